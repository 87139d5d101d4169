/*
 * Screen for choosing a text size. It reads the stored level, applies its scale to the title and
 * the description, and puts the slider at that level. When the slider reports a new level, the
 * level is saved and both text views are rescaled from the same base size.
 */
package com.netease.cain.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.Logger;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.prefs.CheckStatusPrefs;

/**
 * 设置字体大小例子
 */
public class SettingTextSizeActivity extends BaseActivity {

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.changeSize) SetSizeView mSetSizeView;
    @BindView(R.id.tvDesc) TextView mTextDesc;

    private int level;
    private float scale;
    private float baseTextSize;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingTextSizeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_text_size);
        ButterKnife.bind(this);
        initTextSize();
    }

    private void initTextSize() {
        //获取字体缩放的等级
        level = CheckStatusPrefs.getSystemTextLevel();
        scale = SetSizeView.TextLevel.valueOf(level).getValue();
        // The base size is captured once, in pixels, before any scaling, so each later level
        // multiplies the layout's original size instead of compounding. Example: a base of 40 px
        // at level 2 gives 49.6 px.
        baseTextSize = mTextDesc.getTextSize();
        mSetSizeView.setLevel(level);
        //常规字体
        mTextDesc.setTextSize(DensityUtil.px2sp(this, scale * baseTextSize));
        // The title is sized from the description's base size as well, so both end up the same
        // size.
        mTitle.setTextSize(DensityUtil.px2sp(this, scale * baseTextSize));
        mSetSizeView.setOnTextSizeListener(new SetSizeView.OnTextSizeChangeListener() {
            @Override
            public void onLevelChanged(int level) {
                float textSize = baseTextSize * SetSizeView.TextLevel.valueOf(level).getValue();
                Logger.log("setSystemTextSize ; " + textSize);
                CheckStatusPrefs.setSystemTextLevel(level);
                mTextDesc.setTextSize(DensityUtil.px2sp(SettingTextSizeActivity.this, textSize));
                mTitle.setTextSize(DensityUtil.px2sp(SettingTextSizeActivity.this, textSize));
            }
        });
    }
}
