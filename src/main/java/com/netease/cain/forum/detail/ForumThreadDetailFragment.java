/*
 * Shows one forum thread in a WebView. Each page of posts is fetched, given each author's role and
 * medal info, and rendered through an HTML template. The result is either loaded as a new document
 * or handed to the page script to insert above or below what is already shown. refreshData, the
 * pull listeners and the EventBus handlers set mCurrentPage and then call loadData. loadData
 * shares the paging state (currentMinPage, currentMaxPage, mPageSum, mNeedRefresh,
 * isLoadingPrePage) with nativeLoadFinished and onError. The page script calls back through the
 * methods exposed as ThreadDetail to reply, report, vote, open links and images, and to signal
 * that rendering finished so a pending post can be scrolled to. A scroll listener slides a
 * floating header in and out.
 */
package com.netease.cain.forum.detail;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.netease.stats.EventTracker;
import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.api.BbsResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MainHandler;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Flag;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.Marker;
import com.netease.cain.constants.Option;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.constants.ThreadPageEvent;
import com.netease.cain.dialog.RewardCardDialogActivity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.PolloptionsEntity;
import com.netease.cain.entity.bbs.PostEntity;
import com.netease.cain.entity.bbs.SpecialPollEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.forum.publish.ReplyPostActivity;
import com.netease.cain.helper.ConfigFileManager;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.LinkRouter;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.ThemeUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.SoftCache;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.mine.LevelRoleEntity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.InterceptTouchRelativeLayout;
import com.netease.cain.widget.ObserableWebView;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.MyFooterLoadLayout;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshWebViewThreadDetail;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;
import retrofit2.Call;

public class ForumThreadDetailFragment extends BaseRetainFragment {
    private InterceptTouchRelativeLayout mRootLayout;
    /**
     * The refreshable view taken from mPullToRefreshWebView; every render, script call and scroll
     * reading in this class goes through it.
     */
    private ObserableWebView mWebView;
    /**
     * 当前页面:打开帖子时默认为第一页，编辑刷新的时候依旧为当前页
     */
    private int mCurrentPage = 1;
    //第几楼
    private int mFlorNum = -1;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private String mThreadType;
    private static final String TAG = "ForumThreadDetailFragment";
    private static final int MAIN_COLOR_2 = MyApplication.getInstance().getApplicationContext().getResources().getColor(R.color.main_color_black);
    private static final String KEY_USER_ID = "userid";
    private static final String PROTOCOL_LOGIN = "login://";
    private static final String PROTOCOL_OTHER_PAGE = "cain://user";
    private static final String REPORT = "举报";
    private static final String REPLY = "回复";
    /**
     * Scroll direction codes for curDirect and preDirection; DIRECT_NONE only marks that no
     * direction has been recorded since the last refreshData.
     */
    private static final int DIRECT_NONE = -1;
    private static final int DIRECT_UP = 1;
    private static final int DIRECT_DOWN = 0;
    /**
     * Post list of the most recently loaded page, replaced on each loadData; onEvent(Option)
     * indexes into it by floor to find a post's pid.
     */
    private List<PostEntity> postEntityList;
    /**
     * When true, loadData asks viewThread for authorId's posts only; it is flipped by the
     * author-toggle event and also sent to the template and to ThreadPageEvent.
     */
    private boolean isAuthor = false;
    private String authorId;
    private ForumThreadEntity mForumThreadEntity;
    private String mFid;
    /**
     * Post id to scroll to after rendering. It decides the start page in queryPidPage and is set
     * from a floor index in getMedalLevelHonorInfo and onEvent(Option). loadFinished clears it
     * once the page script has scrolled there.
     */
    private String mPid;

    private ThreadEntity mThreadEntity;

    private int mPageSize;
    /**
     * Total page count computed in loadData; it caps pull-up loading and page jumps in
     * onEvent(Option).
     */
    private int mPageSum;
    private int mPostSum;

    /**
     * Action codes the page script passes as the state argument of post().
     */
    public final static int TYPE_REPLY = 1;
    public final static int TYPE_EDIT = 2;
    public final static int TYPE_COMMENT = 3;
    public final static int TYPE_REPORT = 4;
    private int progress;
    private LoadingView mLoadingView;
    private int preDirection = DIRECT_NONE;
    protected View closeLayout;
    /**
     * Header height in pixels, read from the floatLayoutHeight dimension in onInitView; it is both
     * the fade distance and the off-screen y target of the hide animation.
     */
    private int closeLayoutHeight;
    protected ImageView closeBtn2;
    private ObserableWebView.ScrollListener mOnScrollChangeCallback;

    /**
     * Set while a header slide runs so that further scroll callbacks do not start another; cleared
     * when that slide ends, when the direction reverses, or by resetCloseLayoutState.
     */
    private boolean isAnimate = false;
    /**
     * Set by the last-page refresh event so that loadFinished scrolls the rendered page with
     * scrollToPlus, then cleared there.
     */
    private boolean isReply = false;
    /**
     * Direction of the latest scroll step; steps within three pixels either way leave it
     * unchanged.
     */
    private int curDirect;
    /**
     * Chooses where dataSendBind places an added page: true sends "up" (above current content),
     * false sends "down".
     */
    private boolean isLoadingPrePage = false;
    /**
     * Animator currently moving the header; end listeners compare against it so that a callback
     * from a replaced animation is ignored.
     */
    private ViewPropertyAnimator curAnimatorOnCloseLayout = null;
    //论坛名称
    protected BaseTextView forumName;
    //主题标题
    protected BaseTextView tvPostTitle;
    //加载论坛頭圖
    protected ImageView headImg;
    protected ImageView ivCollectedPost;
    /**
     * Forum header request. While it is non-null, loadHeadImg and loadData issue no other, so at
     * most one request is made per fragment instance.
     */
    private Call mHeadImgCall;
    protected LinearLayout rlForumInfo;
    /**
     * Set true by the page script's loadFinished callback and back to false at the start of each
     * loadData; volatile because the two run on different threads.
     */
    private volatile boolean loadFinished;
    /**
     * 举报的pid
     */
    private String mPicJubao;
    /**
     * 请求跳转到举报activity的code
     */
    private final int REQUEST_FOR_JUBAO = 1;

    /**
     * Read by the forum-info click listener for analytics parameters, which are added only when
     * both its model name and today's post count are non-empty.
     */
    private HeaderImgBean mHeaderImgBean = new HeaderImgBean();
    private MyPullToRefreshWebViewThreadDetail mPullToRefreshWebView;
    /**
     * Footer of the pull-up area; nativeLoadFinished switches its last-page state.
     */
    private MyFooterLoadLayout mFooterLayout;
    //是否需要重新渲染整个页面，为false时新数据追加到当前页面
    private boolean mNeedRefresh = true;
    //当前回帖列表显示的最大页码，默认值是Integer.MIN_VALUE
    private int currentMaxPage = Integer.MIN_VALUE;
    //当前回帖列表显示的最小页码，默认值是Integer.MAX_VALUE
    private int currentMinPage = Integer.MAX_VALUE;

    //徽章信息
    private volatile Map<String, LevelRoleEntity> medalInfo;
    //投票数据：第一次加载帖子时缓存，投票成功后用它拼出新的票数
    private SpecialPollEntity mSpecialPollEntity;


    /**
     * Builds the WebView and chrome clients once per instance; onInitView attaches them to
     * mWebView, and their callbacks read fragment state such as the activity, mLoadingView and
     * progress.
     */
    public ForumThreadDetailFragment() {
        mWebViewClient = new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of proceeding.
                handler.cancel();
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean success = true;
                if (url.startsWith(PROTOCOL_LOGIN)) {
                    LoginHelper.checkLogin(getActivity());
                } else if (url.startsWith(PROTOCOL_OTHER_PAGE)) {
                    launchOtherPage(url);
                } else {
                    success = LinkRouter.dispatchLink(getContext(), url);
                }
                return success;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page can finish after the activity has started closing; the loading view is
                // then left alone.
                if (!isActivityFinished()) {
                    mLoadingView.hide();
                }
            }
        };
        mWebChromeClient = new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int i, String s) {
                if (progress != 100) {
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int progress1) {
                progress = progress1;
            }
        };
    }

    /**
     * Stores the thread, source flag, forum id and post id under the argument keys that onInitView
     * reads on a fresh start; the object created is a ForumThreadDetailFragment_.
     */
    public static ForumThreadDetailFragment_ getInstnace(
            ForumThreadEntity forumThreadEntity, boolean isSrc, String fid, String pid) {
        ForumThreadDetailFragment_ instance = new ForumThreadDetailFragment_();
        Bundle args = new Bundle();
        args.putSerializable("thread", forumThreadEntity);
        args.putBoolean("src", isSrc);
        args.putString("forum_fid", fid);
        args.putString("thread_pid", pid);
        instance.setArguments(args);
        return instance;
    }


    /**
     * Called from the scroll listener with new top minus old top, and shows or hides the floating
     * header. A step above 3 counts as DIRECT_UP and slides the header to minus its height. A step
     * below -3 counts as DIRECT_DOWN and slides it back to y 0. While page 1 is among the shown
     * pages, the header stays fully opaque.
     */
    public void controlCloseLayout(float deltaY) {
        // The three-pixel dead zone filters jitter: a step of 2 keeps the previous curDirect.
        if (deltaY < -3) {
            curDirect = DIRECT_DOWN;
        } else if (deltaY > 3) {
            curDirect = DIRECT_UP;
        }

        if (currentMinPage == 1) {
            closeLayout.setAlpha(1);
        } else if (mWebView.getScrollY() <= closeLayoutHeight) {
            // Within one header height of the top, a visible header fades with the scroll
            // position. Example with height 100: scrollY 40 gives curValue 0.6 and alpha 0.4. At
            // scrollY 10 or less, alpha is at most 0.1 and the header is set GONE.
            if (closeLayout.getVisibility() == View.VISIBLE) {
                float curValue = (float) (closeLayoutHeight - mWebView.getScrollY()) / (float) closeLayoutHeight;
                closeLayout.setAlpha(1 - curValue);
                if (closeLayout.getAlpha() <= 0.1f) {
                    closeLayout.setVisibility(View.GONE);
                }
            }

            // In this top zone a downward step only fades the header and never starts the
            // slide-in.
            if (curDirect == DIRECT_DOWN) {
                return;
            }

        } else {
            if (closeLayout.getVisibility() == View.VISIBLE) {
                closeLayout.setAlpha(1f);
            }
        }

        Logger.logError("preDirect = " + (preDirection == DIRECT_UP ? "DIRECT_UP" : preDirection == DIRECT_DOWN ? "DIRECT_DOWN" : "DIRECT_NONE"));
        Logger.logError("curDirect = " + (curDirect == DIRECT_UP ? "DIRECT_UP" : curDirect == DIRECT_DOWN ? "DIRECT_DOWN" : "DIRECT_NONE"));

        // The first direction recorded after a reset becomes the baseline, so it does not count as
        // a reversal.
        if (preDirection == DIRECT_NONE) {
            preDirection = curDirect;
        }

        // A reversal drops the current animator reference, so the old animation's end callback
        // sees a different curAnimatorOnCloseLayout and returns without touching state.
        if (preDirection != curDirect) {
            closeLayout.clearAnimation();
            curAnimatorOnCloseLayout = null;
            isAnimate = false;
            Logger.logError("change direct clear animation");
        }
        preDirection = curDirect;

        if (isAnimate) {
            Logger.logError("animating return");
            return;
        }

        isAnimate = true;
        if (curDirect == DIRECT_UP) {
            if (closeLayout.getVisibility() == View.VISIBLE) {
                Logger.logError("animate up");
                // Pins y to its current whole-pixel value, then animates from there to minus the
                // header height.
                int top = (int) closeLayout.getY();
                closeLayout.setY(top);
                final ViewPropertyAnimator animator = closeLayout.animate().y(-closeLayoutHeight);
                curAnimatorOnCloseLayout = animator;
                curAnimatorOnCloseLayout.setListener(new CloseLayoutAnimatorListener(animator) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ignored when a newer animation or a reset has replaced
                        // curAnimatorOnCloseLayout.
                        if (this.animator != curAnimatorOnCloseLayout) {
                            Logger.logError("cancel animte up");
                            return;
                        }
                        isAnimate = false;
                        closeLayout.setVisibility(View.GONE);
                        Logger.logError("animate up end");
                    }
                });
            }
        } else if (curDirect == DIRECT_DOWN) {
            // A header already visible at y 0 needs no slide, so the busy flag is released at
            // once.
            if (closeLayout.getVisibility() == View.VISIBLE && closeLayout.getY() == 0f) {
                closeLayout.setY(0);
                isAnimate = false;
                Logger.logError("has in down position return");
            } else {
                int top;
                // A hidden header is first placed one height above the screen and made opaque, so
                // that it slides down into view from there.
                if (closeLayout.getVisibility() == View.GONE) {
                    top = -closeLayoutHeight;
                    closeLayout.setVisibility(View.VISIBLE);
                    closeLayout.setAlpha(1.0f);
                } else {
                    top = (int) closeLayout.getY();
                }
                Logger.logError("animate down");
                closeLayout.setY(top);
                final ViewPropertyAnimator animator = closeLayout.animate().y(0);
                curAnimatorOnCloseLayout = animator;
                curAnimatorOnCloseLayout.setListener(new CloseLayoutAnimatorListener(animator) {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (this.animator != curAnimatorOnCloseLayout) {
                            Logger.logError("cancel animte down");
                            return;
                        }
                        isAnimate = false;
                        Logger.logError("animate down end");
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Base listener holding the animator it was attached to, so the overriding onAnimationEnd can
     * tell whether it still belongs to the current slide; the other callbacks do nothing.
     */
    private static class CloseLayoutAnimatorListener implements Animator.AnimatorListener {
        public ViewPropertyAnimator animator;

        public CloseLayoutAnimatorListener(ViewPropertyAnimator animator) {
            this.animator = animator;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Saves the four argument values under different keys ("ForumThreadEntity", "Fid", "Pid",
     * "src"), which onInitView reads when a saved state exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ForumThreadEntity", mForumThreadEntity);
        outState.putString("Fid", mFid);
        outState.putString("Pid", mPid);
        outState.putBoolean("src", mSrc);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Argument keys are read only on a fresh start; after recreation the saved-state values
        // are used and the arguments bundle is not consulted.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mForumThreadEntity = (ForumThreadEntity) bundle.getSerializable("thread");
                mFid = bundle.getString("forum_fid");
                mPid = bundle.getString("thread_pid");
                mSrc = bundle.getBoolean("src");
            }
        } else {
            mForumThreadEntity = (ForumThreadEntity) savedInstanceState.getSerializable("ForumThreadEntity");
            mFid = savedInstanceState.getString("Fid");
            mPid = savedInstanceState.getString("Pid");
            mSrc = savedInstanceState.getBoolean("src");
        }
        View view = inflater.inflate(R.layout.fragment_forum_thread_detail, container, false);
        mRootLayout = (InterceptTouchRelativeLayout) view.findViewById(R.id.forumRootLayout);
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView1);
        mPullToRefreshWebView = (MyPullToRefreshWebViewThreadDetail) view.findViewById(R.id.pullToRefreshWebView);

        // Kept so that nativeLoadFinished can mark the last page.
        mFooterLayout = (MyFooterLoadLayout) mPullToRefreshWebView.getFooterLoadingLayout();
        mPullToRefreshWebView.setPullLoadEnabled(true);
        mPullToRefreshWebView.setPullRefreshEnabled(true);

        // While the list is pulled, the header follows the pull offset so it moves with the
        // content.
        mPullToRefreshWebView.setOnPullOffset(new PullToRefreshBase.OnPullOffsetListener() {
            @Override
            public void onPullOffset(float offset) {
                closeLayout.setY(offset);
            }
        });

        mPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObserableWebView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObserableWebView> refreshView) {
                //往前分页要获取当前最小的值，然后-1
                mCurrentPage = currentMinPage - 1;
                // Example: with pages 3 to 5 shown, a pull-down loads page 2 with isLoadingPrePage
                // set, so it is inserted above.
                loadPrePageData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObserableWebView> refreshView) {
                //往后分页要获取当前最大的值，然后+1
                if (currentMaxPage >= mPageSum) {
                    //如果是最大页，那么继续执行最大页
                    mCurrentPage = mPageSum;
                } else {
                    // Example: with pages 2 to 3 of 5 shown, page 4 is loaded. When page 5 of 5 is
                    // already shown, page 5 is loaded again.
                    mCurrentPage = currentMaxPage + 1;
                }

                loadNextPageData();
            }
        });
        mWebView = mPullToRefreshWebView.getRefreshableView();
        mWebView.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setVerticalFadingEdgeEnabled(false);

        closeLayout = view.findViewById(R.id.closeLayout);
        rlForumInfo = (LinearLayout) view.findViewById(R.id.rlForumInfo);
        // Opens the forum's list screen with mFid, which loadData fills in from the thread when it
        // was not passed in.
        rlForumInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                if (mHeaderImgBean != null && !TextUtils.isEmpty(mHeaderImgBean.getModelName()) && !TextUtils.isEmpty(mHeaderImgBean.getTodayPosts())) {
                    params.put("ForumName", mHeaderImgBean.getModelName());
                    params.put("UpdateNumber", mHeaderImgBean.getTodayPosts());
                }
                MobclickAgent.onEvent(getActivity(), "ThreadToThreadList", params);
                Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
                intent.putExtra("forum_fid", mFid);
                startActivity(intent);
            }
        });
        headImg = (ImageView) view.findViewById(R.id.icon);
        ivCollectedPost = (ImageView) view.findViewById(R.id.ivCollectedPost);
        forumName = (BaseTextView) view.findViewById(R.id.forumName);
        tvPostTitle = (BaseTextView) view.findViewById(R.id.tvPostTitle);
        // Read here, before any scroll callback uses it in controlCloseLayout.
        closeLayoutHeight = getResources().getDimensionPixelOffset(R.dimen.floatLayoutHeight);
        closeBtn2 = (ImageView) view.findViewById(R.id.closeBtn2);
        closeBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Appends " cain-" and the app version name to the default user agent.
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " cain-" + DeviceInfo.getVersionName(getContext()));
        // A fixed 100% text zoom keeps the system font scale from resizing the page; the font size
        // reaches the template as fontInfo instead.
        mWebView.getSettings().setTextZoom(100);

        // From API 21 on, content loaded over http is allowed regardless of the page's own scheme.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Exposes this fragment's @JavascriptInterface methods to page script as the global object
        // ThreadDetail; JavaScript is enabled above for this.
        mWebView.addJavascriptInterface(this, "ThreadDetail");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        // Held in a field because dataSendBind detaches it while a page is inserted and then
        // reattaches this same instance.
        mOnScrollChangeCallback = new ObserableWebView.ScrollListener() {
            @Override
            public void onScrolled(int left, int top, int oldLeft, int oldTop) {
                controlCloseLayout(top - oldTop);
            }
        };
        mWebView.setOnScrollChangedCallback(mOnScrollChangeCallback);

        // Registered before the first load, since loadData posts Option events that this fragment
        // also receives.
        EventBus.getDefault().register(this);
        refreshData();
        // A retry repeats a full reload at the current mCurrentPage.
        mLoadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                refreshData();
            }
        });


        ivCollectedPost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The star tap only posts a Marker event; the star image changes when a Flag event
                // arrives in onEventMainThread.
                EventBus.getDefault().post(new Marker());
            }
        });

        return view;
    }

    /**
     * Fetches the forum icon and name and swaps the title area for them; onFailed leaves the views
     * unchanged.
     */
    private void loadHeadImg() {
        //获取论坛頭圖
        if (mHeadImgCall == null) {
            mHeadImgCall = ServiceManager.getIplayService().getForumDetailHeaderImg(mFid);
            API.enqueueWrapped(mHeadImgCall, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindHeader((HeaderImgBean) data);

                }

                @Override
                public void onFailed(IplayException e) {

                }

                // A non-null bean hides the post title (INVISIBLE keeps its space) and shows the
                // icon and the forum name.
                public void bindHeader(HeaderImgBean headerImgBean) {
                    if (headerImgBean != null) {
                        tvPostTitle.setVisibility(View.INVISIBLE);
                        headImg.setVisibility(View.VISIBLE);
                        forumName.setVisibility(View.VISIBLE);
                        headerImgBean.getIconUrl();
                        ImageLoader.getInstance().display(headerImgBean.getIconUrl(), headImg);
                        forumName.setText(headerImgBean.getModelName());
                    }
                }
            });

        }

    }


    /**
     * 隐藏弹窗
     */
    public void hidePopWindow() {
        // Runs the page script function popinvokeBind through callJS.
        callJS("javascript:popinvokeBind()");
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        // Only the report dialog's result is handled; a RESULT_OK result carries the chosen reason
        // in the "jubao" extra.
        switch (requestCode) {
            case REQUEST_FOR_JUBAO:
                if (result == Activity.RESULT_OK) {
                    String msg = data.getStringExtra("jubao");
                    accusation(msg);
                }
                break;
        }
    }

    /**
     * 举报
     *
     * @param reason
     */
    private void accusation(String reason) {
        // Reports the post whose pid post(TYPE_REPORT) saved before opening the dialog. Both
        // outcomes log ReportThreadSubmit with IfSuccess 1 or 0; only success shows a toast.
        NetApi.getInstance().reportPost(mPicJubao, reason, new BbsResponseHandler() {
            @Override
            public void onSuccess(BbsResponseEntity entity) {
                HashMap<String, String> params = new HashMap<>();
                params.put("IfSuccess", "1");
                MobclickAgent.onEvent(getActivity(), "ReportThreadSubmit", params);

                ToastUtils.showSuccessToastLong("举报成功");
            }

            @Override
            public void onError(Exception exp, String msg) {
                HashMap<String, String> params = new HashMap<>();
                params.put("IfSuccess", "0");
                MobclickAgent.onEvent(getActivity(), "ReportThreadSubmit", params);
            }

        });
    }


    @Override
    public void onDestroy() {
        // Paired with the register call in onInitView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Stops any header slide and puts the header in the state that a freshly rendered page needs.
     */
    public void resetCloseLayoutState() {
        //先停止动画
        closeLayout.clearAnimation();
        isAnimate = false;
        curAnimatorOnCloseLayout = null;

        //后重置状态
        if (mCurrentPage == 1) {
            // Page 1 opens at the top, where the header is fully shown. Any other page opens with
            // the header hidden until a downward scroll brings it back.
            closeLayout.setVisibility(View.VISIBLE);
            closeLayout.setY(0);
        } else {
            closeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理服务器返回的数据
     *
     * @param html
     */
    protected void fillData(String html) {
        // Scroll is reset first so the new document opens at its top; the header is then reset
        // from mCurrentPage.
        mWebView.setScrollY(0);
        // Loads the rendered HTML as a new document with an empty base URL, replacing every page
        // shown so far.
        mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        resetCloseLayoutState();
    }

    /**
     * 加载结束
     */
    protected void nativeLoadFinished() {
        // Called after each successful render; from then on, loads are added to the document until
        // refreshData sets mNeedRefresh again.
        mNeedRefresh = false;
        // Example: with mPageSum 3, finishing page 3 marks the footer as the last page.
        if (mCurrentPage >= mPageSum) {
            mFooterLayout.setIsLastPage(true);
        } else {
            mFooterLayout.setIsLastPage(false);
        }
        mPullToRefreshWebView.onPullDownRefreshComplete();
        mPullToRefreshWebView.onPullUpRefreshComplete();
        // With page 1 shown there is no earlier page, so pull-down stays off until refreshData
        // turns it back on.
        if (mCurrentPage == 1) {
            mPullToRefreshWebView.setPullRefreshEnabled(false);
        }
        //计算最大和最小的页码，分别维护currentMaxPage和currentMinPage这两个变量
        if (mCurrentPage > currentMaxPage) {
            // Example: opening on page 3 gives min 3 and max 3; a pull-down load of page 2 lowers
            // min to 2, and a pull-up load of page 4 raises max to 4.
            currentMaxPage = mCurrentPage;
        }
        if (mCurrentPage < currentMinPage) {
            currentMinPage = mCurrentPage;
        }
    }

    /**
     * Called from loadData when the response fails its checks or the render comes back empty; both
     * pull indicators stop in either case.
     */
    protected void onError(BbsResponseEntity responseEntity) {
        if (isAdded()) {
            mPullToRefreshWebView.onPullDownRefreshComplete();
            mPullToRefreshWebView.onPullUpRefreshComplete();
            // Without a server message, the error view appears only if nothing has rendered yet,
            // which the untouched sentinels show; otherwise the pages already shown stay.
            if (responseEntity == null || responseEntity.getMessage() == null
                    || TextUtils.isEmpty(responseEntity.getMessage().getMessagestr())) {
                if (currentMaxPage == Integer.MIN_VALUE && currentMinPage == Integer.MAX_VALUE) {
                    //说明没有展示过数据，展示加载失败
                    mLoadingView.showLoadErrorNoText();
                }
            } else {
                // A server message means the thread was reached but cannot be viewed; the content
                // state is shown with the no_ability_see_post text.
                mLoadingView.showContent();
                mLoadingView.setNoContentTxt(getResources().getString(R.string.no_ability_see_post));
            }
        }
    }

    /**
     * 通过pid查询所在的页数
     *
     * @param pid
     * @return
     */
    private int queryPidPage(String pid) {

        // Defaults to mCurrentPage, so an empty pid keeps the page already chosen by a pull, a
        // jump or an event.
        int page = mCurrentPage;

        if (TextUtils.isEmpty(pid)) {
            return page;
        }

        do {
            if (!TextUtils.isEmpty(pid)) {
                //通过论坛的findpost重定向地址获取pid所在的页码
                String url = null;
                HttpURLConnection conn = null;
                try {
                    // Asks the forum's findpost redirect for this thread and post, blocking for
                    // the HTTP round trip, and reads the target page from the Location header
                    // instead of following it.
                    conn = (HttpURLConnection) new URL(GameConfig.forumUrl
                            + "/forum.php?mod=redirect&goto=findpost&ptid="
                            + mForumThreadEntity.getTid() + "&pid=" + pid).openConnection();

                    conn.setInstanceFollowRedirects(false);
                    // Any 3xx status counts. The Location value is joined to GameConfig.forumUrl
                    // with a slash, so a relative location is expected.
                    if (conn.getResponseCode() / 100 == 3) {
                        url = GameConfig.forumUrl + "/" + conn.getHeaderField("Location");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                // Any failure here is caught and leaves page at mCurrentPage: no redirect (url
                // null), no page parameter, or a non-numeric page. Example: a location with page=4
                // returns 4.
                try {
                    Uri uri = Uri.parse(url);
                    page = Integer.parseInt(uri.getQueryParameter("page"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } while (false);

        return page;

    }

    /**
     * Whether the fragment was opened with the source flag; only then does loadData fetch the
     * forum header. It is kept across recreation by onSaveInstanceState.
     */
    private boolean mSrc;

    /**
     * 生成渲染的最终html
     *
     * @param object
     */
    private String renderHtml(String object) {
        // Builds the template context: page number, title, thread type, network and image
        // settings, author-only flag, login state, font, resource path and theme. The serialized
        // thread data goes under bbsData.
        String html = null;
        try {
            Map<String, Object> citationData = new HashMap<>();
            citationData.put("page", mCurrentPage);
            if (mThreadEntity != null) {
                citationData.put("title", mThreadEntity.getSubject());
            }
            citationData.put("threadtype", mThreadType);
            citationData.put("iswifi", DeviceInfo.isWifiConnected());
            citationData.put("enableImg", !AppSettings.isDownloadImgOnlyWifi());
            citationData.put("isShowLandLord", isAuthor);
            citationData.put("bbsData", object);
            citationData.put("isLogin", AppSettings.isLoggedIn());

            FontRecordManager fontRecordManager = FontRecordManager.getInstance();
            // An empty font URL is replaced by "about_blank", so the template always receives a
            // value.
            String url = fontRecordManager.getRecordUrl(fontRecordManager.getSelectedId());
            if (TextUtils.isEmpty(url)) {
                citationData.put("fontchange", "about_blank");
            } else {
                citationData.put("fontchange", url);
            }
            // The page uses a level one higher than the stored one, and saveFontInfo subtracts it
            // again. Example: stored 2 is sent as 3, and a reported 4 is stored as 3.
            citationData.put("fontInfo", CheckStatusPrefs.getSystemTextLevel() + 1);

            // The resource root is the downloaded config folder when ConfigFileManager reports it
            // ready, otherwise the bundled asset folder.
            if (ConfigFileManager.getInstance().isConfigReady()) {
                citationData.put("sourcePath", StoragePaths.getPath("configSourcePath"));
            } else {
                citationData.put("sourcePath", "/android_asset/source");
            }
            if (ThemeUtils.isDayMode()) {
                citationData.put("dayNight", "");
            } else {
                citationData.put("dayNight", "page-dark");
            }
            // Only a new document gets the full template render; pages added through dataSendBind
            // get the JSON text instead.
            if (mNeedRefresh) {
                net.asfun.jangod.base.Application bootConfig = new net.asfun.jangod.base.Application();
                net.asfun.jangod.template.TemplateEngine jangod = new net.asfun.jangod.template.TemplateEngine(bootConfig);
                // The template engine reads templates from disk, so the "rs" assets are copied
                // into an rs folder under the cache dir.
                String route = getActivity().getCacheDir().getAbsolutePath() + File.separator + "rs";
                File templeteFile = new File(route + File.separator + "bbs_content_template.html");
                Long fileSize = (Long) SoftCache.get("TEMPLETE_FILE_SIZE");
                // The copy is redone when no size is cached, the template file is missing, or its
                // length differs from the cached size; the new length is then stored.
                if (fileSize == null || !templeteFile.exists() || fileSize.longValue() != templeteFile.length()) {
                    //模板文件不存在或大小不一致，重新复制
                    FileUtils2 fileHelper = new FileUtils2(getActivity().getApplicationContext());
                    fileHelper.copyAssets("rs", route, false);
                    SoftCache.put("TEMPLETE_FILE_SIZE", templeteFile.length());
                }

                bootConfig.getConfiguration().setWorkspace(route);
                bootConfig.getConfiguration().setLocale(Locale.CHINESE);
                bootConfig.getConfiguration().setEncoding("utf-8");
                html = jangod.process("bbs_content_template.html", citationData);
            } else {//不需要jangod解析数据
                // The "\\r" and "\\n" literals are a backslash followed by r or n, i.e. escaped
                // line breaks inside the JSON text, and they are removed before the text is passed
                // to the page.
                html = object.replace("\\r", "").replace("\\n", "");
            }
        } catch (Exception e) {
            //渲染失败时返回null
            com.lidroid.xutils.util.LogUtils.e(e.getMessage(), e);
        }
        // Null whenever rendering throws; loadData treats an empty result as an error.
        return html;
    }


    /**
     * Must run before renderHtml: it writes role and medal fields into the thread and post
     * entities that are then serialized into the page. It also turns a pending floor index into
     * mPid.
     */
    private void getMedalLevelHonorInfo(BbsResponseEntity responseEntity, VariablesEntity variablesEntity) {

        if (variablesEntity != null) {
            ThreadEntity threadEntity = variablesEntity.getThread();
            postEntityList = variablesEntity.getPostlist();
            //获取用户头衔-图标
            StringBuilder uids = new StringBuilder();
            // The uid list starts with the thread author, then adds each post author after a
            // comma, keeping duplicates. Example: author 7 with posts by 7 and 9 gives "7,7,9".
            if (threadEntity != null && !TextUtils.isEmpty(threadEntity.getAuthorid())) {
                uids.append(threadEntity.getAuthorid());
            }
            if (postEntityList != null && !postEntityList.isEmpty()) {
                for (int i = 0, size = postEntityList.size(); i < size; i++) {
                    PostEntity postEntity = postEntityList.get(i);
                    //如果mFlorNum合法
                    if (mFlorNum >= 0 && mFlorNum < size) {
                        //如果mFlorNum和循环楼层匹配，那么就将他的pid赋值过来
                        if (mFlorNum == i) {
                            // Example: mFlorNum 2 on a page of five posts takes the pid of the
                            // third post; an index outside 0 to size-1 is ignored.
                            mPid = postEntity.getPid();
                        }
                    }
                    if (postEntity != null && !TextUtils.isEmpty(postEntity.getAuthorid())) {
                        uids.append(",").append(postEntity.getAuthorid());
                    }
                }
            }
            try {
                // One call fetches info for all listed uids. On IplayException nothing is copied,
                // and the page renders without role info.
                Map<String, LevelRoleEntity> levelRoleInfoMap = API.executeData(ServiceManager.getIplayService().getUrsInfo(uids.toString(), null, null));
                if (levelRoleInfoMap != null) {
                    Map<String, LevelRoleEntity> newMap = new HashMap<>();
                    // The result is re-keyed by each entry's getDiscuzUid value, so the lookups
                    // below match the authorid strings of the thread and the posts.
                    ArrayList<LevelRoleEntity> levelRoleInfos = new ArrayList<>(levelRoleInfoMap.values());

                    for (int i = 0, size = levelRoleInfoMap.size(); i < size; i++) {
                        LevelRoleEntity postEntity = levelRoleInfos.get(i);
                        newMap.put(postEntity.getDiscuzUid(), postEntity);
                    }
                    // Entities without a matching uid keep the fields they already had.
                    if (threadEntity != null) {
                        LevelRoleEntity roleEntity = newMap.get(threadEntity.getAuthorid());
                        if (roleEntity != null) {
                            threadEntity.setGroupId(roleEntity.getGroupId());
                            threadEntity.setRoleName(roleEntity.getRoleName());
                            threadEntity.setMedalSlotNum(roleEntity.getMedalSlotNum());
                            threadEntity.setMedalSlots(roleEntity.getMedalSlots());
                        }
                    }
                    if (postEntityList != null) {
                        for (int i = 0; i < postEntityList.size(); i++) {
                            PostEntity postEntity = postEntityList.get(i);
                            if (postEntity != null) {
                                LevelRoleEntity roleEntity = newMap.get(postEntity.getAuthorid());
                                if (roleEntity != null) {
                                    postEntity.setGroupId(roleEntity.getGroupId());
                                    postEntity.setRoleName(roleEntity.getRoleName());
                                    postEntity.setMedalSlotNum(roleEntity.getMedalSlotNum());
                                    postEntity.setMedalSlots(roleEntity.getMedalSlots());
                                }
                            }
                        }
                    }

                }
            } catch (IplayException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one page in a blocking call and renders it. Success leads to fillData or dataSendBind,
     * depending on mNeedRefresh, and then to nativeLoadFinished; any failure goes to onError.
     */
    protected void loadData() {
        // Cleared before fetching, so that a later loadFinished from the page marks this load as
        // done.
        loadFinished = false;
        medalInfo = null;

        if (isActivityFinished()) {
            return;
        }
        // With mPid set, this may replace mCurrentPage with the page found through the redirect;
        // otherwise the caller's value is kept.
        mCurrentPage = queryPidPage(mPid);
        BbsResponseEntity responseEntity = BbsApi.getInstance().viewThread(
                mForumThreadEntity.getTid(), mCurrentPage, isAuthor ? authorId : null);
        // Dropped first, so a failed load leaves no stale list for onEvent(Option) to index.
        postEntityList = null;
        boolean success = responseEntity.code == 1;
        // Success needs code 1, a server message that is absent or lacks the 抱歉 text, and
        // variables with a thread. && short-circuits, so getThread is reached only when variables
        // exist.
        success = success && (responseEntity.getMessage() == null || TextUtils.isEmpty(responseEntity.getMessage().getMessagestr())
                || !responseEntity.getMessage().getMessagestr().contains("抱歉"));
        success = success && (responseEntity.getVariables() != null);
        success = success && (responseEntity.getVariables().getThread() != null);
        if (success) {
            VariablesEntity variablesEntity = responseEntity.getVariables();
            mThreadEntity = variablesEntity.getThread();
            postEntityList = variablesEntity.getPostlist();
            // The reward card check runs only for page 1 and only when logged in.
            if (mCurrentPage == 1 && AppSettings.isLoggedIn()) {
                RewardCardDialogActivity.fetchCardAndShow(null, mThreadEntity.getFid(), RewardCardDialogActivity.FromType.view);
            }
            // Poll data is cached from the first successful load only, so the counts vote() builds
            // later start from those numbers.
            if (mSpecialPollEntity == null) {
                //第一次访问数据的时候缓存投票数据
                mSpecialPollEntity = SpecialPollEntity.preResovle(variablesEntity.getSpecial_poll());
            }
            authorId = mThreadEntity.getAuthorid();
            // When the fragment was opened without a forum id, it takes the thread's, which the
            // header request and the forum link need.
            if (TextUtils.isEmpty(mFid)) {
                mFid = mThreadEntity.getFid();
            }
            if (!TextUtils.isEmpty(mThreadEntity.typename)) {
                mThreadType = mThreadEntity.typename;
            }

            //防止在刷新的时候，activity已经消失了
            if (!isActivityFinished()) {
                ((ForumThreadDetailActivity) getActivity()).setThreadInfo(mThreadEntity);
                // The entity passed in gets the fetched subject, type and author; it is the one
                // later handed to the reply screens.
                if (mThreadEntity != null) {
                    mForumThreadEntity.setSubject(mThreadEntity.getSubject());
                    mForumThreadEntity.setTypeid(mThreadEntity.getTypeid());
                    mForumThreadEntity.setAuthorid(mThreadEntity.getAuthorid());
                }

                mPageSize = variablesEntity.getPpp();
                if (!TextUtils.isEmpty(variablesEntity.fid)) {
                    ((ForumThreadDetailActivity) getActivity()).setForumFid(variablesEntity.fid);
                }
                // Example: 45 replies and 20 posts per page give mPostSum 46 and mPageSum 45 / 20
                // + 1 = 3. A ppp of 0 throws ArithmeticException here.
                mPostSum = mThreadEntity.getReplies() + 1;
                mPageSum = (mPostSum - 1) / mPageSize + 1;
                // Announces the page total, the current page, the post count and the author-only
                // flag to other subscribers.
                EventBus.getDefault().post(new ThreadPageEvent(mPageSum, mCurrentPage, mPostSum, isAuthor));
                //获取论坛头图
                if (mSrc && !TextUtils.isEmpty(mFid) && mHeadImgCall == null) {
                    // Runs only when the fragment was opened with the source flag, a forum id is
                    // known and no header request was made before.
                    loadHeadImg();
                }

                getMedalLevelHonorInfo(responseEntity, variablesEntity);
                // The entities are serialized after enrichment; the result is either the full
                // template output or the cleaned JSON text.
                String renderHtml = renderHtml(JsonUtils.toJson(variablesEntity));
                if (!TextUtils.isEmpty(renderHtml)) {
                    if (mNeedRefresh) {
                        fillData(renderHtml);
                    } else {
                        // A page added to the document; isLoadingPrePage picks the side.
                        dataSendBind(isLoadingPrePage, renderHtml, mCurrentPage);
                    }
                    nativeLoadFinished();
                    // This fragment is subscribed too, so the event also reaches its own
                    // onEvent(Option).
                    EventBus.getDefault().post(new Option(mCurrentPage, false));

                } else {
                    onError(responseEntity);
                }
            }
        } else {
            onError(responseEntity);
        }
    }

    @JavascriptInterface
    public void saveFontInfo(final int systemTextLevel) {
        //js中的等级比本地保存的值大1
        CheckStatusPrefs.setSystemTextLevel(systemTextLevel - 1);
    }

    /**
     * Bridge methods do not run on the main thread, so the filter toggle is posted through
     * MainHandler, and only when the host is a ForumThreadDetailActivity.
     */
    @JavascriptInterface
    public void showLandLord() {
        if (!isAdded()) {
            return;
        }
        if(this.getActivity() instanceof ForumThreadDetailActivity) {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((ForumThreadDetailActivity) getActivity()).triggerFilter();
                }
            });
        }
    }

    /**
     * Called by page script once content is in place, and directly by onEvent(Option) for a jump
     * within the same page. It scrolls to mPid with scrolltoBind, then clears the pending pid and
     * floor so that later loads do not jump again.
     */
    @JavascriptInterface
    public void loadFinished() {
        if (!TextUtils.isEmpty(mPid)) {
            // The pid goes into the script without quotes.
            callJS("javascript:scrolltoBind(" + mPid + ")");
            mPid = null;
            mFlorNum = -1;
        }

        if (isReply) {
            isReply = false;
            // After the last-page refresh that set isReply, asks the page to scroll through
            // scrollToPlus with the fixed argument shown.
            String url = "javascript:scrollToPlus(" + 10000000000L + ")";
            callJS(url);
        }
        loadFinished = true;
    }

    /**
     * Entry point for the page's per-post menu: state picks the action. picJubao is handed to the
     * reply screens, and for reports it is stored as the pid to report. sFlorNum must be integer
     * text: it is parsed before the switch, and a NumberFormatException ends the call. Any other
     * state only logs ThreadPostMore.
     */
    @JavascriptInterface
    public void post(final int state, final String options, String picJubao, String postContent, String sFlorNum, String oldMsg) {
        MobclickAgent.onEvent(getActivity(), "ThreadPostMore");
        int florNum = Integer.parseInt(sFlorNum);
        switch (state) {
            case TYPE_REPLY: {
                // Reply and report log which action led to a login prompt; edit and comment return
                // without logging.
                if (!LoginHelper.checkLogin(getActivity())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ChooseType", "回复");
                    MobclickAgent.onEvent(getContext(), "BbsReplyToLogin", params);
                    return;
                }
                EventTracker.getInstance().trackEvent("BbsNewsReplyFloor");
                MobclickAgent.onEvent(getActivity(), "ThreadPostReply");
                ReplyPostActivity.startReply(getActivity(), mForumThreadEntity, mFid, picJubao, postContent);
            }
            break;
            case TYPE_EDIT: {
                if (!LoginHelper.checkLogin(getActivity())) {
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "ThreadPostEditor");
                // Edit passes the floor number and the old message to the editor.
                ReplyPostActivity.startEditOrReply(
                        getActivity(), mForumThreadEntity, mFid, picJubao, null, true, false, florNum, oldMsg);
            }
            break;
            case TYPE_COMMENT: {
                if (!LoginHelper.checkLogin(getActivity())) {
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "ThreadPostComment");
                // A comment opens with a floor of -1.
                ReplyPostActivity.startReplyWithOptions(
                        getActivity(), mForumThreadEntity, mFid, picJubao, postContent, false, true, -1);
            }
            break;
            case TYPE_REPORT: {
                if (!LoginHelper.checkLogin(getActivity())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ChooseType", "举报");
                    MobclickAgent.onEvent(getContext(), "BbsReplyToLogin", params);
                    return;
                }
                MobclickAgent.onEvent(getActivity(), "ThreadPostReport");
                //防止用户的操作引发帖子或回复的变化
                mPicJubao = picJubao;
                // The pid stays in a field because the result arrives later in onActivityResult,
                // which passes the reason to accusation.
                Intent intent = new Intent(getActivity(), JubaoDialogActivity.class);
                startActivityForResult(intent, REQUEST_FOR_JUBAO);

            }
            break;
        }
    }

    //Toast
    private Toast toast;

    @JavascriptInterface
    public void refreshFloor(int refreshFloor) {
        // One Toast is created on first use and reused, so repeated calls replace its text rather
        // than queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
        }
        toast.setText(refreshFloor + "");
        toast.show();
    }

    @JavascriptInterface
    public void ShowToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void setFloor(int floor) {
        // Forwards the floor as an Option event to subscribers, including this fragment.
        EventBus.getDefault().post(new Option(floor));
    }

    @JavascriptInterface
    public void newWindow(String sURL) {

        // Opens the URL in the in-app web activity under the WEBVIEW_URL extra.
        Intent intent = new Intent(getActivity(), WebViewActivity_.class);
        intent.putExtra("WEBVIEW_URL", sURL);
        startActivity(intent);
    }

    @JavascriptInterface
    public void newWindowImg(String sUrl) {

        ArrayList<String> array = new ArrayList<>();
        array.add(sUrl);
        MobclickAgent.onEvent(getActivity(), "ThreadToImg");
        // Shows a one-image list starting at index 0.
        PicSetActivity.startWithImageLists(getContext(), array, null, true, 0);
    }


    /**
     * Submits the chosen options, then computes the counts locally instead of reloading. Each
     * cached option keeps its count plus one for every submitted id that matches it. Example:
     * option 12 with votes "5" and submitted "12,15" becomes 6. The list goes to the page through
     * votebind.
     */
    @JavascriptInterface
    public void vote(String id) {
        if (!LoginHelper.checkLogin(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // id is a comma-separated list of poll option ids; empty input or a logged-out user
        // returns before any request.
        String[] polloptionids = id.split(",");
        NetApi.getInstance().submitPoll(mForumThreadEntity.getTid(), polloptionids, new BbsResponseHandler() {
            @Override
            public void onSuccess(BbsResponseEntity entity) {
                List<JsVoteData> jsDataList = new ArrayList<JsVoteData>();
                if (mSpecialPollEntity != null) {
                    if (mSpecialPollEntity.polloptionsList != null) {
                        for (PolloptionsEntity polloptionsEntity : mSpecialPollEntity.polloptionsList) {
                            JsVoteData data = new JsVoteData();
                            data.title = polloptionsEntity.getPolloption();
                            // votes must be numeric text; otherwise parseInt throws inside the
                            // success callback.
                            data.voteNum = Integer.parseInt(polloptionsEntity.getVotes());
                            for (String polloptionid : polloptionids) {
                                if (polloptionid.equals(polloptionsEntity.getPolloptionid())) {
                                    data.voteNum++;
                                }
                            }
                            jsDataList.add(data);
                        }
                    }
                }
                Gson gson = new Gson();
                String jsDataListJson = gson.toJson(jsDataList);
                String urlString = "javascript:votebind('" + jsDataListJson + "')";
                callJS(urlString);
            }

            @Override
            public void onError(Exception e, String msg) {

            }
        });
    }


    /**
     * 新数据添加监听
     */
    private void dataSendBind(boolean isUpPage, String json, int pag) {
        //js加载新数据期间暂停滑动监听
        mWebView.setOnScrollChangedCallback(null);
        // Sends one rendered page to the page script's dataSendBind with placement "up" or "down"
        // and the page number.
        String align = isUpPage ? "up" : "down";
        // Gson turns the text into a quoted, escaped JSON string literal, which is also valid
        // JavaScript, so it can be placed directly as the second argument.
        String jsonLiteral = new Gson().toJson(json);
        callJS("javascript:dataSendBind" + "('" + align + "', " + jsonLiteral + ",'" + pag + "')");
        //延迟恢复滑动事件
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Until this runs, scroll changes caused by the inserted content are not fed to
                // controlCloseLayout.
                mWebView.setOnScrollChangedCallback(mOnScrollChangeCallback);
            }
        }, 100l);
    }


    /**
     * Script calls are posted to the WebView's own thread because bridge methods and loads call
     * this from other threads; loadUrl with a javascript: URL runs the script in the current page.
     */
    protected void callJS(final String script) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // Reloads so that login-dependent output, such as isLogin in the template, reflects the
        // new state.
        refreshData();
    }

    /**
     * Starts over with a full render: the shown-page range returns to its sentinels, pull-down is
     * re-enabled and mNeedRefresh is set, so loadData replaces the document at mCurrentPage as it
     * stands.
     */
    protected void refreshData() {
        isLoadingPrePage = false;
        // The scroll and direction reset run on the WebView's thread, after this method returns.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                //进页刷新数据
                mWebView.setScrollY(0);
                //动画状态重置
                preDirection = DIRECT_NONE;
            }
        });
        mNeedRefresh = true;
        currentMaxPage = Integer.MIN_VALUE;
        currentMinPage = Integer.MAX_VALUE;
        mPullToRefreshWebView.setPullRefreshEnabled(true);
        loadData();
    }


    private void launchOtherPage(String url) {
    }

    /**
     * Both set the placement flag that dataSendBind reads, and expect mCurrentPage to be set
     * already by the pull listener.
     */
    public void loadPrePageData() {
        isLoadingPrePage = true;
        loadData();
    }

    public void loadNextPageData() {
        isLoadingPrePage = false;
        loadData();
    }

    /**
     * Jumps to page option.value and floor option.order. Example: on page 2 of 5, value 4 with
     * order 3 and enabled loads page 4; getMedalLevelHonorInfo turns floor 3 into the fourth
     * post's pid, and loadFinished scrolls there. With enabled false, the page and floor change
     * without a reload. A page outside 1 to mPageSum that differs from the current one is ignored.
     */
    public void onEvent(Option option) {
        if (option.value >= 1 && option.value <= mPageSum && (mCurrentPage != option.value)) {
            mFlorNum = option.order;
            mCurrentPage = option.value;
            if (option.enabled) {
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingView.setVisibility(View.VISIBLE);
                    }
                });


                refreshData();
            }

        } else if (mCurrentPage == option.value) {
            // On the same page, the pid is looked up in the loaded list. With enabled set and a
            // pid found, loadFinished scrolls right away.
            mFlorNum = option.order;
            if (postEntityList != null && !postEntityList.isEmpty()) {
                for (int i = 0, size = postEntityList.size(); i < size; i++) {
                    PostEntity postEntity = postEntityList.get(i);
                    //如果mFlorNum合法
                    if (mFlorNum >= 0 && mFlorNum < size) {
                        //如果mFlorNum和循环楼层匹配，那么就将他的pid赋值过来
                        if (mFlorNum == i) {
                            mPid = postEntity.getPid();
                        }
                    }
                }

            }
            //如果当前页面就是目标页，那么直接滚动
            if (option.enabled && !TextUtils.isEmpty(mPid)) {
                loadFinished();
            }
        }
    }


    /**
     * EventBus delivers this variant on the main thread, so views can be changed; nothing happens
     * when the activity is gone or the view is not built. A true flag shows star2_pgnews, false
     * shows star1_pgnews.
     */
    public void onEventMainThread(Flag event) {
        if (getActivity() == null || getActivity().isFinishing() || ivCollectedPost == null) {
            return;
        }
        if (event.getFlag()) {
            ivCollectedPost.setImageResource(R.drawable.star2_pgnews);
        } else {
            ivCollectedPost.setImageResource(R.drawable.star1_pgnews);
        }
    }

    /**
     * Every named event reloads through refreshData. A thread refresh or the author toggle goes
     * back to page 1. The last-page event jumps to mPageSum and sets isReply so loadFinished
     * scrolls. The current-page event reloads mCurrentPage as it is.
     */
    public void onEvent(String eventName) {

        if ("EVENT_REFRESH_BBS_THREAD".equals(eventName)) {
            mCurrentPage = 1;
            refreshData();
        } else if ("EVENT_REFRESH_BBS_THREAD_AUTHOR".equals(eventName)) {
            // Flipping isAuthor changes the viewThread filter, and since the pages then differ,
            // loading restarts at page 1.
            isAuthor = !isAuthor;
            mCurrentPage = 1;
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            });
            refreshData();
        } else if ("EVENT_REFRESH_BBS_THREAD_LAST_PAGE".equals(eventName)) {
            mCurrentPage = mPageSum;
            isReply = true;
            refreshData();
        } else if ("EVENT_REFRESH_BBS_THREAD_CURRENT_PAGE".equals(eventName)) {
            //刷新当前页面即可
            refreshData();
        }
    }
}
