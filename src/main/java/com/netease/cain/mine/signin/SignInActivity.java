/*
 * Shows the daily sign-in screen: a calendar card, today's reward, tomorrow's reward and the
 * consecutive-day streak. onCreate fixes today and tomorrow at midnight, wires the buttons and the
 * long-press popup on calendar cells, and then starts SignDataTask on the thread pool. The task
 * loads the sign-in detail, fills signInfoByDate, records past sign-ins in SignInRecorder, and
 * signs in for today if that has not happened yet. Its result handler reveals the screen, reloads
 * the calendar and shows the rewards; if it fails, it shows a toast and closes. signDetail,
 * signInfoByDate and todayReward are written by the task and read by the UI afterwards.
 */
package com.netease.cain.mine.signin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.cain.R;
import com.netease.cain.WebViewActivity;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.entity.CreditEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.mine.signin.SignDetailEntity.SignInfoEntity;
import com.netease.cain.prefs.CheckStatusPrefs;
import com.netease.cain.prefs.PromptPrefs;
import com.netease.cain.prefs.SignInPrefs;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.task.CreditTask;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CellData;
import com.wt.calendarcard.CheckableLayout;
import com.wt.calendarcard.OnCellLongClickListener;
import com.wt.calendarcard.SignInRecorder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignInActivity extends BaseActivity {
    @BindView(R.id.todayScores)
    BaseTextView mTodayScores;

    @BindView(R.id.todayExperience)
    BaseTextView mTodayExperience;

    @BindView(R.id.todayGotArea)
    LinearLayout mTodayGotArea;

    @BindView(R.id.tomorrowCredit)
    BaseTextView mTomorrowCredit;

    @BindView(R.id.tomorrowExperience)
    BaseTextView mTomorrowExperience;

    @BindView(R.id.signCount1)
    BaseTextView mSignCount1;

    @BindView(R.id.signCount2)
    BaseTextView mSignCount2;

    @BindView(R.id.today)
    BaseTextView mTodayTv;

    @BindView(R.id.signRule)
    BaseTextView mSignRule;

    @BindView(R.id.calendar)
    CalendarCard mCalendar;

    @BindView(R.id.signInSuccess)
    View mSignInSuccess;

    @BindView(R.id.gotoNextDay)
    View mGotoNextDay;

    @BindView(R.id.closeBtn)
    View mCloseBtn;

    @BindView(R.id.rootLayout)
    View mRootLayout;

    /**
     * Null until SignDataTask's runTask has fetched the detail.
     */
    private SignDetailEntity signDetail;

    /**
     * Midnight of the current day. It is a lookup key in signInfoByDate, so its time fields must
     * stay zeroed to match keys from SignInfoEntity.getCalendar.
     */
    private Calendar today;

    private BaseTextView popupText;
    private PopupWindow popupWindow;

    /**
     * Keyed by midnight Calendars from SignInfoEntity.getCalendar. A lookup matches only a key
     * with the same instant and the same calendar settings, which holds here because both sides
     * come from Calendar.getInstance in the default zone. Past entries are added after future
     * ones, so a day in both lists keeps its past entry.
     */
    private Map<Calendar, SignInfoEntity> signInfoByDate = new HashMap<Calendar, SignInfoEntity>();
    /**
     * Stays null unless this visit's sign-in call returned a reward.
     */
    private CreditEntity todayReward;

    private SignDataTask signTask;

    private Drawable pastBgDrawable;
    /**
     * Popup sizes in pixels, read once in onCreate. The future pair sizes unsigned-day popups and
     * the past pair sizes signed-day popups.
     */
    private int futureBgWidth;
    private int futureBgHeight;
    private int pastBgWidth;
    private int pastBgHeight;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SignInActivity.class));
    }

    private Drawable futureBgDrawable;

    public static void openSignRule(Context context) {
        // Picks the dark or the light rule page according to day/night mode.
        WebViewActivity.start(context, CheckStatusPrefs.isDayNightMode() ? GameConfig.signInUrl + "/special/sign-rule-dark/" : GameConfig.signInUrl + "/special/sign-rule/");
    }

    private Calendar tomorrow;
    /**
     * Set to true once data is shown. From then on finish slides the screen out to the bottom;
     * before that, for example on an error, it closes with no animation.
     */
    private boolean needSlideOut = false;

    /**
     * The tomorrow row is filled only when the map has an entry for tomorrow. The streak is split
     * into tens and units, for example 27 shows "2" and "7", while 123 shows "12" and "3".
     */
    private void showTomorrowRewardAndStreak() {
        if (signInfoByDate.get(tomorrow) != null) {
            SignInfoEntity info = signInfoByDate.get(tomorrow);
            int max_exp = info.max_extcredits3;
            int max_score = info.credit;
            mTomorrowCredit.setText(max_score + "");
            mTomorrowExperience.setText(getString(R.string.oneToMax, max_exp));
        }
        if (signDetail != null) {
            mSignCount1.setText(signDetail.continuously_sign_days / 10 + "");
            mSignCount2.setText(signDetail.continuously_sign_days % 10 + "");
        }
    }

    @Override
    protected View getAnchorView() {
        return mCalendar.getCell(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears SignInRecorder before setupDate and the task record this visit's today and
        // sign-ins in it.
        SignInRecorder.clear();
        setContentView(R.layout.sign_in_activity);
        // Must follow setContentView, because it looks up the views, and must precede any use of
        // the m fields.
        ButterKnife.bind(this);
        mSignRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignRule(SignInActivity.this);
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before the task starts because runTask reads today.
        setupDate();
        mGotoNextDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves today and tomorrow forward one day on copies, which also shifts the
                // past/future split in the cell popup and the task's lookups by today.
                today = (Calendar) today.clone();
                today.add(Calendar.DAY_OF_MONTH, 1);
                tomorrow = (Calendar) tomorrow.clone();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                // Only tomorrow's reward and the streak are refreshed; the calendar is not
                // reloaded.
                showTomorrowRewardAndStreak();
            }
        });

        pastBgWidth = getResources().getDimensionPixelOffset(R.dimen.sign_past_got_bg_width);
        pastBgHeight = getResources().getDimensionPixelOffset(R.dimen.sign_past_got_bg_height);
        futureBgWidth = getResources().getDimensionPixelOffset(R.dimen.sign_future_get_bg_width);
        futureBgHeight = getResources().getDimensionPixelOffset(R.dimen.sign_future_get_bg_height);

        futureBgDrawable = getResources().getDrawable(R.drawable.signin_pop_future_get_bg);
        pastBgDrawable = getResources().getDrawable(R.drawable.signin_pop_past_got_bg);

        mCalendar.setOnCellItemClick(new OnCellLongClickListener() {
            @Override
            public boolean onCellLongClick(CheckableLayout checkableLayout, CellData cd) {
                Analytics.onEvent("SignInTouch");
                boolean showed = false;
                // The popup and its text view are created on the first long press and reused after
                // that.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(SignInActivity.this);
                    View root = LayoutInflater.from(SignInActivity.this).inflate(R.layout.sign_in_pop, null,
                            false);
                    popupText = (BaseTextView) root.findViewById(R.id.content);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setContentView(root);
                }
                // An unchecked cell is an unsigned day. From today on, it shows what the day could
                // give, but only if the map has an entry for it. Earlier unsigned days show a
                // fixed message.
                if (!checkableLayout.isChecked()) {
                    Calendar calendar = cd.getCalendar();
                    popupWindow.setWidth(futureBgWidth);
                    popupWindow.setHeight(futureBgHeight);
                    popupWindow.setBackgroundDrawable(futureBgDrawable);
                    if (calendar.compareTo(today) >= 0) {
                        SignInfoEntity signInfoEntity = signInfoByDate.get(calendar);
                        if (signInfoEntity != null) {
                            int maxExp = signInfoEntity.max_extcredits3;
                            int score = signInfoEntity.credit;
                            popupText.setText(getString(R.string.somedayCouldGet,
                                    score, maxExp));
                            showed = true;
                        }
                    } else {
                        popupText.setText(getString(R.string.unsignedThatDay));
                        showed =  true;
                    }
                } else {
                    SignInfoEntity signInfoEntity = signInfoByDate.get(cd.getCalendar());
                    if (signInfoEntity != null) {
                        int got_score = signInfoEntity.credit;
                        int got_exp = signInfoEntity.extcredits3;
                        popupText.setText(getString(R.string.alreadyGot, got_score, got_exp));
                        popupWindow.setWidth(pastBgWidth);
                        popupWindow.setHeight(pastBgHeight);
                        popupWindow.setBackgroundDrawable(pastBgDrawable);
                        showed = true;
                    }
                }
                if (showed) {
                    // Show the popup centered horizontally just above the tapped cell
                    int[] locations  = new int[2];
                    checkableLayout.getLocationInWindow(locations);
                    // Worked example: with a popup width of 200, a cell width of 60 and a cell x
                    // of 100, w becomes 100 - 30 = 70 and posX becomes 30, so the popup's center
                    // (130) lines up with the cell's center (130). With a cell y of 500 and a
                    // popup height of 80, posY is 416, which leaves the popup's bottom 4px above
                    // the cell.
                    int w = popupWindow.getWidth();
                    int h = popupWindow.getHeight();
                    w = w / 2;
                    w = w - (checkableLayout.getWidth() / 2);
                    int posX = locations[0] - w;
                    int distance = 4;
                    int posY = locations[1] - h - distance;
                    // With NO_GRAVITY, posX and posY are window coordinates, matching
                    // getLocationInWindow. mCalendar only supplies the window to attach to.
                    popupWindow.showAtLocation(mCalendar, Gravity.NO_GRAVITY, posX, posY);
                }
                // Always consumes the long press, even when no popup was shown.
                return true;
            }
        });
        signTask = new SignDataTask(SignInActivity.this, true);
        // Uses the thread pool instead of AsyncTask's default serial executor.
        signTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Zeroes the time fields so that today equals the keys built from the server's date strings.
     * MONTH is zero-based, so January (0) is shown as 1.
     */
    private void setupDate() {
        today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        SignInRecorder.setToday(today);
        mCalendar.setDateDisplay(today);
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        mTodayTv.setText(getString(R.string.todayCalendar, todayYear, todayMonth + 1));

    }

    /**
     * The badge starts at scale 0 and grows to full size over 300 ms, slightly overshooting before
     * it settles.
     */
    private void showSignInSuccess() {
        mTodayGotArea.setVisibility(View.VISIBLE);
        mSignInSuccess.setScaleX(0);
        mSignInSuccess.setScaleY(0);

        mSignInSuccess.animate()
                .scaleX(1).scaleY(1).setDuration(300)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();
        mSignInSuccess.setVisibility(View.VISIBLE);
    }

    /**
     * overridePendingTransition takes effect only when called right after finish, which is why it
     * follows super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (needSlideOut) {
            overridePendingTransition(0, R.anim.slide_out_bottom);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    private class SignDataTask extends BaseAsyncTask<Void, Void, SignDetailEntity> {

        private CreditTask taskRunner;

        public SignDataTask(Context context, boolean asc) {
            super(context, asc);
        }

        @Override
        protected SignDetailEntity runTask(Void... params) throws IplayException {
            // Stored straight into the activity's field. Both lists are iterated right away, so
            // the response must supply them.
            signDetail = API.executeData(ServiceManager.getKaService().getSignDetail());
            for (SignInfoEntity future : signDetail.future_sign_info) {
                signInfoByDate.put(future.getCalendar(), future);
            }
            List<SignInfoEntity> signedCalendars = signDetail.past_sign_info;
            List<Calendar> signInCalendars = new ArrayList<Calendar>();
            for (SignInfoEntity signed : signedCalendars) {
                signInfoByDate.put(signed.getCalendar(), signed);
                // Builds the list of signed days, then sorts it oldest first before handing it to
                // recordSignIns.
                signInCalendars.add(signed.getCalendar());
            }
            Collections.sort(signInCalendars, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    return compareCalendars((Calendar) o, (Calendar) t1);
                }

                public int compareCalendars(Calendar c1, Calendar c2) {
                    return c1.compareTo(c2);
                }
            });
            SignInRecorder.recordSignIns(signInCalendars);
            // Runs the sign-in request on this worker thread. If it returns no reward, the early
            // return leaves have_signed_today false, and onTaskResult treats that as a failure.
            if (!signDetail.have_signed_today) {
                taskRunner = new CreditTask(SignInActivity.this, TaskEntity.sign_in);
                todayReward = taskRunner.runTask();
                if (todayReward == null) {
                    return signDetail;
                }
                // Replaces today's entry with the reward actually received, so a long press on
                // today's checked cell shows the real amounts.
                if (signInfoByDate.get(today) != null) {
                    signInfoByDate.get(today).credit = todayReward.getCredit();
                    signInfoByDate.get(today).extcredits3 = todayReward.getExtcredits3();
                }
                // Keeps the larger of the server's streak and the recorder's count. For example,
                // if the server says 5 and the recorder returns 6, the streak becomes 6; if the
                // recorder returns 3, it stays 5.
                int signDays = SignInRecorder.signIn(today.get(Calendar.DAY_OF_MONTH));
                if (signDays > signDetail.continuously_sign_days) {
                    signDetail.continuously_sign_days = signDays;
                }
                signDetail.have_signed_today = true;
            }

            return signDetail;
        }

        @Override
        protected void onTaskResult(SignDetailEntity signDetailEntity) {
            // Reads the field set in runTask, which is the same object as the parameter. The day
            // is saved whether the sign-in happened on an earlier visit or just now.
            if (signDetail.have_signed_today) {
                SignInPrefs.saveSignInDay();
            }
            // Skips all UI work if the activity is already closing.
            if (!isFinishing()) {
                // The sign-in's completion is recorded by taskRunner.runTask itself (it posts
                // recordCompletion to the main thread); recording it again here counted it twice.
                if (todayReward == null && !signDetail.have_signed_today) {
                    ToastUtils.showErrorToast(getString(R.string.signInFailed));
                    finish();
                } else {
                    needSlideOut = true;
                    mRootLayout.setVisibility(View.VISIBLE);
                    mCalendar.reload();
                    showTomorrowRewardAndStreak();
                    if (todayReward != null) {
                        showSignInSuccess();
                        mTodayScores.setText(getString(R.string.todayGot, todayReward.getCredit()));
                        mTodayExperience.setText(getString(R.string.todayGot, todayReward.getExtcredits3()));
                    }

                    // The guide image is shown only once. The image and its offsets depend on
                    // whether the calendar's first row is short.
                    if (!PromptPrefs.isSignInPromptShown()) {
                        PromptPrefs.markSignInPromptShown();
                        if (mCalendar.isFirstRowShort()) {
                            showPrompt(R.drawable.img_sign_guide1, getResources().getDimensionPixelOffset(R.dimen.sign_cover_left_offsetX),
                                    getResources().getDimensionPixelOffset(R.dimen.sign_cover_left_offsetY));
                        } else {
                            showPrompt(R.drawable.img_sign_guide2, getResources().getDimensionPixelOffset(R.dimen.sign_cover_right_offsetX),
                                    getResources().getDimensionPixelOffset(R.dimen.sign_cover_right_offsetY));
                        }
                    }
                }
            }
        }

        @Override
        protected void onTaskError(Throwable e) {
            super.onTaskError(e);

            if (!isFinishing()) {
                ToastUtils.showErrorToast(getString(R.string.signInFailed));
                finish();
            }
        }
    }

}
