/*
 * Drives the board screen for forum id "21" under Robolectric, against a backend started from the
 * board resources before each test and stopped after it. Each test builds the activity through
 * open() and waits for a known thread title before acting on the screen. The tests open threads
 * from the list, switch to the hot filter, sort by publish time and use the pencil button, which
 * leads a guest to EmptyActivity. Requests the screen sends are checked by query fragments such as
 * module, fid, page, filter and orderby.
 */
package com.netease.cain.forum.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.AppDriver;
import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.publish.EditPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;

/** A board's thread list, opened with the intent the board directory builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ForumDetailActivityTest {

    /**
     * A new backend is started in setUp and stopped in tearDown, so each test works against its
     * own instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/forum/board"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ForumDetailActivity open() {
        // Builds the intent the board directory sends, with the board id as a string extra;
        // setup() takes the activity through create, start and resume before get() returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("forum_fid", "21");
        return Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
    }

    @Test
    public void boardShowsStickyAndNormalThreadsWithModeratorsAndOpensThem() {
        ForumDetailActivity activity = open();
        View screen = Ui.root(activity);

        // A normal thread's title shows that the first page is on screen; the sticky row, the
        // board counts and all three moderators are checked only after it.
        Ui.await(screen, "求组队打大秘境");
        Ui.assertShown(screen, "置顶：版规", "装备求鉴定", "综合讨论", "帖子：1024", "今日：36", "版主甲", "版主乙", "版主丙");
        // The first list request is for page 1 with tpp=15.
        Ui.awaitRequest(server, "module=forumdisplay", "fid=21", "page=1", "tpp=15");

        Ui.tap(screen, "装备求鉴定");
        Intent reader = Ui.awaitStarted();
        // Tapping a row starts the reader with the row's thread entity (tid 6003), the board id
        // and the src flag.
        assertEquals(ForumThreadDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("6003", ((ForumThreadEntity) reader.getSerializableExtra("thread")).getTid());
        assertEquals("21", reader.getStringExtra("forum_fid"));
        // The default passed to getBooleanExtra is true, so this check passes only if the list put
        // src=false into the intent explicitly.
        assertFalse(reader.getBooleanExtra("src", true));
        // the row comes back in the read colour
        Ui.turn(screen);
        // The read colour is checked only after a turn of the screen, once the tapped row has been
        // redrawn.
        assertEquals(activity.getResources().getColor(R.color.common_readed),
                ((TextView) AppDriver.find(screen, "装备求鉴定")).getCurrentTextColor());

        Ui.tap(screen, "置顶：版规");
        // The sticky row opens its own thread, 6001, by the same path as a normal row.
        assertEquals("6001", ((ForumThreadEntity) Ui.awaitStarted().getSerializableExtra("thread")).getTid());

        // the hot filter asks the board again and lists its answer (taps while the list loads
        // are ignored: the first answer may come from the cache, with a reload after it)
        ForumDetailFragment list = (ForumDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("DETAILFRAGMENT");
        Ui.await("the list idle", () -> !list.isLoading());
        Ui.shown(screen, R.id.tvHot).performClick();
        Ui.await(screen, "本周最热：赛季总结");
        Ui.awaitRequest(server, "module=forumdisplay", "fid=21", "filter=hot");
        // The first page's thread is gone after the hot answer, so the list was replaced, not
        // appended to.
        assertFalse(AppDriver.texts(screen).contains("求组队打大秘境"));
    }

    @Test
    public void newThreadNeedsLoginThenOpensTheComposerForTheBoard() {
        ForumDetailActivity activity = open();
        View screen = Ui.root(activity);
        Ui.await(screen, "求组队打大秘境");

        // As a guest, the pencil button starts EmptyActivity instead of the composer.
        activity.findViewById(R.id.ivOpenEdit).performClick();
        assertEquals(EmptyActivity.class.getName(), Ui.awaitStarted().getComponent().getClassName());

        Ui.signIn("奈非天");
        // After signIn the same button starts EditPostActivity with the board id and forum_uid
        // "301".
        activity.findViewById(R.id.ivOpenEdit).performClick();
        Intent composer = Ui.awaitStarted();
        assertEquals(EditPostActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals("21", composer.getStringExtra("forum_fid"));
        assertEquals("301", composer.getStringExtra("forum_uid"));
    }

    @Test
    public void sortingByPublishTimeAsksTheBoardSo() {
        ForumDetailActivity activity = open();
        View screen = Ui.root(activity);
        Ui.await(screen, "求组队打大秘境");
        ForumDetailFragment list = (ForumDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("DETAILFRAGMENT");
        // The sort button is clicked only once the fragment reports it is not loading, for the
        // same reason as the hot filter.
        Ui.await("the list idle", () -> !list.isLoading());

        Ui.shown(screen, R.id.tvTimeSort).performClick();
        Ui.turn(screen);
        // The sort dialog is taken from ShadowDialog after a turn; its layoutDown option is
        // expected to send orderby=dateline and to label the sort 发帖时间.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDown).performClick();
        Ui.awaitRequest(server, "module=forumdisplay", "fid=21", "orderby=dateline");
        Ui.await(screen, "发帖时间");
        // the sticky thread stays above the sorted list
        Ui.await(screen, "置顶：版规");
    }
}
