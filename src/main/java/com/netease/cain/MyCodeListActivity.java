/*
 * Shows the user's credit log in a pull-to-refresh list. initViews configures the list and the
 * retry hook, whose callbacks call loadCreditLog. loadCreditLog fetches the log with a synchronous
 * executeGet and passes the result to showCreditLogs or showError. In MyCodeListActivity_ the load
 * runs off the main thread and both show methods are posted back to it, so changes here must keep
 * network work in the load and view work in the show methods. currentPage carries the next page
 * between pull-up loads.
 */
package com.netease.cain;

import android.view.View;
import android.widget.ListView;

import com.netease.cain.adapter.CreditLogAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.CreditLogEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class MyCodeListActivity extends BaseActivity {

    protected BaseHeadBar headBar;

    protected CardPullToRefreshListView myPullToRefreshListView;

    protected LoadingView loadingview;

    protected View tryAgainView;

    private CreditLogAdapter adapter;

    /**
     * Holds the next page to request; it is set to page + 1 only after a successful load, so a
     * failed load leaves it unchanged.
     */
    private int currentPage;

    void initViews() {
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter = new CreditLogAdapter(this);
        myPullToRefreshListView.setPullLoadEnabled(false);
        myPullToRefreshListView.setScrollLoadEnabled(true);
        myPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        myPullToRefreshListView.getRefreshableView().setDivider(null);
        myPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCreditLog(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCreditLog(currentPage);
            }
        });
        // Starts the first refresh when the screen opens; nothing else in initViews loads data.
        myPullToRefreshListView.doPullRefreshing(true,100L);

        loadingview.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadCreditLog(1);
            }
        });
    }

    protected void reload() {
        loadCreditLog(1);
    }

    protected void loadCreditLog(int page) {
        // Code 0 means success with info holding a JSONArray of entries; any other code goes to
        // showError.
        ResultCode result = Requests.user_credit_log.executeGet();
        switch (result.code) {
            case 0:
                List<CreditLogEntity> credits = JsonUtil.toList(((JSONArray) result.info), CreditLogEntity.class);
                // Example: loading page 1 sets currentPage to 2, so the next pull-up asks for page
                // 2.
                currentPage = page + 1;
                // Only page 1 resets, so a pull-down replaces the list while later pages append to
                // it.
                showCreditLogs(credits, page == 1);
                break;
            default:
                showError(result);
                break;
        }
    }

    protected void showCreditLogs(List<CreditLogEntity> credits, boolean reset) {
        loadingview.hide();
        Date now = new Date();
        myPullToRefreshListView.setLastUpdatedLabel(AppSettings.formatDateTime(now));
        if (reset) {
            adapter.clear();
            myPullToRefreshListView.onPullDownRefreshComplete();
        } else {
            myPullToRefreshListView.onPullUpRefreshComplete();
        }
        // With null or no entries the method stops before touching the adapter, so after a reset
        // the list stays empty and no further loading is offered.
        if (credits == null || credits.size() == 0) {
            myPullToRefreshListView.setHasMoreData(false);
            return;
        }
        AdapterUtil.addAllItems(adapter, credits);
        adapter.notifyDataSetChanged();
        myPullToRefreshListView.setVisibility(View.VISIBLE);
        // hasMoreData is cleared even after items were added, so each successful load ends further
        // scroll loading.
        myPullToRefreshListView.setHasMoreData(false);
    }

    protected void showError(ResultCode result) {
        // Code 1001 switches the loading view to its error state, whose retry reloads page 1; any
        // other code shows the result's message in an alert.
        myPullToRefreshListView.onPullDownRefreshComplete();
        switch (result.code) {
            case 1001:
                loadingview.showLoadErrorNoText();
                break;
            default:
                alert(result.getMsg());
                break;
        }
    }
}
