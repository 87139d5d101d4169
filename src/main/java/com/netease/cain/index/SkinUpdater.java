/*
 * Keeps the downloaded skin file in step with the skin info request. checkSkinUpdate runs that
 * request asynchronously and deletes the local file on failure, on a null body or on an empty MD5.
 * When the local file's MD5 differs from the given one, the file is deleted and the zip URL is
 * queued with the system DownloadManager to the same path SkinResources reads.
 */
package com.netease.cain.index;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cain.common.DownloadProviderHelper;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

import java.io.File;

public class SkinUpdater extends DownloadProviderHelper {
	public static void checkSkinUpdate() {
		API.enqueueWrapped(ServiceManager.getIplayService().getSkinInfo(),
				new ApiCallback() {
					@Override
					public void onSuccess(Object o) {
						handleSkinInfo((SkinEntity) o);
					}

					@Override
					public void onFailed(IplayException ie) {
						clearSkinFile();
					}

					public void handleSkinInfo(SkinEntity s) {
						if (s != null) {
							String path = s.zipDownloadUrl;
							String md5 = s.md5Value;
							if (TextUtils.isEmpty(md5)) {
								clearSkinFile();
								return;
							}
							// A matching MD5 keeps the current file. Any mismatch, including a
							// missing file, starts a fresh download.
							if (!isSkinUpToDate(md5)) {
								downloadSkin(Uri.parse(path));
							}
						} else {
							clearSkinFile();
						}
					}
				});
	}

	private static void clearSkinFile() {
		FileUtils2.deleteFile(StoragePaths
				.getPath("skinFilePath"));
	}

	/**
	 * Returns true only when the skin path is set, the file exists and its MD5 equals md5 exactly;
	 * equals is case-sensitive.
	 */
	public static boolean isSkinUpToDate(String md5) {
		boolean uptodate = false;
		String skin = StoragePaths.getPath("skinFilePath");
		if (!TextUtils.isEmpty(skin)) {
			File skinFile = new File(skin);
			if (skinFile.exists()) {
				String localMd5 = Md5Util.md5OfFile(skinFile);
				if (localMd5.equals(md5)) {
					uptodate = true;
				}
			}
		}
		return uptodate;
	}

	private static void downloadSkin(Uri path) {
		// The old file is deleted first so the download can take its destination path.
		clearSkinFile();
		String skinFilePath = StoragePaths
				.getPath("skinFilePath");
		if (!TextUtils.isEmpty(skinFilePath)) {
			// Nothing is queued when the path is empty or the system download provider is
			// disabled, and the old skin is already gone by then.
			if (isDownloadProviderEnabled()) {
				try {
					DownloadManager downloadManager = (DownloadManager) MyApplication
							.getInstance().getSystemService(
									Context.DOWNLOAD_SERVICE);
					// Downloads only over Wi-Fi, straight into the skin path.
					DownloadManager.Request request = new DownloadManager.Request(path).setAllowedNetworkTypes(
							DownloadManager.Request.NETWORK_WIFI)
							.setDestinationUri(
									Uri.fromFile(new File(skinFilePath)))
							.setMimeType(
									"application/vnd.android.package-archive");
					// In dev mode the download shows a notification titled SKIN on completion;
					// otherwise the download is hidden.
					if (GameConfig.devMode) {
						request.setNotificationVisibility(
								DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
								.setTitle("SKIN");
					} else {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
					}
					try {
						downloadManager.enqueue(request);
					} catch (SecurityException se) {
						se.printStackTrace();
						// Hidden downloads may be refused without permission; retry with a visible notification
						if (se.toString().contains("visibility")
								&& request != null && downloadManager != null) {
							try {
								request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
								downloadManager.enqueue(request);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					// Any other failure while building or queuing the request is only logged.
					e.printStackTrace();
				}
			}
		}
	}
}
