/*
 * Shows a full-screen "card reward" dialog for a RewardCardEntity. startCardActivity launches it
 * from the application context when the card-task flag is on and the card's message is "100".
 * fetchCardAndShow first requests the card from the server and then calls startCardActivity.
 * onCreate fills the layout from the entity and starts a zoom animation once the card image loads.
 * Every close button goes through onBackPressed to finish, which plays a custom exit animation.
 */
package com.netease.cain.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.RewardCardEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.imageview.FixProportionImageView;
import com.squareup.picasso.Callback;

/**
 * @cls 翻牌弹窗activity
 */
public class RewardCardDialogActivity extends BaseActivity {
    /**
     * Indexed by the entity's prize type, 0 to 3. Out-of-range types are clamped to 0 in onCreate.
     */
    private final Integer[] cardDrawables = new Integer[]{
            R.drawable.j3_black,
            R.drawable.j3_blue,
            R.drawable.j3_red,
            R.drawable.j3_gold
    };

    @BindView(R.id.bgImg)
    FixProportionImageView bgImg;
    @BindView(R.id.promptTv)
    TextView promptTv;
    @BindView(R.id.remarkTv)
    TextView remarkTv;
    @BindString(R.string.txt_dialog_card_format_prompt)
    String formatPrompt;
    @BindString(R.string.txt_dialog_card_format_prompt2)
    String formatPrompt2;
    @BindString(R.string.txt_dialog_card_format_prompt_reward)
    String formatPromptReward;
    @BindView(R.id.cardImg)
    ImageView cardImg;
    @BindView(R.id.cardDesc)
    TextView cardDesc;
    @BindView(R.id.cardDecorate)
    ImageView cardDecorate;
    @BindView(R.id.cardRl)
    RelativeLayout cardRl;

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finish, so it applies to this activity's closing
        // transition.
        overridePendingTransition(0, R.anim.reward_card_out);
    }

    public static void startCardActivity(RewardCardEntity card) {
        if (!MyApplication.getInstance().getOpenFlag().cardTaskOpen) {
            return;
        }
        // Only a non-null card whose message equals "100" is shown. Anything else is silently
        // ignored.
        if (card == null || !"100".equals(card.message)) {
            return;
        }
        Context context = MyApplication.getInstance();
        Intent intent = new Intent(context, RewardCardDialogActivity.class);
        intent.putExtra("key_rewardcardentity", card);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Deprecated
    public static void startCardActivityFromContext(final Context context, RewardCardEntity card) {
        startCardActivity(card);
    }

    public static void fetchCardAndShow(String w, String size, FromType fromType) {
        if (!MyApplication.getInstance().getOpenFlag().cardTaskOpen) {
            return;
        }
        // fromType.name() sends the enum constant's name, e.g. FromType.share becomes "share".
        // Failures are dropped without feedback.
        API.enqueueWrapped(ServiceManager.getIplayService().cardH5(w, size, fromType.name()),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The data is assumed to be a RewardCardEntity; startCardActivity then
                        // applies its own flag and message checks.
                        onCardLoaded((RewardCardEntity) data);
                    }

                    public void onCardLoaded(RewardCardEntity card) {
                        startCardActivity(card);
                    }

                    @Override
                    public void onFailed(IplayException e) {
                    }
                }
        );
    }

    @OnClick({R.id.closeIv})
    protected void toClose(View view) {
        onBackPressed();
    }

    @OnClick(R.id.goOnIv)
    protected void toGoOn(View view) {
        // "Go on" behaves exactly like close.
        toClose(view);
    }

    @OnClick(R.id.cardBookIv)
    protected void toCardBook(View view) {
        // The web page is started before this dialog closes, so it opens on top of the calling
        // screen.
        WebViewActivity.start(this, GameConfig.cardsUrl + "/dist/redirect/cardcollection.html");
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window animation style is set before the content, and the window is stretched to
        // fill the screen.
        getWindow().getAttributes().windowAnimations = R.style.RewardCardAnimation;
        setContentView(R.layout.dialog_reward_card);
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
        ButterKnife.bind(this);
        // With no entity the layout is shown unfilled.
        RewardCardEntity entity = (RewardCardEntity) getIntent().getSerializableExtra("key_rewardcardentity");
        if (entity != null) {
            final AnimationSet set = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.reward_card_zoom);
            int prizeType = entity.getPrizeType();
            // Example: prize type 5 or -1 falls back to 0, the first drawable.
            if (prizeType < 0 || prizeType >= cardDrawables.length) {
                prizeType = 0;
            }
            bgImg.setImageResource(R.drawable.j3_tk);
            cardDecorate.setImageResource(cardDrawables[prizeType]);
            promptTv.setText(String.format(formatPromptReward, entity.getName()));
            // A need count of 0 uses the shorter prompt with only the award name. Otherwise the
            // count and name go into formatPrompt, in that order.
            if (entity.getLibao().getNeedCount() == 0) {
                remarkTv.setText(String.format(formatPrompt2, entity.getLibao().getCardAwardName()));
            } else {
                remarkTv.setText(String.format(formatPrompt,
                        entity.getLibao().getNeedCount(),
                        entity.getLibao().getCardAwardName()));
            }
            // An empty remind message leaves cardDesc with its layout text.
            if (!TextUtils.isEmpty(entity.getRemindMessage())) {
                cardDesc.setText(entity.getRemindMessage());
            }
            ImageLoader.getInstance().display(entity.getImg(), cardImg, false, false, null, new Callback() {
                @Override
                public void onSuccess() {
                    // The zoom animation is attached only after the card image loads successfully.
                    // On error the card appears without it.
                    cardRl.setAnimation(set);
                }

                @Override
                public void onError() {
                }
            }, getResources().getDrawable(R.drawable.j3_img_loading), getResources().getDrawable(R.drawable.j3_img_error));

        }
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes, so the custom exit animation also plays on the system back key.
        finish();
    }

    /**
     * The constant names are sent to the server verbatim, so renaming them changes the request.
     */
    public enum FromType {
        view,
        share
    }
}
