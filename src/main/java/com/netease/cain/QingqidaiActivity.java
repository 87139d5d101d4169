/*
 * A plain screen whose close hook finishes it; QingqidaiActivity_ binds its views.
 */
package com.netease.cain;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;

public class QingqidaiActivity extends BaseActivity {

	protected BaseTextView titleText;
	
	/**
	 * Called after views are bound; does nothing.
	 */
	protected void setupViews() {
		
	}
	
	protected void close() {
		finish();
	}

}
