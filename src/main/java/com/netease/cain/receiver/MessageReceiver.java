/*
 * Turns push messages from the NPNS SDK, delivered through BaseReceiver callbacks, into system
 * notifications. A notification-type push that arrives while the app is in the foreground goes to
 * a dialog instead. Both message callbacks unwrap the payload's quoted "body" object and pass it
 * to dispatchMessage. dispatchMessage reads "content" and "extra", drops the message between 22:00
 * and 06:00, checks login and the per-category AppSettings switches, and hands it to one show
 * method per type. Each show method fills in the title and text with fallbacks and picks a target
 * activity from the subtype and ids. It then wraps that target with
 * PushIntentHelper.buildBackStack into a PendingIntent and posts it under an id from the shared
 * notificationId counter.
 */
package com.netease.cain.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cain.MessageNewActivity;
import com.netease.cain.PushMsgDialogActivity;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.boon.MyBoonExchangeRecordActivity_;
import com.netease.cain.boon.MyMallActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.entity.ExtraEntity;
import com.netease.cain.entity.PushMessageEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.leaf.lib.util.HtmlUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.npnssdk.interfaces.BaseReceiver;
import com.netease.npnssdk.interfaces.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收NPNS服务器推送消息
 * 
 */
public class MessageReceiver extends BaseReceiver {

    /**
     * 通知栏Id
     */
    private int notificationId = 0;

    /**
     * 定制消息通知
     */
    @Override
    protected void onPushNotification(Context context, int msgId, String payload) {
        // Notification-type push. While the app is on screen, the body goes to
        // PushMsgDialogActivity as a string. Otherwise it is dispatched the same way as a custom
        // message, including the quiet-hours filter.
        Log.e("message", "push notification received! payload=" + payload);
        try {
            // The body arrives as a quoted JSON string, so stripping the quote before an opening
            // brace and after a closing brace turns {"body":"{...}"} into {"body":{...}}, a nested
            // object that JSONObject can read.
            payload = payload.replace("\"{", "{");
            payload = payload.replace("}\"", "}");
            // The regex "\\\\" matches a single backslash, so every backslash is deleted; this
            // turns the escaped \" inside the unwrapped body back into plain quotes.
            payload = payload.replaceAll("\\\\","");
            JSONObject json = new JSONObject(payload);
            // getJSONObject throws JSONException when "body" is missing or is not an object; the
            // catch below only prints the trace, so such a message is dropped.
            JSONObject jsonBody = json.getJSONObject("body");
            if (MyApplication.isAppForeground()) {
                // The foreground path skips dispatchMessage entirely, so the quiet-hours filter
                // and the AppSettings switches do not apply to the dialog.
                PushMsgDialogActivity.alert(context, jsonBody.toString());
            } else {
                dispatchMessage(context, jsonBody);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 自定义消息的处理
     */
    @Override
    protected void onUserMessage(Context context, int msgId, String payload) {
        try {
            // This is the same quote unwrapping as in onPushNotification, but backslashes are not
            // removed here, and there is no foreground check: every parsed body goes to
            // dispatchMessage.
            payload = payload.replace("\"{", "{");
            payload = payload.replace("}\"", "}");
            JSONObject json = new JSONObject(payload);
            JSONObject body = json.getJSONObject("body");
            if (body != null) {
                dispatchMessage(context, body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息分发
     * 
     * @param body
     */
    private void dispatchMessage(Context context, JSONObject body) {
        // The "content" and "extra" sub-objects are mapped separately; the show methods that use
        // extra test it for null themselves.
        PushMessageEntity psEntity = JsonUtil.getBean(body, "content", PushMessageEntity.class);
        ExtraEntity extra = JsonUtil.getBean(body, "extra", ExtraEntity.class);
        if (psEntity != null) {
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm:ss");
            // The hour is the first two characters of the HH:mm:ss string, for example "21:59:30"
            // gives "21".
            String currHour = sdfHour.format(new Date()).substring(0, 2);
            // 22点后，6点前不显示通知
            if ((Integer.parseInt(currHour) < 22) && (Integer.parseInt(currHour) >= 6)) {
                // Types 1, 3, 4 and 5 need a login; type 2 does not. Types 1 to 4 also need their
                // own AppSettings switch, and type 5 needs only the login.
                int type = psEntity.getType();
                switch (type) {
                    case 1:
                        if (AppSettings.isLoggedIn()) {
                            if (AppSettings.isPushPackageMessage()) {
                                showMallNotification(context, psEntity);
                            }
                        }
                        break;
                    case 2:
                        if (AppSettings.isPushNewsMessage()) {
                            showLiBaoNotification(context, psEntity);
                        }
                        break;
                    case 3:
                        if (AppSettings.isLoggedIn()) {
                            if (AppSettings.isPushForumMessage()) {
                                showForumNotification(context, psEntity, extra);
                            }
                        }
                        break;
                    case 4:
                        if (AppSettings.isLoggedIn()) {
                            if (AppSettings.isPushJingxuanMessage()) {
                                showNewsNotification(context, psEntity, extra);
                            }
                        }
                        break;
                    case 5:
                        if (AppSettings.isLoggedIn()) {
                            showBoonNotification(context, psEntity);
                        }
                        break;
                    default:
                        // Unknown types are posted without any login or setting check and open the
                        // home target.
                        showDefaultNotification(context, psEntity);
                        break;
                }

            }

        }
    }

    /**
     * Always opens the home target chosen by setHomeIntent, which depends on whether a user is
     * logged in.
     */
    private void showDefaultNotification(Context context, PushMessageEntity psEntity) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);
        // A blank title falls back to the fixed app-name string and blank text becomes a single
        // space; every show method repeats this same fallback.
        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
           build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }
        Intent intent = new Intent();
        setHomeIntent(context, intent);
        
        // Every notification here uses request code 100 with FLAG_CANCEL_CURRENT, so an existing
        // matching PendingIntent is cancelled and rebuilt with the newest intents.
        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);

        build.setContentIntent(contentIntent);
        // The large icon is the launcher bitmap decoded on each post; the small status-bar icon is
        // a separate drawable.
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        // A fresh id for each post makes notifications stack instead of replacing one another.
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Has no subtype or id handling; it always opens the exchange-record screen.
     */
    private void showBoonNotification(Context context, PushMessageEntity psEntity) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);


        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
            build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }

        Intent intent = new Intent();

        intent.setClass(context, MyBoonExchangeRecordActivity_.class);
        

        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);

        build.setContentIntent(contentIntent);
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    private void showForumNotification(Context context, PushMessageEntity psEntity, ExtraEntity extra) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);


        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
            build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }

        Intent intent = new Intent();

        // extra may be null here, so the thread id is read only when extra exists; a blank or
        // missing tid falls back to the home target.
        String tid = extra == null ? null : extra.getTid();

        if (!HtmlUtil.isBlank(tid)) {
            ForumThreadEntity thread = new ForumThreadEntity();
            thread.setTid(tid);
            intent.setClass(context, ForumThreadDetailActivity.class);
            intent.putExtra("thread", thread);
            intent.putExtra("src", true);
            // The thread is passed as a ForumThreadEntity carrying only its tid; "src" true and
            // the optional post id go along as extras.
            intent.putExtra("thread_pid", extra.getPid());
        } else {
            setHomeIntent(context, intent);
        }

        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);

        build.setContentIntent(contentIntent);
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Subtype 1 opens a news document from extra's docId, subtype 2 opens the index tab with
     * action "2", and any other subtype opens home.
     */
    private void showNewsNotification(Context context, PushMessageEntity psEntity, ExtraEntity extra) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);


        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
            build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }

        Intent intent = new Intent();
        int subType = psEntity.getSubtype();
        switch (subType) {
            case 1:
                // Without a docId the method returns before notify, so no notification is posted
                // at all.
                if (extra != null && !HtmlUtil.isBlank(extra.getDocId())) {
                    intent.setClass(context, NewsDetailActivity_.class);
                    intent.putExtra("DOC_ID", extra.getDocId());
                } else {
                    return;
                }
                break;
            case 2:
                // The target is IndexTabActivity_ itself, so buildBackStack returns just this one
                // intent rather than placing home underneath.
                intent = new Intent(context, IndexTabActivity_.class);
                intent.setAction("2");
                break;
            default:
                setHomeIntent(context, intent);

        }

        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);

        build.setContentIntent(contentIntent);
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Subtypes 1 to 4 each need one field: id for gift detail, id for news, url for the web view,
     * and tid for a forum thread. Other subtypes open home.
     */
    @SuppressLint("NewApi")
    private void showLiBaoNotification(Context context, PushMessageEntity psEntity) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);
        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
            build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }

        Intent intent = new Intent();

        int subType = psEntity.getSubtype();
        switch (subType) {
            case 1:
                // Subtypes 1 and 2 both read getId but send it to different screens. A blank value
                // in any of the four cases returns without posting.
                String tid = psEntity.getId();
                if (!HtmlUtil.isBlank(tid)) {
                    intent.setClass(context, LiBaoDetailActivity.class);
                    intent.putExtra("TERM_ID", tid);
                } else {
                    return;
                }
                break;
            case 2:
                String docId = psEntity.getId();
                if (!HtmlUtil.isBlank(docId)) {
                    intent.setClass(context, NewsDetailActivity_.class);
                    intent.putExtra("DOC_ID", docId);
                } else {
                    return;
                }
                break;
            case 3:
                String url = psEntity.getUrl();
                if (!HtmlUtil.isBlank(url)) {
                    intent.setClass(context, WebViewActivity_.class);
                    intent.putExtra("WEBVIEW_URL", url);
                } else {
                    return;
                }
                break;
            case 4:
                String tid1 = psEntity.getTid();
                if (!HtmlUtil.isBlank(tid1)) {
                    ForumThreadEntity thread = new ForumThreadEntity();
                    thread.setTid(tid1);
                    intent.setClass(context, ForumThreadDetailActivity.class);
                    intent.putExtra("thread", thread);
                    intent.putExtra("src", true);
                } else {
                    return;
                }
                break;
            default:
                setHomeIntent(context, intent);
        }




        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);

        build.setContentIntent(contentIntent);
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Subtype 1 opens the mall on page 0 and subtype 5 on page 1. Any other subtype opens gift
     * detail when an id is present and home otherwise, so this method always posts.
     */
    @SuppressLint("NewApi")
    private void showMallNotification(Context context, PushMessageEntity psEntity) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder build = new NotificationCompat.Builder(context)
                .setAutoCancel(true);
        if (!HtmlUtil.isBlank(psEntity.getTitle())) {
            build.setContentTitle(psEntity.getTitle());
        } else {
            build.setContentTitle("凯恩之角");
        }
        if (!HtmlUtil.isBlank(psEntity.getText())) {
            build.setContentText(psEntity.getText());
        } else {
            build.setContentText(" ");
        }

        Intent intent = new Intent();
        int subType = psEntity.getSubtype();
        switch (subType) {
            case 1:
                intent = new Intent(context, MyMallActivity.class);
                intent.putExtra("pageNum", 0);
                break;
            case 5:
                intent = new Intent(context, MyMallActivity.class);
                intent.putExtra("pageNum", 1);
                break;
            default:
                String tid = psEntity.getId();
                if (!HtmlUtil.isBlank(tid)) {
                    intent.setClass(context, LiBaoDetailActivity.class);
                    intent.putExtra("TERM_ID", tid);
                } else {
                    setHomeIntent(context, intent);
                }
                break;
        }

        PendingIntent contentIntent = PendingIntent.getActivities(context, 100,
                PushIntentHelper.buildBackStack(intent, context), PendingIntent.FLAG_CANCEL_CURRENT);
        build.setContentIntent(contentIntent);
        build.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        build.setSmallIcon(R.drawable.icon60x60);
        Notification notification = build.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Sets the target on the caller's intent in place: MessageNewActivity when logged in,
     * otherwise IndexTabActivity_ with action "1". PushIntentHelper.startHomeActivity picks the
     * same targets.
     */
    public static void setHomeIntent(Context context, Intent intent) {
        if (AppSettings.isLoggedIn()) {
            intent.setClass(context, MessageNewActivity.class);

        } else {
            intent.setClass(context, IndexTabActivity_.class);
            intent.setAction("1");
        }
    }

    /**
     * Connection state changes are ignored.
     */
    @Override
    protected void onConnectionStatus(Context context, boolean on) {
    }

    /**
     * 客户端向NPNS服务器注册结果
     */
    @Override
    protected void onRegistrationStatus(Context context, int error, String token) {
        // The base handling runs first. Only error 0 goes on, and PushManager.setAlias is called only
        // when a stored user has a non-empty username.
        super.onRegistrationStatus(context, error, token);
        if (error == 0) {
            UserInfoEntity uInfo = AppSettings.getUserInfo();
            if (uInfo != null && !TextUtils.isEmpty(uInfo.getUsername())) {
                PushManager.setAlias(uInfo.getUsername(), null);
            }
        }
    }

    /**
     * 获取通知栏id
     */
    private int nextNotificationId() {
        // The first call seeds the counter from the low 32 bits of the clock; each call then
        // returns one more. For example, a seed of 1000 yields 1001, then 1002. Ids are distinct
        // only within this receiver instance.
        if (notificationId == 0) {
            notificationId = (int) System.currentTimeMillis();
        }
        return ++notificationId;
    }

}
