/*
 * Lists the forum threads the user replied to, paged by the server. loadData fetches one page and
 * learns the server's page size from the first response that has variables, then passes it to the
 * list. It builds the entries from the reply posts and fills each one's subject by thread id from
 * the thread list in the same response.
 */
package com.netease.cain.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我回复的
 */
public class MyReplyThreadsActivity extends BaseRecyclerViewActivity<ReplyThreadsEntity> {

    public static void start(Context context) {
        if (LoginHelper.checkLogin(context) == false)
            return;
        Intent intent = new Intent(context, MyReplyThreadsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Integer.MIN_VALUE means the page size is not known yet. loadData's parameter has the same
     * name, which is why it uses this.pageSize.
     */
    private int pageSize = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(R.string.my_reply_threads);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new ReplyThreadsAdapter(this);
    }


    @Override
    protected List<ReplyThreadsEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        VariablesEntity entity = API.executeBbs(ServiceManager.getBbsService().getMyReplyThreads(page), fromCache).getVariables();
        String perPageCount = entity != null ? entity.getPerpage() : null;
        // Only the first response with variables sets the size; perpage values in later responses
        // are ignored.
        if (entity != null && this.pageSize == Integer.MIN_VALUE) {
            try {
                this.pageSize = Integer.valueOf(perPageCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // An unparsable perpage, including null, falls back to 50, because Integer.valueOf
                // throws NumberFormatException for both.
                this.pageSize = 50;
            }
            // Passes the server's size to the list, so its paging matches what the server returns
            // per page.
            mCompositeReyclerView.setPageSize(this.pageSize);
        }
        List<ReplyThreadsEntity> replyPosts = null;
        if (entity != null) {
            List<ForumThreadEntity> forums = entity.getData();
            // Maps thread id to subject, built from the threads in this response only.
            Map<String, String> tidSubjectMap = new HashMap<String, String>();
            if (forums != null && !forums.isEmpty()) {
                for (ForumThreadEntity e : forums) {
                    tidSubjectMap.put(e.getTid(), e.getSubject());
                }
            }
            replyPosts = new ArrayList<ReplyThreadsEntity>();
            // A LinkedHashMap, so entries keep the order the server sent them in.
            LinkedHashMap<String, ReplyThreadsEntity> replyThreadLinkedHashMaps = entity.getReplyPosts();
            if (replyThreadLinkedHashMaps != null) {
                for (Map.Entry<String, ReplyThreadsEntity> t : replyThreadLinkedHashMaps.entrySet()) {
                    ReplyThreadsEntity replyThreadsEntity = t.getValue();
                    // A reply whose tid has no thread in this response gets a null subject.
                    replyThreadsEntity.subject = tidSubjectMap.get(replyThreadsEntity.tid);
                    replyPosts.add(replyThreadsEntity);
                }

            }
        }
        // Null when the response has no variables; an empty list when it has no reply posts.
        return replyPosts;
    }
}
