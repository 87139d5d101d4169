/*
 * A LinearLayout that inflates the forum focus layout as its only child and keeps the container
 * view found inside it. Each constructor runs the same setup.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.cain.R;

public class ForumCollectedView extends LinearLayout {
    private static final String TAG = ForumCollectedView.class.getSimpleName();
    private ViewGroup container;

    public ForumCollectedView(Context context) {
        super(context);
        initView();
    }

    public ForumCollectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public ForumCollectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating against this parent without attaching gives the root layout params suited to
        // this LinearLayout, and addView then makes it the single child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_focus, this, false);
        container = (ViewGroup) view.findViewById(R.id.rl_forum_container);
        addView(view);
    }
}
