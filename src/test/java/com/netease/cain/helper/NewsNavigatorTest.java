/*
 * Calls NewsNavigator.openNewsItem from a plain Activity with items built by item(), then reads
 * back the Intent it started through the Robolectric shadow. The first test fills every id and
 * clears them one at a time, so each call shows which field wins over the ones after it. The
 * second covers a forum thread link, ids of no recognised form, and an item that opens nothing.
 */
package com.netease.cain.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.cain.WebViewActivity_;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.special.SpecialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How a tapped news item picks its screen (the news list, a special topic's list, a column's
 * list, an author's list all hand their items to NewsNavigator): special topic, then photo set,
 * then a link, then the article.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsNavigatorTest {

    private Activity list;

    @Before
    public void setUp() {
        // A plain Activity is enough as the caller, since only the intents it starts are checked.
        list = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void anItemOpensTheFirstScreenItNamesInTheOrderSpecialPhotoSetLinkArticle() {
        // With all four fields set, the special topic wins and its id passes as specialId.
        Intent special = open(item("D1", "S7", "0AQE|1234", "webview|http://live.example"));
        assertEquals(SpecialActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("S7", special.getStringExtra("specialId"));

        // Only the part after "|" in "0AQE|1234" is passed on, as picSetId "1234".
        Intent photos = open(item("D1", null, "0AQE|1234", "webview|http://live.example"));
        assertEquals(PicSetActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("1234", photos.getStringExtra("picSetId"));

        // The "webview|" prefix is dropped, and the rest of the url passes as WEBVIEW_URL.
        Intent web = open(item("D1", null, null, "webview|http://live.example/room"));
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        assertEquals("http://live.example/room", web.getStringExtra("WEBVIEW_URL"));

        Intent article = open(item("D1", null, null, null));
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("D1", article.getStringExtra("DOC_ID"));
        // TOPIC_ID is the topic argument handed to openNewsItem, "headline", not a field of the
        // item.
        assertEquals("headline", article.getStringExtra("TOPIC_ID"));
    }

    @Test
    public void aLinkWithATidOpensItsThreadAndMalformedIdsFallThroughToTheArticle() {
        Intent thread = open(item("D1", null, null, "http://bbs.example/forum.php?mod=viewthread&tid=5001"));
        assertEquals(ForumThreadDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The tid query parameter, 5001, becomes the tid of the ForumThreadEntity passed as
        // "thread".
        assertEquals("5001", ((ForumThreadEntity) thread.getSerializableExtra("thread")).getTid());

        // a photo-set id needs "prefix|id"; a link of no known form is no link
        Intent article = open(item("D2", null, "1234", "http://elsewhere.example/page"));
        assertEquals(NewsDetailActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("D2", article.getStringExtra("DOC_ID"));

        // A photo-set id with nothing after "|" and no doc id: no screen opens, so the next
        // started intent is null.
        NewsNavigator.openNewsItem(list, 0, item(null, null, "0AQE|", null), "headline", false, false);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    private Intent open(NewsItemEntity item) {
        NewsNavigator.openNewsItem(list, 0, item, "headline", false, false);
        // getNextStartedActivity takes the intent off the queue, so each call to open sees only
        // its own.
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * The title is always set; a null argument leaves its field null, and that is how a field
     * counts as absent.
     */
    private static NewsItemEntity item(String docId, String specialId, String photosetId, String url) {
        NewsItemEntity item = new NewsItemEntity();
        item.setTitle("条目");
        item.setDocid(docId);
        item.setSpecialId(specialId);
        item.setPhotosetId(photosetId);
        item.setUrl(url);
        return item;
    }
}
