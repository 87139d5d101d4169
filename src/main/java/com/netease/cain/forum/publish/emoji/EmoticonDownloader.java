/*
 * Keeps the list of downloaded emoticon packs and runs their zip downloads. A static initializer
 * restores the saved list from an ObjectStore under the emoticons directory. It keeps only packs
 * whose zip and unpacked folder are still on disk. download starts one HTTP call per pack id and
 * tracks it in downloadTasks. On completion the callback unzips the archive, persists the list and
 * hands the pack to EmoticonManager. Progress, success and failure reach the app as local
 * broadcasts that carry a DownloadState.
 */
package com.netease.cain.forum.publish.emoji;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.forum.publish.emoji.entity.EmoticonInfoEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.ObjectStore;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.progress.DownloadState;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EmoticonDownloader {
    
    /**
     * Persists netEntities under the key EMOTICON_LIST. Static fields initialise in textual order,
     * so this store is open before the static block below reads from it.
     */
    private static ObjectStore store = ObjectStore.open(new File(StoragePaths.EMOTICONS_DIR));
    private static List<EmoticonNetEntity> netEntities = new ArrayList<EmoticonNetEntity>();
    /**
     * Holds the calls in flight, keyed by emoticon id. An entry is removed when its call fails,
     * completes or is cancelled, and while it is present a second download of that id is refused.
     */
    private static Map<Integer, Call> downloadTasks;
    
    
    static {
        // Restore the saved packs whose files are still on disk
        @SuppressWarnings("unchecked")
        List<EmoticonNetEntity> list = (List<EmoticonNetEntity>) store.getAsObject("EMOTICON_LIST");
        if (list != null) {
            
            for (EmoticonNetEntity entity : list) {
                if (isValid(entity)) {
                    netEntities.add(entity);
                }
            }
        }
        downloadTasks = new HashMap<Integer, Call>();
    }
    
    /**
     * A pack counts as installed only if it has a non-empty title and both of its paths resolve
     * inside the emoticons directory. Its zip must also exist and its unpacked path must be a
     * directory.
     */
    private static boolean isValid(EmoticonNetEntity entity) {
        if (entity == null || entity.getEmoticon() == null) return false;
        
        EmoticonInfoEntity emoticon = entity.getEmoticon();
        String emoticonTitle = emoticon.getTitle();
        if (TextUtils.isEmpty(emoticonTitle)) return false;
        
        String zipPath = getZipPath(emoticonTitle);
        String dirPath = getDirPath(emoticonTitle);
        if (!isInsideEmoticonsDir(zipPath) || !isInsideEmoticonsDir(dirPath)) return false;
        File zipFile = new File(zipPath);
        File dirFile = new File(dirPath);
        
        return zipFile.exists() && dirFile.exists() && dirFile.isDirectory();
    }
    
    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator is appended to the base so that a sibling such as emoticons2 does not pass as a
     * prefix of emoticons. An IOException during resolution counts as outside.
     */
    private static boolean isInsideEmoticonsDir(String path) {
        try {
            String base = new File(StoragePaths.EMOTICONS_DIR).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    public static String getZipPath(String emoticonTitle) {
        return StoragePaths.EMOTICONS_DIR + File.separator + emoticonTitle + ".zip"; 
    }
    
    public static String getDirPath(String emoticonTitle) {
        return StoragePaths.EMOTICONS_DIR + File.separator + emoticonTitle;
    }
    
    /**
     * Removes the call from the map before cancelling it. Returns null when no download with that
     * id is tracked.
     */
    public static Call cancel(int id) {
        Call call = downloadTasks.remove(id);
        if (call != null) {
            call.cancel();
        }
        return call;
    }
    
    public static Call getCall(int id) {
        return downloadTasks.get(id);
    }
    
    /**
     * Gives a read-only view; the list itself changes only through saveEntity and removeEntity.
     */
    public static List<EmoticonNetEntity> getNetEntities() {
        return Collections.unmodifiableList(netEntities);
    }
    
    /**
     * Scans linearly by emoticon id and returns false on an empty list.
     */
    public static boolean hasNetEntity(int emoticonId) {
        boolean result = false;
        for (EmoticonNetEntity entity : netEntities) {
            if (entity.getEmoticon().getId() == emoticonId) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Removing an equal entry before adding moves it to the end, so the list never holds two equal
     * packs. The whole list is then persisted.
     */
    private static void saveEntity(EmoticonNetEntity entity) {
        
        if (netEntities.contains(entity)) {
            netEntities.remove(entity);
        }
        netEntities.add(entity);
        saveList();
    }
    
    public static void removeEntity(EmoticonNetEntity entity) {
        netEntities.remove(entity);
        saveList();

    }
    
    private static void saveList() {
        // The cast holds because netEntities is an ArrayList. The full list is rewritten on every
        // change.
        store.put("EMOTICON_LIST", (Serializable) netEntities);
    }
    
    public static Call download(final EmoticonNetEntity entity) {
        
        if (entity != null && entity.validateData() && entity.getEmoticon() != null) {
            
            final EmoticonInfoEntity emoticon = entity.getEmoticon();
            int emoticonId = emoticon.getId();
            // Only one download per pack id runs at a time. A repeat request returns null and
            // sends no broadcast.
            if (downloadTasks.containsKey(emoticonId)) {
                return null;
            }
            String url = emoticon.getZipDownloadUrl();
            // Builds the same paths as getZipPath and getDirPath: the zip sits beside the folder
            // it will be unpacked into.
            final  String zipPath = StoragePaths.EMOTICONS_DIR + File.separator + emoticon.getTitle() + ".zip";
            final String dirPath = StoragePaths.EMOTICONS_DIR + File.separator + emoticon.getTitle();
            
            // Each rejection sends state 3 with progress 0, the same state that onFail sends, so
            // listeners see a single failure state.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(zipPath)) {
                sendStateBroadcast(new DownloadState(entity.getEmoticon().getId(), 3, 0));
                return null;
            }
            
            if (!isInsideEmoticonsDir(zipPath) || !isInsideEmoticonsDir(dirPath)) {
                sendStateBroadcast(new DownloadState(entity.getEmoticon().getId(), 3, 0));
                return null;
            }
            
            // The returned call is stored below under the pack id, and the callbacks remove that
            // entry on failure or completion.
            Call call = HttpUtils.download(url, new File(zipPath), new HttpUtils.DownloadCallback() {
                
                // Suppresses progress updates once the download has failed
                private boolean failed = false;
                
                @Override
                public void onFail() {
                    ToastUtils.showNetworkFailToastDefault();
                    failed = true;
                    sendStateBroadcast(new DownloadState(entity.getEmoticon().getId(), 3, 0));
                    downloadTasks.remove(entity.getEmoticon().getId());
                }
                
                @Override
                public void onComplete() {
                    // Unzipping must finish before the pack is saved and handed to
                    // EmoticonManager, because NetLoader reads the unpacked folder when the pack
                    // is first shown.
                    FileUtils2.unzipFile(zipPath, dirPath);
                    saveEntity(entity);
                    EmoticonManager.getInstance().addEntity(entity);
                    sendStateBroadcast(new DownloadState(entity.getEmoticon().getId(), 2, 100));
                    downloadTasks.remove(entity.getEmoticon().getId());
                }
                
                @Override
                public void onProgress(long total, long current) {
                    if (!failed) {
                        // Derives the percent from bytes: 512 of 2048 gives 25. The multiplication
                        // is done in long before the cast to int.
                        int percent = (int) (current * 100 / total);
                        sendStateBroadcast(new DownloadState(entity.getEmoticon().getId(), 1, percent));
                    }
                }
            });
            downloadTasks.put(entity.getEmoticon().getId(), call);
            return call;
        }
        return null;
    }
    
    /**
     * Sends through LocalBroadcastManager, so only receivers inside this app process get it. A
     * null state sends nothing.
     */
    public static void sendStateBroadcast(DownloadState state) {
        if (state == null) return;
        
        Intent intent = new Intent("com.netease.iplay.EMOTICON_DOWNLOAD_STATE_CHANGED");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(intent);
    }
}
