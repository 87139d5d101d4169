/*
 * Hosts JingxuanFragment in a FragmentActivity and checks its recommended tab and its
 * subscribed-columns tab against a BackendServer serving the columns test data. It then opens
 * JingxuanArticlesActivity from a column row to test liking a column and its push switch. setUp
 * stores the newest doc seen in C1 and C2 before the server starts, and tearDown runs queued
 * main-thread work before stopping it. Answers arrive off the main thread, so the tests wait on
 * shown text, poll server.received(), or call idle(), which both advances the main looper and
 * sleeps real time. logIn writes a token, the user info and a session, which together make the
 * screens treat the user as logged in.
 */
package com.netease.cain.jingxuan.version20;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.dialog.GuidePromptActivity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.jingxuan.TopicNewestDocCache;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * The featured columns ("精选"): JingxuanFragment, which no screen of the app shows, hosted here in
 * a plain activity as a tab host would; and a column's articles as its row opens them. Against the
 * server stand-in answering from src/test/resources/news/columns. A tall screen holds the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class JingxuanFragmentTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // the newest article seen in each column, which the update query names (kept on disk, so
        // set for every test whatever an earlier one opened)
        TopicNewestDocCache.putNewestDoc("C1", "D620");
        TopicNewestDocCache.putNewestDoc("C2", "D630");
        server = BackendServer.start(new File("src/test/resources/news/columns"));
    }

    @After
    public void tearDown() {
        // Runs work still queued on the main looper before the server stops, so it does not go on
        // past the end of the test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void recommendedListWithBannerThenSubscribedColumnsWithUnreadCountsOpenTheirArticles() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when the decor view is
        // searched.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JingxuanFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        await(screen, "老玩家的回归建议");
        assertTrue(texts(screen).containsAll(Arrays.asList("最新推荐", "精选栏目", "一图看懂赛季旅程", "老猎人", "专栏作者")));
        // Either banner title will do, since the test does not fix which banner page shows.
        assertTrue(find(screen, "本周精选：赛季回顾") != null || find(screen, "本周精选：新手指南") != null);

        // rowOf climbs to the list row, so the click reaches the row's own listener rather than
        // the text view.
        rowOf(find(screen, "一图看懂赛季旅程")).performClick();
        Intent article = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("D611", article.getStringExtra("DOC_ID"));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The second page holds the subscribed columns; its data loads after the switch, hence the
        // wait.
        await(screen, "装备研究所");
        View first = rowOf(find(screen, "暗黑编年史"));
        // The row shows the column name, its description, 320 and the unread count 3.
        assertTrue(texts(first).containsAll(Arrays.asList("庇护之地的历史", "320", "3")));
        assertTrue(texts(rowOf(find(screen, "装备研究所"))).contains("99"));

        first.performClick();
        // Tapping a column's row clears its unread count at once, before the articles screen is
        // built.
        assertTrue(!texts(first).contains("3"));
        Intent articles = shadowOf(host).getNextStartedActivity();
        assertEquals(JingxuanArticlesActivity.class.getName(), articles.getComponent().getClassName());
    }

    @Test
    public void aColumnIsLikedAndItsPushTurnedOnOnceLoggedIn() throws Exception {
        JingxuanArticlesActivity activity = openColumn();
        View screen = activity.getWindow().getDecorView();
        await(screen, "黑暗流浪者");
        assertTrue(texts(screen).containsAll(Arrays.asList("暗黑编年史", "320", "泰瑞尔的抉择")));
        assertEquals(View.GONE, activity.findViewById(R.id.pushSettingArea).getVisibility());

        // logged out a like asks for the login first
        activity.findViewById(R.id.likeBtnArea).performClick();
        // Gives the click's posted work 50 ms of looper time and real time before the started
        // intents are read.
        idle(50);
        Intent started;
        do { // past the first visit's pointer at the like button, which may come first
            started = shadowOf(activity).getNextStartedActivity();
        } while (GuidePromptActivity.class.getName().equals(started.getComponent().getClassName()));
        // Logged out, the like starts EmptyActivity.
        assertEquals(EmptyActivity.class.getName(), started.getComponent().getClassName());

        logIn();
        activity.findViewById(R.id.likeBtnArea).performClick();
        // After the like, the count shown rises from 320 to 321.
        await(screen, "321");
        // The save request carries the column id in its topicId form field.
        assertEquals(Arrays.asList("C1"), request("/user/collectionTopicOrderSource/save").form.get("topicId"));
        assertTrue(activity.findViewById(R.id.likeBtn).isSelected());
        // The push area appears only after 600 ms of looper and real time have passed.
        idle(600);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pushSettingArea).getVisibility());

        CheckBox push = (CheckBox) activity.findViewById(R.id.switchBtn);
        push.performClick();
        // The push request is sent off the main thread, so it is polled for up to 10 seconds,
        // idling 20 ms between checks.
        long deadline = System.currentTimeMillis() + 10000;
        while (request("/user/user_attention_topic_push/add/C1") == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        idle(100);
        assertTrue(push.isChecked());
    }

    @Test
    public void aFollowedColumnShowsItsPushAndUnlikingHidesItAndTurnsPushOff() throws Exception {
        logIn();
        JingxuanArticlesActivity activity = openColumn("C2");
        View screen = activity.getWindow().getDecorView();
        await(screen, "元素伤害叠加");
        CheckBox push = (CheckBox) activity.findViewById(R.id.switchBtn);
        // C2 opens already followed with push on, as the server's data gives it.
        assertTrue(push.isChecked());
        assertTrue(push.isShown());

        push.performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (request("/user/user_attention_topic_push/delete/C2") == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(!push.isChecked());

        activity.findViewById(R.id.likeBtnArea).performClick();
        // Unliking lowers the count shown to 149.
        await(screen, "149");
        // The delete request's path carries both 2 and the column id.
        assertTrue(request("/user/collectionTopicOrderSource/delete/2/C2") != null);
        assertTrue(!activity.findViewById(R.id.likeBtn).isSelected());
        idle(600);
        assertEquals(View.GONE, activity.findViewById(R.id.pushSettingArea).getVisibility());
    }

    private JingxuanArticlesActivity openColumn() throws Exception {
        return openColumn("C1");
    }

    /** The subscribed columns tab, then the column's row. */
    private JingxuanArticlesActivity openColumn(String topicId) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JingxuanFragment()).commitNow();
        View screen = host.getWindow().getDecorView();
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Only two columns are used: any id other than C1 maps to 装备研究所.
        String name = "C1".equals(topicId) ? "暗黑编年史" : "装备研究所";
        await(screen, name);
        rowOf(find(screen, name)).performClick();
        // The activity is built from the exact intent the row started, as the system would receive
        // it.
        return Robolectric.buildActivity(JingxuanArticlesActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void logIn() {
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");
    }

    private Received request(String path) {
        // The first received request whose path matches exactly, or null if none has arrived yet.
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    private static View rowOf(View view) {
        // Climbs until the parent is the RecyclerView, so the view returned is a whole row.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void idle(long millis) throws InterruptedException {
        // idleFor advances only the main looper's clock; the real sleep gives background threads,
        // such as those waiting on the server, time to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
