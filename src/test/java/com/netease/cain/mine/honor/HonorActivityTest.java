/*
 * Checks the honors screen reached from the author-certification entry of my info, using the
 * "level" data set with a logged-in user. It asserts the screen's heading, that the role-map
 * request sent the logged-in account as urs, and that both roles are listed together with their
 * descriptions.
 */
package com.netease.cain.mine.honor;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cain.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

/** Honors (J30): from my info's author row, my honor and the honors there are. */
@RunWith(RobolectricTestRunner.class)
public class HonorActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("level");
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myHonorAndTheHonorsList() throws Exception {
        Activity info = tapRow(openMeTab(), R.id.mineUserRow);
        await(info, "作者认证");
        drain();
        tap(info, "作者认证");
        Activity honors = follow();
        await(honors, "我的荣誉");
        // The latest request to the role-map endpoint must carry the logged-in account as its urs
        // parameter.
        assertEquals("tester@163.com", last(server, "/ka/api/app/user_role_map").param("urs"));
        assertTrue(texts(honors).containsAll(Arrays.asList("版主", "管理一个版块", "官方作者", "发表优质原创")));
        assertTrue(find(honors, "官方作者") != null);
    }
}
