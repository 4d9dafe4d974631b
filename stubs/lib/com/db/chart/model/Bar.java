// Stand-in for WilliamChart 1.x's Bar (com.db.chart.model), written from this app's calls.
package com.db.chart.model;

/** One bar: its x label, value and (optional) own colour. */
public class Bar {

	private final String label;
	private final float value;
	private int color;
	private boolean hasColor;

	public Bar(String label, float value) {
		this.label = label;
		this.value = value;
	}

	public void setColor(int color) {
		this.color = color;
		this.hasColor = true;
	}

	public String getLabel() {
		return label;
	}

	public float getValue() {
		return value;
	}

	public boolean hasColor() {
		return hasColor;
	}

	public int getColor() {
		return color;
	}
}
