/*
 * Exercises the game-account screens against the "hero" data set with a logged-in user: binding a
 * tag reached through the tools page's web view, showing and hiding heroes, refreshing, and
 * unbinding. AppSettings holds the bound tag. The first test checks that the tag stays null after
 * a rejected bind and is set after an accepted one. The second test seeds the tag with
 * saveBattleTag before it opens HeroShowActivity. Server requests are checked by exact paths that
 * embed the tag, the server type and a hero id, and tapIn climbs from a hero's name to the row
 * that holds a given button.
 */
package com.netease.cain.mine.hero;

import static com.netease.cain.mine.MeTab.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.netease.cain.R;
import com.netease.cain.common.AppSettings;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.mine.BattleTagEntity;
import com.netease.cain.mine.hero.herobound.HeroBoundActivity;
import com.netease.cain.mine.hero.herobound.HeroUnboundActivity;
import com.netease.cain.mine.hero.heroshow.HeroShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The game account: bound from the tools' web page (J27), its heroes shown and hidden (J29), unbound (J28). */
@RunWith(RobolectricTestRunner.class)
public class HeroTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = serve("hero");
        // Both tests run as this logged-in user.
        logIn("user.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void accountBoundFromTheToolsPage() throws Exception {
        IndexTabActivity_ index = openMeTab();
        index.findViewById(R.id.toolsRadio).performClick();
        await(index, "天梯排行");
        drain();
        tap(index, "天梯排行");
        Activity web = follow();
        WebView page = (WebView) web.findViewById(R.id.webView1);
        // Handing the custom-scheme URL straight to the WebViewClient acts as the page's bind
        // link; true means the client handled the link instead of letting the WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "cain://userbind"));
        Activity bind = follow();
        assertTrue(bind instanceof HeroBoundActivity);

        bind.findViewById(R.id.tvChooseServer).performClick();
        // The later assertion expects server type 1 for this choice.
        tap(bind, "台服");
        EditText tag = (EditText) bind.findViewById(R.id.etAccountTag);
        // The data set rejects this tag, so the bind shows the failure toast and AppSettings keeps
        // no tag.
        tag.setText("Nobody#1");
        bind.findViewById(R.id.rlSure).performClick();
        awaitToast("操作失败，请重试");
        assertNull(AppSettings.getBattleTag());

        // The retry happens on the same screen, this time with a tag the data set accepts.
        tag.setText("Hunter#1234");
        bind.findViewById(R.id.rlSure).performClick();
        awaitToast("绑定成功");
        assertEquals(1, AppSettings.getBattleTag().getServerType());
        assertEquals("Hunter#1234", AppSettings.getBattleTag().getBattleTag());
        // On success the bind screen finishes itself and starts HeroShowActivity.
        assertTrue(bind.isFinishing());
        assertTrue(follow() instanceof HeroShowActivity);
    }

    @Test
    public void heroesShownHiddenRefreshedAndAccountUnbound() throws Exception {
        BattleTagEntity bound = new BattleTagEntity();
        bound.setBattleTag("Hunter#1234");
        bound.setServerType(1);
        // Seeding the tag skips the bind flow; the tag and server type 1 reappear in the request
        // paths below.
        AppSettings.saveBattleTag(bound);
        openMeTab();
        Activity show = open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HeroShowActivity.class));
        await(show, "夜刃");
        // Before any tap, one hero is shown and two are hidden.
        assertTrue(texts(show).contains("已展示英雄（1）"));
        assertTrue(texts(show).contains("未展示英雄（2）"));

        // Showing a hidden hero sends a path made of the tag, the server type and a trailing hero
        // number; the shown count then rises from one to two.
        tapIn(show, "夜刃", R.id.tvShowHero);
        awaitRequest(server, "GET", "/user/diablo_my_user_hero/select/Hunter#1234/1/12");
        await(show, "已展示英雄（2）");
        tapIn(show, "灰烬", R.id.tvRemoveHero);
        // Hiding sends only the trailing number, and after one show and one hide the counts are
        // back to one shown and two hidden.
        awaitRequest(server, "GET", "/user/diablo_my_user_hero/un_select/11");
        await(show, "未展示英雄（2）");
        assertTrue(texts(show).contains("已展示英雄（1）"));

        // the refresh button the screen puts in its head bar
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(show, "refreshButton")).performClick();
        awaitToast("已提交刷新，请稍后查看");
        // The latest request matched by /ajax must carry the bound tag as its battleTag parameter.
        assertEquals("Hunter#1234", last(server, "/ajax").param("battleTag"));

        drain();
        tap(show, "解除绑定");
        Activity unbind = follow();
        assertTrue(unbind instanceof HeroUnboundActivity);
        assertTrue(texts(unbind).contains("Hunter#1234"));
        // Unbinding sends the server type, then the tag, in the path; afterwards AppSettings holds
        // no tag and the hero screen is finishing as well.
        unbind.findViewById(R.id.rlSure).performClick();
        awaitRequest(server, "GET", "/user/diablo_my_user_battle_tag/un_bind/1/Hunter#1234");
        awaitToast("解绑成功");
        assertNull(AppSettings.getBattleTag());
        assertTrue(show.isFinishing());
    }

    /** Taps the button of the hero row that shows the name. */
    private static void tapIn(Activity activity, String name, int button) throws InterruptedException {
        android.view.View row = find(activity, name);
        // Climbs one parent at a time until the ancestor contains a view with the button's id,
        // which is taken to be the hero's row; the loop assumes such an ancestor exists.
        while (row.findViewById(button) == null) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(button).performClick();
        // Short pause after the click, before the caller waits for its effect.
        idle(50);
    }
}
