/*
 * Turns a link string into an in-app screen and starts it with context.startActivity. The targets
 * are a forum thread, native news detail, game detail, LiBaoDetailActivity, a picture set or a web
 * view. The three URL methods test the same patterns in different orders and differ in what
 * happens when nothing matches: openLink tries AppSettings.handleSchemeUri first, dispatchLink
 * always opens something, and handleLink never falls back to a web view. openIndexNews routes a
 * news list entity, not a bare string. Every method is static, and the class holds no fields.
 */
package com.netease.cain.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.picset.PicSetActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@Deprecated
public class LinkRouter {

    /**
     * Returns true once a screen is started or handleSchemeUri accepts the link, and false only
     * for a link that is not http(s) and matches no pattern; url is used with no null check.
     */
    public static boolean openLink(Context context, String url) {
        boolean flag = false;
        if (AppSettings.handleSchemeUri(context, url)) {//优先交给应用内处理
            flag = true;
        } else if (url.contains(GameConfig.forumHost) || url.contains("bbs.play.163.com")) {//论坛主页和论坛帖子
            // The thread screen opens even when the link has no tid parameter, with a null tid on
            // the entity.
            Uri uri = Uri.parse(url);
            String tid = null;
            if (uri != null) {
                tid = uri.getQueryParameter("tid");
            }
            ForumThreadEntity threadEntity = new ForumThreadEntity();
            threadEntity.setTid(tid);
            Intent intent = new Intent(context, ForumThreadDetailActivity.class);
            intent.putExtra("thread", threadEntity);
            intent.putExtra("src", true);
            context.startActivity(intent);
            flag = true;
        } else if (url.endsWith(".html")) {//点击news链接请进入详情,不要打开浏览器
            // Worked case: for ".../ABCDEFGH0031WXYZ.html", s is the last slash and e is where
            // ".html" begins, so docId is "ABCDEFGH0031WXYZ". Its length is 16 and characters 8 to
            // 11 are "0031", so it opens in native news detail.
            int s = url.lastIndexOf("/");
            int e = url.lastIndexOf(".html");
            if (e >= 0) {
                String docId = url.substring(s + 1, e);
                if (docId.length() == 16 && TextUtils.equals(docId.substring(8, 12), "0031")) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity_.class);
                    intent.putExtra("DOC_ID", docId);
                    context.startActivity(intent);
                    // Returning here skips the analytics event below, which is sent only for pages
                    // that go to the web view.
                    return true;
                }
            }
            // Any other .html link is logged as a "NewsToWeb" event with the URL under "LinkName",
            // then shown in the web view.
            HashMap hashMap = new HashMap<String, String>();

            hashMap.put("LinkName", url);
            MobclickAgent.onEvent(context, "NewsToWeb", hashMap);
            Intent intent = new Intent(context, WebViewActivity_.class);
            intent.putExtra("WEBVIEW_URL", url);
            context.startActivity(intent);
            flag = true;
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/pc")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(false);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
            flag = true;
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/mob")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(true);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
            flag = true;
        } else if ((url.contains(GameConfig.kaHost)) && (url.contains("ka/"))) {
            int s = url.lastIndexOf("ka/");
            int e = url.lastIndexOf("/");
            int l = url.length();
            String id;
            if (e - s > 3) {
                id = url.substring(s + 3, e);
            } else {
                id = url.substring(s + 3, l);
            }
            LiBaoDetailActivity.startByKey(context, id, true);
            flag = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            HashMap hashMap = new HashMap<String, String>();

            hashMap.put("LinkName", url);
            MobclickAgent.onEvent(context, "NewsToWeb", hashMap);
            Intent intent = new Intent(context, WebViewActivity_.class);
            intent.putExtra("WEBVIEW_URL", url);
            context.startActivity(intent);
            flag = true;
        }
        return flag;
    }

    /**
     * Checks known patterns before scheme handling, sends no analytics, and always returns true
     * because every path starts a screen or hands the link to handleSchemeUri.
     */
    public static boolean dispatchLink(Context context, String url) {
        if (url.endsWith(".html")) {
            int s = url.lastIndexOf("/");
            int e = url.lastIndexOf(".html");
            if (e >= 0) {
                String docId = url.substring(s + 1, e);
                if (docId.length() == 16 && TextUtils.equals(docId.substring(8, 12), "0031")) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity_.class);
                    intent.putExtra("DOC_ID", docId);
                    context.startActivity(intent);
                    return true;
                }
            }
            // Unlike handleLink, an .html link that fails the 16-character test still opens, in
            // the web view.
            Intent intent = new Intent(context, WebViewActivity_.class);
            intent.putExtra("WEBVIEW_URL", url);
            context.startActivity(intent);
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/pc")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(false);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/mob")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(true);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/")) {
            int s = url.lastIndexOf("ka/");
            int e = url.lastIndexOf("/");
            int l = url.length();
            String id;
            if (e - s > 3) {
                id = url.substring(s + 3, e);
            } else {
                id = url.substring(s + 3, l);
            }
            LiBaoDetailActivity.startByKey(context, id, true);
        } else {
            // Links outside the known patterns first go to AppSettings.extractThreadId. A
            // non-empty thread id opens the thread screen; otherwise handleSchemeUri gets a turn,
            // and if it declines, the link opens in the web view whatever its scheme.
            String tid = AppSettings.extractThreadId(url);
            if (!TextUtils.isEmpty(tid)) {
                ForumThreadEntity threadEntity = new ForumThreadEntity();
                threadEntity.setTid(tid);
                Intent intent = new Intent(context, ForumThreadDetailActivity.class);
                intent.putExtra("thread", threadEntity);
                intent.putExtra("src", true);
                context.startActivity(intent);
            } else if (!AppSettings.handleSchemeUri(context, url)) {
                Intent intent = new Intent(context, WebViewActivity_.class);
                intent.putExtra("WEBVIEW_URL", url);
                context.startActivity(intent);
            }
        }
        return true;
    }

    /**
     * Same branch order as dispatchLink, but it opens only what it recognises and reports that in
     * the result. It returns false for an .html link that fails the news-id test, and for a link
     * that is neither a thread nor accepted by handleSchemeUri.
     */
    public static boolean handleLink(Context context, String url) {
        boolean flag = false;
        if (url.endsWith(".html")) {
            int s = url.lastIndexOf("/");
            int e = url.lastIndexOf(".html");
            if (e >= 0) {
                String docId = url.substring(s + 1, e);
                if (docId.length() == 16 && TextUtils.equals(docId.substring(8, 12), "0031")) {
                    Intent intent = new Intent();
                    intent.setClass(context, NewsDetailActivity_.class);
                    intent.putExtra("DOC_ID", docId);
                    context.startActivity(intent);
                    flag = true;
                }
            }
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/pc")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(false);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
            flag = true;
        } else if ((url.contains(GameConfig.kaHost)) && url.contains("ka/mob")) {
            String id = url.substring(url.lastIndexOf("/") + 1, url.length());
            Intent intent = new Intent(context, GameDetailActivity2_.class);
            AttentionEntity game = new AttentionEntity();
            game.setId(id);
            game.setIs_mobile_game(true);
            intent.putExtra("GAME", game);
            context.startActivity(intent);
            flag = true;
        } else if ((url.contains(GameConfig.kaHost)) && (url.contains("ka/"))) {
            int s = url.lastIndexOf("ka/");
            int e = url.lastIndexOf("/");
            int l = url.length();
            String id;
            if (e - s > 3) {
                id = url.substring(s + 3, e);
            } else {
                id = url.substring(s + 3, l);
            }
            LiBaoDetailActivity.startByKey(context, id, true);
            flag = true;
        } else {
            String tid = AppSettings.extractThreadId(url);
            if (!TextUtils.isEmpty(tid)) {
                ForumThreadEntity threadEntity = new ForumThreadEntity();
                threadEntity.setTid(tid);
                Intent intent = new Intent(context, ForumThreadDetailActivity.class);
                intent.putExtra("thread", threadEntity);
                intent.putExtra("src", true);
                context.startActivity(intent);
                flag = true;
            } else if (AppSettings.handleSchemeUri(context, url)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Picks a screen for a news list item, testing url contents first and the skip type only when
     * the url matches none of them. A null or empty url skips every url branch. value must be
     * non-null.
     */
    public static void openIndexNews(Context context, IndexNewsEntity value, boolean fromGameBBS) {
        String url = value.getUrl();
        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            uri = Uri.parse(url);
        }
        // tid is parsed up front but read only in the forum branch.
        String tid = null;
        if (uri != null) {
            tid = uri.getQueryParameter("tid");
        }

        if (!TextUtils.isEmpty(url) && url.contains(GameConfig.kaHost) && url.contains("ka/")) {
            // s points just past "ka/". For ".../ka/abc/" the last slash follows s, so the key is
            // "abc". For ".../ka/abc" the last slash is the one inside "ka/", before s, so the key
            // is the rest: "abc".
            int s = url.lastIndexOf("ka/") + 3;
            int e = url.lastIndexOf("/");
            // no trailing path segment after "ka/": take the rest of the url
            LiBaoDetailActivity.startByKey(context, e >= s ? url.substring(s, e) : url.substring(s), true);
        } else if (!TextUtils.isEmpty(url) && (url.contains(GameConfig.forumHost) || url.contains("bbs.play.163.com"))) {//论坛主页和论坛帖子
            // A forum link with no tid opens nothing.
            if (!TextUtils.isEmpty(tid)) {
                ForumThreadEntity threadEntity = new ForumThreadEntity();
                threadEntity.setTid(tid);
                Intent i = new Intent(context, ForumThreadDetailActivity.class);
                i.putExtra("thread", threadEntity);
                i.putExtra("src", true);
                context.startActivity(i);
            }
        } else if (!TextUtils.isEmpty(url) && url.contains("webview")) {
            // Everything from index 8 onward is passed to AppSettings.openWebView with a null
            // third argument.
            String x = url.substring(8, url.length());
            AppSettings.openWebView(context, x, null);
        } else if ("photoset".equals(value.getSkipType())) {
            PicSetActivity.startWithNewsAndAlt(context, value, value.getPhotosetID(), null, 0);
        } else {
            // The final fallback opens native news detail for the entity and passes fromGameBBS
            // along.
            NewsDetailActivity.startWithEntity(context, value, fromGameBBS);
        }
    }
}
