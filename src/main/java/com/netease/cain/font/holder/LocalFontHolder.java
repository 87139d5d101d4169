/*
 * Row holder for local fonts: it picks a preview image by id and always hides the download button.
 * applyFont takes the same path as the external holder: it needs a record for the id, loads the
 * typeface from the recorded path and returns whether it became current.
 */
package com.netease.cain.font.holder;

import android.content.Context;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.font.CurrentTypeface;
import com.netease.cain.font.FontLoader;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.font.adapter.FontListAdapter;
import com.netease.cain.font.entity.LocalFontEntity;

public class LocalFontHolder extends BaseFontHolder<LocalFontEntity> {

    public LocalFontHolder(View itemView) {
        super(itemView);
    }

    public void bind(final LocalFontEntity item, final int position, final FontListAdapter adapter) {
        // 添加默认背景图片
        if (item.getId() == LocalFontEntity.DEFAULT_ID) {
            mImageView.setBackgroundResource(R.drawable.font_default);
        }
        else if (item.getId() == LocalFontEntity.FZTHK_ID) {
            // Ids other than DEFAULT_ID and FZTHK_ID leave the image background unchanged.
            mImageView.setBackgroundResource(R.drawable.font_fangzheng);
        }
        // 默认字体和内置字体不显示下载按钮
        mDownloadButton.setVisibility(View.GONE);
    }

    public boolean applyFont(final LocalFontEntity item, final int position, Context context) {
        boolean applyResult;
        // 记录表存在下载记录，可以应用
        if (FontRecordManager.getInstance().hasRecord(item.getId())) {
            // Local fonts also need a record in FontRecordManager, and the typeface is loaded from
            // that record's path.
            String fontPath = FontRecordManager.getInstance().getRecordPath(item.getId());
            applyResult = CurrentTypeface.setCurrent(FontLoader.loadTypeface(item.getId(), fontPath), context);
        }
        else {
            // Without a record nothing is loaded and the current typeface stays as it was.
            applyResult = false;
        }
        return applyResult;
    }
}
