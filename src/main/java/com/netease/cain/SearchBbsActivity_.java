/*
 * Binds SearchBbsActivity's views and click handlers from R.layout.activity_search_bbs and moves
 * work between threads: searchPage runs on BackgroundExecutor, and showResults is posted back to
 * the main looper. An OnViewChangedNotifier drives the binding. onCreate registers this activity
 * with lifecycleHelper, each setContentView notifies it, and onViewChanged then finds the views,
 * wires listeners and finally calls setupViews. SearchBbsActivity.start launches this class, so
 * this is the one that actually runs.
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

import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshListViewBlack;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchBbsActivity_ extends SearchBbsActivity
    implements HasViews, OnViewChangedListener
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // lifecycleHelper is the current notifier only while init_ and the parent onCreate run, so
        // the registration in init_ lands on it. The previous notifier is restored before the
        // layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so setupViews runs inside onCreate after
        // the parent has read the intent extras.
        setContentView(R.layout.activity_search_bbs);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The input method manager is obtained before any view binding, because setupViews uses it
        // at the end of onViewChanged.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the helper, so the views are bound again whenever
        // the layout is replaced.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handles Back for SDK levels below 5, where onBackPressed is not dispatched on its own;
        // on newer levels the key passes straight through.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // Views are looked up by id, and a missing id leaves its field null. The listeners below
        // are attached only to views that were found.
        scopeText = (BaseTextView)finder.findViewById(R.id.tvOpenSearchScope);
        resultList = (MyPullToRefreshListViewBlack)finder.findViewById(R.id.listView);
        keywordEdit = (BaseEditText)finder.findViewById(R.id.editTextKey);
        loadingView = (LoadingView)finder.findViewById(R.id.loadView);
        historyLayout = (LinearLayout)finder.findViewById(R.id.llSearch);
        historyListView = (ListView)finder.findViewById(R.id.lvSearch);
        searchIcon = (ImageView)finder.findViewById(R.id.ivSearch);
        clearButton = (ImageView)finder.findViewById(R.id.delete);
        cancelText = (BaseTextView)finder.findViewById(R.id.textViewCancle);
        View view = finder.findViewById(R.id.tvClear);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    clearHistory();
                }

            }
);
        view = finder.findViewById(R.id.rlBack);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    finishPage();
                }

            }
);
        if(clearButton != null)
            clearButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    // The clear button maps to clearKeyword, which empties the keyword text.
                    clearKeyword();
                }

            }
);
        if(scopeText != null)
            scopeText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    showScopeDialog();
                }

            }
);
        view = finder.findViewById(R.id.tryAgainView);
        if(view != null)
            view.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    // The retry view maps to retrySearch, which searches page 1 again.
                    retrySearch();
                }

            }
);
        if(cancelText != null)
            cancelText.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view)
                {
                    closeActivity();
                }

            }
);
        // The watcher forwards Android's (start, before, count) as (before, start, count), which
        // is the parameter order SearchBbsActivity.onKeywordChanged declares.
        final TextView keyEditText = (TextView)finder.findViewById(R.id.editTextKey);
        if(keyEditText != null)
            keyEditText.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
                {
                }

                public void onTextChanged(CharSequence charsequence, int i, int j, int k)
                {
                    onKeywordChanged(charsequence, keyEditText, j, i, k);
                }

                public void afterTextChanged(Editable editable)
                {
                }

            }
);
        // setupViews is called last, after every field it reads has been bound.
        setupViews();
    }

    /**
     * Posts the parent's showResults onto the main looper, so the view updates run on the main
     * thread whichever thread calls this, and happen after this returns.
     */
    @Override
    public void showResults(final List<ForumThreadEntity> results, final int pageNo)
    {
        uiHandler.post(new Runnable() {

            public void run()
            {
                com.netease.cain.SearchBbsActivity_.super.showResults(results, pageNo);
            }

        }
);
    }

    /**
     * Runs the parent's searchPage in a BackgroundExecutor task with no delay, so callers return
     * at once. Any Throwable from the request setup is handed to the default uncaught exception
     * handler.
     */
    @Override
    public void searchPage(final int pageNo)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute()
            {
                try
                {
                    com.netease.cain.SearchBbsActivity_.super.searchPage(pageNo);
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * Notifier this activity registers with during onCreate; it is created at construction, so it
     * exists before onCreate reads it.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    private Handler uiHandler;

    {
        // Main-looper handler set in the instance initializer, so showResults can post from any
        // thread.
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
