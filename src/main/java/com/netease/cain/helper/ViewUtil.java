/*
 * The row's tag must be unset or a SparseArray holder made here, since any other tag fails the
 * cast. An id that is not found is stored as null and searched again on the next call.
 */
package com.netease.cain.helper;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子 View 查找：查到的 View 记在行 View 的 tag 里，复用行时不再 findViewById
 */
public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static View findView(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return child;
    }
}
