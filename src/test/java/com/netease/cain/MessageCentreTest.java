package com.netease.cain;

import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.JobDriver.signIn;
import static com.netease.cain.AppDriver.texts;
import static com.netease.cain.AppDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.forum.detail.ForumThreadDetailFragment;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshWebViewThreadDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import backend.BackendServer;

/**
 * The message centre as a signed-in user reaches it: the unread badge on the tab bar, the "我的"
 * tab's 消息中心 row, its six rows, and the forum-reply and system-message lists they open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/messages"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void badgeThenMessageCentreThenItsLists() throws Exception {
        signIn("player1@163.com", "secret12");
        IndexTabActivity_ index = launch();
        // two unread user messages and one forum reply: the badge shows
        JobDriver.await(() -> index.findViewById(R.id.ivMes).getVisibility() == View.VISIBLE);

        index.findViewById(R.id.meRadio).performClick();
        awaitText(screen(index), "消息中心");
        find(screen(index), "消息中心").performClick();
        JobDriver.idle(100);
        MessageNewActivity centre = next(MessageNewActivity.class);
        awaitText(screen(centre), "野蛮人回复了您的帖子");
        JobDriver.await(() -> "你关注的玩家发布了新帖".equals(text(centre, R.id.user_content)));
        assertEquals("法师点评了您的回复", text(centre, R.id.bbs_comment_content));
        assertEquals("礼包已发放到你的账户", text(centre, R.id.boon_content));
        assertEquals(centre.getString(R.string.no_new_msg), text(centre, R.id.system_content));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_drop).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.bbs_reply_drop).getVisibility());
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.boon_drop).getVisibility());
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.bbs_comment_drop).getVisibility());

        // forum replies: two notes, the first opens its thread at the reply
        centre.findViewById(R.id.bbs_reply).performClick();
        BbsMessageActivity replies = next(BbsMessageActivity.class);
        awaitText(screen(replies), "主题: 开荒心得");
        assertTrue(texts(screen(replies)).contains("主题: 赛季攻略"));
        assertTrue(texts(screen(replies)).contains("有人引用了您的帖子"));
        JobDriver.tapRow(screen(replies), "主题: 开荒心得");
        ForumThreadDetailActivity thread = next(ForumThreadDetailActivity.class);
        assertEquals("5", ((ForumThreadEntity) thread.getIntent().getSerializableExtra("thread")).getTid());
        assertEquals("51", thread.getIntent().getStringExtra("thread_pid"));
        // the reply is on page 2, as the forum's findpost redirect says: the reader opens there, at its floor
        ShadowWebView page = shadowOf(((MyPullToRefreshWebViewThreadDetail) thread.findViewById(R.id.pullToRefreshWebView)).getRefreshableView());
        JobDriver.await(() -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("page: 2,"));
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("旋风斩要点满"));
        ((ForumThreadDetailFragment) page.getJavascriptInterface("ThreadDetail")).loadFinished();
        JobDriver.await(() -> "javascript:scrolltoBind(51)".equals(page.getLastLoadedUrl()));

        // system messages: the news one opens the article
        centre.findViewById(R.id.system).performClick();
        OtherMessageActivity system = next(OtherMessageActivity.class);
        awaitText(screen(system), "第二十八赛季今晚开启");
        assertTrue(texts(screen(system)).contains("服务器维护公告"));
        JobDriver.tapRow(screen(system), "第二十八赛季今晚开启");
        NewsDetailActivity_ news = next(NewsDetailActivity_.class);
        assertEquals("D28", news.getIntent().getStringExtra("DOC_ID"));

        // forum system notes: the forum answers with its failure message, so the list offers a retry
        centre.findViewById(R.id.bbs_system).performClick();
        BbsMessageActivity notes = next(BbsMessageActivity.class);
        awaitText(screen(notes), "加载失败，点击重试");
    }
}
