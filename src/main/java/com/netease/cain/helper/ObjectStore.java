/*
 * open() hands out one instance per absolute path from a static map, so all callers on the same
 * folder share that instance's lock. Text values become bytes and come back through write() and
 * read(). Other values are serialized in memory before write() and are read back by getAsObject
 * with its own stream. String is itself Serializable, so a String argument selects the text
 * overload, and getAsObject on such a key normally fails to deserialize and returns null. Read and
 * write errors are printed and swallowed rather than thrown.
 */
package com.netease.cain.helper;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 以文件保存的键值缓存：打开在一个文件夹上，每个键存成其中的一个文件（文件名是键的 MD5）。
 * 字符串按 UTF-8 文本保存，其他值按 Java 序列化保存。读不到或读不出的键返回 null。
 * 同一个文件夹只对应一个实例，读写在实例上同步。
 */
public class ObjectStore {

    /**
     * Entries are added but never removed, so each instance lives as long as the class. Access is
     * guarded by the class lock that the static synchronized open() holds.
     */
    private static final Map<String, ObjectStore> stores = new HashMap<>();

    private final File dir;

    private ObjectStore(File dir) {
        this.dir = dir;
    }

    /**
     * 打开（必要时创建）文件夹 dir 上的缓存
     */
    public static synchronized ObjectStore open(File dir) {
        String path = dir.getAbsolutePath();
        ObjectStore store = stores.get(path);
        if (store == null) {
            store = new ObjectStore(dir);
            stores.put(path, store);
        }
        // Runs on every open, not only when the instance is created, so a folder deleted since the
        // last open is recreated.
        store.ensureDir();
        return store;
    }

    /**
     * 应用默认的缓存，放在 cacheDir/ObjectStore 下
     */
    public static ObjectStore getInstance(Context context) {
        return open(new File(context.getCacheDir(), "ObjectStore"));
    }

    public synchronized void put(String key, String value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            // A failed write is only printed, so the caller cannot tell that the value was not
            // stored.
            write(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized String getAsString(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        try {
            // Serializing into memory first means a value that cannot be serialized fails before
            // any file is touched, and the stored value stays as it was.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            // Closing flushes the object stream's buffered data, so toByteArray sees the complete
            // stream.
            out.close();
            write(key, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Object getAsObject(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            return in.readObject();
        } catch (Exception e) {
            // 不是序列化的对象，或文件已损坏
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private boolean remove(String key) {
        return fileOf(key).delete();
    }

    /**
     * 删除这个缓存里的所有键
     */
    public synchronized void clear() {
        // Deletes files only, including any leftover .tmp files; subfolders are left in place.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    private void ensureDir() {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File fileOf(String key) {
        return new File(dir, Md5Util.md5(key));
    }

    private byte[] read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 先写临时文件再改名，写到一半失败时旧值还在
     */
    private void write(String key, byte[] data) throws IOException {
        // Called again because the folder may have been deleted since open, for example when the
        // app's cache is cleared.
        ensureDir();
        File file = fileOf(key);
        File temp = new File(dir, file.getName() + ".tmp");
        OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
        try {
            out.write(data);
        } finally {
            // Closed in finally so the handle is released even when writing throws; the exception
            // then reaches put, which prints it.
            out.close();
        }
        // If the first rename fails, the old file is deleted and the rename is tried again. If
        // that also fails, the temp file is removed and an IOException names the target file.
        if (!temp.renameTo(file)) {
            file.delete();
            if (!temp.renameTo(file)) {
                temp.delete();
                throw new IOException("cannot write " + file);
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
