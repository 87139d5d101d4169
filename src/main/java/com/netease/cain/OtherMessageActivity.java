/*
 * Lists system or user messages in a paging recycler view. The MSG_TYPE extra picks the kind: 0
 * for system, 1 for user, and 0 when the extra is absent. onCreate sets the title and empty-list
 * text for that type, wires the list and its load listener, then calls refresh. The listener
 * fetches each page from the news service and, after a successful load, broadcasts an unread-count
 * update. Tapping an item reads its extra's redirect type and data and opens a forum thread (1), a
 * news article (2) or a web page (4).
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.netease.cain.adapter.NewMessageAdapter;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.NewMessageEntity;
import com.netease.cain.entity.NewMessageExtraEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.recyclerview.CompositeRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.decoration.LineDividerDecoration;

import java.util.List;

public class OtherMessageActivity extends BaseActivity {

	private BaseHeadBar headBar;
	private BaseTextView emptyText;
	private CompositeRecyclerView recyclerView;
	private NewMessageAdapter adapter;
	private int msgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_message);

		msgType = getIntent().getIntExtra("MSG_TYPE", 0);
		headBar = (BaseHeadBar) findViewById(R.id.headBar);
		emptyText = (BaseTextView) findViewById(R.id.nocontent_txt);

		// Any other type keeps the layout's default title and empty text.
		if (msgType == 0) {
			headBar.setTitle(R.string.sys_msg);
			emptyText.setText(R.string.system_no_content);
		} else if (msgType == 1) {
			headBar.setTitle(R.string.user_msg);
			emptyText.setText(R.string.user_no_content);
		}
		headBar.setOnBackBtnClicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		recyclerView = (CompositeRecyclerView) findViewById(R.id.bbsMsgRecyclerView);
		recyclerView.setLoadListener(loadListener);
		recyclerView.addItemDecoration(new LineDividerDecoration(this));
		recyclerView.setGrayHeader();

		adapter = new NewMessageAdapter(this);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int index, View view) {
				// Taps are only acted on for types 0 and 1; other types do nothing.
				if (msgType == 0 || msgType == 1) {
					NewMessageEntity newMessageEntity = (NewMessageEntity) adapter.getItems().get(index);
					if (newMessageEntity != null && newMessageEntity.getExtra() != null) {
						NewMessageExtraEntity newMessageExtra = newMessageEntity.getExtra();
						int redirectType = newMessageExtra.getRedirectType();
						// With empty redirect data no redirect type navigates.
						if (!TextUtils.isEmpty(newMessageExtra.getRedirectData())) {
							String redirectData = newMessageExtra.getRedirectData();
							switch (redirectType) {
								case 1: {
									// Only the thread id is set on the entity; the detail screen
									// is also given src set to true.
									ForumThreadEntity entity = new ForumThreadEntity();
									entity.setTid(redirectData);
									Intent intent = new Intent(OtherMessageActivity.this, ForumThreadDetailActivity.class);
									intent.putExtra("thread", entity);
					                intent.putExtra("src", true);
									startActivity(intent);
								}
								break;
								case 2:
									if (!TextUtils.isEmpty(redirectData)) {
										NewsDetailActivity.startWithDocId(OtherMessageActivity.this, redirectData);
									}
									break;
								case 4: {
									// For type 4 the redirect data is the address shown in the web
									// view.
									Intent intent = new Intent(OtherMessageActivity.this, WebViewActivity_.class);
									intent.putExtra("WEBVIEW_URL", redirectData);
									startActivity(intent);
								}
								break;
								// Unknown redirect types, including 3, are ignored.
								default:
									break;
							}
						}
					}
				}
			}
		});

		// Loads the first page through loadListener.
		recyclerView.refresh();
	}

	private CompositeRecyclerView.LoadListener<NewMessageEntity> loadListener = new CompositeRecyclerView.SimpleLoadListener<NewMessageEntity>() {
		@Override
		public List<NewMessageEntity> loadData(int page, int count, int loadedCount, boolean fromCache) throws IplayException {
			// The offset is page times count; for example page 2 with count 20 asks for 20
			// messages starting at 40.
			return API.executeData(ServiceManager.getNewsService().getMessageList(page * count, count, msgType));
		}

		@Override
		public void onLoadFinished(boolean success) {
			// The base handling runs before the broadcast below.
			super.onLoadFinished(success);
			// Only a successful load asks for the unread count to update; a failed load does
			// not.
			if (success) {
				LocalBroadcastManager.getInstance(OtherMessageActivity.this).sendBroadcast(new Intent("com.netease.iplay.UPDATE_UNREADMSG"));
			}
		}

	};
}
