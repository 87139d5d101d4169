/*
 * Tests the photo-set viewer against a local BackendServer serving the feed folder. One test
 * reaches the viewer through the news list; the others open it directly through its static
 * starter. The tests check page numbers, swiping, the comment link, collecting, saving a picture,
 * and the error view for an unknown set. Text on screen is found by walking the view tree for
 * shown TextViews, while drawing the screen into an off-screen bitmap between polls. Menu choices
 * go through a for-result activity whose result the test delivers back by hand.
 */
package com.netease.cain.picset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.PicSetMoreDialogActivity;
import com.netease.cain.R;
import com.netease.cain.StartActivity;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.mine.picset.PicSetCollectStore;
import com.netease.cain.news.post.PostCommentListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The photo-set viewer as a photo-set item of the news list opens it, against the server stand-in
 * answering from src/test/resources/news/feed (the set's list and its two pictures, served under the
 * image CDN address the app rewrites picture addresses to).
 */
@RunWith(RobolectricTestRunner.class)
public class PicSetActivityTest {

    /**
     * A new server is started for each test, and stopped only after tearDown has drained the main
     * looper.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/news/feed"));
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void photoSetFromTheNewsListSwipesAndOpensItsComments() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(StartActivity.class, launcher).setup();
        // Gives the splash 3.5 s of main-looper time to start the tab page, whose intent is taken
        // next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        IndexTabActivity_ index = Robolectric.buildActivity(IndexTabActivity_.class, shadowOf(app).getNextStartedActivity()).setup().get();
        index.findViewById(R.id.newsRadio).performClick();
        View item = awaitText(index.getWindow().getDecorView(), "新地图图集");
        ((View) item.getParent().getParent()).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PicSetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1234", intent.getStringExtra("picSetId"));

        PicSetActivity activity = Robolectric.buildActivity(PicSetActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        awaitText(screen, "新地图入口");
        // Page numbers are 1-based on screen, while the pager's current item is 0-based, so item 1
        // shows "2".
        assertEquals("1", text(activity, R.id.tv_current_page));
        assertEquals("2", text(activity, R.id.tv_total_page));
        assertEquals("暗黑4 新地图", text(activity, R.id.tv_title));

        // a finger swipe to the left shows the second picture
        ViewPager pager = (ViewPager) activity.findViewById(R.id.imageBig);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", text(activity, R.id.tv_current_page));
        assertEquals("地下城全貌", text(activity, R.id.tv_description));

        View bar = activity.findViewById(R.id.sendcommentLayout);
        assertEquals("6", ((TextView) bar.findViewById(R.id.threadNum)).getText().toString());
        bar.findViewById(R.id.thread).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list gets the set id with a "PS" prefix, so 1234 becomes "PS1234".
        assertEquals("PS1234", comments.getStringExtra("picSetId"));
    }

    @Test
    public void theMoreMenuCollectsTheSetAndSavesThePictureShown() throws Exception {
        // Both storage permissions are granted up front, so saving the picture is not stopped by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PicSetActivity activity = open("1234");
        awaitText(activity.getWindow().getDecorView(), "新地图入口");
        View bar = activity.findViewById(R.id.sendcommentLayout);

        choose(activity, bar, R.id.layout_collect_pic);
        boolean kept = false;
        for (FavImgSetEntity set : PicSetCollectStore.getInstance().getAll()) {
            // Checks the collected sets by id, since the store may hold other entries.
            kept |= "1234".equals(set.picSetId);
        }
        assertTrue(kept);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.collection).getVisibility());

        choose(activity, bar, R.id.layout_download_pic);
        File folder = new File(StoragePaths.getPath("downloadImg"));
        long deadline = System.currentTimeMillis() + 10000;
        // The folder may not exist yet, in which case list() returns null. The test waits up to 10
        // s for a file to appear.
        while ((folder.list() == null || folder.list().length == 0) && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        // the picture shown, as the server sent it
        assertEquals(1, folder.list().length);
        // The saved file must be byte-for-byte the file the server answered with for the first
        // picture.
        assertTrue(Arrays.equals(Files.readAllBytes(new File("src/test/resources/news/feed/ka/img-cdn/pi/pics.example/set/p1.png.1080x2147483647.75.auto.webp").toPath()),
                Files.readAllBytes(folder.listFiles()[0].toPath())));
        idle(50);
        assertEquals("图片已保存到相册", toastText());
    }

    @Test
    public void aSetTheServerDoesNotHaveShowsTheErrorView() throws Exception {
        PicSetActivity activity = open("9999");
        View error = activity.findViewById(R.id.loadingview).findViewById(R.id.loaderror);
        long deadline = System.currentTimeMillis() + 10000;
        // The error view shows only after the request for set 9999 fails, so this polls up to 10
        // s. The comment link is then hidden, since there is no set to comment on.
        while (!error.isShown() && System.currentTimeMillis() < deadline) {
            idle(20);
        }
        assertTrue(error.isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.sendcommentLayout).findViewById(R.id.thread).getVisibility());
    }

    /** The viewer as NewsNavigator starts it for a photo-set item. */
    private PicSetActivity open(String setId) {
        // A plain host activity gives the static starter a context. The news item carries only a
        // doc id and a title.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        IndexNewsEntity news = new IndexNewsEntity();
        news.setDocid("D202");
        news.setTitle("新地图图集");
        PicSetActivity.startWithNews(list, news, setId);
        return Robolectric.buildActivity(PicSetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The bar's "more" button, then a choice in the menu it opens, handed back as its result. */
    private static void choose(PicSetActivity activity, View bar, int choice) throws InterruptedException {
        bar.findViewById(R.id.more).performClick();
        // The "more" button starts the menu for a result. The test builds that menu, clicks the
        // choice, and hands its result code and intent back.
        Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PicSetMoreDialogActivity.class.getName(), menu.getComponent().getClassName());
        PicSetMoreDialogActivity more = Robolectric.buildActivity(PicSetMoreDialogActivity.class, menu).setup().get();
        more.findViewById(choice).performClick();
        shadowOf(activity).receiveResult(menu, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        idle(50);
    }

    /**
     * A quick drag from 80% to 10% of the width, with ten moves 10 ms apart and the up at 100 ms.
     * For a width of 1000, the moves run from 800 to 100, and the fifth is at 450. The 1 s idle
     * lets the pager finish settling on the next page.
     */
    private static void swipeLeft(View view) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.1f;
        send(view, down, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++) {
            send(view, down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        }
        send(view, down, down + 100, MotionEvent.ACTION_UP, to, y);
        idle(1000);
    }

    /**
     * The event comes from MotionEvent's shared pool and is recycled right after dispatch.
     */
    private static void send(View view, long downTime, long eventTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown; otherwise returns the first non-empty text in the
        // toast's view.
        return toast == null ? null : find(toast.getView(), null);
    }

    private static View awaitText(View screen, String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
        // gets a 1×1 canvas.
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888));
        View found;
        // Polls every 20 ms and draws the screen into the off-screen canvas between tries. It
        // fails once 10 s pass without a match.
        while ((found = findView(screen, text)) == null) {
            if (System.currentTimeMillis() > deadline) {
                fail("not on screen: " + text);
            }
            idle(20);
            screen.draw(frame);
        }
        return found;
    }

    /** The first shown text, or the view showing the given text. */
    private static String find(View view, String unused) {
        // Searches depth-first and returns the first TextView with non-empty text, or null if
        // there is none. The second argument is not read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = find(((ViewGroup) view).getChildAt(i), unused);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findView(View view, String text) {
        // Matches only a TextView that is shown, meaning it and all its ancestors are visible, and
        // whose text equals the given text exactly.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the main looper by the span, then sleeps for real, so image and list requests on
     * other threads can complete.
     */
    private static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }
}
