/*
 * Reads and writes a view's vertical scroll offset according to API level. Below API 11 it goes
 * through ViewTransformAnimation.attach, which sets that animation on the view even for a read;
 * otherwise it uses View's own methods. Reads return the int offset as a float.
 */
package com.netease.cain.news;

import android.view.View;

public final class ViewScrollCompat
{
  public static float getScrollY(View view)
  {
    return ViewTransformAnimation.preHoneycomb ? ViewTransformAnimation.attach(view).getScrollY() : ScrollAccessor.getScrollY(view);
  }

  public static void setScrollY(View view, int scrollY)
  {
    if (ViewTransformAnimation.preHoneycomb)
    {
      ViewTransformAnimation.attach(view).setScrollY(scrollY);
    }
    else
    {
      ScrollAccessor.setScrollY(view, scrollY);
    }
  }

  private static final class ScrollAccessor
  {
    static float getScrollY(View view)
    {
      return view.getScrollY();
    }

    static void setScrollY(View view, int scrollY)
    {
      view.setScrollY(scrollY);
    }
  }
}
