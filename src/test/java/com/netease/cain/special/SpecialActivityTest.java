/*
 * Opens a special topic the way the news list does: open calls NewsNavigator.openNewsItem on a
 * plain activity, checks the started intent targets SpecialActivity, and builds SpecialActivity
 * from that same intent. The BackendServer, started for each test, serves the topic S77 but not
 * S404. The first test waits for the page text and then clicks rows, checking the intent each
 * click starts (article, web page, share dialog). The second polls until the list's error view
 * shows and checks the share button starts nothing. The h1600dp qualifier keeps the whole page
 * laid out, so every text can be found without scrolling.
 */
package com.netease.cain.special;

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

import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.dialog.ShareDialogActivity;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.special.entity.SpecialEntity;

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
 * A special topic as a news item carrying its id opens it (NewsNavigator.openNewsItem), against
 * the server stand-in answering from src/test/resources/news/special. A tall screen holds the whole
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SpecialActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/special"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void topicShowsItsBannerTagsSectionsAndNewsAndSharesTheTopic() throws Exception {
        // Only the topic id and a title are set on the item, and that is enough for the router to
        // pick SpecialActivity.
        SpecialActivity activity = open("S77");
        View screen = activity.getWindow().getDecorView();
        // The page loads asynchronously, so the test waits for a late text before checking the
        // rest.
        await(screen, "开幕式回顾");
        assertTrue(texts(screen).containsAll(Arrays.asList("暗黑嘉年华专题", "现场直击与全部公告", "现场", "公告", "直播入口",
                "现场直击", "新职业公布", "官方公告", "嘉年华礼包领取")));

        // a news item opens its article
        View news = find(screen, "新职业公布");
        // The matched view is the text itself, which has no listener; rowOf climbs to the item
        // that handles the click.
        rowOf(news).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        // The article's id reaches NewsDetailActivity_ in the DOC_ID extra.
        assertEquals("D402", article.getStringExtra("DOC_ID"));

        // a section entry opens its web page
        rowOf(find(screen, "直播入口")).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());

        // The share button sits inside the banner header.
        activity.findViewById(R.id.header_special_banner).findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The share dialog receives the whole topic entity, which carries the name shown on the
        // page.
        assertEquals("暗黑嘉年华专题", ((SpecialEntity) share.getSerializableExtra("special")).getSname());
    }

    @Test
    public void aTopicTheServerDoesNotHaveShowsTheErrorViewAndNoShare() throws Exception {
        SpecialActivity activity = open("S404");
        View list = activity.findViewById(R.id.crv_special);
        View error = list.findViewById(R.id.loaderror);
        // The error view appears only after the failed request returns, so the loop idles for up
        // to ten seconds until it shows.
        long deadline = System.currentTimeMillis() + 10000;
        while (!error.isShown() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(error.isShown());
        activity.findViewById(R.id.header_special_banner).findViewById(R.id.iv_share).performClick();
        // With no topic loaded, the share click starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The news list's router, given an item that names the topic. */
    private static SpecialActivity open(String specialId) {
        // A bare activity is enough as the source the router starts from.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsItemEntity item = new NewsItemEntity();
        item.setTitle("嘉年华");
        item.setSpecialId(specialId);
        NewsNavigator.openNewsItem(list, 0, item, "headline", false, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SpecialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SpecialActivity.class, intent).setup().get();
    }

    /** The clickable row (a list or section item) holding the view. */
    private static View rowOf(View view) {
        // Walks up the parents until a view has a click listener, which is the row that reacts to
        // taps.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void idle(long millis) throws InterruptedException {
        // idleFor advances the main looper's clock and runs any tasks that fall due; the real
        // sleep lets the network thread progress in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
