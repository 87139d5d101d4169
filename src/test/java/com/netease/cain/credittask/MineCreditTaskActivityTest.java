package com.netease.cain.credittask;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.credittask.reward.TaskRewardActivity;
import com.netease.cain.task.CreditTask;
import com.netease.cain.task.TaskCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * Credit tasks (J37) with the newest-client claim, the reward log (J38), and the reporting a post,
 * reply, read, share or sign-in triggers (J-B1).
 */
@RunWith(RobolectricTestRunner.class)
public class MineCreditTaskActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("credit");
        // The app's singletons outlive a test in Robolectric's shared sandbox, where a device would
        // start a new process: an update check another test left running would hold this one.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.netease.cain.update.ApkUpdater.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void todaysTasksClaimAndRewardLog() throws Exception {
        logIn("user.json");
        Activity tasks = tapRow(openMeTab(), R.id.mineCreditTaskRow);
        await(tasks, "分享帖子");
        assertTrue(texts(tasks).containsAll(Arrays.asList("每日签到", "回复帖子")));

        await(tasks, "领取");
        tap(tasks, "领取");
        Received claim = awaitRequest(server, "POST", "/ka/api/app/user/complete_task");
        assertEquals("13", claim.field("task_id"));

        drain();
        // today's credit in the header grows by the claimed 30
        assertEquals("40", ((TextView) tasks.findViewById(R.id.tvCredit)).getText().toString());
        tap(tasks, "积分明细");
        Activity log = follow();
        assertTrue(log instanceof TaskRewardActivity);
        await(log, "兑换礼包");
        assertTrue(texts(log).containsAll(Arrays.asList("每日签到", "+5", "-100")));
    }

    /**
     * A qualifying action reports its task until today's count is full; a full task, or a
     * logged-out user, sends nothing.
     */
    @Test
    public void actionsReportTheirTaskOnlyWhileItIsOpen() throws Exception {
        CreditTask loggedOut = new CreditTask(RuntimeEnvironment.getApplication(), TaskEntity.reply);
        assertNull(loggedOut.runTask());
        assertEquals(0, server.received().size());

        logIn("user.json");
        openMeTab();
        TaskCache.getInstance().replaceAll(java.util.Collections.<TaskEntity>emptyList());
        new CreditTask(RuntimeEnvironment.getApplication(), TaskEntity.reply).executeIfUncompleted();
        Received reply = awaitRequest(server, "POST", "/ka/api/app/user/complete_task");
        assertEquals("17", reply.field("task_id"));

        int before = server.received().size();
        assertTrue(CreditTask.isCompleted(TaskEntity.post));
        new CreditTask(RuntimeEnvironment.getApplication(), TaskEntity.post).executeIfUncompleted();
        idle(200);
        assertEquals(before, server.received().size());
    }
}
