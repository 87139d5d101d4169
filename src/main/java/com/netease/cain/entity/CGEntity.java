/*
 * Pairs a list of AttentionEntity games with a list of CardEntity cards as two independent fields;
 * each stays null until its setter runs, and getters return the stored list itself.
 */
package com.netease.cain.entity;

import java.util.List;

public class CGEntity {
    private List<AttentionEntity> games;
    private List<CardEntity> terms;

    public List<AttentionEntity> getGames() {
        return games;
    }

    public void setGames(List<AttentionEntity> games) {
        this.games = games;
    }

    public List<CardEntity> getTerms() {
        return terms;
    }

    public void setTerms(List<CardEntity> terms) {
        this.terms = terms;
    }
}
