/*
 * Lets the user type a gift code and submit it for exchange. A text watcher enables the submit
 * button and shows the clear button only while the input is non-empty. Submitting disables the
 * button, starts an animated progress image and runs an ExchangeTask2 with the typed code. Its
 * listener restores the button and hides the progress when the task finishes. The "exchange guide"
 * dialog opens by itself the first time FavoritesStore reports a first entry.
 */
package com.netease.cain.boon;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.prefs.FavoritesStore;

/**
 * 这个界面是兑换礼包码的界面
 */
public class ExchangeActivity extends BaseActivity {

    private BaseEditText exchangeCodeInput;
    private View nextStepView;
    private View clearTextView;
    private View closeBtnView;
    private BaseTextView titleTextView;
    private BaseTextView rightBtnView;
    private ImageView progressView;
    /**
     * Taken from progressView's drawable, so the layout must give that ImageView an
     * AnimationDrawable or the cast in onCreate fails.
     */
    private AnimationDrawable progressAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);

        progressView = (ImageView) findViewById(R.id.progress);
        progressAnimation = (AnimationDrawable) progressView.getDrawable();
        nextStepView = findViewById(R.id.nextStep);
        exchangeCodeInput = (BaseEditText) findViewById(R.id.exchangeCode);
        clearTextView = findViewById(R.id.clearText);
        closeBtnView = findViewById(R.id.closeBtn);
        titleTextView = (BaseTextView) findViewById(R.id.titleText);
        rightBtnView = (BaseTextView) findViewById(R.id.rightBtn);

        titleTextView.setText(R.string.boon_exchange);
        rightBtnView.setText(R.string.exchange_guide);
        rightBtnView.setVisibility(View.VISIBLE);

        // The close button acts like the system back key instead of calling finish directly.
        closeBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rightBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog.AlertBuilder(ExchangeActivity.this)
                        .setIcon(R.drawable.dialog_commonwarm)
                        .setTitle(getString(R.string.important_prompt))
                        .setContent(getString(R.string.important_prompt_content))
                        .setRightButton(R.string.IgotIt, null)
                        .create().show();
            }
        });
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCodeInput.setText("");
            }
        });
        exchangeCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself, not s; both hold the same text after a change. For
                // example, deleting the last character disables submit and hides the clear button.
                if (TextUtils.isEmpty(exchangeCodeInput.getText().toString())) {
                    nextStepView.setEnabled(false);
                    clearTextView.setVisibility(View.INVISIBLE);
                } else {
                    nextStepView.setEnabled(true);
                    clearTextView.setVisibility(View.VISIBLE);
                }

            }
        });

        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is checked again on click, even though the watcher already disables
                // the button in that case.
                if (!TextUtils.isEmpty(exchangeCodeInput.getText().toString())) {
                    // Disabling the button right away blocks a second exchange task while one is
                    // running; exchangeListener enables it again.
                    nextStepView.setEnabled(false);
                    progressView.setVisibility(View.VISIBLE);
                    progressAnimation.start();
                    ExchangeTask2 exchangeTask = new ExchangeTask2(ExchangeActivity.this);
                    exchangeTask.setOnExchangeFinishedListener(exchangeListener);
                    exchangeTask.execute(exchangeCodeInput.getText().toString());
                }
            }
        });
        // The watcher fires only on changes, so the initial empty state must disable submit here.
        nextStepView.setEnabled(false);

        // consumeFirstEnterExchange is called on every create, and the guide dialog opens only
        // when it returns true. The dialog is opened through performClick so it is built the same
        // way as a manual tap.
        if (FavoritesStore.consumeFirstEnterExchange(this)) {
            rightBtnView.performClick();
        }
    }


    /**
     * Runs after each exchange whatever the result and only restores the UI. The ExchangeInfo
     * argument is not read here.
     */
    private ExchangeTask2.OnExchangeFinishedListener exchangeListener = new ExchangeTask2.OnExchangeFinishedListener() {
        @Override
        public void onExchangeFinished(ExchangeInfo exchangeInfo) {
            nextStepView.setEnabled(true);
            progressView.setVisibility(View.GONE);
            progressAnimation.stop();
        }
    };
}
