/*
 * Shows emoticon thumbnails in a drag-sortable recycler view and reports when a touch on any
 * thumbnail ends or is cancelled. Each cell gets a touch listener when it is created. That
 * listener calls the registered TouchReleaseListener on ACTION_UP or ACTION_CANCEL. bindThumbnail
 * only loads the thumbnail image.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.forum.publish.emoji.entity.SingleEmoticonEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

public class EmoticonThumbnailAdapter extends BaseDragSortAdapter {

    /**
     * Null until setOnItemClickListener is called; the touch handler checks for null before using
     * it.
     */
    private TouchReleaseListener listener;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createThumbnailView(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
        bindThumbnail((ThumbnailViewHolder) holder, index);
    }

    /**
     * Holds a single release listener, replacing any earlier one; passing null stops the
     * callbacks.
     */
    public void setOnItemClickListener(TouchReleaseListener listener) {
        this.listener = listener;
    }

    public EmoticonThumbnailAdapter(Context context) {
        super(context);
    }

    protected ThumbnailViewHolder createThumbnailView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.emoticon_thumbnail_item, parent, false);
        // Set once per created view, so recycled cells keep the same handler, which reads the
        // current listener field.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if(listener != null) {
                        listener.onTouchRelease();
                    }
                }
                // Returning false leaves the event unconsumed, so the view's other touch handling
                // still receives it.
                return false;
            }
        });
        return new ThumbnailViewHolder(v);
    }

    protected void bindThumbnail(final ThumbnailViewHolder holder, int index) {
        // The cast assumes every item is a SingleEmoticonEntity.
        SingleEmoticonEntity entity = (SingleEmoticonEntity) getItem(index);
        ImageLoader.getInstance().display(entity.getThumbnailImg(), holder.thumbnail);
    }

    public static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ThumbnailViewHolder(View v) {
            super(v);
            // Found with a plain findViewById rather than a generated binding.
            thumbnail = (ImageView) v.findViewById(R.id.emoticon);
        }
    }

    /**
     * 表情图片的点击事件
     */
    public interface TouchReleaseListener {
        /**
         * Called on the release or cancel of a touch on any thumbnail; it carries no position or
         * item.
         */
        void onTouchRelease();
    }
}
