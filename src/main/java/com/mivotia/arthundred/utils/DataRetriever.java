/*
 * Gives a chart entry animation lasting 1000 ms plus 100 ms for each entry beyond variant; variant
 * 3 with 7 entries gives 1400 ms, and 7 or fewer entries give 1000.
 */
package com.mivotia.arthundred.utils;

import com.db.chart.view.animation.Animation;

/**
 * Chart helpers.
 */
public class DataRetriever {

	/**
	 * Entry animation for a chart of nEntries bars: 1000 ms, plus 100 ms per bar beyond the first
	 * "variant" bars.
	 */
	public static Animation randAnimation(int variant, int nEntries) {
		return new Animation(1000 + 100 * Math.max(0, nEntries - variant));
	}
}
