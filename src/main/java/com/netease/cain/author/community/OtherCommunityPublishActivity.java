/*
 * Lists the threads a given user has published, loading pages through
 * CommunityDataParser.parseThreadList and showing them with OtherCommunityPublishAdapter. The user
 * id is read from the launching intent in onCreate and used for every page request made by
 * loadData.
 */
package com.netease.cain.author.community;

import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class OtherCommunityPublishActivity extends BaseRecyclerViewActivity<ForumThreadEntity> {
    private int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "uid" extra gives 0, which loadData sends to the service unchanged.
        userId = getIntent().getIntExtra("uid",0);
        mHeadBar.setTitle(R.string.allCommunityPublish);
        mCompositeReyclerView.addItemDecoration(LineDividerDecoration.createBlockDivider(this));
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        // This adapter's addItems and setItems also fill its inner ThreadAdapter, which draws the
        // rows.
        return new OtherCommunityPublishAdapter(this);
    }

    @Override
    protected List<ForumThreadEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // The service call takes pageIndex + 1, so pageIndex 0 requests 1. parseThreadList returns null when
        // the response or its list is absent.
        return CommunityDataParser.parseThreadList((API.executeBbs(ServiceManager.getBbsService().getOtherPublishThread(userId,pageIndex + 1))));
    }
}
