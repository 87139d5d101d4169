/*
 * Screen listing the news collected by the user named in the user_id extra, with
 * NewsCollectAdapter for its rows. onCreate reads the id, titles the head bar and adds row
 * dividers. loadData fetches each requested page from getUserCollectedNews and unwraps it with
 * API.executeData, which can throw IplayException.
 */
package com.netease.cain.author.collect;

import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.news.NewsCollectAdapter;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class OtherCollectNewActivity extends BaseRecyclerViewActivity<NewsItemEntity> {
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, userId stays 0 and that 0 is sent in every request.
        userId = getIntent().getIntExtra("user_id", 0);
        mHeadBar.setTitle(getString(R.string.allCollectedNews));
        mCompositeReyclerView.addItemDecoration(new LineDividerDecoration(this));
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        // The adapter's item type must match the NewsItemEntity list that loadData returns.
        return new NewsCollectAdapter(this);
    }

    @Override
    protected List<NewsItemEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // userId goes out as a string, and pageIndex is passed unchanged, while the pic and thread screens
        // send pageIndex + 1; loadedCount and fromCache are unused.
        return API.executeData(ServiceManager.getIplayService().getUserCollectedNews(userId + "", pageIndex, pageSize));
    }
}
