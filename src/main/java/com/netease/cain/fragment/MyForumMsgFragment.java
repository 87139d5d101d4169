/*
 * Shows the user's forum notes in a pull-to-refresh list and pages through them with
 * NetApi.loadMyNotes. The page field drives the flow: pull-down and retry reset it to 1, pull-up
 * increments it, and requestPage sends whatever value it holds. On success the handler replaces or
 * extends noteList, and refreshAdapter either builds a new adapter for page 1 or refreshes the
 * existing one. A failed later page rolls page back by one. Tapping a note opens its thread in the
 * detail screen.
 */
package com.netease.cain.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.netease.cain.R;
import com.netease.cain.adapter.NoteAdapter;
import com.netease.cain.api.BbsResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseRetainFragment;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.NoteEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.CardPullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;

public class MyForumMsgFragment extends BaseRetainFragment implements AdapterView.OnItemClickListener {
    protected LoadingView loadingView;
    private CardPullToRefreshListView listView;
    private NoteAdapter adapter;

    /**
     * The adapter receives this same list and onItemClick indexes into it by position, so it is
     * cleared only when page 1 loads and is otherwise appended to.
     */
    private ArrayList<NoteEntity> noteList = new ArrayList<>();

    /**
     * One-based page number of the most recent request; it is also what the response handlers test
     * to tell a first load from a next page.
     */
    private int page = 1;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_msg_forum, null);
        listView = (CardPullToRefreshListView) rootView.findViewById(R.id.listView);
        listView.getRefreshableView().setDivider(null);
        listView.setPullRefreshEnabled(true);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onError undoes this if the load fails.
                page++;
                requestPage();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(this);
        loadingView = (LoadingView) rootView.findViewById(R.id.loadingview);
        loadingView.setNoContentTxt("社区还是默默无闻");
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                page = 1;
                requestPage();
            }
        });
        initViews();

        // Loads the first page as soon as the view is built.
        requestPage();

        return rootView;
    }

    private void refreshAdapter() {
        // A response can arrive after the fragment has detached, so there is no activity to build
        // an adapter with or to broadcast through.
        if (getActivity() == null) {
            return;
        }
        // Page 1 attaches a new adapter over noteList. Later pages have already appended to that
        // list, so the existing adapter only needs notifyDataSetChanged.
        if (page == 1) {
            adapter = new NoteAdapter(getActivity());
            adapter.setNotes(noteList);
            listView.getRefreshableView().setAdapter(adapter);
            if (noteList == null || noteList.size() == 0) {
                loadingView.showContent();
            }
        } else {
            adapter.notifyDataSetChanged();
        }
        // Sent after every successful load, whichever page it was.
        getActivity().sendBroadcast(new Intent("com.netease.iplay.EVENT_FORUM_MES_CLEAR"));
    }

    private void requestPage() {
        NetApi.getInstance().loadMyNotes(page, new BbsResponseHandler() {
            @Override
            public void onError(Exception e, String content) {
                // Both pull directions are completed whichever one triggered the request, so
                // neither indicator stays spinning.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                // A failed first page shows the error view, whose retry restarts at page 1. A
                // failed later page steps page back; for example, page 3 fails, page becomes 2,
                // and the next pull-up asks for 3 again.
                if (page == 1) {
                    loadingView.showLoadErrorNoText();
                } else {
                    page--;
                }
            }

            @Override
            public void onSuccess(BbsResponseEntity entity) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                loadingView.hide();

                if (page == 1) {
                    // Only a first-page load replaces the list; other pages are appended after the
                    // existing notes.
                    noteList.clear();
                }

                // Notes come from the JSON array under the response's variables list.
                Iterator<JsonElement> iterator = entity.getVariables().getList().getAsJsonArray().iterator();
                // fewer than 20 items means this was the last page
                if (!iterator.hasNext() || entity.getVariables().getList().getAsJsonArray().size() < 20) {
                    // An empty page also ends scrolling. For example, 12 items turns loading off,
                    // while exactly 20 leaves it on for one more request.
                    listView.setHasMoreData(false);
                }
                while (iterator.hasNext()) {
                    JsonElement note = iterator.next();
                    // Each element is serialized back to a JSON string and parsed by
                    // NoteEntity.json2NoteEntity.
                    noteList.add(NoteEntity.json2NoteEntity(note.toString()));
                }
                refreshAdapter();
            }
        });
    }

    private void initViews() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteEntity note = noteList.get(position);
        // Notes without a thread id have nothing to open, so the click is ignored.
        if (note == null || note.getNotevar() == null || TextUtils.isEmpty(note.getNotevar().getTid())) {
            return;
        }
        // Builds a minimal thread entity with only the thread id and the note's uid as author. The
        // intent also carries src=true and the note's pid so the detail screen can locate the
        // post.
        ForumThreadEntity thread = new ForumThreadEntity();
        thread.setTid(note.getNotevar().getTid());
        thread.setAuthorid(note.getUid());
        Intent intent = new Intent(getActivity(), ForumThreadDetailActivity.class);
        intent.putExtra("thread", thread);
        intent.putExtra("src", true);
        intent.putExtra("thread_pid", note.getNotevar().getPid());
        startActivity(intent);
    }
}
