/*
 * A LinearLayout header that inflates the forum header layout directly into itself and keeps the
 * recommend view and the collected view it contains. Click handling for recommended boards is
 * handed straight to the recommend view.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;

public class ForumHeaderView extends LinearLayout{
    private static final String TAG = ForumHeaderView.class.getSimpleName();
    private ForumRecommendView recommendView;
    private ForumCollectedView collectedView;

    public ForumHeaderView(Context context) {
        super(context);
        initView();
    }

    public ForumHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ForumHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With attachToRoot true, the layout's views are added to this view and the returned root
        // is this view, so both lookups search the merged tree.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_header, this, true);
        recommendView = (ForumRecommendView) root.findViewById(R.id.header_recommend);
        collectedView = (ForumCollectedView) root.findViewById(R.id.header_collected);
    }

    public void setRecommendClickListener(ForumRecommendView.BoardClickListener listener) {
        // Relies on the header layout containing a ForumRecommendView with id header_recommend;
        // otherwise recommendView is null here.
        recommendView.setBoardClickListener(listener);
    }

}
