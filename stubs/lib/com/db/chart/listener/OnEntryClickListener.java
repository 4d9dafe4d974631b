// Stand-in for WilliamChart 1.x's OnEntryClickListener (com.db.chart.listener), written from this app's calls.
package com.db.chart.listener;

import android.graphics.Rect;

public interface OnEntryClickListener {

	/** An entry (bar) was clicked: its set, its index in the set and its area on the chart. */
	void onClick(int setIndex, int entryIndex, Rect rect);
}
