/*
 * Lists server endpoints, each with a fixed url built from GameConfig, and runs them synchronously
 * through HttpHelper with one shared PARSER. executeGet and executePost split a single name/value
 * array into url suffix values and request parameters. The ReplaceParams variants, and the
 * two-array post, fill the url's "{name}" placeholders instead. Every call returns HttpHelper's
 * ResultCode.
 */
package com.netease.cain.constants;

import com.google.gson.Gson;
import com.netease.cain.api.ResultCode;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过 HttpHelper 同步请求的接口
 * <p>
 * Parameters are name/value pairs as HttpHelper takes them. A value under an empty name completes
 * the url, which then ends with "name="; the *ReplaceParams calls put their values into the
 * "{name}" parts of the url instead.
 */
public enum Requests {
    card_detail(GameConfig.kaUrl + "/ka/api/app/card/detail"),
    taohao(GameConfig.kaUrl + "/ka/api/app/card/taohao"),
    search_card_game(GameConfig.kaUrl + "/ka/api/app/search"),
    search_game(GameConfig.kaUrl + "/ka/api/app/game/search"),
    game_list(GameConfig.kaUrl + "/ka/api/app/game/list"),
    game_default_list(GameConfig.kaUrl + "/ka/api/app/game/default_list"),
    game_detail(GameConfig.kaUrl + "/ka/api/app/game/detail"),
    user_follow_game(GameConfig.kaUrl + "/ka/api/app/user/follow_game"),
    user_credit_log(GameConfig.kaUrl + "/ka/api/app/user/credit_log"),
    policy_token(GameConfig.kaUrl + "/ka/api/app/file_picker/token"),
    logout(GameConfig.kaUrl + "/ka/api/app/logout"),
    query_exchange_info(GameConfig.iwcUrl + "/iwc/api/w_key_query"),
    boon_exchange(GameConfig.iwcUrl + "/iwc/api/boon_exchange"),
    collect_cate(GameConfig.giftUrl + "user/collectionTopicOrderSource/save"),
    cancel_coll_cate(GameConfig.giftUrl + "user/collectionTopicOrderSource/delete/{sourceType}/{topicId}"),
    collect_cate_batch(GameConfig.giftUrl + "user/collectionTopicOrderSource/batchSave"),
    news_photoset_get_photo_list_by_setid(GameConfig.giftUrl + "news/photoset/{setid}"),
    comment_insert(GameConfig.giftUrl + "api/v1/products/{productKey}/threads/{docId}/comments"),
    forums_onlineusernum(GameConfig.forumUrl + "/api/mobile/index.php?version=163&charset=utf-8&module=onlineusernum"),
    forums_checkpost(GameConfig.forumUrl + "/api/mobile/index.php?version=163&charset=utf-8&module=checkpost&fid="),
    forums_login(GameConfig.forumUrl + "/plugin.php?id=urs_token&return_auth_info=1"),
    forums_viewthread(GameConfig.forumUrl + "/api/mobile/index.php?version=163&charset=utf-8&module=viewthread&tid="),
    forums_message(GameConfig.forumUrl + "/api/mobile/index.php?version=163&charset=utf-8&module=mynotelist");

    /**
     * 普通接口返回 {"code":..,"info":..}，info 为 JSONObject、JSONArray 或文字；论坛接口返回 Discuz 的数据，其 code（登录插件给出）即结果的 code
     */
    private static final HttpHelper.ResponseParser PARSER = new HttpHelper.ResponseParser() {
        @Override
        public ResultCode parseResponse(String responseStr) {
            try {
                JSONObject json = new JSONObject(responseStr);
                Object info = json.opt("info");
                // A missing code becomes ResultCode.ERROR, and a JSON null info becomes Java null,
                // so callers never see JSONObject.NULL. Example: {"code":0,"info":null} gives code
                // 0 with null data.
                return new ResultCode(json.optInt("code", ResultCode.ERROR), info == JSONObject.NULL ? null : info);
            } catch (JSONException e) {
                // Text that is not a JSON object does not throw; it becomes an error result that
                // carries the exception.
                return ResultCode.error(e);
            }
        }

        @Override
        public ResultCode parseWrappedResponse(String responseStr) {
            try {
                BbsResponseEntity entity = new Gson().fromJson(responseStr, BbsResponseEntity.class);
                // The whole entity is the result's data, so callers read the forum fields from it.
                return new ResultCode(entity.code, entity);
            } catch (RuntimeException e) {
                // Gson's JsonSyntaxException and any other runtime failure, including a null
                // entity, end in an error result rather than a throw.
                return ResultCode.error(e);
            }
        }
    };

    /**
     * Set once when the enum loads, so later changes to GameConfig's fields do not reach it.
     */
    private final String url;

    Requests(String url) {
        this.url = url;
    }

    public ResultCode executeGet(Object... params) {
        // The same params array feeds both helpers: values under an empty name go onto the url,
        // and the other pairs are sent as parameters.
        return HttpHelper.get(completeUrl(url, params), PARSER, false, namedParams(params));
    }

    public ResultCode executePost(Object... params) {
        return HttpHelper.post(completeUrl(url, params), PARSER, false, namedParams(params));
    }

    public ResultCode executePost(Object[] replaceParams, Object[] params) {
        // Here the two roles use separate arrays: replaceParams fills the placeholders and params
        // goes to HttpHelper unchanged, so an empty name in params is not appended to the url.
        return HttpHelper.post(replaceParams(url, replaceParams), PARSER, false, params);
    }

    public ResultCode executeGetReplaceParams(Object... replaceParams) {
        // Only the placeholders carry data; no other parameters are sent.
        return HttpHelper.get(replaceParams(url, replaceParams), PARSER, false);
    }

    public ResultCode executePostReplaceParams(Object... replaceParams) {
        return HttpHelper.post(replaceParams(url, replaceParams), PARSER, false);
    }

    private static String completeUrl(String url, Object[] params) {
        StringBuilder builder = new StringBuilder(url);
        // Example: ("", 12, "page", 2) on forums_viewthread appends 12 after "tid=" and skips
        // page. An odd trailing element is ignored here and in namedParams.
        for (int i = 1; i < params.length; i += 2) {
            if ("".equals(params[i - 1])) {
                builder.append(params[i]);
            }
        }
        return builder.toString();
    }

    private static Object[] namedParams(Object[] params) {
        List<Object> named = new ArrayList<>();
        for (int i = 1; i < params.length; i += 2) {
            // Keeps pairs in their original order; with the example above the result is {"page",
            // 2}.
            if (!"".equals(params[i - 1])) {
                named.add(params[i - 1]);
                named.add(params[i]);
            }
        }
        return named.toArray();
    }

    private static String replaceParams(String url, Object[] replaceParams) {
        for (int i = 1; i < replaceParams.length; i += 2) {
            // Each occurrence of "{name}" is replaced. A name with no placeholder leaves the url
            // unchanged, and a null value becomes the text "null". Example: ("sourceType", 1,
            // "topicId", 9) turns cancel_coll_cate's url into ".../delete/1/9".
            url = url.replace("{" + replaceParams[i - 1] + "}", String.valueOf(replaceParams[i]));
        }
        return url;
    }
}
