/*
 * Base activity that sets the stored day/night mode before creation and registers three receivers:
 * connectivity and login through the context, and a local settings receiver that recreates the
 * activity. It unregisters all three in onDestroy. Subclasses react through empty hooks such as
 * onNetworkAvailable, onNetworkLost, onLoginEvent and getAnchorView, and can change the status bar
 * through isLightStatusBarEnabled and getStatusBarIconRes. Resume and pause are forwarded to both
 * analytics SDKs. requestPermissions stores a callback and shows a rationale dialog or asks the
 * system with request code 1. onRequestPermissionsResult then reports to the stored callback and
 * clears it.
 */
package com.netease.cain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.view.WindowManager;

import com.netease.analytics.AnalyticsAgent;
import com.netease.cain.R;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MainHandler;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.dialog.GuidePromptActivity;
import com.netease.cain.exception.UnsupportLightModeException;
import com.netease.cain.helper.StatusBarUtil;
import com.netease.cain.leaf.lib.util.DisplayUtil;
import com.netease.cain.leaf.lib.widget.LoadingDialog;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    public final int initialState = 1;
    /**
     * Set to true after the state is saved and reset to false in onCreate, so subclasses can check
     * whether the state has been saved since creation.
     */
    public boolean inSaveState = false;
    /**
     * Holds the most recent action mode, so onPause can end it.
     */
    private ActionMode actionMode;
    /**
     * Set at the very start of onDestroy and read through isDestroyedFlag.
     */
    private boolean destroyed = false;
    private boolean nightModeChanged = false;

    /**
     * Listens for the in-process settings-changed broadcast and rebuilds the activity so the new
     * settings take effect.
     */
    private BroadcastReceiver settingChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fade animation is set before recreate so the rebuild fades instead of using the
            // default window transition.
            getWindow().setWindowAnimations(R.style.WindowAnimationFadeInOut);
            recreate();
        }
    };

    /**
     * True only when onCreate received a saved-state bundle, meaning the activity was rebuilt.
     * Nothing here resets it.
     */
    protected boolean savedInstanceRestored;
    /**
     * CONNECTIVITY_ACTION is a sticky broadcast, so one of the two hooks can fire right after
     * registration in onCreate as well as on later changes.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (DeviceInfo.isNetworkAvailable()) {
                    onNetworkAvailable();
                } else {
                    onNetworkLost();
                }
            }
        }

    };

    /**
     * Empty hook for subclasses. It runs on the main thread from the connectivity receiver.
     */
    protected void onNetworkLost() {

    }

    protected void onNetworkAvailable() {

    }

    /**
     * The filter holds only the login action, so every delivery counts as a login event.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoginEvent();
        }
    };

    protected void onLoginEvent() {

    }

    /**
     * Both receivers are registered with the context rather than locally, so each must be balanced
     * by unregisterReceiver in onDestroy.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);

        filter = new IntentFilter("com.netease.iplay.EVENT_LOGIN");
        registerReceiver(loginReceiver, filter);
    }

    /**
     * After requestPermissions, at most one of these is non-null. Both are cleared once a result
     * with request code 1 is handled.
     */
    private ResultCallback pendingPermissionCallback, pendingPermissionCallbackOnce;

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Recorded so onPause can finish it.
        actionMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceRestored = true;
        }
        // The default night mode must be set before super.onCreate so the AppCompat delegate
        // applies it while this activity is created.
        if (CheckStatusPrefs.isDayNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        nightModeChanged = false;
        super.onCreate(savedInstanceState);
        registerReceivers();
        inSaveState = false;
        // The channel is cached in a static field, so it is looked up once per process and shared
        // by every activity.
        if (TextUtils.isEmpty(channel))
            channel = DeviceInfo.getChannel(this);
        AnalyticsAgent.init(this, "", DisplayUtil.getScreenInfo(this), channel);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // trigger a recreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                settingChangedReceiver,
                new IntentFilter(
                        "com.netease.iplay.SETTING_CHANGED"
                )
        );
        //在这个地方判断  true  代表根Activity
        if (!isTaskRoot()) {
            // Only a launcher MAIN intent arriving on top of an existing task is finished here,
            // which returns the user to that task instead of stacking a second copy.
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    /**
     * Volatile so a value written by one activity's onCreate is seen by the others.
     */
    public static volatile String channel = null;

    @Override
    public void recreate() {
        super.recreate();
    }

    /**
     * True as soon as onDestroy begins, so code that runs during teardown already sees it.
     */
    public boolean isDestroyedFlag() {
        return destroyed;
    }

    /**
     * Hook for showPrompt. Returning null means the anchor is not ready, and the prompt is
     * retried.
     */
    protected View getAnchorView() {
        return null;
    }

    /**
     * Counts every showPrompt call, retries included. With the check "count++ > 3", the values 0,
     * 1, 2 and 3 each schedule an attempt and 4 stops, so there are at most four attempts per
     * activity instance.
     */
    private int promptRetryCount = 0;

    protected void showPrompt(final int promptType, final int offsetX, final int offsetY) {
        if (promptRetryCount++ > 3) {
            return;
        }
        // The 100 ms delay gives the layout a chance to place the anchor before its position is
        // read.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View anchorView = getAnchorView();
                if (anchorView == null) {
                    showPrompt(promptType, offsetX, offsetY);
                    return;
                }
                int[] pos = new int[2];
                anchorView.getLocationOnScreen(pos);
                // A screen position of (0, 0) is taken to mean the anchor has not been laid out
                // yet, so another attempt is scheduled.
                if (pos[0] == 0 && pos[1] == 0) {
                    showPrompt(promptType, offsetX, offsetY);
                    return;
                }
                // The y value drops the status bar height. For example, an anchor at (200, 300)
                // with a 60 px bar and offsets (10, -20) opens the prompt at (210, 220).
                GuidePromptActivity.launch(BaseActivity.this, pos[0] + offsetX,
                        pos[1] - StatusBarUtils.getStatusBarHeight(BaseActivity.this) + offsetY, promptType);
            }
        }, 100L);
    }

    /**
     * The first applyStatusBarMode call reads the window flags once and caches the result in
     * statusBarLightFlag.
     */
    private boolean firstResume = true;
    private boolean statusBarLightFlag = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause calls so both analytics SDKs see matching sessions.
        MobclickAgent.onResume(this);
        AnalyticsAgent.getInstance().onResume();
        // Checked on every resume, so a subclass can switch the status bar mode off by overriding
        // isLightStatusBarEnabled.
        if (isLightStatusBarEnabled()) {
            applyStatusBarMode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any active action mode when the activity leaves the foreground and drops the
        // reference.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        MobclickAgent.onPause(this);
        AnalyticsAgent.getInstance().onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after super so it reflects a completed save.
        inSaveState = true;
    }

    @Override
    protected void onDestroy() {
        // Set before the receivers are removed, so callers reached during teardown already see the
        // activity as destroyed.
        this.destroyed = true;
        // Each unregister pairs with the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingChangedReceiver);
        super.onDestroy();
    }

    protected void alert(String msg) {
        ToastUtils.showErrorToast(msg);
    }

    private LoadingDialog loadingDialog;

    /**
     * Created lazily once and then reused, with this activity as its dismiss listener.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnDismissListener(this);
        }

        return loadingDialog;
    }

    @Deprecated
    public void showLoading(String message, boolean cancelAble, boolean progressVisible) {

        // The single shared dialog has its settings overwritten on every call.
        LoadingDialog loading = getLoadingDialog();
        loading.setCancelable(cancelAble);
        loading.setProgressVisible(progressVisible);
        loading.setMessage(message);
        loading.show();
    }

    @Deprecated
    public void dismissLoading() {
        // Does nothing if the dialog was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Deprecated
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Deprecated
    public void showToast(String msg) {
        ToastUtils.showSecondaryToast(msg);
    }

    /**
     * Starts the system crop action. It returns silently unless both files are non-null and
     * already exist, so the caller must create dstFile beforehand. The result arrives in
     * onActivityResult with the given requestCode.
     */
    protected void cropImage(File srcFile, File dstFile, int requestCode) {

        if (srcFile == null || dstFile == null || !srcFile.exists() || !dstFile.exists()) {
            return;
        }

        Intent intent = new Intent("com.android.camera.action.CROP");

        // From API 24, passing a file URI to another app throws FileUriExposedException. Newer
        // devices therefore get a FileProvider content URI under the package name plus
        // ".provider", with read and write grants.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(srcFile), "image/*");
        } else {

            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", srcFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "image/*");
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);

        //裁剪后的图片路径
        intent.putExtra("output", Uri.fromFile(dstFile));
        // With return-data false, the cropped image is written to the output URI instead of being
        // returned in the result intent.
        intent.putExtra("return-data", false);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Map keys are permission names and values are rationale texts. The result is false for a null
     * or empty map or a finishing activity, and otherwise true only if every key is granted.
     */
    protected boolean hasAllPermissions(Map<String, String> permissions) {
        boolean accessPermission = true;
        if (permissions == null || permissions.size() == 0 || isFinishing()) {
            return false;
        }

        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            if (ActivityCompat.checkSelfPermission(BaseActivity.this, entry.getKey())
                    != PackageManager.PERMISSION_GRANTED) {
                accessPermission = false;
            }
        }

        return accessPermission;
    }

    /**
     * Collects the denied permissions and shows a rationale only for those the system flags and
     * that have non-empty text, joining the texts with newlines. For example, a previously refused
     * CAMERA with text plus a first-time STORAGE gives a dialog with the camera text, and both are
     * requested afterwards.
     */
    private void showPermissionRationale(final Map<String, String> permissions) {
        if (permissions == null || permissions.size() == 0 || isFinishing()) {
            return;
        }

        final List<String> denied = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            if (ActivityCompat.checkSelfPermission(BaseActivity.this, entry.getKey())
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(entry.getKey());
            }
        }

        StringBuffer description = new StringBuffer();
        boolean askRationale = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permission)) {
                if (!TextUtils.isEmpty(permissions.get(permission))) {
                    description.append(permissions.get(permission) + "\n");
                    askRationale = true;
                }
            }
        }

        // If no denied permission qualifies for a rationale, the system request starts at once
        // with code 1.
        if (!askRationale) {
            ActivityCompat.requestPermissions(BaseActivity.this,
                    denied.toArray(new String[0]),
                    1);
        } else {
            // The dialog cannot be cancelled, so the request only starts from its confirm button.
            new CommonDialog.AlertBuilder(BaseActivity.this)
                    .setIcon(R.drawable.dialog_commonwarm)
                    .setContent(description.toString())
                    .setRightButton(getString(R.string.dialog_ensure), new CommonDialog.ButtonListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    denied.toArray(new String[0]),
                                    1);
                        }
                    })
                    .setCancelable(false)
                    .create().show();
        }
    }

    /**
     * Ignores results with any code other than 1 and results with no pending callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1 || (pendingPermissionCallback == null && pendingPermissionCallbackOnce == null)) {
            return;
        }

        // Collects only the granted permissions. For example, [CAMERA, STORAGE] with [GRANTED,
        // DENIED] gives [CAMERA], whose size 1 is not 2, so onItems([CAMERA]) is called.
        List<String> result = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }

        // An interrupted request returns empty arrays, which counts as nothing granted.
        if (permissions.length > 0 && result.size() == permissions.length) {
            if (pendingPermissionCallback != null)
                pendingPermissionCallback.onDone();
            if (pendingPermissionCallbackOnce != null)
                pendingPermissionCallbackOnce.onDone();
        } else {
            if (pendingPermissionCallback != null)
                pendingPermissionCallback.onItems(result);
            if (pendingPermissionCallbackOnce != null)
                pendingPermissionCallbackOnce.onItems(result);
        }

        // Both are cleared so a later result cannot reach a stale callback.
        pendingPermissionCallback = null;
        pendingPermissionCallbackOnce = null;
    }

    /**
     * Uses the regular callback slot.
     */
    public void requestPermissions(Map<String, String> permissions, ResultCallback callback) {
        requestPermissions(permissions, callback, false);
    }

    /**
     * A null or empty map returns without calling the callback. When everything is already
     * granted, onDone runs synchronously and no system request is made.
     */
    public void requestPermissions(Map<String, String> permissions, ResultCallback callback, boolean callbackOnce) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        if (callbackOnce) {
            pendingPermissionCallback = null;
            pendingPermissionCallbackOnce = callback;
        } else {
            pendingPermissionCallback = callback;
            pendingPermissionCallbackOnce = null;
        }

        boolean hasAllPermission = hasAllPermissions(permissions);
        if (hasAllPermission) {
            if (callback != null)
                callback.onDone();
            return;
        }

        showPermissionRationale(permissions);
    }

    protected boolean isLightStatusBarEnabled() {
        return true;
    }

    /**
     * The translucent-status flag is read only on the first call. A device that cannot use light
     * mode throws UnsupportLightModeException, which is logged so the default bar stays.
     */
    protected void applyStatusBarMode() {
        if (firstResume) {
            if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                statusBarLightFlag = true;
            } else {
                statusBarLightFlag = false;
            }
            firstResume = false;
        }
        try {
            if (statusBarLightFlag) {
                StatusBarUtil.applyStatusBar(this, getStatusBarIconRes());
            } else {
                StatusBarUtil.applyStatusBar(this, getStatusBarIconRes());
            }
        } catch (UnsupportLightModeException e) {
            e.printStackTrace();
        }

    }

    /**
     * Override to supply a different status bar drawable.
     */
    protected int getStatusBarIconRes() {
        return R.drawable.img_1;
    }

}
