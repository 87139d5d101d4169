/*
 * Starts activities directly from a push payload, making much the same target choices as the
 * notifications in MessageReceiver, and builds the back stacks that both use. dispatchPayload
 * URL-decodes and unwraps the payload, maps the whole object to a PushMessageEntity with a nested
 * extra, gates on login, and routes by type to one start method. Each start method builds a target
 * intent, flags it as a new task and launches buildBackStack's array with startActivities. The
 * home fallback picks MessageNewActivity when logged in and the index tab otherwise.
 */
package com.netease.cain.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.cain.MessageNewActivity;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.boon.MyBoonExchangeRecordActivity_;
import com.netease.cain.boon.MyMallActivity;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.ExtraEntity;
import com.netease.cain.entity.PushMessageEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.leaf.lib.util.HtmlUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.news.NewsDetailActivity_;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentHelper {

	public static void dispatchPayload(Context context, String payload) {
		try {
			// If decoding throws, the trace is printed and parsing continues with the undecoded
			// string.
			payload = URLDecoder.decode(payload, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			payload = payload.replace("\"{", "{");
			payload = payload.replace("}\"", "}");
			// This is the same unwrapping as MessageReceiver.onPushNotification: the quoted nested
			// object is unquoted and all backslashes are removed.
			payload = payload.replaceAll("\\\\", "");
			JSONObject jsonBody = new JSONObject(payload);
			// Unlike the receiver, the whole object is mapped at once, and extra is read from the
			// entity rather than from a separate "extra" key.
			PushMessageEntity psEntity = JsonUtil.toBean(jsonBody,
					PushMessageEntity.class);
			ExtraEntity extra = psEntity.getExtra();
			if (psEntity != null) {
				int type = psEntity.getType();
				// A logged-out user gets only type 2; for example, a type 3 payload while logged
				// out returns without starting anything.
				if (type != 2 && (!AppSettings.isLoggedIn())) {
					return;
				}
				switch (type) {
				case 1:
					startMallIntent(context, psEntity);
					break;
				case 2:
					startSubtypeIntent(context, psEntity);
					break;
				case 3:
					startForumThreadIntent(context, psEntity, extra);
					break;
				case 4:
					startNewsOrIndexIntent(context, psEntity, extra);
					break;
				case 5:
					startBoonRecordIntent(context, psEntity);
					break;
				default:
					startHomeActivity(context);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}

	public static void startMallIntent(Context context,
			PushMessageEntity psEntity) {
		// With the package switch off, nothing starts. Subtype 1 opens mall page 0, subtype 5
		// opens page 1, and any other subtype needs an id for gift detail.
		if (AppSettings.isPushPackageMessage()) {
			Intent intent = null;

			int subType = psEntity.getSubtype();
			if (subType == 1) {
				intent = new Intent();
				intent.setClass(context, MyMallActivity.class);
				intent.putExtra("pageNum", 0);
			} else if (subType == 5) {
				intent = new Intent();
				intent.setClass(context, MyMallActivity.class);
				intent.putExtra("pageNum", 1);

			} else {
				String id = psEntity.getId();
				if (TextUtils.isEmpty(id)) {
					startHomeActivity(context);
					return;
				}
				intent = new Intent();
				intent.setClass(context, LiBaoDetailActivity.class);
				intent.putExtra("TERM_ID", id);
			}
			if (intent != null) {
				// Starting from a context that may not be an activity needs a new-task flag;
				// buildBackStack also sets it on the home intent it places first.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivities(PushIntentHelper.buildBackStack(intent,
						context));
			}

		}
	}

	public static void startSubtypeIntent(Context context,
			PushMessageEntity psEntity) {
		Intent intent = null;
		// For subtypes 1 to 4, a missing id, url or tid returns with nothing started. Unlike the
		// receiver's type 2 path, there is no AppSettings switch check here.
		int subType = psEntity.getSubtype();
		if (subType == 1) {
			String id1 = psEntity.getId();
			if (TextUtils.isEmpty(id1)) {
				return;
			}
			intent = new Intent();
			intent.setClass(context, LiBaoDetailActivity.class);
			intent.putExtra("TERM_ID", id1);
		} else if (subType == 2) {
			String id2 = psEntity.getId();
			if (TextUtils.isEmpty(id2)) {
				return;
			}
			intent = new Intent();
			intent.setClass(context, NewsDetailActivity_.class);
			intent.putExtra("DOC_ID", id2);
		} else if (subType == 3) {
			String url3 = psEntity.getUrl();
			if (TextUtils.isEmpty(url3)) {
				return;
			}
			intent = new Intent();
			intent.setClass(context, WebViewActivity_.class);
			intent.putExtra("WEBVIEW_URL", url3);
		} else if (subType == 4) {
			String id = psEntity.getTid();
			if (HtmlUtil.isBlank(id)) {
				return;
			}
			String tid = id;
			ForumThreadEntity thread = new ForumThreadEntity();
			thread.setTid(tid);
			intent = new Intent();
			intent.setClass(context, ForumThreadDetailActivity.class);
			intent.putExtra("thread", thread);
			intent.putExtra("src", true);
		} else {
			// The home fallback starts its own activities, and intent stays null, so the block
			// below does not launch a second time.
			startHomeActivity(context);
		}
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivities(PushIntentHelper.buildBackStack(intent,
					context));
		}
	}

	public static void startForumThreadIntent(Context context,
			PushMessageEntity psEntity, ExtraEntity extra) {
		if (AppSettings.isPushForumMessage()) {
			Intent intent = null;
			String tid = extra.getTid();

			if (!TextUtils.isEmpty(tid)) {
				ForumThreadEntity thread = new ForumThreadEntity();
				thread.setTid(tid);
				intent = new Intent();
				intent.setClass(context, ForumThreadDetailActivity.class);
				intent.putExtra("thread", thread);
				intent.putExtra("src", true);
				intent.putExtra("thread_pid", extra.getPid());
			} else {
				startHomeActivity(context);
			}

			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivities(PushIntentHelper.buildBackStack(intent,
						context));
			}
		}
	}

	public static void startNewsOrIndexIntent(Context context,
			PushMessageEntity psEntity, ExtraEntity extra) {
		// Subtype 1 with an empty docId leaves intent null, so nothing starts and there is no home
		// fallback; subtype 2 opens the index tab with action "2".
		if (AppSettings.isPushJingxuanMessage()) {
			Intent intent = null;
			int subType = psEntity.getSubtype();
			if (subType == 1) {
				String docId = extra.getDocId();
				if (!TextUtils.isEmpty(docId)) {
					intent = new Intent();
					intent.setClass(context, NewsDetailActivity_.class);
					intent.putExtra("DOC_ID", docId);
				}
			} else if (subType == 2) {
				intent = new Intent();
				intent.setClass(context, IndexTabActivity_.class);
				intent.setAction("2");
			} else {
				startHomeActivity(context);
			}
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivities(PushIntentHelper.buildBackStack(intent,
						context));
			}
		}
	}

	public static void startBoonRecordIntent(Context context,
			PushMessageEntity psEntity) {
		// This path has no setting check and no subtype; it always opens the exchange-record
		// screen.
		Intent intent = new Intent();
		intent.setClass(context, MyBoonExchangeRecordActivity_.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(PushIntentHelper.buildBackStack(intent, context));
	}

	public static void startHomeActivity(Context context) {
		Intent intent = new Intent();

		if (AppSettings.isLoggedIn()) {
			intent.setClass(context, MessageNewActivity.class);
		} else {
			intent.setClass(context, IndexTabActivity_.class);
			intent.setAction("1");
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivities(PushIntentHelper.buildBackStack(intent, context));
	}

	/**
	 * 在目标页面下方加入首页，目标即首页时只返回目标
	 */
	public static Intent[] buildBackStack(Intent backActivity, Context context) {
		Intent[] backStack = null;
		// Returns null when either argument is null; otherwise it puts IndexTabActivity_ under the
		// target so that Back lands on the index.
		if (backActivity != null && context != null) {
			Intent homeAction = new Intent();
			homeAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeAction.setClass(context, IndexTabActivity_.class);
			// getComponent is set only after setClass or the class constructor, which every caller
			// uses before this call. Classes are compared by short class name.
			String backActivityClass = backActivity.getComponent()
					.getShortClassName();
			String homeClass = homeAction.getComponent().getShortClassName();
			// For example, the news subtype 2 target is IndexTabActivity_, so the result holds one
			// intent; a NewsDetailActivity_ target gives two intents with home first.
			if (homeClass.equals(backActivityClass)) {
				backStack = new Intent[] { backActivity };
			} else {
				backStack = new Intent[] { homeAction, backActivity };
			}
	
		}
		return backStack;
	}
}
