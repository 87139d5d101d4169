/*
 * Runs a feedback screen where the user picks one of two feedback types, writes a message and a
 * phone number, and sends them to a server. ButterKnife binding fills the view fields and routes
 * clicks to the annotated handlers. Two text watchers copy each edit into the inputMessage and
 * phoneNumber fields and recompute the submit button state. The questionType, inputMessage,
 * phoneNumber and isSubmitting fields are the state shared by updateSubmitState and the submit
 * handler. Submitting checks the phone number, locks the button and shows a spinner, then enqueues
 * an upload whose callback closes the screen on success or unlocks the button on failure.
 */
package com.netease.cain.setting.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.AccountValidator;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

/**
 * 意见反馈Activity
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tvProduceAdvice)
    BaseTextView tvProduceAdvice;
    @BindView(R.id.tvProgramError)
    BaseTextView tvProgramError;
    @BindView(R.id.etPhoneNum)
    BaseEditText etPhoneNum;
    @BindView(R.id.etInputMes)
    BaseEditText etInputMes;
    @BindView(R.id.tvSubmit)
    BaseTextView tvSubmit;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.rlSubmit)
    RelativeLayout rlSubmit;
    @BindView(R.id.tvCharNum)
    BaseTextView tvCharNum;

    /**
     * Defaults to 0, so the product-advice tab is selected when the screen opens; the tab handlers
     * only ever set 0 or 1.
     */
    private int questionType;//提交的反馈类型
    /**
     * Both stay null until their field is first edited; TextUtils.isEmpty treats null and empty
     * text alike, so the submit button starts disabled.
     */
    private String inputMessage;//输入的反馈内容
    private String phoneNumber;//输入的手机号
    /**
     * Set while an upload is in flight so that text edits, which rerun updateSubmitState, cannot
     * re-enable the button during the request.
     */
    private boolean isSubmitting;//反馈请求进行中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉Window背景
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_feedback);
        // Must run before initViews, which reads the bound views. Binding also sets click
        // listeners, which makes rlSubmit clickable, so the later updateSubmitState call is what
        // disables it again.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化界面状态并注册输入监听器
     */
    private void initViews() {
        // Runs before any watcher is attached, so the initial tab highlight and the disabled
        // submit button come only from the field defaults.
        updateTypeTabs(questionType);
        updateSubmitState();
        etInputMes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the full current text in the shared field before updateSubmitState reads
                // it; the upload also sends this field.
                inputMessage = etInputMes.getEditableText().toString();
                updateSubmitState();
                // Fills the count into the chart_num format string: typing "hello" gives 5, and an
                // empty box gives 0.
                if (TextUtils.isEmpty(inputMessage)) {
                    tvCharNum.setText(String.format(getResources().getString(R.string.chart_num), 0));
                } else {
                    int count = inputMessage.length();
                    tvCharNum.setText(String.format(getResources().getString(R.string.chart_num), count));
                }
            }
        });

        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the raw text; the phone format is checked at submit time, so any
                // non-empty text counts here.
                phoneNumber = etPhoneNum.getEditableText().toString();
                updateSubmitState();
            }
        });
    }

    /**确保输入正确且激活点击状态**/
    private void updateSubmitState() {
        // The button becomes clickable only when both texts are non-empty and no request is
        // running; with both filled and isSubmitting true it gets the red active look but stays
        // unclickable.
        if (TextUtils.isEmpty(inputMessage) || TextUtils.isEmpty(phoneNumber)) {
            rlSubmit.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
            tvSubmit.setTextColor(getResources().getColor(R.color.C_3F2D21_40));
            rlSubmit.setClickable(false);
        } else {
            rlSubmit.setBackgroundResource(R.drawable.shape_card_attend_red);
            tvSubmit.setTextColor(getResources().getColor(R.color.white));
            rlSubmit.setClickable(!isSubmitting);
        }
    }

    /**处理反馈类型的切换**/
    private void updateTypeTabs(int type) {
        // Any value other than 0 highlights the program-error tab; the selected tab gets the red
        // background and white text, the other gets the gray style.
        if (0 == type) {
            tvProduceAdvice.setBackgroundResource(R.drawable.shape_card_attend_red);
            tvProduceAdvice.setTextColor(getResources().getColor(R.color.white));
            tvProgramError.setBackgroundResource(R.drawable.shape_gray_button_bg);
            tvProgramError.setTextColor(getResources().getColor(R.color.C_3F2D21_50));
        } else {
            tvProduceAdvice.setBackgroundResource(R.drawable.shape_gray_button_bg);
            tvProduceAdvice.setTextColor(getResources().getColor(R.color.C_3F2D21_50));
            tvProgramError.setBackgroundResource(R.drawable.shape_card_attend_red);
            tvProgramError.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick(R.id.tvProduceAdvice)
    public void onClickProductAdvice(View view) {
        // Only changes the stored type and the highlight; the type takes effect when the upload
        // sends it.
        questionType = 0;
        updateTypeTabs(questionType);
    }

    @OnClick(R.id.tvProgramError)
    public void onClickProgramError(View view) {
        questionType = 1;
        updateTypeTabs(questionType);
    }

    @OnClick({R.id.tvQuestion1, R.id.tvQuestion2, R.id.tvQuestion3})
    public void onClickQuestion(View view) {
        // Each question view maps to a fragment anchor appended to the FAQ page address, so
        // WebViewActivity opens that section of the page.
        String urlText = null;
        switch (view.getId()) {
            case R.id.tvQuestion1:
                urlText = "#q1";
                break;
            case R.id.tvQuestion2:
                urlText = "#q2";
                break;
            case R.id.tvQuestion3:
                urlText = "#q3";
                break;
            default:
                break;
        }

        WebViewActivity.start(this, "http://help.example/special/app_faq/" + urlText);
    }

    @OnClick(R.id.rlSubmit)
    public void onClilckSubmit(View view) {
        //手机号码为空或校验错误时只提示错误，不提交
        if (TextUtils.isEmpty(phoneNumber) || !AccountValidator.isPhoneNum(phoneNumber)) {
            ToastUtils.showToast(getResources().getString(R.string.tip_type_phone_num_err));
            return;
        }

        // Locks the button and shows the spinner before enqueueing, so another tap cannot start a
        // second upload while this one runs.
        isSubmitting = true;
        rlSubmit.setClickable(false);
        pbLoading.setVisibility(View.VISIBLE);

        ApiCallback<Object> apiCallback = new ApiCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Skips all UI work if the activity is already closing; on success the screen
                // shows a long success toast and then closes.
                if (!isFinishing()) {
                    isSubmitting = false;
                    rlSubmit.setClickable(true);
                    pbLoading.setVisibility(View.GONE);
                    ToastUtils.showSuccessToastLong(getResources().getString(R.string.feedback_success));
                    finish();
                }
            }

            @Override
            public void onFailed(IplayException exception) {
                if (!isFinishing()) {
                    // Unlocks the button directly, without updateSubmitState, so the user can
                    // retry with the text they already entered.
                    isSubmitting = false;
                    rlSubmit.setClickable(true);
                    pbLoading.setVisibility(View.GONE);
                    ToastUtils.showToast(getResources().getString(R.string.feedback_fail));
                }
            }
        };

        // Sends the selected type, the message and the phone number; the callback runs later,
        // after this method has returned.
        API.enqueueWrapped(ServiceManager.getKaService().
                uploadFeedback(questionType, inputMessage, phoneNumber), apiCallback);
    }

}
