/*
 * Rotates a view about the Y axis around a pivot given in pixels, pushing it away from the viewer
 * along Z at mid-flight, and reports each frame's interpolated time to an optional listener. The
 * Camera is created in initialize and used in applyTransformation, so the framework must
 * initialize the animation before it runs, as Animation normally does.
 */
package com.netease.cain.helper;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 动画类
 */

public class FlipAnimation extends Animation {

    public interface ProgressListener {
        void onProgress(float progress/*0~1*/);
    }

    private ProgressListener listener;

    private final float pivotX;
    private final float pivotY;
    private final boolean reverse;
    private Camera camera;

    /**
     * 反转类
     * @param pivotX 中心点X坐标（像素点）
     * @param pivotY 中心点Y坐标（像素点）
     * @param isReverse 是否反转动画（正转|反转）
     */
    public FlipAnimation(float pivotX, float pivotY, boolean isReverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = isReverse;
        // The default length is 800 ms; callers can still change it with setDuration afterwards.
        setDuration(800L);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            // The listener is called before the transform, once per frame, with the interpolated
            // time rather than the raw elapsed fraction.
            listener.onProgress(interpolatedTime);
        }
        float fromDegrees;
        float toDegrees;

        // Reverse sweeps 0→180 and the forward case sweeps 360→180, so the two turn in opposite
        // directions.
        if (reverse) {
            fromDegrees = 0;
            toDegrees = 180f;
        } else {
            if (!reverse) {
                fromDegrees = 360;
                toDegrees = 180;
            } else {
                fromDegrees = 0;
                toDegrees = 0;
            }
        }

        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        // Past the midpoint 180 is subtracted so the second half lands on 0 and the view is not
        // left mirrored. Forward trace: t=0.25 gives 315, t=0.5 gives 270 (edge-on), t=0.75 gives
        // 225-180=45, t=1 gives 0.
        if (interpolatedTime > 0.5f) degrees -= 180f;

        //由0先增大再减小到0
        float depthZ = (0.5f - Math.abs((interpolatedTime - 0.5f))) * 310f;
        Matrix matrix = t.getMatrix();

        // save and restore keep each frame's translate and rotate from piling up on the shared
        // Camera. At t=0.5 the Z push peaks at 0.5*310=155, and it is 0 at both ends.
        camera.save();
        camera.translate(0, 0, depthZ);
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting by the negative pivot before the camera matrix and back after it makes the
        // rotation happen about (pivotX, pivotY) instead of the view's top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
