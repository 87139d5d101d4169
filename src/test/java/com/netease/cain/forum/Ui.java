package com.netease.cain.forum;

import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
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

import com.netease.cain.StartActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import backend.BackendServer;
import backend.Received;

/**
 * Test-side helpers of the forum jobs' tests: start the app from its launcher, wait on the main
 * looper (where the network answers arrive) for a text or a started activity, find views by text.
 */
public final class Ui {

    private Ui() {
    }

    /** The launcher's start: StartActivity past its splash to the tab page, as LaunchTest does. */
    public static IndexTabActivity_ launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
    }

    /**
     * A copy of a test data folder in which "{{news}}" reads as the news server's address (its
     * port is chosen when the tests start), for answers that carry download links.
     */
    public static File data(String folder) throws IOException {
        Path from = Paths.get(folder);
        Path to = Files.createTempDirectory("forum-data");
        String news = "http://" + GameConfig.msgHost + ":" + GameConfig.port;
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else if (path.toString().endsWith(".json")) {
                    String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                    Files.write(target, text.replace("{{news}}", news).getBytes(StandardCharsets.UTF_8));
                } else {
                    Files.copy(path, target);
                }
            }
        }
        return to.toFile();
    }

    /** A signed-in user as the login flow leaves it (token, session, user info). */
    public static void signIn(String nickname) {
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname(nickname);
        user.setUsername(nickname + "@example.com");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");
    }

    /** One turn: the main looper's clock moves on and its tasks run, the window draws, real time passes. */
    public static void turn(View screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (screen != null && screen.getWidth() > 0 && screen.getHeight() > 0) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns until the text is on screen. */
    public static void await(View screen, String text) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!texts(screen).contains(text)) {
            if (System.currentTimeMillis() > deadline) {
                fail("not on screen: " + text + " in " + texts(screen));
            }
            turn(screen);
        }
    }

    /** Fails, naming what is on screen, unless every text is. */
    public static void assertShown(View screen, String... texts) {
        List<String> shown = texts(screen);
        for (String text : texts) {
            if (!shown.contains(text)) {
                fail("not on screen: " + text + " in " + shown);
            }
        }
    }

    /** The texts of the latest toast: its own text, or those of its view. */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        }
        return String.join(" ", allTexts(toast.getView()));
    }

    private static List<String> allTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(allTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Turns until the condition holds. */
    public static void await(String what, Check check) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > deadline) {
                fail("never came: " + what);
            }
            turn(null);
        }
    }

    public interface Check {
        boolean holds();
    }

    /** Turns until the app starts an activity, which it returns. */
    public static Intent awaitStarted() {
        Application app = RuntimeEnvironment.getApplication();
        long deadline = System.currentTimeMillis() + 10000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("no activity started");
            }
            turn(null);
        }
        return next;
    }

    /** Turns until the stand-in received a request whose parameters hold every name=value pair given. */
    public static Received awaitRequest(BackendServer server, String... pairs) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            for (Received request : server.received()) {
                if (matches(request, pairs)) {
                    return request;
                }
            }
            if (System.currentTimeMillis() > deadline) {
                fail("not requested: " + java.util.Arrays.toString(pairs));
            }
            turn(null);
        }
    }

    /** The requests received whose parameters hold every pair given. */
    public static List<Received> requests(BackendServer server, String... pairs) {
        List<Received> found = new ArrayList<>();
        for (Received request : server.received()) {
            if (matches(request, pairs)) {
                found.add(request);
            }
        }
        return found;
    }

    private static boolean matches(Received request, String[] pairs) {
        for (String pair : pairs) {
            String name = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (name.equals("path")) {
                if (!request.path.equals(value)) {
                    return false;
                }
                continue;
            }
            List<String> q = request.query.get(name);
            List<String> f = request.form.get(name);
            if (!(q != null && q.contains(value) || f != null && f.contains(value))) {
                return false;
            }
        }
        return true;
    }

    /** Taps the nearest clickable view holding the text (the text view or a row around it). */
    public static void tap(View screen, String text) {
        View view = find(screen, text);
        assertNotNull("not on screen: " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown view with this id (pages of other tabs may hold one too). */
    public static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
