/*
 * Shows one news article: it fetches the article by doc id and topic id, renders it through an
 * HTML template into a WebView, and connects that page to native screens. Page links with custom
 * schemes are caught in shouldOverrideUrlLoading and routed to search, related articles,
 * galleries, video, comments, sharing, column follow and author pages. Page script calls the
 * bridge named "newsDetail" to load images, save the font level and record votes, and image
 * progress is pushed back into the page through javascript: URLs. The fields article and
 * columnEntity are set in onSuccess and read later by onPageFinished and the link handlers, so
 * those paths expect a successful load first. A scroll callback slides the header and the floating
 * column bar, and a leftward fling opens the comment list.
 */
package com.netease.cain.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.netease.stats.EventTracker;
import com.netease.cain.R;
import com.netease.cain.SearchNewsActivity_;
import com.netease.cain.VideoPlayActivity;
import com.netease.cain.WebViewActivity;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.artilce.ArticleListActivity;
import com.netease.cain.author.OtherHomePageActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.Requests;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.dialog.RewardCardDialogActivity;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.ArticleEntity;
import com.netease.cain.entity.ImgEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.JingXuanEntity;
import com.netease.cain.entity.NewsDetailEntity;
import com.netease.cain.entity.RelativeSysEntity;
import com.netease.cain.entity.WordEntity;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.helper.ConfigFileManager;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.LinkRouter;
import com.netease.cain.helper.ThemeUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.jingxuan.JingxuanCollectStore;
import com.netease.cain.leaf.lib.util.SoftCache;
import com.netease.cain.news.entity.VotesEntity;
import com.netease.cain.news.post.PostCommentListActivity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.cache.NewsReadRecords;
import com.netease.cain.retrofit.progress.UploadListener;
import com.netease.cain.task.CreditTask;
import com.netease.cain.widget.ObserableWebView;
import com.netease.cain.widget.SendCommedLayoutNewsDetail;
import com.netease.cain.widget.ShareWidget;
import com.netease.cain.widget.loadingview.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as both the WebView's touch listener and the gesture listener, so raw touches
 * flow from onTouch into gestureDetector and then back into onFling.
 */
public class NewsDetailActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private static final String TAG = NewsDetailActivity.class.getSimpleName();

	/**
	 * Fed only from onTouch; it is created in initViews, so touches must not reach onTouch before
	 * initViews has run.
	 */
	private GestureDetectorCompat gestureDetector;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Pending upload callbacks. The single-Uri one belongs to the openFileChooser overloads
	 * (request code 1), and the array one belongs to onShowFileChooser (request code 19); each is
	 * nulled once answered so a result is delivered at most once.
	 */
	private ValueCallback<Uri> fileChooserCallback;
	private ValueCallback<Uri[]> fileChooserCallbacks;

	/**
	 * Looked up by findHeadViews inside initViews; updateColumnView fills them after the page has
	 * finished loading.
	 */
	private View headView;
	private View headInfoView;
	private BaseTextView headTitleText;
	private BaseTextView headNumText;
	private ImageView headIconView;
	private ImageView headGotoView;

	private View floatView;
	private BaseTextView floatTitleText;
	private BaseTextView floatNumText;
	private ImageView floatIconView;

	/**
	 * When null at initViews, a stub holding only docId is created; onSuccess later copies digest,
	 * title, url and reply count into it.
	 */
	protected IndexNewsEntity newsEntity;
	protected boolean isBanner;
	protected String docId;
	protected String topicId;
	protected boolean viewByJingxuan;
	protected LoadingView loadingView;
	protected ObserableWebView webView;
	protected SendCommedLayoutNewsDetail commentLayout;


	protected InputMethodManager inputMethodManager;
	protected FrameLayout floatContainer;
	protected ImageView closeBtn1;
	protected ImageView closeBtn2;
	protected ImageView collectStarTop;
	protected ImageView collectStarBottom;

	ArticleEntity article;
	private JingXuanEntity columnEntity;
	private final String charset = "UTF-8";
	private String cachedValue = null;
	private String cachedExtra = null;
	/**
	 * Taken from topicOrderSource.collect in onSuccess.
	 */
	boolean iscollect = false;
	ArrayList<String> imgPathList = new ArrayList<String>();
	ArrayList<String> imgAlt = new ArrayList<String>();

	public static void startWithEntity(Context context, IndexNewsEntity entity, boolean isBanner) {
		Bundle b = new Bundle();
		b.putSerializable("news", entity);
		b.putSerializable("isbanner", isBanner);
		Intent intent = new Intent(context, NewsDetailActivity_.class);
		intent.putExtra("TOPIC_ID", entity.getLocalTopicId());
		intent.putExtras(b);
		context.startActivity(intent);
	}

	public static void startWithDocId(Context context, String docId) {
		Intent intent = new Intent(context, NewsDetailActivity_.class);
		intent.putExtra("DOC_ID", docId);
		context.startActivity(intent);
	}

	public static void startWithDocAndTopic(Context context, String docId, String topicId, boolean viewByJingxuan) {
		Intent intent = new Intent(context, NewsDetailActivity_.class);
		intent.setClass(context, NewsDetailActivity_.class);
		intent.putExtra("DOC_ID", docId);
		intent.putExtra("TOPIC_ID", topicId);
		intent.putExtra("from_jingxuan_column", viewByJingxuan);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().removeProgressListener(progressListener);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageLoader.getInstance().addProgressListener(progressListener);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	protected void initViews() {

		// An entity's doc id wins over the docId field; without an entity, a stub is built so
		// commentLayout and the link handlers always receive a non-null newsEntity.
		if (newsEntity != null) {
			docId = newsEntity.getDocid();
		} else {
			newsEntity = new IndexNewsEntity();
			newsEntity.setDocid(docId);
		}

		webView.setBackgroundColor(getResources().getColor(R.color.common_item_bg));
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes this activity to page script as "newsDetail"; on current platforms only the
		// @JavascriptInterface methods (loadImg, saveFontInfo, saveVoteId) are callable from the
		// page.
		webView.addJavascriptInterface(this, "newsDetail");
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new UrlHandlingWebViewClient());

		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " cain-" + DeviceInfo.getVersionName(this));
		// Fixes the zoom at 100 so the system font scale does not resize the page; text size comes
		// from the fontInfo value passed to the template instead.
		webView.getSettings().setTextZoom(100);
		if (Build.VERSION.SDK_INT >= 21) {
			// The mixed-content setting exists only from API 21, hence the version guard.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// 滚动事件改变headerview的margintop值变换
		webView.setOnTouchListener(this);
		// At the top (t == 0) the header and floating bar are reset and shown. Otherwise the
		// header is hidden and the floating bar's scrollY moves by the scroll delta, clamped to
		// [0, floatHeight]. Example with floatHeight 120 and currentY 100: scrolling down 30 gives
		// 130, which is clamped to 120; the next downward scroll finds currentY not below 120 and
		// hides the bar.
		webView.setOnScrollChangedCallback(new ObserableWebView.ScrollListener() {

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {

				if(t == 0){
					ViewScrollCompat.setScrollY(headView, 0);
					headView.setVisibility(View.VISIBLE);
					floatContainer.setVisibility(View.VISIBLE);
				}else{

					int floatHeight = floatContainer.getHeight();
					headView.setVisibility(View.GONE);

					if(oldt > t){ //手指向下滑动（上滑到webview顶部，webview也在向下移动）
						floatContainer.setVisibility(View.VISIBLE);
						int currentY = (int) ViewScrollCompat.getScrollY(floatContainer);
						// Stops at 0 so the bar never scrolls past its resting position; from 20,
						// an upward scroll of 50 sets 0 rather than -30.
						if( currentY - (oldt - t) <= 0){
							ViewScrollCompat.setScrollY(floatContainer, 0);
						}else{
							ViewScrollCompat.setScrollY(floatContainer, currentY -  (oldt - t));
						}

					}else{
						int currentY = (int) ViewScrollCompat.getScrollY(floatContainer);
						if (currentY < floatHeight) {
							if ((t - oldt) + currentY < floatHeight) {
								ViewScrollCompat.setScrollY(floatContainer, currentY + (t - oldt));
							} else {
								ViewScrollCompat.setScrollY(floatContainer, floatHeight);
							}
						} else {
							floatContainer.setVisibility(View.GONE);
						}
					}

				}
			}
		});

		gestureDetector = new GestureDetectorCompat(this, this);
		commentLayout.setNewsEntity(newsEntity);
		commentLayout.setCollectListener(new SendCommedLayoutNewsDetail.CollectListener() {

			@Override
			public void onFavStateChanged(int fav) {
				// Codes 2 and 4 show the filled star and codes 1 and 3 the outline star. Only 2
				// and 1 show a toast, so 3 and 4 set state silently; any other value changes
				// nothing.
				switch (fav) {
				case 2:
					collectStarTop.setImageResource(R.drawable.star2_pgnews);
					collectStarBottom.setImageResource(R.drawable.star2_pgnews);
					onViewClick(collectStarTop);
					onViewClick(collectStarBottom);
					ToastUtils.showSuccessToast(getString(R.string.col_suc));
					break;
				case 1:
					collectStarTop.setImageResource(R.drawable.star1_pgnews);
					collectStarBottom.setImageResource(R.drawable.star1_pgnews);
					ToastUtils.showToast(getString(R.string.uncol_suc));
					break;
				case 3:
					collectStarTop.setImageResource(R.drawable.star1_pgnews);
					collectStarBottom.setImageResource(R.drawable.star1_pgnews);
					break;
				case 4:
					collectStarTop.setImageResource(R.drawable.star2_pgnews);
					collectStarBottom.setImageResource(R.drawable.star2_pgnews);
					break;
				}
			}
		});

		findHeadViews();
		findFloatViews();
		// Retry re-runs the whole detail request, not just the rendering step.
		loadingView.setOnRetryListener(new LoadingView.RetryListener() {

			@Override
			public void onRetry() {
				loadData();
			}
		});
		loadData();
	}

	private void onViewClick(View v) {
	}

	private void findHeadViews() {
		headView = findViewById(R.id.rl_head);
		headInfoView = findViewById(R.id.rl_head_info);
		headTitleText = (BaseTextView) findViewById(R.id.tv_title_head);
		headNumText = (BaseTextView) findViewById(R.id.tv_num_head);
		headIconView = (ImageView) findViewById(R.id.iv_icon_head);
		headGotoView = (ImageView) findViewById(R.id.iv_goto_head);
	}

	private void findFloatViews() {
		floatView = findViewById(R.id.rl_float);
		floatTitleText = (BaseTextView) findViewById(R.id.tv_title_float);
		floatNumText = (BaseTextView) findViewById(R.id.tv_num_float);
		floatIconView = (ImageView) findViewById(R.id.iv_icon_float);
	}

	private void loadData() {
		requestNewsDetail();
	}

	/**
	 *根据网络请求数据的结果，更新contentView的数据
	 */
	private void requestNewsDetail() {
		// Both a network error and a response with a null article end in the error state of
		// loadingView; only a non-null article reaches rendering.
		NetApi.getInstance().loadNewsDetail(docId, topicId, new EntityResponseHandler<NewsDetailEntity>() {

			@Override
			public void onError(Exception error, String msg) {
				loadingView.showLoadErrorNoText();
			}

			@Override
			public void onSuccess(NewsDetailEntity result) {
				/*article为新闻详情页的数据*/
				article = result.article;

				if (article != null) {
					fillArticle(result);
					// An empty digest marks a stub or incomplete entity; it is filled from the
					// article and handed to commentLayout again so sharing and commenting see the
					// real title and url.
					if (TextUtils.isEmpty(newsEntity.getDigest())) {
						newsEntity.setDigest(article.getDigest());
						newsEntity.setTitle(article.getTitle());
						newsEntity.setUrl3w(article.getArticleUrl());
						newsEntity.setReplyCount(article.getReplyCount());
						commentLayout.setNewsEntity(newsEntity);
					}
					// columnEntity must be set before buildContentHtml runs, because the
					// template's isCateFollow flag is computed from it.
					if (result.topicOrderSource != null) {
						columnEntity = result.topicOrderSource.info;
						iscollect = result.topicOrderSource.collect;
					}
					String content = buildContentHtml(result);
					// A null result means template rendering threw inside buildContentHtml.
					if (content != null) {
						showHtml(article, content);
					} else {
						loadingView.showLoadErrorNoText();
					}
					if (result.prize != null) {
						RewardCardDialogActivity.startCardActivityFromContext(getBaseContext(), result.prize);
					}

				} else {
					loadingView.showLoadErrorNoText();
				}
			}
		});
	}

	/**
	 *主要是决定了新闻是所要显示栏目的相关信息，和控制该操作的点击事件
	 */
	private void updateColumnView() {
		// The intent extra overrides the field, and the field's current value is the default when
		// the extra is absent.
		viewByJingxuan = getIntent().getBooleanExtra("from_jingxuan_column", viewByJingxuan);
		if (columnEntity == null || viewByJingxuan) {
			/*如果新闻没有所属的栏目，或通过精选订阅跳转而来，隐藏悬浮栏目入口以及头部栏目入口*/
			floatView.setVisibility(View.GONE);
			headInfoView.setVisibility(View.GONE);
		} else {
			headGotoView.setVisibility(View.VISIBLE);

			/*显示悬浮栏目入口*/
			floatView.setVisibility(View.VISIBLE);

			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArticleListActivity.start(NewsDetailActivity.this, columnEntity);
				}
			});

			/*显示头部栏目入口*/
			headInfoView.setVisibility(View.VISIBLE);
			headInfoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.getInstance().trackEvent("NewsToColumn");
					MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToColumn");
					ArticleListActivity.start(NewsDetailActivity.this, columnEntity);
				}
			});
			floatTitleText.setText(columnEntity.getTopicName());
			headTitleText.setText(columnEntity.getTopicName());

			// The follower count is shown only for columns not yet followed; for followed columns
			// the count views are hidden.
			if (!JingxuanCollectStore.isCollected(columnEntity)) {
				headNumText.setText(getResources().getString(R.string.followNum, columnEntity.getFollowUserCount()));
				floatNumText.setText(getResources().getString(R.string.followNum, columnEntity.getFollowUserCount()));
			} else {
				headNumText.setVisibility(View.GONE);
				floatNumText.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().display(columnEntity.getIconUrl(), floatIconView);
			ImageLoader.getInstance().display(columnEntity.getIconUrl(), headIconView);
		}

	}

	protected void closePage() {
		finish();
	}


	/**
	 * 直接调用收藏按钮的点击功能
	 */
	protected void clickCollect() {
		// Reuses the collect button's own click handling in commentLayout instead of duplicating
		// its logic.
		commentLayout.findViewById(R.id.collect).performClick();
	}

	protected void fillArticle(NewsDetailEntity newsDetailEntity) {
		commentLayout.setArticleEntity(article, newsDetailEntity.isCollectArticle);
	}

	/**
	 *通过jangod模板生成html
	 */
	private String buildContentHtml(NewsDetailEntity entity) {
		// Builds the variable map read by content_template.html, renders it, and returns the HTML
		// or null on any exception.
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("iswifi", DeviceInfo.isWifiConnected());
			// Images are enabled only when the "download images only on wifi" setting is off; the
			// template also receives iswifi to decide per connection.
			map.put("enableImg", !AppSettings.isDownloadImgOnlyWifi());
			map.put("cachedImg", "");
			if (JingxuanCollectStore.isCollected(columnEntity)) {
				map.put("isCateFollow", true);
			} else {
				map.put("isCateFollow", false);
			}

			// Uses the downloaded config resources once ConfigFileManager reports them ready, and
			// the bundled asset folder otherwise.
			if (ConfigFileManager.getInstance().isConfigReady()) {
				map.put("sourcePath", StoragePaths.getPath("configSourcePath"));
			} else {
				map.put("sourcePath", "/android_asset/source");
			}

			if (ThemeUtils.isDayMode()) {
				map.put("dayNight", "");
			} else {
				map.put("dayNight", "page-dark");
			}

			FontRecordManager fontRecordManager = FontRecordManager.getInstance();
			String url = fontRecordManager.getRecordUrl(fontRecordManager.getSelectedId());
			// An empty font url falls back to the literal "about_blank", so the template always
			// receives a non-empty value.
			if(TextUtils.isEmpty(url)){
				map.put("fontchange", "about_blank");
			}else{
				map.put("fontchange", url);
			}
			map.put("newsData", new Gson().toJson(entity));//字符串格式化json
			// Stored levels count from 0 and the page counts from 1, so a stored 2 reaches the
			// page as 3; saveFontInfo does the reverse.
			map.put("fontInfo", CheckStatusPrefs.getSystemTextLevel() + 1);
			net.asfun.jangod.base.Application config = new net.asfun.jangod.base.Application();

			final net.asfun.jangod.template.TemplateEngine parser = new net.asfun.jangod.template.TemplateEngine(config);
			String base_path=getCacheDir().getAbsolutePath() + File.separator + "rs";
			File mFile=new File(base_path + File.separator + "content_template.html");
			Long SIZE_FILE_EXIST= (Long) SoftCache.get("TEMPLETE_FILE_SIZE");
			// 模板文件不存在或大小变化时，重新从assets复制
			if(SIZE_FILE_EXIST==null || !mFile.exists() || SIZE_FILE_EXIST!=mFile.length()) {
				FileUtils2 fileUtils = new FileUtils2(getApplicationContext());
				fileUtils.copyAssets("rs", base_path, false);
				SoftCache.put("TEMPLETE_FILE_SIZE", mFile.length());
			}
			// The workspace makes the bare name "content_template.html" resolve inside the cached
			// rs folder.
			config.getConfiguration().setWorkspace(base_path);
			config.getConfiguration().setLocale(Locale.CHINESE);
			config.getConfiguration().setEncoding("utf-8");
			String html=parser.process("content_template.html", map) ;
			return html;
		} catch (Exception e) {
			com.lidroid.xutils.util.LogUtils.e(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Posts to the WebView so loadUrl runs on the UI thread; drawLoadingProgress and
	 * drawLoadingComplete go through here because their listener callbacks may come from other
	 * threads.
	 */
	private void loadUrlOnUi(final String url) {
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}

	protected void showHtml(ArticleEntity article, String content) {
		if (article != null) {
			article.getReplyCount();
		}
		// The page is loaded from the rendered string with an empty base URL, so asset paths come
		// from the sourcePath variable in the template.
		webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Code 1 answers the single-Uri callback; a cancelled pick or missing intent yields null,
		// which still completes the page's request.
		if(requestCode == 1){ //webview上传一张图片
			if (null != fileChooserCallback) {
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				fileChooserCallback.onReceiveValue(result);
				fileChooserCallback = null;
			}
		}else if (requestCode == 19){ //webview上传多张图片
			if (null ==  fileChooserCallbacks) {
				return;
			}
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				if (intent != null) {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			fileChooserCallbacks.onReceiveValue(results);
			fileChooserCallbacks = null;
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			super.onProgressChanged(webView, progress);
		}

		/**
		 * Each openFileChooser overload stores the single-Uri callback and opens a chooser under
		 * request code 1; the two-argument form allows any type, and the others allow images only.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			fileChooserCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			fileChooserCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser"), 1);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
			fileChooserCallback = uploadMessage;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams) {
			// Any still-pending array callback is answered with null before being replaced, so the
			// earlier page request is not left waiting.
			if (fileChooserCallbacks != null) {
				fileChooserCallbacks.onReceiveValue(null);
			}
			fileChooserCallbacks = filePathCallback;
			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");
			Intent[] intentArray = new Intent[0];

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
			startActivityForResult(chooserIntent, 19);
			// Returning true tells the WebView that the callback will be answered later through
			// onActivityResult.
			return true;
		}
	}

	/**
	 * The userid query parameter is parsed as a double and truncated, so "42.0" gives 42. It must
	 * be present and numeric, and a result of 0 opens nothing.
	 */
	private void openAuthorPage(String url) {

		Uri uri = Uri.parse(url);
		String penname = uri.getQueryParameter("penname");
		String headimg = uri.getQueryParameter("headimg");
		String vote = article.getRole();
		int userId = (int) Double.parseDouble(uri.getQueryParameter("userid"));

		if (userId != 0) {
			String userIdStr = "" + userId;
			Map<String, String> map = new HashMap();
			map.put("UserName", article.getPenName());
			MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToUserInfo", map);
			Analytics.onEvent("NewsAuthor");
			OtherHomePageActivity.start(this, userIdStr, penname, headimg, vote, "");
		}

	}

	private void handleShareUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ShareWidget.ShareType shareType = null;
		if (url.startsWith("share://wxpyq")) {
			shareType = ShareWidget.ShareType.WXPYQ;
		} else if (url.startsWith("share://wx")) {
			shareType = ShareWidget.ShareType.WX;
		} else if (url.startsWith("share://wb")) {
			shareType = ShareWidget.ShareType.SINA;
		} else if (url.startsWith("share://more")) {
			commentLayout.showShareDialog();
		}
		if (shareType != null) {
			commentLayout.shareNews(shareType);
		}
	}

	private class UrlHandlingWebViewClient extends WebViewClient {
		private long lastLoadTime = -1;
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			updateColumnView(); //显示所属栏目信息
			List<Integer> votes = AppSettings.getVoteIds(docId); //获取投了票的投票id
			Gson gson = new Gson();
			List<VotesEntity> votelist = article.getVotes();
			for (VotesEntity votesEntity : votelist) { //遍历新闻元素中的votes
					List<Object> list = votesEntity.getVoteitem();
					if (votesEntity.getDate_type() == 1 && list != null && list.size() != 0) {
						String content = gson.toJson(list);
						if (content != null) { //刚投票成功的
							loadUrlOnUi("javascript:associate.votebind(" + toJsString(content) + ",'" + votesEntity.getVoteid() + "')");
						}
					} else {
						if (votes != null && votes.size() != 0)  { // 本地的
							if(votes.contains(votesEntity.getVoteid())) {
								if (list != null && list.size() != 0)  {
									String content = gson.toJson(list);
									if (content != null) {
										loadUrlOnUi("javascript:associate.votebind(" + toJsString(content) + ",'" + votesEntity.getVoteid() + "')");
									}
								}
							}
						}
					}
			}
			// Hidden only after the vote bindings are queued, so the page is not revealed before
			// them.
			loadingView.hide();
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		}

		/**
		 * Invoked when the mobile-data confirmation dialog is accepted, continuing with the same
		 * video url.
		 */
		ShareDialog.ResultCallback shareCallback = new ShareDialog.ResultCallback() {
			@Override
			public void onResult(String url) {
				playVideoUrl(url);
			}
		};
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {

			// Returning true keeps the WebView from navigating; only links that LinkRouter
			// declines fall through to normal loading.
			boolean uriHandled = true;
			if (url.startsWith("show://")) {

			} else if (url.startsWith("keywords://")) {
				List<String> keyWordsId = new ArrayList<String>();
				List<WordEntity> list = article.getKeyword_search();
				for (WordEntity wordEntity : list) {
					keyWordsId.add(wordEntity.getWord());
				}
				String data = url;
				String[] store = data.split("#");
				int wordId = Integer.parseInt(store[1]);
				Map<String, String> map = new HashMap();
				map.put("KeyWords", keyWordsId.get(wordId));
				MobclickAgent.onEvent(NewsDetailActivity.this, "NewsKeywords", map);
				Intent intentmore = new Intent(NewsDetailActivity.this,
						SearchNewsActivity_.class);
				intentmore.putExtra("key_word", keyWordsId.get(wordId));
				NewsDetailActivity.this.startActivity(intentmore);
			} else if (url.startsWith("relative://")) {
				List<String> relativeSysId = new ArrayList<String>();
				List<String> relativeSysTitle = new ArrayList<String>();
				List<RelativeSysEntity> list = article.getRelative_sys();
				for (RelativeSysEntity relativeSysEntity : list) {
					relativeSysId.add(relativeSysEntity.getId());
					relativeSysTitle.add(relativeSysEntity.getTitle());
				}
				String data = url;
				String[] store = data.split("#");
				int wordId = Integer.parseInt(store[1]);
				Map<String, String> map = new HashMap();
				map.put("NewsTitle", relativeSysTitle.get(wordId));
				MobclickAgent.onEvent(NewsDetailActivity.this, "NewsRelation", map);
				startWithDocId(NewsDetailActivity.this,
						relativeSysId.get(wordId));
				if (!NewsReadRecords.isRead(relativeSysId.get(wordId))) {
					NewsReadRecords.markRead(relativeSysId.get(wordId));
					CreditTask task = new CreditTask(NewsDetailActivity.this, TaskEntity.read);
					task.execute();
				}

			} else if (url.startsWith("img://")) {
				List<String> relativePicTitle = new ArrayList<String>();
				List<String> relativePicAlt = new ArrayList<String>();
				List<ImgEntity> list = article.getImg();
				for (ImgEntity imgEntity : list) {
					relativePicTitle.add(imgEntity.getSrc());
					relativePicAlt.add(imgEntity.getAlt());
				}
				String data = url;
				String[] store = data.split("#");
				int wordId = Integer.parseInt(store[1]);
				MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToImg");
				PicSetActivity.startWithImageLists(NewsDetailActivity.this, relativePicTitle, relativePicAlt, false, wordId);
			} else if (url.startsWith("video://")) {
				// Off wifi, playback waits for the dialog and continues through shareCallback; on
				// wifi it plays at once.
				boolean wifiStatus = DeviceInfo.isWifiConnected();
				if (!wifiStatus) {
					ShareDialog.confirmDialog = shareCallback;
					ShareDialog.showWifiDataDialog(NewsDetailActivity.this, url);
				} else {
					playVideoUrl(url);
				}

			} else if (url.startsWith("imgset://")) {
				String alt;
				String setId;
				String data = url;
				String[] store = data.split("#");
				int imgId = Integer.parseInt(store[2]);
				alt = article.getImg().get(imgId).getAlt();
				setId = data.substring("imgset://".length(),
						data.lastIndexOf("#"));
				Map<String, String> map = new HashMap<String, String>();
				map.put("PhotoTitle", article.getImg().get(imgId).getAlt());
				MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToPhoto", map);
				PicSetActivity.startWithNewsAndAlt(NewsDetailActivity.this,
						newsEntity, setId, alt, 0);
			} else if (url.startsWith("comment://all")) {
				MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToCommontByHot");
				PostCommentListActivity.start(NewsDetailActivity.this, newsEntity, article);
			} else if (url.startsWith("lanmu://")) {
				EventTracker.getInstance().trackEvent("SingleNewsToColumn");
				Intent intentmore = new Intent(NewsDetailActivity.this,ArticleListActivity.class);
				List<JingXuanEntity> list = new ArrayList<JingXuanEntity>();
				list.add(columnEntity);
				intentmore.putExtra("JingXuanEntity", columnEntity);
				NewsDetailActivity.this.startActivity(intentmore);
			} else if (url.startsWith("collect://")) {
				toggleColumnFollow();
			} else if (url.startsWith("share://")) {
				handleShareUrl(url);
			} else if (url.startsWith("comment://post")) {
				commentLayout.longClickComment();
			} else if (url.startsWith("cain://user")) {
				openAuthorPage(url);
			}else if (!LinkRouter.openLink(NewsDetailActivity.this, url)) {
				uriHandled = false;
			}
			return uriHandled;
		}
	}

	private void playVideoUrl(String url) {
		MobclickAgent.onEvent(NewsDetailActivity.this, "NewsToVideo");
		url = url.replaceFirst("http//", "http://");
		url = url.replaceFirst("https//", "https://");
		String data = url;
		data = data.substring("video://".length());
		String[] store = data.split("#");
		if (store[0].contains("youku.com")) {
			WebViewActivity.start(NewsDetailActivity.this, data);
		} else {
			String video_url =  store[0];
			startActivity(new Intent(getBaseContext(), VideoPlayActivity.class)
					.putExtra("VIDEO_URL", video_url));
		}
	}

	/**
	 * Unfollowing removes the column locally and, when logged in, on the server. Following copies
	 * selected fields, inserts the copy first and renumbers sortNum: [A0, B1] becomes [new0, A1,
	 * B2]. Both branches then send the change broadcast.
	 */
	protected void toggleColumnFollow() {
		if (JingxuanCollectStore.isCollected(columnEntity)) {
			MobclickAgent.onEvent(NewsDetailActivity.this, "NewsColumnUnFollow");
			JingxuanCollectStore.removeCollect(columnEntity);
			if (AppSettings.isLoggedIn()) {
				Requests.cancel_coll_cate.executePostReplaceParams("topicId", columnEntity.getTopicId(), "sourceType", columnEntity.getSourceType());
			}
			// The same action is sent both system-wide and through the local manager, so receivers
			// registered either way are notified.
			sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
			localBroadcastManager.sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
		} else {
			MobclickAgent.onEvent(NewsDetailActivity.this, "NewsColumnFollow");
			JingXuanEntity entity = new JingXuanEntity();
			entity.setTopicId(columnEntity.getTopicId());
			entity.setSortNum(0);
			entity.setTopicName(columnEntity.getTopicName());
			entity.setSourceType(columnEntity.getSourceType());
			entity.setTopicIconName(columnEntity.getTopicIconName());
			entity.setNewIcon(columnEntity.getNewIcon());
			List<JingXuanEntity> list = JingxuanCollectStore.getCollects();
			list.add(0, entity);
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setSortNum(i);
			}
			JingxuanCollectStore.setCollects(list);
			if (AppSettings.isLoggedIn()) {
					Requests.collect_cate.executePost("topicId", columnEntity.getTopicId(), "sourceType", columnEntity.getSourceType(), null);
			}
			sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
			localBroadcastManager.sendBroadcast(new Intent("com.netease.iplay.EVENT_CATECOLL_CHANGE"));
		}
	}

	/**
	 * Type 0 runs plustoright and any other value runs righttoplus; scheduleColumnCheck passes 0
	 * for a followed column.
	 */
	protected void scrollAssociate(int type) {
		if (type == 0) {
			webView.loadUrl("javascript:associate.plustoright()");
		} else {
			webView.loadUrl("javascript:associate.righttoplus()");
		}
	}

	@JavascriptInterface
	public void loadImg(final String appId, final String url) {
		if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(url)) {
			return;
		}
		loadedImageMap.put(appId, url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageLoader.getInstance().loadWithTag(appId.trim(), url.trim());
			}
		});
	}

	public void drawLoadingProgress(final String appId, final String url, int progress) {
		// The progress is sent as a quoted string, and appId is escaped through toJsString.
		loadUrlOnUi("javascript:drawLoadingProgress(" + toJsString(appId) + ", '" + progress+"')");
	}

	public void drawLoadingComplete(String appId, String url, String local){
		loadUrlOnUi("javascript:drawLoadingComplete(" + toJsString(appId) + ", " + toJsString(local) + ")");
	}

	private static String toJsString(String value) {
		return new Gson().toJson(value).replace("%", "\\u0025");
	}

	@JavascriptInterface
	public void saveFontInfo(int textSize) { //web上报字体修改信息
		// A page level of 3 is stored as 2.
		CheckStatusPrefs.setSystemTextLevel(textSize - 1); //webview从1开始，本地从0开始
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 滑动事件传给gesturedector处理
		gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Fires on a leftward fling that travels more than 100 px horizontally with under 100 px of
	 * vertical drift. Example: x from 400 to 250 with y drift 30 opens comments. It still returns
	 * false, so the WebView handles the event too.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// 左滑打开评论列表

		if (velocityX < 0 && e1.getX() - e2.getX() > 100
				&& Math.abs(e1.getY() - e2.getY()) < 100) {
			PostCommentListActivity.start(this, newsEntity, article);
		}

		return false;
	}

	protected void scheduleColumnCheck() {
		if (columnEntity != null) {
			// The Handler binds to the calling thread's looper. After 500 ms it chooses the
			// animation from the follow state at that moment, not at scheduling time.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (JingxuanCollectStore.isCollected(columnEntity)) {
						scrollAssociate(0);
					} else {
						scrollAssociate(1);
					}
				}
			}, 500);
		}
	}

	/**
	 * Events are dropped when appId has no recorded url or the url differs from the latest loadImg
	 * request for it. A progress fraction of 0.42 becomes 42.
	 */
	private UploadListener progressListener = new UploadListener() {
		@Override
		public void onFileProgress(final String appId, final String url, float progress) {
			Logger.log("NewsDetailActivity onProgress url "+url+" percent "+progress);
			try{
				if(TextUtils.isEmpty(loadedImageMap.get(appId))){
					return;
				}
				if(!loadedImageMap.get(appId).equals(url)){
					return;
				}
			}catch(Exception e){
				return;
			}
			final int percent= (int) (progress*100);
			drawLoadingProgress(appId,url,percent);
		}

		@Override
		public void onImageSaved(Bitmap bitmap, final String appId, final String url, final String filePath) {
			if(TextUtils.isEmpty(loadedImageMap.get(appId))){
				return;
			}
			if(!loadedImageMap.get(appId).equals(url)){
				return;
			}
			String local="";
			if(!TextUtils.isEmpty(filePath.trim())){
				local="file://"+filePath;
			}
			drawLoadingComplete(appId, url, local);
		}
	};

	/**
	 * Holds the latest url requested for each appId; a newer loadImg for the same appId replaces
	 * it, so events for the older url are ignored.
	 */
	private Map<String,String> loadedImageMap=new HashMap<>();

	@JavascriptInterface
	public void saveVoteId(int voteid) {
		Log.i(TAG,"voteId = "+voteid);
		// Stored per docId so onPageFinished can rebind this vote's results when the article is
		// opened again.
		AppSettings.addVoteId(docId,voteid);
	}

}
