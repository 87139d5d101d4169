/*
 * Pops up a picker with two choices, an upper and a lower one, placed at given screen coordinates.
 * Callers set the two labels and the current choice, then call showAt. Tapping either row marks it
 * selected, reports the choice to the SelectListener and closes the dialog.
 */
package com.netease.cain;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.base.BaseTextView;

public class ForumSelectDialog extends Dialog {

    /**
     * Each image field is bound to the view whose id carries the opposite name, and setUpSelected
     * relies on this pairing when it shows the marks.
     */
    @BindView(R.id.ivSelectDown)        ImageView ivSelectUp;
    @BindView(R.id.ivSelectUp)          ImageView ivSelectDown;
    @BindView(R.id.tvSelectUp)          BaseTextView mTextUp;
    @BindView(R.id.tvSelectDown)        BaseTextView mTextDown;
    @BindView(R.id.layoutUp)            RelativeLayout mLayoutUp;
    @BindView(R.id.layoutDown)          RelativeLayout mLayoutDown;

    private SelectListener selectListener;
    private boolean upSelected;
    private View contentView;

    public ForumSelectDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * The layout is inflated and bound before setContentView, so every bound field is ready once
     * the constructor returns. The dialog style is always common_dialog.
     */
    public ForumSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.common_dialog);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.forum_select_dialog, null, false);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
    }

    /**
     * Colours the chosen label with the selected colour and the other with the normal one, and
     * shows exactly one mark. For upSelected true, the image with layout id ivSelectUp is visible
     * and the one with ivSelectDown is invisible. Invisible keeps its space in the layout.
     */
    public void setUpSelected(boolean upSelected) {
        this.upSelected = upSelected;
        mTextUp.setTextColor(getContext().getResources().getColor(upSelected ? R.color.bbs_search_text_plate_selected : R.color.bbs_search_text_plate_normal));
        mTextDown.setTextColor(getContext().getResources().getColor(!upSelected ? R.color.bbs_search_text_plate_selected : R.color.bbs_search_text_plate_normal));
        ivSelectDown.setVisibility(upSelected ? View.VISIBLE : View.INVISIBLE);
        ivSelectUp.setVisibility(!upSelected ? View.VISIBLE : View.INVISIBLE);
    }

    public void showAt(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the dialog's
        // corner lands at the given point.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        params.x = x;
        params.y = y;
        window.setAttributes(params);
        show();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * The state is set before the listener runs, so the listener gets the side just tapped;
     * tapping layoutDown reports false. The dialog closes after either tap.
     */
    @OnClick({R.id.layoutUp, R.id.layoutDown})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutUp:
                setUpSelected(true);
                break;
            case R.id.layoutDown:
                setUpSelected(false);
                break;
        }
        if (selectListener != null) {
            selectListener.onSelect(upSelected);
        }
        dismiss();
    }

    public void setUpText(CharSequence text) {
        mTextUp.setText(text);
    }

    public void setDownText(CharSequence text) {
        mTextDown.setText(text);
    }

    public interface SelectListener {
        void onSelect(boolean upSelected);
    }

    public void setContentBackground(Drawable backgroundDrawable) {
        //noinspection deprecation
        contentView.setBackgroundDrawable(backgroundDrawable);
    }
}
