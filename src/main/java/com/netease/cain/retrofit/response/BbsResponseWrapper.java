/*
 * Wraps a BbsResponseEntity and derives from it the user message, member uid, upload and form
 * hashes, and the success and login-invalid flags. The constructor copies the entity's parts when
 * one is given. getEntity returns that entity, or lazily builds one from the copied parts, so the
 * getters never see a null entity. Each string getter returns an empty string rather than null
 * when the value is missing.
 */
package com.netease.cain.retrofit.response;

import android.text.TextUtils;

import com.netease.cain.entity.bbs.AllowPermEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.MessageEntity;
import com.netease.cain.entity.bbs.VariablesEntity;

public class BbsResponseWrapper {

    private String Version;

    private String Charset;

    private MessageEntity Message;

    private VariablesEntity Variables;

    public int code;

    private BbsResponseEntity entity;

    private final static String no_perm_reply = "replyperm_upgrade_nopermission";
    private final static String no_perm_publish = "postperm_upgrade_nopermission";

    /**
     * messagestr takes precedence over messageval. If both are null or empty, the result is an
     * empty string; for example, messagestr "" with messageval null gives "".
     */
    public String getMessage() {
        String message = "";
        if (Message != null) {
            message = Message.getMessageval();
            String messagestr = Message.getMessagestr();
            if (TextUtils.isEmpty(messagestr)) {
                if (TextUtils.isEmpty(message)) {
                    message = "";
                }
            } else {
                message = messagestr;
            }
        }
        return message;
    }

    /**
     * With a null body, every field stays null and code stays 0, so getEntity later builds an
     * entity with null parts.
     */
    public BbsResponseWrapper(BbsResponseEntity body) {
        if (body != null) {
            this.entity = body;
            code = body.code;
            Charset = body.getCharset();
            Version = body.getVersion();
            Message = body.getMessage();
            Variables = body.getVariables();
        }
    }

    /**
     * This returns the constructor's body unless that was null; in that case an entity holding the
     * copied parts is created once and cached.
     */
    public BbsResponseEntity getEntity() {
        if (entity == null) {
            entity = new BbsResponseEntity();
            entity.setCharset(Charset);
            entity.setVersion(Version);
            entity.setMessage(Message);
            entity.setVariables(Variables);
        }
        return entity;
    }

    public String getUid() {
        VariablesEntity variables = getEntity().getVariables();
        if (variables == null || TextUtils.isEmpty(variables.getMember_uid())) {
            return "";
        }
        return variables.getMember_uid();
    }

    public String getUploadHash() {
        String uploadHash = "";
        VariablesEntity variables = getEntity().getVariables();
        if (variables != null) {
            AllowPermEntity permEntity = variables.getAllowperm();
            if (permEntity != null && !TextUtils.isEmpty(permEntity.uploadhash)) {
                uploadHash = permEntity.uploadhash;
            }
        }
        return uploadHash;
    }

    public String getFormHash() {
        VariablesEntity variables = getEntity().getVariables();
        if (variables == null || TextUtils.isEmpty(variables.getFormhash())) {
            return "";
        }
        return variables.getFormhash();
    }

    /**
     * getEntity never returns null, so the result depends only on the message. No message counts
     * as success; otherwise messageval must contain "suc", and a null messageval fails.
     */
    public boolean isSuccess() {
        return getEntity() != null && (getEntity().getMessage() == null || (getEntity().getMessage().getMessageval() != null && getEntity().getMessage().getMessageval().contains("suc")));
    }

    /**
     * Login is reported invalid when messagestr or messageval mentions "login" or "先登录". For
     * example, messagestr "ok" with messageval "to_login" sets noperm to true, then back to false,
     * so the result is true. With no message entity, the result is false.
     */
    public boolean isLoginInvalid() {
        boolean invalid = false;

        if (getEntity() != null) {
            boolean noperm = false;
            MessageEntity tempEntnty = getEntity().getMessage();
            if (tempEntnty != null) {
                String messagestr = tempEntnty.getMessagestr();
                String messageval = tempEntnty.getMessageval();

                noperm = TextUtils.isEmpty(messagestr) || !(messagestr.contains("login") || messagestr.contains("先登录"));
                if (!TextUtils.isEmpty(messageval) && (messageval.contains("login") || messageval.contains("先登录"))) {
                    noperm = false;
                }

            } else {
                noperm = true;
            }

            invalid = !noperm;
        }
        return invalid;
    }
}
