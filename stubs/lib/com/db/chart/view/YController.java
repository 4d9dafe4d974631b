// Stand-in for WilliamChart 1.x's YController (com.db.chart.view), written from this app's calls.
package com.db.chart.view;

/** Y axis settings. */
public final class YController {

	private YController() {
	}

	/** Where the y labels go: none, or left of the axis. */
	public enum LabelPosition {
		NONE, OUTSIDE
	}
}
