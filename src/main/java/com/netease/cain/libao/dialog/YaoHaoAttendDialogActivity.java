/*
 * Dialog-styled screen where the user picks how many lottery queue entries to buy with credits and
 * then submits a signed request. start packs the term, unit cost, remaining credit, welfare flag
 * and term details into extras, which onCreate reads back. A text watcher keeps the count between
 * 1 and 9999 and keeps the cost label in step. clickAttend signs the parameters and locks the
 * button while the request runs. On success it opens the success screen and closes; on failure
 * handleAttendError picks a dialog or toast and the button is unlocked.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.netease.cain.common.SignUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.stats.EventTracker;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 摇号参与Dialog
 */

public class YaoHaoAttendDialogActivity extends LiBaoCommonDialogActivity {

    @BindView(R.id.editText)
    BaseEditText editText;
    @BindView(R.id.tv_consumeCredit)
    BaseTextView tv_consumeCredit;
    @BindView(R.id.tv_remainCredit)
    BaseTextView tv_remainCredit;
    @BindView(R.id.btn_attend)
    RelativeLayout btn_attend;
    @BindView(R.id.closeBtn)
    ImageButton btn_close;
    @BindView(R.id.btn_attend_progressBar)
    AutoAnimImageView btn_attend_progressBar;
    @BindView(R.id.btn_attend_text)
    BaseTextView btn_attend_text;

    private String termId;
    /**
     * Credit cost of one queue entry, multiplied by the entered count for the cost label.
     */
    private int oneYaoHaoConsume;
    private int remainCredit;
    private boolean isWelfare;
    private TermDetailEntity termDetail;
    /**
     * Label saved by showAttendingState so that restoreAttendButton can put it back.
     */
    private String attendButtonText;

    /**
     * The extra keys here must match those read in onCreate. termDetailEntity must be non-null,
     * because openSuccessDialog reads its fields on success.
     */
    public static void start(Context context, String termId, int oneYaoHaoConsume, int userRemainCredit, boolean isWelfare, TermDetailEntity termDetailEntity) {
        Intent intent = new Intent(context, YaoHaoAttendDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("term_id", termId);
        bundle.putInt("oneYaoHaoConsume", oneYaoHaoConsume);
        bundle.putInt("userRemainCredit", userRemainCredit);
        bundle.putBoolean("is_welfare", isWelfare);
        bundle.putSerializable("termDetailEntity", termDetailEntity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_libao_attendyaohao);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        oneYaoHaoConsume = bundle.getInt("oneYaoHaoConsume");
        remainCredit = bundle.getInt("userRemainCredit");
        termId = bundle.getString("term_id");
        isWelfare = bundle.getBoolean("is_welfare");
        termDetail =  (TermDetailEntity) bundle.getSerializable("termDetailEntity");

        setupInputWatcher();
    }

    private void setupInputWatcher() {
        // The watcher is added after this initial text, so setting it does not run the watcher;
        // the labels are filled directly below instead.
        editText.setText("1");
        editText.setSelection(editText.getText().length());
        tv_consumeCredit.setText(getString(R.string.yaohao_consumeCredit, oneYaoHaoConsume));
        tv_remainCredit.setText(getString(R.string.availiableCredit, remainCredit));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count stays 0 when the text is empty or not a number, so the cost label then
                // shows 0.
                int count = 0;
                try {
                    count = Integer.parseInt(s.toString());
                    // Clamps the count to 1..9999, e.g. typing 12345 writes back 9999, and typing
                    // 0 writes back 1. Rewriting the text fires this watcher again, but that
                    // second pass parses an in-range value and changes nothing, so it stops there.
                    if(count > 9999) {
                        count = 9999;
                        try {
                            editText.setText(count+"");
                        } catch (NumberFormatException e) {
                        }
                    } else if(count == 0) {
                        count = 1;
                        try {
                            editText.setText(count+"");
                        } catch (NumberFormatException e) {
                        }
                    }
                } catch (NumberFormatException e) {

                }
                // Moves the cursor back to the end after each edit or rewrite.
                editText.setSelection(editText.getText().length());
                // Uses the clamped count, e.g. with a unit cost of 20 and text "3", the label
                // shows 60.
                int price = oneYaoHaoConsume * count;
                tv_consumeCredit.setText(getString(R.string.yaohao_consumeCredit, price));
            }
        });
    }

    @OnClick(R.id.btn_attend)
    void clickAttend() {
        // An empty count shows the minimum-points dialog and sends nothing.
        if(TextUtils.isEmpty(editText.getText().toString())) {
            CreditDialogs.showLeastPointsDialog(this);
        } else {
            // Parsing and printing again normalises the text, e.g. "007" becomes "7", so the
            // signed amount equals the integer sent below.
            final String amount = String.valueOf(Integer.parseInt(editText.getText().toString()));
            long timestamp = System.currentTimeMillis();
            String deviceId = DeviceInfo.getDeviceUuid();
            String urs = AppSettings.getUserInfo().getUsername();
            // Falls back to the account name when the username is empty.
            if(TextUtils.isEmpty(urs)){
                urs = AppSettings.getUserInfo().getAccount();
            }
            if (isWelfare) {
                EventTracker.getInstance().trackEvent("LotteryCardNumOfWelfare");
            }
            String extraDeviceInfo = DeviceInfo.getExtraInfoJson();
            // Signature input: the six parameters are sorted by key and joined as key then value,
            // with no separators. With these lowercase keys the order is amount, device_id,
            // extraDeviceInfo, term_id, timestamp, urs, so the string starts e.g.
            // "amount3device_id…". The request below passes the same values.
            List<AbstractMap.SimpleEntry<String, String>> entryList = new ArrayList<>();
            entryList.add(new AbstractMap.SimpleEntry<>("term_id", termId));
            entryList.add(new AbstractMap.SimpleEntry<>("amount", amount));
            entryList.add(new AbstractMap.SimpleEntry<>("urs", urs));
            entryList.add(new AbstractMap.SimpleEntry<>("device_id", deviceId));
            entryList.add(new AbstractMap.SimpleEntry<>("timestamp", String.valueOf(timestamp)));
            entryList.add(new AbstractMap.SimpleEntry<>("extraDeviceInfo", extraDeviceInfo));

            Collections.sort(entryList, new Comparator<Object>() {
                @Override
                public int compare(Object _l, Object _r) {
                    AbstractMap.SimpleEntry<String, String> l = (AbstractMap.SimpleEntry<String, String>) _l;
                    AbstractMap.SimpleEntry<String, String> r = (AbstractMap.SimpleEntry<String, String>) _r;

                    return l.getKey().compareTo(r.getKey());
                }
            });

            StringBuilder stringBuilder = new StringBuilder();
            for (AbstractMap.SimpleEntry<String, String> kv : entryList) {
                stringBuilder.append(kv.getKey()).append(kv.getValue());
            }
            // The joined string is MD5-hashed and then passed through SignUtils.signString to get
            // the sign parameter.
            String sign = SignUtils.signString(Md5Util.md5(stringBuilder.toString()));
            // Locks the button before sending, so a second tap cannot submit again while this
            // request runs.
            showAttendingState();
            API.enqueueWrapped(ServiceManager.getKaService().getYaoHaoSecruity(termId, Integer.valueOf(amount), urs, deviceId, timestamp + "", extraDeviceInfo, sign),
                    new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {
                            // The response arrives as a generic map; it is turned back into JSON
                            // and parsed into the gift package entity.
                            String json = new Gson().toJson((LinkedTreeMap) response);
                            GotGiftPackageEntity obj = JsonUtil.fromJson(json, GotGiftPackageEntity.class);
                            // Starts the success screen, announces the credit change by broadcast,
                            // unlocks the button and then closes this dialog.
                            openSuccessDialog(obj);
                            sendBroadcast(new Intent("com.netease.iplay.EVENT_CREDIT_TASK_CHANGE"));
                            restoreAttendButton();
                            finish();
                        }


                        @Override
                        public void onFailed(IplayException e) {
                            // On failure the dialog stays open and the button is unlocked, so the
                            // user can retry or change the count.
                            handleAttendError(e);
                            restoreAttendButton();

                        }
                    });
        }
    }

    /**
     * Handles the two codes specific to joining; every other code goes to IplayExceptionHandler.
     */
    private void handleAttendError(IplayException e) {
        switch (e.getExceptionCode()) {
            case 112:
                // For code 112 the extra message is the number of entries the current credit
                // allows. If it is positive, a dialog shows that number, and its button writes the
                // number into the input, which runs the watcher and updates the cost. Zero or less
                // shows the credit-not-enough dialog.
                final String extraMsg = e.getExtraMsg().toString();
                int canYaoCount = Integer.valueOf(extraMsg).intValue();
                if (canYaoCount > 0) {
                    new CommonDialog.AlertBuilder(this).
                            setIcon(R.drawable.dialog_commonfail).
                            setTitle(Html.fromHtml("当前积分只能参与<br><font color='#cf2b28' >" + extraMsg + "</font>次摇号排队")).
                            setRightButton("确定", new CommonDialog.ButtonListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    editText.setText(extraMsg);
                                    dialog.dismiss();
                                }
                            }).
                            create().
                            show();
                } else {
                    CreditDialogs.showCreditNotEnoughDialog(this);
                }
                break;

            case 113:
                // Code 113 shows an already-joined toast, worded by whether this is a welfare
                // term.
                if (isWelfare) {
                    ToastUtils.showErrorToast(getString(R.string.alreadyGotBoonYao));
                } else {
                    ToastUtils.showErrorToast(getString(R.string.alreadyGotGiftYao));
                }
                break;
            default:
                IplayExceptionHandler.handleError(this, e);
                break;
        }
    }

    private void openSuccessDialog(GotGiftPackageEntity obj) {
        // Copies the game fields from termDetail into a GameEntity and passes it along with the
        // gift package, card and term ids. These keys must match those read in
        // YaoHaoSuccessDialogActivity_.loadExtras. The welfare flag here comes from termDetail,
        // not from the launch extra.
        Intent intent = new Intent();
        intent.setClass(this, YaoHaoSuccessDialogActivity_.class);
        GameEntity game = new GameEntity();
        game.setCover_pic_url(termDetail.getGame_pic_url());
        game.setId(termDetail.getGame_id());
        game.setName(termDetail.getGame_name());
        game.setIs_mobile_game(termDetail.getIs_mobile_game());
        intent.putExtra("GAME", game);
        intent.putExtra("GOT_GIFTPACKAGE", obj);
        intent.putExtra("CARD_NAME", termDetail.getCard_name());
        intent.putExtra("CARD_ID", termDetail.getCard_id());
        intent.putExtra("TERM_ID", termId);
        intent.putExtra("is_welfare", termDetail.is_welfare());
        intent.putExtra("welfare_type", termDetail.getCard_type());
        startActivity(intent);
    }

    private void showAttendingState() {
        // Saves the current label before replacing it with the queuing text; restoreAttendButton
        // relies on this having run first.
        attendButtonText = btn_attend_text.getText().toString();
        btn_attend.setEnabled(false);
        btn_attend_text.setText(getString(R.string.queuing));
        btn_attend_progressBar.setVisibility(View.VISIBLE);
    }

    private void restoreAttendButton() {
        btn_attend.setEnabled(true);
        btn_attend_text.setText(attendButtonText);
        btn_attend_progressBar.setVisibility(View.GONE);
    }

    /**
     * The close button behaves like Back.
     */
    @OnClick(R.id.closeBtn)
    void clickClose() {
        onBackPressed();
    }

}
