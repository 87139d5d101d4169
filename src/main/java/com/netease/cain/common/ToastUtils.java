/*
 * Shows toasts from any thread by posting each call to MainHandler, so views are inflated and
 * toasts shown on the main thread. Every custom-layout method reuses one shared Toast and swaps in
 * a freshly inflated view, so a new message replaces the one on screen instead of queuing.
 * Plain-text messages use a second Toast. initToasts must run before any show method, because both
 * toasts start out null.
 */
package com.netease.cain.common;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.entity.CreditEntity;
import com.netease.cain.helper.DensityUtil;

public class ToastUtils {
    /**
     * Shared by every custom-view method. The view, gravity and duration it was last given stay in
     * place between calls, so each method sets what it needs.
     */
    private static Toast toast;
    /**
     * Kept apart from toast because Toast.setText only works on the default view made by makeText,
     * which toast loses after its first setView.
     */
    private static Toast secondaryToast;

    public static void initToasts() {
        // Both toasts start with empty text and LENGTH_LONG, using the application context so no
        // activity is retained.
        toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
        secondaryToast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);
    }

    /**
     * Sets no duration, so the toast keeps whatever was set last: LENGTH_LONG from initToasts, or
     * toastDuration once any method that applies it has run.
     */
    public static void showSuccessToast(final String message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_success_dialog_black,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.msgText);
                toastText.setText(message);
                toast.setView(view);
                // The offset of 306 is in raw pixels above the bottom edge, unlike
                // showCreditAddToast, which converts from dp.
                toast.setGravity(Gravity.BOTTOM, 0, 306);
                toast.show();
            }
        });
    }

    public static void showToast(final String message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_dialog,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.msgText);
                toastText.setText(message);
                toast.setView(view);
                toast.setGravity(Gravity.BOTTOM, 0, 306);
                toast.show();
            }
        });
    }

    public static void showNetworkFailToast(final String message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_fail_network,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.textErrmsg);
                toastText.setText(message);
                toast.setView(view);
                toast.setGravity(Gravity.BOTTOM, 0, 306);
                toast.show();
            }
        });
    }

    /**
     * Public and mutable, and read each time a toast runs, so a change affects every later toast
     * that applies it.
     */
    public static int toastDuration = Toast.LENGTH_SHORT;
    public static int toastDurationAlt = Toast.LENGTH_SHORT;
    public static void showSuccessToastLong(final String message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_success_dialog_black,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.msgText);
                toastText.setText(message);
                toast.setView(view);
                toast.setGravity(Gravity.BOTTOM, 0, 306);
                // The duration comes from toastDuration, LENGTH_SHORT unless changed.
                toast.setDuration(toastDuration);
                toast.show();
            }
        });
    }


    public static void showNetworkFailToastDefault() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                // No text is set, so the layout's own text is shown.
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_fail_network,null);
                toast.setView(view);
                toast.setGravity(Gravity.BOTTOM, 0, 306);
                toast.setDuration(toastDuration);
                toast.show();
            }
        });
    }

    public static void showErrorToast(final String message) {
        // Null or empty messages show nothing; this variant centres the toast instead of placing
        // it near the bottom.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_fail_network,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.textErrmsg);
                toastText.setText(message);

                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(toastDuration);
                toast.show();
            }
        });
    }

    //完成任务获得积分
    public static void showCreditAddToast(final TaskEntity task, final CreditEntity creditEntity) {
        // task must be non-null when the runnable runs, since its name fills the layout.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {

                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_credit_add_success,null);
                {
                    BaseTextView toastText = (BaseTextView) view.findViewById(R.id.msgText);
                    toastText.setText(task.getName());
                }
                toast.setView(view);

                // Converts 73 dp to pixels for the current screen density, so the gap looks the
                // same across screens; at density 2.0 it is 146 px.
                int margin = DensityUtil.dip2px(MyApplication.getInstance(), 73.0F);
                toast.setGravity(Gravity.BOTTOM, 0, margin);
                toast.setDuration(toastDuration);
                toast.show();

            }
        });

    }

    public static void showCenteredSuccessToast(final String message) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.toast_success_dialog_black,null);
                BaseTextView toastText = (BaseTextView) view.findViewById(R.id.msgText);
                toastText.setText(message);
                toast.setView(view);
                // Same layout as showSuccessToast, but centred and using toastDuration.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(toastDuration);
                toast.show();
            }
        });
    }


    public static void showSecondaryToast(final String message) {
        // Empty messages are dropped before anything is posted.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MainHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 secondaryToast.setText(message);
                                 secondaryToast.setGravity(Gravity.BOTTOM, 0, 306);
                                 secondaryToast.show();
                             }
                         }
        );
    }

    public static void showToastRes(int resId) {
        // Resolves the text through the application's resources and reuses showSecondaryToast, so
        // an empty string shows nothing.
        showSecondaryToast(MyApplication.getInstance().getResources().getString(resId));
    }

}
