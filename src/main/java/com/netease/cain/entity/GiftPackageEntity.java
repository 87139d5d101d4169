/*
 * Holds a gift package summary: id, name, remaining and total counts, list status and its
 * GameInfoEntity.
 */
package com.netease.cain.entity;

public class GiftPackageEntity {
    private String id;
    private String card_name;
    /**
     * Boxed Integer, so remain and amount can be null; unboxing a null into an int, as arithmetic
     * does, throws NullPointerException.
     */
    private Integer remain;
    private Integer amount;
    /**
     * A String here, whereas CardEntity keeps list_status as an int.
     */
    private String list_status;
    private GameInfoEntity game;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public Integer getRemain() {
        return remain;
    }

    public void setRemain(Integer remain) {
        this.remain = remain;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getList_status() {
        return list_status;
    }

    public void setList_status(String list_status) {
        this.list_status = list_status;
    }

    public GameInfoEntity getGame() {
        return game;
    }

    public void setGame(GameInfoEntity game) {
        this.game = game;
    }
}
