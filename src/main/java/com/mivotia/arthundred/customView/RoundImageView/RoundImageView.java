/*
 * Draws the current drawable through a BitmapShader shaped as a circle or a rounded rectangle.
 * ImageView's own drawing is never called, so scaleType and padding do not apply and the shape
 * fills the whole view. setType and setBorderRadius change the shape at run time. onMeasure
 * squares the view for circles, and onDraw rebuilds the shader and matrix from the drawable on
 * every draw.
 */
package com.mivotia.arthundred.customView.RoundImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.mivotia.arthundred.R;

/**
 * ImageView drawn as a circle (type 0, default) or with round corners (type 1, radius borderRadius).
 * The picture is scaled to cover the view (centre crop).
 */
public class RoundImageView extends ImageView {

	public static final int TYPE_CIRCLE = 0;
	public static final int TYPE_ROUND = 1;

	private int type;
	/** corner radius in px */
	private int mBorderRadius;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	private final RectF mRoundRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		mBorderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius, dp2px(10));
		type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);
		a.recycle();
	}

	/** 0 = circle, 1 = round corners */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			// requestLayout is needed because onMeasure squares the view only for circles.
			requestLayout();
			invalidate();
		}
	}

	/** radius in dp */
	public void setBorderRadius(int borderRadius) {
		// Takes dp, unlike the borderRadius attribute, which is read already in px; for example 90
		// at density 3 stores 270.
		int px = dp2px(borderRadius);
		if (mBorderRadius != px) {
			mBorderRadius = px;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (type == TYPE_CIRCLE) {
			// A circle needs equal sides, so a 120 x 80 measurement becomes 80 x 80.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Drawable drawable = getDrawable();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bmp = drawableToBitmap(drawable, w, h);
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
			return;
		}
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Taking the larger ratio makes the picture cover both sides. A 200 x 100 bitmap in a 100
		// x 100 view gets scale 1, and the x translate of (100 - 200) / 2 = -50 keeps its middle
		// 100 px.
		float scale = Math.max(w * 1f / bmp.getWidth(), h * 1f / bmp.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - bmp.getWidth() * scale) / 2f, (h - bmp.getHeight() * scale) / 2f);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		if (type == TYPE_ROUND) {
			// The radius is capped at half the shorter side, so an oversized radius draws a pill
			// shape, or a circle on a square view.
			float r = Math.min(mBorderRadius, Math.min(w, h) / 2f);
			mRoundRect.set(0, 0, w, h);
			canvas.drawRoundRect(mRoundRect, r, r, mBitmapPaint);
		} else {
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mBitmapPaint);
		}
	}

	private Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size, which report -1, are rendered at the view's size
		// instead.
		int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// The drawable's bounds are saved and restored around the off-screen draw, so the bounds
		// ImageView set on it are unchanged.
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, dw, dh);
		drawable.draw(c);
		drawable.setBounds(old);
		return bitmap;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
