/*
 * Tests the comment editor opened from the bar under an article page, which setUp loads for doc
 * D300 against a local BackendServer. The tests check several things. A logged-in post carries the
 * URS id and an encrypted token that the test decrypts with the same key it gave NEConfig. Text
 * left on close comes back as the bar's draft. Sending while logged out opens the login gate. The
 * server's received list and the latest toast are the two outputs checked, both polled with
 * idle().
 */
package com.netease.cain.news.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.CryptoUtils;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.prefs.FavoritesStore;
import com.netease.loginapi.NEConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * Writing a comment from the article page's comment bar, against the server stand-in answering
 * from src/test/resources/news/article (a post it has no file for succeeds).
 */
@RunWith(RobolectricTestRunner.class)
public class WritePostActivityTest {

    /** The device key the sign-in leaves in NEConfig (Base64 of 16 bytes). */
    private static final String KEY = "MDEyMzQ1Njc4OWFiY2RlZg==";

    /**
     * The article page every test starts from. It stays open while the editor runs, so its comment
     * bar can be checked afterwards.
     */
    private BackendServer server;
    private NewsDetailActivity_ article;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/article"));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsDetailActivity.startWithDocAndTopic(list, "D300", "headline", false);
        article = Robolectric.buildActivity(NewsDetailActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) article.findViewById(R.id.webView1);
        long deadline = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until the web view has been given the article HTML. It does not
        // fail if that never happens.
        while (shadowOf(webView).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < deadline) {
            idle(20);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void commentIsPostedWithTheEncryptedTokenAndTheEditorCloses() throws Exception {
        logIn();
        ActivityController<WritePostActivity> editor = openEditor();
        WritePostActivity activity = editor.get();
        TextView send = (TextView) activity.findViewById(R.id.buttonSend);
        // Send starts disabled while the editor is empty.
        assertTrue(!send.isEnabled());

        // one character is not enough: nothing is sent
        ((TextView) activity.findViewById(R.id.et_writepost)).setText("顶");
        send.performClick();
        idle(50);
        assertEquals("至少要输入2个字哦", toastText());
        // The count stays at the single request recorded before editing, so the one-character text
        // sent nothing.
        assertTrue(server.received().size() == 1);

        ((TextView) activity.findViewById(R.id.et_writepost)).setText("猎魔人单刷很稳");
        send.performClick();
        Received post = await("/threads/D300/comments");
        assertEquals("POST", post.method);
        assertEquals(Arrays.asList("猎魔人单刷很稳"), post.form.get("body"));
        assertEquals(Arrays.asList("game_bbs"), post.form.get("board"));
        assertEquals(Arrays.asList("URS1"), post.form.get("ursid"));
        // urstoken is decoded, then decrypted with the decoded KEY. The plaintext carries the
        // token set in logIn(), an empty userip and encryptResult=0.
        byte[] token = CryptoUtils.decrypt(CryptoUtils.decode(post.form.get("urstoken").get(0)), CryptoUtils.decode(KEY));
        assertEquals("token=urs-token&userip=&encryptResult=0", new String(token, "utf-8"));

        // The editor finishes only after the post's answer arrives, so this polls for up to 5 s.
        // The success toast is then read after one more idle.
        long deadline = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(activity.isFinishing());
        idle(50);
        assertEquals("跟贴成功", toastText());
    }

    @Test
    public void textLeftOnBackIsKeptAsTheBarsDraftAndReopened() throws Exception {
        ActivityController<WritePostActivity> editor = openEditor();
        ((TextView) editor.get().findViewById(R.id.et_writepost)).setText("先占个楼");
        // The close button finishes the editor, and driving it through pause, stop and destroy
        // runs its teardown. After that the text shows on the article's bar as a draft.
        editor.get().findViewById(R.id.iv_close).performClick();
        assertTrue(editor.get().isFinishing());
        editor.pause().stop().destroy();

        View bar = article.findViewById(R.id.sendCommedLayout);
        assertTrue(bar.isShown());
        TextView input = (TextView) bar.findViewById(R.id.imageinput);
        // The draft is shown with the "[草稿]" prefix, but is handed back to the editor without it
        // under POST_TEXT.
        assertEquals("[草稿]先占个楼", input.getText().toString());
        input.performClick();
        Intent reopened = shadowOf(article).getNextStartedActivity();
        assertEquals("先占个楼", reopened.getStringExtra("POST_TEXT"));
        WritePostActivity again = Robolectric.buildActivity(WritePostActivity.class, reopened).setup().get();
        assertEquals("先占个楼", ((TextView) again.findViewById(R.id.et_writepost)).getText().toString());
        // Send is enabled at once because the reopened editor already holds text.
        assertTrue(again.findViewById(R.id.buttonSend).isEnabled());
    }

    @Test
    public void sendingLoggedOutOpensTheLoginGate() throws Exception {
        WritePostActivity activity = openEditor().get();
        ((TextView) activity.findViewById(R.id.et_writepost)).setText("猎魔人单刷很稳");
        activity.findViewById(R.id.buttonSend).performClick();
        idle(50);
        assertEquals(EmptyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Only the request made before the editor opened has been received; the logged-out send
        // reached nothing.
        assertEquals(1, server.received().size());
    }

    /** The comment bar below the article, tapped. */
    private ActivityController<WritePostActivity> openEditor() {
        // Returns the controller rather than the activity, so a test can drive the editor's
        // lifecycle itself.
        article.findViewById(R.id.sendCommedLayout).findViewById(R.id.imageinput).performClick();
        Intent intent = shadowOf(article).getNextStartedActivity();
        assertEquals(WritePostActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WritePostActivity.class, intent).setup();
    }

    /** What the sign-in leaves: the account's token, the device's URS id and key, the user. */
    private static void logIn() {
        // NEConfig is given the token, the URS id "URS1" and KEY. The post test later checks that
        // these come back in the form, and uses KEY to decrypt the token.
        NEConfig.setToken("urs-token");
        NEConfig.setId("URS1");
        NEConfig.setKey(KEY);
        UserInfoEntity user = new UserInfoEntity();
        user.setNickname("奈非天");
        user.setUsername("nephalem@example.com");
        AppSettings.saveUserInfo(user);
        FavoritesStore.saveLoginSession(RuntimeEnvironment.getApplication(), "session-1");
    }

    private static String toastText() {
        // ShadowToast records the latest toast shown. A toast with the app's own view has no text
        // of its own, so its text is read from that view.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // a plain text toast, or one with the app's own view
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : text(toast.getView());
    }

    /**
     * Searches depth-first and returns the first non-empty TextView text, or null if there is
     * none.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null && !text.isEmpty()) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 10 s and returns the first request whose path ends with pathEnd. fail
     * throws, so the null return is never reached.
     */
    private Received await(String pathEnd) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            for (Received request : server.received()) {
                if (request.path.endsWith(pathEnd)) {
                    return request;
                }
            }
            idle(20);
        }
        fail("not requested: " + pathEnd);
        return null;
    }

    /**
     * Runs the main-looper tasks due within the span and then sleeps for real, so background HTTP
     * work can finish.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }
}
