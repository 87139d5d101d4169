/*
 * Keeps the list of usable fonts and the selected one, persisted as one FontRecordEntity under
 * "recordFiles220" in an ObjectStore in the fonts directory. Two built-in asset fonts, the default
 * (-1) and the bundled one (-2), are marked local. FontDownloader adds downloaded fonts with an
 * absolute path. Each public method that changes the list or the selection writes it back when the
 * store is open. The single instance is created lazily and validated once.
 */
package com.netease.cain.font;

import android.text.TextUtils;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.font.entity.FontRecordEntity;
import com.netease.cain.font.entity.FontRecordItem;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.util.Iterator;

public class FontRecordManager {

    private static final String fontDir = StoragePaths.FONTS_DIR;

    private ObjectStore store;

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile FontRecordManager instance = null;

    private FontRecordEntity records;

    private FontRecordItem defaultItem = new FontRecordItem(-1, "", true);
    private FontRecordItem fzItem = new FontRecordItem(-2, "font/FZLTHK_GBK.ttf", true);

    private FontRecordManager() {
        try {
            store = ObjectStore.open(new File(fontDir));
            // A NullPointerException while opening or reading leaves store or records null.
            // Records then falls back to defaults below, and a null store turns off persistence.
            records = (FontRecordEntity) store.getAsObject("recordFiles220");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // Fresh defaults list both built-in fonts and select the bundled font (-2).
        if (records == null) {
            records = new FontRecordEntity();
            records.setSelectedItem(fzItem);
            records.getRecordItems().add(fzItem);
            records.getRecordItems().add(defaultItem);
        }
        //验证字库是否合法（比如用户手动删除了文件夹）
        validateRecords();
    }

    public static FontRecordManager getInstance() {
        if (instance == null) {

            synchronized (FontRecordManager.class) {
                if (instance == null) {
                    instance = new FontRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 验证目前被选中的字体是否合法
     * （比如用户手动删除了文件夹）
     */
    private void validateRecords() {
        if (records.getSelectedItem() == null) {
            records.setSelectedItem(fzItem);
        }
        // A selected downloaded font whose file was deleted falls back to the bundled font.
        if (!isItemValid(records.getSelectedItem())) {
            records.setSelectedItem(fzItem);
        }

        Iterator<FontRecordItem> iterator = records.getRecordItems().iterator();
        while (iterator.hasNext()) {
            FontRecordItem record = iterator.next();
            if (!isItemValid(record)) {
                iterator.remove();
            }
        }
    }

    /**
     * 判断字库文件记录是否有效
     * （比如用户手动删除了文件）
     */
    private boolean isItemValid(FontRecordItem item) {
        boolean result = true;

        // Local asset fonts are always valid; any other record needs a non-empty path to an
        // existing file.
        if (!item.isLocalFont()) {
            String path = item.getPath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                result = false;
            }
        }

        return result;
    }

    public boolean hasRecord(int id) {
        return findRecord(id) != null;
    }

    public void addRecord(int id, String path) {
        // Removing first means re-downloading a font replaces its old path instead of adding a
        // second entry.
        removeRecord(id);
        records.getRecordItems().add(new FontRecordItem(id, path, false));
        if (store != null) {
            store.put("recordFiles220", records);
        }
    }

    public void removeRecord(int id) {
        FontRecordItem record = findRecord(id);
        // Local built-in records are left in place.
        if (record != null && !record.isLocalFont()) {
            records.getRecordItems().remove(record);
            if (store != null) {
                store.put("recordFiles220", records);
            }
        }

    }

    public boolean selectRecord(int id) {
        FontRecordItem record = findRecord(id);
        if (record == null) {
            return false;
        } else {
            records.setSelectedItem(record);
            if (store != null) {
                store.put("recordFiles220", records);
            }
            return true;
        }
    }

    public int getSelectedId() {
        // This is never null after construction, because validateRecords falls back to the bundled
        // font and selectRecord only sets records it found.
        return records.getSelectedItem().getId();
    }

    public String getRecordPath(int id) {
        FontRecordItem record = findRecord(id);
        if (record != null) {
            return record.getPath();
        } else {
            return null;
        }
    }

    public String getRecordUrl(int id) {
        FontRecordItem record = findRecord(id);
        if (record != null) {
            return record.isLocalFont() ?
                    "file:///android_asset/" + record.getPath() :
                    "file://" + record.getPath();
        } else {
            return null;
        }
    }


    private FontRecordItem findRecord(int id) {
        // A linear scan that returns the first record with a matching id, or null.
        for (FontRecordItem record : records.getRecordItems()) {
            if (record.getId() == id) {
                return record;
            }
        }
        return null;
    }



}
