package com.netease.cain.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.entity.ArticleEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.widget.ObserableWebView;
import com.netease.cain.widget.SendCommedLayoutNewsDetail;
import com.netease.cain.widget.loadingview.LoadingView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of NewsDetailActivity that binds views, reads intent extras, registers the broadcast
 * receiver and moves the parent's hooks onto the right threads.
 */
public final class NewsDetailActivity_
  extends NewsDetailActivity
  implements HasViews,
             OnViewChangedListener
{
  private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
  private final IntentFilter intentFilter = new IntentFilter();
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Any broadcast with the action added in init calls scheduleColumnCheck. It is registered in
   * init and unregistered in onDestroy, so those two calls must stay paired.
   */
  private final BroadcastReceiver refreshReceiver = new BroadcastReceiver()
  {

    public void onReceive(Context context, Intent intent)
    {
      NewsDetailActivity_.this.scheduleColumnCheck();
    }
  } ;

  public void onCreate(Bundle savedInstanceState)
  {
    // While the swapped-in notifier is active, listener registration in init and super.onCreate
    // goes to this activity's viewHelper. The previous notifier is restored right after.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
    // init runs before super.onCreate, so the extras and inputMethodManager are already set when
    // the parent's onCreate runs.
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate. This call fires notifyViewChanged, which binds
    // the view fields and ends in initViews, so the parent's onCreate runs before any view
    // field is set.
    setContentView(R.layout.activity_news_detail);
  }

  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.inputMethodManager = ((InputMethodManager)getSystemService("input_method"));
    readExtras();
    this.intentFilter.addAction("com.netease.iplay.EVENT_CATECOLL_CHANGE");
    registerReceiver(this.refreshReceiver, this.intentFilter);
  }

  /**
   * Every setContentView overload notifies viewHelper, so fields are re-bound and initViews
   * runs again whenever the content changes.
   */
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.viewHelper.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.viewHelper.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.viewHelper.notifyViewChanged(this);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API 5 the back key is not routed to onBackPressed()
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * A view absent from the layout leaves its field null and gets no listener. Both close buttons
   * lead to closePage and both collect icons to clickCollect. initViews runs last,
   * after every field and listener is in place.
   */
  public void onViewChanged(HasViews hasViews)
  {
    this.collectStarTop = ((ImageView)hasViews.findViewById(R.id.ivCollected));
    this.webView = ((ObserableWebView)hasViews.findViewById(R.id.webView1));
    this.commentLayout = ((SendCommedLayoutNewsDetail)hasViews.findViewById(R.id.sendCommedLayout));
    this.closeBtn1 = ((ImageView)hasViews.findViewById(R.id.closeBtn1));
    this.floatContainer = ((FrameLayout)hasViews.findViewById(R.id.closeLayout));
    this.closeBtn2 = ((ImageView)hasViews.findViewById(R.id.closeBtn2));
    this.loadingView = ((LoadingView)hasViews.findViewById(R.id.loadingview));
    this.collectStarBottom = ((ImageView)hasViews.findViewById(R.id.ivCollected1));
    if (this.closeBtn1 != null)
    {
      this.closeBtn1.setOnClickListener(new View.OnClickListener()
      {

        public void onClick(View view)
        {
          NewsDetailActivity_.this.closePage();
        }
      });
    }
    if (this.closeBtn2 != null)
    {
      this.closeBtn2.setOnClickListener(new View.OnClickListener()
      {

        public void onClick(View view)
        {
          NewsDetailActivity_.this.closePage();
        }
      });
    }
    if (this.collectStarTop != null)
    {
      this.collectStarTop.setOnClickListener(new View.OnClickListener()
      {

        public void onClick(View view)
        {
          NewsDetailActivity_.this.clickCollect();
        }
      });
    }
    if (this.collectStarBottom != null)
    {
      this.collectStarBottom.setOnClickListener(new View.OnClickListener()
      {

        public void onClick(View view)
        {
          NewsDetailActivity_.this.clickCollect();
        }
      });
    }
    initViews();
  }

  /**
   * Only keys present in the bundle overwrite fields. A missing bundle or key keeps the current
   * value: the field default on first read, or the earlier value after setIntent. "news" must hold
   * an IndexNewsEntity, or the cast throws ClassCastException.
   */
  private void readExtras()
  {
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("isbanner")) {
        this.isBanner = extras.getBoolean("isbanner");
      }
      if (extras.containsKey("news")) {
        this.newsEntity = ((IndexNewsEntity)extras.getSerializable("news"));
      }
      if (extras.containsKey("from_jingxuan_column")) {
        this.viewByJingxuan = extras.getBoolean("from_jingxuan_column");
      }
      if (extras.containsKey("DOC_ID")) {
        this.docId = extras.getString("DOC_ID");
      }
      if (extras.containsKey("TOPIC_ID")) {
        this.topicId = extras.getString("TOPIC_ID");
      }
    }
  }

  /**
   * Extras are re-read for the new intent. Keys it lacks keep the values from the previous intent.
   */
  public void setIntent(Intent intent)
  {
    super.setIntent(intent);
    readExtras();
  }

  public void onDestroy()
  {
    // Unregisters the receiver registered in init, before the parent tears down.
    unregisterReceiver(this.refreshReceiver);
    super.onDestroy();
  }

  /**
   * Always posted to the main looper, even when called from the main thread, so the parent's UI
   * update runs later rather than inline.
   */
  public void scrollAssociate(int type)
  {
    this.handler.post(new Runnable()
    {

      public void run()
      {
        NewsDetailActivity_.super.scrollAssociate(type);
      }
    });
  }

  /**
   * Same main-thread hop as scrollAssociate. Both arguments are captured by the posted runnable.
   */
  public void showHtml(ArticleEntity article, String content)
  {
    this.handler.post(new Runnable()
    {

      public void run()
      {
        NewsDetailActivity_.super.showHtml(article, content);
      }
    });
  }

  /**
   * Returns at once. The parent's column follow toggle, with its blocking request, runs on
   * BackgroundExecutor.
   */
  public void toggleColumnFollow()
  {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {

      public void execute()
      {
        try
        {
          NewsDetailActivity_.super.toggleColumnFollow();
          return;
        }
        catch (Throwable error)
        {
          // A failure is passed to the default uncaught-exception handler, so it is not lost
          // inside the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        }
      }
    });
  }

  @Override public View findViewById(int id) { return super.findViewById(id); }
}
