package com.netease.cain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.cain.common.MyApplication;
import com.netease.cain.index.IndexTabActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Received;

/**
 * The app started as the launcher starts it, against the server stand-in answering from
 * src/test/resources/appdata: the splash hands over to the tab page, and each tab, tapped, shows
 * its first screen with the data served.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/appdata"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherOpensTheTabsWithTheServedScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexTabActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(requested("/news/initLogo/v3/android_normal"));

        IndexTabActivity_ index = Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
        View screen = index.getWindow().getDecorView();
        assertTrue(visibleTexts(screen).containsAll(Arrays.asList("论坛", "资讯", "工具", "我的")));
        assertEquals(R.id.forumRadio, ((RadioGroup) index.findViewById(R.id.radioGroup)).getCheckedRadioButtonId());

        // forum: the hot threads, then the board directory under its own tab
        await(screen, "新赛季野蛮人开荒心得");
        await(screen, "128人在线");
        ((View) find(screen, "版块").getParent()).performClick();
        await(screen, "截图分享");

        index.findViewById(R.id.newsRadio).performClick();
        await(screen, "第二十八赛季更新说明");

        index.findViewById(R.id.toolsRadio).performClick();
        await(screen, "配装模拟器");

        index.findViewById(R.id.meRadio).performClick();
        await(screen, "登录 / 注册");
        assertTrue(visibleTexts(screen).contains("消息中心"));
        assertFalse(index.findViewById(R.id.mineUserRow).isShown());
    }

    private boolean requested(String path) {
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idles the main looper, where the network callbacks arrive, until the text is on screen. Its
     * clock moves on with the wait, and each turn draws the window as a device's frames do, which
     * moves scrolls along (a pager's page change).
     */
    private static void await(View screen, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        while (!visibleTexts(screen).contains(text)) {
            if (System.currentTimeMillis() > deadline) {
                fail("not on screen: " + text + " in " + visibleTexts(screen));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(frame);
            Thread.sleep(20);
        }
    }

    /** The texts of the text views a user sees: shown and inside the window. */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View view, String text) {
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
}
