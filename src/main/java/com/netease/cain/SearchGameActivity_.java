/*
 * Extends SearchGameActivity to bind its views, listen for attention-change broadcasts and move
 * work between threads. onCreate installs this instance's OnViewChangedNotifier while initialize
 * and super.onCreate run. setContentView then fires notifyViewChanged, which calls onViewChanged
 * to bind fields, attach listeners and finally call setupViews. searchGames runs the superclass
 * search on BackgroundExecutor, while showResults and showError post their superclass versions to
 * the main looper, so results from the background reach views on the UI thread. The receiver is
 * registered in initialize and unregistered in onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchGameActivity_ extends SearchGameActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Creates the notifier, filter and receiver before onCreate, because initialize adds the
     * action to this filter and registers this receiver; every matching intent is handed to
     * refreshAttention.
     */
    public SearchGameActivity_()
    {
        viewChangeNotifier = new OnViewChangedNotifier();
        intentFilter = new IntentFilter();
        receiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent)
            {
                refreshAttention(intent);
            }

        };
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier makes this instance's notifier current and returns the old one;
        // registerOnViewChangedListener in initialize attaches to whichever notifier is current,
        // so initialize has to run between the two replaceNotifier calls.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangeNotifier);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so registrations made later elsewhere do not attach to
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the override below then calls onViewChanged, which binds the
        // fields and calls setupViews().
        setContentView(R.layout.activity_search_game);
    }

    private void initialize(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The cast relies on the input method service returning an InputMethodManager; the field
        // is set before views are bound so setupViews can use it.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
        intentFilter.addAction("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE");
        // Registered once per creation and unregistered only in onDestroy, so refreshAttention can
        // be called at any point between the two, including while the activity is paused.
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Each setContentView overload notifies only after the layout is in place, so the findViewById
     * calls in onViewChanged see the new views.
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
        // On SDK levels below 5, the first press of back (repeat count 0) calls onBackPressed
        // directly; the event is still passed on to super.onKeyDown.
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The casts assume each id maps to the stated widget type; an id missing from the layout
     * leaves its field null, and only the listener wiring below checks for null.
     */
    public void onViewChanged(HasViews hasViews)
    {
        historyLayout = (LinearLayout)hasViews.findViewById(R.id.llSearch);
        historyListView = (ListView)hasViews.findViewById(R.id.lvSearch);
        clearButton = (ImageView)hasViews.findViewById(R.id.delete);
        loadingView = (LoadingView)hasViews.findViewById(R.id.loadView);
        keywordEdit = (BaseEditText)hasViews.findViewById(R.id.editTextKey);
        cancelText = (BaseTextView)hasViews.findViewById(R.id.textViewCancle);
        resultList = (ListView)hasViews.findViewById(R.id.listView);
        View view = hasViews.findViewById(R.id.tryAgainView);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    retrySearch();
                }

            });
        view = hasViews.findViewById(R.id.tvClear);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clearHistory();
                }

            });
        if(cancelText != null)
            cancelText.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    submitSearch();
                }

            });
        if(clearButton != null)
            clearButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    clearKeyword();
                }

            });
        view = hasViews.findViewById(R.id.rlBack);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    closeActivity();
                }

            });
        // editTextKey is fetched again as a plain TextView so the watcher can pass that view to
        // onKeywordChanged; the arguments go in the order before, start, count, which differs from
        // onTextChanged's own parameter order.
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
                    onKeywordChanged(s, textview, before, start, count);
                }

            });
        // Runs last, so setupViews() can rely on every field above being bound.
        setupViews();
    }

    public void onDestroy()
    {
        // Balances the registerReceiver in initialize; it runs before super.onDestroy so the
        // receiver stops getting broadcasts before the activity is torn down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void showResults(List<AttentionEntity> attentions)
    {
        // The superclass update is posted to the main looper, so it runs later on the UI thread
        // even when called from the background search.
        handler_.post(new Runnable() {

            public void run()
            {
                SearchGameActivity_.super.showResults(attentions);
            }
        }
);
    }

    public void showError(ResultCode code)
    {
        handler_.post(new Runnable() {

            public void run()
            {
                SearchGameActivity_.super.showError(code);
            }
        }
);
    }

    public void searchGames()
    {
        // Runs the search off the UI thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                // Any Throwable from the superclass search is handed to the default uncaught
                // exception handler instead of ending silently inside the executor task.
                try
                {
                    SearchGameActivity_.super.searchGames();
                }
                catch(Throwable t)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }

        }
);
    }

    private final OnViewChangedNotifier viewChangeNotifier;
    private final IntentFilter intentFilter;
    private final BroadcastReceiver receiver;
    /**
     * Bound to the main looper, so runnables posted from any thread execute on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Satisfies HasViews, which onViewChanged uses for its lookups.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
