/*
 * Runs the account sign-in screen: it keeps the login button's look in step with the two fields,
 * offers e-mail suffix suggestions while the account is typed, and starts a LoginTask on submit.
 * attemptLogin validates the lowercased account and the password, locks the inputs and starts the
 * task. loginListener unlocks them for every result, then finishes, opens the nickname page, shows
 * a failure dialog or a network toast. showAccountInput must run before the suggestion methods,
 * since it creates accountAdapter.
 */
package com.netease.cain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.netease.cain.adapter.EmailSuffixAdapter;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.helper.AccountValidator;
import com.netease.cain.login.LoginTask;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    protected View loginButton;
    protected ListView suggestionList;
    protected BaseTextView loginButtonText;
    protected BaseEditText accountEdit;
    protected BaseEditText passwordEdit;
    protected ImageView clearAccountIcon;
    protected ImageView clearPasswordIcon;
    protected ProgressBar progressBar;
    protected InputMethodManager inputMethodManager;
    protected Boolean pendingLogin = false;
    String account;
    /**
     * Holds at most one task; a new attempt or onDestroy cancels the previous one.
     */
    private LoginTask loginTask;
    /**
     * Recomputed by both update methods: true only when account and password are both non-empty.
     */
    private boolean canLogin = false;
    private EmailSuffixAdapter accountAdapter;

    @Override
    protected void onDestroy() {
        if (null != loginTask) {
            // Cancels any login still running and clears the field before the activity is
            // destroyed.
            loginTask.cancel(true);
            loginTask = null;
        }
        super.onDestroy();
    }

    protected void close() {
        finish();
    }

    protected void showAccountInput() {
        accountAdapter = new EmailSuffixAdapter(this);
        suggestionList.setAdapter(accountAdapter);
        accountEdit.requestFocus();
        inputMethodManager.showSoftInput(accountEdit, InputMethodManager.SHOW_FORCED);
    }

    protected void openRegisterPage() {
        AppSettings.openWebView(this, GameConfig.ursUrl + "/reg/mobile/mobileRegister.do", "注册");
    }

    protected void clearAccount() {
        accountEdit.setText("");
    }

    protected void clearPassword() {
        passwordEdit.setText("");
    }

    protected void openRetakePassword() {
        AppSettings.openWebView(this, GameConfig.ursUrl + "/getpasswd/RetakePassword.jsp", "忘记密码");
    }

    protected void attemptLogin() {
        account = accountEdit.getText().toString().toLowerCase();
        String password = passwordEdit.getText().toString();
        // Checks run in order and stop at the first failure, so a bad account is reported even
        // when the password is also bad.
        if (!AccountValidator.isValidAccount(account)) {
            ToastUtils.showErrorToast(getString(R.string.tip_type_account_error));
            return;
        } else if (!AccountValidator.isValidPassword(password)) {
            ToastUtils.showErrorToast(getString(R.string.tip_type_passwd_err));
            return;
        }
        // Inputs stay disabled until loginListener re-enables them, which it does for every state
        // before branching.
        loginButton.setEnabled(false);
        accountEdit.setEnabled(false);
        passwordEdit.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        loginButtonText.setText(R.string.logining);
        if (null != loginTask) {
            // The earlier task is cancelled before its reference is overwritten.
            loginTask.cancel(true);
        }
        loginTask = new LoginTask(this, account, password);
        loginTask.setCallback(loginListener);
        // The task receives the lowercased account; a phone-number account signs in as a mobile
        // account.
        loginTask.requestLogin(AccountValidator.isPhoneNum(account));
    }

    protected void onAccountResult(int resultCode, Intent data) {
        // Any code other than RESULT_OK leaves the login screen open and its result unset.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 登录监听
     */
    private LoginTask.LoginCallback loginListener = new LoginTask.LoginCallback() {
        @Override
        public void onLoginResult(LoginTask.STATE state) {
            progressBar.setVisibility(View.GONE);
            loginButtonText.setText(R.string.btn_login);
            loginButton.setEnabled(true);
            accountEdit.setEnabled(true);
            passwordEdit.setEnabled(true);
            // Controls are restored first so every outcome leaves the form usable; a state other
            // than these four only does that.
            if (state == LoginTask.STATE.LOGIN_SUCCESS) {
                setResult(RESULT_OK);
                ToastUtils.showErrorToast(getString(R.string.loginSuccess));
                finish();
            } else if (state == LoginTask.STATE.NO_NICKNAME) {
                // Request code 1 with the current user info; the login page is not finished and
                // stays beneath.
                startActivityForResult(new Intent(LoginActivity.this, AddHeadPicActivity.class)
                        .putExtra("USER_INFO", AppSettings.getUserInfo()), 1);
            } else if (state == LoginTask.STATE.LOGIN_ERROR) {
                new CommonDialog.AlertBuilder(LoginActivity.this).setIcon(R.drawable.dialog_commonfail)
                        .setTitle(R.string.loginFail).setRightButton(R.string.assure, null).create().show();
            } else if (state == LoginTask.STATE.NETWORK_ERROR) {
                ToastUtils.showNetworkFailToastDefault();
            }
        }
    };

    /**
     * 选择自动匹配邮箱类型
     *
     * @param pos suggestionList点击位置
     */
    protected void pickSuggestion(int pos) {
        // Precondition: pos must index the adapter's current matched list, and accountAdapter
        // exists only after showAccountInput.
        List<String> list = accountAdapter.getMatchedSuffixes();
        String str = accountEdit.getText().toString();
        str.indexOf("@");
        String correct = list.get(pos);
        // The typed text is kept whole and the suffix appended, so "ab" with suffix "cd" becomes
        // "abcd"; the list and account clear icon are then hidden and focus moves to the password.
        accountEdit.setText(str + correct);
        suggestionList.setVisibility(View.GONE);
        clearAccountIcon.setVisibility(View.GONE);
        passwordEdit.requestFocus();
    }

    /**
     * 检验登录按钮状态
     */
    protected void updateLoginButton() {
        // Example: password "x" with an empty account shows the password clear icon but leaves
        // canLogin false and the button in its unclickable style.
        if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
            clearPasswordIcon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(accountEdit.getText())) {
                canLogin = true;
            } else {
                canLogin = false;
            }
        } else {
            clearPasswordIcon.setVisibility(View.GONE);
            canLogin = false;
        }
        if (canLogin) {
            loginButton.setBackgroundResource(R.drawable.select_add_account_bg_clickable);
            loginButtonText.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
            loginButtonText.setTextColor(getResources().getColor(R.color.C_3F2D21_30));
        }
    }

    /**
     * 输入框变化时
     */
    protected void updateAccountSuggestions() {
        String str = accountEdit.getText().toString();
        if (TextUtils.isEmpty(str)) {
            clearAccountIcon.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
            canLogin = false;
        } else {
            clearAccountIcon.setVisibility(View.VISIBLE);
            // Matches any single ASCII letter or digit, and find looks anywhere in the text.
            Pattern p = Pattern.compile("[a-zA-Z0-9]"); // 正则表达式
            Matcher m = p.matcher(str); // 操作的字符串
            if (str.endsWith(".com") || str.endsWith(".net")) {
                suggestionList.setVisibility(View.GONE);
            } else if (str.contains("@") || m.find()) {
                suggestionList.setVisibility(View.VISIBLE);
                accountAdapter.setKeyword(str);
                accountAdapter.notifyDataSetChanged();

            } else {
                suggestionList.setVisibility(View.INVISIBLE);

            }
            // Same rule as updateLoginButton, checked from the account side.
            if (!TextUtils.isEmpty(passwordEdit.getText())) {
                canLogin = true;
            } else {
                canLogin = false;
            }
        }
        if (canLogin) {
            loginButton.setBackgroundResource(R.drawable.select_add_account_bg_clickable);
            loginButtonText.setTextColor(getResources().getColor(R.color.white));
        } else {
            loginButton.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
            loginButtonText.setTextColor(getResources().getColor(R.color.C_3F2D21_30));
        }
    }

    protected void updateAccountClear() {
        if (!TextUtils.isEmpty(accountEdit.getText())) {
            clearAccountIcon.setVisibility(View.VISIBLE);
        } else {
            clearAccountIcon.setVisibility(View.GONE);
        }
        // Only this field's clear icon can be visible afterwards; the password's is always hidden.
        clearPasswordIcon.setVisibility(View.GONE);
    }

    protected void updatePasswordClear() {
        if (!TextUtils.isEmpty(passwordEdit.getText())) {
            clearPasswordIcon.setVisibility(View.VISIBLE);
        } else {
            clearPasswordIcon.setVisibility(View.GONE);
        }
        // Mirror of updateAccountClear: the account's clear icon is always hidden here.
        clearAccountIcon.setVisibility(View.GONE);
    }
}
