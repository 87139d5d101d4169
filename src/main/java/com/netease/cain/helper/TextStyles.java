/*
 * Builds styled CharSequences: letter spacing made by putting no-break spaces between characters
 * and scaling them horizontally to a target width, and a foreground colour over a range.
 */
package com.netease.cain.helper;

import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;

public class TextStyles {

    private static String macroSpacer = "\u00a0"; // U+00A0 (&nbsp;)

    /**
     * 设置单字之间的间距字间距
     * @param string 字符串
     * @param n 目标间距
     * @param origin 默认间距
     * @return 效果字符串
     */
    public static CharSequence applyCharSpacing(CharSequence string, float n, float origin) {
        // The scale is the target gap divided by the spacer's width at size origin: a spacer
        // measuring 4px with n=8 gives 2, so each gap is 8px. origin must give a non-zero width,
        // or the scale becomes infinite. A null input returns null.
        if (string != null) {
            float macroSpacerWidth = measureWidth(macroSpacer, origin);
            float scaleXSize = n / macroSpacerWidth;
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                stringBuilder.append(string.charAt(i));
                if (i + 1 < string.length()) {
                    stringBuilder.append(macroSpacer);
                }
            }
            SpannableString spannableString = new SpannableString(stringBuilder.toString());
            // Spacers sit at every odd index (1, 3, 5…) because one is put after each character
            // except the last.
            for (int i = 1; i < stringBuilder.toString().length(); i+=2) {
                spannableString.setSpan(new ScaleXSpan(scaleXSize), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            string = spannableString;
        }
        return string;
    }

    /**
     * 应用颜色效果
     * @param string 字符串
     * @param color 颜色
     * @param start 起始位置
     * @param end 结束位置
     * @return 效果字符串
     */
    public static CharSequence applyColor(CharSequence string, @ColorInt int color, int start, int end) {
        // Null and empty input both return null rather than the input. start and end must satisfy
        // 0 ≤ start ≤ end ≤ length, or setSpan throws.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 测量文本宽度
     * @param content 文本
     * @param textSize 字号
     * @return 文本宽度
     */
    private static float measureWidth(String content, float textSize) {
        // A fresh Paint uses the default typeface and no horizontal scale, so the width depends
        // only on textSize.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextScaleX();
        return paint.measureText(content);
    }
}
