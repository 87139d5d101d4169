/*
 * Holds the ordered packs shown in the emoticon picker, with two built-in asset packs followed by
 * the downloaded ones. It maps a global page number, counted across all packs, to one pack's
 * items. A pack's resources are loaded on first request through AssetLoader or NetLoader and
 * cached in a list that runs parallel to entities. Each loaded emoticon's bitmap and file are also
 * indexed by key. Adding or removing a pack sends a local broadcast so views can recount pages.
 * The singleton is created lazily, and release drops it.
 */
package com.netease.cain.forum.publish.emoji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.netease.cain.common.MyApplication;
import com.netease.cain.forum.publish.emoji.loader.AssetLoader;
import com.netease.cain.forum.publish.emoji.loader.NetLoader;
import com.netease.cain.forum.publish.emoji.entity.EmoticonAssetEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonResources;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class EmoticonManager {
    
    private List<EmoticonEntity> entities;
    // One lazily loaded slot per entry of entities, kept at the same index
    private List<EmoticonResources> resources;
    
    /**
     * Key-to-bitmap and key-to-file indexes, filled by loadResources from every pack loaded so
     * far.
     */
    private HashMap<String, Bitmap> bitmaps = null;
    private HashMap<String, File> files = null;
    
    /**
     * Volatile so the double-checked locking in getInstance publishes the reference across
     * threads.
     */
    private static volatile EmoticonManager instance = null;
    
    // Matches emoticon codes such as {:1_2:}
    private static Pattern emoticonPattern = Pattern.compile("(\\{:\\d+_\\d+:\\})");
    
    public static Pattern getPattern() {
        return emoticonPattern;
    }
    
    /**
     * Checks twice, once outside and once inside the class lock. init runs inside the lock, so it
     * runs once per created instance.
     */
    public static EmoticonManager getInstance() {
        if (instance == null) {
            synchronized (EmoticonManager.class) {
                if (instance == null) {
                    instance = new EmoticonManager();
                    instance.init();
                }
            }
        }
        return instance;
    }
    
    private void init() {
        bitmaps = new HashMap<String, Bitmap>();
        files = new HashMap<String, File>();

        // Built-in packs first, then the downloaded ones
        entities = new ArrayList<EmoticonEntity>();
        entities.add(EmoticonAssets.anhei3);
        entities.add(EmoticonAssets.tuanzi2);
        List<EmoticonNetEntity> list = EmoticonDownloader.getNetEntities();

        if (list != null) {
            entities.addAll(list);
        }

        // A null slot marks a pack whose resources have not been loaded yet.
        resources = new ArrayList<EmoticonResources>(entities.size());
        for (int i = 0; i < entities.size(); i++) {
            resources.add(null);
        }
    }
    
    /**
     * Removes from both lists at the same index to keep them aligned. An unknown pack is ignored
     * and sends no broadcast.
     */
    public void removeEntity(EmoticonEntity entity) {
        if (entity != null) {
            int index = entities.indexOf(entity);
            if (index >= 0) {
                entities.remove(index);
                resources.remove(index);
                LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.netease.iplay.EMOTICON_NUM_CHANGED"));
            }
        }
    }
    
    /**
     * An equal pack already present is dropped and re-added at the end with an empty slot, so its
     * resources reload on next use.
     */
    public void addEntity(EmoticonEntity entity) {
        if (entity != null) {
            int index = entities.indexOf(entity);
            if (index >= 0) {
                entities.remove(index);
                resources.remove(index);
            }

            entities.add(entity);
            resources.add(null);
            
            LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.netease.iplay.EMOTICON_NUM_CHANGED"));
        }
    }
    
    public List<EmoticonEntity> getEntities() {
        return entities;
    }
    
    /**
     * Decodes the pack's tab icon anew on each call. Downloaded packs use the unpacked icon.png
     * and built-in packs use a drawable resource; any other type gives null.
     */
    public Bitmap getBitmap(EmoticonEntity entity, Context context) {
        if (entity instanceof EmoticonNetEntity) {
            NetLoader loader = new NetLoader();
            return BitmapFactory.decodeFile(loader.getIconPath(entity));
        }
        if (entity instanceof EmoticonAssetEntity) {
            EmoticonAssetEntity assetEntity = (EmoticonAssetEntity) entity;
            return BitmapFactory.decodeResource(context.getResources(), assetEntity.getIconId());
        }
        return null;
    }
    
    /**
     * Walks the cumulative page counts until the page falls below the running total. With packs of
     * 3 and 2 pages, page 4 is not below 3 but is below 5, giving index 1. Out-of-range pages give
     * 0.
     */
    public int getEntityIndex(int page, int pageSize) {
        int index = 0;
        if (page < 0 || page >= getTotalPageCount(pageSize)) return index;
        
        int temp = 0;
        for (int i = 0; i < entities.size(); i++) {
            temp +=entities.get(i).getPageNum(pageSize);
            if (page < temp) {
                index = i;
                break;
            }
        }
       
        return index;
    }
    
    public int getEntityPageCount(int indexOfEntity, int pageSize) {
        return entities.get(indexOfEntity).getPageNum(pageSize);
    }
    
    public int getTotalPageCount(int pageSize) {
        int total = 0;
        for (EmoticonEntity entity : entities) {
            total += entity.getPageNum(pageSize);
        }
        return total;
    }
    
    /**
     * Sums the pages of all earlier packs: with 3 and 2 pages, pack 1 starts at page 3. An
     * out-of-range index gives 0.
     */
    public int getEntityStartPage(int indexOfEntity, int pageSize) {
        int startPage = 0;
        if (indexOfEntity >= entities.size() || indexOfEntity < 0) return startPage;
        
        for (int i = 0; i < indexOfEntity; i++) {
            EmoticonEntity entity = entities.get(i);
            if (entity != null) {
                startPage += entity.getPageNum(pageSize);
            }
        }
        
        return startPage;
    }
    
    /**
     * Loads the pack's resources on first use, then turns the global page into an item offset
     * within the pack. With pageSize 20 and pack 1 starting at page 3, page 4 gives startIndex 20.
     * Returns null for out-of-range pages or for packs that fail to load. A failed load leaves the
     * slot null, so it is retried on the next call.
     */
    public List<String> getPageItems(int page, int pageSize) {
        if (page >= getTotalPageCount(pageSize) ||page < 0) return null;
        
        int indexOfEntity = getEntityIndex(page, pageSize);
        
        if (resources.get(indexOfEntity) == null) {
            resources.set(indexOfEntity, loadResources(indexOfEntity));
        }
        
        int startIndex = (page - getEntityStartPage(indexOfEntity, pageSize)) * pageSize;
        
        return resources.get(indexOfEntity) != null ? resources.get(indexOfEntity).getPage(startIndex, pageSize) : null;
    }
    
    private EmoticonResources loadResources(int indexOfEntity) {
        EmoticonResources res = null;

        EmoticonEntity entity = entities.get(indexOfEntity);
        if (entity == null || !entity.validateData()) return null;


        // Picks the loader by the pack's runtime type; any other type leaves res null.
        if (entity instanceof EmoticonAssetEntity) {
            AssetLoader loader = new AssetLoader();
            res = loader.load(entity);
        } else if (entity instanceof EmoticonNetEntity) {
            NetLoader loader = new NetLoader();
            res = loader.load(entity);
        }

        if (res == null) return null;


        // Index every emoticon by its key for later lookups
        List<String> keys = res.getNames();
        List<Bitmap> bitmaps = res.getBitmaps();
        List<File> files = res.getFiles();
        // Loops up to getTotal, so the names and bitmaps lists must each hold at least that many
        // entries. Asset packs pass null files, so only the bitmap index is filled for them.
        for (int i = 0; i < res.getTotal(); i++) {
            this.bitmaps.put(keys.get(i), bitmaps.get(i));
            if (files != null)
                this.files.put(keys.get(i), files.get(i));
        }
        return res;
    }
    
    public Bitmap getBitmapByName(String key) {
        return TextUtils.isEmpty(key) ? null : bitmaps.get(key);
    }
    
    public File getFileByName(String key) {
        return TextUtils.isEmpty(key) ? null : files.get(key);
    }
    
    /**
     * Calls release on each loaded pack's resources and clears the bitmap index. It then drops the
     * singleton, so the next getInstance builds a fresh manager.
     */
    public void release() {
        if (bitmaps != null) bitmaps.clear();
        if (resources != null) {
            for (EmoticonResources res : resources) {
                if (res != null) {
                    res.release();
                }
            }
            resources.clear();
        }
        instance = null;
    }
}
