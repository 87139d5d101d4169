/*
 * Bottom action bar for a news article or, when the view's tag is "black", for a picture set. It
 * offers a comment entry, a reply-count button, a collect toggle, a share button and, for picture
 * sets only, a more button. The tag is read in the constructor to choose the layout and again in
 * each click handler, so only a tag present when the constructor runs decides which layout is
 * inflated. Callers supply data through setNewsEntity, setArticleEntity, setImageSetId and the
 * related setters, and the click handlers read those fields. The collect toggle moves favState
 * through setFavState, which swaps the two icons, shows toasts and notifies an optional
 * CollectListener.
 */
package com.netease.cain.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cain.PicSetMoreDialogActivity;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ShareReporter;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.RewardCardDialogActivity;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.ArticleEntity;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.ImgEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.news.NewsCollectStore;
import com.netease.cain.mine.picset.PicSetCollectStore;
import com.netease.cain.news.post.PostCommentListActivity;
import com.netease.cain.news.post.WritePostActivity;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendCommedLayoutNewsDetail extends RelativeLayout implements WritePostActivity.TextBeforeSendListener {
    String docId = "";
    String quote = "";
    IndexNewsEntity newsEntity;
    ArticleEntity articleEntity;
    BaseTextView commentInput;
    ImageView shareButton;
    private int totalNum;
    /**
     * True when the current picture set was found in the local picture-set store or was just
     * collected; it is passed to the more dialog as "isPicCol". Only setImageSet and the
     * black-mode collect handler change it.
     */
    private boolean collected = false;
    private String imageFirstUrl;
    private int favState = 3;  // 1取消收藏成功，2收藏成功，3表示未收藏视图，4表示已收藏视图
    private final static Map<String, String> permissionDescriptions = new HashMap<String, String>();

    static {
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
    }

    View rootView;
    private Activity activity;
    private Context context;
    private ImageView collectionIcon;
    private ImageView uncollectionIcon;
    private String imageSetId;
    private String imageSetTitle;
    private String imageUrl;
    private String picSetId;
    private RelativeLayout threadButton;
    public RelativeLayout collectButton;
    private BaseTextView threadNumText;
    /**
     * 0 for the black picture-set layout and 1 for the article layout; it is sent to
     * WritePostActivity as the "news_img" extra.
     */
    private int type;
    private String picReplyCnt;
    InputMethodManager inputMethodManager;
    private LayoutInflater inflater;
    ImageView moreButton;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getmPicSetId() {
        return picSetId;
    }

    public void setmPicSetId(String mPicSetId) {
        this.picSetId = mPicSetId;
    }

    /**
     * Fills in missing share fields on newsEntity from articleEntity before the share dialog
     * opens: the article URL, a digest and the first image. newsEntity must already be set, and
     * the cast requires the view's context to be a FragmentActivity.
     */
    public void showShareDialog() {
        if (articleEntity != null)
            newsEntity.setUrl3w(articleEntity.getArticleUrl());
        // A digest is built only when none exists. The article body has every match of the app's
        // news-text pattern removed, is trimmed, and is cut to at most 10 characters followed by
        // "...". A stripped body of 16 characters gives its first 10 plus "..."; one of 4
        // characters gives all 4 plus "...".
        if (TextUtils.isEmpty(newsEntity.getDigest()) && articleEntity != null && !TextUtils.isEmpty(articleEntity.getBody())) {
            String temp = articleEntity.getBody().replaceAll(AppSettings.getNewsTextReg(), "").trim();
            int len = temp.length() < 10 ? temp.length() : 10;
            newsEntity.setDigest(temp.substring(0, len) + "...");
        }

        if (articleEntity != null) {
            List<ImgEntity> imgEntities = articleEntity.getImg();
            // Only the first image becomes the share picture; a null or empty list leaves imgsrc
            // unchanged.
            if (imgEntities != null && imgEntities.size() != 0) {
                newsEntity.setImgsrc(imgEntities.get(0).getSrc());
            }
        }
        ShareDialog.shareNews((FragmentActivity) context, newsEntity);
    }

    /**
     * Shares directly to one target without opening the dialog, after the same field preparation
     * that showShareDialog does.
     */
    public void shareNews(final ShareWidget.ShareType shareType) {
        if (articleEntity != null) {
            newsEntity.setUrl3w(articleEntity.getArticleUrl());
        }
        if (TextUtils.isEmpty(newsEntity.getDigest()) && articleEntity != null && !TextUtils.isEmpty(articleEntity.getBody())) {
            String temp = articleEntity.getBody().replaceAll(AppSettings.getNewsTextReg(), "").trim();
            int len = temp.length() < 10 ? temp.length() : 10;
            newsEntity.setDigest(temp.substring(0, len) + "...");
        }

        if (articleEntity != null) {
            List<ImgEntity> imgEntities = articleEntity.getImg();
            if (imgEntities != null && imgEntities.size() != 0) {
                newsEntity.setImgsrc(imgEntities.get(0).getSrc());
            }
        }
        ShareWidget widget = new ShareWidget(getContext());
        if (newsEntity != null) {

            // A non-empty gailou is appended to the title after a space. Without one, an empty
            // imgsrc is replaced by a fixed default image.
            if (!TextUtils.isEmpty(newsEntity.gailou)) {
                widget.setNewsInfo(newsEntity.getTitle() + " " + newsEntity.gailou, newsEntity.getImgsrc(), newsEntity.getDigest(), newsEntity.getUrl_3w());
            } else if (TextUtils.isEmpty(newsEntity.getImgsrc())) {
                widget.setNewsInfo(newsEntity.getTitle(), "http://img2.cache.example/game/img16/index0031/img/icon-w.jpg", newsEntity.getDigest(), newsEntity.getUrl_3w());
            } else
                widget.setNewsInfo(newsEntity.getTitle(), newsEntity.getImgsrc(), newsEntity.getDigest(), newsEntity.getUrl_3w());
        }


        widget.setCallback(new ShareWidget.ShareCallback() {

            @Override
            public void onShareCancel() {
            }

            // Only a successful share fetches a reward card and reports the share for this docid
            // with the chosen target; cancel and failure do nothing.
            @Override
            public void onSuccess() {
                RewardCardDialogActivity.fetchCardAndShow(newsEntity.getDocid(), null, RewardCardDialogActivity.FromType.share);
                ShareReporter.report(ShareReporter.FROM.docuemnts, ShareReporter.TYPE.docId, newsEntity.getDocid(),shareType);
            }

            @Override
            public void onFailure() {
            }
        });
        widget.shareTo(shareType);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void longClickComment() {
        if (commentInput != null)
            commentInput.performLongClick();
    }

    /**
     * Called back by WritePostActivity with the unsent text. It shows the bar again after the
     * comment click hid it, and for non-empty text shows that text prefixed by the draft label.
     * Empty text leaves the input as the click cleared it.
     */
    @Override
    public void setTextBeforeSend(String inputText) {
        rootView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(inputText)) {
            Spannable spn = new SpannableString(getContext().getResources().getString(R.string.draft) + inputText);
            // Colours characters 0 to 3 of the combined text, which begins with the draft label.
            spn.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_text_red)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentInput.setText(spn);
        }
    }

    public void setNewsEntity(IndexNewsEntity entity) {
        // A null entity is ignored and keeps the previous one along with its reply count.
        if (entity != null) {
            newsEntity = entity;
            if (getTag() != null && getTag().equals("black"))
                threadNumText.setText(getPicReplyCnt());
            else {
                // A reply count of 0 is shown as "0"; any other count gets a trailing space.
                if (newsEntity != null && newsEntity.getReplyCount() != 0)
                    threadNumText.setText(newsEntity.getReplyCount() + " ");
                else
                    threadNumText.setText("0");
            }
        }
    }

    public String getPicReplyCnt() {
        return picReplyCnt;
    }

    /**
     * Updates the reply count text at once. In black mode setNewsEntity shows this same value, so
     * the setters can be called in either order.
     */
    public void setPicReplyCnt(String picReplyCnt) {
        this.picReplyCnt = picReplyCnt;
        threadNumText.setText(getPicReplyCnt());
    }

    /*
        control show or hide commentLayout UI
     */
    public void setCommentUi(boolean show) {
        if (show) {
            commentInput.setVisibility(VISIBLE);
            threadButton.setVisibility(VISIBLE);
        } else {
            commentInput.setVisibility(INVISIBLE);
            threadButton.setVisibility(GONE);
        }
    }

    public void setArticleEntity(ArticleEntity entity, boolean isFav) {
        articleEntity = entity;
        // In black mode only the entity is stored; the collect icons are driven by setImageSetId
        // instead.
        if (getTag() != null && getTag().equals("black"))
            return;
        if (AppSettings.isLoggedIn()) {
            if (isFav)
                /*
            设置点击收藏图标变换成收藏
             */
                setFavState(4);
            else
                /*
                设置点击收藏图标变换成非收藏
                 */
                setFavState(3);
        } else {
            // Logged-out users rely on the local article store, matched by both title and docid.
            if (NewsCollectStore.containsNewsByTitle(entity.getTitle(), entity.getDocid()))
                setFavState(4);
            else
                setFavState(3);
        }
    }

    /*
    判断此图集是否已收藏
     */
    public void setImageSet(final String imageSetID) {
        if (getTag() != null && getTag().equals("black")) {
            List<FavImgSetEntity> list = PicSetCollectStore.getInstance().getAll();
            if (list != null) {
                for (final FavImgSetEntity mEntity : list) {  //get手机本地收藏的图集
                    if (TextUtils.isEmpty(mEntity.picSetId) || !mEntity.picSetId.equals(imageSetID)) {
                        collected = false;
                    } else {
                        collected = true;
                        break;
                    }
                }
            }
        }
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public SendCommedLayoutNewsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The tag picks the layout: "black" gives the picture-set layout with a more button, and
        // anything else gives the article layout.
        if (this.getTag() != null && this.getTag().equals("black")) {
            type = 0;
            rootView = inflater.inflate(R.layout.sendcommendlayout_black, this);
            moreButton = (ImageView) rootView.findViewById(R.id.more);
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the more dialog with the current collected flag. activity must have
                    // been set through setActivity, and the result returns to that activity with
                    // request code 1.
                    Intent intentMore = new Intent(getContext(), PicSetMoreDialogActivity.class);
                    Bundle bundleShare = new Bundle();
                    intentMore.putExtra("isPicCol", collected);
                    intentMore.putExtras(bundleShare);
                    activity.startActivityForResult(intentMore, 1);
                }
            });
        } else {
            type = 1;
            rootView = inflater.inflate(R.layout.layout_send_commend, this);
        }
        commentInput = (BaseTextView) rootView.findViewById(R.id.imageinput);
        shareButton = (ImageView) rootView.findViewById(R.id.share);
        threadButton = (RelativeLayout) rootView.findViewById(R.id.thread);
        threadNumText = (BaseTextView) rootView.findViewById(R.id.threadNum);
        commentInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "NewsReply"); // 详情页的统计
                // A restored draft shows the draft label in front of the text, so the label is
                // stripped before the text goes back to the editor.
                String commentText = commentInput.getText().toString();
                String draft = getContext().getResources().getString(R.string.draft);
                if (!TextUtils.isEmpty(commentText) && commentText.startsWith(draft)) {
                    commentText = commentText.substring(draft.length(), commentText.length());
                }
                // Registers this bar to receive the unsent text when the editor closes.
                WritePostActivity.setSaveListener(SendCommedLayoutNewsDetail.this);
                if (newsEntity != null) {
                    Intent intent = new Intent(getContext(), WritePostActivity.class);
                    intent.putExtra("DOC_ID", newsEntity.getDocid());
                    intent.putExtra("QUOTE", quote);
                    intent.putExtra("POST_TEXT", commentText);
                    intent.putExtra("news_img", type);
                    intent.putExtra("source", 0);
                    getContext().startActivity(intent);
                }
                // The input is cleared and the whole bar hidden while the editor is open;
                // setTextBeforeSend makes it visible again.
                commentInput.setText("");
                rootView.setVisibility(INVISIBLE);
            }
        });

        threadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null && getTag().equals("black"))
                    MobclickAgent.onEvent(getContext(), "PhotoToCommont"); // 图集主页的统计
                else
                    MobclickAgent.onEvent(getContext(), "NewsToCommont"); // 文章主页的统计
                // Opens the comment list with whichever of newsEntity, articleEntity and the
                // picture set id have been set.
                PostCommentListActivity.startWithPicSet(getContext(), newsEntity, articleEntity, getmPicSetId());
            }
        });

        // These views are looked up on this layout, so both inflated layouts must contain them.
        collectButton = (RelativeLayout) findViewById(R.id.collect);
        collectionIcon = (ImageView) findViewById(R.id.collection);
        uncollectionIcon = (ImageView) findViewById(R.id.uncollection);
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null && getTag().equals("black")) {
                    // Only states 3 and 4 act on a click. States 1 and 2 are set immediately
                    // before 3 or 4 in the same call chain, so a click never sees them.
                    switch (favState) {
                        case 3: // 收藏图集
                            MobclickAgent.onEvent(getContext(), "PhotoCollect"); // 图集主页的统计
                            if (AppSettings.isLoggedIn()) {
                                // When logged in, the server request runs first, and the local
                                // store and icons change only on success; a failure shows a
                                // network toast and sets state 3 again. When logged out, only the
                                // local store changes.
                                API.enqueueWrapped(ServiceManager.getIplayService().collectPicSet(imageSetTitle, imageSetId, getTotalNum()), new ApiCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object s) {
                                        collected = true;
                                        PicSetCollectStore.getInstance().add(new FavImgSetEntity(imageSetId, newsEntity.getDocid(), imageFirstUrl, getTotalNum(), newsEntity.getTitle()));
                                        // State 2 shows the success toast and hides both icons,
                                        // then state 4 shows the collected icon; a CollectListener
                                        // receives 2 and then 4.
                                        setFavState(2);
                                        setFavState(4);
                                    }

                                    @Override
                                    public void onFailed(IplayException e) {
                                        ToastUtils.showNetworkFailToastDefault();
                                        setFavState(3);
                                    }
                                });
                            } else {
                                collected = true;
                                setFavState(2);
                                setFavState(4);
                                PicSetCollectStore.getInstance().add(new FavImgSetEntity(imageSetId, newsEntity.getDocid(), imageFirstUrl, getTotalNum(), newsEntity.getTitle()));
                            }
                            break;
                        case 4: // 取消收藏
                            MobclickAgent.onEvent(getContext(), "PhotoUnCollect"); // 图集主页的统计
                            if (AppSettings.isLoggedIn()) {
                                API.enqueueWrapped(ServiceManager.getIplayService().delCollectedPicSet(imageSetId), new ApiCallback<Object>() {
                                    @Override
                                    public void onSuccess(Object s) {
                                        collected = false;
                                        PicSetCollectStore.getInstance().remove(new FavImgSetEntity(imageSetId));
                                        setFavState(1);
                                        setFavState(3);
                                    }

                                    @Override
                                    public void onFailed(IplayException e) {
                                        ToastUtils.showNetworkFailToastDefault();
                                        setFavState(4);
                                    }
                                });
                            } else {
                                collected = false;
                                PicSetCollectStore.getInstance().remove(new FavImgSetEntity(imageSetId));
                                setFavState(1);
                                setFavState(3);
                            }
                            break;
                    }
                } else {
                    // Article collection needs articleEntity; without it a click does nothing. The
                    // prepared broadcast goes out only after the collection state actually
                    // changes, never on failure, and the picture-set branch sends none.
                    if (articleEntity != null) {
                        final Intent intent = new Intent();
                        intent.setAction("collectStateChange");
                        switch (favState) {
                            case 3: // 收藏文章
                                MobclickAgent.onEvent(getContext(), "NewsCollect"); // 文章主页的统计
                                if (AppSettings.isLoggedIn()) {
                                    API.enqueueWrapped(ServiceManager.getIplayService().collectNews(articleEntity.getTitle(), articleEntity.getDocid()), new ApiCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            NewsCollectStore.addNewsByTitle(articleEntity.getTitle(), articleEntity.getDocid());
                                            setFavState(2);
                                            setFavState(4);
                                            // Tells local receivers of the collectStateChange
                                            // action that this article's collection state changed.
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onFailed(IplayException e) {
                                            ToastUtils.showNetworkFailToastDefault();
                                            setFavState(3);
                                        }
                                    });
                                } else {
                                    NewsCollectStore.addNewsByTitle(articleEntity.getTitle(), articleEntity.getDocid());
                                    setFavState(2);
                                    setFavState(4);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                                break;
                            case 4: // 取消收藏
                                MobclickAgent.onEvent(getContext(), "NewsUnCollect"); // 文章主页的统计
                                if (AppSettings.isLoggedIn()) {
                                    API.enqueueWrapped(ServiceManager.getIplayService().unCollectNews(articleEntity.getDocid()), new ApiCallback<Object>() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            NewsCollectStore.removeNewsByTitle(articleEntity.getTitle(), articleEntity.getDocid());
                                            setFavState(1);
                                            setFavState(3);
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }

                                        @Override
                                        public void onFailed(IplayException e) {
                                            ToastUtils.showNetworkFailToastDefault();
                                            setFavState(4);
                                        }
                                    });
                                } else {
                                    NewsCollectStore.removeNewsByTitle(articleEntity.getTitle(), articleEntity.getDocid());
                                    setFavState(1);
                                    setFavState(3);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                }
                                break;
                        }
                    }
                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getTag() != null && getTag().equals("black")) {
                    // Logs an analytics event carrying the title, so newsEntity must be set before
                    // the share button is tapped.
                    MobclickAgent.onEvent(getContext(), "PhotoShare", new HashMap<String, String>() {{
                        put("NewsTitle", newsEntity.getTitle());
                    }}); // 图集主页的统计
                } else {
                    MobclickAgent.onEvent(getContext(), "NewsShare", new HashMap<String, String>() {{
                        put("NewsTitle", newsEntity.getTitle());
                    }}); // 文章主页的统计
                }
                EventTracker.getInstance().trackEvent("ShareNews");
                showShareDialog();
            }
        });
    }

    public void setImageFirstUrl(String imageFirstUrl) {
        this.imageFirstUrl = imageFirstUrl;
    }


    /**
     * Stores a non-empty id and switches to the collected view if the local picture-set store
     * holds it; otherwise favState stays as it was. An empty id is ignored completely, including
     * the stored field.
     */
    public void setImageSetId(String imageSetId) {
        if (!TextUtils.isEmpty(imageSetId)) {
            this.imageSetId = imageSetId;
            List<FavImgSetEntity> list = PicSetCollectStore.getInstance().getAll();
            if (list != null && !list.isEmpty()) {
                for (final FavImgSetEntity mEntity : list) {  //get手机本地收藏的图集
                    if (mEntity != null && imageSetId.equals(mEntity.picSetId)) {
                        setFavState(4);
                        return;
                    }
                }
            }
        }
    }

    public void setImageSetTitle(String imageSetTitle) {
        this.imageSetTitle = imageSetTitle;
    }

    /**
     * Notifies the listener before storing the state, then updates the icons: 3 shows the
     * uncollected icon, 4 the collected one, and 1 and 2 hide both and show a toast. Any other
     * value only notifies and stores.
     */
    private void setFavState(int favState) {
        if (this.collectListener != null) {
            this.collectListener.onFavStateChanged(favState);
        }
        this.favState = favState;
        switch (favState) {
            case 1:
                collectionIcon.setVisibility(INVISIBLE);
                uncollectionIcon.setVisibility(INVISIBLE);
                ToastUtils.showToast(context.getString(R.string.uncol_suc));
                break;
            case 2:
                collectionIcon.setVisibility(INVISIBLE);
                uncollectionIcon.setVisibility(INVISIBLE);
                ToastUtils.showSuccessToast(context.getString(R.string.col_suc));
                break;
            case 3:
                collectionIcon.setVisibility(INVISIBLE);
                uncollectionIcon.setVisibility(VISIBLE);
                break;
            case 4:
                collectionIcon.setVisibility(VISIBLE);
                uncollectionIcon.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Needed by the more button, which starts its dialog for a result through this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Receives every value passed to setFavState, including the transient states 1 and 2.
     */
    public interface CollectListener {
        void onFavStateChanged(int fsState);
    }

    private CollectListener collectListener;

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }
}
