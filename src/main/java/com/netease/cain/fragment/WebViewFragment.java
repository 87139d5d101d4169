/*
 * Hosts a WebView inside a WebViewActivity. initWebView sets up settings, the chrome and page
 * clients, a JavaScript bridge named InnateWebView and a download handler, then opens url; webView
 * and the three layout views must be assigned before it runs. CainWebViewClient restores saved
 * cookies for portal.example pages and routes special URL schemes to login, sharing, statistics,
 * account binding or external apps. MyWebChromeClient feeds load progress to the activity and
 * starts file pickers. Login tickets and share results are returned to the page by loading
 * javascript: URLs. The activity must pass results to handleActivityResult with request codes 17
 * (share), 18 (single-file picker) and 19 (multi-file picker).
 */
package com.netease.cain.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.cain.LoginActivity_;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.base.BaseFragment;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.SignUtils;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.LinkRouter;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.ObjectStore;
import com.netease.cain.login.TicketTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * <h1 class="zh">
 * 一个基于 WebView 的 Fragment 基类
 * </h1>
 * <h1 class="en">
 * WebView Fragment.
 * </h1>
 */
public class WebViewFragment extends BaseFragment {
    /**
     * Used directly by the lifecycle methods, so it must be non-null before onPause, onResume or
     * onDestroy run.
     */
    public WebView webView = null;
    protected View loadingLayout = null;
    protected View errorLayout = null;
    protected View contentLayout = null;
    protected String url;
    /**
     * Pending callback from the single-Uri openFileChooser variants; it is answered and cleared
     * under request code 18.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback from onShowFileChooser; it is answered and cleared under request code 19.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Opened in initWebView; it keeps cookies saved by saveCookie so that syncCookies can restore
     * them.
     */
    private ObjectStore cookieStorage;

    private WebViewActivity webActivity;
    /**
     * Set by login to choose which page function receives the ticket.
     */
    private boolean indiaLogin = false;
    private TicketTask loginTask;
    /**
     * Shared load state: onReceivedError sets it false, showContent sets it true, and progress 100
     * shows the error view if it is still false.
     */
    private boolean loadSucceeded = true;
    /**
     * Captured once, on the first openUrl, so that the signed suffix is added to a fixed base and
     * does not pile up over several loads.
     */
    private String baseUserAgent;

    /**
     * Returns the login result to the page by calling a JavaScript function with the ticket.
     */
    private TicketTask.TicketCallback loginCallback = new TicketTask.TicketCallback() {
        @Override
        public void onSuccess(String ticket) {
            String url = null;
            if (indiaLogin) {
                // The ticket is placed inside single quotes as the argument of the page function.
                url = "javascript:__newsapp_logindia_done('" + ticket + "')";
            } else {
                url = "javascript:__newsapp_login_done('" + ticket + "')";
            }
            if (!TextUtils.isEmpty(url)) {
                loadUrlOnUiThread(url);
            }
        }

        @Override
        public void onFailure() {
            // On failure the same function is called with an empty ticket, so the page always
            // hears back.
            onSuccess("");
        }
    };

    /**
     * Reports the share outcome to the page as the string 'true' or 'false'.
     */
    private void notifyShareResult(boolean isSuccess) {
        String url = null;
        if (isSuccess) {
            url = "javascript:__newsapp_share_done('true')";
        } else {
            url = "javascript:__newsapp_share_done('false')";
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrlOnUiThread(url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Below 100 it shows the activity's progress bar with the current value. At 100 it hides
         * the bar and the loading layout, then shows the error view if an error was recorded
         * during the load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The activity may be finishing while late progress events still arrive; they are
            // ignored.
            if (webActivity == null || webActivity.isFinishing()) {
                return;
            }
            if (newProgress < 100) {
                if (webActivity.getProgressVisibility() != View.VISIBLE) {
                    webActivity.setProgressVisibility(View.VISIBLE);
                }
                webActivity.setLoadProgress(newProgress);
            } else {
                webActivity.setProgressVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                if (!loadSucceeded) {
                    showError();
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            // The callback is stored until handleActivityResult receives request code 18.
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 18);

        }

        /**
         * The accept type is ignored; this variant offers any file type, while the other two ask
         * for images only.
         */
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            getActivity().startActivityForResult(
                    Intent.createChooser(i, "File Browser"),
                    18);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), 18);

        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier request still pending is answered with null first, so the WebView is not
            // left waiting on it.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallbacks = filePathCallback;

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");

            // No extra initial intents, so the chooser lists only apps that can pick openable
            // images.
            Intent[] intents = new Intent[0];

            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);

            // Request code 19 routes the result to the array callback in handleActivityResult.
            getActivity().startActivityForResult(chooser, 19);

            // Returning true tells the WebView this fragment will answer filePathCallback itself.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before getInstance is used in onPause, onResume or syncCookies.
        CookieSyncManager.createInstance(getContext());
    }

    /**
     * Restores the saved cookies into the WebView's cookie manager.
     */
    public void syncCookies() {
        // The stored value is the list written by saveCookie under the same key.
        List<String> cookies = (List<String>) cookieStorage.getAsObject("portal.example");
        if (cookies != null) {
            for (String cookie : cookies) {
                CookieManager.getInstance().setCookie(
                        "portal.example",
                        cookie
                );
            }
            // Flushes the restored cookies before the page requests go out.
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * 注意，为保证 cookie 存储下来，在此方法中可以存储 cookie
     */
    @JavascriptInterface
    public void saveCookie() {
        // The manager returns all cookies for the domain as one string, such as "a=1; b=2".
        String s = CookieManager.getInstance().getCookie("portal.example");
        if (cookieStorage == null || TextUtils.isEmpty(s)) {
            return;
        }
        // For "a=1; b=2" this gives "a=1" and " b=2", each stored with a Max-Age and a domain
        // attribute attached; the leading space is kept.
        String[] ss = s.split(";");
        List<String> list = new ArrayList<String>();
        for (String cookie : ss) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            // The limit of 2 keeps any '=' inside the value, so "t=x=y" gives name "t" and value
            // "x=y"; pieces with no '=' are dropped.
            String[] split = cookie.split("=", 2);
            if (split != null && split.length == 2) {
                list.add(
                        split[0] + "=" + split[1] +
                                ";Max-Age=31536000;domain=portal.example;"
                );
            }
        }
        // Replaces the whole stored list with the current cookies.
        cookieStorage.put("portal.example", (Serializable) list);
    }

    /**
     * H5页面可以设置页面信息，这里将信息设置在父 Activity 中
     *
     * @param title       页面标题
     * @param description 页面描述
     * @param pic         分享的图
     * @param shareUrl    分享的链接
     */
    @JavascriptInterface
    public void setWebInfo(String title, String description, String pic, String shareUrl) {
        ((WebViewActivity) getActivity()).setOverrideUrl(shareUrl);
        ((WebViewActivity) getActivity()).setDescription(description);
        ((WebViewActivity) getActivity()).setImageUrl(pic);
        ((WebViewActivity) getActivity()).setCustomTitle(title);
    }

    public void reloadPage() {
        // Reloads the page and returns the layouts to the content state, clearing any earlier
        // error.
        webView.reload();
        showContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and stops cookie syncing while the fragment is not visible; onResume
        // restarts both.
        webView.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView, then cancels and drops any login task still running.
        webView.destroy();
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        super.onDestroy();
    }

    /**
     * Handles the back button: if the WebView can go back, it goes back;
     * otherwise the activity is finished.
     *
     * @return true if the WebView went back, false if the activity was finished.
     */
    public boolean handleBack() {
        boolean isHandled = true;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            isHandled = false;
            getActivity().finish();
        }

        return isHandled;
    }

    /**
     * For the India server, LoginHelper checks the login and the activity is closed if the user is
     * not logged in. Otherwise AppSettings decides, and a user who is not logged in gets
     * onFailure, which sends an empty ticket to the page.
     */
    public void login(boolean indiaServer) {
        indiaLogin = indiaServer;
        boolean isLoggedin = false;
        if (indiaServer) {
            isLoggedin = LoginHelper.checkLogin(getContext());
            if (!isLoggedin) {
                getActivity().finish();
            }
        } else {
            isLoggedin = AppSettings.isLoggedIn();
        }

        if (isLoggedin) {
            // Only one ticket request runs at a time; a second login while one is in progress
            // starts no new task.
            if (loginTask == null || loginTask.getStatus() == AsyncTask.Status.FINISHED) {
                loginTask = new TicketTask(getContext());
                loginTask.setCallback(loginCallback);
                loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (!indiaServer && loginCallback != null) {
            loginCallback.onFailure();
        }
    }

    public void openUrl(String url) {
        if (baseUserAgent == null) {
            baseUserAgent = webView.getSettings().getUserAgentString();
        }
        // For example, a URL containing play.portal.example loads with the base agent plus the
        // signed device suffix; any other URL gets the base agent alone.
        if (url.indexOf("play.portal.example") != -1) {
            webView.getSettings().setUserAgentString(baseUserAgent + buildPlaySuffix());
        } else {
            webView.getSettings().setUserAgentString(baseUserAgent);
        }
        // retry is false, so the current layout state is left as it is.
        loadUrl(url, false);

    }

    public void loadUrl(String url, boolean retry) {
        // A retry resets the error state before loading again.
        if (retry) {
            showContent();
        }
        webView.loadUrl(url);
    }

    private void showContent() {
        loadSucceeded = true;
        // The loading layout is shown along with the content; progress reaching 100 hides it
        // again.
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showError() {
        // Marks the load as failed and swaps the content for the error layout.
        loadSucceeded = false;
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    protected void loadUrlOnUiThread(final String url) {
        // Posting to the view's message queue runs the load on the thread that owns the WebView,
        // whatever thread the caller is on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    protected void initWebView() {
        cookieStorage = ObjectStore.open(new File(StoragePaths.WEBVIEW_DIR));
        // The host activity must be a WebViewActivity, or this cast throws.
        webActivity = (WebViewActivity) getActivity();
        WebSettings webSettings = webView.getSettings();

        // Enable the built-in zoom controls
        webSettings.setBuiltInZoomControls(true);

        // Support to zoom in, zoom out
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setSaveFormData(true);
        // A fixed text zoom of 100 keeps page text from following the system font scale.
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setBackgroundColor(getResources().getColor(R.color.common_main_bg));

        // Set the WebChromeClient
        webView.setWebChromeClient(new MyWebChromeClient());
        // Appends " cain-" and the app version. openUrl captures its base agent after this, so the
        // base already includes that tag.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " cain-" + DeviceInfo.getVersionName(getContext()));
        webView.getSettings().setDisplayZoomControls(false);
        // 在H5代码中，window.InnateWebView才能调用到这些方法
        webView.addJavascriptInterface(this, "InnateWebView");
        // This later call overrides the setSupportZoom(true) above, so zoom ends up turned off.
        webView.getSettings().setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Set the WebViewClient
        webView.setWebViewClient(new CainWebViewClient());
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to whatever app
                // accepts ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Without a url the view is fully set up, but nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openUrl(url);
    }

    private class CainWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Clears the activity's page fields at the start of each page load.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((WebViewActivity) getActivity()).clearFields();
            }
            // okhttp's HttpUrl.parse returns null for anything that is not an http or https URL,
            // so other schemes never trigger a cookie restore.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null && httpUrl.host().contains("portal.example")) {
                syncCookies();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Only recorded here; the error view appears when progress reaches 100.
            loadSucceeded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Title and share URL are passed to the activity only for loads that succeeded.
            if (getActivity() != null && loadSucceeded) {
                ((WebViewActivity) getActivity()).setTitleText(view.getTitle());
                ((WebViewActivity) getActivity()).updateTitle(view.getTitle());
                ((WebViewActivity) getActivity()).setOverrideUrl(view.getUrl());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uri) {
            boolean result = false;
            // AppSettings gets the first chance at every URL before any of the checks below.
            if (AppSettings.handleSchemeUri(getActivity(), uri)) {
                result = true;
            } else if (uri.endsWith("back.html")) {
                getActivity().finish();

            } else if (uri.endsWith("login.html")) {
                startActivity(new Intent(getActivity(), LoginActivity_.class));
            } else if (uri.startsWith("ilogin://")) {
                MobclickAgent.onEvent(getActivity(), "WebToLogin");
                login(false);
                return true;
            } else if (uri.startsWith("ilogindia://")) {
                MobclickAgent.onEvent(getActivity(), "WebToLogin");
                login(true);
                return true;
            } else if (uri.startsWith("ishare://")) {
                // The share dialog uses request code 17, so its outcome returns through
                // handleActivityResult to notifyShareResult.
                if (!isActivityFinished() && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).showShareDialog(17);
                }
            } else if (uri.startsWith("share://")) {
                if (!isActivityFinished() && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).shareTo(uri);
                }
                return true;
            } else if (uri.startsWith("cain://statistics")) {
                if (!isActivityFinished() && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).trackEvent(uri);
                }
                return true;
            } else if (uri.startsWith("cain://userbind")) {
                if (!isActivityFinished() && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).openHeroBound();
                }
                return true;
            } else if (isExternalScheme(uri)) {
                try {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri content_url = Uri.parse(uri);
                    i.setData(content_url);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Plain http and https links are left to LinkRouter, and its result decides
                // whether the WebView loads them.
                return LinkRouter.handleLink(getContext(), uri);
            }
            return result;
        }
    }

    private boolean isExternalScheme(String uri) {
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            int endIndex = uri.indexOf("://");
            if (endIndex >= 0) {
                String scheme = uri.substring(0, endIndex);
                if (!TextUtils.isEmpty(scheme)
                        && !scheme.equals("http")
                        && !scheme.equals("https")) {
                    result = true;
                }
            }
        }
        return result;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A share returns true on RESULT_OK and false on -2; any other result code sends nothing
        // to the page.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                notifyShareResult(true);
            } else if (resultCode == -2) {
                notifyShareResult(false);
            }
        } else if (requestCode == 18) {
            if (null == filePathCallback) {
                return;
            }
            // -1 equals RESULT_OK; a cancelled pick or missing data sends null, which still
            // answers the WebView.
            Uri result = data == null || resultCode != -1 ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            // Cleared so each request is answered once, and a later result with no pending
            // callback returns early above.
            filePathCallback = null;
        } else if (requestCode == 19) {
            if (null == filePathCallbacks) {
                return;
            }
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    // Only the single data URI is passed back; a missing data string sends null.
                    result = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallbacks.onReceiveValue(result);
            filePathCallbacks = null;
        }
    }

    /**
     * Removes all WebView cookies and clears the saved cookie store.
     */
    public static void clearCookies(Context context) {
        // A null context skips createInstance, which is safe only if the sync manager was already
        // created, for example in onCreate.
        if (context != null) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();

        // Opens the same store that initWebView uses and empties it, so syncCookies has nothing to
        // restore afterwards.
        ObjectStore appStore = ObjectStore.open(new File(StoragePaths.WEBVIEW_DIR));
        appStore.clear();
    }

    /**
     * Produces " deviceId-<id> platform-android ip-<ip> timestamp-<ms> aliSign-<sig>". The
     * signature covers the same four pairs in that order, and the timestamp is new on each call.
     */
    private String buildPlaySuffix() {
        String deviceId = DeviceInfo.getDeviceUuid();
        String ip = DeviceInfo.getIpAddress();
        String timestamp = String.valueOf(System.currentTimeMillis());
        List<AbstractMap.SimpleEntry<String, String>> params = new ArrayList<>();
        params.add(new AbstractMap.SimpleEntry<>("deviceId", deviceId));
        params.add(new AbstractMap.SimpleEntry<>("platform", "android"));
        params.add(new AbstractMap.SimpleEntry<>("ip", ip));
        params.add(new AbstractMap.SimpleEntry<>("timestamp", timestamp));
        String aliSign = SignUtils.signParams(params);

        StringBuilder sb = new StringBuilder();
        sb.append(" deviceId-").append(deviceId);
        sb.append(" platform-").append("android");
        sb.append(" ip-").append(ip);
        sb.append(" timestamp-").append(timestamp);
        sb.append(" aliSign-").append(aliSign);
        return sb.toString();
    }
}
