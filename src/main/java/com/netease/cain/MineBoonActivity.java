/*
 * Hosts the user's boon list in a MyBoonFragment declared in the layout. initViews needs headBar
 * already set, as MineBoonActivity_ does before calling it; it maps the header's back button to
 * onBackPressed and looks the fragment up only while the field is null.
 */
package com.netease.cain;

import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.boon.MyBoonFragment;
import com.netease.cain.widget.headerbar.BaseHeadBar;

public class MineBoonActivity extends BaseActivity {

    protected BaseHeadBar headBar;

    protected MyBoonFragment boonFragment;

    protected void initViews() {
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (boonFragment == null){
            boonFragment = (MyBoonFragment) getSupportFragmentManager().findFragmentById(R.id.myBoonFragment);
        }
    }
}
