/*
 * Loads the game catalogue and the user's followed games, then shows them through a list adapter.
 * initViews hides the main body, sets up the adapter and title and starts loadGames. loadGames
 * fetches the game list and, on success, takes the follow list from the server or the local store
 * before handing both to showGames, while a failed game-list request goes to showError. loadGames
 * calls executeGet directly, so it blocks whichever thread calls it; GamesActivity_ runs it on a
 * worker and posts showGames and showError to the main thread.
 */
package com.netease.cain;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.netease.cain.adapter.GameListAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.GameListEntity;
import com.netease.cain.leaf.lib.util.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesActivity extends BaseActivity {
    protected View tryAgainView;
    protected View loadingView;
    protected ListView listView;
    protected View aboveView;
    protected View mainBody;
    protected BaseTextView titleText;
    protected BaseTextView rightButton;
    private GameListEntity gameList;
    private GameListAdapter gameAdapter;

    protected void initViews() {
        mainBody.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        gameAdapter = new GameListAdapter(this);
        listView.setAdapter(gameAdapter);
        titleText.setText(getTitle());
        rightButton.setText("我的游戏");

        loadGames();
    }

    protected void refreshOnChange(Intent intent) {
        // Skips broadcasts whose EVENT_FROM equals the runtime class's simple name, so for a
        // GamesActivity_ instance only "GamesActivity_" is ignored. Only the attention list is
        // reloaded from the local store; the game list stays as it is.
        if (!getClass().getSimpleName().equals(intent.getStringExtra("EVENT_FROM"))) {
            List<AttentionEntity> list = AttentionDao.findByMobileGame(null);
            gameAdapter.setAttentionList(list);
            gameAdapter.notifyDataSetChanged();
        }
    }

    protected void goBack() {
        finish();
    }

    protected void openMyGames() {
        startActivity(new Intent(this, MyGamesActivity_.class));
    }

    protected void openGameSearch() {
        startActivity(new Intent(this, SearchGameActivity_.class));
    }

    protected void retryLoad() {
        loadingView.setVisibility(View.VISIBLE);
        tryAgainView.setVisibility(View.GONE);
        loadGames();
    }

    protected void loadGames() {
        // Cleared first, so a failed game-list request leaves gameList null.
        gameList = null;
        boolean isLocalCard = false;
        ResultCode result = Requests.game_list.executeGet();
        List<AttentionEntity> attentionList;
        switch (result.code) {
            case 0: // success
                gameList = JsonUtil.toBean((JSONObject) result.info, GameListEntity.class);
                if (AppSettings.isLoggedIn()) {
                    result = Requests.user_follow_game.executeGet();
                    switch (result.code) {
                        case 0:
                            attentionList = JsonUtil.toList((JSONArray) result.info, AttentionEntity.class);
                            AttentionDao.replaceAll(attentionList);
                            break;
                        default:
                            // A failed follow-list request is not reported; the games still show,
                            // with whatever follow list is stored locally.
                            isLocalCard = true;  //fall back to the locally stored list
                            attentionList = null;
                            break;
                    }
                } else {
                    isLocalCard = true;  //fall back to the locally stored list
                    attentionList = null;
                }
                if (isLocalCard) {
                    attentionList = AttentionDao.findByMobileGame(null);
                }
                showGames(gameList, attentionList);
                break;
            default:
                // Only a non-zero game-list code reaches here, and then the follow list is never
                // requested.
                showError(result);
                break;

        }
    }

    protected void showError(ResultCode result) {
        loadingView.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
        alert(result.getMsg());
    }

    protected void showGames(GameListEntity list, List<AttentionEntity> attentionList) {
        aboveView.setVisibility(View.GONE);
        mainBody.setVisibility(View.VISIBLE);
        gameAdapter.setGames(list, attentionList);
        gameAdapter.notifyDataSetChanged();
    }

}
