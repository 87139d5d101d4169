/*
 * Hosts one forum thread page, with a detail fragment and the action-bar fragment in two
 * containers: both are created on first launch and found again by tag after recreation. The
 * thread, forum fid, post pid and source flag come from the intent or from saved state, and with
 * no thread the activity finishes at once. As ActionListener it handles reply, share and page-jump
 * clicks, each first closing the detail fragment's pop window. Page data from ThreadPageEvent is
 * kept to seed the page-jump dialog, and an ordered broadcast caught at priority 100 is consumed
 * and becomes a dialog on the next resume.
 */
package com.netease.cain.forum.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.constants.ThreadPageEvent;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.forum.publish.ReplyPostActivity;
import com.netease.cain.helper.LoginHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ForumThreadDetailActivity extends BaseActivity implements ForumThreadDetailActionFragment.ActionListener {

    private ForumThreadDetailFragment_ detailFragment;
    private ForumThreadDetailActionFragment actionFragment;

    private int pageNum;
    private int totalPages;
    private int totalReplies;
    private boolean hasNextPage;
    private ThreadEntity threadInfo;
    private ForumThreadEntity thread;
    private boolean fromSource;
    private String forumFid;

    /**
     * Set by dialogReceiver, then shown and cleared by the next onResume, so one broadcast yields
     * one dialog.
     */
    private boolean fromDialog = false;

    private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("EVENT_FORUM_DETAIL_DIALOG".equals(intent.getAction())) {
                fromDialog = true;
                // Stops the ordered broadcast from reaching lower-priority receivers; this has
                // effect only for broadcasts sent as ordered.
                abortBroadcast();
            }
        }
    };

    /**
     * Builds a thread entity with only the tid set; the page loads the rest from that id.
     */
    public static void start(Context context, String tid, String fid, String threadPid, boolean fromResource) {
        Intent intent = new Intent(context, ForumThreadDetailActivity.class);
        ForumThreadEntity item = new ForumThreadEntity();
        item.setTid(tid);
        intent.putExtra("thread", item);
        intent.putExtra("src", fromResource);
        intent.putExtra("forum_fid", fid);
        intent.putExtra("thread_pid", threadPid);
        context.startActivity(intent);
    }

    /**
     * This variant passes neither forum_fid nor thread_pid, so both read as null in onCreate.
     */
    public static void start(Context context, ForumThreadEntity item, boolean fromResource) {
        Intent intent = new Intent(context, ForumThreadDetailActivity.class);
        intent.putExtra("thread", item);
        intent.putExtra("src", fromResource);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys differ from the intent extras ("ENTITY" and "FID"); onCreate reads the same
        // keys back when restoring.
        outState.putSerializable("ENTITY", thread);
        outState.putString("FID", forumFid);
        outState.putString("thread_pid", threadPid);
        outState.putBoolean("src", fromSource);
    }

    private String threadPid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_thread_detail);
        if (savedInstanceState != null) {
            thread = (ForumThreadEntity) savedInstanceState.getSerializable("ENTITY");
            forumFid = savedInstanceState.getString("FID");
            threadPid = savedInstanceState.getString("thread_pid");
            fromSource = savedInstanceState.getBoolean("src");
        } else {
            thread = (ForumThreadEntity) getIntent().getSerializableExtra("thread");
            forumFid = getIntent().getStringExtra("forum_fid");
            threadPid = getIntent().getStringExtra("thread_pid");
            // A missing "src" extra counts as true.
            fromSource = getIntent().getBooleanExtra("src", true);
        }

        // Finishing here skips the EventBus and receiver registration, which is why onDestroy
        // unregisters only when thread is non-null.
        if (thread == null) {
            finish();
            return;
        }

        // After a restore the FragmentManager has already re-added both fragments, so new ones are
        // made only on the first create and the old ones are found by tag.
        if (savedInstanceState == null) {
            detailFragment = ForumThreadDetailFragment.getInstnace(thread, fromSource, forumFid, threadPid);
            actionFragment = ForumThreadDetailActionFragment.newInstance(thread);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detailContainer, detailFragment, "DETAILFRAGMENT")
                    .replace(R.id.actionContainer, actionFragment, "ACTIONFRAGMENT")
                    .commit();
        } else {
            detailFragment = (ForumThreadDetailFragment_) getSupportFragmentManager().findFragmentByTag("DETAILFRAGMENT");
            actionFragment = (ForumThreadDetailActionFragment) getSupportFragmentManager().findFragmentByTag("ACTIONFRAGMENT");
        }
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("EVENT_FORUM_DETAIL_DIALOG");
        filter.setPriority(100);
        registerReceiver(dialogReceiver, filter);
    }

    public void triggerFilter() {
        if (actionFragment != null) {
            actionFragment.filterBtn.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fromDialog) {
            ShareDialog.showCannotPublishDialog(this);
            fromDialog = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(dialogReceiver);
        }
    }

    @Override
    public void jumpToPage() {
        hidePopWindow();
        showRightFragment();
    }


    @Override
    public void reply() {
        hidePopWindow();
        // When checkLogin returns false, this method only records an analytics event tagged with
        // the reply choice.
        if (!LoginHelper.checkLogin(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("ChooseType", "回复");
            MobclickAgent.onEvent(this, "BbsReplyToLogin", params);
        } else {
            ReplyPostActivity.startReply(this, thread, forumFid, null, null);
        }
    }

    public void setForumFid(String fid) {
        forumFid = fid;
    }

    @Override
    public void shareThread() {
        hidePopWindow();
        // threadInfo is null until setThreadInfo has been called.
        ShareDialog.shareThread(this, threadInfo);
    }

    private void showRightFragment() {
        ForumThreadDetailRightFragment fragment = (ForumThreadDetailRightFragment) getSupportFragmentManager().findFragmentByTag("RIGHTFRAGMENT");
        // A dialog is shown only when none with this tag exists, so repeated taps don't stack
        // dialogs; before any ThreadPageEvent its values are all zero or false.
        if (fragment == null) {
            fragment = ForumThreadDetailRightFragment.newInstance(pageNum, totalPages, totalReplies, hasNextPage);
            fragment.show(getSupportFragmentManager(), "RIGHTFRAGMENT");
        }
    }

    public void onEventMainThread(ThreadPageEvent event) {
        pageNum = event.pageNum;
        totalPages = event.totalPages;
        totalReplies = event.totalReplies;
        hasNextPage = event.hasNextPage;
    }

    public void hidePopWindow() {
        if (detailFragment != null) {
            detailFragment.hidePopWindow();
        }
    }

    public ThreadEntity getThreadInfo() {
        return threadInfo;
    }

    public void setThreadInfo(ThreadEntity threadInfo) {
        this.threadInfo = threadInfo;
    }
}
