/*
 * AndroidAnnotations subclass of PostTipDialog that binds its action views. During onCreate it
 * swaps in its own OnViewChangedNotifier, registers itself, and runs initDialog. After the view
 * exists, onViewCreated fires the notifier, which calls onViewChanged. That method looks up the
 * three action views and attaches click handlers that forward to the parent's package-private
 * methods.
 */
package com.netease.cain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostTipDialog_
        extends PostTipDialog
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped only for the duration of setup, so the registration made
        // in injectFromBundle lands in this instance's helper. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        injectFromBundle(savedInstanceState);

        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after onDestroyView clears rootView, so
        // onViewChanged's null checks also cover those times.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating the layout itself only if the parent returns no view.
            rootView = inflater.inflate(R.layout.dialog_accusation, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        initDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups happen only after the view exists and after the parent's onViewCreated has set
        // the background.
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews aFinder) {
        replayView = ((BaseTextView) aFinder.findViewById(R.id.viewReplay));
        accusationView = ((BaseTextView) aFinder.findViewById(R.id.viewAccusation));
        shareView = ((BaseTextView) aFinder.findViewById(R.id.viewShare));
        // Each view is wired only if found, so a layout without one of these ids simply lacks that
        // action.
        if (accusationView != null) {
            accusationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewAccusation();
                }
            });
        }
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewShare();
                }
            });
        }
        if (replayView != null) {
            replayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewReplay();
                }
            });
        }
    }
}
