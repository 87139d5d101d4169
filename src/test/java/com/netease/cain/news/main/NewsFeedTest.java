/*
 * Drives the app from its launcher intent through the splash to the tab page, opens the news tab
 * and checks the feed against a local BackendServer serving files from a folder. The first test
 * taps an article, pulls the list down and opens search. The second test checks the error view and
 * its retry. Both tests count the requests the server has received, polling with idle() until the
 * count rises or a deadline passes. Each pull or retry is detected only as a rise over the count
 * taken just before it.
 */
package com.netease.cain.news.main;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.SearchNewsActivity_;
import com.netease.cain.StartActivity;
import com.netease.cain.cache.NewsReadRecords;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.retrofit.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import backend.Received;

/**
 * The news tab (tab 1) as the user reaches it: launcher, splash, tab page, "资讯"; against the
 * server stand-in answering from src/test/resources/news/feed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * Started fresh for each test in setUp; the error test stops it and starts another one on a
     * different folder.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/feed"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newsTabListsTheArticlesOpensOneMarksItReadRefreshesAndSearches() throws Exception {
        IndexTabActivity_ index = launch();
        View screen = index.getWindow().getDecorView();
        // The news list appears only once its radio button is clicked, and its titles arrive over
        // HTTP, so the test waits for them before asserting.
        index.findViewById(R.id.newsRadio).performClick();
        await(screen, "新赛季天梯开启");
        await(screen, "圣教军冲层攻略");
        assertTrue(texts(screen).contains("蓝贴君"));

        // tap the second article: its page opens with the doc id and the tab's topic
        View title = find(screen, "圣教军冲层攻略");
        ((View) title.getParent().getParent()).performClick();
        // getNextStartedActivity on the application's shadow hands back the intent the row click
        // started, without running that activity.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("D201", detail.getStringExtra("DOC_ID"));
        assertEquals("headline", detail.getStringExtra("TOPIC_ID"));
        // The read record is keyed by the title followed by the doc id, so here "圣教军冲层攻略" +
        // "D201".
        assertTrue(NewsReadRecords.isRead("圣教军冲层攻略D201"));
        // Marking the article read also recolours its title in the list, checked on the same
        // TextView that was tapped.
        assertEquals(app.getResources().getColor(R.color.newsRead), ((TextView) title).getCurrentTextColor());

        // pull the list down: the first page is asked for again
        int before = requests("/news/article/list/headline/0/20");
        View refreshView = title;
        // Climbs from the title to the enclosing refresh view, so the drag lands on the view that
        // handles the pull.
        while (refreshView.getId() != R.id.refreshView) {
            refreshView = (View) refreshView.getParent();
        }
        // Drags downward by exactly the view's height, starting 50 px from its top.
        drag(refreshView, 50, 50 + refreshView.getHeight());
        // Polls for up to 5 s of real time. Each idle(50) also advances the main looper, so the
        // refresh's request can go out.
        long deadline = System.currentTimeMillis() + 5000;
        while (requests("/news/article/list/headline/0/20") == before && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        assertTrue(requests("/news/article/list/headline/0/20") > before);

        // the search box above this list (the forum tab has its own)
        ((View) refreshView.getParent().getParent()).findViewById(R.id.tvSearch).performClick();
        assertEquals(SearchNewsActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFeedTheServerDoesNotGiveShowsTheErrorViewAndATapOnItAsksAgain() throws Exception {
        // as installed: no answers cached by an earlier run, and a server with nothing to give
        HttpUtils.getInterceptedClient().cache().evictAll();
        // The server's folder is fixed when it starts, so answering from no-data needs a new
        // server.
        server.stop();
        server = BackendServer.start(new File("src/test/resources/news/no-data"));
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.newsRadio).performClick();
        View news = null;
        // Picks the news column's own view, so the error text cannot be matched in another tab's
        // fragment. If several fragments match, the last one wins.
        for (android.support.v4.app.Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsColumnFragment) {
                news = fragment.getView();
            }
        }
        await(news, "加载失败，点击重试");

        int before = requests("/news/article/list/headline/0/20");
        View error = find(news, "加载失败，点击重试");
        // The error text itself may have no click listener, so the loop climbs to the first
        // ancestor that has one.
        while (!error.hasOnClickListeners()) {
            error = (View) error.getParent();
        }
        error.performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (requests("/news/article/list/headline/0/20") == before && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(requests("/news/article/list/headline/0/20") > before);
    }

    /** Launcher intent, the splash, and the tab page it hands over to. */
    private IndexTabActivity_ launch() {
        // Resolves the launcher activity declared for this package, as a home screen would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        // Advances the main looper by 3.5 s so the splash's delayed start of the tab page runs.
        // The test relies on that start happening within this span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
    }

    /**
     * Counts only exact path matches. For example, two loads of /news/article/list/headline/0/20
     * give 2.
     */
    private int requests(String path) {
        int n = 0;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sends one gesture: a down, ten moves 20 ms apart, and an up at 700 ms. The moves are spaced
     * linearly, so with fromY 50 and toY 850 the fifth move is at y 450. The gesture runs along
     * the view's horizontal centre.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        send(view, down, down, MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= 10; i++) {
            send(view, down, down + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10);
        }
        send(view, down, down + 700, MotionEvent.ACTION_UP, x, toY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * MotionEvent.obtain takes an event from a shared pool, so it is recycled after dispatch.
     */
    private static void send(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Runs the main-looper tasks due within the span, then sleeps the same time for real so work
     * on other threads, such as HTTP calls, can progress.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
