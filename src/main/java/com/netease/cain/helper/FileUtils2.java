/*
 * Provides static helpers for copying streams and files, deleting files and directory contents,
 * and extracting zip archives. One instance method recursively copies a folder of bundled assets
 * into a directory on disk. copyStream is the shared copy loop and closes both streams, which
 * copyAssets and unzipFile rely on. Most helpers print errors and return false rather than throw;
 * copyAssets, copyStream and clearDirectory let IOException escape.
 */
package com.netease.cain.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {

    public FileUtils2(Context context) {
        this.context = context;
    }

    private Context context;

    /** 从assetDir拷贝asset中的文件到destDir目录中，如果upgrade是true的话不会覆盖已存在的文件。 */
    public void copyAssets(String assetDir, String destDir, boolean upgrade)
            throws IOException {
        if (TextUtils.isEmpty(assetDir) || TextUtils.isEmpty(destDir)) {
            return;
        }
        AssetManager am = context.getAssets();
        String[] files = am.list(assetDir);
        // An asset path that lists no children is handled as a single file. An empty asset folder
        // reaches this branch too, where am.open would throw IOException.
        if (files.length == 0) {
            File file = new File(destDir);
            if (upgrade == true && file.exists()) {
                return;
            }
            File dir = file.getParentFile();
            dir.mkdirs();
            file.createNewFile();
            copyStream(am.open(assetDir), new FileOutputStream(file));
        } else {
            for (String fileName : files) {
                // Asset and destination paths grow in step. For example, copyAssets("source",
                // "/d") lists "a" and recurses with ("source/a", "/d/a").
                copyAssets(joinPath(assetDir, fileName),
                        joinPath(destDir, fileName), upgrade);
            }
        }
    }

    /**
     * Joins the two parts with a separator only when neither side already has one at the joint.
     * ("a/", "b"), ("a", "/b") and ("a", "b") all give "a/b", while ("a/", "/b") gives "a//b". A
     * null or empty part gives null.
     */
    private static String joinPath(String prefix, String suffix) {
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
            return null;
        }
        int prefixLen = prefix.length();
        boolean prefixTrailingSeparator;
        if (prefixLen > 0) {
            char lastPrefixChar = prefix.charAt(prefixLen - 1);
            prefixTrailingSeparator = lastPrefixChar == File.separatorChar;
        } else {
            prefixTrailingSeparator = false;
        }
        boolean suffixLeadingSeparator;
        if (prefixTrailingSeparator) {
            suffixLeadingSeparator = prefixTrailingSeparator;
        } else {
            if (suffix.length() > 0) {
                char firstSuffixChar = suffix.charAt(0);
                suffixLeadingSeparator = firstSuffixChar == File.separatorChar;
            } else {
                suffixLeadingSeparator = false;
            }
        }
        if (suffixLeadingSeparator) {
            return prefix + suffix;
        }
        return prefix + File.separatorChar + suffix;
    }

    /** 拷贝流，操作完毕后会关闭相应的流。 */
    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        // Copies in 4096-byte chunks until read returns -1. Both streams are closed in the finally
        // block even when a copy fails, and the exception still propagates.
        byte[] buffer = new byte[4096];
        int count = 0;
        try {
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * Returns false for a missing source, a source that is not a regular file, or any I/O error.
     * dest is created or truncated, and its parent directory must already exist.
     */
    public static boolean copyFile(File src, File dest) {
        if (!src.exists()) {
            return false;
        }
        if (!src.isFile()) {
            return false;
        }
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[2048];
            int count = 0;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 删除文件，需要传入绝对路径。 */
    public static void deleteFile(String absPath) {
        if (TextUtils.isEmpty(absPath)) {
            return;
        }
        File file = new File(absPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /** 清空一个文件夹下的所有的文件。 */
    public static void clearDirectory(File dir) throws IOException {
        // Removes everything below dir but keeps dir itself. Subdirectories are emptied
        // recursively before their own delete, because File.delete removes only empty directories.
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /** 删除文件夹 虽然是删除文件夹，但是内容不会清空，所以只是在文件夹重命名后即刻删除，逻辑上认为文件夹已经删除了 */
    public static void removeDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            // The new name is the old absolute path with the millisecond time appended, so /d/x
            // becomes /d/x12345. The rename frees the original path at once.
            File renameFile = new File(file.getAbsolutePath()
                    + System.currentTimeMillis());
            file.renameTo(renameFile);
            renameFile.delete();
        }
    }

    /**
     * 解压zip包
     * 
     * @param zipFilePath
     *            zip文件的绝对路径
     * @param extractToDirPath
     *            解析到的路径
     * @return true为解压成功，false为解压失败
     */
    public static boolean unzipFile(String zipFilePath, String extractToDirPath) {
        if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(extractToDirPath)) {
            return false;
        }
        return unzipFile(new File(zipFilePath), new File(extractToDirPath));
    }

    /**
     * 解压zip包
     * 
     * @param zipFile
     *            zip文件
     * @param extractToDir
     *            解析到的路径
     * @return true为解压成功，false为解压失败
     */
    public static boolean unzipFile(File zipFile, File extractToDir) {
        // Returns false when the archive is missing or an I/O error occurs; entries extracted
        // before the error stay on disk.
        if (!zipFile.exists()) {
            return false;
        }
        if (!extractToDir.exists()) {
            extractToDir.mkdirs();
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // Each entry name is resolved against extractToDir and compared with this canonical
            // prefix, so a name such as "../x" fails the check below and its stream is closed
            // unread.
            String destDirPath = extractToDir.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                InputStream is = zip.getInputStream(entry);
                File outFile = new File(extractToDir, entry.getName());
                // 跳过会解压到目标目录之外的条目
                if (!outFile.getCanonicalPath().startsWith(destDirPath)) {
                    is.close();
                    continue;
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                    is.close();
                    continue;
                }
                // Parent directories are created here because an archive need not list directory
                // entries before the files inside them.
                if (!outFile.exists()) {
                    File parent = outFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    outFile.createNewFile();
                }
                // An existing file is truncated and overwritten; copyStream closes both the entry
                // stream and this output stream.
                FileOutputStream fos = new FileOutputStream(outFile);

                copyStream(is, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
