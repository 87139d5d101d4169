package com.netease.cain.news.post;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.cain.EmptyActivity;
import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.R;
import com.netease.cain.author.OtherHomePageActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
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
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * An article's comments as the user reaches them: the article page's "all comments" link, against
 * the server stand-in answering from src/test/resources/news/article. A tall screen holds the whole
 * list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PostCommentListActivityTest {

    /**
     * A new server is started for each test on the article folder and stopped in tearDown after
     * the main looper is drained.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/article"));
    }

    @After
    public void tearDown() {
        // what the screens left queued runs, as it would on a device (the tip dialog's close)
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void hotAndNewCommentsAreListedAndAnUpVoteReachesTheServer() throws Exception {
        PostCommentListActivity activity = openComments();
        View screen = activity.getWindow().getDecorView();
        await(screen, "单刷我选猎魔人");
        // Checks both section headers, "热门跟帖" and "最新跟帖", along with a hot comment's author, its
        // vote count 12 and comments from each section.
        assertTrue(texts(screen).containsAll(Arrays.asList("热门跟帖", "野蛮人老王", "12", "组队效率更高", "最新跟帖", "求一份宝石顺序")));

        View row = row(screen, "单刷我选猎魔人");
        // The upvote is counted on screen at once, going from 12 to 13, before its POST to the
        // server is awaited.
        row.findViewById(R.id.zan).performClick();
        assertEquals("13", ((TextView) row.findViewById(R.id.textViewPushNum)).getText().toString());
        Received vote = awaitRequest("/threads/D300/comments/C1/action/upvote");
        assertEquals("POST", vote.method);
    }

    @Test
    public void aTrimmedReplyChainExpandsFromTheServer() throws Exception {
        PostCommentListActivity activity = openComments();
        View screen = activity.getWindow().getDecorView();
        await(screen, "盖楼到七楼");
        View row = row(screen, "盖楼到七楼");
        // the chain of seven shows its first two and last two floors, and the row to expand
        assertTrue(texts(row).containsAll(Arrays.asList("一楼", "二楼", "六楼")));
        assertTrue(!texts(row).contains("三楼"));

        ((View) row.findViewById(R.id.loadProgress).getParent()).performClick();
        awaitRequest("/news/v2/tiethreads/D300/C26");
        await(screen, "三楼");
        // The row is looked up again, since the list may have rebound after the chain grew.
        assertTrue(texts(row(screen, "盖楼到七楼")).containsAll(Arrays.asList("四楼", "五楼")));
    }

    @Test
    public void theCommentersNameOpensTheirPageAndATapOnACommentRepliesToIt() throws Exception {
        PostCommentListActivity activity = openComments();
        View screen = activity.getWindow().getDecorView();
        await(screen, "求一份宝石顺序");

        find(screen, "野蛮人老王").performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherHomePageActivity.class.getName(), home.getComponent().getClassName());
        // The user id travels under "kaUid" and the name under "PERSON_NICKNAME".
        assertEquals("501", home.getStringExtra("kaUid"));
        assertEquals("野蛮人老王", home.getStringExtra("PERSON_NICKNAME"));

        // Tapping a comment row opens the tip dialog; its reply entry starts the editor. The
        // editor quotes comment C3 and shows "回复  新人阿强" as its hint.
        row(screen, "求一份宝石顺序").performClick();
        tipDialog(activity).findViewById(R.id.viewReplay).performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("D300", reply.getStringExtra("DOC_ID"));
        assertEquals("C3", reply.getStringExtra("QUOTE"));
        assertEquals("回复  新人阿强", reply.getStringExtra("HINT"));
    }

    @Test
    public void aReportGoesWithItsReasonOnceLoggedIn() throws Exception {
        PostCommentListActivity activity = openComments();
        View screen = activity.getWindow().getDecorView();
        await(screen, "求一份宝石顺序");

        // logged out: the report opens the login gate instead
        row(screen, "求一份宝石顺序").performClick();
        tipDialog(activity).findViewById(R.id.viewAccusation).performClick();
        // Gives the click's queued work time to start the login gate, EmptyActivity, instead of
        // the report picker.
        idle(50);
        assertEquals(EmptyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        logIn();
        row(screen, "求一份宝石顺序").performClick();
        tipDialog(activity).findViewById(R.id.viewAccusation).performClick();
        // Once logged in, the report asks for a reason through a for-result activity, which the
        // test runs by hand.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(JubaoDialogActivity.class.getName(), pick.getComponent().getClassName());
        JubaoDialogActivity reasons = Robolectric.buildActivity(JubaoDialogActivity.class, pick).setup().get();
        reasons.findViewById(R.id.jubao3).performClick();
        // Hands the picker's result back to the comment list, which is what sends the report.
        shadowOf(activity).receiveResult(pick, shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());

        Received report = awaitRequest("/news/comment/report");
        // The report's id is the doc id and the comment id joined by an underscore, D300 and C3.
        // The reason is the text of the third choice, and content is the comment's text.
        assertEquals(Arrays.asList("D300_C3"), report.form.get("id"));
        assertEquals(Arrays.asList("地域攻击"), report.form.get("reason"));
        assertEquals(Arrays.asList("求一份宝石顺序"), report.form.get("content"));
    }

    /** The article page, then its "all comments" link. */
    private PostCommentListActivity openComments() throws InterruptedException {
        // A plain host activity exists only so the article page's static starter has a context to
        // start from.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.startWithDocAndTopic(list, "D300", "headline", false);
        NewsDetailActivity_ article = Robolectric.buildActivity(NewsDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) article.findViewById(R.id.webView1);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the article HTML to be handed to the web view, which shows the page
        // is set up. If the deadline passes, the test goes on anyway.
        while (shadowOf(webView).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        // The web view does not run in Robolectric, so the link tap is simulated by calling the
        // page's own WebViewClient with the URL directly.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comment://all");
        Intent intent = shadowOf(article).getNextStartedActivity();
        return Robolectric.buildActivity(PostCommentListActivity.class, intent).setup().get();
    }

    private static View tipDialog(PostCommentListActivity activity) throws InterruptedException {
        // Lets the dialog fragment's transaction run before it is looked up by tag; assertNotNull
        // fails the test if the dialog never opened.
        idle(50);
        DialogFragment tip = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemPostTip");
        assertNotNull(tip);
        return tip.getDialog().getWindow().getDecorView();
    }

    /**
     * Sets the login token, the saved user and the stored session, which is what these tests treat
     * as logged in.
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
     * Matches by path suffix and returns the first match in received() order, polling for up to 10
     * s. fail throws, so the null return is never reached.
     */
    private Received awaitRequest(String pathEnd) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (Received request : server.received()) {
                if (request.path.endsWith(pathEnd)) {
                    return request;
                }
            }
            idle(20);
        }
        fail("not requested: " + pathEnd);
        return null;
    }

    /** The list row (the recycler view's child) that shows the text. */
    private static View row(View screen, String text) {
        // Climbs from the view showing the text to the RecyclerView's direct child, which is the
        // whole row, so that views inside the row can be found by id.
        View view = find(screen, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Advances the main looper by the span and also sleeps for real, so network work on other
     * threads can finish.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
