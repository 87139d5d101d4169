package cn.sharesdk.wechat.utils;

/**
 * Stand-in for the WeChat message class shipped with ShareSDK (not served by any registry), with
 * only the members the app calls: the message's media object.
 */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    /** Marks the kinds of media a message can carry. */
    public interface IMediaObject {
    }
}
