/*
 * Supplies a fixed set of share targets, each shown as an icon with a label, taken from two arrays
 * read at the same index.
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

public class ShareAdapter extends BaseAdapter{

	 /**
	  * icons and labels are parallel arrays, so index i of each describes the same target. Both
	  * must keep the same order and length.
	  */
	 private Integer[] icons = {R.drawable.share_weixin1,R.drawable.share_friend,R.drawable.share_qq1,
		                        R.drawable.share_qqzone,R.drawable.btn_pgshare_link};
	 public String[] labels = {"微信好友","微信朋友圈","QQ好友","QQ动态","复制链接"};
	 Context context;
	 
	 
	 public ShareAdapter(Context context){
		 this.context=context;
	 }
	

	@Override
	public int getCount() {
		// The count comes from icons alone, so labels needs at least as many entries.
		return  icons.length;
	}

	@Override
	public  Object getItem(int position) {
		// The item is the icon's drawable resource id, not the label.
		return getIcon(position);
	}

	public Integer getIcon(int position){
		return icons[position];
		
	}
	@Override
	public long getItemId(int position) {
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageViewShare);
			holder.label=  (BaseTextView) convertView.findViewById(R.id.textViewShare);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(icons[position]);
		holder.label.setText(labels[position]);
		
		
     return convertView;
    }

	class ViewHolder{
		ImageView icon;
		BaseTextView label;
	}

}
