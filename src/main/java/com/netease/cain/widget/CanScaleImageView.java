/*
 * An image view that shows a bitmap through a matrix built from two parts. baseMatrix fits and
 * centers the bitmap on every layout, and suppMatrix holds the user's extra zoom and pan on top of
 * it. Zoom requests are clamped between the fitted scale and twice that, then the image is
 * re-centered or pushed back to the view edges. Pressing back while zoomed in returns to the
 * fitted scale instead of passing the key on.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public class CanScaleImageView extends ImageView {
	/**
	 * The fit-to-view transform, rebuilt by fitBitmapToView on each layout.
	 */
	protected Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after baseMatrix; its x scale is the zoom relative to the fitted
	 * size.
	 */
	protected Matrix suppMatrix = new Matrix();
	/**
	 * Reused by getImageViewMatrix, so the returned matrix changes on the next call and callers
	 * must not keep it.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected Bitmap bitmap = null;
	protected Handler handler = new Handler();
	/**
	 * miniZoom is the fitted scale and maxZoom is twice it; both stay 0 until the first layout
	 * with a bitmap.
	 */
	float miniZoom;
	float maxZoom;
	int viewWidth = -1;
	int viewHeight = -1;
	float offsetX = 0;
	float offsetY = 0;
	
	private int imageWidth;
	private int imageHeight;
	
	public CanScaleImageView(Context context) {
		super(context);
		setMatrixScaleType();
	}

	public CanScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMatrixScaleType();
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		bitmap = bm;
		// The stored sizes become 0 when the bitmap is cleared.
		setImageHeight(bitmap == null ? 0 : bitmap.getHeight());
		setImageWidth(bitmap == null ? 0 : bitmap.getWidth());
		Drawable d = getDrawable();
		if (d != null)
			d.setDither(true);
	}
	
	/**
	 * On each requested axis, the image is centered if it is smaller than the view; otherwise its
	 * edge is pulled back so no gap remains. Example: a 200 px tall image in a 400 px view with
	 * its top at 50 moves by (400-200)/2-50 = 50.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {
		if (bitmap == null) {
			return;
		}
		float left = 0;
		float top = 0;
		// Measures the displayed image by mapping the bitmap rectangle through the combined
		// matrix.
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap
				.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();
		
		if (vertical) {
			int screenHeight = getHeight();
			if (height < screenHeight) {
				top = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				top = -rect.top;
			} else if (rect.bottom < screenHeight) {
				top = getHeight() - rect.bottom;
			}
		}
		
		if (horizontal) {
			int screenWidth = getWidth();
			if (width < screenWidth) {
				left = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				left = -rect.left;
			} else if (rect.right < screenWidth) {
				left = screenWidth - rect.right;
			}
		}
		translateBy(left, top);
		setImageMatrix(getImageViewMatrix());
	}

	private void setMatrixScaleType() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private void fitBitmapToView(Bitmap bitmap, Matrix matrix) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();

		matrix.reset();
		// Uses the smaller ratio so the whole bitmap fits. Example: a 1000×500 bitmap in a 500×500
		// view gives ratios 0.5 and 1, so miniZoom is 0.5, maxZoom is 1.0, and the vertical offset
		// is (500-250)/2 = 125.
		float minScaleX = viewWidth / bitmapWidth;
		float minScaleY = viewHeight / bitmapHeight;
		float miniScale = Math.min(minScaleX, minScaleY);
		miniZoom = miniScale;
		maxZoom = 2.0f * miniZoom;
		
		matrix.postScale(miniScale, miniScale);
		float translateX = (viewWidth - bitmapWidth * miniScale) / 2.0f;
		float translateY = (viewHeight - bitmapHeight * miniScale) / 2.0f;
		matrix.postTranslate(translateX, translateY);
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/**
	 * Reads only the x scale; it equals the uniform scale because every scale applied here is the
	 * same on both axes.
	 */
	protected float getMatrixScale(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	/**
	 * The absolute scale relative to the bitmap: the user zoom times the fitted scale.
	 */
	public float getScale() {
		return getMatrixScale(suppMatrix) * miniZoom;
	}

	public float getScaleRate() {
		return getMatrixScale(suppMatrix);
	}

	public float getMiniZoom() {
		return miniZoom;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Each layout refits baseMatrix to the new size; suppMatrix is left as is, so user zoom
		// and pan carry over.
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		if (bitmap != null) {
			fitBitmapToView(bitmap, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	protected void scaleAt(float scale, float centerX, float centerY) {
		// scale is absolute and is compared with miniZoom and maxZoom; the matrix is then scaled
		// by its ratio to the current scale. Example: with miniZoom 0.5 and a current scale of
		// 0.5, scaleAt(2.0) clamps to 1.0 and applies a factor of 2 around the given point.
		if (scale > maxZoom) {
			scale = maxZoom;
		} else if (scale < miniZoom) {
			scale = miniZoom;
		}
		float currentScale = getScale();
		float scaleToSet = scale / currentScale;
		suppMatrix.postScale(scaleToSet, scaleToSet, centerX, centerY);
		
		setImageMatrix(getImageViewMatrix());
		centerImage(true, true);
	}

	public void zoomTo(float scale) {
		scaleAt(scale, getWidth() / 2.0f, getHeight() / 2.0f);
	}

	public void translateBy(float x, float y) {
		suppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A first back press is tracked so onKeyUp can decide whether to consume it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			event.startTracking();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.isTracking())
				&& (!event.isCanceled())) {
			// When zoomed past the fitted scale, back resets the zoom and is consumed; at the
			// fitted scale it is handled normally.
			if (getScale() > miniZoom) {
				this.zoomTo(miniZoom);
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
}
