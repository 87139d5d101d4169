/*
 * Inflates the web menu layout and routes the clicks of five menu views into onMenuClick, which
 * tells them apart by view id. onCreate swaps in its own notifier around super.onCreate so that
 * listener registration targets it. Each setContentView variant then notifies onViewChanged once
 * the content exists.
 */
package com.netease.cain;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebDialogActivity_ extends WebDialogActivity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is restored after super.onCreate, so only this activity's helper
		// holds the listener.
		OnViewChangedNotifier previousHelper_ = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
		initAnnotations(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper_);
		// Inflated after the parent has read the intent extras, so every field is set before any
		// click can arrive.
		setContentView(R.layout.activity_web_dialog);
	}

	private void initAnnotations(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
		// Below SDK level 5, the first back key press is routed to onBackPressed before the normal
		// key handling.
		if ((((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)) && (event
				.getRepeatCount() == 0))) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup may return null if the layout lacks that id; such an entry just gets no
		// listener.
		View view = hasViews.findViewById(R.id.shareWeb);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the clicked view so onMenuClick can switch on its id.
					onMenuClick(view);
				}
			});
		}
		View view2 = hasViews.findViewById(R.id.refresh);
		if (view2 != null) {
			view2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMenuClick(view);
				}
			});
		}
		View view3 = hasViews.findViewById(R.id.copyWeb);
		if (view3 != null) {
			view3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMenuClick(view);
				}
			});
		}
		View view4 = hasViews.findViewById(R.id.openWeb);
		if (view4 != null) {
			view4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMenuClick(view);
				}
			});
		}
		View view5 = hasViews.findViewById(R.id.cancel);
		if (view5 != null) {
			view5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMenuClick(view);
				}
			});
		}
	}

	/**
	 * Delegates to the activity's own lookup, which lets onViewChanged find views through this
	 * object.
	 */
	@Override public View findViewById(int id) { return super.findViewById(id); }
}
