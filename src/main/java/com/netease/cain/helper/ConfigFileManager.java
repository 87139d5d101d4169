/*
 * Keeps a local directory of configuration source files in step with a server-supplied list of
 * file names, MD5 values and download URLs, and reports whether that directory is complete and
 * intact. updateConfigFiles records the storage permission flag and copies bundled assets from
 * "source" into the directory. On Wi-Fi it then rebuilds the expected MD5 map and queues downloads
 * for files that are missing or differ. isConfigReady checks the flag and calls verifyConfigFiles,
 * which uses cached modification times to skip rehashing unchanged files. The MD5 map, the time
 * map and the flag are persisted in an ObjectStore.
 */
package com.netease.cain.helper;

import android.text.TextUtils;

import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.ConfigJsCssPathEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ConfigFileManager {

    /**
     * 上次是否有读sd卡的权限，这个值初始化是true。
     */
    private boolean sdCardPermitted = true;

    /**
     * Maps file names relative to the config directory to their expected MD5; the constructor
     * swaps in the map persisted under "md5Files" when there is one.
     */
    private HashMap<String, String> md5Map = new HashMap<>();
    /**
     * Maps the same names to the lastModified value, as a decimal string, at which the file last
     * matched its MD5.
     */
    private HashMap<String, String> lastModTimeMap = new HashMap<>();

    /**
     * Absolute paths with a download in flight; add returning false stops a second request for the
     * same path. It is a synchronized set because OkHttp callbacks remove entries on their own
     * threads.
     */
    private Set<String> downloadingPaths = Collections.synchronizedSet(new HashSet<String>());
    private List<Call> calls = new ArrayList<>();
    private OkHttpClient httpClient = new OkHttpClient();

    private static ObjectStore dataStore;

    /**
     * Boolean.valueOf gives true only for the text "true", ignoring case, so any other stored
     * value or a null one sets the flag to false, replacing the field's initial true.
     */
    private ConfigFileManager() {
        dataStore = ObjectStore.open(new File(StoragePaths.CSS_SOURCE_CACHE_DIR));
        md5Map = (HashMap<String, String>) dataStore.getAsObject("md5Files");
        if (md5Map == null) {
            md5Map = new HashMap<>();
        }
        lastModTimeMap = (HashMap<String, String>) dataStore.getAsObject("lastModTimeMap");
        if (lastModTimeMap == null) {
            lastModTimeMap = new HashMap<>();
        }
        sdCardPermitted =
                Boolean.valueOf(dataStore.getAsString("hasSDCardPermission"));
    }

    private static volatile ConfigFileManager instance = null;

    public static ConfigFileManager getInstance() {
        if (instance == null) {
            synchronized (ConfigFileManager.class) {
                if (instance == null) {
                    instance = new ConfigFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the target file and its parent directories up front, then streams the response body
     * into it on an OkHttp worker thread.
     */
    private void downloadFile(String url, final String path) {
        String filePath = path;
        if (!downloadingPaths.add(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            File parent = file.getParentFile();
            parent.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);

        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = response.body().byteStream();
                    // Opening a FileOutputStream truncates the file, so a new download replaces
                    // the old contents rather than appending. copyStream closes both streams
                    // itself, so the closes in the finally block matter only when an exception
                    // comes before it.
                    fos = new FileOutputStream(path);
                    FileUtils2.copyStream(in, fos);
                    downloadingPaths.remove(path);
                } catch (Exception o) {
                    o.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are followed before
     * comparing. The appended separator keeps a sibling such as dir-old from passing as inside
     * dir. The directory itself does not count as inside, and an I/O error during resolution
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the expected-MD5 map is non-empty, the config directory exists, and
     * every expected file is present and either still has its recorded time or hashes to its
     * expected MD5. Extra files in the directory are ignored. Example: if the stored time is
     * "5000" and lastModified is still 5000, the file is accepted without hashing. If it now reads
     * 6000, the file is hashed; on a match its time becomes "6000", and the time map is saved once
     * after the loop.
     */
    private boolean verifyConfigFiles() {
        Set<Map.Entry<String, String>> entries = md5Map.entrySet();
        if (entries == null || entries.isEmpty()) {
            return false;
        }
        String path = StoragePaths.getPath("configSourcePath");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File pathFile = new File(path);
        if (pathFile == null || !pathFile.exists()) {
            return false;
        }
        String[] files = pathFile.list();
        Boolean lastModTimeChanged = false;
        List<String> filesInDir = Arrays.asList(files);
        for (Map.Entry<String, String> entry : entries) {
            String md5 = entry.getValue();
            String file = entry.getKey();
            if (!filesInDir.contains(file)) {
                return false;
            }
            File targetFile = new File(pathFile, file);
            String lastModTime = lastModTimeMap.get(file);
            if (!TextUtils.isEmpty(lastModTime)
                    && lastModTime.equals("" + targetFile.lastModified())) {
                continue;
            }
            String targetMd5 = Md5Util.md5OfFile(targetFile);
            if (!md5.equals(targetMd5)) {
                return false;
            }
            lastModTimeMap.put(file, "" + targetFile.lastModified());
            lastModTimeChanged = true;
        }
        if (lastModTimeChanged) {
            dataStore.put("lastModTimeMap", lastModTimeMap);
        }
        return true;
    }

    /**
     * Returns false without touching the disk when the last update reported no storage permission.
     * Otherwise it needs a non-empty config path to an existing directory, then defers to
     * verifyConfigFiles.
     */
    public boolean isConfigReady() {
        //sd卡权限为false则直接返回未准备好
        if (!sdCardPermitted) {
            return false;
        }
        String path = StoragePaths.getPath("configSourcePath");
        if (TextUtils.isEmpty(path)) {
            return false;

        }
        File configDir = new File(path);
        if (configDir == null || !configDir.exists()) {
            return false;
        }
        boolean verifyState = verifyConfigFiles();
        if (!verifyState) {
            return false;
        }
        return true;// 配置准备完毕

    }

    /**
     * Persists the permission flag first, as the string "true" or "false", so isConfigReady sees
     * it even when the method returns early; without permission the maps and files are left as
     * they were.
     */
    public void updateConfigFiles(boolean hasSDCardPermission,
                                  List<ConfigJsCssPathEntity> configJsCssPathEntities) {

        if (!hasSDCardPermission) {
            sdCardPermitted = false;
            dataStore.put("hasSDCardPermission",
                    hasSDCardPermission + "");
            return;
        } else {
            sdCardPermitted = true;
            dataStore.put("hasSDCardPermission",
                    hasSDCardPermission + "");
        }

        List<ConfigJsCssPathEntity> undownloadedFiles = new ArrayList<>();
        // A null or empty list means no config files are expected. Both maps are cleared and saved
        // and the directory's contents deleted, so verifyConfigFiles then fails on the empty map.
        if (configJsCssPathEntities == null || configJsCssPathEntities.isEmpty()) {
            //清空文件夹下的内容
            md5Map.clear();
            dataStore.put("md5Files", md5Map);
            lastModTimeMap.clear();
            dataStore.put("lastModTimeMap", lastModTimeMap);
            try {
                if (!TextUtils.isEmpty(StoragePaths.getPath(
                        "configSourcePath"))) {
                    FileUtils2.clearDirectory(new File(StoragePaths
                            .getPath("configSourcePath")));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                MyApplication.getInstance().getAssets().list("source");
            } catch (IOException e) {
                e.printStackTrace();
            }
            String cssSourcePath = StoragePaths.getPath("configSourcePath");
            if (!TextUtils.isEmpty(cssSourcePath)) {
                try {
                    FileUtils2 fileAsset = new FileUtils2(MyApplication.getInstance());
                    // Bundled files are laid down first so that a bundled copy whose MD5 matches
                    // needs no download; files already present, including earlier downloads, are
                    // kept.
                    fileAsset.copyAssets("source", cssSourcePath, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Off Wi-Fi the maps are left untouched and nothing is queued, so the previous
                // expectations still govern isConfigReady.
                if (DeviceInfo.isWifiConnected()) {
                    md5Map.clear();
                    lastModTimeMap.clear();
                    for (ConfigJsCssPathEntity entity : configJsCssPathEntities) {
                        String file_name = entity.fileName;
                        String fileMd5 = entity.md5Value;
                        File file = new File(cssSourcePath + File.separator + file_name);
                        // Names that resolve outside the config directory, such as "../x", are
                        // skipped entirely: they are neither expected nor downloaded.
                        if (!isInsideDir(new File(cssSourcePath), file)) {
                            continue;
                        }
                        // A file is recorded as expected before its local state is checked, so a
                        // missing or stale file keeps isConfigReady false until its download
                        // completes and matches.
                        md5Map.put(file_name, fileMd5);
                        if (file == null || !file.exists()) {
                            if (file != null && !file.exists()) {
                                undownloadedFiles.add(entity);
                            }
                            continue;
                        }
                        String localFileMd5 = Md5Util.md5OfFile(file);
                        // An empty expected MD5 never counts as a match, so such a file is always
                        // queued for download.
                        if (!TextUtils.isEmpty(fileMd5) && fileMd5.equals(localFileMd5)) {
                            continue;
                        }
                        undownloadedFiles.add(entity);
                    }
                    dataStore.put("md5Files", md5Map);
                    dataStore.put("lastModTimeMap", lastModTimeMap);
                    for (ConfigJsCssPathEntity undownloadedFile : undownloadedFiles) {

                        String fileName = undownloadedFile.fileName;
                        File downloadFile = new File(cssSourcePath + File.separator + fileName);
                        String downloadUrl = undownloadedFile.downloadUrl;
                        downloadFile(downloadUrl, downloadFile.getAbsolutePath());
                    }
                }
            }
        }
    }
}
