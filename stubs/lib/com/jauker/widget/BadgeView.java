// Stand-in for BadgeView (com.jauker.widget, the jauker badge widget), written from this app's calls.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count badge drawn over a target view. Setting the text shows it; "0", empty or null hides it.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setPadding(dip(5), dip(1), dip(5), dip(1));
		setBackground(9, Color.RED);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text == null || text.length() == 0 || "0".equals(text.toString())) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		super.setText(text, type);
	}

	/** A rounded solid background: corner radius in dip and fill colour. */
	public void setBackground(int dipRadius, int badgeColor) {
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.RECTANGLE);
		bg.setCornerRadius(dip(dipRadius));
		bg.setColor(badgeColor);
		setBackground(bg);
	}

	/** Where the badge sits over its target (Gravity flags). */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/**
	 * Puts the target into a new FrameLayout at the target's place in its parent (same LayoutParams)
	 * and the badge over it.
	 */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		if (!(parent instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) parent;
		int index = group.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		group.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		group.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	private int dip(float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				getResources().getDisplayMetrics());
	}
}
