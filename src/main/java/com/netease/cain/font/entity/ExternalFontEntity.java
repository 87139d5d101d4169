/*
 * Holds a downloadable font's url, checksum value and file name, plus a download state that the
 * caller sets per row. type answers the FontTypeVisitor through visitExternal, so the visitor
 * picks this row's view type without an instanceof check.
 */
package com.netease.cain.font.entity;

import com.netease.cain.font.viewtype.FontTypeVisitor;
import com.netease.cain.retrofit.progress.DownloadState;

/**
 * A downloadable font from the font_source list. downloadState is kept locally for the row.
 */
public class ExternalFontEntity extends BaseFontEntity {
    private String downloadUrl;
    private String md5Val;
    private String fileName;
    /**
     * Null until setDownloadState is called.
     */
    private DownloadState downloadState;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5Val() {
        return md5Val;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public int type(FontTypeVisitor visitor) {
        return visitor.visitExternal(this);
    }
}
