/*
 * Drives the Me tab's two reply rows against a BackendServer loaded with the "replies" data set,
 * and checks which detail screen each tapped entry starts and with which extras. Each test gets
 * its own server in setUp and stops it in tearDown, so received requests never carry over from one
 * test to the next. The logged-out test uses the server's received list to show that tapping the
 * account rows sends no request.
 */
package com.netease.cain.mine;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.news.NewsDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** My comments on news (J24) and my forum replies (J25). */
@RunWith(RobolectricTestRunner.class)
public class MyRepliesTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The name selects the response set the server answers from, and the titles and ids
        // asserted below depend on it.
        server = serve("replies");
    }

    @After
    public void tearDown() {
        // Stopped after every test so that the next setUp can start a server of its own.
        server.stop();
    }

    @Test
    public void myNewsCommentsOpenTheirArticle() throws Exception {
        logIn("user.json");
        Activity list = tapRow(openMeTab(), R.id.mineReplyPostsRow);
        await(list, "跟帖：终于等到新赛季");
        assertTrue(texts(list).contains("跟帖：死灵法师太帅了"));
        assertTrue(texts(list).contains("主题：新职业前瞻"));
        tap(list, "跟帖：死灵法师太帅了");
        // Reads the activity start that Robolectric recorded for the tap; if the tap started
        // nothing this is null, and the getComponent call below throws.
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("D1002", article.getStringExtra("DOC_ID"));
    }

    @Test
    public void myForumRepliesShowTheirThreadAndOpenIt() throws Exception {
        logIn("user.json");
        Activity list = tapRow(openMeTab(), R.id.mineReplyThreadsRow);
        await(list, "回帖：旋风斩流派很强");
        assertTrue(texts(list).contains("求野蛮人配装"));
        assertTrue(texts(list).contains("晒晒我的太古"));
        // The tapped reply is not the one awaited above, so the asserted thread and forum ids must
        // match the entry behind this reply.
        tap(list, "回帖：羡慕");
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ForumThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("9002", thread.getStringExtra("thread_pid"));
        assertEquals("5", thread.getStringExtra("forum_fid"));
    }

    /** Logged out, the account's rows open the login screen and ask the server nothing. */
    @Test
    public void loggedOutTheRowsAskForLoginFirst() throws Exception {
        IndexTabActivity_ index = openMeTab();
        // Counted after the Me tab has opened, so any requests made while it loaded are not
        // compared.
        int before = server.received().size();
        // All seven rows are expected to start EmptyActivity, because this test never logs in.
        for (int row : new int[]{R.id.mineReplyPostsRow, R.id.mineReplyThreadsRow, R.id.mineSignatureRow,
                R.id.mineSignInRow, R.id.mineCreditTaskRow, R.id.mineLevelRow, R.id.mineMedalRow}) {
            Activity next = tapRow(index, row);
            assertEquals(EmptyActivity.class, next.getClass());
        }
        assertEquals(before, server.received().size());
    }
}
