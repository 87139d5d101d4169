/*
 * Builds the library's dialogs: a full-width sheet anchored to the bottom of the screen, a
 * centered confirm box, and the editor for a tag's text. The confirm box and the tag editor both
 * use createCenterDialog. It removes the title, makes the window background transparent so the
 * inflated layout supplies the look, and turns off closing by an outside touch. Only
 * showEditDialog shows its own dialog; the other two return theirs for the caller to show. In the
 * tag editor, the way the dialog closes decides what happens to the tag, and every close hides the
 * edit page's mask.
 */
package com.netease.bugease.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.bugease.R;
import com.netease.bugease.activity.ImageEditActivity;
import com.netease.bugease.view.DraggableTagView;

/**
 * 对话框
 */
public class DialogUtils {

    /**
     * Called after the confirm button has already dismissed its dialog, with that button as the
     * view.
     */
    public interface OnConfirmClick {
        void onConfirmClick(View view);
    }

    /**
     * Called after the cancel button has already dismissed its dialog, with that button as the
     * view.
     */
    public interface OnCancelClick {
        void onCancelClick(View view);
    }

    /**
     * 从底部弹出、与屏幕同宽的对话框，内容是 view；不自动显示
     */
    public static Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Without a transparent background, the default window frame would show around the content
        // view.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 确认框：消息、“取消”和颜色为 confirmColor 的确认按钮。点任一按钮先关闭对话框再回调。不自动显示。
     */
    public static Dialog createConfirmDialog(Context context, String message, String confirmText, int confirmColor,
                                             final OnConfirmClick onConfirm, final OnCancelClick onCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.bugease_confirm_dialog, null, false);
        final Dialog dialog = createCenterDialog(context, view);
        ((TextView) view.findViewById(R.id.bugease_confirm_msg)).setText(message);
        TextView confirm = (TextView) view.findViewById(R.id.bugease_confirm_ok);
        confirm.setText(confirmText);
        confirm.setTextColor(confirmColor);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Both callbacks are invoked without a null check, so callers must pass non-null
                // listeners.
                onConfirm.onConfirmClick(v);
            }
        });
        view.findViewById(R.id.bugease_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onCancel.onCancelClick(v);
            }
        });
        return dialog;
    }

    /**
     * 显示标签文字的输入框。isNew 表示标签刚放上去：取消或不填文字时标签被移除；已有的标签不填文字时保持原样。
     * 对话框关闭时去掉编辑页的蒙层。
     */
    public static Dialog showEditDialog(final Context context, final DraggableTagView tag, final boolean isNew) {
        View view = LayoutInflater.from(context).inflate(R.layout.bugease_edit_dialog, null, false);
        final Dialog dialog = createCenterDialog(context, view);
        final EditText input = (EditText) view.findViewById(R.id.bugease_edit_input);
        input.setText(tag.getText());
        // Puts the caret after the tag's current text.
        input.setSelection(input.getText().length());
        view.findViewById(R.id.bugease_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so whitespace-only text counts as empty. A new tag is then
                // removed, and an existing tag keeps its old text.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    tag.setText(text);
                } else if (isNew) {
                    tag.removeFromParent();
                }
                // The dialog is dismissed rather than cancelled, so the cancel listener does not
                // remove a tag that just got its text. The dismiss listener still hides the mask.
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bugease_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling runs the cancel listener and then dismisses the dialog. A new tag is
                // removed and the mask is hidden.
                dialog.cancel();
            }
        });
        // Also reached by the back key, because back cancels a dialog. Outside touches are off.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (isNew) {
                    tag.removeFromParent();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only ImageEditActivity has a mask to hide; any other context is skipped.
                if (context instanceof ImageEditActivity) {
                    ((ImageEditActivity) context).hideMask();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    private static Dialog createCenterDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // With outside touches ignored, only the dialog's buttons or the back key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
