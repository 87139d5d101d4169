/*
 * Shows the app version and an update entry whose label and clickability follow the shared update
 * state. Tapping the entry runs ApkUpdater.checkUpdate. Its result listener either reports that
 * the version is current or hands a ready update to ManualUpdateListener. Download progress
 * arrives through a listener that is added in onCreate and removed in onDestroy. Storage read and
 * write permissions are requested on creation with a callback that does nothing.
 */
package com.netease.cain;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.base.ResultCallback;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.update.ApkDownloader;
import com.netease.cain.update.ApkUpdater;
import com.netease.cain.update.ManualUpdateListener;
import com.netease.cain.widget.headerbar.BaseHeadBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity {
    private static final Map<String, String> permissions = new HashMap<>();

    static {
        permissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
        permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, "");
    }

    protected BaseHeadBar headBar;
    protected BaseTextView versionNameText;
    protected BaseTextView checkUpdateText;

    /**
     * Mirrors the shared downloader's progress into the label; success and failure both make it
     * clickable again.
     */
    private ApkDownloader.DownloadListener2 downloadListener = new ApkDownloader.DownloadListener2() {
        @Override
        public void onStart() {
            checkUpdateText.setText(R.string.downloadingIplay);
        }

        @Override
        public void onProgress(float pro) {
            // pro is a fraction truncated to a whole percent, so 0.457 shows as 45%.
            checkUpdateText.setText(getString(R.string.downloadpro) + (int) (pro * 100) + "%");
        }

        @Override
        public void onSuccess() {
            checkUpdateText.setText(getString(R.string.newclickme));
            checkUpdateText.setTextColor(getResources().getColor(R.color.common_main_text_red));
            checkUpdateText.setClickable(true);
        }

        @Override
        public void onFailed() {
            checkUpdateText.setText(R.string.downloadFailed);
            checkUpdateText.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        versionNameText = (BaseTextView) findViewById(R.id.versionNameText);
        checkUpdateText = (BaseTextView) findViewById(R.id.checkUpdateTextView);
        headBar = (BaseHeadBar) findViewById(R.id.headBar);
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        checkUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the check so repeated taps cannot start another; updateListener
                // makes it clickable again.
                checkUpdateText.setClickable(false);
                ApkUpdater.getInstance().checkUpdate(updateListener);
            }
        });
        findViewById(R.id.mzText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(AboutActivity.this, "http://app.example/special/exemption/");
            }
        });
        String versionName = DeviceInfo.getVersionName(this);
        versionNameText.setText(versionName);
        requestPermissions(permissions, new ResultCallback() {

            @Override
            public void onDone() {
            }

            @Override
            public void onItems(List<String> filePath) {
            }
        });
        // The listener is added before the current state is read, so a download already running
        // keeps updating the label. The label then starts in one of three states: downloading and
        // not clickable, update ready in red, or the default check text.
        ApkDownloader.getInstance().addListener(downloadListener);
        if (ApkDownloader.getInstance().isDownloading()) {
            checkUpdateText.setText(R.string.downloading);
            checkUpdateText.setClickable(false);
        } else if (ApkUpdater.getInstance().isUpdateReady()) {
            checkUpdateText.setText(R.string.newclickme);
            checkUpdateText.setTextColor(getResources().getColor(R.color.common_main_text_red));
        } else {
            checkUpdateText.setText(R.string.checkUpdate);
            checkUpdateText.setTextColor(getResources().getColor(R.color.common_main_text));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here stops the shared downloader from calling into this destroyed
        // activity's views.
        ApkDownloader.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }

    private ApkUpdater.UpdateListener updateListener = new ApkUpdater.UpdateListener() {
        @Override
        public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity data) {
            // Results that arrive after the activity started finishing are ignored.
            if (!isFinishing()) {
                // The label text changes only for online checks; otherwise only clickability is
                // updated below.
                if (checkOnline) {
                    if (!updateReady) {
                        checkUpdateText.setText(R.string.versionAlreadyNewest);
                        checkUpdateText.setTextColor(getResources().getColor(R.color.tv91));
                    } else {
                        new ManualUpdateListener(AboutActivity.this).onResult(updateReady, checkOnline, data);
                    }
                }
                // The label stays unclickable only while a download runs with no update ready.
                if (!ApkUpdater.getInstance().isUpdateReady()
                        && ApkDownloader.getInstance().isDownloading()) {
                    checkUpdateText.setClickable(false);
                } else {
                    checkUpdateText.setClickable(true);
                }
            }
        }
    };
}
