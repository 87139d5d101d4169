/*
 * Adds a checked flag to a RelativeLayout and exposes it as the checked drawable state, so
 * state-list backgrounds can mark signed-in days.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableLayout extends RelativeLayout implements Checkable {

    private final static int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked = false;

    public CheckableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Rebuilding the drawable state lets a checked selector update right away.
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so state_checked can be merged into the array without
        // overflowing it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
