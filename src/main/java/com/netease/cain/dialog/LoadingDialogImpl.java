/*
 * Non-cancelable loading dialog that only inflates a fixed layout and has no controls of its own.
 */
package com.netease.cain.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;

public class LoadingDialogImpl extends BaseDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.common_dialog);
		// Back presses and outside taps cannot close it, so the code that shows it must dismiss
		// it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_common_loading, container, false);
		return view;
	}
}
