/*
 * Lets a user finish their profile by choosing an avatar and entering a nickname, then submitting
 * both. Tapping the head image starts a picker with request code 1. Its photo path is passed to
 * cropImage with a fixed avatar file and request code 2, and onActivityResult then uploads that
 * file and keeps the returned URL in uploadedUrl. The submit button copies the nickname and any
 * uploaded URL into the UserInfoEntity from the launching intent and runs an UpdateProfileTask.
 * Its callback finishes with RESULT_OK on success or alerts a message mapped from the error code.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.login.UpdateProfileTask;
import com.netease.cain.mine.UploadImgTask;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.filepicker.UploadResultCallback;

import java.io.File;

public class AddHeadPicActivity extends BaseActivity {

    @BindView(R.id.editTextAccount)
    protected BaseEditText editTextAccount;

    @BindView(R.id.imageViewDelete)
    protected ImageView imageViewDelete;

    @BindView(R.id.imageViewEdit)
    protected ImageView imageViewEdit;

    @BindView(R.id.imageViewHead)
    protected RoundCornerMaskImageView imageViewHead;

    @BindView(R.id.imageViewPhoto)
    protected ImageView imageViewPhoto;

    @BindView(R.id.pbLoading)
    protected ProgressBar pbLoading;

    @BindView(R.id.registerBtn)
    protected LinearLayout registerBtn;

    @BindView(R.id.textViewAddPic)
    protected BaseTextView textViewAddPic;

    /**
     * Only the latest submission is kept; an earlier one is cancelled before a new one starts.
     */
    private UpdateProfileTask registerTask;

    private UserInfoEntity userInfo;

    /**
     * Set only by a successful upload; while it is empty, submitting leaves the logo URLs
     * unchanged.
     */
    private String uploadedUrl;

    private UpdateProfileTask.UpdateProfileCallback registerCallback = new UpdateProfileTask
            .UpdateProfileCallback() {

        @Override
        public void onResult(boolean success, Object result, int errorCode) {
            textViewAddPic.setText(R.string.text_complete);
            registerBtn.setEnabled(true);
            pbLoading.setVisibility(View.GONE);

            if (success) {
                ToastUtils.showErrorToast(getString(R.string.loginSuccess));
                setResult(RESULT_OK);
                finish();
            } else {
                String message;
                // Known codes get specific messages. Any other code is appended to the generic
                // failure text, so -301 gives that text followed by " -301".
                switch (errorCode) {
                    case -202:
                        message = getString(R.string.nickNameRegistered);
                        break;
                    case -203:
                        message = getString(R.string.userNotFound);
                        break;
                    case -204:
                        message = getString(R.string.forbiddenChar);
                        break;
                    case -205:
                        message = getString(R.string.nickNameDuplicate);
                        break;
                    case -102:
                        message = getString(R.string.nickNameTooShort);
                        break;
                    default:
                        message = getString(R.string.setNickNameFailed) + " " + errorCode;
                        break;
                }
                alert(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_head_pic);
        ButterKnife.bind(this);
        // Null when the intent lacks the extra; submitting then only shows an alert.
        userInfo = (UserInfoEntity) getIntent().getSerializableExtra("USER_INFO");
        initViews();
    }

    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        // Shows the existing middle-sized avatar when the user already has one.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMiddle_logo_url())) {
            ImageLoader.getInstance().display(userInfo.getMiddle_logo_url(), imageViewHead, R.drawable.ic_default_circle_conner);
        }

        editTextAccount.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty field disables and dims the submit button and shows the edit icon; any
                // text enables it and shows the delete icon instead.
                if (TextUtils.isEmpty(editTextAccount.getText().toString())) {
                    imageViewEdit.setVisibility(View.VISIBLE);
                    imageViewDelete.setVisibility(View.GONE);
                    registerBtn.setBackgroundResource(R.drawable.select_add_account_bg_unclicable);
                    textViewAddPic.setTextColor(AddHeadPicActivity.this.getResources().getColor
                            (R.color.C_3F2D21_30));
                    registerBtn.setEnabled(false);
                } else {
                    imageViewEdit.setVisibility(View.GONE);
                    imageViewDelete.setVisibility(View.VISIBLE);
                    registerBtn.setBackgroundResource(R.drawable.select_add_account_bg_clickable);
                    textViewAddPic.setTextColor(AddHeadPicActivity.this.getResources().getColor(R.color.white));
                    registerBtn.setEnabled(true);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void uploadImage(String filePath) {
        File file = new File(filePath);
        if (file != null && file.exists()) {
            // Both flags are passed as false. The failure callback dismisses the loading indicator
            // unconditionally, while success does so only when the activity is not finishing.
            showLoading("上传中", false, false);

            if (file.exists() && file.isFile()) {
                UploadImgTask uploadImgTask = new UploadImgTask(file.getAbsolutePath(), new UploadResultCallback() {

                    @Override
                    public void onSuccess(int errorcode, String url) {
                        // A result arriving after the activity started finishing does not touch
                        // its views.
                        if (!isFinishing()) {
                            dismissLoading();
                            uploadedUrl = url;
                            ImageLoader.getInstance().display(url, imageViewHead,
                                    R.drawable.defult_game180);
                            Log.d("fileUrl", url);
                        }

                    }

                    @Override
                    public void onFailure(int errorcode, String errmsg) {
                        dismissLoading();
                    }
                });
                uploadImgTask.execute();
            }
        }
    }

    @OnClick(R.id.imageViewHead)
    protected void imageViewHeadClick() {
        // Request code 1 is handled by the first case in onActivityResult.
        Intent intent = new Intent(this, SelectPicDialogActivity_.class);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.registerBtn)
    protected void registerBtnClick() {
        String nickNameStr = editTextAccount.getText().toString();
        // Without user info there is nothing to update, so no task is started.
        if (userInfo == null) {
            alert(getString(R.string.setNickNameFailed));
            return;
        }
        registerBtn.setEnabled(false);
        textViewAddPic.setText(R.string.commiting);
        pbLoading.setVisibility(View.VISIBLE);
        userInfo.setNickname(nickNameStr);
        // The uploaded URL is used as is for the large logo. The middle and small logos append
        // resize query strings for 120x120 and 48x48.
        if (!TextUtils.isEmpty(uploadedUrl)) {
            userInfo.setLarge_logo_url(uploadedUrl);
            userInfo.setMiddle_logo_url(uploadedUrl + "?fop=imageView/0/w/120/h/120");
            userInfo.setSmall_logo_url(uploadedUrl + "?fop=imageView/0/w/48/h/48");
        }

        // Cancelling the previous task keeps at most one UpdateProfileTask running from this
        // screen.
        if (registerTask != null) {
            registerTask.cancel(true);
        }

        registerTask = new UpdateProfileTask(this, userInfo);
        registerTask.setCallback(registerCallback);
        registerTask.execute();
    }

    @OnClick(R.id.imageViewDelete)
    protected void clearEdit() {
        // Clearing the text triggers the watcher, which disables submission.
        editTextAccount.setText("");
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case RESULT_OK:
                        // On RESULT_OK the returned intent must carry the picked photo's path.
                        String photoPath = data
                                .getStringExtra("KEY_PHOTO_PATH");
                        File mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory(),
                                "/iplay/avatar.jpg");
                        // The crop target is the fixed avatar file under external storage; its
                        // result comes back with request code 2.
                        cropImage(new File(photoPath), mediaStorageDir, 2);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // After cropping, the avatar file is uploaded only if it exists as a regular file.
                if (resultCode == RESULT_OK) {
                    File mediaStorageDir;
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory(),
                                "/iplay/avatar.jpg");

                    } else {
                        mediaStorageDir = new File(
                                Environment.getExternalStorageDirectory(),
                                "/iplay/avatar.jpg");
                    }
                    if (mediaStorageDir.exists()
                            && mediaStorageDir.isFile()) {
                        uploadImage(mediaStorageDir.getAbsolutePath());
                    }
                }
                break;

        }
    }
}
