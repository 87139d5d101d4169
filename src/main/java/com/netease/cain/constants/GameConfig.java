package com.netease.cain.constants;

import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.SearchEntity;

/**
 * 服务器地址与运行配置
 * <p>
 * Every host is an address of the one machine that serves the app, named by the system property
 * "cain.host" (default 127.0.0.1) with the port "cain.port" (default 8080). The app tells its
 * servers apart by host name, so when that address is a numeric loopback one each server gets the
 * next address of the loopback network: ka at cain.host, the forum at +1, the news/gift/message
 * server at +2, iwc at +3, heroes at +4 and the push server (npnssdk) at +5. "cain.devMode" turns on
 * the development paths.
 * The fields are read when the classes that use them load, so the properties are set before that.
 */
public class GameConfig {

    public static String host = System.getProperty("cain.host", "127.0.0.1");
    public static int port = Integer.getInteger("cain.port", 8080);

    public static boolean devMode = Boolean.getBoolean("cain.devMode");

    public static String kaHost = host;
    public static String forumHost = loopbackAlias(1);
    public static String msgHost = loopbackAlias(2);
    public static String iwcHost = loopbackAlias(3);
    public static String pushHost = loopbackAlias(5);

    public static String kaUrl = "http://" + kaHost + ":" + port;
    public static String kaBaseUrl = kaUrl + "/ka/";
    public static String CARD_SHARE_URL = kaBaseUrl;
    public static String forumUrl = "http://" + forumHost + ":" + port;
    public static String giftUrl = "http://" + msgHost + ":" + port + "/";
    public static String newsUrl = giftUrl + "news";
    public static String msgUrl = giftUrl;
    public static String iwcUrl = "http://" + iwcHost + ":" + port;
    public static String heroUrl = "http://" + loopbackAlias(4) + ":" + port + "/";
    public static String fileUploadUrl = kaUrl + "/cain/api/app/file_picker/upload";
    /**
     * 跟帖（评论）服务器，与 giftUrl 同一台
     */
    public static String commentUrl = giftUrl;
    public static String commentReportUrl = giftUrl + "news/comment/report";
    public static String apkUpdateUrl = giftUrl + "news/app_update";
    public static String pushUrl = "http://" + pushHost + ":" + port + "/";

    /**
     * 外部服务（崩溃上报、问题反馈、文件服务、通行证的注册/找回密码页面与票据兑换）
     * 也由 ka 的地址提供，各用自己的路径
     */
    public static String crashReportUrl = kaUrl + "/bugrpt/upload";
    public static String filePickerUrl = kaUrl + "/fp/";
    public static String filePickerDevUrl = kaUrl + "/fp-dev/";
    public static String bugReportUrl = kaUrl + "/bugease/report";
    public static String ursUrl = kaUrl + "/urs";
    /**
     * 图片 CDN（新闻图片改写后的地址），AppSettings.getImgReplaceReg 的默认值用它
     */
    public static String imgCdnUrl = kaUrl + "/img-cdn/";
    /**
     * 签到规则页、英雄头像图片与客户端下载页，也由 ka 的地址提供
     */
    public static String signInUrl = kaUrl + "/signin";
    public static String heroImgUrl = kaUrl + "/hero-img";
    public static String clientUrl = kaUrl + "/client";
    /**
     * 卡册页面，也由 ka 的地址提供
     */
    public static String cardsUrl = kaUrl + "/cards";
    /**
     * 论坛用户头像（avatar.php?uid=…&size=…），由论坛的地址提供
     */
    public static String avatarUrl = forumUrl + "/avatar.php";

    /**
     * 论坛推送的 appKey 与 token
     */
    public static String forumAppKey = "";
    public static String forumToken = "";

    private static String loopbackAlias(int offset) {
        int lastDot = host.lastIndexOf('.');
        if (!host.matches("127\\.\\d+\\.\\d+\\.\\d+")) {
            return host;
        }
        return host.substring(0, lastDot + 1) + (Integer.parseInt(host.substring(lastDot + 1)) + offset);
    }

    /**
     * 本地数据库中的表
     */
    public static class EntityTypes {
        public static final Class<?>[] entityClasses = {AttentionEntity.class, SearchEntity.class};
    }
}
