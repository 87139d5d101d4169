/*
 * Binds the search screen's views, wires their listeners and then hands off to setupViews, using
 * the AndroidAnnotations view-notification API. onCreate installs its own OnViewChangedNotifier,
 * and every setContentView call notifies it so that onViewChanged looks up the views. Before the
 * base onCreate runs, it obtains the input method manager and registers a receiver for the login
 * and logout actions, which onDestroy unregisters. loadPage is moved onto a background executor.
 * showResults and the two clear-button methods are posted to the main looper, so the view work
 * they do runs on the UI thread.
 */
package com.netease.cain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.PullToRefreshRecyclerView;

import java.util.List;

import me.next.tagview.TagCloudView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchNewsActivity_ extends SearchNewsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private final IntentFilter loginFilter = new IntentFilter();
    /**
     * Forwards login and logout broadcasts to onLoginStateChanged; it is registered in
     * initFromBundle.
     */
    private final BroadcastReceiver loginReceiver2 = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginStateChanged();
        }
    };
    /**
     * Handler on the main looper, used by the overrides below to post view updates.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The notifier swap surrounds initFromBundle and super.onCreate so that this activity
     * registers with its own helper; the previous notifier is restored afterwards. setContentView
     * comes last, and its notification binds the views and runs setupViews after the base onCreate
     * has read keyWord.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_search_news);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set here so that inputMethodManager is ready before setupViews and any keyboard
        // handling.
        inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // Both actions share one filter and one receiver.
        loginFilter.addAction("com.netease.iplay.EVENT_LOGIN");
        loginFilter.addAction("com.netease.iplay.EVENT_LOGOUT");
        registerReceiver(loginReceiver2, loginFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the helper, which in turn calls onViewChanged.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * On SDK levels below 5, a first Back press (repeat count 0) is routed to onBackPressed; on
     * later levels this only delegates.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tagCloudView = ((TagCloudView) hasViews.findViewById(R.id.tag_cloud_view));
        llSearch = ((LinearLayout) hasViews.findViewById(R.id.llSearch));
        hotSearch = ((LinearLayout) hasViews.findViewById(R.id.hotSearch));
        lvSearch = ((ListView) hasViews.findViewById(R.id.lvSearch));
        loadView = ((LoadingView) hasViews.findViewById(R.id.loadView));
        editTextKey = ((BaseEditText) hasViews.findViewById(R.id.editTextKey));
        delete = hasViews.findViewById(R.id.delete);
        textViewCancle = ((BaseTextView) hasViews.findViewById(R.id.textViewCancle));
        listView = ((PullToRefreshRecyclerView) hasViews.findViewById(R.id.listView));
        {
            // The retry view reloads the first page of the current query.
            View view = hasViews.findViewById(R.id.tryAgainView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchNewsActivity_.this.searchFirstPage();
                    }
                });
            }
        }
        {
            // A click on the delete view empties the search field through clearSearchText.
            View view = delete;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchNewsActivity_.this.clearSearchText();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.rlBack);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchNewsActivity_.this.rlBack();
                    }
                });
            }
        }
        {
            // A click on textViewCancle calls closePage, which finishes the activity.
            View view = textViewCancle;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchNewsActivity_.this.closePage();
                    }
                });
            }
        }
        {
            // Clears the stored search history.
            View view = hasViews.findViewById(R.id.tvClear);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchNewsActivity_.this.tvClear();
                    }
                });
            }
        }
        {
            // Looks up the search field again as a plain TextView. Only onTextChanged is
            // forwarded, passing before ahead of start to match the order onSearchTextChanged
            // expects.
            final TextView searchTextView = ((TextView) hasViews.findViewById(R.id.editTextKey));
            if (searchTextView != null) {
                searchTextView.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SearchNewsActivity_.this.onSearchTextChanged(s, searchTextView, before, start, count);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver from initFromBundle before the base teardown runs.
        unregisterReceiver(loginReceiver2);
        super.onDestroy();
    }

    /**
     * Posted because the base loadPage calls this from the background task; the view change then
     * runs later on the main thread.
     */
    @Override
    public void showClearButton() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchNewsActivity_.super.showClearButton();
            }
        });
    }

    @Override
    public void hideClearButton() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchNewsActivity_.super.hideClearButton();
            }
        });
    }

    /**
     * Posts the call so the list and adapter are touched only on the main thread. newsItems and
     * page are captured for the runnable.
     */
    @Override
    public void showResults(final List<NewsItemEntity> newsItems, final int page) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                SearchNewsActivity_.super.showResults(newsItems, page);
            }
        });
    }

    /**
     * Runs the base request on the AndroidAnnotations background executor with an empty id and
     * serial and no delay, so the caller returns at once. Any throwable is handed to the default
     * uncaught-exception handler rather than staying inside the executor.
     */
    @Override
    public void loadPage(final int page) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchNewsActivity_.super.loadPage(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Public findViewById that satisfies HasViews by delegating to the activity.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
