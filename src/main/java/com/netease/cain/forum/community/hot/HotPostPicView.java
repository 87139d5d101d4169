/*
 * Lays out picture thumbnails side by side in one row with equal widths. setData creates one
 * masked image per link and records the count, never less than two. onMeasure uses that count to
 * split the width, and onLayout places the measured children left to right using the right margins
 * onMeasure set. A single picture therefore takes about half the width.
 */
package com.netease.cain.forum.community.hot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.common.Logger;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.imageview.MaskImageView;

import java.util.List;

/***
 * 帖子图片容器：按图片个数等分宽度横向排列，不足两张按两张计算
 */

public class HotPostPicView extends ViewGroup {

    //图片个数
    private int picCount;

    private int measuredWidth;
    private int picHeight;

    public HotPostPicView(Context context) {
        this(context, null);
    }

    public HotPostPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotPostPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These overrides give every child MarginLayoutParams, which onMeasure and onLayout cast to.
     * addView without params gets the default MATCH_PARENT params.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //子view个数
        int count = getChildCount();
        int left = 0;
        int top = 0;
        //遍历计算每个子view的位置
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams mp = (MarginLayoutParams) childView.getLayoutParams();
            int cWidth = childView.getMeasuredWidth();
            int cHeight = childView.getMeasuredHeight();
            int rightMargin = mp.rightMargin;
            // Children start at the top-left, and each next child begins after the previous width
            // plus its right margin. The last child's margin is not used.
            childView.layout(left, top, left + cWidth, top + cHeight);
            left += cWidth + rightMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取当前ViewGroup的测量宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        //子view个数
        int childCount = getChildCount();
        //设置图片之间的左右间距
        final int LEFT_RIGHT_SPLIT = MiscUtils.dipToPx(getContext(), 4);
        //间距份数：图片个数减1
        int row = picCount - 1;
        if (picCount > 0) {
            //边距考虑宽度
            int splitWidth = (measuredWidth - LEFT_RIGHT_SPLIT * row) / picCount;
            //取偶数
            if (splitWidth % 2 != 0) {
                splitWidth += 1;
            }
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                MarginLayoutParams childMp = (MarginLayoutParams) childView.getLayoutParams();
                childMp.width = splitWidth;
                //多于两张图片高度比例85.4%，否则63.4%
                childMp.height = (int) (picCount > 2 ? splitWidth * 0.854 : splitWidth * 0.634);
                // picHeight ends as the last child's height, which is the same for every child,
                // and becomes this view's height. With picCount 0 the size from super.onMeasure
                // stays.
                picHeight = childMp.height;
                // Rounding the width up to even can make this margin smaller than the gap. With
                // width 703 and two slots the width becomes 348 and the margin 7.
                if (i + 1 != picCount) {
                    //设置图片的右边距
                    childMp.rightMargin = (measuredWidth - splitWidth * picCount) / row;
                }
                childView.setLayoutParams(childMp);
                //按计算的宽高测量子view
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childMp.height, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childMp.width, MeasureSpec.EXACTLY);
                measureChild(childView, childWidthMeasureSpec, childHeightMeasureSpec);
            }
            //根据计算的图片高度设置自身尺寸
            setMeasuredDimension(measuredWidth, picHeight);
        }
    }

    public void setData(List<String> picLinks) {
        //清除标签view
        removeAllViews();

        if (picLinks == null || picLinks.isEmpty()) {
            picCount = 0;
            return;
        }

        int picNum = picLinks.size();
        for (int i = 0; i < picNum; i++) {
            String link = picLinks.get(i);
            ImageView image = new MaskImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((MaskImageView) image).setMaskColor(getResources().getColor(R.color.mask_pic));
            ImageLoader.getInstance().display(link, image, R.drawable.jx_load_image);
            addView(image);
        }
        picCount = picNum >= 2 ? picNum : 2;
        Logger.log("child count: " + getChildCount());

    }
}
