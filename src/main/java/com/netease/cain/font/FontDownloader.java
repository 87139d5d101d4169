/*
 * Downloads one ExternalFontEntity's font archive into the fonts directory, checks its MD5, unzips
 * it and registers the matching font file with FontRecordManager. Progress and outcome go to a
 * single StateListener as DownloadState values: 1 with a percent while downloading, 2 with 100 on
 * success, and 3 with 0 on failure. The listener is static, so setting it on any instance replaces
 * it for every instance.
 */
package com.netease.cain.font;

import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.progress.DownloadState;

import java.io.File;

public class FontDownloader  {

    private static final String rootDir = StoragePaths.FONTS_DIR;

    public interface StateListener {
        void onStateChanged(DownloadState state);
    }

    private static StateListener listener;

    public void setListener(StateListener listener) {
        FontDownloader.listener = listener;
    }

    public void download(final ExternalFontEntity entity) {
        final String url = entity.getDownloadUrl();
        final String saveDir = entity.getName();

        // For an entity named X, the zip is saved as FONTS_DIR/X.zip and unpacked into
        // FONTS_DIR/X.
        final String dirPath = rootDir + File.separator + saveDir;
        final String zipPath = rootDir + File.separator + saveDir + ".zip";
        File zipFile = new File(zipPath);
        // 开始下载zip文件
        HttpUtils.download(url, zipFile, new HttpUtils.DownloadCallback() {

            // Set on any failure so that later progress callbacks no longer report state 1.
            boolean failed = false;

            @Override public void onProgress(long targetSize, long currentSize) {
                if (!failed && listener != null) {
                    // The percent is computed in double and then truncated: 512 of 2048 bytes
                    // gives 25.
                    listener.onStateChanged(new DownloadState(entity.getId(),1,(int)((double) currentSize*100/targetSize)));
                }
            }

            @Override public void onComplete() {
                //下载完成，校验md5
                File zipFile = new File(zipPath);
                String md5 = Md5Util.md5OfFile(zipFile);
                // The comparison ignores case, so a difference only in the letter case of the hex
                // digits does not fail the check.
                if (!md5.equalsIgnoreCase(entity.getMd5Val())) {
                    failed = true;
                    ToastUtils.showNetworkFailToastDefault();
                    if (listener != null) {
                        listener.onStateChanged(new DownloadState(entity.getId(), 3, 0));
                    }
                } else {
                    //去解压缩
                    FileUtils2.unzipFile(zipPath, dirPath);
                    // The archive is deleted only after it is unpacked; on an MD5 mismatch it
                    // stays on disk.
                    FileUtils2.removeDirectory(zipPath);

                    //找到文件路径
                    File rootFile = new File(dirPath);
                    File[] children = rootFile.listFiles();
                    // listFiles gives null when dirPath is not a readable directory, and that case
                    // is reported as failure.
                    if (children == null) {
                        failed = true;
                        if (listener != null) {
                            listener.onStateChanged(new DownloadState(entity.getId(), 3, 0));
                        }
                        return;
                    }
                    // Only direct children are searched. The first one whose name equals the
                    // entity's file name is recorded by absolute path, which FontLoader can later
                    // load from file.
                    for (File child : children) {
                        if (child.getName().equals(entity.getFileName())) {
                            FontRecordManager.getInstance().addRecord(entity.getId(), child.getAbsolutePath());
                            if (listener != null) {
                                listener.onStateChanged(new DownloadState(entity.getId(), 2, 100));
                            }
                            break;
                        }
                    }
                }
            }

            @Override public void onFail() {
                failed = true;
                ToastUtils.showNetworkFailToastDefault();
                if (listener != null) {
                    listener.onStateChanged(new DownloadState(entity.getId(),3,0));
                }
            }
        });

    }

}
