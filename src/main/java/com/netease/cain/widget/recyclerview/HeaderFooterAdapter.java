/*
 * Places a list of header views before the data rows and a list of footer views after them, and
 * keeps two lists in step to do so. items holds only the data, while adapterItems holds the data
 * plus one null placeholder per header at the front and one per footer at the end, so its size is
 * the adapter item count. Callers pass data positions, and toAdapterPosition and toDataPosition
 * shift them by the header count. getItemViewType marks header rows 1000 and footer rows 1001;
 * onCreateViewHolder gives those an empty FrameLayout, and onBindViewHolder moves the matching
 * header or footer view into it. Every other row goes to the subclass's createItemViewHolder and
 * bindItemViewHolder with its data position, and gets click and long-click wiring plus, when
 * enabled, a scale-in animation.
 */
package com.netease.cain.widget.recyclerview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class HeaderFooterAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Adapter要显示的数据列表
    protected List<T> items;

    // 最终显示的Adapter数据列表
    protected List<T> adapterItems;

    // Header View列表
    protected List<View> headerViews = new ArrayList<View>();

    // Footer View列表
    protected List<View> footerViews = new ArrayList<View>();

    /**
     * Used in onCreateViewHolder to build the FrameLayout containers for header and footer rows.
     */
    protected Context context;

    // 动画持续时间
    private int animDuration = 300;

    // 动画插值器
    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Starting scale for the default animators, which grow each row from half size (0.5) to full
     * size (1).
     */
    private final float initialScale = 0.5f;

    /**
     * Highest adapter position animated so far; -1 means none yet, so position 0 still animates.
     */
    private int lastAnimatedPosition = -1;

    /**
     * When true, a row bound again at or above lastAnimatedPosition is reset instead of animated
     * again.
     */
    private boolean animateOnlyFirst = true;

    /**
     * Set only through the constructor; when false, onBindViewHolder returns before any animation
     * code runs.
     */
    private boolean animate = false;

    // 点击监听事件
    private OnItemClickListener onItemClickListener;

    // 长按监听事件
    private OnItemLongClickListener onItemLongClickListener;


    /**
     * Receives the data position, not the adapter position, of the clicked row.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The return value is combined with the onItemLongClick hook to decide whether the long press
     * is consumed.
     */
    public interface OnItemLongClickListener {
        public boolean onItemLongClick(int position, View view);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Builds an adapter with row animation turned off.
     */
    public HeaderFooterAdapter(Context context) {
        this(context, false);
    }

    public HeaderFooterAdapter(Context context, boolean animate) {
        items = new ArrayList<T>();
        adapterItems = new ArrayList<T>();
        this.context = context;
        this.animate = animate;
    }

    /**
     * 获取数据列表所有数据
     */
    public List<T> getItems() {
        // Read-only view, so changes go through the adapter methods that also update adapterItems
        // and notify the RecyclerView.
        return Collections.unmodifiableList(items);
    }

    /**
     * 清除指定下标的数据
     */
    public T removeItem(int position) {
        // The data index is shifted by the header count; with 2 headers, removing data item 3
        // removes adapterItems index 5 and notifies position 5.
        T item = items.remove(position);
        adapterItems.remove(toAdapterPosition(position));
        notifyItemRemoved(toAdapterPosition(position));
        return item;
    }

    /**
     * 将指定下标的位置移动到指定的目标下标位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Both lists use remove-then-add, so toPosition is read as an index after the removal, as
        // List.add does.
        final T model = items.remove(fromPosition);
        adapterItems.remove(toAdapterPosition(fromPosition));
        items.add(toPosition, model);
        adapterItems.add(toAdapterPosition(toPosition), model);
        notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
    }

    /**
     * 插入列表指定位置
     */
    public void insertItems(int position, List<T> models) {
        // With 1 header, inserting 3 models at data position 0 puts them at adapterItems 1..3 and
        // notifies that range.
        items.addAll(position, models);
        adapterItems.addAll(toAdapterPosition(position), models);
        notifyItemRangeInserted(toAdapterPosition(position), models.size());
    }

    /**
     * 在列表尾添加
     */
    public void addItems(List<T> models) {
        // Appending at items.size() maps to header count plus data count, which is the index of
        // the first footer placeholder, so new rows land before the footers.
        int position = items.size();
        items.addAll(position, models);
        adapterItems.addAll(toAdapterPosition(position), models);
        notifyItemRangeInserted(toAdapterPosition(position), models.size());
    }


    public void refreshItem(int position) {
        // Converts the data position so the right row is rebound.
        notifyItemChanged(toAdapterPosition(position));
    }

    /**
     * 清空列表数据，剩下头部和底部
     */
    public void clearItems() {
        // Clearing adapterItems also drops the header and footer placeholders; headerViews and
        // footerViews are kept, so addPlaceholders rebuilds one null per view.
        items.clear();
        adapterItems.clear();

        addPlaceholders();
        notifyDataSetChanged();
    }

    /**
     * 设置要显示的数据，会刷新整个列表
     */
    public void setItems(List items) {
        // A null argument leaves the adapter unchanged. The parameter is a raw List, so element
        // types are not checked.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            adapterItems.clear();
            adapterItems.addAll(items);

            addPlaceholders();
            notifyDataSetChanged();
        }
    }

    /**
     * 向列表添加Header和Footer占位用的对象
     */
    private void addPlaceholders() {
        // Placeholder counts must match headerViews and footerViews, because getItemCount and the
        // footer range checks all use adapterItems.size(). Headers are inserted at index 0 and
        // footers appended at the end.
        if (headerViews.size() != 0) {
            for (int i = 0; i < headerViews.size(); ++i) {
                adapterItems.add(0, null);
            }
        }
        if (footerViews.size() != 0) {
            for (int i = 0; i < footerViews.size(); ++i) {
                adapterItems.add(adapterItems.size(), null);
            }
        }
    }


    /**
     * 获取指定下标的数据
     */
    public T getItem(int position) {
        // Takes a data position and reads the data list, so header and footer positions are not
        // valid here.
        return items.get(position);
    }

    /**
     * RecetclerView的显示下标转换到数据列表的下标
     */
    public int toDataPosition(int position) {
        // With 2 headers, adapter position 2 becomes data position 0; header positions give
        // negative values.
        return position - headerViews.size();
    }

    /**
     * 数据的下标转换到RecetclerView的下标
     */
    public int toAdapterPosition(int position) {
        return headerViews.size() + position;
    }

    /**
     * 添加Header
     */
    public void addHeader(View header) {
        // Each header goes to index 0 of headerViews, so the header added last is shown at the
        // top; its placeholder keeps adapterItems one longer for each header. A null header is
        // ignored.
        if (header != null) {
            headerViews.add(0, header);
            adapterItems.add(0, null);
        }
    }

    /**
     * 添加Footer
     */
    public void addFooter(View footer) {
        // Footers are appended, so they show in the order added; a null footer is ignored.
        if (footer != null) {
            footerViews.add(footer);
            adapterItems.add(adapterItems.size(), null);
        }
    }

    /**
     * 获取当前RecetclerView显示的Item数量
     */
    @Override
    @Deprecated
    public int getItemCount() {
        // Counts headers, data and footers together, since each header and footer has a null
        // placeholder in adapterItems.
        return adapterItems.size();
    }

    /**
     * 获取数据列表的数据数量
     */
    protected int getDataCount() {
        return items.size();
    }

    /**
     * GridLayoutManager的 列数
     */
    public int getItemSpan(int position) {
        // Returns 1 for every position here; subclasses may override it.
        return 1;
    }

    /**
     * 获取Header的数量
     */
    public int getHeaderCount() {
        return headerViews.size();
    }

    /**
     * 获取Footer的数量
     */
    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * 创建新的ViewHolder，1000为Header类型，1001为Footer类型
     */
    @Override
    @Deprecated
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Header and footer types both get a full-width, wrap-content FrameLayout with no content;
        // the actual view is attached during binding, so any container of the type can be reused
        // for any header or footer.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1000) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HeaderFooterViewHolder(frameLayout);
        } else if (viewType == 1001) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HeaderFooterViewHolder(frameLayout);
        } else {
            // Every other type, including the default type 1 from getItemType, is created by the
            // subclass.
            viewHolder = createItemViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    /**
     * 绑定VH，包括注册点击事件，长按事件，Header和Footer的处理，(注：这里没有对Header和Footer显示的动画)
     */
    @Override
    @Deprecated
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header rows occupy adapter positions 0 up to the header count.
        if (position < headerViews.size()) {
            FrameLayout headerFrameLayout = (FrameLayout) holder.itemView;
            // A recycled container may still hold a different header, so it is emptied first.
            headerFrameLayout.removeAllViews();
            View header = headerViews.get(position);
            // A View can have only one parent and addView throws IllegalStateException if it still
            // has one, so the header is detached from its previous container first.
            ViewParent parent = header.getParent();
            if ((parent != null) && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(header);
            }
            headerFrameLayout.addView(header);
        } else if (position >= (adapterItems.size() - footerViews.size())) {
            // Footers occupy the last footerCount positions; with 10 adapter rows and 2 footers,
            // position 9 maps to footer index 9 - (10 - 2) = 1.
            FrameLayout footerFrameLayout = (FrameLayout) holder.itemView;
            footerFrameLayout.removeAllViews();
            View footer = footerViews.get(position - (adapterItems.size() - footerViews.size()));
            ViewParent parent = footer.getParent();
            if ((parent != null) && (parent instanceof ViewGroup)) {
                ((ViewGroup) parent).removeView(footer);
            }
            footerFrameLayout.addView(footer);
        } else {
            // Any holder reaching this branch was made by createItemViewHolder, so the cast to VH
            // matches; the subclass gets the data position.
            bindItemViewHolder((VH) holder, toDataPosition(position));

            // Both listeners read the holder's current position when they fire.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has been removed or its position is not known
                    // yet, so the click is dropped.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The subclass hook runs before the external listener, and both get the same
                    // data position.
                    onItemClick((VH) holder, toDataPosition(adapterPosition));
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(toDataPosition(adapterPosition), v);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    // If the hook returns true, the || short-circuits and the external listener is
                    // not called; otherwise the listener's result decides.
                    boolean result = onItemLongClick((VH) holder, toDataPosition(adapterPosition));
                    if (onItemLongClickListener != null) {
                        return result || onItemLongClickListener.onItemLongClick(toDataPosition(adapterPosition), v);
                    } else {
                        return result;
                    }
                }
            });

            // Listeners are already attached at this point, so returning here only skips
            // animation.
            if (!animate)
                return;

            // With animateOnlyFirst, rows bound at or above the highest animated position are
            // reset, so a recycled view does not keep leftover scale from an earlier animation.
            if (animateOnlyFirst && position <= lastAnimatedPosition)
                resetView(holder.itemView);
            else {

                // Each animator gets animDuration (300 ms by default).
                for (Animator animator : createAnimators(holder.itemView)) {
                    animator.setDuration(animDuration).start();
                    animator.setInterpolator(interpolator);
                }
                // Records the adapter position so scrolling back up does not animate the same rows
                // again.
                lastAnimatedPosition = position;
            }
        }
    }


    /**
     * 为动画做准备，重置各动画修改的View状态
     */
    public static void resetView(View item) {
        // Restores alpha, scale, translation and rotation to their identity values so a reused
        // view shows no leftover animation state.
        ViewCompat.setAlpha(item, 1);
        ViewCompat.setScaleY(item, 1);
        ViewCompat.setScaleX(item, 1);
        ViewCompat.setTranslationY(item, 0);
        ViewCompat.setTranslationX(item, 0);
        ViewCompat.setRotation(item, 0);
        ViewCompat.setRotationY(item, 0);
        ViewCompat.setRotationX(item, 0);
        // Pivots are set to the centre from the measured size; an unmeasured view gets pivot 0.
        ViewCompat.setPivotY(item, item.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(item, item.getMeasuredWidth() / 2);
        // Also clears the interpolator and start delay of the view's ViewCompat property animator.
        ViewCompat.animate(item).setInterpolator(null).setStartDelay(0);
    }

    /**
     * 获取动画，可以自定义动画，默认为ScaleX和ScaleY两个
     */
    protected Animator[] createAnimators(View view) {
        // Default animation scales both axes from initialScale to 1; subclasses may return other
        // animators, and resetView clears the properties these change.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", initialScale, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", initialScale, 1f)
        };
    }

    /**
     * Empty by default; called with the data position before the external click listener.
     */
    protected void onItemClick(VH holder, int position) {

    }

    /**
     * Returning true consumes the long press and skips the external listener.
     */
    protected boolean onItemLongClick(VH holder, int position) {
        return false;
    }

    /**
     * 获取指定下标数据的类型
     */
    @Override
    @Deprecated
    public int getItemViewType(int position) {
        // Uses the same ranges as onBindViewHolder, so header and footer positions always get a
        // FrameLayout holder.
        if (position < headerViews.size()) {
            return 1000;
        } else if (position >= (adapterItems.size() - footerViews.size())) {
            return 1001;
        } else {
            // Data rows ask getItemType with the data position; subclass types must differ from
            // 1000 and 1001 or they get a header/footer holder.
            return getItemType(toDataPosition(position));
        }
    }

    /**
     * Default type for all data rows.
     */
    protected int getItemType(int position) {
        return 1;
    }

    /**
     * 获取指定下标数据的ID
     */
    @Override
    @Deprecated
    public long getItemId(int position) {
        // Header and footer rows use their adapter position as their id.
        if (position < headerViews.size()) {
            return position;
        } else if (position >= (adapterItems.size() - footerViews.size())) {
            return position;
        } else {
            // Data rows use getItemIdAt with the data position, which by default returns that
            // position.
            return getItemIdAt(toDataPosition(position));
        }
    }

    public long getItemIdAt(int position) {
        return position;
    }

    /**
     * 创建VH
     */
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定VH
     */
    protected abstract void bindItemViewHolder(VH holder, int position);

    /**
     * Holds the FrameLayout container into which a header or footer view is moved during binding.
     */
    private static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
