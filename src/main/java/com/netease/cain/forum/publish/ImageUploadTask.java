/*
 * Checks an image's dimensions, re-encodes any non-GIF image as JPEG, checks the file size and
 * then posts it as a multipart form to the forum's upload endpoint. Control runs from run() to
 * prepareImage() to upload(), which hands the request to HttpUtils with a progress listener and an
 * OkHttp callback. Progress, success and failure go to a weakly held UploadListener, and the same
 * UploadImageInfo is passed back each time. On success the attachment tag is written into that
 * info's id field. Callbacks read the listener only when they fire, so setListener should be
 * called before the task runs.
 */
package com.netease.cain.forum.publish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.netease.cain.R;
import com.netease.cain.common.Logger;
import com.netease.cain.common.MainHandler;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.progress.ProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.MediaType;

public class ImageUploadTask implements Runnable {
  /**
   * Held weakly so a pending upload does not keep the listener alive. It stays null until
   * setListener is called, and while null every callback is skipped.
   */
  private WeakReference<UploadListener> listenerRef;

  public void setListener(UploadListener listener) {
    listenerRef = new WeakReference<>(listener);
  }

  private File imageFile;
  private String hash;
  private String fid;
  private String userId;
  private UploadImageInfo imageInfo;

  public ImageUploadTask(final File imageFile, final String hash, final String fid,
      final String userId, final UploadImageInfo imageInfo) {
    this.imageFile = imageFile;
    this.hash = hash;
    this.fid = fid;
    this.userId = userId;
    this.imageInfo = imageInfo;
  }

  @Override
  public void run() {
    prepareImage(imageFile);
  }

  private void prepareImage(File oldImage) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Reads only the width, height and MIME type, without allocating pixels; the full decode
    // happens later and only for non-GIF images.
    options.inJustDecodeBounds = true;

    BitmapFactory.decodeFile(oldImage.getAbsolutePath(), options);

    // Rejects images with 16,777,216 (2^24) or more pixels, or with 16 or fewer. When the bounds
    // can't be read, Android sets both sizes to -1, so the product is 1 and this branch rejects
    // the file before outMimeType is used.
    if (options.outHeight * options.outWidth >= (int)Math.pow(2, 24)
        || options.outHeight * options.outWidth <= (int)Math.pow(2, 4)) {
      ToastUtils.showToastRes(R.string.err_code_12);
      reportFailure();
      return;
    }

    // GIFs are uploaded as they are, everything else is re-encoded as JPEG
    if (!MediaType.parse(options.outMimeType).subtype().toLowerCase().contains("gif")) {
      // Every re-encoded image is written to this one fixed path, replacing what an earlier upload
      // left there.
      File newImage = new File(StoragePaths.UPLOAD_DIR + "/pic.jpg");
      if (!newImage.exists()) {
        try {
          newImage.createNewFile();
        } catch (IOException e) {
          reportFailure();
          e.printStackTrace();
          return;
        }
      }

      FileOutputStream out;
      try {
        out = new FileOutputStream(StoragePaths.UPLOAD_DIR + "/pic.jpg");
      } catch (FileNotFoundException e) {
        reportFailure();
        e.printStackTrace();
        return;
      }
      try {
        Bitmap newBitmap = BitmapFactory.decodeFile(oldImage.getAbsolutePath());
        // Quality 80 on the 0 to 100 JPEG scale.
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      } catch (RuntimeException | Error e) {
        try {
          out.close();
        } catch (IOException ignored) {
        }
        throw e;
      }
      try {
        // The stream is closed before upload() so that the file length it reads covers the whole
        // JPEG.
        out.flush();
        out.close();
      } catch (IOException e) {
        reportFailure();
        e.printStackTrace();
        return;
      }
      upload(newImage);
    } else {
      upload(oldImage);
    }
  }

  protected void upload(File newBitmap) {
    Long imageLength;
    try {
      imageLength = newBitmap.length();
    } catch (Exception e) {
      e.printStackTrace();
      reportFailure();
      return;
    }
    // Integer division in MiB, so 8,388,607 bytes gives 7 and passes, while 8,388,608 bytes gives
    // 8 and is rejected.
    if (imageLength / 1024 / 1024 >= 8) {
      ToastUtils.showToastRes(R.string.img_too_large);
      reportFailure();
      return;
    }
    // Text form fields, followed by the file part under the field name Filedata.
    List<Map.Entry<String, String>> strings = new ArrayList<>();
    strings.add(new AbstractMap.SimpleEntry<>("fid", fid));
    strings.add(new AbstractMap.SimpleEntry<>("uid", userId));
    strings.add(new AbstractMap.SimpleEntry<>("hash", hash));
    List<Map.Entry<String, File>> files = new ArrayList<>();
    files.add(new AbstractMap.SimpleEntry<>("Filedata", newBitmap));
    Logger.log("upload newBitmap : " + newBitmap.getAbsolutePath());
    String url =
        GameConfig.forumUrl + "/api/mobile/index.php?"
            + "version=163&module=forumupload&version="
            + "163" + "&charset=utf-8&type=image";
    try {
      HttpUtils.upload(url, strings, files, new ProgressListener() {
        @Override
        public void onProgress(long total, long progress) {
          // Progress goes to the listener directly on the thread that reports it, unlike success
          // and failure, which are posted through MainHandler.
          if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onUploadProgress(total, progress, imageInfo);
          }
        }
      }, new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          showFailure(null);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // A successful body must be a plain number: a positive value is an attachment id, while
          // zero, a negative value or any other text counts as a failure.
          if (response.isSuccessful()) {
            String result = response.body().string();
            Logger.log("upload result " + result);
            try {
              Long aid = Long.valueOf(result);
              if (aid > 0) {
                Logger.log("upload success");
                // For example, the body "123" becomes "[attach]123[/attach]".
                final String id = "[attach]" + result + "[/attach]";
                imageInfo.id = id;
                MainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    // Checked again inside the posted runnable, because the weak reference may be
                    // cleared before it runs.
                    if (listenerRef != null && listenerRef.get() != null) {
                      listenerRef.get().onUploadSuccess(imageInfo);
                    }
                  }
                });
              } else {
                showFailure(result);
              }
            } catch (NumberFormatException e) {
              e.printStackTrace();
              showFailure(result);
            }
          } else {
            // An unsuccessful response's body is closed without being read, and the failure is
            // reported with no code, so no toast is shown.
            response.body().close();
            showFailure(null);
          }
        }

        // Always reports the failure and then, only for a non-empty code, shows a toast: -1 to -11
        // each have their own message, and anything else, including 0 or non-numeric text, shows
        // the default one.
        private void showFailure(final String errCode) {
          reportFailure();
          if (!TextUtils.isEmpty(errCode)) {
            int code;
            try {
              code = Integer.valueOf(errCode);
            } catch (NumberFormatException e) {
              code = 0;
            }
            switch (code) {
              case -11:
                ToastUtils.showToastRes(R.string.err_code_11);
                break;
              case -10:
                ToastUtils.showToastRes(R.string.err_code_10);
                break;
              case -9:
                ToastUtils.showToastRes(R.string.err_code_9);
                break;
              case -8:
                ToastUtils.showToastRes(R.string.err_code_8);
                break;
              case -7:
                ToastUtils.showToastRes(R.string.err_code_7);
                break;
              case -6:
                ToastUtils.showToastRes(R.string.err_code_6);
                break;
              case -5:
                ToastUtils.showToastRes(R.string.err_code_5);
                break;
              case -4:
                ToastUtils.showToastRes(R.string.err_code_4);
                break;
              case -3:
                ToastUtils.showToastRes(R.string.err_code_3);
                break;
              case -2:
                ToastUtils.showToastRes(R.string.err_code_2);
                break;
              case -1:
                ToastUtils.showToastRes(R.string.err_code_1);
                break;
              default:
                ToastUtils.showToastRes(R.string.err_code_13);
                break;
            }
          }
          Logger.log("upload failed");
        }
      });
    } catch (IOException e) {
      e.printStackTrace();
      reportFailure();
    }
  }

  /**
   * Posts onUploadFailure with an empty message to the main thread, re-reading the weak reference
   * there in case it was cleared after this check.
   */
  private void reportFailure() {
    if (listenerRef != null && listenerRef.get() != null) {
      MainHandler.post(new Runnable() {
        @Override
        public void run() {
          UploadListener listener = listenerRef.get();
          if (listener != null) {
            listener.onUploadFailure("", imageInfo);
          }
        }
      });
    }
  }

  public interface UploadListener {
    void onUploadProgress(long totalBytes, long progressBytes, UploadImageInfo imageInfo);

    void onUploadSuccess(UploadImageInfo imageInfo);

    void onUploadFailure(String errMsg, UploadImageInfo imageInfo);
  }
}
