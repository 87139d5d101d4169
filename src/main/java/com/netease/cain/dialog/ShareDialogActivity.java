/*
 * Bottom-sheet activity that shares one piece of content. onCreate reads entity and web-page
 * extras from the Intent and wires the grid. initShareWidget then feeds the content to ShareWidget
 * and picks shareSource for reporting. Tapping a grid cell shares to the platform at that
 * position, except the last cell, which copies the share URL. The widget's callback sets the
 * activity result, may fetch a reward card, reports the share and finishes.
 */
package com.netease.cain.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.sharesdk.framework.ShareSDK;

import com.netease.cain.R;
import com.netease.cain.adapter.ShareAdapter;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.ShareReporter;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.entity.bbs.ThreadEntity;
import com.netease.cain.special.entity.SpecialEntity;
import com.netease.cain.widget.ShareWidget;

public class ShareDialogActivity extends BaseActivity {
    public ShareWidget shareWidget;

    GridView gridView;
    ShareAdapter shareAdapter;
    private ClipboardManager clipboardManager;

    SpecialEntity specialEntity;
    IndexNewsEntity newsEntity;
    TermDetailEntity cardEntity;
    ThreadEntity threadEntity;
    String shortUrl;
    String webUrl;
    String webviewTitle;
    String webviewDesc;
    String webviewImg;

    private ShareWidget.ShareType shareType;
    private Bitmap thumbnail;
    private String cardPicUrl;

    private ShareReporter.FROM shareSource;

    /**
     * Replaces the default exit animation with a slide out to the bottom; every finish call here
     * goes through this.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.dialog_share);

        // Sizes the window like a bottom sheet: full width, content height, pinned to the bottom
        // edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);


        // Any missing extra reads as null, and the blocks in initShareWidget skip null entities.
        if (getIntent() != null) {
            Intent intent = getIntent();
            specialEntity = (SpecialEntity) intent.getSerializableExtra("special");
            newsEntity = (IndexNewsEntity) intent.getSerializableExtra("news");
            cardEntity = (TermDetailEntity) intent.getSerializableExtra("CARD");
            threadEntity = (ThreadEntity) intent.getSerializableExtra("thread");
            shortUrl = intent.getStringExtra("SHORT_URL");
            webUrl = intent.getStringExtra("WEB_URL");
            webviewTitle = intent.getStringExtra("WEBVIEW_TITLE");
            webviewDesc = intent.getStringExtra("WEBVIEW_DESC");
            webviewImg = intent.getStringExtra("WEBVIEW_IMG");
        }
        // The listener is set before the adapter exists; it reads shareAdapter only on click,
        // after initShareWidget has assigned it.
        gridView = (GridView) findViewById(R.id.gridViewShare);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
                // The last position is the copy-link entry; with 6 items, position 5 copies and
                // positions 0 to 4 map to share types by ordinal.
                if (position == shareAdapter.getCount() - 1) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(shareWidget.getUrl());
                    // Reads the clipboard back and shows the success toast only when it holds
                    // non-empty text.
                    if (!TextUtils.isEmpty(clipboardManager.getText().toString())) {
                        ToastUtils.showSuccessToastLong("复制成功!");
                    }
                    finish();
                } else {

                    // shareType is kept so onSuccess can report which platform was used.
                    shareType = shareWidget.getShareTypeByOrdinal(position);
                    shareWidget.shareTo(shareType);
                }
            }
        });
        initShareWidget();
    }

    /**
     * Must run after gridView is assigned, because it sets the adapter. The content blocks run in
     * order, so when several extras are present the last matching block sets both the share info
     * and shareSource; for example, a thread overrides a web URL, which overrides a card. A
     * special entity sets no shareSource, and an empty title, digest or share URL in it returns
     * early and skips every later block.
     */
    void initShareWidget() {
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
        shareWidget = new ShareWidget(this);
        shareWidget.setCallback(new ShareWidget.ShareCallback() {
            @Override
            public void onSuccess() {
                
                // The result is set before finish, so a caller using startActivityForResult
                // receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                
                // The reward-card fetch runs only for news and forum sources; in each case the
                // matching entity is non-null, because only its block sets that source.
                if (shareSource == ShareReporter.FROM.docuemnts) // 分享好友发现领卡
                {
                    RewardCardDialogActivity.fetchCardAndShow(newsEntity.getDocid(), null, RewardCardDialogActivity.FromType.share);
                } else if (shareSource == ShareReporter.FROM.bbs) {
                    RewardCardDialogActivity.fetchCardAndShow(null, threadEntity.getFid(), RewardCardDialogActivity.FromType.share);
                }
                
                // A report needs both a source and a platform; shareType stays null until a grid
                // cell other than the last is tapped.
                if (shareSource != null && shareType != null) {
                    if (shareSource == ShareReporter.FROM.docuemnts) {
                        ShareReporter.report(shareSource, ShareReporter.TYPE.docId, newsEntity.getDocid(), shareType);
                    } else if (shareSource == ShareReporter.FROM.gift) {
                        ShareReporter.report(shareSource, ShareReporter.TYPE.cardId, cardEntity.getCard_id(), shareType);
                    } else if (shareSource == ShareReporter.FROM.webview) {
                        ShareReporter.report(shareSource, ShareReporter.TYPE.url, webUrl, shareType);
                    } else if (shareSource == ShareReporter.FROM.bbs) {
                        ShareReporter.report(shareSource, ShareReporter.TYPE.tid, threadEntity.getTid(), shareType);
                    }
                } 
                finish();
            }

            @Override
            public void onFailure() {
                // -2 is the failure result code, distinct from RESULT_OK and RESULT_CANCELED.
                setResult(-2);
                finish();
            }

            @Override
            public void onShareCancel() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        shareAdapter = new ShareAdapter(this);
        gridView.setAdapter(shareAdapter);

        if (specialEntity != null) {
            String title = specialEntity.getSname();
            if (TextUtils.isEmpty(title)) {
                return;
            }
            String summary = specialEntity.getDigest();
            if (TextUtils.isEmpty(summary)) {
                return;
            }
            String shareUrl = specialEntity.getShareUrl();
            if (TextUtils.isEmpty(shareUrl)) {
                return;
            }
            String imgUrl = "http://img.cache.example/img/icon-w.jpg";
            shareWidget.setShareInfo(title, imgUrl, summary, shareUrl);
        }

        // When gailou is present it is appended to the title; otherwise the news image is used, or
        // the fixed default image when that is empty.
        if (newsEntity != null) {
            shareSource = ShareReporter.FROM.docuemnts;
            if (!TextUtils.isEmpty(newsEntity.gailou)) {
                shareWidget.setNewsInfo(newsEntity.getTitle() + " " + newsEntity.gailou,
                        newsEntity.getImgsrc(), newsEntity.getDigest(), newsEntity.getUrl_3w());
            } else if (!TextUtils.isEmpty(newsEntity.getImgsrc())) {
                shareWidget.setNewsInfo(newsEntity.getTitle(),
                        newsEntity.getImgsrc(), newsEntity.getDigest(), newsEntity.getUrl_3w());
            }else {
                shareWidget.setNewsInfo(newsEntity.getTitle(),
                        "http://img.cache.example/img/icon-w.jpg", newsEntity.getDigest(), newsEntity.getUrl_3w());
            }
        }

        // Welfare cards share the card name and cover image; other cards share the game name, card
        // name and game picture. Both use shortUrl as the link.
        if (cardEntity != null) {
            shareSource = ShareReporter.FROM.gift;
            cardPicUrl = cardEntity.getGame_pic_url(); 
            if (cardEntity.is_welfare()) {
                shareWidget.setRewardInfoWithImage(cardEntity.getCard_name(), cardEntity.getCard_cover_pic_url(), shortUrl, thumbnail);
            } else {
                shareWidget.setRewardInfo(cardEntity.getGame_name(), cardEntity.getCard_name(), cardEntity.getGame_pic_url(), shortUrl, thumbnail);
            }
        }
        
        // An empty title, image or description falls back to a string resource, the default image
        // and a single space.
        if (!TextUtils.isEmpty(webUrl)) {
            shareSource = ShareReporter.FROM.webview;
            shareWidget.setWebPageInfo(TextUtils.isEmpty(webviewTitle) ? getString(R.string.shareweb) : webviewTitle,
                    TextUtils.isEmpty(webviewImg) ? "http://img.cache.example/img/icon-w.jpg" : webviewImg,
                    TextUtils.isEmpty(webviewDesc) ? " " : webviewDesc,
                    webUrl);
        }
        // A missing subject is written into the entity itself before sharing; the link is built
        // from the thread id, with an empty description.
        if(threadEntity != null) {
            shareSource = ShareReporter.FROM.bbs;
            if(TextUtils.isEmpty(threadEntity.getSubject()) || threadEntity.getSubject() == null) {
                threadEntity.setSubject(getString(R.string.sharebbs));
            }
            String url = "http://bbs.example/forum.php?mod=viewthread&tid=" + threadEntity.getTid();
            shareWidget.setNewsInfo(threadEntity.getSubject(), "http://img.cache.example/img/icon-w.jpg", "", url);
        }
    }
    
}
