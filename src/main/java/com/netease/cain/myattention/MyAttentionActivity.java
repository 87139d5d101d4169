/*
 * Shows the user's followed zones as a drag-sortable list and saves each new order. When logged
 * in, loadAttentions fetches the list from the server, falling back to JingxuanCollectStore when
 * the server returns nothing. When logged out, it reads the store directly. Both paths end in
 * showAttentions, which builds the adapter and drag sorting over attentionList. When a drag
 * finishes, the adapter calls onOrderChanged. That sends the order to the server or writes it to
 * the store, and then broadcasts a change event.
 */
package com.netease.cain.myattention;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注页面
 */
public class MyAttentionActivity extends BaseActivity implements MyAttentionAdapter.OrderChangeListener {

    /**
     * These four views are assigned by ButterKnife.bind in onCreate and must be present in
     * activity_my_attention.
     */
    @BindView(R.id.headBar)
    BaseHeadBar mHeadBar;
    @BindView(R.id.dragSortRecycleView)
    DragSortRecyclerView mDragSortRecycleView;
    @BindView(R.id.loadingview)
    LoadingView mLoadingView;
    @BindView(R.id.sortTip)
    RelativeLayout mSortTipView;
    /**
     * Set by loadAttentions and read by showAttentions. It may be null when the store has nothing.
     */
    private List<JingXuanEntity> attentionList;
    /**
     * How many times the sort tip has been counted, read in onCreate and saved incremented by
     * showAttentions.
     */
    private int sortTipShownCount;
    View tipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        ButterKnife.bind(this);
        mHeadBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAttentionActivity.this.onBackPressed();
            }
        });
        mLoadingView.setNoContentTxt(R.string.no_jingxuanColumn_attentioned);
        mLoadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadAttentions();
            }
        });
        // The count is read before loading so that showAttentions sees it.
        sortTipShownCount = MiscUtils.getJxAtten(this);
        loadAttentions();
    }

    /**
     * Only the logged-in path is asynchronous. The logged-out path fills attentionList and shows
     * it immediately.
     */
    void loadAttentions() {
        if (AppSettings.isLoggedIn()) {
            // Requests the first page with up to 100 zones. A failure shows the load error, and
            // the retry listener calls this method again.
            API.enqueueWrapped(ServiceManager.getIplayService().getCollectedGameZones(1, 100), new ApiCallback() {
                @Override
                public void onSuccess(Object obj) {
                    onAttentionsLoaded((List<JingXuanEntity>) obj);
                }

                @Override
                public void onFailed(IplayException e) {
                    mLoadingView.showLoadErrorNoText();
                }

                public void onAttentionsLoaded(List<JingXuanEntity> actives) {
                    // When the server returns nothing, the locally stored list is shown instead.
                    // If that list is non-empty, it is uploaded on a new background thread.
                    if (actives == null || actives.size() == 0) {
                        attentionList = JingxuanCollectStore.getCollects();
                        if (attentionList != null && attentionList.size() != 0)
                            //上传到服务器
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Gson gson = new Gson();
                                    String gsonStr = gson.toJson(attentionList);
                                    Requests.collect_cate_batch.executePost("data",gsonStr);
                                }
                            }).start();
                    } else {
                        // Server data wins. Each entity is marked with collect state 1, and the
                        // list replaces the local store.
                        attentionList = actives;
                        for (JingXuanEntity jingXuanEntity : attentionList) {
                            jingXuanEntity.setCollectState(1);
                        }
                        JingxuanCollectStore.setCollects(attentionList);
                    }
                    showAttentions();
                }
            });
        } else {
            attentionList = JingxuanCollectStore.getCollects();
            showAttentions();
        }
    }



    void showAttentions() {
        // With a null or empty list, only mLoadingView.showContent is called, and no adapter or
        // footer is set up.
        if (attentionList == null || attentionList.size() == 0) {
            mLoadingView.showContent();
        } else {
            mLoadingView.hide();
            // The tip shows while the stored count is 2 or less, and the count is saved plus one
            // on each call. For example, stored values 0, 1 and 2 show it, and 3 onwards hides it.
            mSortTipView.setVisibility(sortTipShownCount <= 2 ? View.VISIBLE : View.GONE);
            MiscUtils.saveJxAtten(this, sortTipShownCount + 1);
            MyAttentionAdapter adapter = new MyAttentionAdapter(this, mDragSortRecycleView);
            mDragSortRecycleView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

            // A tishi_text footer is added below the list items on every call that reaches this
            // branch.
            tipView = View.inflate(this, R.layout.tishi_text, null);
            mDragSortRecycleView.addFooterView(tipView);

            mDragSortRecycleView.setAdapter(adapter);
            adapter.setItems(attentionList);
            // Drag sorting is set up after the adapter is attached. Long-press dragging is turned
            // off, so drags start from the adapter's drag handle.
            mDragSortRecycleView.initDragSort();
            mDragSortRecycleView.setLongPressDragEnabled(false);
            mDragSortRecycleView.setOnItemStateChangeListener(new DragSortRecyclerView.ItemStateListener() {
                @Override
                public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int state) {
                    // While the tip is still allowed, it is shown for item state 0 and hidden for
                    // any other state.
                    if (sortTipShownCount <= 2) {
                        mSortTipView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public boolean onDrawItemBelow(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float y, float dY, int state, boolean isDrag) {
                    // Returning false from both draw hooks adds no custom drawing around the
                    // dragged item.
                    return false;
                }

                @Override
                public boolean onDrawItemAbove(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float y, float dY, int state, boolean isDrag) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onOrderChanged(List<JingXuanEntity> attentions) {
        if (AppSettings.isLoggedIn()) {
            NetApi.getInstance().updateSort(buildOrderJson(attentions), new EntityResponseHandler() {
                @Override
                public void onSuccess(Object obj) {
                    onOrderSaved((String) obj);
                }

                @Override
                public void onError(Exception e, String errMsg) {
                    alert(errMsg);
                }

                public void onOrderSaved(String message) {
                    LocalBroadcastManager.getInstance(MyAttentionActivity.this).sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
                }
            });
        } else {
            JingxuanCollectStore.setCollects(attentions);
            LocalBroadcastManager.getInstance(MyAttentionActivity.this).sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
        }
    }

    /**
     * Maps each collectId to its one-based position, keeping list order in the LinkedHashMap. For
     * example, [A with id 7, B with id 3] gives {7:1, 3:2}. An empty list gives an empty map. A
     * repeated id keeps its first slot but takes the later position.
     */
    private String buildOrderJson(List<JingXuanEntity> attentions) {
        Map orderMap = new LinkedHashMap<>();
        for (int i=1; i<=attentions.size(); i++) {
            orderMap.put(attentions.get(i-1).getCollectId(), i);
        }
        return JsonUtils.toJson(orderMap);
    }
}
