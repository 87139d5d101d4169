/*
 * Shows a user's winning code, meaning a card number with an optional password, and lets the user
 * copy each part or start an exchange. start packs the inputs into intent extras, onCreate reads
 * them back under the same keys, and updateViews fills the views from those values. The exchange
 * button opens one of two detail screens when the code has already been exchanged. Otherwise it
 * runs ExchangeTask2 on the card number and closes this screen when that task reports completion.
 * cardNumber is the state shared between updateViews and clickExchange.
 */
package com.netease.cain.libao.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.CodeExchangedActivity;
import com.netease.cain.boon.ExchangeTask2;
import com.netease.cain.boon.GiftStateActivity_;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.DClick2FullScreenLayout;

public class LiBaoViewWinningInfoDialogActivity extends LiBaoCommonDialogActivity {

    @BindView(R.id.title)
    BaseTextView mTvTitle;
    @BindView(R.id.linearNum)
    LinearLayout mLayoutNum;
    @BindView(R.id.dfCard)
    DClick2FullScreenLayout mDFNum;
    @BindView(R.id.giftNum)
    BaseTextView mTvNUm;
    @BindView(R.id.copyNumBtn)
    BaseButton mBtnCopyNum;
    @BindView(R.id.linearPw)
    LinearLayout mLayoutPw;
    @BindView(R.id.dfPwd)
    DClick2FullScreenLayout mDFPwd;
    @BindView(R.id.giftPw)
    BaseTextView mTvPw;
    @BindView(R.id.copyPwBtn)
    BaseButton mBtnCopyPw;
    @BindView(R.id.btn_exchange)
    RelativeLayout mBtnExchange;
    @BindView(R.id.btn_exchange_text)
    BaseTextView mBtnExchangeText;
    @BindView(R.id.btn_exchange_progressBar)
    AutoAnimImageView mBtnExchangProgressBar;
    @BindView(R.id.closeBtn)
    ImageButton mBtnClose;
    /**
     * Compared with TermDetailEntity.SUBSTANTIAL_BOON to decide whether the exchange button is
     * shown.
     */
    protected String welfareType;
    protected ClipboardManager clipboardManager;
    /**
     * The first space-separated token of winningData, set in updateViews and sent to the exchange
     * task.
     */
    protected String cardNumber;
    protected String winningData;
    protected boolean isWelfare;
    protected ExchangeInfo exchangeInfo;
    protected int curTermType;

    /**
     * The bundle keys must match those read in onCreate character for character, including the
     * "exchang_info" spelling.
     */
    public static void start(Context context, String winningData, String welfareType, boolean isWelfare, ExchangeInfo exchangeInfo, int curTermType) {
        Intent intent = new Intent(context, LiBaoViewWinningInfoDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("winning_data", winningData);
        bundle.putString("welfare_type", welfareType);
        bundle.putBoolean("is_welfare", isWelfare);
        bundle.putSerializable("exchang_info", exchangeInfo);
        bundle.putInt("cur_term_type", curTermType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_libao_viewwinninginfo);
        ButterKnife.bind(this);
        // Every value is read from the extras that start put there, so launching this activity
        // without them leaves getExtras null.
        Bundle bundle = getIntent().getExtras();
        winningData = bundle.getString("winning_data");
        welfareType = bundle.getString("welfare_type");
        isWelfare = bundle.getBoolean("is_welfare");
        exchangeInfo = (ExchangeInfo) bundle.getSerializable("exchang_info");
        curTermType = bundle.getInt("cur_term_type");
        // Cached so that both copy buttons share one clipboard service lookup.
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        updateViews();
    }

    protected void updateViews() {
        // A term type of 2 or 1 selects one of two title strings; any other value leaves the
        // layout's default title.
        if (curTermType == 2) {
            mTvTitle.setText(getString(R.string.myJingPaiWinningInfo));
        } else if (curTermType == 1) {
            mTvTitle.setText(getString(R.string.myYaoHaoWinningInfo));
        }
        if (!TextUtils.isEmpty(winningData)) {
            //是否有密码字段
            String[] data = winningData.split(" ");
            // With no password the password row is hidden, and double-tapping the number shows
            // only the number full screen.
            if (data.length == 1) {
                mLayoutPw.setVisibility(View.GONE);
                mTvNUm.setText(data[0]);
                mDFNum.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
                    @Override
                    public void onDoubleClick() {
                        mDFNum.showGiftNumDialog(getString(R.string.cardNum), mTvNUm.getText().toString());
                    }
                }, this);
            } else {
                mTvNUm.setText(data[0]);
                mTvPw.setText(data[1]);
                // Both panes open the same full-screen dialog with the number and the password
                // together, whichever one is double-tapped.
                mDFNum.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
                    @Override
                    public void onDoubleClick() {
                        mDFNum.showGiftNumDialog(getString(R.string.cardNum), mTvNUm.getText().toString(), getString(R.string.input_pass_hint), mTvPw.getText().toString());
                    }
                }, this);
                mDFPwd.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
                    @Override
                    public void onDoubleClick() {
                        mDFPwd.showGiftNumDialog(getString(R.string.cardNum), mTvNUm.getText().toString(), getString(R.string.input_pass_hint), mTvPw.getText().toString());
                    }
                }, this);
            }
            cardNumber = data[0];
        } else {
            // Empty winning data closes the screen, but the welfare check below still runs in this
            // call.
            onBackPressed();
        }
        // The exchange button is shown only for welfare wins of the substantial type; its label
        // changes only when exchangeInfo reports the code as already exchanged.
        if (isWelfare && welfareType.equals(TermDetailEntity.SUBSTANTIAL_BOON)) {
            mBtnExchange.setVisibility(View.VISIBLE);
            if (exchangeInfo != null && exchangeInfo.isExchanged()) {
                mBtnExchangeText.setText(getString(R.string.showMySubstantialBoon));
            }
        } else {
            mBtnExchange.setVisibility(View.GONE);
        }
    }

    /*************Events Listeners****************/

    @OnClick(R.id.btn_exchange)
    void clickExchange() {
        // Already exchanged: the viewer goes to the gift-state screen only if the current user's
        // id matches the exchanging user's id, and to the code-exchanged screen otherwise.
        if (exchangeInfo != null && exchangeInfo.isExchanged()) {
            if (TextUtils.equals(AppSettings.getUserInfo().getId(), exchangeInfo.getExchange_user_id())) {
                Intent intent = new Intent(this, GiftStateActivity_.class);
                intent.putExtra("exchange_info", exchangeInfo);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CodeExchangedActivity.class);
                intent.putExtra("exchange_info", exchangeInfo);
                startActivity(intent);
            }
        } else {
            // Disabling clicks and showing the progress image until the listener fires prevents a
            // second exchange task from starting while one is running.
            mBtnExchange.setClickable(false);
            mBtnExchangeText.setText(getString(R.string.exchanging));
            mBtnExchangProgressBar.setVisibility(View.VISIBLE);
            final ExchangeTask2 exchangeTask = new ExchangeTask2(this);
            exchangeTask.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {
                @Override
                public void onExchangeFinished(ExchangeInfo exchangeInfo) {
                    // Restores the button before closing, so the screen finishes with the button
                    // in its normal state.
                    mBtnExchange.setClickable(true);
                    mBtnExchangeText.setText(getString(R.string.exchangeNow));
                    mBtnExchangProgressBar.setVisibility(View.GONE);
                    onBackPressed();
                }
            });
            // Sends the card number stored by updateViews, without the password part.
            exchangeTask.execute(cardNumber);
        }
    }

    @OnClick(R.id.closeBtn)
    void clickClose() {
        onBackPressed();
    }

    @OnClick(R.id.copyNumBtn)
    void clickCopyNum() {
        copyToClipboard(mTvNUm);
    }

    @OnClick(R.id.copyPwBtn)
    void clickCopyPw() {
        copyToClipboard(mTvPw);
    }

    /**
     * Copies the view's current text as a plain-text clip.
     */
    private void copyToClipboard(TextView textView) {
        CharSequence chars = textView.getText();
        // Empty text leaves the clipboard unchanged and shows no toast.
        if (!TextUtils.isEmpty(chars)) {
            // Sets the Clipboard Primary Clip to the copied text
            ClipData clip = ClipData.newPlainText("data", chars);
            clipboardManager.setPrimaryClip(clip);
            ToastUtils.showSuccessToastLong("复制成功");
        }

    }


}
