/*
 * Menu for a web page whose URL, title, description and image come from intent extras. onMenuClick
 * can share the page and log a WebShare event with the title, or ask the caller to refresh via
 * RESULT_OK. It can also copy the URL, open it in an external viewer, or cancel. Any touch that
 * reaches the activity closes it.
 */
package com.netease.cain;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebDialogActivity extends BaseActivity{

	private String webUrl;
	private String webTitle;
	private String webDesc;
	private String webImg;
	
	private ClipboardManager clipboard;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		Intent intent=getIntent();
		webUrl=intent.getStringExtra("w_url");
		webTitle=intent.getStringExtra("WEBVIEW_TITLE");
		webDesc=intent.getStringExtra("WEBVIEW_DESC");
		webImg=intent.getStringExtra("WEBVIEW_IMG");
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	protected void onMenuClick(View v){
		switch (v.getId()) {
		case R.id.shareWeb:
			HashMap<String,String> map=new HashMap<String,String>();
			// Only the title is attached to the analytics event.
			map.put("WebTitle", webTitle);
	    	MobclickAgent.onEvent(this,"WebShare", map);
			ShareDialog.shareWeb(this, webUrl, webTitle, webDesc, webImg);
			break;
		case R.id.refresh:
			// The caller reads RESULT_OK with an empty intent as the refresh request; the other
			// actions leave the result unset.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case R.id.copyWeb:
			this.clipboard.setText(webUrl);
			// The confirmation appears only when the clipboard reads back non-empty text, so an
			// empty URL shows no dialog.
			if (!TextUtils.isEmpty(clipboard.getText().toString())) {
				showCopySuccessDialog();
			}
			break;
		case R.id.openWeb:
			Intent intent = new Intent();
			// Same value as Intent.ACTION_VIEW, letting the system pick an app for the URI.
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(webUrl);
			intent.setData(content_url);
			startActivity(intent);
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so its delayed runnables run there.
	 */
	Handler handler=new Handler();
	// 显示复制成功提示，1秒后关闭
	protected void showCopySuccessDialog(){
		final Dialog dialog = new Dialog(this, R.style.common_dialog);
		dialog.setContentView(R.layout.toast_success_dialog_black);
		dialog.show();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
			}
		}, 1000);
	}
	
}
