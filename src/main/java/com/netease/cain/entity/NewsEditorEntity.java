package com.netease.cain.entity;

import java.io.Serializable;

/**
 * An editor of a news item.
 */
public class NewsEditorEntity implements Serializable {
}
