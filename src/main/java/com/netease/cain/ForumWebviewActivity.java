/*
 * Hosts a web view fragment and opens the url field in it when loadWebPage runs. The fragment is
 * looked up once and then reused, and an empty or null url loads nothing.
 */
package com.netease.cain;

import android.text.TextUtils;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.fragment.WebViewFragment_;

public class ForumWebviewActivity extends BaseActivity {

    protected String url;

    protected WebViewFragment_ webFragment;

    protected void loadWebPage() {
        if (webFragment == null) {
            webFragment = (WebViewFragment_) getSupportFragmentManager().findFragmentById(R.id.webViewFragment);
        }

        boolean result = !TextUtils.isEmpty(url);
        if (result) {
            webFragment.openUrl(url);
        }
    }
}
