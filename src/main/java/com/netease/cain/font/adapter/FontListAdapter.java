/*
 * Drives a drag-sortable list of fonts: it tracks which font id is applied and passes download
 * progress on to the rows. The base class's create, bind and click hooks forward to createHolder,
 * bindItem and applyFont. Each entity picks its view type through FontHolderFactory, and the same
 * factory then builds the matching holder. appliedFontId is read from FontRecordManager in the
 * constructor and changes only after a successful apply. FontDownloader callbacks reach
 * onStateChanged, which refreshes just the affected row.
 */
package com.netease.cain.font.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.font.FontDownloader;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.font.entity.BaseFontEntity;
import com.netease.cain.font.entity.ExternalFontEntity;
import com.netease.cain.font.holder.BaseFontHolder;
import com.netease.cain.font.viewtype.FontHolderFactory;
import com.netease.cain.retrofit.progress.DownloadState;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.util.List;

public class FontListAdapter extends BaseDragSortAdapter implements FontDownloader.StateListener
{
    /**
     * The initial -1 is the same value as LocalFontEntity.DEFAULT_ID, but the constructor replaces
     * it with the stored selection before any row is bound.
     */
    private int appliedFontId = -1; // 已应用的字体id
    private FontDownloader downloadManager;
    private FontHolderFactory holderFactory;

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseFontHolder) holder, position);
    }

    @Override
    protected void onItemClick(RecyclerView.ViewHolder holder, int position) {
        applyFont((BaseFontHolder) holder, position);
    }

    public FontListAdapter(Context context)
    {
        super(context);
        downloadManager = new FontDownloader();
        // Registering the adapter as listener sends every download state to onStateChanged, and
        // holders start downloads on this same instance through getDownloadManager.
        downloadManager.setListener(this);
        appliedFontId = FontRecordManager.getInstance().getSelectedId();
        holderFactory = new FontHolderFactory();
    }

    protected BaseFontHolder createHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same row layout; only the holder class wrapped around it
        // differs.
        View view = LayoutInflater.from(context).inflate(R.layout.item_settingtypeface, parent, false);
        return holderFactory.createHolder(viewType, view);
    }

    //绑定Adapter和数据
    protected void bindItem(BaseFontHolder holder, int position) {
        // A null item binds nothing, so the row keeps whatever a previous bind left on it.
        BaseFontEntity item = (BaseFontEntity) getItems().get(position);
        if (null != item) {
            holder.bind(item, position, this);
            // 当前字体和记录的已应用字体id相同，按钮显示为"已应用"
            if (item.getId() == appliedFontId) {
                // This runs after holder.bind, which may have hidden the button, so the applied
                // row always shows it in its complete state.
                holder.mDownloadButton.setVisibility(View.VISIBLE);
                holder.mDownloadButton.setDownloadComplete();
            }
        }
    }

    /**
     * Nothing happens when the clicked font is already applied or has no record in
     * FontRecordManager.
     */
    protected void applyFont(BaseFontHolder holder, int position) {
        final BaseFontEntity item = (BaseFontEntity) getItems().get(position);
        int currentId = item.getId();
        // 如果当前应用的字体和选择的需要应用的字体不一样，同时此字体已经下载完成，才执行应用
        if (currentId != appliedFontId && FontRecordManager.getInstance().hasRecord(currentId)) {
            boolean applyResult = holder.applyFont(item, position, context);

            if (true == applyResult) {
                Analytics.trackEvent("FontChoose", "FontName", item.getName());
                // Saving the selection and moving appliedFontId makes the next bind mark this row
                // as applied instead of the old one.
                FontRecordManager.getInstance().selectRecord(currentId);
                ToastUtils.showCenteredSuccessToast(context.getResources().getString(R.string.fontApplySuccess));
                appliedFontId = currentId;
            }
            else {
                ToastUtils.showToast(context.getResources().getString(R.string.fontApplyFail));
                // Dropping the record makes hasRecord false, so an external font's row shows its
                // download button again on rebind.
                FontRecordManager.getInstance().removeRecord(item.getId());
            }
            // The whole list is refreshed because both the old applied row and the clicked row may
            // change.
            notifyDataSetChanged();
        }
    }

    /**
     * type() calls back visitLocal or visitExternal on the factory, giving 1 for local and 2 for
     * external entities; createHolder later turns that number back into a holder class.
     */
    @Override
    protected int getItemType(int position) {
        BaseFontEntity item = (BaseFontEntity) getItems().get(position);
        return item.type(holderFactory);
    }

    /**
     * Scans for the first item whose id equals state.id, stores the state only on an
     * ExternalFontEntity, refreshes that one position and stops; if no id matches, nothing
     * changes.
     */
    @Override
    public void onStateChanged(DownloadState state) {
        int downloadId = state.id;
        List<BaseFontEntity> items = getItems();
        for (int i = 0; i < items.size(); i++) {
            BaseFontEntity item = items.get(i);
            if (item.getId() != downloadId) {
                continue;
            }
            if (item instanceof ExternalFontEntity) {
                ((ExternalFontEntity) item).setDownloadState(state);
            }
            notifyItemChanged(i);
            break;
        }
    }

    public FontDownloader getDownloadManager() {
        return downloadManager;
    }
}
