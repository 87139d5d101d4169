/*
 * Screen for binding a game account. The user picks a server from rows built from the
 * accountServer string array and types an account tag; the confirm area is enabled only while both
 * are non-empty. Confirming sends the server's row index and the tag to the bind service. On
 * success it broadcasts EVENT_USER_BATTLE_INFO_CHANGED, saves the tag and index to AppSettings,
 * opens the hero show screen if the login check passes, and finishes. On failure it restores the
 * button. The server list overlay is opened by either choose-server control and closed by a pick,
 * the cancel row or Back.
 */
package com.netease.cain.mine.hero.herobound;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.DensityUtil;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.mine.hero.heroshow.HeroShowActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

public class HeroBoundActivity extends BaseActivity {

    @BindView(R.id.tvChooseServer)
    BaseTextView tvChooseServer;
    @BindView(R.id.etAccountTag)
    BaseEditText etAccountTag;
    @BindView(R.id.tvBound)
    BaseTextView tvBound;
    @BindView(R.id.rlSure)
    RelativeLayout rlSure;
    @BindView(R.id.rlServerList)
    RelativeLayout rlServerList;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.llServerList)
    LinearLayout llServerList;
    /**
     * Updated on every edit of the tag field; stays null until the user types.
     */
    private String accountTag;
    /**
     * Null until a server row is picked; together with accountTag it decides whether the confirm
     * area is enabled.
     */
    private String serverName;
    /**
     * Index of the picked row in accountServer. It is 0 before any pick, but confirm stays
     * disabled until serverName is set, so that default is never sent.
     */
    private int serverType;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HeroBoundActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_bound);
        ButterKnife.bind(this);

        initViews();
        // Runs after ButterKnife.bind, whose setOnClickListener makes rlSure clickable. Calling
        // this afterwards turns it back off while both fields are still null.
        updateSureButton();
    }

    private void initViews() {
        buildServerList();

        etAccountTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole current text. Clearing the field leaves an empty string, which
                // disables confirm again.
                accountTag = s.toString();
                updateSureButton();
            }
        });
    }

    private void buildServerList() {

        final String[] servers = getResources().getStringArray(R.array.accountServer);
        // Clears earlier rows so a rebuild does not stack duplicates before the cancel row.
        llServerList.removeAllViews();
        final int length = servers.length;
        for (int i = 0; i < length; i++) {
            TextView ivButton = new TextView(this);
            ivButton.setGravity(Gravity.CENTER);
            ivButton.setText(servers[i]);
            // Final copy of the loop index for the listener, so each row reports its own position.
            final int index = i;
            ivButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectServer(index, servers[index], false);
                }
            });
            // Each row is 53dp tall, converted to pixels. The 1-pixel bottom margin leaves a gap
            // between neighbouring rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 53.0F));
            ivButton.setBackgroundColor(getResources().getColor(R.color.C_201B16));
            params.bottomMargin = 1;
            ivButton.setTextColor(getResources().getColor(R.color.C_FFDF8E_70));
            llServerList.addView(ivButton, params);
        }
        // Cancel is appended after all server rows and has no bottom margin.
        TextView cancelButton = new TextView(this);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.cancel);
        cancelButton.setTextColor(getResources().getColor(R.color.C_C2410B));
        cancelButton.setBackgroundColor(getResources().getColor(R.color.C_201B16));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 53.0F));
        cancelParams.bottomMargin = 0;
        llServerList.addView(cancelButton, cancelParams);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes length, one past the last server index (three servers gives 3), but
                // isCancel makes selectServer ignore it, so the current pick is kept.
                selectServer(length, getResources().getString(R.string.cancel), true);
            }
        });
    }

    /**
     * Records the pick only for real server rows, then refreshes the confirm state and hides the
     * list in every case.
     */
    private void selectServer(int pos, String nameX, boolean isCancel) {
        if (!isCancel) {
            serverType = pos;
            serverName = nameX;
            tvChooseServer.setText(nameX);
            tvChooseServer.setTextColor(getResources().getColor(R.color.C_C2410B));
        }
        //修改按钮布局
        updateSureButton();
        rlServerList.setVisibility(View.INVISIBLE);
    }

    private void updateSureButton() {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(serverName) || TextUtils.isEmpty(accountTag)) {
            rlSure.setClickable(false);
            rlSure.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
            tvBound.setTextColor(getResources().getColor(R.color.C_3F2D21_30));
        } else {
            rlSure.setClickable(true);
            rlSure.setBackgroundResource(R.drawable.select_add_account_bg_clickable);
            tvBound.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick({R.id.tvChooseServer, R.id.ivChooseServer})
    public void toChooseServer(View view) {
        // Hides the soft keyboard so it does not cover the server list. Nothing is done if no view
        // has focus.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Only opens the list; tapping again while it is open does nothing.
        if (rlServerList.getVisibility() == View.INVISIBLE) {
            //显示dialog
            rlServerList.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.rlSure)
    public void toBoundAccount(View view) {
        //添加加载框
        rlSure.setClickable(false);
        // rlSure was made unclickable just above so a second tap cannot send another request while
        // this one is pending.
        pbLoading.setVisibility(View.VISIBLE);
        tvBound.setText(getResources().getString(R.string.adding));
        // Sends the row index and the raw tag text. The same accountTag and serverType values are
        // reused when saving on success.
        API.enqueueWrapped(ServiceManager.getIplayService().boundCainAccount(serverType, accountTag), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String but handleSuccess does not use it.
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                Logger.log("success");
                pbLoading.setVisibility(View.INVISIBLE);
                ToastUtils.showSuccessToastLong(getResources().getString(R.string.bound_success));
                Intent intent = new Intent("EVENT_USER_BATTLE_INFO_CHANGED");
                LocalBroadcastManager.getInstance(HeroBoundActivity.this).sendBroadcast(intent);
                BattleTagEntity battleTag = new BattleTagEntity();
                battleTag.setBattleTag(accountTag);
                battleTag.setServerType(serverType);
                // Saves the pair so the unbind screen can show it later.
                AppSettings.saveBattleTag(battleTag);
                // The hero show screen opens only if the login check passes; this screen finishes
                // either way.
                if (LoginHelper.checkLogin(HeroBoundActivity.this)) {
                    HeroShowActivity.start(HeroBoundActivity.this);
                }
                finish();
            }

            @Override
            public void onFailed(IplayException exception) {
                Logger.log("IplayException");
                ToastUtils.showNetworkFailToast(getResources().getString(R.string.bound_failed));
                // Restores the confirm label and clickability. The typed tag and the chosen server
                // are left as they were so the user can retry.
                tvBound.setText(getResources().getString(R.string.assure));
                rlSure.setClickable(true);
                pbLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open server list and consumes the key. Otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && rlServerList.getVisibility()==View.VISIBLE) {
            rlServerList.setVisibility(View.INVISIBLE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
