/*
 * Turns a pushed JSON message into a dialog-style activity and sends the user on when they
 * confirm. The static alert parses the JSON and drops the message during quiet hours or when login
 * state or settings rule out its type. Otherwise it starts this activity in a new task with the
 * raw JSON as the "message" extra. onCreate parses that extra again into the content and extra
 * entities and shows the title, or the text when the title is empty. onClick maps type and subtype
 * to a destination when the right button is pressed, and every click finishes the dialog.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.MyBoonExchangeRecordActivity_;
import com.netease.cain.boon.MyMallActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.ExtraEntity;
import com.netease.cain.entity.PushMessageEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.leaf.lib.util.HtmlUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgDialogActivity extends BaseActivity implements View.OnClickListener {

	private BaseTextView contentText;
	private BaseTextView leftButton;

	private PushMessageEntity message;
	private ExtraEntity extra;

	private int msgType;
	private int msgSubtype;

	private String messageJson;

	public static void alert(Context context, String message) {
		JSONObject jsonObject = null;
		// Malformed JSON is logged and jsonObject stays null, so the message is dropped.
		try {
			jsonObject = new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			PushMessageEntity pushMessageEntity = JsonUtil.getBean(jsonObject, "content", PushMessageEntity.class);
			ExtraEntity extraEntity = JsonUtil.getBean(jsonObject, "extra", ExtraEntity.class);
			// A message without a content object is dropped.
			if (pushMessageEntity != null) {
				//判断推送过来的信息是否屏蔽过
				String hour = new SimpleDateFormat("HH:mm:ss").format(new Date()).substring(0, 2);
				if (Integer.parseInt(hour) >= 22 || Integer.parseInt(hour) < 6) {
					return;
				}
				// Type 5 needs login; types 1, 4 and 3 need login plus their own push setting;
				// type 2 needs only the news setting; any other type passes.
				switch (pushMessageEntity.getType()) {
					case 5:
						if (!AppSettings.isLoggedIn()) {
							return;
						}
						break;
					case 1:
						if (!(AppSettings.isLoggedIn() && AppSettings.isPushPackageMessage())) {
							return;
						}
						break;
					case 4:
						if (!(AppSettings.isLoggedIn() && AppSettings.isPushJingxuanMessage())) {
							return;
						}
						break;
					case 3:
						if (!(AppSettings.isLoggedIn() && AppSettings.isPushForumMessage())) {
							return;
						}
						break;
					case 2:
						if (!AppSettings.isPushNewsMessage()) {
							return;
						}
						break;
				}
				Intent intent = new Intent(context, PushMsgDialogActivity.class);
                // The raw JSON is passed on and parsed again in onCreate.
                intent.putExtra("message", message);
                // The new-task flag lets a context that is not an activity start this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before parseMessage, which parses it.
		messageJson = getIntent().getStringExtra("message");
		setContentView(R.layout.activity_push_msg_dialog);
		contentText = (BaseTextView) findViewById(R.id.content);
		// Lets long message text scroll inside the dialog.
		contentText.setMovementMethod(new ScrollingMovementMethod());
		leftButton = (BaseTextView) findViewById(R.id.left);
		rightButton = (BaseTextView) findViewById(R.id.right);
		// Must run before showMessage, which reads message.
		parseMessage();
		showMessage();
	}

	private BaseTextView rightButton;

	private void showMessage() {
		// A non-empty title is shown in preference to the body text.
		if (!TextUtils.isEmpty(message.getTitle())) {
			contentText.setText(message.getTitle());
		} else {
			contentText.setText(message.getText());
		}
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void parseMessage() {
		JSONObject jsonObject = null;
		try {
			// On a parse failure the activity finishes.
			jsonObject = new JSONObject(messageJson);
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			return;
		}
		message = JsonUtil.getBean(jsonObject, "content", PushMessageEntity.class);
		extra = JsonUtil.getBean(jsonObject, "extra", ExtraEntity.class);
		// Type and subtype are cached for onClick's routing.
		msgType = message.getType();
		msgSubtype = message.getSubtype();
	}

	@Override
	public void onClick(View v) {
		// Only the right button navigates; any other click, including the left button, just
		// reaches the finish below.
		switch (v.getId()) {
			case R.id.right:
				switch (msgType) {
					case 2:// 新闻、攻略
						// Subtype 3 opens a web page, 2 a news article, 1 a gift detail and 4 a
						// forum thread. A blank target finishes without navigating, and an unknown
						// subtype opens the message home.
						switch (msgSubtype) {
							case 3:
								if (HtmlUtil.isBlank(message.getUrl())) {
									finish();
									return;
								} else {
									WebViewActivity.start(this, message.getUrl());
								}
								break;
							case 2:
								if (HtmlUtil.isBlank(message.getId())) {
									finish();
									return;
								} else {
									NewsDetailActivity.startWithDocId(this, message.getId());
								}
								break;
							case 1:
								if (HtmlUtil.isBlank(message.getId())) {
									finish();
									return;
								} else {
									LiBaoDetailActivity.startByKey(this, message.getId(), false);
								}
								break;
							case 4:
								if (HtmlUtil.isBlank(message.getTid())) {
									finish();
									return;
								} else {
									ForumThreadEntity tie = new ForumThreadEntity();
									tie.setTid(message.getTid());
									Intent intent = new Intent();
									intent.setClass(this, ForumThreadDetailActivity.class);
									intent.putExtra("thread", tie);
									intent.putExtra("src", true);
									startActivity(intent);
								}
								break;
							default:
								openMessageHome(this);
								break;
						}
						break;
					case 1:
						switch (msgSubtype) {
							case 1:
								// Subtype 1 starts MyMallActivity with 0 and then with 1, while
								// subtype 5 starts only 1.
								MyMallActivity.start(this, 0);
								MyMallActivity.start(this, 1);
								break;
							case 5:
								MyMallActivity.start(this, 1);
								break;
							default:
								// Other subtypes open the gift detail when an id is present, and
								// the message home otherwise.
								if (HtmlUtil.isBlank(message.getId())) {
									openMessageHome(this);
								} else {
									LiBaoDetailActivity.startByKey(this, message.getId(), false);
								}
								break;
						}
						break;
					case 5:
						startActivity(new Intent(this, MyBoonExchangeRecordActivity_.class));
						break;
					case 4:
						//游戏精选
						switch (msgSubtype) {
							case 1:
								// extra is null when the JSON had no usable extra object, so it is
								// checked before use.
								if (extra == null || HtmlUtil.isBlank(extra.getDocId())) {
									finish();
									return;
								} else {
									NewsDetailActivity.startWithDocId(this, extra.getDocId());
								}
								break;
							case 2:
								IndexTabActivity.startWithAction(this, "2");
								break;
							default:
								openMessageHome(this);
								break;
						}
						break;
					case 3:
						// A thread target also passes the post id from extra as thread_pid.
						if (extra == null || HtmlUtil.isBlank(extra.getTid())) {
							openMessageHome(this);
						} else {
							ForumThreadEntity tie = new ForumThreadEntity();
							tie.setTid(extra.getTid());
							Intent intent = new Intent(this, ForumThreadDetailActivity.class);
							intent.putExtra("thread", tie);
							intent.putExtra("thread_pid", extra.getPid());
							intent.putExtra("src", true);
							startActivity(intent);

						}
						break;
					default:
						openMessageHome(this);
						break;
				}
				break;
			default:
				break;
		}
		// Runs after every click, so the dialog closes whether or not it navigated.
		finish();
	}

	/**
	 * Logged-in users go to the message centre; others go to the main tab screen with action "1".
	 */
	public static void openMessageHome(Context context) {
		Intent intent = new Intent();
		if (AppSettings.isLoggedIn()) {
			intent.setClass(context, MessageNewActivity.class);
		} else {
			intent.setClass(context, IndexTabActivity_.class);
			intent.setAction("1");
		}
		context.startActivity(intent);
	}

}
