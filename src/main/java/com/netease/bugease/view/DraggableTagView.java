/*
 * Shows a text tag with a left and a right pointer image that the user can drag inside the bounds
 * of an anchor view, and mirrors its text, margins and pointer side into the public TagModel.
 * Position is held as RelativeLayout margins, so the tag must sit in a RelativeLayout. setText,
 * the drag handling and toggleSide each clamp those margins against the anchor size read at
 * construction. A touch that ends within 5 pixels of where it began counts as a tap and opens an
 * options dialog whose edit, rotate and delete listeners receive this tag.
 */
package com.netease.bugease.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bugease.R;
import com.netease.bugease.model.TagModel;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.util.DialogUtils;

public class DraggableTagView extends LinearLayout {

    private ImageView leftPoint;
    private ImageView rightPoint;
    private TextView textView;
    /**
     * The view whose width and height bound the tag's margins; it is read only in measureParent.
     */
    private View anchorView;

    private float downX;
    private float downY;
    private float rawX;
    private float rawY;
    private int deltaX;
    private int deltaY;
    /**
     * Anchor size in pixels, read once in the constructor and not refreshed afterwards, so it is 0
     * if the anchor had not been laid out yet at that point.
     */
    private int parentHeight;
    private int parentWidth;
    /**
     * Margins captured at ACTION_DOWN; each move adds the finger's total offset to these instead
     * of adding up per-event deltas.
     */
    private int initialLeftMargin;
    private int initialTopMargin;
    private RelativeLayout.LayoutParams params;
    private Context context;
    public TagModel tagModel;

    private int[] location;

    public DraggableTagView(Context context, View anchorView) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bugease_tag, this);
        this.leftPoint = (ImageView) findViewById(R.id.tag_left_point);
        this.rightPoint = (ImageView) findViewById(R.id.tag_right_point);
        this.textView = (TextView) findViewById(R.id.tag_text);
        this.anchorView = anchorView;
        this.initialLeftMargin = 0;
        this.initialTopMargin = 0;
        this.location = new int[2];
        measureParent();
        this.tagModel = new TagModel(0, 0, true);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Besides updating the model and label, pulls the tag back inside the anchor when its current
     * right or bottom edge overflows, using the size from the last layout pass. Example: parent
     * width 600, left 520, width 120 gives a left margin of 480.
     */
    public void setText(CharSequence text) {
        tagModel.setText(text);
        textView.setText(text);
        // The cast means the tag's parent must give it RelativeLayout.LayoutParams.
        this.params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (getLeft() + getWidth() > this.parentWidth) {
            this.params.leftMargin = this.parentWidth - getWidth();
        }
        if (getTop() + getHeight() > this.parentHeight) {
            this.params.topMargin = this.parentHeight - getHeight();
        }
        tagModel.setPosition(this.params.leftMargin, this.params.topMargin);
        this.setLayoutParams(this.params);
    }

    private void measureParent() {
        this.parentHeight = anchorView.getHeight();
        this.parentWidth = anchorView.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        this.params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            // The pressed background matches the current pointer side, and the start point and
            // margins are kept for the following moves.
            case MotionEvent.ACTION_DOWN:
                if (tagModel.leftSide) {
                    textView.setBackgroundResource(R.drawable.bugease_bg_tag_left_p);
                } else {
                    textView.setBackgroundResource(R.drawable.bugease_bg_tag_right_p);
                }
                downX = event.getRawX();
                downY = event.getRawY();
                initialLeftMargin = this.params.leftMargin;
                initialTopMargin = this.params.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each coordinate is truncated to int before subtracting, so a press at 100.8 and
                // a finger at 130.2 give 130 - 100 = 30.
                deltaX = (int) rawX - (int) downX;
                deltaY = (int) rawY - (int) downY;
                // Example: start margins (30, 40) with delta (30, -20) give margins (60, 20)
                // before clamping.
                this.params.topMargin = initialTopMargin + deltaY;
                this.params.leftMargin = initialLeftMargin + deltaX;
                // Clamping keeps each margin between 0 and parent size minus tag size; the upper
                // bound is applied last. Example: parent height 500, tag height 60 and top margin
                // 470 give 440.
                if (this.params.topMargin < 0) {
                    this.params.topMargin = 0;
                }
                if (this.params.topMargin + getHeight() - this.parentHeight > 0) {
                    this.params.topMargin = this.parentHeight - getHeight();
                }
                if (this.params.leftMargin < 0) {
                    this.params.leftMargin = 0;
                }
                if (this.params.leftMargin + getWidth() - this.parentWidth > 0) {
                    this.params.leftMargin = this.parentWidth - getWidth();
                }
                // The model is updated on each move so it matches the laid-out position while
                // dragging.
                tagModel.setPosition(this.params.leftMargin, this.params.topMargin);
                this.setLayoutParams(this.params);
                break;
            case MotionEvent.ACTION_UP:
                if (tagModel.leftSide) {
                    textView.setBackgroundResource(R.drawable.bugease_bg_tag_left);
                } else {
                    textView.setBackgroundResource(R.drawable.bugease_bg_tag_right);
                }
                // Uses the unrounded raw coordinates; movement under 5 px on both axes is treated
                // as a tap rather than a drag.
                if (Math.abs(rawX - downX) < 5 && Math.abs(rawY - downY) < 5) {
                    showOptionsDialog(context, this);
                }
                break;
        }
        // Returning true for every action keeps this view receiving the move and up events of the
        // same gesture.
        return true;
    }

    /**
     * The context is cast to Activity, so the tag must be built with an Activity context. The
     * dismiss listener receives this tag as well.
     */
    private void showOptionsDialog(final Context context, final DraggableTagView tagView) {

        View view = LayoutInflater.from(context).inflate(R.layout.bugease_tag_options, null, false);
        final Dialog dialog = DialogUtils.createDialog((Activity) context, view);
        TextView tagOptionEdit = (TextView) view.findViewById(R.id.tag_option_edit);
        TextView tagOptionRotate = (TextView) view.findViewById(R.id.tag_option_rotate);
        TextView tagOptionDelete = (TextView) view.findViewById(R.id.tag_option_delete);

        tagOptionEdit.setOnClickListener(new TagEditClickListener(this, dialog, context, tagView));
        tagOptionRotate.setOnClickListener(new TagRotateClickListener(this, dialog, tagView));
        tagOptionDelete.setOnClickListener(new TagDeleteClickListener(this, dialog, tagView));
        dialog.setOnDismissListener(new TagDialogDismissListener(this));
        dialog.show();

    }

    /**
     * Swaps which pointer is visible and shifts the tag by 14dp. Example at density 2 (28 px):
     * moving to the right side with left margin 10 gives -18, which is clamped to 0. Moving to the
     * left side adds 28 and is capped at the parent width minus the tag width.
     */
    public void toggleSide() {
        if (tagModel.leftSide) {
            leftPoint.setVisibility(GONE);
            textView.setBackgroundResource(R.drawable.bugease_bg_tag_right);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            params.leftMargin = params.leftMargin - DensityUtil.dpToPx(this.context, 14f);
            if (params.leftMargin < 0) {
                params.leftMargin = 0;
            }
            this.setLayoutParams(params);
            rightPoint.setVisibility(VISIBLE);
            tagModel.leftSide = false;
        } else {
            rightPoint.setVisibility(GONE);
            textView.setBackgroundResource(R.drawable.bugease_bg_tag_left);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            params.leftMargin = params.leftMargin + DensityUtil.dpToPx(this.context, 14f);
            if (params.leftMargin > this.parentWidth - getWidth()) {
                params.leftMargin = this.parentWidth - getWidth();
            }
            this.setLayoutParams(params);
            leftPoint.setVisibility(VISIBLE);
            tagModel.leftSide = true;
        }
    }

    /**
     * Requires the tag to currently have a ViewGroup parent.
     */
    public void removeFromParent() {
        ((ViewGroup) DraggableTagView.this.getParent()).removeView(DraggableTagView.this);
    }
}
