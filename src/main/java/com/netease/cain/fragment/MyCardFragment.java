/*
 * Shows the user's claimed gift cards as a paged pull-to-refresh list and opens a card's detail
 * screen when it is tapped. Every path reads or changes the page field: retry and pull-down reset
 * it to 1, and pull-up advances it. loadPage requests that page, and onError steps it back on
 * failure. showData uses it to decide whether to clear the adapter or append to it.
 */
package com.netease.cain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.boon.adapter.GiftCardAdapter;
import com.netease.cain.boon.entity.MyCardEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.List;

public class MyCardFragment extends LazyFragment implements AdapterView.OnItemClickListener{

    protected LoadingView loadingView;
    protected CardPullToRefreshListView listView;
    private GiftCardAdapter adapter;
    /**
     * Current page, counted from 1; it starts at 1 so the first loadData fetches the first page.
     */
    private int page = 1;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_boon, null);
        listView = (CardPullToRefreshListView) view.findViewById(R.id.myPullToRefreshListView);
        loadingView = (LoadingView) view.findViewById(R.id.loadingview);
        loadingView.setNoContentTxt("你还未领取礼包");
        listView.setPullRefreshEnabled(true);
        listView.setScrollLoadEnabled(true);
        ListView alv= listView.getRefreshableView();
        alv.setDividerHeight(0);
        alv.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        alv.setOnItemClickListener(this);
        adapter = new GiftCardAdapter(getActivity());
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.common_line));
        // Applied after the divider drawable, this line-dimension height replaces the 0 set
        // earlier.
        listView.getRefreshableView().setDividerHeight((int)getResources().getDimension(R.dimen.line));
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry starts over from page 1, as pull-down does below.
                page = 1;
                loadPage();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so that loadPage fetches the next page.
                page++;
                loadPage();
            }
        });
        return view;
    }

    @Override
    protected void loadData() {
        loadPage();
    }

    protected void loadPage() {
        // The page number is sent as a decimal string.
        NetApi.getInstance().fetch(""+page,new EntityResponseHandler<List<MyCardEntity>>() {
            @Override
            public void onSuccess(List<MyCardEntity> entities) {
                // Both refresh indicators are ended, whichever direction started the load.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                showData(entities);
            }

            @Override
            public void onError(Exception error, String content) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                // A failure on the first page shows the error view. A later failure undoes the
                // pull-up increment: page 3 failing sets page back to 2, and the next pull-up asks
                // for 3 again.
                if (page == 1) {
                    loadingView.showLoadErrorNoText();
                } else {
                    page--;
                }
            }
        });

    }

    protected void showData(List<MyCardEntity> entities) {
        if (page == 1) {
            // Page 1 starts over, dropping the rows from any earlier load.
            adapter.clear();
        }
        // An empty first page calls the loading view's showContent instead of showing an empty
        // list.
        if (page == 1 && (entities == null || entities.size() == 0)) {
            loadingView.showContent();
        } else {
            // Fewer than 20 rows is treated as the last page, so 15 rows on page 2 turn off
            // further pull-up loading.
            if (entities == null || entities.size() < 20) {
                listView.setHasMoreData(false);
            }
            loadingView.hide();
            AdapterUtil.addAllItems(adapter, entities);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyCardEntity entity= (MyCardEntity) parent.getItemAtPosition(position);
        LiBaoDetailActivity.startById(getActivity(), entity.getId(), false);
    }
}
