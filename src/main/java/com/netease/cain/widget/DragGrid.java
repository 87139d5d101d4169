/*
 * A GridView whose items can be dragged to new slots while drag mode is on. In drag mode, a DOWN
 * snapshots the touched item into a bitmap, shows it as a translucent floating window that follows
 * the finger, and hides the real item. On MOVE, reorderItems slides the items between the origin
 * slot and the hovered slot one step each. When the animation on the hovered item ends, the
 * adapter swaps the two positions. UP or CANCEL removes the floating window and tells the adapter
 * the drop is holding. The adapter must be a DragGridAdapter whose item views contain a
 * BaseTextView with id text_item.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.helper.DensityUtil;

import java.util.List;

public class DragGrid extends GridView {

    /**
     * Items that do not implement this interface are treated as draggable. An item that returns
     * false is refused on DOWN.
     */
    public interface DragableItem {
        /**
         * @return 如果item体被允许移动，则返回true
         */
        boolean isItemDragable();
    }

    /**
     * getCount is 0 until a subclass sets items. Item ids are positions, so they follow an item's
     * slot rather than the item itself.
     */
    public abstract static class DragGridAdapter<T extends DragableItem> extends BaseAdapter {
        /**
         * reorderItems uses this as a lower bound: hovered positions below it never start a
         * reorder. The base adapter never assigns it, so it stays 0 unless a subclass sets it.
         */
        protected int hiddenPosition;
        protected List<T> items;

        /**
         * Called by setDraging, which then calls notifyDataSetChanged so every item view is
         * rebound with the new mode.
         */
        public abstract void setDragMode(boolean draging);

        /**
         * Receives false from beginDragMode when a drag starts, and true from updateDropPosition
         * after the drop.
         */
        public abstract void setDragHolding(boolean holding);

        /**
         * Called from the end listener of the tagged animation, with the item's current origin and
         * the hovered slot. The grid then treats the target slot as the item's new origin.
         */
        public abstract void swapItems(int positionSource, int positionTarget);


        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public int getHiddenPosition() {
            return hiddenPosition;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public T getItemAt(int position) {
            // Returns null when no list is set or when the position is at or past the end.
            if (items == null || position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * The floating ImageView shown during a drag. createDragView sets it and removeDragView clears
     * it. The MOVE and UP branches use it to decide whether an event belongs to a drag.
     */
    private View dragView = null;
    private ViewGroup dragItem = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Row counts and the row-wrap offsets in reorderItems assume three columns.
     */
    private final int columns = 3;
    /**
     * True while a reorder animation runs. MOVE events skip reorderItems until the animation on
     * the drop slot ends.
     */
    private boolean animating = false;

    /**
     * The floating copy is drawn at 1.2 times the item's size; a 200x150 snapshot becomes a
     * 240x180 window.
     */
    private final double scaleFactor = 1.2;

    /**
     * dragPosition is where the dragged item is taken to be, originPosition is its slot before the
     * pending swap, and dropPosition is the slot under the finger. reorderItems resets
     * dragPosition to originPosition, and the animation end sets both of them to dropPosition.
     */
    public int dragPosition;
    private int originPosition;
    private int dropPosition;

    private int itemHeight;
    private int itemWidth;

    private int itemCount;
    private int rowCount;
    private int remainderCount;

    /**
     * Converted by DensityUtil.dip2px in every constructor, and later code reads the converted
     * value. Calling initSpacing again converts the already converted value a second time.
     */
    private int spacing = 15;
    private final int defaultSpacing = 15;


    int dragOffsetX;
    int dragOffsetY;

    /**
     * Down and last-touch coordinates. They are recorded both in onInterceptTouchEvent and in the
     * drag DOWN branch, so they are set whether or not the grid intercepts.
     */
    public int localDownX;
    public int localDownY;
    public int rawDownX;
    public int rawDownY;
    public int lastX;
    public int lastY;
    /**
     * Touch point relative to the dragged item's top-left corner, so the floating copy keeps the
     * same grip point under the finger.
     */
    private int itemOffsetX;
    private int itemOffsetY;

    /**
     * onTouchEvent runs drag logic only when this is true; it is changed through setDraging.
     */
    private boolean dragging = false;


    public DragGrid(Context context) {
        super(context);
        initSpacing(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSpacing(context);
    }

    /**
     * Also pushes the mode to the adapter and refreshes the item views. An adapter that is not a
     * DragGridAdapter fails the cast here.
     */
    public void setDraging(boolean isDrag) {
        dragging = isDrag;
        DragGridAdapter adapter = ((DragGridAdapter)getAdapter());
        adapter.setDragMode(isDrag);
        adapter.notifyDataSetChanged();
    }

    public void initSpacing(Context context) {
        spacing = DensityUtil.dip2px(context, spacing);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Intercepting is left to GridView; this only records where the gesture started.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            localDownX = (int) e.getX();
            localDownY = (int) e.getY();
            lastX = (int) e.getX();
            lastY = (int) e.getY();
            rawDownX = (int) e.getRawX();
            rawDownY = (int) e.getRawY();
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        // GridView handles every event first (scrolling, clicks), and its result is returned
        // unless the DOWN branch returns early.
        boolean handled = super.onTouchEvent(ev);
        int currentX = (int) ev.getX();
        int currentY = (int) ev.getY();
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                localDownX = (int) ev.getX();
                lastX = (int) ev.getX();
                localDownY = (int) ev.getY();
                lastY = (int) ev.getY();
                // If a floating view is already up, a drag is in progress, so a second DOWN does
                // not start another.
                if (dragView != null) {
                    break;
                }
                int srcPosition = pointToPosition(localDownX, localDownY);
                if (srcPosition == INVALID_POSITION) {
                    break;
                }
                ListAdapter adapter = getAdapter();
                // Returning false here, or for an item that cannot be dragged, gives up the rest
                // of the gesture, because a view that refuses DOWN gets no further events.
                if (srcPosition >= adapter.getCount()) {
                    return false;
                }
                dragPosition = srcPosition;
                originPosition = srcPosition;
                Object item = adapter.getItem(srcPosition);
                if (item instanceof DragableItem && !((DragableItem) item).isItemDragable()) {
                    return false;
                }
                // getChildAt takes an index among visible children, so the adapter position is
                // shifted by the first visible position; position 7 with first visible 3 is child
                // 4.
                ViewGroup itemHolder = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                BaseTextView targetView = (BaseTextView) itemHolder.findViewById(R.id.text_item);
                targetView.setSelected(true);
                targetView.setEnabled(false);

                itemHeight = itemHolder.getHeight();
                itemWidth = itemHolder.getWidth();

                itemCount = getCount();
                // Rows are rounded up: 8 items in 3 columns give 8/3 = 2, plus one for the
                // remainder of 2, so 3 rows.
                int val = itemCount / columns;
                remainderCount = itemCount % columns;
                if (remainderCount != 0) {
                    ++val;
                }
                rowCount = val;

                if (dragPosition != AdapterView.INVALID_POSITION) {
                    // Example: a finger at (130, 90) on an item whose left/top are (100, 60) gives
                    // an offset of (30, 30). The floating window is then placed 30 px left of and
                    // above the raw finger point.
                    itemOffsetX = lastX - itemHolder.getLeft();
                    itemOffsetY = lastY - itemHolder.getTop();
                    dragOffsetX = (int) (ev.getRawX() - currentX);
                    dragOffsetY = (int) (ev.getRawY() - currentY);

                    dragItem = itemHolder;
                    // Dropping the old cache before enabling it makes getDrawingCache render the
                    // item as it looks now.
                    itemHolder.destroyDrawingCache();
                    itemHolder.setDrawingCacheEnabled(true);
                    final Bitmap bitmap = Bitmap.createBitmap(itemHolder.getDrawingCache());

                    createDragView(bitmap, (int) ev.getRawX(), (int) ev.getRawY());
                    // beginDragMode tells the adapter the drop is not holding yet. The real item
                    // is then hidden so only the floating copy shows.
                    beginDragMode();
                    itemHolder.setVisibility(View.INVISIBLE);

                    animating = false;
                    // Stops parents, such as a scrolling container, from taking over MOVE events
                    // during the drag. This is released again on UP or CANCEL.
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView == null || dragPosition == AdapterView.INVALID_POSITION) {
                    break;
                }
                // The floating window follows every MOVE, but a reorder starts only when no
                // animation is running.
                updateDragViewPosition(currentX, currentY, (int) ev.getRawX(), (int) ev.getRawY());
                if (!animating) {
                    reorderItems(currentX, currentY);
                }
                int p = pointToPosition(currentX, currentY);
                if (p != INVALID_POSITION) {
                    
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL is handled like UP, so an interrupted gesture still removes the floating
                // window.
                if (dragView == null || dragPosition == AdapterView.INVALID_POSITION) {
                    break;
                }
                removeDragView();
                // If the finger is over no item, dropPosition keeps the slot last set by
                // reorderItems.
                updateDropPosition(currentX, currentY);
                // 停放在拖动的item的位置
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the floating window here keeps it from staying on screen after the grid leaves
        // the window.
        removeDragView();
        super.onDetachedFromWindow();
    }

    private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
        if (dragView == null) {
            return;
        }
        // The window becomes 60% opaque on the first move. Before that it uses the default alpha
        // of the new LayoutParams.
        layoutParams.alpha = 0.6f;
        layoutParams.x = rawX - itemOffsetX;
        layoutParams.y = rawY - itemOffsetY;
        windowManager.updateViewLayout(dragView, layoutParams);
    }

    private void updateDropPosition(int x, int y) {
        int targetPos = pointToPosition(x, y);
        if (targetPos != AdapterView.INVALID_POSITION) {
            dropPosition = targetPos;
        }
        DragGridAdapter adapter = ((DragGridAdapter)getAdapter());
        adapter.setDragHolding(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!(adapter instanceof DragGridAdapter)) {
        }
        super.setAdapter(adapter);
    }

    public void createDragView(Bitmap bitmap, int rawX, int rawY) {
        // Any previous floating view is removed first, so at most one exists at a time.
        removeDragView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = rawX - itemOffsetX;
        layoutParams.y = rawY - itemOffsetY;
        layoutParams.width = (int) (scaleFactor * bitmap.getWidth());
        layoutParams.height = (int) (scaleFactor * bitmap.getHeight());
        // The window takes neither focus nor touches, so events keep reaching the grid. It is laid
        // out in screen coordinates from the top-left corner, which matches the raw coordinates
        // used for x and y.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(imageView, layoutParams);
        dragView = imageView;
    }

    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring height with AT_MOST and a huge bound lets the grid take the full height of all
        // its rows, so it does not scroll by itself. Integer.MAX_VALUE >> 2 is the largest size
        // that fits in a MeasureSpec's 30 size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void beginDragMode() {
        DragGridAdapter adapter = ((DragGridAdapter)getAdapter());
        adapter.setDragHolding(false);
    }

    /**
     * 拖动过程中让指定位置的View做动画
     */
    public Animation createMoveAnimation(float offsetRateX, float offsetRateY) {
        // Moves the view by offsetRateX of its own width and offsetRateY of its own height over
        // 300 ms. fillAfter keeps the view drawn at the end point after the animation finishes.
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, offsetRateX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, offsetRateY);
        move.setFillAfter(true);
        move.setDuration(300);
        return move;
    }

    /**
     * animIndex is the child being animated in the loop. animationTag holds the string form of the
     * animation started on the drop slot, so onAnimationEnd can pick out that one animation.
     */
    private int animIndex;
    private String animationTag;

    public void reorderItems(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        // Nothing starts for a hover below the adapter's hidden position, over no item (-1), or
        // over the dragged slot itself.
        if (tempPosition < ((DragGridAdapter)getAdapter()).getHiddenPosition() || tempPosition == -1
                || tempPosition == dragPosition) {
            return;
        }
        dropPosition = tempPosition;
        // 将dragPosition置为该item原来的位置
        if (dragPosition != originPosition) {
            dragPosition = originPosition;
        }
        int delta;
        if (dragPosition != originPosition && dragPosition == dropPosition) {
            delta = 0;
        } else {
            // Example: dragging from slot 1 to slot 4 gives delta 3, so items 2, 3 and 4 each
            // shift one slot back toward the start.
            delta = dropPosition - dragPosition;
        }
        if (delta == 0) {
            return;
        }
        // 更新其他item的delta
        int Index = Math.abs(delta);
        // Step sizes are fractions of an item: one width plus the spacing, so spacing 30 px on a
        // 150 px item gives 0.2 + 1 = 1.2 widths. The vertical step uses a fixed 15 px over the
        // item height.
        float x_vlaue = (float) spacing / itemWidth + 1;
        float y_vlaue = (float) 15 / itemHeight + 1;
        if (tempPosition != dragPosition) {
            ((ViewGroup) getChildAt(dragPosition)).setVisibility(View.INVISIBLE);
            Log.d("x_vlaue", "x_vlaue = " + x_vlaue);
            for (int i = 0; i < Index; ++i) {
                ViewGroup moveView = null;
                float startx = 0;
                float starty = 0;
                if (delta > 0) { // 移向末尾
                    animIndex = dragPosition + i + 1;
                    // An item moving back from the first column of a later row wraps to the last
                    // column of the row above. With 3 columns it moves right by 2 steps and up one
                    // row; any other item moves left one step.
                    if ((dragPosition / 3) != (animIndex / 3)) {
                        if ((animIndex % columns) == 0) {    // 换行
                            startx = x_vlaue * (columns - 1);
                            starty = -y_vlaue;
                        } else {   // 没换行
                            startx = -x_vlaue;
                            starty = 0;
                        }
                    } else {  // 没换行
                        startx = -x_vlaue;
                        starty = 0;
                    }
                } else {
                    // When moving toward the start, items shift forward one slot. An item in the
                    // last column ((animIndex + 1) % 3 == 0) wraps to the first column of the next
                    // row: 2 steps left and one row down.
                    animIndex = dragPosition - i - 1;
                    if ((dragPosition / 3) != (animIndex / 3)) { // 换行
                        if (((animIndex + 1) % columns) == 0) {
                            startx = -x_vlaue * (columns - 1);
                            starty = y_vlaue;
                        } else {//没换行
                            startx = x_vlaue;
                            starty = 0;
                        }
                    } else {
                        startx = x_vlaue;
                        starty = 0;
                    }
                }
                moveView = (ViewGroup) getChildAt(animIndex);
                Animation animation = createMoveAnimation(startx, starty);
                moveView.startAnimation(animation);
                // Only the animation on the hovered slot is tagged, so only its end performs the
                // swap.
                if (animIndex == dropPosition) {
                    animationTag = animation.toString();
                }
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Set when any of the loop's animations starts, which blocks further
                        // reorders from MOVE events.
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the tagged animation ends, the adapter swaps origin and drop, the
                        // drop slot becomes the new origin, and MOVE events may start the next
                        // reorder.
                        if (animation.toString().equalsIgnoreCase(animationTag)) {
                            ((DragGridAdapter)getAdapter()).swapItems(originPosition, dropPosition);
                            originPosition = dropPosition;
                            dragPosition = originPosition;
                            animating = false;
                        }
                    }
                });
            }
        }
    }

}
