/*
 * Keeps an in-memory map from hero ids to hero names. It is loaded once from the "hero_map" entry
 * of an ObjectStore when the class initializes; saveHeroMap replaces the map and writes it back.
 */
package com.netease.cain.mine.hero;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HeroMapCache {

    private static ObjectStore store = ObjectStore.open(new File(StoragePaths.LEVEL_MAP_DIR));
    private static Map<String, String> heroMap;

    static {
        heroMap = (Map<String, String>) store.getAsObject("hero_map");
        if (heroMap == null) {
            heroMap = new HashMap<String, String>();
        }
    }


    public static void saveHeroMap(Map<String, String> map) {
        heroMap = map;
        store.put("hero_map", (Serializable) heroMap);
    }

    public static String getHeroName(int heroId) {
        // Ids are looked up as decimal strings, so id 7 becomes key "7". An id with no entry
        // yields null.
        if (heroMap != null && heroMap.containsKey("" + heroId)) {
            return heroMap.get("" + heroId);
        }
        return null;
    }
}
