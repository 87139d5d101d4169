/*
 * Lets the user search games by keyword, showing saved type-1 history when the box is empty and
 * the matched games otherwise. The list adapter is also seeded with the games stored in
 * AttentionDao. A search can start from the editor action, submitSearch, a history tap or a retry,
 * and each of these sets keyword and calls searchGames. searchGames performs the request in place
 * and passes its result code to showResults or showError. The view fields and inputMethodManager
 * are not assigned here and must be set before setupViews runs.
 */
package com.netease.cain;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.stats.EventTracker;
import com.netease.cain.adapter.AttentionAdapter;
import com.netease.cain.adapter.SearchHistoryAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Requests;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.SearchEntity;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.json.JSONArray;

public class SearchGameActivity extends BaseActivity implements TextView.OnEditorActionListener {

    protected ListView resultList;
    protected BaseEditText keywordEdit;
    protected LoadingView loadingView;
    protected ImageView clearButton;
    protected BaseTextView cancelText;

    protected InputMethodManager inputMethodManager;
    List<SearchEntity> historyList;
    SearchHistoryAdapter historyAdapter;
    protected LinearLayout historyLayout;
    protected ListView historyListView;
    /**
     * Trimmed text of the last search. searchGames sends this field rather than the edit box, so
     * it must be set first.
     */
    private CharSequence keyword;

    private AttentionAdapter resultAdapter;

    /**
     * Prepares the screen: raises the keyboard on the keyword box, seeds the result adapter with
     * the stored games list and shows saved history if any exists. It then wires history taps and
     * retry to searchGames.
     */
    protected void setupViews() {
        loadingView.hide();
        loadingView.setNoContentTxt("没有找到你要的游戏");
        keywordEdit.setHint(R.string.gameSearch);
        keywordEdit.requestFocus();
        inputMethodManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);

        resultAdapter = new AttentionAdapter(this);
        // The adapter gets the locally stored games before any search, and refreshAttention later
        // reloads them.
        List<AttentionEntity> myGames = AttentionDao.findByMobileGame(null);
        resultAdapter.setAttentionList(myGames);

        resultList.setAdapter(resultAdapter);

        keywordEdit.setOnEditorActionListener(this);

        historyList = SearchHistoryDao.findByType("1");
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryAdapter(this, historyList);
            historyListView.setAdapter(historyAdapter);
        }

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The tapped entry fills the box with the cursor after its last character, and
                // becomes keyword before the search.
                loadingView.showLoading();
                keywordEdit.setText(historyList.get(position).getKeywords());
                keywordEdit.setSelection(historyList.get(position).getKeywords().length());
                keyword = historyList.get(position).getKeywords();
                historyLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                searchGames();
            }

        });

        loadingView.setOnRetryListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                searchGames();
            }

        });

        keywordEdit.setOnEditorActionListener(this);
    }

    /**
     * Reloads the stored games into the adapter when an intent arrives, but ignores intents whose
     * EVENT_FROM extra equals this class's simple name.
     */
    protected void refreshAttention(Intent intent) {
        if (!getClass().getSimpleName().equals(intent.getStringExtra("EVENT_FROM"))) {
            List<AttentionEntity> games = AttentionDao.findByMobileGame(null);
            resultAdapter.setAttentionList(games);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same steps as the editor action, plus an event count: blank text is ignored, a
     * new keyword is saved to type-1 history once, and the search runs.
     */
    protected void submitSearch() {
        keyword = keywordEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            EventTracker.getInstance().trackEvent("SearchGameAndCard");
            loadingView.showLoading();
            resultList.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            if (!SearchHistoryDao.existsByKeyword(keyword.toString(), "1")) {
                SearchEntity se = new SearchEntity();
                se.setKeywords(keyword.toString());
                se.setType("1");
                SearchHistoryDao.saveEntry(se);
            }
            searchGames();
        }
    }

    protected void clearKeyword() {
        keywordEdit.setText("");
    }

    protected void retrySearch() {
        searchGames();
    }

    /**
     * Performs the GET with the current keyword on the calling thread and branches on the result
     * code. Code 0 means rc.info is a JSONArray, which is converted to AttentionEntity items; any
     * other code goes to showError.
     */
    protected void searchGames() {

        ResultCode rc = Requests.search_game.executeGet("keyword", keyword);
        switch (rc.code) {
            case 0:
                // Code 0 must carry a JSONArray in info, or this cast throws.
                showResults(JsonUtil.toList((JSONArray) rc.info, AttentionEntity.class));
                break;
            default:
                showError(rc);
        }
    }

    /**
     * Shows the result list and hides history. A null or empty list clears the adapter and hands
     * the empty state to the loading view. Otherwise the keyboard is hidden and the list replaces
     * the adapter's entities. The adapter is refreshed in both cases.
     */
    protected void showResults(List<AttentionEntity> results) {
        resultList.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        if (results == null || results.size() == 0) {
            loadingView.showContent();
            resultAdapter.clear();
        } else {
            inputMethodManager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
            loadingView.hide();
            resultAdapter.setEntities(results);
        }
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * Codes 1001 and 1002 show the text-less error view, whose retry reruns searchGames. Any other
     * code clears the results and shows the result code's message in an alert.
     */
    protected void showError(ResultCode rc) {
        switch (rc.code) {
            case 1001:
            case 1002:
                loadingView.showLoadErrorNoText();
                break;
            default:
                loadingView.showContent();
                resultAdapter.clear();
                resultAdapter.notifyDataSetChanged();
                alert(rc.getMsg());
                break;
        }
    }

    /**
     * Deletes only type-1 history.
     */
    protected void clearHistory() {
        SearchHistoryDao.clearByType("1");
        historyLayout.setVisibility(View.GONE);
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Empty text hides and clears the results, hides the clear button and reloads type-1 history
     * from storage. History is shown only when entries remain, and its adapter is created the
     * first time it is needed. Non-empty text only shows the clear button.
     */
    void onKeywordChanged(CharSequence s, TextView tv, int start, int before,
                          int count) {
        if (TextUtils.isEmpty(s)) {
            resultList.setVisibility(View.GONE);
            loadingView.hide();

            resultAdapter.clear();
            resultAdapter.notifyDataSetChanged();
            clearButton.setVisibility(View.GONE);
            historyList = SearchHistoryDao.findByType("1");
            if (historyList.size() == 0) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                if (historyAdapter == null) {
                    historyAdapter = new SearchHistoryAdapter(this, historyList);
                    historyListView.setAdapter(historyAdapter);
                } else {
                    historyAdapter.setSearches(historyList);
                }
            }
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Searches on the send action or an Enter key event. It returns true for these even when the
     * trimmed text is blank and nothing is searched, and false for other actions so they keep
     * their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            inputMethodManager.showSoftInput(keywordEdit, InputMethodManager.SHOW_FORCED);
            keyword = keywordEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                loadingView.showLoading();
                resultList.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                if (!SearchHistoryDao.existsByKeyword(keyword.toString(), "1")) {
                    SearchEntity se = new SearchEntity();
                    se.setKeywords(keyword.toString());
                    se.setType("1");
                    SearchHistoryDao.saveEntry(se);
                }
                searchGames();
            }
            return true;
        }
        return false;
    }

    /**
     * On each press, hides the keyboard if the focused EditText was touched outside its bounds,
     * then dispatches the press normally. Later events go to the window and fall back to
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev) && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(ev);
        }

        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only for a focused EditText touched outside its exclusive window bounds; for example,
     * top 100 and height 48 count only y strictly between 100 and 148 as inside. A null view or
     * any other view gives false.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null) {
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom ? false : true;
            }
        }
        return false;
    }
}
