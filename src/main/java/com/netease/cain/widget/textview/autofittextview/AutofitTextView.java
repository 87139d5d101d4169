package com.netease.cain.widget.textview.autofittextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.netease.cain.base.BaseTextView;

/**
 * TextView whose text shrinks until it fits the view's width on one line, e.g. a long gift code.
 * The size set in XML or through setTextSize is the largest it uses; it never goes below 8sp.
 * The size is worked out again whenever the text, the width, the size or the typeface changes.
 */
public class AutofitTextView extends BaseTextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Stays 0 while the TextView constructor runs, which keeps refit from running before the
     * fields below are set.
     */
    private float maxTextSize;
    private float minTextSize;
    private TextPaint measurePaint;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measurePaint = new TextPaint();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        maxTextSize = getTextSize();
        refit(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refit(w);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set from outside becomes the new upper bound; refit sets its sizes through
        // super, so they do not.
        maxTextSize = getTextSize();
        refit(getWidth());
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refit(getWidth());
    }

    /**
     * Picks the largest size between the minimum and maxTextSize at which the whole text is no
     * wider than the room between the compound paddings; a text that already fits at
     * maxTextSize keeps it.
     */
    private void refit(int viewWidth) {
        if (maxTextSize <= 0) {
            return;
        }
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (available <= 0) {
            return;
        }
        String text = getText().toString();
        measurePaint.set(getPaint());
        measurePaint.setTextSize(maxTextSize);
        float size = maxTextSize;
        if (measurePaint.measureText(text) > available) {
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                measurePaint.setTextSize(mid);
                if (measurePaint.measureText(text) > available) {
                    high = mid;
                } else {
                    low = mid;
                }
            }
            size = low;
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
