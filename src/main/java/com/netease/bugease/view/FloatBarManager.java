/*
 * Keeps a single floating bar with a snap button and a cancel button in its own window above other
 * apps, lets the user drag it, and turns button taps into capture requests. initialize creates the
 * shared instance once and shows it. addToWindow builds or reuses the layout, registers this
 * object as touch listener on the layout and both buttons, and adds the window. onTouch records
 * the press, moves the window through updatePosition while the finger moves, and on release calls
 * onViewClicked. That method hides the bar, calls GlobalState.capture, and shows the bar again
 * when capture returns false.
 */
package com.netease.bugease.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.netease.bugease.BugEaseManager;
import com.netease.bugease.R;
import com.netease.bugease.mode.ModeSwitcher;
import com.netease.bugease.util.ContextProvider;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.util.GlobalState;
import com.netease.bugease.util.SettingsNavigator;

import java.lang.reflect.Field;

public class FloatBarManager implements View.OnTouchListener {

    /**
     * Null until initialize runs, so getInstance returns null before then.
     */
    private static FloatBarManager instance;
    private RelativeLayout layout;
    private WindowManager windowManager;
    private View snapButton;
    private View cancelButton;
    private WindowManager.LayoutParams layoutParams;
    private float rawX;
    private float rawY;
    private float downRawX;
    private float downRawY;
    private float offsetX;
    private float offsetY;
    /**
     * Cached in pixels; 0 means not read yet, so a failed lookup is tried again on the next call.
     */
    private int statusBarHeight;
    /**
     * Time of the last accepted button tap, used for the one-second debounce.
     */
    private long lastClickTime = 0;
    /**
     * False when adding the window failed; show retries adding while it stays false.
     */
    private boolean attached;
    /**
     * The layout's local visible rect and its screen position, both taken at ACTION_DOWN and used
     * by isInside on release.
     */
    private Rect visibleRect;
    private int[] location;

    private FloatBarManager(Context context) {
        // The window is added with the application context rather than the context passed in.
        attached = addToWindow(context.getApplicationContext());
        visibleRect = new Rect();
        location = new int[2];
    }

    public static FloatBarManager getInstance() {
        return instance;
    }

    public static FloatBarManager initialize(Context context) {
        // Depending on the manager's mode value, one of two helpers is initialized, or neither;
        // this runs on every call, not only the first.
        if (BugEaseManager.getInstance().getMode() == 2) {
            SettingsNavigator.init();
        } else if (BugEaseManager.getInstance().getMode() == 4) {
            ModeSwitcher.init();
        }
        if (instance == null) {
            instance = new FloatBarManager(context);
        }
        // show runs on every call, so calling initialize again re-shows a hidden bar unless
        // recording is active.
        instance.show(context.getApplicationContext());
        return instance;
    }

    protected boolean addToWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The layout is kept across calls, so a retry from show attaches the same views; the
        // listeners are set again each time.
        if (layout == null) {
            layout = new RelativeLayout(context);
            LayoutInflater.from(context).inflate(R.layout.bugease_float_bar_snap, layout);
        }
        snapButton = layout.findViewById(R.id.btn_float_snap);
        snapButton.setOnTouchListener(this);
        cancelButton = layout.findViewById(R.id.btn_float_cancel);
        cancelButton.setOnTouchListener(this);

        layout.setOnTouchListener(this);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window type depends on the API level: TYPE_TOAST from KitKat up to API 24,
        // TYPE_PHONE otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 25) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so touches outside the bar and key input go to the
        // windows beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        params.x = DensityUtil.dpToPx(context, 10f);
        // Starts 10dp from the left edge, 100dp plus the status bar height above the screen
        // bottom. Example: screen height 1920, density 3 (100dp = 300 px) and status bar 72 give y
        // = 1548.
        params.y = screenHeight - DensityUtil.dpToPx(context, 100f) - getStatusBarHeight();
        setLayoutParams(params);
        boolean addViewSuccess = false;
        // A failure to add the window is swallowed and reported only through the false return
        // value.
        try {
            windowManager.addView(layout, params);
            addViewSuccess = true;
        } catch (Exception e) {
        }
        return addViewSuccess;
    }

    public void show(Context context) {
        // Defaults to true, so if the recording check throws, the bar stays hidden.
        boolean isRecording = true;
        try {
            isRecording = GlobalState.isRecording(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (layout != null && !isRecording) {
            if (!attached) {
                attached = addToWindow(context);
                if (attached == false) {
                    return;
                }
            }
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    protected boolean isInside(float x, float y) {
        // Turns screen coordinates into layout-local ones using the screen position taken at
        // ACTION_DOWN, then tests them against the visible rect.
        return visibleRect.contains((int) x - location[0], (int) y - location[1]);
    }

    protected void onViewClicked(View v) {
        // Touches on the layout background never trigger a capture. Button taps within 1000 ms of
        // the last accepted one are dropped.
        if (v != layout) {
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            hide();
            if (v == snapButton) {
                if (!GlobalState.capture(true, true)) {
                    show(ContextProvider.getInstance().getContext());
                }
            } else {
                if (!GlobalState.capture(true, false)) {
                    show(ContextProvider.getInstance().getContext());
                }
            }
        }
    }

    protected void setLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    protected void updatePosition() {
        try {
            if (layoutParams != null && windowManager != null) {
                // Window position is the current finger position minus the grab offset, so the
                // same point of the bar stays under the finger.
                layoutParams.x = (int) (rawX - offsetX);
                layoutParams.y = (int) (rawY - offsetY);
                windowManager.updateViewLayout(layout, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                // Status bar height is read from the internal dimension resource
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = layout.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                layout.getLocalVisibleRect(visibleRect);
                layout.getLocationOnScreen(location);
                downRawX = event.getRawX();
                // downRawY and rawY have the status bar height subtracted, but offsetY uses the
                // unadjusted raw Y. Example: press at raw y 500, bar at screen y 450, status bar
                // 60 gives offsetY 50 and rawY 440. Moving to 520 gives a window y of 460 - 50 =
                // 410.
                downRawY = event.getRawY() - getStatusBarHeight();
                offsetX = downRawX - location[0];
                offsetY = event.getRawY() - location[1];
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // rawX and rawY here come from the last down or move event, not from the up event.
                // The release counts as a click when that point is inside the bar or moved under 5
                // px from the press.
                if (isInside(rawX, rawY + getStatusBarHeight()) || (Math.abs(rawX - downRawX) < 5 && Math.abs(rawY
                        - downRawY) < 5)) {
                    onViewClicked(v);
                }
                break;
        }
        return true;
    }
}
