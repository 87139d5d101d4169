/*
 * Builds a drag-sortable RecyclerView in a bare activity, presses raw touch events on a row's
 * handle, and checks three things: the adapter's data, the callbacks recorded in order, and the
 * row order on screen. setUp fills the list with a header, five rows and a footer, then lays it
 * out. dragHandle sends one gesture of down, moves and up, and runs the main looper between moves
 * so the list can lay out and report each move. SortAdapter appends to events and the listener
 * appends to states; both lists start empty for each test because JUnit makes a new instance per
 * test.
 */
package com.netease.cain.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A sortable list set up as MyAttentionActivity does it: a footer added to the list before the
 * adapter, the adapter built with the list, initDragSort with long-press dragging off, rows
 * picked up by their drag handle. Here a header sits above the rows as well.
 */
@RunWith(RobolectricTestRunner.class)
public class DragSortRecyclerViewTest {

    /**
     * Sizes are in pixels, and the touch y values are worked out from them: data row i has its
     * centre at HEADER_HEIGHT + i * ROW_HEIGHT + ROW_HEIGHT / 2, so A is at 40 + 25 = 65 and E is
     * at 40 + 200 + 25 = 265.
     */
    private static final int ROW_HEIGHT = 50;
    private static final int HEADER_HEIGHT = 40;

    private DragSortRecyclerView list;
    private SortAdapter adapter;
    /**
     * The tests compare these lists whole, so a missing or extra callback makes them fail.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragSortRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // row() is also used for the header and the footer, so they carry the tagged text view
        // that shownRows reads.
        list.addHeaderView(row(activity, "头部", HEADER_HEIGHT));
        list.addFooterView(row(activity, "长按拖动排序", ROW_HEIGHT));
        adapter = new SortAdapter(activity, list);
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList("A", "B", "C", "D", "E"));
        list.initDragSort();
        list.setLongPressDragEnabled(false);
        list.setOnItemStateChangeListener(new DragSortRecyclerView.ItemStateListener() {
            @Override
            public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int state) {
                states.add(state);
            }

            @Override
            public boolean onDrawItemBelow(android.graphics.Canvas canvas, RecyclerView recyclerView,
                                           RecyclerView.ViewHolder viewHolder, float dX, float dY, int state, boolean isDrag) {
                // Both draw hooks return false; the tests only use this listener for its state
                // changes.
                return false;
            }

            @Override
            public boolean onDrawItemAbove(android.graphics.Canvas canvas, RecyclerView recyclerView,
                                           RecyclerView.ViewHolder viewHolder, float dX, float dY, int state, boolean isDrag) {
                return false;
            }
        });
        // The list gets a width and child views only after it is attached and laid out, and settle
        // runs that layout before any test reads getWidth or the children.
        activity.setContentView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settle();
    }

    @Test
    public void draggingARowByItsHandleMovesItDownTheList() {
        // Before any drag, the header, the five rows and the footer are in order.
        assertEquals(Arrays.asList("头部", "A", "B", "C", "D", "E", "长按拖动排序"), shownRows());

        // A's handle, dragged down past B and then past C
        dragHandle(HEADER_HEIGHT + ROW_HEIGHT / 2, ROW_HEIGHT + 10, 2 * ROW_HEIGHT + 20);

        // The data itself moved, because onItemMove calls moveItem.
        assertEquals(Arrays.asList("B", "C", "A", "D", "E"), adapter.getItems());
        // positions are data positions: the header row is not counted
        assertEquals(Arrays.asList("start", "move 0->1", "move 1->2", "end [B, C, A, D, E]"), events);
        // picked up (2), then dropped (0)
        assertEquals(Arrays.asList(2, 0), states);
        // After the drop, the screen shows the same order as the data, with the header and footer
        // still at the ends.
        assertEquals(Arrays.asList("头部", "B", "C", "A", "D", "E", "长按拖动排序"), shownRows());
    }

    @Test
    public void theFooterIsNoDropTarget() {
        // the last row, dragged down over the footer row
        dragHandle(HEADER_HEIGHT + 4 * ROW_HEIGHT + ROW_HEIGHT / 2, ROW_HEIGHT + 10);

        assertEquals(Arrays.asList("A", "B", "C", "D", "E"), adapter.getItems());
        assertEquals(Arrays.asList("start", "end [A, B, C, D, E]"), events);
        assertEquals(Arrays.asList("头部", "A", "B", "C", "D", "E", "长按拖动排序"), shownRows());
    }

    /**
     * Finger down on the drag handle of the row at y, moved by each offset in turn (the list lays
     * itself out between moves), then lifted.
     */
    private void dragHandle(int y, int... offsets) {
        // The text view takes the width the handle leaves, so the handle is the last 40 px of a
        // row; x is its centre, 20 px from the right edge.
        float x = list.getWidth() - SortAdapter.HANDLE_WIDTH / 2f;
        // All events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, x, y);
        float lastY = y;
        for (int offset : offsets) {
            // a first small move lets the list take the gesture over from the row
            send(down, MotionEvent.ACTION_MOVE, x, y + offset / 2f);
            // Each offset is measured from the first touch, not from the previous move: offsets 60
            // and 120 put the finger at 125 and then 185.
            send(down, MotionEvent.ACTION_MOVE, x, y + offset);
            lastY = y + offset;
            // Without a layout pass between moves, the list would not see that the dragged row
            // passed the next one, and no move would be reported.
            settle();
        }
        send(down, MotionEvent.ACTION_UP, x, lastY);
        // A second of looper time lets the drop finish before the tests read the data, the states
        // and the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void send(long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void settle() {
        // This advances the main looper's clock by 50 ms, running the layout and any callbacks due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The rows' texts from top to bottom, as they are on screen.
     */
    private List<String> shownRows() {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            children.add(list.getChildAt(i));
        }
        // Sorting by y gives the order on screen, which need not match the order of the child
        // views after rows have moved.
        Collections.sort(children, (a, b) -> Float.compare(a.getY(), b.getY()));
        List<String> texts = new ArrayList<>();
        for (View child : children) {
            // Every row, header and footer included, has its text view tagged "text" by row().
            texts.add(((TextView) ((ViewGroup) child).findViewWithTag("text")).getText().toString());
        }
        return texts;
    }

    private static LinearLayout row(Context context, String text, int height) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        TextView textView = new TextView(context);
        textView.setTag("text");
        textView.setText(text);
        // A width of 0 with weight 1 makes the text fill whatever space the drag handle does not
        // take.
        row.addView(textView, new LinearLayout.LayoutParams(0, height, 1));
        return row;
    }

    /**
     * Moves its own data as the app's adapters do (BaseCollectAdapter: moveItem) and records what
     * the list tells it.
     */
    private class SortAdapter extends BaseDragSortAdapter<String, SortAdapter.Holder> {
        static final int HANDLE_WIDTH = 40;

        SortAdapter(Context context, DragSortRecyclerView recyclerView) {
            super(context, recyclerView);
        }

        @Override
        protected Holder createItemViewHolder(ViewGroup parent, int viewType) {
            // Item rows start with empty text, which bindItemViewHolder fills from the data.
            LinearLayout row = row(parent.getContext(), "", ROW_HEIGHT);
            View handle = new View(parent.getContext());
            // The handle is added after the text, so it sits at the right end of the row, where
            // dragHandle presses.
            row.addView(handle, new LinearLayout.LayoutParams(HANDLE_WIDTH, ROW_HEIGHT));
            return new Holder(row, handle);
        }

        @Override
        protected void bindItemViewHolder(Holder holder, int position) {
            ((TextView) holder.itemView.findViewWithTag("text")).setText(getItem(position));
        }

        @Override
        public View getDragHandle(Holder holder) {
            return holder.handle;
        }

        @Override
        public void onItemMove(int from, int to) {
            // from and to are data positions, as the move test shows with 0->1 for A.
            events.add("move " + from + "->" + to);
            // Without this call, the list would move its rows while getItems still returned the
            // old order.
            moveItem(from, to);
        }

        @Override
        public void onDragStart() {
            events.add("start");
        }

        @Override
        public void onDragEnd() {
            // This records the data as it is when the drag ends, so a test can check the final
            // order.
            events.add("end " + getItems());
        }

        class Holder extends RecyclerView.ViewHolder {
            final View handle;

            Holder(View itemView, View handle) {
                super(itemView);
                this.handle = handle;
            }
        }
    }
}
