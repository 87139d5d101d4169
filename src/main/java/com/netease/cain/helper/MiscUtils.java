/*
 * Deprecated grab-bag of helpers: screen height and dp-to-pixel conversion, date parsing, one int
 * setting in the "config" preferences, and lists read from ObjectStore. Card ids are kept as one
 * comma-joined string under CardIdList; addCardId appends to it only when hasCardId, through
 * getCardIds, does not already find the id.
 */
package com.netease.cain.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.entity.bbs.ForumThreadEntity;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 杂项工具方法
 */
@Deprecated
public class MiscUtils {

    @Deprecated
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /** 缓存屏幕密度 */
    private static float cachedDensity = 0;
    @Deprecated
    public static int dipToPx(Context context, float dipValue) {
        // Density is read once from the first non-null context and then kept for the life of the
        // process; until then it is 0, so every result is 0.
        if (0 == cachedDensity && null != context) {
            cachedDensity = context.getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * cachedDensity + 0.5f);
    }

    @Deprecated
    public static float dipToPxFloat(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone into epoch milliseconds;
     * returns 0 when the text does not match.
     */
    public static long parseDateTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long t = 0;
        try {
            t = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static void saveJxAtten(Context context, int atten) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks until the value is stored.
        sp.edit().putInt("jx_atten", atten).commit();
    }

    public static int getJxAtten(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        return sp.getInt("jx_atten", 0);
    }

    public static List<ForumThreadEntity> getBbsThreadList(Context context) {
        List<ForumThreadEntity> threadList = null;
        String data = ObjectStore.getInstance(context).getAsString("BbsThreadEntityList");
        // Returns null, not an empty list, when nothing is stored.
        if( !TextUtils.isEmpty(data) ) {
            Gson g = new Gson();
            Type t = new TypeToken<List<ForumThreadEntity>>(){}.getType();
            threadList = g.fromJson(data, t);
        }
        return threadList;
    }
    // 记录卡券的id
    public static void addCardId(Context context, String id) {
        if( !hasCardId(context, id) ) {
            String key = "CardIdList";
            ObjectStore os = ObjectStore.getInstance(context);
            String data = os.getAsString(key);
            if (data == null) {
                data = "";
            }
            // Each id is prefixed with a comma, which leaves a leading comma, e.g. ids a then b
            // store ",a,b"; getCardIds drops the empty pieces this creates.
            data += ("," + id);
            os.put(key, data);
        }
    }

    public static boolean hasCardId(Context context, String id) {
        List<String> idList = getCardIds(context);
        return idList.contains(id);
    }

    public static List<String> getCardIds(Context context) {
        List<String> idList = new ArrayList<String>();
        String key = "CardIdList";
        ObjectStore os = ObjectStore.getInstance(context);
        String data = os.getAsString(key);
        if( !TextUtils.isEmpty(data) ) {
            String[] tmp = data.split(",");
            for (String id : tmp) {
                if( !TextUtils.isEmpty(id) ) {
                    idList.add(id);
                }
            }
        }
        return idList;
    }
}
