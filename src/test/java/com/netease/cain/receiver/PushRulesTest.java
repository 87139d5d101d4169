/*
 * Drives MessageReceiver directly instead of going through a push server. Each payload is sent as
 * the broadcast the push client would send, and the helper returns only the notifications the
 * receiver posted in response, found by comparing the notification manager's list before and
 * after. Each test gets its own backend server and starts at noon. Putting an activity on screen
 * (JubaoDialogActivity) makes the receiver start PushMsgDialogActivity, whose starting intent is
 * then read back with nextIntent. The four tests cover the quiet hours, the sign-in and setting
 * checks per message type, the screen each type opens, and the dialog's buttons.
 */
package com.netease.cain.receiver;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.localTimeOfDay;
import static com.netease.cain.JobDriver.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.cain.JobDriver;
import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.MessageNewActivity;
import com.netease.cain.PushMsgDialogActivity;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.boon.MyBoonExchangeRecordActivity_;
import com.netease.cain.boon.MyMallActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;

/**
 * The rules a push message meets in MessageReceiver and PushMsgDialogActivity, with the intents
 * the push client broadcasts: the quiet hours, the kinds that need a sign-in or their own setting,
 * and the screen each kind opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees requests left over from
     * another.
     */
    private BackendServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // The default zone is saved before localTimeOfDay runs, so tearDown can put it back and
        // the next test starts from the same zone.
        zone = TimeZone.getDefault();
        server = BackendServer.start(new File("src/test/resources/app/push"));
        // Noon lies outside the quiet hours, so every test starts at a time when messages are
        // shown.
        localTimeOfDay(12 * 60);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        server.stop();
    }

    @Test
    public void nothingComesFromTenAtNightToSixInTheMorning() throws Exception {
        String news = message(2, 2, "\"id\":\"D1\"", "");
        // Each pair is a minute of the day and the expected notification count: 21:59 gives 1,
        // 22:00 gives 0, 5:59 gives 0 and 6:00 gives 1. This pins the quiet window as starting at
        // 22:00 inclusive and ending at 06:00 exclusive.
        int[][] times = {{21 * 60 + 59, 1}, {22 * 60, 0}, {5 * 60 + 59, 0}, {6 * 60, 1}};
        for (int[] time : times) {
            localTimeOfDay(time[0]);
            assertEquals("at minute " + time[0], time[1], notification(news).size());
        }
        // a custom message keeps the same hours
        localTimeOfDay(23 * 60);
        // userMessage uses the USER_MESSAGE_RECEIVED action rather than
        // PUSH_NOTIFICATION_RECEIVED; a type 7 message on it is dropped at 23:00 and shown at
        // 09:00.
        assertEquals(0, userMessage(message(7, 0, "", "")).size());
        localTimeOfDay(9 * 60);
        assertEquals(1, userMessage(message(7, 0, "", "")).size());
        // a notification's body may come as a quoted JSON text
        List<Notification> quoted = notification("{\"body\":\"{\\\"content\\\":{\\\"type\\\":7,\\\"title\\\":\\\"早间消息\\\"}}\"}");
        assertEquals("早间消息", shadowOf(quoted.get(0)).getContentTitle().toString());
        // with the app on screen the dialog keeps them too
        Robolectric.buildActivity(JubaoDialogActivity.class).setup();
        // The app is now on screen, so a message would become a dialog rather than a notification;
        // at 23:00 no dialog intent is started either.
        localTimeOfDay(23 * 60);
        notification(news);
        assertNull(nextIntent());
    }

    @Test
    public void giftsForumAndFeaturedNeedASignInAndTheirSettingNewsOnlyItsSetting() throws Exception {
        // The kinds are types 1, 2, 3, 4, 5 and 7 in that order; shownOf writes one digit per
        // kind, each the number of notifications that kind produced.
        String[] kinds = {
                message(1, 1, "", ""),
                message(2, 2, "\"id\":\"D1\"", ""),
                message(3, 0, "", "\"tid\":\"5\""),
                message(4, 2, "", ""),
                message(5, 0, "", ""),
                message(7, 0, "", "")};
        // Signed out, only the second kind (type 2, the article with an id) and the last (type 7)
        // are shown.
        assertEquals("010001", shownOf(kinds));
        JobDriver.signIn("player1@163.com", "secret12");
        // Once signed in, every kind is shown.
        assertEquals("111111", shownOf(kinds));
        AppSettings.setPushPackageMessage(false);
        AppSettings.setPushNewsMessage(false);
        AppSettings.setPushForumMessage(false);
        AppSettings.setPushJingxuanMessage(false);
        // With these four settings off, types 1 to 4 are dropped and only types 5 and 7 still
        // show.
        assertEquals("000011", shownOf(kinds));
    }

    @Test
    public void eachKindOpensItsScreen() throws Exception {
        // signed out, the messages' home is the forum tab
        assertTarget(message(7, 0, "", ""), IndexTabActivity_.class, "action", "1");
        JobDriver.signIn("player1@163.com", "secret12");
        assertTarget(message(7, 0, "", ""), MessageNewActivity.class, null, null);
        // For type 1, subtype 1 opens the mall at pageNum 0 and subtype 5 at pageNum 1.
        assertTarget(message(1, 1, "", ""), MyMallActivity.class, "pageNum", 0);
        assertTarget(message(1, 5, "", ""), MyMallActivity.class, "pageNum", 1);
        assertTarget(message(1, 3, "\"id\":\"T7\"", ""), LiBaoDetailActivity.class, "TERM_ID", "T7");
        assertTarget(message(2, 1, "\"id\":\"T8\"", ""), LiBaoDetailActivity.class, "TERM_ID", "T8");
        assertTarget(message(2, 3, "\"url\":\"http://news.example/a.html\"", ""), WebViewActivity_.class, "WEBVIEW_URL", "http://news.example/a.html");
        // The thread entity is built from the tid given in the content, so "12" comes back through
        // the serializable "thread" extra.
        assertEquals("12", ((ForumThreadEntity) assertTarget(message(2, 4, "\"tid\":\"12\"", ""),
                ForumThreadDetailActivity.class, null, null).getSerializableExtra("thread")).getTid());
        assertTarget(message(3, 0, "", ""), MessageNewActivity.class, null, null);
        // A type 3 message with no extra object at all still opens the messages screen.
        assertTarget("{\"body\":{\"content\":{\"type\":3,\"subtype\":0,\"title\":\"回复\"}}}", MessageNewActivity.class, null, null);
        assertTarget(message(4, 1, "", "\"docId\":\"D9\""), NewsDetailActivity_.class, "DOC_ID", "D9");
        assertTarget(message(4, 2, "", ""), IndexTabActivity_.class, "action", "2");
        assertTarget(message(5, 0, "", ""), MyBoonExchangeRecordActivity_.class, null, null);
        // an article without its id, and a text that is no message, show nothing
        assertEquals(0, notification(message(2, 2, "", "")).size());
        assertEquals(0, notification("系统维护").size());
    }

    @Test
    public void dialogButtonsOpenTheMallTwiceOrNothing() throws Exception {
        JobDriver.signIn("player1@163.com", "secret12");
        // Because the content already holds an empty title, message() adds no default title; the
        // dialog shows the text in R.id.content instead.
        PushMsgDialogActivity dialog = dialog(message(1, 1, "\"title\":\"\",\"text\":\"兑换的礼包已发放\"", ""));
        assertEquals("兑换的礼包已发放", ((android.widget.TextView) dialog.findViewById(R.id.content)).getText().toString());
        // The right button on a type 1, subtype 1 message starts two activities, both
        // MyMallActivity.
        dialog.findViewById(R.id.right).performClick();
        // page 0, then page 1 over it (the latest comes first)
        assertEquals(1, nextIntent().getIntExtra("pageNum", -1));
        assertEquals(0, nextIntent().getIntExtra("pageNum", -1));

        // An empty url gives the right button nothing to open, but the dialog still finishes.
        dialog = dialog(message(2, 3, "\"url\":\"\"", ""));
        dialog.findViewById(R.id.right).performClick();
        assertNull(nextIntent());
        assertEquals(true, dialog.isFinishing());
        dialog = dialog(message(4, 1, "", "\"docId\":\"D9\""));
        // The left button only dismisses the dialog: nothing is started, even though the message
        // has a target.
        dialog.findViewById(R.id.left).performClick();
        assertNull(nextIntent());
        assertEquals(true, dialog.isFinishing());
        // a reply message without its extra opens the messages
        dialog = dialog("{\"body\":{\"content\":{\"type\":3,\"subtype\":0,\"title\":\"回复\"}}}");
        dialog.findViewById(R.id.right).performClick();
        assertEquals(MessageNewActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    /** A message body of the kind given; fields are added to its content and its extra. */
    private static String message(int type, int subtype, String content, String extra) {
        // A default title is added unless content already has one. For example, message(2, 2,
        // "\"id\":\"D1\"", "") gives
        // {"body":{"content":{"type":2,"subtype":2,"title":"消息2","id":"D1"},"extra":{}}}.
        String title = content.contains("\"title\"") ? "" : ",\"title\":\"消息" + type + "\"";
        return "{\"body\":{\"content\":{\"type\":" + type + ",\"subtype\":" + subtype + title
                + (content.isEmpty() ? "" : "," + content) + "},\"extra\":{" + extra + "}}}";
    }

    /**
     * The digits read as counts only while each kind posts fewer than ten notifications.
     */
    private static String shownOf(String[] kinds) {
        StringBuilder shown = new StringBuilder();
        for (String kind : kinds) {
            shown.append(notification(kind).size());
        }
        return shown.toString();
    }

    /**
     * Requires exactly one new notification and checks the last of its pending intent's saved
     * intents, which is the screen that ends up on top, for example the article above the tab
     * page. An extra of "action" means value is compared with the intent's action rather than with
     * an extra; null skips the check. The intent is returned for further checks.
     */
    private static Intent assertTarget(String message, Class<?> target, String extra, Object value) {
        List<Notification> posted = notification(message);
        assertEquals(message, 1, posted.size());
        Intent[] opened = shadowOf(posted.get(0).contentIntent).getSavedIntents();
        Intent intent = opened[opened.length - 1];
        assertEquals(target.getName(), intent.getComponent().getClassName());
        if ("action".equals(extra)) {
            assertEquals(value, intent.getAction());
        } else if (extra != null) {
            assertEquals(value, intent.getExtras().get(extra));
        }
        return intent;
    }

    private static PushMsgDialogActivity dialog(String message) {
        // the app on screen: the receiver starts the dialog
        Robolectric.buildActivity(JubaoDialogActivity.class).setup();
        notification(message);
        Intent intent = nextIntent();
        assertEquals(PushMsgDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The dialog is built from the intent the receiver sent, so it reads the same extras the
        // app would give it.
        return Robolectric.buildActivity(PushMsgDialogActivity.class, intent).setup().get();
    }

    /**
     * What the push client broadcasts to the app's receiver for a notification message; returns
     * the notifications it posted.
     */
    private static List<Notification> notification(String payload) {
        return broadcast("com.netease.npnssdk.intent.PUSH_NOTIFICATION_RECEIVED", payload);
    }

    private static List<Notification> userMessage(String payload) {
        return broadcast("com.netease.npnssdk.intent.USER_MESSAGE_RECEIVED", payload);
    }

    private static List<Notification> broadcast(String action, String payload) {
        // This snapshot is taken before the broadcast so that removeAll below leaves only what
        // this message posted.
        List<Notification> posted = notifications();
        // The explicit component delivers the broadcast to MessageReceiver alone, with a msg_id
        // and the raw payload as extras.
        Intent intent = new Intent(action).putExtra("msg_id", 1).putExtra("payload", payload)
                .setComponent(new ComponentName(app(), MessageReceiver.class));
        app().sendBroadcast(intent);
        // Idling lets the receiver's work on the main looper finish before the notifications are
        // read.
        JobDriver.idle(10);
        List<Notification> now = notifications();
        now.removeAll(posted);
        return now;
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

}
