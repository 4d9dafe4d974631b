// Stand-in for WilliamChart 1.x's XController (com.db.chart.view), written from this app's calls.
package com.db.chart.view;

/** X axis settings. */
public final class XController {

	private XController() {
	}

	/** Where the x labels go: none, or under the axis. */
	public enum LabelPosition {
		NONE, OUTSIDE
	}
}
