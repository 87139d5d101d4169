/*
 * Shows the pages of a thread as a list of radio buttons and checks the one at the current
 * position. selectPage records the chosen position, sends an analytics event with the new and
 * previous page, and redraws the list. getView reads that position to decide which row is checked.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.netease.cain.R;
import com.netease.cain.base.BaseListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ForumPageAdapter extends BaseListAdapter<PageItem> {
    /**
     * -1 means no page is chosen, so no row is checked until selectPage runs, and the first event
     * reports it as FrontPage.
     */
    private int currentPage = -1;

    private Context pageContext;

    public ForumPageAdapter(Context context) {
        super(context);
        this.pageContext = context;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The event is sent before currentPage changes, so FrontPage carries the previous value;
     * moving from 2 to 5 sends Page 5 and FrontPage 2.
     */
    public void selectPage(int position) {
        Map<String, String> map = new HashMap<>();
        map.put("Page", "" + position);
        map.put("FrontPage", "" + currentPage);
        MobclickAgent.onEvent(pageContext, "BbsThreadLoading", map);
        this.currentPage = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.post_page_item, parent, false);
            holder = new PageViewHolder();
            holder.pageButton = (RadioButton) convertView.findViewById(R.id.pageNum);
            convertView.setTag(holder);
        } else {
            holder = (PageViewHolder) convertView.getTag();
        }
        // Items with a pageNumber of zero or less are hidden with GONE, so they take no space.
        if (getItem(position).pageNumber > 0) {
            holder.pageButton.setText("" + getItem(position).pageNumber);
            holder.pageButton.setVisibility(View.VISIBLE);
        } else {
            holder.pageButton.setVisibility(View.GONE);
        }
        // Compares the list position, not pageNumber, with currentPage; both branches set the
        // state because a recycled row keeps its old checked state.
        if (position == currentPage) {
            holder.pageButton.setChecked(true);
        } else {
            holder.pageButton.setChecked(false);
        }
        return convertView;
    }

    private class PageViewHolder {
        RadioButton pageButton;
    }
}
