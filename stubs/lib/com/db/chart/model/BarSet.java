// Stand-in for WilliamChart 1.x's BarSet (com.db.chart.model), written from this app's calls.
package com.db.chart.model;

import java.util.ArrayList;
import java.util.List;

/** A series of bars; its colour is used for the bars that have no colour of their own. */
public class BarSet {

	private final List<Bar> bars = new ArrayList<Bar>();
	private int color = 0xFF3F7FBF;

	public void addBar(Bar bar) {
		bars.add(bar);
	}

	public void setColor(int color) {
		this.color = color;
	}

	public List<Bar> getBars() {
		return bars;
	}

	/** The colour the bar is drawn with. */
	public int getColor(Bar bar) {
		return bar.hasColor() ? bar.getColor() : color;
	}
}
