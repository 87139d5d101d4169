/*
 * Signs in through AppDriver.login, then reaches the game screens either from the me tab or by
 * opening an activity from a bare intent. Each test waits for the texts the server's answers put
 * on screen, then checks both the screen and the requests the server recorded. followButton finds
 * the follow area of the ListView row that shows a game's name. awaitPost polls until a POST to
 * the follow endpoint carries the given id field and type. last returns the newest recorded
 * request to a path, and count counts exact matches among the visible texts.
 */
package com.netease.cain;

import static com.netease.cain.AppDriver.await;
import static com.netease.cain.AppDriver.dialogTexts;
import static com.netease.cain.AppDriver.find;
import static com.netease.cain.AppDriver.fromMeTab;
import static com.netease.cain.AppDriver.login;
import static com.netease.cain.AppDriver.next;
import static com.netease.cain.AppDriver.pressAction;
import static com.netease.cain.AppDriver.startedIntent;
import static com.netease.cain.AppDriver.tap;
import static com.netease.cain.AppDriver.texts;
import static com.netease.cain.AppDriver.toast;
import static com.netease.cain.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.entity.AttentionEntity;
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
 * Games: the user's games (MyGamesActivity, the me tab's games row), a game's gift terms and its
 * follow button (GameDetailActivity2), the suggested games, the game search and the catalogue,
 * against the server stand-in answering from src/test/resources/gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * Started anew for each test on the gifts fixtures; every assertion on requests reads its
     * received() list.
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
    public void myGamesOpenAGameWithItsGiftTermsAndUnfollowIt() {
        login("player@example.com", "玩家一");
        // The me tab's games row is tapped after a fresh launch, and the screen it starts is built
        // from that intent.
        MyGamesActivity_ mine = fromMeTab(R.id.mineGamesRow, MyGamesActivity_.class);
        await(mine, "暗黑破坏神3");
        assertTrue(texts(mine).contains("魔兽手游"));

        tap(mine, "暗黑破坏神3");
        GameDetailActivity2_ game = next(GameDetailActivity2_.class);
        await(game, "新手礼包");
        assertTrue(texts(game).containsAll(Arrays.asList("老玩家礼包", "礼包由游戏官方提供")));
        // The detail request is checked for is_mobile_game=0 for the game opened from the list.
        assertEquals("0", last("/ka/api/app/game/detail").param("is_mobile_game"));
        game.findViewById(R.id.att).performClick();
        // Expects game_id=1 with type 2 from the detail screen's button; the suggested and
        // catalogue follows below send type 1.
        awaitPost("game_id", "1", "2");

        tap(game, "新手礼包");
        // Only the intent is checked here: the tapped term's id arrives as the string extra
        // TERM_ID.
        assertEquals("411", startedIntent(LiBaoDetailActivity.class).getStringExtra("TERM_ID"));

        // unfollow from the list in edit mode
        mine.findViewById(R.id.rightBtn).performClick();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Child 1 is the second row on screen, and the assertions below expect it to be the game
        // removed.
        list.getChildAt(1).findViewById(R.id.del).performClick();
        // The list's delete names the game by mobile_game_id and not by game_id, with type 2.
        awaitPost("mobile_game_id", "7", "2");
        AppDriver.awaitThat("the game gone", () -> !texts(mine).contains("魔兽手游"));
        assertTrue(texts(mine).contains("暗黑破坏神3"));
    }

    @Test
    public void suggestedGamesFollowUpToTheTenGameLimit() {
        login("player@example.com", "玩家一");
        DefaultGameActivity_ suggested = (DefaultGameActivity_) AppDriver.open(new Intent(AppDriver.app(), DefaultGameActivity_.class));
        await(suggested, "风暴英雄");
        followButton(suggested, "风暴英雄").performClick();
        awaitPost("game_id", "3", "1");
        await(suggested, "已关注");

        // the server's ten-game answer
        followButton(suggested, "守望先锋").performClick();
        // The server's answer to this second follow is the limit, shown in the latest dialog; the
        // count below confirms that only the first game is marked followed.
        AppDriver.awaitThat("the limit", () -> dialogTexts().contains("最多关注10个游戏"));
        assertEquals(1, count(suggested, "已关注"));

        // ten games kept on the device: the same answer without asking the server
        for (int i = 0; i < 9; i++) {
            AttentionEntity game = new AttentionEntity();
            game.setId("90" + i);
            game.setName("游戏" + i);
            game.setIs_mobile_game(false);
            AttentionDao.saveIfAbsent(game);
        }
        // The request count taken before the tap must be the same after 500 ms of idling, proving
        // that the limit was decided on the device.
        int sent = server.received().size();
        followButton(suggested, "守望先锋").performClick();
        AppDriver.idle(500);
        assertEquals(sent, server.received().size());
        assertTrue(dialogTexts().contains("最多关注10个游戏"));
    }

    @Test
    public void searchGamesKeepsTheKeywordsAsHistory() {
        login("player@example.com", "玩家一");
        DefaultGameActivity_ suggested = (DefaultGameActivity_) AppDriver.open(new Intent(AppDriver.app(), DefaultGameActivity_.class));
        suggested.findViewById(R.id.flSearch).performClick();
        SearchGameActivity_ search = next(SearchGameActivity_.class);
        // Setting the text and firing the field's IME action is what starts the search.
        pressAction(type(search, R.id.editTextKey, "风暴"));
        await(search, "风暴英雄");
        assertTrue(texts(search).contains("风暴掌游"));
        assertEquals("风暴", last("/ka/api/app/game/search").param("keyword"));

        // a failure envelope: the server's message
        pressAction(type(search, R.id.editTextKey, "魔兽"));
        // A failure envelope's message reaches the user as a toast, which is polled until it
        // matches.
        AppDriver.awaitThat("the message", () -> "关键词过短，请换个词试试".equals(toast()));

        // A new search screen lists earlier keywords as history, the failed one included.
        SearchGameActivity_ again = (SearchGameActivity_) AppDriver.open(new Intent(AppDriver.app(), SearchGameActivity_.class));
        await(again, "风暴");
        assertTrue(texts(again).contains("魔兽"));
        int sent = server.received().size();
        tap(again, "风暴");
        await(again, "风暴掌游");
        // Tapping a history keyword sends exactly one new search request.
        assertEquals(sent + 1, server.received().size());

        // a keyword with '&' reaches the server whole
        pressAction(type(again, R.id.editTextKey, "风暴&英雄"));
        // A raw '&' in a query would split the value into two parameters, so a decoded param equal
        // to the whole keyword shows it was encoded.
        AppDriver.awaitThat("the whole keyword", () -> "风暴&英雄".equals(last("/ka/api/app/game/search").param("keyword")));
    }

    @Test
    public void catalogueListsGamesByKindAndFollowsOne() {
        login("player@example.com", "玩家一");
        // nothing in the app starts the catalogue: it is opened as its own screens open it
        GamesActivity_ catalogue = (GamesActivity_) AppDriver.open(new Intent(AppDriver.app(), GamesActivity_.class));
        await(catalogue, "精选游戏");
        assertTrue(texts(catalogue).containsAll(Arrays.asList("暗黑破坏神3", "风暴英雄", "守望先锋")));
        followButton(catalogue, "风暴英雄").performClick();
        awaitPost("game_id", "3", "1");
        catalogue.findViewById(R.id.rightBtn).performClick();
        // Only the start is checked: startedIntent fails unless the games list is started within
        // 10 s.
        startedIntent(MyGamesActivity_.class);
    }

    /** The follow button of the row that shows the game's name. */
    private static View followButton(Activity screen, String name) {
        View view = find(screen, name);
        // Climbs to the ListView's direct child, the row, so that buttonArea is looked up in that
        // row only.
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.buttonArea);
    }

    private static int count(Activity screen, String text) {
        int n = 0;
        for (String shown : texts(screen)) {
            // Counts only exact matches, so longer texts that merely contain the word are not
            // counted.
            if (shown.equals(text)) {
                n++;
            }
        }
        return n;
    }

    private void awaitPost(String idName, String id, String type) {
        // Rescans every recorded request on each poll, so a matching request sent at any time
        // during the test counts.
        AppDriver.awaitThat("follow request " + idName + "=" + id + " type=" + type, () -> {
            for (Received request : server.received()) {
                if (request.path.equals("/ka/api/app/user/follow_game") && request.method.equals("POST")
                        && id.equals(request.field(idName)) && type.equals(request.field("type"))) {
                    return true;
                }
            }
            return false;
        });
    }

    private Received last(String path) {
        Received found = null;
        // Later matches overwrite earlier ones, so the latest request wins; the assertion fails
        // the test when the path was never requested.
        for (Received request : server.received()) {
            if (request.path.equals(path)) {
                found = request;
            }
        }
        assertTrue("not requested: " + path, found != null);
        return found;
    }
}
