/*
 * Lists the replies a given user has posted, loading pages of BBS data through
 * CommunityDataParser.parseReplyList and showing them with OtherCommunityCommentAdapter. The user
 * id is read from the launching intent in onCreate and used by every loadData call.
 */
package com.netease.cain.author.community;

import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.ReplyThreadsEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class OtherCommunityCommentActivity extends BaseRecyclerViewActivity<ReplyThreadsEntity> {

    private  int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "uid" extra leaves userId at 0, and that 0 is sent to the service unchanged.
        userId = getIntent().getIntExtra("uid",0);
        mCompositeReyclerView.addItemDecoration(LineDividerDecoration.createBlockDivider(this));
        mHeadBar.setTitle(R.string.allCommunityReply);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new OtherCommunityCommentAdapter(this);
    }

    @Override
    protected List<ReplyThreadsEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // The service call takes pageIndex + 1, so pageIndex 0 requests 1. A null result comes back when the
        // response has no thread list or no reply posts.
        return CommunityDataParser.parseReplyList(API.executeBbs(ServiceManager.getBbsService().getOtherCommentThread(userId, pageIndex + 1)));
    }
}
