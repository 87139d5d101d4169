/*
 * Screen for unbinding the saved game account. It reads the stored tag and server index from
 * AppSettings and maps the index to a name from accountServer; confirm is enabled only when both
 * resolve. Confirming sends the index and tag to the unbind service. On success it broadcasts
 * EVENT_USER_BATTLE_INFO_CHANGED, clears the saved tag and finishes. On failure it restores the
 * button.
 */
package com.netease.cain.mine.hero.herobound;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

public class HeroUnboundActivity extends BaseActivity {
    @BindView(R.id.tvChooseServer)
    BaseTextView tvChooseServer;
    @BindView(R.id.btAccountTag)
    BaseTextView btAccountTag;
    @BindView(R.id.tvBound)
    BaseTextView tvBound;
    @BindView(R.id.rlSure)
    RelativeLayout rlSure;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    /**
     * Filled only from the saved settings; this screen has no input for it.
     */
    private String accountTag;
    private String serverName;
    private int serverType;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HeroUnboundActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_unbound);
        ButterKnife.bind(this);

        showSavedBattleTag();
    }

    private void showSavedBattleTag() {
        BattleTagEntity battleTag = AppSettings.getBattleTag();
        final String[] servers = getResources().getStringArray(R.array.accountServer);
        if (battleTag != null) {
            accountTag = battleTag.getBattleTag();
            // An index outside the array leaves serverName null. With two servers, a saved 2 gives
            // no name and keeps confirm disabled.
            serverType = battleTag.getServerType();
            if (serverType >= 0 && serverType < servers.length)
                serverName = servers[serverType];
        }
        // In the disabled branch the server and tag text views are not set, so they keep whatever
        // the layout gives them.
        if (TextUtils.isEmpty(accountTag) || TextUtils.isEmpty(serverName)) {
            rlSure.setClickable(false);
            rlSure.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
            tvBound.setTextColor(getResources().getColor(R.color.C_3F2D21_30));
        } else {
            rlSure.setClickable(true);
            rlSure.setBackgroundResource(R.drawable.select_add_account_bg_clickable);
            tvBound.setTextColor(getResources().getColor(R.color.white));
            tvChooseServer.setText(serverName);
            tvChooseServer.setTextColor(getResources().getColor(R.color.C_C2410B));
            btAccountTag.setText(accountTag);
        }


    }

    @OnClick(R.id.rlSure)
    public void toUnboundAccount(View view) {
        // Blocks repeat taps while the request is pending; only onFailed re-enables it.
        rlSure.setClickable(false);
        pbLoading.setVisibility(View.VISIBLE);
        tvBound.setText(getResources().getString(R.string.removeing_hero));
        API.enqueueWrapped(ServiceManager.getIplayService().unboundCainAccount(serverType, accountTag), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                Logger.log("success");
                pbLoading.setVisibility(View.INVISIBLE);
                ToastUtils.showSuccessToastLong(getResources().getString(R.string.unbound_success));
                Intent intent = new Intent("EVENT_USER_BATTLE_INFO_CHANGED");
                LocalBroadcastManager.getInstance(HeroUnboundActivity.this).sendBroadcast(intent);
                // Saving null clears the stored tag, so reopening this screen finds nothing and
                // shows confirm disabled.
                AppSettings.saveBattleTag((BattleTagEntity) null);
                finish();
            }

            @Override
            public void onFailed(IplayException exception) {
                Logger.log("IplayException");
                // Uses the bind-failure message, then restores the remove label for a retry.
                ToastUtils.showNetworkFailToast(getResources().getString(R.string.bound_failed));
                tvBound.setText(getResources().getString(R.string.remove_hero_account));
                rlSure.setClickable(true);
                pbLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

}
