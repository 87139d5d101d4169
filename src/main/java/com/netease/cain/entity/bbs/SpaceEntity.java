/*
 * Holds two int values, extcredits3 and extcredits4, each reached through a plain getter and
 * setter; both start at 0.
 */
package com.netease.cain.entity.bbs;

public class SpaceEntity {

    private int extcredits3;
    private int extcredits4;

    public int getExtcredits4() {
        return extcredits4;
    }

    public void setExtcredits4(int extcredits4) {
        this.extcredits4 = extcredits4;
    }

    public int getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(int extcredits3) {
        this.extcredits3 = extcredits3;
    }
}
