/*
 * Simpler web page host: once a subclass has bound the views it calls loadPage, which finds the
 * fragment on first use and loads webUrl if non-empty; closePage finishes the activity.
 */
package com.netease.cain;

import android.text.TextUtils;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.fragment.WebViewFragment2_;

public class WebViewActivity2 extends BaseActivity {

    protected WebViewFragment2_ fragment;
    protected String webUrl;
    protected String webTitle;
    protected BaseTextView titleText;


    protected void loadPage() {
        if (fragment == null) {
            fragment = (WebViewFragment2_) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        }
        if (!TextUtils.isEmpty(webUrl)) {
            fragment.loadUrl(webUrl);
        }
    }

    protected void closePage() {
        this.finish();
    }
}
