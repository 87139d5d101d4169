/*
 * Lists the logged-in user's reply posts in a paged list. start returns early when the login check
 * fails. loadData fetches one page of the user's posts from the service, and ReplyPostsAdapter
 * renders each entry.
 */
package com.netease.cain.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseRecyclerViewActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

/**
 * 我跟帖的
 */
public class MyReplyPostsActivity extends BaseRecyclerViewActivity {

    public static void start(Context context) {
        if (LoginHelper.checkLogin(context) == false)
            return;
        Intent intent = new Intent(context, MyReplyPostsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected List loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        UserInfoEntity userInfoEntity = AppSettings.getUserInfo();
        if (userInfoEntity != null) {
            // Turns the page number into an item offset: page 2 with pageSize 20 requests 20 items
            // starting at 40.
            return API.executeData(ServiceManager.getIplayService().getUserPosts(userInfoEntity.getUsername(), page * pageSize, pageSize));
        }

        // Without a cached user, null is returned instead of a list.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(R.string.my_reply_posts);
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        return new ReplyPostsAdapter(this);
    }
}
