/*
 * Subclass that SettingActivity.launch starts: it binds SettingActivity's view fields from
 * activity_setting, wires each row's click to the matching parent method, and then runs
 * setupViews. Binding goes through a view-change notifier: onCreate registers this activity as its
 * listener, and every setContentView overload notifies it, which calls onViewChanged. Cache
 * measuring, cache clearing and logout are pushed onto BackgroundExecutor, while onCacheCleared
 * and showCacheSize are posted to the main looper, so the UI updates made by that background work
 * land on the UI thread.
 */
package com.netease.cain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.headerbar.BaseHeadBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_
        extends SettingActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The notifier that every setContentView overload fires, which is what drives onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so runnables posted from background tasks touch views on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this activity's own so that the registration in
        // initInjector lands on it, and the previous one is put back after super.onCreate;
        // setContentView comes last, so binding and setupViews run once the layout is inflated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_setting);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only on SDK levels below 5 is the first back key press sent to onBackPressed here; the
        // event still goes on to the superclass in every case.
        if (SdkVersionHelper.getSdkInt() < 5 &&
                keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener is attached and before setupViews, which reads
        // them.
        cacheSizeText = ((BaseTextView) hasViews.findViewById(R.id.cacheSizeText));
        autoSwitch = ((CheckBox) hasViews.findViewById(R.id.autoSwitch));
        dayNightSwitch = ((CheckBox) hasViews.findViewById(R.id.dayNightSwitch));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        headBar = ((BaseHeadBar) hasViews.findViewById(R.id.headBar));
        newsVersionMsg = ((BaseTextView) hasViews.findViewById(R.id.newsVersionMsg));
        newsVersionLine = ((ImageView) hasViews.findViewById(R.id.newsVersionline));
        clearStatusText = ((BaseTextView) hasViews.findViewById(R.id.tvClear));
        changeDebugText = ((BaseTextView) hasViews.findViewById(R.id.TvChangeDebug));
        logoutRow = ((RelativeLayout) hasViews.findViewById(R.id.logoutRow));
        wifiSwitch = ((CheckBox) hasViews.findViewById(R.id.wifiSwitch));
        changeDebugRow = ((LinearLayout) hasViews.findViewById(R.id.changeDebugRow));
        // view_inner is reused for each row that has no field of its own; each handler is attached
        // only when that view exists.
        View view_inner;
        view_inner = hasViews.findViewById(R.id.setTextSize);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openTextSizeSettings();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.clearCacheRow);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.clearCache();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.typeFaceSettingRow);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openFontSettings();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.aboutRow);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openAbout();
                }

            });
        }
        // newsVersionMsg and logoutRow are fields already looked up above, so they are tested
        // directly instead of being looked up again.
        if (newsVersionMsg != null) {
            newsVersionMsg.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.checkUpdate();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.emojiRow);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openEmoticonList();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.closeBtn);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.closePage();
                }

            });
        }
        if (logoutRow != null) {
            logoutRow.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.logout();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.pushSettingRow);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openPushSettings();
                }

            });
        }
        view_inner = hasViews.findViewById(R.id.helpAndFeedRowBtn);
        if (view_inner != null) {
            view_inner.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    SettingActivity_.this.openHelpAndFeedback();
                }

            });
        }
        // This listener is attached before setupViews sets the switch from AppSettings, so that
        // first setChecked may call onWifiSwitchChanged and store the value it was just read from.
        if (wifiSwitch != null) {
            wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
                    SettingActivity_.this.onWifiSwitchChanged(compoundbutton, flag);
                }

            });
        }
        // Runs last so every field it touches has already been assigned.
        setupViews();
    }

    @Override
    public void onCacheCleared() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                SettingActivity_.super.onCacheCleared();
            }

        });
    }

    @Override
    public void showCacheSize(final String cacheSize) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                SettingActivity_.super.showCacheSize(cacheSize);
            }

        });
    }

    @Override
    public void doClearCache() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingActivity_.super.doClearCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void logout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingActivity_.super.logout();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshCacheSize() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SettingActivity_.super.refreshCacheSize();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Delegates to the activity's own lookup, which is what onViewChanged reaches through
     * HasViews.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
