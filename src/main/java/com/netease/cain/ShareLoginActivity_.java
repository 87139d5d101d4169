/*
 * Binds the share-login layout's views into ShareLoginActivity's fields and routes clicks to its
 * methods. onCreate registers this instance as a listener on its own notifier, and setContentView
 * then runs onViewChanged. That method looks up every view and attaches the close, quick login,
 * register, other-account and list-item handlers. It calls refreshAccountView last, so account
 * data is shown only after every field is assigned.
 */
package com.netease.cain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareLoginActivity_ extends ShareLoginActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes registerInjector add this listener to viewHelper rather than
        // to whichever notifier is current; the previous notifier is put back after
        // super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Called after the notifier is restored; the override below still notifies viewHelper,
        // which runs onViewChanged.
        this.setContentView(R.layout.activity_share_login);
    }

    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets findViewById in onViewChanged see the newly
        // set content.
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Below SDK level 5, a first, non-repeated back key press calls onBackPressed itself;
        // super still receives the event.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.otherAppImage = (ImageView) hasViews.findViewById(R.id.otherAppImage);
        // quickLoginText and progressBar are bound to the ids quickLoginText1 and progressBar1.
        this.quickLoginText = (BaseTextView) hasViews.findViewById(R.id.quickLoginText1);
        this.accountName = (BaseTextView) hasViews.findViewById(R.id.accountName);
        this.promptTextView = (BaseTextView) hasViews.findViewById(R.id.promptTextView);
        this.totalView = (LinearLayout) hasViews.findViewById(R.id.totalView);
        this.accountList = (ListView) hasViews.findViewById(R.id.accountList);
        this.footView = (LinearLayout) hasViews.findViewById(R.id.footView);
        this.registerBtn = (LinearLayout) hasViews.findViewById(R.id.registerBtn);
        this.shareLoginTopView = (LinearLayout) hasViews.findViewById(R.id.shareLoginTopView);
        this.ownAppImage = (ImageView) hasViews.findViewById(R.id.ownAppImage);
        this.otherAccountLogin = (LinearLayout) hasViews.findViewById(R.id.otherAccountLogin);
        this.shareLoginPrompt = (BaseTextView) hasViews.findViewById(R.id.shareLoginPrompt);
        this.quickLoginBtn = (LinearLayout) hasViews.findViewById(R.id.quickLoginBtn);
        this.progressBar = (AutoAnimImageView) hasViews.findViewById(R.id.progressBar1);
        this.arrowLayout = (LinearLayout) hasViews.findViewById(R.id.arrowLayout);
        this.accountHeaderImage = (ImageView) hasViews.findViewById(R.id.accountHeaderImage);
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            // Each listener is attached only if its view exists, so a missing id leaves that
            // action unbound instead of throwing.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareLoginActivity_.this.closePage();
                    }
                });
            }
        }
        if (quickLoginBtn != null) {
            quickLoginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareLoginActivity_.this.quickLogin();
                }
            });
        }
        if (registerBtn != null) {
            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareLoginActivity_.this.openRegister();
                }
            });
        }
        if (otherAccountLogin != null) {
            otherAccountLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareLoginActivity_.this.openLoginPage();
                }
            });
        }
        if (accountList != null) {
            accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The clicked row position is passed as an index into the parent's ticket
                    // list.
                    ShareLoginActivity_.this.loginWithAccount(position);
                }
            });
        }
        // Runs last because refreshAccountView changes the content and visibility of the fields
        // bound above.
        this.refreshAccountView();
    }

    @Override public View findViewById(int id) { return super.findViewById(id); }
}
