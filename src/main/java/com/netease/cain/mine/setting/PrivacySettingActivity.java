/*
 * Builds a settings list with one group title row and four check rows labelled from string
 * resources, and sets the screen title. BaseSettingActivity takes the rows from loadData, and
 * onRowBound gives each check row's box a click listener that passes the box and its position to
 * onCheckChanged.
 */
package com.netease.cain.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.netease.cain.R;
import com.netease.cain.base.BaseSettingActivity;
import com.netease.cain.exception.IplayException;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改隐私开关
 */
public class PrivacySettingActivity extends BaseSettingActivity {

    /**
     * Holds the rows from the latest loadData call; each call replaces it with a new list.
     */
    private List<SettingEntity> settingEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeadBar.setTitle(R.string.privacy_setting);
    }


    @Override
    protected void onRowBound(ViewHolder holder, final int position) {
        super.onRowBound(holder, position);
        // Positions 1 to 4 are the four check rows that loadData adds after the group title at
        // position 0, so the title row gets no listener.
        if (position >= 1 && position <= 4) {
            holder.checkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCheckChanged((CheckBox) view, position);
                }
            });
        }
    }

    private void onCheckChanged(CheckBox view, int position) {
        if (view.isChecked()) {
        }
    }

    @Override
    protected List<SettingEntity> loadData(int page, int pageSize, int loadedCount, boolean fromCache) throws IplayException {
        // page, pageSize, loadedCount and fromCache are not read, so every call returns the same five
        // rows.
        settingEntities = new ArrayList<>();
        settingEntities.add(new SettingEntity().setGroupTitle(true));
        settingEntities.add(new SettingEntity().setKey(getString(R.string.privacy_articles)).setNeedCheck(true));
        settingEntities.add(new SettingEntity().setKey(getString(R.string.privacy_newsposts)).setNeedCheck(true));
        settingEntities.add(new SettingEntity().setKey(getString(R.string.privacy_threads)).setNeedCheck(true));
        settingEntities.add(new SettingEntity().setKey(getString(R.string.privacy_threads_reply)).setNeedCheck(true));

        return settingEntities;

    }

}
