/*
 * Sends share events to the server: report checks its arguments, maps the share target to a
 * channel name and enqueues an async request whose response and failure are both ignored.
 */
package com.netease.cain.common;

import android.text.TextUtils;

import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.ShareWidget;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareReporter {

    /**
     * Constant names are sent as strings through name(), so renaming any constant here or in TYPE
     * changes the value the server receives.
     */
    public enum FROM {
        docuemnts,
        gift,
        webview,
        bbs
    }

    public enum TYPE {
        docId,
        cardId,
        url,
        tid,
    }

    private enum Channel {
        // 分享渠道
        wechat,
        friends,
        qq,
        zone,
        weibo,
        link
    }

    public static Channel toChannel(ShareWidget.ShareType shareType) {
        // A share type without a case here maps to null, which report sends as an empty channel.
        return (shareType==ShareWidget.ShareType.WX) ? Channel.wechat
            : (shareType==ShareWidget.ShareType.WXPYQ) ? Channel.friends
            : (shareType==ShareWidget.ShareType.QQ)    ? Channel.qq
            : (shareType==ShareWidget.ShareType.QQ_ZONE) ? Channel.zone
            : (shareType==ShareWidget.ShareType.SINA)    ? Channel.weibo
            : null;
    }

    public static void report(FROM from, TYPE type, String data, ShareWidget.ShareType shareType) {
        // Any null argument or empty data skips the report without notice.
        if (from==null || type==null || TextUtils.isEmpty(data) || shareType==null) {
            return;
        }
        Logger.log("from "+from.name()+" type "+type.name()+ " shareType "+shareType.name() + " data "+data);
        Channel channel = toChannel(shareType);
        Call<String> call = ServiceManager.getIplayService().shareReport(
                from.name(),
                type.name(),
                data,
                (null==channel) ? "" : channel.name()
        );
        // Fire-and-forget: enqueue runs the call off the calling thread, and the empty callbacks
        // discard the outcome.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
