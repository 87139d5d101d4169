/*
 * Shows a comment text limited to five lines, with an open control that appears only when the text
 * reports more lines than the limit. A pre-draw listener, added on attach and removed on detach,
 * repeats that check before each frame and shows or hides the control. Tapping the control sets
 * the line limit to the line count the text reports. setPostText restores the five-line limit
 * before setting new text, so a reused view starts collapsed again.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

public class ExpendText extends RelativeLayout {
    BaseTextView openButton;
    private BaseTextView commentText;
    int collapsedLines = 5;
    ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    public ExpendText(Context context, AttributeSet attributes) {
        super(context, attributes);
        View view = LayoutInflater.from(context)
                .inflate(R.layout.expandtext, this);
        commentText = (BaseTextView) view.findViewById(R.id.textViewComments);
        commentText.setMaxLines(collapsedLines);

        openButton = (BaseTextView) view.findViewById(R.id.open);

        treeObserver = getViewTreeObserver();

        // getLineCount reports 0 before the text is laid out, so this first check usually hides
        // the control. The pre-draw listener repeats the check once layout exists.
        if (commentText.getLineCount() > collapsedLines) {
            openButton.setVisibility(VISIBLE);
        } else {
            openButton.setVisibility(GONE);
        }
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (commentText.getLineCount() > collapsedLines) {
                    openButton.setVisibility(VISIBLE);
                } else {
                    openButton.setVisibility(GONE);
                }
                // Returning true lets the frame go on to draw.
                return true;
            }
        };
        openButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                collapsedLines = commentText.getLineCount();
                commentText.setMaxLines(collapsedLines);
            }
        });
    }

    public void setPostText(String text) {
        collapsedLines = 5;
        commentText.setMaxLines(collapsedLines);
        commentText.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is fetched again on attach, because a view's observer can change once it
        // joins a window.
        treeObserver = getViewTreeObserver();
        treeObserver.addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal goes through the current observer, so it takes off the listener that was added
        // to it on attach.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

}
