/*
 * A serializable record that pairs a font id with a file path and a local flag. Equality and the
 * hash use only the id, so list lookups such as contains or remove match a record by id alone.
 */
package com.netease.cain.font.entity;

import java.io.Serializable;

public class FontRecordItem implements Serializable {

    private static final long serialVersionUID = -5643290222353376581L;

    private int id;

    private String path;

    private boolean isLocalFont;

    public FontRecordItem(int id, String path, boolean isLocalFont) {
        this.id = id;
        this.path = path;
        this.isLocalFont = isLocalFont;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isLocalFont() {
        return isLocalFont;
    }

    public void setLocalFont(boolean localFont) {
        isLocalFont = localFont;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FontRecordItem item = (FontRecordItem) o;

        // Path and isLocalFont are ignored here: new FontRecordItem(5, "a", false) equals new
        // FontRecordItem(5, "b", true).
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
