/*
 * Tests the report form on its own, built by Robolectric from an intent with the same extras the
 * float bar path passes. Each test first clears the process-wide current task, and tearDown stops
 * the backend if one was started. The second test starts its backend only partway through, so its
 * first send has no server. The helpers open a form, write a one-colour PNG into the app's
 * screenshot folder, pick the file parts out of a multipart request, and run the main looper until
 * a condition holds, which is how results posted by background work become visible.
 */
package com.netease.bugease.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.netease.bugease.R;
import com.netease.bugease.util.FileUtil;
import com.netease.bugease.util.GlobalState;
import com.netease.cain.constants.GameConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Received;

/**
 * The report form as a tester fills it, sent to the server stand-in as one multipart POST.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportActivityTest {

    private Application app;
    /**
     * Null until a test starts it; tearDown skips the stop in that case.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The task is static and outlives each test; one left from an earlier test would show its
        // send state and retry button on the form.
        GlobalState.currentTask = null;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A draft left for another screenshot comes back with it; the report then carries the form's
     * fields, the device info and both screenshots.
     */
    @Test
    public void restoredDraftIsSentWithItsFieldsAndScreenshots() throws Exception {
        server = BackendServer.start(Files.createTempDirectory("bugease").toFile());
        // Two different colours give the two files different bytes, and the byte comparison at the
        // end depends on that.
        File first = screenshot("screenshot_1.png", Color.RED);
        File second = screenshot("screenshot_2.png", Color.BLUE);

        // restore false opens a fresh form with the first screenshot; its list fills
        // asynchronously, hence the wait.
        ReportActivity form = open(first.getPath(), false);
        waitFor(() -> form.screenshots.size() == 1);
        form.descriptionEdit.setText("签到按钮点击没有反应");
        form.findViewById(R.id.bugease_rb_sug).performClick();
        // “添加图片” → “截取应用画面”: the draft is kept and the form closes
        form.imageContainer.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.report_option_snap).performClick();
        assertTrue(form.isFinishing());

        // restore true brings back the kept draft and adds the second screenshot after it.
        ReportActivity restored = open(second.getPath(), true);
        assertEquals("签到按钮点击没有反应", restored.descriptionEdit.getText().toString());
        // the new screenshot opens in the editor at the slot after the restored one
        Intent edit = shadowOf(restored).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        // Location 1 is the slot the new picture takes, after the restored one at 0.
        assertEquals(1, edit.getIntExtra("location", -1));
        // Two entries once the restored screenshot and the new one have both loaded.
        waitFor(() -> restored.screenshots.size() == 2);
        restored.reporterEdit.setText("测试员");
        // device info is collected 3 s after the form opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        restored.findViewById(R.id.report_tv_send).performClick();

        // This test's backend gets no other request first, so the first one received must be the
        // report.
        Received request = server.next(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("POST", request.method);
        assertEquals("/bugease/report", request.path);
        JSONObject report = new JSONObject(request.part("report").text());
        assertEquals(1, report.getInt("type"));
        assertEquals("签到按钮点击没有反应", report.getString("description"));
        assertEquals("测试员", report.getJSONObject("reporter").getString("name"));
        // The activity name comes from the ActivityName extra that open puts into every intent.
        assertEquals("com.netease.cain.StartActivity", report.getString("activityName"));
        assertTrue(report.getJSONObject("device").has("model"));
        JSONArray attachments = report.getJSONArray("attachments");
        // Attachments keep the form's order, restored screenshot first and new one second, and the
        // file parts follow the same order.
        assertEquals("screenshot_1.png", attachments.getJSONObject(0).getString("name"));
        assertEquals("screenshot_2.png", attachments.getJSONObject(1).getString("name"));
        List<Received.Part> files = filesOf(request);
        assertEquals(2, files.size());
        assertEquals("screenshot_2.png", files.get(1).fileName);
        // No editor result is delivered here, so the second file is sent exactly as it was
        // written.
        assertArrayEquals(Files.readAllBytes(second.toPath()), files.get(1).bytes);

        // The send finishes on a background thread, so the task's status is polled until it reads
        // 2.
        waitFor(() -> GlobalState.currentTask.status == 2);
    }

    /**
     * A report that could not reach the server shows as failed on the next form, and its retry
     * sends it.
     */
    @Test
    public void failedReportIsRetriedFromTheNextForm() throws Exception {
        // No screenshot and no backend yet, so the send cannot connect and the task ends at status
        // 3.
        ReportActivity form = open(null, false);
        form.descriptionEdit.setText("首页列表加载失败");
        form.findViewById(R.id.report_tv_send).performClick();
        waitFor(() -> GlobalState.currentTask.status == 3);

        // The unsent task is still in GlobalState, so a new form shows the send state row with the
        // retry button.
        ReportActivity next = open(null, false);
        assertEquals(View.VISIBLE, next.sendStateLayout.getVisibility());
        assertEquals("重试", next.retryButton.getText().toString());
        // a second report waits for the first
        next.descriptionEdit.setText("另一个问题");
        next.findViewById(R.id.report_tv_send).performClick();
        // While the earlier task is still unsent, sending a second report leaves the form open.
        assertTrue(!next.isFinishing());

        // Started only now, so the retry is the first request the backend sees.
        server = BackendServer.start(Files.createTempDirectory("bugease").toFile());
        next.retryButton.performClick();
        Received request = server.next(10, TimeUnit.SECONDS);
        // The retried request carries the first report's description, not the text typed into this
        // form.
        assertEquals("首页列表加载失败", new JSONObject(request.part("report").text()).getString("description"));
        waitFor(() -> GlobalState.currentTask.status == 2);
        // After the retry succeeds, the open form's status text is updated in place.
        assertEquals("提交成功", ((TextView) next.statusMsgText).getText().toString());
    }

    /**
     * Builds the form through create, start and resume. The screenshot extra is left out when the
     * path is null, so the form opens with no picture.
     */
    private ReportActivity open(String screenshotPath, boolean restore) {
        Intent intent = new Intent(app, ReportActivity.class)
                .putExtra("ActivityName", "com.netease.cain.StartActivity")
                .putExtra("isNeedRestore", restore);
        if (screenshotPath != null) {
            intent.putExtra("screenShotPath", screenshotPath);
        }
        return Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
    }

    private File screenshot(String name, int color) throws Exception {
        // A 90 by 160 bitmap filled with one colour, saved as PNG in the folder FileUtil returns
        // for screenshots, so the form finds it at the path it expects.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(FileUtil.getScreenshotDir(app), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Keeps request order. The parts named file are the pictures, while the JSON travels in the
     * part named report.
     */
    private static List<Received.Part> filesOf(Received request) {
        List<Received.Part> files = new java.util.ArrayList<>();
        for (Received.Part part : request.parts) {
            if ("file".equals(part.name)) {
                files.add(part);
            }
        }
        return files;
    }

    /** Runs the main looper until the condition holds; background work posts its results there. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s of wall time; the 20 ms sleep between looper passes lets background
        // threads make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
