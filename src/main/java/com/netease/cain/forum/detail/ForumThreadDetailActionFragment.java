/*
 * Bottom action bar for one forum thread. It shows and toggles whether the thread is collected,
 * toggles an author-only filter, and shows the reply count and a "current of total" page label.
 * Reply, share and page-jump clicks go to the host activity through ActionListener. Collect state
 * comes from the server, merged with CollectedThreadCache, when logged in, and from that cache
 * alone when logged out; every outcome ends in refreshStarIcon. Page and reply numbers arrive as
 * EventBus events, so the fragment registers in onInitView and unregisters in onDestroy, and a
 * login broadcast reloads the collect state.
 */
package com.netease.cain.forum.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.cain.R;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Flag;
import com.netease.cain.constants.Marker;
import com.netease.cain.constants.Option;
import com.netease.cain.constants.ThreadPageEvent;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.ReplyCache;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ForumThreadDetailActionFragment extends BaseRetainFragment {

    private static final String logTag = ForumThreadDetailActionFragment.class.getSimpleName();

    private LoginReceiver loginReceiver;
    private BaseTextView currentPageText;
    private BaseTextView replyNumText;
    private BaseTextView editBtn;
    private ImageView shareBtn;
    public ImageView starBtn;
    /**
     * Collect state the star shows. The star click reads it to choose between collect and
     * uncollect, and each server or cache outcome rewrites it before refreshStarIcon runs.
     */
    private boolean isCollected;
    /**
     * Reply hint used when ReplyCache holds a draft for this thread; onCreate builds it with its
     * first four characters colored.
     */
    private Spannable draftHint;

    public BaseTextView filterBtn;
    /**
     * Both page values start at 1 and stay there until a ThreadPageEvent replaces totalPages and
     * an Option event replaces currentPage.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    private ForumThreadEntity thread;
    private ProgressBar progressBar;
    private ThreadEntity threadInfo;
    /**
     * Flipped by each accepted filter click; in this class it only selects the filter button's
     * text color.
     */
    private boolean authorOnly = false;

    private String threadType;
    private String forumFid;

    private boolean unused = false;

    /**
     * The host activity when it implements ActionListener, otherwise null; while it is null,
     * share, reply and page-jump clicks do nothing.
     */
    private ActionListener listener;

    public static interface ActionListener {
        void jumpToPage();

        void reply();

        void shareThread();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The instanceof guard leaves listener null for other hosts instead of failing the cast
        // with ClassCastException.
        if (activity instanceof ActionListener) {
            listener = (ActionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginReceiver = new LoginReceiver();
        // The receiver lives from onCreate to onDestroy, so a login while the fragment exists
        // triggers a new collect-state query.
        getContext().registerReceiver(loginReceiver, new IntentFilter("com.netease.iplay.EVENT_LOGIN"));
        draftHint = new SpannableString(getString(R.string.draft));
        // Colors characters 0 to 3 of the draft text; setSpan throws IndexOutOfBoundsException if
        // that string is shorter than four characters.
        draftHint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_main_text_red)),
                0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadCollectState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example after coming back from the reply screen, so the hint
        // reflects a draft saved or cleared in the meantime; it needs thread to be set by
        // onInitView.
        if (ReplyCache.hasReply(thread.getTid())) {
            editBtn.setHint(draftHint);
        } else {
            editBtn.setHint(getString(R.string.postReply));
        }
    }

    /**
     * Puts only "thread" in the arguments, so the thread_type and forum_fid values read in
     * onInitView stay null unless a caller adds them.
     */
    public static ForumThreadDetailActionFragment newInstance(ForumThreadEntity threadEntity) {
        ForumThreadDetailActionFragment fragment = new ForumThreadDetailActionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("thread", threadEntity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Fragment arguments survive recreation, so thread is restored from this same bundle
            // each time the view is built.
            thread = (ForumThreadEntity) bundle.getSerializable("thread");
            threadType = bundle.getString("thread_type");
            forumFid = bundle.getString("forum_fid");
        }

        View view = inflater.inflate(R.layout.fragment_forum_thread_detail_action, container, false);

        starBtn = (ImageView) view.findViewById(R.id.starBtn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        starBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no thread the click is ignored before the progress bar appears.
                if (thread == null) {
                    return;
                }

                MobclickAgent.onEvent(getActivity(), "ThreadAuthor");
                // Copies the activity's current subject, author and reply count into thread before
                // it is cached or uploaded; this casts getActivity() to ForumThreadDetailActivity
                // with no check.
                loadThreadInfo();
                if (getActivity() != null && getActivity() instanceof ForumThreadDetailActivity) {
                    ((ForumThreadDetailActivity) getActivity()).hidePopWindow();
                }
                // The progress bar stays visible until refreshStarIcon hides it at the end of
                // whichever branch finishes.
                progressBar.setVisibility(View.VISIBLE);

                // A new map is made for each click and captured by the callbacks, which add
                // IfSuccess as "1" or "0" before sending the analytics event.
                final Map<String, String> params = new HashMap<String, String>();
                if (AppSettings.isLoggedIn()) {
                    if (isCollected) {
                        API.enqueueWrapped(ServiceManager.getIplayService().unCollectThread(thread.getTid()), new ApiCallback<String>() {
                            @Override
                            public void onFailed(IplayException exception) {
                                params.put("IfSuccess", "0");
                                MobclickAgent.onEvent(getContext(), "ThreadUnCollect", params);
                                // On failure the state returns to true, its value before the
                                // click, so the star keeps matching the server.
                                isCollected = true;
                                refreshStarIcon();
                                Logger.logError(logTag, "UnCollect in server failed. " + exception.toString());
                            }

                            @Override
                            public void onSuccess(String res) {
                                params.put("IfSuccess", "1");
                                MobclickAgent.onEvent(getContext(), "ThreadUnCollect", params);
                                // The local cache is updated even after the fragment is destroyed.
                                // Only the UI changes are skipped behind isActivityFinished().
                                boolean result = CollectedThreadCache.removeThread(thread);
                                if (!isActivityFinished()) {
                                    // False means the server removed the thread but the local
                                    // cache did not; the star then stays filled.
                                    if (result) {
                                        ToastUtils.showToast(getString(R.string.uncol_suc));
                                        isCollected = false;
                                        refreshStarIcon();
                                    } else {
                                        isCollected = true;
                                        refreshStarIcon();
                                        Logger.logError(logTag, "UnCollect in server success, but failed in local.");
                                    }
                                }
                            }
                        });
                    } else {
                        API.enqueueWrapped(ServiceManager.getIplayService().collectThread(thread.getTid()), new ApiCallback<String>() {
                            @Override
                            public void onFailed(IplayException exception) {
                                params.put("IfSuccess", "0");
                                MobclickAgent.onEvent(getContext(), "ThreadCollect", params);
                                // A failed collect leaves the state at false, its value before the
                                // click.
                                isCollected = false;
                                refreshStarIcon();
                                Logger.logError(logTag, "Collect in server failed. " + exception.toString());
                            }

                            @Override
                            public void onSuccess(String res) {
                                params.put("IfSuccess", "1");
                                MobclickAgent.onEvent(getContext(), "ThreadCollect", params);
                                // As with uncollect, the cache gains the thread even if the
                                // activity has finished; only the toast and the star update are
                                // skipped.
                                CollectedThreadCache.addThread(thread);
                                if (!isActivityFinished()) {
                                    ToastUtils.showSuccessToastLong(getResources().getString(R.string.col_suc));
                                    isCollected = true;
                                    refreshStarIcon();
                                }
                            }
                        });
                    }
                } else {
                    // Logged out, only the local cache is changed and no request is made, so
                    // refreshStarIcon hides the progress bar before the click returns.
                    if (isCollected) {
                        boolean result = CollectedThreadCache.removeThread(thread);
                        if (result) {
                            ToastUtils.showToast(getString(R.string.uncol_suc));
                            isCollected = false;
                            refreshStarIcon();
                        } else {
                            isCollected = true;
                            refreshStarIcon();
                            Logger.logError(logTag, "UnCollect in local failed.");
                        }
                    } else {
                        CollectedThreadCache.addThread(thread);
                        ToastUtils.showSuccessToastLong(getResources().getString(R.string.col_suc));
                        isCollected = true;
                        refreshStarIcon();
                    }
                }
            }
        });
        filterBtn = (BaseTextView) view.findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An author id of "0" only shows a toast. Otherwise the string event is posted and
                // then authorOnly is flipped; red marks the filter as on and black as off.
                if (thread.getAuthorid().equals("0")) {
                    alert(getActivity().getString(R.string.louzhutoast));
                } else {
                    EventBus.getDefault().post("EVENT_REFRESH_BBS_THREAD_AUTHOR");
                    authorOnly = !authorOnly;
                    if (authorOnly) {
                        filterBtn.setTextColor(getResources().getColor(R.color.main_color_red));
                    } else {
                        filterBtn.setTextColor(getResources().getColor(R.color.main_color_black));
                    }
                }
            }
        });

        editBtn = (BaseTextView) view.findViewById(R.id.editBtn);
        replyNumText = (BaseTextView) view.findViewById(R.id.alreadyReplyNum);
        currentPageText = (BaseTextView) view.findViewById(R.id.current);
        shareBtn = (ImageView) view.findViewById(R.id.shareBtn);


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    HashMap<String, String> map = new HashMap<>();
                    // The subject sent may have been refreshed by loadThreadInfo on an earlier
                    // star click.
                    map.put("ThreadTitle", thread.getSubject());
                    MobclickAgent.onEvent(getContext(), "ThreadShare", map);
                    listener.shareThread();
                }
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    EventTracker.getInstance().trackEvent("BbsNewsReply");
                    MobclickAgent.onEvent(getActivity(), "ThreadReply");
                    listener.reply();
                }
            }
        });

        currentPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    MobclickAgent.onEvent(getActivity(), "ThreadJump");
                    listener.jumpToPage();
                }
            }
        });

        // Registering here means the page and Marker handlers can only fire after the views they
        // touch exist; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // Sets the star's initial state for this view.
        loadCollectState();

        return view;
    }

    /**
     * Logged in, the server result decides: 0 falls back to the local cache, 10 shows not
     * collected, 11 shows collected, and any other value leaves the state and the progress bar as
     * they were. A request failure shows not collected. Logged out, only the cache is consulted.
     */
    private void loadCollectState() {
        if (AppSettings.isLoggedIn()) {
            API.enqueueWrapped(ServiceManager.getIplayService().isThreadCollected(thread.getTid()), new ApiCallback<Integer>() {
                @Override
                public void onFailed(IplayException exception) {
                    isCollected = false;
                    refreshStarIcon();
                    Logger.logError(logTag, "Get collect state from server failed. " + exception.toString());
                }

                @Override
                public void onSuccess(Integer state) {
                    if (state == 0) {
                        if (CollectedThreadCache.isCollected(thread)) {
                            isCollected = true;
                            refreshStarIcon();
                        } else {
                            isCollected = false;
                            refreshStarIcon();
                        }
                    } else if (state == 10) {
                        isCollected = false;
                        refreshStarIcon();
                    } else if (state == 11) {
                        isCollected = true;
                        refreshStarIcon();
                    }
                }
            });
        } else {
            if (CollectedThreadCache.isCollected(thread)) {
                isCollected = true;
                refreshStarIcon();
            } else {
                isCollected = false;
                refreshStarIcon();
            }
        }
    }

    /**
     * The only place the progress bar is hidden. It also posts Flag(isCollected) so other EventBus
     * subscribers learn the state each time the star is redrawn.
     */
    private void refreshStarIcon() {
        progressBar.setVisibility(View.GONE);
        EventBus.getDefault().post(new Flag(isCollected));
        if (isCollected) {
            starBtn.setImageResource(R.drawable.star2_pgnews);
        } else {
            starBtn.setImageResource(R.drawable.star1_pgnews);
        }
    }

    /**
     * Colors as many leading characters as currentPage has digits; for example currentPage 12 with
     * 30 pages colors the first 2 characters. This assumes the formatted string starts with the
     * current page number.
     */
    public void updatePageText() {
        SpannableString text = new SpannableString(getString(R.string.current_page, currentPage, totalPages));
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C_CDB284)), 0, new String("" + currentPage).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentPageText.setText(text);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a fragment destroyed before onCreate assigned the receiver.
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Marker events replay a star click, so they follow the same collect or uncollect path,
     * including the null-thread check.
     */
    public void onEventMainThread(Marker marker) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            starBtn.performClick();
        }
    }

    public void onEventMainThread(ThreadPageEvent event) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // totalPages takes event.pageNum here. The count shown is totalReplies minus 1, so 25
            // becomes 24.
            totalPages = event.pageNum;
            replyNumText.setText(getString(R.string.alreadyReplyNum, event.totalReplies - 1));
            replyNumText.setVisibility(View.VISIBLE);
            updatePageText();
        }
    }

    /**
     * With greenrobot EventBus, onEvent runs on the posting thread, so the label update is posted
     * to the view's UI queue.
     */
    public void onEvent(Option o) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            currentPage = o.value;
            currentPageText.post(new Runnable() {
                @Override
                public void run() {
                    updatePageText();
                }
            });
        }
    }

    /**
     * threadInfo is whatever the activity last received through setThreadInfo; when it is null,
     * thread keeps its current fields. The reply count is stored as a string.
     */
    private void loadThreadInfo() {
        threadInfo = ((ForumThreadDetailActivity) getActivity()).getThreadInfo();
        if (threadInfo != null) {
            thread.setSubject(threadInfo.getSubject());
            thread.setAuthor(threadInfo.getAuthor());
            thread.setReplies("" + threadInfo.getReplies());
        }
    }
}
