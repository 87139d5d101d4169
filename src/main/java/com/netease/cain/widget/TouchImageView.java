package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that can be pinched to zoom (up to 3 times the fitted size) and dragged while zoomed.
 * The image first fits the view, centred. atLeftEdge and atRightEdge tell GalleryViewPager
 * whether the image can still move that way, so a drag past an edge turns the page instead.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 3f;
    /**
     * Half a pixel of rounding still counts as touching the edge.
     */
    private static final float EDGE_SLOP = 0.5f;

    /**
     * True while the image's left edge is at or right of the view's left edge, so it cannot be
     * dragged further right.
     */
    public boolean atLeftEdge = true;
    /**
     * True while the image's right edge is at or left of the view's right edge.
     */
    public boolean atRightEdge = true;

    /**
     * Fits the drawable into the view; zoomMatrix holds the user's zoom and pan on top of it.
     * Both are still null while the ImageView constructor sets a drawable from XML.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getZoom();
                float target = Math.max(1f, Math.min(MAX_ZOOM, current * detector.getScaleFactor()));
                float factor = target / current;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                applyMatrix();
                return true;
            }
        });
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /**
     * Zoom over the fitted size: 1 while not zoomed in.
     */
    private float getZoom() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * The pager may take a drag whenever the image is not zoomed in, since it then fits inside
     * the view.
     */
    public boolean canPagerScroll() {
        return getZoom() <= 1f;
    }

    private void resetZoom() {
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            // Fit centre: e.g. a 500x1000 image in a 1000x1000 view is scaled by 1 and moved
            // 250 px right.
            float scale = Math.min((float) viewWidth / d.getIntrinsicWidth(),
                    (float) viewHeight / d.getIntrinsicHeight());
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - d.getIntrinsicWidth() * scale) / 2,
                    (viewHeight - d.getIntrinsicHeight() * scale) / 2);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        setImageMatrix(drawMatrix);
        if (mapImageRect()) {
            atLeftEdge = imageRect.left >= -EDGE_SLOP;
            atRightEdge = imageRect.right <= getWidth() - getPaddingLeft() - getPaddingRight() + EDGE_SLOP;
        } else {
            atLeftEdge = true;
            atRightEdge = true;
        }
    }

    /**
     * Puts the drawable's bounds as shown now into imageRect; false when there is no drawable.
     */
    private boolean mapImageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        drawMatrix.mapRect(imageRect);
        return true;
    }

    /**
     * On each axis an image smaller than the view is centred, and a larger one is moved so no
     * gap shows at either edge.
     */
    private void keepInside() {
        if (!mapImageRect()) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (imageRect.width() <= viewWidth) {
            dx = (viewWidth - imageRect.width()) / 2 - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < viewWidth) {
            dx = viewWidth - imageRect.right;
        }
        if (imageRect.height() <= viewHeight) {
            dy = (viewHeight - imageRect.height()) / 2 - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < viewHeight) {
            dy = viewHeight - imageRect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);

        // Drags follow the centre of the fingers still down, so adding or lifting a finger
        // does not make the image jump.
        int action = event.getActionMasked();
        int skipIndex = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        float focusX = count > 0 ? sumX / count : lastX;
        float focusY = count > 0 ? sumY / count : lastY;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && getZoom() > 1f) {
                    zoomMatrix.postTranslate(focusX - lastX, focusY - lastY);
                    keepInside();
                    applyMatrix();
                }
                break;
            default:
                break;
        }
        lastX = focusX;
        lastY = focusY;
        return true;
    }
}
