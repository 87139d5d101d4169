/*
 * Dialog-style screen where the user enters a credit bid for an auction term and submits it. start
 * packs the credits, term id and term detail into extras; onCreate reads them back, then
 * initCredits fills the texts and pre-fills the input. A TextWatcher then enables the attend
 * button only for a valid amount. A click signs the request and enqueues it, with setLoading
 * locking the button until the callback runs. Success opens JingPaiBidSuccessDialogActivity and
 * closes this one, and failure is routed by exception code through onBidFailed. highestCredit is
 * shared state: it drives the label, the initial amount and the enable rule, and a code 116
 * failure overwrites it.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.SignUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.libao.bean.JingPaiBidEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.AutoAnimImageView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JingPaiAttendDialogActivity extends LiBaoCommonDialogActivity {
    /**
     * minCredit is the lowest allowed bid and highestCredit the bid that must be exceeded; when
     * highestCredit is 0 the label shows minCredit instead. userCredit replaces a typed zero, and
     * remainingCredit is only displayed.
     */
    private int minCredit, highestCredit, userCredit, remainingCredit;
    private String termId;
    private TermDetailEntity termDetail;

    @BindView(R.id.btn_attend_text) protected BaseTextView btn_attend_text;
    @BindView(R.id.btn_attend) protected RelativeLayout btn_attend;
    @BindView(R.id.btn_attend_progressBar) AutoAnimImageView btn_attend_progressBar;
    @BindView(R.id.closeBtn) protected ImageButton closeBtn;

    @BindView(R.id.editText) protected BaseEditText editText;
    @BindView(R.id.tv_leastCredit) protected BaseTextView leastCredit;
    @BindView(R.id.tv_remainderCredit) protected BaseTextView remainCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jingpai_takepartin);
        ButterKnife.bind(this);
        // Missing int extras read as 0, which changes both the label choice and the pre-filled
        // amount.
        Bundle bundle = getIntent().getExtras();
        minCredit = bundle.getInt("leastCredit");
        highestCredit = bundle.getInt("highestCredit");
        userCredit = bundle.getInt("userCredit");
        remainingCredit = bundle.getInt("remainCredit");
        termId = bundle.getString("term_id");
        termDetail = (TermDetailEntity)bundle.getSerializable("termDetailEntity");

        // Must run after ButterKnife.bind, since it writes to the bound views.
        initCredits();
    }
    private void initCredits() {
        updateLeastCreditText();

        String remainingText = getString(R.string.nowRemainCredit, remainingCredit);
        remainCredit.setText(remainingText);

        // Pre-fills the smallest amount that can pass the enable rule: with minCredit 100 and
        // highestCredit 150 this is 151; with highestCredit 0 it is max(100, 1) = 100.
        editText.setText("" + Math.max(minCredit, highestCredit + 1));
        editText.setSelection(editText.getText().length());
        // The listener is added after the pre-fill, so the pre-filled text itself does not run the
        // enable check.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text makes parseInt throw, leaving value at 0, which
                // disables the button below.
                int value = 0;
                try {
                    value = Integer.parseInt(s.toString());
                    // A typed zero is replaced by userCredit, or by minCredit when userCredit is
                    // 0. setText re-enters this watcher with the new value, and that value then
                    // goes through the enable check.
                    if (value == 0) {
                        if (userCredit == 0) {
                            value = minCredit;
                        } else {
                            value = userCredit;
                        }
                        editText.setText("" + value);
                        editText.setSelection(editText.getText().length());
                    }
                } catch (NumberFormatException e) {

                }
                // Enabled only when the amount beats the current top bid and meets the minimum:
                // with minCredit 100 and highestCredit 150, 151 enables, while 150 or 99 disables.
                if (value > highestCredit && value >= minCredit) {
                    setAttendEnabled(true);
                } else {
                    setAttendEnabled(false);
                }
            }
        });
    }

    private void updateLeastCreditText() {
        // Both string resources must end with the number followed by " 积分". The span colours that
        // number, using the digit count of the number shown. For example, "... 100 积分" colours the three
        // characters before the suffix.
        int end = " 积分".length();
        String credits;
        // The number chosen here must match the one measured for the span below, or the colouring
        // shifts.
        if (highestCredit == 0) {
            credits = getString(R.string.jingPaiLeastCredit, minCredit);
        } else {
            credits = getString(R.string.jingPaiHighestCredit, highestCredit);
        }
        SpannableString spannableString = new SpannableString(credits);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color_red)),
                credits.length() - end - ("" + (highestCredit == 0 ? minCredit : highestCredit)).length(), credits.length() - end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        leastCredit.setText(spannableString);
    }

    /**
     * Changes clickability and look together. setLoading(false) makes the button clickable again
     * without restoring this look, so a failed bid resets loading before onBidFailed runs.
     */
    private void setAttendEnabled(boolean enable) {
        btn_attend.setClickable(enable);
        btn_attend.setBackgroundDrawable(getResources().getDrawable((enable ? R.drawable.shape_dialog_coomonbtnbg_red : R.drawable.shape_dialog_commonbtnbg_gray)));
        btn_attend_text.setTextColor(getResources().getColor(enable ? R.color.common_main_text_white : R.color.common_main_text_50));
    }

    /**
     * Values are stored under the keys onCreate reads: myMaxCredit becomes "highestCredit" and
     * minBidCredit becomes "leastCredit", which is read into minCredit.
     */
    public static void start(Context context, int remainingCredit, int myMaxCredit, int userCredit,
                             int minBidCredit, String termId, TermDetailEntity entity) {
        Intent intent = new Intent(context, JingPaiAttendDialogActivity.class);
        Bundle b = new Bundle();
        b.putInt("remainCredit", remainingCredit);
        b.putInt("highestCredit", myMaxCredit);
        b.putInt("leastCredit", minBidCredit);
        b.putInt("userCredit", userCredit);
        b.putString("term_id", termId);
        b.putSerializable("termDetailEntity", entity);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @OnClick(R.id.closeBtn)
    void close() {
        // The broadcast is sent only from this close button; the success path closes through
        // onBackPressed without it.
        sendBroadcast(new Intent("com.netease.iplay.EVENT_CREDIT_TASK_CHANGE"));
        onBackPressed();
    }

    @OnClick(R.id.btn_attend)
    void onClick() {
        // An empty field shows the minimum-points dialog and sends no request.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            CreditDialogs.showLeastPointsDialog(this);
        } else {
            final long timestamp = System.currentTimeMillis();
            String urs = AppSettings.getUserInfo().getUsername();
            String deviceId = DeviceInfo.getDeviceUuid();
            // Kept final so the callback can pass the submitted amount to the success dialog.
            final int credit = Integer.valueOf(editText.getText().toString());

            List<AbstractMap.SimpleEntry<String, String>> signs = new ArrayList<>();
            signs.add(new AbstractMap.SimpleEntry<String, String>("term_id", termId));
            signs.add(new AbstractMap.SimpleEntry<String, String>("device_id", deviceId));
            signs.add(new AbstractMap.SimpleEntry<String, String>("timestamp", String.valueOf(timestamp)));
            signs.add(new AbstractMap.SimpleEntry<String, String>("urs", urs));
            signs.add(new AbstractMap.SimpleEntry<String, String>("credit", "" + credit));
            // Sorting by key gives the order credit, device_id, term_id, timestamp, urs. Each key
            // and value are joined with no separator, e.g. credit151device_id..., and that string
            // is MD5-hashed and passed to SignUtils.
            Collections.sort(signs, new Comparator<AbstractMap.SimpleEntry<String, String>>() {
                @Override
                public int compare(AbstractMap.SimpleEntry<String, String> o1, AbstractMap.SimpleEntry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            StringBuilder sb = new StringBuilder();
            for (AbstractMap.SimpleEntry<String, String> en : signs) {
                sb.append(en.getKey()).append(en.getValue());
            }
            String sign = SignUtils.signString(Md5Util.md5(sb.toString()));
            Logger.log( "sign = " + sign);
            // Locks the button before enqueueing so a second tap cannot send another bid while
            // this one is pending.
            setLoading(true);
            API.enqueueWrapped(ServiceManager.getKaService().getJingPaiBid(urs,timestamp,sign,deviceId, termId, credit), new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    // The response arrives as a Gson map; it is serialised back to JSON and parsed
                    // into JingPaiBidEntity.
                    LinkedTreeMap map = (LinkedTreeMap)obj;
                    JingPaiBidEntity hh = JsonUtil.fromJson(new Gson().toJson(map),JingPaiBidEntity.class);
                    // The success dialog is started before this activity closes itself with
                    // onBackPressed.
                    onBidSuccess(hh ,credit);
                    setLoading(false);
                    onBackPressed();
                }

                @Override
                public void onFailed(IplayException e) {
                    setLoading(false);
                    onBidFailed(e);
                }
            });
        }
    }

    /**
     * A null entity opens nothing, but the caller still closes this dialog. termDetail supplies
     * the game and card fields passed on.
     */
    private void onBidSuccess(JingPaiBidEntity entity, int credit) {
        if (entity != null) {
            GameEntity ge = new GameEntity();
            ge.setCover_pic_url(termDetail.getGame_pic_url());
            ge.setId(termDetail.getGame_id());
            ge.setName(termDetail.getGame_name());
            ge.setIs_mobile_game(termDetail.getIs_mobile_game());
            JingPaiBidSuccessDialogActivity.start(this, entity, credit, ge, termDetail.getCard_id(), termDetail.is_welfare(), termDetail.getCard_name());
        }
    }

    private void onBidFailed(IplayException e) {
        // Codes 112, 118 and 116 get their own handling; any other code goes to
        // IplayExceptionHandler.
        switch (e.getExceptionCode()) {
            case 112:
                CreditDialogs.showCreditNotEnoughDialog(this);
                break;
            case 118:
                CreditDialogs.showLeastPointsDialog(this);
                break;
            case 116:
                // 出价小于最高价
                String args = e.getExtraMsg();
                try {
                    // The extra message is parsed as a double and truncated, so "200.5" becomes
                    // 200. The new highestCredit updates the label and the enable rule, and the
                    // button stays disabled until the text changes and the watcher reruns. If
                    // parsing fails, highestCredit is kept, but the toast still shows.
                    highestCredit = (int)Double.valueOf(args).doubleValue();
                    updateLeastCreditText();
                    setAttendEnabled(false);
                } catch (NumberFormatException ex) {}
                ToastUtils.showSecondaryToast(getString(R.string.jingPaiHighestCreditChange));
                break;
            default:
                IplayExceptionHandler.handleError(this, e);
                break;
        }
    }

    /**
     * Only clickability, label and progress indicator change; the background and text colour set
     * by setAttendEnabled stay as they were.
     */
    private void setLoading(boolean v) {
        if (v) {
            btn_attend.setClickable(false);
            btn_attend_text.setText(getString(R.string.queuing));
            btn_attend_progressBar.setVisibility(View.VISIBLE);
        } else {
            btn_attend.setClickable(true);
            btn_attend_text.setText(getString(R.string.confirmToAttend));
            btn_attend_progressBar.setVisibility(View.GONE);
        }
    }
}
