/*
 * Keeps a TextView's font in step with CurrentTypeface. On attach it applies the current face and
 * registers a local broadcast receiver, which reapplies the face whenever the font-change action
 * arrives. Detach unregisters the receiver.
 */
package com.netease.cain.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.cain.font.CurrentTypeface;

public class BaseTextView extends TextView {

    private BroadcastReceiver fontChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.netease.iplay.FONTTYPE_CHANGED")
                setTypeface(CurrentTypeface.getCurrent(), getTypeface().getStyle());
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Typeface typeface = getTypeface();
        // Keeps the style set in XML, such as bold, when the face changes; NORMAL covers a view
        // that has no typeface yet.
        setTypeface(CurrentTypeface.getCurrent(), typeface == null ? Typeface.NORMAL : typeface.getStyle());
        IntentFilter fontChangedIF = new IntentFilter("com.netease.iplay.FONTTYPE_CHANGED");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(fontChangeReceiver, fontChangedIF);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration on attach, so LocalBroadcastManager never keeps a detached
        // view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(fontChangeReceiver);
    }

    public BaseTextView(Context context) {
        this(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
