/*
 * Inflates the focused-header layout into this LinearLayout as its own children and keeps the
 * container view found inside it; setMargin widens a child's right margin by 21.6 dp converted to
 * pixels.
 */
package com.netease.cain.news.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.helper.MiscUtils;

public class FocusedHeaderView extends LinearLayout {
    private static final String TAG = FocusedHeaderView.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private ViewGroup container;

    public FocusedHeaderView(final Context context) {
        this(context, null);
    }

    public FocusedHeaderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusedHeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_focused_header, this, true);

        // Looked up only after inflation, because the layout's views exist only once inflate has
        // attached them to this view.
        container = (ViewGroup) findViewById(R.id.ll_container);
    }

    private void setMargin(View child) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
        // Adds to the margin the child already has, so each call grows it again; a child whose
        // params are not LinearLayout.LayoutParams fails the cast above.
        params.rightMargin = (int) (params.rightMargin + MiscUtils.dipToPxFloat(context, 21.6f));
        child.setLayoutParams(params);
    }
}
