/*
 * Declares three built-in emoticon sets as shared static entries, each an EmoticonAssetEntity
 * built from an image file name, four integers, a string-array resource of keys and an icon
 * drawable.
 */
package com.netease.cain.forum.publish.emoji;

import com.netease.cain.R;
import com.netease.cain.forum.publish.emoji.entity.EmoticonAssetEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonEntity;

public class EmoticonAssets {

    public static EmoticonEntity anhei3 = new EmoticonAssetEntity("anhei3.png",
            120, 120, 36, 6, R.array.anhei3_emoji_key, R.drawable.emoji_icon_anhei3);

    public static EmoticonEntity tuanzi2 = new EmoticonAssetEntity("tuanzi2.png",
            105, 105, 59, 6, R.array.tuanzi2_emoji_key, R.drawable.emoji_icon_tuanzi2);
    
    public static EmoticonEntity acniang = new EmoticonAssetEntity("acniang.png", 
    		71, 61, 30, 6, R.array.acniang_emoji_key, R.drawable.emoji_icon_tuanzi2);
}
