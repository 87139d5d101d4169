/*
 * Holds a user's heroes split into two lists, one of heroes not selected and one of selected
 * heroes, as fetched by the hero list request in HeroShowActivity.
 */
package com.netease.cain.mine.hero.herolist;

import java.io.Serializable;
import java.util.List;

public class AllHeroEntity implements Serializable {

    private static final long serialVersionUID = -2531018554196870179L;

    List<MyHeroEntity> notSelect;
    List<MyHeroEntity> select;

    public List<MyHeroEntity> getNotSelect() {
        return notSelect;
    }

    public void setNotSelect(List<MyHeroEntity> notSelect) {
        this.notSelect = notSelect;
    }

    public List<MyHeroEntity> getSelect() {
        return select;
    }

    public void setSelect(List<MyHeroEntity> select) {
        this.select = select;
    }

}
