/*
 * Tests the thread search screen, opened either from the forum tab through the Ui helpers or from
 * a board's thread list, against a BackendServer on the search resources. Each test reaches the
 * screen through open. Open checks the started intent, builds SearchBbsActivity_ and keeps it and
 * its root view in fields, which submit and results then use. Requests are asserted through
 * Ui.awaitRequest and Ui.requests by substrings of their query. The h1000dp qualifier gives a tall
 * screen, so more list rows are laid out for getChildAt to reach.
 */
package com.netease.cain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.localdb.SearchHistoryDao;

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
import backend.Received;

/** Searching threads, in all boards from the forum tab or in one board from its thread list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SearchBbsActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * Set by open and null until then, so every test must call open before submit or results.
     */
    private SearchBbsActivity_ search;
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/forum/search"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The search screen as the forum tab's search box opens it. */
    private void openFromForumTab() {
        // Launches the tab page and clicks its search box. The activity this starts is expected to
        // be the search screen.
        View tab = Ui.root(Ui.launch());
        Ui.shown(tab, R.id.tvSearch).performClick();
        open(Ui.awaitStarted());
    }

    private void open(Intent intent) {
        // Fails right away if the click started some other screen.
        assertEquals(SearchBbsActivity_.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchBbsActivity_.class, intent).setup().get();
        screen = Ui.root(search);
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void submit(String keyword) {
        EditText edit = (EditText) search.findViewById(R.id.editTextKey);
        edit.setText(keyword);
        // The action key is sent straight to the field's editor-action handling; no key events are
        // involved.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private ListView results() {
        View list = search.findViewById(R.id.listView);
        // The id names a pull-to-refresh wrapper, and the list itself is its refreshable view.
        return (ListView) ((com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase<?>) list).getRefreshableView();
    }

    @Test
    public void allBoardsSearchListsThreadsKeepsTheKeywordAndOpensAThread() {
        openFromForumTab();
        assertEquals("搜索帖子", ((EditText) search.findViewById(R.id.editTextKey)).getHint().toString());
        submit("配装");
        Ui.await(screen, "新手配装求助");
        Ui.assertShown(screen, "圣教军天谴流配装");
        Received request = Ui.awaitRequest(server, "module=search", "srchtxt=配装", "page=1");
        // A search across all boards sends srchfid with an empty value.
        assertEquals("", request.param("srchfid"));

        ListView list = results();
        // Searches every adapter position for the thread with tid 5010, leaving -1 if it is
        // absent. The same index is used for getChildAt, which only matches while the list shows
        // its first position at the top.
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ForumThreadEntity
                    && "5010".equals(((ForumThreadEntity) list.getItemAtPosition(i)).getTid())) {
                row = i;
            }
        }
        list.performItemClick(list.getChildAt(row), row, row);
        Intent reader = Ui.awaitStarted();
        assertEquals(ForumThreadDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("5010", ((ForumThreadEntity) reader.getSerializableExtra("thread")).getTid());

        // cleared, the keyword is in the history, and picked there it searches again
        search.findViewById(R.id.delete).performClick();
        Ui.await(screen, "配装");
        assertFalse(AppDriver.texts(screen).contains("新手配装求助"));
        ListView history = (ListView) search.findViewById(R.id.lvSearch);
        // Clicks the first history row, which holds the keyword used just before.
        history.performItemClick(history.getChildAt(0), 0, 0);
        Ui.await(screen, "新手配装求助");
        // Two requests in all: one from the typed submit and one from the history pick.
        assertEquals(2, Ui.requests(server, "module=search", "srchtxt=配装").size());
        // The keyword was used twice but is kept as a single history entry of type "2".
        assertEquals(1, SearchHistoryDao.findByType("2").size());
    }

    @Test
    public void aBoardSearchStaysInItsBoardUntilTheScopeIsWidened() {
        // the search button of a board's thread list
        ForumDetailActivity board = Robolectric.buildActivity(ForumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class).putExtra("forum_fid", "21")).setup().get();
        Ui.await(Ui.root(board), "求组队打大秘境");
        ((ViewGroup) board.findViewById(R.id.rightArea)).getChildAt(0).performClick();
        open(Ui.awaitStarted());
        // The hint names the board the search is limited to.
        assertEquals("在综合讨论中搜索", ((EditText) search.findViewById(R.id.editTextKey)).getHint().toString());
        Ui.assertShown(screen, "本版");
        submit("配装");
        Ui.await(screen, "新手配装求助");
        // The all-boards result is missing here, so the results are confined to the board.
        assertFalse(AppDriver.texts(screen).contains("圣教军天谴流配装"));
        Ui.awaitRequest(server, "module=search", "srchtxt=配装", "srchfid=21");

        // The scope dialog's lower option widens the search to all boards. The scope label then
        // changes and the hint returns to the general one.
        search.findViewById(R.id.tvOpenSearchScope).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.layoutDown).performClick();
        Ui.await(screen, "全部");
        assertEquals("搜索帖子", ((EditText) search.findViewById(R.id.editTextKey)).getHint().toString());
        submit("配装");
        Ui.await(screen, "圣教军天谴流配装");
    }

    @Test
    public void aRefusedKeywordShowsTheForumsWordsAndAnEmptyOneSearchesNothing() {
        openFromForumTab();
        // A keyword of spaces only is not sent. Ui.turn runs the looper so that any request would
        // have been recorded.
        submit("   ");
        Ui.turn(screen);
        assertTrue(Ui.requests(server, "module=search").isEmpty());

        // The server refuses this keyword, and the screen shows the forum's own refusal message.
        submit("外挂");
        Ui.await(screen, "抱歉，该关键词不允许搜索");
    }
}
