package com.netease.cain.mine.level;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cain.R;
import com.netease.cain.credittask.MineCreditTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

/** My level (J31): the experience from the forum against the level table the start-up configuration brings. */
@RunWith(RobolectricTestRunner.class)
public class MyLevelActivityTest {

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
    public void levelAndTableShownAndTasksReachable() throws Exception {
        Activity level = tapRow(openMeTab(), R.id.mineLevelRow);
        await(level, "当前经验值：150，升级还需50");
        assertEquals("tester@163.com", last(server, "/api/mobile/index.php").param("urs"));
        // the table without its first tier: the first row tells who is at that level
        assertTrue(texts(level).toString(), texts(level).containsAll(Arrays.asList("Lv.2", "320位玩家处于此等级", "Lv.3", "120位玩家已达到此等级", "50", "200")));
        drain();
        level.findViewById(R.id.tvPromoteLevel).performClick();
        assertTrue(follow() instanceof MineCreditTaskActivity);
    }

    /** Where the experience falls in the table: below, inside, at the top tier. */
    @Test
    public void experienceMapsToLevels() throws Exception {
        openMeTab();
        assertEquals(1, LevelRegistry.getLevelByCredits(10));
        assertEquals(3, LevelRegistry.getLevelByCredits(200));
        assertEquals(0, LevelRegistry.getLevelByCredits(-1));
        DialLevelEntity top = LevelRegistry.getDialLevel(600);
        assertTrue(top.isMaxLevel());
        assertEquals(3, top.getCurrentLevel());
        assertEquals(0, LevelRegistry.getLevelWithinTier(5));
        assertEquals(10, LevelRegistry.getLevelWithinTier(25));
    }
}
