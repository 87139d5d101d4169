/*
 * Subclass of WebViewActivity that reads the intent extras, binds the title bar views and wires
 * their clicks. onCreate makes its own notifier current so the listener registered in
 * initBeforeCreate attaches to it, then restores the previous one and sets activity_webview.
 * Setting the layout fires onViewChanged. It binds turnOff, titleText and webLoadBar, links
 * rightBtn to openWebDialog, closeBtn to updateTurnOffVisibility and turnOff to closePage, then
 * calls loadPage. setIntent re-reads the extras without reloading.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.netease.cain.base.BaseTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_ extends WebViewActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current while the listener registers; restoring the old one keeps
        // the shared current notifier as it was before this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Every view field is still null before this call, because the layout triggers
        // onViewChanged and that binds them.
        setContentView(R.layout.activity_webview);
    }

    private void initBeforeCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Extras are read before the layout is set, so webUrl is ready when loadPage runs.
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5 the back key is routed to onBackPressed here
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves the field null; only the click targets are checked
        // before use.
        turnOff = (BaseTextView) hasViews.findViewById(R.id.turnOff);
        titleText = (BaseTextView) hasViews.findViewById(R.id.titleText);
        webLoadBar = (ProgressBar) hasViews.findViewById(R.id.webLoadBar);
        {
            View view = hasViews.findViewById(R.id.rightBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        openWebDialog();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Pressing closeBtn does not close the page; it only refreshes turnOff's
                        // visibility, and pressing turnOff finishes the activity.
                        updateTurnOffVisibility();
                    }
                });
            }
        }
        if (turnOff != null) {
            turnOff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closePage();
                }
            });
        }
        // Runs last so that titleText and the fragment's container exist when loadPage uses them.
        loadPage();
    }

    private void readExtras() {
        // Keys absent from the bundle leave their fields unchanged, so a later intent without
        // WEBVIEW_URL keeps the old URL.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("WEBVIEW_URL")) {
                webUrl = extras_.getString("WEBVIEW_URL");
            }
            if (extras_.containsKey("WEBVIEW_TITLE")) {
                webTitle = extras_.getString("WEBVIEW_TITLE");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading keeps webUrl in step with the new intent, but loadPage does not run again
        // here.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
