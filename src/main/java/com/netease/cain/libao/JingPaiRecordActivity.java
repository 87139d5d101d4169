/*
 * Shows a paged list of auction participants for one term, taking the term id and status from the
 * launch intent. A CompositeRecyclerView drives loading through an anonymous load listener, which
 * fetches each page from the service, prefixes the first page with null header rows and the first
 * winner when allowed, and tracks page numbers for hasMoreData. After each load the listener tells
 * the adapter whether a winner header exists.
 */
package com.netease.cain.libao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.exception.IplayException;
import com.netease.cain.libao.adapter.AuctionRecordAdapter;
import com.netease.cain.libao.bean.JingPaiRecordEntity;
import com.netease.cain.libao.bean.JingPaiRecordItem;
import com.netease.cain.libao.bean.JingPaiRecordParticipantsEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class JingPaiRecordActivity extends BaseActivity {
    String termId;
    int status;
    private AuctionRecordAdapter adapter;

    /**
     * Holds paging state between calls: loadData stores the server's current and total page
     * numbers, and hasMoreData reads them.
     */
    private CompositeRecyclerView.LoadListener<JingPaiRecordItem> loadListener = new CompositeRecyclerView.SimpleLoadListener<JingPaiRecordItem>() {

        private int curPageNo;
        private int totalPageNum;

        private boolean hasWinner = false;

        @Override
        public List<JingPaiRecordItem> loadData(int pageIndex, int currentLimit, int loadedCount, boolean fromCache) throws IplayException {
            // The server page number is pageIndex + 1, so pageIndex 0 requests page 1.
            JingPaiRecordEntity recordEntity = API.executeData(ServiceManager.getKaService().getJingPaiRecord(termId,pageIndex+1));
            JingPaiRecordParticipantsEntity participants = recordEntity.getParticipants();
            curPageNo = participants.getCur_page_no();
            totalPageNum = participants.getTotal_page_num();

            List<JingPaiRecordItem> items = participants.getItems();

            // 第一页前插入表头, 有获胜者时再插入获胜者及其表头
            if(pageIndex == 0 && items.size() != 0){
                List<JingPaiRecordItem> winner = recordEntity.getWinners();
                // A status of 901 suppresses the winner rows even when winners are returned. The
                // first page then reads null, winner, null, participants; otherwise it reads null,
                // participants. The inserts need getItems to return a list that accepts additions.
                if(winner.size()!=0 && status!=901){
                    hasWinner = true;
                    items.add(0,null);
                    items.add(1,winner.get(0));
                    items.add(2,null);
                }else {
                    items.add(0,null);
                }
            }
            return items;
        }

        @Override
        public Boolean hasMoreData(int pageSize, List<JingPaiRecordItem> items) {
            // Ignores pageSize and items: with page 2 of 3 just loaded, 3 <= 3 allows another
            // load; with page 3 of 3, 4 <= 3 stops.
            return (curPageNo+1 <= totalPageNum);
        }

        @Override
        public void onLoadFinished(boolean success) {
            super.onLoadFinished(success);
            // Runs after each load, so the header flag is set once the first page has been
            // processed.
            adapter.setHasHeader(hasWinner);
        }
    };

    @BindView(R.id.crv_record)CompositeRecyclerView compositeRecyclerView;

    @BindView(R.id.tv_name) BaseTextView tvTitle;
    @BindView(R.id.iv_close) ImageView ivClose;

    /**
     * The keys term_id and status must match those read in onCreate.
     */
    public static void start(Context context, String termId,int status) {
        Intent intent = new Intent(context,JingPaiRecordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("term_id",termId);
        bundle.putInt("status",status);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        termId = bundle.getString("term_id");
        status = bundle.getInt("status");
        tvTitle.setText(getString(R.string.participate_record));

        // Pull-to-refresh and caching are off, so data comes only from the refresh() call below
        // and from later page loads of 50.
        compositeRecyclerView.setPullToRefreshEnable(false);
        compositeRecyclerView.setNeedCache(false);
        compositeRecyclerView.addItemDecoration(new LineDividerDecoration(this));
        adapter = new AuctionRecordAdapter(this);
        compositeRecyclerView.setAdapter(adapter);
        compositeRecyclerView.setLoadListener(loadListener);
        compositeRecyclerView.setPageSize(50);
        compositeRecyclerView.refresh();
    }

    @OnClick(R.id.iv_close)
    void clickClose(){
        onBackPressed();
    }


}
