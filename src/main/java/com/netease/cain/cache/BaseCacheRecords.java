/*
 * Keeps one disk-backed, newest-first record list per subclass, held in a class-keyed registry.
 * getInstance creates a subclass reflectively, and the base constructor registers it and calls
 * load, which opens an ObjectStore directory and reads the saved list. add, remove and replaceAll
 * change the in-memory list and then write the whole list back with save. A static receiver passes
 * login and logout broadcasts to every registered instance, and user-scoped subclasses reload from
 * the current user's subdirectory.
 */
package com.netease.cain.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地缓存读取记录，基于磁盘存储
 */
public abstract class BaseCacheRecords<T> {

    /**
     * Maps each subclass to its single instance; entries are added by the constructor, never by
     * getInstance itself.
     */
    private static volatile ConcurrentHashMap<Class, BaseCacheRecords> instances = new ConcurrentHashMap<>();

    /**
     * 磁盘存储
     */
    protected ObjectStore store;

    private String cacheKey;

    private static BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.netease.iplay.EVENT_LOGIN") || action.equals("com.netease.iplay.EVENT_LOGOUT")) {
                // Login calls onLogin and logout calls onLogout on each registered instance;
                // entries without a value are removed instead.
                Iterator<BaseCacheRecords> iterator = instances.values().iterator();
                while (iterator.hasNext()) {
                    BaseCacheRecords record = iterator.next();
                    if (record != null) {
                        if (action.equals("com.netease.iplay.EVENT_LOGIN")) {
                            record.onLogin(context);
                        } else {
                            record.onLogout(context);
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    };

    /**
     * Subclasses return true to keep records in a per-user subdirectory and to reload on login and
     * logout; the default keeps one shared list.
     */
    protected boolean isUserScoped() {
        return false;
    }

    static {
        // Runs when the class is first loaded, so MyApplication.getInstance() must already be set
        // by then.
        IntentFilter filter = new IntentFilter("com.netease.iplay.EVENT_LOGIN");
        filter.addAction("com.netease.iplay.EVENT_LOGOUT");
        MyApplication.getInstance().registerReceiver(loginReceiver, filter);
    }

    /**
     * Double-checked lookup under a lock on the map: a thread that waited for the lock sees the
     * instance the first thread's constructor registered. If newInstance fails with either caught
     * exception, or clazz is not a subclass, records stays null and the IllegalStateException
     * below is thrown.
     */
    public static BaseCacheRecords getInstance(Class clazz) {
        BaseCacheRecords records = instances.get(clazz);
        if (records == null) {
            synchronized (instances) {
                records = instances.get(clazz);
                if (records == null) {
                    try {
                        Object object = clazz.newInstance();
                        if (object instanceof BaseCacheRecords) {
                            records = (BaseCacheRecords) object;
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (records == null) {
            throw new IllegalStateException("clazz params should be subclass of BaseCacheRecords");
        }
        return records;
    }

    /**
     * 记录列表，最新的在前 <br/>
     * 按用户区分时，存储目录为 getDirectory() + File.separator + username
     */
    protected List<T> records;

    /**
     * Registration happens before load and before any subclass constructor body runs; putIfAbsent
     * keeps the first instance if a class is constructed twice.
     */
    protected BaseCacheRecords() {
        instances.putIfAbsent(getClass(), this);
        load();
    }

    /**
     * The path is getDirectory() plus a separator plus the username, e.g. "dir/alice" for a scoped
     * subclass while alice is logged in, otherwise the directory with a trailing separator. A
     * stored Map contributes its keys in the map's iteration order and a stored List is used as
     * is; anything else gives an empty list.
     */
    protected void load() {
        String cacheDirectory;
        String username = "";
        if (isUserScoped()) {
            UserInfoEntity userInfo = AppSettings.getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
                username = userInfo.getUsername();
            }
        }

        try {
            cacheDirectory = getDirectory();
            store = ObjectStore.open(new File(cacheDirectory + File.separator + username));
            cacheKey = getStoreName();
            records = null;
            Object object = store.getAsObject(cacheKey);
            if (object != null) {
                if (object instanceof Map) {
                    records = new ArrayList<>(((Map<T,Object>)object).keySet());
                } else if (object instanceof List) {
                    records = (List<T>) object;
                }
            }
        } catch (Exception e) {
            // A failed open leaves store null, which turns add, remove, replaceAll and save into
            // no-ops and makes contains return false.
            store = null;
            e.printStackTrace();
        }
        // records is never null after load, so the other methods don't check it.
        if (records == null) {
            records = new ArrayList<>();
        }
    }

    /**
     * user login/logout callback
     */
    protected void onLogin(Context context) {
        if (isUserScoped()) {
            load();
        }
    }

    protected void onLogout(Context context) {
        if (isUserScoped()) {
            load();
        }
    }

    public void add(T entity) {
        if (store != null && entity != null && !records.contains(entity)) {
            // Index 0 keeps the newest first; an entity already present (by equals) is neither
            // moved nor saved again.
            records.add(0, entity);
            save();
        }
    }

    public boolean remove(T entity) {
        boolean ret = false;
        if (store != null && entity != null) {
            ret = records.remove(entity);
            // save runs even when nothing was removed; the return value tells whether the entity
            // was present.
            save();
        }
        return ret;
    }

    /**
     * @return whether the entity is already in the record list
     */
    public boolean contains(T entity) {
        return store != null && entity != null && records.contains(entity);
    }

    public List<T> getAll() {
        return new ArrayList<>(records);
    }

    public boolean replaceAll(List<T> entities) {
        boolean ret = false;
        if (store != null && entities != null) {
            records.clear();
            // Returns addAll's result, which is false for an empty list even though the list was
            // cleared and saved.
            ret = records.addAll(entities);
            save();
        }
        return ret;
    }

    protected void save() {
        if (store != null) {
            // Writes the whole list under cacheKey each time; the cast needs records to be a
            // Serializable list such as ArrayList.
            store.put(cacheKey, (Serializable) records);
        }
    }

    protected abstract String getStoreName();

    protected abstract String getDirectory();
}
