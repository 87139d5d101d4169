/*
 * Shows the game zones a user can follow and opens an article list for a tapped zone. The list is
 * reloaded in full on every resume through the load listener, which fetches one page and then
 * marks the list as finished. Each row reports follow taps back through onCollect. onCollect
 * records an analytics event, then either updates a local collect store for guests or calls the
 * remote collect or uncollect service for logged-in users.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.artilce.ArticleListActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.RewardCardDialogActivity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.response.ApiResponse;
import com.netease.cain.widget.FollowGameItem;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class FollowGameActivity extends BaseActivity implements FollowGameItem.OnCollectListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, FollowGameActivity.class);
    }

    private BaseDragSortAdapter adapter;
    private CompositeRecyclerView recyclerView;
    private BaseHeadBar headBar;

    /**
     * Loads the whole zone list as a single page, because hasMoreData always answers false.
     */
    private CompositeRecyclerView.LoadListener loadListener = new CompositeRecyclerView.LoadListener() {
        @Override
        public Boolean hasMoreData(int pageSize, List data) {
            return false;
        }

        @Override
        public void onLoadFinished(boolean success) {
            //不启用加载更多
            recyclerView.setNoMoreData();
            // The end of data is marked and the footer loading view is also hidden, so no footer
            // shows under the list.
            recyclerView.getFooterLoadingLayout().setVisibility(View.GONE);
        }

        @Override
        public void onBeforeUpdate() {
        }

        // Runs on every refresh and ignores the page arguments. A failed request reaches the
        // recycler view as an IplayException.
        @Override
        public List loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            //拉取所有游戏列表
            return API.executeData(ServiceManager.getIplayService().getGameZones());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_game);
        recyclerView = (CompositeRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setGrayHeader();
        recyclerView.setLoadListener(loadListener);

        headBar = (BaseHeadBar) findViewById(R.id.headBar);
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each row is a FollowGameItem built in code, not inflated, with this activity as its
        // follow listener. Binding only hands the row its entity.
        adapter = new BaseDragSortAdapter<JingXuanEntity, RecyclerView.ViewHolder>(getBaseContext()) {
            @Override
            protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                FollowGameItem followItem = new FollowGameItem(FollowGameActivity.this.getBaseContext());
                followItem.setOnCollectListener(FollowGameActivity.this);
                return new RecyclerView.ViewHolder(followItem) {
                };
            }

            @Override
            protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                FollowGameItem followItem = (FollowGameItem) holder.itemView;
                followItem.setValue(getItem(position));
            }
        };

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View convertView) {
                // The clicked view is the FollowGameItem itself, so its bound entity is read back
                // from the view and not looked up by position.
                FollowGameItem followItem = (FollowGameItem) convertView;
                JingXuanEntity entity = followItem.getValue();
                Analytics.trackEvent("GameColumnList", "GameName", entity.getTopicName());
                ArticleListActivity.start(FollowGameActivity.this, entity);
            }
        });

        recyclerView.setAdapter(adapter);

        //添加分隔线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a top offset of one line_one_dp, so the gap between rows shows as
                // a thin divider. The first row is offset too.
                outRect.set(0, getResources().getDimensionPixelSize(R.dimen.line_one_dp), 0, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here, and not once in onCreate, reloads the zone list on each return to this
        // screen as well as on first start.
        recyclerView.refresh();
    }

    /**
     * Returns whether the change took effect. Guests always get true once the local store is
     * updated. Logged-in users get true unless the service call throws IplayException, in which
     * case the exception is printed and false is returned.
     */
    @Override
    public boolean onCollect(JingXuanEntity value, boolean isCollected) throws IplayException {
        if (isCollected) {
            Analytics.trackEvent("GameColumnListFollow", "GameName", value.getTopicName());
        } else {
            Analytics.trackEvent("GameColumnListUnFollow", "GameName", value.getTopicName());
        }

        boolean isSuccess = true;

        // Without a login the follow is kept only in JingxuanCollectStore, and no service call is
        // made.
        if (!AppSettings.isLoggedIn()) {
            if (isCollected) {
                JingxuanCollectStore.addCollect(value);
            } else {
                JingxuanCollectStore.removeCollect(value);
            }
            return isSuccess;
        }

        try {
            if (isCollected) {
                //收藏专栏api
                final ApiResponse response = new ApiResponse();
                // The sort number is sent as a string, so 3 becomes "3". The wrapped call fills
                // response, and any prize it carries is shown next.
                API.executeWrapped(ServiceManager.getIplayService().collect(value.getTopicId(), value.getSourceType(), value.getSortNum() + ""), false, response);
                // Posting through the recycler view queues the reward card launch on the UI
                // thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null && response.prize != null) {
                            RewardCardDialogActivity.startCardActivity(response.prize);
                        }
                    }
                });
            } else {
                API.executeData(ServiceManager.getIplayService().unCollect(value.getSourceType(), value.getTopicId()));
            }
        } catch (IplayException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }
}
