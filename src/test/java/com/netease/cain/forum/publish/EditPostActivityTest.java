/*
 * Drives the new-thread composer as a board's pencil button opens it, against the board backend,
 * with signIn called before each test. board() opens a board for a fid and returns once the pencil
 * view exists and a forumdisplay request for that fid has been sent. compose() then taps the
 * pencil until an activity start is queued and builds the composer from that intent. Tests fill in
 * the title, pick a category, type text with links, insert an emoticon and upload an image, then
 * check the newthread fields. They also cover a missing title and a board that forbids posting.
 * SandboxBitmapFactory is installed as a shadow, and picture() writes a real PNG for the upload.
 */
package com.netease.cain.forum.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.cain.R;
import com.netease.cain.common.SandboxBitmapFactory;
import com.netease.cain.forum.Ui;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumDetailActivity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Received;

/** A new thread, composed from a board's pencil button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp", shadows = SandboxBitmapFactory.class)
public class EditPostActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/forum/board"));
        // With signIn called here, the pencil button opens the composer rather than EmptyActivity.
        Ui.signIn("奈非天");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<ForumDetailActivity> board(String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("forum_fid", fid);
        ActivityController<ForumDetailActivity> controller = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup();
        // Both conditions must hold, so the composer is opened only after the board has asked for
        // its threads.
        Ui.await("the board's answer", () -> controller.get().findViewById(R.id.ivOpenEdit) != null
                && !Ui.requests(server, "module=forumdisplay", "fid=" + fid).isEmpty());
        return controller;
    }

    /** The composer the board's pencil button starts. */
    private EditPostActivity compose(ForumDetailActivity board) {
        // The pencil is tapped inside the wait because taps made before the board's answer start
        // nothing; peekNextStartedActivity leaves the intent queued for the next line to take.
        Ui.await("the board's variables", () -> {
            board.findViewById(R.id.ivOpenEdit).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent intent = Ui.awaitStarted();
        return Robolectric.buildActivity(EditPostActivity.class, intent).setup().get();
    }

    @Test
    public void threadWithTitleCategoryEmoticonAndImageIsPosted() throws Exception {
        EditPostActivity activity = compose(board("21").get());
        View screen = Ui.root(activity);
        // The composer asks checkpost for the board when it starts, and the form is filled only
        // after that request has been sent.
        Ui.awaitRequest(server, "module=checkpost", "fid=21");

        EditText title = (EditText) activity.findViewById(R.id.postName);
        title.requestFocus();
        title.setText("开荒求带");

        activity.findViewById(R.id.chooseCategoryBtn).performClick();
        Ui.turn(screen);
        // The category list shows as a dialog; 攻略 is tapped in the dialog's decor view, and the
        // chosen name then shows on the screen.
        Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "攻略");
        Ui.turn(screen);
        Ui.assertShown(screen, "攻略");

        EditText content = (EditText) activity.findViewById(R.id.postContent);
        content.requestFocus();
        content.append("有人一起吗");
        content.append(" 见 http://a.com 和 http://a.com/x 。");
        activity.findViewById(R.id.emotionBtn).performClick();
        Ui.await("the emoji panel", () -> Ui.shown(screen, R.id.emojiGridView) != null);
        GridView grid = (GridView) Ui.shown(screen, R.id.emojiGridView);
        // The first emoticon cell inserts {:1_1:} into the text.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(content.getText().toString().contains("{:1_1:}"));

        activity.findViewById(R.id.upLoadImgBtn).performClick();
        // The picker is started for a result; the reply carries the file path under PIC_PATH, and
        // the upload then goes out with hash up-hash, uid 301 and fid 21, with the file as the
        // last multipart part, named Filedata.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetPictureActivity.class.getName(), picker.getComponent().getClassName());
        File picture = picture();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PIC_PATH", picture.getAbsolutePath()));
        Received upload = Ui.awaitRequest(server, "module=forumupload", "hash=up-hash", "uid=301", "fid=21");
        assertEquals("Filedata", upload.parts.get(upload.parts.size() - 1).name);
        // Attachment 7001 from the upload answer lands in the text as an attach tag and is later
        // sent as attachnew[7001]=yes.
        Ui.await("the attachment in the text", () -> content.getText().toString().contains("[attach]7001[/attach]"));

        activity.findViewById(R.id.publishBtn).performClick();
        Received post = Ui.awaitRequest(server, "module=newthread", "topicsubmit=yes");
        assertEquals("21", post.field("fid"));
        assertEquals("开荒求带", post.field("subject"));
        assertEquals("f0rm", post.field("formhash"));
        assertEquals("yes", post.field("attachnew[7001]"));
        assertTrue(post.field("message").contains("有人一起吗"));
        assertTrue(post.field("message").contains("{:1_1:}"));
        // each link wrapped once, the shorter one not inside the longer
        assertTrue(post.field("message"), post.field("message").contains("[url=http://a.com]http://a.com[/url] 和 [url=http://a.com/x]http://a.com/x[/url]"));
        assertTrue(post.field("message").contains("[attach]7001[/attach]"));
        // On success the composer finishes and shows 发帖成功.
        Ui.await("posted", activity::isFinishing);
        assertEquals("发帖成功", Ui.lastToast());
    }

    @Test
    public void aThreadWithoutTitleIsNotSent() {
        // Only the content is filled in; publishing must show 请输入标题, send no newthread request and
        // leave the composer open.
        EditPostActivity activity = compose(board("21").get());
        Ui.awaitRequest(server, "module=checkpost", "fid=21");
        EditText content = (EditText) activity.findViewById(R.id.postContent);
        content.requestFocus();
        content.setText("只有正文");

        activity.findViewById(R.id.publishBtn).performClick();
        Ui.await("the title asked for", () -> "请输入标题".equals(Ui.lastToast()));
        assertTrue(Ui.requests(server, "module=newthread").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aBoardThatForbidsPostingClosesTheComposerAndSaysWhy() {
        // Board 22's checkpost answer forbids posting, so the composer finishes itself; the reason
        // is shown on the board after a pause and resume.
        ActivityController<ForumDetailActivity> board = board("22");
        EditPostActivity activity = compose(board.get());
        Ui.awaitRequest(server, "module=checkpost", "fid=22");
        Ui.await("the composer closed", activity::isFinishing);

        board.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View window = dialog.getWindow().getDecorView();
        Ui.await(window, "暂时不能发帖");
        // its way to level up: the forum's own help thread
        window.findViewById(R.id.dialogbtn_right).performClick();
        Intent help = Ui.awaitStarted();
        assertEquals(ForumThreadDetailActivity.class.getName(), help.getComponent().getClassName());
        // The dialog's right button opens a help thread with a fixed tid in the reader.
        assertEquals("173488451", ((ForumThreadEntity) help.getSerializableExtra("thread")).getTid());
    }

    private static File picture() throws Exception {
        // A blank 64 by 48 RGB image written as PNG into the cache directory, so the upload has a
        // real image file on disk.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
