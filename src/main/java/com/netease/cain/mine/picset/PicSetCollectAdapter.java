/*
 * Shows collected picture sets as rows with a cover image, title, picture count and a delete
 * control that is visible only in edit mode. The base adapter's hooks are forwarded to typed
 * methods: isSelectable performs the deletion through deleteEntity, and applySelection applies its
 * result to the list. For a logged-in user the delete calls the server by picSetId. The entry is
 * then removed from PicSetCollectStore whether or not that call succeeded; only a true result
 * removes the row, otherwise a failure toast appears. Clicking a row opens PicSetActivity for that
 * set.
 */
package com.netease.cain.mine.picset;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.mine.base.BaseCollectAdapter;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

public class PicSetCollectAdapter extends BaseCollectAdapter {

    /**
     * Field initialisers run right after the super constructor, so the inherited context is read
     * only once the base constructor has finished.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * Static, so a holder keeps no reference to its adapter.
     */
    public static class PicSetItemHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        BaseTextView titleView;
        BaseTextView numView;
        ImageView coverView;
        BaseTextView deleteView;

        public PicSetItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            titleView = (BaseTextView) itemView.findViewById(R.id.title);
            numView = (BaseTextView) itemView.findViewById(R.id.num);
            coverView = (ImageView) itemView.findViewById(R.id.img);
            deleteView = (BaseTextView) itemView.findViewById(R.id.del);
        }
    }

    public PicSetCollectAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((PicSetItemHolder) holder, position);
    }

    @Override
    protected void applySelection(boolean deleteRet, Object selectedObj) {
        onDeleteResult(deleteRet, (FavImgSetEntity) selectedObj);
    }

    @Override
    protected boolean isSelectable(Object obj) {
        // This hook performs the deletion instead of just checking the item, and returns
        // deleteEntity's result.
        return deleteEntity((FavImgSetEntity) obj);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        openDetail((PicSetItemHolder) holder, position);
    }

    /**
     * Returns true when the user is logged out (store-only removal) or when the server delete
     * succeeds, and false only on IplayException. For example, a logged-in user whose server call
     * fails gets false, yet the local record is still removed.
     */
    protected boolean deleteEntity(FavImgSetEntity entity) {
        boolean ret = true;
        if (AppSettings.isLoggedIn()) {
            try {
                API.executeData(ServiceManager.getIplayService().delCollectedPicSet
                        (entity.picSetId));
            } catch (IplayException e) {
                e.printStackTrace();
                ret = false;
            }
        }
        PicSetCollectStore.getInstance().remove(entity);
        return ret;
    }

    protected void onDeleteResult(boolean deleteRet, FavImgSetEntity obj) {
        if (deleteRet) {
            // The set is found by equality rather than by position, since the list can change
            // while the delete runs; index -1 leaves the list untouched.
            int index = getItems().indexOf(obj);
            if (index >= 0) {
                removeItem(index);
            }
        } else {
            ToastUtils.showSecondaryToast("删除失败，请重试");
        }
    }

    public PicSetItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_imageset, parent, false);
        return new PicSetItemHolder(v);
    }

    public void bindHolder(PicSetItemHolder holder, int position) {
        final FavImgSetEntity item = (FavImgSetEntity) getItem(position);
        // A null or empty title falls back to the photoSet string resource.
        if (!TextUtils.isEmpty(item.title)) {
            holder.titleView.setText("" + item.title);
        } else {
            holder.titleView.setText(R.string.photoSet);
        }
        // Concatenating with "" builds a String, so the text overload of setText is used; a bare
        // int would be treated as a string resource id.
        holder.numView.setText("" + item.picNum);
        ImageLoader.getInstance().display(item.coverPic, holder.coverView, R.drawable
                .deffult_news_small);

        // Visibility is reset on every bind so recycled holders do not keep the previous item's
        // state.
        if (this.editMode) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, and the task runs on the shared thread pool so
        // several deletes can overlap.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ItemCheckTask(context).executeOnExecutor(AsyncTask
                        .THREAD_POOL_EXECUTOR, item);
            }
        });
    }

    public void openDetail(PicSetItemHolder holder, int position) {
        // Unlike the news adapter, the detail page opens here in edit mode as well, after the base
        // click handling.
        super.onItemClick(holder, position);
        FavImgSetEntity set = (FavImgSetEntity) getItem(position);
        // Only docid is set on the news entity. The picture-set id goes separately as "|" followed
        // by picSetId; for example, picSetId 1234 gives "|1234".
        IndexNewsEntity newsEntity = new IndexNewsEntity();
        newsEntity.setDocid(set.docid);
        PicSetActivity.startWithNews(context, newsEntity, "|" + set.picSetId);
    }
}
