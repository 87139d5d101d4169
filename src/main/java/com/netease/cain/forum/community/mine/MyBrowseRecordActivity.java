/*
 * Lists the threads the user has read, taken from ThreadReadRecords, in a card list that never
 * loads or refreshes by gesture. onCreate wires the back button, builds the adapter and a footer,
 * then calls loadRecords once. loadRecords copies the records into displayList and either attaches
 * the adapter or tells it the data changed. Tapping a row marks that thread read again and opens
 * its detail screen.
 */
package com.netease.cain.forum.community.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.constants.Analytics;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadAdapter;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyBrowseRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CardPullToRefreshListView listView;
    private ViewGroup footerView;
    private RelativeLayout emptyView;

    private List<ForumThreadEntity> threadList = new ArrayList<>();
    /**
     * displayList is the slice handed to the adapter, and onItemClick indexes it by list position,
     * so it must match what the adapter shows.
     */
    private List<ForumThreadEntity> displayList = new ArrayList<>();

    private BaseTextView moreText;

    private ForumThreadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browse_record);
        BaseHeadBar headBar = (BaseHeadBar) findViewById(R.id.headBar);
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView = (CardPullToRefreshListView) findViewById(R.id.myPullToRefreshListView);
        emptyView = (RelativeLayout) findViewById(R.id.noRecord);
        adapter = new ForumThreadAdapter(this);
        // Every row comes from the read records, so read state is not used when showing them.
        adapter.setIgnoreReadState(true);
        footerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.more, null);
        moreText = (BaseTextView) footerView.findViewById(R.id.more);
        // The footer holds moreText, which loadRecords sets, and takes the list position just
        // after the last thread.
        listView.getRefreshableView().addFooterView(footerView);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setFooterDividersEnabled(false);
        // The list is filled once from local records, so no pull, scroll or refresh loading is
        // offered.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(false);
        listView.setPullRefreshEnabled(false);
        listView.getRefreshableView().setOnItemClickListener(this);
        loadRecords();
    }

    // Shows at most the first 20 browsed threads.
    protected void loadRecords() {
        threadList = ThreadReadRecords.getReadThreads();
        // On null or empty records nothing is copied, displayList keeps its old contents and
        // emptyView keeps the visibility the layout gave it.
        if (threadList != null && threadList.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            // Fewer than 20 records are all copied and the footer says there are no more. Exactly
            // 20 or more takes the first 20 and uses the 'most' text, so 25 records show 20.
            if (threadList.size() < 20) {
                displayList.clear();
                for (int i = 0; i < threadList.size(); i++) {
                    displayList.add(threadList.get(i));
                }
                adapter.setItems(displayList);
                moreText.setText(getString(R.string.no_more));
            } else {
                displayList.clear();
                for (int i = 0; i < 20; i++) {
                    displayList.add(threadList.get(i));
                }
                adapter.setItems(displayList);
                moreText.setText(getString(R.string.most));
            }
        }
        // The adapter is attached only on the first load; later calls just notify it of new
        // contents.
        if (listView.getRefreshableView().getAdapter() == null) {
            listView.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The last position is the footer view.
        if (i != displayList.size()) {
            Analytics.onEvent("BbsRecentReadList");
            // The record is touched before the detail screen opens, using the same position as the
            // adapter item.
            ThreadReadRecords.markRead(displayList.get(i));
            ForumThreadEntity thread = (ForumThreadEntity) adapterView.getItemAtPosition(i);
            Intent intent = new Intent();
            intent.setClass(this, ForumThreadDetailActivity.class);
            intent.putExtra("thread", thread);
            intent.putExtra("src", true);
            startActivity(intent);
        }
    }
}
