/*
 * Layout that watches its own measured height to tell listeners about size changes and to judge
 * whether the soft keyboard is open. Each measure pass compares the height the parent offers with
 * the previous one. On a change it first calls the size listener, then runs the keyboard check,
 * which keeps a stable height as its reference.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.netease.cain.common.MyApplication;
import com.netease.cain.helper.MiscUtils;

public class ExLinearLayout extends LinearLayout {

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean keyboardShown);
    }

    public interface SizeChangeListener {
        void onSizeChanged(int height, int oldHeight);
    }

    private SizeChangeListener sizeChangeListener;
    private KeyboardStateListener keyboardStateListener;
    private int lastHeight;
    private int stableHeight;

    /**
     * A shrink of 100 dp or more from the stable height counts as a keyboard; the value is
     * converted to pixels once per instance, using the application context.
     */
    private int keyboardThreshold = MiscUtils.dipToPx(MyApplication.getInstance(), 100.0F);

    public void setOnSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setOnKeyboardStateChangeListener(KeyboardStateListener keyboardStateListener) {
        this.keyboardStateListener = keyboardStateListener;
    }

    public ExLinearLayout(Context context) {
        this(context, null);
    }

    public ExLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // Passes that repeat the same height are ignored, so listeners hear only real changes;
        // lastHeight is still 0 on the first pass, which makes that pass count as a change.
        if (height != lastHeight) {
            if (sizeChangeListener != null) {
                sizeChangeListener.onSizeChanged(height, lastHeight);
            }
            checkKeyboardState(height, lastHeight);
        }
        lastHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Small changes from the stable height update it; a larger shrink means the soft keyboard is shown,
    // returning to the stable height means it is hidden.
    private void checkKeyboardState(int height, int oldHeight) {
        // Example with a 300 px threshold: the first pass, 0 to 1800, sets the stable height to
        // 1800. Going from 1800 to 1000 shrinks by 800, so the keyboard is reported shown. Going
        // from 1000 back to 1800 matches the stable height, so it is reported hidden. Growth from
        // the stable height gives a negative difference and also moves the stable height.
        if (oldHeight == stableHeight && (oldHeight == 0 || oldHeight - height < keyboardThreshold)) {
            stableHeight = height;
        } else if (height == stableHeight) {
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(false);
            }
        } else {
            if (keyboardStateListener != null) {
                keyboardStateListener.onKeyboardStateChanged(true);
            }
        }
    }
}
