/*
 * Holds the server endpoint addresses the app's request code builds its calls from. Each address
 * is a protected static string joined once, when the class loads, from a base field of GameConfig
 * and a fixed path. Some paths carry String.format placeholders: the paged collection lists take
 * two integers, and the detail and article-update addresses take one string. Others already hold a
 * query string, or end in a slash for a segment the caller adds.
 */
package com.netease.cain.api;

import com.netease.cain.constants.GameConfig;

/**
 * Formatting example: String.format(COLLECTED_ARTICLE_LIST_URL, 1, 20) ends in "list/page/1/20",
 * and APP_DETAIL_URL takes its value through %1$s. Paths joined to giftUrl have no leading slash,
 * while those joined to kaUrl, newsUrl, forumUrl and iwcUrl do, so the separator before a giftUrl
 * path has to come from giftUrl itself. DISCUZ_API_URL and URS_TOKEN_URL already contain "?", so
 * added parameters go after "&". COMMENT_REPORT_URL and APK_UPDATE_URL reuse GameConfig values
 * unchanged.
 */
public class ApiUrls {
    /**
     * 推送设置
     */
    protected static final String PUSH_CONFIG_URL = GameConfig.kaUrl + "/cain/api/app/user/push_config";

    /**
     * 完成积分任务
     */
    protected static final String COMPLETE_CREDIT_TASK_URL = GameConfig.kaUrl + "/ka/api/app/user/complete_credit_task";

    /**
     * 收藏图集
     */
    protected static final String COLLECT_PICTURE_SET_URL = GameConfig.giftUrl + "user/collectionPictureSet/save";

    /**
     * 批量收藏图集
     */
    protected static final String BATCH_COLLECT_PICTURE_SET_URL = GameConfig.giftUrl + "user/collectionPictureSet/batchSave";

    /**
     * 收藏 图集 列表
     */
    protected static final String COLLECTED_PICTURE_SET_LIST_URL = GameConfig.giftUrl + "user/collectionPictureSet/list/page/%1$d/%2$d";

    /**
     * 收藏文章
     */
    protected static final String COLLECT_ARTICLE_URL = GameConfig.giftUrl + "user/collectionArticle/save";

    /**
     * 批量收藏 文章
     */
    protected static final String BATCH_COLLECT_ARTICLE_URL = GameConfig.giftUrl + "user/collectionArticle/batchSave";

    /**
     * 收藏 文章 列表
     */
    protected static final String COLLECTED_ARTICLE_LIST_URL = GameConfig.giftUrl + "user/collectionArticle/list/page/%1$d/%2$d";

    /**
     * 榜单列表
     */
    protected static final String TOPIC_ORDER_SOURCE_LIST_URL = GameConfig.newsUrl + "/topicOrderSource/list";

    /**
     * 详情
     */
    protected static final String APP_DETAIL_URL = GameConfig.newsUrl + "/appDetail/%1$s";

    /**
     * 新闻评论 举报
     */
    protected static final String COMMENT_REPORT_URL = GameConfig.commentReportUrl;

    /**
     * 未读消息 数量
     */
    protected static final String UNREAD_MSG_COUNT_URL = GameConfig.kaUrl + "/ka/api/app/user/unread_msg_count";

    /**
     * 积分 任务
     */
    protected static final String CREDIT_TASK_URL = GameConfig.kaUrl + "/ka/api/app/user/credit_task";

    /**
     * discuz 的api接口
     */
    protected static final String DISCUZ_API_URL = GameConfig.forumUrl + "/api/mobile/index.php?version=163&charset=utf-8";

    /**
     * 卡牌 详情
     */
    protected static final String CARD_DETAIL_URL = GameConfig.kaUrl + "/ka/api/app/card/detail";

    /**
     * 推荐卡牌列表
     */
    protected static final String RECOMMEND_CARD_LIST_URL = GameConfig.kaUrl + "/ka/api/app/card/recommend_card_list";

    /**
     * 卡牌列表
     */
    protected static final String CARD_LIST_URL = GameConfig.kaUrl + "/ka/api/app/card/list";

    /**
     * ntes_list 卡牌列表
     */
    protected static final String NTES_CARD_LIST_URL = GameConfig.kaUrl + "/ka/api/app/card/ntes_list";

    /**
     * 文章更新
     */
    protected static final String ARTICLE_UPDATE_URL = GameConfig.newsUrl + "/articleUpdate/%1$s";

    /**
     * 搜索
     */
    protected static final String SEARCH_URL = GameConfig.kaUrl + "/ka/api/app/search";

    /**
     * 批量 收藏榜单
     */
    protected static final String BATCH_COLLECT_TOPIC_ORDER_SOURCE_URL = GameConfig.giftUrl + "user/collectionTopicOrderSource/batchSave";

    /**
     * 收藏 榜单 列表 分页
     */
    protected static final String COLLECTED_TOPIC_ORDER_SOURCE_LIST_URL = GameConfig.giftUrl + "user/collectionTopicOrderSource/list/page/%1$d/%2$d";

    /**
     * 收藏 榜单 排序
     */
    protected static final String SORT_COLLECTED_TOPIC_ORDER_SOURCE_URL = GameConfig.giftUrl + "user/collectionTopicOrderSource/sort";

    /**
     * msg 列表
     */
    protected static final String USER_MSG_URL = GameConfig.kaUrl + "/ka/api/app/user/msg";

    /**
     * 清除 未读消息数量
     */
    protected static final String CLEAR_UNREAD_MSG_COUNT_URL = GameConfig.kaUrl + "/ka/api/app/user/clear_unread_msg_count";

    /**
     * 论坛信息
     */
    protected static final String FORUM_INFO_URL = GameConfig.kaUrl + "/ka/api/app/user/forum_info";

    /**
     * 获取登录者个人信息
     */
    protected static final String USER_INFO_URL = GameConfig.kaUrl + "/ka/api/app/user/info";

    /**
     * 获取认证信息
     */
    protected static final String URS_TOKEN_URL = GameConfig.forumUrl + "/plugin.php?id=urs_token&return_auth_info=1";

    /**
     * apk 版本更新接口
     */
    protected static final String APK_UPDATE_URL = GameConfig.apkUpdateUrl;

    /**
     * 文件选择器 token
     */
    protected static final String FILE_PICKER_TOKEN_URL = GameConfig.kaUrl + "/ka/api/app/file_picker/token";

    /**
     * 用户卡牌列表
     */
    protected static final String USER_CARD_LIST_URL = GameConfig.kaUrl + "/ka/api/app/user/card/list";

    /**
     * w_key 查询
     */
    protected static final String W_KEY_QUERY_URL = GameConfig.iwcUrl + "/iwc/api/w_key_query";

    /**
     * 兑换记录
     */
    protected static final String EXCHANGE_RECORD_URL = GameConfig.iwcUrl + "/iwc/api/exchange_record";

    /**
     * 快递提交
     */
    protected static final String EXPRESS_SUCC_URL = GameConfig.iwcUrl + "/iwc/api/express_succ";

    /**
     * 批量 w_key 查询
     */
    protected static final String BATCH_W_KEY_QUERY_URL = GameConfig.iwcUrl + "/iwc/api/batch_w_key_query";

    /**
     * cdnreg url
     */
    protected static final String CDN_REG_URL = GameConfig.newsUrl + "/cdnreg/android/";

    /**
     * 回帖接口
     */
    protected static final String DISCUZ_REPLY_URL = GameConfig.giftUrl + "news/discuz/format/reply/";
}
