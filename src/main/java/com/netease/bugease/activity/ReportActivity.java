/*
 * Collects a bug or suggestion report made of a type toggle, a description of up to 100
 * characters, a reporter and up to three screenshot thumbnails. sendReport hands the result to a
 * ReportTask stored in GlobalState.currentTask and then finishes the activity. The draft (mode,
 * description, reporter name and screenshot list as JSON) goes to PrefsUtil in saveState and is
 * read back by loadSavedState when the launch intent asks for a restore. The screen also reflects
 * the shared current task: initData attaches reportCallback to it, onDestroy detaches it, and
 * updateSendState turns its status into a sending, success or failure banner. Screenshots are
 * edited in ImageEditActivity under request code 2; onActivityResult writes the results into the
 * screenshots list and refreshScreenshots rebuilds the thumbnail strip from it.
 */
package com.netease.bugease.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.bugease.R;
import com.netease.bugease.ReportConfig;
import com.netease.bugease.callback.SendListener;
import com.netease.bugease.model.Attachment;
import com.netease.bugease.model.ReportContent;
import com.netease.bugease.model.ReportInfo;
import com.netease.bugease.model.Reporter;
import com.netease.bugease.model.Screenshot;
import com.netease.bugease.sketch.ImageData;
import com.netease.bugease.task.ReportTask;
import com.netease.bugease.util.DensityUtil;
import com.netease.bugease.util.DialogUtils;
import com.netease.bugease.util.FileUtil;
import com.netease.bugease.util.GlobalState;
import com.netease.bugease.util.ImageUtil;
import com.netease.bugease.util.PrefsUtil;
import com.netease.bugease.util.ScreenUtil;
import com.netease.bugease.util.ToastUtil;
import com.netease.bugease.view.FloatBarManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends Activity {

    /**
     * Views of the send-state banner; updateSendState and the three show methods change their
     * visibility, background and text.
     */
    ImageView sendStateIcon;
    LinearLayout sendStateLayout;
    LinearLayout sendMsgLayout;
    LinearLayout sendActionLayout;
    /**
     * True for bug mode and false for suggestion mode; PrefsUtil stores the negation as the
     * suggestion-mode flag.
     */
    private boolean isBugMode = true;
    private ImageView bugIcon;
    private ImageView sugIcon;
    private TextView bugText;
    private TextView sugText;
    private LinearLayout bugRadio;
    private LinearLayout sugRadio;
    TextView statusMsgText;
    String pendingPath;
    /**
     * Description limit, used by validateInput and as the counter's starting value in initViews.
     */
    final int maxLength = 100;
    TextView countText;
    EditText reporterEdit;
    LinearLayout imageContainer;
    /**
     * Initialised from the activity itself, so toasts and the editor intent use this activity as
     * their context.
     */
    Context context = this;
    /**
     * Path taken from the "screenShotPath" intent extra; on a restore launch it is opened in the
     * image editor.
     */
    String screenshotPath;
    /**
     * Ordered draft screenshots; an entry's index is the location passed to the editor and to the
     * thumbnail listeners, and only the first three are ever drawn.
     */
    ArrayList<Screenshot> screenshots;
    EditText descriptionEdit;
    /**
     * Created in initData with the activity name; sendReport fills in the type, reporter,
     * description and Jira flag before wrapping it in a ReportContent.
     */
    private ReportInfo reportBuilder;
    private TextView closeButton;
    TextView retryButton;
    private final int timeoutMs = 1000;
    private String activityName;
    private TextView sendButton;
    TextView deleteButton;
    /**
     * The same instance must be added in attachListener and removed in detachListener, so it is
     * built once in initData before attachListener runs.
     */
    private SendListener reportCallback;
    private Dialog dialog;
    /**
     * When true, onDestroy runs cleanupScreenshots.
     */
    boolean autoDeleteScreenshots = true;
    private CheckBox jiraCheckBox;
    /**
     * These listeners are built in field initialisers with this activity passed in, before
     * onCreate runs.
     */
    private View.OnClickListener clickListener = new TitleClickListener(this);
    TextWatcher textWatcher = new DescriptionWatcher(this);
    private View.OnClickListener contentClickListener = new ContentClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews can find views, and initViews must finish before
        // initData writes into reporterEdit and the radio views.
        this.setContentView(R.layout.bugease_activity_report);
        this.initViews();
        this.initData();
    }

    /**
     * Restores the saved draft: mode first (which restyles the radios), then the description, the
     * screenshot list and the reporter name.
     */
    private void loadSavedState() {
        isBugMode = !PrefsUtil.isSuggestionMode(this);
        if (isBugMode) {
            this.selectBugMode();
        } else {
            this.selectSugMode();
        }

        String desc = PrefsUtil.getDescription(this);
        if (!TextUtils.isEmpty(desc)) {
            this.descriptionEdit.setText(desc);
        }
        String json = PrefsUtil.getScreenshots(this);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                // Only arrays of one to three entries are restored; an empty array or one with
                // four or more entries adds nothing.
                if (arr.length() > 0 && arr.length() < 4) {
                    for (int i = 0; i < arr.length(); ++i) {
                        // Appends to the list initData created, so restored entries come after
                        // anything already in it.
                        this.screenshots.add(new Screenshot((JSONObject) arr.get(i)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String reporter = PrefsUtil.getReporterName(this);
        if (!TextUtils.isEmpty(reporter)) {
            this.reporterEdit.setText(reporter);
        }
    }

    /**
     * Mirrors loadSavedState key by key; a JSON array is always written, even "[]" when there are
     * no screenshots, so an older saved list is replaced.
     */
    final void saveState() {
        PrefsUtil.saveSuggestionMode(this, !this.isBugMode);
        PrefsUtil.saveDescription(this, this.descriptionEdit.getText().toString());
        PrefsUtil.saveReporterName(this, this.reporterEdit.getText().toString());
        JSONArray arr = new JSONArray();
        if (this.screenshots.size() > 0) {
            try {
                for (int i = 0; i < this.screenshots.size(); ++i) {
                    arr.put(this.screenshots.get(i).toJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        PrefsUtil.saveScreenshots(this, arr.toString());
    }

    private void initViews() {
        this.closeButton = (TextView) this.findViewById(R.id.report_tv_close);
        this.sendButton = (TextView) this.findViewById(R.id.report_tv_send);
        this.descriptionEdit = (EditText) this.findViewById(R.id.report_et_description);
        this.imageContainer = (LinearLayout) this.findViewById(R.id.report_linearLayout_editImage);
        this.reporterEdit = (EditText) this.findViewById(R.id.report_et_reporter);
        this.countText = (TextView) this.findViewById(R.id.report_tv_count);
        // The counter starts at the limit (100) before anything is typed.
        this.countText.setText(String.valueOf(this.maxLength));
        this.jiraCheckBox = (CheckBox) this.findViewById(R.id.BE_checkbox_jira);
        // sendReport reads the checkbox only while it is VISIBLE, so with Jira disabled the
        // report's Jira flag is left untouched.
        if (ReportConfig.getInstance().isJiraEnabled()) {
            this.jiraCheckBox.setVisibility(View.VISIBLE);
        } else {
            this.jiraCheckBox.setVisibility(View.GONE);
        }

        this.jiraCheckBox.setChecked(PrefsUtil.isJiraSyncChecked(this.getApplication()));
        this.jiraCheckBox.setOnCheckedChangeListener(new JiraCheckListener(this));
        this.closeButton.setOnClickListener(this.clickListener);
        this.sendButton.setOnClickListener(this.clickListener);
        this.descriptionEdit.addTextChangedListener(this.textWatcher);
        // In reporter mode 1 the name field cannot be typed into or focused, a down arrow is
        // shown, and taps on the whole reporter row go to clickListener.
        if (ReportConfig.getInstance().getReporterMode() == 1) {
            this.reporterEdit.setInputType(InputType.TYPE_NULL);
            this.reporterEdit.setFocusable(false);
            this.findViewById(R.id.BE_report_img_down).setVisibility(View.VISIBLE);
            this.findViewById(R.id.BE_reporter_layout).setOnClickListener(this.clickListener);
        }

        this.reporterEdit.setOnClickListener(this.clickListener);
        this.sendStateLayout = (LinearLayout) this.findViewById(R.id.report_ll_send_state);
        this.sendMsgLayout = (LinearLayout) this.findViewById(R.id.report_ll_send_msg);
        this.sendActionLayout = (LinearLayout) this.findViewById(R.id.report_ll_send_action);
        this.sendStateIcon = (ImageView) this.findViewById(R.id.report_iv_send_state);
        this.statusMsgText = (TextView) this.findViewById(R.id.report_tv_send_state_msg);
        this.deleteButton = (TextView) this.findViewById(R.id.report_tv_send_state_delete);
        this.retryButton = (TextView) this.findViewById(R.id.report_tv_send_state_retry);
        this.initRadioGroup();
    }

    private void attachListener() {
        // Only a task that is not yet sent (status 2) gets the listener and a banner; with no
        // task, no banner is shown.
        if (GlobalState.currentTask != null && GlobalState.currentTask.status != 2) {
            GlobalState.currentTask.addListener(this.reportCallback);
            this.updateSendState();
        }

    }

    private void detachListener() {
        // A listener is removed from any existing task, but the banner is refreshed only when that
        // task is still unsent.
        if (GlobalState.currentTask != null && GlobalState.currentTask.status != 2) {
            GlobalState.currentTask.removeListener(this.reportCallback);
            this.updateSendState();
        } else if (GlobalState.currentTask != null) {
            GlobalState.currentTask.removeListener(this.reportCallback);
        }

    }

    // Task status: 1 = sending, 2 = sent, anything else = failed
    private void updateSendState() {
        // Assumes GlobalState.currentTask is non-null; both callers check this before calling.
        if (GlobalState.currentTask.status == 1) {
            this.showSending();
        } else if (GlobalState.currentTask.status == 2) {
            this.showSendSuccess();
        } else {
            this.showSendFailed();
        }

    }

    private void initData() {
        Intent intent = this.getIntent();
        // Must be created before attachListener below registers it.
        this.reportCallback = new SendCallback(this);
        this.screenshotPath = intent.getStringExtra("screenShotPath");
        this.activityName = intent.getStringExtra("ActivityName");
        boolean needRestore = intent.getBooleanExtra("isNeedRestore", false);
        boolean needStoragePermission = intent.getBooleanExtra("NeedStoragePermission", false);
        // The list must exist before loadSavedState, ScreenshotLoadTask and refreshScreenshots use
        // it.
        this.screenshots = new ArrayList();
        this.loadReporter();
        this.reportBuilder = new ReportInfo(this);
        this.reportBuilder.setActivityName(this.activityName);
        this.attachListener();
        // Settings are reloaded into the shared GlobalState each time the screen opens.
        GlobalState.settings = PrefsUtil.getSettings(this.getApplication());
        if (FloatBarManager.getInstance() != null) {
            FloatBarManager.getInstance().hide();
        }

        // Only a restore launch reloads the draft and opens the incoming screenshot in the editor,
        // at the index after the restored entries; with two restored entries it gets location 2.
        if (needRestore) {
            this.loadSavedState();
            if (!TextUtils.isEmpty(this.screenshotPath)) {
                this.openImageEditor(this.screenshotPath, this.screenshots.size(), (ImageData) null, false, false);
            }
        }

        (new ScreenshotLoadTask(this)).start();
        (new Handler()).postDelayed(new DelayedCheckTask(this, needStoragePermission), 500L);
        (new Handler()).postDelayed(new DelayedInitTask(this), 3000L);
    }

    /**
     * Restyles both radios with bug selected and sets isBugMode last; selectSugMode is its mirror
     * image.
     */
    final void selectBugMode() {
        this.bugRadio.setBackgroundResource(R.drawable.bugease_bg_radio_line_checked);
        this.bugIcon.setImageResource(R.drawable.bugease_ic_bug_p);
        // The null check skips the text colour when no ColorStateList is returned.
        ColorStateList colorStateList = this.getResources().getColorStateList(R.color.bugease_primary);
        if (colorStateList != null) {
            this.bugText.setTextColor(colorStateList);
        }

        this.sugRadio.setBackgroundResource(R.drawable.bugease_bg_radio_line);
        this.sugIcon.setImageResource(R.drawable.bugease_ic_sug_d_p);
        colorStateList = this.getResources().getColorStateList(R.color.bugease_report_txt_radio);
        if (colorStateList != null) {
            this.sugText.setTextColor(colorStateList);
        }

        this.isBugMode = true;
    }

    final void selectSugMode() {
        this.bugRadio.setBackgroundResource(R.drawable.bugease_bg_radio_line);
        this.bugIcon.setImageResource(R.drawable.bugease_ic_bug_d);
        ColorStateList colorStateList = this.getResources().getColorStateList(R.color.bugease_report_txt_radio);
        if (colorStateList != null) {
            this.bugText.setTextColor(colorStateList);
        }

        this.sugRadio.setBackgroundResource(R.drawable.bugease_bg_radio_line_checked);
        this.sugIcon.setImageResource(R.drawable.bugease_ic_sug_p);
        colorStateList = this.getResources().getColorStateList(R.color.bugease_primary);
        if (colorStateList != null) {
            this.sugText.setTextColor(colorStateList);
        }

        this.isBugMode = false;
    }

    /**
     * Looks up both radios and their icons and labels inside the radio group; this must run before
     * selectBugMode or selectSugMode, which use these fields.
     */
    private void initRadioGroup() {
        LinearLayout radioGroup = (LinearLayout) this.findViewById(R.id.bugease_radio_group);
        this.bugRadio = (LinearLayout) radioGroup.findViewById(R.id.bugease_rb_bug);
        this.sugRadio = (LinearLayout) radioGroup.findViewById(R.id.bugease_rb_sug);
        this.bugIcon = (ImageView) radioGroup.findViewById(R.id.bugease_im_bug);
        this.bugText = (TextView) radioGroup.findViewById(R.id.bugease_tv_bug);
        this.sugIcon = (ImageView) radioGroup.findViewById(R.id.bugease_im_sug);
        this.sugText = (TextView) radioGroup.findViewById(R.id.bugease_tv_sug);
        this.bugRadio.setOnClickListener(new BugRadioClickListener(this));
        this.sugRadio.setOnClickListener(new SugRadioClickListener(this));
    }

    // A screenshot in state 4 is one whose edited image could not be saved
    final boolean hasFailedItem() {
        // Returns true at the first entry in state 4; an empty list returns false.
        Iterator iterator = this.screenshots.iterator();

        Screenshot screenshot;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            screenshot = (Screenshot) iterator.next();
        } while (screenshot.state != 4);

        return true;
    }

    final void sendReport() {
        // Report type 0 is a bug and 1 is a suggestion.
        if (this.isBugMode) {
            this.reportBuilder.setType(0);
        } else {
            this.reportBuilder.setType(1);
        }

        String name = this.reporterEdit.getText().toString();
        // The tag holds the Reporter picked from the list or restored from prefs; a new Reporter
        // is built from the typed text when no tag is set or the text no longer shows the tag's
        // reporter (loadReporter always sets a tag, so a typed name would otherwise be lost).
        Reporter reporter = (Reporter) this.reporterEdit.getTag();
        if (reporter == null || !reporter.toString().equals(name)) {
            reporter = new Reporter(name);
        }

        // The chosen reporter is saved as JSON so that loadReporter preselects it on the next
        // launch.
        PrefsUtil.saveReporterInfo(this, reporter.toJson().toString());
        this.reportBuilder.setReporter(reporter);
        this.reportBuilder.setDescription(this.descriptionEdit.getText().toString());
        if (this.jiraCheckBox.getVisibility() == View.VISIBLE) {
            this.reportBuilder.setSyncToJira(this.jiraCheckBox.isChecked());
        }

        // The report content wraps the filled-in builder; each screenshot path is then added as a
        // type-0 file in list order.
        ReportContent task = new ReportContent(this.reportBuilder);

        for (int i = 0; i < this.screenshots.size(); ++i) {
            task.addFile(this.screenshots.get(i).path, 0);
        }

        SendListener sendCallback;
        // With send mode 1 and a global sendHandler, its listener gets the result; otherwise a
        // SendFinishCallback bound to this activity does.
        if (ReportConfig.getInstance().getSendMode() == 1 && ReportConfig.sendHandler != null) {
            sendCallback = ReportConfig.sendHandler.listener;
        } else {
            sendCallback = new SendFinishCallback(this);
        }

        // Replaces the shared task; validateInput is what stops a new report while an earlier task
        // is still unsent.
        GlobalState.currentTask = new ReportTask(task, sendCallback);
        GlobalState.currentTask.start();
        // The activity closes as soon as sending starts, so onDestroy then detaches reportCallback
        // and cleans up screenshots.
        this.finish();
    }

    /**
     * Checks run in order and only the first failing check shows its toast, so 101 characters of
     * text gets the length toast and whitespace-only text gets the empty-description toast.
     */
    final boolean validateInput() {
        boolean isValid = true;
        if (this.descriptionEdit.getText().toString().length() > this.maxLength) {
            ToastUtil.showShort(this.context, "限制输入" + this.maxLength + "个字符");
            isValid = false;
        } else if (this.descriptionEdit.getText().toString().trim().equals("")) {
            ToastUtil.showShort(this.context, "问题描述不能为空");
            isValid = false;
        } else if (GlobalState.currentTask != null && GlobalState.currentTask.status != 2) {
            ToastUtil.showShort(this.context, "请先提交上1个问题");
            isValid = false;
        } else if (ReportConfig.getInstance().getReporterMode() == 1 && this.reporterEdit.getText().toString().trim().equals("")) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.descriptionEdit.getWindowToken(), 0);
            ToastUtil.showShort(this.context, "报告人不能为空");
            isValid = false;
        }

        return isValid;
    }

    final void showCancelDialog() {
        // The dialog is kept in a field so onDestroy can dismiss it; the confirm button uses
        // opaque red (253, 85, 81).
        this.dialog = DialogUtils.createConfirmDialog(this, this.getString(R.string.bugease_txt_cancel_report), this.getString(R.string.bugease_btn_quit), Color.argb(255, 253, 85, 81), new QuitClickListener(this), new CancelClickListener(this));
        this.dialog.show();
    }

    final void dismissTask() {
        // Only asks reportBuilder to collect information with this context; no task is touched
        // here.
        this.reportBuilder.collectInfo(this.context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Thumbnails are rebuilt on every resume; Android delivers onActivityResult before
        // onResume, so editor results are already in the list.
        this.refreshScreenshots();
    }

    @Override
    protected void onDestroy() {
        // Detaches before cleanup so the shared task no longer calls back into this closing
        // activity.
        this.detachListener();
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

        if (this.autoDeleteScreenshots) {
            this.cleanupScreenshots();
        }

        super.onDestroy();
    }

    /**
     * Collects screenshot paths that lie under "/bugease/screenshot/" from the draft list and from
     * the unsent task's unsent type-0 attachments, then passes them with the screenshot directory
     * to FileUtil.cleanDirectory; any exception is printed and ignored.
     */
    private void cleanupScreenshots() {
        try {
            ArrayList lst = new ArrayList();
            Iterator iterator;
            if (this.screenshots != null && this.screenshots.size() > 0) {
                iterator = this.screenshots.iterator();

                while (iterator.hasNext()) {
                    Screenshot shot = (Screenshot) iterator.next();
                    // The path is lowercased before the match, so "/BugEase/Screenshot/" also
                    // counts.
                    if (shot.path != null && shot.path.toLowerCase().contains("/bugease/screenshot/")) {
                        lst.add(shot.path);
                    }
                }
            }

            Attachment attachment;
            // Attachments are looked at only while the shared task exists, is not yet sent and has
            // at least one attachment.
            if (GlobalState.currentTask != null && GlobalState.currentTask.status != 2 && GlobalState.currentTask.getAttachments() != null && GlobalState.currentTask.getAttachments().size() > 0) {
                iterator = GlobalState.currentTask.getAttachments().iterator();

                while (iterator.hasNext()) {
                    attachment = (Attachment) iterator.next();
                    if (attachment.status != 2 && attachment.getType() == 0 && !TextUtils.isEmpty(attachment.getPath()) && attachment.getPath().toLowerCase().contains("/bugease/screenshot/")) {
                        lst.add(attachment.getPath());
                    }
                }
            }

            FileUtil.cleanDirectory(FileUtil.getScreenshotDir(this), lst);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the starting reporter: the one saved as JSON in prefs, an empty name if that JSON
     * fails to parse, otherwise GlobalState.defaultReporterName when set, else an empty name.
     */
    private void loadReporter() {
        String tmp = PrefsUtil.getReporterInfo(this);
        Reporter reporter;
        if (!TextUtils.isEmpty(tmp)) {
            try {
                reporter = new Reporter(new JSONObject(tmp));
            } catch (JSONException e) {
                reporter = new Reporter("");
            }
        } else if (!TextUtils.isEmpty(tmp) || TextUtils.isEmpty(GlobalState.defaultReporterName)) {
            reporter = new Reporter("");
        } else {
            reporter = new Reporter(GlobalState.defaultReporterName);
        }

        // The cursor goes to the end of the name, and the Reporter is kept as the tag that
        // sendReport compares against the text.
        this.reporterEdit.setText(reporter.toString());
        this.reporterEdit.setSelection(reporter.toString().length());
        this.reporterEdit.setTag(reporter);
    }

    /**
     * With 0 entries only the add button is shown, with 1–2 the thumbnails plus the add button,
     * and with 3 or more only the first three thumbnails and no add button.
     */
    final void refreshScreenshots() {
        if (this.screenshots.size() == 0) {
            this.imageContainer.removeAllViews();
            this.addAddButton();
        } else if (this.screenshots.size() > 0 && this.screenshots.size() < 3) {
            this.imageContainer.removeAllViews();

            for (int i = 0; i < this.screenshots.size(); ++i) {
                this.addScreenshotView(this.screenshots.get(i), i);
            }

            this.addAddButton();
        } else if (this.screenshots.size() >= 3) {
            this.imageContainer.removeAllViews();
            this.addScreenshotView(this.screenshots.get(0), 0);
            this.addScreenshotView(this.screenshots.get(1), 1);
            this.addScreenshotView(this.screenshots.get(2), 2);
        }

    }

    private void addAddButton() {
        RelativeLayout adImage = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bugease_add_snap, (ViewGroup) null);
        RelativeLayout iv = (RelativeLayout) adImage.findViewById(R.id.report_iv_addImage);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Three tiles share the screen width minus 60dp, and the height uses integer division
        // before multiplying: a 1080px screen with 180px of margin gives 900/3 = 300 wide and
        // 300/9*16 = 528 high.
        params.width = (ScreenUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 60.0F)) / 3;
        params.height = params.width / 9 * 16;
        iv.setLayoutParams(params);
        this.imageContainer.addView(adImage);
        adImage.setOnClickListener(new AddImageClickListener(this));
    }

    private void addScreenshotView(Screenshot screenshot, int location) {
        String path = screenshot.path;
        // If the bitmap cannot be loaded, nothing is added for this entry; the other thumbnails
        // keep their own list indexes.
        Bitmap bitmap = ImageUtil.loadBitmap(this, screenshot.path);
        if (bitmap != null) {
            RelativeLayout layout = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bugease_sreenshot_thubnail, (ViewGroup) null);
            this.imageContainer.addView(layout);
            ImageView imageView = (ImageView) layout.findViewById(R.id.report_iv_addImage);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = (ScreenUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 60.0F)) / 3;
            params.height = params.width / 9 * 16;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
            ImageView cancelImg = (ImageView) layout.findViewById(R.id.report_iv_cancle_image);
            ImageView retryImg = (ImageView) layout.findViewById(R.id.imgRetry);
            // Entries in state 4 (editor save failed) show a failure overlay on the thumbnail.
            if (screenshot.state == 4) {
                retryImg.setBackgroundResource(R.drawable.bugease_ic_fail_screen);
                retryImg.setVisibility(View.VISIBLE);
            } else {
                retryImg.setVisibility(View.GONE);
            }

            // Both listeners get the list index, so the tap and remove actions act on the same
            // entry as this thumbnail.
            imageView.setOnClickListener(new ScreenshotClickListener(this, screenshot, path, location));
            cancelImg.setOnClickListener(new ScreenshotRemoveListener(this, location));
        }
    }

    /**
     * Starts ImageEditActivity under request code 2 with the path, the list index and two flags
     * sent as "needLoad" and "needNewFile"; edit data is attached only when given.
     */
    final void openImageEditor(String filename, int location, ImageData exifData, Boolean autoSave, Boolean keepOriginal) {
        Intent intent = new Intent(this.context, ImageEditActivity.class);
        intent.putExtra("screenShotPath", filename);
        intent.putExtra("location", location);
        intent.putExtra("needLoad", autoSave);
        intent.putExtra("needNewFile", keepOriginal);
        if (exifData != null) {
            intent.putExtra("data", exifData);
        }

        this.startActivityForResult(intent, 2);
    }

    // Request codes: 1 = image picked from album, 2 = image editor, 5 = reporter selection
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For an album pick, the resolved path must be an image and must not already be in the
        // list (paths compared ignoring case); a new entry is added, drawn, and opened in the
        // editor at its new index with keepOriginal set.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                String path = ImageUtil.getPathFromResult(this, data);
                if (path != null && ImageUtil.isImage(path)) {
                    Boolean isValid = true;
                    Iterator iterator = this.screenshots.iterator();

                    while (iterator.hasNext()) {
                        Screenshot shot = (Screenshot) iterator.next();
                        if (shot.path.equalsIgnoreCase(path)) {
                            isValid = false;
                            break;
                        }
                    }

                    if (isValid) {
                        this.screenshots.add(new Screenshot(path));
                        this.refreshScreenshots();
                        this.openImageEditor(path, this.screenshots.size() - 1, (ImageData) null, false, true);
                    } else {
                        ToastUtil.showLong(this, "该图片已经添加过了");
                    }
                } else {
                    ToastUtil.showLong(this, "图片格式不正确！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 2 && resultCode == 2) {
            ToastUtil.showLong(this, "图片保存失败！");
            int location = data.getIntExtra("location", -1);
            ImageData exif = (ImageData) data.getSerializableExtra("data");
            if (location >= 0 && this.screenshots.size() > location) {
                this.screenshots.get(location).state = 4;
                this.screenshots.get(location).editData = exif;
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            int location = data.getIntExtra("location", -1);
            String path = data.getStringExtra("path");
            // The edited path replaces the entry only for locations 0–2 that exist in the list and
            // only when a path is returned.
            if (location >= 0 && location <= 2 && this.screenshots.size() > location && !TextUtils.isEmpty(path)) {
                this.screenshots.get(location).path = path;
                this.refreshScreenshots();
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // Builds the reporter from the selection result, using a key of -1 when none is given,
            // and stores it as the tag so sendReport uses it instead of building one from the
            // text.
            Reporter reporter = new Reporter(data.getStringExtra("name"), data.getStringExtra("id"), data.getIntExtra("key", -1));
            reporter.needId = data.getBooleanExtra("needId", false);
            this.reporterEdit.setText(reporter.toString());
            this.reporterEdit.setTag(reporter);
        }

        // The superclass receives every result, handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Success hides the action buttons, centres the message and schedules SuccessDelayTask two
     * seconds later.
     */
    public void showSendSuccess() {
        this.sendStateLayout.setVisibility(View.VISIBLE);
        this.sendStateLayout.setBackgroundResource(R.drawable.bugease_bg_send_state_succ);
        this.sendStateIcon.setBackgroundResource(R.drawable.bugease_ic_succ);
        this.statusMsgText.setText("提交成功");
        this.statusMsgText.setTextColor(this.getResources().getColorStateList(R.color.bugease_report_succ));
        this.sendActionLayout.setVisibility(View.GONE);
        this.sendMsgLayout.setWeightSum(1.0F);
        this.sendMsgLayout.setGravity(Gravity.CENTER);
        (new Handler()).postDelayed(new SuccessDelayTask(this), 2000L);
        ToastUtil.showLong(this, "提交成功！");
    }

    /**
     * Failure shows the delete and retry buttons and gives each a new listener bound to this
     * activity.
     */
    public void showSendFailed() {
        this.sendStateLayout.setVisibility(View.VISIBLE);
        this.sendActionLayout.setVisibility(View.VISIBLE);
        this.sendStateLayout.setBackgroundResource(R.drawable.bugease_bg_send_state_fail);
        this.sendStateIcon.setBackgroundResource(R.drawable.bugease_ic_fail);
        this.statusMsgText.setText("您还有一个问题未提交成功");
        this.statusMsgText.setGravity(Gravity.NO_GRAVITY);
        this.statusMsgText.setTextColor(this.getResources().getColorStateList(R.color.bugease_report_fail));
        this.deleteButton.setVisibility(View.VISIBLE);
        this.deleteButton.setText("删除");
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.retryButton.setVisibility(View.VISIBLE);
        this.retryButton.setText("重试");
        this.retryButton.setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Sending reuses the failure background and icon; delete becomes INVISIBLE so it keeps its
     * space, and retry shows progress text with no new listener set here.
     */
    public void showSending() {
        this.sendStateLayout.setVisibility(View.VISIBLE);
        this.sendStateLayout.setBackgroundResource(R.drawable.bugease_bg_send_state_fail);
        this.sendStateIcon.setBackgroundResource(R.drawable.bugease_ic_fail);
        this.statusMsgText.setText("您还有一个问题未提交成功");
        this.deleteButton.setVisibility(View.INVISIBLE);
        this.retryButton.setVisibility(View.VISIBLE);
        this.retryButton.setText("提交中···");
    }

    final void showImageOptions() {
        // The option sheet offers album or camera; each option's listener is given the dialog, and
        // DismissListener runs when it closes.
        View view = LayoutInflater.from(this).inflate(R.layout.bugease_img_options, (ViewGroup) null, false);
        Dialog dialog = DialogUtils.createDialog(this, view);
        TextView tvAlbum = (TextView) view.findViewById(R.id.report_option_album);
        TextView takePic = (TextView) view.findViewById(R.id.report_option_snap);
        tvAlbum.setOnClickListener(new AlbumOptionListener(this, dialog));
        takePic.setOnClickListener(new SnapOptionListener(this, dialog));
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();
    }
}
