package com.netease.cain.forum.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.netease.cain.base.BaseTextView;

/**
 * Text button of the composer's tool bar (emoji, pictures) that stays checked while its panel is
 * open. A tap toggles the state before the click listener runs, so the listener reads the new
 * state; the state is also exposed as state_checked for selector drawables.
 */
public class CheckTextButton extends BaseTextView implements Checkable {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked;

    public CheckTextButton(Context context) {
        this(context, null);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
