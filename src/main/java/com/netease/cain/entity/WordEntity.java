package com.netease.cain.entity;

import java.io.Serializable;

/**
 * A search keyword attached to an article.
 */
public class WordEntity implements Serializable {

    private String word;

    public String getWord() {
        return word;
    }
}
