package com.netease.cain.author;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.author.collect.OtherCollectNewActivity;
import com.netease.cain.author.community.OtherCommunityPublishActivity;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.news.post.PostCommentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * Another user's home page as a commenter's name opens it (article, its comments, the name), and
 * an author's article list; against the server stand-in answering from src/test/resources/news/article.
 * A tall screen holds the lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class OtherHomePageActivityTest {

    /**
     * One server per test, made in setUp and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/article"));
    }

    @After
    public void tearDown() {
        // Runs messages still queued on the main looper while the server is still up, before it is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void homePageShowsTheUserAndFourTabsWithSeeAllLists() throws Exception {
        // The home page opened is that of the commenter whose name is tapped.
        OtherHomePageActivity activity = openFromComments("野蛮人老王");
        View screen = activity.getWindow().getDecorView();
        // An article title, shown once the first tab has loaded, marks the page as ready.
        await(screen, "野蛮人跳斩流");
        assertTrue(texts(screen).containsAll(Arrays.asList("野蛮人老王", "旋风斩爱好者", "文章", "社区", "跟帖", "收藏", "先祖之锤实测")));

        // Page index 1 holds the lists checked by the texts below, with "查看全部发帖" and "查看全部回帖";
        // indices 2 and 3 follow.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        await(screen, "查看全部回帖");
        assertTrue(texts(screen).containsAll(Arrays.asList("野蛮人跳斩连招", "发布于野蛮人", "查看全部发帖", "回复：同意楼主的开荒路线", "原帖：赛季开荒心得")));
        // The click goes to the RecyclerView row, where the listener sits, not to the inner text.
        rowOf(find(screen, "查看全部发帖")).performClick();
        Intent threads = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherCommunityPublishActivity.class.getName(), threads.getComponent().getClassName());
        // The thread list takes the user as "uid" 77, while the collection list below takes
        // "user_id" 501.
        assertEquals(77, threads.getIntExtra("uid", 0));

        pager.setCurrentItem(2);
        await(screen, "跟帖：盾冲好用");
        assertTrue(texts(screen).contains("圣教军冲层攻略"));

        pager.setCurrentItem(3);
        await(screen, "查看全部收藏的文章");
        rowOf(find(screen, "查看全部收藏的文章")).performClick();
        Intent collected = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherCollectNewActivity.class.getName(), collected.getComponent().getClassName());
        assertEquals(501, collected.getIntExtra("user_id", 0));
        // Builds the collection screen from the captured Intent to check that it loads the full
        // list by itself.
        OtherCollectNewActivity all = Robolectric.buildActivity(OtherCollectNewActivity.class, collected).setup().get();
        await(all.getWindow().getDecorView(), "圣教军冲层攻略");
        assertTrue(texts(all.getWindow().getDecorView()).containsAll(Arrays.asList("收藏的文章", "大秘境单刷指南")));
    }

    @Test
    public void aUserTheServerDoesNotKnowShowsTheErrorView() throws Exception {
        // A commenter the server has no home page for, so the page's load fails.
        OtherHomePageActivity activity = openFromComments("法师小李");
        View error = activity.findViewById(R.id.loadingView).findViewById(R.id.loaderror);
        // The error view shows only after the failed request comes back, so this polls for up to
        // 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!error.isShown() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(error.isShown());
    }

    @Test
    public void authorsArticleListShowsTheCountAndTheAuthorAndOpensAnArticle() throws Exception {
        // A bare host Activity supplies the Context for the Intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(host, AuthorArticleListActivity.class).putExtra("user_id", 501);
        AuthorArticleListActivity activity = Robolectric.buildActivity(AuthorArticleListActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        await(screen, "先祖之锤实测");
        // The count text is built from the server's article total, 2 here.
        assertEquals("共2篇文章", ((TextView) activity.findViewById(R.id.tv_article_num)).getText().toString());
        assertEquals("老王", ((TextView) activity.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("特约作者", ((TextView) activity.findViewById(R.id.tv_role)).getText().toString());

        rowOf(find(screen, "野蛮人跳斩流")).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        // The tapped row's article goes to the detail screen as DOC_ID "D701".
        assertEquals("D701", article.getStringExtra("DOC_ID"));
    }

    /** The article page, its comments, and a commenter's name tapped. */
    private OtherHomePageActivity openFromComments(String name) throws InterruptedException {
        // A bare Activity launches the article, so the Intent it starts can be read back from its
        // shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.startWithDocAndTopic(list, "D300", "headline", false);
        // The started Intent names NewsDetailActivity_, which is built from it.
        NewsDetailActivity_ article = Robolectric.buildActivity(NewsDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) article.findViewById(R.id.webView1);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls until HTML has reached the WebView through loadDataWithBaseURL, or 10 s pass.
        while (shadowOf(webView).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        // Calling the WebView client directly stands in for a tap on the page's link to all
        // comments; the client answers by starting the comment list.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "comment://all");
        PostCommentListActivity comments = Robolectric.buildActivity(PostCommentListActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        await(comments.getWindow().getDecorView(), name);
        find(comments.getWindow().getDecorView(), name).performClick();
        Intent home = shadowOf(comments).getNextStartedActivity();
        // The home page is built from the Intent that the tap on the name started.
        return Robolectric.buildActivity(OtherHomePageActivity.class, home).setup().get();
    }

    private static View rowOf(View view) {
        // Climbs parents until the view is a direct child of a RecyclerView; the view must lie
        // inside one, or the climb fails past the root.
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void idle(long millis) throws InterruptedException {
        // Advances the main looper's clock by the given time and runs what is due, then sleeps as
        // long in real time so background threads progress too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
