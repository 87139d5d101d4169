/*
 * Builds a short community summary of one user's profile. The fragment turns its string uid
 * argument into an int. Each load fetches the first page of that user's published threads and of
 * their reply threads, and keeps only the newest of each. Each kept entry is followed by a jump
 * entry that opens the full list, so a load yields zero, two or four rows, publish rows first. A
 * uid of 0, whether the argument was absent or parsed as zero, returns an empty list without any
 * network call.
 */
package com.netease.cain.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.author.base.OtherBaseLazyFragment;
import com.netease.cain.author.base.OtherJumpEntity;
import com.netease.cain.author.community.CommnuitySetEntity;
import com.netease.cain.author.community.CommunityDataParser;
import com.netease.cain.author.community.CommunitySetAdapter;
import com.netease.cain.author.community.OtherCommunityCommentActivity;
import com.netease.cain.author.community.OtherCommunityPublishActivity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.ReplyThreadsEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OtherCommnuityFragment extends OtherBaseLazyFragment<CommnuitySetEntity> {

    /**
     * Stays 0 until onInitView parses the argument, so a load that runs before that returns empty
     * without touching items.
     */
    private int uid;
    private List<CommnuitySetEntity> items;

    public static OtherCommnuityFragment newInstance(String discuzUid) {
        OtherCommnuityFragment pageFragment = new OtherCommnuityFragment();
        Bundle args = new Bundle();
        args.putString("uid", discuzUid);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        items = new ArrayList<>();
        Bundle data = getArguments();
        if (data != null) {
            String strUid = data.getString("uid");
            // A null argument gives 0; a non-numeric string makes Integer.valueOf throw
            // NumberFormatException.
            uid = strUid == null ? 0 : Integer.valueOf(strUid);
        }
        // The uid is parsed before super.onInitView, so it is already set if the base class
        // creates the adapter during that call.
        View view = super.onInitView(inflater, container, savedInstanceState);
        mCompositeView.setEmptyContent(-1, R.string.commnuityIsNull);
        return view;
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new CommunitySetAdapter(this.getContext(), uid);
    }

    @Override
    protected List<CommnuitySetEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // pageIndex, pageSize, loadedCount and fromCache are not used; every call asks for page 1
        // of both lists.
        if (uid == 0) {
            return Collections.emptyList();
        }
        // The same list object is cleared, refilled and returned on every load instead of a new
        // one being built.
        items.clear();
        BbsResponseEntity publishRes = API.executeBbs(ServiceManager.getBbsService().getOtherPublishThread(uid, 1));
        BbsResponseEntity commentRes = API.executeBbs(ServiceManager.getBbsService().getOtherCommentThread(uid, 1));
        List<ForumThreadEntity> itemPublish = CommunityDataParser.parseThreadList(publishRes);
        List<ReplyThreadsEntity> itemComment = CommunityDataParser.parseReplyList(commentRes);
        // Publish rows always come before reply rows, and a jump row is added only when its list
        // has at least one entry.
        if (hasItems(itemPublish)) {
            items.add(new CommnuitySetEntity(itemPublish.get(0)));
            items.add(new CommnuitySetEntity(new OtherJumpEntity(getString(R.string.viewAllCommunityPublish),
                    OtherCommunityPublishActivity.class, "OthersBbsSubmit")));
        }
        if (hasItems(itemComment)) {
            items.add(new CommnuitySetEntity(itemComment.get(0)));
            items.add(new CommnuitySetEntity(new OtherJumpEntity(getString(R.string.viewAllCommunityReply),
                    OtherCommunityCommentActivity.class, "OthersBbsCommnt")));
        }
        return items;
    }

    /**
     * Takes a raw List so it accepts both the thread and the reply lists; null and empty both
     * count as having no items.
     */
    private boolean hasItems(List items) {
        return items != null && items.size() > 0;
    }
}
