/*
 * Hosts a one-screen composer for replying to an article or quoted comment: it reads the target
 * ids, quote, prefill and hint from the launching intent, lets the user type, and posts the text
 * as a comment. A send tap goes through sendPost, which checks login and length, then
 * executeSubmit, which runs at most one SubmitTask at a time. That task builds flattened
 * name/value lists, calls the comment insert request, and onTaskResult routes the result code to
 * success, an error toast or a renewed login check. On success a PostEntity is broadcast over
 * EventBus, and on destroy the current text goes to a static listener shared by all instances.
 */
package com.netease.cain.news.post;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.CryptoUtils;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.leaf.lib.util.HtmlUtil;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.task.CreditTask;
import com.netease.loginapi.NEConfig;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WritePostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every extra is optional; a missing string extra leaves its field null, and source falls
        // back to 0.
        if (getIntent() != null) {
            Intent intent = getIntent();
            docId = intent.getStringExtra("DOC_ID");
            setId = intent.getStringExtra("setid");
            quote = intent.getStringExtra("QUOTE");
            postText = intent.getStringExtra("POST_TEXT");
            hint = intent.getStringExtra("HINT");
            source = intent.getIntExtra("source", 0);
            // newsImg keeps its default of 0 when the extra is absent, which later selects the
            // photoview_bbs board value.
            if (intent.hasExtra("news_img"))
                newsImg = intent.getIntExtra("news_img", 0);
        }

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.layout_write_post);
        rootLayout = findViewById(R.id.layout_root);
        editText = (PreImeEditText)findViewById(R.id.et_writepost);
        // Back is caught before the keyboard handles it, so one press both hides the keyboard and
        // closes the screen instead of only dismissing the keyboard.
        editText.setOnBackPressedListener(new PreImeEditText.BackPressedListener() {
            @Override
            public void onBackPressed() {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                finish();
            }
        });
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                finish();
            }
        });
        sendButton = (BaseTextView)findViewById(R.id.buttonSend);
        // Starts disabled. initEditText enables it when prefilled text is present, and the
        // text watcher keeps it in step afterwards.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });
        loadImage = (ImageView)findViewById(R.id.iv_load_post);
        hideLoading();
        initEditText();
    }

    /**
     * Must run after onCreate has found the views, since it uses editText and sendButton directly.
     */
    void initEditText() {
        if (!HtmlUtil.isBlank(postText)) {
            editText.setText(postText);
            // Puts the caret after the prefill, e.g. a 12-character prefill leaves the cursor at
            // index 12.
            editText.setSelection(postText.length());
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }

        if (!HtmlUtil.isBlank(hint)) {
            editText.setHint(hint);
        }
        // Added after setText, so the prefill does not pass through this watcher; the explicit
        // setEnabled above covers that case.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables on any non-empty text, even one character; the two-character minimum is
                // checked only in sendPost.
                if (s.length() != 0)
                    sendButton.setEnabled(true);
                else
                    sendButton.setEnabled(false);
            }
        });
        editText.requestFocus();
        IntentFilter intentFilter = new IntentFilter("com.netease.iplay.EVENT_LOGIN");
    }

    /**
     * Closes the screen when a press lands above the root layout. Example: with the layout's top
     * at screen y 600, a press at raw y 400 hides the keyboard and finishes, while one at 700 goes
     * to default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            rootLayout.getLocationOnScreen(location);
            if (event.getRawY() < location[1]) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDestroy() {
        // Read before super.onDestroy while the view still holds the text; after a successful
        // send, onSubmitSuccess has already cleared it, so the listener then receives an empty
        // string.
        String text = editText.getText().toString();
        if (saveListener != null) {
            saveListener.setTextBeforeSend(text);
        }
        // Cancels a submit still pending or running when the screen goes away, allowing
        // interruption.
        if (submitTask != null && submitTask.getStatus() != AsyncTask.Status.FINISHED)
            submitTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the exit transition for every way this screen closes,
        // since all of them call finish.
        overridePendingTransition(0, 0);
    }

    public static interface TextBeforeSendListener {
        void setTextBeforeSend(String text);
    }

    /**
     * Static, so it outlives any single activity and receives text from whichever instance is
     * destroyed; it stays as last set until setSaveListener is called again.
     */
    static WritePostActivity.TextBeforeSendListener saveListener;

    public static void setSaveListener(WritePostActivity.TextBeforeSendListener mSaveListener) {
        saveListener = mSaveListener;
    }

    String docId;
    String setId;
    String quote;
    String postText;
    String hint;
    private int source;
    int newsImg;

    /**
     * Starts empty so that, with no quote, the quote pair is sent with an empty value.
     */
    String threadKey = "";
    InputMethodManager inputMethodManager;

    PreImeEditText editText;
    BaseTextView sendButton;
    private View closeButton;

    View rootLayout;
    private ImageView loadImage;

    private void hideLoading() {
        loadImage = (ImageView)findViewById(R.id.iv_load_post);
        loadImage.setVisibility(View.GONE);
    }

    /**
     * Clears the button label so the loading image shows in its place; resetSendButton restores
     * both.
     */
    private void showLoading() {
        sendButton.setText("");
        loadImage.setVisibility(View.VISIBLE);
    }

    private void resetSendButton() {
        loadImage.setVisibility(View.GONE);
        sendButton.setText(getResources().getString(R.string.post_thread));
        sendButton.setEnabled(true);
    }
    private SubmitTask submitTask;

    protected void sendPost() {
        // Runs on every send tap: the keyboard is hidden before either submitting or logging a
        // login-prompt analytics event.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        if (LoginHelper.checkLogin(this)) {
            // Example: "a" shows the length toast and keeps the screen, "ab" shows loading and
            // submits.
            if (editText.getText().length() < 2)
                ToastUtils.showSecondaryToast(getString(R.string.strLengthShouldMoreThan2));
            else
            {
                showLoading();
                executeSubmit();
            }
        }
        else
        {
            // Reached when checkLogin returns false; the hint text picks the ChooseType value, and
            // any hint other than the one fixed string counts as the second type.
            String claimType=editText.getHint().toString();
            Map<String,String> map=new HashMap<String,String>();
            if("写跟贴".equals(claimType)){
                map.put("ChooseType","写跟贴");
            }else{
                map.put("ChooseType","回帖");
            }
            MobclickAgent.onEvent(this, "NewsToLogin", map);
        }
    }


    /**
     * Ignores calls while a task is pending or running, so repeated taps do not send duplicate
     * comments; a finished task is replaced because an AsyncTask can run only once.
     */
    public void executeSubmit()
    {
        if (submitTask == null || submitTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            submitTask = new SubmitTask(this);
            submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    protected void showMessage(String message)
    {
        ToastUtils.showToast(message);
    }

    protected void showError(String message)
    {
        ToastUtils.showNetworkFailToast(message);
    }

    protected void onSubmitSuccess(String message)
    {
        ToastUtils.showSuccessToast(message);
        this.editText.setText("");
        this.finish();
    }

    private class SubmitTask extends BaseAsyncTask<Void, Void, Void>
    {

        /**
         * Assigned by runTask before it returns and read by onTaskResult.
         */
        private ResultCode response;

        public SubmitTask(Context context)
        {
            super(context);
        }

        @Override
        protected Void runTask(Void... params) throws IplayException
        {
            // Builds the quote key from the target id and quote, preferring setId. Example: setId
            // "s7" and quote "q3" give "s7_q3"; with no setId and docId "d1", the result is
            // "d1_q3".
            if (!HtmlUtil.isBlank(quote)) {
                if (!TextUtils.isEmpty(setId))
                    threadKey = setId + "_" + quote;
                else
                    threadKey = docId + "_" + quote;
            }
            // A flat list of alternating names and values, e.g. "board" at index 0 and its value
            // at index 1; every add below must stay in pairs or later names shift into value
            // slots.
            List<String> keys = new ArrayList<String>();
            if(newsImg == 1){
                keys.add("board");
                keys.add("game_bbs");
            } else {
                keys.add("board");
                keys.add("photoview_bbs");
            }
            keys.add("quote");
            keys.add(threadKey);
            keys.add("fingerprintType");
            keys.add("android");
            keys.add("fingerprint");
            keys.add(DeviceInfo.getDeviceUuid());
            // userip is left empty and encryptResult set to 0 inside the plaintext before
            // encryption.
            String token = "token=" + NEConfig.getToken() + "&userip=&encryptResult=0";
            byte[] keyArray = CryptoUtils.decode(NEConfig.getKey());
            // When the decoded key is null, the urstoken pair is left out entirely and the request
            // goes on without it.
            if (keyArray != null) {
                try {
                    String encryptedToken = CryptoUtils.encode(CryptoUtils.encrypt(token.getBytes("utf-8"), keyArray));
                    keys.add("urstoken");
                    keys.add(encryptedToken);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            keys.add("ursid");
            keys.add(NEConfig.getId());
            keys.add("body");
            // The body is the editor's text at this moment, not a copy taken when send was tapped.
            keys.add(WritePostActivity.this.editText.getText().toString());
            // Uses the same name/value pairing; its docId value prefers setId, matching the
            // threadKey choice above.
            List<String> args = new ArrayList<String>();
            args.add("productKey");
            args.add(MyApplication.appTag);
            args.add("docId");
            if (!TextUtils.isEmpty(setId))
                args.add(setId);
            else
                args.add(docId);
            response = Requests.comment_insert.executePost(args.toArray(), keys.toArray());
            return null;
        }

        @Override
        protected void onTaskResult(Void result)
        {
            // Restores the button first so it is usable again after every outcome, including
            // errors.
            WritePostActivity.this.resetSendButton();
            String claimType=WritePostActivity.this.editText.getHint().toString();
            Map<String,String> map=new HashMap<String,String>();
            // In every branch, source 0 logs one analytics event, 1 logs the other, and any other
            // value logs nothing.
            switch (this.response.code) {
                case 0:
                    map.put("IfSuccess","1");
                    if (WritePostActivity.this.source == 0) {
                        MobclickAgent.onEvent(WritePostActivity.this, "NewsReplySubmit", map);
                    } else if (source == 1) {
                        MobclickAgent.onEvent(WritePostActivity.this, "ReplySubmitInCommont", map);
                    }
                    // Builds a local copy of the new comment from the stored user info and posts
                    // it on the default EventBus for subscribers; the content is read here, before
                    // onSubmitSuccess clears the editor.
                    PostEntity entity = new PostEntity();
                    PostUserEntity user = new PostUserEntity();
                    entity.setUser(user);
                    user.setNp(AppSettings.getUserInfo().getMiddle_logo_url());
                    entity.setU("");
                    user.setNu(AppSettings.getUserInfo().getNickname());
                    entity.setVote(0);
                    user.setLocation("示例手机网友");
                    entity.setContent(""+editText.getText().toString());
                    entity.setCreateTime(TimeFormatter.getCurrentTime());
                    EventBus.getDefault().post(entity);
                    // Runs the reply credit task if it is still uncompleted, then closes the
                    // screen through onSubmitSuccess.
                    new CreditTask(WritePostActivity.this, TaskEntity.reply).executeIfUncompleted();
                    // 更新积分任务状态
                    onSubmitSuccess("跟贴成功");
                    break;
                // Both codes show the server's message through the network-failure toast.
                case 1001:
                case 1002:
                    map.put("IfSuccess","0");
                    if (WritePostActivity.this.source == 0) {
                        MobclickAgent.onEvent(WritePostActivity.this, "NewsReplySubmit", map);
                    } else if (source == 1) {
                        MobclickAgent.onEvent(WritePostActivity.this, "ReplySubmitInCommont", map);
                    }
                    showError(this.response.getMsg());
                    break;

                default: {
                    map.put("IfSuccess","0");
                    if (WritePostActivity.this.source == 0) {
                        MobclickAgent.onEvent(WritePostActivity.this, "NewsReplySubmit", map);
                    } else if (source == 1) {
                        MobclickAgent.onEvent(WritePostActivity.this, "ReplySubmitInCommont", map);
                    }
                    // For -5, errMsg is checked for a fixed phrase and, if it is found, the login
                    // check runs again; nothing is shown otherwise. Other codes show errMsg when
                    // present, and a missing or non-JSON info shows nothing.
                    if (this.response.code == -5) {
                        if (this.response.info != null && this.response.info instanceof JSONObject)
                        {
                            String message = JsonUtil.getString((JSONObject)this.response.info, "errMsg");
                            if (!TextUtils.isEmpty(message) && message.contains("请重新登录"))
                            {
                                LoginHelper.checkLogin(WritePostActivity.this);
                            }
                        }
                    } else {
                        if (this.response.info != null && this.response.info instanceof JSONObject)
                        {
                            String message = JsonUtil.getString((JSONObject)this.response.info, "errMsg");
                            if (!TextUtils.isEmpty(message))
                            {
                                showMessage(message);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
