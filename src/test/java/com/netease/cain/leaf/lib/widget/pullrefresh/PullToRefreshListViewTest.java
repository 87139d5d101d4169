/*
 * Builds MyPullToRefreshListView in a plain Activity with 20 rows, pull refresh and scroll loading
 * on, and a listener that counts pull-down refreshes in refreshes and pull-up loads in loads. drag
 * sends a synthetic finger drag through dispatchTouchEvent, then settle gives the main looper two
 * seconds so spring-back and loading animations finish. The tests check the header and footer
 * State, the view's scrollY and the two counters.
 */
package com.netease.cain.leaf.lib.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.leaf.lib.widget.pullrefresh.ILoadingLayout.State;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's list (MyPullToRefreshListView: animated header, Main2 footer) set up as the screens
 * do: scroll loading on, an adapter, a refresh listener; driven by finger drags.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private MyPullToRefreshListView view;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MyPullToRefreshListView(activity);
        view.setPullRefreshEnabled(true);
        view.setScrollLoadEnabled(true);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add("帖子 " + i);
        }
        view.getRefreshableView().setAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshes++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loads++;
            }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs the queued layout, so the view has its real height before a test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullDownPastTheHeaderRefreshesUntilComplete() {
        LoadingLayout header = view.getHeaderLoadingLayout();
        // Drag distances are given in header heights, so the tests hold for any header size.
        int headerSize = header.getContentSize();
        assertTrue(headerSize > 0);
        assertEquals(0, view.getScrollY());

        // a short pull springs back without refreshing
        drag(50, 50 + headerSize * 2);
        // A drag of twice the header height ends back in RESET, with nothing refreshed.
        assertEquals(State.RESET, header.getState());
        assertEquals(0, view.getScrollY());
        assertEquals(0, refreshes);

        // past the header: it stays in view and the listener refreshes
        drag(50, 50 + headerSize * 5);
        assertEquals(State.REFRESHING, header.getState());
        // A scrollY of minus the header size keeps the whole header in view while it refreshes.
        assertEquals(-headerSize, view.getScrollY());
        assertEquals(1, refreshes);

        view.onPullDownRefreshComplete();
        // Only after the completion call and the settle does the header go back to RESET and the
        // scroll to 0.
        settle();
        assertEquals(State.RESET, header.getState());
        assertEquals(0, view.getScrollY());
        assertEquals(1, refreshes);
    }

    @Test
    public void scrollingToTheEndLoadsMoreUntilThereIsNoMoreData() {
        LoadingLayout footer = view.getFooterLoadingLayout();
        TextView footerText = (TextView) footer.findViewById(R.id.refreshState);
        View progress = footer.findViewById(R.id.progressBar);
        // The view's height from the layout in setUp, used so the drags start near its bottom
        // edge.
        int height = view.getHeight();

        // scrolling stops before the end: nothing to load yet
        drag(height - 20, height - 120);
        assertEquals(0, loads);

        // The finger moves from near the bottom to twice the height above the top, enough to
        // scroll the 20 rows to their end.
        drag(height - 20, -height * 2);
        assertEquals(State.REFRESHING, footer.getState());
        assertEquals("正在载入...", footerText.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(1, loads);

        view.onPullUpRefreshComplete();
        // With no more data set after the completion call, the footer shows NO_MORE_DATA and hides
        // its progress bar.
        view.setHasMoreData(false);
        settle();
        assertEquals(State.NO_MORE_DATA, footer.getState());
        assertEquals("没有更多了", footerText.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // back up a little and to the end again: no further load
        drag(100, 300);
        drag(height - 20, -height * 2);
        assertEquals(State.NO_MORE_DATA, footer.getState());
        // With no more data, reaching the end again starts no load, so loads stays 1.
        assertEquals(1, loads);
    }

    /**
     * A finger drag from fromY to toY, held still before it lifts so that the list does not fling.
     */
    private void drag(float fromY, float toY) {
        // Every event of one drag shares this down time, so the list sees them as a single
        // gesture.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        send(down, down, MotionEvent.ACTION_DOWN, x, fromY);
        // Ten moves 20 ms apart, each covering a tenth of the way: drag(50, 250) moves 20 px a
        // step.
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            send(down, down + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps);
        }
        // A last move at the same point 500 ms later leaves no speed to fling with when the finger
        // lifts.
        send(down, down + steps * 20 + 500, MotionEvent.ACTION_MOVE, x, toY);
        send(down, down + steps * 20 + 500, MotionEvent.ACTION_UP, x, toY);
        settle();
    }

    private void send(long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is handed back to the pool once dispatched; it is not kept after dispatch.
        event.recycle();
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
