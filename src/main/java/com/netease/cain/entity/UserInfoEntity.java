/*
 * Serializable holder for a user's profile: ids, names, logo links at three sizes, a description
 * and medal data. Values go in through setters and come out through getters, but a few pairs do
 * not share matching names, and urs and uid have getters only, so they can be filled only by
 * something other than the shown setters.
 */
package com.netease.cain.entity;

import com.netease.cain.mine.medal.MedalEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoEntity implements Serializable{

	/**
	 * A fixed id lets serialized UserInfoEntity instances keep reading back after compatible
	 * changes to its members.
	 */
	private static final long serialVersionUID = -5384200011053895081L;
	private String id;
    private String description;
    /**
     * Written by setUser_medal_slots and read by getMedal_slots, so the setter and getter names do
     * not pair by the usual get/set convention.
     */
    private List<MedalEntity> medal_slots;
    private int medal_total_num;
    private int medal_slot_num;
    /**
     * urs用户名
     */
    private String urs;
    /**
     * Has a getter but no setter here, like urs, so it stays null unless filled some other way.
     */
    private String uid;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 角色名字
     */
    private String role_name;
    /**
     * 头像资源
     */
    private String small_logo_url;
    private String middle_logo_url;
    private String large_logo_url;
    private String kidNickname;
    private String pidNickname;
    /**
     * 登录用户名
     */
    private String username;

    public int getMedal_total_num() {
        return this.medal_total_num;
    }

    public void setMedal_total_num(int medal_total_num) {
        this.medal_total_num = medal_total_num;
    }

    public int getMedal_slot_num() {
        return this.medal_slot_num;
    }

    public void setMedal_slot_num(int medal_slot_num) {
        this.medal_slot_num = medal_slot_num;
    }

    public List<MedalEntity> getMedal_slots() {
        return this.medal_slots;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list are visible
     * through getMedal_slots.
     */
    public void setUser_medal_slots(List<MedalEntity> medal_slots) {
        this.medal_slots = medal_slots;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrs() {
        return urs;
    }

    public String getUid() {
        return this.uid;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    /**
     * Reads the same role_name field that setRole_name writes, under a differently styled name.
     */
    public String getRoleName() {
        return this.role_name;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the same username field as getUsername, so both accessors always agree.
     */
    public String getAccount() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSmall_logo_url() {
        return small_logo_url;
    }

    public void setSmall_logo_url(String small_logo_url) {
        this.small_logo_url = small_logo_url;
    }

    public String getMiddle_logo_url() {
        return middle_logo_url;
    }

    public void setMiddle_logo_url(String middle_logo_url) {
        this.middle_logo_url = middle_logo_url;
    }

    public String getLarge_logo_url() {
        return large_logo_url;
    }

    public void setLarge_logo_url(String large_logo_url) {
        this.large_logo_url = large_logo_url;
    }

    public String getKidNickname() {
        return kidNickname;
    }

    public void setKidNickname(String kidNickname) {
        this.kidNickname = kidNickname;
    }

    public String getPidNickname() {
        return pidNickname;
    }

    public void setPidNickname(String pidNickname) {
        this.pidNickname = pidNickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
