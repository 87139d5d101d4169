/*
 * Renders one collected-column row: cover image, name, description, follower count and an unread
 * badge. setValue binds an entity and keeps it, and clearUpdate later sets that same entity's
 * count to zero and hides the badge, so setValue must run before clearUpdate.
 */
package com.netease.cain.jingxuan.version20.column;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.jingxuan.entity.CollectedColumnEntity;
import com.netease.cain.widget.imageview.FixProportionImageView;

public class JingXuanColumnItem extends LinearLayout {
	protected FixProportionImageView coverImage;
	protected BaseTextView moduleText;
	protected BaseTextView explainText;
	protected BaseTextView likeText;
	protected BaseTextView unreadText;
	CollectedColumnEntity value;

	public JingXuanColumnItem(Context context) {
		this(context, null);
	}

	public JingXuanColumnItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RecyclerView layout params with 6.7dp margins on each side, converted to pixels for the
		// current screen density.
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = MiscUtils.dipToPx(getContext(), 6.7f);
		params.rightMargin = MiscUtils.dipToPx(getContext(), 6.7f);
		setLayoutParams(params);
		setBackgroundColor(getResources().getColor(R.color.common_item_bg));
		setOrientation(LinearLayout.HORIZONTAL);
		
		View root = LayoutInflater.from(context).inflate(R.layout.item_jingxuan_column, this);
		
		coverImage = (FixProportionImageView) root.findViewById(R.id.bgImg);
		moduleText = (BaseTextView) root.findViewById(R.id.tv_module);
		explainText = (BaseTextView) root.findViewById(R.id.tv_explain);
		likeText = (BaseTextView) root.findViewById(R.id.tv_like);
		unreadText = (BaseTextView) root.findViewById(R.id.tv_unread);
	}
	
	public void setValue(CollectedColumnEntity value){
		this.value = value;
		ImageLoader.getInstance().display(
				value.getListImg(), coverImage, R.drawable.jx_load_image);
		moduleText.setText(value.getTopicName());
		explainText.setText(value.getTopicDescription());
		likeText.setText(String.valueOf(value.getFollowUserCount()));
		// The badge appears only for a positive count and is capped at 99: 150 shows "99", 5 shows
		// "5", and 0 or less hides it.
		if (value.getUpdateNum() > 0) {
			unreadText.setVisibility(View.VISIBLE);
			unreadText.setText(String.valueOf(value.getUpdateNum() > 99 ? 99 : value.getUpdateNum()));
		} else {
			unreadText.setVisibility(View.GONE);
		}
	}
	
	public void clearUpdate(){
		// Writes zero back to the bound entity, so binding that same entity again keeps the badge
		// hidden.
		value.setUpdateNum(0);
		unreadText.setVisibility(View.GONE);
	}
	
	public CollectedColumnEntity getValue(){
		return value;
	}

}
