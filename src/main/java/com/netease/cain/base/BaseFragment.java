/*
 * Abstract fragment base. For its whole lifetime it listens for login and logout broadcasts and
 * routes them to the onLogin and onLogout hooks. It offers a lazily created loading dialog and a
 * delayed guide prompt placed at a subclass-supplied anchor. Permission requests are passed to a
 * host BaseActivity in its once-callback mode.
 */
package com.netease.cain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.netease.cain.common.MainHandler;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.GuidePromptActivity;
import com.netease.cain.leaf.lib.widget.LoadingDialog;

import java.util.Map;

public abstract class BaseFragment extends Fragment implements DialogInterface.OnDismissListener {

    private LoadingDialog loading;
    private ResultCallback mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter loginFilter = new
                IntentFilter("com.netease.iplay.EVENT_LOGIN");
        loginFilter.addAction("com.netease.iplay.EVENT_LOGOUT");
        // Registered with the context in onCreate and removed in onDestroy, so the hooks only fire
        // between those two calls.
        getContext().registerReceiver(mLoginReceiver, loginFilter);
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mLoginReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter carries only these two actions, so each delivery reaches exactly one
            // hook.
            if (intent.getAction().equals("com.netease.iplay.EVENT_LOGIN")) {
                onLogin();
            } else if (intent.getAction().equals("com.netease.iplay.EVENT_LOGOUT")) {
                onLogout();
            }
        }
    };

    protected void onLogin() {
    }

    protected void onLogout() {

    }

    protected void alert(String msg) {
        ToastUtils.showErrorToast(msg);
    }

    /**
     * Created on first use with the current activity and then reused. This fragment is its dismiss
     * listener.
     */
    private LoadingDialog getLoadingDialog() {
        if (loading == null) {
            loading = new LoadingDialog(getActivity());
            loading.setOnDismissListener(this);
        }
        return loading;
    }

    public LoadingDialog showLoading() {
        // Defaults to an empty message, a dialog that cannot be cancelled, and a visible progress
        // indicator.
        return showLoading("");
    }

    public LoadingDialog showLoading(String message) {
        return showLoading(message, false, true);
    }

    public LoadingDialog showLoading(String message, boolean cancelAble, boolean progressVisible) {
        LoadingDialog loading = getLoadingDialog();
        loading.setCancelable(cancelAble);
        loading.setProgressVisible(progressVisible);
        loading.setMessage(message);
        loading.show();
        return loading;
    }

    public void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    protected View getAnchorView() {
        return null;
    }

    private int retryCount = 0;

    protected void showPrompt(final int promptType, final int offsetX, final int offsetY) {
        // Counts every call, retries included. The values 0, 1 and 2 pass and 3 stops, so there
        // are at most three attempts per fragment.
        if (retryCount++ >= 3) {
            return;
        }
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity during the delay.
                if (isActivityFinished()) {
                    return;
                }
                View anchorView = getAnchorView();
                if (anchorView == null) {
                    showPrompt(promptType, offsetX, offsetY);
                    return;
                }

                int[] pos = new int[2];
                // Window coordinates are used here, and the status bar height is subtracted from y
                // before launching.
                anchorView.getLocationInWindow(pos);
                // A position of (0, 0) means the anchor is not laid out yet, so another attempt is
                // scheduled.
                if (pos[0] == 0 && pos[1] == 0) {
                    showPrompt(promptType, offsetX, offsetY);
                    return;
                }
                GuidePromptActivity.launch(getActivity(), pos[0] + offsetX, pos[1] - StatusBarUtils.getStatusBarHeight(getActivity()) + offsetY, promptType);
            }
        }, 100L);
    }

    protected boolean isActivityFinished() {
        // True when the fragment is detached, with no activity, or when the activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Returns without a callback when the activity is finishing or is not a BaseActivity.
     * Otherwise it uses the activity's once slot, so the result comes back through
     * onRequestPermissionsResult there.
     */
    public void requestPermissions(Map<String, String> permissions, ResultCallback callback) {
        this.mCallback = callback;
        if (isActivityFinished()) {
            return;
        }
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).requestPermissions(permissions, callback, true);
        }
    }
}
