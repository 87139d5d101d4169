/*
 * RelativeLayout version of the same height tracking. Size changes are reported to an optional
 * listener and fed to a keyboard check that keeps a stable height and a 100 dp threshold. The
 * stable height is learned on the first measure and moved by small changes.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.netease.cain.common.MyApplication;
import com.netease.cain.helper.MiscUtils;

public class ExRelativeLayout extends RelativeLayout {

    public interface SizeChangeListener {
        void onSizeChanged(int height, int oldHeight);
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean keyboardShown);
    }

    private SizeChangeListener sizeChangeListener;
    private KeyboardStateListener keyboardStateListener;
    private int lastHeight;
    private int stableHeight;

    /**
     * Converted once per instance from 100 dp, using the application context.
     */
    private int keyboardThreshold = MiscUtils.dipToPx(MyApplication.getInstance(), 100.0F);

    public void setOnSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setOnKeyboardStateChangeListener(KeyboardStateListener keyboardStateListener) {
        this.keyboardStateListener = keyboardStateListener;
    }

    public ExRelativeLayout(Context context) {
        this(context, null);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height comes from the measure spec, that is what the parent offers, not from the
        // children's content.
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        if (sizeChangeListener != null) {
            if (height != lastHeight) {
                sizeChangeListener.onSizeChanged(height, lastHeight);
            }
        }
        // The keyboard check runs whether or not a size listener is set; lastHeight is updated
        // after both, so each receives the previous value.
        if (height != lastHeight) {
            checkKeyboardState(height, lastHeight);
        }
        lastHeight = height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Small changes from the stable height update it; a larger shrink means the soft keyboard is shown,
    // returning to the stable height means it is hidden.
    private void checkKeyboardState(int height, int oldHeight) {
        // While the keyboard is up, further changes away from the stable height report true again.
        // For example, with a stable height of 1800, going from 1000 to 950 gives another shown
        // call, so listeners may see the same value repeated.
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
