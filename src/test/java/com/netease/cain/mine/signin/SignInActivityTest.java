/*
 * Opens daily sign-in from the Me tab with the "credit" data set and a logged-in user. It checks
 * the points shown, the heading for the current month, the first digit of the streak, the
 * complete_task POST and the start of the rules page. The month heading is built from Calendar at
 * run time, so the test holds on any date. SignInPrefs must report today as signed in once the
 * task completes.
 */
package com.netease.cain.mine.signin;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.netease.cain.R;
import com.netease.cain.prefs.SignInPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import backend.BackendServer;
import backend.Received;

/** Daily sign-in (J35): opening it signs today in through the credit task, the month and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("credit");
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingSignsTodayInAndShowsTheMonth() throws Exception {
        Activity sign = tapRow(openMeTab(), R.id.mineSignInRow);
        await(sign, "+10");
        assertTrue(texts(sign).contains("+5"));
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1: a run in March expects the year followed by
        // 年3月.
        assertTrue(texts(sign).contains(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月"));
        // the streak of 12 days, as two digits
        assertEquals("1", ((android.widget.TextView) sign.findViewById(R.id.signCount1)).getText().toString());
        Received done = awaitRequest(server, "POST", "/ka/api/app/user/complete_task");
        assertEquals("14", done.field("task_id"));
        assertEquals("tester@163.com", done.field("urs"));
        // Only checks that a signature was sent; its value is not compared.
        assertTrue(done.field("sign").length() > 0);
        awaitToast("完成任务获得积分每日签到");
        assertTrue(SignInPrefs.isSignedInToday());

        drain();
        sign.findViewById(R.id.signRule).performClick();
        // The rules page opens WebViewActivity_, and the text of its extras must include the rule
        // path.
        Intent rules = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.netease.cain.WebViewActivity_.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.getExtras().toString().contains("/signin/special/sign-rule/"));
    }
}
