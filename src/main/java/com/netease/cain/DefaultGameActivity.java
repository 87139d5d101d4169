/*
 * Lists recommended games that the user does not follow yet, alongside the followed games stored
 * locally. DefaultGameActivity_ binds the views and then calls setupList. setupList fills the
 * adapter's attention list from AttentionDao and starts loadGames. In DefaultGameActivity_,
 * loadGames runs on a background thread, and its result reaches showGames or showError, which are
 * posted back to the main thread. Attention-change broadcasts refresh only the locally stored
 * list, through handleAttentionChange.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.netease.cain.adapter.AttentionAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.leaf.lib.widget.MyListView;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DefaultGameActivity extends BaseActivity {

    protected MyListView listView;

    protected ScrollView scrollView;

    protected LoadingView loadingView;

    /**
     * Read from AttentionDao once in setupList. handleAttentionChange hands later queries to the
     * adapter directly.
     */
    List<AttentionEntity> attentionList;

    private AttentionAdapter adapter;

    /**
     * Launches DefaultGameActivity_, the subclass that binds views, registers the broadcast
     * receiver and moves loading off the main thread.
     */
    public static void startDefaultGame(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DefaultGameActivity_.class);
        context.startActivity(intent);
    }

    void setupList() {
        adapter = new AttentionAdapter(this);
        attentionList = AttentionDao.findByMobileGame((Boolean) null);
        adapter.setAttentionList(attentionList);
        listView.setAdapter(adapter);
        // The first load starts before the retry listener is set. Retry runs the same loadGames.
        loadGames();
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadGames();
            }
        });
    }

    protected void handleAttentionChange(Intent intent) {
        // getClass() here is the runtime class, so events whose EVENT_FROM equals
        // "DefaultGameActivity_" are skipped as this screen's own. All other senders trigger a
        // fresh query.
        if (!getClass().getSimpleName().equals(intent.getStringExtra("EVENT_FROM"))) {
            List<AttentionEntity> list = AttentionDao.findByMobileGame((Boolean) null);
            adapter.setAttentionList(list);
            adapter.notifyDataSetChanged();
        }
    }

    void loadGames() {
        // A blocking request. Code 0 means info holds a JSONArray of games, and any other code
        // goes to showError.
        ResultCode result = Requests.game_default_list.executeGet();
        switch(result.code) {
            case 0:
                showGames(JsonUtil.toList((JSONArray) result.info, AttentionEntity.class));
                break;
            default:
                showError(result);
                break;
        }
    }

    // 只保留未关注的游戏，最多 7 个
    private List<AttentionEntity> filterUnfollowed(List<AttentionEntity> list) {
        List<AttentionEntity> listFilter = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getIs_follow_game()) {
                listFilter.add(list.get(i));
            }
        }
        // subList returns a view backed by listFilter. With 10 unfollowed games, for example, the
        // first 7 are kept in server order.
        return listFilter.size() > 7 ? listFilter.subList(0, 7) : listFilter;
    }

    protected void showGames(List<AttentionEntity> list) {
        loadingView.hide();
        // A null or empty reply clears the adapter and hides the scroll view. A non-empty reply
        // shows the scroll view even if every game turns out to be followed already.
        if (list != null && list.size() != 0) {
            scrollView.setVisibility(View.VISIBLE);
            List<AttentionEntity> listFilter = filterUnfollowed(list);
            adapter.setEntities(listFilter);
        } else {
            adapter.clear();
            scrollView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    protected void showError(ResultCode result) {
        switch (result.code) {
            // Codes 1001 and 1002 show the loading view's error state, whose retry reruns
            // loadGames, and leave the list as it is. Every other code hides the list and alerts
            // the message.
            case 1001:
            case 1002:
                loadingView.showLoadErrorNoText();
                break;
            default:
                loadingView.hide();
                adapter.clear();
                scrollView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                alert(result.getMsg());
                break;
        }
    }

    void onBackClicked() {
        finish();
    }

    void openMyGames() {
        startActivity(new Intent(this, MyGamesActivity_.class));
    }

    void openSearch() {
        startActivity(new Intent(this, SearchGameActivity_.class));
    }

    /**
     * Opens the same screen as openSearch. It is bound to tvSearch instead of flSearch.
     */
    void openSearchFromTab() {
        startActivity(new Intent(this, SearchGameActivity_.class));
    }
}
