/*
 * Reports the completion of a credit task for the logged-in user and delivers the parsed
 * CreditEntity to an optional listener. runTask makes sure today's task list is in TaskCache and
 * skips tasks already complete. It then signs the request parameters with an MD5 over their
 * key-sorted concatenation and calls completeTask. Afterwards it posts recordCompletion to the
 * main handler, which raises the local completion count and, once the task counts as complete,
 * broadcasts and shows a toast. runTask returns null when there is no task, no login or the task
 * is already done.
 */
package com.netease.cain.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.MainHandler;
import com.netease.cain.common.MyApplication;
import com.netease.cain.common.SignUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.credittask.TaskEntity;
import com.netease.cain.credittask.TaskInfoEntity;
import com.netease.cain.entity.CreditEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ServiceManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 提交积分任务的完成请求，结果解析到CreditEntity
 */
public class CreditTask extends BaseAsyncTask<Void,Void,CreditEntity> {

	
	/** 当前正在执行的任务 */
	private TaskEntity task;
	
	/**
	 * Optional; when null, results and errors are not forwarded anywhere.
	 */
	private CreditListener listener;
	
	public CreditTask(Context context, TaskEntity task) {
		this(context, task, false);
	}
	
	public CreditTask(Context context, TaskEntity task, boolean showLoading) {
		super(context, showLoading);
		this.task = task;
	}
	
	public void setListener(CreditListener listener) {
		this.listener = listener;
	}


	@Override
	public CreditEntity runTask(Void... params) throws IplayException {
		CreditEntity result = null;
		// With no task or no login, no request is made and null is returned, which onTaskResult
		// passes to the listener.
		if (task != null && AppSettings.isLoggedIn()) {
			int taskId = task.getId();
			// 如果当天的任务仍未获取，从服务器取一次
			if (!TaskCache.getInstance().hasTasks()) {
				// Fetched only while the cache holds no tasks, so an empty list from the server
				// leads to another fetch on the next run.
				TaskInfoEntity taskList = API.executeData(ServiceManager.getKaService().getTaskDetail());
				TaskCache.getInstance().replaceAll(taskList.getTodayTaskList());
			}
			// An already complete task returns null without calling completeTask.
			if (TaskCache.getInstance().isTaskComplete(task)) {
				return null;
			}
			// 时间戳
			long timestamp = System.currentTimeMillis();
			String device_tinyinfo = DeviceInfo.getExtraInfoJson();
			String urs = AppSettings.getUserInfo().getUsername();
			// Falls back to the account when the username is empty.
			if(TextUtils.isEmpty(urs))
				urs = AppSettings.getUserInfo().getAccount();
			String deviceId = DeviceInfo.getDeviceUuid();
			// 签名：参数按key排序后拼接
			List<AbstractMap.SimpleEntry<String, String>> params_to_sort = new ArrayList<>();
			params_to_sort.add(new AbstractMap.SimpleEntry<>("task_id", String.valueOf(taskId)));
			params_to_sort.add(new AbstractMap.SimpleEntry<>("urs", urs));
			params_to_sort.add(new AbstractMap.SimpleEntry<>("device_id", deviceId));
			params_to_sort.add(new AbstractMap.SimpleEntry<>("timestamp", String.valueOf(timestamp)));
			params_to_sort.add(new AbstractMap.SimpleEntry<>("extraDeviceInfo", device_tinyinfo));
			// Sorting by key gives the order device_id, extraDeviceInfo, task_id, timestamp, urs.
			Collections.sort(params_to_sort, new Comparator<AbstractMap.SimpleEntry<String, String>>() {
				public int compare(AbstractMap.SimpleEntry<String, String> o1, AbstractMap.SimpleEntry<String, String> o2) {
					return o1.getKey().compareTo(o2.getKey());
				}
			});
			StringBuilder sb = new StringBuilder();
			for (AbstractMap.SimpleEntry<String, String> param : params_to_sort) {
				// Key and value are joined with no separator, e.g. "device_id"+"abc" then
				// "extraDeviceInfo"+... gives "device_idabcextraDeviceInfo...".
				sb.append(param.getKey()).append(param.getValue());
			}
			// The MD5 hex is passed through SignUtils.signString before it is sent as sign.
			String sign = Md5Util.md5(sb.toString());
			sign = SignUtils.signString(sign);
			
			result = API.executeJson(ServiceManager.getKaService().completeTask(taskId, urs, deviceId, String.valueOf(timestamp), device_tinyinfo, sign),
					new TypeToken<CreditEntity>() {
					}, false);
			final CreditEntity value = result;
			// The cache is updated on the main thread; this step is skipped if completeTask
			// throws, since the exception leaves runTask first.
			MainHandler.post(new Runnable() {
				@Override
				public void run() {
					recordCompletion(value);
				}
			});
		}
		return result;
	}
	
	@Override
	protected void onTaskError(Throwable exception) {
		super.onTaskError(exception);
		// Forwards only the exception message, which may be null.
		if (listener != null) {
			listener.onError(exception.getMessage());
		}
	}

	@Override
	public void onTaskResult(CreditEntity data) {
		if (listener != null) {
			listener.onSuccess(data);
		}
	}
	
	/**
	 * The count is raised before the isCompleted check, so this call's completion is included; the
	 * broadcast and toast need a non-null result as well.
	 */
	private void recordCompletion(CreditEntity data) {
		// 保存任务结果
		TaskCache.getInstance().incrementCompleteCount(task);
		
		// 增加积分的话，发广播，提示结果
		if (data != null && isCompleted(task)) {
			Context context = MyApplication.getInstance();
			context.sendBroadcast(new Intent("com.netease.iplay.EVENT_CREDIT_TASK_CHANGE"));
            ToastUtils.showCreditAddToast(task, data);
		}
	}
	
	/**
	 * 这个task对应的任务是否已经完成，task为空时视为已完成
	 */
	public static boolean isCompleted(TaskEntity task) {
		// A null task counts as completed, so executeIfUncompleted never starts for it.
		return task == null || TaskCache.getInstance().isTaskComplete(task); 
	}
	
	/** 任务未完成时才执行 */
	public void executeIfUncompleted() {
		// Uses the thread pool executor, so it can run alongside other AsyncTasks instead of
		// queuing behind them.
		if (!isCompleted(task)) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	

	public interface CreditListener {
		void onSuccess(CreditEntity entity);
		void onError(String msg);
	}
}
