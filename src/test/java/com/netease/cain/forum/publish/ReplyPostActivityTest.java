/*
 * Drives the reply composer from the thread reader for tid 6003 of board 21; setUp calls signIn,
 * builds the reader and expects its request for page 1. The reader's "ThreadDetail" interface is
 * taken from its WebView, so tests can trigger quote, edit and comment as the page would, while
 * the reader's editBtn opens a plain reply. composer() takes the intent the reader started, builds
 * ReplyPostActivity from it and expects its checkpost request. Tests check the sendreply and
 * editpost fields that go out and how ReplyCache keeps, restores and drops a draft per tid.
 * tearDown clears ReplyCache so a draft from one test does not reach the next.
 */
package com.netease.cain.forum.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.Ui;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.forum.detail.ForumThreadDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.BackendServer;
import backend.Received;

/** Replies, quotes, edits and comments, written from the thread reader. */
@RunWith(RobolectricTestRunner.class)
public class ReplyPostActivityTest {

    private BackendServer server;
    /**
     * The controller is kept, not just the activity, so tests can pause and resume the reader.
     */
    private ActivityController<ForumThreadDetailActivity> reader;
    private ForumThreadDetailFragment page;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/forum/thread"));
        Ui.signIn("奈非天");
        ForumThreadEntity thread = new ForumThreadEntity();
        thread.setTid("6003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumThreadDetailActivity.class);
        intent.putExtra("forum_fid", "21");
        intent.putExtra("src", false);
        intent.putExtra("thread", thread);
        reader = Robolectric.buildActivity(ForumThreadDetailActivity.class, intent).setup();
        page = (ForumThreadDetailFragment) shadowOf(webView(Ui.root(reader.get()))).getJavascriptInterface("ThreadDetail");
        // Every test starts only after the reader has asked for page 1 of the thread.
        Ui.awaitRequest(server, "module=viewthread", "tid=6003", "page=1");
    }

    @After
    public void tearDown() {
        ReplyCache.clear();
        server.stop();
    }

    private static WebView webView(View view) {
        // Depth-first search returning the first WebView in child order, or null when none is
        // found.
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

    /** The composer the app started, running. */
    private ActivityController<ReplyPostActivity> composer() {
        Intent intent = Ui.awaitStarted();
        // Fails at once if the reader started anything other than the composer; the composer's
        // checkpost request for board 21 must be seen before the form is used.
        assertEquals(ReplyPostActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ReplyPostActivity> controller = Robolectric.buildActivity(ReplyPostActivity.class, intent).setup();
        Ui.awaitRequest(server, "module=checkpost", "fid=21");
        return controller;
    }

    private static EditText content(ActivityController<ReplyPostActivity> composer) {
        return (EditText) composer.get().findViewById(R.id.postContent);
    }

    @Test
    public void aReplyLeftUnsentIsKeptAsDraftRestoredAndPosted() {
        reader.get().findViewById(R.id.editBtn).performClick();
        ActivityController<ReplyPostActivity> first = composer();
        content(first).setText("先占个楼");
        // Destroying the composer with unsent text leaves a draft for 6003; once the reader
        // resumes, the first four characters of editBtn's hint are [草稿].
        first.pause().stop().destroy();
        assertTrue(ReplyCache.hasReply("6003"));

        reader.pause().resume();
        assertEquals("[草稿]", ((TextView) reader.get().findViewById(R.id.editBtn)).getHint().toString().substring(0, 4));

        reader.get().findViewById(R.id.editBtn).performClick();
        ActivityController<ReplyPostActivity> second = composer();
        // The second composer restores the draft, and the message sent is the draft with the
        // appended text.
        assertEquals("先占个楼", content(second).getText().toString());
        content(second).append("，带我一个");
        second.get().findViewById(R.id.publishBtn).performClick();

        Received reply = Ui.awaitRequest(server, "module=sendreply", "replysubmit=yes");
        assertEquals("6003", reply.field("tid"));
        assertEquals("21", reply.field("fid"));
        assertEquals("先占个楼，带我一个", reply.field("message"));
        assertEquals("f0rm", reply.field("formhash"));
        Ui.await("sent", second.get()::isFinishing);
        second.pause();
        // After a successful send and a pause, no draft is left for 6003.
        assertFalse(ReplyCache.hasReply("6003"));
        // the reader goes to the thread's last page, where the reply is
        Ui.awaitRequest(server, "module=viewthread", "tid=6003", "page=2");
    }

    @Test
    public void aQuoteCarriesTheQuotedFloorAndKeepsNoDraft() {
        // The page's post call is made only once the reader holds the thread info.
        Ui.await("the thread loaded", () -> reader.get().getThreadInfo() != null);
        page.post(ForumThreadDetailFragment.TYPE_REPLY, "", "9002", "2楼 流浪法师", "2", "");
        ActivityController<ReplyPostActivity> quote = composer();
        assertEquals("回复 2楼 流浪法师", content(quote).getHint().toString());
        content(quote).setText("同意");
        quote.get().findViewById(R.id.publishBtn).performClick();

        // A quote first asks sendreply with repquote=9002, then submits reppid, noticeauthor and a
        // noticetrimstr holding the quoted floor's author and text inside a quote tag.
        Ui.awaitRequest(server, "module=sendreply", "repquote=9002", "tid=6003");
        Received reply = Ui.awaitRequest(server, "module=sendreply", "replysubmit=yes");
        assertEquals("9002", reply.field("reppid"));
        assertEquals("流浪法师", reply.field("noticeauthor"));
        assertEquals("[quote]流浪法师: 词条不错，留着[/quote]", reply.field("noticetrimstr"));
        assertEquals("同意", reply.field("message"));
        Ui.await("sent", quote.get()::isFinishing);
        // A sent quote leaves no draft.
        assertFalse(ReplyCache.hasReply("6003"));
    }

    @Test
    public void anEditStartsFromTheFloorsTextAndAnCommentGoesToItsFloor() {
        Ui.await("the thread loaded", () -> reader.get().getThreadInfo() != null);
        page.post(ForumThreadDetailFragment.TYPE_EDIT, "", "9002", "2楼 流浪法师", "2", "词条不错，留着");
        ActivityController<ReplyPostActivity> edit = composer();
        // The floor text passed by the page becomes the starting content; publishing sends
        // editpost with pid, tid and the whole edited text.
        assertEquals("词条不错，留着", content(edit).getText().toString());
        content(edit).append("，已鉴定");
        edit.get().findViewById(R.id.publishBtn).performClick();
        Received edited = Ui.awaitRequest(server, "module=editpost");
        assertEquals("9002", edited.field("pid"));
        assertEquals("6003", edited.field("tid"));
        assertEquals("词条不错，留着，已鉴定", edited.field("message"));
        Ui.await("sent", edit.get()::isFinishing);

        page.post(ForumThreadDetailFragment.TYPE_COMMENT, "", "9001", "楼主 圣教军阿明", "1", "");
        ActivityController<ReplyPostActivity> comment = composer();
        // A comment on floor 9001 shows the floor label in its hint and goes out as sendreply with
        // commentsubmit=yes and pid 9001.
        assertEquals("点评 楼主 圣教军阿明", content(comment).getHint().toString());
        content(comment).setText("好眼光");
        comment.get().findViewById(R.id.publishBtn).performClick();
        Received commented = Ui.awaitRequest(server, "module=sendreply", "commentsubmit=yes");
        assertEquals("9001", commented.field("pid"));
        assertEquals("好眼光", commented.field("message"));
    }

    @Test
    public void aReplyTheForumRefusesStaysWithItsWordsAndIsKeptAsDraft() {
        reader.get().findViewById(R.id.editBtn).performClick();
        ActivityController<ReplyPostActivity> composer = composer();
        // A one-character reply is refused by the forum: the composer shows the forum's own
        // message, stays open with publish enabled, and on pause keeps the text as the draft for
        // 6003.
        content(composer).setText("顶");
        composer.get().findViewById(R.id.publishBtn).performClick();
        Ui.awaitRequest(server, "module=sendreply", "replysubmit=yes", "message=顶");
        Ui.await("the forum's words", () -> "抱歉，您的帖子小于 2 个字符的限制".equals(Ui.lastToast()));
        assertFalse(composer.get().isFinishing());
        assertTrue(composer.get().findViewById(R.id.publishBtn).isEnabled());

        composer.pause();
        assertEquals("顶", ReplyCache.getContent("6003"));
    }
}
