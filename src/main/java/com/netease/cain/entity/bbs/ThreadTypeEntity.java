/*
 * Looks up a key in the types map; an absent key returns null, and types itself must be non-null.
 */
package com.netease.cain.entity.bbs;

import java.io.Serializable;
import java.util.HashMap;

public class ThreadTypeEntity implements Serializable {

    private static final long serialVersionUID = -4257218808473609057L;
    public HashMap<String, String> types;


    public String type2String(String p) {
        return this.types.get(p);
    }




}
