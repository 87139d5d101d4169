/*
 * Keeps the list of level groups, read from a local object store when the class loads and replaced
 * by saveLevels, and answers level questions from it. saveLevels sorts the incoming entries by
 * group id before keeping them, so every lookup walks the list from the lowest group up, and the
 * first entry is always the lowest group. The credit lookups turn a group id into a level by
 * subtracting 9, and the tier helpers use the same offset. All state is static and shared by every
 * caller.
 */
package com.netease.cain.mine.level;

import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.ObjectStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LevelRegistry {
    /**
     * Store rooted at the level map directory; the static loader and saveLevels both use the key
     * LEVEL_REG in it.
     */
    private static ObjectStore levelCache = ObjectStore.open(new File
            (StoragePaths.LEVEL_MAP_DIR));

    /**
     * Held in ascending group id order as written by saveLevels, and never null once the class has
     * loaded.
     */
    private static List<LevelRegEntity> levelRegList;

    static {
        levelRegList = (List<LevelRegEntity>) levelCache.getAsObject("LEVEL_REG");
        // A null read from the store leaves an empty list, so every lookup returns its empty-case
        // default until saveLevels runs.
        if (levelRegList == null) {
            levelRegList = new ArrayList<>();
        }
    }

    /**
     * Map keys are dropped and only the values are kept, sorted by group id; the same list is held
     * in memory and written to the store, so lookups see the new data at once.
     */
    public static void saveLevels(Map<String, LevelRegEntity> levels) {
        //将Map转化为LIst
        levelRegList = sortByGroupId(levels);

        //保存用户等级本地储存
        levelCache.put("LEVEL_REG", (Serializable) levelRegList);
    }

    public static int getLevelWithinTier(int userLevel) {
        // Offsets by 9 and clamps the result to 0..10: userLevel 7 gives 0, 14 gives 5, and 25
        // gives 10.
        int level = userLevel - 9;

        int levelWithinTier = 0;

        if (level < 0) {
            levelWithinTier = 0;
        } else if (level < 10) {
            levelWithinTier = level;
        } else {
            levelWithinTier = 10;
        }

        return levelWithinTier;
    }

    /**
     * 获取等级名称
     *
     * @param groupId 等级id
     */
    public static String getGroupTitle(int groupId) {
        if (levelRegList != null && !levelRegList.isEmpty()) {
            int size = levelRegList.size();
            // Linear scan that returns the first entry with a matching group id; no match or an
            // empty list gives the empty string.
            for (int i = 0; i < size; i++) {
                LevelRegEntity entity = levelRegList.get(i);
                if (entity.getGroupid() == groupId) {
                    return entity.getGrouptitle();
                }
            }
        }

        return "";
    }

    /**
     * 是否是特殊用户组
     *
     * @param groupId 等级id
     */
    public static boolean isSpecialGroup(int groupId) {
        return groupId == 5 ||
                groupId == 6 ||
                groupId == 4;
    }

    /**
     * 是否是普通等级
     *
     * @param level 等级信息
     */
    public static boolean isNormalLevel(int level) {
        // True only for levels 10 through 19: level 9 gives index 0 and is excluded here, while
        // getLevelWithinTier accepts it as 0.
        int index = level - 9;
        return index > 0 && index <= 10;
    }

    /**
     * 获取等级信息列表，去掉第一项
     */
    public static List<LevelRegEntity> getLevelList() {
        // The sublist skips the lowest group id entry and is a view of the current list; after
        // saveLevels swaps in a new list, an earlier view still reflects the old one. An empty
        // list is returned as is.
        return (levelRegList != null && !levelRegList.isEmpty()) ?
                levelRegList.subList(1, levelRegList.size()) : levelRegList;
    }

    /**
     * 根据用户组Groupid数字排序
     */
    private static List<LevelRegEntity> sortByGroupId(Map<String, LevelRegEntity> map) {
        ArrayList<LevelRegEntity> list = new ArrayList<LevelRegEntity>(map.values());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                LevelRegEntity u1 = (LevelRegEntity) arg0;
                LevelRegEntity u2 = (LevelRegEntity) arg1;
                // Ascending by group id.
                return u1.getGroupid() - u2.getGroupid();
            }
        });
        return list;
    }

    public static int getLevelByCredits(int credits) {
        if (credits < 0) {
            return 0;
        }

        if (levelRegList != null && !levelRegList.isEmpty()) {
            int size = levelRegList.size();
            for (int i = 0; i < size; i++) {
                LevelRegEntity entity = levelRegList.get(i);
                // An entry matches when creditshigher <= credits < creditslower; with groups 10
                // (creditshigher 0, creditslower 50) and 11 (50, 200), 120 credits matches group
                // 11 and gives level 11 - 9 = 2.
                if (entity.getCreditslower() > credits && entity.getCreditshigher() <= credits) {
                    return entity.getGroupid() - 9;
                }

                // Without an earlier match the last entry is used whether or not its range holds
                // the credits, so 500 credits in the example above also gives level 2.
                if (i == size - 1) {
                    return entity.getGroupid() - 9;
                }
            }
        }
        return 0;
    }

    public static DialLevelEntity getDialLevel(int credits) {
        DialLevelEntity dialLevelEntity = new DialLevelEntity();
        // Negative credits or no entries set only currentLevel to 0; every other field keeps the
        // value DialLevelEntity starts with.
        if (credits < 0 || levelRegList == null || levelRegList.isEmpty()) {
            dialLevelEntity.setCurrentLevel(0);
            return dialLevelEntity;
        }
        dialLevelEntity.setCurrentExperience(credits);

        int size = levelRegList.size();
        for (int i = 0; i < size; i++) {
            LevelRegEntity entity = levelRegList.get(i);
            if (entity.getCreditslower() > credits && entity.getCreditshigher() <= credits) {
                int currentLevel = entity.getGroupid() - 9;
                //如果位于最高级
                if (i == size - 1) {
                    dialLevelEntity.setNextLevel(currentLevel);
                    dialLevelEntity.setCurrentLevel(currentLevel - 1);
                    dialLevelEntity.setMaxLevel(true);
                } else if (i < size - 1) {
                    dialLevelEntity.setCurrentLevel(currentLevel);
                    dialLevelEntity.setNextLevel(currentLevel + 1);
                    dialLevelEntity.setCurrentExperience(credits);
                    dialLevelEntity.setNeededExperienceToUpdate(levelRegList.get(i + 1).getCreditshigher() - credits);
                    dialLevelEntity.setLevelStartExperience(entity.getCreditshigher());
                }
                break;
            } else if (i == size - 1) {
                int currentLevel = entity.getGroupid() - 9;
                dialLevelEntity.setCurrentLevel(currentLevel - 1);
                dialLevelEntity.setNextLevel(entity.getGroupid() - 9);
                dialLevelEntity.setMaxLevel(true);
            }
        }
        return dialLevelEntity;
    }

}
