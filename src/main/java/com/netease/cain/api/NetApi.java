/*
 * Wraps the app's HTTP endpoints as fire-and-forget calls: each public method builds alternating
 * name/value params and hands them to get or post, which queue a task on a three-thread pool. The
 * task calls HttpHelper with RAW_PARSER, so a response normally arrives as code 0 with the whole
 * body as info. The result is then posted to the main thread, where only NOT_NETWORK or ERROR
 * codes count as failure. updateUserInfo is the exception: it runs on the caller's thread and
 * parses the {code, info} envelope with PARSER. The static formhash is read at call time by the
 * forum report and poll requests.
 */
package com.netease.cain.api;

import com.lidroid.xutils.exception.HttpException;
import com.netease.cain.common.LogCallback;
import com.netease.cain.common.MainHandler;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.helper.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 旧的接口调用：通过 HttpHelper 在后台线程请求 ApiUrls 中的地址，应答原样交给回调的 onInfo
 * （EntityResponseHandler、BbsResponseHandler 自己解析），请求失败时调用 onError；回调都在主线程执行。
 * 回调为 null 时只发请求，不管结果。
 */
public class NetApi extends ApiUrls {

    /**
     * 论坛的 formhash，论坛的应答带来新值时更新，登录后清空；论坛的投票、举报带上它
     */
    public static String formhash;

    private static NetApi instance;

    /**
     * 应答原样放进 info，交给回调自己解析
     */
    private static final HttpHelper.ResponseParser RAW_PARSER = new HttpHelper.ResponseParser() {
        @Override
        public ResultCode parseResponse(String responseStr) {
            // Code 0 whatever the body says, so an error the server reports in the body still
            // reaches onInfo and the callback has to detect it itself.
            return new ResultCode(0, responseStr);
        }

        @Override
        public ResultCode parseWrappedResponse(String responseStr) {
            return new ResultCode(0, responseStr);
        }
    };

    /**
     * 同步调用的应答 {"code":..,"info":..}，与 Requests 的解析相同
     */
    private static final HttpHelper.ResponseParser PARSER = new HttpHelper.ResponseParser() {
        @Override
        public ResultCode parseResponse(String responseStr) {
            try {
                JSONObject json = new JSONObject(responseStr);
                Object info = json.opt("info");
                // A missing or unparsable code becomes ERROR, and a JSON null info becomes Java
                // null so errorCode2Msg never sees JSONObject.NULL; e.g. {"code":0,"info":{...}}
                // gives code 0 with the JSONObject, while {"info":"bad"} gives code 1002 whose
                // getMsg is "bad".
                return new ResultCode(json.optInt("code", ResultCode.ERROR), info == JSONObject.NULL ? null : info);
            } catch (JSONException e) {
                // A body that is not a JSON object ends as ERROR with null info, so getMsg falls
                // back to the default ERROR text.
                return ResultCode.error(e);
            }
        }

        @Override
        public ResultCode parseWrappedResponse(String responseStr) {
            return parseResponse(responseStr);
        }
    };

    /**
     * Shared by every asynchronous call: at most three requests run at once and the rest wait in
     * the pool's queue, so callbacks need not arrive in call order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Creates the single instance on first use; all callers then share its executor.
     */
    public static NetApi getInstance() {
        if (instance == null) {
            instance = new NetApi();
        }
        return instance;
    }

    /**
     * 兑换码的兑换信息
     */
    public void getExchangeInfo(String exchangeCode, LogCallback handler) {
        get(W_KEY_QUERY_URL, handler, "exchange_code", exchangeCode);
    }

    /**
     * 多个兑换码的兑换信息，每个码一个 exchange_codes 参数
     */
    public void exchangeCodes(List<String> exchangeCodes, LogCallback handler) {
        get(BATCH_W_KEY_QUERY_URL, handler, "exchange_codes", exchangeCodes);
    }

    /**
     * 确认收货
     */
    public void getExchangeText(String exchangeCode, LogCallback handler) {
        post(EXPRESS_SUCC_URL, handler, "exchange_code", exchangeCode);
    }

    /**
     * 黄金礼包兑换记录
     */
    public void getRecords(String page, LogCallback handler) {
        get(EXCHANGE_RECORD_URL, handler, "page", page);
    }

    /**
     * 领到的礼包
     */
    public void fetch(String page, LogCallback handler) {
        get(USER_CARD_LIST_URL, handler, "is_welfare", "0", "page", page);
    }

    /**
     * 领到的福利
     */
    public void loadWelfareCards(String page, LogCallback handler) {
        get(USER_CARD_LIST_URL, handler, "is_welfare", "1", "page", page);
    }

    /**
     * 论坛提醒，每页 20 条
     */
    public void loadMyNotes(int page, LogCallback handler) {
        get(DISCUZ_API_URL + "&module=mynotelist", handler, "perpage", 20, "page", page);
    }

    /**
     * 搜索帖子，fid 为空时搜索全部版块
     */
    public void searchForum(String keyword, int page, String fid, LogCallback handler) {
        get(DISCUZ_API_URL + "&module=search", handler, "srchtxt", keyword, "srchfid", fid, "page", page);
    }

    /**
     * 举报帖子中的一楼
     */
    public void reportPost(String pid, String reason, LogCallback handler) {
        // The current formhash is copied into the params array when this method runs, so a later
        // update does not change a request that is already queued.
        post(DISCUZ_API_URL + "&module=report&reportsubmit=yes", handler,
                "rtype", "post", "rid", pid, "message", reason, "formhash", formhash);
    }

    /**
     * 投票
     */
    public void submitPoll(String tid, String[] polloptionids, LogCallback handler) {
        // The option ids go in as one List value under pollanswers[], in the same List form that
        // exchangeCodes uses.
        post(DISCUZ_API_URL + "&module=pollvote&pollsubmit=yes", handler,
                "tid", tid, "pollanswers[]", Arrays.asList(polloptionids), "formhash", formhash);
    }

    /**
     * 关注的栏目排序，sortJson 为 {collectId: 序号}
     */
    public void updateSort(String sortJson, LogCallback handler) {
        post(SORT_COLLECTED_TOPIC_ORDER_SOURCE_URL, handler, "sortJson", sortJson);
    }

    /**
     * 推送设置，各开关 "1" 打开 "0" 关闭
     */
    public void updatePushConfig(String gift, String news, String forum, String featured, LogCallback handler) {
        post(PUSH_CONFIG_URL, handler,
                "is_gift_push_enabled", gift,
                "is_news_push_enabled", news,
                "is_forum_push_enabled", forum,
                "is_featured_content_push_enabled", featured);
    }

    /**
     * 举报新闻评论，reportId 为 docId_commentId，评论内容在 news.gailou
     */
    public void reportThread(String reason, String reportId, IndexNewsEntity news, LogCallback handler) {
        // news is dereferenced here on the calling thread, so a null news throws before any
        // request is queued.
        post(COMMENT_REPORT_URL, handler,
                "id", reportId,
                "reason", reason,
                "title", news.getTitle(),
                "url", news.getUrl_3w(),
                "content", news.gailou);
    }

    /**
     * 新闻详情
     */
    public void loadNewsDetail(String docId, String topicId, LogCallback handler) {
        get(String.format(APP_DETAIL_URL, docId), handler, "topicId", topicId);
    }

    /**
     * 搜索新闻
     */
    public void searchNews(String keyword, String offset, String limit, LogCallback handler) {
        get(SEARCH_URL, handler, "keyword", keyword, "offset", offset, "limit", limit);
    }

    /**
     * 图片压缩、正则等配置
     */
    public void loadCompress(int width, int height, int quality, LogCallback handler) {
        get(CDN_REG_URL, handler, "width", width, "height", height, "quality", quality);
    }

    /**
     * 积分任务
     */
    public void getTaskDetail(String taskId, LogCallback handler) {
        get(CREDIT_TASK_URL, handler, "task_id", taskId);
    }

    /**
     * 修改昵称和头像，同步执行，不能在主线程调用
     */
    public ResultCode updateUserInfo(String nickname, String largeLogoUrl, String middleLogoUrl, String smallLogoUrl) {
        // Blocks until the response is parsed; callers compare code with 0 and use getMsg for the
        // failure text.
        return HttpHelper.post(USER_INFO_URL, PARSER, false,
                "nickname", nickname,
                "large_logo_url", largeLogoUrl,
                "middle_logo_url", middleLogoUrl,
                "small_logo_url", smallLogoUrl);
    }

    private void get(String url, LogCallback handler, Object... params) {
        send(false, url, handler, params);
    }

    private void post(String url, LogCallback handler, Object... params) {
        send(true, url, handler, params);
    }

    private void send(final boolean post, final String url, final LogCallback handler, final Object... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The blocking HttpHelper call runs on a pool thread, never on the main thread.
                final ResultCode result = post ? HttpHelper.post(url, RAW_PARSER, false, params)
                        : HttpHelper.get(url, RAW_PARSER, false, params);
                if (handler == null) {
                    return;
                }
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only these two codes go to onError, with getMsg's text and an
                        // HttpException that carries no detail; every other code goes to onInfo,
                        // whose cast expects info to be a String.
                        if (result.code == ResultCode.NOT_NETWORK || result.code == ResultCode.ERROR) {
                            handler.onError(new HttpException(), result.getMsg());
                        } else {
                            handler.onInfo((String) result.info);
                        }
                    }
                });
            }
        });
    }
}
