/*
 * Result dialog shown after a code is claimed. It displays the code and an optional password, lets
 * the user copy them or, for physical rewards, start an exchange, and offers sharing to several
 * services. Its fields are filled from outside: the views and clipboard by the generated subclass,
 * and the data from intent extras. initShareWidget is the entry point once views are bound; it
 * calls populate to fill the texts and then builds the share link. The button handlers are plain
 * methods that the subclass wires to views.
 */
package com.netease.cain.libao.dialog;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.ExchangeTask2;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.ShareWidget;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;
import com.netease.stats.EventTracker;

public class LingHaoSuccessDialogActivity extends LiBaoCommonDialogActivity {

    /**
     * Created in initShareWidget, so the share methods depend on that call having run first.
     */
    ShareWidget shareWidget;

    DClick2FullScreenLayout dfCardLayout;
    DClick2FullScreenLayout dfPwdLayout;

    AutofitTextView giftNumText;
    BaseTextView cardNumLabel;
    AutofitTextView giftPwText;
    BaseTextView shareCodeText;
    LinearLayout pwContainer;
    BaseTextView delayText;
    BaseTextView savedHintText;
    BaseButton copyNumButton;
    View loadingView;

    protected GameEntity game;
    protected GotGiftPackageEntity giftPackage;
    protected String cardName;
    protected String cardId;
    protected String termId;
    protected boolean isWelfare;
    protected String welfareType;
    protected String delay;

    /**
     * Set to 0 after a successful copy and to -1 when there was nothing to copy; only copyText
     * writes it.
     */
    private int copyStatus = -1;//表示剪切板状态,"0"表成功，非"0"表失败
    protected ClipboardManager clipboardManager;

    void initShareWidget() {
        populate(giftPackage, game);
        shareWidget = new ShareWidget(getBaseContext());
        // Example: user id "12345" gives the base URL, then the card id, then "?uid=12345"; an id
        // containing any non-digit character adds no query.
        StringBuffer sBuffer = new StringBuffer(GameConfig.kaBaseUrl).append(cardId);
        UserInfoEntity info = AppSettings.getUserInfo();
        if (info != null) {
            if (info.getId().matches("[0-9]+")) {
                sBuffer.append("?uid=").append(info.getId());
            }
        }
        // Welfare terms share only the card name and picture, while ordinary gifts also include
        // the game name.
        if (isWelfare) {
            shareWidget.setReceivedRewardShortInfo(cardName, game.getCover_pic_url(), new String(sBuffer));
        } else {
            shareWidget.setReceivedRewardInfo(game.getName(), cardName, game.getCover_pic_url(), new String(sBuffer));
        }
    }

    void populate(GotGiftPackageEntity giftPackage, GameEntity game) {

        // Both layouts open the same full-screen dialog with the label, number, password hint and
        // password, so double-tapping either area gives the same result.
        dfCardLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {

            @Override
            public void onDoubleClick() {
                dfCardLayout.showGiftNumDialog(cardNumLabel.getText().toString(), giftNumText.getText().toString(),
                        getResources().getString(R.string.input_pass_hint), giftPwText.getText().toString());
            }
        }, this);
        dfPwdLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {

            @Override
            public void onDoubleClick() {
                dfPwdLayout.showGiftNumDialog(cardNumLabel.getText().toString(), giftNumText.getText().toString(),
                        getResources().getString(R.string.input_pass_hint), giftPwText.getText().toString());
            }
        }, this);
        // Default deadline text; the physical-reward branch below replaces it.
        delayText.setText("请在" + delay + "内进行激活，逾期自动公开");
        cardNumLabel.setText(getString(R.string.cardNum) + "：");
        if (isWelfare) {
            savedHintText.setText(R.string.savedToMyBoon);
            // Physical rewards turn the copy button into an exchange button and relabel the number
            // as an exchange code; exchangeOrCopy checks the same condition.
            if (TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {//实物福利
                copyNumButton.setText(R.string.exchangeNow);
                delayText.setText(R.string.beQuickToAddress);
                cardNumLabel.setText(getString(R.string.exchangeCode) + "：");
            } else {
                copyNumButton.setText(R.string.copy);
            }
        } else {
            savedHintText.setText(R.string.savedToMyGift);
        }

        // parse data and set it to text views
        String data = giftPackage.getData();
        if (!TextUtils.isEmpty(data)) {
            // Splits on single spaces. Example: "ABC123 PW9" shows ABC123 as the number and PW9 as
            // the password, while "ABC123" alone hides the password row. Tokens after the second
            // are not shown, and empty data leaves both texts unchanged.
            String[] tokens = data.split(" ");
            if (tokens.length == 1) {
                pwContainer.setVisibility(View.GONE);
                giftNumText.setText(tokens[0]);
            } else {
                giftNumText.setText(tokens[0]);
                giftPwText.setText(tokens[1]);
            }
        }
        Integer share_credit = giftPackage.getShare_card_credit();
        int share_exp = giftPackage.getShare_card_extcredits3();
        // When both share rewards are zero the plain share text is used; otherwise the text
        // includes the credit amount and then the experience amount.
        if (share_credit == 0 && share_exp == 0) {
            shareCodeText.setText(getString(R.string.shareFriend));
        } else {
            shareCodeText.setText(getString(R.string.shareFriendAndGetCredit, share_credit, share_exp));
        }

        if (giftPackage.isFollow_game_hint() && game != null) {
            game.getCover_pic_url();
            game.getName();
        }
    }

    protected void closeDialog() {
        onBackPressed();
    }

    /**
     * Only a physical welfare reward is exchanged; every other case copies the number.
     */
    protected void exchangeOrCopy() {
        if (isWelfare && TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {
            // The button stays disabled and the loading view visible until the exchange listener
            // restores both, whatever info it receives.
            copyNumButton.setClickable(false);
            copyNumButton.setText(R.string.exchanging);
            loadingView.setVisibility(View.VISIBLE);
            ExchangeTask2 task = new ExchangeTask2(this);
            task.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {

                @Override
                public void onExchangeFinished(ExchangeInfo info) {
                    copyNumButton.setText(R.string.exchangeNow);
                    copyNumButton.setClickable(true);
                    loadingView.setVisibility(View.GONE);
                }
            });
            // The exchange task receives the displayed code text as its only argument.
            task.execute(giftNumText.getText().toString());
        } else {
            copyText(giftNumText);
        }
    }

    protected void copyPassword() {
        copyText(giftPwText);
    }

    /**
     * Each share method sends to one target and records the same two tracking events.
     */
    protected void shareQq() {
        shareWidget.shareTo(ShareWidget.ShareType.QQ);
        EventTracker.getInstance().trackEvent("ShareCardAfterGet");
        EventTracker.getInstance().trackEvent("ShareCard");
    }

    protected void shareWeixin() {
        shareWidget.shareTo(ShareWidget.ShareType.WX);
        EventTracker.getInstance().trackEvent("ShareCardAfterGet");
        EventTracker.getInstance().trackEvent("ShareCard");
    }

    protected void shareWeixinTimeline() {
        shareWidget.shareTo(ShareWidget.ShareType.WXPYQ);
        EventTracker.getInstance().trackEvent("ShareCardAfterGet");
        EventTracker.getInstance().trackEvent("ShareCard");
    }

    protected void shareSina() {
        shareWidget.shareTo(ShareWidget.ShareType.SINA);
        EventTracker.getInstance().trackEvent("ShareCardAfterGet");
        EventTracker.getInstance().trackEvent("ShareCard");
    }

    /**
     * Copies the view's text using the clipboard the subclass set up. Empty text leaves the
     * clipboard untouched and only shows the error message.
     */
    @TargetApi(11)
    private void copyText(TextView tv) {
        String msg;
        String gift = tv.getText().toString();
        if (!TextUtils.isEmpty(gift)) {
            clipboardManager.setText(gift);
            copyStatus = 0;
            msg = "复制成功";
        } else {
            copyStatus = -1;
            msg = "复制内容不能为空";
        }
        showToast(msg);
    }

    /*
     * Popup status text with toast.
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
