/*
 * Lists the user's gift exchange records page by page. AndroidAnnotations builds the activity from
 * the EActivity layout and runs initViews after the views are injected. Pull-down and retry reset
 * page to 1, pull-up advances it, and each then calls loadRecords, which stores the response in
 * records and renders it through showRecords. A first page replaces the adapter's items and later
 * pages are appended; a page of fewer than 20 records turns off further loading.
 */
package com.netease.cain.boon;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.adapter.BoonRecordAdapter;
import com.netease.cain.entity.RecordsEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myboon_exchangerecord)
public class MyBoonExchangeRecordActivity extends BaseActivity {

	@ViewById
	protected BaseHeadBar headBar;
	@ViewById
	protected LoadingView loadingView;
	@ViewById
	protected CardPullToRefreshListView listView;
	@ViewById
	protected BaseTextView exchangeEntry;
	private BoonRecordAdapter adapter;
	private RecordsEntity records;
	/**
	 * 1-based number of the last requested page. It moves forward before the request and moves
	 * back if a later page fails.
	 */
	private int page = 1;

	@AfterViews
	protected void initViews() {
		headBar.setOnBackBtnClicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		exchangeEntry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyBoonExchangeRecordActivity.this, ExchangeActivity.class);
				startActivity(intent);
			}
		});
		loadingView.setNoContentTxt(getResources().getString(R.string.noexchange));
		listView.setPullRefreshEnabled(true);
		listView.setScrollLoadEnabled(true);
		listView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		adapter = new BoonRecordAdapter(this);
		listView.getRefreshableView().setAdapter(adapter);
		loadingView.setOnRetryListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				page = 1;
				loadRecords();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadRecords();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = page + 1;
				loadRecords();
			}
		});
		loadRecords();
	}

	public void loadRecords() {
		// The page is sent as a decimal string, e.g. page 3 as "3".
		NetApi.getInstance().getRecords("" + page, new EntityResponseHandler<RecordsEntity>() {

			@Override
			public void onError(Exception exception, String url) {
				// Both refresh indicators are closed, since either gesture may have started the
				// request.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				// A failed first page shows the error view with retry. A failed later page rolls
				// page back, so the next pull-up asks for it again; e.g. page 3 fails, page
				// returns to 2, and the next pull-up requests 3.
				if (page == 1) {
					loadingView.showLoadErrorNoText();
				} else {
					page = page - 1;
				}
			}

			@Override
			public void onSuccess(RecordsEntity result) {
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
				records = result;
				showRecords();
			}
		});

	}

	protected void showRecords() {
		// page still holds the number that was requested, so 1 means the result replaces the list.
		if (page == 1) {
			adapter.clear();
		}
		// An empty first page calls showContent and leaves the list untouched.
		if (page == 1 && (records == null || records.getRecords() == null || records.getRecords().size() == 0)) {
			loadingView.showContent();
		} else {
			// A page with fewer than 20 records is taken as the last; e.g. 20 keeps pull-up
			// loading on, and 13 turns it off.
			if (records == null || records.getRecords() == null || records.getRecords().size() < 20) {
				listView.setHasMoreData(false);
			} else {
				listView.setHasMoreData(true);
			}
			loadingView.hide();
			// Appended after the clear above, so page 1 replaces the list and later pages extend
			// it.
			if (records != null && records.getRecords() != null) {
				AdapterUtil.addAllItems(adapter, records.getRecords());
			}
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
	}
}
