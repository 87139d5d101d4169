package com.netease.cain;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the app under Robolectric as the system does, against the server stand-in answering from
 * src/test/resources/appdata, and prints its first screen (and writes target/app-screen.png).
 * A test in form only, not run by `mvn test`:
 * {@code mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false}
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(new File("src/test/resources/appdata"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(StartActivity.class, launcher).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            Intent next = shadowOf(app).getNextStartedActivity();
            // the activity the splash started (IndexTabActivity_), from its intent
            Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(started, next).setup().get();
            View root = screen.getWindow().getDecorView();
            // let the network answers arrive: they are delivered on the main looper
            for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            System.out.println("On screen: " + screen.getClass().getName() + " (" + server.received().size() + " requests served)");
            print(root, 0);
            try {
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                try (OutputStream out = new FileOutputStream("target/app-screen.png")) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: target/app-screen.png");
            } catch (Throwable e) {
                System.out.println("No screenshot: Robolectric's native graphics do not work here (" + e + ")");
            }
        } finally {
            server.stop();
        }
    }

    /** Each visible TextView's (and Button's) text, indented by its depth in the window. */
    private static void print(View view, int depth) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(new String(new char[depth]).replace('\0', ' ') + view.getClass().getSimpleName()
                    + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
