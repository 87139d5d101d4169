/*
 * Walks the medal screens with the "medal" data set: the list of my medals, wearing a medal into a
 * free slot, changing slot 1 through ChangeMedalActivity, and another user's medals opened by
 * account. Slot changes are checked through the slot_id and medal_id form fields of the POST. This
 * file's tapIn finds a button by its text instead of its id, and awaitGone polls until a text has
 * left the screen.
 */
package com.netease.cain.mine.medal;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cain.R;
import com.netease.cain.index.IndexTabActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Received;

/** My medals: worn and wearable, one worn into the free slot, a slot's medal changed (J32); another user's medals (J33). */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("medal");
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void medalWornIntoTheFreeSlotAndASlotChanged() throws Exception {
        Activity medals = tapRow(openMeTab(), R.id.mineMedalRow);
        await(medals, "精华帖十篇");
        assertTrue(texts(medals).contains("还有2枚勋章未佩戴"));
        assertTrue(texts(medals).toString(), texts(medals).contains("元老"));
        assertFalse(texts(medals).contains("注册满三年"));

        // Wearing this medal sends a fill_slot POST for slot 2, after which the awaited text
        // disappears from the list.
        tapIn(medals, "达人", "佩戴");
        Received worn = awaitRequest(server, "POST", "/cain/api/app/user/medal/fill_slot");
        assertEquals("2", worn.field("slot_id"));
        assertEquals("12", worn.field("medal_id"));
        awaitGone(medals, "精华帖十篇");

        drain();
        medals.findViewById(R.id.tvChange1).performClick();
        Activity change = follow();
        assertTrue(change instanceof ChangeMedalActivity);
        await(change, "参与首测");
        // Cleared so that last() below can only match the request this tap sends, not the earlier
        // fill of slot 2.
        server.received().clear();
        tap(change, "参与首测");
        // A fixed 300 ms wait instead of awaitRequest, so the request must have arrived within
        // that time.
        idle(300);
        Received changed = last(server, "/cain/api/app/user/medal/fill_slot");
        assertEquals("1", changed.field("slot_id"));
        assertEquals("13", changed.field("medal_id"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void anotherUsersMedals() throws Exception {
        IndexTabActivity_ index = openMeTab();
        // as the other user's home page opens it
        OtherMedalActivity.start(index, "author@163.com");
        Activity other = follow();
        await(other, "笔耕不辍");
        assertTrue(texts(other).toString(), texts(other).contains("百战老兵"));
        assertEquals("author@163.com", last(server, "/ka/api/app/user_public_info").param("urs"));
    }

    private static void tapIn(Activity activity, String name, String button) throws InterruptedException {
        android.view.View row = find(activity, name);
        // Climbs from the medal's name to the first ancestor that also contains the button text.
        while (find(row, button) == null) {
            row = (android.view.View) row.getParent();
        }
        find(row, button).performClick();
        idle(50);
    }

    private static void awaitGone(Activity activity, String text) throws InterruptedException {
        // Ten-second limit; once it passes, the assert fails and names the text that is still
        // shown.
        long deadline = System.currentTimeMillis() + 10000;
        while (texts(activity).contains(text)) {
            assertTrue("still shown: " + text, System.currentTimeMillis() < deadline);
            frame(activity);
        }
    }
}
