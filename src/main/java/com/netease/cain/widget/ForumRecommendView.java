/*
 * Inflates a fixed layout holding two clickable boards and forwards their clicks as index 0 or 1
 * to a single listener. Each constructor runs initViews, which wires both click handlers and adds
 * the inflated tree as the only child; the listener field is read only at click time, so it can be
 * set after construction.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;

public class ForumRecommendView extends LinearLayout {
    private static final String TAG = ForumRecommendView.class.getSimpleName();

    private View iPlayView;
    private View kaneView;

    public void setBoardClickListener(BoardClickListener boardClickListener) {
        this.boardClickListener = boardClickListener;
    }

    private BoardClickListener boardClickListener;

    public ForumRecommendView(Context context) {
        super(context);
        initViews();
    }

    public ForumRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ForumRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and added explicitly below, so the layout root itself
        // becomes this view's child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_recommend, this, false);
        iPlayView = view.findViewById(R.id.rl_iplay);
        iPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boardClickListener.onBoardClick(0);
            }
        });
        kaneView = view.findViewById(R.id.rl_kane);
        kaneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boardClickListener.onBoardClick(1);
            }
        });
        addView(view);
    }

    /**
     * Receives 0 for the rl_iplay board and 1 for the rl_kane board.
     */
    public interface BoardClickListener {
        void onBoardClick(int position);
    }
}
