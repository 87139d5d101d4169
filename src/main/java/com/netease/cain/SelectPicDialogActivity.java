/*
 * Lets the user take a photo or pick one from the gallery, and returns its file path to the caller
 * under "KEY_PHOTO_PATH" with RESULT_OK. Each entry point first asks for permissions, then starts
 * the camera with request code 1 or the image picker with request code 2. The subclass routes
 * those codes back to onCameraResult and onGalleryResult. The camera writes into the fixed file
 * iplay/header.jpg on external storage, and handleResult falls back to that file when no picker
 * URI is set. Any touch that reaches onTouchEvent closes the activity.
 */
package com.netease.cain;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.ResultCallback;
import com.netease.cain.common.MyApplication;
import com.netease.cain.helper.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 选取本地,相机图片的对话框
 */
@Deprecated
public class SelectPicDialogActivity extends BaseActivity {

    /**
     * Permissions requested before the camera starts: camera access and external storage writing,
     * keyed by permission name.
     */
    private static final Map<String, String> cameraPermissions = new HashMap<String, String>();
    /**
     * Permission requested before the picker opens: external storage writing only.
     */
    private static final Map<String, String> storagePermissions;

    static {
        cameraPermissions.put(Manifest.permission.CAMERA, "");
        cameraPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");

        storagePermissions = new HashMap<String, String>();
        storagePermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
    }

    /**
     * URI returned by the picker, set only by a gallery result.
     */
    private Uri imageUri;

    /**
     * Closes the activity on any touch that no child view handled, leaving the default cancelled
     * result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    protected void onCameraResult(int resultCode, Intent data) {
        // The camera writes to a fixed file, so a cancelled capture leaves no photo to return.
        if (resultCode != RESULT_OK) {
            return;
        }
        handleResult(1, data);
    }

    /**
     * Passes every picker result on regardless of its result code; handleResult checks the
     * returned data instead.
     */
    protected void onGalleryResult(int resultCode, Intent data) {
        handleResult(2, data);
    }

    /**
     * Makes sure the target file and its folders exist, then starts the camera with that file as
     * output. If the file cannot be created, the camera is not started, and when external storage
     * is not mounted only a toast is shown.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File parcelFileDescriptor = new File(Environment.getExternalStorageDirectory(), "iplay/header.jpg");
            boolean imageExist = true;
            if (!parcelFileDescriptor.exists()) {
                try {
                    parcelFileDescriptor.getParentFile().mkdirs();
                    parcelFileDescriptor.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    imageExist = false;
                }
            }
            if (imageExist) {
                try {
                    // Below API 24 a plain file URI is passed. From 24 on, a FileProvider URI with
                    // authority package name plus ".provider" is passed together with read and
                    // write grants.
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(parcelFileDescriptor));
                    } else {
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(this, MyApplication.getInstance().getPackageName() + ".provider", parcelFileDescriptor));
                        // setFlags replaces any earlier flags, and the next line adds the write
                        // grant to the read one.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 读权限
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 写权限
                    }
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the camera once the permission request reports done.
     */
    protected void requestCameraPermission() {
        requestPermissions(cameraPermissions, new ResultCallback() {
            @Override
            public void onDone() {
                takePhoto();
            }

            @Override
            public void onItems(List<String> items) {

            }
        });

    }

    protected void requestGalleryPermission() {
        requestPermissions(storagePermissions, new ResultCallback() {
            @Override
            public void onDone() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 2);
            }

            @Override
            public void onItems(List<String> items) {

            }
        });

    }

    /**
     * For a picker result, null data shows an error toast and returns with the activity still
     * open, and a null URI returns silently. The resolved path must end in an accepted image
     * extension; otherwise a toast is shown and the activity finishes without a result.
     */
    private void handleResult(int requestCode, Intent data) {
        if (requestCode == 2) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            imageUri = data.getData();
            if (imageUri == null) {
                return;
            }
        }

        String imagePath = FileUtils.getPathFromUri(this, imageUri);
        // 输出路径
        if (imageUri == null) {
            // A null imageUri selects the fixed camera file as the path.
            File f = new File(Environment.getExternalStorageDirectory(), "iplay/header.jpg");
            imagePath = f.getAbsolutePath();
        }

        LogUtils.e("imagePath = " + imagePath);
        if (!isImageFile(imagePath)) {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("KEY_PHOTO_PATH", imagePath);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Accepts only all-lower-case or all-upper-case png, jpg, jpeg, webp and gif extensions.
     * "a.JPG" passes, while "a.Jpg" and null both fail.
     */
    private boolean isImageFile(String imagePath) {
        if (imagePath != null && (imagePath.endsWith(".png")
                || imagePath.endsWith(".PNG")
                || imagePath.endsWith(".jpg")
                || imagePath.endsWith(".JPG")
                || imagePath.endsWith(".jpeg")
                || imagePath.endsWith(".JPEG")
                || imagePath.endsWith(".webp")
                || imagePath.endsWith(".WEBP")
                || imagePath.endsWith(".gif")
                || imagePath.endsWith(".GIF"))) {
            return true;
        }
        return false;
    }

}
