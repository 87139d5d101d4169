/*
 * Binds the push settings layout's views into the fields of SettingPushActivity and attaches its
 * listeners. onCreate registers this instance on its own notifier, so each later setContentView
 * call runs onViewChanged. That method looks up each view by id, attaches the close and
 * do-not-disturb handlers, and then calls setupViews.
 */
package com.netease.cain;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.cain.widget.headerbar.BaseHeadBar;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingPushActivity_ extends SettingPushActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerInjector must run while viewHelper is the current notifier, or this listener
        // would be registered on some other notifier; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // The layout is set after the notifier is restored, but the override below still notifies
        // viewHelper, which runs onViewChanged.
        this.setContentView(R.layout.activity_setting_push);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has set the content, so findViewById in
        // onViewChanged sees the new views.
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Below SDK level 5, a first, non-repeated back key press calls onBackPressed directly;
        // super still receives the event either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.forumMessageSwitch = (CheckBox) hasViews.findViewById(R.id.forumMessageSwitch);
        this.jingxuanMessageSwitch = (CheckBox) hasViews.findViewById(R.id.jingxuanMessageSwitch);
        this.packageMessageSwitch = (CheckBox) hasViews.findViewById(R.id.packageMessageSwitch);
        this.newsMessageSwitch = (CheckBox) hasViews.findViewById(R.id.newsMessageSwitch);
        this.headBar = (BaseHeadBar) hasViews.findViewById(R.id.headBar);
        // The pushSwitch field is bound to the view with id troubleFreeSwitch, and its check
        // changes go to onDoNotDisturbChanged.
        this.pushSwitch = (CheckBox) hasViews.findViewById(R.id.troubleFreeSwitch);
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            // A listener is attached only if its view exists in the layout, so a missing id leaves
            // that action unbound instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingPushActivity_.this.close();
                    }
                });
            }
        }
        if (pushSwitch != null) {
            pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingPushActivity_.this.onDoNotDisturbChanged(compoundButton, isChecked);
                }
            });
        }
        // setupViews runs last, so every field above is already assigned, or null where its id is
        // absent.
        this.setupViews();
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
