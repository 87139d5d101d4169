/*
 * Drives the app from its launch intent through the splash into the tab page under Robolectric,
 * against a BackendServer started from a resource folder before each test and stopped after it.
 * Robolectric only records the intents that activities start, so the test advances the main
 * looper's clock, reads the splash's started intent and builds the tab activity from it by hand.
 * It then clicks each tab's radio button and uses AppDriver.await to wait for texts that only the
 * served data can supply. The requested helper checks the server's record of what the app asked
 * for.
 */
package com.netease.cain;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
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
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * The app started as the launcher starts it, against the server stand-in answering from
 * src/test/resources/appdata: the splash hands over to the tab page, and each tab, tapped, shows
 * its first screen with the data served.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Created fresh in setUp for each test and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/appdata"));
    }

    @After
    public void tearDown() {
        // @After runs even when an assertion fails, so a failed test still stops the server.
        server.stop();
    }

    @Test
    public void launcherOpensTheTabsWithTheServedScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // the stores' folders were laid out with an application there (none gives null, and "null/" in the working folder)
        assertNotNull(StoragePaths.THREAD_READ_DIR);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Runs main-looper tasks posted with delays of up to 3.5 s. The splash's hand-over must
        // fall inside that window, or getNextStartedActivity below returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // This call also removes the intent from Robolectric's queue of started activities.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexTabActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertTrue(requested("/news/initLogo/v3/android_normal"));

        // Building the activity from the recorded intent keeps whatever extras the splash put on
        // it.
        IndexTabActivity_ index = Robolectric.buildActivity(IndexTabActivity_.class, next).setup().get();
        View screen = index.getWindow().getDecorView();
        assertTrue(texts(screen).containsAll(Arrays.asList("论坛", "资讯", "工具", "我的")));
        // The forum tab is the one checked when the page opens.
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
        assertTrue(texts(screen).contains("消息中心"));
        // While signed out, the user row stays hidden.
        assertFalse(index.findViewById(R.id.mineUserRow).isShown());
    }

    /**
     * Needs an exact path match. The paths of all recorded requests are compared in order.
     */
    private boolean requested(String path) {
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                return true;
            }
        }
        return false;
    }

}
