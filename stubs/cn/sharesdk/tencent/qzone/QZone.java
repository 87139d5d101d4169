package cn.sharesdk.tencent.qzone;

/**
 * Stand-in for ShareSDK's QZone platform (not served by any registry), with only the member the
 * app calls: the platform name given to ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
