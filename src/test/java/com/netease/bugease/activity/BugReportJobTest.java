/*
 * Runs one bug report from end to end under Robolectric with native graphics, so the screenshot
 * and the edited picture are real bitmaps. The class setup turns on the development flag, clears
 * the float bar singleton and the current report task, and starts a local backend that records
 * requests. The class teardown puts back the flag, the crash handler and the singleton, and stops
 * the backend. The single test goes from the launched index screen through the float bar, the
 * report form and the image editor, then checks the multipart request the backend got against the
 * screenshot file on disk.
 */
package com.netease.bugease.activity;

import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.netease.bugease.R;
import com.netease.bugease.view.DraggableTagView;
import com.netease.bugease.view.FloatBarManager;
import com.netease.bugease.view.SketchView;
import com.netease.bugease.util.GlobalState;
import com.netease.cain.JobDriver;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.index.IndexTabActivity_;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Received;

/**
 * The bug report of a development build, from the app's start: MyApplication puts up the float
 * bar; its snap button takes a screenshot of the screen on top and opens the report form, which
 * opens the screenshot in the editor; a stroke is drawn and a tag written on it, the edited
 * picture goes back to the form and is sent with the report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugReportJobTest {

    /**
     * Shared by the class hooks and the test; the test pulls the requests it recorded one at a
     * time with next.
     */
    private static BackendServer server;
    /** The process's crash handler before the development build put its own in. */
    private static Thread.UncaughtExceptionHandler crashHandler;

    @BeforeClass
    public static void developmentBuild() throws Exception {
        // read by MyApplication when it starts; the bar and the form are process-wide
        GameConfig.devMode = true;
        // Saved before the app starts because the development build installs its own default
        // handler; teardown restores it so later test classes in the same JVM get the earlier
        // handler back.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The bar is held in a static field, so it is cleared by reflection; the bar the test
        // later reads is then one created during this class's launch, not one left by an earlier
        // class.
        ReflectionHelpers.setStaticField(FloatBarManager.class, "instance", null);
        // A task left over from another test would change what the report form shows, since the
        // form shows a failed task's state.
        GlobalState.currentTask = null;
        // Each run gets a fresh temporary directory.
        server = BackendServer.start(Files.createTempDirectory("bugease").toFile());
    }

    @AfterClass
    public static void releaseBuild() {
        // Each step undoes one process-wide change from setup so that nothing leaks into other
        // test classes in the same process.
        GameConfig.devMode = false;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ReflectionHelpers.setStaticField(FloatBarManager.class, "instance", null);
        server.stop();
    }

    @Test
    public void floatBarSnapAnnotateTagAndSend() throws Exception {
        // The float bar exists only if the app saw devMode while starting, which the assertion
        // right after checks.
        IndexTabActivity_ index = JobDriver.launch();
        FloatBarManager bar = FloatBarManager.getInstance();
        assertNotNull("no float bar", bar);
        // snapButton is a private field, so it is read by reflection; tap dispatches touch events
        // to it instead of calling performClick.
        View snap = ReflectionHelpers.getField(bar, "snapButton");
        tap(snap);

        // The form carries the class name of the screen that was on top, here the index screen,
        // and the path of the screenshot it took.
        ReportActivity form = next(ReportActivity.class);
        assertEquals(IndexTabActivity_.class.getName(), form.getIntent().getStringExtra("ActivityName"));
        String screenshot = form.getIntent().getStringExtra("screenShotPath");
        // The form opens the editor on its own with the same path, so the edit is made on that
        // file.
        ImageEditActivity editor = next(ImageEditActivity.class);
        assertEquals(screenshot, editor.getIntent().getStringExtra("screenShotPath"));

        // a stroke across the picture, in the draw mode the editor opens in
        SketchView sketch = (SketchView) ((RelativeLayout) editor.findViewById(R.id.img_container)).getChildAt(0);
        // Gives the editor 200 ms of looper time before the drag, so that it has its layout and
        // picture when the touches arrive.
        JobDriver.idle(200);
        // One down, move and up sequence from (20, 20) to (120, 120) must leave exactly one paint
        // record.
        drag(sketch, 20, 20, 120, 120);
        assertEquals(1, sketch.getPaintRecordCount());
        // a tag
        editor.findViewById(R.id.btn_tag).performClick();
        // The tag button opens a text input dialog, and the latest dialog shadow is that dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.bugease_edit_input)).setText("按钮错位");
        input.findViewById(R.id.bugease_edit_ok).performClick();
        RelativeLayout picture = (RelativeLayout) editor.findViewById(R.id.img_container);
        // The new tag is added last among the picture container's children, after the sketch view
        // at index 0.
        DraggableTagView tag = (DraggableTagView) picture.getChildAt(picture.getChildCount() - 1);
        assertEquals("按钮错位", tag.getText().toString());
        assertEquals(View.VISIBLE, tag.getVisibility());
        // The file's time before saving; the last check only asks that it not go backwards, so an
        // equal timestamp still passes.
        long before = new java.io.File(screenshot).lastModified();
        // Saving finishes the editor. Robolectric does not pass results between activities by
        // itself, so the editor's result code and intent are handed to the form by hand.
        editor.findViewById(R.id.btn_save).performClick();
        await(editor::isFinishing);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The form adds the returned picture asynchronously, so await runs until its list holds
        // exactly one screenshot.
        await(() -> form.screenshots.size() == 1);

        form.descriptionEdit.setText("首页按钮错位");
        form.reporterEdit.setText("测试员");
        // The form collects device info 3 s after it opens, so the send waits 3000 ms to include
        // it.
        JobDriver.idle(3000);
        form.findViewById(R.id.report_tv_send).performClick();
        Received report;
        // Other requests may reach the backend first, so they are skipped until the report path
        // comes. Each wait lasts up to 10 s, and a null result means nothing arrived.
        do {
            report = server.next(10, TimeUnit.SECONDS);
            assertNotNull("no report arrived", report);
        } while (!report.path.equals("/bugease/report"));
        JSONObject content = new JSONObject(report.part("report").text());
        assertEquals("首页按钮错位", content.getString("description"));
        assertEquals(IndexTabActivity_.class.getName(), content.getString("activityName"));
        // Keeps the last part named file; with one screenshot only one such part is expected.
        Received.Part sent = null;
        for (Received.Part part : report.parts) {
            if ("file".equals(part.name)) {
                sent = part;
            }
        }
        assertNotNull(sent);
        // the picture sent is the edited one, saved over the screenshot
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new java.io.File(screenshot).toPath()), sent.bytes));
        assertNotNull(BitmapFactory.decodeByteArray(sent.bytes, 0, sent.bytes.length));
        assertTrue(before <= new java.io.File(screenshot).lastModified());
    }

    /**
     * A down and an up at (5, 5), 50 ms apart in event time, then 10 ms of idle so that work the
     * touch posted can run.
     */
    private static void tap(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        JobDriver.idle(10);
    }

    /**
     * Down at the start, one move to the end and an up there, 50 ms apart. No idle follows, so the
     * caller checks the recorded stroke right away.
     */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
