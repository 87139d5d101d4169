/*
 * Lets the user search forum threads by keyword, either inside one forum or across all of them.
 * When the box is empty it shows saved history, and otherwise a paged result list. A search can
 * start from the keyboard action, a history tap or a retry, and each of these goes through
 * searchPage. The network callback in searchPage hands the thread list to showResults, which fills
 * or extends resultAdapter depending on the page number. The fields keyword, page and
 * isForumSearch are shared state: keyword must be set before searchPage runs, and page tracks the
 * last page that scroll loading asked for. The view fields are not assigned here and must be bound
 * before setupViews is called.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.stats.EventTracker;
import com.netease.cain.adapter.SearchHistoryAdapter;
import com.netease.cain.api.BbsResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.cache.ThreadReadRecords;
import com.netease.cain.common.Logger;
import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.entity.SearchEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.forum.detail.ForumThreadAdapter;
import com.netease.cain.common.StatusBarUtils;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.pull_to_refresh.MyPullToRefreshListViewBlack;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchBbsActivity extends BaseActivity implements TextView.OnEditorActionListener {

    protected MyPullToRefreshListViewBlack resultList;
    protected BaseEditText keywordEdit;
    protected LoadingView loadingView;
    protected BaseTextView scopeText;
    protected ImageView searchIcon, clearButton;
    protected BaseTextView cancelText;

    protected InputMethodManager inputMethodManager;
    List<SearchEntity> historyList;
    SearchHistoryAdapter historyAdapter;
    protected LinearLayout historyLayout;
    protected ListView historyListView;

    /**
     * Last submitted search text, trimmed. Every request and the result adapter's keyword read it,
     * so it must be set before searchPage runs or a result is clicked.
     */
    private CharSequence keyword;
    private String forumName;
    private String forumFid;
    /**
     * Highest page requested through scroll loading; it is reset to 1 whenever page 1 is searched.
     */
    private int page = 1;
    /**
     * History category key, used as the string "2" so this screen's saved keywords stay apart from
     * the game search's "1".
     */
    private int searchType = 2;
    /**
     * When true, each request sends an empty forum id; when false, it sends forumFid. This flag
     * also picks the hint and scope label in updateHint, and the scope dialog toggles it.
     */
    private boolean isForumSearch = false;
    private List<ForumThreadEntity> threads;

    private ForumThreadAdapter resultAdapter;

    /**
     * Opens the search screen through the SearchBbsActivity_ subclass, passing the three extras
     * that onCreate reads back under the same keys.
     */
    public static void start(Context context, String forumFid, String forumName, boolean isForumSearch) {
        context.startActivity(new Intent(context, SearchBbsActivity_.class)
                .putExtra("forum_fid", forumFid)
                .putExtra("is_forum_search", isForumSearch)
                .putExtra("forum_name", forumName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read after super.onCreate. A missing boolean extra defaults to false, so the
        // forum id is then sent with requests.
        Intent i = getIntent();
        forumFid = i.getStringExtra("forum_fid");
        isForumSearch = i.getBooleanExtra("is_forum_search", false);
        forumName = i.getStringExtra("forum_name");
        Logger.log("mFid", forumFid);
    }

    /**
     * Prepares the screen once the views exist. It forces the keyboard up on the keyword box, sets
     * the scope controls and shows type-2 history if any is saved. It then wires history taps,
     * scroll loading, result taps, retry and the editor action.
     */
    protected void setupViews() {
        loadingView.hide();
        loadingView.setNoContentTxt(getString(R.string.no_relative_thread));
        keywordEdit.requestFocus();
        inputMethodManager.showSoftInput(keywordEdit,
                InputMethodManager.SHOW_FORCED);

        resultList.getRefreshableView().setAdapter(resultAdapter);

        // The scope label is only offered when isForumSearch is false; otherwise a plain search
        // icon takes its place.
        if (isForumSearch) {
            scopeText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
        } else {
            scopeText.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
        }
        updateHint();

        historyList = SearchHistoryDao.findByType(searchType + "");
        // The history adapter is only created when entries exist; if it is still null,
        // onKeywordChanged creates it later.
        if (historyList.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            historyAdapter = new SearchHistoryAdapter(this, historyList);
            historyListView.setAdapter(historyAdapter);
        }

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // A history tap sets keyword before searchPage(1), because the request reads this
                // field rather than the edit box. The setText below also fires the text watcher,
                // which for non-empty text only shows the clear button.
                keyword = historyList.get(position).getKeywords();

                Map<String, String> map = new HashMap<String, String>();
                map.put("KeyWords", keyword.toString());
                MobclickAgent.onEvent(SearchBbsActivity.this, "BbsHistoryWordsInSearch", map);
                loadingView.showLoading();
                keywordEdit.setText(historyList.get(position).getKeywords());
                keywordEdit.setSelection(historyList.get(position).getKeywords().length());
                historyLayout.setVisibility(View.GONE);
                clearButton.setVisibility(View.VISIBLE);
                searchPage(1);
            }

        });

        // Only scroll-to-bottom loading is used and pull gestures are off; showResults may turn
        // loading off when the first page is short.
        resultList.setPullRefreshEnabled(false);
        resultList.setPullLoadEnabled(false);
        resultList.setScrollLoadEnabled(true);
        resultList.getRefreshableView().setDivider(null);
        resultList.setHasMoreData(true);
        resultList.setBackgroundDrawable(new ColorDrawable(0x222222));

        resultList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page before advancing the counter. For example, with page 2
                // this asks for page 3 and then sets page to 3, and the counter advances whether
                // or not that request succeeds.
                searchPage(page + 1);
                page++;
            }

        });

        resultList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position indexes resultAdapter's items directly, so this relies on the result
                // list having no header rows.
                EventTracker.getInstance().trackEvent("BbsNews");
                Map<String, String> map = new HashMap<String, String>();
                map.put("KeyWords", keyword.toString());
                map.put("ThreadTitle", resultAdapter.getItems().get(position).getSubject());
                MobclickAgent.onEvent(SearchBbsActivity.this, "BbsThreadListInSearch", map);
                Intent intent = new Intent(SearchBbsActivity.this, ForumThreadDetailActivity.class);
                intent.putExtra("forum_fid", forumFid);
                // The thread entity is passed whole, so it must be Serializable or this cast
                // throws.
                intent.putExtra("thread", (Serializable) resultAdapter.getItems().get(position));
                intent.putExtra("src", true);
                startActivity(intent);
                // Marks the thread read, then stores the keyword in the adapter and refreshes it
                // so the tapped row redraws.
                ThreadReadRecords.markRead(resultAdapter.getItem(position));
                resultAdapter.setKeyword(keyword.toString());
                resultAdapter.notifyDataSetChanged();
            }

        });

        // Retry always restarts at page 1, which replaces any later pages already shown.
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {

            @Override
            public void onRetry() {
                searchPage(1);
            }

        });

        keywordEdit.setOnEditorActionListener(this);
    }

    protected void clearKeyword() {
        keywordEdit.setText("");
    }

    protected void retrySearch() {
        searchPage(1);
    }

    // --事件处理--

    protected void closeActivity() {
        finish();
    }

    /**
     * Shows the scope picker anchored at scopeText. The x coordinate is the label's left edge in
     * window coordinates, and y is its vertical centre minus the status bar height: for example,
     * top 120, height 40 and status bar 24 give 120 - 24 + 20 = 116. The upper option is
     * preselected when isForumSearch is false, and scopeListener inverts the choice back.
     */
    protected void showScopeDialog() {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        final ForumSelectDialog selectDialog = new ForumSelectDialog(this);
        int[] centeredLocation = new int[2];
        scopeText.getLocationInWindow(centeredLocation);

        selectDialog.setSelectListener(scopeListener);
        selectDialog.setUpSelected(!isForumSearch);
        selectDialog.showAt(centeredLocation[0],
                centeredLocation[1]
                        - StatusBarUtils.getStatusBarHeight(this)
                        + scopeText.getHeight() / 2);
    }

    /**
     * Sends the search for one page and routes the outcome. A reply with a thread list goes to
     * showResults with the same pageNo, and any error goes to the loading view. A reply without
     * variables or a thread list only ends the pull-up indicator and leaves the display unchanged.
     * A pageNo of 1 resets page so that scroll loading restarts from 2.
     */
    protected void searchPage(final int pageNo) {
        if (pageNo == 1) {
            page = 1;
        }
        // The forum id argument is empty when isForumSearch is true, and forumFid as text
        // otherwise.
        NetApi.getInstance().searchForum("" + keyword,
                pageNo,
                isForumSearch ? "" : "" + forumFid, new BbsResponseHandler() {

                    @Override
                    public void onSuccess(BbsResponseEntity response) {
                        // Ends the pull-up indicator on success and on error alike.
                        resultList.onPullUpRefreshComplete();
                        if (response != null && response.getVariables() != null && response.getVariables().getThreadlist() != null) {
                            threads = response.getVariables().getThreadlist();
                            showResults(threads, pageNo);
                        }
                    }

                    @Override
                    public void onError(Exception error, String content) {
                        resultList.onPullUpRefreshComplete();
                        // The error text is shown only when it contains the checked phrase. Every
                        // other failure, including empty content, gets the text-less error view,
                        // whose retry calls searchPage(1).
                        if (!TextUtils.isEmpty(content) && content.contains("抱歉")) {
                            loadingView.showLoadError(content);
                        } else {
                            loadingView.showLoadErrorNoText();
                        }
                    }
                });
    }

    /**
     * Applies one page of results to the list. An empty later page just ends scroll loading, and
     * an empty first page clears the adapter. Non-empty results hide the keyboard and create the
     * adapter on first use with the current keyword. The new items then replace the old ones for
     * page 1 or are appended for later pages.
     */
    protected void showResults(List<ForumThreadEntity> results, final int pageNo) {
        resultList.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
        if (results == null || results.size() == 0) {
            if (pageNo != 1) {
                resultList.setHasMoreData(false);
            } else {
                if (resultAdapter != null) {
                    resultAdapter.clear();
                    resultAdapter.notifyDataSetChanged();
                }
                loadingView.showContent();
            }
        } else {
            inputMethodManager.hideSoftInputFromWindow(
                    keywordEdit.getWindowToken(), 0);
            loadingView.hide();

            if (resultAdapter == null) {
                resultAdapter = new ForumThreadAdapter(this, keyword.toString());
            }
            resultAdapter.setNoHighlight(true);

            // The adapter is attached on first use; after that it only gets the new keyword and a
            // refresh before the items are set below.
            if (resultList.getRefreshableView().getAdapter() == null) {
                resultList.getRefreshableView().setAdapter(resultAdapter);
            } else {
                resultAdapter.setKeyword(keyword.toString());
                resultAdapter.notifyDataSetChanged();
            }

            if (pageNo == 1) {
                resultAdapter.setItems(results);
            } else {
                resultAdapter.addItems(results);
            }

            // Only page 1 decides whether scrolling may load more. Fewer than 20 threads, for
            // example 12, turns loading off, while 20 or more turns it on and expects more data.
            // Later pages change this only when they come back empty.
            if (pageNo == 1) {
                if (results.size() < 20) {
                    resultList.setScrollLoadEnabled(false);
                } else {
                    resultList.setScrollLoadEnabled(true);
                    resultList.setHasMoreData(true);
                }
            }

        }
    }

    /**
     * Deletes only type-2 history, so entries of other types stay.
     */
    protected void clearHistory() {
        SearchHistoryDao.clearByType(searchType + "");
        historyLayout.setVisibility(View.GONE);
    }

    protected void finishPage() {
        finish();
    }

    /**
     * Called by the text watcher on every edit. Empty text returns the screen to its history
     * state: the result list is hidden and emptied, the clear button is hidden, and history is
     * reloaded from storage and shown only if any entries remain. Non-empty text only shows the
     * clear button.
     */
    void onKeywordChanged(CharSequence s, TextView tv, int before, int start,
                          int count) {
        if (TextUtils.isEmpty(s)) {
            resultList.setVisibility(View.GONE);
            loadingView.hide();

            if (resultAdapter != null)
            {
                resultAdapter.clear();
                resultAdapter.notifyDataSetChanged();
            }

            clearButton.setVisibility(View.GONE);

            // History is reloaded each time so that entries saved by recent searches appear.
            historyList = SearchHistoryDao.findByType(searchType + "");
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
     * Maps the dialog's choice back to the flag: choosing the upper option sets isForumSearch to
     * false, the inverse of how showScopeDialog preselects it.
     */
    private ForumSelectDialog.SelectListener scopeListener = new ForumSelectDialog.SelectListener() {
        @Override
        public void onSelect(boolean upSelected) {
            isForumSearch = !upSelected;
            updateHint();
        }
    };

    /**
     * Runs a search on the send action or an Enter key event. The trimmed text becomes keyword,
     * and blank input does nothing but still consumes the action by returning true. A new keyword
     * is saved to type-2 history once, with duplicates skipped, before page 1 is requested.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            inputMethodManager.showSoftInput(keywordEdit,
                    InputMethodManager.SHOW_FORCED);
            keyword = keywordEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {
                loadingView.showLoading();
                resultList.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                if (!SearchHistoryDao.existsByKeyword(keyword.toString(),
                        searchType + "")) {
                    SearchEntity se = new SearchEntity();
                    se.setKeywords(keyword.toString());
                    se.setType(searchType + "");
                    SearchHistoryDao.saveEntry(se);
                }
                searchPage(1);
            }
            return true;
        }
        return false;
    }

    /**
     * On each press, hides the keyboard when the focused view is an EditText and the touch lands
     * outside it, then dispatches the press normally. Other touch events go to the window first
     * and fall back to onTouchEvent when nothing consumed them.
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
     * Returns true only when v is an EditText and the touch lies outside its window rectangle; a
     * null or non-EditText focus gives false. The bounds are exclusive, so with left 40 and width
     * 200, a touch at x 40 or x 240 counts as outside.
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

    /**
     * Keeps the hint and scope label in step with isForumSearch; the false case formats forumName
     * into the hint text.
     */
    private void updateHint() {
        if (isForumSearch) {
            keywordEdit.setHint(getString(R.string.search_thread));
        } else {
            keywordEdit.setHint(getString(R.string.forum_search, forumName));
        }

        scopeText.setText(getString(isForumSearch ? R.string.inAll : R.string.inBoard));
    }
}
