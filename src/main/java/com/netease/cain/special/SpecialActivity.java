/*
 * Shows one special-topic page: a list fetched by the special id, topped by a banner, a function
 * strip and a tag cloud, with a floating top bar. onCreate reads the id and the status bar height,
 * then initViews builds each header, attaches the adapter and calls refresh on the list. The
 * anonymous load listener fetches the SpecialEntity and keeps it in specialEntity and specialName.
 * It flattens the entity's topics into one list of title rows and news rows and records where each
 * title row sits. Its later callbacks pass those positions and a theme color to the adapter and,
 * on success, bind the banner, functions and tags from the stored entity. The share buttons, tag
 * clicks and analytics events all read the shared specialEntity and specialName fields.
 */
package com.netease.cain.special;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.special.adapter.SpecialNewsAdapter;
import com.netease.cain.special.entity.SpecialEntity;
import com.netease.cain.special.entity.TopicEntity;
import com.netease.cain.special.widget.SpecialFunctionView;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

/**
 * 专题页面
 */
public class SpecialActivity extends BaseActivity {

    private static final String TAG = SpecialActivity.class.getSimpleName();

    private TagCloudView tagCloudView;
    private View tagContainer;
    private View topBar;
    private View closeButton;
    private View shareButton;
    /**
     * Fallback two-stop gradients for the function strip and the tag container. Both stops come
     * from the same resource, so each default is a solid color. They are filled in onCreate after
     * initViews and read only by bindFunctions and bindNav.
     */
    private int[] functionColors;
    private int[] tagColors;
    private String specialName;
    /**
     * Last entity returned by loadData; it stays null until a load yields one.
     */
    private SpecialEntity specialEntity;
    private String specialId;
    /**
     * Declared height of the banner, used with statusBarHeight as the scroll distance over which
     * the cover view fades in.
     */
    private int bannerHeight;

    private CompositeRecyclerView recyclerView;
    /**
     * A divider decoration despite the field name; onLoadFinished sets its start position to
     * moduleCount.
     */
    private LineDividerDecoration headerAdapter;
    private SpecialNewsAdapter newsAdapter;
    /**
     * Number of header modules with content in the latest successful load, from zero to three.
     */
    private int moduleCount;
    private int statusBarHeight;

    private View loadingBackView;
    private View coverStatusView;

    private View bannerView;
    private ImageView bannerImage;
    private BaseTextView titleView;
    private BaseTextView descriptionView;
    private View closeBannerView;
    private View shareBannerView;

    private SpecialFunctionView functionView;

    /**
     * Opens the page for one special; the id goes under the specialId extra that onCreate reads
     * back.
     */
    public static void start(Context context, String sidString) {
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra("specialId", sidString);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        specialId = getIntent().getStringExtra("specialId");
        // Read before initViews because the init methods add this height to the loading bar, the
        // cover view, the top bar and the banner buttons.
        statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        if(Build.VERSION.SDK_INT < 19){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        initViews();
        functionColors = new int[]{getResources().getColor(R.color.tagclodview_bg_function), getResources().getColor(R.color.tagclodview_bg_function)};
        tagColors = new int[]{getResources().getColor(R.color.tagclodview_bg_tag),getResources().getColor(R.color.tagclodview_bg_tag)};

    }

    private void initViews() {
        setContentView(R.layout.layout_special);
        recyclerView = (CompositeRecyclerView) findViewById(R.id.crv_special);
        recyclerView.setCommonBackGroundColor(getResources().getColor(R.color.transparent));
        recyclerView.setNeedCache(true);
        initLoadingBackView();
        initTagView();
        initFunctionView();
        initBanner();
        initTopBar();
        initCoverStatusView();
        // Registered before refresh is called at the end of this method.
        recyclerView.setLoadListener(loadListener);
        headerAdapter = new LineDividerDecoration(this);
        recyclerView.addItemDecoration(headerAdapter);
        recyclerView.setMultiple(1.0f);
        recyclerView.setScrollLoadEnable(false);
        // The cover view's alpha is only driven on KitKat and above; below that it keeps the alpha
        // it starts with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fades the cover over the status bar while the first item is visible and the
                    // scroll offset is below bannerHeight minus statusBarHeight; past that point
                    // the cover is fully opaque.
                    if ((recyclerView.computeVerticalScrollOffset() <bannerHeight -statusBarHeight) && ((LinearLayoutManager)SpecialActivity.this.recyclerView.getmLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        // Linear ramp. With bannerHeight 600 and statusBarHeight 60, an offset of
                        // 270 gives 270/540 = 0.5 alpha, and an offset of 0 gives a transparent
                        // cover.
                        float opcity = 1.0f/(bannerHeight -statusBarHeight) * recyclerView.computeVerticalScrollOffset();
                        coverStatusView.setAlpha(opcity);
                    } else {
                        coverStatusView.setAlpha(1.0f);
                    }
                }
            });
        }
        newsAdapter = new SpecialNewsAdapter(this);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                // Logs the tap with the special name and the item title, then opens the item at
                // the tapped position.
                Map<String, String> param = new HashMap<>();
                param.put("SpecialName", specialName);
                param.put("NewsTitle", newsAdapter.getItem(position).getTitle());
                MobclickAgent.onEvent(SpecialActivity.this, "SpecialList", param);
                NewsItemEntity newsItemEntity = newsAdapter.getItem(position);
                NewsNavigator.openNewsItemWithoutSource(SpecialActivity.this, position, newsItemEntity, false, true);
            }
        });
        recyclerView.refresh();
    }

    // 初始化导航栏显示区域
    private void initLoadingBackView() {
        // Grows both the height and the top padding by the status bar height, so the back button
        // sits below the status bar while the background runs under it.
        loadingBackView = findViewById(R.id.view_loading_back);
        ViewGroup.LayoutParams layoutParams = loadingBackView.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        loadingBackView.setLayoutParams(layoutParams);
        loadingBackView.setPadding(loadingBackView.getPaddingLeft(), loadingBackView.getPaddingTop()+statusBarHeight, loadingBackView.getPaddingRight(), loadingBackView.getPaddingBottom());
        loadingBackView.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initCoverStatusView() {
        // Only the height is extended here; the alpha is set by the scroll listener in initViews.
        coverStatusView = findViewById(R.id.view_cover_status);
        ViewGroup.LayoutParams layoutParams = coverStatusView.getLayoutParams();
        layoutParams.height = layoutParams.height+statusBarHeight;
        coverStatusView.setLayoutParams(layoutParams);
    }


    private void initBanner() {
        bannerView = findViewById(R.id.header_special_banner);
        // Taken from layout params rather than measured, so it is the height the layout declares
        // for the banner.
        bannerHeight  = bannerView.getLayoutParams().height;
        bannerImage = (ImageView) bannerView.findViewById(R.id.iv_banner_img);
        titleView = (BaseTextView) bannerView.findViewById(R.id.tv_title);
        descriptionView = (BaseTextView) bannerView.findViewById(R.id.tv_description);
        closeBannerView = bannerView.findViewById(R.id.iv_close);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeBannerView.getLayoutParams();
        // Pushes the banner's close and share icons down by the status bar height so they clear
        // the status bar.
        layoutParams.topMargin = layoutParams.topMargin + statusBarHeight;
        closeBannerView.setLayoutParams(layoutParams);
        closeBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareBannerView = bannerView.findViewById(R.id.iv_share);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) shareBannerView.getLayoutParams();
        layoutParams1.topMargin = layoutParams1.topMargin + statusBarHeight;
        shareBannerView.setLayoutParams(layoutParams1);
        shareBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share paths do nothing until a load has stored specialEntity.
                if (specialEntity != null) {
                    ShareDialog.shareSpecial(SpecialActivity.this, specialEntity);
                    Map<String, String> param = new HashMap<>();
                    param.put("SpecialName", specialName);
                    MobclickAgent.onEvent(SpecialActivity.this, "SpecialShare", param);
                }
            }
        });
        recyclerView.setHeaderView(bannerView, false);
    }

    /**
     * Runs on every successful load whether or not the banner url is empty; an empty banner
     * affects only moduleCount.
     */
    private void bindBanner(String bannerUrl, String title, String description) {
        ImageLoader.getInstance().display(bannerUrl, bannerImage, false, false);
        titleView.setText(title);
        descriptionView.setText(description);
    }

    private void initFunctionView() {
        functionView = new SpecialFunctionView(this);
        recyclerView.setHeaderView(functionView, true);
    }

    /**
     * Hides the function strip when there are no functions. Otherwise it picks the gradient from
     * the server colors: two or more use the first two, one is repeated for a solid fill, and none
     * falls back to functionColors.
     */
    private void bindFunctions(List<NewsItemEntity> functions, List<String> colors) {
        if (functions == null || functions.isEmpty()) {
            functionView.setVisibility(View.GONE);
            return;
        }
        functionView.setVisibility(View.VISIBLE);
        functionView.setSpecialName(specialName);
        if (colors == null || colors.isEmpty()) {
            setGradientBackground(functionView, functionColors);
        } else if(colors.size() >= 2){
            setGradientBackground(functionView, colors);
        } else {
            setGradientBackground(functionView, Collections.nCopies(2, colors.get(0)));
        }
        functionView.bindNewsItems(functions);
    }

    private void initTagView() {
        // Inflated with no parent, so the root has no layout params from the inflater.
        tagContainer = LayoutInflater.from(this).inflate(R.layout.layout_special_tag, null);
        tagCloudView = (TagCloudView) tagContainer.findViewById(R.id.tcv_tag);
        recyclerView.setHeaderView(tagContainer, true);
    }

    /**
     * shownav 1 shows the tag cloud, 0 hides it, and any other value leaves its visibility
     * unchanged. Colors follow the same rules as in bindFunctions.
     */
    private void bindNav(int shownav, final List<String> shortNames, List<String> colors) {
        if (shownav == 1) {
            // With no names, the cloud is hidden and no click listener is set.
            if (shortNames == null || shortNames.isEmpty()) {
                tagCloudView.setVisibility(View.GONE);
                return;
            }
            if (colors == null || colors.isEmpty()) {
                setGradientBackground(tagContainer, tagColors);
            } else if(colors.size() >= 2){
                setGradientBackground(tagContainer, colors);
            } else {
                setGradientBackground(tagContainer, Collections.nCopies(2, colors.get(0)));
            }
            // Up to eight names are shown in full. With more, only the first seven become tags and
            // a more view is appended; tapping it clears the cloud and sets the full list. With
            // ten names, tags 0 to 6 show plus more, and after the tap all ten show.
            if (shortNames.size() <= 8) {
                tagCloudView.setTags(shortNames);
            } else {
                tagCloudView.setTags(shortNames.subList(0, 7));
                BaseTextView more = (BaseTextView) LayoutInflater.from(this).inflate(R.layout.item_special_tag, null);
                more.setText(getResources().getString(R.string.more));
                more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagCloudView.removeAllViews();
                        tagCloudView.setTags(shortNames);
                    }
                });
                tagCloudView.addView(more);
            }
            // The tapped position indexes both shortNames and the adapter's navigation positions,
            // which onBeforeUpdate filled from headerPositions.
            tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    Map<String, String> param = new HashMap<>();
                    param.put("SpecialName", specialName);
                    param.put("NavName", shortNames.get(position));
                    MobclickAgent.onEvent(SpecialActivity.this, "SpecialNav", param);
                    // Adds 3, the number of views passed to setHeaderView in initViews, to the
                    // title row index. For the second topic at list index 3, this scrolls to
                    // position 6, with statusBarHeight passed as the second argument.
                    recyclerView.scrollToPosition(newsAdapter.getNavigationPosition(position) + 3, statusBarHeight);
                }
            });
        } else if (shownav == 0) {
            tagCloudView.setVisibility(View.GONE);
        }
    }

    private void initTopBar() {
        // Inflated against recyclerView without attaching, so the root gets layout params that can
        // be resized below.
        topBar = LayoutInflater.from(this).inflate(R.layout.layout_top_close_share, recyclerView, false);
        ViewGroup.LayoutParams layoutParams1 = topBar.getLayoutParams();
        layoutParams1.height = layoutParams1.height + statusBarHeight;
        topBar.setLayoutParams(layoutParams1);
        topBar.setPadding(topBar.getPaddingLeft(), topBar.getPaddingTop()+statusBarHeight, topBar.getPaddingRight(),topBar.getPaddingBottom());
        topBar.setBackgroundColor(getResources().getColor(R.color.main_color_black));
        closeButton = topBar.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareButton = topBar.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (specialEntity != null) {
                    ShareDialog.shareSpecial(SpecialActivity.this, specialEntity);
                    Map<String, String> param = new HashMap<>();
                    param.put("SpecialName", specialName);
                    MobclickAgent.onEvent(SpecialActivity.this, "SpecialShare", param);
                }
            }
        });
        recyclerView.setFloatLayout(topBar);
    }

    // 设置渐变色背景
    private void setGradientBackground(View view, List<String> colors) {
        int[] gradientColors = new int[2];
        gradientColors[0] = Color.parseColor(colors.get(0));
        gradientColors[1] = Color.parseColor(colors.get(1));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            view.setBackground(gradientDrawable);
        }
    }

    // 设置渐变色背景
    private void setGradientBackground(View view, int[] colors) {
        // Leaves the background untouched when fewer than two colors are given; otherwise only the
        // first two are used.
        if (colors == null || colors.length < 2) {
            return;
        }
        int[] gradientColors = new int[2];
        gradientColors[0] = colors[0];
        gradientColors[1] = colors[1];
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            view.setBackground(gradientDrawable);
        }
    }

    private CompositeRecyclerView.LoadListener<NewsItemEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NewsItemEntity>() {
        // Index of each topic title row in the flattened list; created on the first add and
        // cleared at the start of each load that returns an entity.
        private List<Integer> headerPositions;
        private List<String> functionColorList;
        private List<String> navColorList;
        // First entry of the entity's title colors; kept from an earlier load when a later entity
        // has none.
        private String titleColor;

        @Override
        public List<NewsItemEntity> loadData(int pageIndex, int size, int loadedCount, boolean fromCache) throws IplayException {
            // fromCache is passed through to API.executeData. If the result is null, an empty list
            // is returned and no fields change.
            SpecialEntity specialEntity = API.executeData(ServiceManager.getIplayService().getSpecialDetailInfo(specialId), fromCache);
            List<NewsItemEntity> newsItemEntities = new ArrayList<>();
            if (specialEntity != null) {
                SpecialActivity.this.specialEntity = specialEntity;
                specialName = specialEntity.getSname();
                applyEntity(specialEntity);
                // Cleared so that repeated refreshes do not append to positions from an earlier
                // load.
                if (headerPositions != null && !headerPositions.isEmpty()) {
                    headerPositions.clear();
                }
                // Each topic becomes a title-only row followed by its news. Topic A with two items
                // and topic B with one give [A, a1, a2, B, b1] and headerPositions [0, 3].
                for (TopicEntity topicEntity:SpecialActivity.this.specialEntity.getTopics())  {
                    NewsItemEntity newsItemEntity = new NewsItemEntity();
                    newsItemEntity.setTitle(topicEntity.getTname());
                    newsItemEntities.add(newsItemEntity);
                    addHeaderPosition(newsItemEntities.size() - 1);
                    newsItemEntities.addAll(topicEntity.getNewsList());
                }
            }
            return newsItemEntities;
        }

        // The function and nav color lists are replaced on every call, even with null, while
        // titleColor only changes when a non-empty title list is present.
        private void applyEntity(SpecialEntity specialEntity) {
            functionColorList = specialEntity.getColorFunction();
            navColorList = specialEntity.getColorNav();
            if(specialEntity.getColorTitle() != null && specialEntity.getColorTitle().size() > 0){
                titleColor = specialEntity.getColorTitle().get(0);
            }
        }

        @Override
        public void onBeforeUpdate() {
            super.onBeforeUpdate();
            // Hands the title row indices to the adapter used by tag navigation, and falls back to
            // a fixed default theme color when titleColor is empty.
            newsAdapter.setNavigationPositions(headerPositions);
            if (!TextUtils.isEmpty(titleColor)) {
                newsAdapter.setThemeColor(titleColor);
            }else{
                // 如果服务器没有配置，设置专题页的默认头标题颜色
                newsAdapter.setThemeColor("#EEF4FE");
            }
        }

        @Override
        public void onLoadFinished(boolean success) {
            // Only a successful load hides the loading bar and binds the headers; a failed load
            // leaves the loading bar and its back button visible.
            if (success) {
                loadingBackView.setVisibility(View.GONE);
                // Reset and recounted on each load: a non-empty banner, non-empty functions, and a
                // shown nav with names each add one. A banner and functions with shownav 0 give 2.
                moduleCount = 0;
                String banner = specialEntity.getBanner();
                List<NewsItemEntity> functions = specialEntity.getFunctions();
                List<String> shortNames = specialEntity.getShortNames();
                int shownav = specialEntity.getShownav();
                if (!TextUtils.isEmpty(banner)) {
                    moduleCount ++;
                }
                if (functions != null && !functions.isEmpty()) {
                    moduleCount++;
                }
                if (shownav == 1 && shortNames != null && !shortNames.isEmpty()) {
                    moduleCount++;
                }
                headerAdapter.setStartPosition(moduleCount);
                bindBanner(banner, specialEntity.getSname(), specialEntity.getDigest());
                bindFunctions(functions, functionColorList);
                bindNav(shownav, shortNames, navColorList);
            }
        }

        private void addHeaderPosition(int position) {
            // Created lazily on the first title row.
            if (headerPositions == null) {
                headerPositions = new ArrayList<>();
            }
            headerPositions.add(position);
        }
    };
}
