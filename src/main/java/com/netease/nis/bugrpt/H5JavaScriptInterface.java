/*
 * Hands out one interface object per WebView. The objects are kept in a WeakHashMap keyed by the
 * WebView, so an entry can go once nothing else holds its WebView.
 */
package com.netease.nis.bugrpt;

import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 注入WebView的JS接口对象（以 exceptionUploader 之名注入），每个WebView一个。
 * 页面经它上报所调用的方法由 CrashHandler 注入的脚本决定，该脚本不在本应用中，故此处不提供方法。
 */
public class H5JavaScriptInterface {
    private static final Map<WebView, H5JavaScriptInterface> instances = new WeakHashMap<WebView, H5JavaScriptInterface>();

    private H5JavaScriptInterface() {
    }

    /**
     * Synchronized because WeakHashMap is not thread-safe. Repeated calls with the same WebView
     * return the same object.
     */
    public static synchronized H5JavaScriptInterface getInstance(WebView webView) {
        H5JavaScriptInterface instance = instances.get(webView);
        if (instance == null) {
            instance = new H5JavaScriptInterface();
            instances.put(webView, instance);
        }
        return instance;
    }
}
