/*
 * Works out where the app keeps its files and folders, and creates them. The public constants are
 * set once, when the class loads, through getAppFile and getAppDir. Each tries the app's external
 * files directory or external cache directory first, and switches to internal storage if creating
 * the entry there fails. A second group of paths, under "iplay/..." at the external storage root,
 * is filled by initExternalPaths only when both read and write permissions are held. getPath
 * returns those cached values by key, or computes them on the spot. Every helper first clears an
 * entry of the wrong kind (a file where a folder belongs, or the reverse) by renaming it with a
 * millisecond suffix and deleting it. Each helper catches its own exceptions and can return null.
 */
package com.netease.cain.constants;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;

import java.io.File;
import java.io.IOException;

public class StoragePaths {

    /**
     * Public-storage paths cached by initExternalPaths. Each stays null until it is set, and while
     * a field is null getPath computes a fresh value for its key.
     */
    private static String downloadImgPath;
    private static String configSourcePath;
    private static String updateFilePath;
    private static String skinFilePath;
    private static String avatarPath;
    private static String debugPath;

    //必须在下面的路径常量之前初始化
    private static boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable();

    /**
     * getAppFile(false, ...) puts the name under the external files directory and creates an empty
     * file there. If that creation fails, it uses the internal files directory instead.
     */
    public static final String START_IMAGE_PATH = getAppFile(false, "/iplay_start.jpg"); //startImage
    public static final String SHARE_IMAGE_PATH = getAppFile(false, "/iplay_share.jpg"); //shareImage
    public static final String POST_IMAGE_PATH = getAppFile(false, "/iplay_post.jpg"); //postImage
    public static final String POST_BIG_IMAGE_PATH = getAppFile(false, "/iplay_post_big.jpg"); //bigPostImage
    /**
     * getAppDir resolves and creates folders in the same way. Passing false selects the persistent
     * files directory rather than the cache.
     */
    public static final String CAMERA_PHOTOS_DIR = getAppDir(false, "/photosFromCamera"); //photos taken from camera
    public static final String UPLOAD_DIR = getAppDir(false, "/upload");
    public static final String STACK_TRACE_DIR = getAppDir(false, "/stackTrace"); //stackTrace dir

    public static final String NEWS_READ_DIR = getAppDir(false, "/newsRead");
    public static final String THREAD_READ_DIR = getAppDir(false, "/threadRead");
    public static final String TOPIC_NEWEST_DOC_DIR = getAppDir(false, "/topicNewestDoc");
    public static final String JINGXUAN_COLLECT_DIR = getAppDir(false, "/jingxuanCollect"); //column collect - jingxuan
    public static final String BBS_COLUMN_DIR = getAppDir(false, "/bbsColumn");
    /**
     * Uses the same folder name as BBS_COLUMN_DIR, but true places it under the cache directory,
     * so the two constants name different folders.
     */
    public static final String BBS_COLUMN_CACHE_DIR = getAppDir(true, "/bbsColumn");
    public static final String THREAD_COLLECT_DIR = getAppDir(false, "/threadCollect"); //thread collect
    public static final String PIC_SET_COLLECT_DIR = getAppDir(false, "/picSetCollect"); //picture set collect
    public static final String NEWS_COLLECT_DIR = getAppDir(false, "/newsCollect"); //news collect

    /**
     * Passing true places these folders under the external cache directory, with the internal
     * cache directory as the fallback.
     */
    public static final String PICASSO_CACHE_DIR = getAppDir(true, "/picassoCache"); //picassoCache dir
    public static final String HTTP_CACHE_DIR = getAppDir(true, "/httpCache"); //httpCache dir
    public static final String WEBVIEW_DIR = getAppDir(false, "/webview");
    public static final String CSS_SOURCE_CACHE_DIR = getAppDir(false, "/cssSourceCache"); //css cache
    public static final String EMOTICONS_DIR = getAppDir(false, "/emoticons"); //emoticon cache
    public static final String FONTS_DIR = getAppDir(false, "/fonts"); //font cache
    public static final String TINKER_PATCH_DIR = getAppDir(false, "/tinkerPatch"); //tinkerPatch dir
    public static final String SIGN_IN_DIR = getAppDir(false, "/signIn"); //签到数据目录
    public static final String ADVERTISEMENT_DIR = getAppDir(true, "/advertisement");
    public static final String LEVEL_MAP_DIR = getAppDir(false, "/levelmap");
    public static final String ONLINE_DIR = getAppDir(false, "/online");
    public static final String REPLY_DRAFT_DIR = getAppDir(false, "/replyDraft"); //reply draft dir


    /**
     * Recreates the folder if it was removed after the class loaded, then asks the media scanner
     * to index it. It returns the constant even when mkdirs fails.
     */
    public static String getStackTraceDir() {
        File file = new File(STACK_TRACE_DIR);
        if (!file.exists()) {
            file.mkdirs();
            MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
        }
        return STACK_TRACE_DIR;
    }

    /**
     * A null or empty key, or a key not listed here, gives null. A computed value is not stored
     * back in its field. For example, getPath("skinFilePath") before permissions are granted
     * returns the storage root plus /iplay/skin.apk without creating that file, while "avatarPath"
     * creates an empty avatar.jpg.
     */
    public static String getPath(String key) {
        String path = null;
        if (!TextUtils.isEmpty(key)) {
            if (key.equals("configSourcePath")) {
                path = configSourcePath == null ? getExternalDir("iplay/source") : configSourcePath;
            } else if (key.equals("downloadImg")) {
                path = downloadImgPath == null ? getExternalDir("iplay/imgs") : downloadImgPath;
            } else if (key.equals("updateFilePath")) {
                path = updateFilePath == null ? getExternalFilePath("iplay/iplay.apk") : updateFilePath;
            } else if (key.equals("skinFilePath")) {
                path = skinFilePath == null ? getExternalFilePath("iplay/skin.apk") : skinFilePath;
            } else if (key.equals("avatarPath")) {
                path = avatarPath == null ? createExternalFile("iplay/avatar.jpg") : avatarPath;
            } else if (key.equals("debug")) {
                path = debugPath == null ? getExternalDir("iplay/debug") : debugPath;
            }
        }
        return path;
    }

    /**
     * Both storage permissions must be granted; otherwise every field stays null and getPath keeps
     * computing on demand. debugPath is not set here.
     */
    public static void initExternalPaths() {
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            configSourcePath = getExternalDir("iplay/source");
            downloadImgPath = getExternalDir("iplay/imgs");
            updateFilePath = getExternalFilePath("iplay/iplay.apk");
            skinFilePath = getExternalFilePath("iplay/skin.apk");
            avatarPath = createExternalFile("iplay/avatar.jpg");
        }
    }

    /**
     * for 外部存储
     */
    private static String getExternalDir(String file) {
        // Returns the absolute path of a folder under the external storage root, creating the
        // folder and its parents. It returns null when storage is unavailable, mkdirs fails or an
        // exception is thrown.
        String path = null;
        if (externalStorageAvailable) {
            try {
                File fileFolder = new File(Environment.getExternalStorageDirectory(), file);
                // A plain file with the folder's name would make mkdirs fail. So it is renamed to
                // its own path with the current milliseconds appended, and the renamed file is
                // deleted.
                if (fileFolder.exists() && !fileFolder.isDirectory()) {
                    //文件夹不规范,将其删掉
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                boolean isSuccess = true;
                if (!fileFolder.exists()) {
                    isSuccess = fileFolder.mkdirs();
                }
                if (isSuccess) {
                    path = fileFolder.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * for 外部存储
     */
    private static String getExternalFilePath(String file) {
        // Only resolves the path of a file under the external storage root. The file is not
        // created, so the returned path may not exist yet. A folder holding the name is moved
        // aside first.
        String path = null;
        if (externalStorageAvailable) {
            try {
                File fileFolder = new File(Environment.getExternalStorageDirectory(), file);
                if (fileFolder.exists() && !fileFolder.isFile()) {
                    //不规范文件将其改名
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                path = fileFolder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * for 外部存储
     */
    private static String createExternalFile(String file) {
        // Like getExternalFilePath, but also creates an empty file. If createNewFile throws,
        // control reaches the catch before path is assigned, so the method returns null.
        String path = null;
        if (externalStorageAvailable) {
            try {
                File fileFolder = new File(Environment.getExternalStorageDirectory(), file);
                if (fileFolder.exists() && !fileFolder.isFile()) {
                    //不规范文件将其改名
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                if (!fileFolder.exists()) {
                    fileFolder.createNewFile();
                }
                path = fileFolder.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * for 文件
     */
    private static String getAppFile(boolean isExternal, String file) {
        // The path is built by string concatenation, so file must start with a slash. isSuccess
        // becomes false only when creating the file on external storage fails, and only then does
        // the internal branch run.
        String path = null;
        try {
            boolean isSuccess = true;
            if (externalStorageAvailable) {
                if (isExternal) {
                    path = MyApplication.getInstance().getExternalCacheDir() + file;
                } else {
                    path = MyApplication.getInstance().getExternalFilesDir(null) + file;
                }
                File fileFolder = new File(path);
                if (fileFolder.exists() && !fileFolder.isFile()) {
                    //不规范文件将其改名
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                isSuccess = true;
                // An existing file is kept as it is; only a missing one is created, empty.
                if (!fileFolder.exists()) {
                    try {
                        isSuccess = fileFolder.createNewFile();
                    } catch (IOException e) {
                        isSuccess = false;
                    }
                }
            }
            // Fallback: the same cleanup and creation, done inside internal storage.
            if (!isSuccess) {
                if (isExternal) {
                    path = MyApplication.getInstance().getCacheDir() + file;
                } else {
                    path = MyApplication.getInstance().getFilesDir() + file;
                }
                File fileFolder = new File(path);
                if (fileFolder.exists() && !fileFolder.isFile()) {
                    //不规范文件将其改名
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                isSuccess = true;
                if (!fileFolder.exists()) {
                    try {
                        isSuccess = fileFolder.createNewFile();
                    } catch (IOException e) {
                        isSuccess = false;
                    }
                }
            }
            // Both attempts failed. The internal path is still returned, and only a log line
            // records the failure.
            if (!isSuccess) {
                Logger.log("mkFile " + path + " failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * for 文件夹
     */
    private static String getAppDir(boolean isExternal, String folder) {
        // Folder counterpart of getAppFile. It tries external storage first and then internal,
        // uses mkdirs instead of createNewFile, and moves aside a plain file rather than a folder.
        String path = null;
        try {
            boolean isSuccess = true;
            if (externalStorageAvailable) {
                if (isExternal) {
                    path = MyApplication.getInstance().getExternalCacheDir() + folder;
                } else {
                    path = MyApplication.getInstance().getExternalFilesDir(null) + folder;
                }
                File fileFolder = new File(path);
                if (fileFolder.exists() && !fileFolder.isDirectory()) {
                    //文件夹不规范,将其删掉
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                isSuccess = true;
                if (!fileFolder.exists()) {
                    isSuccess = fileFolder.mkdirs();
                }
            }
            // Reached only when mkdirs failed on external storage.
            if (!isSuccess) {
                if (isExternal) {
                    path = MyApplication.getInstance().getCacheDir() + folder;
                } else {
                    path = MyApplication.getInstance().getFilesDir() + folder;
                }
                File fileFolder = new File(path);
                if (fileFolder.exists() && !fileFolder.isDirectory()) {
                    //文件夹不规范,将其删掉
                    File fileReplace = new File(fileFolder.getAbsolutePath() + System.currentTimeMillis());
                    fileFolder.renameTo(fileReplace);
                    fileReplace.delete();
                }
                isSuccess = true;
                if (!fileFolder.exists()) {
                    isSuccess = fileFolder.mkdirs();
                }
            }
            if (!isSuccess) {
                Logger.log("mkdir " + path + " failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
