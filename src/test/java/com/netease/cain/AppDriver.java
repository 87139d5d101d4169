package com.netease.cain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.URSdk;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app in tests as a user does: from the launcher to the tab page, taps, the activity
 * each tap starts (built from the intent the app made), and waits for text the server stand-in's
 * answers put on screen.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher's StartActivity, past its splash, to the tab page. */
    public static IndexTabActivity_ launch() {
        Application app = app();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        idle(3500);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexTabActivity_.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
    }

    /** The launcher, then the me tab, then the row with the given id tapped; the activity it starts. */
    public static <T extends Activity> T fromMeTab(int rowId, Class<T> type) {
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.meRadio).performClick();
        idle(100);
        View row = index.findViewById(rowId);
        assertNotNull(row);
        row.performClick();
        return next(type);
    }

    /** The activity of the given type the app started, created from its intent and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        return type.cast(open(startedIntent(type)));
    }

    /**
     * The intent with which the app started an activity of the given type, waiting a little for
     * it; the other activities started meanwhile (a first-run guide over a screen) are passed over.
     */
    public static Intent startedIntent(Class<? extends Activity> type) {
        List<String> others = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            idle(20);
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return intent;
                }
                others.add(String.valueOf(intent.getComponent()));
            }
            sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " not started; started: " + others);
    }

    /** The activity named by the intent, created, started and resumed as the system would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores a login as LoginTask does after a successful sign-in: the URS sign-in (NEConfig's
     * token, through the sign-in stand-in), the ka session and the user info, then the login
     * broadcast.
     */
    public static UserInfoEntity login(String username, String nickname) {
        final boolean[] done = new boolean[1];
        URSdk.attach(new URSAPICallback() {
            @Override
            public void onSuccess(URSAPI api, Object data1, Object data2) {
                done[0] = true;
            }

            @Override
            public void onError(URSAPI api, int errorCode, int httpCode, Object data1, Object data2) {
                fail("sign-in refused: " + errorCode);
            }
        }).requestURSLogin(username, "secret", true);
        idle(50);
        if (!done[0]) {
            fail("no sign-in answer");
        }
        Context context = app();
        FavoritesStore.saveLoginSession(context, "session=s-" + username);
        UserInfoEntity user = new UserInfoEntity();
        user.setId("10086");
        user.setUsername(username);
        user.setNickname(nickname);
        AppSettings.saveUserInfo(user);
        context.sendBroadcast(new Intent("com.netease.iplay.EVENT_LOGIN"));
        idle(50);
        return user;
    }

    /** Moves the main looper's clock on by the given time, running what falls due. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Idles the main looper, where the network answers arrive, until the text is on the screen
     * of the activity (its window and any dialog over it are not told apart here).
     */
    public static void await(Activity activity, String text) {
        await(activity.getWindow().getDecorView(), text);
    }

    public static void await(View screen, String text) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!texts(screen).contains(text)) {
            if (System.currentTimeMillis() > deadline) {
                fail("not on screen: " + text + " in " + texts(screen));
            }
            frame(screen);
        }
    }

    /**
     * One frame: idles the main looper 20 ms and draws the window, as a device's frames do, which
     * moves scrolls along (a pager's page change).
     */
    public static void frame(View screen) {
        idle(20);
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        sleep(20);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void awaitThat(String what, Check check) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > deadline) {
                fail("never came: " + what);
            }
            idle(20);
            sleep(20);
        }
    }

    public interface Check {
        boolean holds();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }

    /** The texts of the text views a user sees: shown and inside the window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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

    /** The shown text view with exactly this text, or null. */
    public static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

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

    /** Brings the shown text into the window, as a user scrolls to it, and returns its view. */
    public static View reveal(Activity activity, String text) {
        View screen = activity.getWindow().getDecorView();
        long deadline = System.currentTimeMillis() + 10000;
        View view;
        while ((view = find(screen, text)) == null || view.getWidth() == 0) {
            if (System.currentTimeMillis() > deadline) {
                fail("not shown: " + text);
            }
            frame(screen);
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        frame(screen);
        return view;
    }

    /** Types the text into the field, as the keyboard does. */
    public static EditText type(Activity activity, int fieldId, String text) {
        EditText field = (EditText) activity.findViewById(fieldId);
        field.requestFocus();
        field.setText(text);
        return field;
    }

    /** Presses the keyboard's action key of the field (the one its imeOptions name). */
    public static void pressAction(EditText field) {
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** The texts of the dialog shown last (CommonDialog, rule dialogs, pickers). */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(20);
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** The text of the toast shown last (the texts of its own view, or its plain text), or null. */
    public static String toast() {
        idle(20);
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            List<String> texts = new ArrayList<>();
            collect(toast.getView(), texts);
            return String.join(" ", texts);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The page's WebView told of a tapped link, as WebView does before it loads one. */
    public static boolean tapLink(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Taps the shown text: the nearest clickable view holding it, or, inside a list, its row as
     * the list hands a row tap on.
     */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View screen, String text) {
        View view = find(screen, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }
}
