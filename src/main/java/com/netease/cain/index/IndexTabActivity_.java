/*
 * Extends IndexTabActivity to wire its views, broadcast receivers and launch extras into the
 * Android lifecycle. Before the parent onCreate, onCreate registers this object with its own view
 * notifier, reads the advertisement extra and registers two badge receivers, then sets the layout.
 * Each setContentView notifies the helper, whose onViewChanged binds the tab group and float view
 * and calls initViews. Both receivers are unregistered in onDestroy.
 */
package com.netease.cain.index;

import android.app.ActivityManager;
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
import android.widget.RadioGroup;

import com.netease.cain.R;
import com.netease.cain.start.Advertisement;
import com.netease.cain.widget.MainFloatView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexTabActivity_ extends IndexTabActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
	private final IntentFilter forumIntentFilter = new IntentFilter();
	private final BroadcastReceiver forumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUpdateBadge();
		}
	};
	private final IntentFilter newsIntentFilter = new IntentFilter();
	private final BroadcastReceiver newsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateBadgeVisibility();
		}
	};
	/**
	 * Bound to the main looper, so posted badge updates run on the UI thread whichever thread
	 * requests them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in viewHelper makes the listener registration inside setupReceivers land on it.
		// The previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
		setupReceivers(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Runs after the swap is undone, yet still reaches onViewChanged because viewHelper
		// already holds this listener.
		setContentView(R.layout.activity_index_tab);
	}

	private void setupReceivers(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		activityManager = (ActivityManager) getSystemService("activity");
		handleLaunchIntent();
		forumIntentFilter.addAction("com.netease.iplay.EVENT_FORUM_MES_CLEAR");
		registerReceiver(forumReceiver, forumIntentFilter);
		newsIntentFilter.addAction("com.netease.iplay.EVENT_NEWS_VERSION_CLEAR");
		registerReceiver(newsReceiver, newsIntentFilter);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewHelper.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewHelper.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		viewHelper.notifyViewChanged((HasViews) this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below platform level 5 is the back key turned into onBackPressed here, with
		// auto-repeat events ignored. The parent handler runs in every case.
		if (SdkVersionHelper.getSdkInt() < 5) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					onBackPressed();
				}
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		tabGroup = (RadioGroup) hasViews.findViewById(R.id.radioGroup);
		floatView = (MainFloatView) hasViews.findViewById(R.id.mainFloatView);
		initViews();
	}

	private void handleLaunchIntent() {
		Bundle bundle = this.getIntent().getExtras();
		// Without the key the field keeps its previous value, so a new intent lacking the extra
		// does not clear an earlier advertisement.
		if (bundle != null && bundle.containsKey("advertisement")) {
			advertisement = (Advertisement) bundle.getSerializable("advertisement");
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Re-reads the extras so the advertisement field follows the replacement intent.
		super.setIntent(newIntent);
		handleLaunchIntent();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(forumReceiver);
		unregisterReceiver(newsReceiver);
		super.onDestroy();
	}

	@Override
	public void updateMessageBadge() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Calls the parent implementation rather than this override, so posting does not
				// loop.
				IndexTabActivity_.super.updateMessageBadge();
			}
		};
		handler.post(runnable);
	}

	@Override public View findViewById(int id) { return super.findViewById(id); }
}
