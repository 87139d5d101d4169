/*
 * Drives two popup flows through JobDriver against a local backend serving the article data
 * folder. The first signs in, waits for the start-up flag that enables card tasks, and opens an
 * article. The article's answer starts the reward card, and the card's book icon opens the card
 * collection page. The same article's comment link then leads to a comment menu and the report
 * reason picker, and the chosen reason is fed back by hand until the report request reaches the
 * server. The second opens the welfare mall twice and expects the guide popup only on the first
 * visit.
 */
package com.netease.cain.dialog;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.nextIntent;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.JobDriver.tapRow;
import static com.netease.cain.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.cain.JobDriver;
import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.news.post.PostCommentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import backend.Received;

/**
 * The popups other screens open: the reward card an article hands out (the server's prize in the
 * article's answer, shown when the start-up configuration turns card tasks on) and its link to the
 * card book; the report reason picker of the article's comments, whose reason goes to the
 * comment server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets its own server over the article folder; tearDown stops it so the next
        // test can start another.
        server = BackendServer.start(new File("src/test/resources/app/article"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleHandsOutACardThenACommentIsReportedWithAReason() throws Exception {
        JobDriver.signIn("player1@163.com", "secret12");
        IndexTabActivity_ index = launch();
        // the start-up configuration, loaded beside the news, turns card tasks on
        await(() -> MyApplication.getInstance().getOpenFlag().cardTaskOpen);
        index.findViewById(R.id.newsRadio).performClick();
        awaitText(screen(index), "第二十八赛季更新说明");
        tapRow(screen(index), "第二十八赛季更新说明");
        NewsDetailActivity_ article = next(NewsDetailActivity_.class);

        // the article's answer starts the card (the permission prompt the index asked for is skipped)
        Intent[] started = new Intent[1];
        // The intent is kept in a one-element array because the lambda can only capture an
        // effectively final local; the loop polls until the app starts something.
        await(() -> (started[0] = nextIntent()) != null);
        assertEquals(RewardCardDialogActivity.class.getName(), started[0].getComponent().getClassName());
        RewardCardDialogActivity card = JobDriver.open(RewardCardDialogActivity.class, started[0]);
        assertEquals("恭喜获得「金色传说卡」", text(card, R.id.promptTv));
        assertEquals("再集齐 4 张卡牌即可兑换赛季礼包", text(card, R.id.remarkTv));
        assertEquals("集齐五张卡可兑换赛季礼包", text(card, R.id.cardDesc));
        card.findViewById(R.id.cardBookIv).performClick();
        // The book tap both finishes the card and starts the web page, whose URL is
        // GameConfig.cardsUrl followed by the card collection path.
        assertTrue(card.isFinishing());
        WebViewActivity_ book = next(WebViewActivity_.class);
        assertEquals(GameConfig.cardsUrl + "/dist/redirect/cardcollection.html", book.getIntent().getStringExtra("WEBVIEW_URL"));

        // the article's "all comments" link, then a comment's menu, then a reason
        WebView page = webView(screen(article));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "comment://all");
        PostCommentListActivity comments = next(PostCommentListActivity.class);
        awaitText(screen(comments), "求巫医加强");
        tapRow(screen(comments), "求巫医加强");
        JobDriver.idle(100);
        // The menu is taken as the most recently added fragment, the one the row tap opened; the
        // idle before it gives that fragment time to attach and build its view.
        View menu = comments.getSupportFragmentManager().getFragments().get(comments.getSupportFragmentManager().getFragments().size() - 1).getView();
        find(menu, comments.getString(R.string.post_tip_report)).performClick();
        JubaoDialogActivity reasons = next(JubaoDialogActivity.class);
        reasons.findViewById(R.id.jubao3).performClick();
        assertTrue(reasons.isFinishing());
        assertEquals("地域攻击", shadowOf(reasons).getResultIntent().getStringExtra("jubao"));
        // Robolectric does not carry a result between activities built on their own, so the
        // picker's result code and intent are handed to the comment list together with the intent
        // it started for result.
        shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivityForResult().intent,
                shadowOf(reasons).getResultCode(), shadowOf(reasons).getResultIntent());
        final Received[] report = new Received[1];
        // Polls the server's log until the report arrives; the reason is the one the picker
        // returned and the id is the tapped comment's id.
        await(() -> (report[0] = request("/news/comment/report")) != null);
        assertEquals("地域攻击", report[0].field("reason"));
        assertEquals("D100_C2", report[0].field("id"));
    }

    @Test
    public void mallShowsItsGuideTheFirstTimeOnly() throws Exception {
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.meRadio).performClick();
        awaitText(screen(index), "福利商城");
        index.findViewById(R.id.mineBoonShopRow).performClick();
        com.netease.cain.boon.BoonShopActivity mall = next(com.netease.cain.boon.BoonShopActivity.class);
        // the guide waits for the mall's layout, a tenth of a second at a time
        JobDriver.idle(1000);
        GuidePromptActivity guide = next(GuidePromptActivity.class);
        // the coach mark sits at the "more" button, moved by the offsets the mall gives
        int[] anchor = new int[2];
        mall.findViewById(R.id.ivBoonMore).getLocationOnScreen(anchor);
        // The expected location is "x y". For example, with the more button at (600, 300), a 24 px
        // status bar and offsets of 10 and 8, it reads "610 284".
        assertEquals((anchor[0] + mall.getResources().getDimensionPixelOffset(R.dimen.prompt_boon_offset_y)) + " "
                        + (anchor[1] - com.netease.cain.common.StatusBarUtils.getStatusBarHeight(mall)
                        + mall.getResources().getDimensionPixelOffset(R.dimen.prompt_focus_offset_y)),
                guide.getIntent().getStringExtra(GuidePromptActivity.EXTRA_KEY_LOCATION));
        assertEquals(R.drawable.img_pgprompt_point9, guide.getIntent().getIntExtra(GuidePromptActivity.EXTRA_KEY_IMG, 0));
        guide.findViewById(R.id.IgotIt).performClick();
        assertTrue(guide.isFinishing());

        // the next visit has no guide
        mall.finish();
        // The same wait on a second visit must start nothing, so nextIntent returning null shows
        // the guide is not offered again.
        index.findViewById(R.id.mineBoonShopRow).performClick();
        next(com.netease.cain.boon.BoonShopActivity.class);
        JobDriver.idle(1000);
        assertNull(nextIntent());
    }

    /**
     * Returns the first received request whose path matches exactly, or null while none has come,
     * so the caller's await keeps polling.
     */
    private Received request(String path) {
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
