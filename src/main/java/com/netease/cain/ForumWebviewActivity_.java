/*
 * Extends ForumWebviewActivity to read the WEBVIEW_URL extra into url and to call loadWebPage once
 * the layout is set. onCreate reads the extras and registers for view-change notices before the
 * layout exists. This way the url is ready when setContentView fires onViewChanged.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForumWebviewActivity_ extends ForumWebviewActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is current only while extras are read and super.onCreate
        // runs, so listeners registered in that window attach to it. The earlier notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        this.restoreFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_forum_webview);
    }

    private void restoreFromBundle(Bundle savedInstanceState) {
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * Each setContentView variant notifies listeners, so loadWebPage runs whenever the content is
     * replaced, not only at creation.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 there is no built-in onBackPressed handling, so a first back
        // press (repeat count 0) calls it directly. The event is still passed on to the
        // superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    this.onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a present WEBVIEW_URL key overwrites url, so a missing key keeps the earlier value.
     */
    private void readIntentExtras() {
        Bundle trigger = this.getIntent().getExtras();
        if (trigger != null) {

            if (trigger.containsKey("WEBVIEW_URL")) {
                this.url = trigger.getString("WEBVIEW_URL");
            }
        }
    }

    /**
     * A new intent re-reads the url but does not reload the page by itself; the page loads only on
     * the next view change.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        readIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadWebPage();
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
