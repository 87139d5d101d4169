/*
 * An image view that draws its drawable with the top two corners rounded and the bottom corners
 * square. Each draw renders the drawable into a new view-sized bitmap clipped by a path, then
 * draws that bitmap scaled to cover the view. The corner size comes from a styled attribute,
 * defaults to 24 dp, survives state save and restore, and can be changed in dp at runtime.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.netease.cain.R;

public class CardRoundImageView extends ImageView {
	private Matrix drawMatrix = new Matrix();
	private int borderRadius;
	private Paint paint = new Paint();
	private RectF bounds;

	public CardRoundImageView(Context context) {
		this(context, null);
	}

	public CardRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
			paint.setAntiAlias(true);
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RoundImageView);
			// Reads attribute index 0 of RoundImageView in pixels, falling back to 24 dp converted
			// with the display density.
			borderRadius = ta.getDimensionPixelSize(0,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
			ta.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.e("TAG", "onDraw");
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		// A view-sized clipped bitmap is built on every draw and, on a software canvas, recycled right after drawing.
		Bitmap bmp = toRoundedBitmap(drawable);
		float scale = 1.0f;
		// The bitmap is made at the view's own size, so the scale is normally 1; otherwise the
		// larger ratio makes it cover the view.
		if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
			float scale1 = (1f * getWidth()) / bmp.getWidth();
			float scale2 = (1f * getHeight()) / bmp.getHeight();
			scale = Math.max(scale1, scale2);
		}
		drawMatrix.setScale(scale, scale);
		canvas.drawBitmap(bmp, drawMatrix, paint);
		if (!canvas.isHardwareAccelerated()) {
			bmp.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// bounds is the layer rectangle for saveLayer in toRoundedBitmap, so drawing relies on a
		// size change having run first.
		bounds = new RectF(0, 0, w, h);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Saves the base state and the pixel radius under separate keys, so the radius comes back
		// with the view.
		Bundle bundle = new Bundle();
		bundle.putParcelable("state_instance", super.onSaveInstanceState());
		bundle.putInt("state_border_radius", borderRadius);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			super.onRestoreInstanceState(((Bundle) state)
					.getParcelable("state_instance"));
			this.borderRadius = ((Bundle) state).getInt("state_border_radius");
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public void setBorderRadius(int borderRadius) {
		// Takes dp, stores pixels, and redraws only when the pixel value changes.
		int px = dpToPx(borderRadius);
		if (this.borderRadius != px) {
			this.borderRadius = px;
			invalidate();
		}
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Each top corner is a quarter of an oval borderRadius wide, so the visible corner radius is
	 * half of borderRadius. After the path is filled, the drawable is drawn in a layer whose paint
	 * uses SRC_IN, which keeps its pixels only where the path was filled. Example: borderRadius 48
	 * on a 200 px wide view puts the corner arcs in 0..48 and 152..200.
	 */
	private Bitmap toRoundedBitmap(Drawable drawable) {
		int w = getWidth(), h = getHeight();

		Bitmap roundedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path path = new Path();
		path.arcTo(new RectF(0,0,borderRadius, borderRadius),180,90);
		path.lineTo(w - borderRadius/2, 0);
		path.arcTo(new RectF(w - borderRadius, 0, w, borderRadius),270,90);
		path.lineTo(w, h);
		path.lineTo(0, h);
		path.close();//形成封闭曲线
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		drawable.setBounds(0, 0, w, h);
		canvas.saveLayer(bounds,paint,Canvas.ALL_SAVE_FLAG);
		drawable.draw(canvas);
		canvas.restore();
		return roundedBitmap;
	}
}
