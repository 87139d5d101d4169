/*
 * Routes a tapped news item or a raw link to the matching screen and records analytics for the
 * tap. openNewsItem tries special topic, photo set, typed URL and article docid in that order; the
 * first handler that accepts the item starts its activity and returns true. openGlobalLink does
 * the same over article, forum, gift, PC game, mobile game and generic web links. getUrlType
 * classifies an item URL, and getListName/getListStatName turn the list type into the event name
 * sent to MobclickAgent and EventTracker.
 */
package com.netease.cain.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.stats.EventTracker;
import com.netease.cain.GameDetailActivity2;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.special.SpecialActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewsNavigator {

    /**
     * type is the list index used for event names (0 to 6, see getListName) and pfield is passed
     * on to the article screen; isSearch turns off analytics, and isGuanZhu also turns it off for
     * articles. Only one handler runs, so an item with both a special id and a docid opens the
     * special topic.
     */
    public static void openNewsItem(Context context, int type, NewsItemEntity entity, String pfield, boolean isGuanZhu, boolean isSearch) {
        if (openSpecialItem(context, type, entity)) {
            Logger.logError("进入专题详情页,暂无");
        } else if (openPhotoSetItem(context, type, entity, isSearch)) {
            Logger.logError("进入图集详情页");
        } else if (openUrlItem(context, type, entity, isSearch)) {
            // opened according to the url type
        } else if (openDocArticle(context, type, entity, pfield, isGuanZhu, isSearch)) {
            Logger.logError("Go2JudgUtils", "进入docid对应文章详情页");
        } else {
            Logger.log("Go2JudgUtils", "No target to go.");
        }
    }

    /**
     * Same chain as openNewsItem, but the article screen gets a null pfield.
     */
    public static void openNewsItemWithoutSource(Context context, int type, NewsItemEntity entity, boolean isGuanZhu, boolean isSearch) {
        if (openSpecialItem(context, type, entity)) {
            Logger.logError("进入专题详情页,暂无");
        } else if (openPhotoSetItem(context, type, entity, isSearch)) {
            Logger.logError("进入图集详情页");
        } else if (openUrlItem(context, type, entity, isSearch)) {
            // opened according to the url type
        } else if (openDocArticle(context, type, entity, null, isGuanZhu, isSearch)) {
            Logger.logError("Go2JudgUtils", "进入docid对应文章详情页");
        } else {
            Logger.log("Go2JudgUtils", "No target to go.");
        }
    }

    // =======================link========================
    public static boolean openGlobalLink(Context context, String content) {
        // Order matters: a gift link (ka/ without pc or mob) is tested before the game links, and
        // any remaining http or https link goes to the in-app browser; returns false only when
        // nothing matched, e.g. for a non-http scheme.
        boolean open = true;
        if (openDocidLink(context, content)) {
            Logger.logError("Go2JudgUtils", "从全局跳转至文章详情页");
        } else if (openForumLink(context, content)) {
            Logger.logError("Go2JudgUtils", "从全局跳转至帖子详情页");
        } else if (openGiftLink(context, content)) {
            Logger.logError("Go2JudgUtils", "从全局跳转至礼包详情页");
        } else if (openGameDetailLink(context, content)) {
            Logger.logError("Go2JudgUtils", "从全局跳转至端游详情页");
        } else if (openMobileGameLink(context, content)) {
            Logger.logError("Go2JudgUtils", "从全局跳转至手游详情页");
        } else if (openWebLink(context, content)) {
            Logger.logError("Go2JudgUtils", "内置浏览器打开");
        } else {
            open = false;
        }

        return open;
    }

    // =======================open item========================

    private static boolean openSpecialItem(Context context, int type, NewsItemEntity entity) {
        // With a null entity every handler declines, so the chain ends in the no-target branch.
        if (entity == null) {
            return false;
        }

        String specialId = entity.getSpecialId();

        // Special topics record analytics even when opened from search.
        if (!TextUtils.isEmpty(specialId)) {
            SpecialActivity.start(context, specialId);

            HashMap<String, String> map = new HashMap<>();
            map.put("NewsStyle", context.getString(R.string.special));
            map.put("NewsTitle", entity.getTitle());
            MobclickAgent.onEvent(context, getListStatName(type), map);
            EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.special), entity.getTitle());

            return true;
        }

        return false;
    }

    private static boolean openPhotoSetItem(Context context, int type, NewsItemEntity entity, boolean isSearch) {
        if (entity == null) {
            return false;
        }

        String photosetId = entity.getPhotosetId();
        if (!TextUtils.isEmpty(photosetId)) {
            // The photoset id must have exactly two |-separated parts and only the second is used,
            // e.g. "a|123" opens photo set "123"; any other shape falls through to the next
            // handler.
            String[] temp = photosetId.split("\\|");
            if (temp != null && temp.length == 2) {
                photosetId = temp[1];

                if (!TextUtils.isEmpty(photosetId)) {
                    if (!isSearch) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("NewsStyle", context.getString(R.string.photoSet));
                        map.put("NewsTitle", entity.getTitle());
                        MobclickAgent.onEvent(context, getListStatName(type), map);
                        EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.photoSet), entity.getTitle());
                    }

                    PicSetActivity.startWithNews(context, toIndexNews(entity), photosetId);
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean openUrlItem(Context context, int type, NewsItemEntity entity, boolean isSearch) {
        if (entity == null) {
            return false;
        }

        String url = entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Only forum, card and webview URLs are handled here; any other URL, or an item with no
        // title, falls through to openDocArticle.
        int urlType = getUrlType(url);
        if (urlType == -1) {
            return false;
        }

        String title = entity.getTitle();
        if (title == null) {
            return false;
        }

        // Cases follow getUrlType: 0 forum thread, 1 card page, 2 embedded web page.
        switch (urlType) {
            case 0:
                Logger.logError("Go2JudgUtils", "进入论坛详情页");
                if (!isSearch) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("NewsStyle", context.getString(R.string.Bbs));
                    map.put("NewsTitle", title);
                    MobclickAgent.onEvent(context, getListStatName(type), map);
                    EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.Bbs), title);
                }

                openForum(context, url);
                return true;
            case 1:
                Logger.logError("Go2JudgUtils", "进入发卡链接");
                if (!isSearch) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("NewsStyle", context.getString(R.string.Card));
                    map.put("NewsTitle", title);
                    MobclickAgent.onEvent(context, getListStatName(type), map);
                    EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.Card), title);
                }

                openCard(context, url);
                return true;
            case 2:
                Logger.logError("Go2JudgUtils", "应该进入H5页面");
                if (!isSearch) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("NewsStyle", context.getString(R.string.Web));
                    map.put("NewsTitle", title);
                    MobclickAgent.onEvent(context, getListStatName(type), map);
                    EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.Web), title);
                }

                // Strips the "webview|" prefix so only the address after it is opened.
                AppSettings.openWebView(context, url.substring("webview|".length(), url.length()), null);
                return true;
            default:
                Logger.log("Go2JudgUtils", "No such url type.");
                break;
        }

        return false;
    }

    private static boolean openDocArticle(Context context, int type, NewsItemEntity entity, String pfield, boolean isGuanZhu, boolean isSearch) {
        if (entity == null) {
            return false;
        }

        String docId = entity.getDocid();
        if (!TextUtils.isEmpty(docId)) {
            // Taps from the followed list (isGuanZhu) or from search open the article without
            // analytics.
            if (!isSearch && !isGuanZhu) {
                HashMap<String, String> map = new HashMap<>();
                map.put("NewsStyle", context.getString(R.string.News));
                map.put("NewsTitle", entity.getTitle());
                MobclickAgent.onEvent(context, getListStatName(type), map);
                EventTracker.getInstance().trackNewsClick(getListName(type), context.getString(R.string.News), entity.getTitle());
            }

            NewsDetailActivity.startWithDocAndTopic(context, docId, pfield, isGuanZhu);

            return true;
        }

        return false;
    }

    // =======================action========================

    public static void openCard(Context context, String url) {
        Logger.logError("Go2JudgUtils", "应该进入发卡");
        LiBaoDetailActivity.startByCardUrl(context, url);
    }

    /**
     * The thread id comes from the tid query parameter and is null when the URL has none.
     */
    public static void openForum(Context context, String url) {
        Logger.logError("Go2JudgUtils", "应该进入社区");
        ForumThreadEntity entity = new ForumThreadEntity();
        Uri myUri = Uri.parse(url);
        entity.setTid(myUri.getQueryParameter("tid"));
        ForumThreadDetailActivity.start(context, entity, true);
    }

    private static boolean openDocidLink(Context context, String link) {
        boolean open = false;

        if (!TextUtils.isEmpty(link)) {
            // Takes the text between the last / and the last .html; it counts as a docid only when
            // it is 16 characters long and characters 8 to 11 equal the fixed code in the check,
            // so a 15-character name is rejected.
            int last = link.lastIndexOf("/");
            int end = link.lastIndexOf(".html");

            // If .html is missing (end is -1) or comes before the last slash, the link is not
            // treated as an article.
            if (end > last) {
                String content = link.substring(last + 1, end);

                if (content.length() == 16 && TextUtils.equals(content.substring(8, 12), "0031")) {
                    NewsDetailActivity.startWithDocId(context, content);
                    open = true;
                }
            }
        }

        return open;
    }

    private static boolean openForumLink(Context context, String link) {
        boolean open = false;

        if (!TextUtils.isEmpty(link)) {
            // Any link that mentions the forum host or the second community host opens a thread,
            // even without a tid.
            if (link.contains(GameConfig.forumHost) || link.contains("community.example")) {
                Uri uri = Uri.parse(link);
                String tid = null;

                if (uri != null) {
                    tid = uri.getQueryParameter("tid");
                }

                ForumThreadEntity entity = new ForumThreadEntity();
                entity.setTid(tid);
                ForumThreadDetailActivity.start(context, entity, true);
                open = true;
            }
        }

        return open;
    }

    private static boolean openGiftLink(Context context, String link) {
        boolean open = false;

        if (!TextUtils.isEmpty(link)) {
            // A card-host link under ka/ is a gift unless it is a ka/pc or ka/mob game page; links
            // with the fixed test-host prefix also count as gifts.
            if ((link.contains(GameConfig.kaHost) && link.contains("ka/")
                    && !link.contains("ka/pc") && !link.contains("ka/mob"))
                    || link.startsWith("http://gifts-staging.example:8400")) {
                open = true;
                LiBaoDetailActivity.startByCardUrl(context, link);
            }
        }

        return open;
    }

    private static boolean openGameDetailLink(Context context, String link) {
        boolean open = false;

        if (!TextUtils.isEmpty(link) &&
                ((link.contains(GameConfig.kaHost) && link.contains("ka/pc"))
                        || link.startsWith("http://gifts-staging.example:8400"))) {
            open = true;
            // Passes everything after the last / as the game id, with false where
            // openMobileGameLink passes true.
            GameDetailActivity2.start(context, link.substring(link.lastIndexOf("/") + 1, link.length()), false);
        }

        return open;
    }

    private static boolean openMobileGameLink(Context context, String link) {
        boolean open = false;

        // Through openGlobalLink, a link with the test-host prefix never reaches this check or
        // openGameDetailLink, because openGiftLink accepts it first.
        if (!TextUtils.isEmpty(link) &&
                ((link.contains(GameConfig.kaHost) && link.contains("ka/mob"))
                        || link.startsWith("http://gifts-staging.example:8400"))) {
            open = true;
            GameDetailActivity2.start(context, link.substring(link.lastIndexOf("/") + 1, link.length()), true);
        }

        return open;
    }

    private static boolean openWebLink(Context context, String link) {
        boolean open = false;

        // Fallback for any http or https link; the link is recorded under NewsToWeb before it is
        // opened.
        if (!TextUtils.isEmpty(link) && (link.startsWith("http://") || link.startsWith("https://"))) {
            open = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("LinkName", link);
            MobclickAgent.onEvent(context, "NewsToWeb", map);
            WebViewActivity.start(context, link);
        }

        return open;
    }

    /**
     * Checks run in order, so a URL that contains "tid" anywhere is a forum link (0) even if it
     * starts with the card base URL; card URLs give 1, "webview|" URLs give 2, and all others give
     * -1. url must be non-null.
     */
    public static int getUrlType(String url) {
        int type = -1;

        if (url.contains("tid")) {
            type = 0;
        } else if (url.startsWith(GameConfig.kaBaseUrl) ||
                url.startsWith("http://cards-staging.example:8400/ka/")) {
            type = 1;
        } else if (url.startsWith("webview|")) {
            type = 2;
        }

        return type;
    }

    /**
     * Maps list types 0 to 6 to their event names; any other value gives null.
     */
    public static String getListName(int type) {
        String name = null;

        switch (type) {
            case 0:
                name = "NewsListMain";
                break;
            case 1:
                name = "NewsListFollow";
                break;
            case 2:
                name = "NewsListPC";
                break;
            case 3:
                name = "NewsListMob";
                break;
            case 4:
                name = "NewsListTV";
                break;
            case 5:
                name = "NewsListGG";
                break;
            case 6:
                name = "NewsListBLZ";
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Returns the same names as getListName for the same types.
     */
    public static String getListStatName(int type) {
        String name = null;

        switch (type) {
            case 0:
                name = "NewsListMain";
                break;
            case 1:
                name = "NewsListFollow";
                break;
            case 2:
                name = "NewsListPC";
                break;
            case 3:
                name = "NewsListMob";
                break;
            case 4:
                name = "NewsListTV";
                break;
            case 5:
                name = "NewsListGG";
                break;
            case 6:
                name = "NewsListBLZ";
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Builds the entity PicSetActivity needs from a news item; url3w falls back to url when it is
     * empty.
     */
    private static IndexNewsEntity toIndexNews(NewsItemEntity response) {
        IndexNewsEntity entity = new IndexNewsEntity();
        entity.setDigest(response.getDigest());
        entity.setDocid(response.getDocid());
        entity.setTitle(response.getTitle());
        entity.setReplyCount(response.getReplyCount());
        entity.setUrl(response.getUrl());

        if (TextUtils.isEmpty(response.getUrl3w())) {
            entity.setUrl3w(response.getUrl());
        } else {
            entity.setUrl3w(response.getUrl3w());
        }

        return entity;
    }

}
