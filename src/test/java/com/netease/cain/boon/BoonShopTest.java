/*
 * Drives the welfare shop, opened from the me tab, and its gift-pack search through AppDriver
 * helpers. Each test runs against its own BackendServer serving the gifts folder. Besides the
 * texts on screen, the tests read what reached the server through server.received(): last picks
 * the latest request on a path, and request counts taken before and after an action show whether
 * that action sent one request or none.
 */
package com.netease.cain.boon;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.fromMeTab;
import static com.netease.cain.AppDriver.next;
import static com.netease.cain.AppDriver.pressAction;
import static com.netease.cain.AppDriver.reveal;
import static com.netease.cain.AppDriver.startedIntent;
import static com.netease.cain.AppDriver.tap;
import static com.netease.cain.AppDriver.texts;
import static com.netease.cain.AppDriver.toast;
import static com.netease.cain.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.netease.cain.AppDriver;
import com.netease.cain.R;
import com.netease.cain.SearchGiftPacActivity_;
import com.netease.cain.libao.LiBaoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * The welfare shop (BoonShopActivity) as the me tab's gift-mall row opens it, its gift lists and
 * the gift-pack search, against the server stand-in answering from src/test/resources/gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class BoonShopTest {

    /**
     * Made in setUp and stopped in tearDown, so each test starts with an empty list of received
     * requests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/gifts"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void shopShowsItsSectionsAndOpensCategoriesAndGifts() {
        Activity shop = fromMeTab(R.id.mineBoonShopRow, BoonShopActivity.class);
        // Both sections load separately, so each one's text is awaited.
        await(shop, "暗黑三周年福利");
        await(shop, "限量坐骑摇号");
        // reveal scrolls the list until the text is on screen; the rows below are only laid out
        // after that.
        reveal(shop, "卡包礼包");
        assertTrue(texts(shop).containsAll(Arrays.asList("暗黑破坏神3", "新手礼包", "炉石传说", "风暴英雄", "英雄礼包")));
        reveal(shop, "小明 领取了");

        tap(shop, "卡包礼包");
        // The gift-pack row opens the gift detail with its card id, "42" in the server's answer.
        Intent detail = startedIntent(LiBaoDetailActivity.class);
        assertEquals("42", detail.getStringExtra("CARD_ID"));

        reveal(shop, "手游礼包");
        tap(shop, "手游礼包");
        // next builds the activity that the last tap started.
        Activity packs = next(GiftPackActivity.class);
        await(packs, "魔兽手游首充礼包");
        assertTrue(texts(packs).contains("炉石掌游周末礼包"));
        // The mobile-games row asks the card list with is_mobile_game set to "1".
        assertEquals("1", last("/ka/api/app/card/list").param("is_mobile_game"));
    }

    @Test
    public void searchFindsGiftPacksAndGamesAndKeepsTheKeyword() {
        Activity shop = fromMeTab(R.id.mineBoonShopRow, BoonShopActivity.class);
        shop.findViewById(R.id.tvBoonSearch).performClick();
        Activity search = next(SearchGiftPacActivity_.class);

        // type returns the field, and pressAction fires its IME action, which runs the search.
        pressAction(type(search, R.id.editTextKey, "暗黑"));
        // "2" is the result count, shown apart from its "个相关礼包" text; the assertion message prints
        // every text found if that text is missing.
        await(search, "2");
        assertTrue(texts(search).toString(), texts(search).contains("个相关礼包"));
        reveal(search, "暗黑破坏神3暗黑新手礼包");
        assertTrue(texts(search).contains("暗黑破坏神3暗黑周年礼包"));
        assertEquals("暗黑", last("/ka/api/app/search").param("keyword"));

        // a failure envelope: its message, and the no-result text
        pressAction(type(search, R.id.editTextKey, "魔兽"));
        // The server answers this keyword with a failure, and its message is shown as a toast,
        // polled for here.
        AppDriver.awaitThat("the server's message", () -> "关键词过短，请换个词试试".equals(toast()));
        await(search, "没有找到你要的礼包、激活码");

        // the keywords come back as history when the field is cleared, and a tap searches again
        type(search, R.id.editTextKey, "");
        await(search, "暗黑");
        await(search, "魔兽");
        // Counts the requests before the tap on a history entry; exactly one more afterwards
        // proves that the tap searched again.
        int sent = server.received().size();
        tap(search, "暗黑");
        await(search, "个相关礼包");
        assertEquals(sent + 1, server.received().size());
    }

    @Test
    public void blankKeywordSendsNothing() {
        // Opens the search directly, without the shop.
        Activity search = AppDriver.open(new Intent(AppDriver.app(), SearchGiftPacActivity_.class));
        int sent = server.received().size();
        // Only spaces count as blank, so pressing the action must send no request.
        EditText field = type(search, R.id.editTextKey, "   ");
        pressAction(field);
        // Gives a request 500 ms to appear before the count is compared.
        AppDriver.idle(500);
        assertEquals(sent, server.received().size());
        // The result panel llSearch stays hidden when no search ran.
        assertFalse(search.findViewById(R.id.llSearch).isShown());
    }


    /**
     * Keeps the last matching request from the received list and fails the test with the path if
     * none matched.
     */
    private Received last(String path) {
        Received found = null;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        assertTrue("not requested: " + path, found != null);
        return found;
    }
}
