package com.netease.cain.common;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.content.FileProvider;

import com.netease.cain.credittask.onlinetime.OnlineTimeTracker;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.forum.publish.emoji.EmoticonManager;
import com.netease.cain.helper.ConfigFileManager;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.prefs.SignInPrefs;
import com.netease.npnssdk.core.ConnectionService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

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
 * re-enabling message that reset dropped, is open again. A new process also builds the app's singletons
 * anew and loads the app's preference holders anew, so they read this install's preferences (Robolectric gives each test
 * empty ones in a new data folder, but the holders would keep the earlier test's in memory), and the
 * support library's FileProvider reads its roots anew, under this test's data folder.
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
        // FileProvider caches the roots of each authority, read once per process from the provider's
        // paths, which name the data folders: an earlier test's folders are not this test's.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // CheckStatusPrefs, PromptPrefs and SignInPrefs take their SharedPreferences when their class
        // loads. In a new process that is this install's (a first visit's prompt flags unset, the
        // text level and night mode at their defaults), not the earlier test's in memory. Before the
        // app's onCreate, which reads CheckStatusPrefs. (With no earlier application in this JVM
        // there is nothing to forget, and the classes load later as on a device: setting a field
        // would load its class before the application is there, and with it StoragePaths, whose
        // folders would all be null, so the stores would write to "null/" in the working folder.)
        if (MyApplication.getInstance() != null) {
            freshPreferences(CheckStatusPrefs.class, "CHECK_STATUS");
            freshPreferences(PromptPrefs.class, "FIRST_RECORD_PREFERENCE");
            freshPreferences(SignInPrefs.class, "IPLAY_PREFERENCE");
            // The app's singletons are built once per process, from the install's files and settings as
            // they were then: the image loader with Picasso's memory cache of the pictures already shown,
            // the emoticon packs, the local databases, the config files, the fonts
            // and the online-time tracker. A new process builds them anew.
            for (Class<?> singleton : new Class<?>[]{ImageLoader.class, EmoticonManager.class, AttentionDao.class,
                    SearchHistoryDao.class, ConfigFileManager.class, FontRecordManager.class, OnlineTimeTracker.class}) {
                ReflectionHelpers.setStaticField(singleton, "instance", null);
            }
        }
        super.onCreate();
    }

    /** The preference holder's SharedPreferences, as its class takes them when it loads. */
    private void freshPreferences(Class<?> holder, String name) {
        ReflectionHelpers.setStaticField(holder, "prefs", getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
