package com.netease.cain.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.FavoriteForumEntity;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wires GameForumsFragment's views through the AndroidAnnotations view-change callbacks and moves
 * bindForum onto the main thread. onCreate registers this fragment with its own notifier, and
 * onCreateView supplies the layout. onViewCreated fires the notifier, so onViewChanged looks up
 * the three views and calls setupViews.
 */
public final class GameForumsFragment_
    extends GameForumsFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so registerOnViewChangedListener
        // attaches this fragment to viewChangedNotifier_. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups return null.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // If the parent supplies no view, fragment_game_forums is inflated without being
            // attached to the container.
            rootView = inflater.inflate(R.layout.fragment_game_forums, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that findViewById stops resolving against a destroyed view.
        rootView = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        description = ((BaseTextView) hasViews.findViewById(R.id.description));
        todayposts = ((BaseTextView) hasViews.findViewById(R.id.todayposts));
        gridview = ((GridView) hasViews.findViewById(R.id.gridview));
        setupViews();
    }

    @Override
    public void bindForum(final FavoriteForumEntity entity) {
        // Posting delays the real bind until the main looper reaches it, which is after setupViews
        // has created adapter.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                GameForumsFragment_.super.bindForum(entity);
            }
        });
    }

}
