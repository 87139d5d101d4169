package com.netease.cain.artilce;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.news.NewsDetailActivity;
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

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * A game column's articles as the article page's column link opens them, against the server
 * stand-in answering from src/test/resources/news/article.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // the followed columns live in a static list, which outlasts a test as it would not outlast an install
        JingxuanCollectStore.clearCollects();
        // The server is started after the store is cleared, so each test begins with no followed
        // column.
        server = BackendServer.start(new File("src/test/resources/news/article"));
    }

    @After
    public void tearDown() {
        // Runs tasks still queued on the paused main looper before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void columnListsItsArticlesAndIsFollowedOnTheDeviceWhenLoggedOut() throws Exception {
        ArticleListActivity activity = openFromArticle();
        View screen = activity.getWindow().getDecorView();
        // An article title on the screen means the column's articles have loaded.
        await(screen, "猎魔人毕业装备");
        assertTrue(texts(screen).containsAll(Arrays.asList("猎魔人专栏", "猎魔人的一切", "掠夺者套装解析", "关注")));
        assertEquals("1200人关注", followCount(activity));

        // The follow checkbox lies under the list, so it needs a real touch through tap() rather
        // than performClick.
        tap(activity, R.id.cb_collect);
        await(screen, "已关注");
        // An entity carrying only the topic id is enough for the store's lookup, as this check
        // relies on.
        assertTrue(JingxuanCollectStore.isCollected(column("T9")));
        // Signed out, the count stays at 1200 after following.
        assertEquals("1200人关注", followCount(activity));

        // an article of the column opens its page
        View title = find(screen, "掠夺者套装解析");
        ((View) title.getParent().getParent()).performClick();
        // Clicking the row must start the article page, carrying both the document id and the
        // column's topic id.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("D502", article.getStringExtra("DOC_ID"));
        assertEquals("T9", article.getStringExtra("TOPIC_ID"));
    }

    @Test
    public void loggedInFollowAndUnfollowGoToTheServerAndMoveTheCount() throws Exception {
        // Signing in happens before the screen is built, so the screen sees the signed-in state
        // from the start.
        logIn();
        ArticleListActivity activity = openFromArticle();
        View screen = activity.getWindow().getDecorView();
        await(screen, "关注");
        assertEquals("1200人关注", followCount(activity));

        tap(activity, R.id.cb_collect);
        await(screen, "已关注");
        // The count goes from 1200 to 1201 on follow and back to 1200 on unfollow.
        assertEquals("1201人关注", followCount(activity));
        Received follow = request("/user/collectionTopicOrderSource/save");
        // Form values are lists: topicId [T9] and sourceType [3].
        assertEquals(Arrays.asList("T9"), follow.form.get("topicId"));
        assertEquals(Arrays.asList("3"), follow.form.get("sourceType"));

        tap(activity, R.id.cb_collect);
        await(screen, "关注");
        assertEquals("1200人关注", followCount(activity));
        // The unfollow call carries the source type and topic id in its path rather than in a
        // form.
        assertTrue(request("/user/collectionTopicOrderSource/delete/3/T9") != null);
        // After unfollowing, the column is gone from the store on the device as well.
        assertFalse(JingxuanCollectStore.isCollected(column("T9")));
    }

    private ArticleListActivity openFromArticle() throws InterruptedException {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.startWithDocAndTopic(list, "D300", "headline", false);
        NewsDetailActivity_ page = Robolectric.buildActivity(NewsDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView1);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the page to load its content through loadDataWithBaseURL;
        // only after that is the column link followed.
        while (shadowOf(webView).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        // Calling shouldOverrideUrlLoading directly acts as the page's link being tapped; the page
        // should then start the column screen.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "lanmu://T9");
        return Robolectric.buildActivity(ArticleListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    }

    /**
     * A finger tap on the middle of a header view: the list lies over the header, and its see-through
     * spacer hands the tap on.
     */
    private static void tap(Activity activity, int id) throws InterruptedException {
        View target = activity.findViewById(id);
        int[] at = new int[2];
        // Screen coordinates are used because the touch is sent through the activity, which routes
        // it to the view lying on top at that point.
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // DOWN and UP are sent at the same point, both stamped 50 ms after the down time.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 50, action, x, y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the click's handler and anything it posts run.
        idle(50);
    }

    /** The header's follower count (the text, whatever room the header leaves it). */
    private static String followCount(Activity activity) {
        return ((TextView) activity.findViewById(R.id.followCount)).getText().toString();
    }

    private static JingXuanEntity column(String topicId) {
        JingXuanEntity column = new JingXuanEntity();
        column.setTopicId(topicId);
        return column;
    }

    private static void logIn() {
        // Sets the token, the saved user and the login session, all three of which the signed-in
        // run relies on.
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        user.setUsername("nephalem@example.com");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");
    }

    private Received request(String path) {
        // Returns the first request whose path matches exactly, or null when there is none.
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        // Advances the looper's clock and sleeps the same span, so work off the main looper also
        // gets time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
