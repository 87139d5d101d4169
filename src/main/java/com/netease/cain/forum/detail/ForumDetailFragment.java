/*
 * Shows one forum board: a header with an image, post counts and moderators, a filter and sort
 * bar, a list of sticky threads and a paged list of normal threads. Loading is driven by the
 * CompositeRecyclerView through loadListener. loadData fetches the header image and a thread page,
 * parseResponse splits sticky threads from normal ones and stores the forum data in fields, and
 * onLoadFinished redraws the header after a successful first page. Filter and sort choices, login
 * broadcasts, the EventBus refresh message and setForumId each change shared state and then call
 * refresh.
 */
package com.netease.cain.forum.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.SearchBbsActivity;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.constants.Analytics;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.ThreadTypeEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.view.ForumDetailSelectView;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumDetailFragment extends BaseRetainFragment {

    private static final String TAG = ForumDetailFragment.class.getSimpleName();
    /**
     * Board id sent with every request. It is saved under "FID" when state is saved and read from
     * "forum_fid" in the arguments.
     */
    private String forumId;
    private LoginReceiver loginReceiver;
    private CompositeRecyclerView threadListView;
    private View headerView;
    private BaseTextView totalPostNumView;
    private BaseTextView todayPostNumView;
    private BaseTextView hostsLabel;
    private View splitLine;
    private LinearLayout hostsLayout;
    private View topListHeader;
    private TopListView topListView;
    private ForumDetailSelectView selectView;
    private BaseHeadBar headBar;
    private ImageView headerImg;
    private ThreadAdapter adapter;
    private String forumName;
    private VariablesEntity variables;
    private ForumEntity forum;
    private List<ForumEntity> subList;
    private ThreadTypeEntity threadTypes;
    private final int pageSize = 2;
    /**
     * Sticky threads, meaning those whose display order is not "0", shown in the top list. The
     * list is only refilled while no filter is set, and the top list click handler indexes it
     * directly.
     */
    private List<ForumThreadEntity> threadList = new ArrayList<>();
    private ImageView searchButton;
    /**
     * Filter and sort values are sent as they are with each thread request, and empty means none
     * was chosen. Both are set by selectCallback.
     */
    private String filterType = "";
    private String sortType = "";

    public VariablesEntity getVariables() {
        return variables;
    }

    /**
     * Rebuilds the moderator rows from scratch on each call. When forum or its moderator list is
     * null, the rows are cleared but the label's visibility is left unchanged.
     */
    private void updateModerators(ForumEntity forum) {
        hostsLayout.removeAllViews();
        if (forum != null && forum.getModerators() != null) {
            List<String> moderators = forum.getModerators();
            int num = moderators.size();
            if (num > 0) {
                hostsLabel.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            } else {
                // With zero moderators the label and line use INVISIBLE, so they still keep their
                // space in the layout.
                hostsLabel.setVisibility(View.INVISIBLE);
                splitLine.setVisibility(View.INVISIBLE);
            }

            // One or two names each take a full-width row 20dp high.
            if (num <= 2 && num > 0) {
                for (int i = 0; i < num; i++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 20));
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.forum_detail_host));
                    textView.setTextSize(10.5f);
                    textView.setText(moderators.get(i));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    hostsLayout.addView(textView, params);
                }
            } else if (num > 2) {
                // More than two moderators are laid out two per row
                LinearLayout linearLayout = null;
                for (int i = 0; i < num; i++) {
                    // A new row starts at each even index, so five names give rows of 2, 2 and 1.
                    // Weight 1 splits each row's width evenly between its names.
                    if (i % 2 == 0) {
                        linearLayout = new LinearLayout(getContext());
                        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        hostsLayout.addView(linearLayout, linearLayoutParams);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 20));
                    params.weight = 1;
                    TextView textView = new TextView(getContext());
                    textView.setTextColor(getResources().getColor(R.color.forum_detail_host));
                    textView.setTextSize(10.5f);
                    textView.setText(moderators.get(i));
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.addView(textView, params);
                }
            }
        }
    }

    /**
     * The board id goes into the arguments under "forum_fid", which onCreate reads when there is
     * no saved state.
     */
    public static ForumDetailFragment newInstance(String forumId) {
        ForumDetailFragment fragment = new ForumDetailFragment();
        Bundle args = new Bundle();
        args.putString("forum_fid", forumId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FID", forumId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus and the login receiver are registered on every create, fresh or restored.
        if (savedInstanceState != null) {
            forumId = savedInstanceState.getString("FID");
        } else {
            Bundle args = getArguments();
            if (args != null) {
                forumId = args.getString("forum_fid");
            }
        }
        EventBus.getDefault().register(this);
        loginReceiver = new LoginReceiver();
        // Registered here and unregistered in onDestroy.
        getContext().registerReceiver(loginReceiver, new IntentFilter("com.netease.iplay.EVENT_LOGIN"));
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forum_detail_refactor, container, false);
        threadListView = (CompositeRecyclerView) v.findViewById(R.id.crv_forum_detail);
        // Page size 15 is what loadData receives and sends to the server, and hasMoreData compares
        // against it.
        threadListView.setPageSize(15);
        threadListView.setLoadListener(loadListener);
        threadListView.setNeedCache(true);
        threadListView.setShowNoContentInRefresh(false);
        threadListView.setHeadBackground(R.color.common_main_bg);
        threadListView.setCommonBackGroundColor(getResources().getColor(R.color.transparent));
        LineDividerDecoration lineDividerDecoration = new LineDividerDecoration(getContext());
        lineDividerDecoration.setStartPosition(2);
        headerView = inflater.inflate(R.layout.forum_detail_header2, null);
        headerImg = (ImageView) headerView.findViewById(R.id.forumDetailHeaderImg);
        hostsLayout = (LinearLayout) headerView.findViewById(R.id.llHosts);
        hostsLabel = (BaseTextView) headerView.findViewById(R.id.tvHosts);
        splitLine = headerView.findViewById(R.id.spliteLine);
        totalPostNumView = (BaseTextView) headerView.findViewById(R.id.totalNum);
        todayPostNumView = (BaseTextView) headerView.findViewById(R.id.todayNum);

        selectView = new ForumDetailSelectView(getContext());
        selectView.setCall(selectCallback);
        selectView.setIsLoadingListener(selectLoadingListener);
        headBar = (BaseHeadBar) v.findViewById(R.id.headBar);
        searchButton = new ImageView(getContext());
        searchButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_search));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // forumName stays empty until updateHeader sets it after the first successful
                // load, so the button does nothing before then.
                if (!TextUtils.isEmpty(forumName)) {
                    SearchBbsActivity.start(getContext(), forumId, forumName, false);
                    Analytics.onEvent("BbsBoardSearch");
                }
            }
        });
        headBar.setRightArea(searchButton);
        topListHeader = inflater.inflate(R.layout.top_list_header, null);
        topListView = (TopListView) topListHeader.findViewById(R.id.topListView);
        topListView.setOnTopItemListener(topItemListener);

        // The select bar, the top list and the board header are all added as list headers, so they
        // scroll with the threads.
        threadListView.setHeaderView(selectView, true);
        threadListView.setHeaderView(topListHeader, true);
        threadListView.setHeaderView(headerView, true);
        adapter = new ThreadAdapter(getContext());
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                EventTracker.getInstance().trackEvent("BbsNews");
                ForumThreadEntity item = adapter.getItem(position);
                Intent intent = new Intent(getActivity(), ForumThreadDetailActivity.class);
                // The thread is marked read before launch, and the notifyDataSetChanged call below
                // lets its row redraw in the read style.
                ThreadReadRecords.markRead(item);
                intent.putExtra("forum_fid", forumId);
                intent.putExtra("src", false);
                intent.putExtra("thread", item);
                startActivity(intent);
                adapter.notifyDataSetChanged();
                Map<String, String> map = new HashMap<>();
                // variables is null until a response has been parsed, so the board name is only
                // sent after a load.
                if (getVariables() != null) {
                    map.put("ForumName", getVariables().getForum().getName());
                }
                map.put("ThreadTitle", item.getSubject());
                MobclickAgent.onEvent(getContext(), "BbsThreadList", map);
            }
        });

        threadListView.setAdapter(adapter);
        // Starts the first load through loadListener.
        threadListView.refresh();

        return v;
    }

    /**
     * EventBus calls this for posted strings. The refresh button in ForumDetailRightFragment posts
     * the one handled here.
     */
    public void onEvent(String msg) {
        if ("EVENT_REFRESH_BBS_LIST".equals(msg)) {
            threadListView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate and cancels any pending load.
        EventBus.getDefault().unregister(this);
        if (loginReceiver != null) {
            getContext().unregisterReceiver(loginReceiver);
        }
        if (threadListView != null) {
            threadListView.cancelLoadTask();
        }
        super.onDestroy();
    }

    /**
     * Needs the view to exist, because it refreshes threadListView at once. The next loadData call
     * uses the new id.
     */
    public void setForumId(String forumId) {
        this.forumId = forumId;
        threadListView.refresh();
    }


    private TopListView.OnTopItemListener topItemListener = new TopListView.OnTopItemListener() {
        @Override
        public void onTopItemClick(View view, int position, BaseTextView subject) {
            EventTracker.getInstance().trackEvent("BbsTopNews");
            subject.setTextColor(getResources().getColor(R.color.common_readed));
            // position indexes threadList, the same sticky list whose copy the top list shows. The
            // subject is recoloured at once, without waiting for a reload.
            ThreadReadRecords.markRead(threadList.get(position));
            Intent intent = new Intent(getActivity(), ForumThreadDetailActivity.class);
            intent.putExtra("src", false);
            intent.putExtra("forum_fid", forumId);
            intent.putExtra("thread", threadList.get(position));
            startActivity(intent);
        }
    };

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any login broadcast reloads the board from the first page.
            threadListView.refresh();
        }
    }

    private ForumDetailSelectView.FilterChangeListener selectCallback = new ForumDetailSelectView.FilterChangeListener() {
        @Override
        public void onFilterChanged(int type, int sort) {
            // Types 0, 1 and 2 map to no filter, "hot" and "digest", and any other value keeps the
            // previous filter. The two sort codes map to "dateline" or to empty, and other codes
            // also leave sortType unchanged.
            switch (type) {
                case 0:
                    filterType = "";
                    break;
                case 1:
                    filterType = "hot";
                    break;
                case 2:
                    filterType = "digest";
                    break;
            }
            switch (sort) {
                case 16777214:
                    sortType = "dateline";
                    break;
                case 16777215:
                    sortType = "";
                    break;
            }
            threadListView.refresh();
        }

    };

    private ForumDetailSelectView.LoadingChecker selectLoadingListener = new ForumDetailSelectView.LoadingChecker() {
        @Override
        public boolean isLoading() {
            // Reports false before the view exists.
            if (threadListView != null) {
                return threadListView.isLoading();
            }
            return false;
        }
    };

    private CompositeRecyclerView.LoadListener<ForumThreadEntity> loadListener =
            new CompositeRecyclerView.SimpleLoadListener<ForumThreadEntity>() {
                // The last page requested. parseResponse and onLoadFinished read it to tell a
                // first-page load from a later one.
                private int currentPage;

                @Override
                public List<ForumThreadEntity> loadData(final int page, int pageSize, int loadedCount, boolean needCache) throws IplayException {
                    // The header image is fetched first. A failure here is only printed, so the
                    // thread page still loads.
                    try {
                        HeaderImgBean bean = API.executeData(ServiceManager.getIplayService().getForumDetailHeaderImg(forumId), needCache);
                        if (bean != null && !isActivityFinished()) {
                            final String url = bean.getIconUrl();
                            // The image is shown through runOnUiThread, and only while the
                            // activity is still running.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.getInstance().display(url, headerImg, false, false);
                                }
                            });
                        }
                    } catch (IplayException e) {
                        e.printStackTrace();
                    }
                    if (page == 0) {
                        MobclickAgent.onEvent(getContext(), "BbsThreadListRefresh");
                    } else if (page > 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("Page", page + "");
                        MobclickAgent.onEvent(getContext(), "BbsThreadListLoading", map);
                    }
                    currentPage = page;
                    // The list view counts pages from 0, but the request sends page + 1, so page 0
                    // asks the server for page 1.
                    return parseResponse(API.executeBbs(
                            ServiceManager.getBbsService()
                                    .getForumList(pageSize, forumId, page + 1, filterType, sortType), needCache));
                }

                @Override
                public Boolean hasMoreData(int pageSize, List<ForumThreadEntity> pageData) {
                    // The hot filter never loads a second page.
                    if ("hot".equals(filterType)) {
                        return false;
                    }
                    // Counts this page's normal threads plus all stored sticky threads against
                    // pageSize. With pageSize 15, 12 normal and 3 sticky threads make 15, so more
                    // data is reported. Below that, null is returned instead of a boolean.
                    if (pageData.size() + threadList.size() >= pageSize) {
                        return true;
                    }
                    return null;
                }

                @Override
                public void onBeforeUpdate() {
                    // Hands the thread types from the last parsed response to the adapter before
                    // the rows change.
                    adapter.setThreadType(threadTypes);
                }

                // Sticky threads go to the top list, the rest are returned as normal threads
                private List<ForumThreadEntity> parseResponse(BbsResponseEntity response) {
                    // Stays null when the response, its thread list or its forum is missing.
                    List<ForumThreadEntity> normalForumList = null;
                    if (response != null) {
                        VariablesEntity variables = response.getVariables();
                        if (variables != null && variables.getForum_threadlist() != null && variables.getForum() != null) {
                            forum = variables.getForum();
                            // The sublist is taken only from the first response, with the current
                            // board inserted at index 0.
                            if (subList == null) {
                                subList = variables.getSublist();
                                subList.add(0, forum);
                            }
                            threadTypes = variables.getThreadtypes();
                            ForumDetailFragment.this.variables = variables;
                            if (currentPage == 0) {
                                // Sticky threads are reset only on a first page with no filter, so
                                // later pages add to them.
                                if ("".equals(filterType)) {
                                    threadList.clear();
                                }
                            }
                            List<ForumThreadEntity> totalForumList = variables.getForum_threadlist();
                            normalForumList = new ArrayList<>();
                            for (ForumThreadEntity e : totalForumList) {
                                if ("0".equals(e.getDisplayorder())) {
                                    normalForumList.add(e);
                                } else {
                                    // With a filter set, sticky threads are dropped from both
                                    // lists.
                                    if ("".equals(filterType)) {
                                        threadList.add(e);
                                    }
                                }
                            }
                        }
                    }
                    return normalForumList;
                }

                @Override
                public void onLoadFinished(boolean success) {
                    // Does nothing once the fragment is detached. The header only updates after a
                    // successful first page, while the filter dialog is closed whatever the
                    // result.
                    if (isAdded()) {
                        if (currentPage == 0) {
                            if (success) {
                                updateHeader();
                            }
                        }
                        Dialog d = selectView.getDialog();
                        if (d != null && d.isShowing()) {
                            d.dismiss();
                        }
                    }
                }

                // Relies on forum having been set by parseResponse, and setting forumName here
                // enables the search button. The top list gets a new ArrayList copied from
                // threadList, so later changes to threadList only reach it at the next update.
                public void updateHeader() {
                    forumName = forum.getName();
                    headBar.setTitle(forum.getName());
                    updateModerators(forum);
                    totalPostNumView.setText(getString(R.string.totalPostNum, forum.getPosts()));
                    todayPostNumView.setText(getString(R.string.todayPostNum, forum.getTodayposts()));
                    if (threadList != null) {
                        if (threadList.size() == 0) {
                            topListView.setDataList(new ArrayList<ForumThreadEntity>(threadList));
                        } else {
                            topListView.setDataList(new ArrayList<ForumThreadEntity>(threadList));
                            topListHeader.setVisibility(View.VISIBLE);
                        }
                        // An empty top list is pushed out of sight with a large negative top padding
                        if (threadList.size() == 0) {
                            topListHeader.setPadding(topListHeader.getPaddingLeft(), -1000, topListHeader.getPaddingRight(), topListHeader.getPaddingBottom());
                        } else {
                            topListHeader.setPadding(topListHeader.getPaddingLeft(), 0, topListHeader.getPaddingRight(), topListHeader.getPaddingBottom());
                        }
                    }
                }
            };

    /**
     * Needs the view to exist, because it reads threadListView directly.
     */
    public boolean isLoading() {
        return threadListView.isLoading();
    }
}
