/*
 * A lazily created singleton that runs the forum requests. parseResponse turns each raw ResultCode
 * into a BbsResponseEntity, marking failures with code -1. When a response carries a non-empty
 * formhash, it is stored both here and in the static NetApi.formhash so later requests can use it.
 * login alone returns the raw ResultCode without parsing.
 */
package com.netease.cain.bbs.api;

import android.text.TextUtils;

import com.netease.cain.api.NetApi;
import com.netease.cain.api.ResultCode;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.bbs.BbsResponseEntity;

public class BbsApi {

    private static BbsApi instance;

    private String formhash;

    public static BbsApi getInstance() {
        if (instance == null) {
            instance = new BbsApi();
        }
        return instance;
    }

    private BbsResponseEntity parseResponse(ResultCode resultCode) {

        BbsResponseEntity response = new BbsResponseEntity();

        // A null result, a null info, or code 1001 or 1002 all produce a fresh entity with code
        // -1.
        if (resultCode != null && resultCode.info != null && resultCode.code != 1002 && resultCode.code != 1001) {
            response = (BbsResponseEntity) resultCode.info;
            response.code = resultCode.code;

            // The stored formhash is replaced only by a non-empty value, so the previous one
            // survives responses that lack it.
            if (response.getVariables() != null && !TextUtils.isEmpty(response.getVariables().getFormhash())) {
                formhash = response.getVariables().getFormhash();
                NetApi.formhash = formhash;
            }
            return response;
        } else {
            response.code = -1; //请求出现错误
        }

        return response;
    }

    public String getFormhash() {
        return formhash;
    }

    public BbsResponseEntity getOnlineUserNum() {

        return parseResponse(Requests.forums_onlineusernum.executeGet());
    }

    public BbsResponseEntity checkPost(String fid) {
        return parseResponse(Requests.forums_checkpost.executeGet("", fid));
    }

    public ResultCode login(String token, String sid) {
        return Requests.forums_login.executePost("token", token, "appid", sid);
    }

    public BbsResponseEntity viewThread(String tid, int page, String pstrue) {
        // Passes the page as an int, while getMessages passes it as a string.
        return parseResponse(Requests.forums_viewthread.executePost("", tid, "authorid", pstrue, "page", page));
    }

    public BbsResponseEntity getMessages(int page) {
        return parseResponse(Requests.forums_message.executeGet("page", "" + page));
    }
}
