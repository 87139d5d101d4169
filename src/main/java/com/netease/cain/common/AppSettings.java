/*
 * Static helpers that keep app-wide settings and small pieces of state in the private "common"
 * SharedPreferences file. They also hold a lazily created database helper and a few in-memory
 * entries kept in SoftCache. Most setters write one key with a synchronous commit, and the
 * matching getter reads it back with a fixed default, so the key string in each pair must stay
 * identical. User info is read from SoftCache first and falls back to stored JSON, filling the
 * cache on the way. handleSchemeUri turns a jump URI's query parameters into an activity launch,
 * and extractThreadId pulls a numeric thread id out of a URL.
 */
package com.netease.cain.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.dao.TableOpenHelper;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.ItRegEntity;
import com.netease.cain.entity.OpenFlagEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.LinkRouter;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.FormatUtil;
import com.netease.cain.leaf.lib.util.SoftCache;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public abstract class AppSettings {

    /**
     * Built on the first getDbHelper call and reused for every later call.
     */
    private static TableOpenHelper dbHelper;

    public static TableOpenHelper getDbHelper() {
        if (dbHelper == null) {
            // Uses the application context rather than a caller's, so the helper does not hold on
            // to any activity.
            dbHelper = new TableOpenHelper(MyApplication.getInstance().getApplicationContext(), "netease_iplay.db", null, 32, GameConfig.EntityTypes.entityClasses);
        }
        return dbHelper;
    }

    public static String formatDateTime(Date date) {
        // Minute precision: four-digit year, month and day joined by dashes, then a space and
        // 24-hour hour:minute.
        String dateStr = FormatUtil.formatDate(date, "yyyy-MM-dd HH:mm");
        return dateStr;
    }

    public static String getTodayDate() {
        // Compact yyyyMMdd form; checkFirstLaunchToday compares these strings by equality, so this
        // format must not change between releases of the stored value.
        return FormatUtil.formatDate(new Date(), "yyyyMMdd");
    }

    /**
     * Returns true at most once per calendar day. The first call with no stored day, or with any
     * different stored day (earlier or later), records today and reports true. Later calls on the
     * same day find an equal string and return false.
     */
    public static boolean checkFirstLaunchToday(){
        boolean flag = false;

        String today = getTodayDate();
        String lastDay = getPreferences().getString("KEY_LAST_LAUNCH_TIME", null);
        if(TextUtils.isEmpty(lastDay)){
            getPreferences().edit().putString("KEY_LAST_LAUNCH_TIME", today).commit();
            flag = true;
        }
        else if(!lastDay.equals(today)){
            getPreferences().edit().putString("KEY_LAST_LAUNCH_TIME", today).commit();
            flag = true;
        }

        return flag;
    }

    /**
     * Every preference in this class goes through this one file, looked up through MyApplication's
     * instance on each call, so that instance must already exist.
     */
    public static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    /**
     * Returns false and starts nothing when url is null or empty; title is passed through as
     * given, null included.
     */
    public static boolean openWebView(Context context, String url, String title) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewActivity_.class);
            Bundle b = new Bundle();
            b.putString("WEBVIEW_URL", url);
            b.putString("WEBVIEW_TITLE", title);
            intent.putExtras(b);
            context.startActivity(intent);
            isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * All votes live as one JSON object under NEWS_VOTE_ID, mapping each news id to its list of
     * voted ids. With no stored value Gson yields null, which is replaced by an empty map so
     * callers never get null.
     */
    private static Map<String, List<Integer>> getVoteMap() {
        SharedPreferences p = getPreferences();
        String vote_ids = p.getString("NEWS_VOTE_ID", null);
        Gson gson = new Gson();
        Map<String, List<Integer>> map = gson.fromJson(vote_ids, new TypeToken<Map<String, List<Integer>>>() {}.getType());
        if(map == null){
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Each call parses the stored JSON anew, so the returned list is detached: changing it alters
     * nothing stored. An unknown news id gives an empty list.
     */
    public static List<Integer> getVoteIds(String newsId){
        Map<String, List<Integer>> voteMap = getVoteMap();
        List<Integer> ids = voteMap.get(newsId);
        if(ids == null){
            ids = new ArrayList<>();
        }
        return ids;
    }

    /**
     * Reads the map and the news id's list as two separate parses, adds voteId when it is new,
     * then writes the whole map back. A duplicate leaves the list as it was but still rewrites the
     * map. Example: with {"a":[1]} stored, addVoteId("a", 2) stores {"a":[1,2]}.
     */
    public static void addVoteId(String newsId, int voteId){
        SharedPreferences p = getPreferences();
        SharedPreferences.Editor e = p.edit();
        Map<String, List<Integer>> voteMap = getVoteMap();
        List<Integer> ids = getVoteIds(newsId);
        // voteId is boxed to Integer, so contains compares by value.
        if(!ids.contains(voteId)){
            ids.add(voteId);
            // ids came from its own parse and is not the map's list, so the entry must be replaced
            // for the new id to reach the JSON written below.
            voteMap.remove(newsId);
            voteMap.put(newsId, ids);
        }
        Gson gson = new Gson();
        String voteStr = gson.toJson(voteMap);
        e.putString("NEWS_VOTE_ID", voteStr);
        e.commit();
    }

    /**
     * Defaults to false, so images load on any network until this is turned on.
     */
    public static boolean isDownloadImgOnlyWifi() {
        SharedPreferences p = getPreferences();
        boolean flag = p.getBoolean("DOWNLOAD_IMG_ONLY_WIFI", false);
        return flag;
    }

    public static void setDownloadImgOnlyWifi(boolean flag) {
        // Switches ImageLoader in the same call that stores the flag, so the running loader and
        // the saved setting agree.
        ImageLoader.setOfflineMode(flag);
        String key = "DOWNLOAD_IMG_ONLY_WIFI";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }

    public static String getLastSysMessage() {
        SharedPreferences p = getPreferences();
        // Null when nothing has been stored under LAST_SYS_MESSAGE.
        String sysMessage = p.getString("LAST_SYS_MESSAGE", null);
        return sysMessage;
    }

    /**
     * Push toggles default to true, so each kind of push stays on until it is switched off.
     */
    public static boolean isPushNewsMessage() {
        SharedPreferences p = getPreferences();
        boolean flag = p.getBoolean("PUSH_NEWS_MESSAGE", true);
        return flag;
    }

    public static void setPushNewsMessage(boolean flag) {
        String key = "PUSH_NEWS_MESSAGE";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }

    /**
     * A value stored under IMG_FIND_REG overrides the built-in pattern. The default matches an
     * http URL ending in lowercase .png, .jpg or .jpeg. Group 1 captures everything after the
     * scheme, and a negative lookahead rejects hosts that begin with img.cdn.
     */
    public static String getImgFindReg() {
        String img_reg_default = "http://((?!img\\.cdn)(?:[\\-a-zA-Z0-9\\./_:]+)?\\.(?:png|jpg|jpeg))";
        // The dev-mode pattern marks both lookaheads optional with ?, so a URL whose host starts
        // with img.cdn can match as well.
        if (GameConfig.devMode) {
            img_reg_default = "http://((?!img\\.cdn)?(?!123)?(?:[\\-a-zA-Z0-9\\./_:]+)?\\.(?:png|jpg|jpeg))";
        }
        SharedPreferences p = getPreferences();
        String img_reg = p.getString("IMG_FIND_REG", img_reg_default);
        return  img_reg;
    }

    /**
     * Group 1 captures everything after "url=" in a thumbnail link whose height parameter is fixed
     * at 20000; a stored REC_IMG_REG replaces this default.
     */
    public static String getRecImgReg() {
        String rec_img_reg_default = "http://thumb\\d\\.images\\.example/image\\?w=\\d+&h=20000&quality=\\d+&url=(.*)";
        SharedPreferences p = getPreferences();
        String rec_img_reg = p.getString("REC_IMG_REG", rec_img_reg_default);
        return  rec_img_reg;
    }

    /**
     * Stores the pattern as given, without compiling it, and it replaces the default in
     * getImgFindReg from the next read on.
     */
    public static void setImgFindReg(String reg) {
        String key = "IMG_FIND_REG";
        SharedPreferences p = getPreferences();
        p.edit().putString(key, reg).commit();
    }

    public static void setRecImgReg(String reg) {
        String key = "REC_IMG_REG";
        SharedPreferences p = getPreferences();
        p.edit().putString(key, reg).commit();
    }

    public static void setNewsTextReg(String reg) {
        String key = "NEWS_TEXT_REG";
        SharedPreferences p = getPreferences();
        p.edit().putString(key, reg).commit();
    }

    public static String getNewsTextReg() {
        SharedPreferences p = getPreferences();
        // Matches one tag at a time, from a < to the next >, such as "<p>" or "</a>".
        String news_reg_default = "<[^>]*>";
        String news_reg = p.getString("NEWS_TEXT_REG", news_reg_default);
        return news_reg;
    }

    /**
     * Saves the whole entity as JSON under BBS_REG_VIDEO; Gson turns a null entity into the text
     * "null".
     */
    public static void saveBbsRegVideo(ItRegEntity itRegEntity) {
        SharedPreferences p = getPreferences();
        String jsonStr = new Gson().toJson(itRegEntity);
        p.edit().putString("BBS_REG_VIDEO", jsonStr).commit();
    }

    public static void setOpenAppTime(String Time) {
        String key = "OPEN_APP_TIME";
        SharedPreferences p = getPreferences();
        p.edit().putString(key, Time).commit();
    }

    public static String getOpenAppTime() {
        SharedPreferences p = getPreferences();
        // Falls back to a fixed yyyyMMdd-shaped value, so callers always get a non-null string.
        String  open_time_date = p.getString("OPEN_APP_TIME", "19700101");
        return open_time_date;
    }

    public static void setImgReplaceReg(String reg) {
        String key = "IMG_REPLACE_REG";
        SharedPreferences p = getPreferences();
        p.edit().putString(key, reg).commit();
    }

    public static String getImgReplaceReg() {
        SharedPreferences p = getPreferences();
        // $1 is a back-reference, so this replacement only works with a pattern that has a first
        // capturing group, as the getImgFindReg default does.
        String img_replace_default = GameConfig.imgCdnUrl + "pi/$1.1080x2147483647.75.auto.webp";
        String img_replace = p.getString("IMG_REPLACE_REG", img_replace_default);
        return  img_replace;
    }


    public static boolean isPushPackageMessage() {
        SharedPreferences p = getPreferences();
        boolean flag = p.getBoolean("PUSH_PACKAGE_MESSAGE", true);
        return flag;
    }

    public static void setPushPackageMessage(boolean flag) {
        String key = "PUSH_PACKAGE_MESSAGE";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }

    public static boolean isPushForumMessage() {
        SharedPreferences p = getPreferences();
        boolean flag = p.getBoolean("PUSH_FORUM_MESSAGE", true);
        return flag;
    }

    public static void setPushForumMessage(boolean flag) {
        String key = "PUSH_FORUM_MESSAGE";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }


    public static boolean isPushJingxuanMessage() {
        SharedPreferences p = getPreferences();
        boolean flag = p.getBoolean("PUSH_JINGXUAN_MESSAGE", true);
        return flag;
    }

    public static void setPushJingxuanMessage(boolean flag) {
        String key = "PUSH_JINGXUAN_MESSAGE";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }

    /**
     * Writes the same PUSH_PACKAGE_MESSAGE key as setPushPackageMessage, so either setter changes
     * what isPushPackageMessage returns.
     */
    public static void setPushPackageMessageFlag(boolean flag) {
        String key = "PUSH_PACKAGE_MESSAGE";
        SharedPreferences p = getPreferences();
        p.edit().putBoolean(key, flag).commit();
    }


    /**
     * True only when all four hold: a non-empty NEConfig token, a non-empty login session from
     * FavoritesStore, stored user info, and a non-empty nickname in it. Clearing any one of them,
     * for instance with saveUserInfo(null), makes this false.
     */
    public static boolean isLoggedIn() {
        Context mContext = MyApplication.getInstance().getApplicationContext();
        String loginSession = FavoritesStore.getLoginSession(mContext);
        UserInfoEntity userInfoEntity = getUserInfo();
        return !TextUtils.isEmpty(NEConfig.getToken())
                && !TextUtils.isEmpty(loginSession)
                && userInfoEntity != null
                && !TextUtils.isEmpty(userInfoEntity.getNickname());
    }

    /**
     * Compares both the id and the mobile-game flag, so the same id with a different flag does not
     * match. Returns false when either side is null or the cached entry has no id.
     */
    public static boolean isMyLove(AttentionEntity attentionEntity){
        AttentionEntity love = getMyLove();
        return love != null && attentionEntity != null
                && love.getId() != null && love.getId().equals(attentionEntity.getId())
                && (love.getIs_mobile_game() == attentionEntity.getIs_mobile_game());
    }

    /**
     * Kept only in SoftCache and never in preferences, so this returns null whenever the cache
     * holds no MY_LOVE entry.
     */
    public static AttentionEntity getMyLove(){
        return (AttentionEntity) SoftCache.get("MY_LOVE");
    }

    public static void setMyLove(AttentionEntity enitty) {
        // A null entity removes the cache entry instead of storing null.
        if (enitty != null) {
            SoftCache.put("MY_LOVE", enitty);
        } else {
            SoftCache.remove("MY_LOVE");
        }
    }

    public static void saveBattleTag(BattleTagEntity battleTag) {
        // Null removes the key, so getBattleTag then returns null.
        if (battleTag != null) {
            String json = JsonUtils.toJson(battleTag);
            getPreferences().edit().putString("BATTLE_TAG", json).commit();
        } else {
            getPreferences().edit().remove("BATTLE_TAG").commit();
        }
    }

    public static BattleTagEntity getBattleTag() {
        BattleTagEntity battleTag = null;
        // An empty-string default stands for "not saved"; only a non-empty value is parsed.
        String json = getPreferences().getString("BATTLE_TAG", "");
        if (!TextUtils.isEmpty(json)) {
            battleTag = JsonUtils.fromJson(json, BattleTagEntity.class);
        }
        return battleTag;
    }

    public static void saveUpdateHeroTime(){
        String key = "update_hero";
        Date currentTime = new Date();
        // Stored as display text with Chinese year, month and day markers at minute precision;
        // getUpdateHeroTime hands it back unparsed, or "" if never saved.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        String dateString = formatter.format(currentTime);
        SharedPreferences p = getPreferences();
        p.edit().putString(key, dateString).commit();
    }

    public static String getUpdateHeroTime(){
        SharedPreferences p = getPreferences();
        String updateHero_time_String = p.getString("update_hero", "");
        return updateHero_time_String;
    }

    /**
     * Checks SoftCache first. On a miss it parses the USER_INFO JSON from preferences and caches
     * the result, so later calls skip the parse. Returns null when neither source holds a value.
     */
    public static UserInfoEntity getUserInfo() {
        UserInfoEntity userInfoEntity = (UserInfoEntity) SoftCache.get("USER_INFO");
        if (userInfoEntity == null) {
            String json = getPreferences().getString("USER_INFO", "");
            if (!TextUtils.isEmpty(json)) {
                userInfoEntity = JsonUtils.fromJson(json, UserInfoEntity.class);
                if (userInfoEntity != null) {
                    SoftCache.put("USER_INFO", userInfoEntity);
                }
            }
        }
        return userInfoEntity;
    }

    /**
     * Keeps cache and preferences in step: a user is written to both, and null clears both.
     * Clearing only preferences would let getUserInfo keep returning the cached user.
     */
    public static void saveUserInfo(UserInfoEntity userInfo) {
        if (userInfo != null) {
            SoftCache.put("USER_INFO", userInfo);
            String json = JsonUtils.toJson(userInfo);
            getPreferences().edit().putString("USER_INFO", json).commit();
        } else {
            SoftCache.remove("USER_INFO");
            getPreferences().edit().remove("USER_INFO").commit();
        }
    }

    /**
     * Parses a JSON string array, e.g. ["a","b"] into {"a","b"}; null or empty input gives null.
     */
    public static String[] parseStringArray(String jsonString){
        Gson gson = new Gson();
        String[] array = gson.fromJson(jsonString, new TypeToken<String[]>(){}.getType());
        return array;
    }

    /**
     * 处理jump的schema
     * @param context
     * @param jump
     * @return 返回true表示处理正常
     */
    public static boolean handleSchemeUri(Context context, String jump) {
        // Only types 2 to 6 can launch a screen. A URI without a query, a missing or empty type,
        // type "1" or any other value leaves the result false.
        boolean isHandleSuccess = false;

        Uri uri = Uri.parse(jump);

        if (uri != null &&
                !TextUtils.isEmpty(uri.getQuery())) {
            String type = null;
            String termid = null;
            String tid = null;
            String game_id = null;
            String is_mobile_game = null;
            String photoset_id = null;
            String doc_id = null;

            if (uri != null) {
                // Absent parameters stay null; the names, including docid and photosetID, are
                // matched case-sensitively.
                type = uri.getQueryParameter("type");
                termid = uri.getQueryParameter("termid");
                tid  = uri.getQueryParameter("tid");
                game_id = uri.getQueryParameter("game_id");
                is_mobile_game = uri.getQueryParameter("is_mobile_game");
                doc_id = uri.getQueryParameter("docid");
                photoset_id = uri.getQueryParameter("photosetID");
            }

            if(!"1".equals(type) && !TextUtils.isEmpty(type)){
                if ("2".equals(type)) {
                    //礼包
                    if (!TextUtils.isEmpty(termid)) {
                        // Type 2 starts only when termid is non-empty.
                        isHandleSuccess = true;
                        LiBaoDetailActivity.startByKey(context, termid, false);
                    }
                } else if ("3".equals(type)) {
                    //游戏
                    if (!TextUtils.isEmpty(game_id)) {
                        Intent intent = new Intent(context, GameDetailActivity2_.class);
                        AttentionEntity attentionEntity = new AttentionEntity();
                        attentionEntity.setId(game_id);
                        try {
                            // is_mobile_game must parse as an integer. A missing or non-numeric
                            // value throws, and the method returns false before starting anything.
                            // Only the value 1 marks a mobile game.
                            attentionEntity.setIs_mobile_game(Integer.valueOf(is_mobile_game) == 1);
                        } catch (Exception e) {
                            return isHandleSuccess;
                        }

                        intent.putExtra("GAME", attentionEntity);
                        context.startActivity(intent);
                        isHandleSuccess = true;
                    }
                } else if ("4".equals(type)) {
                    //帖子
                    ForumThreadEntity threadEntity = new ForumThreadEntity();
                    // Type 4 starts the thread screen even when tid is absent, so the entity may
                    // carry a null tid.
                    threadEntity.setTid(tid);
                    Intent intent = new Intent(context, ForumThreadDetailActivity.class);
                    intent.putExtra("thread", threadEntity);
                    intent.putExtra("src", true);
                    context.startActivity(intent);
                    isHandleSuccess = true;
                } else if ("5".equals(type)) {
                    //新闻
                    IndexNewsEntity indexNewsEntity = new IndexNewsEntity();
                    // Type 5 routes an entity that carries only the docid, which may be null.
                    indexNewsEntity.setDocid(doc_id);
                    LinkRouter.openIndexNews(context, indexNewsEntity, false);
                    isHandleSuccess = true;
                } else if ("6".equals(type)) {
                    //图集
                    IndexNewsEntity indexNewsEntity = new IndexNewsEntity();
                    // Type 6 passes an empty news entity and the photoset id prefixed with "|"; a
                    // missing id becomes "|null".
                    PicSetActivity.startWithNews(context, indexNewsEntity, "|" + photoset_id);
                    isHandleSuccess = true;
                }
            }


        }


        return isHandleSuccess;
    }


    /**
     * Prefers a "tid=" match over a "thread-" match, then cuts off the prefix. Example:
     * "…?tid=123" gives "123", and "thread-45-1-1.html" gives "45". The thread pattern is tried
     * only when no "tid=" occurs, so a bare "tid=" with no digits gives null even if a thread
     * match exists. With neither pattern present the result is null.
     */
    public static String extractThreadId(String url) {
        String regex_tid = "(tid=[0-9]*)";
        String regex_thread = "(thread-[0-9]*)";

        Pattern pattern_tid = Pattern.compile(regex_tid);
        Pattern pattern_thread = Pattern.compile(regex_thread);


        String s_tid = null;
        String s_thread = null;
        Matcher m_tid = pattern_tid.matcher(url);
        Matcher m_thread = pattern_thread.matcher(url);

        if (m_tid.find()) {
            s_tid = m_tid.group();
        } else if (m_thread.find()) {
            s_thread = m_thread.group();
        }

        String threadId = null;
        // The length checks require at least one digit after the 4-character "tid=" or the
        // 7-character "thread-" prefix.
        if (!TextUtils.isEmpty(s_tid) && s_tid.length() >= 5) {
            threadId = s_tid.substring(4, s_tid.length());
        } else if (!TextUtils.isEmpty(s_thread) && s_thread.length() >= 8) {
            threadId = s_thread.substring(7, s_thread.length());
        }

        return threadId;
    }

    /**
     * Returns true only the first time it is ever called and stores false in the same call, so
     * reading the answer consumes it.
     */
    public static boolean isCollectedThreadFirstLoad() {
        String key = "collectedThreadFirstLoad";

        SharedPreferences p = getPreferences();

        boolean flag = p.getBoolean(key, true);
        if (flag) {
            p.edit().putBoolean(key, false).commit();
        }
        return flag;
    }

    /**
     * Same consume-on-read flag as above, under its own key.
     */
    public static boolean isCollectedNewsFirstLoad() {
        String key = "collectedNewsFirstLoad";

        SharedPreferences p = getPreferences();

        boolean flag = p.getBoolean(key, true);
        if (flag) {
            p.edit().putBoolean(key, false).commit();
        }
        return flag;
    }

    private static String firstGetPicSetKey = "firstGetPicSet";
    public static boolean isFirstGetPicSet() {

        SharedPreferences p = getPreferences();

        boolean flag = p.getBoolean(firstGetPicSetKey, true);
        if (flag) {
            p.edit().putBoolean(firstGetPicSetKey, false).commit();
        }
        return flag;
    }

    /**
     * Public, so other code can read or clear this one-shot flag's key directly.
     */
    public static String firstLoadThreadReadRecordKey = "FIRST_LOAD_THREAD_READ_RECORD";
    /**
     * Consume-on-read: true once, then false on every later call.
     */
    public static boolean isFirstLoadThreadReadRecord() {

        SharedPreferences p = getPreferences();

        boolean flag = p.getBoolean(firstLoadThreadReadRecordKey, true);
        if (flag) {
            p.edit().putBoolean(firstLoadThreadReadRecordKey, false).commit();
        }
        return flag;
    }

    /**
     * Flattens the entity into four prefixed keys in a single commit. Null removes all four, so
     * getOpenFlag then returns its defaults.
     */
    public static void saveOpenFlag(OpenFlagEntity openFlagEntity){
        SharedPreferences.Editor e = getPreferences().edit();

        if (openFlagEntity == null){
            e.remove("openFlagEntity_cardTaskOpen");
            e.remove("openFlagEntity_floatShow");
            e.remove("openFlagEntity_floatIcon");
            e.remove("openFlagEntity_floatUrl");
        }else {
            e.putBoolean("openFlagEntity_cardTaskOpen",openFlagEntity.cardTaskOpen);
            e.putBoolean("openFlagEntity_floatShow",openFlagEntity.floatShow);
            e.putString("openFlagEntity_floatIcon",openFlagEntity.floatIcon);
            e.putString("openFlagEntity_floatUrl",openFlagEntity.floatUrl);
        }

        e.commit();
    }

    /**
     * Never returns null: a fresh entity is filled from the four keys, defaulting to false, false,
     * "" and "".
     */
    public static OpenFlagEntity getOpenFlag(){
        OpenFlagEntity openFlagEntity = new OpenFlagEntity();
        SharedPreferences p = getPreferences();

        openFlagEntity.cardTaskOpen = p.getBoolean("openFlagEntity_cardTaskOpen",false);
        openFlagEntity.floatShow = p.getBoolean("openFlagEntity_floatShow",false);
        openFlagEntity.floatIcon = p.getString("openFlagEntity_floatIcon","");
        openFlagEntity.floatUrl = p.getString("openFlagEntity_floatUrl","");

        return openFlagEntity;
    }
}
