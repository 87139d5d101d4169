/*
 * Shows the thread list of one forum, named by a fid from the launching intent, inside
 * ForumDetailFragment. It answers actions from the action-bar fragment and forum switches from
 * ForumDetailRightFragment. The fid and a selected index survive recreation through the saved
 * bundle, while the fragments are looked up again by tag. It also listens on EventBus and for a
 * broadcast that asks for the cannot-publish dialog; onDestroy undoes both registrations.
 */
package com.netease.cain.forum.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.forum.publish.EditPostActivity;
import com.netease.cain.helper.LoginHelper;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ForumDetailActivity extends BaseActivity implements ForumDetailActionFragment.ActionCallback, ForumDetailRightFragment.ForumChangeListener {

    private ForumDetailFragment detailFragment;

    private ForumDetailRightFragment rightFragment;

    /**
     * Current forum id; only onForumChanged changes it after startup, and it is saved under "FID".
     */
    private String forumFid;
    private int selectedIndex;

    @BindView(R.id.ivOpenEdit)
    ImageView mIvOpenEdit;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FID", forumFid);
        outState.putInt("SELECTED", selectedIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_detail);
        ButterKnife.bind(this);
        EventTracker.getInstance().track("BbsChooseSon");
        // On recreation the fragment manager has already restored the fragments, so they are found
        // by tag rather than built again.
        if (savedInstanceState != null) {
            forumFid = savedInstanceState.getString("FID");
            selectedIndex = savedInstanceState.getInt("SELECTED");
            detailFragment = (ForumDetailFragment) getSupportFragmentManager().findFragmentByTag("DETAILFRAGMENT");
            rightFragment = (ForumDetailRightFragment) getSupportFragmentManager().findFragmentByTag("RIGHTFRAGMENT");
        } else {
            forumFid = getIntent().getStringExtra("forum_fid");
            // Without a forum id there is nothing to show, and the early return skips the
            // registrations below.
            if (TextUtils.isEmpty(forumFid)) {
                finish();
                return;
            }
            detailFragment = ForumDetailFragment.newInstance(forumFid);
            rightFragment = ForumDetailRightFragment.newInstance(forumFid);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detailContainer, detailFragment, "DETAILFRAGMENT").commit();
        }
        EventBus.getDefault().register(this);

        IntentFilter intentFilter = new IntentFilter("EVENT_FORUM_DETAIL_DIALOG");
        intentFilter.setPriority(0);
        registerReceiver(dialogReceiver, intentFilter);
        // onDestroy checks this flag so it does not unregister after the early finish above, where
        // unregisterReceiver would throw for a receiver never registered.
        registered = true;
    }

    private boolean registered = false;


    // Set by the broadcast; the dialog itself is shown on the next onResume.
    private boolean dialogShown = false;
    private BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("EVENT_FORUM_DETAIL_DIALOG".equals(intent.getAction())) {
                dialogShown = true;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (dialogShown) {
            ShareDialog.showCannotPublishDialog((Context) this);
            // Clearing the flag means several broadcasts before one resume still show a single
            // dialog.
            dialogShown = false;
        }
    }

    @Override
    protected void onDestroy() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            unregisterReceiver(dialogReceiver);
            registered = false;
        }
        super.onDestroy();
    }

    @OnClick(R.id.ivOpenEdit)
    void onOpenEditClick() {
        MobclickAgent.onEvent(this, "BbsThreadListMoreNewThread");
        // When checkLogin fails, only an extra event with ChooseType is recorded and no editor
        // opens.
        if (!LoginHelper.checkLogin(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("ChooseType", "发帖");
            MobclickAgent.onEvent(this, "BbsNewThreadToLogin", map);
        } else {
            // The editor needs the thread types and member uid from the variables the detail
            // fragment loaded, so the tap does nothing until they arrive.
            if (detailFragment != null && detailFragment.getVariables() != null) {//直接进入发帖
                EditPostActivity.start(this, detailFragment.getVariables().getThreadtypes(), detailFragment.getVariables().getMember_uid(), forumFid);
            }
        }
    }

    @Override
    public void onRefresh() {
        Analytics.onEvent("BbsThreadListMoreRefresh");
        // The current id is passed again to ask the detail fragment for a refresh.
        detailFragment.setForumId(forumFid);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same flow as onOpenEditClick, but reached from the action fragment rather than the bound
     * button.
     */
    @Override
    public void onEditClick() {
        MobclickAgent.onEvent(this, "BbsThreadListMoreNewThread");
        if (!LoginHelper.checkLogin(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("ChooseType", "发帖");
            MobclickAgent.onEvent(this, "BbsNewThreadToLogin", map);
        } else {
            if (detailFragment != null && detailFragment.getVariables() != null) {//直接进入发帖
                EditPostActivity.start(this, detailFragment.getVariables().getThreadtypes(), detailFragment.getVariables().getMember_uid(), forumFid);
            }
        }
    }

    @Override
    public void onForumChanged(String fid) {
        // Switches are ignored while the detail fragment is loading. forumFid changes only when a
        // switch is accepted, so the saved id matches the forum shown.
        if (detailFragment != null && !detailFragment.isLoading()) {
            forumFid = fid;
            detailFragment.setForumId(fid);
        }
    }

    /**
     * EventBus calls this for posted String events; a list refresh dismisses the right fragment if
     * it is added and visible.
     */
    public void onEvent(String event) {
        if ("EVENT_REFRESH_BBS_LIST".equals(event)) {
            if (rightFragment != null && rightFragment.isAdded() && rightFragment.isVisible()) {
                rightFragment.dismiss();
            }
        }
    }
}
