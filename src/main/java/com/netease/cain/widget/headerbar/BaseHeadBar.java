/*
 * A title bar with a back button, a title, a replaceable right-hand slot and a status-bar image.
 * Its layout is inflated into the bar, and ButterKnife binds its child views to the fields. An
 * optional title is read from a layout attribute. A back click calls a listener set through
 * setOnBackBtnClicked, or otherwise goes back in the hosting BaseActivity.
 */
package com.netease.cain.widget.headerbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;

public class BaseHeadBar extends FrameLayout {

    @BindView(R.id.backBtn)
    ImageView mBackBtn;
    @BindView(R.id.title)
    BaseTextView mTitle;
    @BindView(R.id.rightArea)
    ViewGroup mRightArea;
    @BindView(R.id.rlRoot)
    RelativeLayout rlRoot;
    @BindView(R.id.ivStatusBar)
    ImageView ivStatusBar;
    /**
     * When set, it replaces the default back handling in onBackBtnClicked.
     */
    private OnClickListener backClickListener;

    public void setOnBackBtnClicked(OnClickListener listener) {
        this.backClickListener = listener;
    }

    public BaseHeadBar(Context context) {
        this(context, null);
    }

    public BaseHeadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHeadBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The views are inflated and bound first, because mTitle has to exist before the attribute
        // title is applied.
        initView();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadBar);
        // Attribute index 0 of the HeadBar styleable; a missing or empty value keeps the layout's
        // own title.
        String titleText = typedArray.getString(0);
        typedArray.recycle();
        if (!TextUtils.isEmpty(titleText)) {
            mTitle.setText(titleText);
        }
    }

    private void initView() {
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.base_header_bar, this);
        // Binding fills the annotated fields and wires backBtn's click to onBackBtnClicked.
        ButterKnife.bind(this, v);
    }

    /**
     * 设置左上角返回按钮图标
     *
     * @param resid 图标资源 id
     */
    public void setBackBtnPic(int resid) {
        mBackBtn.setImageResource(resid);
    }

    /**
     * 设置右侧控件区域，传入 null 时不做处理
     *
     * @param view 自定义右侧控件
     */
    public void setRightArea(View view) {
        if (view != null) {
            // Clears the slot first, so it holds just one custom view.
            mRightArea.removeAllViews();
            mRightArea.addView(view);
        }
    }


    @OnClick(R.id.backBtn)
    public void onBackBtnClicked() {
        // A custom listener wins; without one, only a BaseActivity context gets onBackPressed, and
        // any other context ignores the click.
        if (backClickListener != null) {
            backClickListener.onClick(mBackBtn);
        } else if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).onBackPressed();
        }
    }

    /**
     * 以字符串形时设置标题
     *
     * @param s 标题
     */
    public void setTitle(String s) {
        if (s != null) {
            mTitle.setText(s);
        }
    }


    /**
     * 以资源 id 的方式设置标题
     *
     * @param resId 标题
     */
    public void setTitle(int resId) {
        // A resource id of 0 is ignored, so the current title stays.
        if (resId != 0) {
            mTitle.setText(resId);
        }
    }

    /**
     * 设置headerbar背景图
     *
     * @param loginStatusBarRes  顶部的背景图
     * @param loginHeadBackgroundRes 中部背景图
     */
    public void setBackgroundPic(int loginStatusBarRes, int loginHeadBackgroundRes) {
        // Both images are set together; there is no way to change only one.
        ivStatusBar.setImageResource(loginStatusBarRes);
        rlRoot.setBackgroundResource(loginHeadBackgroundRes);
    }


}
