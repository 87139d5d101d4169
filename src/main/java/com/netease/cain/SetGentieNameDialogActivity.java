/*
 * Shows the activity_set_gentie_name_dialog layout and finishes as soon as a touch event reaches
 * the activity itself, returning true to consume that event.
 */
package com.netease.cain;

import android.os.Bundle;
import android.view.MotionEvent;

import com.netease.cain.base.BaseActivity;

public class SetGentieNameDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_gentie_name_dialog);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
