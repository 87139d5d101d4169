/*
 * Each test serves the profile data, is signed in as user.json in setUp, opens the me tab through
 * the MeTab helpers and taps a profile row. It then checks the texts shown, the intents started,
 * the toasts, the stored user info and the logged requests. One test signs in again with
 * newuser.json and builds MyInfoActivity directly, without the tab.
 */
package com.netease.cain.mine;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.mine.honor.HonorActivity;
import com.netease.cain.mine.medal.MyMedalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;

/** The profile rows of the me tab: my info (J21) and the signature (J22). */
@RunWith(RobolectricTestRunner.class)
public class MineProfileTest {

    /**
     * Replaced per test, so awaitPathContaining and last only see this test's requests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("profile");
        // Signing in during setUp means every test starts with a stored user and session.
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myInfoShowsTheAccountAndLeadsToMedalsAndHonors() throws Exception {
        IndexTabActivity_ index = openMeTab();
        // The nickname must already show on the me tab before any row is tapped.
        assertTrue(texts(index).contains("风之旅人"));
        Activity info = tapRow(index, R.id.mineUserRow);
        assertTrue(info instanceof MyInfoActivity);
        await(info, "佩戴勋章");
        assertTrue(texts(info).containsAll(Arrays.asList("个人信息", "头像", "昵称", "风之旅人", "作者认证", "版主")));
        // the two worn medals are loaded as icons
        awaitPathContaining(server, "m1.png");
        awaitPathContaining(server, "m2.png");

        tap(info, "佩戴勋章");
        // getNextStartedActivity consumes the intent, so the next tap's intent is read fresh.
        Intent medals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyMedalActivity.class.getName(), medals.getComponent().getClassName());
        tap(info, "作者认证");
        Intent honors = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HonorActivity.class.getName(), honors.getComponent().getClassName());
        // The honors screen gets the account in its extras.
        assertTrue(honors.getExtras().toString().contains("tester@163.com"));
    }

    /** Without an author role the badge row comes third and still opens the medals. */
    @Test
    public void theBadgeRowOpensTheMedalsWithoutAnAuthorRow() throws Exception {
        // Overrides the user stored in setUp, so the info screen reads the user with no author
        // role.
        logIn("newuser.json");
        Activity info = org.robolectric.Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        await(info, "佩戴勋章");
        assertFalse(texts(info).contains("作者认证"));
        tap(info, "佩戴勋章");
        Intent medals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyMedalActivity.class.getName(), medals.getComponent().getClassName());
    }

    @Test
    public void signatureIsSavedAndARefusedOneStays() throws Exception {
        Activity edit = tapRow(openMeTab(), R.id.mineSignatureRow);
        EditText field = (EditText) edit.findViewById(R.id.editSignature);
        // The hint shows the current signature, and save stays disabled until the text changes.
        assertEquals("老玩家", field.getHint().toString());
        assertFalse(edit.findViewById(R.id.BtnSave).isEnabled());

        field.setText("敏感词");
        // The counter shows length over 30: three characters give 3/30.
        assertEquals("3/30", ((android.widget.TextView) edit.findViewById(R.id.tvLimit)).getText().toString());
        tap(edit, "保存");
        // The server refuses the text, so the screen stays open and the stored description keeps
        // its old value.
        awaitToast("签名含有敏感词");
        assertFalse(edit.isFinishing());
        assertEquals("老玩家", AppSettings.getUserInfo().getDescription());

        field.setText("今天也要刷图");
        tap(edit, "保存");
        awaitToast("设置成功");
        assertTrue(edit.isFinishing());
        // Success updates AppSettings and closes the screen; the description also reaches the
        // server's user_extra_info request.
        assertEquals("今天也要刷图", AppSettings.getUserInfo().getDescription());
        assertEquals("今天也要刷图", last(server, "/ka/api/app/user_extra_info").field("description"));
    }

    /** An unchanged signature closes at once; an edited one asks first. */
    @Test
    public void backAsksOnlyWhenTheSignatureChanged() throws Exception {
        Activity edit = tapRow(openMeTab(), R.id.mineSignatureRow);
        EditText field = (EditText) edit.findViewById(R.id.editSignature);
        // A trailing space alone counts as unchanged, so back closes without asking.
        field.setText("老玩家 ");
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        // A new me tab and signature screen, since the first one is finishing.
        edit = tapRow(openMeTab(), R.id.mineSignatureRow);
        ((EditText) edit.findViewById(R.id.editSignature)).setText("新签名");
        edit.onBackPressed();
        // Idles so the confirmation dialog is shown before it is checked.
        idle(50);
        assertFalse(edit.isFinishing());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
