/*
 * Shows the launch screen, then opens the index page. onCreate reads cached advertisements from an
 * ObjectStore and picks a currently valid one with the lowest show order. It shows that image for
 * the advertisement's own show time, or else a default image for 3.5 seconds. A tap on an
 * advertisement opens the index page with the advertisement attached, and the navigated flag plus
 * the shared handler let only one of the timer and the tap navigate. In parallel,
 * refreshAdvertisements fetches the latest list and rewrites the cache for a later launch.
 */
package com.netease.cain;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.Logger;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.exception.IplayException;
import com.netease.cain.exception.UnsupportLightModeException;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.helper.MiscUtils;
import com.netease.cain.helper.ObjectStore;
import com.netease.cain.helper.StatusBarUtil;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.index.IndexTabActivity;
import com.netease.cain.index.IndexTabActivity_;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.retrofit.progress.DownloadListener2;
import com.netease.cain.start.Advertisement;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StartActivity extends BaseActivity {
  private static final String TAG = StartActivity.class.getSimpleName();

  protected ImageView bgImage;
  private Handler handler;
  /**
   * Set by whichever path navigates first, the timer or the tap, so the index page is started only
   * once.
   */
  private boolean navigated;
  private ObjectStore cache;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    cache = ObjectStore.open(new File(StoragePaths.ADVERTISEMENT_DIR));
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
    setContentView(R.layout.activity_start);
    bgImage = (ImageView) findViewById(R.id.ivBg);
    handler = new Handler();

    // refreshAdvertisements writes this same key after images download.
    String json = cache.getAsString("key_advertisement");
    // If the cached JSON is null, Gson returns null here, and pickAdvertisement treats that as no
    // advertisement.
    List<Advertisement> advertisements =
        new Gson().fromJson(json, new TypeToken<List<Advertisement>>() {
        }.getType());
    Advertisement advertisement = pickAdvertisement(advertisements);

    if (advertisement != null) {
      showAdvertisement(advertisement);
    } else {
      showDefaultSplash();
    }

    // The fetch starts after the choice above was made from the old cache, so its results do not
    // affect this launch.
    refreshAdvertisements();

    bgImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A tap does nothing while the default splash is showing.
        if (advertisement != null) {
          Map<String, String> map = new HashMap<>();
          map.put("ImgName", advertisement.getImgName());
          MobclickAgent.onEvent(StartActivity.this, "Launch", map);
          navigated = true;
          // Cancels the pending timed navigation so the index page is not opened twice.
          handler.removeCallbacksAndMessages(null);
          Intent intent = new Intent(StartActivity.this, IndexTabActivity_.class);
          intent.putExtra("advertisement", advertisement);
          startActivity(intent);
          finish();
        }
      }
    });
  }

  // Shows the default start image and moves on to the index page after a fixed delay.
  private void showDefaultSplash() {
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        if (!navigated) {
          navigated = true;
          IndexTabActivity.start(StartActivity.this);
          finish();
        }
      }
    }, 3500L);

    File testImageFile = new File(StoragePaths.START_IMAGE_PATH);
    // The cached start image is used only if the file exists and is non-empty; otherwise the
    // bundled image is decoded.
    if (testImageFile.exists() && testImageFile.length() != 0) {
      Bitmap bm = BitmapFactory.decodeFile(StoragePaths.START_IMAGE_PATH);
      bgImage.setImageBitmap(bm);
    } else {
      Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.iplay_start16);
      bgImage.setImageBitmap(bm);
    }
  }

  private void showAdvertisement(final Advertisement advertisement) {
    String imgPath = advertisement.getImgPath();
    if (!TextUtils.isEmpty(imgPath)) {
      File testImageFile = new File(imgPath);
      // A missing or empty image file falls back to the default splash and its 3500 ms timer.
      if (!testImageFile.exists() || testImageFile.length() == 0) {
        showDefaultSplash();
      } else {
        handler.postDelayed(new Runnable() {
          @Override public void run() {
            if (!navigated) {
              navigated = true;
              IndexTabActivity.start(StartActivity.this);
              finish();
            }
          }
        }, advertisement.getShowTime() * 1000);

        Bitmap bm = BitmapFactory.decodeFile(imgPath);
        bgImage.setImageBitmap(bm);
      }
    }
  }

  // Picks a random one among the currently valid advertisements with the lowest show order;
  // expired ones are removed from the list and their images deleted.
  private Advertisement pickAdvertisement(List<Advertisement> advertisements) {
    Advertisement result = null;
    if (advertisements != null && !advertisements.isEmpty()) {
      // order holds the lowest show order seen so far among valid entries, and advs holds every
      // entry with that order.
      int order = Integer.MAX_VALUE;
      List<Advertisement> advs = new ArrayList<>();
      Iterator<Advertisement> iter = advertisements.iterator();
      while (iter.hasNext()) {
        Advertisement advertisement = iter.next();
        long startTime = MiscUtils.parseDateTime(advertisement.getExpireBeginTime());
        long endTime = MiscUtils.parseDateTime(advertisement.getExpireEndTime());
        long nowTime = System.currentTimeMillis();
        // Valid means now lies between the begin and end times, inclusive; entries that have not
        // started yet are neither shown nor removed.
        if (nowTime >= startTime && nowTime <= endTime) {
          // Example: valid entries with orders 3, 1, 1 leave advs holding the two order-1 entries,
          // and one of them is picked at random.
          if (advertisement.getShowOrder() < order) {
            order = advertisement.getShowOrder();
            advs.clear();
            advs.add(advertisement);
          } else if (advertisement.getShowOrder() == order) {
            advs.add(advertisement);
          }
        } else if (nowTime > endTime) {
          String path = advertisement.getImgPath();
          if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // An expired entry has its image file deleted and is dropped from the passed list
            // through the iterator, which avoids a ConcurrentModificationException.
            if (file.exists()) file.delete();
          }

          iter.remove();
        }
      }

      if (!advs.isEmpty()) {
        // nextInt(size) gives an index from 0 to size-1, so each tied entry is equally likely.
        result = advs.get(new Random().nextInt(advs.size()));
      }
    }
    return result;
  }

  // Fetches the advertisement list and caches those whose images were downloaded.
  private void refreshAdvertisements() {
    API.enqueueWrapped(ServiceManager.getIplayService().getAdvertisement(), new ApiCallback() {
      @Override public void onSuccess(Object result) {
        // The result is cast to a raw List and treated as a list of advertisements.
        downloadLogos((List) result);
      }

      @Override public void onFailed(IplayException error) {
        Logger.log(TAG, "init logo failed.");
      }

      public void downloadLogos(List<Advertisement> advertisements) {
        if (advertisements != null && !advertisements.isEmpty()) {
          List<Advertisement> advertisementList = new ArrayList<>();
          for (final Advertisement advertisement : advertisements) {
            final String imgUrl = advertisement.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
              ImageLoader.getInstance()
                  .loadWithCallback(imgUrl, new DownloadListener2() {
                    @Override public void onPercent(float percent) {

                    }

                    @Override public void onImageReady(Bitmap bitmap, String thumbnail) {
                      // Only entries whose image downloaded to an existing local file are kept,
                      // with imgPath set to that file.
                      if (!TextUtils.isEmpty(thumbnail) && new File(thumbnail).exists()) {
                        advertisement.setImgPath(thumbnail);
                        advertisementList.add(advertisement);
                        // The cache is rewritten each time an image arrives, holding all entries
                        // ready so far. It grows one entry at a time, and any entry whose download
                        // fails is left out.
                        cache.put("key_advertisement",
                            JsonUtils.toJson(advertisementList));
                      }
                    }
                  });
            }
          }
        }
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Removing the callbacks stops a pending navigation from firing after the activity is gone.
    handler.removeCallbacksAndMessages(null);
    handler = null;
  }

  @Override protected void onResume() {
    super.onResume();
    try {
      StatusBarUtil.applyStatusBarDark(this, false, getStatusBarIconRes());
    } catch (UnsupportLightModeException e) {
      e.printStackTrace();
    }
  }

  @Override protected int getStatusBarIconRes() {
    return R.color.white;
  }
}
