/*
 * Binds WebViewFragment2 to the fragment_webview layout. onCreate reads the "WEBVIEW_URL" argument
 * into url and registers this fragment for view-change callbacks. onCreateView inflates the layout
 * when the superclass supplies no view. onViewCreated then triggers onViewChanged, which looks up
 * the views, wires the retry click and calls initWebView. Because url is read in onCreate and
 * initWebView runs only after the views exist, the page starts loading when the view is first
 * created.
 */
package com.netease.cain.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.cain.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("JavascriptInterface")
public final class WebViewFragment2_
        extends WebViewFragment2
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration done inside injectFromBundle goes to whichever notifier is current, so
        // this fragment's notifier is swapped in for that call and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public android.view.View findViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when there is no root view.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root makes findViewById return null instead of views from the destroyed
        // hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadArguments();
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks views up through this fragment's findViewById, which searches rootView.
        webView = ((WebView) hasViews.findViewById(R.id.webView1));
        aboveView = hasViews.findViewById(R.id.aboveView);
        tryAgainView = hasViews.findViewById(R.id.tryAgainView);
        // The retry view is optional in the layout; when it is present, a tap reloads the current
        // page.
        if (tryAgainView!= null) {
            tryAgainView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebViewFragment2_.this.reload();
                }

            });
        }
        // Called last because initWebView dereferences webView and may load url right away.
        initWebView();
    }

    private void loadArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // If the key is absent, url keeps its previous value; with no url, initWebView loads
            // nothing.
            if (args_.containsKey("WEBVIEW_URL")) {
                url = args_.getString("WEBVIEW_URL");
            }
        }
    }

}
