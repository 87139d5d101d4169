/*
 * Renders one credit task row. Styled attributes set the icon, the completion ring and the accent
 * color. setData turns a task's completed and maximum counts into one of three states, and
 * applyStatus repaints the ring, icon, counter badge and online-time button for that state. The
 * row also handles three buttons: showing the sign-in rules, getting the newest client (an update
 * check when ApkUpdater reports an update ready, otherwise opening GameConfig.clientUrl), and
 * claiming the new-client credit through a CreditTask whose result goes to a ClientCreditListener.
 * initView must run before any other method touches the bound views.
 */
package com.netease.cain.credittask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Analytics;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.CreditEntity;
import com.netease.cain.helper.ColorUtils;
import com.netease.cain.mine.signin.SignInActivity;
import com.netease.cain.task.CreditTask;
import com.netease.cain.update.ApkUpdater;
import com.netease.cain.update.AutoUpdateListener;
import com.netease.cain.widget.AutoAnimImageView;

public class TaskItem extends RelativeLayout {

    /**
     * Receives the CreditEntity returned when the new-client credit claim succeeds; errors are
     * shown as toasts instead and never reach it.
     */
    public interface ClientCreditListener {
        void onClientCreditGot(CreditEntity creditEntity);
    }

    /**
     * May stay null, in which case a successful claim is simply not reported.
     */
    private ClientCreditListener clientCreditListener;
    /**
     * These view fields are assigned by ButterKnife.bind in initView, are null before that, and
     * are set back to null by the binding's unbind.
     */
    @BindView(R.id.line_up)
    ImageView mLineUp;
    @BindView(R.id.line_status)
    ImageView mLineStatus;
    @BindView(R.id.line_down)
    ImageView mLineDown;
    @BindView(R.id.ivRightAreaBg)
    ImageView mIvRightAreaBg;
    @BindView(R.id.ivIcon)
    ImageView mIvIcon;
    @BindView(R.id.tvTaskName)
    BaseTextView mTvTaskName;
    @BindView(R.id.btnGetNewClientCredit)
    BaseTextView mBtnToGetClientCredit;
    @BindView(R.id.tvNumOfCredit)
    BaseTextView mTvNumOfCredit;
    @BindView(R.id.tvNumOfExperience)
    BaseTextView mTvNumOfExperience;
    @BindView(R.id.tvFinishNum)
    BaseTextView mTvFinishNum;
    @BindView(R.id.btnGetSignRule)
    BaseTextView mBtnGetSignRule;
    @BindView(R.id.btnOnlineTime)
    BaseTextView mBtnOnlineTime;
    @BindView(R.id.btnToUpdate)
    BaseTextView mBtnToUpdate;
    @BindView(R.id.progressBar)
    AutoAnimImageView mProgressBar;
    @BindView(R.id.llNumOfExp)
    LinearLayout mLlNumOfExp;
    @BindView(R.id.tvStrOfCredit)
    BaseTextView mTvStrOfCredit;
    @BindView(R.id.tvStrOfExp)
    BaseTextView mTvStrOfExp;
    @BindView(R.id.llNumOfCredit)
    LinearLayout mLlNumOfCredit;

    private int iconRes;
    private int lineStatusRes;
    private int rightAreaColor;
    private int defaultLineRes;
    private int disabledColor;
    /**
     * Current state, one of the three values named at its assignment in the constructor; it starts
     * as not started and each setData call recomputes it.
     */
    private int type;
    /**
     * When false, initView hides the counter badge, and no other method here shows it again.
     */
    private boolean showFinishNum;

    public TaskItem(Context context) {
        this(context, null);
    }

    public TaskItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index, so 0 to 3 must follow the order of the creditTaskItem
        // styleable: status ring, icon, accent color, badge visibility. Each falls back to its
        // default when absent or when attrs is null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.creditTaskItem, 0, 0);
        lineStatusRes = a.getResourceId(0, R.drawable.night_img_pgmy6_ring);
        iconRes = a.getResourceId(1, R.drawable.credittask_icon);
        rightAreaColor = a.getColor(2, getResources().getColor(R.color.common_main_text_30));
        showFinishNum = a.getBoolean(3, true);
        a.recycle();

        // The disabled color comes from the same resource as the accent default, so a row declared
        // without an accent color gets the same text colors in every state.
        disabledColor = getResources().getColor(R.color.common_main_text_30);
        defaultLineRes = R.drawable.night_img_pgmy6_ring;
        // 0xffffff: not started, 0xfffffe: partly completed, 0xfffffd: completed
        type = 0xffffff;

        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's views under this RelativeLayout. bind
        // must come next because every setter below reads the bound fields.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_credittask, this, true);
        ButterKnife.bind(this, view);

        mIvIcon.setBackgroundDrawable(getResources().getDrawable(iconRes));
        mLineStatus.setBackgroundResource(lineStatusRes);
        setRightAreaColor(rightAreaColor);

        if (!showFinishNum) mTvFinishNum.setVisibility(GONE);
    }

    public int getType() {
        return type;
    }

    public void setClientCreditListener(ClientCreditListener listener) {
        this.clientCreditListener = listener;
    }

    /**
     * Example: max 3 and complete 1 give left 2, the partly-completed state and the can-finish
     * text with 2; complete 3 gives the completed state and the finished text. With max 0 and
     * complete 0 the first branch wins, so the row stays not started while left 0 still shows the
     * finished text.
     */
    public void setData(TaskEntity taskEntity) {
        int maxCount = taskEntity.getMax_count();
        int completeCount = taskEntity.getComplete_count();
        int left = maxCount - completeCount;

        if (completeCount == 0) {
            type = 0xffffff;
        } else if (completeCount == maxCount) {
            type = 0xfffffd;
        } else {    //进度条任务——部分完成
            type = 0xfffffe;
        }

        mTvTaskName.setText(taskEntity.getName());
        mTvNumOfCredit.setText(taskEntity.getUnit_credit() + "");
        // A non-zero max experience is shown as a ranged string only while the task is unfinished;
        // otherwise the per-unit experience value is shown as plain text.
        if (taskEntity.getMax_unit_extcredits3() != 0 && !taskEntity.isComplete()) {
            mTvNumOfExperience.setText(getResources().getString(R.string.numberOfExpAddedInterval, taskEntity.getMax_unit_extcredits3()));
        } else {
            mTvNumOfExperience.setText(taskEntity.getUnit_extcredits3() + "");
        }
        // A task that gives no credits hides the credit block and gives the experience block zero
        // margins.
        if (taskEntity.getUnit_credit() == 0) {
            mLlNumOfCredit.setVisibility(GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mLlNumOfExp.getLayoutParams());
            params.setMargins(0, 0, 0, 0);
            mLlNumOfExp.setLayoutParams(params);
        }
        if (left == 0) {//整个任务全部完成
            mTvFinishNum.setText(getResources().getString(R.string.creditTaskFinished));
        } else {//有剩余完成次数
            mTvFinishNum.setText(getResources().getString(R.string.creditTaskCanFinish, left));
        }

        applyStatus(type);
    }

    /**
     * The icon is disabled only when the task is not started, the custom ring replaces the default
     * ring only when it is completed, and the disabled color replaces the accent only when it is
     * not started.
     */
    private void applyStatus(int status) {
        mIvIcon.setEnabled(status != 0xffffff);
        mLineStatus.setBackgroundResource(status == 0xfffffd ?
                lineStatusRes : defaultLineRes);
        setRightAreaColor(status == 0xffffff ? disabledColor : rightAreaColor);
        // mutate gives this view its own drawable state, so the stroke or fill set below does not
        // change other users of the same drawable resource.
        GradientDrawable shape = (GradientDrawable) getResources().getDrawable(status == 0xfffffd ?
                R.drawable.shape_credittask_finished : R.drawable.shape_credittask_halffinish).mutate();
        // Completed outlines the finished shape in the accent color at the line dimension. Partly
        // completed fills the half-finish shape with the accent. Not started fills it with the
        // disabled color at half alpha.
        switch (status) {
            case 0xfffffd:
                shape.setStroke((int) getResources().getDimension(R.dimen.line), rightAreaColor);
                break;
            case 0xfffffe:
                shape.setColor(rightAreaColor);
                break;
            case 0xffffff:
                shape.setColor(ColorUtils.withAlpha(disabledColor, 0.5f));
                break;
            default:
                break;
        }
        mTvFinishNum.setBackgroundDrawable(shape);
        // Only the completed state sets the badge text color; the other states leave the color it
        // already has.
        if (status == 0xfffffd) {

            mTvFinishNum.setTextColor(rightAreaColor);
        }
        // The online-time button is enabled and accent-colored only for a completed task.
        mBtnOnlineTime.setEnabled(status == 0xfffffd);
        mBtnOnlineTime.setTextColor(status == 0xfffffd ? rightAreaColor : disabledColor);

    }

    /**
     * The task name gets the color with alpha factor 0.6, the credit and experience numbers and
     * labels get it unchanged, and the right-area background gets it at 0.08.
     */
    private void setRightAreaColor(int color) {
        int textColor = ColorUtils.withAlpha(color, 0.6f);
        int specialBgColor = ColorUtils.withAlpha(color, 0.08f);
        mTvTaskName.setTextColor(textColor);

        mTvNumOfCredit.setTextColor(color);
        mTvStrOfCredit.setTextColor(color);
        mTvStrOfExp.setTextColor(color);
        mTvNumOfExperience.setTextColor(color);
        mIvRightAreaBg.setBackgroundColor(specialBgColor);
    }

    @OnClick(R.id.btnGetSignRule)
    public void onClickToViewRule(View v) {
        Analytics.onEvent("TaskSignRule");
        SignInActivity.openSignRule(getContext());
    }

    @OnClick(R.id.btnToUpdate)
    public void onClickGetNewestClient() {
        // When an update is ready, the button stops taking clicks until updateCallback makes it
        // clickable again; otherwise the client URL is opened with a view intent.
        if (ApkUpdater.getInstance().isUpdateReady()) {
            mBtnToUpdate.setClickable(false);
            ApkUpdater.getInstance().checkUpdate(updateCallback);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(GameConfig.clientUrl));
            getContext().startActivity(intent);
        }
    }

    /**
     * If the context is an Activity that is finishing, nothing happens and the button stays
     * unclickable. Otherwise a result from an online check goes to a new AutoUpdateListener, and
     * the button is made clickable again.
     */
    private ApkUpdater.UpdateListener updateCallback = new ApkUpdater.UpdateListener() {
        @Override
        public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity updateEntity) {
            Context context = getContext();
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                //do nothing
            } else {
                if (checkOnline) {
                    new AutoUpdateListener(getContext(), true).onResult(updateReady, checkOnline, updateEntity);
                }

                mBtnToUpdate.setClickable(true);
            }
        }
    };

    @OnClick(R.id.btnGetNewClientCredit)
    public void onClickGetClientCredit() {
        // INVISIBLE, unlike GONE, keeps the button's layout space while the progress indicator
        // shows.
        mBtnToGetClientCredit.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        CreditTask task = new CreditTask(getContext(), TaskEntity.newest_app_used);
        // Both outcomes first restore the button and hide the progress indicator, so a failed
        // claim can be tried again.
        task.setListener(new CreditTask.CreditListener() {
            @Override
            public void onSuccess(CreditEntity mCreditEntity) {
                mBtnToGetClientCredit.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                if (clientCreditListener != null) {
                    clientCreditListener.onClientCreditGot(mCreditEntity);
                }
            }

            @Override
            public void onError(String msg) {
                mBtnToGetClientCredit.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // A null or empty message falls back to the generic credit error string.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showSecondaryToast(msg);
                } else {
                    ToastUtils.showToastRes(R.string.credit_err);
                }
            }
        });
        // Until one of the callbacks above runs, the button stays hidden and the progress
        // indicator stays shown.
        task.executeIfUncompleted();
    }

}
