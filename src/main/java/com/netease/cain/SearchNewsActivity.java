/*
 * Runs the news search screen: a hot-word tag cloud, a search field and a paged result list that
 * asks for twenty articles per request. A search can start from the keyword in the launching
 * intent, from a tapped hot word, or from the keyboard's send or Enter action. Each path sets
 * searchText and calls loadPage(1), and scrolling to the end of the list asks for the next page.
 * loadPage passes searchText to NetApi, and its callback hands non-empty pages to showResults.
 * showResults fills the shared NewsColumnAdapter and tracks whether more pages exist. The view
 * fields must be assigned before setupViews runs, because setupViews and the listeners it installs
 * use them without null checks.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.DefaultWordsEntity;
import com.netease.cain.entity.SearchEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.widget.pullrefresh.PullToRefreshBase;
import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.news.entity.NewsItemEntity;
import com.netease.cain.news.main.NewsColumnAdapter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.PullToRefreshRecyclerView;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;
import com.netease.loginapi.NEConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

/**
 * Also serves as the search field's editor-action listener, so onEditorAction below receives its
 * keyboard actions.
 */
public class SearchNewsActivity extends BaseActivity implements TextView.OnEditorActionListener {
    protected TagCloudView tagCloudView;
    /**
     * While this history panel is visible, loadPage's callback discards incoming results.
     * onEditorAction and the intent-keyword path hide it before they load.
     */
    protected LinearLayout llSearch;
    /**
     * Panel holding the hot-word tag cloud. It is hidden once a search runs and shown again when
     * the field is emptied.
     */
    protected LinearLayout hotSearch;
    protected ListView lvSearch;
    protected LoadingView loadView;
    protected BaseEditText editTextKey;
    protected View delete;
    protected BaseTextView textViewCancle;
    protected PullToRefreshRecyclerView listView;
    private NewsColumnAdapter adapter;
    protected InputMethodManager inputMethodManager;
    /**
     * Query that loadPage sends to the server. It is set from the field, a hot word or the intent
     * keyword before each first-page load.
     */
    private String searchText;
    /**
     * Last submitted keyword, never null after onCreate. It is used as the analytics value when a
     * result is opened.
     */
    private String keyWord;
    /**
     * 1-based number of the last page requested by scrolling. It is reset to 1 whenever a first
     * page arrives.
     */
    private int currentPage = 1;
    /**
     * History category, stored and queried as the string "3" in SearchHistoryDao.
     */
    private int searchType = 3;
    /**
     * Most recent non-empty page received, replaced on every successful load.
     */
    private List<NewsItemEntity> newsItems;
    /**
     * Up to six hot words, kept in the same order as the tags so that a tag position indexes this
     * list.
     */
    private List<String> hotWords = new ArrayList<>();

    /**
     * Reads the optional keyword extra before the views exist. An absent extra becomes an empty
     * string, so setupViews can test it with TextUtils.isEmpty and the search field never receives
     * null.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyWord = getIntent().getStringExtra("key_word");
        if (keyWord == null) {
            keyWord = "";
        }
    }

    /**
     * Starts the underscore subclass, which binds the views and calls setupViews. A null context
     * is ignored.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SearchNewsActivity_.class));
        }
    }

    /**
     * Configures the list, tag cloud, adapter and listeners once the views are bound. With a
     * non-empty keyword from the intent it fills the field and loads page 1 at once; otherwise the
     * list stays hidden and empty.
     */
    protected void setupViews() {

        listView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.getRefreshableView().addItemDecoration(new LineDividerDecoration(this));
        // Hot words load asynchronously; handleHotWords fills the tag cloud when they arrive.
        loadHotWords();

        tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

            @Override
            public void onTagClick(int position) {
                loadView.showLoading();
                // The tag position indexes hotWords directly, which holds because setTags received
                // this same list in this order.
                searchText = hotWords.get(position);
                keyWord = searchText;
                editTextKey.setText(searchText);
                // Moves the cursor to the end of the inserted word, for example index 4 for a
                // four-character word.
                editTextKey.setSelection(searchText.length());
                loadPage(1);
                hotSearch.setVisibility(View.GONE);
                adapter.setSearchKeyword(searchText);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("KeyWords", searchText);
                MobclickAgent.onEvent(SearchNewsActivity.this, "NewsKeyWordsInSearch", map);
            }
        });
        loadView.hide();
        loadView.setNoContentTxt("没有找到你要的文章");
        // The adapter is created here, before the keyword branch below starts any load;
        // showResults still recreates it if it is null.
        adapter = new NewsColumnAdapter(this);

        adapter.setSearchKeyword(keyWord);

        if (!TextUtils.isEmpty(keyWord)) {
            loadView.showLoading();
            editTextKey.setText(keyWord);
            editTextKey.setSelection(keyWord.length());
            searchText = keyWord;
            // Hides the history panel; while it is visible, loadPage's callback would drop the
            // results.
            llSearch.setVisibility(View.GONE);
            delete.setVisibility(View.VISIBLE);
            loadPage(1);
        } else {
            listView.setVisibility(View.GONE);
            loadView.hide();
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            delete.setVisibility(View.GONE);
        }
        // Paging is driven only by scrolling to the end, since both pull gestures are off.
        // hasMoreData starts true until a short or empty page turns it off.
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setHasMoreData(true);
        listView.setBackgroundDrawable(new ColorDrawable(0x222222));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DragSortRecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DragSortRecyclerView> refreshView) {
                // Requests the page after currentPage, then advances the counter. From page 2, a
                // scroll asks for page 3 and leaves currentPage at 3; a later first-page result
                // resets it to 1.
                loadPage(currentPage + 1);
                currentPage += 1;
            }
        });
        adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The clicked item's docid opens the article. Its title goes into the analytics
                // event together with the current keyWord.
                String docId = adapter.getItem(position).getDocid();
                NewsDetailActivity.startWithDocId(SearchNewsActivity.this, docId);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("KeyWords", keyWord);
                map.put("NewsTitle", adapter.getItem(position).getTitle());
                MobclickAgent.onEvent(SearchNewsActivity.this, "NewsListInSearch", map);
            }
        });
        loadView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                // Retry always restarts from the first page with the current searchText.
                loadPage(1);
            }
        });
        editTextKey.setOnEditorActionListener(this);

    }

    /**
     * Runs when the subclass receives a login or logout broadcast. It redraws all result rows
     * through notifyDataSetChanged.
     */
    protected void onLoginStateChanged() {

        if (AppSettings.isLoggedIn()) {
            NEConfig.getUserName();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the hot-word entities. On failure nothing happens and the tag cloud keeps its
     * current tags.
     */
    private void loadHotWords() {

        API.enqueueWrapped(ServiceManager.getIplayService().getDefaultEntity(), new ApiCallback() {

            @Override
            public void onSuccess(Object result) {
                // The callback result is untyped, so this cast relies on getDefaultEntity yielding
                // a list of DefaultWordsEntity.
                List<DefaultWordsEntity> list = (List<DefaultWordsEntity>) result;
                handleHotWords(list);
            }

            @Override
            public void onFailed(IplayException exception) {
            }
        });
    }

    /**
     * Rebuilds hotWords by sorting the server list in place by descending priority and keeping at
     * most the first six keywords. For example, priorities 2, 9, 5 come out as 9, 5, 2; a list of
     * eight keeps six entries and a list of three keeps three.
     */
    @SuppressWarnings("unchecked")
    private void handleHotWords(List<DefaultWordsEntity> infoList) {
        hotWords.clear();
        Collections.sort(infoList, new Comparator() {

            public int compare(Object o1, Object o2) {
                return compareByPriority((DefaultWordsEntity) o1, (DefaultWordsEntity) o2);
            }

            public int compareByPriority(DefaultWordsEntity d1, DefaultWordsEntity d2) {
                // Comparing d2 to d1 reverses the natural order, so the higher priority sorts
                // first.
                int result = d2.getPriority().compareTo(d1.getPriority());
                return result;
            }
        });
        int size = infoList.size() > 6 ? 6 : infoList.size();
        for (int i = 0; i < size; i++) {
            hotWords.add(infoList.get(i).getKeyword());
        }
        tagCloudView.setTags(hotWords);
    }

    protected void closePage() {
        finish();
    }

    protected void clearSearchText() {
        editTextKey.setText("");
    }

    protected void searchFirstPage() {
        loadPage(1);
    }

    /**
     * The subclass overrides this to post to the main thread, because loadPage calls it from a
     * background task there.
     */
    protected void hideClearButton() {
        delete.setVisibility(View.GONE);
    }

    protected void showClearButton() {
        delete.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one page of twenty results for searchText at offset (page - 1) * 20. Page 1 sends
     * offset "0" and page 3 sends "40", both with count "20". The clear button is hidden while the
     * request runs and shown again when it ends, whether it succeeds or fails.
     */
    protected void loadPage(final int page) {
        hideClearButton();
        NetApi.getInstance().searchNews(searchText, "" + (page - 1) * 20, 20 + "", new EntityResponseHandler<List<NewsItemEntity>>() {

            @Override
            public void onError(Exception e, String message) {
                showClearButton();
                // Ends the load-more indicator even on failure, so a later scroll can trigger a
                // new request.
                listView.onPullUpRefreshComplete();
                loadView.showLoadErrorNoText();
            }

            @Override
            public void onSuccess(List<NewsItemEntity> newsItems) {
                showClearButton();
                listView.onPullUpRefreshComplete();
                loadView.hide();
                // Results that arrive while the history panel is shown are dropped.
                if (llSearch.getVisibility() == View.VISIBLE) {
                    return;
                }
                // A first page resets paging; if it is empty, the loading view's showContent state
                // is used instead of the list. An empty later page only stops further loading.
                if (page == 1) {
                    currentPage = 1;
                    listView.setHasMoreData(true);
                    if (newsItems == null || newsItems.size() == 0) {
                        loadView.showContent();
                    }
                } else {

                    if (newsItems == null || newsItems.size() == 0) {
                        listView.setHasMoreData(false);
                    }
                }
                // Only non-empty pages reach showResults, so its empty branch is not taken from
                // this call.
                if (newsItems != null && newsItems.size() > 0) {
                    SearchNewsActivity.this.newsItems = newsItems;
                    showResults(newsItems, page);
                }
            }

        });
    }

    /**
     * Shows the list, then either replaces its items on page 1 or passes later pages to
     * AdapterUtil.setItems. The adapter is attached to the RecyclerView the first time results
     * arrive; after that only notifyDataSetChanged is called.
     */
    protected void showResults(List<NewsItemEntity> newsItems, int page) {
        listView.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        if (newsItems == null || newsItems.size() == 0) {
            if (page != 1) {
                listView.setHasMoreData(false);
            } else {
                loadView.showContent();
            }
        } else {
            // Dismisses the keyboard once there are results to read.
            inputMethodManager.hideSoftInputFromWindow(editTextKey.getWindowToken(), 0);
            loadView.hide();
            if (adapter == null) {
                adapter = new NewsColumnAdapter(this);
                adapter.setSearchKeyword(searchText);
            }
            if (listView.getRefreshableView().getAdapter() == null) {
                listView.getRefreshableView().setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            if (page == 1) {
                adapter.clearItems();
                AdapterUtil.setItems(adapter, newsItems);
                // A first page shorter than twenty turns load-more off at once; for example, 12
                // items means no further page is requested.
                if (newsItems.size() < 20) {
                    listView.setHasMoreData(false);
                }
            } else {
                AdapterUtil.setItems(adapter, newsItems);
            }
        }
    }

    /**
     * Deletes every history entry of type "3" and hides the history panel.
     */
    protected void tvClear() {
        SearchHistoryDao.clearByType(searchType + "");
        llSearch.setVisibility(View.GONE);
    }

    protected void rlBack() {
        finish();
    }

    /**
     * Called for each change of the search field, with before arriving ahead of start. Clearing
     * the field returns to the hot-word view and empties the list; any text shows the clear
     * button.
     */
    void onSearchTextChanged(CharSequence text, TextView hello, int before, int start, int count) {

        if (TextUtils.isEmpty(text)) {
            listView.setVisibility(View.GONE);
            loadView.hide();
            if (adapter != null) {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
            delete.setVisibility(View.GONE);
            hotSearch.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the keyboard's send action or an Enter key event. Both are consumed even when the
     * trimmed text is empty, but only non-empty text starts a search.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            inputMethodManager.showSoftInput(editTextKey, InputMethodManager.SHOW_FORCED);
            // Trimmed, so a query made only of spaces counts as empty.
            searchText = editTextKey.getText().toString().trim();
            adapter.setSearchKeyword(searchText);
            if (!TextUtils.isEmpty(searchText)) {
                keyWord = searchText;
                loadView.showLoading();
                listView.setVisibility(View.GONE);
                llSearch.setVisibility(View.GONE);
                hotSearch.setVisibility(View.GONE);
                // Stores the query in type "3" history only once, so a repeated query is not saved
                // again.
                if (!SearchHistoryDao.existsByKeyword(searchText.toString(), searchType + "")) {
                    SearchEntity entity = new SearchEntity();
                    entity.setKeywords(searchText.toString());
                    entity.setType(searchType + "");
                    SearchHistoryDao.saveEntry(entity);
                }
                loadPage(1);
            }
            return true;
        }
        return false;
    }

    /**
     * On a press, hides the keyboard when the focused view is an EditText and the touch falls
     * outside it, then dispatches normally. Other actions go to the window first and fall back to
     * onTouchEvent when the window does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutside(v, event))
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            ret = super.dispatchTouchEvent(event);
        } else {
            ret = getWindow().superDispatchTouchEvent(event) ? true : onTouchEvent(event);
        }
        return ret;
    }

    /**
     * Returns true only when the view is an EditText and the point lies outside its window
     * rectangle. The bounds are exclusive, so a touch exactly on an edge counts as outside. For an
     * EditText at left 100 and top 200, 300 wide and 50 high, (150, 220) is inside and (50, 220)
     * is outside. A null or non-EditText view gives false.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {

                // 点的是输入框区域，保留点击EditText的事件
                return false;

            } else {

                return true;
            }
        }
        return false;
    }
}
