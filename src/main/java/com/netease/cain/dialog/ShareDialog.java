/*
 * Static entry points for the app's alert dialogs and share screens. Alert helpers build
 * CommonDialog instances through AlertBuilder and show them at once. Share helpers pack an entity
 * or web-page fields into an Intent for ShareDialogActivity, and the extra keys must match the
 * ones read there. The loading dialog and the post-tip dialog are held in static fields.
 */
package com.netease.cain.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.special.entity.SpecialEntity;

public class ShareDialog {
    /**
     * Must be assigned before the right button of showWifiDataDialog is pressed, since that
     * handler calls onResult with the URL without a null check.
     */
    public static ResultCallback confirmDialog;

    public interface ResultCallback {
        void onResult(String url);
    }

    public interface ConfirmListener {
        void onConfirmed();
    }

    /**
     * Overwritten by each showLoadingDialog, so dismissLoadingDialog reaches only the most recent
     * loading dialog.
     */
    static LoadingDialogImpl loadingDialog;
    /**
     * Non-null while a post-tip dialog is showing; its dismiss callback clears it, which lets the
     * next call show a new one.
     */
    private static PostTipDialog_ postTipDialog;

    public static void showGameLimitDialog(final FragmentActivity context) {
        // A null right-button listener makes the button just dismiss the dialog.
        new CommonDialog.AlertBuilder(context)
                .setIcon(R.drawable.dialog_commonfail)
                .setContent("你可前往“我的游戏”进行管理")
                .setTitle("最多关注10个游戏")
                .setRightButton("确定", null)
                .create().show();
    }

    public static void showWifiDataDialog(final FragmentActivity context, final String url) {
        // The left button has no listener and only dismisses; the right button passes url to
        // confirmDialog and then dismisses.
        CommonDialog dialog = new CommonDialog.AlertBuilder(context)
                .setTitle(MyApplication.getInstance().getString(R.string.no_wifi))
                .setIcon(R.drawable.dialog_commonfail)
                .setContent(MyApplication.getInstance().getString(R.string.need_liuliang))
                .setLeftButton(MyApplication.getInstance().getString(R.string.exit_play), null)
                .setRightButton(MyApplication.getInstance().getString(R.string.ensure_play), new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        confirmDialog.onResult(url);
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    public static void showConfirmReceiptDialog(final FragmentActivity context, final String excharge_code,
                                                final ConfirmListener listener) {
        // No content is set, so the content view is hidden and only the title, icon and two
        // buttons appear.
        new CommonDialog.AlertBuilder(context)
                .setTitle("请在收到货品后，选择确认收货")
                .setIcon(R.drawable.dialog_commonwarm)
                .setLeftButton("我未收货", null)
                .setRightButton("确认收货", new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        // The request starts before the dismiss; its toast and listener call
                        // arrive later from the response callback.
                        confirmReceipt(context, excharge_code, listener);
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Sends the code to the server; on success it shows a success toast and calls
     * listener.onConfirmed, on error it shows the returned message. listener must be non-null,
     * since the success path calls it without a check.
     */
    public static void confirmReceipt(final FragmentActivity context, final String excharge_code,
                                      final ConfirmListener listener) {
        NetApi.getInstance().getExchangeText(excharge_code, new EntityResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                // The payload is cast to String, so the handler expects a string response.
                onReceived((String) data);
            }

            @Override
            public void onError(Exception exception, String message) {
                ToastUtils.showErrorToast(message);
            }

            public void onReceived(String data) {
                ToastUtils.showCenteredSuccessToast("收货成功！");
                listener.onConfirmed();
            }
        });
    }

    public static void showLoadingDialog(final FragmentActivity context) {
        loadingDialog = new LoadingDialogImpl();
        loadingDialog.show(context.getSupportFragmentManager(), "LOADING_DIALOG");
    }

    public static void dismissLoadingDialog() {
        // showLoadingDialog must have run first, because the field starts out null.
        loadingDialog.dismiss();
    }

    public static void showPostTipDialog(final FragmentActivity context ,final View contentView, final String commentId,
                                         final String useful, final String jCardId,
                                         final String rootCommentId,
                                         final IndexNewsEntity newsEntity,
                                         final int position,
                                         final int cardType) {
        // Calls made while a tip dialog is up are ignored, so rapid repeated calls show a single
        // dialog.
        if (null == postTipDialog)
        {
            postTipDialog = new PostTipDialog_();
            postTipDialog.setPostInfo(contentView, commentId, useful, jCardId, rootCommentId, position, cardType);
            postTipDialog.setNewsEntity(newsEntity);
            postTipDialog.show(context.getSupportFragmentManager(), "ItemPostTip");
            // The callback is attached after show and resets the static field when the dialog goes
            // away.
            postTipDialog.setDismissCallback(new PostTipDialog.OnDismissCallback() {
                @Override
                public void onDismissed() {
                    postTipDialog = null;
                }
            });
        }
    }

    /**
     * The extra key "special" must match the key ShareDialogActivity reads.
     */
    public static void shareSpecial(final FragmentActivity context, final SpecialEntity entity) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("special", entity);
        context.startActivity(intent);
    }

    public static void shareNews(final FragmentActivity context, final IndexNewsEntity entity) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("news", entity);
        context.startActivity(intent);
    }

    /**
     * shortUrl travels as its own extra and becomes the card's share link.
     */
    public static void shareCard(final FragmentActivity context, final TermDetailEntity entity, final String shortUrl) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("CARD", entity);
        intent.putExtra("SHORT_URL", shortUrl);
        context.startActivity(intent);
    }

    public static void shareThread(final FragmentActivity context, final ThreadEntity entity) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("thread", entity);
        context.startActivity(intent);
    }
    
    public static void shareWeb(final FragmentActivity context, String url, String title, String desc, String img) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEBVIEW_TITLE", title);
        intent.putExtra("WEBVIEW_DESC", desc);
        intent.putExtra("WEBVIEW_IMG", img);
        context.startActivity(intent);
    }
    
    /**
     * The activity's result comes back with requestCode: RESULT_OK on success, RESULT_CANCELED on
     * cancel, -2 on failure.
     */
    public static void shareWebForResult(final FragmentActivity context, String url, String title, String desc, String img, int requestCode) {
        Intent intent = new Intent(context, ShareDialogActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEBVIEW_TITLE", title);
        intent.putExtra("WEBVIEW_DESC", desc);
        intent.putExtra("WEBVIEW_IMG", img);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The right button opens a fixed forum page under GameConfig.forumUrl, and the left button
     * only dismisses.
     */
    public static void showCannotPublishDialog(final Context context) {
        new CommonDialog.AlertBuilder(context)
                .setTitle(R.string.can_not_publish)
                .setContent(R.string.no_permission_hint)
                .setBottomButtons(true)
                .setRightButton(R.string.howToLvUp, new CommonDialog.ButtonListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        NewsNavigator.openGlobalLink(context, GameConfig.forumUrl + "/forum.php?mod=viewthread&tid=173488451");
                        dialog.dismiss();
                    }
                })
                .setLeftButton(R.string.cancel, null)
                .create().show();
    }
}
