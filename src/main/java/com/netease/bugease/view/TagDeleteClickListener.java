/*
 * Handles a tag's delete option: it dismisses the options dialog first and then removes the tag
 * from its parent.
 */
package com.netease.bugease.view;

import android.app.Dialog;
import android.view.View;

/**
 * 标签选项“删除”：关闭选项框，移除标签
 */
class TagDeleteClickListener implements View.OnClickListener {
    final DraggableTagView owner;
    final Dialog dialog;
    final DraggableTagView tag;

    TagDeleteClickListener(DraggableTagView draggableTagView, Dialog dialog, DraggableTagView tag) {
        this.owner = draggableTagView;
        this.dialog = dialog;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // The owner field is stored but this handler acts only on the dialog and tag given to it.
        dialog.dismiss();
        tag.removeFromParent();
    }
}
