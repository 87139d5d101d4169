/*
 * Shows collected news as a list of titles and opens a news detail page when a row is clicked
 * outside edit mode. Each row has a delete control that is visible only in edit mode. The base
 * adapter's hooks are forwarded to the typed methods below: isSelectable performs the deletion
 * through deleteNews, and applySelection hands that outcome to onDeleteResult. For a logged-in
 * user the delete calls the server's uncollect endpoint. The entry is then removed from
 * NewsCollectStore whether or not that call succeeded, while the row leaves the list only when the
 * result is true.
 */
package com.netease.cain.mine.news;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

/**
 * Adapter for the collected-news list. Deleting an item runs through ItemCheckTask, and the result is
 * applied back through onDeleteResult.
 */
public class NewsCollectAdapter extends BaseCollectAdapter {

    private static final String TAG = NewsCollectAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((NewsItemHolder) holder, position);
    }

    @Override
    protected void applySelection(boolean deleteRet, Object selectedObj) {
        // The cast relies on bindHolder having passed a NewsItemEntity to ItemCheckTask, so the
        // object coming back is of the same type.
        onDeleteResult(deleteRet, (NewsItemEntity) selectedObj);
    }

    @Override
    protected boolean isSelectable(Object obj) {
        // Despite its name, this hook carries out the whole delete through deleteNews and returns
        // its outcome; it does not just test the item.
        return deleteNews((NewsItemEntity) obj);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns holders built by
        // createItemHolder.
        openDetail((NewsItemHolder) holder, position);
    }

    public class NewsItemHolder extends RecyclerView.ViewHolder {

        private BaseTextView titleView;
        private BaseTextView deleteView;

        public NewsItemHolder(View itemView) {
            super(itemView);
            titleView = (BaseTextView) itemView.findViewById(R.id.title);
            deleteView = (BaseTextView) itemView.findViewById(R.id.del);
        }
    }

    public NewsCollectAdapter(Context context) {
        super(context);
        // createItemHolder depends on this inflater, which is built from the same context passed
        // to the base class.
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns true when the user is logged out, where only the local record is removed, or when
     * the server uncollect by docid succeeds. It returns false only when that call throws
     * IplayException; for example, a logged-in user with a failing server call gets false.
     */
    protected boolean deleteNews(NewsItemEntity entity) {
        boolean ret = true;
        if (AppSettings.isLoggedIn()) {
            try {
                API.executeData(ServiceManager.getIplayService().unCollectNews(entity.getDocid()));
            } catch (IplayException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        // This runs even after a failed server call, so the local record is dropped while the row
        // stays visible with a failure toast.
        NewsCollectStore.removeNews(entity);
        return ret;
    }

    protected void onDeleteResult(boolean deleteRet, NewsItemEntity obj) {
        if (deleteRet) {
            // The entity is looked up by equality instead of reusing a bound position, because the
            // list can change while the delete runs; index -1 means it is already gone and nothing
            // happens.
            int index = getItems().indexOf(obj);
            if (index >= 0) {
                removeItem(index);
            }
        } else {
            ToastUtils.showSecondaryToast("删除失败");
        }
    }

    public NewsItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_article, parent, false);
        return new NewsItemHolder(v);
    }

    public void bindHolder(NewsItemHolder holder, int position) {
        final NewsItemEntity item = (NewsItemEntity) getItem(position);

        holder.titleView.setText(item.getTitle());
        // The listener is replaced on every bind, so a recycled holder deletes the item captured
        // for its current position.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Running on the shared thread pool instead of AsyncTask's default serial executor
                // lets several deletes run at once.
                new ItemCheckTask(context).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR, item);
            }
        });
        // Visibility is set on every bind because a recycled holder keeps whatever state its
        // previous item left.
        if (isEditMode()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    public void openDetail(NewsItemHolder holder, int position) {
        // Base click handling runs in both modes; the detail page opens only when edit mode is
        // off.
        super.onItemClick(holder, position);
        if (!isEditMode()) {
            NewsItemEntity entity = (NewsItemEntity) getItem(position);
            NewsDetailActivity.startWithDocId(context, entity.getDocid());
        }
    }
}
