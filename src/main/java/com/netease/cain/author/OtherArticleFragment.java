/*
 * A lazily loading fragment that lists a user's articles with post times, through the base class's
 * composite list view. newInstance stores the user id under "userId" in the arguments. onInitView
 * reads it back after building the base view, and loadData sends it with each page request. A
 * click logs an analytics event with the title and opens the article.
 */
package com.netease.cain.author;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.author.base.OtherBaseLazyFragment;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.NewsColumnAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherArticleFragment extends OtherBaseLazyFragment<NewsItemEntity> {


    /**
     * Null until onInitView reads the arguments; loadData makes no request while it is null or
     * "0".
     */
    private String userId;

    public static OtherArticleFragment newInstance(String userId) {

        Bundle args = new Bundle();
        args.putString("userId", userId);
        OtherArticleFragment fragment = new OtherArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mCompositeView is used only after super.onInitView has returned.
        View layout = super.onInitView(inflater, container, savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            userId = bundle.getString("userId");
        }
        mCompositeView.addItemDecoration(new LineDividerDecoration(getContext(), getResources().getDimensionPixelOffset(R.dimen.news_item_space)));
        return layout;
    }

    @Override
    protected BaseDragSortAdapter createAdapter() {
        final NewsColumnAdapter adapter = new NewsColumnAdapter(getContext());
        adapter.setShowPostTime(true);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                NewsItemEntity newsItemEntity = adapter.getItem(position);
                if (null != newsItemEntity) {
                    Map<String, String> params = new HashMap<>();
                    params.put("NewsTitle", newsItemEntity.getTitle());
                    MobclickAgent.onEvent(getActivity(), "OthersArticalList", params);

                    NewsNavigator.openNewsItemWithoutSource(getContext(), position, newsItemEntity, false, true);
                }
            }
        });
        return adapter;
    }

    @Override
    protected List<NewsItemEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {

        // For a null or "0" id this immutable empty list is returned and no request is made.
        List<NewsItemEntity> result = Collections.emptyList();
        if (userId != null && !"0".equals(userId)) {
            // The offset is pageIndex * pageSize, so page 3 with size 10 starts at item 30.
            AuthorPageEntity data = API.executeData(ServiceManager.getIplayService().getArticleListByAuthor(userId, pageIndex * pageSize, pageSize, true), fromCache);
            result = data.getPageList();
        }
        return result;
    }
}
