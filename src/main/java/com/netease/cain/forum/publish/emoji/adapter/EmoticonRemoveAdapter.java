/*
 * Lists stored emoticon packs in a drag-sortable recycler view, each with its image, title and a
 * delete button. Deleting a pack drops it from the emoticon manager and the downloader, removes
 * its row and refreshes the whole list. It then deletes the pack's zip file and clears its folder
 * under the emoticon storage directory; both paths are built from the pack title.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.forum.publish.emoji.EmoticonDownloader;
import com.netease.cain.forum.publish.emoji.EmoticonManager;
import com.netease.cain.forum.publish.emoji.entity.EmoticonInfoEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.io.File;
import java.io.IOException;

public class EmoticonRemoveAdapter extends BaseDragSortAdapter {
    public EmoticonRemoveAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
        bindItem((ViewHolder) holder, index);
    }

    /**
     * 创建列表展示项
     */
    protected ViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.emotion_remove_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * 绑定列表数据
     */
    protected void bindItem(ViewHolder holder, final int position) {
        final EmoticonNetEntity entity = (EmoticonNetEntity)getItems().get(position);
        final EmoticonInfoEntity info = ((EmoticonNetEntity)getItems().get(position)).getEmoticon();
        // The manager resolves the bitmap from the entity; it is set as the icon's background
        // rather than its image.
        Bitmap d = EmoticonManager.getInstance().getBitmap(entity, context);
        holder.icon.setBackgroundDrawable(new BitmapDrawable(d));
        holder.name.setText(info.getTitle());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory removals happen before file deletion, so the pack leaves the list
                // even if the file steps fail.
                EmoticonManager.getInstance().removeEntity(entity);
                EmoticonDownloader.removeEntity(entity);
                EmoticonRemoveAdapter.this.removeItem(position);
                EmoticonRemoveAdapter.this.notifyDataSetChanged();
                // For example, a title of Cats gives EMOTICONS_DIR/Cats.zip for the archive and
                // EMOTICONS_DIR/Cats for the folder.
                String zipPath = StoragePaths.EMOTICONS_DIR + File.separator + info.getTitle() + ".zip";
                String dirPath = StoragePaths.EMOTICONS_DIR + File.separator + info.getTitle();
                try {
                    FileUtils2.deleteFile(zipPath);
                    FileUtils2.clearDirectory(new File(dirPath));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        BaseTextView name;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.btnDelete)
        BaseButton delete;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
