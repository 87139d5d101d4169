/*
 * Feeds RecommendBean items into a drag-sortable RecyclerView list. Each row shows an image, a
 * title, the comment count, an optional author block, an optional read time, and either a picture
 * tag or a game label. BaseDragSortAdapter supplies context and getItem, and calls the create,
 * bind and click hooks below. A click opens the article detail by docId. The adapter keeps a weak
 * reference to the first row's read-time view, so outside code can reach that view without keeping
 * it alive.
 */
package com.netease.cain.jingxuan.version20;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.image.RoundedTransformation;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.widget.recyclerview.BaseDragSortAdapter;

import java.lang.ref.WeakReference;

class JingxuanArticleAdapter extends BaseDragSortAdapter<RecommendBean, JingxuanArticleAdapter.ViewHolder> {

    /**
     * Set each time position 0 is bound. It is null before the first such bind, and its referent
     * can be cleared once the view is collected.
     */
    private WeakReference<View> firstReadTime;

    public JingxuanArticleAdapter(Context context) {
        super(context);
    }

    /**
     * Callers must check both the reference and its get() result for null.
     */
    public WeakReference<View> getFirstReadTime() {
        return firstReadTime;
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.jingxuan_recommend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItemViewHolder(final ViewHolder holder, final int position) {
        // A holder bound at position 0 can later be recycled for another position. The reference
        // changes only on the next bind of position 0, so it can point at a view that now shows a
        // different item.
        if (position == 0) {
            firstReadTime = new WeakReference<>(holder.readTime);
        }
        final RecommendBean item = getItem(position);
        // A userId of 0 means there is no author. INVISIBLE keeps the author block's space, so the
        // row layout does not shift the way it would with GONE.
        if (item.userId != 0) {
            holder.authorIcon.setVisibility(View.VISIBLE);
            holder.authorName.setVisibility(View.VISIBLE);
            holder.role.setVisibility(View.VISIBLE);
            // The corner radius comes from a dimension resource, truncated to whole pixels by the
            // int cast.
            ImageLoader.getInstance().display(item.largeLogoUrl, holder.authorIcon, R.drawable.ic_default_rect_angle, new RoundedTransformation((int) context.getResources().getDimension(R.dimen.jingxuan_header_radius), 0));
            holder.authorName.setText(item.penName);
            holder.role.setText(item.role);
        } else {
            // Each branch sets visibility explicitly, because a recycled holder keeps the state of
            // the item it showed before.
            holder.authorIcon.setVisibility(View.INVISIBLE);
            holder.authorName.setVisibility(View.INVISIBLE);
            holder.role.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(item.title);
        ImageLoader.getInstance().display(item.imgUrl, holder.img, R.drawable.jx_load_image);
        // Concatenating with "" turns the int into text. Passing a bare int to setText would be
        // read as a string resource id.
        holder.commentCount.setText("" + item.replyCount);

        // A value of 0 hides the read time and frees its space. A value of 90 is formatted as "90"
        // into R.string.readTime.
        if (item.readSeconds == 0) {
            holder.readTime.setVisibility(View.GONE);
        } else {
            holder.readTime.setText(context.getString(R.string.readTime, item.readSeconds + ""));
            holder.readTime.setVisibility(View.VISIBLE);
        }
        // A null or empty gameName shows the picture tag. Otherwise the label shows the game name.
        // Exactly one of the two is visible.
        if(TextUtils.isEmpty(item.gameName)){
          holder.picTag.setVisibility(View.VISIBLE);
          holder.label.setVisibility(View.GONE);

        }else{
          holder.picTag.setVisibility(View.GONE);
          holder.label.setVisibility(View.VISIBLE);
          holder.label.setText(item.gameName);
        }
    }

    @Override
    protected void onItemClick(ViewHolder holder, int position) {
        RecommendBean recommend = getItem(position);
        // Items without a docId do nothing on click.
        if (!TextUtils.isEmpty(recommend.docId)) {
            NewsDetailActivity.startWithDocId(context, recommend.docId);
        }
    }

    /**
     * ButterKnife fills these fields in the constructor through the generated binding, so they
     * must not be private.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title)
        BaseTextView title;
        @BindView(R.id.authorIcon)
        ImageView authorIcon;
        @BindView(R.id.authorName)
        BaseTextView authorName;
        @BindView(R.id.commentCount)
        BaseTextView commentCount;
        @BindView(R.id.readTime)
        BaseTextView readTime;
        @BindView(R.id.role)
        BaseTextView role;
        @BindView(R.id.iv_pic_tag)
        ImageView picTag;
        @BindView(R.id.label)
        BaseTextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
