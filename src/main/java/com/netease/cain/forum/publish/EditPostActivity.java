/*
 * Screen for writing a new forum thread. start() packs the thread type, uid and forum id into
 * intent extras, and onCreate reads them back, or restores them from saved state. onCreate then
 * wires the title field and the category button, and preselects the category named "讨论". While the
 * title field is unfocused, focusListener keeps the typed title in its hint, so getPostTitle and
 * isTitleMissing read either the text or the hint. For publishing, canPublish checks the title and
 * content, sendPostRequest posts the form fields plus one attachnew entry per uploaded image id,
 * and onPublishSuccess/onPublishFailed log analytics and show toasts.
 */
package com.netease.cain.forum.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.cain.R;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.bbs.api.BbsApi;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.entity.bbs.ThreadTypeEntity;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.cain.task.CreditTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

public class EditPostActivity extends BaseEditPostActivity {

    private ThreadTypeEntity threadType;
    private String forumFid;
    private View backButton;
    protected BaseEditText postNameView;
    protected View titleArea;
    protected BaseTextView categoryButton;
    protected String categoryId;
    protected String categoryName;

    /**
     * A null threadType or an empty uid or topicId simply leaves that extra out. topicId is stored
     * under "forum_fid", which onCreate reads into forumFid. The slide-in animation is applied
     * only when context is an Activity, because overridePendingTransition is an Activity method.
     */
    public static void start(Context context, ThreadTypeEntity threadType, String uid, String topicId) {
        Intent intent = new Intent(context, EditPostActivity.class);
        if (threadType != null) {
            intent.putExtra("thread_type", threadType);
        }
        if (!TextUtils.isEmpty(uid)) {
            intent.putExtra("forum_uid", uid);
        }
        if (!TextUtils.isEmpty(topicId)) {
            intent.putExtra("forum_fid", topicId);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, 0);
        }
    }

    /**
     * While the field has focus, the typed text is the title. Otherwise focusListener has already
     * moved any typed title into the hint, so the hint is read, and an empty hint or the default
     * prompt gives "". For example, typing "Hi" and leaving the field gives text "" and hint "Hi",
     * so this returns "Hi".
     */
    protected String getPostTitle() {
        String title;
        if (postNameView.hasFocus()) {
            title = postNameView.getText().toString();
        } else {
            title = postNameView.getHint().toString();
            if (TextUtils.isEmpty(title) || getString(R.string.post_name_hint).equals(title)) {
                title = "";
            }
        }
        return title;
    }

    /**
     * Applies only when titleArea exists and is not GONE. The title is missing when the text is
     * empty and the hint is empty or still the default prompt, which matches how getPostTitle
     * treats the unfocused state.
     */
    @Override
    protected boolean isTitleMissing() {
        if (titleArea != null && titleArea.getVisibility() != View.GONE) {
            String name = postNameView.getText().toString();
            String hint = postNameView.getHint().toString();
            if (TextUtils.isEmpty(name)
                    && (TextUtils.isEmpty(hint) || hint.equals(getString(R.string.post_name_hint)))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void uncheckPanelButtons() {

        emotionButton.setChecked(false);

    }

    /**
     * Runs when the keyboard hides. Dropping title focus fires focusListener, which folds any
     * typed title into the hint.
     */
    @Override
    protected void onKeyboardStateChanged(boolean emojiPending) {
        postNameView.clearFocus();

    }

    /**
     * Focus moves to the body so that emoticons go into the content rather than the title; the
     * panel opens only if the toggle is now checked.
     */
    @Override
    protected void onEmojiButtonClick() {
        emojiDialog.getView().setVisibility(View.VISIBLE);
        contentEditText.requestFocus();
        if (emotionButton.isChecked()) {
            showEmojiPanel();
        }
    }

    @Override
    protected void onImageButtonClick() {
        MobclickAgent.onEvent(this, "BbsNewThreadAddPicture");
        Intent intent = new Intent(EditPostActivity.this, SetPictureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Created on first use and then reused, so the category list comes from threadType as it was
     * when the picker first opened.
     */
    private PostCategoryFragment categoryFragment;

    private void showCategoryPicker() {
        if (categoryFragment == null) {
            categoryFragment = PostCategoryFragment.newInstance(getCategories());
            categoryFragment.setDismissListener(new PostCategoryFragment.DismissListener() {
                @Override
                public void onDismissed() {
                    final String categoryId = categoryFragment.getCategoryId();
                    final String categoryName = categoryFragment.getCategoryName();

                    // Dismissing without a full choice (empty id or name) keeps the current
                    // category and button text.
                    if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {
                        return;
                    }

                    // The locals of the same names shadow the fields, hence the
                    // EditPostActivity.this qualifier.
                    EditPostActivity.this.categoryId = categoryId;
                    EditPostActivity.this.categoryName = categoryName;
                    categoryButton.setText(EditPostActivity.this.categoryName);
                }
            });
        }

        categoryFragment.show(getSupportFragmentManager(), "POST_CATEGORY_FRAGMENT");
    }

    @Override
    protected void onUploadSuccess(UploadImageInfo image) {
        super.onUploadSuccess(image);
        insertText(image.id, image);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so these fields are already set during base setup.
        // On a restore they are skipped, because the saved-state values below replace them.
        if (getIntent() != null && savedInstanceState == null) {
            threadType = (ThreadTypeEntity) getIntent().getSerializableExtra("thread_type");
            forumFid = getIntent().getStringExtra("forum_fid");
            uid = getIntent().getStringExtra("forum_uid");
        }
        super.onCreate(savedInstanceState);

        // With no network the screen closes straight after super.onCreate, before any view is
        // looked up or wired.
        if (!DeviceInfo.isNetworkAvailable()) {
            ToastUtils.showErrorToast(getString(R.string.networkError));
            finish();
            return;
        }

        // The keys match those written in onSaveInstanceState. getSerializable works on values
        // stored with putString because String is Serializable.
        if (savedInstanceState != null) {
            threadType = (ThreadTypeEntity) savedInstanceState.getSerializable("THREAD_ENTITY");
            forumFid = (String) savedInstanceState.getSerializable("FID");
            uid = (String) savedInstanceState.getSerializable("UID");
            uploadHash = (String) savedInstanceState.getSerializable("HASH");
        }
        backButton = findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        postNameView = (BaseEditText) findViewById(R.id.postName);
        postNameView.addTextChangedListener(contentTextWatcher);
        // The title shares the content watcher, and focusListener swaps the title between text and
        // hint.
        postNameView.setOnFocusChangeListener(focusListener);

        titleArea = findViewById(R.id.titleArea);
        categoryButton = (BaseTextView) findViewById(R.id.chooseCategoryBtn);
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the category dialog is shown over the form.
                hideKeyboard();
                showCategoryPicker();
            }
        });

        titleArea.setVisibility(View.VISIBLE);
        contentEditText.setHint(R.string.do_input_text);

        ((BaseTextView) findViewById(R.id.title)).setText(R.string.post);

        // start 默认分类【讨论】
        if (threadType != null) {
            // Takes the first entry whose name is "讨论" and highlights the button. If no entry
            // matches, categoryId and categoryName stay unset until the user picks one.
            Set<Map.Entry<String, String>> set = threadType.types.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            PostCategory category;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                category = new PostCategory();
                category.categoryId = entry.getKey();
                category.name = entry.getValue();
                if (category.name.equals("讨论")) {
                    categoryButton.setTextColor(getResources().getColor(R.color.C_C2410B));
                    categoryId = category.categoryId;
                    categoryName = category.name;
                    categoryButton.setText(category.name);
                    break;
                }
            }
        }
        // end

    }

    /**
     * On focus, a title held in the hint goes back into the text with the cursor at its end, and
     * the field allows up to 3 lines. On blur, non-empty text becomes the hint and the text is
     * cleared, so the single-line field shows the title. Example: type "Hello" and blur, giving
     * hint "Hello" and text ""; refocus, giving text "Hello" and the default hint.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {

                postNameView.setSingleLine(false);
                postNameView.setMaxLines(3);
                if (!postNameView.getHint().equals(getString(R.string.post_name_hint))) {
                    //Move the title kept in the hint back into the text
                    String t = postNameView.getHint().toString();

                    postNameView.setHint(getString(R.string.post_name_hint));

                    postNameView.setText(t);
                    postNameView.setSelection(t.length());

                }

                inputMethodManager.showSoftInput(postNameView, InputMethodManager.SHOW_IMPLICIT);
            } else {
                postNameView.setSingleLine(true);
                String input = postNameView.getText().toString();
                // Text equal to the default prompt is treated like empty input and the default
                // hint is restored.
                if (!TextUtils.isEmpty(input) && !input.equals(getString(R.string.post_name_hint))) {
                    //Set input as hint
                    postNameView.setHint(input);
                    postNameView.setText("");
                    postNameView.clearFocus();

                } else {
                    //Clear input and restore hint
                    postNameView.setHint(getString(R.string.post_name_hint));
                    postNameView.setText("");
                    postNameView.clearFocus();
                }
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys here are the ones onCreate reads back when restoring.
        super.onSaveInstanceState(outState);
        outState.putSerializable("THREAD_ENTITY", threadType);
        outState.putString("FID", forumFid);
        outState.putString("UID", uid);
        outState.putString("HASH", uploadHash);
    }

    /**
     * Builds one PostCategory per map entry, in the map's iteration order. A missing threadType or
     * types map gives an empty list, never null.
     */
    protected List<PostCategory> getCategories() {
        final List<PostCategory> categories;
        if (threadType != null && threadType.types != null) {
            categories = new ArrayList<>();

            Set<Map.Entry<String, String>> typesSet = threadType.types.entrySet();
            Iterator<Map.Entry<String, String>> iterator = typesSet.iterator();
            PostCategory category;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                category = new PostCategory();
                category.categoryId = entry.getKey();
                category.name = entry.getValue();
                categories.add(category);
            }
        } else {
            categories = new ArrayList<>();
        }
        return categories;
    }

    @Override
    protected void deleteImage(String id) {
    }

    @Override
    protected ImageUploadTask createUploadTask(File file, UploadImageInfo info) {
        // Each upload carries the current uploadHash, forum id and uid.
        return new ImageUploadTask(file, uploadHash, forumFid, uid, info);
    }

    @Override
    protected String getTopicId() {
        return forumFid;
    }

    @Override
    protected boolean canPublish() {
        // The title is checked before the content, so only one toast appears per attempt.
        if (isTitleMissing()) {
            ToastUtils.showToastRes(R.string.postNameRequired);
        } else if (TextUtils.isEmpty(contentEditText.getText().toString())) {
            ToastUtils.showToastRes(R.string.postContentRequired);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onPublishSuccess() {
        // Logs the submit event with IfSuccess "1", posts the refresh string on the default
        // EventBus, runs the post credit task if not yet done, and closes the screen.
        Map<String, String> map = new HashMap<String, String>();
        map.put("IfSuccess", "1");
        MobclickAgent.onEvent(this, "BbsNewThreadSubmit", map);
        ToastUtils.showToastRes(R.string.publishSucceed);
        de.greenrobot.event.EventBus.getDefault().post("EVENT_REFRESH_BBS_LIST");
        new CreditTask(this, TaskEntity.post).executeIfUncompleted();
        finish();
    }

    @Override
    protected void onPublishFailed(String message) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("IfSuccess", "0");
        MobclickAgent.onEvent(this, "BbsNewThreadSubmit", map);
        // An empty server message falls back to the generic unknown-error text.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showSecondaryToast(getResources().getString(R.string.unknownError));
        } else {
            ToastUtils.showSecondaryToast(message);
        }
    }

    /**
     * An ordered entry list is used instead of a map so that several attachnew keys can sit side
     * by side.
     */
    @Override
    protected Response sendPostRequest() {
        Response response = null;

        List<Map.Entry<String, String>> params = new ArrayList<Map.Entry<String, String>>();

        params.add(new AbstractMap.SimpleEntry<>("fid", forumFid));
        params.add(new AbstractMap.SimpleEntry<>("subject", getPostTitle()));
        // The body goes through getTextWithUrls, so highlighted links are sent as [url=…]…[/url]
        // tags.
        params.add(new AbstractMap.SimpleEntry<>("message", editPostTextWatcher.getTextWithUrls()));
        params.add(new AbstractMap.SimpleEntry<>("formhash", BbsApi.getInstance().getFormhash()));
        params.add(new AbstractMap.SimpleEntry<>("typeid", categoryId));
        params.add(new AbstractMap.SimpleEntry<>("allownoticeauthor", "1"));
        params.add(new AbstractMap.SimpleEntry<>("usesig", "1"));
        // Each uploaded image id adds a field; for example, ids "7" and "9" add attachnew[7]=yes
        // and attachnew[9]=yes.
        for (String attach : uploadedImageIds) {
            params.add(new AbstractMap.SimpleEntry<>("attachnew[" + attach + "]", "yes"));
        }

        String url = GameConfig.forumUrl
                + "/api/mobile/index.php?version=163&module=newthread&topicsubmit=yes&charset=utf-8";

        // When postSync throws IOException, the failure event is logged here and null is returned
        // to the caller.
        try {
            response = HttpUtils.postSync(url, params);
        } catch (IOException e) {
            e.printStackTrace();
            Map<String, String> map = new HashMap<String, String>();
            map.put("IfSuccess", "0");
            MobclickAgent.onEvent(this, "BbsNewThreadSubmit", map);
        }
        return response;
    }
}
