/*
 * Bottom-docked menu for a thread's more button. Two intent flags choose the icon and label for
 * the collect entry and the author-only filter entry. Tapping either entry finishes with RESULT_OK
 * and an "operation" extra naming it. Any touch the views don't consume closes the menu with no
 * result, and finish suppresses the exit animation.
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
 * 帖子更多按钮弹出的菜单
 */
public class ThreadMoreDialogActivity extends BaseActivity implements
		View.OnClickListener {

	private View collectThreadLayout, filterLayout;
	private ImageView collectIcon, filterIcon;
	private BaseTextView collectText, filterText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_thread_more);

		// 宽度铺满，停靠在底部
		WindowManager.LayoutParams wl = this.getWindow().getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);

		// Intent传递参数
		Intent intent = getIntent();
		// Both flags default to false when missing, which shows the uncollected and unfiltered
		// states.
		boolean isAuthor = intent.getBooleanExtra("isAuthor", false);
		boolean isThreadCol = intent.getBooleanExtra("isThreadCol", false);

		collectThreadLayout = findViewById(R.id.layout_collect_thread);
		filterLayout = findViewById(R.id.layout_filter);
		collectIcon = (ImageView) findViewById(R.id.iv_thread_collect);
		filterIcon = (ImageView) findViewById(R.id.iv_filter);
		collectText = (BaseTextView) findViewById(R.id.tv_thread_collect);
		filterText = (BaseTextView) findViewById(R.id.tv_filter);

		if (isThreadCol) {
			collectIcon.setImageResource(R.drawable.btn_pgnews_save2);
			collectText.setText("帖子已收藏");
		} else {
			collectIcon.setImageResource(R.drawable.btn_pgshare_save1);
			collectText.setText("收藏帖子");
		}
		if (isAuthor) {
			filterIcon.setImageResource(R.drawable.btn_pgshare_host2);
			filterText.setText("取消只看楼主");
		} else {
			filterIcon.setImageResource(R.drawable.btn_pgshare_host1);
			filterText.setText("只看楼主");
		}

		collectThreadLayout.setOnClickListener(this);
		filterLayout.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumed closes the menu without setting a result.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two entries set no result but still finish.
		switch (v.getId()) {
		case R.id.layout_collect_thread:
			Intent intent1 = new Intent();
			intent1.putExtra("operation", "collect_thread");
			setResult(RESULT_OK, intent1);
			break;
		case R.id.layout_filter:
			Intent intent2 = new Intent();
			intent2.putExtra("operation", "filter");
			setResult(RESULT_OK, intent2);
			break;
		}
		finish();
	}

	@Override
	public void finish() {

		super.finish();
		// Passing 0 and 0 after super.finish removes the closing animation.
		overridePendingTransition(0, 0);
	}

}
