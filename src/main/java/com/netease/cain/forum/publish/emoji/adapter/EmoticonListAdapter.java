/*
 * Shows emoticon packs in a drag-sortable recycler list, and opens a pack's detail screen on tap.
 * Each row has an icon, a title, a description and a download button. The base adapter calls the
 * create, bind and click hooks, which cast holders to the local ViewHolder. Pressing download
 * fetches the pack detail from the service and hands it to the downloader. Progress returns
 * through updateDownloadState, which stores the state on the matching item and rebinds that row,
 * so bindItem applies it to the button.
 */
package com.netease.cain.forum.publish.emoji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.emoji.EmoticonDetailActivity;
import com.netease.cain.forum.publish.emoji.EmoticonDownloader;
import com.netease.cain.forum.publish.emoji.entity.EmoticonListItemEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.progress.DownloadState;
import com.netease.cain.widget.buttons.DownloadButton;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

public class EmoticonListAdapter extends BaseDragSortAdapter {
    public EmoticonListAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Forwards to createItemView, which subclasses may override to change the row layout.
        return createItemView(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
        bindItem((ViewHolder) holder, index);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int index) {
        openDetail((ViewHolder) holder, index);
    }

    /**
     * 创建列表展示项
     */
    protected ViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.emotion_list_item, parent, false);
        return new ViewHolder(v);
    }

    protected void openDetail(ViewHolder holder, int index) {
        EmoticonListItemEntity entity = (EmoticonListItemEntity) getItem(index);
        // The cast assumes every item is an EmoticonListItemEntity; any other type throws
        // ClassCastException.
        EmoticonDetailActivity.start(this.context, entity.getId());
    }

    /**
     * 绑定列表数据
     */
    protected void bindItem(final ViewHolder holder, int index) {
        final EmoticonListItemEntity item = (EmoticonListItemEntity) getItem(index);
        // A null item leaves the row showing whatever a recycled view last held.
        if (item != null) {
            // 表情icon
            ImageLoader.getInstance().display(item.getReviewImg(), holder.icon);
            // 表情名称
            holder.name.setText(item.getTitle());
            // 表情描述
            holder.desc.setText(item.getEmoticonDescription());

            // The listener is replaced on every bind and captures this row's item and holder.
            holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackEvent("EmoticonDown", "EmoticonName", item.getTitle());
                    // Disabled while the detail request runs. Only onFailed turns it back on;
                    // after success it stays unclickable and the button's state is driven by later
                    // download-state updates.
                    holder.downloadBtn.setClickable(false);
                    API.enqueueWrapped(ServiceManager.getIplayService().getEmotionDetail(item.getId()), new ApiCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // The callback result is cast, so the detail call must deliver an
                            // EmoticonNetEntity.
                            startDownload((EmoticonNetEntity) result);
                        }

                        public void startDownload(EmoticonNetEntity result) {
                            // Starts the download; when the downloader refuses it (invalid data,
                            // or this id is already downloading) a failed state is posted.
                            if (result != null && EmoticonDownloader.download(result) == null) {
                                EmoticonDownloader.sendStateBroadcast(new DownloadState(item.getId(), 3, 0));
                            }
                        }

                        @Override
                        public void onFailed(IplayException error) {
                            ToastUtils.showNetworkFailToastDefault();
                            // Re-enabled so the user can retry after a network failure.
                            holder.downloadBtn.setClickable(true);
                        }
                    });
                }
            });

            if (EmoticonDownloader.hasNetEntity(item.getId())) {
                holder.downloadBtn.setDownloadComplete();
            } else {
                holder.downloadBtn.showIdle();
            }

            if (item.getDownloadState() != null) {
                DownloadState downloadState = item.getDownloadState();
                // This is how a state delivered through updateDownloadState reaches the button
                // after notifyItemChanged rebinds the row.
                holder.downloadBtn.setState(downloadState);
            }
        }
    }

    public void updateDownloadState(DownloadState state) {
        if (state != null) {
            int id = state.id;
            List<EmoticonListItemEntity> items = getItems();
            // Linear scan by id: only the first matching item is updated, and an id that matches
            // nothing is ignored.
            for (int i = 0; i < items.size(); i++) {
                EmoticonListItemEntity item = items.get(i);
                if (item.getId() == id) {
                    item.setDownloadState(state);
                    // Rebinds just this row rather than the whole list.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * The fields are package-private so the generated binding class can assign and clear them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name)
        BaseTextView name;
        @BindView(R.id.desc)
        BaseTextView desc;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.downloadBtn)
        DownloadButton downloadBtn;

        public ViewHolder(View v) {
            super(v);
            // Fills the annotated fields through the generated binding; the returned Unbinder is
            // not kept.
            ButterKnife.bind(this, v);
        }
    }
}
