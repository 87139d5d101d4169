/*
 * Builds and shows the two credit failure dialogs used when joining a lottery queue. Both use the
 * common fail icon: one is a plain notice with its bottom buttons turned off, and the other's
 * right button leads to the credit task screen.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;

import com.netease.cain.R;
import com.netease.cain.credittask.MineCreditTaskActivity;
import com.netease.cain.dialog.CommonDialog;

public class CreditDialogs {

    public static void showLeastPointsDialog(Context context) {
        buildCommonFailDialog(context)
                .setTitle(R.string.shouldHigherThanLeast)
                .create()
                .show();
    }

    /**
     * The left button has a null listener. The right button dismisses the dialog first and then
     * opens the credit task screen with the same context.
     */
    public static void showCreditNotEnoughDialog(final Context context) {
        new CommonDialog.AlertBuilder(context)
                .setTitle(R.string.creditNoEnough)
                .setIcon(R.drawable.dialog_commonfail)
                .setLeftButton(R.string.assure, null)
                .setRightButton(R.string.toMakeCredit, new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        MineCreditTaskActivity.start(context);
                    }
                })
                .create().show();
    }

    private static CommonDialog.AlertBuilder buildCommonFailDialog(Context context) {
        return new CommonDialog.AlertBuilder(context)
                .setIcon(R.drawable.dialog_commonfail)
                .setBottomButtons(false);
    }
}
