/*
 * Lists a post's images in a RecyclerView with one extra add-button entry after the real images.
 * setImages appends that entry, and addImage inserts new images at the front so the entry stays
 * last. Upload results reach updateImage, which finds the item through UploadImageInfo.equals and
 * copies its fields in. Failed items are switched to the shared failedBitmap, which countUploaded
 * and the delete handler recognise by reference. Row taps and deletions are reported to
 * UploadImageListener, and recycleBitmaps frees every bitmap the adapter holds.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<UploadImageAdapter.UploadImageViewHolder> {

    /**
     * After setImages this holds the real images followed by the add-button entry; bind positions
     * index straight into it.
     */
    private List<UploadImageInfo> images = new ArrayList<>();
    private UploadImageListener listener;
    /**
     * Decoded once in the constructor and shared across items, so these must never be recycled per
     * item.
     */
    private Bitmap addButtonBitmap;
    private Bitmap failedBitmap;

    @Override
    public void onBindViewHolder(UploadImageViewHolder holder, int position) {
        bindImageHolder(holder, position);
    }

    public void setListener(UploadImageListener listener) {
        this.listener = listener;
    }

    public UploadImageAdapter(Context context) {
        this.addButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_pgbbs1_add111);
        this.failedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.failed_pgbbs);
    }

    /**
     * Only items with a server id in the complete state are returned. The add-button entry has no
     * id, so it never appears, and failed items are left out too.
     */
    public List<UploadImageInfo> getUploadedImages() {
        List<UploadImageInfo> list = new ArrayList<>();
        for (UploadImageInfo info : images) {
            if (!TextUtils.isEmpty(info.id) && info.state == UploadImageInfo.STATE_COMPLETE) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the entries are copied in
     * and a new add-button entry is appended that carries only addButtonBitmap, with a null id and
     * the idle state.
     */
    public void setImages(List<UploadImageInfo> images) {
        if (images != null) {
            this.images.clear();
            this.images.addAll(images);
            //add add button
            UploadImageInfo lastModel = new UploadImageInfo();
            lastModel.bitmap = addButtonBitmap;
            this.images.add(lastModel);
            notifyDataSetChanged();
        }
    }

    public void addImage(UploadImageInfo info) {
        if (this.images != null && info != null) {
            // Index 0 keeps the add-button entry last. No limit is checked here.
            this.images.add(0, info);
            notifyDataSetChanged();
        }
    }

    //最后一张位置为添加icon
    public void updateImage(UploadImageInfo info) {
        // info must match an item in the list by id and bitmap reference; if nothing matches,
        // indexOf returns -1 and get throws.
        int index = this.images.indexOf(info);
        UploadImageInfo oldInfo = this.images.get(index);
        oldInfo.id = info.id;
        oldInfo.progress = info.progress;
        oldInfo.bitmap = info.bitmap;
        oldInfo.state = info.state;
        if (oldInfo.state == UploadImageInfo.STATE_FAILED) {
            // Failed items show the shared failedBitmap in place of their own bitmap.
            oldInfo.bitmap = failedBitmap;
        }
        notifyDataSetChanged();
    }

    /**
     * Clears all items, and the shared bitmaps are unusable afterwards, so call this only when the
     * adapter is finished with.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < images.size(); i++) {
            images.get(i).bitmap.recycle();
        }
        if (!failedBitmap.isRecycled()) {
            failedBitmap.recycle();
        }
        if (!addButtonBitmap.isRecycled()) {
            addButtonBitmap.recycle();
        }
        images.clear();
        notifyDataSetChanged();
    }

    public int countUploaded() {
        int count = 0;
        // The loop stops before the last index to skip the add-button entry, and failed items are
        // skipped by reference. Items still uploading are counted. Example: [done, failed,
        // uploading, add] gives 2.
        for (int i = 0; i < images.size() - 1; i++) {
            if (images.get(i).bitmap != failedBitmap) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return this.images != null ? this.images.size() : 0;
    }

    @Override
    public UploadImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    public UploadImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.upload_img_item, null);
        return new UploadImageViewHolder(itemView);
    }

    public void bindImageHolder(final UploadImageViewHolder holder, final int position) {
        final UploadImageInfo info = images.get(position);

        if (position == images.size() - 1) { // the last one is always the add button
            holder.deleteButton.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            // More than one item means at least one real image, so the add hint shows only when
            // the list holds just the add button.
            if (getItemCount() > 1) {
                holder.hintView.setVisibility(View.INVISIBLE);
            } else {
                holder.hintView.setVisibility(View.VISIBLE);
            }
            // At 6 counted images the add tile becomes invisible but keeps its slot, so no further
            // add can be tapped.
            if (countUploaded() >= 6) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else {
            // Every view property is reset because a holder may last have shown the add tile.
            holder.itemView.setVisibility(View.VISIBLE);
            holder.hintView.setVisibility(View.INVISIBLE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.progressView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);

            // Delete works only for finished or failed uploads; during an upload the button stays
            // visible but has no listener.
            if (info.state == UploadImageInfo.STATE_COMPLETE || info.state == UploadImageInfo.STATE_FAILED) {
                holder.progressView.setVisibility(View.GONE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled while the item is removed so repeated taps are
                        // ignored.
                        holder.deleteButton.setClickable(false);
                        // Removes by the position captured at bind time; notifyDataSetChanged then
                        // rebinds every row with fresh positions.
                        UploadImageInfo info = images.remove(position);
                        if (info.bitmap == failedBitmap) {
                            //do not recycle failedBitmap
                        } else {
                            // Per-item bitmaps belong to the item and are freed here.
                            info.bitmap.recycle();
                        }

                        if (listener != null) {
                            listener.onDeleteImage(info);
                        }
                        notifyDataSetChanged();
                        holder.deleteButton.setClickable(true);
                    }
                });
            } else {
                holder.deleteButton.setOnClickListener(null);
            }
        }

        // For the add tile the reported position equals images.size() - 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(UploadImageAdapter.this, position, holder.itemView);
                }
            }
        });
        holder.imageView.setImageBitmap(info.bitmap);
    }

    public interface UploadImageListener {
        void onItemClick(UploadImageAdapter adapter, int position, View itemView);

        void onDeleteImage(UploadImageInfo info);
    }

    static class UploadImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View deleteButton;
        ImageView progressView;
        BaseTextView hintView;

        public UploadImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.uploadImg);
            deleteButton = itemView.findViewById(R.id.delBtn);
            progressView = (ImageView) itemView.findViewById(R.id.uploadProgress);
            hintView = (BaseTextView) itemView.findViewById(R.id.addPicHint);
        }
    }
}
