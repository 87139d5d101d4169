/*
 * Shows credit log entries, each with a description, a short timestamp and a signed credit amount
 * drawn in a positive or negative color. Rows reuse their views through a ViewHolder kept in the
 * row's tag.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.CreditLogEntity;

public class CreditLogAdapter extends ArrayAdapter<CreditLogEntity>
{
    private int plusColor;
    private int minusColor;

    /**
     * Resolves both colors once, so getView does not look them up for each row.
     */
    public CreditLogAdapter(Context context)
    {
        super(context, 0);
        Resources res = context.getResources();
        minusColor = res.getColor(R.color.credit_minus);
        plusColor = res.getColor(R.color.credit_plus);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_code_list, null);
            holder.timeText = (BaseTextView) convertView.findViewById(R.id.timeText);
            holder.codeText = (BaseTextView) convertView.findViewById(R.id.codeText);
            holder.taskNameText = (BaseTextView)convertView.findViewById(R.id.taskNameText);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CreditLogEntity item = getItem(position);
        holder.taskNameText.setText(item.getDesc());
        // Turns a ctime shaped like yyyy-MM-dd HH:mm:ss into M-dd HH:mm. Characters 5–6 go through
        // Integer.valueOf, which drops a leading zero ("07" becomes 7). Day and hour follow, then
        // the slice from index 13 to three characters before the end, which is ":mm" for that
        // 19-character form. Shorter or non-numeric values make substring or valueOf throw.
        holder.timeText.setText(Integer.valueOf(item.getCtime().substring(5,7)) + "-"
        		                                        + item.getCtime().substring(8,10) + " "
        		                                        + item.getCtime().substring(11,13)
                                                        + item.getCtime().substring(13,item.getCtime().length()-3)
                                                        );
        // Only values above zero get a plus sign and the positive color. Zero and negatives use
        // the negative color, and a negative number already carries its own minus sign.
        if (item.getCredit() > 0)
        {
            holder.codeText.setTextColor(plusColor);
            holder.codeText.setText("+" + item.getCredit());
        }
        else
        {
            holder.codeText.setTextColor(minusColor);
            holder.codeText.setText("" + item.getCredit());
        }

        return convertView;
    }

    private static class ViewHolder
    {
        BaseTextView timeText;
        BaseTextView codeText;
        BaseTextView taskNameText;
    }
}
