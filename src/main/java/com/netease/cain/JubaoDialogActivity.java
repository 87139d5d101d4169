/*
 * Shows four report reasons and returns the tapped one to the caller as the "jubao" extra with
 * RESULT_OK; a touch event reaching the activity closes it without calling setResult.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;

/**
 * description：举报对话框
 */

public class JubaoDialogActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private BaseTextView reason1View;
    private BaseTextView reason2View;
    private BaseTextView reason3View;
    private BaseTextView reason4View;
    /**
     * Indexed 0 to 3 in view order, so jubao1 yields reasons[0] and jubao4 reasons[3].
     */
    private String[] reasons = { "营销诈骗", "淫秽色情", "地域攻击", "其他理由" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jubao_dialog);
        reason1View = (BaseTextView) findViewById(R.id.jubao1);
        reason2View = (BaseTextView) findViewById(R.id.jubao2);
        reason3View = (BaseTextView) findViewById(R.id.jubao3);
        reason4View = (BaseTextView) findViewById(R.id.jubao4);

        reason1View.setOnClickListener(this);
        reason2View.setOnClickListener(this);
        reason3View.setOnClickListener(this);
        reason4View.setOnClickListener(this);
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        finish();
        // Returning true marks the event handled; any touch that reaches the activity rather than
        // a child view closes it.
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        String reason = "";
        switch (v.getId()) {
        case R.id.jubao1:
            reason = reasons[0];
            break;
        case R.id.jubao2:
            reason = reasons[1];
            break;
        case R.id.jubao3:
            reason = reasons[2];
            break;
        case R.id.jubao4:
            reason = reasons[3];
            break;
        }

        // The extra is set and RESULT_OK returned for every click routed here, before finish
        // closes the screen.
        i.putExtra("jubao", reason);
        setResult(RESULT_OK, i);
        finish();
    }

}
