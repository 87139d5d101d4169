/*
 * Shows the signed-in user's followed games in a list with an edit mode that reveals a delete
 * control on each row. setupViews starts loadGames, which hands a successful result to showGames
 * and any other result code to handleLoadError. The games field is the one list shared by the
 * activity, the adapter and the adapter's handler. A delete tap sends an unfollow request on a new
 * thread; on success it messages the handler, which removes the entity from the local store and
 * the list and redraws. Tapping a row opens the game's detail screen.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.helper.ViewUtil;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.localdb.AttentionDao;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.loadingview.LoadingView;

import java.util.List;

import org.json.JSONArray;

public class MyGamesActivity extends BaseActivity {
	protected BaseTextView titleText;
	protected BaseTextView rightButton;
	protected ListView gameListView;
	protected MyGamesAdapter adapter;
	protected LoadingView loadingView;

	protected void setupViews() {
		
		// The title comes from the activity's own label.
		titleText.setText(this.getTitle());
		
		// The edit button stays hidden until showGames finds at least one game.
		rightButton.setVisibility(View.GONE);
		rightButton.setText("编辑");
		rightButton.setTextColor(getResources().getColor(R.color.common_main_text_red));

		loadingView.setNoContentTxt("你还未关注任何游戏");
		
		loadingView.setOnRetryListener(new LoadingView.RetryListener() {
			@Override
			public void onRetry() {
				loadGames();
			}
		});
		
		// The first load starts here. A failed load can be repeated through the retry listener
		// above.
		loadGames();
		
		gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position indexes straight into games, the same list the adapter draws from.
				AttentionEntity game = games.get(position);				
				Intent intent = new Intent(MyGamesActivity.this, GameDetailActivity2_.class).putExtra("GAME", game);
				startActivity(intent);
			}
		});
	}

	private boolean editing;
	protected void toggleEdit() {
		if (editing) {
			// If deletions emptied the list while editing, leaving edit mode also hides the
			// button, since there is nothing left to edit.
			if (games.size() == 0) {
				rightButton.setVisibility(View.GONE);
			}
			editing = false;
			// Both branches flip the adapter's delete flag, so editing and showDelete change
			// together.
			adapter.toggleDelete();
			rightButton.setText("编辑");
		} else {
			editing = true;
			adapter.toggleDelete();
			rightButton.setText("完成");
		}
	}

	List<AttentionEntity> games;

	protected void loadGames() {
        // When not logged in nothing is requested and the loading view is left unchanged.
        if (AppSettings.isLoggedIn()) {
			// executeGet returns its result directly, so this call waits for the request to
			// finish.
			ResultCode code = Requests.user_follow_game.executeGet();
			switch (code.code) {
			// Code 0 is success; info then holds a JSON array of followed games.
			case 0:
				games = JsonUtil.toList((JSONArray) code.info, AttentionEntity.class);
				showGames(games);
				break;
			default:
				handleLoadError(code);
				break;
			}
		}
	}
	
	protected void handleLoadError(ResultCode code) {
		switch (code.code) {
		// Code 1001 shows the error view without text, which the retry listener can reload; any
		// other code shows the server's message in an alert.
		case 1001:
			loadingView.showLoadErrorNoText();
			break;
		default:
			alert(code.getMsg());
			break;
		}
	}

	protected void showGames(List<AttentionEntity> games) {
		// A fresh adapter is built on every load, so its delete flag starts out false. It reads
		// the games field, not this parameter.
		adapter = new MyGamesAdapter();
		gameListView.setAdapter(adapter);
		
		// A null or empty list hides the edit button and calls the loading view's showContent
		// after 1000 ms.
		if (games == null || games.size() == 0) {
			rightButton.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
					loadingView.showContent();
				}
			}, 1000);
			
		} else {
			rightButton.setVisibility(View.VISIBLE);
			loadingView.hide();
		}		
	}

	protected void goBack() {
		finish();
	}
	
	class MyGamesAdapter extends BaseAdapter {
		/**
		 * Flipped by toggleDelete; decides whether each row shows its delete control.
		 */
		private boolean showDelete = false;
		
		@Override
		public Object getItem(int position) {
			return getGame(position);
		}

		@Override
		public int getCount() {
			// setAdapter is only called after loadGames has assigned games.
			return games.size();
		}
		
		public AttentionEntity getGame(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// Row ids are simply positions.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no state carries
			// over between rows.
			convertView = View.inflate(MyGamesActivity.this, R.layout.item_my_coll_game, null);
			// 游戏封面
			RoundCornerMaskImageView imageView = (RoundCornerMaskImageView) ViewUtil.findView(convertView,R.id.imageView1);
			// 游戏名文本
			TextView nameText = (TextView) ViewUtil.findView(convertView,R.id.gameTitleText);
			// 删除图标
			TextView delText = (TextView) ViewUtil.findView(convertView,R.id.del);
			// 加载游戏封面
			ImageLoader.getInstance().display(games.get(position).getCover_pic_url(), imageView, R.drawable.game_defult_pgcard);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// 加载游戏名
			nameText.setText(games.get(position).getName());
			// 加载删除
			if (showDelete) {
				delText.setVisibility(View.VISIBLE);
			} else {
				delText.setVisibility(View.GONE);
			}
			// The listener captures position, but the entity is read again from games when the tap
			// happens.
			delText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AttentionEntity game = games.get(position);
					// The unfollow request runs on its own thread so the tap handler returns at
					// once.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ResultCode result = null;
							// Mobile games are sent under mobile_game_id and other games under
							// game_id; both send type 2.
							if (game.getIs_mobile_game()) {
								result = Requests.user_follow_game.executePost("mobile_game_id", game.getId(), "type", "2");
							} else {
								result = Requests.user_follow_game.executePost("game_id", game.getId(), "type", "2");
							}
							
							// Only code 0 acts; any other result leaves the list as it is.
							switch (result.code) {
							case 0:
								Message message = handler.obtainMessage();
								message.what=0;
								// The game is checked again because it may have been removed while
								// the request was running. The handler later removes the game by
								// entity, not by index.
								if (games != null && games.contains(game)) {
									message.obj = game;
									handler.sendMessage(message);
								}
								
								// This local broadcast goes out on every success, even when the
								// entity was already gone from the list.
								LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.netease.iplay.MY_ATTENTION_GAME_CHANGE"));
								break;
							default:
								break;
							}
							
						}
					}).start();
				}
			});
			return convertView;
		}
		
		// 跟新删除标记
		public void toggleDelete() {
			// Flips the flag and redraws every row so each delete control appears or hides.
			showDelete = !showDelete;
			notifyDataSetChanged();
		}

		// 线程接收
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Only what 0 is handled; obj carries the entity that was unfollowed.
				switch (msg.what) {
				case 0:
					if (games != null) {
						AttentionEntity entity = (AttentionEntity) msg.obj;
						// The entity is removed from the local store first, then from the list by
						// equality.
						AttentionDao.removeEntity(entity);
						games.remove(entity);
						
						// Once the last game is removed, the loading view's showContent is called.
						if (games.size() == 0) {
							loadingView.showContent();
						}
						adapter.notifyDataSetChanged();
						// The tag is the runtime class's simple name, so when running as
						// MyGamesActivity_ the extra is "MyGamesActivity_".
						sendBroadcast(new Intent("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE").putExtra("EVENT_FROM", MyGamesActivity.this.getClass().getSimpleName()));
					}
					break;
				default:
					break;
				}
			}
		};
	}
}
