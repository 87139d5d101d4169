/*
 * Image view that can lock its height to its width. A nonzero width-to-height ratio, from the
 * styled attribute or the setter, makes measuring take the spec width and divide it by the ratio.
 * A ratio of zero hands measuring back to the base class.
 */
package com.netease.cain.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cain.R;

public class FixProportionImageView extends ImageView {
    private float proportion = 0;

    public FixProportionImageView(Context context) {
        super(context);
    }

    public FixProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixProportionImageView);
        // Reads the first attribute of the styleable; if it is absent the ratio stays 0, which
        // turns the fixed ratio off.
        proportion = a.getFloat(0, 0);
        a.recycle();
    }

    public FixProportionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * proportion IS WIDTH/HEIGHT
     * @param pro
     */
    public void setPropertion(float pro){
        // Only onMeasure reads the ratio, so a change applies at the next measure pass, and
        // nothing here requests one.
        this.proportion = pro;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (proportion == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 300 and a ratio of 1.5 give a height of 200, with the cast
            // truncating any fraction; the width spec's mode is not checked.
            setMeasuredDimension(widthSize, (int)(widthSize / proportion));
        }
    }

}
