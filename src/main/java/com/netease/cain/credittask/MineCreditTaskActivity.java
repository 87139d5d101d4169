/*
 * Screen showing the user's credit tasks. It loads today's task detail, stores the task list in
 * TaskCache and binds each task to a row view through a map keyed by task id. Once the detail
 * arrives, a second request fetches the user's experience value and redraws the header when it
 * answers. If the online-time task is incomplete, a Timer drives an OnlineTimeTask. That task
 * updates an mm:ss counter and, when its limit is reached, runs a CreditTask whose success adds
 * credit and experience to the shared taskInfo. An update check picks which button the
 * newest-client row shows, and collecting that credit moves the row between two sections.
 */
package com.netease.cain.credittask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.credittask.onlinetime.OnlineTimeTask;
import com.netease.cain.credittask.reward.TaskRewardActivity;
import com.netease.cain.entity.CreditEntity;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.task.CreditTask;
import com.netease.cain.task.TaskCache;
import com.netease.cain.update.ApkUpdater;
import com.netease.cain.widget.loadingview.LoadingView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimeZone;

public class MineCreditTaskActivity extends BaseActivity {

    @BindView(R.id.closeBtn)
    ImageButton mCloseBtn;
    @BindView(R.id.titleText)
    BaseTextView mTitle;
    @BindView(R.id.tvCreditDetail)
    BaseTextView mTvCreditDetail;
    @BindView(R.id.taskHeader)
    TaskHeaderView mTaskHeader;
    @BindView(R.id.creitTaskDown)
    TaskItemHeadView mCreitTaskDown;
    @BindView(R.id.taskNewestClientDown)
    TaskItem mTaskNewestClientDown;
    @BindView(R.id.todayCredit)
    TaskItemHeadView mTodayCredit;
    @BindView(R.id.taskSign)
    TaskItem mTaskSign;
    @BindView(R.id.taskOnline)
    TaskItem mTaskOnline;
    @BindView(R.id.taskPost)
    TaskItem mTaskPost;
    @BindView(R.id.taskRead)
    TaskItem mTaskRead;
    @BindView(R.id.taskShare)
    TaskItem mTaskShare;
    @BindView(R.id.taskReply)
    TaskItem mTaskReply;
    @BindView(R.id.creitTaskUp)
    TaskItemHeadView mCreitTaskUp;
    @BindView(R.id.taskNewestClientUp)
    TaskItem mTaskNewestClientUp;
    @BindView(R.id.loadingView)
    LoadingView mLoadingView;

    /**
     * The most recent task detail, shared by every listener below. It is null until the first load
     * succeeds.
     */
    private TaskInfoEntity taskInfo;
    /**
     * Created only when the online task is incomplete. onDestroy cancels it if it is set.
     */
    private OnlineTimeTask onlineTimer;
    private Timer timer;

    /**
     * Maps a task id to its row view. fillTaskItems walks only these keys, so a task id that is
     * not in this map is never shown.
     */
    private Map<Integer, TaskItem> taskItems;

    /**
     * No extras are passed; all data is fetched after onCreate.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MineCreditTaskActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credittask);
        ButterKnife.bind(this);

        // Registered before loading, so credit collected from the upper newest-client row reaches
        // clientCreditListener.
        mTaskNewestClientUp.setClientCreditListener(clientCreditListener);

        // task id -> task view
        taskItems = new HashMap<>();
        taskItems.put(14, mTaskSign);
        taskItems.put(15, mTaskOnline);
        taskItems.put(19, mTaskPost);
        taskItems.put(18, mTaskRead);
        taskItems.put(16, mTaskShare);
        taskItems.put(17, mTaskReply);
        taskItems.put(13, mTaskNewestClientUp);

        // The update check runs alongside loadTaskDetail. Its listener only decides which button
        // of the upper newest-client row is visible.
        ApkUpdater.getInstance().checkUpdate(apkUpdateListener);

        // The retry action on the error view reruns the whole load.
        mLoadingView.setOnRetryListener(new LoadingView.RetryListener() {
            @Override
            public void onRetry() {
                loadTaskDetail();
            }
        });

        loadTaskDetail();
    }

    private void loadTaskDetail() {
        API.enqueueWrapped(ServiceManager.getKaService().getTaskDetail(), new ApiCallback<TaskInfoEntity>() {
            @Override
            public void onSuccess(TaskInfoEntity taskInfoEntity) {
                handleTaskInfo(taskInfoEntity);
            }

            @Override
            public void onFailed(IplayException e) {
                mLoadingView.showLoadErrorNoText();
                ToastUtils.showSecondaryToast("加载失败");
            }

            private void handleTaskInfo(TaskInfoEntity taskInfoEntity) {
                mLoadingView.hide();

                taskInfo = taskInfoEntity;

                // Replaces the cached task list with today's list from the server.
                TaskCache.getInstance().replaceAll(taskInfo.getTodayTaskList());

                UserInfoEntity userInfo = AppSettings.getUserInfo();
                // Experience is fetched by user name. The header is drawn right away further down,
                // and drawn again when this answer arrives with exp set. A failure only shows a
                // toast.
                API.enqueueBbs(ServiceManager.getBbsService().getLevelExperence(userInfo.getUsername()), new ApiCallback<BbsResponseEntity>() {
                    @Override
                    public void onSuccess(BbsResponseEntity bbsResponseEntity) {
                        handleLevelExperience(bbsResponseEntity);
                    }

                    @Override
                    public void onFailed(IplayException e) {
                        ToastUtils.showSecondaryToast("总经验值加载失败");
                    }

                    public void handleLevelExperience(BbsResponseEntity bbsResponseEntity) {
                        if (null != bbsResponseEntity) {
                            VariablesEntity variables = bbsResponseEntity.getVariables();
                            if (null != variables && null != variables.getSpace()) {
                                int exp = variables.getSpace().getExtcredits3();
                                taskInfo.setExp(exp);
                                mTaskHeader.updateViews(taskInfo);
                            }
                        }
                    }
                });

                mTaskHeader.updateViews(taskInfo);
                fillTaskItems();
                // The server's done flag decides which section shows the newest-client row.
                updateTaskViews(taskInfo.isIs_use_newest_app_version_done());

                // The timer starts only for an online task that exists and is incomplete. The
                // first tick comes after 100 ms, then one every second.
                TaskEntity onlineTask = taskInfo.getTask_detail_today().get(TaskEntity.online.getId());
                if (null != onlineTask && !onlineTask.isComplete()) {
                    onlineTimer = new OnlineTimeTask();
                    onlineTimer.setListener(onlineTimeListener);
                    timer = new Timer();
                    timer.schedule(onlineTimer, 100, 1000);
                }
            }
        });
    }


    /**
     * Shows the update button when a newer build is ready, and otherwise the button to collect the
     * newest-client credit.
     */
    private ApkUpdater.UpdateListener apkUpdateListener = new ApkUpdater.UpdateListener() {
        @Override
        public void onResult(boolean updateReady, boolean checkOnline, ApkUpdater.UpdateEntity updateEntity) {
            if (updateReady)
                mTaskNewestClientUp.mBtnToUpdate.setVisibility(View.VISIBLE);
            else
                mTaskNewestClientUp.mBtnToGetClientCredit.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Moves the row to the done section first, then adds the earned credit to both totals. For
     * example, 30 credit on totals of 100 and 10 gives 130 and 40.
     */
    private TaskItem.ClientCreditListener clientCreditListener = new TaskItem.ClientCreditListener() {
        @Override
        public void onClientCreditGot(CreditEntity credit) {
            updateTaskViews(true);

            if (null != taskInfo) {
                taskInfo.setCredit(taskInfo.getCredit() + credit.getCredit());
                taskInfo.setCredit_today(taskInfo.getCredit_today() + credit.getCredit());
                mTaskHeader.updateViews(taskInfo);
            }
        }
    };

    private OnlineTimeTask.OnlineTimeListener onlineTimeListener = new OnlineTimeTask.OnlineTimeListener() {

        // Formats elapsed milliseconds as minutes and seconds. The UTC zone keeps the local time
        // offset out, so 125000 ms shows 02:05.
        private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

        {
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void onTick(long timeInMills) {
            // Views are only touched while the activity is not finishing.
            if (!isFinishing()) {
                mTaskOnline.mBtnOnlineTime.setText(timeFormat.format(new Date(timeInMills)));
            }
        }

        @Override
        public void onLimitReached() {
            if (!isFinishing()) {
                // When the time limit is reached, a CreditTask for the online task is run and
                // reports to creditTaskListener.
                CreditTask onlineTask = new CreditTask(MineCreditTaskActivity.this, TaskEntity.online);
                onlineTask.setListener(creditTaskListener);
                onlineTask.executeIfUncompleted();
            }
        }
    };

    private CreditTask.CreditListener creditTaskListener = new CreditTask.CreditListener() {

        @Override
        public void onSuccess(CreditEntity credit) {
            // The online task's row, under the same key as in taskItems, is marked done by setting
            // complete count to the max count.
            TaskEntity onlineTask = taskInfo.getTask_detail_today().get(TaskEntity.online.getId());
            if (null != onlineTask) {
                onlineTask.setComplete_count(onlineTask.getMax_count());
                mTaskOnline.setData(onlineTask);
            }
            // The header totals also gain the task's unit credit and unit experience.
            taskInfo.addCredit(onlineTask.getUnit_credit());
            taskInfo.addExp(onlineTask.getUnit_extcredits3());
            mTaskHeader.updateViews(taskInfo);
        }

        @Override
        public void onError(String error) {

        }
    };

    @Override
    protected void onDestroy() {
        // Both the task and its Timer are cancelled, so no more ticks run. Both are null if the
        // online task was already complete or the detail never loaded.
        if (null != onlineTimer) {
            onlineTimer.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void updateTaskViews(boolean useNewestClient) {
        // One entity feeds both newest-client rows. The lower row gets a complete count of 1, the
        // upper row 0.
        TaskEntity task = new TaskEntity(getString(R.string.taskNewestClientName),
                13, 30, 0, 1);

        task.setComplete_count(1);
        mTaskNewestClientDown.setData(task);
        task.setComplete_count(0);
        mTaskNewestClientUp.setData(task);

        // With useNewestClient true, the upper header and row are hidden and the lower ones shown,
        // with their separator lines set to match. false does the reverse.
        mCreitTaskUp.setVisibility(useNewestClient ? View.GONE : View.VISIBLE);
        mTaskNewestClientUp.setVisibility(useNewestClient ? View.GONE : View.VISIBLE);
        mTaskNewestClientDown.mLlNumOfExp.setVisibility(useNewestClient ? View.GONE : View.VISIBLE);

        mTaskSign.mLineUp.setVisibility(useNewestClient ? View.INVISIBLE : View.VISIBLE);
        mTodayCredit.mLine.setVisibility(useNewestClient ? View.INVISIBLE : View.VISIBLE);

        mCreitTaskDown.setVisibility(useNewestClient ? View.VISIBLE : View.GONE);
        mTaskNewestClientDown.setVisibility(useNewestClient ? View.VISIBLE : View.GONE);
        mTaskNewestClientUp.mLlNumOfExp.setVisibility(useNewestClient ? View.VISIBLE : View.GONE);
        mTaskNewestClientUp.mLineUp.setVisibility(useNewestClient ? View.VISIBLE : View.INVISIBLE);
    }

    private void fillTaskItems() {
        Map<Integer, TaskEntity> taskMap = taskInfo.getTask_detail_today();
        // Rows whose id is missing from today's detail keep their previous content. Ids 13, 14 and
        // 15 also reveal an extra button: client credit, sign rule and online timer.
        for (int taskId : taskItems.keySet()) {
            if (taskMap.containsKey(taskId)) {
                TaskItem taskItem = taskItems.get(taskId);
                taskItem.setData(taskMap.get(taskId));

                if (taskId == 13)
                    taskItem.mBtnToGetClientCredit.setVisibility(View.VISIBLE);

                if (taskId == 14)
                    taskItem.mBtnGetSignRule.setVisibility(View.VISIBLE);

                if (taskId == 15)
                    taskItem.mBtnOnlineTime.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.closeBtn)
    public void onClickClose() {
        onBackPressed();
    }

    @OnClick(R.id.now_to_earn)
    public void onClickToTaskReward() {
        TaskRewardActivity.start(this);
    }
}
