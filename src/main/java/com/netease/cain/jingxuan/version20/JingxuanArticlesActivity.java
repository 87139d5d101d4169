/*
 * Shows one collected column's article list together with a like button, a follower count and a
 * push-notification switch. The column entity arrives as an intent extra through start, and
 * onCreate draws its name, count and liked state before the recycler view's load listener pulls
 * pages of news from the service and converts them to RecommendBean rows. A click on the like area
 * runs LikeTask, which calls collect or unCollect, then flips the entity's liked flag, adjusts the
 * count, animates the push area open or closed and sends a local broadcast. Toggling the switch
 * runs PushTask, and onDestroy cancels whichever task is still held.
 */
package com.netease.cain.jingxuan.version20;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.jingxuan.TopicNewestDocCache;
import com.netease.cain.jingxuan.entity.CollectedColumnEntity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.ItemDividerDecoration;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

public class JingxuanArticlesActivity extends BaseActivity {
    @BindView(R.id.backBtn)
    ImageView mBackBtn;
    @BindView(R.id.title)
    BaseTextView mTitle;
    @BindView(R.id.likeBtn)
    ImageButton mLikeBtn;
    @BindView(R.id.likeBtnArea)
    View mLikeBtnArea;
    @BindView(R.id.likeNum)
    BaseTextView mLikeNum;
    @BindView(R.id.pushSettingArea)
    View mPushSettingArea;
    @BindView(R.id.switchBtn)
    CheckBox mPushBtn;
    @BindView(R.id.recyclerView)
    CompositeRecyclerView mCompositeRecyclerView;

    /**
     * The column being shown, read back from the "entity" extra; LikeTask changes its liked flag
     * and follower count in place, so later reads on this screen see the updated state.
     */
    private CollectedColumnEntity column;

    /**
     * Each field holds at most one task; a click is ignored while the held task has not finished.
     */
    private LikeTask likeTask;
    private PushTask pushTask;

    /**
     * Does nothing when either argument is null; the "entity" key must match the one onCreate
     * reads with getSerializableExtra.
     */
    public static void start(Context context, CollectedColumnEntity entity) {
        if (context != null && entity != null) {
            Intent intent = new Intent(context, JingxuanArticlesActivity.class);
            intent.putExtra("entity", entity);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any task still held before the activity is torn down, and clears the fields so
        // the activity no longer references them.
        if (likeTask != null) {
            likeTask.cancel(true);
            likeTask = null;
        }
        if (pushTask != null) {
            pushTask.cancel(true);
            pushTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected View getAnchorView() {
        return mLikeBtnArea;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The prompt is marked as shown before it is displayed, so it appears on the first resume
        // only.
        if (!PromptPrefs.isLikePromptShown()) {
            PromptPrefs.markLikePromptShown();
            showPrompt(R.drawable.img_pgprompt_point7, getResources().getDimensionPixelOffset(R.dimen.prompt_like_offset_x), getResources().getDimensionPixelOffset(R.dimen.prompt_like_offset_y));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            column = (CollectedColumnEntity) getIntent().getSerializableExtra("entity");
        }
        // Without a column entity the activity finishes at once; returning before setContentView
        // means the views are never bound, so none of the code below may run in that case.
        if (column == null) {
            finish();
            return;
        }
        setContentView(R.layout.jingxuan_articles_activity);
        ButterKnife.bind(this);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setText(column.getTopicName());
        mLikeNum.setText("" + column.getFollowUserCount());
        // The initial look matches what LikeTask.onTaskResult applies: a selected button, the
        // full-strength count colour and a visible push area for a followed column, and the 30
        // colour variant with a gone push area otherwise.
        if (column.isIfOrder()) {
            mLikeBtn.setSelected(true);
            mLikeNum.setTextColor(getResources().getColor(R.color.common_main_text));
            mPushSettingArea.setVisibility(View.VISIBLE);
        } else {
            mLikeBtn.setSelected(false);
            mLikeNum.setTextColor(getResources().getColor(R.color.common_main_text_30));
            mPushSettingArea.setVisibility(View.GONE);
        }
        mLikeBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in triggers only the analytics report and no request.
                if (!LoginHelper.checkLogin(JingxuanArticlesActivity.this)) {
                    Analytics.reportSuccess(true, "ColumnToLogin");
                    return;
                }
                // A pending or running task makes the click a no-op, so at most one like request
                // is in flight.
                if (likeTask != null && likeTask.getStatus() != AsyncTask.Status.FINISHED) {
                    return;
                }
                // The area stays unclickable until LikeTask.onTaskResult re-enables it, which also
                // happens when runTask returns false after an IplayException.
                mLikeBtnArea.setClickable(false);
                // An AsyncTask instance can execute only once, so a finished task is dropped here;
                // after this block likeTask is always null and the next check always builds a new
                // task.
                if (likeTask != null) {
                    likeTask.cancel(true);
                    likeTask = null;
                }
                if (likeTask == null) {
                    likeTask = new LikeTask(JingxuanArticlesActivity.this, true);
                }
                // THREAD_POOL_EXECUTOR runs the request in parallel with other AsyncTasks instead
                // of queuing it on the default serial executor.
                likeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        mPushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePush();
            }
        });
        mCompositeRecyclerView.addItemDecoration(new ItemDividerDecoration(this, 0, getResources().getDimensionPixelOffset(R.dimen.recommend_item_space)));
        mCompositeRecyclerView.setGrayHeader();
        mCompositeRecyclerView.setLoadListener(recommendLoadListener);
        final JingxuanArticleAdapter adapter = new JingxuanArticleAdapter(this);
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The clicked position is looked up in the adapter, and a null bean is skipped
                // before the click is reported.
                RecommendBean bean = adapter.getItem(position);
                if (bean != null) {
                    Analytics.trackEvent("ColumnList", "ColumnName", column.getTopicName(), "NewsTitle", bean.title);
                }
            }
        });
        mCompositeRecyclerView.setAdapter(adapter);
        mCompositeRecyclerView.refresh();
    }

    /**
     * currentPage and pushChecked carry state from loadData into onLoadFinished.
     */
    private CompositeRecyclerView.LoadListener<RecommendBean> recommendLoadListener = new CompositeRecyclerView.SimpleLoadListener<RecommendBean>() {
        // Set only on page 0 for a logged-in user, and left as it was otherwise.
        private boolean pushChecked;
        private int currentPage;

        @Override
        public List<RecommendBean> loadData(int curPage, int pageSize, int initOffset, boolean needsCache)
                throws IplayException {
            currentPage = curPage;
            // The like state is fetched only with the first page, and only when a user is logged
            // in.
            if (curPage == 0 && AppSettings.isLoggedIn()) {
                pushChecked = API.executeData(ServiceManager.getIplayService().getTopicLikeState(column.getTopicId()));
            }
            if (curPage == 0) {
                Analytics.trackEvent("ColumnListRefresh", new String[]{"ColumnListRefresh"});
            } else {
                // BeginPage is the item offset of the requested page, for example page 2 with
                // pageSize 20 reports 40.
                Analytics.trackEvent("ColumnListLoading", "ColumnName", column.getTopicName(), "BeginPage", String.valueOf(curPage * pageSize));
            }
            // initOffset, not curPage, is what goes to the service as the offset.
            List<NewsItemEntity> newsList = API.executeData(ServiceManager.getIplayService().getNewsColumnList(column.getTopicId(), initOffset, pageSize, false));
            // Only a first-page load records the first docid as the topic's newest document in
            // TopicNewestDocCache.
            if (newsList != null && newsList.size() > 0 && curPage == 0) {
                String docid = newsList.get(0).getDocid();
                TopicNewestDocCache.putNewestDoc(column.getTopicId(), docid);
            }
            // A null response yields null rather than an empty list, while an empty response
            // yields an empty list.
            List<RecommendBean> result = null;
            if (newsList != null) {
                result = new ArrayList<>();
                for (NewsItemEntity news : newsList) {
                    result.add(news.convertToRecommendBean());
                }
            }
            return result;
        }

        @Override
        public void onLoadFinished(boolean success) {
            super.onLoadFinished(success);
            // The switch is only ever turned on here, never off, and only after a successful
            // first-page load whose fetched state was true.
            if (success && currentPage == 0 && pushChecked) {
                mPushBtn.setChecked(true);
            }
        }
    };

    private class LikeTask extends BaseAsyncTask<Void, Void, Boolean> {
        public LikeTask(Context context, boolean isBlocking) {
            super(context, isBlocking);
        }

        @Override
        protected Boolean runTask(Void... voids) throws IplayException {
            try {
                if (column.isIfOrder()) {
                    Analytics.trackEvent("ColumnListUnLike", "ColumnName", column.getTopicName());
                    API.executeData(ServiceManager.getIplayService().unCollect(column.getTopicType(), column.getTopicId()));
                } else {
                    Analytics.trackEvent("ColumnListLike", "ColumnName", column.getTopicName());
                    API.executeData(ServiceManager.getIplayService().collect(column.getTopicId(), column.getTopicType(),""));
                }
                return true;
            } catch (IplayException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onTaskResult(Boolean value) {
            // On success the flag flips and the count moves with it, for example an unfollowed
            // column with 10 followers becomes followed with 11.
            if (value) {
                column.setIfOrder(!column.isIfOrder());
                if (column.isIfOrder()) {
                    column.setFollowUserCount(column.getFollowUserCount() + 1);
                } else {
                    column.setFollowUserCount(column.getFollowUserCount() - 1);
                }
                mLikeNum.setText("" + column.getFollowUserCount());
                // Called after the flip: a visible push area collapses and a gone one expands,
                // which matches the new liked state.
                animatePushSetting();
                // The local broadcast goes out only when the server call succeeded.
                LocalBroadcastManager.getInstance(JingxuanArticlesActivity.this).sendBroadcast(new Intent("com.netease.iplay.JINGXUAN_COLUMN_LIKE_STATE_CHANGED"));
            }
            // This part also runs on failure, so the button is redrawn from the unchanged flag;
            // only the followed state plays the 500 ms fade-in with a shrink from 1.5x scale.
            if (column.isIfOrder()) {
                mLikeBtn.setSelected(true);
                mLikeNum.setTextColor(getResources().getColor(R.color.common_main_text));
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mLikeBtn, "alpha", 0f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mLikeBtn, "scaleY", 1.5f, 1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mLikeBtn, "scaleX", 1.5f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha, scaleY, scaleX);
                set.setDuration(500);
                set.start();
            } else {
                mLikeBtn.setSelected(false);
                mLikeNum.setTextColor(getResources().getColor(R.color.common_main_text_30));
            }
            mLikeBtnArea.setClickable(true);
        }
    }

    /**
     * Sends the switch's current state to the server for this column's topic.
     */
    private class PushTask extends BaseAsyncTask<Void, Void, Boolean> {
        public PushTask(Context context, boolean isBlocking) {
            super(context, isBlocking);
        }

        @Override
        protected Boolean runTask(Void... voids) throws IplayException {
            // The CheckBox has already toggled itself when its click listener runs, so isChecked
            // is the state the user chose: checked turns push on, unchecked turns it off.
            // IplayException is not caught here, unlike in LikeTask.
            if (!mPushBtn.isChecked()) {
                API.executeData(ServiceManager.getIplayService().turnOffJingxuanPush(column.getTopicId()));
            } else {
                API.executeData(ServiceManager.getIplayService().turnOnJingxuanPush(column.getTopicId()));
            }
            return true;
        }

        @Override
        protected void onTaskResult(Boolean result) {

        }

        @Override
        protected void onTaskError(Throwable error) {
            super.onTaskError(error);
            // revert the switch when the request failed
            mPushBtn.setChecked(!mPushBtn.isChecked());
        }
    }

    /**
     * True on the expanding path of animatePushSetting and false on the collapsing path; the
     * update listener reads it to decide when to set GONE.
     */
    boolean hiding = false;
    /**
     * Full height of the push area, cached by the first animation because a collapse leaves the
     * layout height at 0 for later calls.
     */
    int pushSettingHeight = 0;

    private void animatePushSetting() {
        // Zero means the height has not been cached yet.
        if (pushSettingHeight == 0) {
            pushSettingHeight = mPushSettingArea.getLayoutParams().height;
        }
        int from, to;
        // A visible area animates from its full height down to 0; a gone area is made visible
        // first and grows from 0 to its full height.
        if (mPushSettingArea.getVisibility() == View.VISIBLE) {
            hiding = false;
            from = pushSettingHeight;
            to = 0;
        } else {
            hiding = true;
            from = 0;
            to = pushSettingHeight;
        }
        if (hiding) {
            mPushSettingArea.setVisibility(View.VISIBLE);
        }
        ValueAnimator va = ValueAnimator.ofInt(from, to);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = mPushSettingArea.getLayoutParams();
                lp.height = value;
                mPushSettingArea.setLayoutParams(lp);
                // Only on the collapsing path does reaching 0 hide the area.
                if (!hiding && value == 0) {
                    mPushSettingArea.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    private void togglePush() {
        // Same run-once pattern as the like click: while a push request is in flight, a new toggle
        // sends no request.
        if (pushTask != null && pushTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        if (pushTask != null) {
            pushTask.cancel(true);
            pushTask = null;
        }
        if (pushTask == null) {
            pushTask = new PushTask(this, true);
        }
        pushTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
