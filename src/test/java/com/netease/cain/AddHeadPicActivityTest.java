/*
 * Drives the avatar and nickname screen under Robolectric against a backend started before each
 * test and stopped after it. pickAndCrop answers the picker intent and the system crop intent by
 * hand, writing a small PNG wherever each one asks, and that starts the upload. The test then
 * checks the upload's Authorization header and the token request before it, tries a nickname the
 * backend rejects and then one it accepts, and reads the saved profile fields from the last
 * matching request. A second screen, opened before the backend is stopped, covers the failed
 * upload.
 */
package com.netease.cain;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.helper.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Received;

/**
 * Avatar and nickname after the first login (J26): the screen LoginActivity opens when the server
 * knows no nickname, the avatar picked, cropped and uploaded, the nickname saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddHeadPicActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("avatar");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void avatarUploadedAndNicknameSaved() throws Exception {
        // granted when the tab page asks, as a user does
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Logging in with the new-user data leaves the app not yet logged in, as the next line
        // checks; only saving the nickname on this screen completes the login.
        UserInfoEntity user = logIn("newuser.json");
        assertFalse(AppSettings.isLoggedIn());
        openMeTab();
        // as LoginActivity opens it on NO_NICKNAME
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), AddHeadPicActivity.class).putExtra("USER_INFO", user));
        ShadowActivity shadow = shadowOf(screen);

        pickAndCrop(screen);

        // The upload must carry the policy token as its Authorization header, and the token
        // request before it must have sent a non-empty encoded policy.
        Received upload = awaitRequest(server, "POST", "/fp/cain_corner/file/new/");
        assertEquals("policy-token-1", upload.headers.get("Authorization").get(0));
        assertTrue(last(server, "/ka/api/app/file_picker/token").param("encodedPolicy").length() > 0);
        // Lets the upload's result reach the screen before the nickname is typed.
        idle(200);

        EditText nickname = (EditText) screen.findViewById(R.id.editTextAccount);
        nickname.setText("");
        // An empty nickname disables the register button.
        assertFalse(screen.findViewById(R.id.registerBtn).isEnabled());
        nickname.setText("风之旅人");
        screen.findViewById(R.id.registerBtn).performClick();
        // The backend rejects this nickname, so the screen shows the toast and stays open.
        awaitToast("昵称与他人重复，请换一个");
        assertFalse(screen.isFinishing());

        nickname.setText("破晓");
        screen.findViewById(R.id.registerBtn).performClick();
        awaitToast("登录成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Received saved = last(server, "/ka/api/app/user/info");
        assertEquals("破晓", saved.field("nickname"));
        // The large logo is the uploaded URL as returned, and the small logo is the same URL with
        // a 48 by 48 image view suffix.
        assertEquals("http://127.0.0.1/pic/up/avatar-1.jpg", saved.field("large_logo_url"));
        assertEquals("http://127.0.0.1/pic/up/avatar-1.jpg?fop=imageView/0/w/48/h/48", saved.field("small_logo_url"));
        assertTrue(AppSettings.isLoggedIn());
        assertEquals("破晓", AppSettings.getUserInfo().getNickname());

        // with the server gone the upload fails, and its loading dialog closes
        Activity again = open(new Intent(RuntimeEnvironment.getApplication(), AddHeadPicActivity.class).putExtra("USER_INFO", user));
        // Stopped after the screen opens but before the pick, so only the upload request fails.
        server.stop();
        pickAndCrop(again);
        idle(500);
        // The loading dialog shown for the upload must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The head image starts the picker for a result, and its answer carries the photo path. The
     * screen then starts the crop intent with an output Uri, and a picture is written to that path
     * before OK is returned, as the crop screen would do.
     */
    private static void pickAndCrop(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.imageViewHead).performClick();
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectPicDialogActivity_.class.getName(), picker.getComponent().getClassName());
        File photo = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("KEY_PHOTO_PATH", photo.getPath()));

        // the system's crop screen writes its output and answers
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        picture(new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /**
     * An 8 by 8 PNG. Parent folders are created because the crop output path may not exist yet.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
