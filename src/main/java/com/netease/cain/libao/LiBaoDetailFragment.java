/*
 * Shows one gift term's detail. The arguments supply a cached TermDetailEntity, a term id and a
 * pager position. LoadDetailTask fetches or reuses the detail on a background executor, and
 * showDetail renders it through a Jangod HTML template into the WebView and sets the footer's
 * state and credit. Login and credit-task broadcasts force a reload through the same task. The
 * page talks back by navigating to custom URLs, which DetailWebViewClient intercepts to open
 * record screens, rule dialogs or other terms, or to move the footer to a new status, while footer
 * clicks branch on the current status to open the matching dialog or request.
 */
package com.netease.cain.libao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.Requests;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.entity.TaoHaoEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.font.FontRecordManager;
import com.netease.cain.helper.ConfigFileManager;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.NewsNavigator;
import com.netease.cain.helper.ThemeUtils;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.leaf.lib.util.SoftCache;
import com.netease.cain.libao.dialog.IplayExceptionHandler;
import com.netease.cain.libao.dialog.JingPaiAttendDialogActivity;
import com.netease.cain.libao.dialog.LiBaoRuleDialogFactory;
import com.netease.cain.libao.dialog.LiBaoViewWinningInfoDialogActivity;
import com.netease.cain.libao.dialog.LingHaoAttendDialogActivity;
import com.netease.cain.libao.dialog.TaoHaoDialogActivity;
import com.netease.cain.libao.dialog.UpdateDialogActivity;
import com.netease.cain.libao.dialog.YaoHaoAttendDialogActivity;
import com.netease.cain.libao.widget.LiBaoFooterLayout;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.LazyFragment;
import com.netease.cain.widget.loadingview.LoadingView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LiBaoDetailFragment extends LazyFragment {

    @BindView(R.id.webView)
    protected WebView webView;

    @BindView(R.id.loadView)
    protected LoadingView loadingView;

    @BindView(R.id.footer_button)
    protected RelativeLayout footerButton;

    @BindView(R.id.footer_libaodetail)
    protected LiBaoFooterLayout footerLayout;

    @BindView(R.id.mainLayout)
    protected RelativeLayout mainLayout;

    /**
     * Starts as the entity passed in the arguments, which may be null, and is replaced by each
     * successful load; showDetail, onClick and the URL handlers all read it after a load has shown
     * it.
     */
    protected TermDetailEntity termDetail;
    /**
     * Held so loadDetail can tell whether a fetch is still pending or running.
     */
    private LoadDetailTask loadTask;
    protected String termId;
    /**
     * Pager position under which the loaded detail is handed to LiBaoDetailActivity.
     */
    protected int position;
    /**
     * Both credits are copied from termDetail in showDetail; availableCredit is the value the
     * attend dialogs receive.
     */
    private int userCredit;
    private int availableCredit;

    /**
     * Filled asynchronously by the exchange lookup in runTask and passed to the winning-info
     * dialog; it stays null until that request succeeds, and a failed request leaves the previous
     * value.
     */
    private ExchangeInfo exchangeInfo;

    @Override
    public View onInitView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_libaodetail, container, false);
        // The bound fields are null until bind runs, so it must come before any use of webView or
        // loadingView.
        ButterKnife.bind(this, view);
        webView.setBackgroundColor(getResources().getColor(R.color.common_main_bg));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //android 5.0及以上默认不允许同时加载http及https内容，这里放开限制
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new DetailWebViewClient());
        // The app version is appended to the default user agent, e.g. version name 1.2.3 makes it
        // end with " cain-1.2.3".
        settings.setUserAgentString(settings.getUserAgentString() + " cain-" + DeviceInfo.getVersionName(getActivity()));
        // Retry goes through loadData, that is loadDetail(false), so it reuses termDetail when one
        // is held and only fetches when it is null.
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            termDetail = (TermDetailEntity) bundle.getSerializable("termDetailEntity");
            termId = bundle.getString("term_id");
            position = bundle.getInt("position");
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.iplay.EVENT_LOGIN");
        filter.addAction("com.netease.iplay.EVENT_CREDIT_TASK_CHANGE");
        // Registered on the activity here and unregistered in onDestroy; the two must stay paired
        // because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(creditReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(creditReceiver);
    }

    @Override
    protected void loadData() {
        loadDetail(false);
    }

    private void loadDetail(boolean forceToUpdate) {
        // A task starts only when none exists or the last one finished; a call that arrives while
        // a task is pending or running is dropped, including a forced reload from the receiver.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadDetailTask(getActivity());
            loadTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR, forceToUpdate);
        }
    }

    BroadcastReceiver creditReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("ConstantConditions")
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.netease.iplay.EVENT_CREDIT_TASK_CHANGE" || intent.getAction() == "com.netease.iplay.EVENT_LOGIN") {
                // Forced so the server copy replaces a detail that is already cached.
                loadDetail(true);
            }
        }
    };

    private class LoadDetailTask extends BaseAsyncTask<Boolean, Integer, ResultCode> {

        public LoadDetailTask(Context context) {
            super(context);
        }

        @Override
        protected ResultCode runTask(Boolean... params) throws IplayException {
            // A null flag counts as forced. Example: loadData passes false, so with a detail from
            // the arguments no request is made, code stays null and onTaskResult shows that detail
            // unchanged.
            boolean forceToUpdate = params[0] == null ? true : params[0];
            ResultCode code = null;
            TermDetailEntity detail = termDetail;
            if (termDetail == null || forceToUpdate) {
                // On a null result or a non-zero code, detail keeps the old termDetail value,
                // which may be null.
                code = Requests.card_detail.executeGet("term_id", termId);
                if (code != null && code.code == 0) {
                    detail = JsonUtils.fromJsonObject(code.info, TermDetailEntity.class);
                }
            }
            // This lookup only reads the freshly parsed or existing detail; termDetail itself is
            // replaced later in onTaskResult.
            if (detail!= null && detail.is_welfare() && TermDetailEntity.SUBSTANTIAL_BOON.equals(detail.getCard_type())) {//实体卡;
                if ((detail.getStatus() == 905 || detail.getStatus() == 405) && !TextUtils.isEmpty(detail.getData())) {
                    // The lookup key is the text of getData before the first space, e.g. data "ABC
                    // 123" gives key "ABC".
                    String key = detail.getData().split(" ")[0];
                    // The callback finishes independently of this task, so exchangeInfo can still
                    // be null when showDetail runs or when the footer is first clicked.
                    API.enqueueWrapped(ServiceManager.getIwcService().getExchangInfo(key), new ApiCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            LinkedTreeMap resultMap = (LinkedTreeMap) o;
                            // The untyped map is serialized back to JSON and then parsed as
                            // ExchangeInfo.
                            exchangeInfo = JsonUtil.fromJson(new Gson().toJson(resultMap), ExchangeInfo.class);
                        }

                        @Override
                        public void onFailed(IplayException e) {

                        }
                    });
                }
            }
            return code;
        }

        @Override
        protected void onTaskResult(ResultCode code) {
            // Skips all UI work once the host activity is finishing.
            if (isActivityFinished()) {
                return;
            }
            if (code != null) {
                if (code.code == -113) {
                    UpdateDialogActivity.start(getContext()); // 提示用户版本过旧
                } else if (code.code == 0) {
                    Object data = code.info;
                    // Parsed again here from the same code.info that runTask read.
                    termDetail = JsonUtils.fromJsonObject(data, TermDetailEntity.class);
                }
            }
            // A null code, meaning no request was made, or a failed request still shows whatever
            // termDetail already holds; the failure view appears only when there is none.
            if (null != termDetail) {
                if (getActivity() instanceof LiBaoDetailActivity) {
                    LiBaoDetailActivity activity = (LiBaoDetailActivity) getActivity();
                    activity.cacheDetail(position, termDetail);
                }
                showDetail();
            } else {
                showLoadFailure();
            }
        }

    }

    /**
     * Expects termDetail to be non-null; onTaskResult calls it only after checking that.
     */
    void showDetail() {
        mainLayout.setVisibility(View.VISIBLE);
        // Welfare terms show the card name alone; others prefix the game name, e.g. game "X" and
        // card "Gift" give "XGift".
        if (getActivity() instanceof LiBaoDetailActivity) {
            ((LiBaoDetailActivity) getActivity()).tvTitle.setText(termDetail.is_welfare() ? termDetail.getCard_name() : termDetail.getGame_name() + termDetail.getCard_name());
        }
        String html = buildTemplateHtml();
        // A null result means rendering threw inside buildTemplateHtml, so the failure view is
        // shown instead.
        if (html == null) {
            showLoadFailure();
            return;
        }
        // The HTML is passed in memory with an empty base URL and history URL, not loaded from the
        // template file's path.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // If updateState returns false, the update dialog opens and the page backs out; the credit
        // lines below still run in that case.
        if (!footerLayout.updateState(termDetail.getCur_term_type(), termDetail.getStatus(),
                termDetail.getUser_jingpai_credit(), termDetail.getUser_yaohao_seqs())) {
            UpdateDialogActivity.start(getContext());
            getActivity().onBackPressed();
        }
        userCredit = termDetail.getUser_credit();
        availableCredit = termDetail.getUser_available_credit();
        // For term type 2, the type the c900to901 and c901to902 signals set, the footer shows the
        // term's first credit; for any other type it shows the user's credit.
        if (termDetail.getCur_term_type() == 2) {
            footerLayout.setCredit(termDetail.getFirst_credit());
        } else {
            footerLayout.setCredit(userCredit);
        }
    }

    private void showLoadFailure() {
        mainLayout.setVisibility(View.GONE);
        loadingView.showLoadErrorNoText();
    }

    /**
     * Builds the template context, copies the template assets when needed and renders them; any
     * exception is logged and null is returned.
     */
    private String buildTemplateHtml() {
        String text = null;
        try {
            Map<String, Object> context = new HashMap<>();
            //是否为wifi网络
            context.put("iswifi", DeviceInfo.isWifiConnected());
            //只用wifi加载图片
            context.put("enableImg", !AppSettings.isDownloadImgOnlyWifi());
            //使用哪个版本配置文件
            if (ConfigFileManager.getInstance().isConfigReady()) {
                context.put("sourcePath", StoragePaths.getPath("configSourcePath"));
            } else {
                context.put("sourcePath", "/android_asset/source");
            }

            // dayNight is empty in day mode and page-dark otherwise, and is passed to the template
            // as is.
            if (ThemeUtils.isDayMode()) {
                context.put("dayNight", "");
            } else {
                context.put("dayNight", "page-dark");
            }

            FontRecordManager fontRecordManager = FontRecordManager.getInstance();
            int focusId = fontRecordManager.getSelectedId();
            String fontDir = fontRecordManager.getRecordUrl(focusId);
            // With no recorded font URL for the selected id, the template receives about_blank.
            if (TextUtils.isEmpty(fontDir)) {
                context.put("fontchange", "about_blank");
            } else {
                context.put("fontchange", fontDir);
            }
            // The whole detail goes to the template as one JSON string.
            context.put("giftData", new Gson().toJson(termDetail));

            // The stored level is shifted by one, e.g. level 0 becomes fontInfo 1.
            int systemTxtLev = CheckStatusPrefs.getSystemTextLevel() + 1;
            context.put("fontInfo", systemTxtLev);

            net.asfun.jangod.base.Application jg = new net.asfun.jangod.base.Application();
            net.asfun.jangod.template.TemplateEngine jp = new net.asfun.jangod.template.TemplateEngine(jg);
            // Templates are read from the rs folder under the cache directory, which is set as the
            // engine workspace below.
            String tmpPathDir = getActivity().getCacheDir().getAbsolutePath() + File.separator + "rs";
            File file = new File(tmpPathDir + File.separator + "libao_template.html");
            // 缓存中没有记录、文件不存在或大小不一致时，重新拷贝模板文件
            Long templete_file_size = (Long) SoftCache.get("TEMPLETE_FILE_SIZE");
            // The stored size lives in SoftCache, so a missing entry also triggers a copy; e.g. a
            // 20480-byte file with 20480 cached skips the copy, while any other cached value
            // recopies the whole rs asset folder.
            if (templete_file_size == null || !file.exists() || templete_file_size.longValue() != file.length()) {
                FileUtils2 fileUtils = new FileUtils2(getActivity().getApplicationContext());
                fileUtils.copyAssets("rs", tmpPathDir, false);
                // The size is recorded right after the copy, and the next call compares against
                // it.
                SoftCache.put("TEMPLETE_FILE_SIZE", file.length());
            }

            // Workspace, locale and encoding must be set before process, which resolves the
            // template name against the workspace.
            jg.getConfiguration().setWorkspace(tmpPathDir);
            jg.getConfiguration().setLocale(Locale.CHINESE);
            jg.getConfiguration().setEncoding("utf-8");

            text = jp.process("libao_template.html", context);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return text;
    }

    @OnClick(R.id.footer_button)
    void onClick() {
        // The status is read before the login check; a status not listed below does nothing.
        int status = termDetail.getStatus();
        if (!LoginHelper.checkLogin(getContext())) {
            return;
        }
        switch (status) {
            case 301:
            case 302:
                Analytics.onEvent("GetNew");
                // availableCredit is the value stored by the last showDetail.
                LingHaoAttendDialogActivity.start(getActivity(), termDetail, availableCredit);
                break;
            case 404:
            case 304: {
                Analytics.onEvent("GetGotten");
                requestTaoHao();
                break;
            }
            case 401: {
                Analytics.onEvent("Roll");
                YaoHaoAttendDialogActivity.start(getActivity(), termId, termDetail.getFirst_credit(),
                        availableCredit, termDetail.is_welfare(), termDetail);
                break;
            }
            case 405:
            case 905:
                Analytics.onEvent("GetSelf");
                // exchangeInfo is null if the exchange lookup has not completed or was never
                // started for this detail.
                LiBaoViewWinningInfoDialogActivity.start(getContext(), termDetail.getData(), termDetail.getCard_type(), termDetail.is_welfare(), exchangeInfo, termDetail.getCur_term_type());
                break;
            case 901: {// 竞拍进行中
                Analytics.onEvent("Auction");
                // The dialog opens only after the current highest bid is fetched; a failed fetch
                // shows the error's extra message as a toast.
                API.enqueueWrapped(ServiceManager.getKaService().getJingPaiHighest(termId), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        onPriceLoaded(data);
                    }

                    public void onPriceLoaded(String price) {
                        try {
                            // A price that is not a number silently opens nothing.
                            int highestPrice = Integer.valueOf(price);
                            JingPaiAttendDialogActivity.start(getActivity(), availableCredit, highestPrice,
                                    termDetail.getUser_jingpai_credit(), termDetail.getFirst_credit(), termId, termDetail);
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        ToastUtils.showSecondaryToast(e.getExtraMsg());
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Intercepts navigations from the template page; the first matching branch wins, with earlier
     * branches tested by prefix and later ones by substring.
     */
    private class DetailWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loading view stays up until the page finishes, including after a retry.
            loadingView.hide();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isHandled = false;
            // The three record schemes open RecordActivity with types 0, 1 and 2, which pick its
            // title and, for type 2, add its winner section.
            if (url.startsWith("lingrecord://")) {
                RecordActivity.start(getContext(), 0, termId);
                isHandled = true;
            } else if (url.startsWith("yaorecord://")) {
                RecordActivity.start(getContext(), 1, termId);
                isHandled = true;
            } else if (url.startsWith("yaoresult://")) {
                RecordActivity.start(getContext(), 2, termId);
                isHandled = true;
            } else if (url.startsWith("auctionrecord://")) {
                JingPaiRecordActivity.start(getContext(), termId, termDetail.getStatus());
                isHandled = true;
            } else if (url.startsWith("giftstatuschange://iplay.example/?height")) {
                // Reports the URL as handled without acting once the activity is finishing.
                if (isActivityFinished()) {
                    return true;
                }
                // The value after "=" is multiplied by the display density, plus 0.5: height 300
                // at density 2.0 gives 600.5. A literal null is ignored.
                String[] args = url.split("=");
                if (!args[1].equals("null")) {
                    float webHeight = Float.parseFloat(args[1]);
                    float density = getResources().getDisplayMetrics().density;
                    if (getActivity() instanceof LiBaoDetailActivity) {
                        ((LiBaoDetailActivity) getActivity()).pager.setNotInterceptHeight(webHeight * density + 0.5f);
                    }
                }
                isHandled = true;
            } else if (url.startsWith("cain://")) {
                // Everything after termid= must parse as an int, e.g. ...termid=123 opens term
                // 123; an empty or non-numeric value opens nothing but still counts as handled.
                String[] args = url.split("termid=");
                if (args.length > 1 && !TextUtils.isEmpty(args[1])) {
                    String content = args[1];
                    try {
                        int id = Integer.parseInt(content);
                        LiBaoDetailActivity.startById(getActivity(), id, false);
                    } catch (Exception e) {
                        // 忽略无效的termid
                    }
                }
                isHandled = true;
            } else if (url.contains("c300to301")) {
                // These four signals move the footer and termDetail to a new status together,
                // passing 0 and null for the jingpai credit and yaohao seqs, so the next footer
                // click routes by the new status.
                footerLayout.updateState(0, 301, 0, null);
                termDetail.setStatus(301);
                isHandled = true;
            } else if (url.contains("c400to401")) {
                footerLayout.updateState(1, 401, 0, null);
                termDetail.setStatus(401);
                isHandled = true;
            } else if (url.contains("c900to901")) {
                footerLayout.updateState(2, 901, 0, null);
                termDetail.setStatus(901);
                isHandled = true;
            } else if (url.contains("c901to902")) {
                footerLayout.updateState(2, 902, 0, null);
                termDetail.setStatus(902);
                isHandled = true;
            } else if (url.contains("yaorule://")) {
                LiBaoRuleDialogFactory.createShakeRuleDialog(getContext()).show();
                isHandled = true;
            } else if (url.contains("auctionrule://")) {
                LiBaoRuleDialogFactory.createAuctionRuleDialog(getContext()).show();
                isHandled = true;
            }
            // Unmatched URLs go to NewsNavigator; when it returns false, the WebView loads the URL
            // itself.
            if (!isHandled) {
                isHandled = NewsNavigator.openGlobalLink(getActivity(), url);
            }

            return isHandled;
        }
    }

    private void requestTaoHao() {
        // The button stays busy until the request returns and is cleared on both success and
        // failure.
        footerLayout.setButtonBusy(true);
        // 已领取卡号
        API.enqueueWrapped(ServiceManager.getKaService().getTaoHao(termId), new ApiCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                footerLayout.setButtonBusy(false);
                // The response map is turned back into JSON and parsed as TaoHaoEntity for the
                // dialog.
                LinkedTreeMap resultMap = (LinkedTreeMap) data;
                String json = new Gson().toJson(resultMap);
                TaoHaoEntity querylist = JsonUtil.fromJson(json, TaoHaoEntity.class);
                TaoHaoDialogActivity.start(getActivity(), termId, querylist, termDetail.getCard_type(), termDetail.is_welfare());
            }

            @Override
            public void onFailed(IplayException e) {
                IplayExceptionHandler.handleError(getActivity(), e);
                footerLayout.setButtonBusy(false);
            }
        });
    }
}
