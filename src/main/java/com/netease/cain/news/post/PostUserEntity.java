/*
 * Holds the author details attached to a post: display fields, a blocked flag, a string id and a
 * numeric user id, group and medal-slot data, with plain getters and setters and no logic.
 * WritePostActivity fills only location, nu and np when it builds a locally shown post after a
 * successful submit, so every other field keeps its Java default (null, false or 0).
 */
package com.netease.cain.news.post;

import com.netease.cain.mine.medal.MedalEntity;

import java.util.List;

public class PostUserEntity {

    private String nickname;
    private String avatar;
    private String location;
    /**
     * id is a String and userId a long, stored separately; neither setter updates the other.
     */
    private String id;
    private boolean userBlocked;
    private long userId;

    private String roleName;
    private String nu;
    private String np;
    private int groupId;
    /**
     * medalSlotNum is set independently of medalSlots, so nothing here keeps the count equal to
     * the list size.
     */
    private int medalSlotNum;
    private List<MedalEntity> medalSlots;
    private int kaUid;

    public int getKaUid() {
        return kaUid;
    }

    public void setKaUid(int kaUid) {
        this.kaUid = kaUid;
    }

    public List<MedalEntity> getMedalSlots() {
        return medalSlots;
    }

    public void setMedalSlots(List<MedalEntity> medalSlots) {
        // Stores the list reference as given, and the getter returns that same reference.
        this.medalSlots = medalSlots;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMedalSlotNum() {
        return medalSlotNum;
    }

    public void setMedalSlotNum(int medalSlotNum) {
        this.medalSlotNum = medalSlotNum;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getNp() {
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
