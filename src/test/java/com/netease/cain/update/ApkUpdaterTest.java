package com.netease.cain.update;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.nextIntent;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.AppDriver.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.AboutActivity;
import com.netease.cain.JobDriver;
import com.netease.cain.R;
import com.netease.cain.SettingActivity_;
import com.netease.cain.index.IndexTabActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import backend.BackendServer;
import backend.Received;

/**
 * The update of the app: checked from the tab page at start and from the about screen, the package
 * downloaded by the system's download manager (whose part the test plays: it fetches the file the
 * app asked for from the server stand-in and reports the download done), the install prompt, the
 * "later" that holds the prompt back for a week, and the forced update.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BackendServer server;

    @Before
    public void setUp() {
        // the updater and downloader live as long as the process: forget an earlier test's,
        ReflectionHelpers.setStaticField(ApkUpdater.class, "instance", null);
        ReflectionHelpers.setStaticField(ApkDownloader.class, "instance", null);
        // and the external paths an earlier test's app kept, its own and its file provider's (a
        // new process finds none)
        for (String path : new String[]{"configSourcePath", "downloadImgPath", "updateFilePath", "skinFilePath", "avatarPath"}) {
            ReflectionHelpers.setStaticField(com.netease.cain.constants.StoragePaths.class, path, null);
        }
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // the system's download manager, which a device has
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app().getPackageManager()).installPackage(downloads);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aboutChecksDownloadsAndOffersTheInstall() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/update"));
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.meRadio).performClick();
        awaitText(screen(index), "消息中心");
        index.findViewById(R.id.mineSettingRow).performClick();
        SettingActivity_ settings = next(SettingActivity_.class);
        settings.findViewById(R.id.aboutRow).performClick();
        AboutActivity about = next(AboutActivity.class);
        TextView check = (TextView) about.findViewById(R.id.checkUpdateTextView);
        assertEquals("检查更新", check.getText().toString());

        check.performClick();
        Dialog offer = awaitDialog("新增签到日历，修复若干问题");
        find(offer.getWindow().getDecorView(), "立即更新").performClick();
        assertEquals("正在下载新版本…", check.getText().toString());

        // the download manager fetches the package from the address the server gave
        ShadowDownloadManager.ShadowRequest request = download();
        assertTrue(request.getUri().toString().endsWith("/app/cain-1.0.2.apk"));
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        byte[] apk = fetch(request.getUri());
        report(request, DownloadManager.STATUS_RUNNING, 1, 4);
        assertEquals("正在下载25%", check.getText().toString());
        save(request, apk);
        report(request, DownloadManager.STATUS_SUCCESSFUL, apk.length, apk.length);
        assertEquals("新版本已下载，点击安装", check.getText().toString());

        // the package checks out: the prompt, whose button hands it to the installer
        check.performClick();
        Dialog install = awaitDialog("新增签到日历，修复若干问题");
        find(install.getWindow().getDecorView(), "立即更新").performClick();
        Intent installer = nextIntent();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // the installer reads the downloaded package through the app's file provider
        assertEquals("com.netease.cain.provider", installer.getData().getAuthority());
        assertEquals("iplay.apk", installer.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(new File(request.getDestination().getPath()).toPath()));
    }

    @Test
    public void tabPageDownloadsOnWifiOnlyAndLaterWaitsAWeek() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/update"));
        // on mobile data the update found at start is not fetched
        launch();
        await(() -> requests("/news/app_version/0/1.0.1/") == 1);
        JobDriver.idle(100);
        assertTrue(downloads().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());

        // on Wi-Fi it is, quietly
        ReflectionHelpers.setStaticField(ApkUpdater.class, "instance", null);
        wifi();
        launch();
        await(() -> !downloads().isEmpty());
        ShadowDownloadManager.ShadowRequest request = download();
        assertEquals(DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        assertEquals(DownloadManager.Request.VISIBILITY_HIDDEN, request.getNotificationVisibility());
        save(request, fetch(request.getUri()));
        report(request, DownloadManager.STATUS_SUCCESSFUL, 1, 1);

        // the next start offers it; "later" keeps the offer back at the start after
        launch();
        Dialog offer = awaitDialog("新增签到日历，修复若干问题");
        find(offer.getWindow().getDecorView(), "取消").performClick();
        assertFalse(offer.isShowing());
        ShadowDialog.reset();
        launch();
        JobDriver.idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateCannotBeDismissed() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/forced-update"));
        launch();
        Dialog forced = awaitDialog("旧版本已停止服务，请更新");
        assertNull(find(forced.getWindow().getDecorView(), "取消"));
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        // back: the first press only warns (a second would end the app)
        forced.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(forced.isShowing());

        // "update now" opens the client's download page and ends the app (its System.exit is
        // stopped here, or it would end the tests)
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            find(forced.getWindow().getDecorView(), "立即更新").performClick();
            org.junit.Assert.fail("the app did not end");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent page = nextIntent();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(com.netease.cain.constants.GameConfig.clientUrl, page.getDataString());
    }

    @Test
    public void failedCheckIsTriedOnceMoreThenLeftSilent() throws Exception {
        server = BackendServer.start(tmp.newFolder("nothing"));
        launch();
        await(() -> requests("/news/app_version/0/1.0.1/") == 2);
        JobDriver.idle(500);
        assertEquals(2, requests("/news/app_version/0/1.0.1/"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private int requests(String path) {
        int count = 0;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }

    private static Dialog awaitDialog(final String text) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * What the app asked the download manager for; each titled, as the system titles a download
     * the app gave no title (with its file's name).
     */
    private static List<DownloadManager.Request> downloads() {
        java.util.Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (DownloadManager.Request request : requests.values()) {
            if (shadowOf(request).getTitle() == null) {
                request.setTitle(shadowOf(request).getDestination().getLastPathSegment());
            }
        }
        return new java.util.ArrayList<>(requests.values());
    }

    /** The one download the app asked the download manager for. */
    private static ShadowDownloadManager.ShadowRequest download() {
        List<DownloadManager.Request> requests = downloads();
        assertEquals(1, requests.size());
        return shadowOf(requests.get(0));
    }

    /** The download manager's report of the download's state, as its provider announces it. */
    private static void report(ShadowDownloadManager.ShadowRequest request, int status, long done, long total) {
        request.setStatus(status);
        request.setBytesSoFar(done);
        request.setTotalSize(total);
        app().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + request.getId()), null);
        JobDriver.idle(10);
    }

    private static void save(ShadowDownloadManager.ShadowRequest request, byte[] bytes) throws Exception {
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    private static byte[] fetch(Uri uri) throws Exception {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void wifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }
}
