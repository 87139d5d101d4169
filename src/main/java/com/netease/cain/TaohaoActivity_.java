/*
 * Binds TaohaoActivity to its layout and to the right threads. onCreate reads the intent extras
 * and the clipboard, then setContentView triggers onViewChanged, which looks up every view,
 * attaches click handlers and calls initListeners to bind any entity passed in. loadTaohao runs
 * the request on BackgroundExecutor. bindEntity, handleError and toast repost the parent's logic
 * to the main looper, so UI updates from the background request land on the UI thread.
 */
package com.netease.cain;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseButton;
import com.netease.cain.entity.TaoHaoEntity;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaohaoActivity_ extends TaohaoActivity implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted from the background loader runs on the UI
	 * thread.
	 */
	private Handler mainHandler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Installs this activity's notifier as the current one, so registerOnViewChangedListener
		// in initAnnotations attaches to it. The previous notifier is restored right after
		// super.onCreate.
		OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper_);
		// The override below calls notifyViewChanged, which runs onViewChanged and, through it,
		// initListeners once the views exist.
		setContentView(R.layout.activity_taohao);
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		clipboard = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE));
		// Extras are read before super.onCreate, so termId, the entity and the welfare fields are
		// set before any view binding.
		readIntentExtras();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView variant notifies, so the view fields are looked up again whenever
		// the content changes.
		annotationHelper_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		annotationHelper_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		annotationHelper_.notifyViewChanged(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK level 5, the first back key press is routed to onBackPressed; the super call
		// still follows.
		if ((((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) && (event
				.getRepeatCount() == 0))) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A view missing from the layout leaves its field null; only the click wiring below checks
		// for that.
		pwdLayout = ((DClick2FullScreenLayout) hasViews
				.findViewById(R.id.dfPwd));
		username = ((TextView) hasViews.findViewById(R.id.username));
		cardLayout = ((DClick2FullScreenLayout) hasViews
				.findViewById(R.id.dfCard));
		giftNumView = ((AutofitTextView) hasViews.findViewById(R.id.giftNum));
		copyNumBtn = ((BaseButton) hasViews.findViewById(R.id.copyNumBtn));
		retryLayout = ((LinearLayout) hasViews.findViewById(R.id.linearRetry));
		giftPwView = ((AutofitTextView) hasViews.findViewById(R.id.giftPw));
		hasLook = ((TextView) hasViews.findViewById(R.id.hasLook));
		loadingView = (hasViews.findViewById(R.id.autoAnimImg));
		numLayout = ((LinearLayout) hasViews.findViewById(R.id.linearNum));
		cardType = ((TextView) hasViews.findViewById(R.id.cardType));
		pwLayout = ((LinearLayout) hasViews.findViewById(R.id.linearPw));
		if (copyNumBtn != null) {
			copyNumBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCopyNumClick();
				}
			});
		}
		if (retryLayout != null) {
			retryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					loadTaohao();
				}
			});
		}
		View view = hasViews.findViewById(R.id.copyPwBtn);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCopyPwClick();
				}
			});
		}
		View view2 = hasViews.findViewById(R.id.closeDialogBtn);
		if (view2 != null) {
			view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeWithResult();
				}
			});
		}
		// initListeners dereferences cardLayout and pwdLayout, so it must come after their
		// lookups.
		initListeners();
	}

	private void readIntentExtras() {
		// Each extra is copied only when present, so absent keys keep the current field value,
		// including the defaults false and null.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("TERM_ID")) {
				termId = extras_.getString("TERM_ID");
			}
			if (extras_.containsKey("TAOHAO")) {
				taohaoEntity = ((TaoHaoEntity) extras_
						.getSerializable("TAOHAO"));
			}
			if (extras_.containsKey("is_welfare")) {
				isWelfare = extras_.getBoolean("is_welfare");
			}
			if (extras_.containsKey("welfare_type")) {
				welfareType = extras_.getString("welfare_type");
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras so a replacing intent updates termId, the entity and the welfare
		// fields; the views are not rebound here.
		readIntentExtras();
	}

	@Override
	public void handleError(final ResultCode code) {
		// Posted to the main thread because loadTaohao calls this from a background thread.
		mainHandler_.post(new Runnable() {
			@Override
			public void run() {
				TaohaoActivity_.super.handleError(code);
			}
		});
	}

	@Override
	public void toast(final String msg) {
		// toast can be reached from the background task, so it is posted to the main thread as
		// well.
		mainHandler_.post(new Runnable() {
			@Override
			public void run() {
				TaohaoActivity_.super.toast(msg);
			}
		});
	}

	@Override
	public void bindEntity(final TaoHaoEntity eti) {
		// The loader parses on a background thread and then calls this; posting keeps view writes
		// on the UI thread.
		mainHandler_.post(new Runnable() {
			@Override
			public void run() {
				TaohaoActivity_.super.bindEntity(eti);
			}
		});
	}

	@Override
	public void loadTaohao() {
		// Runs the parent's blocking request off the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					TaohaoActivity_.super.loadTaohao();
				} catch (Throwable e) {
					// Any throwable, including runtime failures of the request, is forwarded to
					// the default uncaught handler rather than staying inside the executor.
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override public View findViewById(int id) { return super.findViewById(id); }
}
