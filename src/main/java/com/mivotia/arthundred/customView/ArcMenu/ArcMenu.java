/*
 * Lays out a corner toggle button and a fan of menu items, and keeps one open/closed flag that
 * decides whether the items are visible. Construction reads position and radius from the
 * attributes, with radius defaulting to 100 dp. onLayout places every child and sets this view as
 * each child's click listener. onClick then routes taps by child index into toggleMenu, which
 * flips the flag, updates visibility and notifies the status listener.
 */
package com.mivotia.arthundred.customView.ArcMenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.mivotia.arthundred.R;

/**
 * Child 0 is the toggle button, placed in the corner given by "position". Children 1..n fan out
 * on a quarter circle of "radius" around it; they are GONE while the menu is closed. A tap on
 * item i reports pos i (1-based) and closes the menu. Children are always read with getChildAt(i),
 * because BadgeView may re-parent an item into a FrameLayout at the same index.
 */
public class ArcMenu extends ViewGroup implements View.OnClickListener {

	public interface OnArcMenuItemClickListener {
		void onClick(View view, int pos);
	}

	public interface arcMenuStatusListener {
		void openOrClose(Boolean isOpen);
	}

	private static final int POS_LEFT_TOP = 0;
	private static final int POS_LEFT_BOTTOM = 1;
	private static final int POS_RIGHT_TOP = 2;
	private static final int POS_RIGHT_BOTTOM = 3;

	/**
	 * Compared against the integer read from the position attribute; only onLayout uses it.
	 */
	private int mPosition = POS_RIGHT_BOTTOM;
	private int mRadius;
	/**
	 * Starts closed, and onAttachedToWindow hides the items to match.
	 */
	private boolean mOpen = false;
	private OnArcMenuItemClickListener mItemClickListener;
	private arcMenuStatusListener mStatusListener;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArcMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcMenu, defStyle, 0);
		mPosition = a.getInt(R.styleable.ArcMenu_position, POS_RIGHT_BOTTOM);
		mRadius = a.getDimensionPixelSize(R.styleable.ArcMenu_radius, mRadius);
		a.recycle();
	}

	public void setOnArcMenuItemClickListener(OnArcMenuItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnArcMenuStatusListener(arcMenuStatusListener listener) {
		mStatusListener = listener;
	}

	public boolean isOpen() {
		return mOpen;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// the items take the current state here, after the activity has set up its badges
		applyItemVisibility();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with the parent's specs so onLayout can use their measured sizes.
		// The menu's own size comes from super.onMeasure, not from the children.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		boolean right = mPosition == POS_RIGHT_TOP || mPosition == POS_RIGHT_BOTTOM;
		boolean bottom = mPosition == POS_LEFT_BOTTOM || mPosition == POS_RIGHT_BOTTOM;
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		View button = getChildAt(0);
		// Click listeners are set at every layout, so any click listener set on a child elsewhere
		// is replaced by this one.
		button.setOnClickListener(this);
		int bw = button.getMeasuredWidth();
		int bh = button.getMeasuredHeight();
		int bl = right ? w - getPaddingRight() - bw : getPaddingLeft();
		int bt = bottom ? h - getPaddingBottom() - bh : getPaddingTop();
		button.layout(bl, bt, bl + bw, bt + bh);
		int cx = bl + bw / 2;
		int cy = bt + bh / 2;

		int items = count - 1;
		for (int i = 1; i < count; i++) {
			View child = getChildAt(i);
			child.setOnClickListener(this);
			// Items are spread evenly over 90 degrees from the vertical. With 3 items the angles
			// are 0, 45 and 90 degrees: item 1 sits straight above or below the button and item 3
			// level with it. A single item goes on the 45-degree diagonal.
			double angle = items > 1 ? Math.PI / 2 / (items - 1) * (i - 1) : Math.PI / 4;
			// With a 300 px radius the 45-degree item gets dx = dy = (int) (300 * 0.7071) = 212.
			// The right and bottom flags then point each offset away from the corner.
			int dx = (int) (mRadius * Math.sin(angle));
			int dy = (int) (mRadius * Math.cos(angle));
			int ccx = right ? cx - dx : cx + dx;
			int ccy = bottom ? cy - dy : cy + dy;
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// Items are laid out even while GONE, so they are already in place when the menu
			// opens.
			child.layout(ccx - cw / 2, ccy - ch / 2, ccx - cw / 2 + cw, ccy - ch / 2 + ch);
		}
	}

	@Override
	public void onClick(View v) {
		// indexOfChild returns -1 for a view that is not a direct child, and such a tap is
		// ignored. Index 0 is the toggle; any other index is the 1-based item number.
		int pos = indexOfChild(v);
		if (pos == 0) {
			toggleMenu();
		} else if (pos > 0) {
			if (mItemClickListener != null) {
				mItemClickListener.onClick(v, pos);
			}
			// The menu closes only after the listener has run, so the listener still sees isOpen()
			// as true.
			if (mOpen) {
				toggleMenu();
			}
		}
	}

	private void toggleMenu() {
		mOpen = !mOpen;
		applyItemVisibility();
		if (mStatusListener != null) {
			mStatusListener.openOrClose(mOpen);
		}
	}

	private void applyItemVisibility() {
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(mOpen ? View.VISIBLE : View.GONE);
		}
	}
}
