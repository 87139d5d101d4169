/*
 * Extends SearchGiftPacActivity to bind its views, attach listeners and move search work between
 * threads. onCreate installs this instance's notifier around initialize and super.onCreate.
 * setContentView then triggers onViewChanged, which binds the fields, wires clicks and the text
 * watcher, and calls initViews last. search runs the superclass request on BackgroundExecutor,
 * while showResults and showError post their superclass versions to the main looper, so the
 * network call stays off the UI thread and view updates stay on it.
 */
package com.netease.cain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.entity.CGEntity;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.stickylistheaders.StickyListHeadersListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchGiftPacActivity_ extends SearchGiftPacActivity
    implements HasViews, OnViewChangedListener
{

    public void onCreate(Bundle savedInstanceState)
    {
        // registerOnViewChangedListener in initialize attaches to the current notifier, so this
        // instance's notifier has to be installed before initialize runs and restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Its override fires the notifier, so onViewChanged, and therefore initViews, runs inside
        // this call.
        setContentView(R.layout.act_search_gift_package);
    }

    private void initialize(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before views are bound because initViews uses it to force the keyboard open.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
    }

    /**
     * Every overload notifies only after the layout is set, so lookups in onViewChanged find the
     * new views.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        viewChangeNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewChangeNotifier.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangeNotifier.notifyViewChanged(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Below SDK level 5, the first back press calls onBackPressed directly and still reaches
        // super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A missing id leaves its field null; only listener wiring is null-checked, while initViews
     * uses several fields unchecked.
     */
    public void onViewChanged(HasViews hasViews)
    {
        searchEditText = (BaseEditText)hasViews.findViewById(R.id.editTextKey);
        resultList = (StickyListHeadersListView)hasViews.findViewById(R.id.stickyList);
        loadingView = (LoadingView)hasViews.findViewById(R.id.loadView);
        searchLayout = (LinearLayout)hasViews.findViewById(R.id.llSearch);
        historyList = (ListView)hasViews.findViewById(R.id.lvSearch);
        searchButton = (TextView)hasViews.findViewById(R.id.textViewSearch);
        clearButton = (ImageView)hasViews.findViewById(R.id.delete);
        backView = (ImageView)hasViews.findViewById(R.id.rlBack);
        View view = hasViews.findViewById(R.id.tvClear);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clearHistory();
                }

            });
        if(searchButton != null)
            searchButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submitSearch();
                }

            });
        if(backView != null)
            backView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    closeActivity();
                }

            });
        // The clear button empties the field through cancelFoucsListener, and the text watcher
        // then restores the history section.
        if(clearButton != null)
            clearButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    cancelFoucsListener();
                }

            });
        // Looks up the search field a second time as a plain TextView for the watcher, which
        // passes before, start, count in that order.
        android.widget.TextView textview = (android.widget.TextView)hasViews.findViewById(R.id.editTextKey);
        if(textview != null)
            textview.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s)
                {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    onSearchTextChanged(s, textview, before, start, count);
                }

            });
        // Runs last so every field initViews touches has been bound.
        initViews();
    }

    /**
     * super.search runs on a background thread and calls showError there, so the UI update is
     * posted to the main looper.
     */
    public void showError(ResultCode code)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                SearchGiftPacActivity_.super.showError(code);
            }
        }
);
    }

    public void showResults(CGEntity cgEntity)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                SearchGiftPacActivity_.super.showResults(cgEntity);
            }
        }
);
    }

    /**
     * Exceptions from the superclass request are forwarded to the default uncaught exception
     * handler instead of ending silently inside the task.
     */
    public void search()
    {
        // Runs the request off the UI thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try
                {
                    SearchGiftPacActivity_.super.search();
                }
                catch(Throwable t)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
);
    }

    /**
     * Field initializers run before onCreate, so the notifier exists when replaceNotifier is first
     * called.
     */
    private final OnViewChangedNotifier viewChangeNotifier = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
