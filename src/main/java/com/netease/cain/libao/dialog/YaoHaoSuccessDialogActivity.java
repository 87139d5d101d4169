/*
 * Success screen shown after joining a lottery queue. It fills in the queue sequence range, the
 * estimated result time and the share reward text, and it prepares sharing of the card page. The
 * fields are filled from extras, and the views are found by YaoHaoSuccessDialogActivity_, which
 * then calls shareGame. The share methods need shareGame to have run first, because they use the
 * ShareWidget it creates.
 */
package com.netease.cain.libao.dialog;

import android.text.TextUtils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.widget.ShareWidget;

public class YaoHaoSuccessDialogActivity extends LiBaoCommonDialogActivity {

    BaseTextView shareCodeView;
    BaseTextView seqView;
    BaseTextView showTimeView;

    protected String cardId;
    protected String cardName;
    protected GameEntity gameEntity;
    protected GotGiftPackageEntity gotGiftPackage;
    protected boolean isWelfare;
    protected String termId;
    protected String welfareType;

    private int unsetValue = -1;

    ShareWidget shareWidget;

    void shareGame() {
        bindGiftPackage(gotGiftPackage);
        shareWidget = new ShareWidget(getBaseContext());
        // The share link is the base card URL plus the card id, with the user id as a query when
        // user info exists. For example, card 42 and user 7 give base + "42?uid=7".
        StringBuffer kaUrl = new StringBuffer(com.netease.cain.constants.GameConfig.kaBaseUrl);
        kaUrl.append(cardId);
        UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
        if (userInfoEntity != null) {
            kaUrl.append("?uid=").append(userInfoEntity.getId());
        }

        shareWidget.setVoteInfo(gameEntity.getName(), cardName, gameEntity.getCover_pic_url(), new String(kaUrl));
    }

    void bindGiftPackage(GotGiftPackageEntity obj) {
        // The sequence and time are set only when seqs is non-empty. Two equal ends show one
        // number and different ends show a range, so ["5","9"] shows 5-9 and ["5","5"] shows 5.
        // Any other array length clears the field.
        if (!TextUtils.isEmpty(obj.getSeqs())) {
            String[] seqArray = AppSettings.parseStringArray(obj.getSeqs());
            if (null != seqArray && seqArray.length == 2) {
                StringBuilder builder = new StringBuilder(seqArray[0]);
                if (!seqArray[0].equals(seqArray[1])) {
                    builder.append("-").append(seqArray[1]);
                }
                seqView.setText(builder.toString());
            } else {
                seqView.setText("");
            }
            showTimeView.setText(TimeFormatter.formatTime(obj.getYaohao_end_time_estimated()));
        }

        Integer shareCardCredit = obj.getShare_card_credit();
        int shareCardExtcredits3 = obj.getShare_card_extcredits3();
        // With no credit reward of either kind the plain share text is used; otherwise both
        // amounts are filled into the reward text.
        if (shareCardCredit.intValue() == 0 && shareCardExtcredits3 == 0) {
            shareCodeView.setText(getString(R.string.shareFriend));
        } else {
            shareCodeView.setText(getString(R.string.shareFriendAndGetCredit, shareCardCredit, shareCardExtcredits3));
        }
    }

    protected void closeDialog() {
        finish();
    }

    /**
     * Each share target below uses the widget built in shareGame.
     */
    protected void shareToQq() {
        shareWidget.shareTo(ShareWidget.ShareType.QQ);
    }

    protected void shareToWeixin() {
        shareWidget.shareTo(ShareWidget.ShareType.WX);
    }

    protected void shareToFriendCircle() {
        shareWidget.shareTo(ShareWidget.ShareType.WXPYQ);
    }

    protected void shareToSina() {
        shareWidget.shareTo(ShareWidget.ShareType.SINA);
    }

}
