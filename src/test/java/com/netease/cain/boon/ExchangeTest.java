/*
 * Drives the exchange of a physical prize's code through AppDriver helpers against a BackendServer
 * serving the gifts folder, started for each test. A code typed into ExchangeActivity and sent
 * with nextStep leads, by the server's answer, to ReceiveInfoActivity for a new code,
 * GiftStateActivity_ for the user's own shipped code, CodeExchangedActivity for another user's
 * code, or a toast. Each test logs in first, except the logged-out one. The form's sent fields are
 * read back from the server's received requests.
 */
package com.netease.cain.boon;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.fromMeTab;
import static com.netease.cain.AppDriver.login;
import static com.netease.cain.AppDriver.next;
import static com.netease.cain.AppDriver.startedIntent;
import static com.netease.cain.AppDriver.tap;
import static com.netease.cain.AppDriver.texts;
import static com.netease.cain.AppDriver.toast;
import static com.netease.cain.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.netease.cain.AppDriver;
import com.netease.cain.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;
import backend.Received;

/**
 * Exchanging a physical prize's code (ExchangeActivity, then ReceiveInfoActivity for the delivery
 * address and GiftStateActivity for its state), against the server stand-in answering from
 * src/test/resources/gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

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
    public void exchangeACodeWithADeliveryAddress() {
        login("player@example.com", "玩家一");
        Activity shop = fromMeTab(R.id.mineBoonShopRow, BoonShopActivity.class);
        shop.findViewById(R.id.ivBoonMore).performClick();
        // The "more" icon opens MyBoonDialogActivity as a menu, and its "兑换实物" entry leads to the
        // exchange screen.
        MyBoonDialogActivity menu = next(MyBoonDialogActivity.class);
        tap(menu, "兑换实物");
        ExchangeActivity exchange = next(ExchangeActivity.class);
        // nextStep stays disabled until a code has been typed.
        assertFalse(exchange.findViewById(R.id.nextStep).isEnabled());
        type(exchange, R.id.exchangeCode, "WK-1001");
        exchange.findViewById(R.id.nextStep).performClick();

        ReceiveInfoActivity form = next(ReceiveInfoActivity.class);
        // The prize's name and date come from the server's answer for WK-1001.
        assertTrue(texts(form).containsAll(Arrays.asList("周边T恤", "2030-12-31")));
        type(form, R.id.personName, "张三");
        // The address area opens a picker dialog; confirming it with its first choices fills
        // "北京市/东城区", checked further down.
        form.findViewById(R.id.addressArea).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.getWindow().getDecorView(), "确定");
        type(form, R.id.detailAddress, "幸福路1号");
        // Even with the name and address filled in, confirming stays disabled while the phone
        // number is empty.
        assertFalse(form.findViewById(R.id.ensureExchange).isEnabled());
        // a mobile number starts with 1: anything else is wiped at once
        type(form, R.id.telephone, "23800138000");
        assertEquals("请输入正确的手机号码", toast());
        assertEquals("", ((android.widget.EditText) form.findViewById(R.id.telephone)).getText().toString());
        type(form, R.id.telephone, "13800138000");
        // The picked area shows on the form once every field is filled in.
        assertTrue(texts(form).contains("北京市/东城区"));
        form.findViewById(R.id.ensureExchange).performClick();

        // On success the state screen is started with the same exchange_code.
        Intent stateIntent = startedIntent(GiftStateActivity_.class);
        assertEquals("WK-1001", stateIntent.getStringExtra("exchange_code"));
        Received sent = last("/iwc/api/boon_exchange");
        assertEquals("WK-1001", sent.field("exchange_code"));
        assertEquals("张三", sent.field("receive_user"));
        // The sent address joins the picked area and the typed street with one space.
        assertEquals("北京市/东城区 幸福路1号", sent.field("receive_address"));
        assertEquals("13800138000", sent.field("receive_mobile"));
        // The form closes itself after a successful exchange.
        assertTrue(form.isFinishing());
        Activity state = AppDriver.open(stateIntent);
        await(state, "周边T恤");
    }

    @Test
    public void phoneNumberNeedsElevenDigits() {
        login("player@example.com", "玩家一");
        ExchangeActivity exchange = (ExchangeActivity) AppDriver.open(new Intent(AppDriver.app(), ExchangeActivity.class));
        type(exchange, R.id.exchangeCode, "WK-1001");
        exchange.findViewById(R.id.nextStep).performClick();
        ReceiveInfoActivity form = next(ReceiveInfoActivity.class);
        type(form, R.id.personName, "张三");
        form.findViewById(R.id.addressArea).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        type(form, R.id.detailAddress, "幸福路1号");
        // Ten digits start with 1, so they pass the check made while typing but fail the length
        // check made on confirm.
        type(form, R.id.telephone, "1380013800");
        // Counts the requests first, so the test can show that the confirm sent nothing.
        int sent = server.received().size();
        form.findViewById(R.id.ensureExchange).performClick();
        assertEquals("请输入正确的手机号码", toast());
        // Gives a request 500 ms to appear before the counts are compared.
        AppDriver.idle(500);
        assertEquals(sent, server.received().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void eachCodeStateHasItsScreen() {
        login("player@example.com", "玩家一");
        ExchangeActivity exchange = (ExchangeActivity) AppDriver.open(new Intent(AppDriver.app(), ExchangeActivity.class));

        // the user's own code, shipped: its state with the carrier
        submit(exchange, "WK-2002");
        // WK-2002 belongs to the logged-in user and is shipped, so its state screen shows the
        // carrier and the tracking number.
        GiftStateActivity_ state = next(GiftStateActivity_.class);
        await(state, "礼品已发货");
        assertTrue(texts(state).containsAll(Arrays.asList("限量手办", "物流公司：顺丰", "物流单号：SF123")));

        // someone else's code
        submit(exchange, "WK-4004");
        // A code taken by someone else opens CodeExchangedActivity, with the prize and the code.
        CodeExchangedActivity taken = next(CodeExchangedActivity.class);
        assertTrue(texts(taken).containsAll(Arrays.asList("限量鼠标垫", "WK-4004")));

        // an expired code, and one the server does not know
        submit(exchange, "WK-5005");
        AppDriver.awaitThat("expired", () -> "兑换码已过期".equals(toast()));
        submit(exchange, "WK-0000");
        AppDriver.awaitThat("unknown", () -> "兑换码无效".equals(toast()));
        // After an error answer the button is enabled again, so another code can be tried.
        assertTrue(exchange.findViewById(R.id.nextStep).isEnabled());
    }

    @Test
    public void loggedOutExchangeAsksForLoginAndSendsNothing() {
        // No login here, so no request may leave the screen.
        ExchangeActivity exchange = (ExchangeActivity) AppDriver.open(new Intent(AppDriver.app(), ExchangeActivity.class));
        int sent = server.received().size();
        submit(exchange, "WK-1001");
        // A logged-out submit starts EmptyActivity and sends nothing to the server.
        startedIntent(com.netease.cain.EmptyActivity.class);
        assertEquals(sent, server.received().size());
        assertTrue(exchange.findViewById(R.id.nextStep).isEnabled());
    }

    /**
     * Types the code, presses nextStep and waits until the button is enabled again, which the
     * tests take as the sign that the answer was handled.
     */
    private static void submit(ExchangeActivity exchange, String code) {
        type(exchange, R.id.exchangeCode, code);
        exchange.findViewById(R.id.nextStep).performClick();
        AppDriver.awaitThat("the answer", () -> exchange.findViewById(R.id.nextStep).isEnabled());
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
