/*
 * Drives the thread reader for tid 6003 of board 21 under Robolectric, against a backend started
 * from the thread resources. start() builds the activity and finds its WebView by a depth-first
 * search of the view tree. It then keeps the WebView's shadow and the object registered as the
 * "ThreadDetail" JavaScript interface, a ForumThreadDetailFragment. Tests call that fragment's
 * methods directly, as the page script would, and read the HTML handed to loadDataWithBaseURL
 * through awaitPage to tell one rendered page from the next. The tests cover rendering, floor
 * actions, floor and page jumps, voting, collecting, sharing, guest prompts, error states, font
 * size and links.
 */
package com.netease.cain.forum.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.cain.AppDriver;
import com.netease.cain.EmptyActivity;
import com.netease.cain.JubaoDialogActivity;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.dialog.ShareDialogActivity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.publish.ReplyPostActivity;
import com.netease.cain.picset.PicSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import backend.BackendServer;
import backend.Received;

/**
 * The thread reader, opened with the intent a board's thread list builds: the page handed to its
 * WebView, and the calls the page makes on its "ThreadDetail" interface, made here as the page
 * script (assets/source/js/bbs_content.js) makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumThreadDetailActivityTest {

    private BackendServer server;
    /**
     * activity, web and page are all reassigned by each start(), so after a second startByTid they
     * refer only to the newest reader.
     */
    private ForumThreadDetailActivity activity;
    private ShadowWebView web;
    private ForumThreadDetailFragment page;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/forum/thread"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String open() {
        // Builds the intent a board's list sends: a thread entity holding only tid and subject,
        // fid 21 and src false. It returns the first page handed to the WebView.
        ForumThreadEntity thread = new ForumThreadEntity();
        thread.setTid("6003");
        thread.setSubject("装备求鉴定");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumThreadDetailActivity.class);
        intent.putExtra("forum_fid", "21");
        intent.putExtra("src", false);
        intent.putExtra("thread", thread);
        start(intent);
        return awaitPage(null);
    }

    private void start(Intent intent) {
        activity = Robolectric.buildActivity(ForumThreadDetailActivity.class, intent).setup().get();
        WebView view = webView(Ui.root(activity));
        web = shadowOf(view);
        // The cast fails at once if the interface registered as "ThreadDetail" is not the reader's
        // fragment.
        page = (ForumThreadDetailFragment) web.getJavascriptInterface("ThreadDetail");
    }

    /** The intent ForumThreadDetailActivity.start(context, tid, fid, pid, src) builds (message lists, links). */
    private void startByTid(String tid, String pid) {
        // A plain Activity acts as the caller, so the intent built by the static start method can
        // be taken from its shadow's started-activity queue and replayed into a new reader.
        Activity caller = Robolectric.setupActivity(Activity.class);
        ForumThreadDetailActivity.start(caller, tid, "21", pid, true);
        start(shadowOf(caller).getNextStartedActivity());
    }

    private static WebView webView(View view) {
        // Depth-first search that returns the first WebView in child order, or null when the tree
        // holds none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns until the WebView was handed a page other than the one given, which it returns. */
    private String awaitPage(final String before) {
        // Comparing against the previous page makes the wait end only on a new page; with null any
        // page counts, since equals(null) is false for every string.
        Ui.await("a page handed to the WebView", () -> web.getLastLoadDataWithBaseURL() != null
                && !web.getLastLoadDataWithBaseURL().data.equals(before));
        return web.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void threadIsRenderedAndItsFloorsAreRepliedEditedCommentedReported() {
        // signIn comes before open, so the page is rendered for a logged-in user, which the
        // isLogin: true check below depends on.
        Ui.signIn("奈非天");
        String html = open();
        assertTrue(html.contains("<title>装备求鉴定</title>"));
        assertTrue(html.contains("[求助]"));
        assertTrue(html.contains("\"message\":\"词条不错，留着\""));
        // the posters' roles come from the user service
        assertTrue(html.contains("\"roleName\":\"传奇鉴定师\""));
        assertTrue(html.contains("\"polloption\":\"值得练\""));
        assertTrue(html.contains("isLogin: true"));
        assertTrue(html.contains("bbs_content.js"));
        // the WebView reports the page loaded: the loading view goes
        web.getWebViewClient().onPageFinished(webView(Ui.root(activity)), "");
        assertFalse(AppDriver.texts(Ui.root(activity)).contains("正在加载…"));

        // The arguments after the type are passed in the order the page script uses; for a reply,
        // pid 9002 becomes thread_pid and the floor label becomes data_key.
        page.post(ForumThreadDetailFragment.TYPE_REPLY, "", "9002", "2楼 流浪法师", "2", "");
        Intent reply = Ui.awaitStarted();
        assertEquals(ReplyPostActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("9002", reply.getStringExtra("thread_pid"));
        assertEquals("2楼 流浪法师", reply.getStringExtra("data_key"));
        assertEquals("21", reply.getStringExtra("forum_fid"));

        page.post(ForumThreadDetailFragment.TYPE_COMMENT, "", "9001", "楼主 圣教军阿明", "1", "");
        // The default is false, so true proves the comment composer was asked for.
        assertTrue(Ui.awaitStarted().getBooleanExtra("thread_comment", false));

        // editing loads the floor's text first
        page.post(ForumThreadDetailFragment.TYPE_EDIT, "", "9002", "2楼 流浪法师", "2", "词条不错，留着");
        Intent edit = Ui.awaitStarted();
        assertTrue(edit.getBooleanExtra("thread_edit", false));
        // The edited floor's text is fetched by a path carrying tid 6003 and pid 9002.
        Ui.awaitRequest(server, "path=/news/discuz/format/reply/android/6003/9002/1");

        page.post(ForumThreadDetailFragment.TYPE_REPORT, "", "9001", "楼主 圣教军阿明", "1", "");
        Intent report = Ui.awaitStarted();
        assertEquals(JubaoDialogActivity.class.getName(), report.getComponent().getClassName());
        // The report dialog is built from the reader's own intent, a reason is clicked, and its
        // result code and intent are handed back to the reader through receiveResult, as
        // onActivityResult would get them.
        JubaoDialogActivity dialog = Robolectric.buildActivity(JubaoDialogActivity.class, report).setup().get();
        dialog.findViewById(R.id.jubao2).performClick();
        shadowOf(activity).receiveResult(report, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // The report names the floor by rid 9001, carries formhash f0rm and must have a non-empty
        // message.
        Received sent = Ui.awaitRequest(server, "module=report", "rid=9001", "formhash=f0rm");
        assertFalse(sent.field("message").isEmpty());
        Ui.await("report toast", () -> "举报成功".equals(Ui.lastToast()));

        page.newWindowImg("http://img.example/a.jpg");
        Intent gallery = Ui.awaitStarted();
        assertEquals(PicSetActivity.class.getName(), gallery.getComponent().getClassName());
        // The image URL is checked only in the extras' string form, so the check holds whichever
        // key carries it.
        assertTrue(gallery.getExtras().toString().contains("http://img.example/a.jpg"));
    }

    @Test
    public void floorAndPageJumpsAndAuthorOnlyLoadTheirPages() {
        // first is kept so that awaitPage can tell the second page apart from it.
        String first = open();
        View screen = Ui.root(activity);
        // a floor on this page: the page scrolls to it
        activity.findViewById(R.id.current).performClick();
        Ui.turn(screen);
        // Both jump dialogs are found under the tag RIGHTFRAGMENT; floor 2 is on the loaded page,
        // so the jump scrolls to pid 9002 instead of loading a page.
        DialogFragment floor = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RIGHTFRAGMENT");
        ((EditText) floor.getDialog().findViewById(R.id.etInputFlor)).setText("2");
        floor.getDialog().findViewById(R.id.tvJumpFlor).performClick();
        Ui.await("scrolled", () -> "javascript:scrolltoBind(9002)".equals(web.getLastLoadedUrl()));

        activity.findViewById(R.id.current).performClick();
        Ui.turn(screen);
        DialogFragment jump = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RIGHTFRAGMENT");
        GridView pages = (GridView) jump.getDialog().findViewById(R.id.pageList);
        // The grid lists two pages; clicking position 1 loads page 2, after which the header reads
        // 2/2页 and the reply count is 12.
        assertEquals(2, pages.getAdapter().getCount());
        pages.performItemClick(pages.getChildAt(1), 1, 1);
        String second = awaitPage(first);
        assertTrue(second.contains("第二页的回复"));
        Ui.awaitRequest(server, "module=viewthread", "tid=6003", "page=2");
        Ui.await(screen, "2/2页");
        Ui.assertShown(screen, "12回复");

        // the page's "只看楼主" link
        page.showLandLord();
        String author = awaitPage(second);
        assertTrue(author.contains("只看楼主的一楼"));
        assertTrue(author.contains("isShowLandLord: true"));
        // Author-only mode asks for authorid 302, and its page carries isShowLandLord: true.
        Ui.awaitRequest(server, "module=viewthread", "tid=6003", "authorid=302");
    }

    @Test
    public void voteCollectAndShare() {
        Ui.signIn("奈非天");
        open();
        View screen = Ui.root(activity);

        page.vote("71");
        // The vote goes out with option 71 and tid 6003; the reader then calls votebind in the
        // page with each option's title and new voteNum, 5 and 9 here.
        Received vote = Ui.awaitRequest(server, "module=pollvote", "pollanswers[]=71");
        assertEquals("6003", vote.field("tid"));
        // the page is told the new counts
        Ui.await("votebind", () -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith("javascript:votebind"));
        assertTrue(web.getLastLoadedUrl().contains("{\"title\":\"值得练\",\"voteNum\":5}"));
        assertTrue(web.getLastLoadedUrl().contains("{\"title\":\"分解吧\",\"voteNum\":9}"));

        // On opening, the reader checks whether 6003 is already collected; the first star tap
        // saves, the second deletes, and CollectedThreadCache is checked against the intent's
        // thread entity after each.
        Ui.awaitRequest(server, "path=/user/user_collect_discuz_tie/check/6003");
        activity.findViewById(R.id.starBtn).performClick();
        Ui.awaitRequest(server, "path=/user/user_collect_discuz_tie/save", "tid=6003");
        Ui.await("collected", () -> "收藏成功".equals(Ui.lastToast()));
        assertTrue(CollectedThreadCache.isCollected(threadOf(activity)));
        activity.findViewById(R.id.starBtn).performClick();
        Ui.awaitRequest(server, "path=/user/user_collect_discuz_tie/delete/6003");
        Ui.await("uncollected", () -> "已取消收藏".equals(Ui.lastToast()));
        assertFalse(CollectedThreadCache.isCollected(threadOf(activity)));

        activity.findViewById(R.id.shareBtn).performClick();
        Intent share = Ui.awaitStarted();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // Sharing passes a ThreadEntity whose subject is the thread's title.
        assertEquals("装备求鉴定", ((ThreadEntity) share.getSerializableExtra("thread")).getSubject());
    }

    @Test
    public void floorActionsAskAGuestToLogIn() {
        // Without signIn, both a floor reply and a vote start EmptyActivity, and no pollvote
        // request is sent.
        open();
        page.post(ForumThreadDetailFragment.TYPE_REPLY, "", "9002", "2楼 流浪法师", "2", "");
        assertEquals(EmptyActivity.class.getName(), Ui.awaitStarted().getComponent().getClassName());
        page.vote("71");
        assertEquals(EmptyActivity.class.getName(), Ui.awaitStarted().getComponent().getClassName());
        assertTrue(Ui.requests(server, "module=pollvote").isEmpty());
    }

    @Test
    public void aThreadTheForumRefusesSaysSoAndOneThatFailsOffersRetry() {
        // The backend refuses 6004, and the reader shows the forum's refusal text in place of the
        // thread.
        startByTid("6004", null);
        View refused = Ui.root(activity);
        Ui.await(refused, "抱歉，您没有权限查看该帖");

        // no data for 6005: the stand-in's bare answer carries no code
        startByTid("6005", null);
        View failed = Ui.root(activity);
        Ui.await(failed, "加载失败，点击重试");
        Ui.tap(failed, "加载失败，点击重试");
        // Tapping the retry text must lead to a second viewthread request for 6005.
        Ui.await("asked again", () -> Ui.requests(server, "module=viewthread", "tid=6005").size() == 2);
    }

    @Test
    public void thePageScrollsToTheAskedFloorKeepsItsFontAndOpensLinks() {
        // With pid 9002, the reader first asks forum.php with goto=findpost for the floor's page,
        // and it scrolls to that floor once the page reports loadFinished.
        startByTid("6003", "9002");
        String html = awaitPage(null);
        assertTrue(html.contains("font-2"));
        // the floor's page is asked of the forum first
        Ui.awaitRequest(server, "path=/forum.php", "goto=findpost", "ptid=6003", "pid=9002");
        page.loadFinished();
        Ui.await("scrolled", () -> "javascript:scrolltoBind(9002)".equals(web.getLastLoadedUrl()));

        // the page's font buttons: the size is kept for the next thread
        page.saveFontInfo(3);
        startByTid("6003", null);
        assertTrue(awaitPage(null).contains("font-3"));

        page.ShowToast("请选择投票项");
        assertEquals("请选择投票项", ShadowToast.getTextOfLatestToast());
        // newWindow opens WebViewActivity_ with the link under WEBVIEW_URL.
        page.newWindow("http://www.example.com/guide");
        Intent browser = Ui.awaitStarted();
        assertEquals(WebViewActivity_.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com/guide", browser.getStringExtra("WEBVIEW_URL"));
    }

    private static ForumThreadEntity threadOf(Activity activity) {
        // Returns the entity from the reader's intent, which is what the collect state is checked
        // against.
        return (ForumThreadEntity) activity.getIntent().getSerializableExtra("thread");
    }
}
