/*
 * Draws 27 index labels in equal-height cells and maps each vertical touch position to a cell.
 * choose holds the highlighted cell: it is set while a finger is down and reset to -1 when it
 * lifts, and onDraw reads it to colour and bold that label.
 */
package com.mivotia.arthundred.customView.SortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mivotia.arthundred.R;

/**
 * Vertical A..Z and # index. Touching a letter reports it and shows it in the given TextView.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each label gets an equal share of the height, so a 540 px view gives 20 px cells.
		float singleHeight = getHeight() * 1f / LETTERS.length;
		// Text is 80% of the cell but at most 14 sp. With 20 px cells and scaledDensity 3 that is
		// min(16, 42) = 16 px.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3F7FBF") : Color.parseColor("#333333"));
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Subtracting half of ascent plus descent centres the glyphs on the middle of the cell
			// rather than on the baseline.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A touch at y = 100 on a 540 px view gives (int) (100 / 540 * 27) = 5, which is F. A
		// finger dragged above or below the view gives an index out of range, which is ignored
		// below.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundResource(R.drawable.sidebar_background);
			// The listener fires only when the cell changes, not on every move within one letter.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the move and up events
		// coming to this view.
		return true;
	}
}
