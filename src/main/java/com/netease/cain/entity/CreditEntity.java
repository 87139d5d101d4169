/*
 * Holds two integer credit values in package-private fields with getters and setters; both read 0
 * until set.
 */
package com.netease.cain.entity;

public class CreditEntity{
    int extcredits3;
    int credit;

    public int getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(int extcredits3) {
        this.extcredits3 = extcredits3;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
