// Stand-in for WilliamChart 1.x's BarChartView (com.db.chart.view), written from this app's calls.
package com.db.chart.view;

import java.util.ArrayList;
import java.util.List;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.animation.Animation;

/**
 * A bar chart: draws the bar sets it is given, scaled to the axis maximum, with the x axis line and
 * the bar labels under it. Nothing is drawn until show() or animate(Animation). Tooltip views are
 * children laid over the chart (RelativeLayout.LayoutParams).
 */
public class BarChartView extends RelativeLayout {

	private final List<BarSet> data = new ArrayList<BarSet>();
	private float barSpacing;
	private float setSpacing;
	private float borderSpacing;
	private float roundCorners;
	private int barBackgroundColor;
	private boolean hasBarBackground;
	private XController.LabelPosition xLabels = XController.LabelPosition.OUTSIDE;
	private YController.LabelPosition yLabels = YController.LabelPosition.OUTSIDE;
	private boolean xAxis = true;
	private boolean yAxis = true;
	private int maxAxisValue;
	private int step;

	private boolean shown;
	private float progress = 1f;
	private ValueAnimator animator;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public BarChartView(Context context) {
		this(context, null);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		axisPaint.setColor(0xFF999999);
		axisPaint.setStrokeWidth(dp(1));
		labelPaint.setColor(0xFF333333);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/** Removes all sets and hides the chart until it is shown again. */
	public void reset() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		data.clear();
		shown = false;
		progress = 1f;
		invalidate();
	}

	public void addData(BarSet set) {
		data.add(set);
	}

	/** Space between neighbouring bar groups, in px. */
	public BarChartView setBarSpacing(float spacing) {
		barSpacing = spacing;
		return this;
	}

	/** Space between the bars of different sets within a group, in px. */
	public BarChartView setSetSpacing(float spacing) {
		setSpacing = spacing;
		return this;
	}

	/** Colour of the full-height background drawn behind each bar. */
	public BarChartView setBarBackgroundColor(int color) {
		barBackgroundColor = color;
		hasBarBackground = true;
		return this;
	}

	/** Corner radius of the bars, in px. */
	public BarChartView setRoundCorners(float radius) {
		roundCorners = radius;
		return this;
	}

	/** Space between the ends of the x axis and the first and last bar, in px. */
	public BarChartView setBorderSpacing(float spacing) {
		borderSpacing = spacing;
		return this;
	}

	public BarChartView setXLabels(XController.LabelPosition position) {
		xLabels = position;
		return this;
	}

	public BarChartView setYLabels(YController.LabelPosition position) {
		yLabels = position;
		return this;
	}

	/** Whether the x axis line is drawn. */
	public BarChartView setXAxis(boolean visible) {
		xAxis = visible;
		return this;
	}

	/** Whether the y axis line is drawn. */
	public BarChartView setYAxis(boolean visible) {
		yAxis = visible;
		return this;
	}

	/**
	 * The axis top is the larger of maxValue and the largest bar value, rounded up to a multiple of
	 * step (step also spaces the y labels).
	 */
	public BarChartView setMaxAxisValue(int maxValue, int step) {
		this.maxAxisValue = maxValue;
		this.step = step;
		return this;
	}

	/** Draws the data at once. */
	public void show() {
		shown = true;
		progress = 1f;
		invalidate();
	}

	/** Draws the data with the bars growing from the axis over the animation's duration. */
	public void animate(Animation animation) {
		if (animator != null) {
			animator.cancel();
		}
		shown = true;
		progress = 0f;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(animation.getDuration());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				progress = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
		invalidate();
	}

	/** Adds the tooltip view over the chart (placed by its LayoutParams). */
	public void showTooltip(View tooltip) {
		addView(tooltip);
	}

	public void dismissTooltip(View tooltip) {
		removeView(tooltip);
	}

	private float axisMax() {
		float max = maxAxisValue;
		for (BarSet set : data) {
			for (Bar bar : set.getBars()) {
				max = Math.max(max, bar.getValue());
			}
		}
		if (step > 0) {
			max = (float) Math.ceil(max / step) * step;
		}
		return max > 0 ? max : (step > 0 ? step : 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!shown || data.isEmpty()) {
			return;
		}
		int n = 0;
		for (BarSet set : data) {
			n = Math.max(n, set.getBars().size());
		}
		float fontHeight = labelPaint.descent() - labelPaint.ascent();
		float gap = dp(4);
		float max = axisMax();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom();
		if (xLabels == XController.LabelPosition.OUTSIDE) {
			bottom -= fontHeight + gap;
		}
		if (yLabels == YController.LabelPosition.OUTSIDE) {
			top += fontHeight / 2;
			float labelWidth = labelPaint.measureText(format(max));
			left += labelWidth + gap;
			float labelStep = step > 0 ? step : max;
			for (float v = 0; v <= max; v += labelStep) {
				float y = bottom - (bottom - top) * v / max;
				canvas.drawText(format(v), left - gap - labelWidth / 2, y - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
			}
		}
		if (xAxis) {
			canvas.drawLine(left, bottom, right, bottom, axisPaint);
		}
		if (yAxis) {
			canvas.drawLine(left, top, left, bottom, axisPaint);
		}
		if (n == 0 || right - left <= 2 * borderSpacing) {
			return;
		}
		int sets = data.size();
		float slot = (right - left - 2 * borderSpacing) / n;
		float spacing = Math.min(barSpacing, slot / 2);
		float group = slot - spacing;
		float gapBetweenSets = sets > 1 ? Math.min(setSpacing, group / (2 * sets)) : 0;
		float barWidth = (group - gapBetweenSets * (sets - 1)) / sets;
		for (int i = 0; i < n; i++) {
			float slotLeft = left + borderSpacing + i * slot;
			String label = null;
			for (int s = 0; s < sets; s++) {
				BarSet set = data.get(s);
				if (i >= set.getBars().size()) {
					continue;
				}
				Bar bar = set.getBars().get(i);
				if (label == null) {
					label = bar.getLabel();
				}
				float x0 = slotLeft + spacing / 2 + s * (barWidth + gapBetweenSets);
				if (hasBarBackground) {
					barPaint.setColor(barBackgroundColor);
					rect.set(x0, top, x0 + barWidth, bottom);
					canvas.drawRoundRect(rect, roundCorners, roundCorners, barPaint);
				}
				float height = (bottom - top) * Math.max(0f, bar.getValue()) / max * progress;
				barPaint.setColor(set.getColor(bar));
				rect.set(x0, bottom - height, x0 + barWidth, bottom);
				canvas.drawRoundRect(rect, roundCorners, roundCorners, barPaint);
			}
			if (label != null && xLabels == XController.LabelPosition.OUTSIDE) {
				canvas.drawText(label, slotLeft + slot / 2, bottom + gap - labelPaint.ascent(), labelPaint);
			}
		}
	}

	private static String format(float v) {
		return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
	}

	private float dp(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
