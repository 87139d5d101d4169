/*
 * Hosts a web page inside a fragment and frames it with a title bar, a load progress bar, sharing,
 * analytics and a dialog about the current page. The start URL sits in webUrl, but wherever a URL
 * is needed (loading, the web dialog, the share dialog, share targets) a non-empty overrideUrl
 * wins. Likewise a non-empty customTitle wins over title when the page is passed on. A subclass
 * binds the views and then calls loadPage once the layout is set. A login broadcast, registered in
 * onCreate and unregistered in onDestroy, makes the fragment log in again.
 */
package com.netease.cain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.fragment.WebViewFragment_;
import com.netease.cain.mine.hero.herobound.HeroBoundActivity;
import com.netease.cain.widget.ShareWidget;

public class WebViewActivity extends BaseActivity {
    /**
     * Launches the subclass WebViewActivity_, not this class, and passes the URL as the
     * WEBVIEW_URL extra that the subclass's readExtras copies into webUrl.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity_.class);
        intent.putExtra("WEBVIEW_URL", url);
        context.startActivity(intent);
    }

    /**
     * Null until loadPage finds it; updateTurnOffVisibility and the request-1 branch of
     * onActivityResult assume loadPage has already run.
     */
    protected WebViewFragment_ fragment;
    protected BaseTextView turnOff;
    protected BaseTextView titleText;
    protected ProgressBar webLoadBar;
    protected String webUrl;
    protected String webTitle;
    /**
     * title, description and imageUrl are filled by the setters below, which ignore null or empty
     * input, so only clearFields can reset them.
     */
    protected String title;
    protected String customTitle;
    protected String description;
    protected String imageUrl;
    private String overrideUrl = null;
    
    // URL set by the page itself; takes precedence over webUrl when not empty
    public String getOverrideUrl() {
    	return overrideUrl;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        
        // Registration here must pair with the unregisterReceiver call in onDestroy, or the
        // receiver outlives the activity.
        IntentFilter iFilter = new IntentFilter("com.netease.iplay.EVENT_LOGIN");
		registerReceiver(loginReceiver3, iFilter);
    }
    
    BroadcastReceiver loginReceiver3 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.netease.iplay.EVENT_LOGIN".equals(intent.getAction())) {
				// The fragment is only looked up in loadPage, after the layout is bound. A
				// login broadcast that arrives before then finds it null and is dropped.
				if (fragment != null) {
					fragment.login(true);
				}
			}
		}
    	
    };
    
    
    @Override
	protected void onDestroy() {
		unregisterReceiver(loginReceiver3);
		super.onDestroy();
	}

    /**
     * Finds the fragment only on the first call and shows title only if it is non-empty. It then
     * opens overrideUrl when that is non-empty, else webUrl. When webUrl is empty nothing is
     * opened, even if an override is set.
     */
    protected void loadPage() {
        if (fragment == null) {
            fragment = (WebViewFragment_) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(webUrl)) {
        	if(TextUtils.isEmpty(getOverrideUrl())){
        		fragment.openUrl(webUrl);
        	}else{
        		fragment.openUrl(getOverrideUrl());
        	}
        }
    }
    
    /**
     * Sets the share fields and overrideUrl to empty strings, so later loads and shares fall back
     * to webUrl and title; customTitle, webUrl and webTitle are kept.
     */
    public void clearFields() {
    	title = "";
    	overrideUrl = "";
    	description = "";
    	imageUrl = "";
    }

    /**
     * Stores the title for loadPage and sharing without touching the view; setTitleText does the
     * opposite and writes straight to the view.
     */
    public void updateTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }
    
    public void setCustomTitle(String customTitle) {
        if (!TextUtils.isEmpty(customTitle)) {
            this.customTitle = customTitle;
        }
    }

    /**
     * Null or empty input is ignored, so once set the override stays until clearFields runs.
     */
    public void setOverrideUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.overrideUrl = url;
        }
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setDescription(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            this.description = desc;
        }
    }

    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.imageUrl = url;
        }
    }

    /**
     * This method and the two progress methods below need the views bound first.
     */
    public int getProgressVisibility() {
        return webLoadBar.getVisibility();
    }

    public void setProgressVisibility(int status) {
        webLoadBar.setVisibility(status);
    }

    public void setLoadProgress(int p) {
        webLoadBar.setProgress(p);
    }

    /**
     * Shows turnOff when fragment.handleBack() returns true; otherwise hides it with INVISIBLE,
     * which keeps its space in the layout.
     */
    protected void updateTurnOffVisibility() {
        if (fragment.handleBack()) {
            turnOff.setVisibility(View.VISIBLE);
        } else {
            turnOff.setVisibility(View.INVISIBLE);
        }
    }
    
    protected void closePage() {
        finish();
    }

    protected void openWebDialog() {
        Intent intent = new Intent(this, WebDialogActivity_.class);
        // Chooses the URL and title the same way as the share methods. Request code 1 is what
        // onActivityResult matches to reload the page.
        intent.putExtra("w_url", TextUtils.isEmpty(getOverrideUrl()) ? webUrl : getOverrideUrl());
        intent.putExtra("WEBVIEW_TITLE", TextUtils.isEmpty(customTitle) ? title : customTitle);
        intent.putExtra("WEBVIEW_DESC", description);
        intent.putExtra("WEBVIEW_IMG", imageUrl);
        startActivityForResult(intent, 1);
    }

    public void showShareDialog(int requestCode) {
        ShareDialog.shareWebForResult(this, TextUtils.isEmpty(getOverrideUrl()) ? webUrl : getOverrideUrl(), TextUtils.isEmpty(customTitle) ? title : customTitle, description, imageUrl, requestCode);
    }

    /**
     * Example: a string whose query has event=open, title=T and content=C calls
     * onEventWithContent("open", "T", "C"). With title or content missing it calls only
     * onEvent("open"). With no event nothing is recorded.
     */
    public void trackEvent(String event) {
        Uri uri = Uri.parse(event);
        String e = uri.getQueryParameter("event");
        String t = uri.getQueryParameter("title");
        String c = uri.getQueryParameter("content");
        if (!TextUtils.isEmpty(e)) {
            if (TextUtils.isEmpty(c) || TextUtils.isEmpty(t)) {
                Analytics.onEvent(e);
            } else {
                Analytics.onEventWithContent(e, t, c);
            }
        }
    }

    public void shareTo(String shareUrl) {
        ShareWidget sw = new ShareWidget(this);
        // The image falls back to a fixed default URL when imageUrl is empty.
        sw.setWebPageInfo(
        		TextUtils.isEmpty(customTitle) ? title : customTitle, 
        		TextUtils.isEmpty(imageUrl) ? "http://img.cdn.example/game/img/icon-w.jpg" : imageUrl , 
        		description, 
        		TextUtils.isEmpty(getOverrideUrl()) ? webUrl : getOverrideUrl());
        sw.shareTo(
                "share://wx".equals(shareUrl) ? ShareWidget.ShareType.WX :
                        "share://wxpyq".equals(shareUrl) ? ShareWidget.ShareType.WXPYQ :
                                "share://wb".equals(shareUrl) ? ShareWidget.ShareType.SINA :
                                        "share://qq".equals(shareUrl) ? ShareWidget.ShareType.QQ :
                                                "share://qzone".equals(shareUrl) ? ShareWidget.ShareType.QQ_ZONE :
                                                        null
        );
    }

    /**
     * Finishing right after the start keeps back navigation from returning to this page.
     */
    public void openHeroBound() {
        HeroBoundActivity.start(this);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 1 comes from openWebDialog, and a RESULT_OK answer reloads the
                    // current page.
                    fragment.webView.reload();
                }
                break;

            // Codes 17 to 19 are passed to the fragment unchanged.
            case 17:
            case 18:
            case 19:
                if (fragment != null) {
                    fragment.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
    }
}
