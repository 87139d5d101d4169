/*
 * Shows forum boards as list rows, each with a name and a radio button that is checked only for
 * the board whose fid matches the one given to setSelectedFid. getView inflates a row once, caches
 * its views in a holder stored as the row's tag, and passes every row, new or recycled, to
 * bindView.
 */
package com.netease.cain.forum.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.base.BaseListAdapter;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.bbs.ForumEntity;

public class BoardAdapter extends BaseListAdapter<ForumEntity> {

    /**
     * Fid of the board to show as checked; while it is null no fid equals it, so no row is
     * checked.
     */
    private String selectedFid;

    public BoardAdapter(Context context) {
        super(context);
    }

    public void setSelectedFid(String selectedFid) {
        this.selectedFid = selectedFid;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BoardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.board_item, parent, false);
            holder = new BoardViewHolder();

            holder.boardIcon = (ImageView) convertView.findViewById(R.id.boardIcon);
            holder.boardName = (BaseTextView) convertView.findViewById(R.id.boardName);
            holder.checkBox = (RadioButton) convertView.findViewById(R.id.checkBtn);

            convertView.setTag(holder);
        } else {
            holder = (BoardViewHolder) convertView.getTag();
        }

        bindView(holder, position);
        return convertView;
    }

    public void bindView(BoardViewHolder holder, int position) {
        holder.boardName.setText(getItem(position).getName());
        // Both branches set the state because a recycled row still carries the checked state of
        // the board it showed before.
        if (getItem(position).getFid().equals(selectedFid)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    private static class BoardViewHolder {

        ImageView boardIcon;

        TextView boardName;

        RadioButton checkBox;
    }
}
