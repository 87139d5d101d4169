/*
 * Hosts the user's card list in a MyCardFragment declared in the layout. initViews needs headBar
 * already set, as MineCardActivity_ does before calling it; it maps the header's back button to
 * onBackPressed and looks the fragment up only while the field is null.
 */
package com.netease.cain;

import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.fragment.MyCardFragment;
import com.netease.cain.widget.headerbar.BaseHeadBar;

public class MineCardActivity extends BaseActivity {

    protected BaseHeadBar headBar;

    protected MyCardFragment cardFragment;

    protected void initViews() {
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (cardFragment == null){
            cardFragment = (MyCardFragment) getSupportFragmentManager().findFragmentById(R.id.myCardFragment);
        }
    }
}
