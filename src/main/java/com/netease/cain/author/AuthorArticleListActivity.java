/*
 * Shows an author's article list, chosen by the user_id int extra, with the author's avatar, pen
 * name and role in a header. Several views are stacked over a CompositeRecyclerView: a loading
 * back bar shown until the first successful load, a status bar cover whose alpha follows
 * scrolling, an author header, a list header with the article count, and a floating back bar.
 * Author details come from the first item of a loaded page and are bound in onLoadFinished
 * together with the total count. The status bar height is read once in onCreate and added to the
 * bars' heights and top paddings so they clear the status bar.
 */
package com.netease.cain.author;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.NewsColumnAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorArticleListActivity extends BaseActivity {
    private static final String TAG = AuthorArticleListActivity.class.getSimpleName();

    /**
     * Total article count reported by the last loaded page and shown in the list header.
     */
    private int totalCount;

    /**
     * Author details taken from the first item of the most recent non-empty page; they stay null
     * until then, and bindAuthorInfo skips empty values.
     */
    private String penName, role, avatarUrl;
    /**
     * 0 when the intent has no user_id extra; sent to the server as a string.
     */
    private int userId;
    private CompositeRecyclerView recyclerView;
    private NewsColumnAdapter adapter;
    private View headerView, authorHeadView;
    private View coverStatusView;
    private View floatBackView;
    private View backView;
    private View backButton, loadingBackView;
    private BaseTextView authorNameView;
    private BaseTextView roleView;
    private ImageView avatarView;
    private BaseTextView articleCountView;
    private int statusBarHeight;
    private int authorHeadHeight;
    private LineDividerDecoration layoutHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            userId = intent.getIntExtra("user_id", 0);
        }
        // Read before the init methods below, since they add it to view heights and paddings.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.layout_author_list);
        // recyclerView is looked up before initListHeader, initAuthorHead and initFloatBackBar,
        // because all three attach views to it.
        initLoadingBack();
        initStatusCover();
        recyclerView = (CompositeRecyclerView) this.findViewById(R.id.crv_author_list);
        initListHeader();
        initAuthorHead();
        initFloatBackBar();
        recyclerView.setCommonBackGroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setMultiple(1.0f);
        layoutHelper = new LineDividerDecoration(this);
        recyclerView.addItemDecoration(layoutHelper);
        adapter = new NewsColumnAdapter(this);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                NewsItemEntity newsItemEntity = adapter.getItem(position);
                if (null != newsItemEntity) {
                    Map<String, String> params = new HashMap<>();
                    params.put("NewsTitle", newsItemEntity.getTitle());
                    MobclickAgent.onEvent(AuthorArticleListActivity.this, "NewsListUserInfo ", params);

                    NewsNavigator.openNewsItemWithoutSource(AuthorArticleListActivity.this, position, newsItemEntity, false, true);
                }
            }
        });
        // The fade listener is added only on KitKat and later, so on older versions the cover
        // keeps the alpha it has from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    super.onScrolled(rv, dx, dy);
                    // Fade in the status bar cover while the author header scrolls away
                    if (rv.computeVerticalScrollOffset() < authorHeadHeight && ((LinearLayoutManager) recyclerView.getmLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        // With authorHeadHeight 300 and an offset of 150, alpha is 1/300*150 =
                        // 0.5; from an offset of 300 on, or once the first visible item is past
                        // position 0, the else branch pins it at 1.
                        float alpha = 1f / authorHeadHeight * rv.computeVerticalScrollOffset();
                        coverStatusView.setAlpha(alpha);
                    } else {
                        coverStatusView.setAlpha(1f);
                    }
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadListener(loadListener);
        recyclerView.refresh();
    }

    /**
     * Paints the cover black and grows its layout height by the status bar height; the scroll
     * listener sets its alpha later.
     */
    private void initStatusCover() {
        coverStatusView = findViewById(R.id.view_cover_status);
        coverStatusView.setBackgroundColor(getResources().getColor(R.color.main_color_black));
        ViewGroup.LayoutParams coverLayoutParams = coverStatusView.getLayoutParams();
        coverLayoutParams.height += statusBarHeight;
        coverStatusView.setLayoutParams(coverLayoutParams);
    }

    /**
     * The floating bar is inflated against recyclerView for its layout params but not attached.
     * Its height and top padding both grow by the status bar height, so the back icon sits below
     * the status bar and the content area keeps its size.
     */
    private void initFloatBackBar() {
        floatBackView = LayoutInflater.from(this).inflate(R.layout.float_layout_back, recyclerView, false);
        ViewGroup.LayoutParams layoutParams = floatBackView.getLayoutParams();
        layoutParams.height += statusBarHeight;
        floatBackView.setLayoutParams(layoutParams);
        floatBackView.setPadding(floatBackView.getPaddingLeft(), floatBackView.getPaddingTop() + statusBarHeight, floatBackView.getPaddingRight(), floatBackView.getPaddingBottom());
        backButton = floatBackView.findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorArticleListActivity.this.onBackPressed();
            }
        });


        recyclerView.setFloatLayout(floatBackView);
    }

    /**
     * Back bar shown while loading, so the screen can be left before data arrives; onLoadFinished
     * hides it after a successful load.
     */
    private void initLoadingBack() {
        loadingBackView = findViewById(R.id.view_loading_back);
        ViewGroup.LayoutParams layoutParams = loadingBackView.getLayoutParams();
        layoutParams.height += statusBarHeight;
        loadingBackView.setLayoutParams(layoutParams);
        loadingBackView.setPadding(loadingBackView.getPaddingLeft(), loadingBackView.getPaddingTop() + statusBarHeight, loadingBackView.getPaddingRight(), loadingBackView.getPaddingBottom());
        loadingBackView.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorArticleListActivity.this.onBackPressed();
            }
        });
    }

    /**
     * authorHeadHeight is read from layout params before any measure pass, so it is the height
     * given in the layout; the scroll fade uses it as its distance.
     */
    private void initAuthorHead() {
        authorHeadView = findViewById(R.id.layout_author_head);
        ViewGroup.LayoutParams headParams = authorHeadView.getLayoutParams();
        authorHeadHeight = headParams.height;
        backView = authorHeadView.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthorArticleListActivity.this.onBackPressed();
            }
        });
        avatarView = (ImageView) authorHeadView.findViewById(R.id.iv_icon);
        authorNameView = (BaseTextView) authorHeadView.findViewById(R.id.tv_author);
        roleView = (BaseTextView) authorHeadView.findViewById(R.id.tv_role);

        recyclerView.setHeaderView(authorHeadView, false);
    }

    /**
     * Inflated with no parent and registered with setHeaderView(..., true), whereas the author
     * head is registered with false.
     */
    private void initListHeader() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_author_post_header, null);
        articleCountView = (BaseTextView) headerView.findViewById(R.id.tv_article_num);

        recyclerView.setHeaderView(headerView, true);
    }

    private CompositeRecyclerView.LoadListener<NewsItemEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NewsItemEntity>() {

        @Override
        public List<NewsItemEntity> loadData(int pageIndex, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
            List<NewsItemEntity> result = null;
            // The offset is pageIndex * pageSize, so page 2 with size 20 starts at item 40;
            // fromCache is passed through to executeData.
            AuthorPageEntity data = API.executeData(ServiceManager.getIplayService().getArticleListByAuthor("" + userId, pageIndex * pageSize, pageSize, true), fromCache);
            if (data != null) {
                totalCount = data.getTotalCount();
                result = data.getPageList();
                if (result != null && !result.isEmpty()) {
                    NewsItemEntity firstEntity = result.get(0);
                    penName = firstEntity.getPenName();
                    role = firstEntity.getRole();
                    avatarUrl = firstEntity.getLargeLogoUrl();
                }
            }
            return result;
        }

        @Override
        public void onLoadFinished(boolean success) {
            super.onLoadFinished(success);
            if (success) {
                loadingBackView.setVisibility(View.GONE);
                // Shows totalCount from the latest page, then applies whatever author details that
                // page provided.
                articleCountView.setText(getResources().getString(R.string.article_num, totalCount));
                bindAuthorInfo();
            }
        }
    };

    /**
     * Only non-empty values are applied, so a page without author details keeps what is already on
     * screen.
     */
    private void bindAuthorInfo() {
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().display(avatarUrl, avatarView, R.drawable.ic_default_circle_conner);
        }
        if (!TextUtils.isEmpty(penName)) {
            authorNameView.setText(penName);
        }
        if (!TextUtils.isEmpty(role)) {
            roleView.setText(role);
        }
    }
}
