/*
 * Plain record of one resource file entry, held in public fields with no accessors or checks.
 */
package com.netease.cain.entity;

public class ConfigJsCssPathEntity {
    public long id;
    public String fileName;
    public String appVersion;
    public String downloadUrl;
    public int resourceType;
    public int loadOrder;
    public int useLocation;
    public String remark;
    public String md5Value;
    public int appPlatform;
}
