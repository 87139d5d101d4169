/*
 * Reorders followed columns with a synthetic drag on a row's handle, then checks the order POSTed
 * to the sort endpoint. The drag presses at the centre of the first row's handle, moves down past
 * one row height in two steps and releases, so the first column ends up second. Positions are
 * converted from window coordinates into the list's own frame, because the events are dispatched
 * directly to the list.
 */
package com.netease.cain.myattention;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cain.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

/** Followed columns sorted by dragging, the order saved to the server (J36). */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("attention");
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void draggedOrderIsSaved() throws Exception {
        Activity columns = tapRow(openMeTab(), R.id.mineAttentionRow);
        await(columns, "守望先锋专区");
        View list = columns.findViewById(R.id.dragSortRecycleView);
        View first = (View) find(columns, "暗黑3专区").getParent();
        // Climbs to the list's direct child, the whole row, so that its height is the row height
        // used for the move distance.
        while (first.getParent() != list) {
            first = (View) first.getParent();
        }
        View handle = first.findViewById(R.id.drag_handle);
        int[] at = new int[2];
        int[] origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Centre of the handle in list coordinates: a handle at window x 300, a list at x 20 and a
        // handle width of 40 give 300 − 20 + 20 = 300.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        int row = first.getHeight();
        long down = SystemClock.uptimeMillis();
        send(list, down, MotionEvent.ACTION_DOWN, x, y);
        // A move to half the distance comes before the final position, so the gesture passes
        // through an intermediate point.
        send(list, down, MotionEvent.ACTION_MOVE, x, y + (row + 10) / 2f);
        // The finger ends one row height plus ten pixels below where it pressed.
        send(list, down, MotionEvent.ACTION_MOVE, x, y + row + 10);
        // Lets the main looper run queued work before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        send(list, down, MotionEvent.ACTION_UP, x, y + row + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String sorted = awaitRequest(server, "POST", "/user/collectionTopicOrderSource/sort").field("sortJson");
        // The dragged column 501 is now second and 502 first, while 503 stays third.
        assertEquals("{\"502\":1,\"501\":2,\"503\":3}", sorted);
    }

    private static void send(View list, long downTime, int action, float x, float y) {
        // Every event shares the gesture's down time, and each takes the current time as its event
        // time.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Returned to MotionEvent's pool after dispatch.
        event.recycle();
    }
}
