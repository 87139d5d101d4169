package com.netease.cain.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.R;
import com.netease.cain.StartActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Received;

/**
 * The way a user reaches the me area in the tests of the mine data (src/test/resources/mine): signed
 * in through the sign-in stand-in, with the session and user info stored as LoginTask stores them,
 * the app started from its launcher to the tab page, the me tab tapped, then a row. Also the
 * waits: the main looper idled until a text shows or a request arrives.
 */
public final class MeTab {

    private MeTab() {
    }

    public static BackendServer serve(String job) throws Exception {
        return BackendServer.start(new File("src/test/resources/mine/" + job));
    }

    /** Signs in as the user of the data file mine/<file>: URS stand-in, then what LoginTask stores. */
    public static UserInfoEntity logIn(String file) throws Exception {
        UserInfoEntity user = JsonUtils.fromJson(read(file), UserInfoEntity.class);
        URSdk.attach(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, Object data1, Object data2) {
            }

            @Override
            public void onError(URSAPI api, int errorCode, int httpCode, Object data1, Object data2) {
                fail("sign-in stand-in refused " + errorCode);
            }
        }).requestURSLogin(user.getUsername(), "secret123", true);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session=s" + user.getId());
        AppSettings.saveUserInfo(user);
        idle(50);
        return user;
    }

    public static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File("src/test/resources/mine/" + file).toPath()), StandardCharsets.UTF_8);
    }

    /** Launcher intent, past the splash to the tab page, the me tab tapped. */
    public static IndexTabActivity_ openMeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexTabActivity_.class.getName(), next.getComponent().getClassName());
        IndexTabActivity_ index = Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
        index.findViewById(R.id.meRadio).performClick();
        idle(100);
        drain();
        return index;
    }

    /** Taps the me tab's row and opens the screen it starts. */
    public static Activity tapRow(IndexTabActivity_ index, int rowId) throws Exception {
        drain();
        index.findViewById(rowId).performClick();
        idle(100);
        return follow();
    }

    /** Opens the activity the app started last, as the system would. */
    public static <T extends Activity> T follow() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return open(next);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Forgets the activities started so far. */
    public static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the text is shown in the activity's window. */
    public static void await(Activity activity, String text) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        while (!texts(screen).contains(text)) {
            if (System.currentTimeMillis() > deadline) {
                fail("not on screen: " + text + " in " + texts(screen));
            }
            frame(activity);
        }
    }

    /** Idles one turn and draws the window, as a device's frames do; that moves scrolls along. */
    public static void frame(Activity activity) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        idle(20);
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Idles until the server has received a request for the path. */
    public static Received awaitRequest(BackendServer server, String method, String path) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (Received request : server.received()) {
                if (request.method.equals(method) && request.path.equals(path)) {
                    return request;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no " + method + " " + path + " among " + paths(server));
            }
            idle(20);
        }
    }

    /** The last request received for the path, or null. */
    public static Received last(BackendServer server, String path) {
        Received found = null;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }

    /** Idles until the server has received a request whose path contains the text. */
    public static Received awaitPathContaining(BackendServer server, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (Received request : server.received()) {
                if (request.path.contains(text)) {
                    return request;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no request for " + text + " among " + paths(server));
            }
            idle(20);
        }
    }

    /** Idles until the last toast shows the text. */
    public static void awaitToast(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!text.equals(lastToast())) {
            if (System.currentTimeMillis() > deadline) {
                fail("toast " + lastToast() + " instead of " + text);
            }
            idle(20);
        }
    }

    public static List<String> paths(BackendServer server) {
        List<String> paths = new ArrayList<>();
        for (Received request : server.received()) {
            paths.add(request.method + " " + request.path);
        }
        return paths;
    }

    /** The texts of the shown text views. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown text view with this text. */
    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text as a finger would: the nearest view up from it that takes clicks. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = find(activity, text);
        while (!view.isClickable() && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** The text of the last toast, plain or of its own layout. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() instanceof ViewGroup) {
            return String.join("", allTexts(toast.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static View find(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("not on screen: " + text, found);
        return found;
    }
}
