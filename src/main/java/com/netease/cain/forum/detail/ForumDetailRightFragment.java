/*
 * Bottom dialog listing boards, with a search entry as the first row and a refresh button. Refresh
 * posts the "EVENT_REFRESH_BBS_LIST" string on EventBus, and ForumDetailFragment answers it by
 * reloading. Picking a board with a non-empty fid stores that id, tells the hosting activity
 * through ForumChangeListener and closes the dialog. The search row opens SearchBbsActivity_ for
 * the current board.
 */
package com.netease.cain.forum.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.SearchBbsActivity_;
import com.netease.cain.base.BaseDialogFragment;
import com.netease.cain.entity.bbs.ForumEntity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ForumDetailRightFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

    private String forumId;
    private BoardAdapter boardAdapter;
    private List<ForumEntity> forums = new ArrayList<>();
    private ForumChangeListener listener;

    public static ForumDetailRightFragment newInstance(String fid) {
        ForumDetailRightFragment fragment = new ForumDetailRightFragment();
        Bundle args = new Bundle();
        args.putString("forum_fid", fid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FID", forumId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state comes first. Otherwise the argument is read only if forumId is still empty.
        if (savedInstanceState != null) {
            forumId = savedInstanceState.getString("FID");
        } else {
            if (TextUtils.isEmpty(forumId)) {
                forumId = getArguments().getString("forum_fid");
            }
        }
        View view = inflater.inflate(R.layout.fragment_forum_detail_right, container, false);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_bbs_search, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.rightLinearLayout);
        layout.setOnClickListener(null);
        ListView boardList = (ListView) view.findViewById(R.id.boardList);
        boardList.setOnItemClickListener(this);
        view.findViewById(R.id.refreshForum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "BbsThreadListMoreRefresh");
                EventBus.getDefault().post("EVENT_REFRESH_BBS_LIST");
            }
        });
        // The adapter is created once and reused when the view is rebuilt, so it keeps the
        // selected board. The header is added to each new ListView.
        if (boardAdapter == null) {
            boardAdapter = new BoardAdapter(getActivity());
            boardAdapter.setSelectedFid(forumId);
            boardAdapter.setItems(forums);
        }
        boardList.addHeaderView(header);
        boardList.setAdapter(boardAdapter);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.common_dialog_bottomInOut);
        Window window = dialog.getWindow();
        // Zero decor padding with MATCH_PARENT width lets the dialog sit at the bottom and span
        // the screen from edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements ForumChangeListener is notified. Otherwise, picking a
        // board just closes the dialog.
        if (activity instanceof ForumChangeListener) {
            listener = (ForumChangeListener) activity;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the search header
        if (position == 0) {
            MobclickAgent.onEvent(getContext(), "BbsThreadSearchInForum");
            Intent intent = new Intent(getActivity(), SearchBbsActivity_.class);
            intent.putExtra("forum_fid", forumId);
            intent.putExtra("is_forum_search", false);
            startActivity(intent);
            dismiss();
            return;
        }
        // List positions are shifted by the header, so position 3 is adapter item 2. An empty fid
        // changes nothing and leaves the dialog open.
        ForumEntity forum = boardAdapter.getItem(position - 1);
        if (!TextUtils.isEmpty(forum.getFid())) {
            forumId = forum.getFid();
            if (listener != null) {
                listener.onForumChanged(forumId);
                // The selected mark moves only when a listener exists.
                boardAdapter.setSelectedFid(forumId);
                boardAdapter.notifyDataSetChanged();
            }
            MobclickAgent.onEvent(getContext(), "BbsSonForum");
            dismiss();
        }

    }

    /**
     * Implemented by the hosting activity to receive the id of the newly chosen board.
     */
    public interface ForumChangeListener {
        public void onForumChanged(String fid);
    }
}
