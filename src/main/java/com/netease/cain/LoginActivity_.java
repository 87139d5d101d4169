/*
 * Connects LoginActivity's fields and handlers to the activity_login layout. onCreate installs
 * this activity's own notifier, registers the activity on it and fetches the input method service
 * before super.onCreate, then sets the layout. Each setContentView overload lets the platform set
 * the content first and then notifies. That notification runs onViewChanged, which looks up each
 * view, attaches click, item, text and focus listeners to those present, and ends with
 * showAccountInput. onKeyDown routes back presses on very old platforms, and onActivityResult
 * hands request code 1 to onAccountResult.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds views and listeners for LoginActivity.
 */
public final class LoginActivity_ extends LoginActivity implements HasViews, OnViewChangedListener {
    /**
     * This activity's own notifier. Each setContentView notifies through it, which reaches the
     * listener registered during onCreate.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is swapped in only for super.onCreate so the listener registers
        // on it; the previous notifier is then restored.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        // Registration must happen while viewHelper is the active notifier, which is why it runs
        // between the two replaceNotifier calls.
        this.registerInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        // From here on, registrations go to whichever notifier was active before onCreate.
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout triggers onViewChanged, which binds fields and then calls
        // showAccountInput.
        this.setContentView(R.layout.activity_login);
    }

    /**
     * Registers this activity on the currently active notifier and stores the input method
     * manager.
     */
    private void registerInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before the layout, since showAccountInput uses it right after the views are bound.
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The content is set first so the lookups in onViewChanged find the new views. The other
        // two overloads follow the same order.
        super.setContentView(layoutResID);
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
        // onBackPressed arrived in API level 5; on older platforms the first, non-repeated back
        // press is passed to it by hand.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        // Every key, back included, still goes to super, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A view missing from the layout gives null, and casting null succeeds, so the null checks
     * below skip it. A view of the wrong type would make its cast throw.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Kept as a plain View, since it is only used for its click listener.
        this.loginButton = hasViews.findViewById(R.id.loginButton);
        this.suggestionList = (ListView) hasViews.findViewById(R.id.suggestionList);
        this.loginButtonText = (BaseTextView) hasViews.findViewById(R.id.loginButtonText);
        this.accountEdit = (BaseEditText) hasViews.findViewById(R.id.accountEdit);
        this.passwordEdit = (BaseEditText) hasViews.findViewById(R.id.passwordEdit);
        this.clearAccountIcon = (ImageView) hasViews.findViewById(R.id.clearAccountIcon);
        this.clearPasswordIcon = (ImageView) hasViews.findViewById(R.id.clearPasswordIcon);
        this.progressBar = (ProgressBar) hasViews.findViewById(R.id.progressBar);
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            // Any view missing from the layout is skipped, leaving its click unhandled.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.close();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.registerBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the registration web page.
                        LoginActivity_.this.openRegisterPage();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.forgetPasswordBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.openRetakePassword();
                    }
                });
            }
        }
        // Each of these listeners is attached only when its view was found.
        if (clearAccountIcon != null) {
            clearAccountIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empties the account field.
                    LoginActivity_.this.clearAccount();
                }
            });
        }
        if (clearPasswordIcon != null) {
            clearPasswordIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.clearPassword();
                }
            });
        }
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The only handler wired to the login button.
                    LoginActivity_.this.attemptLogin();
                }
            });
        }
        if (suggestionList != null) {
            suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes the adapter's matched suffixes.
                    LoginActivity_.this.pickSuggestion(position);
                }
            });
        }
        if (accountEdit != null) {
            accountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit of the account text refreshes the suggestions. The before and
                    // after callbacks do nothing.
                    LoginActivity_.this.updateAccountSuggestions();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Runs on both gaining and losing focus; hasFocus is not passed on.
                    LoginActivity_.this.updateAccountClear();
                }
            });
        }
        if (passwordEdit != null) {
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Password edits refresh the login button. Account edits do not call
                    // updateLoginButton here.
                    LoginActivity_.this.updateLoginButton();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Like the account field, this runs on every focus change in either direction.
                    LoginActivity_.this.updatePasswordClear();
                }
            });
        }
        // Must run after every field is bound: it creates the suggestion adapter that the account
        // watcher uses, then focuses the account field.
        this.showAccountInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; any request code other than 1 is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the AddHeadPicActivity step started after a login without a nickname.
        switch (requestCode) {
            case 1:
                onAccountResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Satisfies the findViewById that onViewChanged calls through HasViews by delegating to the
     * activity's own lookup.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
