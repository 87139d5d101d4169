package com.netease.bugease.view;

import android.content.DialogInterface;

import com.netease.bugease.activity.ImageEditActivity;

/**
 * 标签选项框关闭后，编辑页回到原来的编辑模式
 */
class TagDialogDismissListener implements DialogInterface.OnDismissListener {
    final DraggableTagView owner;

    TagDialogDismissListener(DraggableTagView draggableTagView) {
        this.owner = draggableTagView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // DraggableTagView is created only by ImageEditActivity, with itself as the context.
        ((ImageEditActivity) owner.getContext()).restoreMode();
    }
}
