/*
 * Each test starts its own server over the gift data, signs in through AppDriver (except the last
 * test), and opens a term page either from the me tab's shop or directly by term id. It waits for
 * a text, presses the shown page's footer or taps a link in its WebView, and follows each started
 * screen with next. It then checks the texts on screen, the dialogs and the intents started. The
 * requests the server logged are read back through last and compared with what the screens sent.
 * The helpers at the end find the term page the pager currently shows, so that footer and WebView
 * actions reach that page.
 */
package com.netease.cain.libao;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.dialogTexts;
import static com.netease.cain.AppDriver.fromMeTab;
import static com.netease.cain.AppDriver.login;
import static com.netease.cain.AppDriver.next;
import static com.netease.cain.AppDriver.reveal;
import static com.netease.cain.AppDriver.startedIntent;
import static com.netease.cain.AppDriver.tap;
import static com.netease.cain.AppDriver.tapLink;
import static com.netease.cain.AppDriver.texts;
import static com.netease.cain.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.netease.cain.AppDriver;
import com.netease.cain.EmptyActivity;
import com.netease.cain.R;
import com.netease.cain.boon.BoonShopActivity;
import com.netease.cain.credittask.MineCreditTaskActivity;
import com.netease.cain.dialog.ShareDialogActivity;
import com.netease.cain.libao.dialog.JingPaiAttendDialogActivity;
import com.netease.cain.libao.dialog.JingPaiBidSuccessDialogActivity;
import com.netease.cain.libao.dialog.LingHaoAttendDialogActivity;
import com.netease.cain.libao.dialog.LingHaoSuccessDialogActivity_;
import com.netease.cain.libao.dialog.TaoHaoDialogActivity;
import com.netease.cain.libao.dialog.UpdateDialogActivity;
import com.netease.cain.libao.dialog.YaoHaoAttendDialogActivity;
import com.netease.cain.libao.dialog.YaoHaoSuccessDialogActivity_;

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
 * A gift's detail page (LiBaoDetailActivity with its term pages) and what its footer and page
 * links lead to: claiming a code, the lottery, the auction, a leftover code, the rule dialogs and
 * the record lists, against the server stand-in answering from src/test/resources/gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class LiBaoDetailTest {

    /**
     * Replaced before every test, so received() only ever holds the current test's requests, which
     * last() and the request counts rely on.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/gifts"));
    }

    @After
    public void tearDown() {
        // Pairs with setUp, so each test's server ends with that test.
        server.stop();
    }

    @Test
    public void claimACodeFromTheShop() {
        login("player@example.com", "玩家一");
        // Reaches the detail page the way a user does, through the shop row of the me tab, unlike
        // the other tests, which use openTerm.
        Activity shop = fromMeTab(R.id.mineBoonShopRow, BoonShopActivity.class);
        reveal(shop, "新手礼包");
        tap(shop, "新手礼包");
        // next picks up the detail activity the shop tap started.
        LiBaoDetailActivity detail = next(LiBaoDetailActivity.class);
        await(detail, "暗黑破坏神3新手礼包");
        // Both term tabs, the value 30 and the claim footer label must all be on the first term
        // page.
        assertTrue(texts(detail).containsAll(Arrays.asList("第1期", "第2期", "30", "领取")));
        // Reads the HTML the term page last passed to loadDataWithBaseURL; it must carry the
        // reward text and term id 411 as a JSON field, and the page is the assertion message if it
        // does not.
        String page = shadowOf(currentWebView(detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("金币×1000，坐骑×1") && page.contains("\"term_id\":\"411\""));

        footer(detail);
        LingHaoAttendDialogActivity claim = next(LingHaoAttendDialogActivity.class);
        // The claim dialog states a cost of 10 against the 30 available.
        assertTrue(texts(claim).containsAll(Arrays.asList("领取将消耗账户中10的积分", "可用积分：30")));
        claim.findViewById(R.id.btn_receive).performClick();
        LingHaoSuccessDialogActivity_ got = next(LingHaoSuccessDialogActivity_.class);
        await(got, "DIABLO-7788");
        assertTrue(texts(got).contains("PW-1234"));
        // Once the code arrives, the claim dialog must be closing, leaving only the success
        // dialog.
        assertTrue(claim.isFinishing());

        // last() takes the latest request to that path, so this checks the most recent claim; it
        // must name term 411 and the account and carry a non-empty sign.
        Received sent = last("/ka/api/app/card/linghao");
        assertEquals("411", sent.field("term_id"));
        assertEquals("player@example.com", sent.field("urs"));
        assertFalse(sent.field("sign").isEmpty());

        // the share link names the term of the tab shown
        detail.pager.setCurrentItem(0, false);
        detail.findViewById(R.id.imageViewShare).performClick();
        // The share dialog is only started, not opened; its SHORT_URL extra must contain /ka/41/1.
        String link = startedIntent(ShareDialogActivity.class).getStringExtra("SHORT_URL");
        assertTrue(link, link.contains("/ka/41/1"));
    }

    @Test
    public void lotteryWithItsRulesAndWinners() {
        login("player@example.com", "玩家一");
        // Term 420 is the lottery; it is opened by id, with no shop step.
        LiBaoDetailActivity detail = openTerm(420);
        await(detail, "参与摇号");

        // tapLink feeds a custom-scheme URL to the page's WebView: yaorule shows the rule dialog,
        // yaoresult starts RecordActivity.
        tapLink(currentWebView(detail), "yaorule://rule");
        assertTrue(dialogTexts().contains("摇号规则"));
        tapLink(currentWebView(detail), "yaoresult://record");
        RecordActivity records = next(RecordActivity.class);
        await(records, "王五");
        // The record screen lists both the winners section and the entries section with their
        // names.
        assertTrue(texts(records).containsAll(Arrays.asList("中奖名单", "赵六", "参与记录", "张三", "李四")));

        footer(detail);
        YaoHaoAttendDialogActivity entry = next(YaoHaoAttendDialogActivity.class);
        type(entry, R.id.editText, "3");
        // The cost follows the entry count: 3 entries show 15, i.e. 5 credit each.
        assertTrue(texts(entry).contains("消耗 15 积分"));
        entry.findViewById(R.id.btn_attend).performClick();
        YaoHaoSuccessDialogActivity_ entered = next(YaoHaoSuccessDialogActivity_.class);
        // Three entries yield the number range 1001 to 1003, and the request's amount field
        // carries the 3 typed.
        await(entered, "1001-1003");
        assertEquals("3", last("/ka/api/app/card/yaohao").field("amount"));
    }

    @Test
    public void bidInAnAuctionAndItsRecords() {
        login("player@example.com", "玩家一");
        LiBaoDetailActivity detail = openTerm(430);
        await(detail, "参与竞拍");

        // auctionrecord opens the bid history rather than a dialog.
        tapLink(currentWebView(detail), "auctionrecord://record");
        JingPaiRecordActivity records = next(JingPaiRecordActivity.class);
        await(records, "出价王");
        assertTrue(texts(records).containsAll(Arrays.asList("50", "跟拍者", "45")));

        footer(detail);
        JingPaiAttendDialogActivity bid = next(JingPaiAttendDialogActivity.class);
        // The bid dialog shows the highest bid 50, the value 51 (50 plus one) and the 300
        // available.
        assertTrue(texts(bid).containsAll(Arrays.asList("当前最高出价：50 积分", "51", "当前可用积分：300")));
        // a bid must beat the highest one
        type(bid, R.id.editText, "50");
        // 50 only equals the highest bid, so the bid button refuses clicks; 60 beats it and goes
        // through.
        assertFalse(bid.findViewById(R.id.btn_attend).isClickable());
        type(bid, R.id.editText, "60");
        bid.findViewById(R.id.btn_attend).performClick();
        JingPaiBidSuccessDialogActivity done = next(JingPaiBidSuccessDialogActivity.class);
        await(done, "60");
        // The bid goes to the server as the credit field.
        assertEquals("60", last("/ka/api/app/card/jingpai").field("credit"));
    }

    @Test
    public void grabALeftoverCodeAndCopyIt() {
        login("player@example.com", "玩家一");
        LiBaoDetailActivity detail = openTerm(410);
        // Term 410 has no codes left, so the footer offers the leftover codes.
        await(detail, "已领完，去淘号");
        footer(detail);
        TaoHaoDialogActivity leftover = next(TaoHaoDialogActivity.class);
        await(leftover, "LEFT-0001");
        assertTrue(texts(leftover).containsAll(Arrays.asList("路人甲 淘到的礼包", "PW-9", "3人看过")));
        leftover.findViewById(R.id.copyNumBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) AppDriver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must put exactly the shown code on the system clipboard.
        assertEquals("LEFT-0001", clipboard.getText().toString());
    }

    @Test
    public void creditShortageOffersWhatTheCreditAllowsOrTheCreditTasks() {
        login("player@example.com", "玩家一");
        LiBaoDetailActivity lottery = openTerm(420);
        await(lottery, "参与摇号");
        footer(lottery);
        YaoHaoAttendDialogActivity entry = next(YaoHaoAttendDialogActivity.class);
        // the server answers 112 with the number of entries the credit still pays for
        type(entry, R.id.editText, "50");
        entry.findViewById(R.id.btn_attend).performClick();
        // awaitThat polls until the latest dialog offers 2 entries, the count the server returned
        // for 50.
        AppDriver.awaitThat("the offer", () -> dialogTexts().toString().contains("当前积分只能参与\n2次摇号排队"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the offer writes that count back into the entry field.
        assertEquals("2", ((EditText) entry.findViewById(R.id.editText)).getText().toString());
        // none at all: the not-enough-credit dialog, which leads to the credit tasks
        type(entry, R.id.editText, "99");
        entry.findViewById(R.id.btn_attend).performClick();
        AppDriver.awaitThat("not enough credit", () -> dialogTexts().contains("积分不足"));
        // The not-enough-credit dialog's button must start MineCreditTaskActivity.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去赚积分");
        startedIntent(MineCreditTaskActivity.class);

        // claiming answers 102 the same way
        LiBaoDetailActivity claim = openTerm(412);
        await(claim, "领取");
        footer(claim);
        LingHaoAttendDialogActivity attend = next(LingHaoAttendDialogActivity.class);
        attend.findViewById(R.id.btn_receive).performClick();
        AppDriver.awaitThat("not enough credit", () -> dialogTexts().contains("积分不足"));
        // Unlike the successful claim, the claim dialog stays open after the refusal.
        assertFalse(attend.isFinishing());
    }

    @Test
    public void footerAsksForLoginAndAnOldVersionIsSentToUpdate() {
        // No login here, so the footer must not act on the term.
        LiBaoDetailActivity detail = openTerm(410);
        await(detail, "已领完，去淘号");
        // The request count before the footer; an equal count afterwards means the footer sent
        // nothing and only started EmptyActivity.
        int sent = server.received().size();
        footer(detail);
        startedIntent(EmptyActivity.class);
        assertEquals(sent, server.received().size());

        // Term 499's data makes the page start UpdateDialogActivity and finish itself.
        LiBaoDetailActivity old = openTerm(499);
        startedIntent(UpdateDialogActivity.class);
        assertTrue(old.isFinishing());
    }

    /** The detail page of a term, started with the extra the app's links put (startById). */
    private static LiBaoDetailActivity openTerm(int termId) {
        // The id goes in as a String extra, so 420 becomes "420".
        return (LiBaoDetailActivity) AppDriver.open(new Intent(AppDriver.app(), LiBaoDetailActivity.class)
                .putExtra("TERM_ID", "" + termId));
    }

    private static void footer(LiBaoDetailActivity detail) {
        // Clicks the footer of the page on screen, not that of another term fragment still
        // attached.
        currentPage(detail).findViewById(R.id.footer_button).performClick();
    }

    private static WebView currentWebView(LiBaoDetailActivity detail) {
        return (WebView) currentPage(detail).findViewById(R.id.webView);
    }

    /** The view of the term page the pager shows. */
    private static View currentPage(LiBaoDetailActivity detail) {
        // Several term fragments can be attached at once, so the one whose position equals the
        // pager's current item wins; fragments with no view yet are skipped.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiBaoDetailFragment && fragment.getView() != null
                    && ((LiBaoDetailFragment) fragment).position == detail.pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        // Reached when no attached fragment matches the current item, e.g. before the pager has
        // built its pages.
        throw new AssertionError("no term page shown");
    }

    private Received last(String path) {
        // The whole log is scanned and the last match kept, so a repeated request yields its
        // latest instance.
        Received found = null;
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        // Fails with the path when the server never saw it, instead of returning null.
        assertTrue("not requested: " + path, found != null);
        return found;
    }
}
