/*
 * Holds a picked code's user name, code text and use count, all read-only, with a serialVersionUID
 * fixed at 1 for serialized copies.
 */
package com.netease.cain.entity;

import java.io.Serializable;

/**
 * A gift code picked from the pool (淘号).
 */
public class TaoHaoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String data;
    private int use_count;

    public String getUsername() {
        return username;
    }

    public String getData() {
        return data;
    }

    public int getUse_count() {
        return use_count;
    }
}
