/*
 * Header row for a task list: it reads whether to show a divider line and which string resource to
 * use as the title, inflates its layout, then hides the line or sets the title text.
 */
package com.netease.cain.credittask;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class TaskItemHeadView extends RelativeLayout {

    @BindView(R.id.line)
    ImageView mLine;
    @BindView(R.id.tvTitle)
    BaseTextView mTvTitle;

    private boolean showLine;
    private int titleRes;


    public TaskItemHeadView(Context context) {
        this(context, null);
    }

    public TaskItemHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItemHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the line flag (default true) and index 1 is the title resource (default
        // todayTask); this order must match the creditTaskHeadItem styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.creditTaskHeadItem, 0, 0);
        showLine = a.getBoolean(0, true);
        titleRes = a.getResourceId(1, R.string.todayTask);
        a.recycle();
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.credittask_taskitem_head, this, true);
        ButterKnife.bind(this, view);

        if (!showLine) mLine.setVisibility(GONE);
        mTvTitle.setText(getResources().getString(titleRes));
    }
}
