/*
 * Shows one topic's article list under a header that describes the topic and has a button to
 * follow or unfollow it. The entity passed to start is read in onCreate, and its topic id drives
 * the paged load in loadListener. Each page load also fetches game zone info into gameZoneEntity.
 * When a load succeeds, bindHeader fills the header from gameZoneEntity and seeds followCount, and
 * the collect listener then moves that count by one per state change. When logged in, following
 * calls the server and then updates JingxuanCollectStore; when logged out, only the store changes,
 * and either way a collect-change broadcast is sent.
 */
package com.netease.cain.artilce;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.RewardCardDialogActivity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.jingxuan.TopicNewestDocCache;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.ItemDividerDecoration;
import com.netease.cain.news.main.NewsColumnAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.response.ApiResponse;
import com.netease.cain.widget.buttons.CollectButton;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.stats.EventTracker;

import java.util.HashMap;
import java.util.List;

public class ArticleListActivity extends BaseActivity {

    /**
     * Entity received through the start intent; its topic id, source type and sort number are what
     * the collect, uncollect and list requests send.
     */
    private JingXuanEntity jingXuanEntity;

    /**
     * Game zone info taken from the first element of the getGameZoneInfo result; stays null until
     * a load returns a non-empty list, and until then the analytics calls send an empty game name.
     */
    private JingXuanEntity gameZoneEntity;

    private LocalBroadcastManager broadcastManager;

    private BaseTextView titleText, subtitleText;
    private BaseTextView followCountText;

    private ImageView bgImage, iconImage, backButton;

    private CollectButton collectButton;

    private CompositeRecyclerView recyclerView;
    private NewsColumnAdapter newsAdapter;

    private View headerView;
    private View floatBackView;

    /**
     * Follow count shown in the header: reset from the game zone entity in bindHeader, then moved
     * by one in onCollectStateChanged while logged in.
     */
    private int followCount;

    /**
     * The entity travels as a Serializable extra under "JingXuanEntity". readEntityFromIntent reads
     * it back by the same key, so the two keys must match.
     */
    public static void start(Context context, JingXuanEntity jingXuanEntity) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("JingXuanEntity", jingXuanEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below KitKat the content is laid out as if fullscreen with stable insets, so it extends
        // under the status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.article_list_layout_refactor);

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // readEntityFromIntent must run before initViews. The load started at the end of
        // initRecyclerView reads jingXuanEntity's topic id.
        readEntityFromIntent();
        initViews();
    }

    private void readEntityFromIntent() {
        jingXuanEntity = (JingXuanEntity) getIntent().getSerializableExtra("JingXuanEntity");
    }

    private void initViews() {
        // Header views are looked up first because initRecyclerView passes headerView to
        // setHeaderView.
        initHeaderViews();
        initRecyclerView();
    }

    private void initHeaderViews() {
        headerView = findViewById(R.id.headerView);
        bgImage = (ImageView)headerView.findViewById(R.id.bgImg);
        iconImage = (ImageView)headerView.findViewById(R.id.icon);
        backButton = (ImageView)headerView.findViewById(R.id.float_backView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        followCountText = (BaseTextView) headerView.findViewById(R.id.followCount);
        titleText = (BaseTextView) headerView.findViewById(R.id.header_title);
        subtitleText = (BaseTextView) headerView.findViewById(R.id.header_subtitle);
        collectButton = (CollectButton)headerView.findViewById(R.id.cb_collect);
        collectButton.setOnCollectListener(new CollectButton.CollectListener() {
            @Override
            public boolean performCollect(boolean ifCollected) {
                if (ifCollected) {
                    Analytics.trackEvent("GameFollow", "GameName", gameZoneEntity == null ? "" :  gameZoneEntity.getTopicName());
                } else {
                    Analytics.trackEvent("GameUnFollow", "GameName", gameZoneEntity == null ? "" :  gameZoneEntity.getTopicName());
                }
                return toggleCollect(ifCollected);
            }

            @Override
            public void onCollectStateChanged(boolean ifCollected) {
                // The count only moves when logged in and once gameZoneEntity exists, because
                // bindHeader has then seeded followCount from it; for example 12 becomes 13 on
                // follow and returns to 12 on unfollow.
                if (AppSettings.isLoggedIn() && gameZoneEntity != null) {
                    if (ifCollected) {
                        ++followCount;
                        followCountText.setText(getResources().getString(R.string.recommend_focus_num, followCount));
                    } else {
                        --followCount;
                        followCountText.setText(getResources().getString(R.string.recommend_focus_num, followCount));
                    }
                }
                collectButton.setCollectState(ifCollected, false);
                // Notifies in-process receivers through LocalBroadcastManager; toggleCollect
                // separately sends the same action with the activity's sendBroadcast.
                broadcastManager.sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
            }
        });
    }

    /**
     * Fills the header from the game zone entity. When logged in, the follow state comes from the
     * entity's isIfOrder flag. Otherwise it comes from the local store, checked against the intent
     * entity (this.jingXuanEntity) rather than the parameter.
     */
    private void bindHeader(final JingXuanEntity jingXuanEntity) {
        followCount = jingXuanEntity.getFollowUserCount();
        ImageLoader.getInstance().display(jingXuanEntity.getNewIconBgImg(), bgImage);
        ImageLoader.getInstance().display(jingXuanEntity.getNewIcon(), iconImage);
        followCountText.setText(getResources().getString(R.string.recommend_focus_num,jingXuanEntity.getFollowUserCount()));
        titleText.setText(jingXuanEntity.getTopicName());
        subtitleText.setText(jingXuanEntity.getTopicDescription());
        if (AppSettings.isLoggedIn()) {
            collectButton.setCollectState(jingXuanEntity.isIfOrder(), false);
        } else {
            collectButton.setCollectState(JingxuanCollectStore.isCollected(this.jingXuanEntity), false);
        }
    }

    /**
     * Applies a follow or unfollow and returns true on success. When logged in, it calls the
     * collect or unCollect service, mirrors the change in JingxuanCollectStore and broadcasts; an
     * IplayException from either call is printed, the store is left untouched and the result stays
     * false. When logged out, it flips the stored state based on isCollected and does not read
     * collect.
     */
    private boolean toggleCollect(final boolean collect) {
        boolean success = false;

        if (AppSettings.isLoggedIn()) {
            try {
                if (collect) {
                    // Filled by executeWrapped; if it carries a prize, that prize is shown as a
                    // reward card dialog.
                    final ApiResponse response = new ApiResponse<>();
                    API.executeWrapped(ServiceManager.getIplayService().collect(
                            jingXuanEntity.getTopicId(), jingXuanEntity.getSourceType(), "" + jingXuanEntity.getSortNum()), false, response);
                    JingxuanCollectStore.addCollect(jingXuanEntity);
                    // The reward dialog is started through recyclerView.post, so it runs from the
                    // view's UI-thread queue after this call returns.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response != null && response.prize != null) {
                                RewardCardDialogActivity.startCardActivity(response.prize);
                            }
                        }
                    });
                } else {
                    API.executeData(ServiceManager.getIplayService().unCollect(
                            jingXuanEntity.getSourceType(), jingXuanEntity.getTopicId()));
                    JingxuanCollectStore.removeCollect(jingXuanEntity);
                }
                sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
                success = true;
            } catch (IplayException e) {
                e.printStackTrace();
            }
        } else {
            // Not logged in: the collect state is kept locally only
            if (JingxuanCollectStore.isCollected(jingXuanEntity)) {
                JingxuanCollectStore.removeCollect(jingXuanEntity);
            } else {
                JingxuanCollectStore.addCollect(jingXuanEntity);
            }
            sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
            success = true;
        }

        return success;
    }

    /**
     * Sets up the list with the header, a divider decoration and a floating back bar padded for
     * the status bar. It then starts the first load with refresh, which is why jingXuanEntity must
     * already be set.
     */
    private void initRecyclerView() {
        recyclerView = (CompositeRecyclerView) findViewById(R.id.crv_article);
        recyclerView.setCommonBackGroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setMultiple(1.0f);
        recyclerView.setHeaderView(headerView, false);
        recyclerView.addItemDecoration(new ItemDividerDecoration(this, LinearLayout.VERTICAL, getResources().getDimensionPixelSize(R.dimen.news_item_space)));

        floatBackView = LayoutInflater.from(this).inflate(R.layout.float_layout_back, recyclerView, false);
        floatBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StatusBarUtils.addStatusBarPadding(floatBackView, this);
        recyclerView.setFloatLayout(floatBackView);

        newsAdapter = new NewsColumnAdapter(this);
        newsAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, View view) {
                NewsItemEntity newsItemEntity = newsAdapter.getItem(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("GameName", gameZoneEntity == null ? "" :  gameZoneEntity.getTopicName());
                map.put("NewsTitle", newsItemEntity.getTitle());
                Analytics.trackEvent("NewsListGameColumn", map);

                EventTracker.getInstance().trackEvent("ColumnNewsClick", jingXuanEntity.getTopicName(), newsItemEntity.getTitle());
                // Opens the article under the intent entity's topic id. The analytics event above
                // uses gameZoneEntity's name, while EventTracker uses the intent entity's name.
                NewsNavigator.openNewsItem(ArticleListActivity.this, -1, newsItemEntity, jingXuanEntity.getTopicId(), true, false);
            }
        });
        recyclerView.setAdapter(newsAdapter);
        recyclerView.setLoadListener(loadListener);
        recyclerView.refresh();
    }

    /**
     * Each page makes two calls: game zone info, then the news column page starting at offset
     * loadedCount with pageSize items. A non-empty page stores its first document id in
     * TopicNewestDocCache under the topic id and blanks every item's game name.
     */
    private CompositeRecyclerView.LoadListener<NewsItemEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NewsItemEntity>() {
        @Override
        public List<NewsItemEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            List<JingXuanEntity> newsEntityList = API.executeData(ServiceManager.getIplayService()
                    .getGameZoneInfo(jingXuanEntity.getTopicId()));
            if (newsEntityList != null && !newsEntityList.isEmpty()) {
                gameZoneEntity = newsEntityList.get(0);
            }
            List<NewsItemEntity> newsItemEntityList = API.executeData(ServiceManager.getIplayService()
                    .getNewsColumnList(jingXuanEntity.getTopicId(), loadedCount, pageSize, false));
            if (newsItemEntityList != null && newsItemEntityList.size() > 0) {
                // Every non-empty page overwrites the cached value with its own first item, so
                // loading page 2 replaces the id stored from page 1.
                String newestDocId = newsItemEntityList.get(0).getDocid();
                TopicNewestDocCache.putNewestDoc(jingXuanEntity.getTopicId(), newestDocId);
                for (NewsItemEntity newsItemEntity : newsItemEntityList) {
                    if (newsItemEntity != null) {
                        newsItemEntity.setGameName("");
                    }
                }
            }
            return newsItemEntityList;
        }

        @Override
        public void onLoadFinished(boolean success) {
            super.onLoadFinished(success);
            // The header is bound only after a successful load that produced game zone info; a
            // failed load or an empty zone lookup leaves the header as inflated.
            if (success && gameZoneEntity != null) {
                bindHeader(gameZoneEntity);
            }
        }
    };
}
