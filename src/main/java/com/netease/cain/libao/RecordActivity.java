/*
 * Lists gift records for one term in a CompositeRecyclerView. The record type from the intent
 * picks the title and, for type 2, a winner section ahead of the normal records. The list pages
 * through loadListener, which fetches each page synchronously via API.executeData and reports
 * whether more pages remain; onLoadFinished then hands the type and winner count to RecordAdapter.
 */
package com.netease.cain.libao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.exception.IplayException;
import com.netease.cain.libao.adapter.RecordAdapter;
import com.netease.cain.libao.bean.RecordEntity;
import com.netease.cain.libao.bean.RecordItem;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class RecordActivity extends BaseActivity {

    private static final String TAG = RecordActivity.class.getSimpleName();
    private int recordType;
    private String termId;
    private View closeView;
    private BaseTextView nameView;
    private CompositeRecyclerView recordList;
    private RecordAdapter adapter;

    /**
     * The detail page sends type 0, 1 or 2; any other value leaves the title unset.
     */
    public static void start(Context context, int type, String termId) {
        Intent intent = new Intent(context, RecordActivity.class);
        intent.putExtra("termId", termId);
        intent.putExtra("recordType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to type 0.
        recordType = getIntent().getIntExtra("recordType", 0);
        termId = getIntent().getStringExtra("termId");
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_record);
        closeView = findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nameView = (BaseTextView) findViewById(R.id.tv_name);
        setTitleText();

        recordList = (CompositeRecyclerView) findViewById(R.id.crv_record);
        recordList.setPullToRefreshEnable(false);
        recordList.addItemDecoration(new LineDividerDecoration(this));
        recordList.setNeedCache(false);
        adapter = new RecordAdapter(this);
        recordList.setAdapter(adapter);
        recordList.setLoadListener(loadListener);

        recordList.refresh();

    }

    private void setTitleText() {
        switch (recordType) {
            case 0:
                nameView.setText(getString(R.string.linghao_record));
                break;
            case 1:
                nameView.setText(getString(R.string.participate_record));
                break;
            case 2:
                nameView.setText(getString(R.string.reward_record));
                break;
        }
    }

    private CompositeRecyclerView.LoadListener<RecordItem> loadListener = new CompositeRecyclerView.SimpleLoadListener<RecordItem>() {

        private int pageInfo;
        private int totalPageNum;
        private int rewardCount;

        @Override
        public List<RecordItem> loadData(final int start, final int count, final int extra, boolean isRefresh) throws IplayException {
            // The page requested is start + 1, so start 0 asks for page 1; the current page and
            // total page count are kept for hasMoreData.
            RecordEntity data = API.executeData(ServiceManager.getKaService().getBoonRecordList(termId, start + 1));
            pageInfo = data.getPageInfo();
            totalPageNum = data.getTotal_page_num();
            List<RecordItem> recordList = data.getItems();
            // For the first page of type 2 with term type 1, the first reward page is prepended
            // with null entries marking the header and the separator: 3 winners give [null, w1,
            // w2, w3, null] ahead of the records and set rewardCount to 3.
            if (start == 0 && recordType == 2 && data.getTermType() == 1) { // 公布中奖的场景，添加开奖信息
                data = API.executeData(ServiceManager.getKaService().getRewardList(termId, 1));
                List<RecordItem> winnerList = data.getItems();
                if (winnerList != null && !winnerList.isEmpty()) {
                    rewardCount = winnerList.size();
                    winnerList.add(0, null); //winner header
                    winnerList.add(null); //winner_title, title between winner list and list of non-win
                    recordList.addAll(0, winnerList);
                }
            }
            return recordList;
        }

        @Override
        public void onLoadFinished(boolean success) {
            super.onLoadFinished(success);
            adapter.setRecordType(recordType);
            // rewardCount persists across loads, and the adapter receives it only for type 2 with
            // at least one winner.
            if (recordType == 2 && rewardCount > 0) {
                adapter.setWinnerCount(rewardCount);
            }
        }

        @Override
        public Boolean hasMoreData(int nextPage, List<RecordItem> items) {
            // More pages exist while the current page is below the total: page 2 of 3 continues,
            // page 3 of 3 stops.
            return pageInfo + 1 <= totalPageNum;
        }
    };

}
