/*
 * Opens FollowGameActivity from its own createIntent against a BackendServer that answers from
 * fixture files, waits on the main looper until the column rows are shown, then checks the follow
 * button in two states. Logged out, a follow goes into JingxuanCollectStore and the shown count
 * stays put. Logged in, a follow posts the topic id and the count rises by one, while a refused
 * follow leaves the row as it was. setUp empties the static follow list before each test starts
 * its server, and tearDown stops that server.
 */
package com.netease.cain;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.artilce.ArticleListActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * The list of game columns to follow, started with the intent the app builds for it
 * (FollowGameActivity.createIntent; its only caller, news/main/UnFocusHeadView, is itself shown by
 * nothing), against the server stand-in answering from src/test/resources/news/article.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowGameActivityTest {

    /**
     * Started anew for each test; its received() list is what the logged-in test searches for the
     * save request.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // the followed columns live in a static list, which outlasts a test as it would not outlast an install
        JingxuanCollectStore.clearCollects();
        server = BackendServer.start(new File("src/test/resources/news/article"));
    }

    @After
    public void tearDown() {
        // Lets pending main-looper work run while the server is still answering, before it is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void columnsAreListedFollowedAndOpened() throws Exception {
        FollowGameActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        await(screen, "死灵法师专栏");
        assertTrue(texts(screen).containsAll(Arrays.asList("猎魔人专栏", "1200人关注", "召唤流与骨矛", "860人关注")));

        // The column's RecyclerView item, so the findViewById calls below search only that
        // column's row and not the first matching id on screen.
        View row = row(screen, "死灵法师专栏");
        // logged out the follow is kept on the device; the server's count stays as it was
        row.findViewById(R.id.btn_collect).performClick();
        await(screen, "已关注");
        // Unchanged from the listed 860 because no request went to the server while logged out.
        assertTrue(texts(row).contains("860人关注"));
        // The test expects a fresh entity holding only the topic id to be enough for isCollected
        // to report the follow.
        JingXuanEntity column = new JingXuanEntity();
        column.setTopicId("T10");
        assertTrue(JingxuanCollectStore.isCollected(column));
        assertEquals("已关注", ((TextView) row.findViewById(R.id.btn_collect).findViewById(R.id.collectText)).getText().toString());
        assertEquals("关注", ((TextView) row(screen, "猎魔人专栏").findViewById(R.id.collectText)).getText().toString());

        row.performClick();
        // The intent is read from the shadow and not opened; the tapped column travels whole as
        // the serializable extra "JingXuanEntity".
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("T10", ((JingXuanEntity) list.getSerializableExtra("JingXuanEntity")).getTopicId());
    }

    @Test
    public void loggedInAFollowIsSentToTheServer() throws Exception {
        // Login state is written straight into NEConfig, AppSettings and FavoritesStore here,
        // without the sign-in round trip that AppDriver.login makes.
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");

        FollowGameActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        await(screen, "猎魔人专栏");
        row(screen, "猎魔人专栏").findViewById(R.id.btn_collect).performClick();
        // The server-backed count going from 1200 to 1201 is the sign that the follow was
        // accepted.
        await(screen, "1201人关注");
        Received follow = null;
        // Each matching request overwrites the last, so the latest save is the one checked; form
        // values are lists, so one topicId is a one-element list.
        for (Received request : server.received()) {
            if (request.path.equals("/user/collectionTopicOrderSource/save")) {
                follow = request;
            }
        }
        assertEquals(Arrays.asList("T9"), follow.form.get("topicId"));

        // a follow the server refuses is not shown as made
        View refused = row(screen, "死灵法师专栏");
        View button = refused.findViewById(R.id.btn_collect);
        button.performClick();
        // The wait ends as soon as the button reports itself clickable, then the row's texts are
        // checked.
        AppDriver.awaitThat("the refused follow answered", button::isClickable);
        assertTrue(texts(refused).containsAll(Arrays.asList("关注", "860人关注")));
    }

    private static FollowGameActivity open() {
        // A bare Activity is only the Context that createIntent needs; the follow screen is then
        // built, started and resumed from the intent it returns.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        return Robolectric.buildActivity(FollowGameActivity.class, FollowGameActivity.createIntent(host)).setup().get();
    }

    private static View row(View screen, String text) {
        // Climbs from the title text to the direct child of the RecyclerView, which is the whole
        // row.
        View view = find(screen, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
