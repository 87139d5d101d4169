/*
 * Shows one emoticon pack fetched by id and lets the user download or cancel it. onCreate reads
 * the id, restores downloaded or in-flight state from EmoticonDownloader, wires the thumbnail grid
 * with a long-press preview popup, registers a local broadcast receiver and then calls loadDetail.
 * Download progress arrives only through the broadcasts, which drive the downloading, downloaded
 * and idle button states via the shared downloading, downloaded and downloadCall fields.
 * bindDetail fills the header and grid once the network call succeeds, and it also stores the
 * entity that downloadClick later passes to the downloader.
 */
package com.netease.cain.forum.publish.emoji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.Logger;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.emoji.adapter.EmoticonThumbnailAdapter;
import com.netease.cain.forum.publish.emoji.entity.EmoticonInfoEntity;
import com.netease.cain.forum.publish.emoji.entity.EmoticonNetEntity;
import com.netease.cain.forum.publish.emoji.entity.SingleEmoticonEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.picset.MyGifView;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.progress.DownloadListener2;
import com.netease.cain.retrofit.progress.DownloadState;
import com.netease.cain.widget.headerbar.BaseHeadBar;
import com.netease.cain.widget.imageview.MaskImageView;
import com.netease.cain.widget.loadingview.LoadingView;
import com.netease.cain.widget.recyclerview.DragSortRecyclerView;
import com.netease.cain.widget.recyclerview.HeaderFooterAdapter;
import com.netease.cain.widget.recyclerview.HeaderFooterGridLayoutManager;

import java.io.File;

import okhttp3.Call;

public class EmoticonDetailActivity extends BaseActivity {

    @BindView(R.id.headBar)
    BaseHeadBar mHeadBar;
    @BindView(R.id.banner)
    MaskImageView mBanner;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.name)
    BaseTextView mName;
    @BindView(R.id.desc)
    BaseTextView mDesc;
    @BindView(R.id.emoticons)
    DragSortRecyclerView mEmoticonsRecyclerView;
    @BindView(R.id.downloadBtn)
    BaseTextView mDownloadBtn;
    @BindView(R.id.downloadBar)
    ProgressBar mDownloadBar;
    @BindView(R.id.loadingView)
    LoadingView mLoadingView;

    /**
     * True between a download start or progress broadcast and the next cancel or failure;
     * downloadClick uses it to choose between starting and cancelling.
     */
    private boolean downloading;
    /**
     * Once set by showDownloaded it is never cleared, so downloadClick ignores every later tap.
     */
    private boolean downloaded;
    private int emoticonId;
    private EmoticonThumbnailAdapter adapter;
    private EmoticonNetEntity emoticon;
    /**
     * Call of the current download, taken from EmoticonDownloader; the progress and failure
     * handlers ignore broadcasts unless it is present and not cancelled.
     */
    private Call downloadCall;
    private PopupWindow popupWindow;
    /**
     * Created together with popupWindow on the first long press and reused for every later
     * preview.
     */
    private MyGifView previewGif;

    public static void start(Context context, int emoticonId) {
        Intent intent = new Intent(context, EmoticonDetailActivity.class);
        // The same "emotion_key" extra is read back in onCreate, where a missing value falls back
        // to 0 and closes the screen.
        intent.putExtra("emotion_key", emoticonId);
        context.startActivity(intent);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == "com.netease.iplay.EMOTICON_DOWNLOAD_STATE_CHANGED") {
                DownloadState state = (DownloadState) intent.getSerializableExtra("state");
                // Broadcasts for other packs are dropped by comparing the id. State 1 goes to
                // updateProgress, 2 to onDownloadComplete and 3 to onDownloadFailed, and any other
                // value, such as the 4 sent on cancel, falls through the switch with no effect.
                if (state != null && state.id == emoticonId) {
                    switch (state.state) {
                        case 1:
                            updateProgress(state.progress);
                            break;
                        case 2:
                            onDownloadComplete();
                            break;
                        case 3:
                            onDownloadFailed();
                            break;
                    }
                }
            }
        }
    };

    private void onDownloadComplete() {
        Logger.log("onDownloadComplete---------------------3");
        showDownloaded();
    }

    private void updateProgress(int progress) {
        Logger.log("ondownloading---------------------1");
        // Progress that arrives after the user cancelled, or before this screen holds a call, is
        // ignored, so a late broadcast cannot bring back the cancel button.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            downloading = true;
            mDownloadBar.setProgress(progress);
            showDownloadingState();
        }
    }

    private void onDownloadFailed() {
        Logger.log("onDownloadFailed---------------------2");
        // Same guard as updateProgress, so a failure reported for a call that was already
        // cancelled leaves the button text alone.
        if (downloadCall != null && !downloadCall.isCanceled()) {
            mDownloadBtn.setText(getString(R.string.downloadFailed));
            showIdleState();
        }
    }

    @OnClick(R.id.downloadBtn)
    public void downloadClick() {
        if (downloaded) {
            return;
        }
        if (downloading) {
            if (downloadCall != null) {
                // The field is replaced with whatever cancel returns, and the state-4 broadcast
                // that follows lets other listeners, such as the list screen's adapter, update
                // their rows.
                downloadCall = EmoticonDownloader.cancel(emoticonId);
                EmoticonDownloader.sendStateBroadcast(new DownloadState(
                        emoticonId, 4, 0));
            }
            mDownloadBtn.setText(getString(R.string.download));
            showIdleState();
        } else {
            // Set before the request starts, so a second tap while the first progress broadcast is
            // still pending takes the cancel branch.
            downloading = true;
            downloadCall = EmoticonDownloader.download(emoticon);
        }
    }

    private void showDownloaded() {
        downloaded = true;
        mDownloadBtn.setText(getString(R.string.alreadyDownloaded));
        mDownloadBtn.setBackgroundColor(getResources().getColor(R.color.white_20));
        mDownloadBtn.setTextColor(getResources().getColor(R.color.C_3E2C21_30));
        // The bar is reset to 0 here, while showIdleState sets it to 100; the button text and
        // colours are drawn on top of it.
        mDownloadBar.setProgress(0);
        // Disabling clicks backs up the early return on downloaded in downloadClick.
        mDownloadBtn.setClickable(false);
    }

    private void showDownloadingState() {
        Logger.log("downloadingState");
        downloading = true;
        mDownloadBtn.setText(getString(R.string.cancel));
        mDownloadBtn.setTextColor(getResources().getColor(R.color.black));
    }

    private void showIdleState() {
        Logger.log("startDownloadState");
        downloading = false;
        mDownloadBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
        mDownloadBtn.setTextColor(getResources().getColor(R.color.common_main_text_white));
        mDownloadBar.setProgress(100);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration at the end of onCreate; if the receiver is not unregistered,
        // broadcasts keep reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.emotion_detail_activity);
        ButterKnife.bind(this);
        mHeadBar.setOnBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mLoadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadDetail();
            }
        });
        // With no extra, getIntExtra returns 0 and the screen finishes; the return stops setup
        // from running with an invalid id.
        if (null != getIntent()) {
            emoticonId = getIntent().getIntExtra("emotion_key", 0);
            if (emoticonId == 0) {
                finish();
                return;
            }
        }
        // An already downloaded pack is shown as done before the detail request returns.
        if (EmoticonDownloader.hasNetEntity(emoticonId)) {
            showDownloaded();
        }
        // Reattaches to a download that may still be running from an earlier visit, so its
        // progress broadcasts pass the guard in updateProgress.
        downloadCall = EmoticonDownloader.getCall(emoticonId);
        adapter = new EmoticonThumbnailAdapter(this);
        adapter.setOnItemLongClickListener(new HeaderFooterAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, View v) {
                // The popup and its content view are built lazily on the first long press, using
                // fixed dimension resources for size and background.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(EmoticonDetailActivity.this);
                    popupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.emoticonDetailBgWidth));
                    popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.emoticonDetailBgHeight));
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.img_pgbbs1_rectangle));

                    View contentView = LayoutInflater.from(EmoticonDetailActivity.this).inflate(R.layout.emoticon_detail_show, null);
                    previewGif = (MyGifView) contentView.findViewById(R.id.emoticonDetailShow);
                    popupWindow.setContentView(contentView);
                }
                SingleEmoticonEntity entity = (SingleEmoticonEntity) adapter.getItem(position);
                if (previewGif != null) {
                    // Clearing the previous image first keeps the last thumbnail's preview from
                    // flashing while the new one loads.
                    previewGif.setImageBitmap(null);
                    ImageLoader.getInstance().loadWithCallback(entity.getImg(), new DownloadListener2() {
                        @Override
                        public void onImageReady(Bitmap bitmap, String imagePath) {
                            // The preview is loaded from the cached file path the loader reports,
                            // not from the bitmap, and only when that file exists.
                            if (!TextUtils.isEmpty(imagePath)) {
                                File imageFile = new File(imagePath);
                                if (imageFile.exists()) {
                                    previewGif.setImageURI(Uri.fromFile(imageFile));
                                }
                            }
                        }
                        @Override
                        public void onPercent(float percent) {

                        }
                    });
                }
                popupWindow.setOutsideTouchable(true);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The popup is centred horizontally over the pressed cell and sits just above it.
                // For example, a cell at x=100 with width 60 and a popup 200 wide gives x = 100 -
                // (200 - 60) / 2 = 30, and y is the cell's top minus the popup height.
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] - (popupWindow.getWidth() - v.getWidth()) / 2,
                        location[1] - popupWindow.getHeight());
                // Returning true consumes the long press so no normal click follows it.
                return true;
            }
        });
        adapter.setOnItemClickListener(new EmoticonThumbnailAdapter.TouchReleaseListener() {
            @Override
            public void onTouchRelease() {
                // Releasing the finger ends the preview, so the popup is visible only while the
                // cell is held.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(
                downloadReceiver, new IntentFilter("com.netease.iplay.EMOTICON_DOWNLOAD_STATE_CHANGED"));
        loadDetail();
    }

    void loadDetail() {
        // Asynchronous request. On failure the loading view shows its error state, and its retry
        // listener set in onCreate calls this method again.
        API.enqueueWrapped(
                ServiceManager.getIplayService().getEmotionDetail(emoticonId),
                new ApiCallback<EmoticonNetEntity>() {
                    @Override
                    public void onSuccess(EmoticonNetEntity detail) {
                        bindDetail(detail);
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        mLoadingView.showLoadErrorNoText();
                    }
                });
    }

    void bindDetail(EmoticonNetEntity detail) {
        // The field is assigned even when detail is null; in that case the loading view stays
        // visible and downloadClick would pass null to the downloader.
        emoticon = detail;
        if (emoticon == null) {
            return;
        }
        mLoadingView.hide();
        //设置表情列表
        adapter.setItems(emoticon.getDetailList());
        //填充其余信息
        EmoticonInfoEntity emoticonInfo = emoticon.getEmoticon();
        ImageLoader.getInstance().display(emoticonInfo.getBanner(), mBanner);
        ImageLoader.getInstance().display(emoticonInfo.getCoverImg(), mIcon);
        mName.setText(emoticonInfo.getTitle());
        mDesc.setText(emoticonInfo.getEmoticonDescription());
        // The number of grid columns comes from the server data, so the layout manager is created
        // here rather than in onCreate.
        mEmoticonsRecyclerView.setLayoutManager(new HeaderFooterGridLayoutManager(
                this, emoticon.getEmoticon().getColumnCount(), adapter));
        mEmoticonsRecyclerView.setAdapter(adapter);
    }

}
