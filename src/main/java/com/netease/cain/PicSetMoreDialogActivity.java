/*
 * Shows a bottom-docked menu with two rows, collect the picture set or save the picture, and
 * returns the tapped row to the calling activity as an RESULT_OK result with an "opration" extra.
 * The collect row shows a filled or empty star depending on the flag the caller passed. Any row
 * click or unhandled touch closes the menu, always without an exit animation.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;

/**
 * 图集更多按钮弹出的菜单：收藏图集、保存图片
 */
public class PicSetMoreDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private View collectPicLayout, downloadLayout;
	private ImageView collectIcon;
	private BaseTextView collectText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pic_set_more);

		// 宽度铺满，停靠在底部
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);

		// Written by SendCommedLayoutNewsDetail; without it the not-collected label is shown.
		boolean isPicCol = getIntent().getBooleanExtra("isPicCol", false);

		collectPicLayout = findViewById(R.id.layout_collect_pic);
		downloadLayout = findViewById(R.id.layout_download_pic);
		collectIcon = (ImageView) findViewById(R.id.iv_pic_collect);
		collectText = (BaseTextView) findViewById(R.id.tv_pic_collect);

		// Only the icon and label change; either state returns the same "col_pic" result.
		if (isPicCol) {
			collectIcon.setImageResource(R.drawable.star2_pgnews);
			collectText.setText("图集已收藏");
		} else {
			collectIcon.setImageResource(R.drawable.star1_pgnews);
			collectText.setText("收藏图集");
		}

		collectPicLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
	}

	/**
	 * A touch that no row consumes closes the menu without setting a result, so the caller
	 * receives RESULT_CANCELED.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// PicSetActivity.onActivityResult tells the two choices apart by the "opration" extra.
		switch (v.getId()) {
		case R.id.layout_collect_pic:
			Intent intent1 = new Intent();
			intent1.putExtra("opration", "col_pic");
			setResult(RESULT_OK, intent1);
			break;
		case R.id.layout_download_pic:
			Intent intent2 = new Intent();
			intent2.putExtra("opration", "dowmload");
			setResult(RESULT_OK, intent2);
			break;
		}
		// Runs after every click, once the result has been set, since a result set after finish
		// would not reach the caller.
		finish();
	}

	@Override
	public void finish() {

		super.finish();
		// No exit animation; it has to follow super.finish() to take effect.
		overridePendingTransition(0, 0);
	}

}
