/*
 * Each test serves the collect data and reaches the favourites screen through the me tab's row.
 * One test enters edit mode and deletes threads one at a time, waiting for each delete request and
 * for the row to leave the screen. The other stores two picture sets in PicSetCollectStore before
 * signing in, then checks that exactly one batch-save request carried both. count and awaitGone
 * read the server log and redraw the screen for these checks.
 */
package com.netease.cain.mine;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.netease.cain.R;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.mine.picset.PicSetCollectStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;

/** My favourites (J23): the tabs from the server, edit mode, uncollecting, the local ones synced. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("collect");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void threadsAreUncollectedInEditMode() throws Exception {
        logIn("user.json");
        Activity collect = tapRow(openMeTab(), R.id.mineCollectRow);
        await(collect, "野蛮人旋风斩配装");
        assertTrue(texts(collect).contains("秘境速刷路线"));
        // Delete buttons only appear in edit mode.
        assertFalse(texts(collect).contains("删除"));

        tap(collect, "编辑");
        assertTrue(texts(collect).contains("完成"));
        // The tab bar is hidden while editing, so tabs can't be switched mid-edit.
        assertFalse(collect.findViewById(R.id.tabLayout).isShown());
        // find is depth-first, so tap hits the topmost row's delete: first thread 101, then 102.
        tap(collect, "删除");
        awaitRequest(server, "GET", "/user/user_collect_discuz_tie/delete/101");
        awaitGone(collect, "野蛮人旋风斩配装");
        tap(collect, "删除");
        awaitRequest(server, "GET", "/user/user_collect_discuz_tie/delete/102");
        awaitGone(collect, "秘境速刷路线");
        // A thread not deleted stays listed.
        assertTrue(texts(collect).contains("截图：第一件太古"));

        tap(collect, "完成");
        assertTrue(texts(collect).contains("编辑"));
        assertFalse(texts(collect).contains("删除"));
    }

    @Test
    public void picSetsCollectedLoggedOutAreSyncedAfterLogin() throws Exception {
        // collected while logged out, as the news page's star keeps them
        PicSetCollectStore store = PicSetCollectStore.getInstance();
        store.getAll();
        // Added before login, as favourites kept while logged out.
        store.add(new FavImgSetEntity("ps1", "d1", "http://127.0.0.1/pic/c1.png", 6, "新赛季套装一览"));
        store.add(new FavImgSetEntity("ps2", "d2", "http://127.0.0.1/pic/c2.png", 9, "冬季活动截图"));
        // Signing in only after the sets are stored lets the favourites screen sync them.
        logIn("user.json");

        Activity collect = tapRow(openMeTab(), R.id.mineCollectRow);
        tap(collect, "图集");
        await(collect, "冬季活动截图");
        assertTrue(texts(collect).contains("新赛季套装一览"));
        JsonArray sent = new JsonParser().parse(
                awaitRequest(server, "POST", "/user/collectionPictureSet/batchSave").field("data")).getAsJsonArray();
        assertEquals(2, sent.size());
        // Exactly one batch save, so opening the picture-set tab does not sync twice.
        assertEquals(1, count("/user/collectionPictureSet/batchSave"));
    }

    private int count(String path) {
        int n = 0;
        for (backend.Received r : server.received()) {
            // Counts every request with exactly this path, not only the last one.
            n += r.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static void awaitGone(Activity activity, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (texts(activity).contains(text)) {
            assertTrue("still shown: " + text, System.currentTimeMillis() < deadline);
            // Each pass idles and redraws the window so the list removes the row; after 10 seconds
            // the assertion fails.
            frame(activity);
        }
    }
}
