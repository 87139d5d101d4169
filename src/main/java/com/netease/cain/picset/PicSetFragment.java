/*
 * Shows one picture from either a local path or a remote URL in a zoomable view, and can copy that
 * picture to the gallery. onCreate reads the "uri" and "isFile" arguments. For a remote image it
 * also works out a cleaned-up name and looks for a cached response file. onCreateView attaches the
 * PhotoViewAttacher and calls loadImage, which either shows a file directly or downloads it first.
 * Every load ends in displayFile, which checks that the fragment is still attached and then shows
 * the image or an error. saveImage picks a source file, and saveToGallery copies it with an
 * extension taken from its decoded MIME type.
 */
package com.netease.cain.picset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseFragment;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.helper.BitmapUtils;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.retrofit.progress.DownloadListener2;
import com.netease.cain.widget.loadingview.LoadingView;

import java.io.File;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.MediaType;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicSetFragment extends BaseFragment {

    private MyGifView imageView;
    private LoadingView loadingView;
    private PhotoViewAttacher attacher;
    private String uri;
    /**
     * Set only in onCreate for remote images, and null when no cache file existed at that moment.
     */
    private File cachedFile;
    private boolean isLocalFile;
    /**
     * Output of sanitizeFileName for remote images; it is used both as the cache lookup key and as
     * the download URL for GIFs on Wi-Fi.
     */
    private String fileName;

    /**
     * The "uri" and "isFile" keys must match the ones onCreate reads back.
     */
    public static PicSetFragment newInstance(String uri,boolean isLocal) {
        PicSetFragment fragment = new PicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        bundle.putBoolean("isFile",isLocal);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uri = getArguments().getString("uri", "");
            isLocalFile = getArguments().getBoolean("isFile",false);
            // Local files skip the cache lookup, so cachedFile stays null for them.
            if(!isLocalFile){
                fileName = sanitizeFileName(uri);
                cachedFile = findCachedFile(fileName);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView must have run, or attacher is null here; clearing the view fields makes
        // later download callbacks stop at their null checks.
        attacher.cleanup();
        imageView.setAttacher(null);
        imageView = null;
        loadingView = null;
        attacher = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_big_pic, null);
        imageView = (MyGifView) view.findViewById(R.id.big_pic);
        loadingView = (LoadingView) view.findViewById(R.id.loadingview);
        attacher = new PhotoViewAttacher(imageView);
        attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Taps toggle the controls only while attached to a PicSetActivity; any other host
                // ignores them.
                if (isAdded() && getActivity() instanceof PicSetActivity) {
                    ((PicSetActivity) getActivity()).toggleControls();
                }
            }
        });
        imageView.setAttacher(attacher);
        // Retry runs the same path again, so an uncached remote image is downloaded again.
        loadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadImage();
            }
        });

        // cachedFile is not recomputed when the view is recreated; only saveImage repeats the
        // cache lookup.
        loadImage();
        return view;
    }

    private void loadImage() {
        if(isLocalFile){
            loadLocalFile();
        }else {
            loadRemoteImage();
        }
    }

    private void loadLocalFile(){
        if(!TextUtils.isEmpty(uri)){
            displayFile(new File(uri));
        }
    }

    private void loadRemoteImage(){
        if(cachedFile != null){
            displayFile(cachedFile);
        }else{
            // GIFs on Wi-Fi are fetched by the cleaned-up name; every other remote image is
            // fetched by the raw uri.
            if (uri.endsWith(".gif") && DeviceInfo.isWifiConnected()) {
                downloadImage(fileName);
            } else {
                downloadImage(uri);
            }
        }
    }

    /**
     * The parameter shadows the uri field; a callback may arrive after the view is gone, so both
     * handlers guard against that.
     */
    private void downloadImage(String uri){
        ImageLoader.getInstance().loadWithCallback(uri, new DownloadListener2() {
            @Override
            public void onPercent(float percent) {
                if (isAdded() && loadingView != null) {
                    // Percent is expected in 0..1 and anything outside is dropped; for example
                    // 0.42 gives progress 42.
                    if(percent > 1 || percent < 0){
                        return;
                    }
                    int progress = (int) (percent * 100);
                    loadingView.setProgress(progress);
                }
            }
            @Override
            public void onImageReady(Bitmap bmp, String filePath) {
                displayFile(new File(filePath));
            }
        });
    }

    private void showImage(File imgFile){
        if(isAdded() && imageView != null){
            // GIFs go to MyGifView by URI, while other images are decoded subsampled to the
            // screen's width and height. A null bitmap leaves the view unchanged, yet displayFile
            // still hides the loader.
            if (BitmapUtils.isGifFile(imgFile)) {
                Uri gifUri = Uri.fromFile(imgFile);
                imageView.setImageURI(gifUri);
            } else {
                Bitmap bmp = BitmapUtils.decodeSampledBitmap(imgFile,getResources().getDisplayMetrics().widthPixels,getResources().getDisplayMetrics().heightPixels);
                if(bmp != null){
                    imageView.setImageBitmap(bmp);
                }
            }
        }
    }

    /**
     * Returns null when there is no "<Cache.key(uri)>.1" file in the cache directory, so the caller
     * downloads instead.
     */
    private File findCachedFile(String uri) {
        // Cache.key is OkHttp's key for the URL; OkHttp's disk cache stores the response body in
        // the file named key plus ".1".
        String name = Cache.key(HttpUrl.parse(uri));
        File f = new File(StoragePaths.PICASSO_CACHE_DIR, name + ".1");
        if (!f.exists()) {
            return null;
        }
        return f;
    }

    private String sanitizeFileName(String url) {
        // The whole URL is replaced by capture group 1 of the configured pattern; a URL that
        // doesn't match is returned unchanged.
        return url.replaceAll(AppSettings.getRecImgReg(), "$1");
    }

    private void displayFile(File file) {
        // Drops results that arrive after detach or after onDestroyView cleared loadingView.
        if (!isAdded() || loadingView == null){
            return ;
        }
        if (!file.exists()) {
            // The grey error text lets the user start the retry listener.
            loadingView.showLoadErrorGrayText();
        } else {
            showImage(file);
            loadingView.hide();
        }
    }

    public void saveImage() {
        // Sources are tried in order: the cache file found in onCreate, the local path, a fresh
        // cache lookup (the image may have been downloaded since onCreate), and finally a new
        // download.
        if(cachedFile != null){
            saveToGallery(cachedFile);
        }else if (isLocalFile) {
            saveToGallery(new File(uri));
        }else {
            String name = Cache.key(HttpUrl.parse(uri));
            File f = new File(StoragePaths.PICASSO_CACHE_DIR, name + ".1");
            if (f.exists()) {
                saveToGallery(f);
            } else {
                // This download only serves the save, so progress is ignored; the error toasts use
                // the application context because the fragment may already be detached.
                ImageLoader.getInstance().loadWithCallback(uri, new DownloadListener2() {
                    @Override
                    public void onPercent(float percent) {
                    }

                    @Override
                    public void onImageReady(Bitmap bmp, String filePath) {
                        if (TextUtils.isEmpty(filePath)) {
                            ToastUtils.showErrorToast(MyApplication.getInstance().getString(R.string.picUnSaved));
                            return;
                        }
                        File f = new File(filePath);
                        if (f.exists() && f.isFile()) {
                            saveToGallery(f);
                        } else {
                            ToastUtils.showErrorToast(MyApplication.getInstance().getString(R.string.picUnSaved));
                        }
                    }
                });
            }
        }
    }

    private void saveToGallery(File srcFile) {
        MediaType type = null;
        String suffix = ".jpg";
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outMimeType without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcFile.getAbsolutePath(), opts);
        String ext = opts.outMimeType;
        // For example, "image/png" gives subtype "png" and suffix ".png". An undecodable file
        // keeps ".jpg", and mime falls back to "image/jpeg".
        if (!TextUtils.isEmpty(ext)) {
            type = MediaType.parse(ext);
            ext = type.subtype();
            if (!TextUtils.isEmpty(ext)) {
                ext = ext.toLowerCase();
                if (ext.contains("gif")) {
                    suffix = ".gif";
                }
                if (ext.contains("png")) {
                    suffix = ".png";
                }
            }
        }else{
            suffix = ".jpg";
        }
        // The source file name is kept, so a cache file "<key>.1" is saved as "<key>.1.png".
        String name = srcFile.getName();
        String mime = (type == null ? "image/jpeg" : type.toString());
        boolean success = false;
        String folder = StoragePaths.getPath("downloadImg");
        // With no download folder, success stays false and the error toast is shown.
        if (!TextUtils.isEmpty(folder)) {
            File dstFile = new File(folder, name + suffix);
            success = FileUtils2.copyFile(srcFile, dstFile);
            if (isAdded() && getContext() != null) {
                if (success) {
                    // Only a successful copy is scanned, so the gallery lists the new file under
                    // its detected MIME type.
                    MediaScannerConnection.scanFile(getContext(),
                            new String[]{dstFile.getAbsolutePath()}, new String[]{mime}, null);
                }
            }
        }
        // Toasts need getContext, so they are shown only while the fragment is attached.
        if (isAdded()) {
            if (success) {
                ToastUtils.showCenteredSuccessToast(getContext().getString(R.string.picSaved));
            } else {
                ToastUtils.showErrorToast(getContext().getString(R.string.picUnSaved));
            }
        }
    }

}
