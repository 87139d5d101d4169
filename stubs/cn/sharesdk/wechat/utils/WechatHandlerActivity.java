package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WeChat callback activity (not served by any registry), with only the
 * members the app calls. No WeChat client talks to the stand-in, so there is never a request to
 * hand on: the activity closes as soon as it is created, and the two hooks are left to subclasses.
 */
public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** Called for a request from WeChat to open the app; nothing by default. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** Called for a request from WeChat to show a message; nothing by default. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
