/*
 * Screen listing the picture sets collected by the user named in the user_id extra, with
 * PicSetCollectAdapter rows. onCreate reads the id, sets the head bar title and adds dividers.
 * loadData requests each page from getOtherCollectedPicSet and unwraps it with API.executeData,
 * which can throw IplayException.
 */
package com.netease.cain.author.collect;

import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.picset.PicSetCollectAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class OtherCollectPicActivity extends BaseRecyclerViewActivity<FavImgSetEntity> {
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there is no user_id extra, the id stays 0 and that value goes into every page
        // request.
        userId = getIntent().getIntExtra("user_id", 0);
        mHeadBar.setTitle(getString(R.string.allCollectedPics));
        mCompositeReyclerView.addItemDecoration(new LineDividerDecoration(this));
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        // The adapter's item type must match the FavImgSetEntity list that loadData returns.
        return new PicSetCollectAdapter(this);
    }

    @Override
    protected List<FavImgSetEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // pageIndex is shifted by one before the request, so pageIndex = 0 sends 1; loadedCount and fromCache are unused.
        return API.executeData(ServiceManager.getIplayService().getOtherCollectedPicSet( userId,pageIndex + 1, pageSize));
    }
}
