/*
 * Action-bar fragment with a refresh button and an edit area, whose clicks are forwarded to the
 * host activity through ActionCallback. The callback is taken in onAttach only when the host
 * implements the interface. Otherwise it stays null, and both clicks do nothing.
 */
package com.netease.cain.forum.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseRetainFragment;

public class ForumDetailActionFragment extends BaseRetainFragment {
    private ActionCallback callback;
    private View refreshView;
    private View editArea;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof ActionCallback) {
            callback = (ActionCallback) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No state of its own is saved; the callback is picked up again on each attach.
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forum_detail_action, container, false);
        refreshView = view.findViewById(R.id.iv_refresh);
        editArea = view.findViewById(R.id.editArea);
        editArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEditClick();
                }
            }
        });
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        return view;
    }

    /**
     * Implemented by the hosting activity; both methods run from click handlers on the UI thread.
     */
    public interface ActionCallback {
        void onRefresh();

        void onEditClick();
    }
}
