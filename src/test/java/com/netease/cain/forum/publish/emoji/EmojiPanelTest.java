/*
 * Drives the composer's emoji panel against a BackendServer serving the emoticon test data, with a
 * user signed in. setUp opens EditPostActivity for a board, focuses the content field and opens
 * the panel, then waits until an emoji grid is shown. Tests tap cells through tapCell, which finds
 * the page the ViewPager has scrolled to. They check the text put into the content field, the
 * pager's page count and two private fields of the page-dot view read by reflection. The store
 * test builds each screen from the intent the one before it started: store list, detail, download,
 * then removal. tearDown removes every downloaded pack and releases the EmoticonManager instance,
 * so the next test starts with only the built-in packs.
 */
package com.netease.cain.forum.publish.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.cain.AppDriver;
import com.netease.cain.R;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.publish.EditPostActivity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;

/**
 * The emoji panel of the composers, its built-in packs and pages, and the emoticon store it opens:
 * a pack downloaded there joins the panel, and removed leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EmojiPanelTest {

    private BackendServer server;
    private EditPostActivity composer;
    private View screen;

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity is built, so requests made while the composer
        // is being created already get answers.
        server = BackendServer.start(Ui.data("src/test/resources/forum/emoticon"));
        Ui.signIn("奈非天");
        // the composer as a board's pencil button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPostActivity.class);
        intent.putExtra("forum_fid", "21");
        intent.putExtra("forum_uid", "301");
        composer = Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
        screen = Ui.root(composer);
        // The content field takes focus before the panel opens, so tapped emoticons land in it;
        // every assert below reads its text.
        content().requestFocus();
        composer.findViewById(R.id.emotionBtn).performClick();
        Ui.await("the emoji panel", () -> Ui.shown(screen, R.id.emojiGridView) != null);
    }

    @After
    public void tearDown() {
        // Iterates over a copy, so removing entries while looping never changes the collection
        // being walked.
        for (EmoticonNetEntity pack : new ArrayList<>(EmoticonDownloader.getNetEntities())) {
            EmoticonDownloader.removeEntity(pack);
        }
        // The EmoticonManager instance outlives a test in this JVM; releasing it keeps this test's
        // packs from being seen by the next.
        EmoticonManager.getInstance().release();
        server.stop();
    }

    private EditText content() {
        return (EditText) composer.findViewById(R.id.postContent);
    }

    private ViewPager pager() {
        return (ViewPager) composer.findViewById(R.id.view_pager);
    }

    private RadioGroup tabs() {
        return (RadioGroup) composer.findViewById(R.id.emojiBtnContainer);
    }

    /** Taps a cell of the page the pager shows. */
    private void tapCell(int position) {
        // A one-element array, because the lambda cannot assign a local; the grid found inside the
        // wait is the one tapped after it.
        GridView[] grid = new GridView[1];
        Ui.await("the pager settled on a page", () -> {
            Ui.turn(screen);
            ViewPager pager = pager();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // The page whose left edge equals the pager's scroll offset is the one in view: a
                // page 1080 wide at left 1080 shows when scrollX is 1080. The width check passes
                // over pages not yet laid out.
                if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
                    grid[0] = (GridView) page.findViewById(R.id.emojiGridView);
                    // The wait ends only once that grid has more than position children, so
                    // tapping cell 17 waits for all 18 cells.
                    return grid[0].getChildCount() > position;
                }
            }
            return false;
        });
        grid[0].performItemClick(grid[0].getChildAt(position), position, position);
    }

    private int dots(String field) {
        // Reads a private int of the page-dot view by reflection; callers pass "size" (dots shown)
        // or "index" (dot marked).
        return (Integer) ReflectionHelpers.getField(composer.findViewById(R.id.page_dots), field);
    }

    @Test
    public void builtInPacksArePagedAndTheirEmoticonsInserted() {
        // 36 and 59 emoticons, 17 to a page (the 18th cell deletes)
        assertEquals(2, tabs().getChildCount() - countOthers(tabs()));
        // One adapter holds both packs' pages: 36 fills 17 + 17 + 2, that is 3 pages, and 59 fills
        // 17 × 3 + 8, that is 4, so 7 in all.
        assertEquals(3 + 4, pager().getAdapter().getCount());
        // The dots count only the current pack's pages, 3 here, not the adapter's 7.
        assertEquals(3, dots("size"));

        tapCell(0);
        assertEquals("{:1_1:}", content().getText().toString());

        pager().setCurrentItem(1);
        // Page 0 holds emoticons 1 to 17, so the first cell of page 1 is the 18th, {:1_18:}.
        tapCell(0);
        assertTrue(content().getText().toString().endsWith("{:1_18:}"));
        assertEquals(1, dots("index"));

        radio(1).performClick();
        // The second tab jumps to the first page after the first pack's 3, index 3; its dots
        // become 4, and the marked dot goes back to 0.
        assertEquals(3, pager().getCurrentItem());
        assertTrue(radio(1).isChecked());
        assertEquals(4, dots("size"));
        assertEquals(0, dots("index"));
        tapCell(2);
        assertEquals("{:1_1:}{:1_18:}{:2_3:}", content().getText().toString());

        // the last cell is the delete key
        tapCell(17);
        // One tap on the delete cell removes the whole {:2_3:} tag, not a single character.
        assertEquals("{:1_1:}{:1_18:}", content().getText().toString());
    }

    @Test
    public void aPackFromTheStoreJoinsThePanelAndLeavesItWhenRemoved() {
        composer.findViewById(R.id.addEmoticonBtn).performClick();
        Intent storeIntent = Ui.awaitStarted();
        assertEquals(EmoticonListActivity.class.getName(), storeIntent.getComponent().getClassName());
        EmoticonListActivity store = Robolectric.buildActivity(EmoticonListActivity.class, storeIntent).setup().get();
        View storeScreen = Ui.root(store);
        Ui.await(storeScreen, "小恶魔");
        Ui.assertShown(storeScreen, "天使", "地狱来的表情", "添加表情");

        Ui.tap(storeScreen, "小恶魔");
        Intent detailIntent = Ui.awaitStarted();
        // The pack's key, 9, is the prefix of its emoticon tags in the panel later ({:9_2:}).
        assertEquals(9, detailIntent.getIntExtra("emotion_key", 0));
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class, detailIntent).setup().get();
        View detailScreen = Ui.root(detail);
        Ui.await(detailScreen, "地狱来的表情");
        detail.findViewById(R.id.downloadBtn).performClick();
        Ui.await(detailScreen, "已下载");
        // The download fetches the pack's zip from the server; its pictures are then looked for in
        // a folder named after the pack under EMOTICONS_DIR.
        Ui.awaitRequest(server, "path=/zip/imp.zip");
        File pack = new File(StoragePaths.EMOTICONS_DIR, "小恶魔");
        assertTrue(new File(pack, "1.png").isFile());
        assertTrue(new File(pack, "preview_2.png").isFile());
        // the store's row says so too
        Ui.await(storeScreen, "已下载");

        // the panel has a third pack, one page long
        Ui.turn(screen);
        assertEquals(3, tabs().getChildCount() - countOthers(tabs()));
        // The downloaded pack adds one page after the built-in 3 + 4, so its first page is index
        // 7, which its tab selects.
        assertEquals(3 + 4 + 1, pager().getAdapter().getCount());
        radio(2).performClick();
        assertEquals(7, pager().getCurrentItem());
        tapCell(1);
        assertEquals("{:9_2:}", content().getText().toString());

        // removed from "my emoticons", reached from the store's header
        ((ViewGroup) store.findViewById(R.id.rightArea)).getChildAt(0).performClick();
        // The first view in the store header's right area opens the removal screen.
        Intent removeIntent = Ui.awaitStarted();
        assertEquals(EmojiRemoveActivity.class.getName(), removeIntent.getComponent().getClassName());
        EmojiRemoveActivity remove = Robolectric.buildActivity(EmojiRemoveActivity.class, removeIntent).setup().get();
        View removeScreen = Ui.root(remove);
        Ui.await(removeScreen, "小恶魔");
        remove.findViewById(R.id.btnDelete).performClick();
        Ui.turn(removeScreen);
        assertFalse(AppDriver.texts(removeScreen).contains("小恶魔"));
        // Removal drops both the recorded pack and its files on disk.
        assertFalse(EmoticonDownloader.hasNetEntity(9));
        assertFalse(new File(pack, "1.png").exists());
        Ui.turn(screen);
        // With the pack gone, the panel is back to the two built-in packs and their 7 pages.
        assertEquals(2, tabs().getChildCount() - countOthers(tabs()));
        assertEquals(3 + 4, pager().getAdapter().getCount());
    }

    @Test
    public void aPackWithoutDetailCannotBeDownloaded() {
        // Opens the detail screen directly for key 10; the test waits for the request that names
        // id=10 and then for the loading view's error text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonDetailActivity.class).putExtra("emotion_key", 10);
        EmoticonDetailActivity detail = Robolectric.buildActivity(EmoticonDetailActivity.class, intent).setup().get();
        Ui.awaitRequest(server, "path=/news/emoticon/emotion_list", "id=10");
        Ui.await("the load error", () -> detail.findViewById(R.id.loadingView).isShown()
                && AppDriver.texts(Ui.root(detail)).contains(detail.getString(R.string.loading_view_error)));
        // A pack whose detail failed to load is never recorded as downloaded.
        assertFalse(EmoticonDownloader.hasNetEntity(10));
    }

    private RadioButton radio(int index) {
        int found = -1;
        for (int i = 0; i < tabs().getChildCount(); i++) {
            // found is raised only for RadioButtons, so index counts pack tabs and skips other
            // views in the group: with children RadioButton, View, RadioButton, radio(1) is the
            // third child.
            if (tabs().getChildAt(i) instanceof RadioButton && ++found == index) {
                return (RadioButton) tabs().getChildAt(i);
            }
        }
        // Asking for a tab past the last fails the test instead of returning null.
        throw new AssertionError("no tab " + index);
    }

    /** Views of the tab row that are not pack tabs. */
    private static int countOthers(RadioGroup group) {
        // Subtracted from the child count, this leaves the number of pack tabs.
        int others = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (!(group.getChildAt(i) instanceof RadioButton)) {
                others++;
            }
        }
        return others;
    }
}
