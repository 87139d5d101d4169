/*
 * Handles an update check result by showing a dialog whenever a newer version exists, with no
 * postpone or Wi-Fi rule. A forced update gets the same uncancellable dialog, which opens the
 * client page and kills the process. Otherwise the dialog installs the verified package if it is
 * on disk, or starts a download if not. Cancel in any of these non-forced dialogs stores the time
 * under timerLaterUpdate, which AutoUpdateListener reads to hold back its own dialog for a week.
 */
package com.netease.cain.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.Toast;

import com.netease.cain.R;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.prefs.FavoritesStore;

import java.util.Calendar;

public class ManualUpdateListener implements ApkUpdater.UpdateListener {

    private Context context;

    public ManualUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity entity) {
        // A failed check produces no dialog or message here.
        if (checkOnline) {
            boolean forceUpdate = entity.isForceUpdate();
            ApkUpdater.NewestEntity newest = entity.getNewest();
            if (forceUpdate && newest != null) {
                showUpdateDialog(true, newest.getUpdateMessage());
            } else if (newest != null) {
                // Ready means the file at the update path exists and its MD5 matches the checksum
                // from this check.
                if (ApkUpdater.getInstance().isUpdateReady()) {
                    showUpdateDialog(false, newest.getUpdateMessage());
                } else {
                    // No verified package on disk: offer to download it, whatever the network
                    // type.
                    CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(context);
                    builder.setLeftButton(R.string.cancel, new CommonDialog.ButtonListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                            Calendar calendar = Calendar.getInstance();
                            // This is the same postpone key AutoUpdateListener checks, so
                            // cancelling here also holds back its automatic dialog for a week.
                            FavoritesStore.putLong(context, "timerLaterUpdate",
                                    calendar.getTimeInMillis());
                        }
                    });
                    CommonDialog dialog = builder
                            .setIcon(R.drawable.dialog_commonwarm)
                            .setTitle(R.string.foundNewVersion)
                            .setContent(newest.getUpdateMessage())
                            .setRightButton(R.string.updateNow, new CommonDialog.ButtonListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                    // Clears the postpone time before downloading, so an automatic
                                    // check can offer the install without waiting a week.
                                    FavoritesStore.removePref(context, "timerLaterUpdate");
                                    // Passes true, where the automatic Wi-Fi download in
                                    // AutoUpdateListener passes false.
                                    ApkDownloader.getInstance().startDownload(context,
                                            Uri.parse(newest.getDownloadUrl()), true);
                                }
                            }).create();
                    dialog.show();
                }
            }
        }
    }

    private void showUpdateDialog(boolean forceUpdate, String updateMessage) {

        CommonDialog.AlertBuilder builder = new CommonDialog.AlertBuilder(context);
        // Forced dialogs get no cancel button and cannot be cancelled; only the update button or a
        // double back press leaves them.
        if (forceUpdate) {
            builder.setCancelable(false);
        } else {
            builder.setLeftButton(R.string.cancel, new CommonDialog.ButtonListener() {

                @Override
                public void onClick(CommonDialog dialog) {
                    dialog.dismiss();
                    Calendar calendar = Calendar.getInstance();
                    FavoritesStore.putLong(context, "timerLaterUpdate",
                            calendar.getTimeInMillis());
                }
            });
        }
        CommonDialog dialog = builder.setIcon(R.drawable.dialog_commonwarm)
                .setTitle(R.string.foundNewVersion).setContent(updateMessage)
                .setRightButton(R.string.updateNow, new CommonDialog.ButtonListener() {

                    @Override
                    public void onClick(CommonDialog dialog) {
                        if (forceUpdate) {
                            Uri uri = Uri.parse(GameConfig.clientUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW  , uri);
                            context.startActivity(intent);
                            dialog.dismiss();
                            exitApp();
                        } else {
                            dialog.dismiss();
                            FavoritesStore.removePref(context, "timerLaterUpdate");
                            // Does nothing unless the file still exists and matches the checksum.
                            ApkUpdater.getInstance().installUpdate(context);
                            context.sendBroadcast(new Intent("com.netease.iplay.EVENT_NEWS_VERSION_CLEAR"));
                        }
                    }

                }).create();
        if (forceUpdate) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                private long lastBackTime = 0;

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The first press in a 2000 ms window shows a toast and records the time;
                        // a second press before 2000 ms pass exits. Returning true keeps back from
                        // closing the dialog.
                        if (System.currentTimeMillis() - lastBackTime > 2000) {
                            Toast.makeText(context, R.string.oneMoreToExit,
                                    Toast.LENGTH_SHORT).show();
                            lastBackTime = System.currentTimeMillis();
                        } else {
                            exitApp();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        dialog.show();
    }

    private void exitApp() {
        // Ends the whole process rather than finishing an activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
