/*
 * Launches the app from its launcher against a backend serving forum data and works the forum tab
 * the app opens on. The first test waits for the hot feed and online count, then checks the
 * started intent for three taps: a hot thread opens the thread reader, a board opens its thread
 * list, and search opens the forum search. The second test serves a folder without a hot feed. It
 * checks that the failure text appears and that tapping it asks the server again.
 */
package com.netease.cain.forum.community.mainPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.netease.cain.AppDriver;
import com.netease.cain.R;
import com.netease.cain.SearchBbsActivity_;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/** The forum tab as the app opens on it: hot threads with the online count, the board directory, search. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    private BackendServer server;

    private void serve(String data) throws Exception {
        server = BackendServer.start(new File(data));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hotThreadsOpenTheReaderAndBoardsOpenTheirThreadList() throws Exception {
        serve("src/test/resources/forum/community");
        View screen = Ui.root(Ui.launch());

        Ui.await(screen, "野蛮人开荒心得");
        Ui.await(screen, "256人在线");
        assertTrue(AppDriver.texts(screen).contains("天谴流配装详解"));
        Ui.tap(screen, "天谴流配装详解");
        Intent reader = Ui.awaitStarted();
        assertEquals(ForumThreadDetailActivity.class.getName(), reader.getComponent().getClassName());
        ForumThreadEntity thread = (ForumThreadEntity) reader.getSerializableExtra("thread");
        assertEquals("5002", thread.getTid());
        // The thread is already recorded as read by the time the reader's intent is started.
        assertTrue(ThreadReadRecords.isRead(thread));

        Ui.tap(screen, "版块");
        Ui.await(screen, "截图分享");
        Ui.assertShown(screen, "官方版块", "综合讨论", "玩家版块");
        // a board of weight 0 is not shown
        assertFalse(AppDriver.texts(screen).contains("隐藏版块"));
        Ui.tap(screen, "截图分享");
        Intent board = Ui.awaitStarted();
        assertEquals(ForumDetailActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("31", board.getStringExtra("forum_fid"));

        // Ui.shown picks the visible tvSearch, since pages of other tabs may hold a view with the
        // same id.
        Ui.shown(screen, R.id.tvSearch).performClick();
        Intent search = Ui.awaitStarted();
        assertEquals(SearchBbsActivity_.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("is_forum_search", false));
    }

    @Test
    public void aHotFeedTheServerFailsShowsTheErrorAndATapLoadsAgain() throws Exception {
        // this folder has no hot feed: the news server answers with its failure envelope
        serve("src/test/resources/forum/search");
        View screen = Ui.root(Ui.launch());
        Ui.await(screen, "加载失败，点击重试");
        // The hot feed requests are counted before the tap so the wait can tell a new request from
        // the first, failed load.
        int asked = Ui.requests(server, "path=/news/discuz/hot_recommend/1/20").size();
        Ui.tap(screen, "加载失败，点击重试");
        Ui.await("asked again", () -> Ui.requests(server, "path=/news/discuz/hot_recommend/1/20").size() > asked);
        // After the failure the online count is never shown, even once the retry has been asked
        // for.
        assertFalse(AppDriver.texts(screen).contains("256人在线"));
    }
}
