/*
 * Opens the article screen the way the news list does, through startWithDocAndTopic, and drives it
 * against a BackendServer started on the news/article resource folder. Each test waits for the
 * HTML handed to the WebView with loadDataWithBaseURL. It then acts out page links by passing
 * custom-scheme URLs to the WebViewClient's shouldOverrideUrlLoading, and reads the started Intent
 * from the activity shadow. The helpers find, count and await scan the server's received requests
 * by exact path, while awaitScript and awaitPage poll the WebView shadow's state. idle both
 * advances the main looper and sleeps, which gives work off the main thread real time to finish.
 */
package com.netease.cain.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.cain.R;
import com.netease.cain.SearchNewsActivity_;
import com.netease.cain.VideoPlayActivity;
import com.netease.cain.artilce.ArticleListActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.dialog.ShareDialogActivity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.mine.news.NewsCollectStore;
import com.netease.cain.news.post.PostCommentListActivity;
import com.netease.cain.news.post.WritePostActivity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Received;

/**
 * The article page as the news list opens it (NewsDetailActivity.startWithDocAndTopic), against
 * the server stand-in answering from src/test/resources/news/article: the HTML rendered from the
 * template and handed to the WebView, the links the page calls, its "newsDetail" bridge and the
 * comment bar below it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private BackendServer server;
    /**
     * The Robolectric application, used in the video test to reach the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // the followed columns live in a static list, which outlasts a test as it would not outlast an install
        JingxuanCollectStore.clearCollects();
        // The server answers from this folder, so every document id, title and count asserted
        // below comes from its files.
        server = BackendServer.start(new File("src/test/resources/news/article"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleIsRenderedFromTheTemplateAndOpensCommentsAndPictures() throws Exception {
        NewsDetailActivity_ activity = open("D300");
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        // The HTML passed to loadDataWithBaseURL, so these asserts check the rendered template
        // rather than a URL the WebView loaded.
        String html = awaitPage(webView);
        assertTrue(html.contains("<h1 class=\"title\">大秘境单刷指南</h1>"));
        assertTrue(html.contains("<p>先看装备。</p>"));
        assertTrue(html.contains("href=\"keywords://#1\">猎魔人</a>"));
        assertTrue(html.contains("href=\"relative://#1\">宝石升级顺序</a>"));
        assertTrue(html.contains("href=\"img://#1\""));
        assertTrue(html.contains("<span class=\"column-name\">猎魔人专栏</span>"));
        assertTrue(html.contains("查看全部跟帖（15）"));
        // open passes "headline" as the topic, and the detail request must forward it as the
        // topicId query parameter.
        Received request = find("/news/appDetail/D300");
        assertEquals(Arrays.asList("headline"), request.query.get("topicId"));

        // True means the client took the link instead of letting the WebView navigate to it.
        assertTrue(click(webView, "comment://all"));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostCommentListActivity.class.getName(), comments.getComponent().getClassName());

        click(webView, "img://#1");
        Intent pictures = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicSetActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.3:1/img/a.jpg", "http://127.0.0.3:1/img/b.jpg"), pictures.getSerializableExtra("imgUrls"));
        assertEquals(1, pictures.getIntExtra("imgIndex", -1));
    }

    @Test
    public void pageLinksOpenSearchRelatedArticleColumnShareAndVideo() throws Exception {
        NewsDetailActivity_ activity = open("D300");
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        awaitPage(webView);

        click(webView, "keywords://#1");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchNewsActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("猎魔人", search.getStringExtra("key_word"));

        click(webView, "relative://#1");
        Intent related = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), related.getComponent().getClassName());
        assertEquals("D302", related.getStringExtra("DOC_ID"));

        click(webView, "lanmu://T9");
        Intent column = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleListActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("T9", ((JingXuanEntity) column.getSerializableExtra("JingXuanEntity")).getTopicId());

        click(webView, "share://more");
        // The test idles 100 ms here before it reads the started activity.
        idle(100);
        assertEquals(ShareDialogActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // on mobile data the video waits for the user's yes
        click(webView, "video://http//127.0.0.3:1/v/run.mp4#0");
        // Clicks the right button of the latest dialog; the video activity is read only after this
        // click.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtn_right).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.3:1/v/run.mp4", video.getStringExtra("VIDEO_URL"));

        // on Wi-Fi it plays at once
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks Wi-Fi as connected through the connectivity shadow, so the second click must start
        // the player without the dialog.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        click(webView, "video://http//127.0.0.3:1/v/run.mp4#0");
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadedPageShowsTheVoteAndTheBridgeKeepsTheChoice() throws Exception {
        NewsDetailActivity_ activity = open("D300");
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        awaitPage(webView);

        // a vote of date_type 1 gets its results bound when the page has loaded
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        idle(50);
        // The vote counts come back as doubles (3.0 and 5.0) inside an escaped JSON string, which
        // is passed with vote id 7 to associate.votebind.
        assertEquals("javascript:associate.votebind(\"[{\\\"name\\\":\\\"单刷\\\",\\\"num\\\":3.0},{\\\"name\\\":\\\"组队\\\",\\\"num\\\":5.0}]\",'7')",
                shadowOf(webView).getLastLoadedUrl());
        // The loading view is gone once the page has finished.
        assertEquals(View.GONE, ((LoadingView) activity.findViewById(R.id.loadingview)).getVisibility());

        // The object registered as "newsDetail" is cast to the activity class, so calling
        // saveVoteId here does what the page's script would do.
        NewsDetailActivity bridge = (NewsDetailActivity) shadowOf(webView).getJavascriptInterface("newsDetail");
        bridge.saveVoteId(7);
        // Vote ids are stored per document id.
        assertEquals(Arrays.asList(7), AppSettings.getVoteIds("D300"));
    }

    @Test
    public void followingTheColumnFromThePageTellsTheServerAndTurnsTheButton() throws Exception {
        // Uses the local logIn, which sets a token, the user info and a login session before the
        // screen opens.
        logIn();
        NewsDetailActivity_ activity = open("D300");
        WebView webView = (WebView) activity.findViewById(R.id.webView1);
        awaitPage(webView);
        JingXuanEntity column = new JingXuanEntity();
        column.setTopicId("T9");

        // The first click follows the column: a save request with topicId T9 and sourceType 3,
        // after which the store reports it as collected.
        click(webView, "collect://T9");
        Received follow = await("/user/collectionTopicOrderSource/save");
        assertEquals(Arrays.asList("T9"), follow.form.get("topicId"));
        assertEquals(Arrays.asList("3"), follow.form.get("sourceType"));
        assertTrue(JingxuanCollectStore.isCollected(column));
        awaitScript(webView, "javascript:associate.plustoright()");

        // The same link clicked again unfollows, sending the source type and the topic in the
        // delete path.
        click(webView, "collect://T9");
        await("/user/collectionTopicOrderSource/delete/3/T9");
        assertFalse(JingxuanCollectStore.isCollected(column));
        awaitScript(webView, "javascript:associate.righttoplus()");
    }

    @Test
    public void commentBarCollectsTheArticleAndOpensTheEditor() throws Exception {
        NewsDetailActivity_ activity = open("D300");
        awaitPage((WebView) activity.findViewById(R.id.webView1));
        View bar = activity.findViewById(R.id.sendCommedLayout);
        // The comment count from the article data, 15, shown with a trailing space.
        assertEquals("15 ", ((android.widget.TextView) bar.findViewById(R.id.threadNum)).getText().toString());

        // logged out the article is kept on the device
        bar.findViewById(R.id.collect).performClick();
        assertTrue(NewsCollectStore.containsNewsByTitle("大秘境单刷指南", "D300"));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.collection).getVisibility());
        // A second click removes the article again, so the collect button toggles.
        bar.findViewById(R.id.collect).performClick();
        assertFalse(NewsCollectStore.containsNewsByTitle("大秘境单刷指南", "D300"));

        // The editor receives the document id as DOC_ID.
        bar.findViewById(R.id.imageinput).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("D300", editor.getStringExtra("DOC_ID"));
    }

    @Test
    public void articleTheServerDoesNotHaveShowsTheErrorViewWhoseTapAsksAgain() throws Exception {
        // The data set has no article D404, so the detail request fails.
        NewsDetailActivity_ activity = open("D404");
        View error = activity.findViewById(R.id.loadingview).findViewById(R.id.loaderror);
        // One ten-second deadline covers both of the waits below.
        long deadline = System.currentTimeMillis() + 10000;
        while (!error.isShown() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(error.isShown());
        // No HTML was handed to the WebView when the load failed.
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL());

        // Tapping the error view must send the same detail request a second time.
        error.performClick();
        while (count("/news/appDetail/D404") < 2 && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertEquals(2, count("/news/appDetail/D404"));
    }

    /**
     * Starts from a plain Activity so that startWithDocAndTopic builds the real Intent, then
     * builds NewsDetailActivity_ from that Intent with the topic "headline" and false as the last
     * argument.
     */
    private NewsDetailActivity_ open(String docId) {
        // the screen the user taps in (the news list's activity)
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.startWithDocAndTopic(list, docId, "headline", false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NewsDetailActivity_.class, intent).setup().get();
    }

    /**
     * Returns what the client's shouldOverrideUrlLoading returns for the URL.
     */
    private static boolean click(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Saves a token, user info holding only a nickname and username, and a login session.
     */
    private static void logIn() {
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        user.setUsername("nephalem@example.com");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");
    }

    /**
     * Returns the first received request whose path equals the argument exactly, or null if there
     * is none.
     */
    private Received find(String path) {
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    /**
     * Counts the received requests whose path matches exactly, so a retry shows up as a count of
     * 2.
     */
    private int count(String path) {
        int n = 0;
        for (Received request : server.received()) {
            n += request.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /**
     * Polls find every 20 ms for up to ten seconds and fails the test, naming the path, if nothing
     * arrives.
     */
    private Received await(String path) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (find(path) == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("not requested: " + path);
            }
            idle(20);
        }
        return find(path);
    }

    /** Waits for the script the page is told to run (the follow broadcast, then a half-second delay). */
    private static void awaitScript(WebView webView, String script) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Only the most recently loaded URL is compared, so the script must be the last thing
        // loaded when a check runs.
        while (!script.equals(shadowOf(webView).getLastLoadedUrl())) {
            if (System.currentTimeMillis() > deadline) {
                fail("not run: " + script + ", last " + shadowOf(webView).getLastLoadedUrl());
            }
            idle(50);
        }
    }

    private static String awaitPage(WebView webView) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // A null last load means no HTML has been handed to the WebView yet.
        while (shadowOf(webView).getLastLoadDataWithBaseURL() == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("no page loaded");
            }
            idle(20);
        }
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Advances the main looper's clock, running the tasks that fall due, then sleeps for the same
     * time so that other threads, such as the server's, get real time to answer.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }
}
