/*
 * Keeps the options dialog and tag given to it. A click dismisses the dialog first and then calls
 * toggleSide on that tag.
 */
package com.netease.bugease.view;

import android.app.Dialog;
import android.view.View;

/**
 * 标签选项“转向”：关闭选项框，标签的指示点换到另一侧
 */
class TagRotateClickListener implements View.OnClickListener {
    final DraggableTagView owner;
    final Dialog dialog;
    final DraggableTagView tag;

    TagRotateClickListener(DraggableTagView draggableTagView, Dialog dialog, DraggableTagView tag) {
        this.owner = draggableTagView;
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only the tag passed in is flipped; the owner field is not used here.
        tag.toggleSide();
    }
}
