/*
 * Null-tolerant helpers that append a list to an adapter, where either null argument makes the
 * call do nothing. ArrayAdapter items are added one by one below API 11, where addAll is
 * unavailable, and in bulk otherwise. HeaderFooterAdapter items go through its addItems.
 */
package com.netease.cain.leaf.lib.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;

import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;

import java.util.List;

public class AdapterUtil {

    @SuppressLint("NewApi")
    public static <T> void addAllItems(ArrayAdapter<T> arrayAdapter, List<? extends T> list) {
        if (arrayAdapter == null) {
            return;
        }

        if (list == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (T item : list) {
                arrayAdapter.add(item);
            }
        } else {
            arrayAdapter.addAll(list);
        }
    }

    public static <T> void setItems(HeaderFooterAdapter<T, ? extends RecyclerView.ViewHolder> adapter, List<T> list) {
        if (adapter == null) {
            return;
        }

        if (list == null) {
            return;
        }

        adapter.addItems(list);
    }
}
