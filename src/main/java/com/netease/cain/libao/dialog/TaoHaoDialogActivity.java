/*
 * Shows one TaoHao entry in a dialog-style activity: a user label, a card number with an optional
 * password, and a view count. start packs the term id, entity, welfare type and welfare flag into
 * extras, and onCreate unpacks them into fields that showEntity, clickCopyNumBtn and clickRetry
 * read later. showEntity runs from onCreate and again after a successful retry, rewriting the same
 * views each time. The copy, exchange and double-tap handlers read the number and password back
 * from those text views, not from the entity, so they always act on whatever was shown last.
 */
package com.netease.cain.libao.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.ExchangeTask2;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.TaoHaoEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

/**
 * 查看淘号详情的弹窗
 */
public class TaoHaoDialogActivity extends LiBaoCommonDialogActivity {

    /**
     * Sent as the term_id parameter when clickRetry requests the entry again.
     */
    private String termId;
    /**
     * Holds only the entity passed in through extras; entities fetched by a retry are shown but
     * never stored here.
     */
    private TaoHaoEntity taoHaoEntity;
    private String welfareType;//福利类型
    private boolean isWelfare;//是否是福利

    /**
     * ButterKnife.bind in onCreate assigns these fields directly from outside the class, so they
     * must not be private.
     */
    @BindView(R.id.tv_userName)
    BaseTextView username;
    @BindView(R.id.hasLook)
    BaseTextView hasLook;
    @BindView(R.id.linearNum)
    LinearLayout linearNum;
    @BindView(R.id.linearPw)
    LinearLayout linearPw;
    @BindView(R.id.dfCard)
    DClick2FullScreenLayout dfCard;
    @BindView(R.id.dfPwd)
    DClick2FullScreenLayout dfPwd;
    @BindView(R.id.giftNum)
    AutofitTextView giftNum;
    @BindView(R.id.giftPw)
    AutofitTextView giftPw;
    @BindView(R.id.btn_Retry)
    BaseButton btn_retry;
    @BindView(R.id.copyNumBtn)
    BaseButton btn_copyNumBtn;
    @BindView(R.id.copyPwBtn)
    BaseButton btn_copyPwBtn;
    @BindView(R.id.autoAnimImg)
    AutoAnimImageView autoAnimImg;

    /**
     * Set in onCreate and used only by copyText.
     */
    protected ClipboardManager clipboardManager;

    /**
     * The extra keys here must match the ones onCreate reads. The entity travels as a
     * Serializable, so what onCreate gets back is a deserialized instance.
     */
    public static void start(Context context, String termId, TaoHaoEntity taoHaoEntity, String welfareType,boolean isWelfare) {
        Intent intent = new Intent(context, TaoHaoDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("term_id", termId);
        bundle.putSerializable("taohaoEntity", taoHaoEntity);
        bundle.putString("welfare_type", welfareType);
        bundle.putBoolean("is_welfare",isWelfare);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because every bound view is looked up in it and a
        // missing required view throws.
        setContentView(R.layout.dialog_libao_taohao);
        ButterKnife.bind(this);
        // start always supplies this bundle; an intent without extras would make the reads below
        // fail.
        Bundle bundle = getIntent().getExtras();
        termId = bundle.getString("term_id");
        taoHaoEntity = (TaoHaoEntity) bundle.getSerializable("taohaoEntity");
        welfareType = bundle.getString("welfare_type");
        isWelfare = bundle.getBoolean("is_welfare");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // A double tap on the card area opens a full-screen dialog with both labels and both
        // values, read from the views at tap time.
        dfCard.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                dfCard.showGiftNumDialog(getResources().getString(R.string.cardNum),
                        giftNum.getText().toString(),
                        getResources().getString(R.string.input_pass_hint), giftPw.getText().toString());
            }
        }, this);
        // The password area opens the same dialog with the same arguments, so either area shows
        // both the card number and the password.
        dfPwd.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick() {
                dfPwd.showGiftNumDialog(getResources().getString(R.string.cardNum),
                        giftNum.getText().toString(),
                        getResources().getString(R.string.input_pass_hint), giftPw.getText().toString());
            }
        }, this);
        // The first display uses the entity from extras; if it is null, the views keep their
        // layout defaults.
        showEntity(taoHaoEntity);
    }

    /**
     * 展示到界面上
     */
    protected void showEntity(TaoHaoEntity taoHaoEntity) {

        // A retry can pass null when parsing fails, so nothing is changed in that case.
        if (taoHaoEntity != null) {
            // The gift label is written first and then replaced by the welfare label when
            // isWelfare is set. The button text is reset on every call because a retry calls this
            // method again.
            username.setText(getString(R.string.userName_libao, taoHaoEntity.getUsername()));

            if (isWelfare) {
                username.setText(getString(R.string.userName_fuli, taoHaoEntity.getUsername()));
                if (TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {//实物兑换
                    btn_copyNumBtn.setText(R.string.exchangeNow);
                } else {//恢复复制按钮
                    btn_copyNumBtn.setText(R.string.copy);
                }
            }else {
                btn_copyNumBtn.setText(R.string.copy);
            }

            String data = taoHaoEntity.getData();
            // The data is split on single spaces. For example "AB12 CD34" shows number AB12 and
            // password CD34 with the password row visible, while "AB12" gives a single element and
            // hides the row. Tokens after the second one are not shown.
            String dataArray[] = data.split(" ");
            if (dataArray.length == 1) {//只有一个卡号
                linearPw.setVisibility(View.GONE);
                giftNum.setText(dataArray[0]);
            } else {
                linearPw.setVisibility(View.VISIBLE);
                giftNum.setText(dataArray[0]);
                giftPw.setText(dataArray[1]);
            }
            // The view count is shown followed by a fixed suffix.
            hasLook.setText(taoHaoEntity.getUse_count() + "人看过");
        }
    }

    /**
     * 复制卡号
     */
    @OnClick(R.id.copyNumBtn)
    protected void clickCopyNumBtn() {
        // This is the same test showEntity uses to show the exchange label, so the button's text
        // and its behaviour always match.
        if (isWelfare && TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {//实物兑换
            // Making the button unclickable stops a second exchange from starting while one is
            // running; the finish listener restores it, along with the label and the hidden
            // animation.
            btn_copyNumBtn.setClickable(false);
            btn_copyNumBtn.setText(R.string.exchanging);
            autoAnimImg.setVisibility(View.VISIBLE);
            ExchangeTask2 exchangeTask = new ExchangeTask2(this);
            exchangeTask.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {
                @Override
                public void onExchangeFinished(ExchangeInfo info) {
                    btn_copyNumBtn.setClickable(true);
                    btn_copyNumBtn.setText(R.string.exchangeNow);
                    autoAnimImg.setVisibility(View.GONE);
                }
            });
            // The shown card number is the only argument passed to the exchange task.
            exchangeTask.execute(giftNum.getText().toString());
        } else {//复制
            copyText(giftNum);
        }
    }

    /**
     * 复制密码
     */
    @OnClick(R.id.copyPwBtn)
    void clickCopyPwBtn() {
        copyText(giftPw);
    }

    /**
     * 重试
     */
    @OnClick(R.id.btn_Retry)
    void clickRetry() {
        // runTask performs the request on BaseAsyncTask's thread pool, and onTaskResult then
        // applies its result.
        new BaseAsyncTask<Void, Integer, ResultCode>(this) {
            @Override
            protected ResultCode runTask(Void... args) throws IplayException {
                return Requests.taohao.executeGet("term_id", termId);
            }

            @Override
            protected void onTaskResult(ResultCode resultCode) {
                if (resultCode != null) {
                    switch (resultCode.code) {
                        // Code 0 means success: info is parsed as a TaoHaoEntity and redrawn. Any
                        // other code shows info as a toast when present, and a null result changes
                        // nothing.
                        case 0:
                            TaoHaoEntity entity = (TaoHaoEntity) JsonUtil.parseAny(resultCode.info, TaoHaoEntity.class);
                            showEntity(entity);
                            break;
                        default:
                            if (resultCode.info != null) {
                                ToastUtils.showSecondaryToast(resultCode.info.toString());
                            }
                            break;
                    }
                }
            }
        }.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
    }

    @OnClick(R.id.closeBtn)
    void clickClose() {
        // The close button behaves exactly like the back key.
        onBackPressed();
    }

    /**
     * 复制内容
     */
    private void copyText(TextView editText) {
        // Used for both the number and the password. Empty text produces a failure toast instead
        // of writing to the clipboard.
        String text = editText.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            clipboardManager.setText(text);
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "复制内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }
}
