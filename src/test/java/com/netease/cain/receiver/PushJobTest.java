package com.netease.cain.receiver;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.nextIntent;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.cain.JobDriver;
import com.netease.cain.PushMsgDialogActivity;
import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.npnssdk.core.DatabaseStore;
import com.netease.npnssdk.core.SdkClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;
import backend.PushServer;
import backend.Received;

/**
 * Push from the app's start: MyApplication registers the device with the push server, the tab page
 * reports its token to the app's server, the sign-in binds the user's alias; then messages the push
 * server delivers come up as the push dialog while the app is on screen and as notifications while
 * it is not, each opening its target, except in the quiet hours or when their kind is switched off.
 * The servers are up before the app starts, as a device finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static final String FORUM_REPLY = "{\"body\":{\"content\":{\"type\":3,\"title\":\"有人回复了你的帖子\",\"text\":\"快去看看\"},"
            + "\"extra\":{\"tid\":\"5\",\"pid\":\"9\"}}}";
    private static final String NEWS = "{\"body\":{\"content\":{\"type\":2,\"subtype\":2,\"id\":\"D28\",\"title\":\"第二十八赛季今晚开启\"}}}";

    private static BackendServer server;
    private TimeZone zone;

    @BeforeClass
    public static void startServers() throws Exception {
        // the push client is process-wide: forget the one an earlier test's application left
        ReflectionHelpers.setStaticField(SdkClient.class, "instance", null);
        ReflectionHelpers.setStaticField(DatabaseStore.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(DatabaseStore.class, "database", null);
        server = BackendServer.start(new File("src/test/resources/app/push"));
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Before
    public void keepZone() {
        zone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void registeredAtStartBoundAtSignInThenMessagesOpenTheirTargets() throws Exception {
        final PushServer push = server.push();
        await(() -> !push.devices().isEmpty() && push.devices().get(0).isConnected());
        final PushServer.Device device = push.devices().get(0);
        Received register = push.received().get(0);
        assertEquals("/sdk/v1/register/" + GameConfig.forumAppKey, register.path);
        assertEquals(GameConfig.forumToken, register.header("X-NPNs-Ticket"));

        // the app holds the token once the bind's answer is in; the tab page reports it when it opens
        await(() -> device.token.equals(com.netease.npnssdk.interfaces.PushManager.getDeviceToken()));
        IndexTabActivity_ index = launch();
        await(() -> tokenReported(device.token));

        JobDriver.signIn("player1@163.com", "secret12");
        await(() -> "player1@163.com".equals(device.alias(GameConfig.forumAppKey)));

        // midday, the app on screen: the push dialog, whose button opens the thread at the reply
        JobDriver.localTimeOfDay(12 * 60);
        assertTrue(MyApplication.isAppForeground());
        deliver(FORUM_REPLY);
        PushMsgDialogActivity dialog = next(PushMsgDialogActivity.class);
        assertTrue(texts(screen(dialog)).contains("有人回复了你的帖子"));
        dialog.findViewById(R.id.right).performClick();
        ForumThreadDetailActivity thread = next(ForumThreadDetailActivity.class);
        assertEquals("5", ((ForumThreadEntity) thread.getIntent().getSerializableExtra("thread")).getTid());
        assertEquals("9", thread.getIntent().getStringExtra("thread_pid"));
        assertTrue(dialog.isFinishing());

        // the app left: a notification, which opens the article over the tab page
        JobDriver.background();
        assertFalse(MyApplication.isAppForeground());
        deliver(NEWS);
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("第二十八赛季今晚开启", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent[] opened = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        assertEquals(IndexTabActivity_.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(NewsDetailActivity_.class.getName(), opened[1].getComponent().getClassName());
        assertEquals("D28", opened[1].getStringExtra("DOC_ID"));

        // forum replies switched off: that kind is dropped, news still comes
        AppSettings.setPushForumMessage(false);
        deliver(FORUM_REPLY);
        assertEquals(1, notifications().size());
        // at night nothing comes
        JobDriver.localTimeOfDay(23 * 60);
        deliver(NEWS);
        assertEquals(1, notifications().size());
        assertNull(nextIntent());
    }

    private boolean tokenReported(String token) {
        for (Received request : server.received()) {
            if (request.path.equals("/ka/api/app/user/device_push_info") && token.equals(request.field("push_token"))) {
                return true;
            }
        }
        return false;
    }

    /** Has the push server send the message to the user's device and waits for the app's receipt. */
    private static void deliver(String payload) throws Exception {
        final int acks = server.push().acks().size();
        server.push().deliver(2, GameConfig.forumAppKey, "player1@163.com", payload);
        await(() -> server.push().acks().size() > acks);
        JobDriver.idle(100);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
