/*
 * Full-screen image viewer that pages through a picture set fetched by id, a list of remote image
 * URLs, or local files that can be deleted. The static start methods pack the source into Intent
 * extras. onCreate reads them back, builds the description panel and pager, picks a display mode
 * and starts LoadPicSetTask. That task's background step fetches the set when an id is present.
 * Its result step fills the pager adapter, page counters and comment bar, then hides the loading
 * view. A gesture detector lets the bottom description panel be dragged up, and setupDescArea
 * collapses and re-pins the panel on every page change.
 */
package com.netease.cain.picset;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.base.ResultCallback;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.ImageSetEntity;
import com.netease.cain.entity.IndexNewsEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.widget.SendCommedLayoutNewsDetail;
import com.netease.cain.widget.loadingview.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PicSetActivity extends BaseActivity {
  private static final String TAG = PicSetActivity.class.getSimpleName();
  /**
   * Static, so it is shared by all instances and survives finish. onCreate resets it, so a new
   * viewer starts with the controls shown.
   */
  static Boolean controlsHidden = false;
  /**
   * Per-image titles. Only fetchPhotoSet fills them, so for URL or local sources they stay null
   * and the title text never changes.
   */
  private List<String> imgTitles;
  /**
   * Keys are the permissions downloadImage asks for before saving the current image.
   */
  private static final Map<String, String> DOWNLOAD_PERMISSIONS = new HashMap<>();

  static {
    DOWNLOAD_PERMISSIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
  }

  /**
   * Opens a fetched picture set for a news item at imgIndex. fromBoon is false, so the display
   * mode follows picSetId.
   */
  public static void startWithNewsAndAlt(Context context, IndexNewsEntity news, String picSetId,
                                         String imgAlt, int imgIndex) {
    startFull(context, news, picSetId, null, null, imgAlt, false, imgIndex, false);
  }

  /**
   * Same as above, starting at the first image with no alt text.
   */
  public static void startWithNews(Context context, IndexNewsEntity news, String picSetId) {
    startWithNewsAndAlt(context, news, picSetId, null, 0);
  }

  /**
   * Opens a plain list of remote URLs with captions. With no picSetId, chooseDisplayMode picks
   * mode 1 and the download button is shown.
   */
  public static void startWithImageLists(Context context, List<String> imgUrls,
                                         List<String> imgAlts, boolean hideDesc, int imgIndex) {
    startFull(context, null, null, imgUrls, imgAlts, null, hideDesc, imgIndex, false);
  }

  public static void startWithLocalImages(Context context, List<String> localImgUrls,
                                          List<String> ids, int imgIndex) {
    // Returns without starting anything if either list is null or empty. ids must line up with
    // localImgUrls by index, because deleting page i later broadcasts ids[i]. The description is
    // always hidden.
    if (localImgUrls == null || localImgUrls.isEmpty() || ids == null || ids.isEmpty()) {
      return;
    }
    Intent intent = new Intent();
    intent.setClass(context, PicSetActivity.class);
    intent.putExtra("hideDesc", true);
    intent.putExtra("imgIndex", imgIndex);
    intent.putExtra("imgIds", (Serializable) ids);
    intent.putExtra("imgFilePaths", (Serializable) localImgUrls);
    context.startActivity(intent);
  }

  public static void startFull(Context context, IndexNewsEntity news, String picSetId,
                               List<String> imgUrls, List<String> imgAlts, String imgAlt,
                               boolean hideDesc, int imgIndex, boolean fromBoon) {
    // Writes every extra, nulls included, and onCreate reads each one back. Lists are cast to
    // Serializable, so callers must pass a serializable List such as ArrayList, or the cast throws
    // ClassCastException.
    Intent intent = new Intent();
    intent.setClass(context, PicSetActivity.class);
    intent.putExtra("news", news);
    intent.putExtra("picSetId", picSetId);
    intent.putExtra("imgUrls", (Serializable) imgUrls);
    intent.putExtra("imgAlts", (Serializable) imgAlts);
    intent.putExtra("imgAlt", imgAlt);
    intent.putExtra("hideDesc", hideDesc);
    intent.putExtra("imgIndex", imgIndex);
    intent.putExtra("fromBoon", fromBoon);
    context.startActivity(intent);
  }

  public void toggleControls() {
    // Switches on the static flag. The header and top cover slide up by their own height (-1), and
    // the description panel and bottom cover slide down (1). Visibility is set right after
    // startAnimation, and a view with a running animation is still drawn, so the slide plays and
    // the view then stays hidden while keeping its space. The comment bar only moves in mode 2,
    // since mode 1 leaves it GONE.
    if (!controlsHidden) {

      headCenterView.startAnimation(createSlideOutAnimation(-1));
      coverUpView.startAnimation(createSlideOutAnimation(-1));
      descContainer.startAnimation(createSlideOutAnimation(1));
      coverDownView.startAnimation(createSlideOutAnimation(1));
      headCenterView.setVisibility(View.INVISIBLE);
      coverUpView.setVisibility(View.INVISIBLE);
      coverDownView.setVisibility(View.INVISIBLE);
      descContainer.setVisibility(View.INVISIBLE);
      if (displayMode == 2) {
        commentLayout.startAnimation(createSlideOutAnimation(1));
        commentLayout.setVisibility(View.INVISIBLE);
      }
      controlsHidden = true;
    } else {

      headCenterView.startAnimation(createSlideInAnimation(-1));
      coverUpView.startAnimation(createSlideInAnimation(-1));
      descContainer.startAnimation(createSlideInAnimation(1));
      coverDownView.startAnimation(createSlideInAnimation(1));
      headCenterView.setVisibility(View.VISIBLE);
      descContainer.setVisibility(View.VISIBLE);
      coverUpView.setVisibility(View.VISIBLE);
      coverDownView.setVisibility(View.VISIBLE);
      if (displayMode == 2) {
        commentLayout.startAnimation(createSlideInAnimation(1));
        commentLayout.setVisibility(View.VISIBLE);
      }
      controlsHidden = false;
    }

  }

  private void chooseDisplayMode() {
    // 2 shows the comment bar of a picture set, 1 shows the download button
    if (fromBoon) {
      displayMode = 1;
    } else if (!TextUtils.isEmpty(picSetId)) {
      displayMode = 2;
    } else if (imgUrls != null && imgUrls.size() != 0) {
      displayMode = 1;
    } else {
      displayMode = 1;
    }
  }

  /**
   * Fed only by touches on the description panel; it drives the drag set up in onCreate.
   */
  private GestureDetectorCompat gestureDetector;
  private int imgIndex;
  private boolean hideDesc;
  private String picSetId;
  private boolean fromBoon;
  private IndexNewsEntity news;
  private String imgAlt;
  private List<String> imgUrls;
  private List<String> imgAlts;
  private List<String> imgFilePaths;
  private List<String> imgIds;
  private ViewPager imageViewPager;
  private PicSetPagerAdapter pagerAdapter;
  /**
   * Either 1 or 2. It is set once by chooseDisplayMode in onCreate and read again by
   * toggleControls.
   */
  private int displayMode;
  /**
   * Written by fetchPhotoSet on the background thread and read by onTaskResult, which passes it to
   * the comment bar.
   */
  private boolean hasComments = false;
  private LoadingView loadingView;
  private BaseTextView descriptionView;
  private BaseTextView titleView;
  private BaseTextView totalPageView;
  private BaseTextView currentPageView;
  private BaseTextView pageSplitView;
  private View pageNumLayout;
  private ImageView downloadButton;
  private View deleteButton;
  private LoadPicSetTask loadTask;
  private ViewGroup centerArea;
  private String imageSetId;
  /**
   * Reply count shown on the comment bar. It stays "0" unless the first entry of the fetched set
   * has a non-empty count.
   */
  private String replyCount = "0";

  private View headCenterView;
  private View coverUpView;
  private View coverDownView;
  private View descContainer;
  private SendCommedLayoutNewsDetail commentLayout;

  /*
   * Y of the description panel when dragging started; the panel is never
   * moved below it.
   */
  private float descScrollTop = Float.MIN_VALUE;

  /*
   * Y at which the collapsed description ends at the bottom of the center area.
   */
  private float descTargetY = Float.MIN_VALUE;

  /**
   * Kept so the next setupDescArea call can unregister it before adding a new one.
   */
  private ViewTreeObserver.OnGlobalLayoutListener descLayoutListener;

  @Override
  protected boolean isLightStatusBarEnabled() {
    return false;
  }

  @Override
  protected void onDestroy() {
    // Cancels a load that is pending or running so it stops with the activity; a finished task is
    // left alone.
    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
      loadTask.cancel(true);
      loadTask = null;
    }
    super.onDestroy();
  }

  private void startLoadTask() {
    // Starts a task only when none exists or the last one finished, so retry taps during a load
    // don't launch a second one. The thread pool executor lets it run alongside other AsyncTasks
    // instead of queuing on the serial default.
    if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
      loadTask = new LoadPicSetTask(this);
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  private class LoadPicSetTask extends BaseAsyncTask<Void, Integer, Void> {
    public LoadPicSetTask(Context context) {
      super(context);
    }

    @Override
    protected Void runTask(Void... params) throws IplayException {
      // Runs off the UI thread. With an empty imageSetId, fetchPhotoSet returns at once and the
      // result step uses the lists taken from the Intent.
      fetchPhotoSet(imageSetId);
      return null;
    }

    @Override
    protected void onTaskResult(Void result) {
      // The comment bar is updated before the empty check, so it reflects the fetch even when the
      // viewer ends up showing an error.
      commentLayout.setCommentUi(hasComments);
      commentLayout.setPicReplyCnt(replyCount);
      // Neither source has images. The error text stays up, and the loading view's retry runs
      // startLoadTask again.
      if ((imgUrls == null || imgUrls.isEmpty())
              && (imgFilePaths == null || imgFilePaths.isEmpty())) {
        PicSetActivity.this.loadingView.showLoadErrorGrayText();
        // error
        return;
      }

      // urls ends non-null, because the check above guarantees that one list is non-empty. Remote
      // URLs are applied last, so if both lists exist the page count follows imgUrls. Only local
      // images get the delete button.
      List<String> urls = null;
      if (imgFilePaths != null && !imgFilePaths.isEmpty()) {
        pagerAdapter.setLocalUris(imgFilePaths);
        urls = imgFilePaths;
        deleteButton.setVisibility(View.VISIBLE);
      }
      if (imgUrls != null && !imgUrls.isEmpty()) {
        pagerAdapter.setRemoteUris(imgUrls);
        urls = imgUrls;
      }

      totalPageView.setText("" + urls.size());

      if (imgTitles != null && imgTitles.size() > 0) {
        titleView.setText(imgTitles.get(0));
      }

      pageSplitView.setText("/");
      currentPageView.setText("1");

      if (imgAlts != null && imgAlts.size() != 0) {
        descriptionView.setText(imgAlts.get(0));
        commentLayout.setImageSetTitle(imgAlts.get(0));
      }

      if (imgUrls != null && imgUrls.size() != 0) {
        commentLayout.setImageUrl(imgUrls.get(0));
        commentLayout.setImageFirstUrl(imgUrls.get(0));
        commentLayout.setImageSetId(imageSetId);
        commentLayout.setTotalNum(imgUrls.size());
      }
      // An out-of-range index leaves the pager on page 0. Jumping without a smooth scroll still
      // fires onPageSelected; for example, imgIndex 2 makes the counter read 3. For index 0
      // nothing fires, which is why the counter and texts are set above.
      if (imgIndex >= 0 && imgIndex < urls.size()) {
        imageViewPager.setCurrentItem(imgIndex, false);
      }

      PicSetActivity.this.loadingView.hide();
    }

  }

  /**
   * Collapses the description to three lines and measures the panel to work out descTargetY. On
   * the first call it inflates the panel. It then clears the drag start and re-registers the
   * pinning listener. Runs from onCreate and on every page selection.
   */
  private void setupDescArea() {
    if (descriptionView != null) {
      descriptionView.setMaxLines(3);
    }
    // On the first call from onCreate, descContainer is still null. No measuring happens, and
    // descTargetY stays unset until the first page change.
    if (descContainer != null
            && descContainer.getParent() != null
            && descContainer.getParent() instanceof ViewGroup) {
      // AT_MOST with a very large height lets the panel report its full wrapped height, while its
      // width is capped at the center area's width.
      int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(536870911,
              View.MeasureSpec.AT_MOST);
      int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(centerArea.getWidth(),
              View.MeasureSpec.AT_MOST);
      descContainer.measure(widthMeasureSpec, heightMeasureSpec);
      final int descHeight = descContainer.getMeasuredHeight();
      // The area's height is read in a posted runnable, after the pending layout. descTargetY is
      // the area height minus the panel height, which puts the panel's bottom on the area's
      // bottom; an area of 1200 and a panel of 300 give 900. The log below runs before this
      // runnable, so it prints the previous value.
      centerArea.post(new Runnable() {
        @Override
        public void run() {
          float maxY = centerArea.getHeight() - descHeight;
          descTargetY = maxY;
        }
      });
      Logger.log(TAG, "centerArea's top is " + centerArea.getHeight() + " measuredHeight is "
              + descHeight + "bottom location is " + descTargetY);
    }
    if (descContainer == null) {
      // The panel is created once and reused across pages, anchored to the bottom of the center
      // area.
      descContainer = LayoutInflater.from(this).inflate(R.layout.pic_desc_part, centerArea, false);
      FrameLayout.LayoutParams parmas = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT);
      parmas.gravity = Gravity.BOTTOM;
      descContainer.setLayoutParams(parmas);
      // Inserted just before the last child, so that child keeps drawing above the panel.
      if (centerArea.getChildCount() >= 1) {
        centerArea.addView(descContainer, centerArea.getChildCount() - 1);
      } else {
        centerArea.addView(descContainer);
      }

      descContainer.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          return gestureDetector.onTouchEvent(event);
        }
      });
      totalPageView = (BaseTextView) descContainer.findViewById(R.id.tv_total_page);
      currentPageView = (BaseTextView) descContainer.findViewById(R.id.tv_current_page);
      pageSplitView = (BaseTextView) descContainer.findViewById(R.id.tv_split);
      pageNumLayout = descContainer.findViewById(R.id.LinearLayoutNum);
      downloadButton = (ImageView) descContainer.findViewById(R.id.imgDownload);
      downloadButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          downloadImage();
        }
      });
      descriptionView = (BaseTextView) descContainer.findViewById(R.id.tv_description);
    }
    // Clearing the drag start lets the next onDown record a fresh top. Together with the
    // three-line limit, this collapses the panel after a page change.
    descScrollTop = Float.MIN_VALUE;

    // Pins the panel to descTargetY on each layout. Once a drag has set descScrollTop, it pins
    // there and removes itself. Each call replaces the previous listener.
    if (descLayoutListener != null) {
      centerArea.getViewTreeObserver().removeGlobalOnLayoutListener(descLayoutListener);
    }
    centerArea.getViewTreeObserver().addOnGlobalLayoutListener(descLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @SuppressWarnings("deprecation")
      @Override
      public void onGlobalLayout() {
        // Float.MIN_VALUE, the smallest positive float, marks both fields as unset and is only
        // compared for equality. When both are set, descScrollTop is applied last and wins. The
        // listener then removes itself, so later layouts stop pinning until setupDescArea runs
        // again.
        if (descTargetY != Float.MIN_VALUE) {
          descContainer.setY(descTargetY);
        }
        if (descScrollTop != Float.MIN_VALUE) {
          descContainer.setY(descScrollTop);
          centerArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The flag is static, so without this reset it would keep the state of an earlier viewer.
    controlsHidden = false;
    setContentView(R.layout.layout_news_detail_big_pic_refactor);
    centerArea = (ViewGroup) findViewById(R.id.centerArea);

    gestureDetector = new GestureDetectorCompat(this, new GestureDetector.OnGestureListener() {
      @Override public boolean onDown(MotionEvent e) {
        // Only the first touch after each setupDescArea records the panel's Y as its lowest drag
        // position. It also lifts the line limit so the full text can be pulled up. Returning
        // false leaves the event unconsumed.
        if (descContainer != null && descScrollTop == Float.MIN_VALUE) {

          descScrollTop = descContainer.getY();
          if (descriptionView != null) {
            descriptionView.setMaxLines(Integer.MAX_VALUE);
          }
        }
        return false;
      }

      @Override public void onShowPress(MotionEvent e) {

      }

      @Override public boolean onSingleTapUp(MotionEvent e) {
        return false;
      }

      @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
        // Moves the panel by the scroll distance divided by 1.3, so it trails the finger; an
        // upward drag gives a positive distanceY and lowers Y. The result is clamped between
        // descScrollTop and the area height minus the panel height, so the panel's bottom never
        // rises above the area's bottom. Example: area 1200, panel 500, start 900. A 390 px upward
        // drag gives 900 - 300 = 600, which is clamped to 700.
        float delta = (float) (descContainer.getY() - distanceY / 1.3);
        float targetY = Math.max(Math.min(delta, descScrollTop),
                centerArea.getHeight() - descContainer.getHeight());
        descContainer.setY(targetY);
        return true;
      }

      @Override public void onLongPress(MotionEvent e) {

      }

      @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
        return false;
      }
    });

    // Must come after centerArea and the gesture detector exist and before the mode code below. It
    // inflates the panel and finds the page counters, description and download button that the
    // later code uses.
    setupDescArea();
    findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleView = (BaseTextView) findViewById(R.id.tv_title);
    imageViewPager = (ViewPager) findViewById(R.id.imageBig);
    headCenterView = findViewById(R.id.home_center_head);
    loadingView = (LoadingView) findViewById(R.id.loadingview);
    loadingView.setOnRetryListener(new LoadingView.RetryListener() {
      @Override
      public void onRetry() {
        startLoadTask();
      }
    });
    // The loading view with progress stays up until onTaskResult hides it or shows an error.
    loadingView.setLoadingWithProgress(true);
    loadingView.showLoading();
    loadingView.setProgress(10);
    coverUpView = findViewById(R.id.view_cover_up);
    coverDownView = findViewById(R.id.view_cover_down);
    commentLayout = (SendCommedLayoutNewsDetail) findViewById(R.id.sendcommentLayout);
    commentLayout.setActivity(this);
    commentLayout.setCommentUi(false);

    if (getIntent() != null) {
      Bundle b = getIntent().getExtras();
      // Extras missing from the Intent come back as null, false or 0. The list extras are raw
      // casts of what the start methods put in.
      imgIndex = b.getInt("imgIndex", 0);
      hideDesc = b.getBoolean("hideDesc");
      picSetId = b.getString("picSetId");
      fromBoon = b.getBoolean("fromBoon");
      news = (IndexNewsEntity) b.getSerializable("news");
      imgAlt = b.getString("imgAlt");
      imgUrls = (List) b.getSerializable("imgUrls");
      imgAlts = (List) b.getSerializable("imgAlts");
      imgFilePaths = (List) b.getSerializable("imgFilePaths");
      imgIds = (List) b.getSerializable("imgIds");
    }

    pagerAdapter = new PicSetPagerAdapter(getSupportFragmentManager());
    imageViewPager.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    // Keeps four pages on each side of the current one alive.
    imageViewPager.setOffscreenPageLimit(4);
    imageViewPager.setAdapter(pagerAdapter);
    imageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Positions are 0-based and shown 1-based. Each list is size-checked, so a shorter list
        // just leaves the previous text in place.
        currentPageView.setText(String.valueOf(position + 1));

        if (imgAlts != null && imgAlts.size() > position) {
          descriptionView.setText(imgAlts.get(position));
        }
        if (imgTitles != null && imgTitles.size() > position) {
          titleView.setText(imgTitles.get(position));
        }
        if (imgUrls != null && imgUrls.size() > position) {
          commentLayout.setImageUrl(imgUrls.get(position));
          commentLayout.setTotalNum(imgUrls.size());
        }
        // Re-collapses and re-pins the description panel for the new page.
        setupDescArea();
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

    });
    deleteButton = findViewById(R.id.deleteBtn);
    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Any result other than -2 is taken as the removed index. imgIds drops the same index to
        // stay aligned with the pages. A local broadcast then carries the removed id and its old
        // position; an empty id is not broadcast.
        int currentIndex = pagerAdapter.removeCurrentItem();
        if (currentIndex != -2) {
          totalPageView.setText("" + pagerAdapter.getCount());
          if (imgIds != null && imgIds.size() > currentIndex) {
            String remove = imgIds.remove(currentIndex);
            if (!TextUtils.isEmpty(remove)) {
              Intent intent = new Intent("PIC_DELETE_ACTION");
              intent.putExtra("IMAGE_ID", remove);
              intent.putExtra("IMAGE_POSITION", currentIndex);
              LocalBroadcastManager.getInstance(PicSetActivity.this).sendBroadcast(intent);
            }
          }
        }
        // Checked even when nothing was removed; deleting the last image closes the viewer.
        if (pagerAdapter.getCount() == 0) {
          finish();
        }
      }
    });
    chooseDisplayMode();
    // A picSetId containing | uses its second segment as the set id, so prefix|42 gives 42.
    // Otherwise the whole value is used, null included.
    if (!TextUtils.isEmpty(picSetId) && picSetId.contains("|")) {
      imageSetId = picSetId.split("\\|")[1];
    } else {
      imageSetId = picSetId;
    }

    commentLayout.setImageSet(imageSetId);

    // Mode 1 hides the comment bar and description and offers download. Mode 2 does the reverse
    // and links the comment bar to the news item when one was passed.
    if (displayMode == 1) {
      commentLayout.setVisibility(View.GONE);
      descriptionView.setVisibility(View.GONE);
      downloadButton.setVisibility(View.VISIBLE);
    } else {
      descriptionView.setVisibility(View.VISIBLE);
      commentLayout.setVisibility(View.VISIBLE);
      downloadButton.setVisibility(View.GONE);
      if (news != null) {
        commentLayout.setDocId(news.getDocid());
        commentLayout.setNewsEntity(news);
      }
    }

    // Local files never show the download button, whatever the mode.
    if (imgFilePaths != null) {
      downloadButton.setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(imgAlt)) {
    }

    // INVISIBLE hides the page counter and description while keeping their layout space, and
    // overrides the visibility the mode chose.
    if (hideDesc) {
      pageNumLayout.setVisibility(View.INVISIBLE);
      descriptionView.setVisibility(View.INVISIBLE);
    }
    startLoadTask();
  }

  protected void fetchPhotoSet(String imgSetId) {
    // Runs on the background thread. A blank id leaves the Intent's lists untouched. On code 0 the
    // result is read as a JSON array of entries. imgUrls, imgAlts and imgTitles are then rebuilt
    // from scratch, replacing whatever the Intent supplied, and each image URL passes through
    // ImageLoader.rewriteUrl. Any other code changes nothing, so with no Intent URLs the result
    // step shows the error.
    if (TextUtils.isEmpty(imgSetId)) {
      return;
    }
    ResultCode resultCode = Requests.news_photoset_get_photo_list_by_setid.executeGetReplaceParams(
            "setid", imgSetId);
    switch (resultCode.code) {
      case 0:
        JSONArray array = (JSONArray) resultCode.info;
        List<ImageSetEntity> imgsets = (ArrayList<ImageSetEntity>) JsonUtil.toList(array,
                ImageSetEntity.class);
        imgUrls = new ArrayList<String>();
        imgAlts = new ArrayList<String>();
        imgTitles = new ArrayList<>();
        for (ImageSetEntity enti : imgsets) {
          String imgurl = ImageLoader.rewriteUrl(enti.getImg());
          imgUrls.add(imgurl);
          imgAlts.add(enti.getNote());
          imgTitles.add(enti.getTitle());
        }
        // Takes the text between the last / and .html of the first entry's comment, so
        // .../abc.html gives abc. Any exception, such as from an empty set or a null comment,
        // keeps -1. That value is stored on the news item.
        String tmpid = "-1";
        try {
          String comment = imgsets.get(0).getComment();
          tmpid = comment.substring(comment.lastIndexOf("/") + 1, comment.indexOf(".html"));
        } catch (Exception e) {
        }
        if (news != null) {
          news.bigpic_id = tmpid;
        }
        // The comment URL is sliced the same way to give the comment bar its set id. A missing
        // reply count falls back to "0".
        if (!imgsets.isEmpty() && !TextUtils.isEmpty(imgsets.get(0).getCommenturl())) {
          hasComments = true;
          int start = imgsets.get(0).getCommenturl().lastIndexOf("/");
          int end = imgsets.get(0).getCommenturl().lastIndexOf(".html");
          commentLayout.setmPicSetId(imgsets.get(0).getCommenturl().substring(start + 1, end));
          if (!TextUtils.isEmpty(imgsets.get(0).getReplyCount())) {
            replyCount = imgsets.get(0).getReplyCount();
          } else {
            replyCount = "0";
          }
        } else {
          hasComments = false;
        }
        break;
      default:
        break;
    }
  }

  private void downloadImage() {
    // Asks for storage permission through the base activity. Once onDone runs, it logs an
    // analytics event and the adapter saves the page currently shown. The onItems callback does
    // nothing.
    requestPermissions(DOWNLOAD_PERMISSIONS, new ResultCallback() {
      @Override
      public void onDone() {
        MobclickAgent.onEvent(PicSetActivity.this, "PhotoDownload");
        pagerAdapter.saveCurrentImage();
      }

      @Override
      public void onItems(List<String> items) {
      }
    });
  }

  /**
   * Slides in from fromYDelta of the view's own height to its resting place over 500 ms. -1 enters
   * from above, 1 from below.
   */
  private Animation createSlideInAnimation(float fromYDelta) {
    Animation slideInAnimation =
            new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, 0);
    slideInAnimation.setDuration(500);
    return slideInAnimation;
  }

  /**
   * Slides out from the resting place by toYDelta of the view's own height over 500 ms.
   */
  private Animation createSlideOutAnimation(float toYDelta) {
    Animation slideOutAnimation =
            new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, toYDelta);
    slideOutAnimation.setDuration(500);
    return slideOutAnimation;

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Only request 1 with RESULT_OK is handled, and data and its opration extra must then be
    // non-null. col_pic clicks the comment bar's collect button, dowmload starts the download, and
    // other values are ignored.
    if (requestCode == 1 && resultCode == RESULT_OK) {

      String s = data.getStringExtra("opration");
      if (s.equals("col_pic")) {
        commentLayout.collectButton.performClick();
      } else if (s.equals("dowmload")) {
        downloadImage();
      }
    }
  }

}
