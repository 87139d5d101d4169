/*
 * Drives the user's own mall and exchange records through AppDriver helpers, after a login,
 * against a BackendServer serving the gifts folder, started for each test. The welfare shop's
 * "more" icon opens MyBoonDialogActivity, whose entries lead to MyMallActivity and
 * MyBoonExchangeRecordActivity_. The tests check the lists' texts, the clipboard, and which screen
 * a row starts, by state. last reads the request a screen made, such as the batch query for the
 * physical prizes' codes.
 */
package com.netease.cain.boon;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.dialogTexts;
import static com.netease.cain.AppDriver.fromMeTab;
import static com.netease.cain.AppDriver.login;
import static com.netease.cain.AppDriver.next;
import static com.netease.cain.AppDriver.startedIntent;
import static com.netease.cain.AppDriver.tap;
import static com.netease.cain.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.netease.cain.AppDriver;
import com.netease.cain.DefaultGameActivity_;
import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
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
 * The user's own mall (MyMallActivity: codes, welfare, followed games' gifts) and exchange
 * records, as the welfare shop's "my boon" menu opens them, against the server stand-in answering
 * from src/test/resources/gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMallTest {

    /**
     * Made in setUp and stopped in tearDown.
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
    public void myCodesFollowedGamesAndExchangeRecords() {
        login("player@example.com", "玩家一");
        Activity shop = fromMeTab(R.id.mineBoonShopRow, BoonShopActivity.class);
        shop.findViewById(R.id.ivBoonMore).performClick();
        // The "我的礼包" entry opens the mall on its first page, the user's codes.
        tap(next(MyBoonDialogActivity.class), "我的礼包");
        MyMallActivity mall = next(MyMallActivity.class);
        await(mall, "暗黑破坏神3 新手礼包");
        assertTrue(texts(mall).containsAll(Arrays.asList("DIABLO-7788", "PW-1234", "炉石传说 周末礼包", "HS-5566")));
        // The first "复制" button belongs to the first code, DIABLO-7788, which lands on the
        // clipboard.
        tap(mall, "复制");
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("DIABLO-7788", clipboard.getText().toString());
        // The copy is confirmed in a dialog, so that dialog's texts are polled for.
        AppDriver.awaitThat("the copied sign", () -> dialogTexts().contains("复制成功"));

        // followed games' gifts, and the suggested games to follow
        tap(mall, "关注游戏");
        await(mall, "暗黑破坏神3新手礼包");
        assertTrue(texts(mall).containsAll(Arrays.asList("我关注的游戏礼包", "魔兽手游手游首充礼包")));
        // The empty-list text must not show next to loaded rows.
        assertFalse(texts(mall).contains("暂无内容"));
        // Tapping the section header opens the suggested games to follow.
        tap(mall, "我关注的游戏礼包");
        DefaultGameActivity_ suggested = next(DefaultGameActivity_.class);
        await(suggested, "风暴英雄");
        assertTrue(texts(suggested).contains("守望先锋"));
        // A game already followed is left out of the suggestions.
        assertFalse(texts(suggested).contains("暗黑破坏神3"));

        // exchange records
        shop.findViewById(R.id.ivBoonMore).performClick();
        tap(next(MyBoonDialogActivity.class), "实物发货");
        MyBoonExchangeRecordActivity_ records = next(MyBoonExchangeRecordActivity_.class);
        await(records, "限量手办");
        // A shipped record shows the carrier and its number in parentheses; a record not yet
        // shipped shows "暂未发货".
        assertTrue(texts(records).containsAll(Arrays.asList("顺丰", "(SF123)", "周边马克杯", "暂未发货")));
        assertFalse(texts(records).contains("暂无兑换记录"));
        tap(records, "限量手办");
        // A record row opens its state screen with its exchange_code.
        assertEquals("WK-2002", startedIntent(GiftStateActivity_.class).getStringExtra("exchange_code"));
    }

    @Test
    public void welfareRowsOpenTheGiftOrTheExchangeByTheirState() {
        login("player@example.com", "玩家一");
        // pageNum 1 opens the mall straight on its welfare page.
        MyMallActivity mall = (MyMallActivity) AppDriver.open(new Intent(AppDriver.app(), MyMallActivity.class).putExtra("pageNum", 1));
        await(mall, "周边T恤");
        assertTrue(texts(mall).containsAll(Arrays.asList("WK-1001", "兑换", "游戏点卡", "PC-3344")));
        // the physical prizes' states come from one query for their codes
        assertEquals(Arrays.asList("WK-1001", "WK-2002"), last("/iwc/api/batch_w_key_query").query.get("exchange_codes"));
        // a physical prize not yet exchanged opens its gift
        tap(mall, "周边T恤");
        // A prize not yet exchanged opens the gift detail with its TERM_ID, "601".
        assertEquals("601", startedIntent(LiBaoDetailActivity.class).getStringExtra("TERM_ID"));
        // one already shipped (state 3 from the exchange query) opens its state instead
        tap(mall, "限量手办");
        assertEquals("WK-2002", startedIntent(GiftStateActivity_.class).getStringExtra("exchange_code"));
    }

    @Test
    public void loggedOutMenuAsksForLogin() {
        // Opened without a login.
        MyBoonDialogActivity menu = (MyBoonDialogActivity) AppDriver.open(new Intent(AppDriver.app(), MyBoonDialogActivity.class));
        tap(menu, "我的礼包");
        startedIntent(EmptyActivity.class);
        // The menu finishes itself after starting EmptyActivity.
        assertTrue(menu.isFinishing());
        Intent intent;
        // Drains every activity started on the application and checks that none of them is the
        // mall.
        while ((intent = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
            assertFalse(intent.getComponent().getClassName().equals(MyMallActivity.class.getName()));
        }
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
