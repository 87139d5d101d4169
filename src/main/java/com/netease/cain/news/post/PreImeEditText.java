/*
 * An edit text that catches the Back key before the input method handles it and hands it to a
 * single registered listener. With a listener set, Back is consumed and the keyboard's own
 * dismissal does not run; with none, the event falls through to normal handling.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.netease.cain.base.BaseEditText;

public class PreImeEditText extends BaseEditText {

    private BackPressedListener backPressedListener;

    public PreImeEditText(Context context) {
        super(context);
    }

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreImeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null restores the default Back behaviour.
     */
    public void setOnBackPressedListener(BackPressedListener listener) {
        backPressedListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressedListener != null) {
            backPressedListener.onBackPressed();
            return true;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

  public interface BackPressedListener {
    public void onBackPressed();
  }
}
