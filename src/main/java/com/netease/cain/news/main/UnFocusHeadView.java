/*
 * A LinearLayout that inflates item_focus into itself and keeps references to three picture views
 * and three title views. All three constructors go through init, so every way of building it gets
 * the same children. The only behaviour set up here is the "more" button, which logs the
 * GameRecommendMore analytics event and starts FollowGameActivity with the intent from
 * FollowGameActivity.createIntent.
 */
package com.netease.cain.news.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.FollowGameActivity;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;

/**
 * 尚未关注任何游戏时候的headview
 */
public class UnFocusHeadView extends LinearLayout{
    private static final String simpleName = UnFocusHeadView.class.getSimpleName();

    /**
     * The context is kept so that the click listener can start the activity from it later.
     */
    private Context context;
    private LayoutInflater inflater;

    private ImageView firstPic;
    private ImageView secondPic;
    private ImageView thirdPic;
    private BaseTextView firstTitle;
    private BaseTextView secondTitle;
    private BaseTextView thirdTitle;

    private View moreButton;


    public UnFocusHeadView(Context context) {
        super(context);
        init(context);
    }

    public UnFocusHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnFocusHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Because attachToRoot is true, the inflated children are added to this layout, and the
        // returned view is this layout itself. The findViewById calls below therefore search its
        // own children.
        View view = inflater.inflate(R.layout.item_focus, this, true);
        firstPic = (ImageView)view.findViewById(R.id.pic1);
        secondPic = (ImageView)view.findViewById(R.id.pic2);
        thirdPic = (ImageView)view.findViewById(R.id.pic3);
        firstTitle = (BaseTextView)view.findViewById(R.id.tv_title1);
        secondTitle = (BaseTextView)view.findViewById(R.id.tv_title2);
        thirdTitle = (BaseTextView)view.findViewById(R.id.tv_title3);
        moreButton = view.findViewById(R.id.more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("GameRecommendMore");
                UnFocusHeadView.this.context.startActivity(FollowGameActivity.createIntent(UnFocusHeadView.this.context));
            }
        });
    }
}
