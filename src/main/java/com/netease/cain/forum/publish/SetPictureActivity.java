/*
 * Bottom-docked dialog activity that gets one image path, either from a new camera photo or from
 * the gallery, and returns it to the caller in the "PIC_PATH" extra. Each button first asks for
 * permissions through requestPermissions, and the callback's onDone opens the camera under request
 * 1001 or the picker under request 1002. onActivityResult sends a MobclickAgent event with an
 * IfSuccess flag, resolves the path, sets RESULT_OK and finishes. On a cancelled result it logs
 * the event and leaves the dialog open.
 */
package com.netease.cain.forum.publish;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.base.ResultCallback;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.StoragePaths;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择照片的对话框
 */
public class SetPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every capture writes to this single path, so each new photo overwrites the last, and this
     * same path is returned.
     */
    public static final String imagePath = StoragePaths.POST_IMAGE_PATH;
    /**
     * Only the keys are filled in, with empty values. The camera needs camera and storage-write
     * permission; the gallery needs only storage write.
     */
    private static final Map<String, String> cameraPermissions = new HashMap<>();
    private static final Map<String, String> galleryPermissions;

    static {
        cameraPermissions.put("android.permission.CAMERA", "");
        cameraPermissions.put("android.permission.WRITE_EXTERNAL_STORAGE", "");

        galleryPermissions = new HashMap<>();
        galleryPermissions.put("android.permission.WRITE_EXTERNAL_STORAGE", "");
    }

    private BaseTextView cameraText;
    private BaseTextView galleryText;
    private String mediaState = null;

    /**
     * On success the caller's onActivityResult receives requestCode and the PIC_PATH extra.
     */
    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, SetPictureActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations make the dialog disappear without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_picture_dialog);
        initViews();
        // The window is resized after setContentView to full width and wrapped height and pinned
        // to the bottom, so the activity looks like a bottom sheet.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private void initViews() {
        cameraText = (BaseTextView) findViewById(R.id.text_camera);
        galleryText = (BaseTextView) findViewById(R.id.text_gallery);
        cameraText.setOnClickListener(this);
        galleryText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cameraText) {
            requestPermissions(cameraPermissions, new ResultCallback() {
                @Override
                public void onItems(List<String> items) {
                }

                @Override
                public void onDone() {
                    openCamera();
                }
            });
        } else if (v == galleryText) {
            requestPermissions(galleryPermissions, new ResultCallback() {
                @Override
                public void onItems(List<String> items) {
                }

                @Override
                public void onDone() {
                    openGallery();
                }
            });
        }
    }

    /* 开启照相机 */
    private void openCamera() {
        mediaState = Environment.getExternalStorageState();
        // When external storage is not mounted nothing launches and the dialog stays open.
        if (mediaState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(imagePath);
            boolean flag = true;
            // The target file is created first so it exists for the camera; if creation fails,
            // flag stays false and the camera is not started.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    flag = false;
                    e.printStackTrace();
                }
            }

            if (flag) {
                try {
                    // Below API 24 a file Uri is passed directly. From 24 on, file Uris may not be
                    // exposed to other apps, so a FileProvider content Uri with authority package
                    // name plus ".provider" is used instead.
                    if (Build.VERSION.SDK_INT < 24) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    } else {
                        Uri uri = FileProvider.getUriForFile(this, MyApplication.getInstance().getPackageName() + ".provider", file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // setFlags replaces any earlier flags, then addFlags adds write, so the
                        // camera app is granted both read and write on the Uri.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // Failures such as a missing camera app are caught and printed, and the dialog
                    // stays open.
                    startActivityForResult(intent, 1001);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* 开启相册 */
    private void openGallery() {
        mediaState = Environment.getExternalStorageState();
        if (mediaState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Map<String, String> attributes;
        switch (requestCode) {
            // A camera result carries no useful data; the file already written at imagePath is the
            // result.
            case 1001:
                attributes = new HashMap<>();
                if (resultCode == Activity.RESULT_OK) {
                    attributes.put("IfSuccess", "1");
                    MobclickAgent.onEvent(this, "BbsNewThreadAddPictureByPhoto", attributes);

                    Intent intent = new Intent();
                    intent.putExtra("PIC_PATH", imagePath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    attributes.put("IfSuccess", "0");
                    MobclickAgent.onEvent(this, "BbsNewThreadAddPictureByPhoto", attributes);
                    // Returning without finish keeps the dialog up so the user can choose again.
                    return;
                }
                break;

            case 1002:
                attributes = new HashMap<String, String>();
                if (resultCode == Activity.RESULT_OK && data != null) {
                    attributes.put("IfSuccess", "1");
                    MobclickAgent.onEvent(this, "BbsNewThreadAddPictureFromPhoto", attributes);
                    Uri uri = data.getData();
                    String path = "";
                    // A file Uri already holds the path. Any other Uri is looked up in
                    // MediaStore's DATA column to get a file path.
                    if (uri != null &&
                            uri.toString().startsWith("file")) {
                        path = uri.getPath();

                    } else if (uri != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(uri, proj, null, null, null);
                        if (cursor != null) {
                            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // The index is negative when the provider has no DATA column; path
                            // then stays empty.
                            if (index >= 0 && cursor.moveToFirst()) {
                                path = cursor.getString(index);
                            }
                            cursor.close();
                        }

                    }
                    // An empty path finishes without setResult, so the caller gets the default
                    // RESULT_CANCELED.
                    if (path == null || path.length() == 0) {
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("PIC_PATH", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    attributes.put("IfSuccess", "0");
                    MobclickAgent.onEvent(this, "BbsNewThreadAddPictureFromPhoto", attributes);
                    return;
                }
                break;
            default:
                break;
        }
    }
}
