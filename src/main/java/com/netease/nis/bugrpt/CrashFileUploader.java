/*
 * Keeps reports that could not be sent as files named crash_<millis>_<nanos> in a given directory
 * and posts them later. saveToFile writes each report to a .tmp file and then renames it.
 * shouldUpload tells callers whether a network is connected. uploadFiles starts a thread that runs
 * uploadAll, which reads the finished files in name order, posts each to ServerConfig.reportUrl
 * and deletes it once the server answers 200. uploadAll is synchronized, so upload threads on the
 * one instance take turns, and a later pass lists the directory only after the earlier pass has
 * deleted what it sent.
 */
package com.netease.nis.bugrpt;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * 上报失败的报告存为崩溃日志目录下的文件，下次启动且有网络时补传，补传成功后删除
 */
public class CrashFileUploader {
    private static final String FILE_PREFIX = "crash_";
    private static CrashFileUploader instance;

    public static synchronized CrashFileUploader getInstance() {
        if (instance == null) {
            instance = new CrashFileUploader();
        }
        return instance;
    }

    /**
     * 有可用网络时才补传
     */
    public static boolean shouldUpload(Context context) {
        try {
            // A missing service or a missing network-state permission ends in the catch and reads
            // as offline.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 把一份待上报的数据写入目录下的新文件（先写临时文件再改名，补传时不会读到写了一半的文件）
     */
    public boolean saveToFile(String data, String dir) {
        FileOutputStream out = null;
        try {
            File folder = new File(dir);
            // An existing directory passes. A directory that cannot be created makes the save fail
            // before any file is opened.
            if (!folder.exists() && !folder.mkdirs()) {
                return false;
            }
            // The nanoTime part keeps two saves in the same millisecond apart. Because the
            // millisecond count comes first, sorting by name roughly follows save order.
            String name = FILE_PREFIX + System.currentTimeMillis() + "_" + System.nanoTime();
            File temp = new File(folder, name + ".tmp");
            out = new FileOutputStream(temp);
            out.write(data.getBytes("UTF-8"));
            out.close();
            // Closing here and clearing out keeps the finally block from closing a second time. If
            // the write throws, the finally block closes the stream and the .tmp file stays
            // behind, which uploadAll skips.
            out = null;
            // The rename result is the method's result. After a failed rename only the .tmp file
            // exists, so that report is not picked up.
            return temp.renameTo(new File(folder, name));
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 在后台线程中逐个补传目录下的报告
     */
    public void uploadFiles(final String dir) {
        new Thread("bugrpt-upload") {
            @Override
            public void run() {
                uploadAll(dir);
            }
        }.start();
    }

    synchronized void uploadAll(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        // Sorting by path puts the oldest saves first, since every name shares the prefix and
        // leads with the time.
        Arrays.sort(files);
        for (File file : files) {
            if (!file.getName().startsWith(FILE_PREFIX) || file.getName().endsWith(".tmp")) {
                continue;
            }
            String data = read(file);
            // An unreadable file is skipped but kept, so a later pass tries it again.
            if (data == null) {
                continue;
            }
            // Passing async as true gives the post a read timeout of twice NetworkUtil.timeout. A
            // failed post ends the whole pass instead of moving to the next file, so the files
            // left over keep their order.
            if (NetworkUtil.post(data, ServerConfig.reportUrl, true)) {
                file.delete();
            } else {
                // 服务器不可达，留待下次
                return;
            }
        }
    }

    /**
     * Reads the whole file as UTF-8, the same encoding saveToFile wrote. Any I/O error gives null.
     * read returns -1 at end of file, which ends the loop.
     */
    private static String read(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
