/*
 * A follow toggle: each click runs a background task that asks a CollectListener to follow or
 * unfollow, then reports the resulting state back to that listener. While the task starts,
 * setCollectState shows a looping animation in place of the label, provided the user is logged in.
 * The collected field is the shared state: onPreExecute redraws from it, runTask reads it to pick
 * the action, and onTaskResult flips it only on success. The task does not redraw the button when
 * it finishes, so the label changes only when setCollectState is called again, typically from
 * onCollectStateChanged.
 */
package com.netease.cain.widget.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.exception.IplayException;

public class CollectButton extends LinearLayout {

    public static interface CollectListener {
        /**
         * isdo true means follow and false means unfollow; returning true makes the task flip its
         * collected flag.
         */
        public boolean performCollect(boolean isdo) throws IplayException;

        public void onCollectStateChanged(boolean newState);
    }

    /**
     * Current follow state; setCollectState sets it, and CollectTask flips it after a successful
     * performCollect.
     */
    private boolean collected;
    private BaseTextView textView;
    private AnimationDrawable animDrawable;
    private Drawable addDrawable;
    private Drawable focusDrawable;
    private Drawable solidAddDrawable;
    private CollectListener listener;
    //按钮样式
    private int style;

    /**
     * Text color for the followed state; it comes from the style branch chosen in initView.
     */
    private int collectedTextColor;

    public void setOnCollectListener(CollectListener listener) {
        this.listener = listener;
    }

    public CollectButton(Context context) {
        this(context, null);
    }

    public CollectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CollectButton);
        // Reads attribute index 0 of the CollectButton styleable; if it is absent the gray style
        // is used.
        style = typedArray.getInteger(0, getResources().getInteger(R.integer.COLLECT_BUTTON_GRAY));
        typedArray.recycle();
        setGravity(Gravity.CENTER);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task; the refresh state clears clickability only when
                // the user is logged in.
                new CollectTask(getContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.collect_btn, this, true);
        textView = (BaseTextView)v.findViewById(R.id.collectText);

        // The style must equal one of the two constants, because animDrawable and focusDrawable
        // are assigned only in these branches and animDrawable is used right after.
        if (style == getResources().getInteger(R.integer.COLLECT_BUTTON_WHITE)) {
            animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.gray_refrest_anim);
            focusDrawable = getResources().getDrawable(R.drawable.bg_focus_btn);
            collectedTextColor = getResources().getColor(R.color.unCollectedTextColor);

        } else if (style == getResources().getInteger(R.integer.COLLECT_BUTTON_GRAY)) {
            animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.gray_refrest_anim);
            focusDrawable = getResources().getDrawable(R.drawable.pgrecommend_added_line);
            collectedTextColor = getResources().getColor(R.color.collectedTextColor);
        }
        // Makes the loading animation loop until the view is redrawn, rather than stopping after
        // one pass.
        animDrawable.setOneShot(false);
        addDrawable = getResources().getDrawable(R.drawable.pgrecommend_add);
        solidAddDrawable = getResources().getDrawable(R.drawable.pgrecommend_add_solid);

    }

    /**
     * Draws the followed or unfollowed look, then, if isRefresh is set and the user is logged in,
     * replaces it with the animation. For example, (true, true) while logged in shows a blank,
     * unclickable animated button, while (true, true) when logged out leaves the clickable
     * followed label.
     */
    public void setCollectState(boolean collectState, boolean isRefresh) {
        collected = collectState;
        if (collectState == false) { //未关注状态
            this.setClickable(true);
            textView.setText(R.string.action_do_focus);
            textView.setCompoundDrawablesWithIntrinsicBounds(addDrawable, null, null, null);
            textView.setTextColor(getResources().getColor(R.color.unCollectedTextColor));
            this.setBackgroundDrawable(solidAddDrawable);
            textView.setBackgroundDrawable(null);

        } else if (collectState == true) { //已关注状态
            this.setClickable(true);
            textView.setText(R.string.action_focused);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setTextColor(collectedTextColor);
            this.setBackgroundDrawable(focusDrawable);
            textView.setBackgroundDrawable(null);
        }

        // The loading look overrides the plain state drawn above, and it needs both a login and
        // isRefresh.
        if (AppSettings.isLoggedIn() && isRefresh){  //刷新状态
            this.setClickable(false);
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setBackgroundDrawable(animDrawable);
            animDrawable.start();
        }
        invalidate();

    }

    private class CollectTask extends BaseAsyncTask<Void, Void, Boolean> {
        public CollectTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Switches to the loading look while keeping the current collected value.
            setCollectState(collected, true);
        }

        @Override
        protected Boolean runTask(Void... params) throws IplayException {
            // With no listener the task returns false, so collected is not flipped.
            if (listener != null) {
                if (collected == false) {
                    return listener.performCollect(true); //点击去关注
                } else if (collected == true) {
                    return listener.performCollect(false); //点击取消关注
                }
            }
            return false;
        }

        @Override
        protected void onTaskResult(Boolean success) {

            // For example, collected false and performCollect(true) returning true makes collected
            // true, and true is reported below.
            if (success) {
                collected = !collected;
            }

            if (listener != null) {
                // The listener is notified even on failure, with the unchanged state, so it can
                // redraw.
                listener.onCollectStateChanged(collected);
            }


        }

        @Override
        protected void onTaskCancelled() {
            super.onTaskCancelled();
            if (listener != null) {
                // Cancellation reports the unchanged state so the listener can leave the loading
                // look.
                listener.onCollectStateChanged(collected);
            }
        }

        @Override
        protected void onTaskError(Throwable error) {
            super.onTaskError(error);
            if (listener != null) {
                // Errors, including an IplayException from performCollect, also report the
                // unchanged state.
                listener.onCollectStateChanged(collected);
            }
        }
    }
}
