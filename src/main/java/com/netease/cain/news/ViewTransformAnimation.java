/*
 * Stores per-view transform state (alpha, pivot, rotation, scale and translation) and applies it
 * on every frame through the Animation mechanism, so a view can be drawn transformed on devices
 * below API 11. attach finds or creates the single instance tied to a view. applyTransformation
 * then turns the stored fields into that frame's alpha and matrix by way of applyMatrix. Scroll
 * offsets are read and written directly on the view, not through the matrix.
 */
package com.netease.cain.news;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

// Zero-duration animation attached to a view to emulate view properties on pre-API-11 devices
public final class ViewTransformAnimation extends Animation
{
  /**
   * Parses the string SDK field; it is true only below API 11.
   */
  public static final boolean preHoneycomb = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

  /**
   * Views are weak keys, so a discarded view can be collected. The value refers to its view only
   * through viewRef, so it does not keep the key alive.
   */
  private static final WeakHashMap<View, ViewTransformAnimation> animationCache = new WeakHashMap();
  private float alpha = 1.0F;

  private final Camera camera = new Camera();
  private final Matrix matrix;
  private float pivotX;
  private float pivotY;
  private boolean hasPivot;
  private float rotationX;
  private float rotationY;
  private float rotationZ;
  private float scaleX = 1.0F;
  private float scaleY = 1.0F;
  private final RectF srcRect;
  private final RectF dstRect;
  private float translationX;
  private float translationY;
  private final WeakReference<View> viewRef;

  public static ViewTransformAnimation attach(View view)
  {
    ViewTransformAnimation animation = animationCache.get(view);
    // A cached instance is reused only while it is still the view's current animation. If another
    // animation has replaced it, a fresh instance is attached and starts from default values.
    if ((animation == null) || (animation != view.getAnimation()))
    {
      animation = new ViewTransformAnimation(view);
      animationCache.put(view, animation);
    }
    return animation;
  }

  private ViewTransformAnimation(View view)
  {
    this.srcRect = new RectF();
    this.dstRect = new RectF();
    this.matrix = new Matrix();
    // With fill-after, the transformation stays applied after the zero-length run ends, so the
    // stored values keep affecting drawing.
    setDuration(0L);
    setFillAfter(true);
    view.setAnimation(this);
    this.viewRef = new WeakReference(view);
  }

  public int getScrollY()
  {
    View view = this.viewRef.get();
    return view == null ? 0 : view.getScrollY();
  }

  public void setScrollY(int scrollY)
  {
    View view = this.viewRef.get();
    if (view != null)
      view.scrollTo(view.getScrollX(), scrollY);
  }

  private void applyMatrix(Matrix transformMatrix, View view)
  {
    float width = view.getWidth();
    float height = view.getHeight();
    // Without an explicit pivot the view's centre is used, for example 50,30 for a 100 by 60 view.
    float px = this.hasPivot ? this.pivotX : width / 2.0F;
    float py = this.hasPivot ? this.pivotY : height / 2.0F;
    float rx = this.rotationX;
    float ry = this.rotationY;
    float rz = this.rotationZ;
    float sx;
    float sy;
    if ((rx != 0.0F) || (ry != 0.0F) || (rz != 0.0F))
    {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rx);
      camera.rotateY(ry);
      camera.rotateZ(-rz);
      camera.getMatrix(transformMatrix);
      camera.restore();
      // Camera rotation turns about the origin. Translating by minus the pivot before and plus the
      // pivot after moves the rotation centre to the pivot.
      transformMatrix.preTranslate(-px, -py);
      transformMatrix.postTranslate(px, py);
    }
    sx = this.scaleX;
    sy = this.scaleY;
    if ((sx != 1.0F) || (sy != 1.0F))
    {
      transformMatrix.postScale(sx, sy);
      // Shifts the scaled result so the pivot stays in place. For width 100, pivot 50 and scale 2
      // the shift is -(50/100)*(200-100) = -50.
      transformMatrix.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
    }
    transformMatrix.postTranslate(this.translationX, this.translationY);
  }

  protected void applyTransformation(float interpolatedTime, Transformation transformation)
  {
    View view = this.viewRef.get();
    if (view != null)
    {
      transformation.setAlpha(this.alpha);
      // Writes directly into the frame's matrix, so the rotation, scale and translation steps
      // accumulate on whatever that matrix already holds.
      applyMatrix(transformation.getMatrix(), view);
    }
  }
}
