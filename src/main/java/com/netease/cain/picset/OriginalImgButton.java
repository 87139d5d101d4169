/*
 * Text view used as a button. Every constructor installs the same click handler, which shows 0% as
 * the starting progress and then notifies the OnLoadStartListener so the owner can begin loading.
 * setOnLoadStartListener must be called before the first click, because the handler calls the
 * listener directly.
 */
package com.netease.cain.picset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class OriginalImgButton extends TextView {
    private Context context;
    private static final String TAG = OriginalImgButton.class
            .getSimpleName();

    /**
     * Receives one call per click, after the label has already been reset to 0%.
     */
    public interface OnLoadStartListener {
        void onLoadStart();
    }

    private OnLoadStartListener onLoadStartListener;


    public OriginalImgButton(Context context) {
        super(context);
        this.context = context;
        setupClickListener();
    }

    public OriginalImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupClickListener();
    }

    public OriginalImgButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupClickListener();
    }

    public void setOnLoadStartListener(OnLoadStartListener listener) {
        onLoadStartListener = listener;
    }

    private void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on every click, including repeated clicks while a load is under way, so
                // each click resets the label and asks for another load.
                OriginalImgButton.this.setText("0%");
                onLoadStartListener.onLoadStart();
            }
        });
    }
}
