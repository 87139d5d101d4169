/*
 * Calls real service methods from ServiceManager through API.enqueueWrapped against a
 * BackendServer started for each test, and waits in Result.await until the callback fires. The
 * three tests cover a success envelope parsed into entities, a failing code passed on with the
 * server's message, and code -201. For -201 the test expects the stored login (token, user info,
 * session) to be cleared and EmptyActivity to be started. The first two tests need no login state;
 * the third sets it up itself before the call.
 */
package com.netease.cain.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.cain.EmptyActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/**
 * API's envelope {"code":..,"info":..} as the screens meet it through ServiceManager's services and
 * API.enqueueWrapped, against the server stand-in answering from src/test/resources/envelopes.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {

    /**
     * A new server for each test; it answers from files, so the outcome depends on which service
     * method is called.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/envelopes"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void successHandsTheParsedInfoToTheCallback() throws Exception {
        Result<List<AttentionEntity>> result = new Result<>();
        API.enqueueWrapped(ServiceManager.getKaService().getFollowGameList(), result);
        result.await();

        assertEquals(2, result.value.size());
        assertEquals("暗黑破坏神III", result.value.get(0).getName());
        assertEquals(Long.valueOf(830), result.value.get(1).getFollower_num());
    }

    @Test
    public void errorCodeReachesTheCallbackWithTheServersMessage() throws Exception {
        Result<Object> result = new Result<>();
        API.enqueueWrapped(ServiceManager.getKaService().getTaoHao("42"), result);
        result.await();

        assertEquals(-3, result.error.getExceptionCode());
        assertEquals("本期礼包已被淘完", result.error.getExtraMsg());
    }

    @Test
    public void loginExpiredLogsOutAndOpensTheLoginGate() throws Exception {
        // The login state is filled in piece by piece (token, user info, saved session), so
        // isLoggedIn holds before the call and the test can see each piece cleared.
        Application app = RuntimeEnvironment.getApplication();
        NEConfig.setToken("urs-token");
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        user.setUsername("nephalem@example.com");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(app, "session-1");
        assertTrue(AppSettings.isLoggedIn());

        // the signature screen's save, with the session gone on the server
        Result<String> result = new Result<>();
        API.enqueueWrapped(ServiceManager.getKaService().setUserDescription("为了圣休亚瑞"), result);
        result.await();

        assertEquals(-201, result.error.getExceptionCode());
        assertFalse(AppSettings.isLoggedIn());
        assertNull(AppSettings.getUserInfo());
        assertNull(FavoritesStore.getLoginSession(app));
        // The login gate is the next activity the application started, which is EmptyActivity.
        Intent gate = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), gate.getComponent().getClassName());
    }

    /** The callback's outcome; await idles the main looper, where it is delivered, until it came. */
    private static class Result<T> extends ApiCallback<T> {
        T value;
        IplayException error;
        /**
         * Set by both callbacks, so await stops on either outcome; only one of value and error is
         * filled in.
         */
        boolean done;

        @Override
        public void onSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onFailed(IplayException e) {
            error = e;
            done = true;
        }

        void await() throws InterruptedException {
            // Gives up with a failure after ten seconds of wall time, in case the server never
            // answers.
            long deadline = System.currentTimeMillis() + 10000;
            while (!done) {
                if (System.currentTimeMillis() > deadline) {
                    fail("no answer");
                }
                // The callback is delivered on the main looper, which only runs when idled here;
                // the sleep gives the network thread time to receive the answer.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }
}
