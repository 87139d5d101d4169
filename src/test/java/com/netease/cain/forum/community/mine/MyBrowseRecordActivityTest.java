/*
 * Reads forum threads from the tab's hot list, or marks them read directly, then opens
 * MyBrowseRecordActivity to check the read history. setUp clears the shared read records so each
 * test starts empty. One test reads two threads through the UI and expects them listed newest
 * first, and that a row reopens its thread. The other checks the empty state, and that 21 records
 * show only the newest 20 plus a footer naming the limit.
 */
package com.netease.cain.forum.community.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.cain.R;
import com.netease.cain.cache.BaseCacheRecords;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

/** The threads a user has read, listed from the Me tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MyBrowseRecordActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The community folder gives the forum tab hot threads to tap.
        server = BackendServer.start(new File("src/test/resources/forum/community"));
        // a fresh install has read nothing (the records outlive a test in this JVM)
        BaseCacheRecords.getInstance(ThreadReadRecords.class).replaceAll(new ArrayList<>());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void threadsReadInTheForumAreListedNewestFirstAndReopen() {
        IndexTabActivity_ index = Ui.launch();
        View screen = Ui.root(index);
        Ui.await(screen, "野蛮人开荒心得");
        // Each tap marks its thread read and starts the reader; awaitStarted takes that intent off
        // the queue so the next wait sees only the following one.
        Ui.tap(screen, "野蛮人开荒心得");
        Ui.awaitStarted();
        Ui.tap(screen, "天谴流配装详解");
        Ui.awaitStarted();

        index.findViewById(R.id.meRadio).performClick();
        // One turn lets the Me tab lay out, so the row is shown and Ui.shown can find it.
        Ui.turn(screen);
        Ui.shown(screen, R.id.mineBrowseRecordRow).performClick();
        Intent intent = Ui.awaitStarted();
        assertEquals(MyBrowseRecordActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records a started activity, so the history screen is built from the
        // captured intent.
        MyBrowseRecordActivity records = Robolectric.buildActivity(MyBrowseRecordActivity.class, intent).setup().get();
        View list = Ui.root(records);
        Ui.await(list, "天谴流配装详解");
        Ui.assertShown(list, "野蛮人开荒心得", "没有更多了");
        ListView listView = listView(list);
        // The thread read last comes first.
        assertEquals("天谴流配装详解", ((ForumThreadEntity) listView.getItemAtPosition(0)).getSubject());

        // Row 1 is the earlier read thread, "5001"; reading getChildAt(1) needs that row laid out,
        // which the 1000dp-tall screen configuration leaves room for. The reader is opened with
        // the boolean "src" extra set to true.
        listView.performItemClick(listView.getChildAt(1), 1, 1);
        Intent reader = Ui.awaitStarted();
        assertEquals(ForumThreadDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("5001", ((ForumThreadEntity) reader.getSerializableExtra("thread")).getTid());
        assertTrue(reader.getBooleanExtra("src", false));
    }

    @Test
    public void noRecordsSaySoAndMoreThanTwentyShowTheFirstTwenty() {
        MyBrowseRecordActivity empty = Robolectric.buildActivity(MyBrowseRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBrowseRecordActivity.class)).setup().get();
        Ui.turn(Ui.root(empty));
        assertTrue(empty.findViewById(R.id.noRecord).isShown());

        // Marks 21 threads read in order, with tids "701" to "7021" and subjects "帖子1" to "帖子21",
        // so "帖子21" is the newest.
        for (int i = 1; i <= 21; i++) {
            ForumThreadEntity thread = new ForumThreadEntity();
            thread.setTid("70" + i);
            thread.setSubject("帖子" + i);
            thread.setLastpost("1700000000");
            thread.setViews("1");
            ThreadReadRecords.markRead(thread);
        }
        MyBrowseRecordActivity full = Robolectric.buildActivity(MyBrowseRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBrowseRecordActivity.class)).setup().get();
        View screen = Ui.root(full);
        Ui.turn(screen);
        assertFalse(full.findViewById(R.id.noRecord).isShown());
        ListView listView = listView(screen);
        // 20 threads and the footer
        assertEquals(21, listView.getAdapter().getCount());
        assertEquals("帖子21", ((ForumThreadEntity) listView.getItemAtPosition(0)).getSubject());
        // Position 19 holds "帖子2", so the oldest record, "帖子1", is the one left out.
        assertEquals("帖子2", ((ForumThreadEntity) listView.getItemAtPosition(19)).getSubject());
        // Position 20 is the footer; bringing it into view shows the limit message.
        listView.setSelection(20);
        Ui.await(screen, "最多显示20条浏览记录");
    }

    /**
     * Searches the view tree depth-first and returns the first ListView found, or null if there is
     * none.
     */
    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
