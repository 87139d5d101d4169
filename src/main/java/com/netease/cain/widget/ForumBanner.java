/*
 * A RelativeLayout that inflates a three-image layout, one big image and two small ones each
 * paired with a text, and keeps references to those six views. The layout is inflated without
 * attaching and then added as one child, so each constructor ends with a single child holding the
 * whole banner. No method here sets the images or texts.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class ForumBanner extends RelativeLayout{
    private static final String TAG = ForumBanner.class.getSimpleName();
    private ImageView bigImage;
    private ImageView smallAboveImage;
    private ImageView smallBelowImage;

    private BaseTextView bigText;
    private BaseTextView smallAboveText;
    private BaseTextView smallBelowText;


    public ForumBanner(Context context) {
        super(context);
        initViews();
    }

    public ForumBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ForumBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as parent with attachToRoot false lets the inflated root take layout params
        // from this RelativeLayout before addView adds it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_triple_imgs, this, false);
        bigImage = (ImageView) root.findViewById(R.id.iv_big);
        smallAboveImage = (ImageView) root.findViewById(R.id.iv_small_above);
        smallBelowImage = (ImageView) root.findViewById(R.id.iv_small_below);

        bigText = (BaseTextView) root.findViewById(R.id.tv_big);
        smallAboveText = (BaseTextView) root.findViewById(R.id.tv_small_above);
        smallBelowText = (BaseTextView) root.findViewById(R.id.tv_small_below);
        this.addView(root);
      }
}
