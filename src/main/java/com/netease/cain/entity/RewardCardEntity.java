/*
 * Plain serializable holders for a prize or reward result: a top-level card with its prize fields
 * and an optional nested gift-pack record. Callers fill them through setters, or the public
 * message field, and read them back through getters; no method computes or checks anything.
 */
package com.netease.cain.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here, so the runtime derives one from the class's members;
 * adding, removing or retyping a member changes that id, and instances serialized before the
 * change stop reading back.
 */
public class RewardCardEntity implements Serializable {
    private int did;
    /**
     * Defaults to false until set; it is read through isHasWined rather than a get-prefixed
     * getter.
     */
    private boolean hasWined;
    private String img;
    private String name;
    private String prizeRandCode;
    private String remark;
    private String remindMessage;
    private int sendToUserMethod;
    private String token;
    /**
     * Stays null unless setLibao is called, so readers must check it before calling its getters.
     */
    private LibaoBean libao;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public String message;
    private int prizeCategory;
    private int prizeDetailId;
    private int prizeType;

    public int getDid() {
        return this.did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public boolean isHasWined() {
        return this.hasWined;
    }

    public void setHasWined(boolean hasWined) {
        this.hasWined = hasWined;
    }

    public String getImg() {
        return this.img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrizeRandCode() {
        return this.prizeRandCode;
    }

    public void setPrizeRandCode(String prizeRandCode) {
        this.prizeRandCode = prizeRandCode;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemindMessage() {
        return this.remindMessage;
    }

    public void setRemindMessage(String remindMessage) {
        this.remindMessage = remindMessage;
    }

    public int getSendToUserMethod() {
        return this.sendToUserMethod;
    }

    public void setSendToUserMethod(int sendToUserMethod) {
        this.sendToUserMethod = sendToUserMethod;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LibaoBean getLibao() {
        return this.libao;
    }

    public void setLibao(LibaoBean libao) {
        this.libao = libao;
    }

    public int getPrizeCategory() {
        return this.prizeCategory;
    }

    public void setPrizeCategory(int prizeCategory) {
        this.prizeCategory = prizeCategory;
    }

    public int getPrizeDetailId() {
        return this.prizeDetailId;
    }

    public void setPrizeDetailId(int prizeDetailId) {
        this.prizeDetailId = prizeDetailId;
    }

    public int getPrizeType() {
        return this.prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }


    /**
     * Static nested, so an instance holds no reference to an enclosing RewardCardEntity and can be
     * serialized and passed around on its own.
     */
    public static class LibaoBean implements Serializable{
		/**
		 * A fixed id lets serialized LibaoBean instances keep reading back after compatible
		 * changes to its members.
		 */
		private static final long serialVersionUID = -114959291457672902L;
		private int cardAwardId;
        private String cardAwardName;
        private int needCount;

        public int getCardAwardId() {
            return this.cardAwardId;
        }

        public void setCardAwardId(int cardAwardId) {
            this.cardAwardId = cardAwardId;
        }

        public String getCardAwardName() {
            return this.cardAwardName;
        }

        public void setCardAwardName(String cardAwardName) {
            this.cardAwardName = cardAwardName;
        }

        public int getNeedCount() {
            return this.needCount;
        }

        public void setNeedCount(int needCount) {
            this.needCount = needCount;
        }
    }
}
