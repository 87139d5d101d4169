package com.netease.cain.index;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.netease.cain.GameDetailActivity2_;
import com.netease.cain.R;
import com.netease.cain.WebViewActivity_;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.ResultCallback;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.credittask.onlinetime.OnlineTimeTracker;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CompressEntity;
import com.netease.cain.entity.ConfigJsCssPathEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.MsgItemEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.NoteEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.exception.UnsupportLightModeException;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.forum.publish.ReplyCache;
import com.netease.cain.helper.ConfigFileManager;
import com.netease.cain.helper.LinkRouter;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.helper.StatusBarUtil;
import com.netease.cain.libao.LiBaoDetailActivity;
import com.netease.cain.mine.MineFragment;
import com.netease.cain.mine.hero.HeroMapCache;
import com.netease.cain.mine.level.LevelRegistry;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.news.NewsDetailActivity;
import com.netease.cain.picset.PicSetActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.special.SpecialActivity;
import com.netease.cain.start.Advertisement;
import com.netease.cain.tinker.TinkerUtil;
import com.netease.cain.update.ApkUpdater;
import com.netease.cain.update.AutoUpdateListener;
import com.netease.cain.widget.MainFloatView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexTabActivity extends BaseActivity {

    private static final Map<String, String> PERMISSION_RESULTS = new HashMap<>();
    public static final String CLASS_NAME = IndexTabActivity.class.getSimpleName();

    static {
        PERMISSION_RESULTS.put(Manifest.permission.READ_PHONE_STATE, "");
        PERMISSION_RESULTS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
        PERMISSION_RESULTS.put(Manifest.permission.CAMERA, "");
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, IndexTabActivity_.class));
    }

    public static void startWithAction(Context context, String action) {
        Intent intent = new Intent(context, IndexTabActivity_.class);
        intent.setAction(action);
        context.startActivity(intent);
    }

    public static void uploadPushToken() {
        String mi = com.xiaomi.mipush.sdk.MiPushClient.getRegId(MyApplication.getInstance());
        String npns = com.netease.npnssdk.interfaces.PushManager.getDeviceToken();
        boolean isMiPush = DeviceInfo.isMiPushAvailable(MyApplication.getInstance());
        if (isMiPush && TextUtils.isEmpty(mi)) return;
        if (!isMiPush && TextUtils.isEmpty(npns)) return;

        Calendar calendar = Calendar.getInstance();
        final String today = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DATE);
        if (!TextUtils.equals(today, AppSettings.getOpenAppTime())) {
            API.enqueueWrapped(ServiceManager.getKaService().setPush(
                    "1", isMiPush ? mi : npns, DeviceInfo.getDeviceUuid(), isMiPush ? 1 : 0,
                    "1.0.1", GameConfig.devMode ? 1 : 0), new ApiCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    AppSettings.setOpenAppTime(today);
                }

                @Override
                public void onFailed(IplayException exception) {

                }
            });
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Resources myres = new SkinResources(res);
        return myres;
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleLaunchIntent();
        if (viewPager != null)
            updateStatusBar(viewPager.getCurrentItem());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // clear reply
        ReplyCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchIntent = getIntent();
        handleRedirect();

        com.umeng.analytics.MobclickAgent.setDebugMode(GameConfig.devMode);

        IndexTabComponentImpl.create().inject(this);

        com.netease.stats.EventTracker.getInstance().init();

        if (!DeviceInfo.isMiPushAvailable(MyApplication.getInstance())) {
            uploadPushToken();
        }

        // 加载各种资源比例配置
        loadCompressConfig();

        TinkerUtil.checkTinkerPatch();

        requestPermissions(PERMISSION_RESULTS, new ResultCallback() {
            @Override
            public void onDone() {
                storagePermissionGranted = true;
                initFinished = true;
                StoragePaths.initExternalPaths();
                applyConfig(initFinished, storagePermissionGranted, configJsCssPaths);
            }

            @Override
            public void onItems(List<String> denied) {
                showToast("文件写入权限被拒绝，保存图片,修改头像等功能将失效");
                if (denied != null && denied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    storagePermissionGranted = true;
                    StoragePaths.initExternalPaths();
                } else {
                    storagePermissionGranted = false;
                }
                initFinished = true;
                applyConfig(initFinished, storagePermissionGranted, configJsCssPaths);
            }
        });
        // 检查 皮肤更新
        SkinUpdater.checkSkinUpdate();

        Map<String, String> mapAttributes = new HashMap<>();
        mapAttributes.put("TAB_NAMES", getString(R.string.header));
        com.umeng.analytics.MobclickAgent.onEvent(this, "NewsTabsAll", mapAttributes);
    }

    private void handleLaunchIntent() {
        if (launchIntent != null) {
            Uri uri = launchIntent.getData();
            if (uri != null) {
                webForwardEntity = new WebForwardEntity();
                webForwardEntity.mType = uri.getQueryParameter("type");
                webForwardEntity.mTermid = uri.getQueryParameter("termid");
                webForwardEntity.mTid = uri.getQueryParameter("tid");
                webForwardEntity.mGame_id = uri.getQueryParameter("game_id");
                webForwardEntity.mIs_mobile_game = uri.getQueryParameter("is_mobile_game");
                webForwardEntity.mDocid = uri.getQueryParameter("docid");
                webForwardEntity.mPhotosetID = uri.getQueryParameter("photosetID");
                webForwardEntity.mUrl = uri.getQueryParameter("url");
                webForwardEntity.sid = uri.getQueryParameter("sid");
                if (!TextUtils.isEmpty(uri.getFragment())) {
                    webForwardEntity.mUrl = webForwardEntity.mUrl + "#" + uri.getFragment();
                }
                if ("1".equals(webForwardEntity.mType) || TextUtils.isEmpty(webForwardEntity.mType)) {
                    // nothing to open for these types
                } else if ("2".equals(webForwardEntity.mType)) {
                    // 礼包 by termid
                    if (!TextUtils.isEmpty(webForwardEntity.mTermid))
                        LiBaoDetailActivity.startByKey(this, webForwardEntity.mTermid, false);
                } else if ("3".equals(webForwardEntity.mType)) {
                    // 游戏 by game_id
                    if (!TextUtils.isEmpty(webForwardEntity.mGame_id)) {
                        Intent gameIntent = new Intent(IndexTabActivity.this, GameDetailActivity2_.class);
                        AttentionEntity attentionEntity = new AttentionEntity();
                        attentionEntity.setId(webForwardEntity.mGame_id);
                        try {
                            if (!TextUtils.isEmpty(webForwardEntity.mIs_mobile_game))
                                attentionEntity.setIs_mobile_game(Integer.valueOf(webForwardEntity.mIs_mobile_game) == 1);
                            gameIntent.putExtra("GAME", attentionEntity);
                            startActivity(gameIntent);
                        } catch (Exception ex) {

                        }
                    }
                } else if ("4".equals(webForwardEntity.mType)) {
                    // 帖子 by tid
                    ForumThreadEntity forumThreadEntity = new ForumThreadEntity();
                    forumThreadEntity.setTid(webForwardEntity.mTid);
                    Intent instance = new Intent(this, ForumThreadDetailActivity.class);
                    instance.putExtra("thread", forumThreadEntity);
                    instance.putExtra("src", true);
                    startActivity(instance);
                } else if ("5".equals(webForwardEntity.mType)) {
                    // 新闻 by docid
                    IndexNewsEntity news = new IndexNewsEntity();
                    news.setDocid(webForwardEntity.mDocid);
                    LinkRouter.openIndexNews(this, news, false);
                } else if ("6".equals(webForwardEntity.mType)) {
                    // 图集 by photosetID
                    PicSetActivity.startWithNews(this, new IndexNewsEntity(), "|" + webForwardEntity.mPhotosetID);
                } else if ("7".equals(webForwardEntity.mType)) {
                    // 自定义url by url
                    if (!TextUtils.isEmpty(webForwardEntity.mUrl)) {
                        Intent webIntent = new Intent(IndexTabActivity.this, WebViewActivity_.class);
                        webIntent.putExtra("WEBVIEW_URL", webForwardEntity.mUrl);
                        startActivity(webIntent);
                    }
                } else if ("8".equals(webForwardEntity.mType)) {
                    // 专题 by sid
                    if (!TextUtils.isEmpty(webForwardEntity.sid))
                        SpecialActivity.start(this, webForwardEntity.sid);
                }
            }
            launchIntent = null;
        }
    }

    private void handleRedirect() {
        if (!savedInstanceRestored && advertisement != null) {
            String redirectData = advertisement.getRedirectData();
            if (!TextUtils.isEmpty(redirectData)) {
                int type = NewsNavigator.getUrlType(redirectData);
                switch (advertisement.getRedirectTo()) {
                    case 0: {
                        if (type == 0) {
                            NewsNavigator.openForum(this, redirectData);
                        }
                    }
                    break;
                    case 1: {
                        if (!TextUtils.isEmpty(redirectData)) {
                            NewsDetailActivity.startWithDocId(this, redirectData);
                        }
                    }
                    break;
                    case 2: {
                        if (type == 1) {
                            NewsNavigator.openCard(this, redirectData);
                        }
                    }
                    break;
                    case 3: {
                        if (type == 2) {
                            AppSettings.openWebView(this, redirectData.substring(8, redirectData.length()), null);
                        }
                    }
                    break;
                    case 4: {
                        if (!TextUtils.isEmpty(redirectData)) {
                            PicSetActivity.startWithNews(this, new IndexNewsEntity(), redirectData);
                        }
                    }
                    break;
                    case 5: {
                        if (!TextUtils.isEmpty(redirectData)) {
                            SpecialActivity.start(this, redirectData);
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onNetworkAvailable() {
        super.onNetworkAvailable();
        if (!savedInstanceRestored) {
            ApkUpdater.getInstance().checkUpdate(updateListener);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.launchIntent = intent;

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) return;
        if (action.equals("1")) {
            selectTab(0);
            tabGroup.check(R.id.forumRadio);
        } else if (action.equals("2")) {
            selectTab(1);
            tabGroup.check(R.id.newsRadio);
        } else if (action.equals("4")) {
            selectTab(2);
            tabGroup.check(R.id.toolsRadio);
        } else if (action.equals("5")) {
            selectTab(3);
            tabGroup.check(R.id.meRadio);
        }
    }

    private RadioButton forumRadio;
    private ImageView messageIcon;
    private boolean hasUnreadMessage;
    private boolean hasUnreadBbs;
    private volatile boolean initFinished;
    private volatile boolean storagePermissionGranted;
    private volatile List<ConfigJsCssPathEntity> configJsCssPaths;
    private long pendingTimestamp = -1;
    private ViewPager viewPager;
    protected RadioGroup tabGroup;
    protected ActivityManager activityManager;
    Fragment forumFragment;
    Fragment newsFragment;
    Fragment toolsFragment;
    private MainPagerAdapter pagerAdapter;
    Advertisement advertisement;
    private WebForwardEntity webForwardEntity;
    private Intent launchIntent;

    private static int[] TAB_RADIO_IDS = new int[]{R.id.forumRadio, R.id.newsRadio, R.id.toolsRadio, R.id.meRadio};

    private long lastForumTapTime;
    protected MainFloatView floatView;

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.indexTabViewPager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tabGroup.setOnCheckedChangeListener(null);
                tabGroup.check(TAB_RADIO_IDS[position]);
                tabGroup.setOnCheckedChangeListener(tabCheckListener);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        forumRadio = (RadioButton) findViewById(R.id.forumRadio);
        forumRadio.setTextColor(getResources().getColorStateList(R.color.skin_bottom_tab_selector));
        forumRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                LocalBroadcastManager manager = LocalBroadcastManager.getInstance(IndexTabActivity.this);
                if (currentTime - lastForumTapTime < 1000) {
                    // double tap within a second
                    Intent intent = new Intent("com.netease.iplay.EVENT_MAIN_FRAGMENT_TOP");
                    manager.sendBroadcast(intent);
                    com.netease.stats.EventTracker.getInstance().trackEvent("NewsDouble");
                    com.umeng.analytics.MobclickAgent.onEvent(IndexTabActivity.this, "NewsDouble");
                }
                lastForumTapTime = currentTime;
            }
        });

        RadioButton newsRadio = (RadioButton) findViewById(R.id.newsRadio);
        newsRadio.setTextColor(getResources().getColorStateList(R.color.skin_bottom_tab_selector));
        RadioButton toolsRadio = (RadioButton) findViewById(R.id.toolsRadio);
        toolsRadio.setTextColor(getResources().getColorStateList(R.color.skin_bottom_tab_selector));
        RadioButton meRadio = (RadioButton) findViewById(R.id.meRadio);
        meRadio.setTextColor(getResources().getColorStateList(R.color.skin_bottom_tab_selector));

        messageIcon = (ImageView) findViewById(R.id.ivMes);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        tabGroup.check(R.id.forumRadio);

        if (!DeviceInfo.isMiPushAvailable(this)) com.netease.npnssdk.interfaces.PushManager.startReceivePushMessage();

        String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        } else if (action.equals("1")) {
            selectTab(0);
            tabGroup.check(R.id.forumRadio);
        } else if (action.equals("2")) {
            selectTab(1);
            tabGroup.check(R.id.newsRadio);
        } else if (action.equals("4")) {
            selectTab(2);
            tabGroup.check(R.id.toolsRadio);
        } else if (action.equals("5")) {
            selectTab(3);
            tabGroup.check(R.id.meRadio);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private int initialTab;

    private synchronized void applyConfig(boolean initFinished, boolean storagePermissionGranted, List<ConfigJsCssPathEntity> configJsCssPaths) {
        if (configJsCssPaths != null && initFinished) {
            ConfigFileManager.getInstance().updateConfigFiles(storagePermissionGranted, configJsCssPaths);
        }
    }

    protected void loadCompressConfig() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        NetApi.getInstance().loadCompress(width, height, 75, new EntityResponseHandler<CompressEntity>() {
            @Override
            public void onError(Exception e, String d) {
                Logger.log(getString(R.string.compressfailer));
            }

            @Override
            public void onSuccess(CompressEntity d) {
                if (d.getGroupStat() != null && !d.getGroupStat().isEmpty()) {
                    LevelRegistry.saveLevels(d.getGroupStat());
                }
                // 更新hero人物头像 映射表
                if (d.getHeroClassIdMap() != null) {
                    HeroMapCache.saveHeroMap(d.getHeroClassIdMap());
                }
                // positive regex to find
                if (d.getFindReg() != null) {
                    AppSettings.setImgFindReg(d.getFindReg());
                }
                // replace with regex
                if (d.getReplaceReg() != null) {
                    AppSettings.setImgReplaceReg(d.getReplaceReg());
                }
                if (d.getLtNetImgMap() != null) {
                    AppSettings.saveBbsRegVideo(d.getLtNetImgMap());
                }
                if (!TextUtils.isEmpty(d.getUnWrapHtmlTag())) {
                    AppSettings.setNewsTextReg(d.getUnWrapHtmlTag());
                }

                // recovery of original single image
                if (!TextUtils.isEmpty(d.getRecoveryImgReg())) {
                    AppSettings.setRecImgReg(d.getRecoveryImgReg());
                }

                if (d.getTieMap() != null) {
                    Map<String, String> tieMap = d.getTieMap();
                    if (tieMap.containsKey("productKey")) {
                        String appTag = tieMap.get("productKey");
                        if (!TextUtils.isEmpty(appTag)) {
                            MyApplication.appTag = appTag;
                        }
                    }
                }

                //Save the switch configuration
                AppSettings.saveOpenFlag(d.openFlag);
                MyApplication.getInstance().setOpenFlag(d.openFlag);
                if (floatView != null) {
                    floatView.setValue(d.openFlag);
                }

                configJsCssPaths = d.getConfigJsCssPathList();
                applyConfig(initFinished, storagePermissionGranted, d.getConfigJsCssPathList());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long lastBackPressTime = 0;

    public void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.oneMoreToExit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            OnlineTimeTracker.getInstance().saveOnlineTime();
            finish();
        }
    }

    private void selectTab(int i) {
        viewPager.setCurrentItem(i, false);
        updateStatusBar(i);
    }

    private void updateStatusBar(int i) {
        try {
            if (i == 3) {
                StatusBarUtil.applyStatusBar(this, R.drawable.img_5);
            } else {
                StatusBarUtil.applyStatusBar(this, R.drawable.img_1);
            }
        } catch (UnsupportLightModeException e) {
            Logger.log(e.getMessage());
        }
    }

    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.forumRadio:
                    com.umeng.analytics.MobclickAgent.onEvent(IndexTabActivity.this, "News");
                    com.netease.cain.constants.Analytics.onEvent("Bbs");
                    selectTab(0);
                    break;
                case R.id.newsRadio:
                    com.umeng.analytics.MobclickAgent.onEvent(IndexTabActivity.this, "Column");
                    com.netease.cain.constants.Analytics.onEvent("News");
                    selectTab(1);
                    break;
                case R.id.toolsRadio:
                    com.umeng.analytics.MobclickAgent.onEvent(IndexTabActivity.this, "Bbs");
                    com.netease.cain.constants.Analytics.onEvent("GameTools");
                    selectTab(2);
                    break;
                case R.id.meRadio:
                    com.netease.stats.EventTracker.getInstance().trackEvent("Mine");
                    com.netease.cain.constants.Analytics.onEvent("Mine");
                    selectTab(3);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onLoginEvent() {
        NetApi.getInstance().getTaskDetail("7", null);
        int isNews = AppSettings.isPushNewsMessage() ? 1 : 0;
        int isPackage = AppSettings.isPushPackageMessage() ? 1 : 0;
        int isForum = AppSettings.isPushForumMessage() ? 1 : 0;
        int isSpecial = AppSettings.isPushJingxuanMessage() ? 1 : 0;
        NetApi.getInstance().updatePushConfig(isPackage + "", isNews + "", isForum + "", isSpecial + "", null);
        loadMessageCount();
    }

    protected void loadMessageCount() {
        API.enqueueWrapped(ServiceManager.getKaService().getMessageNum(AppSettings.getLastSysMessage()), new ApiCallback<Map<String, MsgItemEntity>>() {
            @Override
            public void onSuccess(Map<String, MsgItemEntity> result) {
                applyMessageCounts(result);
            }

            public void applyMessageCounts(Map<String, MsgItemEntity> result) {
                if (!isDestroyedFlag()) {
                    int gameEventCount = result.get("1").getNotReadNum();
                    int packageCount = result.get("2").getNotReadNum();
                    int sysNotificationCount = result.get("3").getNotReadNum();
                    int totalCount = gameEventCount + packageCount + sysNotificationCount;
                    if (totalCount > 0) {
                        hasUnreadMessage = true;
                    } else {
                        hasUnreadMessage = false;
                    }
                    loadBbsPromptCount();
                }
            }

            @Override
            public void onFailed(IplayException exception) {

            }
        });
    }

    private void loadBbsPromptCount() {
        API.enqueueBbs(ServiceManager.getBbsService().getBbsPromptCount(), new ApiCallback<BbsResponseEntity>() {
            @Override
            public void onSuccess(BbsResponseEntity result) {
                applyPromptCount(result);
            }

            public void applyPromptCount(BbsResponseEntity result) {
                if (!isDestroyedFlag()) {
                    if (result != null && result.getVariables() != null
                            && result.getVariables().getPost() != null && result.getVariables().getPcomment() != null) {
                        int remindCount = result.getVariables().getPost().getCount() + result.getVariables().getPcomment().getCount();
                        if (remindCount > 0) {
                            hasUnreadBbs = true;
                        } else {
                            hasUnreadBbs = false;
                        }
                    }
                    updateMessageBadge();
                }
            }

            @Override
            public void onFailed(IplayException exception) {
                hasUnreadBbs = false;
                updateMessageBadge();
            }
        });
    }

    protected void updateMessageBadge() {
        if (hasUnreadMessage || hasUnreadBbs) {
            messageIcon.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("EVENT_HAS_NEW_MESSAGE"));
        } else {
            messageIcon.setVisibility(View.GONE);
            sendBroadcast(new Intent("com.netease.iplay.EVENT_MES_CLEAR"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadMessageCount();
    }

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return TAB_RADIO_IDS.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    f = forumFragment;
                    break;
                case 1:
                    f = newsFragment;
                    break;
                case 2:
                    f = toolsFragment;
                    break;
                case 3:
                    f = new MineFragment();
                    break;
            }
            return f;
        }
    }

    private ApkUpdater.UpdateListener updateListener = new ApkUpdater.UpdateListener() {
        @Override
        public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity updateEntity) {
            if (isFinishing()) return;
            if (checkOnline && updateReady && ApkUpdater.getInstance().isUpdateReady()) {
                messageIcon.setVisibility(View.VISIBLE);
            }
            new AutoUpdateListener(IndexTabActivity.this, false).onResult(updateReady, checkOnline, updateEntity);
        }
    };

    protected void refreshUpdateBadge() {
        if (ApkUpdater.getInstance().isUpdateReady()) {
            messageIcon.setVisibility(View.VISIBLE);
        } else {
            messageIcon.setVisibility(View.GONE);
        }
    }

    protected void updateBadgeVisibility() {
        if (hasUnreadMessage || hasUnreadBbs) {
            messageIcon.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("EVENT_HAS_NEW_MESSAGE"));
        } else {
            messageIcon.setVisibility(View.GONE);
        }
    }

    private class WebForwardEntity {
        String mType;
        String mTermid;
        String mTid;
        String mGame_id;
        String mIs_mobile_game;
        String mDocid;
        String mPhotosetID;
        String mUrl;
        String sid;
    }

    private ArrayList<NoteEntity> noteList = new ArrayList<>();
}
