/*
 * Handles the edit option of a tag's options dialog: it closes that dialog first and then opens
 * the edit dialog for the given tag through DialogUtils, passing false.
 */
package com.netease.bugease.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.netease.bugease.util.DialogUtils;

class TagEditClickListener implements View.OnClickListener {
    final DraggableTagView owner;

    final Dialog dialog;
    final Context context;
    final DraggableTagView tag;

    TagEditClickListener(DraggableTagView draggableTagView, Dialog dialog, Context context, DraggableTagView tag) {

        this.owner = draggableTagView;
        this.dialog = dialog;
        this.context = context;
        this.tag = tag;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        DialogUtils.showEditDialog(this.context, this.tag, false);
    }
}
