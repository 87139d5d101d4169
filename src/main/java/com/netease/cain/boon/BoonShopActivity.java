/*
 * Shows the gift shop screen, filling its sections from one global-info request and keeping a
 * report list refreshed every minute. onCreate binds the views and wires the click handlers. It
 * then calls loadGlobalInfo, which fills the banner, hot packages, recommendations and the mobile,
 * PC and welfare gift lists, and also starts the refresh loop. refreshRunnable runs on the
 * main-thread handler and re-posts itself every minute until onDestroy removes its callbacks. The
 * LoadingView shows an error state when the global request fails, and its retry reloads the data
 * and restarts one refresh loop. Each click handler logs an Analytics event and channel tags, then
 * opens a detail, gift-pack, search or dialog screen.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.SearchGiftPacActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.BoonGlobalEntity;
import com.netease.cain.boon.entity.BoonHeadEntity;
import com.netease.cain.boon.entity.RecommendEntity;
import com.netease.cain.boon.entity.ReportEntity;
import com.netease.cain.boon.entity.ReportGiftEntity;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.ChannelTags;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

/**
 * 领礼包
 */

public class BoonShopActivity extends BaseActivity implements BoonRecommendView.OnRecommendClickListener {

    /**
     * Each annotated view field is assigned by ButterKnife.bind in onCreate, so none can be used
     * before that call.
     */
    @BindView(R.id.closeBtn)
    ImageButton closeBtn;
    @BindView(R.id.tvBoonSearch)
    BaseTextView tvBoonSearch;
    @BindView(R.id.ivBoonMore)
    ImageView ivBoonMore;
    @BindView(R.id.boonBanner)
    BoonBannerHeader boonBanner;
    @BindView(R.id.boonRecommend)
    BoonRecommendView boonRecommend;
    @BindView(R.id.giftOnLineGame)
    BoonRecommendView giftOnLineGame;
    @BindView(R.id.giftMobileGame)
    BoonRecommendView giftMobileGame;
    @BindView(R.id.giftBoon)
    BoonRecommendView giftBoon;
    @BindView(R.id.giftPackage)
    GiftPackageView giftPackage;
    @BindView(R.id.hotPackage)
    HotPackageView hotPackage;
    @BindView(R.id.reportListView)
    ReportListView reportListView;
    @BindView(R.id.loadingView)
    LoadingView loadingView;
    @BindView(R.id.mScrollView)
    ScrollView mScrollView;


    public static void start(Context context) {
        Intent intent = new Intent(context, BoonShopActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, because binding looks the views up
        // by id in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boon_shop);
        ButterKnife.bind(this);
        // Listeners are attached before loading, so sections can be tapped as soon as
        // loadGlobalInfo gives them data.
        setSectionClickListeners();
        loadGlobalInfo();
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadGlobalInfo();
                // loadGlobalInfo has just posted refreshRunnable, and an older loop may still be
                // pending. Removing every callback and then posting once leaves exactly one
                // refresh loop running.
                handler.removeCallbacksAndMessages(null);
                handler.post(refreshRunnable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is marked before showPrompt, so the prompt appears only on the first resume
        // ever, even if it is dismissed or the screen is recreated.
        if (!PromptPrefs.isBoonPromptShown()) {
            PromptPrefs.markBoonPromptShown();
            showPrompt(R.drawable.img_pgprompt_point9,
                    getResources().getDimensionPixelOffset(R.dimen.prompt_boon_offset_y),
                    getResources().getDimensionPixelOffset(R.dimen.prompt_focus_offset_y));
        }
    }

    /**
     * Overrides the BaseActivity hook with the "more" button, which is the view next to the boon
     * prompt in onResume.
     */
    @Override
    protected View getAnchorView() {
        return ivBoonMore;
    }

    private void setSectionClickListeners() {
        // The three gift-list sections share this activity as their listener. onItemClick and
        // onMoreClick tell the sections apart by entity flags or by type, not by which view fired.
        giftOnLineGame.setOnRecommendClickListener(this);
        giftMobileGame.setOnRecommendClickListener(this);
        giftBoon.setOnRecommendClickListener(this);
        hotPackage.setOnHotPackageClickListener(new HotPackageView.HotPackageClickListener() {
            @Override
            public void onClick(RecommendEntity entity) {
                ChannelTags.onEvent(ChannelTags.timedGiftTags());
                Analytics.onEvent("TimedGift");
                LiBaoDetailActivity.startById(BoonShopActivity.this, entity.getCard_id(), true);
            }
        });
        reportListView.setOnListItemClickListener(new ReportListView.OnItemClickListener() {
            @Override
            public void onItemClick(ReportGiftEntity entity) {
                ChannelTags.onEvent(ChannelTags.broadcastTags());
                Analytics.onEvent("Broadcast");
                LiBaoDetailActivity.startById(BoonShopActivity.this, entity.getTerm_id(), false);
            }
        });
        giftPackage.setOnGiftPackClickListener(new GiftPackageView.OnGiftPackClickListener() {
            @Override
            public void onPackClick(int position) {
                // The position indexes Analytics.giftEntries directly, so it must be a valid index
                // into that array.
                Analytics.onEvent(Analytics.giftEntries[position]);
                GiftPackActivity.start(BoonShopActivity.this, position);

                List<String> chanells = null;
                // The positions match the type indices given to setGiftData in loadGlobalInfo: 0
                // is mobile, 1 is PC, 2 is welfare. Any other position leaves chanells null.
                if (position == 0) {
                    chanells = ChannelTags.mobGiftEntTags();
                } else if (position == 1) {
                    chanells = ChannelTags.pcGiftEntTags();
                } else if (position == 2) {
                    chanells = ChannelTags.welfGiftEntTags();
                }

                ChannelTags.onEvent(chanells);
            }
        });
        boonRecommend.setOnRecommendClickListener(new BoonRecommendView.OnRecommendClickListener() {
            @Override
            public void onItemClick(RecommendEntity entity) {
                ChannelTags.onEvent(ChannelTags.recGiftTags());
                Analytics.onEvent("RecGift");
                LiBaoDetailActivity.startById(BoonShopActivity.this, entity.getCard_id(), true);
            }

            @Override
            public void onMoreClick(int type) {
            }
        });
    }

    /**
     * Created while the activity is built on the main thread, so posted runnables run on the UI
     * thread and can touch views directly.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("refreshRunnable");
            refreshReportList();
            // Re-posting itself with 1000 * 60 = 60000 ms keeps the report list refreshing once a
            // minute until the handler's callbacks are removed.
            handler.postDelayed(this, 1000 * 60);
        }
    };

    private void refreshReportList() {
        API.enqueueWrapped(ServiceManager.getKaService().getHotReportList(),
                new ApiCallback<ReportEntity>() {
                    @Override
                    public void onSuccess(ReportEntity entity) {
                        Logger.log("refreshReportGift->onSuccess");
                        // The response can arrive after the user has closed the screen, so views
                        // are left alone once finishing.
                        if (isFinishing()) {
                            return;
                        }

                        // A null body or a failure keeps the list's current data; the next tick
                        // one minute later tries again.
                        if (entity != null) {
                            reportListView.setData(entity.getRecent_logs());
                        }
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        Logger.log("refreshReportGift->onFailed");
                    }
                });

    }

    /**
     * Fetches everything except the report list in one request with the platform string "Android".
     * The refresh loop is posted at the end whatever the outcome of this request.
     */
    private void loadGlobalInfo() {
        API.enqueueWrapped(ServiceManager.getKaService().getBoonGlobalInfo("Android"),
                new ApiCallback<BoonGlobalEntity>() {
                    @Override
                    public void onSuccess(BoonGlobalEntity boonGlobalEntity) {
                        Logger.log("onSuccess");
                        if (isFinishing()) {
                            return;
                        }

                        // A null body is treated like a failed request. The scroll view is made
                        // visible only on a non-null result.
                        if (boonGlobalEntity == null) {
                            loadingView.showLoadErrorNoText();
                            return;
                        } else {
                            loadingView.hide();
                            mScrollView.setVisibility(View.VISIBLE);
                        }

                        List<BoonHeadEntity> headImages = boonGlobalEntity.getHead_images();
                        boonBanner.setData(headImages);

                        List<RecommendEntity> hotDrops = boonGlobalEntity.getPopular_yaohao_cards();
                        hotPackage.setData(hotDrops);

                        List<RecommendEntity> recommends = boonGlobalEntity.getRecommended_cards();
                        // The second argument 0 is a type index passed to the view. The gift lists
                        // below use 0, 1 and 2 for mobile, PC and welfare, matching the indices
                        // used by onMoreClick.
                        boonRecommend.setData(recommends, 0);


                        // The gift-pack entrances come from GiftPackageView.GiftEntrance, not from
                        // the response, so this section is filled only once the global request
                        // succeeds.
                        giftPackage.setData(GiftPackageView.GiftEntrance.getList());

                        List<CardEntity> mobiles = boonGlobalEntity.getMob_gift_list();
                        giftMobileGame.setGiftData(mobiles, 0);

                        List<CardEntity> pcs = boonGlobalEntity.getPc_gift_list();
                        giftOnLineGame.setGiftData(pcs, 1);

                        List<CardEntity> welfares = boonGlobalEntity.getWelfare_gift_list();
                        giftBoon.setGiftData(welfares, 2);
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        Logger.log("onFailed");
                        loadingView.showLoadErrorNoText();
                    }
                });
        handler.post(refreshRunnable);
    }

    @OnClick(R.id.tvBoonSearch)
    public void search(View v) {
        SearchGiftPacActivity.launch(this);
    }

    @OnClick(R.id.closeBtn)
    public void closeActivity(View v) {
        finish();
    }

    @OnClick(R.id.ivBoonMore)
    public void myBoon(View v) {
        MyBoonDialogActivity.start(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the refresh loop, so refreshRunnable cannot run after the
        // activity is gone. The handler is then nulled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onItemClick(RecommendEntity entity) {
        // Welfare is tested first, so an entity flagged both welfare and mobile is logged as
        // welfare. Anything flagged neither is logged as PC.
        if (entity.is_welfare()) {
            Analytics.onEvent("WelfGiftNew");
            ChannelTags.onEvent(ChannelTags.welfGiftNewTags());
        } else if (entity.is_mobile_game()) {
            Analytics.onEvent("MobGift");
            ChannelTags.onEvent(ChannelTags.mobGiftTags());
        } else {
            Analytics.onEvent("PcGift");
            ChannelTags.onEvent(ChannelTags.pcGiftTags());
        }
        // Gift-list items open the detail with false as the third argument, while hot and
        // recommended items pass true.
        LiBaoDetailActivity.startById(this, entity.getCard_id(), false);
    }

    @Override
    public void onMoreClick(int type) {
        List<String> chanells = null;
        // Uses the same type-to-tags mapping as onPackClick; an unknown type leaves chanells null
        // but still opens GiftPackActivity with that type.
        if (type == 0) {
            chanells = ChannelTags.mobGiftEntTags();
        } else if (type == 1) {
            chanells = ChannelTags.pcGiftEntTags();
        } else if (type == 2) {
            chanells = ChannelTags.welfGiftEntTags();
        }
        ChannelTags.onEvent(chanells);
        GiftPackActivity.start(this, type);
    }
}
