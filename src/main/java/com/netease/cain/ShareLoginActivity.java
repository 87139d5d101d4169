/*
 * Offers sign-in with accounts handed over from other apps as NEProductTicket objects.
 * refreshAccountView reads the pending ticket list and shows either a one-account quick login or a
 * selectable list. Either path asks the login API to exchange a ticket, and the API's replies
 * arrive as messages on handler. Code 110 starts a LoginTask server login, whose callback either
 * opens the nickname page or finishes with RESULT_OK; the other codes restore the buttons. Pages
 * opened with request codes 1 and 2 that return RESULT_OK also close this page with RESULT_OK.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.cain.adapter.AccountAdapter;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.helper.ObjectHolder;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.login.LoginTask;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.NEProductTicket;

import java.util.List;

public class ShareLoginActivity extends BaseActivity {

    protected LinearLayout totalView;
    protected ListView accountList;
    protected LinearLayout footView;
    protected LinearLayout registerBtn;
    protected LinearLayout shareLoginTopView;
    protected ImageView ownAppImage;
    protected ImageView otherAppImage;
    protected BaseTextView shareLoginPrompt;
    protected LinearLayout quickLoginBtn;
    protected BaseTextView quickLoginText;
    protected AutoAnimImageView progressBar;
    protected LinearLayout arrowLayout;
    protected ImageView accountHeaderImage;
    protected BaseTextView accountName;
    protected BaseTextView promptTextView;
    protected LinearLayout otherAccountLogin;

    private List<NEProductTicket> ticketList;
    private NEProductTicket loginTicket;
    private NEProductTicket selectedTicket;
    private LoginTask loginTask;
    /**
     * Starts at -1, and the handler sets it back to -1 on every message.
     */
    private int pendingRequestId = -1;
    /**
     * Set by loginWithAccount and cleared only by resetLoginUi; while it is true, loginWithAccount
     * and openLoginPage do nothing.
     */
    private Boolean loggingIn = false;

    private LoginTask.LoginCallback loginListener = new LoginTask.LoginCallback() {
        @Override
        public void onLoginResult(LoginTask.STATE state) {
            // NO_NICKNAME opens the head picture page with the current user info under request
            // code 1, whose OK result onActivityResult handles; any other state besides the two
            // checked is ignored.
            if (state == LoginTask.STATE.NO_NICKNAME) {
                startActivityForResult(new Intent(ShareLoginActivity.this, AddHeadPicActivity.class)
                        .putExtra("USER_INFO", AppSettings.getUserInfo()), 1);
            } else if (state == LoginTask.STATE.LOGIN_SUCCESS) {
                setResult(RESULT_OK);
                ToastUtils.showErrorToast(getString(R.string.loginSuccess));
                finish();
            }
        }
    };

    /**
     * Created with the activity, registered with the login API singleton in refreshAccountView and
     * removed in onDestroy. Returning false lets the message continue to the Handler's own
     * handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.v(this.toString(), "handle call back happen");
            pendingRequestId = -1;
            // Only 110 continues the login. Every other code, including unlisted ones, re-enables
            // the buttons and clears loggingIn; 501 does so only under the arg2 check below.
            switch (msg.what) {
                case 110:
                    startLoginTask();
                    break;
                case 410:
                    resetLoginUi();
                    break;
                case 501:
                    if (msg.arg2 == pendingRequestId) {
                        resetLoginUi();
                    }
                    break;
                case 502:
                    resetLoginUi();
                    break;
                default:
                    resetLoginUi();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the nickname page and request 2 is LoginActivity_; an OK result from either
        // means sign-in finished, so this page passes OK to its caller and closes.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void refreshAccountView() {
        // The ticket list comes from ObjectHolder's pending slot; null means nothing was handed
        // over, so the page closes at once.
        ticketList = (List<NEProductTicket>) ObjectHolder.getPending();
        if (ticketList == null) {
            finish();
        } else {
            // The handler is registered before any button can send an exchange request.
            NELoginAPIFactory.getInstance().registerHandler(handler);
            if (ticketList.size() == 1) {
                // loginTicket is set only in the single-account case, and quickLogin reads
                // it.
                loginTicket = ticketList.get(0);
                quickLoginBtn.setBackgroundResource(R.drawable.btn_red);
                promptTextView.setVisibility(View.GONE);
                accountName.setText(loginTicket.getUsername());
                ImageLoader.getInstance().display(loginTicket.getUserIcon(), accountHeaderImage, R.drawable.my_photo_default);
                ImageLoader.getInstance().display(loginTicket.getLogo(), otherAppImage, R.drawable.default_app_icon);
            } else if (ticketList.size() > 1) {
                shareLoginTopView.setBackgroundColor(getResources().getColor(R.color.common_main_bg));
                quickLoginBtn.setVisibility(View.GONE);
                accountHeaderImage.setVisibility(View.GONE);
                arrowLayout.setVisibility(View.GONE);
                accountName.setVisibility(View.GONE);
                accountList.setVisibility(View.VISIBLE);
                AccountAdapter adapter = new AccountAdapter(this, ticketList);
                accountList.setAdapter(adapter);
                accountList.setBackgroundColor(getResources().getColor(R.color.common_main_bg));

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels: 40 above and 48 below the prompt.
                layoutParams.setMargins(0, 40, 0, 48);
                shareLoginPrompt.setText("检测到您在示例产品中登录了！\n 点击登录，无需输入登录密码!");
                shareLoginPrompt.setGravity(Gravity.CENTER_HORIZONTAL);
                shareLoginPrompt.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(11, 14, 11, 0);
                otherAccountLogin.setLayoutParams(layoutParams2);

            } else {
                // An empty list leaves the layout as it is and only logs.
                Log.e(this.toString(), "error happen");
            }
        }

    }

    protected void closePage() {
        finish();
    }

    protected void openLoginPage() {
        if (!loggingIn) {
            startActivityForResult(new Intent(this, LoginActivity_.class), 2);
        }
    }

    protected void quickLogin() {
        progressBar.setVisibility(View.VISIBLE);
        quickLoginText.setText("登录中");
        {
            // Both buttons stay disabled until resetLoginUi runs on a handler message other than
            // 110.
            quickLoginBtn.setEnabled(false);
            otherAccountLogin.setEnabled(false);
        }

        // The exchange result comes back later as a message on handler, not as a return value.
        NELoginAPIFactory.getInstance().requestExchangeToken(loginTicket.getTicket());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the API singleton from delivering messages to this destroyed
        // activity. A task still running is cancelled so its callback does not act on the
        // activity.
        NELoginAPIFactory.getInstance().removeHandler(handler);
        handler = null;
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

    protected void loginWithAccount(int position) {
        if (!loggingIn) {
            loggingIn = true;
            // position indexes ticketList, the same list the adapter was built from.
            selectedTicket = ticketList.get(position);
            NELoginAPIFactory.getInstance().requestExchangeToken(selectedTicket.getTicket());
        }
    }

    protected void startLoginTask() {
        // A running task is left alone, so repeated 110 messages start at most one server login at
        // a time; a finished or cancelled task is discarded and replaced.
        if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (loginTask != null) {
                loginTask.cancel(true);
                loginTask = null;
            }

            String usernameName = null;
            // The quick-login ticket is preferred; the list selection is used only when no single
            // ticket was set.
            if (loginTicket != null) {
                usernameName = loginTicket.getUsername();
            } else if (selectedTicket != null) {
                usernameName = selectedTicket.getUsername();
            }

            loginTask = new LoginTask(this, usernameName, null);
            loginTask.setCallback(loginListener);
            loginTask.executeServerLogin();
        }
    }

    private void resetLoginUi() {
        progressBar.setVisibility(View.GONE);
        quickLoginText.setText("登录");

        quickLoginBtn.setEnabled(true);
        otherAccountLogin.setEnabled(true);
        loggingIn = false;
    }

    protected void openRegister() {
        // Opens the mobile registration page under GameConfig.ursUrl in a web view.
        AppSettings.openWebView(this, GameConfig.ursUrl + "/reg/mobile/mobileRegister.do", "注册");
    }
}
