package com.netease.nis.bugrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Received;

/**
 * The crash reporter as MyApplication starts it: an uncaught exception becomes a report with the
 * app and device fields, posted to the report server (the backend stand-in); a report that could
 * not be sent stays on disk and goes out at the next start. On a device the platform's own handler
 * was installed before the reporter and receives every crash after it; Robolectric has none, so the
 * test puts one in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The handler installed before the crash reporter, which it hands every crash on to. */
    private static Throwable passedOn;
    private static final Thread.UncaughtExceptionHandler previous = (thread, e) -> passedOn = e;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CrashHandler handler;

    /**
     * The reporter installs itself once a process: forget the one an earlier test's application
     * installed (the tests' sandboxes share one JVM), so this class's application starts as a
     * device's first start does.
     */
    @BeforeClass
    public static void newProcess() {
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
    }

    @Before
    public void setUp() {
        handler = CrashHandler.getInstance();
        ReflectionHelpers.setField(handler, "defaultHandler", previous);
        File[] left = new File(handler.crashLogDir).listFiles();
        if (left != null) {
            for (File file : left) {
                file.delete();
            }
        }
        passedOn = null;
    }

    private static JSONObject reportData(Received request) throws Exception {
        return new JSONObject(CipherUtil.decrypt(CipherUtil.getKey(""), request.field("data")));
    }

    private File[] keptReports() {
        File[] files = new File(handler.crashLogDir).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void uncaughtExceptionIsPostedWithAppAndDeviceFields() throws Exception {
        BackendServer server = BackendServer.start(tmp.newFolder("data"));
        try {
            IllegalStateException crash = new IllegalStateException("列表为空", new IOException("disk gone"));
            handler.uncaughtException(Thread.currentThread(), crash);

            Received request = server.next(5, TimeUnit.SECONDS);
            assertNotNull("no report arrived", request);
            assertEquals("POST", request.method);
            assertEquals("/bugrpt/upload", request.path);
            assertEquals("bugrpt3.6.15", new JSONObject(request.field("sdkversion")).getString("java"));

            JSONObject data = reportData(request);
            String crashInfo = data.getString("crashinfo");
            assertTrue(crashInfo, crashInfo.contains("java.lang.IllegalStateException: 列表为空"));
            assertTrue(crashInfo, crashInfo.contains("Caused by: java.io.IOException: disk gone"));
            assertTrue(crashInfo, crashInfo.contains("CrashHandlerTest.uncaughtExceptionIsPostedWithAppAndDeviceFields"));
            assertEquals("java", data.getString("exceptiontype"));
            assertEquals("exception", data.getString("tag"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.getString("packagename"));

            JSONObject machine = new JSONObject(data.getString("machineInfo"));
            assertEquals(Build.VERSION.RELEASE, machine.getString("OSVERSION"));
            assertTrue(machine.has("RESOLUTION"));
            assertEquals(com.netease.cain.common.DeviceInfo.getChannel(RuntimeEnvironment.getApplication()),
                    new JSONObject(data.getString("extraInfo")).getString("Channel"));

            // sent, so nothing kept; the crash then goes on to the handler that was there before
            assertEquals(0, keptReports().length);
            assertSame(crash, passedOn);
        } finally {
            server.stop();
        }
    }

    /** The app as started: a crash on any of its threads reaches the reporter MyApplication set up. */
    @Test
    public void crashOnAnAppThreadIsReported() throws Exception {
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        BackendServer server = BackendServer.start(tmp.newFolder("data"));
        try {
            Thread worker = new Thread(() -> {
                throw new ArrayIndexOutOfBoundsException("第3页不存在");
            }, "loader");
            worker.start();
            worker.join();

            Received request = server.next(5, TimeUnit.SECONDS);
            assertNotNull("no report arrived", request);
            String crashInfo = reportData(request).getString("crashinfo");
            assertTrue(crashInfo, crashInfo.contains("java.lang.ArrayIndexOutOfBoundsException: 第3页不存在"));
            assertTrue(passedOn instanceof ArrayIndexOutOfBoundsException);
        } finally {
            server.stop();
        }
    }

    @Test
    public void reportThatCannotBeSentIsKeptAndSentAtNextStart() throws Exception {
        // no report server yet
        handler.uncaughtException(Thread.currentThread(), new RuntimeException("offline crash"));
        assertEquals(1, keptReports().length);

        BackendServer server = BackendServer.start(tmp.newFolder("data"));
        try {
            // what CrashHandler.init does at the next start
            CrashFileUploader.getInstance().uploadFiles(handler.crashLogDir);

            Received request = server.next(5, TimeUnit.SECONDS);
            assertNotNull("the kept report was not sent", request);
            assertTrue(reportData(request).getString("crashinfo").contains("java.lang.RuntimeException: offline crash"));
            for (int i = 0; i < 50 && keptReports().length > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, keptReports().length);
        } finally {
            server.stop();
        }
    }
}
