/*
 * Same non-cancelable loading dialog as LoadingDialogImpl, but it inflates the
 * fragment_dialog_common_loading1 layout.
 */
package com.netease.cain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;

public class LoadingDialogImpl1 extends BaseDialogFragment {


	/**
	 * Fragments are re-created by the framework through a public no-argument constructor, so it
	 * must stay.
	 */
	public LoadingDialogImpl1() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.common_dialog);
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_common_loading1, container, false);
		return view;
	}
}
