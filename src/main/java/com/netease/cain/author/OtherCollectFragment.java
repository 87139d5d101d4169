/*
 * A lazily loading fragment that summarises what another user has collected: news, picture sets
 * and forum threads. For each kind, loadData requests one entry. When that kind's list is
 * non-empty, it adds the first item and then a jump entry that opens the full list activity for
 * that kind, with an analytics label. The same collectSets list is cleared and refilled on each
 * load and returned to the base class, and an empty result shows the collectIsNull message.
 */
package com.netease.cain.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.author.base.OtherBaseLazyFragment;
import com.netease.cain.author.base.OtherJumpEntity;
import com.netease.cain.author.collect.CollectAdapter;
import com.netease.cain.author.collect.CollectSetEntity;
import com.netease.cain.author.collect.OtherCollectNewActivity;
import com.netease.cain.author.collect.OtherCollectPicActivity;
import com.netease.cain.author.collect.OtherCollectThreadActivity;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherCollectFragment extends OtherBaseLazyFragment<CollectSetEntity> {

    private final int collectType = 1;
    /**
     * Parsed from the "user_id" string argument; a missing value gives 0, and a non-numeric one
     * makes Integer.parseInt throw NumberFormatException.
     */
    private int userId;

    public static OtherCollectFragment newInstance(String userId) {

        Bundle args = new Bundle();
        args.putString("user_id", userId);
        OtherCollectFragment fragment = new OtherCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private List<CollectSetEntity> collectSets;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // userId is read before super.onInitView is called, so it is already set if the base class
        // creates the adapter there.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String id = arguments.getString("user_id");
            userId = id == null ? 0 : Integer.parseInt(id);
        }
        // Created in onInitView, so loadData depends on onInitView having run first.
        collectSets = new ArrayList<>();

        View view = super.onInitView(inflater, container, savedInstanceState);
        mCompositeView.setEmptyContent(-1, R.string.collectIsNull);

        return view;
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new CollectAdapter(getContext(), userId);
    }


    @Override
    protected List<CollectSetEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // Cleared on every call, so each load rebuilds the whole summary instead of appending to
        // it; the returned list is this same field.
        collectSets.clear();

        // News is requested at offset 0 with size 1, while pictures and threads pass pageIndex + 1
        // and 1, so the first page asks for page 1 of each.
        List<NewsItemEntity> newsEntities = API.executeData(ServiceManager.getIplayService().getUserCollectedNews(userId + "", 0, 1));
        List<FavImgSetEntity> picEntities = API.executeData(ServiceManager.getIplayService().getOtherCollectedPicSet(userId, pageIndex + 1, 1));
        List<ForumThreadEntity> threadEntities = API.executeData(ServiceManager.getIplayService().getOtherCollectedThread(userId, pageIndex + 1, 1));

        // Each non-empty kind adds two rows, so news alone gives two entries and all three kinds
        // give six.
        if (hasItems(newsEntities)) {
            collectSets.add(new CollectSetEntity(newsEntities.get(0)));
            collectSets.add(new CollectSetEntity(new OtherJumpEntity(getString(R.string.viewAllCollectedNews), OtherCollectNewActivity.class, "OthersCollectArtical")));
        }
        if (hasItems(picEntities)) {
            collectSets.add(new CollectSetEntity(picEntities.get(0)));
            collectSets.add(new CollectSetEntity(new OtherJumpEntity(getString(R.string.viewAllCollectedPics), OtherCollectPicActivity.class, "OthersCollectPicture")));
        }
        if (hasItems(threadEntities)) {
            collectSets.add(new CollectSetEntity(threadEntities.get(0)));
            collectSets.add(new CollectSetEntity(new OtherJumpEntity(getString(R.string.viewAllCollectedThread), OtherCollectThreadActivity.class, "OthersCollectBbs")));
        }

        return collectSets;
    }

    /**
     * True for a non-null list with at least one element.
     */
    private boolean hasItems(List list) {
        return list != null && list.size() > 0;
    }

}
