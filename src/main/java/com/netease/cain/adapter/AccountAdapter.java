/*
 * Adapter for a list view with one row per NEProductTicket: the user name, the user icon and the
 * product logo. Rows are reused by storing an AccountHolder in each row's tag. The adapter keeps
 * the list it was given, so its count and positions follow changes to that list.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.imageview.CircleImageView;
import com.netease.loginapi.NEProductTicket;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context context;
    private List<NEProductTicket> accounts;

    public AccountAdapter(Context context, List<NEProductTicket> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id moves with the row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountHolder holder;
        // A row is inflated and its holder tagged only when no view is recycled; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            holder = new AccountHolder();
            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
            holder.headerImage = (CircleImageView) convertView.findViewById(R.id.accountHeaderImage);
            holder.nameView = (BaseTextView) convertView.findViewById(R.id.accountName);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.appIconImage);
            convertView.setTag(holder);
        } else {
            holder = (AccountHolder) convertView.getTag();
        }
        NEProductTicket account = accounts.get(position);
        holder.nameView.setText(account.getUsername());
        // Both images fall back to the same default header drawable while loading or when the URL
        // yields nothing.
        ImageLoader.getInstance().display(account.getUserIcon(), holder.headerImage, R.drawable.share_login_default_header);
        ImageLoader.getInstance().display(account.getLogo(), holder.iconImage, R.drawable.share_login_default_header);
        return convertView;
    }

    public class AccountHolder {
        public CircleImageView headerImage;
        public BaseTextView nameView;
        public ImageView iconImage;
    }
}
