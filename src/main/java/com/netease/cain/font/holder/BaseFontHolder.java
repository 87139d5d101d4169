/*
 * Base row holder for the font list, typed by the entity it shows. Subclasses implement bind,
 * which sets up the row for one item, and applyFont, which returns whether the font became
 * current. FontListAdapter casts each holder to this type and calls both.
 */
package com.netease.cain.font.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.font.adapter.FontListAdapter;
import com.netease.cain.font.entity.BaseFontEntity;
import com.netease.cain.widget.buttons.DownloadButton;

public abstract class BaseFontHolder<T extends BaseFontEntity> extends RecyclerView.ViewHolder {


    @BindView(R.id.button)
    public DownloadButton mDownloadButton;

    @BindView(R.id.imageView)
    public ImageView mImageView;

    public BaseFontHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills mDownloadButton and mImageView by id, so subclasses can
        // use them right after super().
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(final T item, final int position, final FontListAdapter adapter);

    public abstract boolean applyFont(final T item, final int position, Context context);
}
