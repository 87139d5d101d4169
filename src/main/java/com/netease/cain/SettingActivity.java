/*
 * Settings screen logic: setupViews fills the rows from stored preferences and login state, and
 * the click and toggle handlers change night mode, image downloading, the cache, update checks and
 * login. The view fields are not assigned here and must be bound before setupViews runs; launch
 * starts the SettingActivity_ subclass, which binds them and moves some of the work below onto
 * other threads. Cache clearing goes clearCache, doClearCache, onCacheCleared, showCacheSize,
 * while refreshCacheSize measures and then calls showCacheSize, so both paths end by putting the
 * size label back. Night-mode changes are stored, applied through AppCompatDelegate and announced
 * with a local broadcast.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.Requests;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.font.SettingTypeFaceActivity;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.forum.publish.emoji.EmoticonListActivity;
import com.netease.cain.fragment.WebViewFragment;
import com.netease.cain.helper.CacheManager;
import com.netease.cain.helper.HttpHelper;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.prefs.SignInPrefs;
import com.netease.cain.setting.SettingTextSizeActivity;
import com.netease.cain.update.ApkUpdater;
import com.netease.cain.update.AutoUpdateListener;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.NELoginAPIFactory;

import java.io.File;

public class SettingActivity extends BaseActivity {

    protected BaseHeadBar headBar;
    protected CheckBox dayNightSwitch;
    protected CheckBox autoSwitch, wifiSwitch;
    protected BaseTextView cacheSizeText;
    protected ProgressBar progressBar;
    protected ImageView newsVersionLine;
    protected BaseTextView newsVersionMsg, clearStatusText;
    protected RelativeLayout logoutRow;
    protected LinearLayout changeDebugRow;
    protected BaseTextView changeDebugText;

    String emptyText = "";

    /**
     * Starts SettingActivity_ rather than this class, since only that subclass binds the view
     * fields and wires the click handlers.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity_.class);
        context.startActivity(intent);
    }

    /**
     * Needs the view fields bound; the day/night and auto switches get their stored values before
     * their listeners are attached, so filling them in does not fire those listeners.
     */
    protected void setupViews() {
        // The day/night prompt is marked shown the first time this screen is set up; later visits
        // find it already marked and skip the write.
        if (!PromptPrefs.isDayNightPromptShown()) {
            PromptPrefs.markDayNightPromptShown();
        }

        final UserInfoEntity u = AppSettings.getUserInfo();
        // The logout row is shown only when the user is logged in and user info is present; a
        // logged-in state with null info still hides it.
        if (!AppSettings.isLoggedIn() || u == null) {
            logoutRow.setVisibility(View.GONE);
        } else {
            logoutRow.setVisibility(View.VISIBLE);
        }
        if (ApkUpdater.getInstance().isUpdateReady()) {
            newsVersionLine.setVisibility(View.VISIBLE);
            newsVersionMsg.setVisibility(View.VISIBLE);
        } else {
            newsVersionLine.setVisibility(View.INVISIBLE);
            newsVersionMsg.setVisibility(View.INVISIBLE);
        }
        wifiSwitch.setChecked(AppSettings.isDownloadImgOnlyWifi());
        autoSwitch.setChecked(CheckStatusPrefs.isAutoOpenDayNight());
        dayNightSwitch.setChecked(CheckStatusPrefs.isDayNightMode());
        // Stops the framework from saving and restoring this checkbox's state, so on recreation it
        // keeps the value read from CheckStatusPrefs instead of a restored one that could fire the
        // listener.
        dayNightSwitch.setSaveEnabled(false);
        refreshCacheSize();
        dayNightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log("onCheckedChange: " + isChecked);
                CheckStatusPrefs.setDayNightMode(isChecked);
                Analytics.onEvent("NightMode");
                // The stored flag and the default night mode move together, so true gives
                // MODE_NIGHT_YES and false gives MODE_NIGHT_NO; the broadcast then tells
                // in-process receivers that the setting changed.
                if (isChecked) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                }
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent("com.netease.iplay.SETTING_CHANGED"));
            }
        });
        autoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckStatusPrefs.setAutoOpenDayNight(isChecked);
            }
        });
    }

    /**
     * Clicks on newsVersionMsg stay off from checkUpdate until this result arrives; a result that
     * comes after the activity starts finishing is ignored.
     */
    private ApkUpdater.UpdateListener updateListener = new ApkUpdater.UpdateListener() {
        @Override
        public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity entity) {
            if (!isFinishing()) {
                // Only an online check is handed on to AutoUpdateListener, which gets the same
                // three values.
                if (checkOnline) {
                    (new AutoUpdateListener(SettingActivity.this, true)).onResult(updateReady, checkOnline, entity);
                }
                newsVersionMsg.setClickable(true);
            }
        }
    };

    protected void checkUpdate() {
        // Disabled first so repeated taps cannot start overlapping checks before updateListener
        // turns clicks back on.
        newsVersionMsg.setClickable(false);
        ApkUpdater.getInstance().checkUpdate(updateListener);
    }

    protected void closePage() {
        finish();
    }

    protected void openHelpAndFeedback() {
        Intent intent = new Intent(this, ForumDetailActivity.class);
        // The help forum is opened by the fixed id "225" passed under the forum_fid extra.
        intent.putExtra("forum_fid", "225");
        startActivity(intent);
    }

    protected void openPushSettings() {
        startActivity(new Intent(this, SettingPushActivity_.class));
    }

    protected void openTextSizeSettings() {
        Analytics.onEvent("MineWordsize");
        SettingTextSizeActivity.start(this);
    }

    protected void openFontSettings() {
        Analytics.onEvent("MineFont");
        SettingTypeFaceActivity.start(this);
    }

    protected void openEmoticonList() {
        Analytics.onEvent("Emoticon");
        EmoticonListActivity.start(this);
    }

    protected void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    protected void clearCache() {
        // Switches the row to its in-progress look before clearing; showCacheSize later hides the
        // progress bar and shows the size again.
        progressBar.setVisibility(View.VISIBLE);
        cacheSizeText.setVisibility(View.GONE);
        clearStatusText.setText("清理中");
        doClearCache();
    }

    protected void doClearCache() {
        // Removes the advertisement directory tree, then the app cache and the image loader's
        // cache, and reports a zero size rather than measuring again.
        deleteRecursively(new File(StoragePaths.ADVERTISEMENT_DIR));
        CacheManager.clearCache(this);
        ImageLoader.getInstance().clearCache();
        onCacheCleared();
        showCacheSize(Formatter.formatFileSize(this, 0));
    }

    /** 递归删除文件及文件夹 */
    private void deleteRecursively(File file) {
        // A plain file is deleted; a directory whose listing is empty or null is deleted itself;
        // otherwise each listed entry goes through this method again. A path that is neither a
        // file nor a directory, such as a missing one, is left alone.
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                file.delete();
            } else {
                for (File file2 : files) {
                    deleteRecursively(file2);
                }
            }
        }
    }

    protected void onCacheCleared() {
        clearStatusText.setText("清理完成");
    }

    protected void refreshCacheSize() {
        // Measures the cache through CacheManager and turns the byte count into a readable size
        // string with the platform Formatter.
        long size = CacheManager.getCacheSize(this);
        String sizeText = Formatter.formatFileSize(this, size);
        showCacheSize(sizeText);
    }

    protected void showCacheSize(String cacheSize) {
        // Puts the row back in its idle state: idle label, progress bar hidden, size text shown
        // with the new value.
        clearStatusText.setText("清理缓存");
        progressBar.setVisibility(View.GONE);
        cacheSizeText.setVisibility(View.VISIBLE);
        cacheSizeText.setText(cacheSize);
        cacheSizeText.setVisibility(View.VISIBLE);
    }

    protected void logout() {
        // Signs out of the login SDK and the server, clears stored login data, HTTP user state,
        // web cookies and the sign-in day, then sends the forum-message-clear and logout
        // broadcasts through the context, not the local manager, before closing the screen.
        NELoginAPIFactory.getInstance().requestLogout();
        Requests.logout.executeGet();
        NEConfig.clearLoginData();
        HttpHelper.logoutUser(true);
        WebViewFragment.clearCookies(this);
        SignInPrefs.clearSignInDay();
        sendBroadcast(new Intent("com.netease.iplay.EVENT_FORUM_MES_CLEAR"));
        sendBroadcast(new Intent("com.netease.iplay.EVENT_LOGOUT"));
        finish();
    }

    protected void onWifiSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the new image-download preference as given; setupViews gave the switch its first
        // value from this same setting.
        AppSettings.setDownloadImgOnlyWifi(isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
