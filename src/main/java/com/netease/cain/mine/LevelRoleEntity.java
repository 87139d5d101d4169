/*
 * Read-only data object: every field has a getter and none has a setter, so its values come only
 * from how the object is built. Nothing here checks or converts them, and any field left unfilled
 * stays null or 0.
 */
package com.netease.cain.mine;

import com.netease.cain.mine.medal.MedalEntity;

import java.util.List;

/**
 * One user's profile, level group, role name and medals, as returned by urs_info.
 */
public class LevelRoleEntity {
    private String discuzUid;
    private String kaUid;
    private String urs;
    private String nickName;
    private String pic;
    private String description;
    private int groupId;
    private String roleName;
    /**
     * Kept as its own count and not derived from the size of medalSlots, so the two can differ.
     */
    private int medalSlotNum;
    private List<MedalEntity> medalSlots;
    private int writeArticleCount;

    public String getDiscuzUid() {
        return discuzUid;
    }

    public String getKaUid() {
        return kaUid;
    }

    public String getUrs() {
        return urs;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPic() {
        return pic;
    }

    public String getDescription() {
        return description;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getMedalSlotNum() {
        return medalSlotNum;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<MedalEntity> getMedalSlots() {
        return medalSlots;
    }

    public int getWriteArticleCount() {
        return writeArticleCount;
    }
}
