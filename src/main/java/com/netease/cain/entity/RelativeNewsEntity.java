/*
 * Holds four capitalized string fields with no accessors, so only reflection or serialization can
 * fill or read them.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class RelativeNewsEntity implements Serializable {

    private static final long serialVersionUID = 641262800559260387L;

    private String            Id;

    private String            Title;

    private String            Href;

    private String            Type;
}
