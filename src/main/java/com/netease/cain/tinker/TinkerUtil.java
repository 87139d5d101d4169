/*
 * Static helpers around Tinker that use the application context. addPatch and removePatch pass
 * straight through to Tinker, while checkTinkerPatch asks the server for patches for this app
 * version and channel. The first returned entry whose channel equals the device's channel is
 * downloaded into the patch directory and handed to Tinker only if the file's MD5 matches the
 * entry's value. Request and download failures are ignored.
 */
package com.netease.cain.tinker;

import android.content.Context;

import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.ChannelMap;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.ServiceManager;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.List;

/**
 * Tinker补丁修复管理类
 * <p>
 * 加载补丁修复
 * 移除补丁
 * 检查更新补丁文件
 */

public class TinkerUtil {

    /**
     * Resolved once, when the class is first loaded.
     */
    private static Context mContext = MyApplication.getInstance();

    /**
     * 增加补丁
     */
    public static void addPatch(String path) {
        TinkerInstaller.onReceiveUpgradePatch(mContext, path);
    }

    /**
     * 清除所有补丁
     */
    public static void removePatch() {
        Tinker.with(mContext).cleanPatch();
    }

    public static void checkPatch(String patchVersion) {
    }

    public static void checkTinkerPatch() {
        final int channelId = ChannelMap.getInstance().getChannelId(DeviceInfo.getChannel(mContext));
        // The channel id is sent as a string, and the same int is kept to match it against each
        // returned entry.
        API.enqueueWrapped(ServiceManager.getIplayService().getTinkerPatch(DeviceInfo.getVersionName(mContext), channelId + ""), new ApiCallback<List<TinkerEntity>>() {
            @Override
            public void onSuccess(List<TinkerEntity> tinkerEntities) {
                if (tinkerEntities != null && !tinkerEntities.isEmpty()) {
                    for (TinkerEntity tinkerEntity : tinkerEntities) {
                        // Only the first matching entry is used; the return stops the loop.
                        if (channelId == tinkerEntity.getChannel()) {
                            fixTinkerPatch(tinkerEntity);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailed(IplayException ex) {

            }
        });

    }

    private static void fixTinkerPatch(final TinkerEntity entity) {
        if (entity != null) {
            // Nothing is downloaded while PromptPrefs reports a patch as already loaded.
            if (!PromptPrefs.isTinkerPatchLoaded()) {
                // The file name is fixed, so each download overwrites the previous one.
                final File downloadFile = new File(StoragePaths.TINKER_PATCH_DIR + File.separator + "patch_signed_7zip.apk");
                HttpUtils.download(entity.getDownloadUrl(), downloadFile, new HttpUtils.DownloadCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onComplete() {
                        // 校验MD5一致后才加载补丁
                        if (Md5Util.md5OfFile(downloadFile).equals(entity.getMd5Value())) {
                            TinkerInstaller.onReceiveUpgradePatch(mContext, downloadFile.getAbsolutePath());
                        }
                    }
                });
            }
        }
    }
}
