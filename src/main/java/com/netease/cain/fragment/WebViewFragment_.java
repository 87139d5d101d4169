/*
 * Binds WebViewFragment to the fragment_webview layout in the same way as WebViewFragment2_. The
 * "WEBVIEW_URL" argument is read into url during onCreate and the layout is inflated when the
 * superclass returns no view. Once the view is created, onViewChanged assigns four views, attaches
 * reloadPage to the error view and calls initWebView. It differs from WebViewFragment2_ only in
 * which fields are filled from which ids and in the click handler.
 */
package com.netease.cain.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.netease.cain.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
        extends WebViewFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current only while injecting, so the listener
        // registration lands on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null whenever no root view exists, before onCreateView and after onDestroyView.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clears the root so later lookups cannot reach the destroyed view hierarchy.
        rootView = null;
        super.onDestroyView();
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }


    @Override
    public void onViewChanged(HasViews hasViews) {
        // The ids map onto the fields as named: loaderror to errorLayout, loadingView to
        // contentLayout and aboveView to loadingLayout.
        errorLayout = hasViews.findViewById(R.id.loaderror);
        contentLayout = hasViews.findViewById(R.id.loadingView);
        webView = ((WebView) hasViews.findViewById(R.id.webView1));
        loadingLayout = hasViews.findViewById(R.id.aboveView);
        // A click is attached only when the layout has this view; tapping it calls reloadPage.
        if (errorLayout != null) {
            errorLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WebViewFragment_.this.reloadPage();
                }

            });
        }
        // Runs after every field is assigned, so initWebView sees the views from this layout.
        initWebView();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key or missing arguments leaves url unchanged.
            if (args_.containsKey("WEBVIEW_URL")) {
                url = args_.getString("WEBVIEW_URL");
            }
        }
    }

}
