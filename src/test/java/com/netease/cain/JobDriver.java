package com.netease.cain;

import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.login.LoginTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * What the job tests share: the app started from its launcher, the next screen it starts, waits
 * on the main looper (where the app's network callbacks arrive) and the texts a user sees.
 */
public final class JobDriver {

    /** The screens built in this test that are not destroyed yet, with whether they are shown. */
    private static final Map<ActivityController<?>, Boolean> screens = new LinkedHashMap<>();
    /** The application those screens belong to; a new test has a new one. */
    private static Application owner;

    private JobDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The launcher intent through the splash to the tab page, as LaunchTest runs it. The tab page
     * then gets the connectivity broadcast a device keeps sticky, which a receiver gets soon after
     * it registers (Robolectric would hand it over inside registerReceiver, before the page has its
     * views). The screens of an earlier launch are closed first, as the user closed them.
     */
    public static IndexTabActivity_ launch() {
        for (Activity activity : screens()) {
            activity.finish();
        }
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        idle(3500);
        IndexTabActivity_ index = next(IndexTabActivity_.class);
        app().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
        return index;
    }

    /**
     * The latest activity the app started (skipping the system's permission prompt), which must be
     * of the class given, created and shown with the intent the app built.
     */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * The screen created and shown with the intent given. Screens that finished are destroyed
     * first, as the system destroys them (Robolectric leaves them be).
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        screens();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.put(controller, true);
        return controller.get();
    }

    /** The screen of that class now shown (a recreated screen is a new activity), or null. */
    public static <T extends Activity> T current(Class<T> type) {
        T found = null;
        for (Activity activity : screens()) {
            if (type.isInstance(activity)) {
                found = type.cast(activity);
            }
        }
        return found;
    }

    /** The user leaves the app (home key): every screen still shown is paused and stopped. */
    public static void background() {
        for (Map.Entry<ActivityController<?>, Boolean> screen : screens.entrySet()) {
            if (screen.getValue()) {
                screen.getKey().pause().stop();
                screen.setValue(false);
            }
        }
    }

    /** This test's screens after destroying those that finished. */
    private static List<Activity> screens() {
        if (owner != app()) {
            owner = app();
            screens.clear();
        }
        List<Activity> alive = new ArrayList<>();
        for (java.util.Iterator<Map.Entry<ActivityController<?>, Boolean>> it = screens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ActivityController<?>, Boolean> screen = it.next();
            if (screen.getKey().get().isFinishing()) {
                if (screen.getValue()) {
                    screen.getKey().pause().stop();
                }
                screen.getKey().destroy();
                it.remove();
            } else {
                alive.add(screen.getKey().get());
            }
        }
        return alive;
    }

    /** The latest intent the app started an activity with not yet taken, or null; permission prompts skipped. */
    public static Intent nextIntent() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Signs in through the app's own login task (what the login screen runs) and waits for it. */
    public static void signIn(String account, String password) throws Exception {
        final LoginTask.STATE[] result = new LoginTask.STATE[1];
        LoginTask task = new LoginTask(app(), account, password);
        task.setCallback(new LoginTask.LoginCallback() {
            @Override
            public void onLoginResult(LoginTask.STATE state) {
                result[0] = state;
            }
        });
        task.requestLogin(false);
        await(() -> result[0] != null);
        assertEquals(LoginTask.STATE.LOGIN_SUCCESS, result[0]);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(20);
            Thread.sleep(20);
        }
    }

    public static void awaitText(final View screen, final String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!texts(screen).contains(text)) {
            if (System.currentTimeMillis() > end) {
                fail("not on screen: " + text + " in " + texts(screen));
            }
            idle(20);
            Thread.sleep(20);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The item of a list (RecyclerView or AdapterView) that holds the view: what a tap selects. */
    public static View row(View view) {
        View item = view;
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(item.getParent() instanceof android.widget.AdapterView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Taps the list item that shows the text. */
    public static void tapRow(View screen, String text) {
        View item = row(find(screen, text));
        if (item.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            item.performClick();
        }
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Sets the device clock's zone (a whole-minute offset) so that its local time is now within the
     * first 45 seconds of the minute of the day given (minutes after midnight), as a device in that
     * zone would see it.
     */
    public static void localTimeOfDay(int minutes) throws InterruptedException {
        while (System.currentTimeMillis() % 60000 > 45000) {
            Thread.sleep(1000);
        }
        int day = 24 * 60;
        int offset = ((minutes - (int) (System.currentTimeMillis() / 60000 % day)) % day + day) % day;
        if (offset > day / 2) {
            offset -= day;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
