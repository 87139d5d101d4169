/*
 * Holds a game with its id, name, cover URL, card list and four boolean flags, each flag reading
 * false until set. The follow and mobile flags each have two getters, in getIs_ and isIs_ form,
 * that read the same field, so either name gives the same value.
 */
package com.netease.cain.entity;

import java.io.Serializable;
import java.util.List;

public class GameEntity implements Serializable{

    private static final long serialVersionUID = -3179965315309062734L;

    private String id;
    private String name;
    private boolean is_follow_game;
    private boolean is_mobile_game;
    private String cover_pic_url;
    /**
     * Stored and returned as the same list reference; null until setTerms runs.
     */
    private List<CardEntity> terms;

    private boolean is_fav_game;

    private boolean is_welfare;

    /**
     * Only a get-prefixed getter exists for this flag, unlike the follow and mobile flags.
     */
    public boolean getIs_welfare() {
        return is_welfare;
    }

    public void setIs_welfare(boolean is_welfare) {
        this.is_welfare = is_welfare;
    }

    public boolean getIs_follow_game() {
        return is_follow_game;
    }

    public boolean getIs_fav_game() {
        return is_fav_game;
    }

    public void setIs_fav_game(boolean is_fav_game) {
        this.is_fav_game = is_fav_game;
    }

    public boolean getIs_mobile_game() {
        return is_mobile_game;
    }

    public String getCover_pic_url() {
        return cover_pic_url;
    }

    public void setCover_pic_url(String cover_pic_url) {
        this.cover_pic_url = cover_pic_url;
    }

    public List<CardEntity> getTerms() {
        return terms;
    }

    public void setTerms(List<CardEntity> terms) {
        this.terms = terms;
    }

    /**
     * Same value as getIs_follow_game above; both read is_follow_game.
     */
    public boolean isIs_follow_game() {
        return is_follow_game;
    }

    public void setIs_follow_game(boolean is_follow_game) {
        this.is_follow_game = is_follow_game;
    }

    /**
     * Duplicates getIs_mobile_game; both return is_mobile_game.
     */
    public boolean isIs_mobile_game() {
        return is_mobile_game;
    }

    public void setIs_mobile_game(boolean is_mobile_game) {
        this.is_mobile_game = is_mobile_game;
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
}
