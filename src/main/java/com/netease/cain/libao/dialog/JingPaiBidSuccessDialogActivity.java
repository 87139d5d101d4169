/*
 * Shows the result of a successful bid: the amount bid, the estimated auction end time and a share
 * prompt, and it prepares a ShareWidget with a card share link. start packs the bid entity,
 * amount, game entity and card fields into extras. onCreate reads them back and calls updateViews,
 * and four click handlers pass the prepared widget to a share channel. The share handlers depend
 * on updateViews having created shareWidget during onCreate.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.libao.bean.JingPaiBidEntity;
import com.netease.cain.widget.ShareWidget;

public class JingPaiBidSuccessDialogActivity extends LiBaoCommonDialogActivity {
    private JingPaiBidEntity bidEntity;
    /**
     * The amount submitted by the bid dialog, not a value taken from the bid response.
     */
    int bidCredit;
    private String cardId;
    private boolean isWelfare;
    private String cardName;
    @BindView(R.id.closeBtn) protected ImageButton closeBtn;
    @BindView(R.id.tv_estimateTime) protected BaseTextView tvEstimateTime;
    @BindView(R.id.tv_bid) protected BaseTextView tvBidCredit;
    @BindView(R.id.tv_shareFriendGetCredit) protected BaseTextView tvShareFriendGetCredit;
    ShareWidget shareWidget;

    private GameEntity gameEntity;

    public static void start(Context context, JingPaiBidEntity entity, int bidCredit, GameEntity gameEntity, String cardId, boolean isWelfare, String cardName) {
        Intent intent = new Intent(context, JingPaiBidSuccessDialogActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("jingpaiBidEntity", entity);
        b.putInt("bidCredit", bidCredit);
        b.putSerializable("gameEntity", gameEntity);
        b.putString("card_id", cardId);
        b.putBoolean("is_welfare", isWelfare);
        b.putString("card_name", cardName);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_jingpai_successful);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // These keys must match the ones written in start.
        bidEntity = (JingPaiBidEntity) bundle.getSerializable("jingpaiBidEntity");
        bidCredit = bundle.getInt("bidCredit");
        cardId = bundle.getString("card_id");
        gameEntity = (GameEntity) bundle.getSerializable("gameEntity");
        isWelfare = bundle.getBoolean("is_welfare");
        cardName = bundle.getString("card_name");
        updateViews();
    }

    void updateViews() {
        tvBidCredit.setText("" + bidCredit);
        String est = TimeFormatter.formatTime(bidEntity.getJingpai_end_time_estimated());

        tvEstimateTime.setText(est);

        // When both share rewards are 0 the plain share text is shown; otherwise the resource is
        // formatted with the two reward values in that order.
        if (bidEntity.getShare_card_credit() == 0 && bidEntity.getShare_card_extcredits3() == 0) {
            tvShareFriendGetCredit.setText(getString(R.string.shareFriend));
        } else {
            String shareFriend = getString(R.string.shareFriendAndGetCredit, bidEntity.getShare_card_credit(), bidEntity.getShare_card_extcredits3());
            tvShareFriendGetCredit.setText(shareFriend);
        }

        shareWidget = new ShareWidget(getBaseContext());
        // The link is CARD_SHARE_URL followed directly by cardId. "?uid=" and the user id are
        // added only when user info exists and the id is all digits. An id "12345" gives
        // ...cardId?uid=12345, while an empty or non-numeric id adds nothing.
        StringBuffer uri = new StringBuffer(GameConfig.CARD_SHARE_URL).append(cardId);
        UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
        if (userInfoEntity != null && userInfoEntity.getId().matches("[0-9]+")) {
            uri.append("?uid=").append(userInfoEntity.getId());
        }
        // Welfare cards use the short info without the game name; both forms use the same cover
        // picture and link.
        if (isWelfare) {
            shareWidget.setReceivedRewardShortInfo(cardName, gameEntity.getCover_pic_url(), new String(uri));
        } else {
            shareWidget.setReceivedRewardInfo(gameEntity.getName(), cardName, gameEntity.getCover_pic_url(), new String(uri));
        }
    }

    @OnClick(R.id.closeBtn)
    void close() {
        onBackPressed();
    }

    /**
     * Each share button sends the content prepared in updateViews to one channel type.
     */
    @OnClick(R.id.shareWeixin)
    protected void clickShareWeixin() {
        shareWidget.shareTo(ShareWidget.ShareType.WX);
    }

    @OnClick(R.id.shareFriend)
    protected void clickShareFriend() {
        shareWidget.shareTo(ShareWidget.ShareType.WXPYQ);
    }

    @OnClick(R.id.shareQQ)
    protected void clickShareQQ() {
        shareWidget.shareTo(ShareWidget.ShareType.QQ);
    }

    @OnClick(R.id.shareSinaWb)
    protected void clickShareSina() {
        shareWidget.shareTo(ShareWidget.ShareType.SINA);
    }
}
