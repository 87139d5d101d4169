/*
 * Hosts a WebView page with a loading overlay and handles a few special navigations itself. The
 * owner must assign webView, aboveView and tryAgainView before calling initWebView, which
 * configures the view and then loads url if one was set. Each loadUrl call records the target
 * host. When the page script calls onJsIsReady through the "app" bridge, the user's account is
 * injected with setEmail, but only if the page still shown has that same host. URLs ending in
 * back.html or back/ close the activity, login.html opens the login screen, and every other URL is
 * loaded in this same view.
 */
package com.netease.cain.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.cain.LoginActivity_;
import com.netease.cain.base.BaseFragment;
import com.netease.cain.common.AppSettings;

@SuppressLint("JavascriptInterface")
public class WebViewFragment2 extends BaseFragment {

    /**
     * Assigned by the owner before initWebView; reload, loadUrl and the clients dereference it
     * without a null check.
     */
    protected WebView webView = null;

    /**
     * Loading overlay: shown by loadUrl(url, true) and hidden by ProgressChromeClient once
     * progress reaches 100.
     */
    protected View aboveView = null;

    /**
     * Not used in this class; WebViewFragment2_ attaches a click on it that calls reload.
     */
    protected View tryAgainView = null;

    public void reload() {
        webView.reload();
    }

    // 要打开的url
    protected String url;

    // 由应用主动打开的页面所在的host
    private String appPageHost;

    /**
     * Settings and clients are installed before the first load, so the first page already gets the
     * extended user agent, the URL handling and the "app" bridge.
     */
    protected void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        // Keeps the default user agent and appends " cain", e.g. "Mozilla/5.0 ..." becomes
        // "Mozilla/5.0 ... cain".
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " cain");
        webView.setWebViewClient(new UrlWebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads are not saved by the WebView; the URL goes to whatever activity
                // handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Exposes this fragment to page script as window.app; on API 17 and above only
        // @JavascriptInterface methods such as onJsIsReady can be called.
        webView.addJavascriptInterface(this, "app");
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }


    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * The host is recorded on every call, so a later page on another host is not treated as an app
     * page; a null url leaves appPageHost null, and isAppPage then returns false.
     */
    public void loadUrl(String url, boolean showLoading) {
        if (showLoading) {
            aboveView.setVisibility(View.VISIBLE);
        }
        appPageHost = url == null ? null : Uri.parse(url).getHost();
        webView.loadUrl(url);
    }

    /**
     * Invoked from page script on the WebView's bridge thread, not the UI thread, which is why the
     * script is run through webView.post.
     */
    @JavascriptInterface
    public void onJsIsReady() {
        // 转义后再拼进脚本，防止账号中的引号破坏脚本
        String account = String.valueOf(AppSettings.getUserInfo().getAccount())
                .replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped first so the ones added for quotes are not doubled, e.g. o'ne\il
        // becomes setEmail('o\'ne\\il').
        final String script = "javascript:setEmail('" + account + "')";
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The host is checked when the runnable runs rather than when the page calls in,
                // because the page may have navigated away in between.
                if (isAppPage(webView.getUrl())) {
                    webView.loadUrl(script);
                }
            }
        });
    }

    /**
     * Compares hosts case-insensitively; returns false if either the recorded host or the page URL
     * is empty.
     */
    private boolean isAppPage(String pageUrl) {
        if (TextUtils.isEmpty(appPageHost) || TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        return appPageHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }


    /**
     * Runs the script on the UI thread without the host check that onJsIsReady applies.
     */
    private void loadScript(final String script) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The overlay stays visible for any partial progress and is hidden only at exactly
            // 100.
            if (newProgress == 100) {
                aboveView.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means the WebView never navigates on its own; each
            // branch decides what happens.
            if (url.endsWith("back.html")) {//WEB通知回退
                getActivity().finish();
            } else if (url.endsWith("back/")) {//WEB通知回退
                getActivity().finish();
            } else if (url.endsWith("login.html")) {//跳转到登陆
                startActivity(new Intent(getActivity(), LoginActivity_.class));
            } else {
                // Any other link is loaded into this same WebView, so it does not open in an
                // external browser.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}
