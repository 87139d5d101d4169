/*
 * Extends MineBoonActivity with AndroidAnnotations view wiring. onCreate installs its own
 * OnViewChangedNotifier while super.onCreate runs, registers itself as a listener, restores the
 * previous notifier and then sets activity_mineboon. Each setContentView variant notifies
 * listeners, so onViewChanged binds headBar and calls initViews once a layout is set.
 */
package com.netease.cain;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.widget.headerbar.BaseHeadBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineBoonActivity_ extends MineBoonActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in __init_ goes to whichever notifier is current. Swapping first and
        // restoring after super.onCreate puts this activity on annotationHelper_, which the
        // setContentView overrides notify.
        OnViewChangedNotifier previousAnnotationHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        __init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper_);
        setContentView(R.layout.activity_mineboon);
    }

    private void __init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, Activity does not route the back key to onBackPressed, so a first,
        // non-repeated press is sent there here; the event still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // headBar must be assigned before initViews, which dereferences it.
        headBar = ((BaseHeadBar) hasViews.findViewById(R.id.headBar));
        initViews();
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
