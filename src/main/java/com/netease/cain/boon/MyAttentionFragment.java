/*
 * Lists gift cards for the games the user follows, with a header that opens the game picker.
 * Loading runs as two chained requests: loadFollowGames fetches the followed games, and only if
 * there are any does loadFollowGameGifts fetch their cards into BoonCardAdapter. Those results
 * decide which is shown: the list, rlNoGame (no followed games) or llnoCard (games but no cards).
 * A local broadcast about followed-game changes only sets needsRefresh, and the reload waits for
 * the next onResume. Pull-down and the loading view's retry restart the same chain.
 */
package com.netease.cain.boon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.DefaultGameActivity;
import com.netease.cain.R;
import com.netease.cain.boon.adapter.BoonCardAdapter;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.PullToRefreshRecyclerView;

import java.util.List;

public class MyAttentionFragment extends LazyFragment {

    @BindView(R.id.myLv)
    PullToRefreshRecyclerView myLv;
    @BindView(R.id.rlNoGame)
    RelativeLayout rlNoGame;

    @BindView(R.id.llnoCard)
    RelativeLayout llnoCard;


    @BindView(R.id.addGame)
    RelativeLayout mRlAddGame;
    @BindView(R.id.addGame2)
    RelativeLayout mRlAddGame2;

    DragSortRecyclerView recyclerView;
    BoonCardAdapter adapter;

    @BindView(R.id.loadingview)
    LoadingView loadingview;

    /**
     * Set by changeReceiver and cleared in onResume after a reload, so several broadcasts while
     * the fragment is paused lead to a single reload.
     */
    boolean needsRefresh;

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            loadFollowGames();
            needsRefresh = false;
        }
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent. The header is inflated before setupViews, which
        // adds it to the recycler view. The receiver registered here is unregistered in onDestroy.
        View rootView = inflater.inflate(R.layout.fragment_my_attention, null);
        ButterKnife.bind(this, rootView);
        headerView = inflater.inflate(R.layout.attention_header_view, container, false);
        setupViews();
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(changeReceiver, new IntentFilter("com.netease.iplay.MY_ATTENTION_GAME_CHANGE"));
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeReceiver);
        super.onDestroy();
    }

    /**
     * Both add-game buttons open the default game picker; the clicks are wired in
     * MyAttentionFragment_ViewBinding.
     */
    @OnClick({R.id.addGame, R.id.addGame2})
    public void addGame(View view) {
        DefaultGameActivity.startDefaultGame(getActivity());
    }

    View headerView;

    /**
     * Only marks the list stale; no request is made from here.
     */
    BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needsRefresh = true;
        }
    };

    private void setupViews() {
        // Only pull-down refresh is enabled, matching the empty pull-up callback below.
        myLv.setPullLoadEnabled(false);
        myLv.setPullRefreshEnabled(true);
        adapter = new BoonCardAdapter(getActivity(), false);
        recyclerView = myLv.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        myLv.setGrayHeader();

        myLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragSortRecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                loadFollowGames();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {

            }
        });
        loadingview.setOnRetryListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                loadFollowGames();
            }
        });

        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Casts the item at position to CardEntity; the adapter only receives CardEntity
                // items, added in loadFollowGameGifts.
                LiBaoDetailActivity.startById(getActivity(), ((CardEntity) adapter.getItem(position)).getId(), false);
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefaultGameActivity.startDefaultGame(getActivity());
            }
        });
    }

    @Override
    protected void loadData() {
        loadFollowGames();
    }

    private void loadFollowGames() {
        API.enqueueWrapped(ServiceManager.getKaService().getFollowGameList(),new ApiCallback<List<AttentionEntity>>() {
            @Override
            public void onSuccess(List<AttentionEntity> entities) {
                // Views are touched only while the host activity is not finished; a late response
                // is otherwise ignored.
                if (!isActivityFinished()) {
                    loadingview.hide();
                    myLv.onPullDownRefreshComplete();
                    // No followed games hides the list and shows rlNoGame, skipping the gift
                    // request. Otherwise both empty views are hidden, and the list stays as it was
                    // until loadFollowGameGifts answers.
                    if (entities == null || entities.isEmpty()) {
                        myLv.setVisibility(View.GONE);
                        rlNoGame.setVisibility(View.VISIBLE);
                        llnoCard.setVisibility(View.GONE);
                    }
                    else {
                        rlNoGame.setVisibility(View.GONE);
                        llnoCard.setVisibility(View.GONE);
                        loadFollowGameGifts();
                    }
                }
            }

            @Override
            public void onFailed(IplayException exception) {
                loadingview.showLoadErrorNoText();
                myLv.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Second step, reached only when at least one game is followed.
     */
    private void loadFollowGameGifts() {
        API.enqueueWrapped(ServiceManager.getKaService().getFollowGameGiftList(),new ApiCallback<List<CardEntity>>() {
            @Override
            public void onSuccess(List<CardEntity> result) {
                if (!isActivityFinished()) {
                    // Both branches clear the adapter first, so each load replaces the cards
                    // instead of appending. An empty result shows llnoCard; otherwise the list
                    // becomes visible with the new cards.
                    if (result == null || result.isEmpty()) {
                        adapter.clearItems();
                        myLv.setVisibility(View.GONE);
                        rlNoGame.setVisibility(View.GONE);
                        llnoCard.setVisibility(View.VISIBLE);
                    }
                    else {
                        adapter.clearItems();
                        myLv.setVisibility(View.VISIBLE);
                        rlNoGame.setVisibility(View.GONE);
                        llnoCard.setVisibility(View.GONE);
                        adapter.addItems(result);
                    }
                }
            }

            @Override
            public void onFailed(IplayException exception) {
                // The pull indicator was already closed after the first request, so only the error
                // view is shown.
                loadingview.showLoadErrorNoText();
            }
        });
    }
}
