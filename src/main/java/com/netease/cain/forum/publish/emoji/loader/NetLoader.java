/*
 * Builds the resources of a downloaded emoticon pack from its unpacked folder under the emoticons
 * directory. The folder's preview_ images are decoded as bitmaps. Its remaining images, except
 * icon.png, are kept as files. Both lists are sorted by name length, then by name, so they line up
 * by index. The pack's detail entries, sorted by location, supply the emoticon codes and image
 * URLs in that order. getIconPath points at icon.png in the same folder.
 */
package com.netease.cain.forum.publish.emoji.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.forum.publish.emoji.entity.EmoticonEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonInfoEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonResources;
import com.netease.cain.forum.publish.emoji.entity.SingleEmoticonEntity;
import com.netease.cain.helper.FileUtils2;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NetLoader {
    
    // Makes sure the pack's directory exists, removing a plain file in its place
    private String getDirectory(String title) {
        File file = new File(StoragePaths.EMOTICONS_DIR, title);
        // A title that resolves outside the emoticons directory yields null, and load and
        // getIconPath then return null as well.
        if (!isInsideEmoticonsDir(file)) return null;
        if (file.exists() && !file.isDirectory()) {
            FileUtils2.removeDirectory(file.getAbsolutePath());
        }
        // Creates the folder when it is missing, so a pack that was never unpacked gets an empty
        // folder and load then returns null.
        if (!file.exists()) file.mkdirs();
        return file.getAbsolutePath();
    }
    
    /**
     * Uses the same canonical-prefix test as EmoticonDownloader, including the trailing separator
     * that keeps sibling folders out.
     */
    private boolean isInsideEmoticonsDir(File file) {
        try {
            String base = new File(StoragePaths.EMOTICONS_DIR).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    
    public EmoticonResources load(EmoticonEntity entity) {
        if (entity == null || !(entity instanceof EmoticonNetEntity) || !entity.validateData()) return null;
        
        EmoticonNetEntity netEntity = (EmoticonNetEntity) entity;
        EmoticonInfoEntity emoticonInfoEntity = netEntity.getEmoticon();
        String dir = getDirectory(emoticonInfoEntity.getTitle());
        if (dir == null) return null;
        
        File dirFile = new File(dir);
        if (!dirFile.isDirectory()) return null;
        if (dirFile.listFiles().length == 0) return null;
        List<File> files = new ArrayList<File>(Arrays.asList(dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Drops any name containing icon.png. Preview files stay in this list until
                // removeAll below.
                return !filename.contains("icon.png");
            }
        })));
        List<File> previewFiles = new ArrayList<File>(Arrays.asList(dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.contains("preview_");
            }
        })));
        
        // Keep only the full-size images; previews are decoded as bitmaps below
        files.removeAll(previewFiles);
        Collections.sort(files, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                return compareFiles(lhs, rhs);
            }
            
            public int compareFiles(File lhs, File rhs) {
                // Sorts shorter names first so numbered names order numerically: preview_2.png
                // comes before preview_10.png, which plain string order would reverse.
                int compare = lhs.getName().length() - rhs.getName().length();
                if (compare == 0) {
                    compare = lhs.getName().compareTo(rhs.getName());
                }
                
                return compare;
            }
            
        });
        
        Collections.sort(previewFiles, new Comparator<File>() {

            @Override
            public int compare(File lhs, File rhs) {
                return compareFiles(lhs, rhs);
            }
            
            public int compareFiles(File lhs, File rhs) {
                int compare = lhs.getName().length() - rhs.getName().length();
                if (compare == 0) {
                    compare = lhs.getName().compareTo(rhs.getName());
                }
                
                return compare;
            }
            
        });
        
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        try {
            for (File file : previewFiles) {
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) bitmaps.add(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Needs one decoded preview per full-size file, and at least one of each. Otherwise every
        // decoded bitmap is recycled and the pack cannot load. A preview that fails to decode is
        // skipped, which makes the counts differ.
        if (bitmaps.size() != files.size() || bitmaps.size() == 0) {
            for (Bitmap bitmap : bitmaps) {
                bitmap.recycle();
            }
            return null;
        }
        
        List<String> keys = new ArrayList<String>();
        List<String> urls = new ArrayList<String>();
        
        // Sorts the pack's own detail list in place by location, so keys and urls follow the order
        // of the sorted files.
        Collections.sort(netEntity.getDetailList(), new Comparator<SingleEmoticonEntity>() {
            @Override
            public int compare(SingleEmoticonEntity lhs, SingleEmoticonEntity rhs) {
                return compareLocations(lhs, rhs);
            }
            
            public int compareLocations(SingleEmoticonEntity lhs, SingleEmoticonEntity rhs) {
                return lhs.getLocation() - rhs.getLocation();
            }
        });
        for (SingleEmoticonEntity singleEntity : netEntity.getDetailList()) {
            keys.add(singleEntity.getImgChar());
            urls.add(singleEntity.getImg());
        }
        
        
        // Takes the first preview's dimensions as the cell size for the whole pack.
        return new EmoticonResources(bitmaps.get(0).getWidth(), bitmaps.get(0).getHeight(), emoticonInfoEntity.getTotalCount(), bitmaps, keys, urls, files);
    }
    
    /**
     * Returns the path even when icon.png is absent, and creates the pack folder as a side effect.
     * The caller's decodeFile then returns null for a missing icon.
     */
    public String getIconPath(EmoticonEntity entity) {
        if (entity == null || !(entity instanceof EmoticonNetEntity) || !entity.validateData()) return null;
        EmoticonInfoEntity info = ((EmoticonNetEntity) entity).getEmoticon();
        String dir = getDirectory(info.getTitle());
        if (dir == null) return null;
        return dir+ File.separator + "icon.png";
    }
}
