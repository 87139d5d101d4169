package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the WeChat app-extend media object shipped with ShareSDK (not served by any
 * registry), with only the member the app calls: the extra info string.
 */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
