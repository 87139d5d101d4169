package com.netease.cain;

import static com.netease.cain.JobDriver.app;
import static com.netease.cain.JobDriver.await;
import static com.netease.cain.JobDriver.awaitText;
import static com.netease.cain.JobDriver.launch;
import static com.netease.cain.JobDriver.next;
import static com.netease.cain.JobDriver.screen;
import static com.netease.cain.JobDriver.tapRow;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.netease.cain.common.AppSettings;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.font.SettingTypeFaceActivity;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.forum.publish.emoji.EmoticonDownloader;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.forum.publish.emoji.EmoticonListActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.setting.SetSizeView;
import com.netease.cain.setting.SettingTextSizeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Received;

/**
 * The settings as the "我的" tab opens them: night mode, Wi-Fi-only images, the cache's size and
 * its clearing, the text size, the font, the emoticon store, the help forum, and the push settings
 * kept in step with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/app/settings"));
    }

    @After
    public void tearDown() {
        // the downloaded pack stays in the emoticon folder, which the process keeps for later tests
        for (EmoticonNetEntity pack : new ArrayList<>(EmoticonDownloader.getNetEntities())) {
            EmoticonDownloader.removeEntity(pack);
        }
        // and so does the downloaded font, chosen: the bundled one is in use again
        FontRecordManager.getInstance().selectRecord(-2);
        FontRecordManager.getInstance().removeRecord(7);
        server.stop();
    }

    private static SettingActivity_ openSettings() throws Exception {
        IndexTabActivity_ index = launch();
        index.findViewById(R.id.meRadio).performClick();
        awaitText(screen(index), "消息中心");
        index.findViewById(R.id.mineSettingRow).performClick();
        return next(SettingActivity_.class);
    }

    @Test
    public void settingsScreenAndItsPages() throws Exception {
        // two files in the cache: 3 MB in all
        Files.write(new File(app().getCacheDir(), "a.tmp").toPath(), new byte[1000000]);
        Files.write(new File(app().getExternalCacheDir(), "b.tmp").toPath(), new byte[2000000]);
        SettingActivity_ settings = openSettings();
        TextView cacheSize = (TextView) settings.findViewById(R.id.cacheSizeText);
        await(() -> cacheSize.getText().toString().startsWith("3.0"));
        // signed out: no logout row
        assertEquals(View.GONE, settings.findViewById(R.id.logoutRow).getVisibility());

        settings.findViewById(R.id.wifiSwitch).performClick();
        assertTrue(AppSettings.isDownloadImgOnlyWifi());

        settings.findViewById(R.id.clearCacheRow).performClick();
        await(() -> "清理缓存".equals(((TextView) settings.findViewById(R.id.tvClear)).getText().toString()));
        assertTrue(cacheSize.getText().toString().startsWith("0"));
        assertFalse(new File(app().getCacheDir(), "a.tmp").exists());
        assertFalse(new File(app().getExternalCacheDir(), "b.tmp").exists());

        // text size: the thumb dragged from the second stop to the last
        settings.findViewById(R.id.setTextSize).performClick();
        SettingTextSizeActivity textSize = next(SettingTextSizeActivity.class);
        assertEquals(1, CheckStatusPrefs.getSystemTextLevel());
        drag((SetSizeView) textSize.findViewById(R.id.changeSize), 1, 3);
        assertEquals(3, CheckStatusPrefs.getSystemTextLevel());

        // font: the bundled FZLTHK is in use, the server offers two after the bundled two; the default one is chosen
        settings.findViewById(R.id.typeFaceSettingRow).performClick();
        SettingTypeFaceActivity fonts = next(SettingTypeFaceActivity.class);
        RecyclerView fontList = list(screen(fonts));
        await(() -> items(fontList).size() == 4);
        assertEquals(-2, FontRecordManager.getInstance().getSelectedId());
        items(fontList).get(0).performClick();
        assertEquals(-1, FontRecordManager.getInstance().getSelectedId());
        assertEquals(android.graphics.Typeface.DEFAULT, com.netease.cain.font.CurrentTypeface.getCurrent());
        // the server's first font: downloaded from its row, then chosen
        items(fontList).get(2).findViewById(R.id.button).performClick();
        await(() -> FontRecordManager.getInstance().hasRecord(7));
        items(fontList).get(2).performClick();
        assertEquals(7, FontRecordManager.getInstance().getSelectedId());
        assertTrue(com.netease.cain.font.CurrentTypeface.getCurrent() != android.graphics.Typeface.DEFAULT);
        await(() -> texts(items(fontList).get(2)).contains("已下载") && texts(items(fontList).get(3)).contains("下载"));

        // emoticon store: two packs; one downloaded and unpacked
        settings.findViewById(R.id.emojiRow).performClick();
        EmoticonListActivity store = next(EmoticonListActivity.class);
        awaitText(screen(store), "暗黑小人");
        assertTrue(texts(screen(store)).contains("恶魔猎手"));
        View pack = JobDriver.row(AppDriver.find(screen(store), "暗黑小人"));
        pack.findViewById(R.id.downloadBtn).performClick();
        await(() -> texts(pack).contains("已下载"));
        assertTrue(EmoticonDownloader.hasNetEntity(1));
        assertTrue(new File(EmoticonDownloader.getDirPath("暗黑小人"), "02.png").isFile());

        // help: the help forum
        settings.findViewById(R.id.helpAndFeedRowBtn).performClick();
        ForumDetailActivity help = next(ForumDetailActivity.class);
        assertEquals("225", help.getIntent().getStringExtra("forum_fid"));
    }

    /**
     * Night mode, from the settings screen opened with the intent the app's own launch() builds: kept, applied, and
     * the screen redrawn. (With the tab page under it, Robolectric's recreate of that page, which
     * wraps its resources for the skin, runs into itself: see the report.)
     */
    @Test
    public void nightModeIsKeptAndApplied() throws Exception {
        // the local broadcasts of a new process: the screens earlier tests left open are not there
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
        // the intent SettingActivity.launch builds
        SettingActivity_ settings = JobDriver.open(SettingActivity_.class, new android.content.Intent(app(), SettingActivity_.class));
        assertFalse(((CheckBox) settings.findViewById(R.id.dayNightSwitch)).isChecked());
        settings.findViewById(R.id.dayNightSwitch).performClick();
        assertTrue(CheckStatusPrefs.isDayNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        JobDriver.idle(500);
        // the screen drawn again reads the setting back
        SettingActivity_ redrawn = JobDriver.current(SettingActivity_.class);
        assertTrue(redrawn != settings);
        assertTrue(((CheckBox) redrawn.findViewById(R.id.dayNightSwitch)).isChecked());
    }

    @Test
    public void pushSettingsFollowTheServerWhenSignedIn() throws Exception {
        // signed out: kept on the device only
        SettingActivity_ settings = openSettings();
        settings.findViewById(R.id.pushSettingRow).performClick();
        SettingPushActivity_ push = next(SettingPushActivity_.class);
        CheckBox forum = (CheckBox) push.findViewById(R.id.forumMessageSwitch);
        assertTrue(forum.isChecked());
        forum.performClick();
        assertFalse(AppSettings.isPushForumMessage());
        JobDriver.idle(200);
        assertNull(config());
        forum.performClick();

        // signed in: the sign-in sends the settings, and each switch sends all four
        JobDriver.signIn("player1@163.com", "secret12");
        await(() -> config() != null);
        assertEquals("1111", flags(config()));
        settings = openSettings();
        settings.findViewById(R.id.pushSettingRow).performClick();
        push = next(SettingPushActivity_.class);
        final CheckBox forumSwitch = (CheckBox) push.findViewById(R.id.forumMessageSwitch);
        final CheckBox featured = (CheckBox) push.findViewById(R.id.jingxuanMessageSwitch);
        int sent = configs().size();
        forumSwitch.performClick();
        await(() -> configs().size() > sent && forumSwitch.isEnabled() && !featured.isChecked());
        assertEquals("1101", flags(configs().get(sent)));
        // the screen shows what the server answered: featured content is off there
        assertFalse(forumSwitch.isChecked());
        assertFalse(featured.isChecked());
        assertFalse(AppSettings.isPushJingxuanMessage());

        // the server refuses: the switch goes back and the setting stays
        final CheckBox news = (CheckBox) push.findViewById(R.id.newsMessageSwitch);
        final int before = configs().size();
        news.performClick();
        await(() -> configs().size() == before + 1 && news.isEnabled());
        assertTrue(news.isChecked());
        assertTrue(AppSettings.isPushNewsMessage());
    }

    /** The last push settings the app sent, or null. */
    private Received config() {
        List<Received> all = configs();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private List<Received> configs() {
        List<Received> configs = new ArrayList<>();
        for (Received request : server.received()) {
            if (request.path.equals("/cain/api/app/user/push_config")) {
                configs.add(request);
            }
        }
        return configs;
    }

    /** Gift, news, forum and featured flags, in that order. */
    private static String flags(Received request) {
        return request.field("is_gift_push_enabled") + request.field("is_news_push_enabled")
                + request.field("is_forum_push_enabled") + request.field("is_featured_content_push_enabled");
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's item views, without its header and footer. */
    private static List<View> items(RecyclerView list) {
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getHeight() > 0 && list.getChildViewHolder(child).getItemViewType() >= 0
                    && !(list.getChildViewHolder(child).itemView instanceof ViewGroup && texts(child).contains("加载中"))) {
                items.add(child);
            }
        }
        return items;
    }

    /** A finger on the slider's thumb at one stop, moved to another and lifted. */
    private static void drag(SetSizeView slider, int from, int to) {
        int startX = ReflectionHelpers.getField(slider, "startX");
        int segment = ReflectionHelpers.getField(slider, "segmentWidth");
        int centerY = ReflectionHelpers.getField(slider, "centerY");
        long time = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, startX + from * segment, centerY, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, startX + to * segment, centerY, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, startX + to * segment, centerY, 0));
        JobDriver.idle(1000);
    }
}
