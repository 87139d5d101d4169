/*
 * Search screen for gift packs and games. A typed or history keyword is stored in local search
 * history under type "0", and search() sends it with the search_card_game request. A response with
 * code 0 is parsed into a CGEntity and shown in a sticky-header list of two rows: cards first,
 * then games. Any other code goes to showError. The soft keyboard opens on entry and closes on the
 * editor action or on a touch outside the focused EditText. launch starts SearchGiftPacActivity_,
 * which binds the view fields and then calls initViews.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cain.adapter.AttentionAdapter;
import com.netease.cain.adapter.BoonCardAdapter;
import com.netease.cain.adapter.SearchHistoryAdapter;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CGEntity;
import com.netease.cain.entity.CardEntity;
import com.netease.cain.entity.SearchEntity;
import com.netease.cain.leaf.lib.util.AdapterUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.leaf.lib.widget.MyListView;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.localdb.SearchHistoryDao;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.stickylistheaders.StickyHeaderAdapter;
import com.netease.cain.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchGiftPacActivity extends BaseActivity implements
		TextView.OnEditorActionListener {

	protected BaseEditText searchEditText;
	protected StickyListHeadersListView resultList;
	protected ListView historyList;
	LoadingView loadingView;
	/**
	 * Starts empty and is replaced by the games list of each result shown.
	 */
	List<AttentionEntity> games = new ArrayList<AttentionEntity>();
	TextView searchButton;
	SearchHistoryAdapter historyAdapter;
	protected InputMethodManager inputMethodManager;
	protected LinearLayout searchLayout;
	protected ImageView backView;
	protected ImageView clearButton;
	/**
	 * Last keyword chosen by typing or history; search() reads it, so it must be set before every
	 * call, including retries.
	 */
	private CharSequence keyword;
	/**
	 * Rows in historyList map one-to-one to this list's indexes, so the click listener can look
	 * entries up by position.
	 */
	List<SearchEntity> searchHistory;
	/**
	 * The three adapters below are created on first use and then reused, with their data swapped
	 * in on later results.
	 */
	private AttentionAdapter gameAdapter;
	private BoonCardAdapter cardAdapter;
	private SearchResultAdapter resultAdapter;

	/**
	 * Records the "GiftSearch" analytics event, then starts the underscore subclass, which binds
	 * the views and runs search off the UI thread.
	 */
	public static void launch(Context context) {
		Analytics.onEvent("GiftSearch");
		context.startActivity(new Intent(context,
				SearchGiftPacActivity_.class));
	}
	
	/**
	 * Needs loadingView, searchEditText, inputMethodManager, historyList and searchLayout to be
	 * bound already; it focuses the field and forces the soft keyboard open.
	 */
	protected void initViews() {
		loadingView.hide();
		loadingView.setNoContentTxt("没有找到你要的礼包、激活码");
		loadingView.setLoadingTxt(R.string.loading_view_text);
		searchEditText.requestFocus();
		inputMethodManager.showSoftInput(searchEditText,
				InputMethodManager.SHOW_FORCED);
		// With no stored history, no adapter is attached and searchLayout keeps the visibility the
		// layout gives it; onSearchTextChanged creates the adapter later when entries exist.
		searchHistory = SearchHistoryDao.findByType("0");
		if (searchHistory.size() > 0) {
			searchLayout.setVisibility(View.VISIBLE);
			historyAdapter = new SearchHistoryAdapter(this, searchHistory);
			historyList.setAdapter(historyAdapter);
		}
		// A history click fills the field, puts the cursor at the end, sets keyword directly and
		// searches without saving a new history entry; setText also triggers onSearchTextChanged,
		// which shows the clear button.
		historyList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						loadingView.showLoading();
						searchEditText.setText(searchHistory.get(position)
								.getKeywords());
						searchEditText.setSelection(searchHistory
								.get(position).getKeywords().length());
						resultList.setVisibility(View.GONE);
						keyword = searchHistory.get(position).getKeywords();
						searchLayout.setVisibility(View.GONE);
						clearButton.setVisibility(View.VISIBLE);
						search();
					}

				});
		// Retry re-runs search() with the current keyword value.
		loadingView.setOnRetryListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				search();
			}
		});
		searchEditText.setOnEditorActionListener(this);
	}
	/**
	 * Sends keyword as the "keyword" parameter and waits for the result on the calling thread;
	 * only code 0 is treated as success, and its info is cast to JSONObject before conversion.
	 */
	protected void search() {
		ResultCode resultSearch = Requests.search_card_game.executeGet("keyword", keyword);
		switch (resultSearch.code) {
		case 0:
			showResults(JsonUtil.toBean((JSONObject) resultSearch.info, CGEntity.class));
			break;
		default:
			showError(resultSearch);
			break;
		}
	}

	/**
	 * When either list has items, builds the adapter the first time or swaps in the new data. For
	 * example, 3 cards and 0 games shows the list with a games header count of 0, while 0 of each
	 * falls through to loadingView.showContent().
	 */
	protected void showResults(CGEntity cgEntity) {
		// 展示结果
		loadingView.hide();

		if (cgEntity != null) {
			List<CardEntity> cards = cgEntity.getTerms();
			games = cgEntity.getGames();
			if (cards.size() != 0 || games.size() != 0) {
				if (resultAdapter == null) {
					resultAdapter = new SearchResultAdapter(this, games, cards);
					resultList.setAdapter(resultAdapter);
					if(games!=null&&!games.isEmpty()){
					LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			        // The footer is added only when the adapter is first built and games is
			        // non-empty at that point; later results neither add nor remove it.
			        View footView = inflater.inflate(R.layout.common_foot_text,null);
			        resultList.addFooterView(footView);
					}
				} else {
					resultAdapter.updateData(games, cards);
				}
				resultList.setVisibility(View.VISIBLE);
			} else {
					loadingView.showContent();
			}
		} else {
			loadingView.showContent();
		}
	}

	/**
	 * Codes 1001 and 1002 switch the loading view to its error state without text; any other code
	 * shows content and alerts the response message.
	 */
	protected void showError(ResultCode resultSearch) {
		switch (resultSearch.code) {
		case 1001:
		case 1002:
			loadingView.showLoadErrorNoText();
			break;
		default:
			loadingView.showContent();
			alert(resultSearch.getMsg());
			break;
		}
	}

	/**
	 * Emptying the field triggers onSearchTextChanged, which hides the results and restores the
	 * history section.
	 */
	protected void cancelFoucsListener() {
		searchEditText.setText("");
	}

	/**
	 * Removes stored type "0" history and hides the section; searchHistory and historyAdapter keep
	 * their old entries until the text next becomes empty.
	 */
	protected void clearHistory() {
		SearchHistoryDao.clearByType("0");
		searchLayout.setVisibility(View.GONE);
	}

	protected void closeActivity() {
		finish();
	}

	/**
	 * Trims the input, so whitespace-only text does nothing. The keyword is saved only if no type
	 * "0" entry with it exists, and earlier results and history are hidden so only the loading
	 * state shows during the search.
	 */
	protected void submitSearch() {
		keyword = searchEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(keyword)) {
			loadingView.showLoading();
			if (!SearchHistoryDao.existsByKeyword(keyword.toString(),
					"0")) {
				SearchEntity searchEntity = new SearchEntity();
				searchEntity.setKeywords(keyword.toString());
				searchEntity.setType("0");
				SearchHistoryDao.saveEntry(searchEntity);
			}
			clearButton.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			resultList.setVisibility(View.GONE);
			search();
		}
	}

	/**
	 * Empty text resets the screen to history, reloading entries from the database each time so
	 * keywords saved by submitSearch appear. Non-empty text only shows the clear button; no search
	 * runs while typing.
	 */
	void onSearchTextChanged(CharSequence s, TextView keyword, int before,
			int start, int count) {
		if (TextUtils.isEmpty(s)) {
			loadingView.hide();
			resultList.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			searchHistory = SearchHistoryDao.findByType("0");
			if (searchHistory.size() == 0) {
				searchLayout.setVisibility(View.GONE);
			} else {
				searchLayout.setVisibility(View.VISIBLE);
				if (historyAdapter == null) {
					historyAdapter = new SearchHistoryAdapter(this,
							searchHistory);
					historyList.setAdapter(historyAdapter);
				} else {
					historyAdapter.setSearches(searchHistory);
				}
			}
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts to action id 4 or the Enter key. A key event submits only on ACTION_UP, so one
		// press that sends DOWN and UP submits once, while both events are consumed by returning
		// true.
		if (actionId == 4
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// 隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), 0);
			// IME actions may arrive without a key event
			switch (event != null ? event.getAction() : KeyEvent.ACTION_UP) {
			case KeyEvent.ACTION_UP:
				submitSearch();
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motion) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		if (motion.getAction() == MotionEvent.ACTION_DOWN) {
			// 操作EditText的时候，不需要隐藏软键盘
			View v = getCurrentFocus();
			// Hides the keyboard only when focus is on an EditText and the touch is outside its
			// bounds; isOutsideView returns false for a null focus, so v is non-null whenever
			// getWindowToken is called.
			if (isOutsideView(v, motion) && (inputMethodManager != null)) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						0);
			}
			// ACTION_DOWN continues through normal dispatch after the keyboard check.
			return super.dispatchTouchEvent(motion);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(motion)) {
			return true;
		}
		// Reached only for non-DOWN events that the window did not consume.
		return onTouchEvent(motion);
	}

	/**
	 * 判断点击的位置是否在EditText所在的位置之外
	 */
	public boolean isOutsideView(View v, MotionEvent event) {
		// Compares the event's x and y with the view's position from getLocationInWindow plus its
		// size, using strict bounds, so a touch exactly on an edge counts as outside. Example:
		// left 10 and width 100 give x=50 inside and x=110 outside. Non-EditText views always
		// yield false.
		boolean rn = false;
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是EditText
				rn = false;
			} else {
				// 点击其他
				rn = true;
			}
		}
		return rn;
	}

	/**
	 * Always reports two rows, row 0 for cards and row 1 for games, each holding a nested
	 * MyListView filled through the activity's cardAdapter or gameAdapter; header ids equal
	 * positions, so each row gets its own header.
	 */
	class SearchResultAdapter extends BaseAdapter implements StickyHeaderAdapter{
		private final Context context;
		private LayoutInflater inflater;
		private List<AttentionEntity> games;
		private List<CardEntity> cards;

		public SearchResultAdapter(Context context,
				List<AttentionEntity> games, List<CardEntity> cards) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.games = games;
			this.cards = cards;
		}

		/**
		 * Replaces only the list references and notifies, so the next getView calls refill the
		 * nested adapters from them.
		 */
		public void updateData(List<AttentionEntity> games, List<CardEntity> cards) {
			this.games = games;
			this.cards = cards;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CardSectionHolder holder = null;
				if (convertView == null) {
					holder = new CardSectionHolder();
					convertView = inflater.inflate(
							R.layout.search_gift_lv_item, parent, false);
					holder.cardList = (MyListView) convertView
							.findViewById(R.id.myLv);
					holder.noCardView = (LinearLayout) convertView
							.findViewById(R.id.noCard);
					convertView.setTag(holder);

				} else {
					holder = (CardSectionHolder) convertView.getTag();
				}
				// Row 0 shows the noCard view when cards is empty; otherwise cardAdapter is built
				// once with arguments 1 and false and filled, and later binds clear and refill it
				// with the current cards.
				if(position==0){
					if (cards.size() == 0) {
						holder.cardList.setVisibility(View.GONE);
						holder.noCardView
								.setVisibility(View.VISIBLE);
					} else {
						holder.cardList.setVisibility(View.VISIBLE);
						holder.noCardView
								.setVisibility(View.GONE);
						if (cardAdapter == null) {
							cardAdapter = new BoonCardAdapter(context,
									1, false);
							holder.cardList.setAdapter(cardAdapter);
							AdapterUtil.addAllItems(cardAdapter,
									cards);
							cardAdapter.notifyDataSetChanged();
						} else {
							cardAdapter.clear();
							AdapterUtil.addAllItems(cardAdapter,
									cards);
							cardAdapter.notifyDataSetChanged();
						}
						// The nested click opens LiBaoDetailActivity for the card at the nested
						// position, reading this adapter's current cards list.
						holder.cardList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View view, int position, long id) {
										LiBaoDetailActivity.startById(context,
												cards.get(position).getId(),
												false);
									}
								});
					}
				}else{
					// Row 1 builds gameAdapter once, giving it the attention list from
					// AttentionDao.findByMobileGame(null) before loading games; later binds only
					// clear it and reload the current games.
					if (gameAdapter == null) {
						gameAdapter = new AttentionAdapter(context);
							holder.cardList
									.setAdapter(cardAdapter);
						List<AttentionEntity> myAttentions = AttentionDao
								.findByMobileGame(null);
						gameAdapter
								.setAttentionList(myAttentions);
						holder.cardList
								.setAdapter(gameAdapter);
						gameAdapter.clear();
						AdapterUtil.addAllItems(gameAdapter,
								games);
						gameAdapter.notifyDataSetChanged();
					} else {
						gameAdapter.clear();
						AdapterUtil.addAllItems(gameAdapter,
								games);
						gameAdapter.notifyDataSetChanged();
					}
				}
			return convertView;
		}

		class CardSectionHolder {
			MyListView cardList;
			LinearLayout noCardView;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderHolder holder;
				if (convertView == null) {
					holder = new HeaderHolder();
					convertView = inflater.inflate(R.layout.search_gift_head,
							parent, false);
					holder.countView = (BaseTextView) convertView
							.findViewById(R.id.tvNum);
					holder.typeView = (BaseTextView) convertView
							.findViewById(R.id.tvType);
					holder.gameView = (BaseTextView) convertView
							.findViewById(R.id.tvGame);
					holder.gameLayout = (RelativeLayout) convertView
							.findViewById(R.id.llGame);
					holder.descView = (TextView) convertView
							.findViewById(R.id.tvPackgeDes);
					convertView.setTag(holder);
				} else {
					holder = (HeaderHolder) convertView.getTag();
				}
				if(position==0){
					holder.countView.setText(cards.size()+"");
					holder.typeView.setText("个相关礼包");
					holder.descView.setVisibility(View.VISIBLE);
					holder.gameView.setVisibility(View.GONE);
					if (cards.size() == 0) {
						holder.gameLayout.setVisibility(View.GONE);
					} else {
						holder.gameLayout.setVisibility(View.VISIBLE);
					}
				}
				else{
					holder.countView.setText(""+(games.size()));
					holder.typeView.setText("个相关游戏");
					holder.gameView.setVisibility(View.VISIBLE);
					holder.descView.setVisibility(View.INVISIBLE);
					if (games.size() == 0) {
						holder.gameLayout.setVisibility(View.GONE);
					} else {
						holder.gameLayout.setVisibility(View.VISIBLE);
					}
				}
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			return position;
		}
		class HeaderHolder {
			TextView countView;
			TextView typeView;
			TextView gameView;
			RelativeLayout gameLayout;
			TextView descView;
		}
	}
}
