/*
 * Wires MyGamesActivity at runtime with the annotations library and moves its work between
 * threads. onCreate registers this activity as a view-change listener. Setting the layout then
 * fires onViewChanged, which binds the views, attaches the close and edit click handlers, and
 * calls setupViews. loadGames runs the base load on BackgroundExecutor. showGames and
 * handleLoadError post the base versions onto the main looper, so the network wait stays off the
 * UI thread while every view update runs on it.
 */
package com.netease.cain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyGamesActivity_ extends MyGamesActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper so that posts from the background load reach the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helper is swapped in only while super.onCreate runs, so the registration in
		// injectFields attaches to this activity's notifier. The previous helper is then restored.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		injectFields(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Setting the layout after onCreate triggers notifyViewChanged, which calls onViewChanged.
		setContentView(R.layout.activity_my_games);
	}

	private void injectFields(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies, so fields are bound again however a layout is
		// set.
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper.notifyViewChanged(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK level 5 the back key is routed to onBackPressed here. A repeat count of 0
		// skips repeats from a held key.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Views must be bound before setupViews runs, because setupViews uses all four.
		titleText = (BaseTextView) hasViews.findViewById(R.id.titleText);
		gameListView = (ListView) hasViews.findViewById(R.id.listView);
		rightButton = (BaseTextView) hasViews.findViewById(R.id.rightBtn);
		loadingView = (LoadingView) hasViews.findViewById(R.id.loadingview);
		View view_back = hasViews.findViewById(R.id.closeBtn);
		if (view_back != null) {
			view_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// goBack only finishes this activity.
					goBack();
				}
			});
		}
		// The null checks let the click handlers be skipped when a layout lacks these ids.
		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleEdit();
				}
			});
		}
		setupViews();
	}

	@Override
	public void handleLoadError(final ResultCode code) {
		// loadGames calls this from a background thread, so the work is posted to the main looper.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MyGamesActivity_.super.handleLoadError(code);
			}
		});
	}

	@Override
	public void showGames(final List<AttentionEntity> games) {
		// Posted to the main looper like handleLoadError, so the adapter and its handler are also
		// created there.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				MyGamesActivity_.super.showGames(games);
			}
		});
	}

	@Override
	public void loadGames() {
		// The base loadGames and its blocking request run off the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					MyGamesActivity_.super.loadGames();
				} catch (Throwable e) {
					// Any throwable is passed to the default uncaught handler instead of being
					// lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		});
	}

	/**
	 * Exposes findViewById for the HasViews lookups in onViewChanged.
	 */
	@Override public View findViewById(int id) { return super.findViewById(id); }
}
