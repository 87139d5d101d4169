package com.netease.cain;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.nextIntent;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.JobDriver.tapRow;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.netease.cain.constants.GameConfig;
import com.netease.cain.dialog.ShareDialogActivity;
import com.netease.cain.fragment.WebViewFragment;
import com.netease.cain.index.IndexTabActivity_;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;

import backend.BackendServer;

/**
 * The tools tab and the in-app web page it opens: the page is loaded with the app's user agent,
 * talks to the app through its JS bridge (InnateWebView) and its links' schemes (share sheet,
 * share result, statistics, login, back), and the share sheet copies the page's link. The test
 * plays the page: it calls the bridge and follows the links as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/web"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void toolPageTalksToTheAppThroughItsBridgeAndSchemes() throws Exception {
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.toolsRadio).performClick();
        awaitText(screen(index), "配装模拟器");
        assertTrue(texts(screen(index)).contains("天梯排行"));
        assertTrue(texts(screen(index)).contains(index.getString(R.string.coming_soon)));
        tapRow(screen(index), "天梯排行");

        WebViewActivity_ page = next(WebViewActivity_.class);
        String address = "http://" + URI.create(GameConfig.giftUrl).getAuthority() + "/tools/ladder.html?tag=";
        assertEquals(address, page.getIntent().getStringExtra("WEBVIEW_URL"));
        WebView webView = ((WebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.webViewFragment)).webView;
        assertEquals(address, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" cain-1.0.1"));
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // the page tells what to share, then asks for the share sheet
        WebViewFragment bridge = (WebViewFragment) shadowOf(webView).getJavascriptInterface("InnateWebView");
        bridge.setWebInfo("天梯前十", "看看谁是第一", "", "http://news.example/ladder/share");
        client.shouldOverrideUrlLoading(webView, "ishare://");
        ShareDialogActivity sheet = next(ShareDialogActivity.class);
        assertEquals("http://news.example/ladder/share", sheet.getIntent().getStringExtra("WEB_URL"));
        assertEquals("天梯前十", sheet.getIntent().getStringExtra("WEBVIEW_TITLE"));
        GridView targets = (GridView) sheet.findViewById(R.id.gridViewShare);
        assertEquals(java.util.Arrays.asList("微信好友", "微信朋友圈", "QQ好友", "QQ动态", "复制链接"), texts(targets));
        // WeChat cannot be reached from here: the share fails, and the page hears so
        targets.performItemClick(targets.getChildAt(0), 0, 0);
        JobDriver.idle(10);
        assertTrue(sheet.isFinishing());
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(sheet).getResultCode(), null);
        JobDriver.idle(10);
        assertEquals("javascript:__newsapp_share_done('false')", shadowOf(webView).getLastLoadedUrl());
        // the last target copies the link
        client.shouldOverrideUrlLoading(webView, "ishare://");
        ShareDialogActivity copy = next(ShareDialogActivity.class);
        GridView copyTargets = (GridView) copy.findViewById(R.id.gridViewShare);
        copyTargets.performItemClick(copyTargets.getChildAt(4), 4, 4);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://news.example/ladder/share", clipboard.getText().toString());

        // statistics, and a login asked while signed out: answered with no ticket
        assertTrue(client.shouldOverrideUrlLoading(webView, "cain://statistics?event=LadderShare"));
        assertTrue(MobclickAgent.events.contains("LadderShare"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "ilogin://"));
        JobDriver.idle(10);
        assertEquals("javascript:__newsapp_login_done('')", shadowOf(webView).getLastLoadedUrl());
        // a scheme of another app goes to the system; back.html closes the page
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/chat"));
        assertEquals("weixin://dl/chat", nextIntent().getDataString());
        assertFalse(page.isFinishing());
        client.shouldOverrideUrlLoading(webView, "http://news.example/back.html");
        assertTrue(page.isFinishing());
    }
}
