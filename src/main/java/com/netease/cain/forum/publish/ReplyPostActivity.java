/*
 * Lets the user write a reply to a thread or post, a comment on a post, or an edit of a post, and
 * submits it to the forum's mobile API. The static launchers turn their arguments into intent
 * extras; edit mode first fetches the post's text into a static field that onCreate loads into the
 * editor. onCreate takes its options from the intent or the saved state and attaches the image
 * upload fragment. For plain thread replies it restores a draft from ReplyCache, which onPause
 * saves again until a publish succeeds. sendPostRequest builds the mode's form parameters and URL,
 * the publish callbacks report the result, and upload callbacks are passed on to the fragment.
 */
package com.netease.cain.forum.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.cain.R;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.task.CreditTask;
import com.netease.cain.widget.loadingview.LoadingProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class ReplyPostActivity extends BaseEditPostActivity implements UploadImageAdapter.UploadImageListener{

    private ForumThreadEntity thread;
    private String forumId;
    private String threadPid;
    private boolean isComment = false;
    private boolean isEdit = false;
    private String dataKey;
    private String editContent;
    /**
     * Static so that the launcher's async callback can hand the fetched post text to the instance
     * it starts; onCreate reads it in edit mode.
     */
    private static String cachedEditContent;
    private int threadIndex = 0;
    private TextView imageNumView;
    /**
     * Set on a successful publish; onPause then clears the draft instead of saving it.
     */
    private boolean submitted = false;
    /**
     * True only for a plain reply to the thread, the one mode that keeps a draft in ReplyCache.
     */
    private boolean draftEnabled = false;
    private UploadImageFragment uploadFragment;

    public static void startReply(Context context, ForumThreadEntity threadEntity,
                                  String forum, String threadPid, String dataKey) {
        // Passes -1 as threadIndex so no index extra is written and onCreate falls back to 0.
        startReplyWithOptions(context, threadEntity, forum, threadPid, dataKey, false, false, -1);
    }

    public static void startReplyWithOptions(Context context, ForumThreadEntity threadEntity, String forum,
                                             String threadPid, String dataKey, boolean edit, boolean comment, int threadIndex) {
        // An empty editContent is dropped by launchActivity, so the extra is absent for these
        // launches.
        startEditOrReply(context, threadEntity, forum, threadPid, dataKey, edit, comment, threadIndex, "");
    }

    public static void startEditOrReply(final Context context, final ForumThreadEntity threadEntity, final String forum, final String threadPid,
                                        final String dataKey, final boolean edit, final boolean comment, final int threadIndex, final String editContent) {
        // Edit mode fetches the current text first, showing a progress dialog, and starts the
        // activity only on success; a failure shows a toast and starts nothing.
        if (edit) {
            final LoadingProgressDialog progressDialog = new LoadingProgressDialog(context);
            progressDialog.show();

            // Cleared before the request, so after a successful launch the field holds only this
            // fetch's text.
            cachedEditContent = "";
            API.enqueueWrapped(ServiceManager.getIplayService().getThreadEdit(threadEntity.getTid(), threadPid, 1),
                    new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    onThreadLoaded(response);
                }

                @Override
                public void onFailed(IplayException e) {
                    progressDialog.dismiss();
                    ToastUtils.showErrorToast(MyApplication.getInstance().getString(R.string.editFailed));
                }

                public void onThreadLoaded(String content) {
                    progressDialog.dismiss();
                    if (context != null) {
                        cachedEditContent = content;
                        // The fetched text goes through the static field; editContent is passed on
                        // as given.
                        launchActivity(context, threadEntity, forum, threadPid, dataKey, edit, comment, threadIndex, editContent);
                    }
                }
            });
        } else {
            launchActivity(context, threadEntity, forum, threadPid, dataKey, edit, comment, threadIndex, editContent);
        }
    }

    /**
     * Null or empty strings, a null thread and an index of -1 are not written, so onCreate reads
     * them back as null or its defaults; the two flags are always written.
     */
    public static void launchActivity(Context context, final ForumThreadEntity threadEntity, final String forum, final String threadPid,
                                      final String dataKey, boolean edit, boolean comment, int threadIndex, final String editContent) {
        Intent intent = new Intent(context, ReplyPostActivity.class);
        if (threadEntity != null) {
            intent.putExtra("thread", threadEntity);
        }
        if (!TextUtils.isEmpty(forum)) {
            intent.putExtra("forum_fid", forum);
        }
        if (!TextUtils.isEmpty(threadPid)) {
            intent.putExtra("thread_pid", threadPid);
        }
        if (!TextUtils.isEmpty(dataKey)) {
            intent.putExtra("data_key", dataKey);
        }
        intent.putExtra("thread_edit", edit);
        intent.putExtra("thread_comment", comment);
        if (threadIndex != -1) {
            intent.putExtra("thread_index", threadIndex);
        }
        if (!TextUtils.isEmpty(editContent)) {
            intent.putExtra("edit_content", editContent);
        }
        context.startActivity(intent);
        // When started from an Activity, the transition animation is turned off.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onEmojiButtonClick() {
        // The emoji and image panels share one container. This shows the emoji panel and hides the
        // other, and opens the panel only if the button ended up checked, unchecking the image
        // button so that only one reads as active.
        emojiDialog.getView().setVisibility(View.VISIBLE);
        uploadFragment.getView().setVisibility(View.GONE);

        contentEditText.requestFocus();
        if(emotionButton.isChecked()) {
            uploadImageButton.setChecked(false);
            showEmojiPanel();
        }
    }

    @Override
    protected void onImageButtonClick() {
        // Mirror of onEmojiButtonClick with the two panels swapped.
        uploadFragment.getView().setVisibility(View.VISIBLE);
        emojiDialog.getView().setVisibility(View.GONE);

        contentEditText.requestFocus();
        if(uploadImageButton.isChecked()) {
            emotionButton.setChecked(false);
            showEmojiPanel();
        }
    }

    @Override
    protected void uncheckPanelButtons() {
        super.uncheckPanelButtons();
        emotionButton.setChecked(false);
        uploadImageButton.setChecked(false);
    }

    @Override
    protected void onKeyboardStateChanged(boolean emojiPending) {
        super.onKeyboardStateChanged(emojiPending);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reply_post_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate and only on a fresh start; after recreation the
        // fields come from the saved bundle instead.
        if (getIntent() != null && savedInstanceState == null) {
            thread = (ForumThreadEntity)getIntent().getSerializableExtra("thread");
            forumId = getIntent().getStringExtra("forum_fid");
            threadPid = getIntent().getStringExtra("thread_pid");
            isComment = getIntent().getBooleanExtra("thread_comment", false);
            isEdit = getIntent().getBooleanExtra("thread_edit", false);
            threadIndex = getIntent().getIntExtra("thread_index", 0);
            dataKey = getIntent().getStringExtra("data_key");
            editContent = getIntent().getStringExtra("edit_content");
        }
        super.onCreate(savedInstanceState);

        // Without a network the screen closes at once and none of the setup below runs.
        if(!DeviceInfo.isNetworkAvailable()) {
            ToastUtils.showErrorToast(getString(R.string.networkError));
            finish();
            return;
        }

        // For comments the panel container is hidden, and further down both panel buttons are
        // hidden too.
        if (isComment) {
            emojiContainer.setVisibility(View.GONE);
        }

        // editContent is not in the saved state, so after recreation it keeps its default of
        // null.
        if (savedInstanceState != null) {
            thread = (ForumThreadEntity)savedInstanceState.getSerializable("THREAD_ENTITY");
            forumId = savedInstanceState.getString("FID");
            threadPid = savedInstanceState.getString("PID");
            isComment = savedInstanceState.getBoolean("COMMENT");
            isEdit = savedInstanceState.getBoolean("EDIT");
            dataKey = savedInstanceState.getString("DATA");
            threadIndex = savedInstanceState.getInt("THREAD_INDEX", 0);
            uploadHash = (String)savedInstanceState.getSerializable("HASH");
            // The fragment manager restores the upload fragment on recreation; finding it by tag
            // stops a second copy from being added.
            uploadFragment = (UploadImageFragment)getSupportFragmentManager().findFragmentByTag("UPLOAD_FRAGMENT");
        }

        if (uploadFragment == null) {
            uploadFragment = UploadImageFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.emojiContainer, uploadFragment, "UPLOAD_FRAGMENT").commit();
        }

        if (isComment) {
            emotionButton.setVisibility(View.GONE);
            uploadImageButton.setVisibility(View.GONE);
        }
        if (isEdit) {
            // Fills the editor from the static cache set by startEditOrReply, or with empty text
            // when nothing was cached.
            contentEditText.setText(TextUtils.isEmpty(cachedEditContent) ? "" : cachedEditContent);
        }
        // The hint is a mode word followed by dataKey; with no dataKey the layout's own hint
        // stays.
        if (!TextUtils.isEmpty(dataKey)) {
            if (isComment) {
                contentEditText.setHint("点评 " + dataKey);
            } else if (isEdit) {
                contentEditText.setHint("编辑 " + dataKey);
            } else {
                contentEditText.setHint("回复 " + dataKey);
            }
        }

        imageNumView = (TextView)findViewById(R.id.uploadImageNum);

        // Drafts apply only to plain thread replies; thread must be non-null here because its tid
        // keys the cache.
        if (!isComment && !isEdit && TextUtils.isEmpty(threadPid)) {
            draftEnabled = true;
            String content = ReplyCache.getContent(thread.getTid());
            List<UploadImageInfo> images = ReplyCache.getImages(thread.getTid());
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setText(content);
            }
            if (images != null) {
                Iterator<UploadImageInfo> it = images.iterator();
                while (it.hasNext()) {
                    UploadImageInfo info = it.next();
                    // Images whose bitmap can no longer be loaded are dropped. Each kept image's
                    // id, passed through removeAttachTags, goes into uploadedImageIds so that it
                    // is sent again as an attachment.
                    if (!info.loadBitmap()) {
                        it.remove();
                    } else {
                        uploadedImageIds.add(removeAttachTags(info.id));
                    }
                }
                uploadFragment.setImages(images);
                updateImageCount(images.size());
            }
            // The draft is removed once read; onPause writes it back unless the post was
            // submitted.
            ReplyCache.remove(thread.getTid());
        }

        // Tapping the fill space closes the screen; onPause still saves the draft.
        findViewById(R.id.fillSpace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void updateImageCount(int count) {
        // A count of 0 hides the badge; a count of 3, for example, shows the text 3.
        if (count == 0) {
            imageNumView.setVisibility(View.GONE);
        } else {
            imageNumView.setVisibility(View.VISIBLE);
            imageNumView.setText("" + count);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one that follows finish after publishing, which is
        // why submitted decides between saving and clearing.
        if (draftEnabled) {
            if (!submitted) {
                String content = contentEditText.getText().toString();
                List<UploadImageInfo> images = uploadFragment.getUploadedImages();
                ReplyCache.saveReply(thread.getTid(), content, images);
            } else {
                ReplyCache.remove(thread.getTid());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in onCreate's restore branch.
        savedInstanceState.putBoolean("COMMENT", isComment);
        savedInstanceState.putBoolean("EDIT", isEdit);
        savedInstanceState.putString("DATA", dataKey);
        savedInstanceState.putInt("THREAD_INDEX", threadIndex);
        savedInstanceState.putSerializable("THREAD_ENTITY", thread);
        savedInstanceState.putString("FID", forumId);
        savedInstanceState.putString("PID", threadPid);
        savedInstanceState.putString("HASH", uploadHash);
    }

    @Override
    protected String getTopicId() {
        return forumId;
    }

    @Override
    protected ImageUploadTask createUploadTask(File file, UploadImageInfo info) {
        return new ImageUploadTask(file, uploadHash, forumId, uid, info);
    }

    @Override
    protected boolean canPublish() {
        // Only an empty string fails: whitespace-only text passes, and images alone do not make a
        // post publishable.
        if (TextUtils.isEmpty(contentEditText.getText().toString())) {
            ToastUtils.showToastRes(R.string.postContentRequired);
            return false;
        }
        return true;
    }

    @Override
    protected Response sendPostRequest() {
        String url;
        Response response = null;
        List<Map.Entry<String, String>> parameters = new ArrayList<>();
        if (isComment) {
            parameters.add(new AbstractMap.SimpleEntry<String, String>("pid", threadPid));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("tid", thread.getTid()));
        } else if (isEdit) {
            parameters.add(new AbstractMap.SimpleEntry<String, String>("fid", forumId));
            parameters.add(new AbstractMap.SimpleEntry<>("tid", thread.getTid()));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("pid", threadPid));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("delattachop", "0"));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("usesig", "1"));
            // Only when threadIndex is 1 are the thread's subject and type id sent as well.
            if (threadIndex == 1) {
                parameters.add(new AbstractMap.SimpleEntry<String, String>("subject", thread.getSubject()));
                parameters.add(new AbstractMap.SimpleEntry<String, String>("typeid", thread.getTypeid()));
            }
        } else {
            parameters.add(new AbstractMap.SimpleEntry<String, String>("fid", forumId));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("tid", thread.getTid()));
            parameters.add(new AbstractMap.SimpleEntry<String, String>("usesig", "1"));
            // A reply to a specific post first fetches quote fields for it. If that fetch fails or
            // has no variables, none of the reply fields are added and the message goes out as a
            // plain thread reply.
            if (!TextUtils.isEmpty(threadPid)) {
                String noticeauthor, noticeauthormsg, noticetrimstr;
                try {
                    BbsResponseEntity responseEntity = API.executeBbs(
                            ServiceManager.getBbsService().getThreadRepquote(forumId, thread.getTid(), threadPid));
                    if (responseEntity != null && responseEntity.getVariables() != null) {
                        noticeauthor = responseEntity.getVariables().getNoticeauthor();
                        noticeauthormsg = responseEntity.getVariables().getNoticeauthormsg();
                        noticetrimstr = responseEntity.getVariables().getNoticetrimstr();

                        // reppid and reppost both carry the target post's pid.
                        parameters.add(new AbstractMap.SimpleEntry<String, String>("reppid", threadPid));
                        parameters.add(new AbstractMap.SimpleEntry<String, String>("reppost", threadPid));
                        parameters.add(new AbstractMap.SimpleEntry<String, String>("noticeauthor", noticeauthor));
                        parameters.add(new AbstractMap.SimpleEntry<String, String>("noticeauthormsg", noticeauthormsg));
                        parameters.add(new AbstractMap.SimpleEntry<String, String>("noticetrimstr", noticetrimstr));
                    }
                } catch(IplayException e) {
                    e.printStackTrace();
                }
            }
        }
        // Every mode sends the message, with its URLs, from the text watcher, together with the
        // session form hash.
        parameters.add(new AbstractMap.SimpleEntry<String, String>("message", editPostTextWatcher.getTextWithUrls()));

        parameters.add(new AbstractMap.SimpleEntry<String, String>("formhash", BbsApi.getInstance().getFormhash()));

        // Each uploaded id becomes its own field; for example, id 123 gives attachnew[123]=yes.
        for (String key : uploadedImageIds) {
            parameters.add(new AbstractMap.SimpleEntry<String, String>("attachnew[" + key + "]", "yes"));
        }
        // The module in the query string picks the action: sendreply with the comment flags,
        // editpost, or sendreply with the reply flag.
        if (isComment) {
            url = GameConfig.forumUrl +"/api/mobile/index.php?version=163&module=sendreply&commentsubmit=yes&comment=yes&charset=utf-8";
        } else if (isEdit) {
            url = GameConfig.forumUrl +"/api/mobile/index.php?version=163&module=editpost&charset=utf-8";
        } else {
            url = GameConfig.forumUrl +"/api/mobile/index.php?version=163&module=sendreply&replysubmit=yes&charset=utf-8";
        }

        try {
            response = HttpUtils.postSync(url, parameters);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPublishSuccess() {
        // Each mode logs a success event and shows a toast. Comments and edits refresh the current
        // thread page; plain replies refresh the last page and also run the reply credit task if
        // it is not yet completed.
        if (isComment) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "1");
            MobclickAgent.onEvent(ReplyPostActivity.this, "CommentThreadSubmit",map);
            showToast("点评成功");
            de.greenrobot.event.EventBus.getDefault().post("EVENT_REFRESH_BBS_THREAD_CURRENT_PAGE");
        } else if (isEdit) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "1");
            MobclickAgent.onEvent(ReplyPostActivity.this, "EditorThreadSubmit",map);
            showToast("编辑成功");
            de.greenrobot.event.EventBus.getDefault().post("EVENT_REFRESH_BBS_THREAD_CURRENT_PAGE");
        } else {
            showToast("回帖成功");
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "1");
            MobclickAgent.onEvent(ReplyPostActivity.this, "ReplyThreadSubmit",map);
            de.greenrobot.event.EventBus.getDefault().post("EVENT_REFRESH_BBS_THREAD_LAST_PAGE");
            CreditTask replyTask = new CreditTask(this, TaskEntity.reply);
            replyTask.executeIfUncompleted();
        }
        // Set before finish so that the onPause that follows clears the draft rather than saving
        // it again.
        submitted = true;
        finish();
    }

    @Override
    protected void onPublishFailed(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtils.showSecondaryToast(getResources().getString(R.string.unknownError));
        } else {
            ToastUtils.showSecondaryToast(errorMsg);
        }
        // Restores the publish button label for the mode: comment, edit or reply.
        String defaultPublishText = getResources().getString(R.string.comment);
        if (!isComment) {
            defaultPublishText = isEdit ? getResources().getString(R.string.edit) : getResources().getString(R.string.reply);
        }
        publishButton.setText(defaultPublishText);
        // Logs the same event as onPublishSuccess for the mode, with IfSuccess set to 0.
        if (isComment) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "0");
            MobclickAgent.onEvent(ReplyPostActivity.this, "CommentThreadSubmit",map);
        } else if (isEdit) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "0");
            MobclickAgent.onEvent(ReplyPostActivity.this, "EditorThreadSubmit",map);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "0");
            MobclickAgent.onEvent(ReplyPostActivity.this, "ReplyThreadSubmit",map);
        }
    }

    @Override
    public void deleteImage(String attachmentId) {
        // Sends characters 8 to 14 of attachmentId, from substring(8, 15), as the id to delete; an
        // id shorter than 15 characters throws StringIndexOutOfBoundsException. The result only
        // feeds an analytics event, and the local image list is not changed here.
        API.enqueueBbs(ServiceManager.getBbsService().bbsDeleteAttach(thread.getTid(), threadPid, attachmentId.substring(8, 15)),
                new ApiCallback<BbsResponseEntity>() {
            @Override
            public void onSuccess(BbsResponseEntity response) {
                onDeleteResponse(response);
            }

            @Override
            public void onFailed(IplayException e) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("IfSuccess", "0");
                MobclickAgent.onEvent(ReplyPostActivity.this, "BbsNewThreadAddPictureDelete",map);
            }

            public void onDeleteResponse(BbsResponseEntity response) {
                // A succount of exactly 1 counts as success; any other count, or a null response,
                // is logged as a failure.
                if (response != null && response.getVariables().getSuccount() == 1) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("IfSuccess", "1");
                    MobclickAgent.onEvent(ReplyPostActivity.this, "BbsNewThreadAddPictureDelete",map);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("IfSuccess", "0");
                    MobclickAgent.onEvent(ReplyPostActivity.this, "BbsNewThreadAddPictureDelete",map);
                }
            }
        });
    }

    @Override
    protected void onUploadSuccess(UploadImageInfo info) {
        // The base class handling runs first, then the fragment's view and the badge are updated.
        super.onUploadSuccess(info);
        if (uploadFragment != null) {
            uploadFragment.onUploadSuccess(info);
        }
        updateImageCount(uploadFragment.getUploadedCount());
    }

    @Override
    protected void onUploadFailed(String msg, UploadImageInfo info) {
        super.onUploadFailed(msg, info);
        if (uploadFragment != null) {
            uploadFragment.onUploadFailure(msg, info);
        }
    }

    @Override
    protected void onUploadProgress(long current, long total, UploadImageInfo info) {
        super.onUploadProgress(current, total, info);
        if (uploadFragment != null) {
            uploadFragment.onUploadProgress(current, total, info);
        }
    }

    @Override
    protected void onImageAdded(UploadImageInfo info) {
        super.onImageAdded(info);
        if (uploadFragment != null) {
            uploadFragment.addImage(info);
        }
    }

    @Override
    public void onItemClick(UploadImageAdapter adapter, int childPosition, View view) {
        // Only a tap on the last item opens SetPictureActivity for a result, with request code 1;
        // other items do nothing here.
        if (childPosition == adapter.getItemCount() - 1) {
            MobclickAgent.onEvent(this, "BbsNewThreadAddPicture");
            Intent intent = new Intent(this, SetPictureActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onDeleteImage(UploadImageInfo info) {
        // Removes the image through the base class, then refreshes the badge from the fragment's
        // count.
        removeImage(info.id, false, 0);
        updateImageCount(uploadFragment.getUploadedCount());
    }
}
