package com.netease.cain.news;

import android.view.View;

/**
 * Scroll access through ViewTransformAnimation below API 11, and through View.setScrollY
 * otherwise.
 */
public final class ViewScrollCompat
{
  public static float getScrollY(View paramView)
  {
    return ViewTransformAnimation.preHoneycomb ? ViewTransformAnimation.attach(paramView).getScrollY() : ScrollAccessor.getScrollY(paramView);
  }

  public static void setScrollY(View paramView, int paramInt)
  {
    if (ViewTransformAnimation.preHoneycomb)
    {
      ViewTransformAnimation.attach(paramView).setScrollY(paramInt);
    }
    else
    {
      ScrollAccessor.setScrollY(paramView, paramInt);
    }
  }

  /**
   * The API 11 call is kept in its own class, so it is only touched on the newer path.
   */
  private static final class ScrollAccessor
  {
    static float getScrollY(View paramView)
    {
      return paramView.getScrollY();
    }

    static void setScrollY(View paramView, int paramInt)
    {
      paramView.setScrollY(paramInt);
    }
  }
}
