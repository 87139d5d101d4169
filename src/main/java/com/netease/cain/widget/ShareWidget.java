/*
 * Collects share content for one item, builds parameters for the chosen platform through ShareSDK,
 * and reports the outcome. Callers first fill title, text, image and url with one of the
 * set...Info methods, then call shareTo, which stores shareType before share() looks up the
 * Platform and builds the ShareParams from those fields. The platform's listener callbacks wrap
 * each result in a Message and hand it to handleMessage through UIHandler. handleMessage logs an
 * analytics event, may run the share credit task, notifies the ShareCallback and shows a toast.
 * Fields persist between shares, so content from an earlier setter stays until another setter
 * overwrites it.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.mob.tools.utils.UIHandler;
import com.netease.cain.R;
import com.netease.cain.common.Logger;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.leaf.lib.util.HtmlUtil;
import com.netease.cain.task.CreditTask;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ShareWidget implements Handler.Callback, PlatformActionListener {
	
	/**
	 * Every setter except setShareInfo sets this to true, and setShareInfo sets it back to false.
	 * A later setShareInfo on the same instance therefore counts as a plain share.
	 */
	public Boolean isTaskShare = false;
	
	/**
	 * Link attached to each platform's params; for SINA and LINK it is also appended to the text
	 * after a space.
	 */
	private String url;
	
	public String getUrl() {
		return url;
	}

	/**
	 * Optional; each result branch in handleMessage checks it for null before calling it.
	 */
	private ShareCallback callback;
	
	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}
	/**
	 * Maps shareType to the label sent as ShareChannel in handleMessage's analytics events; each
	 * of the six ShareType values has a label, and only the default branch leaves the empty
	 * string.
	 */
	public String getChannelName() {
		String channelName = "";
		switch (shareType) {
		case WX:
			channelName = "微信好友";
			break;
		case WXPYQ:
			channelName = "微信朋友圈";
			break;
		case QQ:
			channelName = "QQ好友";
			break;
		case QQ_ZONE:
			channelName = "QQ动态";
			break;
		case SINA:
			channelName = "微博";
			break;
		case LINK:
			channelName = "复制链接";
			break;
		default:
			break;
		}
		return channelName;
	}
	
	public interface ShareCallback{
		void onSuccess();
		void onFailure();
		void onShareCancel();
	}

	/**
	 * Share content read by buildShareParams; every setter below overwrites title, imageUrl, text
	 * and url together.
	 */
	String imageUrl;
	String title;
	String text;
	Bitmap image;
	
	public enum ShareType{
		/**  微信  */
		WX,
		/**  微信朋友圈  */
		WXPYQ,
		/**  QQ  */
		QQ,
		/**  QQ动态  */
		QQ_ZONE,
		SINA,
		/**  复制链接  */
		LINK,
	}
	
	/**
	 * Selected target, read by getPlatform, buildShareParams and getChannelName, so it must be set
	 * before share runs; shareTo does this.
	 */
	public ShareType shareType;
	
	Context context;
	
	/**
	 * linkText is the body for LINK and weiboText the body for SINA; buildShareParams appends a
	 * space and the url to either one.
	 */
	String linkText;
	String weiboText;
	
	PlatformActionListener actionListener;

	/**
	 * ShareSDK is initialized with this context on every construction, before any platform lookup
	 * can happen.
	 */
	public ShareWidget(Context context){
		this.context = context;
		ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
	}
	
	/**
	 * 单纯的分享
	 * @param title
	 * @param imageUrl
	 * @param text
	 * @param url
	 */
	public void setShareInfo(String title,String imageUrl,String text,String url) {
		this.isTaskShare = false;
		this.title = title;
		this.imageUrl = imageUrl;
		this.text = text;
		// StringBuffer.append writes "null" for a null title, so a null title still yields a
		// non-null weiboText and linkText.
		weiboText = new String(new StringBuffer("//分享：").append(title).append("@示例账号"));
		linkText = new String(new StringBuffer("分享专题：").append(title).append(""));
		this.url = url;
	}
	
	/**
	 * 新闻分享
	 * @param title
	 * @param imageUrl
	 * @param text 内容
	 * @param url 社会化分享链接
	 */
	public void setNewsInfo(String title,String imageUrl,String text,String url) {
		this.isTaskShare = true;
		this.title = title;
		this.imageUrl = imageUrl;
		this.text = text;
		weiboText = new String(new StringBuffer("//分享：").append(this.title).append("@示例账号"));
		linkText = new String(new StringBuffer("分享新闻：").append(title).append(""));
		this.url = url;
	}
	
	/**
	 * 网页分享
	 * @param title
	 * @param imageUrl
	 * @param text
	 * @param url 社会化分享链接
	 */
	public void setWebPageInfo(String title,String imageUrl,String text,String url) {
		this.isTaskShare = true;
		this.title = title;
		this.imageUrl = imageUrl;
		this.text = text;
		weiboText = new String(new StringBuffer("//分享：").append(this.title).append("@示例账号"));
		linkText = new String(new StringBuffer("分享网页：").append(title).append(""));
		this.url = url;
	}
	
	/**
	 * 礼包分享
	 * @param gameName
	 * @param rewardName
	 * @param imageUrl
	 * @param url 社会化分享链接
	 * @param img
	 */
	public void setRewardInfo(String gameName,String rewardName,String imageUrl, String url,Bitmap img) {
		this.isTaskShare = true;
		// Worked example: gameName "G" and rewardName "R" give the title "《G》R" and the text
		// "《G》R开始领号".
		this.title = new String( new StringBuffer( "《" + gameName + "》").append(rewardName));
		this.imageUrl = imageUrl;
		weiboText = new String(new StringBuffer( "我正在领取").append(gameName).append(rewardName).append("，正在玩的小伙伴别错过吆!！"));
		linkText = new String(new StringBuffer( "我正在领取").append( "《" + gameName + "》").append(rewardName).append("，你也快来!"));
		this.text = new String(new StringBuffer( "《" + gameName + "》").append(rewardName).append("开始领号"));
		this.url = url;
		// Only the two reward setters store a bitmap; the other setters leave any earlier image in
		// place.
		image = img;
	}
	
	/**
	 * 有图的礼包分享
	 * @param titleName
	 * @param imageUrl
	 * @param url 社会化分享链接
	 * @param img
	 */
	public void setRewardInfoWithImage(String titleName, String imageUrl, String url,Bitmap img) {
		this.isTaskShare = true;
		// titleName is used as given, so unlike setRewardInfo no 《》 marks are added around a game
		// name.
		this.title = new String( new StringBuffer( titleName));
		this.imageUrl = imageUrl;
		weiboText = new String(new StringBuffer( "我正在领取").append(titleName).append("，正在玩的小伙伴别错过吆！"));
		linkText = new String(new StringBuffer( "我正在领取").append(titleName).append("，你也快来!"));
		this.text = new String(new StringBuffer( titleName).append("开始领号"));
		this.url = url;
		image = img;
	}
	
	/**
	 * 已领取礼包分享
	 * @param gameName
	 * @param rewardName
	 * @param imageUrl
	 * @param url 社会化分享链接
	 */
	public void setReceivedRewardInfo(String gameName,String rewardName,String imageUrl, String url) {
		this.isTaskShare = true;
		this.title = new String( new StringBuffer( "《" + gameName + "》").append(rewardName));
		this.imageUrl = imageUrl;
		weiboText = new String(new StringBuffer( "我刚刚领取了").append( "《" + gameName + "》").append(rewardName).append("，正在玩的小伙伴们别错过哟！"));
		linkText = new String(new StringBuffer( "我刚刚领取了").append(gameName).append(rewardName).append("，快领光啦!"));
		this.text = new String(new StringBuffer( "《" + gameName + "》").append(rewardName).append("开始领号"));
		this.url = url;
	}
	
	/**
	 * 已领取标题分享
	 * @param titleName
	 * @param imageUrl
	 * @param url 社会化分享链接
	 */
	public void setReceivedRewardShortInfo(String titleName,String imageUrl, String url) {
		this.isTaskShare = true;
		this.title = new String(new StringBuffer( titleName));
		this.imageUrl = imageUrl;
		weiboText = new String(new StringBuffer( "我刚刚领取了").append(titleName).append("，正在玩的小伙伴们别错过哟！"));
		linkText = new String(new StringBuffer( "我刚刚领取了").append(titleName).append("，快领光啦!"));
		this.text = new String(new StringBuffer( titleName).append("开始领号"));
		this.url = url;
	}
	
	/**
	 * 投票分享
	 * @param gameName
	 * @param voteName
	 * @param imageUrl
	 * @param url 社会化分享链接
	 */
	public void setVoteInfo(String gameName,String voteName,String imageUrl, String url) {
		this.isTaskShare = true;
		this.title = new String( new StringBuffer( "《" + gameName + "》").append(voteName));
		this.imageUrl = imageUrl;
		weiboText = new String(new StringBuffer( "我刚刚参与了").append( "《" + gameName + "》").append(voteName).append("摇号，正在玩的小伙伴们别错过哟！"));
		linkText = new String(new StringBuffer( "我刚刚兑换了").append(gameName).append(voteName).append("摇号资格，你也快来！"));
		this.text = new String(new StringBuffer( "《" + gameName + "》").append(voteName).append("开始领号"));
		this.url = url;
	}
	
	/**
	 * Resolves shareType to a ShareSDK Platform by name; LINK has no case here, so it yields null.
	 */
	protected Platform getPlatform(){
		Platform plat = null;
		switch (shareType) {
		case WX:
			plat = ShareSDK.getPlatform("Wechat");
			break;
		case WXPYQ:
			plat = ShareSDK.getPlatform("WechatMoments");
			break;
		case QQ:
			plat = ShareSDK.getPlatform("QQ");
			break;
		case QQ_ZONE:
			plat = ShareSDK.getPlatform(QZone.NAME);
			break;
		case SINA:
			plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			break;
		}
		
		return plat;
		
	}
	
	/**
	 * Every type gets share type 4 and the title with a fixed suffix appended; each branch then
	 * decides which stored text, links and image the platform receives.
	 */
	public Platform.ShareParams buildShareParams(Platform plat){
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(4);
		sp.setTitle(title + "_凯恩之角");
		if(shareType == ShareType.SINA){
			// Weibo takes the url inline in the text: a weiboText "X" and url "u" become "X u".
			sp.setText(weiboText + " " + url);
			sp.setImageUrl(imageUrl);
			Logger.log("share imgurl = " + imageUrl );
			sp.setTitleUrl(url);
		} else if(shareType == ShareType.LINK) {
			sp.setUrl(url);
			sp.setText(linkText + " " + url);
		}else if(shareType == ShareType.QQ || shareType == ShareType.QQ_ZONE){
			// plat must be non-null here. Only the params get " " for QZone; the text field is
			// kept for later shares from the same instance.
			String qqText = text;
			if(plat.getName().equals(QZone.NAME)){
				qqText = " ";
			}
			sp.setUrl(url);
			sp.setTitleUrl(url);
			sp.setText(qqText);
			sp.setImageUrl(imageUrl);
		} else if(shareType == ShareType.WXPYQ){
			sp.setUrl(url);
			sp.setText(text);
			sp.setImageUrl(imageUrl);
		} else {
			sp.setUrl(url);
			sp.setText(text);
			sp.setImageUrl(imageUrl);
		}
		
		return sp;
	}
	
	/**
	 * The params are built from the current fields first. If actionListener is set, it receives
	 * the platform results in place of this object, which skips handleMessage.
	 */
	public void share(){
		Platform plat = getPlatform();
		Platform.ShareParams sp = buildShareParams(plat);
		if(actionListener == null){
			plat.setPlatformActionListener(this);
		}else{
			plat.setPlatformActionListener(actionListener);
		}
		plat.share(sp);
	}
	
	/**
	 * Linear scan of the enum by position: 3 returns QQ_ZONE, and any value outside 0..5 returns
	 * null.
	 */
	public ShareType getShareTypeByOrdinal(int source){
		ShareType[] typelist = ShareType.values();
		for (ShareType shareType : typelist) {
			if(shareType.ordinal() == source){
				return shareType;
			}
		}
		return null;
	}
	
	/**
	 * The type is stored first because share, buildShareParams and later getChannelName in
	 * handleMessage all read the field.
	 */
	public void shareTo(ShareType shareType){
		this.shareType = shareType;
		share();
	}

	/**
	 * Each listener callback puts a result code in arg1 (1 complete, 2 error, 3 cancel) and the
	 * action in arg2. It then passes the message to handleMessage through UIHandler instead of
	 * acting directly.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action,HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Here the Throwable, not the platform, goes in obj, so handleMessage identifies the error
		// by that object's class name.
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Builds the toast text per result code; a code outside 1 to 3 leaves it empty, so no toast is
	 * shown. Always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String text = "";
		Map<String, String> map = new HashMap<String, String>();
		switch (msg.arg1) {
		case 1: {
			map.put("ShareChannel", getChannelName());
			map.put("IfSuccess", "1");
			MobclickAgent.onEvent(context, "ShareResult", map);
            // The share credit task runs only for content set by a setter other than setShareInfo,
            // and only while CreditTask reports the task uncompleted.
            if(isTaskShare){
            	if(!CreditTask.isCompleted(TaskEntity.share)){
                	CreditTask task = new CreditTask(context, TaskEntity.share);
            		task.executeIfUncompleted();
            	}else{
            		context.getString(R.string.shareSuccess);
            	}
            }
			text = context.getString(R.string.shareSuccess);
			if(callback != null){
				callback.onSuccess();
			}
			break;
		}
		case 2: {
			map.put("ShareChannel", getChannelName());
			map.put("IfSuccess", "0");
			MobclickAgent.onEvent(context, "ShareResult", map);
			// Matches on the simple class name, so any exception class with one of these names
			// selects that message; every other error gets the generic failure text.
			if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				text = context.getString(R.string.wechat_client_inavailable);
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
				text = context.getString(R.string.wechat_client_inavailable);
			} else if ("YixinClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				text = context.getString(R.string.yixin_client_inavailable);
			} else if ("ClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
				text = context.getString(R.string.yixin_client_inavailable);
			}else {
				text = "分享失败";
			}
			if(callback != null){
				callback.onFailure();
			}
			break;
		}
		case 3: {
			// Cancel logs no analytics event; the toast is the platform name followed by the
			// cancel text.
			text = ((Platform)msg.obj).getName() + "取消分享";
			if(callback != null){
				callback.onShareCancel();
			}
			break;
		}
		}
		// Blank text shows no toast.
		if (!HtmlUtil.isBlank(text)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
		return false;
	}


}
