/*
 * Binds QingqidaiActivity's views with the annotations library. onCreate registers this activity
 * on a temporary notifier and then sets the activity_qingqidai layout, which fires onViewChanged.
 * onViewChanged assigns titleText, hooks the close button to close() and calls the empty
 * setupViews. It follows the same pattern as MyGamesActivity_ but moves no work between threads.
 */
package com.netease.cain;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.base.BaseTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QingqidaiActivity_
	extends QingqidaiActivity
	implements HasViews, OnViewChangedListener
{


	private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The helper is swapped in while super.onCreate runs so the registration in injectFields
		// lands on this activity's notifier, and is restored afterwards.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
		injectFields(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		// Setting the layout here is what triggers onViewChanged.
		setContentView(R.layout.activity_qingqidai);
	}

	private void injectFields(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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
		// Below SDK level 5 the back key is routed to onBackPressed, ignoring repeats from a held
		// key.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleText = (BaseTextView) hasViews.findViewById(R.id.titleText);
		View view_close = hasViews.findViewById(R.id.closeBtn);
		// The close handler is attached only when the layout has a closeBtn.
		if (view_close != null) {
			view_close.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					close();
				}

			}
			);
		}
		// Runs last, once titleText is bound.
		setupViews();
	}

	@Override public View findViewById(int id) { return super.findViewById(id); }
}
