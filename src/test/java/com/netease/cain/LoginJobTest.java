/*
 * Plays the whole first sign-in job against a BackendServer started from the login resources.
 * JobDriver launches the tab page and turns each started intent into a built activity through
 * next. Robolectric neither runs started activities nor returns their results, so the test
 * delivers each result by hand with receiveResult. Each result is paired with the request intent
 * that was peeked before next consumed it. The system gallery and crop screen are played by
 * writing files and returning intents. The request and imageRequested helpers look up what the
 * server recorded.
 */
package com.netease.cain;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.AppDriver.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.index.IndexTabActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import backend.Received;

/**
 * Sign-in through the sign-in stand-in from the "我的" tab: the first sign-in of an account has no
 * nickname, so the app asks for one and for an avatar (picked from the gallery, cropped, uploaded
 * to the file service), then the tab shows the user; logout from the settings; a wrong password.
 * The gallery and the crop screen are the system's: the test plays them, handing back what they
 * hand back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on these resources, and tearDown stops it.
        server = BackendServer.start(new File("src/test/resources/app/login"));
        // the user allows what the tab page asks for
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstSignInSetsNicknameAndAvatarThenLogoutThenWrongPassword() throws Exception {
        // Starts the tab page the way JobDriver does; the tab index is reused for every later
        // check.
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.meRadio).performClick();
        awaitText(screen(index), "登录 / 注册");
        LoginActivity login = openLogin(index);
        type(login, R.id.accountEdit, "Player1@163.com");
        type(login, R.id.passwordEdit, "secret12");
        login.findViewById(R.id.loginButton).performClick();

        // no nickname yet: the profile step, whose button waits for a nickname
        await(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // Peeked rather than taken, so the intent stays queued for next. It is kept so the
        // profile's result can later be sent back to the login screen.
        Intent profileRequest = shadowOf(app()).peekNextStartedActivity();
        AddHeadPicActivity profile = next(AddHeadPicActivity.class);
        assertEquals("player1@163.com", ((UserInfoEntity) profile.getIntent().getSerializableExtra("USER_INFO")).getUsername());
        // The session only counts as signed in once the profile step is saved.
        assertFalse(AppSettings.isLoggedIn());
        type(profile, R.id.editTextAccount, "暗黑玩家");
        type(profile, R.id.editTextAccount, "");
        // Typing a nickname and then clearing it checks that an empty field turns the button back
        // off.
        assertFalse(profile.findViewById(R.id.registerBtn).isEnabled());

        // avatar: the gallery hands back a picture, the crop screen writes the cropped one
        profile.findViewById(R.id.imageViewHead).performClick();
        // Peeked before next consumes it, because the picker's result must later be delivered
        // against this request.
        Intent pickerRequest = shadowOf(app()).peekNextStartedActivity();
        SelectPicDialogActivity_ picker = next(SelectPicDialogActivity_.class);
        picker.findViewById(R.id.selectlocalPicBtn).performClick();
        Intent gallery = JobDriver.nextIntent();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/shot.jpg");
        picture.getParentFile().mkdirs();
        // These bytes are only carried along as the picked file; their content is never checked.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        // The gallery's answer goes to the picker, which finishes with a result of its own. That
        // result is then forwarded to the profile screen.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        ShadowActivity pickerShadow = shadowOf(picker);
        shadowOf(profile).receiveResult(pickerRequest, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        Intent crop = JobDriver.nextIntent();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent's "output" extra names the file the crop screen would write. The test
        // writes the avatar bytes there, and the upload body must match them.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        byte[] avatar = {(byte) 0xff, (byte) 0xd8, 9, 9};
        Files.write(cropped.toPath(), avatar);
        // The result carries no data, so the app must read the cropped picture from the output
        // file.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        // uploaded with the file service's token
        final Received[] upload = new Received[1];
        await(() -> (upload[0] = request("/fp/cain_corner/file/new/")) != null);
        // The upload is authorised with the token the token endpoint served. The token request
        // itself must carry an encodedPolicy parameter.
        assertEquals("policy-token-1", upload[0].header("Authorization"));
        assertArrayEquals(avatar, upload[0].body);
        assertNotNull(request("/ka/api/app/file_picker/token").param("encodedPolicy"));
        // the uploaded avatar is shown: the app asks for its picture
        await(() -> imageRequested("/fp/cain_corner/file/a1.jpg"));

        // Typed again because the field was emptied earlier.
        type(profile, R.id.editTextAccount, "暗黑玩家");
        profile.findViewById(R.id.registerBtn).performClick();
        await(profile::isFinishing);
        Received saved = request("/ka/api/app/user/info");
        assertEquals("暗黑玩家", saved.field("nickname"));
        // Built from GameConfig.kaHost and the server's port. The small logo is the same URL with
        // "?fop=imageView/0/w/48/h/48" appended.
        String url = "http://" + GameConfig.kaHost + ":" + server.port() + "/fp/cain_corner/file/a1.jpg";
        assertEquals(url, saved.field("large_logo_url"));
        assertEquals(url + "?fop=imageView/0/w/48/h/48", saved.field("small_logo_url"));
        // Hands the profile's result code to the login screen. Receiving it, the login screen
        // finishes and the user is signed in.
        shadowOf(login).receiveResult(profileRequest, shadowOf(profile).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertTrue(AppSettings.isLoggedIn());
        assertEquals("暗黑玩家", ((TextView) index.findViewById(R.id.mineNickname)).getText().toString());
        assertEquals(View.VISIBLE, index.findViewById(R.id.mineUserRow).getVisibility());

        // logout from the settings
        index.findViewById(R.id.mineSettingRow).performClick();
        SettingActivity_ settings = next(SettingActivity_.class);
        settings.findViewById(R.id.logoutRow).performClick();
        await(settings::isFinishing);
        assertNotNull(request("/ka/api/app/logout"));
        assertFalse(AppSettings.isLoggedIn());
        // Gives the tab page time to react to the logout before its rows are checked.
        JobDriver.idle(100);
        assertEquals(View.VISIBLE, index.findViewById(R.id.mineLoginRow).getVisibility());

        // the same account with another password is refused
        LoginActivity again = openLogin(index);
        type(again, R.id.accountEdit, "player1@163.com");
        type(again, R.id.passwordEdit, "wrong-password");
        // Clears earlier dialogs, so getLatestDialog can only return one raised by this attempt.
        ShadowDialog.reset();
        again.findViewById(R.id.loginButton).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(find(refused.getWindow().getDecorView(), "登录失败，请检查帐号和密码"));
        // After a refusal the login screen stays open.
        assertFalse(again.isFinishing());
    }

    /** The login row of the "我的" tab: the login check's trampoline, then the login screen. */
    private static LoginActivity openLogin(IndexTabActivity_ index) throws Exception {
        // The row first opens EmptyActivity, which in turn starts the login screen. The short idle
        // lets that first start be recorded before next reads it.
        index.findViewById(R.id.mineLoginRow).performClick();
        JobDriver.idle(50);
        next(EmptyActivity.class);
        return next(LoginActivity_.class);
    }

    /**
     * setText still fires the field's TextWatchers, which is how the profile button's enabled
     * state follows the text.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Needs only a substring match, so a recorded path with more text around the given one still
     * counts.
     */
    private boolean imageRequested(String path) {
        for (Received request : server.received()) {
            if (request.path.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the latest request with exactly this path, because a later match replaces an earlier
     * one. Returns null when none was recorded.
     */
    private Received request(String path) {
        Received found = null;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        return found;
    }
}
