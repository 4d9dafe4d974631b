// Stand-in for WilliamChart 1.x's Animation (com.db.chart.view.animation), written from this app's calls.
package com.db.chart.view.animation;

/** Entry animation of a chart: the bars grow from the axis over the duration. */
public class Animation {

	private final int duration;

	/** Lasts 1000 ms. */
	public Animation() {
		this(1000);
	}

	/** @param duration in milliseconds */
	public Animation(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}
}
