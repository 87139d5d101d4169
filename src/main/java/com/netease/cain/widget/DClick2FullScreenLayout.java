/*
 * Detects a double tap on a LinearLayout and offers helpers that show a GiftNumBigDialog in the
 * host activity. onTouchEvent keeps a small state machine across events. A DOWN that comes within
 * 500 ms of the previous DOWN, while a first tap is pending, marks a double click. The UP that
 * follows fires the listener and clears the pending flag. setDoubleClickListener has to be called
 * before a double tap or any dialog call, because it supplies both the listener and the
 * FragmentActivity that the dialog methods use.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.netease.cain.dialog.GiftNumBigDialog;

public class DClick2FullScreenLayout extends LinearLayout {
    private final static String TAG = DClick2FullScreenLayout.class.getSimpleName();
    /**
     * Time of the latest DOWN. It is updated on every DOWN, whether that DOWN counted as a first
     * or a second tap.
     */
    private long lastClickTime;
    private boolean firstClickPending;
    private boolean doubleClicked;
    private DoubleClickListener doubleClickListener;
    private FragmentActivity activity;
    private Context context;
    public interface DoubleClickListener{
        void onDoubleClick();
    }

    public DClick2FullScreenLayout(Context context) {
        super(context);
        this.context = context;
    }

    public DClick2FullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DClick2FullScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                Log.i(TAG, "down事件");
                // Example: a DOWN at t=1000 starts a pending tap. A DOWN at t=1300 is 300 ms
                // later, under 500, so doubleClicked becomes true. A DOWN at t=1600 instead would
                // restart the pending tap. Because lastClickTime is reset on every DOWN, the
                // window is measured from the previous press.
                if(firstClickPending && System.currentTimeMillis() - lastClickTime < 500){
                    doubleClicked = true;
                }else{
                    firstClickPending = true;
                    doubleClicked = false;
                    Log.i(TAG, "单击事件");
                }
                lastClickTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // The listener fires on the UP of the second tap, not on its DOWN. Clearing
                // firstClickPending makes the next DOWN start a fresh pair instead of counting as
                // a third tap. That next DOWN also takes the else branch, which resets
                // doubleClicked.
                if(doubleClicked){
                    Log.i(TAG, "双击事件");
                    doubleClickListener.onDoubleClick();
                    firstClickPending = false;
                }
                break;
            default:break;
        }
        // Returning true for every event keeps the rest of the gesture, including the UP this
        // logic waits for, coming to this view.
        return true;
    }

    public void setDoubleClickListener(DoubleClickListener l, FragmentActivity activity){
        this.doubleClickListener = l;
        this.activity = activity;
    }

    /**
     * Any dialog already shown under GiftNumBigDialog.TAG is removed in the same transaction that
     * shows the new one, and the transaction goes on the back stack. One trailing full-width colon
     * is stripped from the title, so a title ending in "：" loses only that last character.
     */
    public void showGiftNumDialog(String orignTitle, String orignMsg){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(GiftNumBigDialog.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        String title = orignTitle.endsWith("：") ? orignTitle.substring(0, orignTitle.length() - 1) : orignTitle;
        GiftNumBigDialog dialog = GiftNumBigDialog.newInstance(title, orignMsg);
        dialog.show(ft, GiftNumBigDialog.TAG);
    }

    /**
     * Same replace-and-show sequence as the two-argument form, but the dialog is built by
     * newInstanceWithPwd from a gift title and number plus a second title and count.
     */
    public void showGiftNumDialog(String giftTitle, String giftNum, String numTitle, String numCount){
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag(GiftNumBigDialog.TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        String title = giftTitle.endsWith("：") ? giftTitle.substring(0, giftTitle.length() - 1) : giftTitle;
        GiftNumBigDialog dialog = GiftNumBigDialog.newInstanceWithPwd(title, giftNum, numTitle, numCount);
        dialog.show(ft, GiftNumBigDialog.TAG);
    }

}
