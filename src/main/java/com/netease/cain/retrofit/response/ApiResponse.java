/*
 * Generic API envelope holding a numeric code, a typed info payload and a prize. code starts at
 * -1, so a response that was never filled reports isSuccess as false.
 */
package com.netease.cain.retrofit.response;

import com.netease.cain.entity.RewardCardEntity;

public class ApiResponse<T> {

    public static final int SUCCESS = 0;

    public int code = -1;
    public T info;
    public RewardCardEntity prize;

    /**
     * Copies all three fields by reference from another response.
     */
    public void cloneObject(ApiResponse<T> response) {
        this.code = response.code;
        this.info = response.info;
        this.prize = response.prize;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
