/*
 * Bundles several configuration pieces into one serializable object: string maps, a map of
 * LevelRegEntity values, an OpenFlagEntity, a list of ConfigJsCssPathEntity records and
 * image-rewrite regex strings. Getters hand back the stored map and list references, so editing a
 * returned collection changes this entity.
 */
package com.netease.cain.entity;

import com.netease.cain.mine.level.LevelRegEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CompressEntity implements Serializable{
    private static final long serialVersionUID = 265629068386994072L;
    private Map<String, String> heroClassIdMap;
    private Map<String, LevelRegEntity> groupStat;
    /**
     * Public and without accessors, so callers read and assign it directly rather than through
     * get/set.
     */
    public OpenFlagEntity openFlag;
    private List<ConfigJsCssPathEntity> configJsCssPathList;

    public Map<String, String> getHeroClassIdMap() {
        return heroClassIdMap;
    }

    public void setHeroClassIdMap(Map<String, String> heroClassIdMap) {
        this.heroClassIdMap = heroClassIdMap;
    }

    public Map<String, LevelRegEntity> getGroupStat() {
        return groupStat;
    }

    public void setGroupStat(Map<String, LevelRegEntity> groupStat) {
        this.groupStat = groupStat;
    }

    public List<ConfigJsCssPathEntity> getConfigJsCssPathList() {
        return configJsCssPathList;
    }

    public void setConfigJsCssPathList(List<ConfigJsCssPathEntity> configJsCssPathList) {
        this.configJsCssPathList = configJsCssPathList;
    }

    /**
     * Kept as plain text; nothing in this class checks its format.
     */
    private String unWrapHtmlTag;
    private ItRegEntity ltNetImgMap;

    /**
     * Like replaceReg and recoveryImgReg, this is only a string here: no Pattern is built, so
     * nothing in this class rejects an invalid expression.
     */
    private String findReg;//特殊替换图片规则 寻找的正则表达式
    private String replaceReg; // 特殊替换图片规则 替换规则

    /**
     * Read through getTieMap, which returns this map reference itself.
     */
    private Map<String,String> tieMap;

    private String recoveryImgReg; // 反特殊替换图片规则

    public String getUnWrapHtmlTag() {
        return unWrapHtmlTag;
    }

    public void setUnWrapHtmlTag(String unWrapHtmlTag) {
        this.unWrapHtmlTag = unWrapHtmlTag;
    }

    public ItRegEntity getLtNetImgMap() {
        return ltNetImgMap;
    }

    public void setLtNetImgMap(ItRegEntity ltNetImgMap) {
        this.ltNetImgMap = ltNetImgMap;
    }

    public String getFindReg() {
        return findReg;
    }

    public void setFindReg(String findReg) {
        this.findReg = findReg;
    }

    public String getReplaceReg() {
        return replaceReg;
    }

    public void setReplaceReg(String replaceReg) {
        this.replaceReg = replaceReg;
    }

    public Map<String, String> getTieMap() {
        return tieMap;
    }

    public String getRecoveryImgReg() {
        return recoveryImgReg;
    }

    public void setRecoveryImgReg(String recoveryImgReg) {
        this.recoveryImgReg = recoveryImgReg;
    }

}
