/*
 * Row holder for fonts that must be downloaded before use. bind shows the download button only
 * when FontRecordManager has no record for the id, and a click starts a download on the adapter's
 * shared FontDownloader. Progress comes back as a DownloadState stored on the entity and is pushed
 * into the button. applyFont returns false when no record exists.
 */
package com.netease.cain.font.holder;

import android.content.Context;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.constants.Analytics;
import com.netease.cain.font.CurrentTypeface;
import com.netease.cain.font.FontLoader;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.font.adapter.FontListAdapter;
import com.netease.cain.font.entity.ExternalFontEntity;

public class ExternalFontHolder extends BaseFontHolder<ExternalFontEntity> {

    public ExternalFontHolder(View itemView) {
        super(itemView);
    }

    public void bind(final ExternalFontEntity item, final int position, final FontListAdapter adapter) {
        // 添加默认背景图片
        mImageView.setBackgroundResource(R.drawable.font_fangzheng);
        // 记录表存在下载记录，隐藏下载按钮
        if (FontRecordManager.getInstance().hasRecord(item.getId())) {
            mDownloadButton.setVisibility(View.GONE);
        } else {
            mDownloadButton.setVisibility(View.VISIBLE);
            mDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.getDownloadManager().download(item); //开始下载
                    Analytics.trackEvent("FontDown", "FontName", item.getFileName());
                }
            });
        }
        // A null state means nothing has been reported for this item yet. Otherwise the stored
        // state is applied after the visibility choice above, so the button shows the latest
        // progress.
        if (item.getDownloadState() != null) {
            mDownloadButton.setState(item.getDownloadState());
        }
    }

    public boolean applyFont(final ExternalFontEntity item, final int position, Context context) {
        boolean applyResult;
        // 记录表存在下载记录，可以应用
        if (FontRecordManager.getInstance().hasRecord(item.getId())) {
            // The typeface is loaded from the path kept in the record, not from any field of the
            // entity, and setCurrent's result is returned as is. On false, the adapter removes the
            // record.
            String fontPath = FontRecordManager.getInstance().getRecordPath(item.getId());
            applyResult = CurrentTypeface.setCurrent(FontLoader.loadTypeface(item.getId(), fontPath), context);
        }
        else {
            applyResult = false;
        }

        return applyResult;
    }
}
