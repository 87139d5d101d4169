/*
 * Runs a forum post editor screen with a content field, an emoji panel, image attachments and a
 * publish button, leaving the topic id, the post request, the upload tasks and image deletion to
 * subclasses. On a fresh start it checks the topic in the background through BbsApi and keeps the
 * returned uid and upload hash. Picked images are decoded, passed to onImageAdded, then uploaded
 * one at a time on a single-thread executor, and the results come back through the overridable
 * upload hooks. Uploaded image ids in uploadedImageIds are kept in step with the image spans in
 * the editor, both when the text watcher reports a removed image and when a local delete broadcast
 * arrives. Publishing is enabled only while there is content and no missing title, and PublishTask
 * reports to onPublishSuccess or onPublishFailed.
 */
package com.netease.cain.forum.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.netease.cain.LoginActivity_;
import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.dialog.LoadingDialogImpl;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.forum.publish.emoji.EmojiDialogFragment;
import com.netease.cain.forum.publish.emoji.EmojiGridFragment;
import com.netease.cain.helper.BitmapUtils;
import com.netease.cain.helper.FileUtils2;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.retrofit.response.BbsResponseWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public abstract class BaseEditPostActivity extends BaseActivity {

    /**
     * Reports soft keyboard show and hide events to keyboardListener.
     */
    private ExLinearLayout rootLayout;
    protected BaseEditText contentEditText;
    protected View emojiContainer;
    protected BaseTextView publishButton;
    protected CheckTextButton emotionButton;
    protected CheckTextButton uploadImageButton;

    /**
     * Mirrors the last keyboard state reported by the root layout, which showEmojiPanel reads to
     * decide whether to show the panel itself.
     */
    private boolean keyboardShown;
    /**
     * Set by showEmojiPanel so that the next keyboard hide reveals the emoji panel; cleared on
     * every keyboard state change, so one request applies to one change only.
     */
    private boolean emojiPending;

    protected EmojiDialogFragment emojiDialog;
    protected LoadingDialogImpl loadingDialog2;
    private ImageView loadingImage;

    /**
     * Created on the first focus of the editor; because it stays non-null afterwards, the movement
     * method is installed only once.
     */
    private LinkMovementMethod linkMovementMethod;

    protected InputMethodManager inputMethodManager;
    protected EditPostTextWatcher editPostTextWatcher;

    /**
     * Kept so that a tap cannot start a second publish while one is pending or running; cancelled
     * in onDestroy.
     */
    private PublishTask publishTask;
    private LoadTopicTask loadTopicTask;

    protected String uid;
    /**
     * Replaced with the upload hash from every successful topic check.
     */
    protected String uploadHash;
    private CommonDialog exitDialog;

    private EmojiGridFragment.EmojiGridListener emojiGridListener = new EmojiGridFragment
            .EmojiGridListener() {

        @Override
        public void onEmojiSelected(String emojiName) {
            // A null image info makes insertText only replace the selection, with no image added
            // to the text watcher.
            insertText(emojiName, null);
        }

        @Override
        public void onAddClick() {
            // The grid's add key acts as backspace: a synthetic DEL down and up pair goes through
            // the editor's own key handling, so the deletion behaves as if typed.
            contentEditText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_DEL));
            contentEditText.onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DEL));
        }
    };

    private ImageUploadTask.UploadListener imageUploadListener = new ImageUploadTask
            .UploadListener() {

        @Override
        public void onUploadSuccess(UploadImageInfo imageInfo) {
            // Ids may arrive wrapped in attach tags; the plain id is stored so that removeImage,
            // which strips the same tags, finds it again. For example "[attach]42[/attach]" is
            // stored as "42".
            String imageId = removeAttachTags(imageInfo.id);
            uploadedImageIds.add(imageId);
            imageInfo.state = 2;
            // The loading dialog was shown in onActivityResult before the upload began, so it is
            // dismissed on success and on failure alike.
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            BaseEditPostActivity.this.onUploadSuccess(imageInfo);
        }

        @Override
        public void onUploadProgress(long uploaded, long count, UploadImageInfo imageInfo) {
            BaseEditPostActivity.this.onUploadProgress(uploaded, count, imageInfo);
        }

        @Override
        public void onUploadFailure(String errorResult, UploadImageInfo imageInfo) {
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            BaseEditPostActivity.this.onUploadFailed(errorResult, imageInfo);
        }
    };

    private EditPostTextWatcher.ImageRemovedListener textWatcherListener = new EditPostTextWatcher
            .ImageRemovedListener() {
        // Recycles the removed image's bitmap, then passes false so removeImage leaves the editor
        // text and the watcher's own list untouched.
        @Override
        public void onImageRemoved(UploadImageInfo imageInfo) {
            imageInfo.bitmap.recycle();
            removeImage(imageInfo.id, false, 0);
        }
    };

    private ExLinearLayout.KeyboardStateListener keyboardListener = new ExLinearLayout
            .KeyboardStateListener() {
        // On show the emoji panel is hidden and the subclass unchecks its panel buttons; on hide
        // the panel appears only if showEmojiPanel asked for it, and the subclass hook learns
        // whether it did.
        @Override
        public void onKeyboardStateChanged(boolean isShown) {
            if (isShown) {
                emojiContainer.setVisibility(View.GONE);
                keyboardShown = true;
                uncheckPanelButtons();
            } else {
                if (emojiPending) {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
                keyboardShown = false;
                BaseEditPostActivity.this.onKeyboardStateChanged(emojiPending);
            }
            emojiPending = false;
        }
    };

    protected TextWatcher contentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean isTitleMissing = isTitleMissing();
            boolean isContentEmpty = TextUtils.isEmpty(contentEditText.getText().toString());
            // Publishing stays disabled while the subclass reports a missing title or the content
            // is empty.
            if (isTitleMissing || isContentEmpty) {
                publishButton.setEnabled(false);
            } else {
                publishButton.setEnabled(true);
            }
        }
    };

    /**
     * Plain ids of uploaded images, added on upload success and removed in removeImage.
     */
    protected List<String> uploadedImageIds = new ArrayList<>();

    /**
     * A single thread makes uploads run one after another in submission order; it is shut down in
     * onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String tempDir = StoragePaths.CAMERA_PHOTOS_DIR;
    /**
     * Absolute paths of renamed camera photos, deleted in onDestroy when the activity is an
     * EditPostActivity.
     */
    private List<String> tempFiles = new ArrayList<>();

    /**
     * Handles local PIC_DELETE_ACTION broadcasts registered in onCreate; a missing or empty id is
     * ignored, and a missing position arrives as -1 and is passed on to the watcher unchanged.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PIC_DELETE_ACTION")) {
                String id = intent.getStringExtra("IMAGE_ID");
                int pos = intent.getIntExtra("IMAGE_POSITION", -1);
                if (!TextUtils.isEmpty(id)) {
                    removeImage(id, true, pos);
                }
            }
        }
    };

    /**
     * The subclass builds the upload for an already decoded file; this class sets the listener and
     * queues it.
     */
    protected abstract ImageUploadTask createUploadTask(File file, UploadImageInfo imageInfo);

    protected void onUploadSuccess(UploadImageInfo uploadImageInfo) {
    }

    protected void onUploadFailed(String errorMessage, UploadImageInfo info) {
    }

    protected void onUploadProgress(long uploaded, long total, UploadImageInfo imageInfo) {
    }

    protected void onKeyboardStateChanged(boolean emojiPending) {
    }

    /**
     * Checked first by submitPost; returning false leaves the publish button as it was.
     */
    protected abstract boolean canPublish();

    /**
     * Called on PublishTask's background thread; a null return is reported as an unstable network.
     */
    protected abstract Response sendPostRequest();

    protected abstract void onPublishFailed(String errorMessage);

    protected abstract void onPublishSuccess();

    protected abstract void onEmojiButtonClick();

    protected abstract void onImageButtonClick();

    protected abstract String getTopicId();

    protected void uncheckPanelButtons() {
    }

    protected boolean isTitleMissing() {
        return false;
    }

    /**
     * The button is disabled before the task check, so a tap during a running publish only keeps
     * it disabled; a new task starts only when none exists or the last one finished, and
     * onTaskResult turns the button back on.
     */
    private void submitPost() {
        if (canPublish()) {
            publishButton.setEnabled(false);
            if (publishTask == null || publishTask.getStatus() == AsyncTask.Status.FINISHED) {
                publishTask = new PublishTask(this);
                publishTask.execute();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Subclasses may return another layout, but it must still hold every view id looked up in
     * onCreate.
     */
    protected int getLayoutId() {
        return R.layout.activity_edit_post;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        loadingDialog2 = new LoadingDialogImpl();

        // The topic check runs only on a fresh start, not after recreation, and on the thread pool
        // executor so it runs alongside other AsyncTasks instead of on the serial default.
        if (savedInstanceState == null) {
            loadTopicTask = new LoadTopicTask(this);
            loadTopicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        publishButton = (BaseTextView) findViewById(R.id.publishBtn);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPost();
            }
        });
        // Starts disabled; contentTextWatcher enables it once content is present.
        publishButton.setEnabled(false);

        loadingImage = (ImageView) findViewById(R.id.iv_load_post);
        rootLayout = (ExLinearLayout) findViewById(R.id.rootLayout);
        rootLayout.setOnKeyboardStateChangeListener(keyboardListener);
        contentEditText = (BaseEditText) findViewById(R.id.postContent);
        // Turns off saving of the editor's view state, so the framework does not restore its text
        // on recreation.
        contentEditText.setSaveEnabled(false);

        contentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // On the first focus the link movement method is set 200 ms later; later focus
                // changes do nothing.
                if (isFocused && linkMovementMethod == null) {
                    linkMovementMethod = new LinkMovementMethod();
                    contentEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contentEditText.setMovementMethod(linkMovementMethod);
                        }
                    }, 200);
                }
            }
        });


        // The watcher's boolean flag is false for an EditPostActivity and true for every other
        // subclass.
        if (this instanceof EditPostActivity) {
            editPostTextWatcher = new EditPostTextWatcher(contentEditText, false);
        } else {
            editPostTextWatcher = new EditPostTextWatcher(contentEditText, true);
        }
        editPostTextWatcher.setImageListener(textWatcherListener);
        // contentTextWatcher is added before editPostTextWatcher, so it is told of each change
        // first.
        contentEditText.addTextChangedListener(contentTextWatcher);
        contentEditText.addTextChangedListener(editPostTextWatcher);

        emotionButton = (CheckTextButton) findViewById(R.id.emotionBtn);
        uploadImageButton = (CheckTextButton) findViewById(R.id.upLoadImgBtn);
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmojiButtonClick();
            }
        });
        uploadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageButtonClick();
            }
        });

        emojiContainer = findViewById(R.id.emojiContainer);
        // After recreation the fragment manager already holds the emoji fragment under its tag, so
        // it is reused; a new one is made and attached only when none is found.
        if (savedInstanceState != null) {
            emojiDialog = (EmojiDialogFragment) getSupportFragmentManager().findFragmentByTag(
                    "EMOJI_FRAGMENT");
        }
        if (emojiDialog == null) {
            emojiDialog = EmojiDialogFragment.newInstance();
            emojiDialog.setGridListener(emojiGridListener);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.emojiContainer, emojiDialog, "EMOJI_FRAGMENT").commit();
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        IntentFilter filter = new IntentFilter("PIC_DELETE_ACTION");
        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // For an EditPostActivity the confirm dialog is built once and kept; its confirm button
        // dismisses it and finishes the activity.
        if (this instanceof EditPostActivity && exitDialog == null) {
            exitDialog = new CommonDialog.AlertBuilder(this).setIcon(R.drawable.dialog_editfail).
                    setTitle(R.string.interruptEdit).setLeftButton(R.string.assure, new CommonDialog.ButtonListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    exitDialog.dismiss();
                    BaseEditPostActivity.this.finish();
                }
            }).setRightButton(R.string.cancel, null).create();
        }
        // Order of back handling: a showing confirm dialog gets the default back, then an open
        // emoji panel is closed, then an EditPostActivity with content asks for confirmation, and
        // anything else leaves.
        if (exitDialog != null && exitDialog.isShowing()) {
            super.onBackPressed();
        } else if (emojiContainer.getVisibility() == View.VISIBLE) {
            emojiContainer.setVisibility(View.GONE);
        } else {
            if (this instanceof EditPostActivity) {
                // Trimmed, so content made only of whitespace leaves without asking.
                if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
                    exitDialog.show();
                    return;
                }
            }
            super.onBackPressed();
        }
    }

    protected void showEmojiPanel() {
        // The keyboard hide callback shows the panel when this flag is set; if the keyboard is
        // already hidden, the panel is shown here after 50 ms instead.
        emojiPending = true;
        if (!keyboardShown) {
            emojiContainer.postDelayed(new Runnable() {
                public void run() {
                    emojiContainer.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
        hideKeyboard();
    }

    protected void hideKeyboard() {
        View focusView = getCurrentFocus();
        // Nothing happens when no view has focus.
        if (focusView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1 is handled, with the picked picture path expected in the
            // PIC_PATH extra.
            case 1:
                if (data != null) {
                    String picPath = data.getStringExtra("PIC_PATH");
                    File file = new File(picPath);
                    if (file.exists()) {
                        if (loadingDialog2 != null) {
                            loadingDialog2.show(getSupportFragmentManager(), "LOADING_DIALOG");
                        }
                        // The shared capture path of SetPictureActivity is moved to a file named
                        // by the current time in milliseconds in the camera photos directory, and
                        // the new path is recorded so onDestroy can delete it.
                        if (picPath.equals(SetPictureActivity.imagePath)) {
                            File result = new File(tempDir, "" + System.currentTimeMillis());
                            file.renameTo(result);
                            tempFiles.add(result.getAbsolutePath());
                            uploadImage(result);
                        } else {
                            uploadImage(file);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadImage(File file) {
        // Decoding runs on the calling thread; if it yields no bitmap nothing is uploaded and the
        // loading dialog is dismissed.
        Bitmap bitmap = BitmapUtils.decodeFile(file);
        if (bitmap != null) {
            UploadImageInfo imageInfo = new UploadImageInfo();
            imageInfo.bitmap = bitmap;
            imageInfo.filePath = file.getAbsolutePath();
            // The subclass is told of the image before its upload task is queued.
            onImageAdded(imageInfo);

            ImageUploadTask task = createUploadTask(file, imageInfo);
            task.setListener(imageUploadListener);
            executor.submit(task);
        } else if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Strips every attach tag, for example "[attach]7[/attach]" becomes "7"; null is returned
     * unchanged.
     */
    protected String removeAttachTags(String imageUrl) {
        if (imageUrl != null) {
            imageUrl = imageUrl.replace("[attach]", "").replace("[/attach]", "");
        }
        return imageUrl;
    }

    protected void onImageAdded(UploadImageInfo uploadImageInfo) {
    }

    /**
     * Removes the plain id from uploadedImageIds and asks the subclass to delete the id as given,
     * tags included. When removeFromText is set it also drops the watcher's entry at pos and
     * deletes the text of the first image span whose id equals imageId.
     */
    public void removeImage(String imageId, boolean removeFromText, int pos) {
        if (!TextUtils.isEmpty(imageId)) {
            String plainId = removeAttachTags(imageId);
            uploadedImageIds.remove(plainId);
            deleteImage(imageId);

            if (removeFromText) {
                editPostTextWatcher.removeImage(pos);
                Editable editable = contentEditText.getText();
                EditPostTextWatcher.ImgForegroundColorSpan[] spans =
                        editable.getSpans(0, editable.length(),
                                EditPostTextWatcher.ImgForegroundColorSpan.class);
                EditPostTextWatcher.ImgForegroundColorSpan span = null;
                for (EditPostTextWatcher.ImgForegroundColorSpan s : spans) {
                    if (s != null) {
                        if (s.image != null && s.image.getId().equals(imageId)) {
                            span = s;
                            break;
                        }
                    }
                }
                if (span != null) {
                    // The watcher is detached while the span and its text are removed, so this
                    // edit never reaches it, and is reattached afterwards.
                    contentEditText.removeTextChangedListener(editPostTextWatcher);
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    editable.removeSpan(span);
                    editable.delete(spanStart, spanEnd);
                    contentEditText.addTextChangedListener(editPostTextWatcher);
                }
            }
        }
    }

    protected void insertText(String content, UploadImageInfo imageInfo) {
        int start = contentEditText.getSelectionStart();
        int end = contentEditText.getSelectionEnd();
        // A negative selection, as when the editor has none, is clamped to 0 so content goes at
        // the start.
        start = Math.max(0, start);
        end = Math.max(0, end);

        Editable editable = contentEditText.getText();
        if (imageInfo != null) {
            // The image's index in the watcher is the number of image spans before the selection;
            // for example, with two images earlier in the text the new one is added at index 2,
            // and at position 0 it is always 0.
            int count = Math.min(start, end) == 0 ? 0 : editable.getSpans(0, Math.min(start, end), EditPostTextWatcher.ImgForegroundColorSpan.class).length;
            editPostTextWatcher.addImage(imageInfo, count);
        }

        // A backwards selection, where start is past end, is normalised so replace gets an ordered
        // range.
        if (start > end) {
            editable.replace(end, start, content);
        } else {
            editable.replace(start, end, content);
        }
    }

    @Override
    protected void onDestroy() {
        // Temporary photos are deleted only for an EditPostActivity.
        if (this instanceof EditPostActivity) {
            for (String tempFile : tempFiles) {
                FileUtils2.removeDirectory(tempFile);
            }
        }

        if (emojiDialog != null) {
            emojiDialog.resetEmoticons();
            emojiDialog = null;
        }
        if (editPostTextWatcher != null) {
            editPostTextWatcher.recycleImages();
        }
        if (publishTask != null) {
            publishTask.cancel(true);
            publishTask = null;
        }
        if (loadTopicTask != null) {
            loadTopicTask.cancel(true);
            loadTopicTask = null;
        }
        // Waits up to 100 ms for a running upload, then interrupts it and waits up to 100 ms more;
        // if interrupted while waiting, it forces shutdown and restores the thread's interrupt
        // flag.
        if (executor != null) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                    executor.awaitTermination(100, TimeUnit.MILLISECONDS);
                }
            } catch (InterruptedException ie) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
        super.onDestroy();
    }

    /**
     * Receives the id exactly as given to removeImage, which may still carry attach tags.
     */
    protected abstract void deleteImage(String id);

    /**
     * Checks the subclass's topic through BbsApi on a background thread and applies the result on
     * the main thread.
     */
    private class LoadTopicTask extends BaseAsyncTask<Void, Void, BbsResponseWrapper> {

        public LoadTopicTask(Context context) {
            super(context);
        }

        @Override
        protected BbsResponseWrapper runTask(Void... params) throws IplayException {
            String id = getTopicId();
            BbsResponseEntity responseEntity = BbsApi.getInstance().checkPost(id);
            return new BbsResponseWrapper(responseEntity);
        }

        @Override
        protected void onTaskResult(BbsResponseWrapper wrapper) {
            // Every failure finishes the activity: a null result shows a load error, an invalid
            // login opens the login screen, and any other failure sends an ordered
            // EVENT_FORUM_DETAIL_DIALOG broadcast when the response has a message, or shows a load
            // error when it has none.
            if (wrapper == null) {
                ToastUtils.showToastRes(R.string.loadError);
                finish();
            } else if (!wrapper.isSuccess()) {
                if (wrapper.isLoginInvalid()) {
                    Intent intent = new Intent(getContext(), LoginActivity_.class);
                    startActivity(intent);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(wrapper.getMessage())) {
                        //Present a dialog to receiver
                        getContext().sendOrderedBroadcast(new Intent("EVENT_FORUM_DETAIL_DIALOG"), null);
                    } else
                        ToastUtils.showToastRes(R.string.loadError);
                    finish();
                }
            } else {
                // A uid already set is kept unless it is "0"; the response's uid is used only when
                // none was set or it is "0".
                if (TextUtils.isEmpty(uid) || TextUtils.equals(uid, "0")) {
                    uid = wrapper.getUid();
                }
                uploadHash = wrapper.getUploadHash();
            }
        }
    }

    private class PublishTask extends BaseAsyncTask<Void, Void, Boolean> {

        /**
         * Written by runTask on the background thread and read by onTaskResult on the main thread.
         */
        private String errorMessage;

        public PublishTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button text is cleared and the loading image shown while the request runs;
            // onTaskResult restores both whatever the result.
            publishButton.setText("");
            loadingImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean runTask(Void... params) throws IplayException {
            Response response = sendPostRequest();
            if (response == null) {
                errorMessage = getString(R.string.network_unstable);
            }
            // On an HTTP success the body is read and parsed, and errorMessage takes the server's
            // message even when the post succeeds; an IOException is printed and the task returns
            // false.
            if (response != null && response.isSuccessful()) {
                try {
                    String content = response.body().string();
                    BbsResponseEntity responseEntity = JsonUtils.fromJson(content, BbsResponseEntity.class);
                    BbsResponseWrapper wrapper = new BbsResponseWrapper(responseEntity);
                    errorMessage = wrapper.getMessage();
                    if (wrapper.isSuccess()) {
                        return true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (response != null && response.body() != null) {
                response.body().close();
            }
            return false;
        }

        @Override
        protected void onTaskResult(Boolean result) {
            if (result) {
                onPublishSuccess();
            } else {
                onPublishFailed(errorMessage);
            }
            loadingImage.setVisibility(View.GONE);
            publishButton.setText(getString(R.string.post));
            // The button is enabled again after every result, success included.
            publishButton.setEnabled(true);
        }
    }
}
