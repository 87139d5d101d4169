package cn.sharesdk.sina.weibo;

/**
 * Stand-in for ShareSDK's Sina Weibo platform (not served by any registry), with only the member
 * the app calls: the platform name given to ShareSDK.getPlatform.
 */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
