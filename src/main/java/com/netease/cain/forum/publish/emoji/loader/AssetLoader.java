/*
 * Builds the resources of a built-in emoticon pack from a sprite sheet in the app's assets. The
 * image is decoded, checked to be a whole number of cells in each direction, and cut into one
 * bitmap per emoticon. The emoticon codes come from a string-array resource and are matched to the
 * cells by index.
 */
package com.netease.cain.forum.publish.emoji.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.cain.common.MyApplication;
import com.netease.cain.forum.publish.emoji.entity.EmoticonAssetEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonResources;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AssetLoader {
    
    // Cuts a sprite sheet into cells, row by row
    private List<Bitmap> splitBitmap(InputStream stream, int cellWidth, int cellHeight, int size, int col) {
        List<Bitmap> def = new ArrayList<Bitmap>();
        if (stream == null) return def;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses half the memory per pixel of ARGB_8888 but carries no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        if (bitmap == null) return def;
        // 必须是整数倍
        if (bitmap.getWidth() % cellWidth != 0 || bitmap.getHeight() % cellHeight != 0) {
            bitmap.recycle();
            return def;
        }
        
        // Fills cells left to right and starts a new row each time the column wraps. With col 8,
        // item 9 lands at x 1, row 1.
        int row = -1;
        for (int i = 0; i < size; i++) {
            int x = i % col;
            if (x == 0) row ++;
            def.add(Bitmap.createBitmap(bitmap, x * cellWidth, row * cellHeight, cellWidth, cellHeight));
        }
        
        // The full sheet is recycled once all the cells have been cut from it.
        bitmap.recycle();
        return def;
    }
    
    public EmoticonResources load(EmoticonEntity entity) {
        if (entity == null || !(entity instanceof EmoticonAssetEntity) || !entity.validateData()) return null; 
        
        EmoticonAssetEntity assetEntity = (EmoticonAssetEntity) entity;
        AssetManager assetManager = MyApplication.getInstance().getAssets();
        try {
            InputStream inputStream = assetManager.open(assetEntity.getPath());
            List<Bitmap> bitmaps = splitBitmap(inputStream, assetEntity.getWidth(), assetEntity.getHeight(), assetEntity.getTotalNum(), assetEntity.getColNum());
            // Keys are paired with bitmaps by index, so the string array's order must follow the
            // sheet's row-by-row layout.
            ArrayList<String> keys = new ArrayList<String>(Arrays.asList(MyApplication.getInstance().getResources().getStringArray(assetEntity.getKeyArrayId())));
            // Passes null for the url and file lists; EmoticonManager checks for a null file list
            // before filling its file index.
            return new EmoticonResources(assetEntity.getWidth(), assetEntity.getHeight(), assetEntity.getTotalNum(), bitmaps, keys, null, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
