/*
 * Sets up the forum-message list screen. onInitView inflates the layout, turns off pull-up
 * loading, keeps the list, aboveView, tryAgainView and emptyText views, and fetches page 1 before
 * it returns the view.
 */
package com.netease.cain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshListView;

public class MyForumMesFragment extends BaseRetainFragment {

    protected MyPullToRefreshListView listView;
    protected View aboveView;
    protected View tryAgainView;
    protected BaseTextView emptyText;
    BbsResponseEntity response;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_forum_mes_fragment, null);
        listView = (MyPullToRefreshListView) view.findViewById(R.id.myPullToRefreshListView);
        listView.setPullLoadEnabled(false);
        aboveView = view.findViewById(R.id.aboveView);
        tryAgainView = view.findViewById(R.id.tryAgainView);
        emptyText = (BaseTextView) view.findViewById(R.id.emptyText);
        fetchPage(1);
        return view;
    }

    void fetchPage(int page) {
        // The BbsApi call runs on whichever thread runs onInitView. Each call overwrites response,
        // so only the most recently fetched page is kept.
        response = BbsApi.getInstance().getMessages(page);
    }
}
