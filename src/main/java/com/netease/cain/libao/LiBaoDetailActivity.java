/*
 * Shows a card's detail page, started with either a term id or a card id in the intent. onCreate
 * reads the ids, and initPage starts an AsyncTask that requests the card detail, preferring the
 * term id. On success, bindDetail shows a single page when the response has no term list, or
 * tabbed pages positioned on the returned term's seq; on failure, handleLoadError reacts according
 * to the result code. The selected page index is tracked for sharing, which builds a link from the
 * detail and the current term and passes the per-page cached detail to the share dialog.
 */
package com.netease.cain.libao;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.Requests;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.entity.TermEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.libao.adapter.TermPagerAdapter;
import com.netease.cain.libao.dialog.UpdateDialogActivity;
import com.netease.cain.libao.widget.LiBaoCustomViewPager;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.tabLayout.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiBaoDetailActivity extends BaseActivity {

    @BindView(R.id.pager)
    protected LiBaoCustomViewPager pager;
    @BindView(R.id.indicator)
    protected TabLayout indicator;
    @BindView(R.id.imageViewShare)
    protected View imageViewShare;
    @BindView(R.id.llTop)
    protected RelativeLayout llTop;
    @BindView(R.id.closeLayout)
    protected RelativeLayout closeLayout;
    @BindView(R.id.tvTitle)
    protected BaseTextView tvTitle;
    @BindView(R.id.loadView)
    protected LoadingView loadView;

    protected String termId;
    protected String cardId;

    private TermPagerAdapter pagerAdapter;
    private LoadDetailTask loadTask;
    private TermDetailEntity detail;

    // 0：单期模式。1：tab切换模式
    private int pageMode;
    /**
     * Index of the selected pager page, updated by the page listener and by bindDetail;
     * onClickShare uses it.
     */
    private int currentPage;

    List<TermEntity> terms;
    /**
     * Details keyed by pager page index, filled through cacheDetail and cleared in onDestroy.
     */
    public Map<Integer, TermDetailEntity> detailCache = new HashMap<>();

    public static void startById(Context context, int id, final boolean isCard) {
        Intent intent = new Intent(context, LiBaoDetailActivity.class);
        // The id goes in as a string under CARD_ID or TERM_ID; onCreate reads both keys.
        if (isCard) {
            intent.putExtra("CARD_ID", "" + id);
        } else {
            intent.putExtra("TERM_ID", "" + id);
        }
        context.startActivity(intent);
    }

    public static void startByKey(Context context, String termId, final boolean isCard) {
        Intent intent = new Intent(context, LiBaoDetailActivity.class);
        if (isCard) {
            intent.putExtra("CARD_ID", termId);
        } else {
            intent.putExtra("TERM_ID", termId);
        }
        context.startActivity(intent);
    }

    public static void startByCardUrl(Context context, String data) {
        Intent intent = new Intent(context, LiBaoDetailActivity.class);
        // Keeps the segment after the last ka/ and before any later slash, so data ending in
        // ka/123/4 yields card id 123.
        String prefix = "ka/";
        data = data.substring(data.lastIndexOf(prefix) + prefix.length(), data.length());
        if (data.contains("/")) {
            data = data.split("/")[0];
        }
        intent.putExtra("CARD_ID", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_detail);
        ButterKnife.bind(this);

        termId = getIntent().getStringExtra("TERM_ID");
        cardId = getIntent().getStringExtra("CARD_ID");
        initPage();

    }

    public void cacheDetail(int page, TermDetailEntity detail) {
        // Either branch leaves exactly one entry for the page, holding the newest detail.
        if (!detailCache.containsKey(page)) {
            detailCache.put(page, detail);
        } else {
            detailCache.remove(page);
            detailCache.put(page, detail);
        }
    }

    void initPage() {
        // With neither id there is nothing to request, so the activity closes.
        if (TextUtils.isEmpty(termId) && TextUtils.isEmpty(cardId)) {
            finish();
        } else {
            if (!TextUtils.isEmpty(termId)) {
                // Cuts from the first dot, so 42.0 becomes 42; buildTermList later parses termId
                // with Integer.valueOf.
                if (termId.contains(".")) {
                    termId = termId.substring(0, termId.indexOf("."));
                }
            }
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    currentPage = arg0;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // Retry from the loading view reissues the same request.
            loadView.setOnRetryListener(new LoadingView.RetryListener() {
                @Override
                public void onRetry() {
                    loadDetail();
                }
            });
            loadDetail();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void loadDetail() {
        // A new task starts only when none exists or the last one has finished, so retries do not
        // overlap requests.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadDetailTask(this);
            loadTask.executeOnExecutor(BaseAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detailCache.clear();
    }
    private class LoadDetailTask extends BaseAsyncTask<Void, Integer, ResultCode> {

        public LoadDetailTask(Context context) {
            super(context);
        }

        @Override
        protected ResultCode runTask(Void... params) throws IplayException {

            // The term id takes priority; the card id is used only when no term id is set.
            if (TextUtils.isEmpty(termId)) {
                return Requests.card_detail.executeGet("card_id", cardId);
            }
            return Requests.card_detail.executeGet("term_id", termId);
        }

        @Override
        protected void onTaskResult(ResultCode result) {
            // Code 0 carries the detail JSON in info; every other code goes to handleLoadError.
            switch (result.code) {
                case 0: {
                    Object info = result.info;
                    detail = JsonUtils.fromJsonObject(info, TermDetailEntity.class);
                    bindDetail();
                    break;
                }
                default:
                    handleLoadError(result);
                    break;
            }
        }
    }

    protected void bindDetail() {
        // The result can arrive after the activity has begun finishing, and the views are then
        // left untouched.
        if (isFinishing()) {
            return;
        }
        loadView.hide();
        terms = detail.getTerms();

        imageViewShare.setVisibility(View.VISIBLE);

        // No term list in the response means single mode: the tab header is hidden and a one-entry
        // list is built from this detail.
        if (terms == null) {
            pageMode = 0;
            llTop.setVisibility(View.GONE);
            terms = buildTermList(detail);
            pagerAdapter = new TermPagerAdapter(getSupportFragmentManager(), terms, 0, detail);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(0);
        } else {
            pageMode = 1;
            llTop.setVisibility(View.VISIBLE);
            // Tab mode: both the adapter and the pager start on the term whose seq matches the
            // returned detail.
            pagerAdapter = new TermPagerAdapter(getSupportFragmentManager(), terms, findTermIndex(terms, detail.getSeq()), detail);
            pager.setAdapter(pagerAdapter);
            indicator.setupWithViewPager(pager);
            currentPage = findTermIndex(terms, detail.getSeq());
            pager.setCurrentItem(currentPage);
        }
    }

    protected void handleLoadError(ResultCode result) {
        if (isFinishing()) {
            return;
        }
        switch (result.code) {
            // Code -113 opens the update dialog and leaves this screen; 1001 shows the error view,
            // whose retry reloads; other codes show the server message as a toast.
            case -113:
                UpdateDialogActivity.start(this);
                onBackPressed();
                break;
            case 1001:
                loadView.showLoadErrorNoText();
                break;
            default:
                ToastUtils.showErrorToast(result.getMsg());
                break;
        }
    }

    private List<TermEntity> buildTermList(TermDetailEntity detail) {
        TermEntity en = new TermEntity();
        en.setSeq(detail.getSeq());
        // The entry's id comes from termId when given, or else from the detail's term_id; either
        // must be numeric for Integer.valueOf.
        if (TextUtils.isEmpty(termId)) {
            en.setId(Integer.valueOf(detail.getTerm_id()));
        } else {
            en.setId(Integer.valueOf(termId));
        }
        List<TermEntity> enList = new ArrayList<>();
        enList.add(en);
        return enList;
    }

    private int findTermIndex(List<TermEntity> list, int ser) {
        int index = 0;
        // Scans the whole list, so the last match wins: with seqs 3, 5, 7 and ser 5 the result is
        // 1, and it is 0 when nothing matches.
        for (int i = 1; i < list.size() + 1; i++) {
            if (ser == list.get(i - 1).getSeq()) {
                index = i - 1;
            }
        }
        return index;
    }

    @OnClick(R.id.imageViewShare)
    protected void onClickShare() {
        Analytics.onEvent("Share");
        // The Share event is sent before this check, so it counts even when no detail has loaded.
        if(detail!=null){
            //统计分享事件
            if(detail.is_welfare()){
                HashMap<String,String> map = new HashMap<>();
                map.put("WelfareTitle", detail.getCard_name());
                MobclickAgent.onEvent(LiBaoDetailActivity.this, "WelfareShare", map);
            }else {
                HashMap<String,String> map = new HashMap<>();
                map.put("GiftTitle", detail.getCard_name());
                MobclickAgent.onEvent(LiBaoDetailActivity.this, "GiftShare", map);
            }
            // Worked: card id 12 and seq 3 give the base URL plus 12/3; a uid of 456 appends
            // ?uid=456, while a non-numeric uid is left out.
            StringBuffer buffer = new StringBuffer(GameConfig.kaBaseUrl);
            if(pageMode==0){
                buffer.append(detail.getCard_id()).append("/").append(detail.getSeq());
            }else {
                // In tab mode the seq comes from the selected term rather than from the loaded
                // detail.
                buffer.append(detail.getCard_id()).append("/").append(terms.get(currentPage).getSeq());
            }

            UserInfoEntity userinfo = AppSettings.getUserInfo();
            if(userinfo!=null){
                String uid = userinfo.getId();
                if (uid.matches("[0-9]+")) {
                    buffer.append("?uid=").append(uid);
                }
            }
            TermDetailEntity en = detailCache.get(currentPage);
            ShareDialog.shareCard(LiBaoDetailActivity.this, detailCache.get(currentPage), new String(buffer));
        }
    }



    @OnClick(R.id.closeBtn)
    protected void closeBtn() {
        finish();
    }
}
