/*
 * Runs SearchNewsActivity_ under Robolectric against a BackendServer that serves files from
 * src/test/resources/news/search. The server is started fresh for each test and stopped only after
 * the main looper has been drained. Every test opens the screen through open(), which replays the
 * intent SearchNewsActivity.start sends and can add a key_word extra. The tests then wait for text
 * to appear and check both what the screen shows and which requests reached the server. drag() and
 * idle() move the paused main looper's clock forward and also let real time pass, so that work off
 * the main looper can finish.
 */
package com.netease.cain;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.news.NewsDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;
import me.next.tagview.TagCloudView;

/**
 * Searching news as the news tab's search box opens it (SearchNewsActivity.start), against the
 * server stand-in answering from src/test/resources/news/search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/search"));
    }

    @After
    public void tearDown() {
        // Runs tasks still queued on the paused main looper while the server is up, before it is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void hotWordsAreShownAndATappedOneFindsArticlesThatOpen() throws Exception {
        SearchNewsActivity_ activity = open(null);
        View screen = activity.getWindow().getDecorView();
        // Blocks until this text appears anywhere under the decor view, which means the hot words
        // have arrived.
        await(screen, "猎魔人");
        // the six words of highest priority, highest first
        TagCloudView tags = (TagCloudView) activity.findViewById(R.id.tag_cloud_view);
        assertEquals(Arrays.asList("猎魔人", "赛季", "大秘境", "宝石", "天梯", "暗金"), texts(tags));

        // Tapping a hot word searches for it; the results are awaited and the input box must then
        // hold the same word.
        find(tags, "赛季").performClick();
        await(screen, "赛季奖励汇总");
        assertTrue(texts(screen).contains("赛季旅程一览"));
        assertEquals("赛季", ((TextView) activity.findViewById(R.id.editTextKey)).getText().toString());

        ((View) find(screen, "赛季奖励汇总").getParent().getParent()).performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("S102", article.getStringExtra("DOC_ID"));
    }

    @Test
    public void aTypedKeywordIsKeptInHistoryAndItsResultsPageOnScroll() throws Exception {
        SearchNewsActivity_ activity = open(null);
        View screen = activity.getWindow().getDecorView();
        TextView input = (TextView) activity.findViewById(R.id.editTextKey);
        // Spaces on both sides are typed on purpose: the history check below expects the trimmed
        // "猎魔人".
        input.setText(" 猎魔人 ");
        // IME_ACTION_SEND acts as the keyboard's send key, which starts the search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(screen, "猎魔人攻略第1篇");
        assertTrue(SearchHistoryDao.existsByKeyword("猎魔人", "3"));
        // The first page is asked for with offset 0 and limit 20.
        Received first = request("0");
        assertEquals(Arrays.asList("20"), first.query.get("limit"));

        // scrolled to the end the next twenty are asked for, and the short page ends the paging
        View list = activity.findViewById(R.id.listView);
        // The RecyclerView is reached by climbing three parents from a result title, so a change
        // to the row layout breaks this lookup.
        RecyclerView recycler = (RecyclerView) find(list, "猎魔人攻略第1篇").getParent().getParent().getParent();
        // Position 19 is the last of the first twenty results.
        recycler.scrollToPosition(19);
        idle(100);
        // Dragging from 20 px above the bottom up to 20 px below the top moves the finger up, so
        // the list scrolls toward its end.
        drag(list, list.getHeight() - 20, 20);
        // Polls for up to ten seconds, 20 ms at a time, for the request with offset 20.
        long deadline = System.currentTimeMillis() + 10000;
        while (request("20") == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(request("20") != null);
        idle(200);
        // The adapter holds one item more than the results. For example, 20 results from the first
        // page plus 1 from the second gives 22 items, and 22 - 1 = 21.
        assertEquals(21, recycler.getAdapter().getItemCount() - 1);
    }

    @Test
    public void aKeywordFromAnArticleIsSearchedAtOnceAndNothingFoundSaysSo() throws Exception {
        SearchNewsActivity_ activity = open("圣休亚瑞");
        View screen = activity.getWindow().getDecorView();
        // The key_word extra is searched without any typing, and this text is what an empty result
        // shows.
        await(screen, "没有找到你要的文章");
        assertEquals("圣休亚瑞", ((TextView) activity.findViewById(R.id.editTextKey)).getText().toString());
    }

    /** The search as the news tab starts it, or as an article's keyword link does (key_word). */
    private static SearchNewsActivity_ open(String keyword) {
        // A bare host activity only serves to capture the intent start() fires.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchNewsActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (keyword != null) {
            intent.putExtra("key_word", keyword);
        }
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(SearchNewsActivity_.class, intent).setup().get();
    }

    private Received request(String offset) {
        for (Received request : server.received()) {
            // Query values are lists, so the offset must be exactly the one-element list [offset].
            if (request.path.equals("/ka/api/app/search") && Arrays.asList(offset).equals(request.query.get("offset"))) {
                return request;
            }
        }
        return null;
    }

    private static void drag(View view, float fromY, float toY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A DOWN is followed by ten MOVEs 20 ms apart, each covering a tenth of the way; the fifth
        // sits halfway between fromY and toY. A last MOVE at toY comes at 700 ms, then the UP.
        send(view, down, down, MotionEvent.ACTION_DOWN, x, fromY);
        for (int i = 1; i <= 10; i++) {
            send(view, down, down + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10);
        }
        send(view, down, down + 700, MotionEvent.ACTION_MOVE, x, toY);
        send(view, down, down + 700, MotionEvent.ACTION_UP, x, toY);
        idle(500);
    }

    private static void send(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool after dispatch.
        event.recycle();
    }

    private static void idle(long millis) throws InterruptedException {
        // idleFor runs the tasks that fall due within the span; the sleep gives the same real time
        // to other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

}
