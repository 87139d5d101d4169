/*
 * Holds the name TextView of one suggestion row. bind shows the item's name with the first match
 * of the trimmed keyword colored in the primary color.
 */
package com.netease.bugease.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.bugease.R;
import com.netease.bugease.bean.AssociateItem;

/**
 * 联想列表的一行：名字中与关键字相同的部分高亮
 */
public class AssociateViewHolder {

    private final TextView nameView;

    public AssociateViewHolder(View view) {
        this.nameView = (TextView) view.findViewById(R.id.bugease_associate_name);
    }

    public void bind(AssociateItem item, String keyword) {
        String name = item.name == null ? "" : item.name;
        SpannableString text = new SpannableString(name);
        String key = keyword == null ? "" : keyword.trim();
        // The match is case-sensitive and only the first one is colored. For name "testcase" and
        // keyword " st ", characters 2 to 3 are colored. A null or blank keyword, or a null name,
        // gives plain text.
        int start = key.isEmpty() ? -1 : name.indexOf(key);
        if (start >= 0) {
            int color = nameView.getResources().getColor(R.color.bugease_primary);
            text.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameView.setText(text);
    }
}
