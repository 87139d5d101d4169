/*
 * Checks the server for a newer app version and installs a downloaded package once its MD5
 * matches. checkUpdate gathers listeners while one request is in flight, and requestUpdateInfo
 * sends the current version name and retries once on failure. Every queued listener is then called
 * once and the list is cleared; a later call is answered from the cached result. isUpdateReady and
 * installUpdate compare the file at the stored update path against the checksum from that result.
 * They return false or do nothing until a check has found a newer version.
 */
package com.netease.cain.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApkUpdater {

    /**
     * Lazily created. It is volatile and paired with the double check in getInstance, so a thread
     * cannot see a partly built instance.
     */
    private static volatile ApkUpdater instance;

    /**
     * Retries left for the current check; checkUpdate resets it to 1, so one check makes at most
     * two requests.
     */
    private int retryCount = 1;

    private String md5Checksum;
    /**
     * True from the start of a request until its final listener notification; read and written
     * under this object's lock.
     */
    private boolean checking;
    private UpdateEntity updateEntity;
    private List<UpdateListener> listeners = new ArrayList<>();

    private ApkUpdater() {

    }

    public static ApkUpdater getInstance() {
        if (instance == null) {
            synchronized (ApkUpdater.class) {
                if (instance == null)
                    instance = new ApkUpdater();
            }
        }
        return instance;
    }

    /**
     * 如果更新包文件已经存在并且可用则返回true.<br/>
     * false for unknown condition.
     */
    public boolean isUpdateReady() {
        boolean ready = false;
        // An empty checksum means no check has yet reported a newer version, so there is nothing
        // to verify a file against.
        if (!TextUtils.isEmpty(md5Checksum)) {
            File file = getUpdateFile();
            if (file != null && file.exists()) {
                String check = Md5Util.md5OfFile(file);
                // Compared ignoring case, so a digest written in upper-case hex still matches a
                // lower-case one.
                if (check.equalsIgnoreCase(md5Checksum)) {
                    Logger.log("update file has already prepared");
                    ready = true;
                }
            }
        }
        return ready;
    }

    public void checkUpdate(UpdateListener listener) {
        synchronized (this) {
            // A request is in flight: the listener joins the queue and is answered when that
            // request ends, not by a second request.
            if (checking) {
                if (listener != null && !listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
                return;
            } else {
                // A cached result answers this listener alone; updateReady here means the server
                // reported a newer version, not that a file is downloaded. With a null listener
                // the cache is skipped and a fresh request starts.
                if (updateEntity != null && listener != null) {
                    listener.onResult(updateEntity.getNewest() != null,
                            true, updateEntity);
                    return;
                } else {
                    checking = true;
                }
            }
        }

        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }
        this.retryCount = 1;
        requestUpdateInfo();
    }

    private void requestUpdateInfo() {
        String version = DeviceInfo.getVersionName(MyApplication.getInstance());
        API.enqueueWrapped(ServiceManager.getIplayService().getUpdateInfo(version), new ApiCallback<UpdateEntity>() {

            @Override
            public void onSuccess(UpdateEntity result) {
                // A null body counts as a failure and goes through the retry path.
                if (result == null) {
                    processFailedTask();
                } else {
                    updateEntity = result;
                    NewestEntity newest = result.getNewest();
                    synchronized (ApkUpdater.this) {
                        if (newest != null) {
                            // Stored so isUpdateReady can verify a package downloaded for this
                            // version.
                            md5Checksum = newest.getMd5Val();
                            for (UpdateListener listener : listeners) {
                                listener.onResult(true, true, updateEntity);
                            }
                        } else {
                            for (UpdateListener listener : listeners) {
                                listener.onResult(false, true, updateEntity);
                            }
                        }
                        listeners.clear();
                        checking = false;
                    }
                }
            }

            @Override
            public void onFailed(IplayException e) {
                processFailedTask();
            }

            private void processFailedTask() {
                // With retryCount at 1, the first failure retries once; the second failure finds 0
                // and reports to the listeners.
                if (retryCount > 0) {
                    retryCount--;
                    requestUpdateInfo();
                } else {
                    synchronized (ApkUpdater.this) {
                        for (UpdateListener listener : listeners) {
                            // checkOnline is false here. entity is whatever an earlier successful
                            // check cached, possibly null.
                            listener.onResult(false, false, updateEntity);
                        }
                        listeners.clear();
                        checking = false;
                    }
                }
            }
        });
    }

    private File getUpdateFile() {
        String filePath = StoragePaths.getPath("updateFilePath");
        // No configured path means no file, which callers treat as not ready.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        return new File(filePath);
    }

    public void installUpdate(Context context) {
        File installFile = getUpdateFile();
        if (installFile == null || !installFile.exists()) return;
        if (!isUpdateReady()) return;
        Uri uri;
        // From API 24, file URIs cannot be handed to other apps. The package therefore goes
        // through a FileProvider whose authority, the package name plus .provider, must match the
        // provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, MyApplication.getInstance().getPackageName() + ".provider", installFile);
        } else {
            uri = Uri.fromFile(installFile);
        }
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK lets a Context that is not an Activity start the installer; the read grant
            // lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        }

    }

    public interface UpdateListener {
        /**
         * updateReady is true when the server reported a newer version; checkOnline is false only
         * when every request attempt failed.
         */
        void onResult(boolean updateReady, boolean checkOnline, UpdateEntity entity);
    }

    public static class UpdateEntity implements Serializable {

        private static final long serialVersionUID = 3003220630577221339L;

        private NewestEntity newest;
        private boolean forceUpdate;

        public NewestEntity getNewest() {
            return newest;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

    }

    public static class NewestEntity implements Serializable {

        private static final long serialVersionUID = 5246934994180104807L;

        int id;
        String createTime;
        String downloadUrl;
        String md5Val;
        String updateMessage;
        String versionNum;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getMd5Val() {
            return md5Val;
        }

        public String getUpdateMessage() {
            return updateMessage;
        }

        public String getVersionNum() {
            return versionNum;
        }

    }

}
