/*
 * Header for the hot recommendation list that shows a row of focus items and an online user count.
 * setData rebuilds the items from each FocusBean and formats the count. If the list is null or
 * empty, the header keeps what it showed before. A tap on an item goes to the listener set through
 * setOnHeaderItemClickListener, if there is one.
 */
package com.netease.cain.forum.community.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.forum.community.bean.FocusBean;
import com.netease.cain.image.ImageLoader;

import java.util.List;

/***
 * 社区-热门推荐（headerView，有遍历渲染子View）
 *
 */

public class HotRecommendHeaderView extends LinearLayout {

    private ViewGroup bigImgContainer;

    private BaseTextView onlineNumView;

    public HotRecommendHeaderView(Context context) {
        this(context, null);
    }

    public HotRecommendHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setData(List<FocusBean> focusList, int onlineUserNum) {
        if (focusList == null || focusList.size() == 0) {
            return;
        }
        addItems(focusList);
        onlineNumView.setText(getResources().getString(R.string.txt_format_online_num, onlineUserNum));
    }

    private void initView() {
        // Attaching to this puts the layout's children inside the header. The two lookups below
        // run once and setData reuses them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_hot_recommend, this, true);

        bigImgContainer = (ViewGroup) view.findViewById(R.id.bigImgContainer);
        onlineNumView = (BaseTextView) view.findViewById(R.id.tv_online_num);
    }

    public interface OnHeaderItemClickListener {
        /**
         * 头部item点击
         */
        void onItemClick(FocusBean focusBean);
    }

    private OnHeaderItemClickListener itemClickListener;

    public void setOnHeaderItemClickListener(OnHeaderItemClickListener onHeaderItemClickListener) {
        this.itemClickListener = onHeaderItemClickListener;
    }

    private void addItems(List<FocusBean> list) {
        // Old items are removed first, so repeated setData calls replace the focus items instead
        // of appending.
        bigImgContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final FocusBean item : list) {
            // Inflated against this only to get layout params, not attached; the item is added to
            // bigImgContainer below.
            View itemView = inflater.inflate(R.layout.item_hot_recommend_header, this, false);
            ImageView img = (ImageView) itemView.findViewById(R.id.img);
            BaseTextView textOne = (BaseTextView) itemView.findViewById(R.id.textOne);
            BaseTextView textTwo = (BaseTextView) itemView.findViewById(R.id.textTwo);
            ImageLoader.getInstance().display(item.getImg(), img, R.drawable.jx_load_image);
            textOne.setText(item.getSubtitleOne());
            textTwo.setText(item.getSubtitleTwo());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after setData still receives
                    // taps. With no listener set, taps do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
            bigImgContainer.addView(itemView);
        }
    }


}
