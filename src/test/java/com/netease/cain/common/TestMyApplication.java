package com.netease.cain.common;

import android.content.ComponentName;

import com.netease.npnssdk.core.ConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;
import de.greenrobot.event.EventBus;

/**
 * The app's own MyApplication as Robolectric hosts it, with two things a device gives the app and
 * Robolectric does not: the platform's handler of uncaught exceptions (the app's crash reporter
 * hands every crash on to it), which here prints the crash, and the binding of the app's own
 * services: the push client's ConnectionService is created here and its binder handed to
 * bindService. Each test starts the app anew in the same JVM, where a device starts a fresh process: the EventBus of an
 * earlier test (its subscribers, and its main-thread poster still waiting for a message the
 * looper's reset dropped) is let go, and ButterKnife's click debouncer, shut by a click whose
 * re-enabling message that reset dropped, is open again.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.err.println("FATAL EXCEPTION: " + thread.getName());
                    e.printStackTrace();
                }
            });
        }
        ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, ConnectionService.class), service.onBind(null));
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }
}
