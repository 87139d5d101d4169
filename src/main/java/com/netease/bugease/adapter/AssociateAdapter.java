/*
 * Backs a suggestion list. It holds a list of AssociateItem and the current query string, inflates
 * fixed-height rows, and has each row's AssociateViewHolder bind its item together with the
 * keyword. updateItems swaps in a new list and query, finds the first item whose name contains the
 * trimmed query, and keeps that index as the selected position for callers to read.
 */
package com.netease.bugease.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.netease.bugease.R;
import com.netease.bugease.bean.AssociateItem;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.view.AssociateViewHolder;

import java.util.List;

/**
 * 联想适配器
 */
public class AssociateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AssociateItem> items;
    private String keyword;
    /**
     * Index of the first item matched by locateSelection; 0 when nothing matches or the query is
     * blank.
     */
    private int selectedPosition = 0;

    public AssociateAdapter(Context context, List<AssociateItem> items, String queryString) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keyword = queryString;
    }

    public void updateItems(List<AssociateItem> items, String queryString) {
        // A null query leaves the list and keyword untouched, and nothing is refreshed.
        if (queryString == null) {
            return;
        }
        setKeyword(queryString);
        this.items = items;
        locateSelection();
        notifyDataSetChanged();
    }

    /**
     * 定位第一个包含关键字的选项
     */
    private void locateSelection() {
        selectedPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            AssociateItem associateItem = items.get(i);
            // A blank or whitespace-only keyword matches nothing, so the selection stays 0.
            // Example: keyword " app " against the names "map" and "apple" selects index 1.
            if (!TextUtils.isEmpty(keyword.trim()) && associateItem.name != null && associateItem.name.contains(keyword.trim())) {
                selectedPosition = i;
                break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void setKeyword(String queryString) {
        keyword = queryString;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AssociateItem getItem(int i) {
        return getItemData(i);
    }

    public AssociateItem getItemData(int i) {
        if (items != null) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.bugease_associate_list_view_item, null);
            // Rows are full width and 45dp tall. The params are set here because inflating with a
            // null parent applies none from the layout's root.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(context, 45));
            convertView.setLayoutParams(lp);

            // set up the view holder
            AssociateViewHolder viewHolder = new AssociateViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Recycled rows reuse the holder stored in their tag, so each call only binds the item and
        // keyword.
        AssociateViewHolder holder = (AssociateViewHolder) convertView.getTag();
        AssociateItem item = items.get(i);
        holder.bind(item, keyword);
        return convertView;
    }
}
