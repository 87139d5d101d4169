/*
 * Serializable record for one hero, also used as a row of the hero show list. Besides the hero's
 * own data, it has fields for list display: a row kind, a selected flag, text for empty rows, a
 * count for section rows and a marker for the last hero in a section.
 * HeroShowActivity.buildHeroList fills those display fields.
 */
package com.netease.cain.mine.hero.herolist;

import java.io.Serializable;

public class MyHeroEntity implements Serializable {

    private static final long serialVersionUID = -8874117261042422190L;
    private String battleTag;
    /**
     * Boxed, so it can be null. It is the hero part of the web page path in HeroGridFragment, and
     * it is sent with the remove and show requests.
     */
    private Long heroId;
    private String heroName;
    /**
     * Turned into a region code by HeroGridFragment.getServerRegion, and sent with the show
     * request.
     */
    private int serverType;
    /**
     * Together with gender, names the avatar image in MyHeroAdapter.
     */
    private int classesId;
    private int gender;
    /**
     * MyHeroAdapter treats exactly 1 as hardcore when choosing the name colour.
     */
    private int hardcore;
    private int level;
    private int paragonLevel;
    /**
     * Zero makes MyHeroAdapter hide the season marker; any other value shows it.
     */
    private int seasonCreated;
    /**
     * Row kind as set by buildHeroList: 2 for a section row and 1 for an empty-section row.
     * buildHeroList does not set it on hero entries.
     */
    private int itemType;
    /**
     * On a hero, whether it sits in the selected list. On a section row, which section the row
     * heads: true for selected, false for not selected.
     */
    private boolean selected;
    /**
     * Text of an empty-section row, taken from string resources by buildHeroList.
     */
    private String emptyDes;
    /**
     * On a section row, the number of heroes in that section.
     */
    private int heroNum;
    /**
     * True only on the final hero of its section; buildHeroList recomputes it on every run.
     */
    private boolean lastOne;

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public int getHeroNum() {
        return heroNum;
    }

    public void setHeroNum(int heroNum) {
        this.heroNum = heroNum;
    }

    public String getEmptyDes() {
        return emptyDes;
    }

    public void setEmptyDes(String emptyDes) {
        this.emptyDes = emptyDes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSeasonCreated() {
        return seasonCreated;
    }

    public void setSeasonCreated(int seasonCreated) {
        this.seasonCreated = seasonCreated;
    }

    public String getBattleTag() {
        return battleTag;
    }

    public void setBattleTag(String battleTag) {
        this.battleTag = battleTag;
    }

    public Long getHeroId() {
        return heroId;
    }

    public void setHeroId(Long heroId) {
        this.heroId = heroId;
    }

    public String getHeroName() {
        return heroName;
    }

    public void setHeroName(String heroName) {
        this.heroName = heroName;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getClassesId() {
        return classesId;
    }

    public void setClassesId(int classesId) {
        this.classesId = classesId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHardcore() {
        return hardcore;
    }

    public void setHardcore(int hardcore) {
        this.hardcore = hardcore;
    }

    public int getParagonLevel() {
        return paragonLevel;
    }

    public void setParagonLevel(int paragonLevel) {
        this.paragonLevel = paragonLevel;
    }

}
