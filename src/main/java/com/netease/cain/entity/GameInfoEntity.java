/*
 * Holds a game's id, name and cover URL along with two boolean flags that read false until set.
 */
package com.netease.cain.entity;

public class GameInfoEntity{
    private String id;

    private boolean is_welfare;

    /**
     * 是否为移动端游戏
     */
    private boolean is_mobile_game;
    private String name;
    
    private String cover_pic_url;
    
    /**
     * The welfare flag is read only through this field-named method; unlike GameEntity, there is
     * no getIs_welfare form here.
     */
    public boolean is_welfare() {
        return is_welfare;
    }
    public void setIs_welfare(boolean is_welfare) {
        this.is_welfare = is_welfare;
    }
    /**
     * Both is_mobile_game() and getIs_mobile_game() below return this same field.
     */
    public boolean is_mobile_game() {
        return is_mobile_game;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getCover_pic_url() {
        return cover_pic_url;
    }
    public void setCover_pic_url(String cover_pic_url) {
        this.cover_pic_url = cover_pic_url;
    }
    public boolean getIs_mobile_game() {
        return is_mobile_game;
    }
    public void setIs_mobile_game(boolean is_mobile_game) {
        this.is_mobile_game = is_mobile_game;
    }
}
