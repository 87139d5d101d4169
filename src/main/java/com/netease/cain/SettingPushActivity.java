/*
 * Push-notification settings screen whose four switches (news, forum, package, jingxuan) all share
 * switchListener. setupViews loads each switch from AppSettings and only then attaches the
 * listener. Logged out, a toggle just updates the matching AppSettings flag; logged in, it locks
 * that switch and, for forum only while inSaveState is false, shows a loading dialog and sends all
 * four flags to NetApi.updatePushConfig. A success reply is written back to every switch and flag
 * by applyConfig, while an error reverts the toggled switch. onDoNotDisturbChanged separately
 * stores a flag and sets the MiPush accept-time window.
 */
package com.netease.cain;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.PushConfigEntity;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SettingPushActivity extends BaseActivity {

    protected CheckBox newsMessageSwitch, forumMessageSwitch, packageMessageSwitch, jingxuanMessageSwitch, pushSwitch;

    protected BaseHeadBar headBar;


    /**
     * One listener serves all four switches and picks the branch by the view id; ids other than
     * these four are ignored.
     */
    private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int resId = buttonView.getId();
            switch (resId) {
                case R.id.newsMessageSwitch:
                    // Logged out, the choice is only stored locally and no request is made.
                    if (!AppSettings.isLoggedIn()) {
                        AppSettings.setPushNewsMessage(isChecked);
                    } else {
                        // Detaching the listener and disabling the switch keep it from starting a
                        // second request while this one is pending; both are restored in each
                        // callback.
                        newsMessageSwitch.setOnCheckedChangeListener(null);
                        newsMessageSwitch.setEnabled(false);
                        // The request always carries all four flags as "1" or "0": the toggled one
                        // from isChecked, the rest from AppSettings. Example: turning news off
                        // while gift and forum are on and featured is off sends gift "1", news
                        // "0", forum "1", featured "0".
                        int isGiftPushEnabled = AppSettings.isPushPackageMessage() ? 1 : 0;
                        int isNewsPushEnabled = isChecked ? 1 : 0;
                        int isForumPushEnabled = AppSettings.isPushForumMessage() ? 1 : 0;
                        int isFeaturedContentPushEnabled = AppSettings.isPushJingxuanMessage() ? 1 : 0;
                        // The loading dialog is shown before the request and dismissed in both
                        // callbacks, on success only after the new state is applied.
                        ShareDialog.showLoadingDialog(SettingPushActivity.this);
                        NetApi.getInstance().updatePushConfig(
                                "" + isGiftPushEnabled, "" + isNewsPushEnabled,
                                "" + isForumPushEnabled, "" + isFeaturedContentPushEnabled,
                                new EntityResponseHandler<PushConfigEntity>() {
                                    @Override
                                    public void onSuccess(PushConfigEntity entity) {
                                        // A callback that arrives after the activity starts
                                        // finishing leaves the switch and the dialog untouched.
                                        if (!isFinishing()) {
                                            newsMessageSwitch.setEnabled(true);
                                            // The local flag is set to the user's choice first,
                                            // but applyConfig then overwrites all four flags and
                                            // switches with the server's reply, so the server's
                                            // value wins.
                                            AppSettings.setPushNewsMessage(isChecked);
                                            applyConfig(entity);
                                            // The listener goes back only after applyConfig has
                                            // set this switch, so that setChecked does not start
                                            // another request.
                                            newsMessageSwitch.setOnCheckedChangeListener(switchListener);
                                            ShareDialog.dismissLoadingDialog();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception error, String errorMessage) {
                                        if (!isFinishing()) {
                                            // The revert runs with the listener detached; with it
                                            // attached, setting the old value would count as a new
                                            // toggle and send another request.
                                            newsMessageSwitch.setOnCheckedChangeListener(null);
                                            newsMessageSwitch.setChecked(!isChecked);
                                            newsMessageSwitch.setOnCheckedChangeListener(switchListener);
                                            newsMessageSwitch.setEnabled(true);
                                            ShareDialog.dismissLoadingDialog();
                                        }
                                    }
                                });
                    }
                    break;
                case R.id.forumMessageSwitch:
                    if (!AppSettings.isLoggedIn()) {
                        AppSettings.setPushForumMessage(isChecked);
                    } else {
                        forumMessageSwitch.setOnCheckedChangeListener(null);
                        forumMessageSwitch.setEnabled(false);
                        int isGiftPushEnabled = AppSettings.isPushPackageMessage() ? 1 : 0;
                        int isNewsPushEnabled = AppSettings.isPushNewsMessage() ? 1 : 0;
                        int isForumPushEnabled = isChecked ? 1 : 0;
                        int isFeaturedContentPushEnabled = AppSettings.isPushJingxuanMessage() ? 1 : 0;
                        if (!inSaveState) {
                            ShareDialog.showLoadingDialog(SettingPushActivity.this);
                            NetApi.getInstance().updatePushConfig(
                                    "" + isGiftPushEnabled, "" + isNewsPushEnabled,
                                    "" + isForumPushEnabled, "" + isFeaturedContentPushEnabled,
                                    new EntityResponseHandler<PushConfigEntity>() {
                                        @Override
                                        public void onSuccess(PushConfigEntity entity) {
                                            // As in the news branch, the local flag is set before
                                            // applyConfig replaces it with the server's forum
                                            // value.
                                            forumMessageSwitch.setEnabled(true);
                                            AppSettings.setPushForumMessage(isChecked);
                                            applyConfig(entity);
                                            forumMessageSwitch.setOnCheckedChangeListener(switchListener);
                                            ShareDialog.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onError(Exception error, String errorMessage) {
                                            forumMessageSwitch.setOnCheckedChangeListener(null);
                                            forumMessageSwitch.setChecked(!isChecked);
                                            forumMessageSwitch.setOnCheckedChangeListener(switchListener);
                                            forumMessageSwitch.setEnabled(true);
                                            ShareDialog.dismissLoadingDialog();
                                        }
                                    });
                        }
                    }
                    break;
                case R.id.packageMessageSwitch:
                    if (!AppSettings.isLoggedIn()) {
                        AppSettings.setPushPackageMessage(isChecked);
                    } else {
                        packageMessageSwitch.setOnCheckedChangeListener(null);
                        packageMessageSwitch.setEnabled(false);
                        // Here the gift flag is the one taken from isChecked; the other three come
                        // from AppSettings.
                        int isGiftPushEnabled = isChecked ? 1 : 0;
                        int isNewsPushEnabled = AppSettings.isPushNewsMessage() ? 1 : 0;
                        int isForumPushEnabled = AppSettings.isPushForumMessage() ? 1 : 0;
                        int isFeaturedContentPushEnabled = AppSettings.isPushJingxuanMessage() ? 1 : 0;
                        ShareDialog.showLoadingDialog(SettingPushActivity.this);
                        NetApi.getInstance().updatePushConfig(
                                "" + isGiftPushEnabled, "" + isNewsPushEnabled,
                                "" + isForumPushEnabled, "" + isFeaturedContentPushEnabled,
                                new EntityResponseHandler<PushConfigEntity>() {
                                    @Override
                                    public void onSuccess(PushConfigEntity entity) {
                                        // Success re-enables the switch first, then stores the
                                        // choice and applies the server's full reply.
                                        packageMessageSwitch.setEnabled(true);
                                        AppSettings.setPushPackageMessage(isChecked);
                                        applyConfig(entity);
                                        packageMessageSwitch.setOnCheckedChangeListener(switchListener);
                                        ShareDialog.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onError(Exception error, String errorMessage) {
                                        // Reverting with the listener off keeps the undo from
                                        // being treated as a new toggle; enabling the switch last
                                        // lets the user try again.
                                        packageMessageSwitch.setOnCheckedChangeListener(null);
                                        packageMessageSwitch.setChecked(!isChecked);
                                        packageMessageSwitch.setOnCheckedChangeListener(switchListener);
                                        packageMessageSwitch.setEnabled(true);
                                        ShareDialog.dismissLoadingDialog();
                                    }
                                });
                    }
                    break;
                case R.id.jingxuanMessageSwitch:
                    if (!AppSettings.isLoggedIn()) {
                        AppSettings.setPushJingxuanMessage(isChecked);
                    } else {
                        jingxuanMessageSwitch.setOnCheckedChangeListener(null);
                        jingxuanMessageSwitch.setEnabled(false);
                        int isGiftPushEnabled = AppSettings.isPushPackageMessage() ? 1 : 0;
                        int isNewsPushEnabled = AppSettings.isPushNewsMessage() ? 1 : 0;
                        int isForumPushEnabled = AppSettings.isPushForumMessage() ? 1 : 0;
                        // The jingxuan switch maps to the featured-content flag, the fourth
                        // argument.
                        int isFeaturedContentPushEnabled = isChecked ? 1 : 0;
                        ShareDialog.showLoadingDialog(SettingPushActivity.this);
                        NetApi.getInstance().updatePushConfig(
                                "" + isGiftPushEnabled, "" + isNewsPushEnabled,
                                "" + isForumPushEnabled, "" + isFeaturedContentPushEnabled,
                                new EntityResponseHandler<PushConfigEntity>() {
                                    @Override
                                    public void onSuccess(PushConfigEntity entity) {
                                        jingxuanMessageSwitch.setEnabled(true);
                                        AppSettings.setPushJingxuanMessage(isChecked);
                                        applyConfig(entity);
                                        jingxuanMessageSwitch.setOnCheckedChangeListener(switchListener);
                                        ShareDialog.dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onError(Exception error, String errorMessage) {
                                        jingxuanMessageSwitch.setOnCheckedChangeListener(null);
                                        jingxuanMessageSwitch.setChecked(!isChecked);
                                        jingxuanMessageSwitch.setOnCheckedChangeListener(switchListener);
                                        jingxuanMessageSwitch.setEnabled(true);
                                        ShareDialog.dismissLoadingDialog();
                                    }
                                });
                    }
                    break;

            }

        }
    };

    protected void setupViews() {
        // The header bar's back button behaves like the system back action.
        headBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Switches are set from the stored flags before the listener is attached, so loading them
        // neither writes settings nor sends a request.
        newsMessageSwitch.setChecked(AppSettings.isPushNewsMessage());
        packageMessageSwitch.setChecked(AppSettings.isPushPackageMessage());
        forumMessageSwitch.setChecked(AppSettings.isPushForumMessage());
        jingxuanMessageSwitch.setChecked(AppSettings.isPushJingxuanMessage());
        newsMessageSwitch.setOnCheckedChangeListener(switchListener);
        packageMessageSwitch.setOnCheckedChangeListener(switchListener);
        forumMessageSwitch.setOnCheckedChangeListener(switchListener);
        jingxuanMessageSwitch.setOnCheckedChangeListener(switchListener);
    }

    protected void close() {
        finish();
    }

    /**
     * 设置页面开关状态
     */
    private void applyConfig(PushConfigEntity config) {
        // Each flag counts as enabled only when the server sends exactly 1; any other value turns
        // it off. Both the stored setting and the switch are updated.
        if (config.is_forum_push_enabled == 1) {
            AppSettings.setPushForumMessage(true);
            forumMessageSwitch.setChecked(true);
        } else {
            AppSettings.setPushForumMessage(false);
            forumMessageSwitch.setChecked(false);
        }
        if (config.is_gift_push_enabled == 1) {
            AppSettings.setPushPackageMessage(true);
            packageMessageSwitch.setChecked(true);
        } else {
            AppSettings.setPushPackageMessage(false);
            packageMessageSwitch.setChecked(false);
        }
        if (config.is_news_push_enabled == 1) {
            AppSettings.setPushNewsMessage(true);
            newsMessageSwitch.setChecked(true);
        } else {
            AppSettings.setPushNewsMessage(false);
            newsMessageSwitch.setChecked(false);
        }
        if (config.is_featured_content_push_enabled == 1) {
            AppSettings.setPushJingxuanMessage(true);
            jingxuanMessageSwitch.setChecked(true);
        } else {
            AppSettings.setPushJingxuanMessage(false);
            jingxuanMessageSwitch.setChecked(false);
        }
    }

    protected void onDoNotDisturbChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the do-not-disturb flag through setPushPackageMessageFlag and, where DeviceInfo
        // reports MiPush available, sets the accepted push window: 6:00 to 22:00 when checked,
        // 0:00 to 23:59 when unchecked.
        AppSettings.setPushPackageMessageFlag(isChecked);
        if (isChecked) {
            if (DeviceInfo.isMiPushAvailable(this)) {
                MiPushClient.setAcceptTime(this, 6, 0, 22, 0, null);
            }
        } else {
            if (DeviceInfo.isMiPushAvailable(this)) {
                MiPushClient.setAcceptTime(this, 0, 0, 23, 59, null);
            }
        }
    }
}
