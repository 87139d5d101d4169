/*
 * Lists one user's forum replies page by page. The fragment keeps its urs argument, and each load
 * asks the user-posts endpoint for one page of that user's posts. When urs is missing, a load
 * returns an empty list without making a request.
 */
package com.netease.cain.author;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.author.base.OtherBaseLazyFragment;
import com.netease.cain.author.reply.OtherReplyAdapter;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.ReplyPostsEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.Collections;
import java.util.List;

public class OtherReplyFragment extends OtherBaseLazyFragment<ReplyPostsEntity> {

    private String urs;

    /**
     * The parameter is stored under the "urs" key, and OtherHomePageActivity passes the profile's
     * urs here.
     */
    public static OtherReplyFragment newInstance(String kaUid) {
        OtherReplyFragment pageFragment = new OtherReplyFragment();
        Bundle args = new Bundle();
        args.putString("urs", kaUid);
        pageFragment.setArguments(args);
        return pageFragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onInitView(inflater, container, savedInstanceState);
        // Unlike the community fragment, this one reads its arguments after super.onInitView, so
        // urs is still null during that call.
        Bundle data = getArguments();
        if (data != null) {
            urs = data.getString("urs");
        }
        mCompositeView.setEmptyContent(-1, R.string.replyIsNull);
        mCompositeView.addItemDecoration(new LineDividerDecoration(getContext()));
        return view;
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new OtherReplyAdapter(getContext());
    }

    @Override
    protected List<ReplyPostsEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // A null or empty urs gives an empty list and sends no request.
        if (TextUtils.isEmpty(urs)) {
            return Collections.emptyList();
        } else {
            // Sends pageIndex * pageSize and pageSize, and loadedCount is not used. For example,
            // pageIndex 2 and pageSize 3 send 6 and 3.
            return API.executeData(ServiceManager.getIplayService().getUserPosts(urs, pageIndex * pageSize, pageSize));
        }
    }
}
