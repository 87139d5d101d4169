/*
 * Converts dp to whole screen pixels. Adding 0.5 before truncating rounds the result, so 3 dp at
 * density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
 */
package com.netease.bugease.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转像素，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, so the 0.5 rounds only non-negative dp values to the
        // nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
