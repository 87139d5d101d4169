/*
 * Persists per-user task entities under a store named "taskEntites" plus today's date in
 * ONLINE_DIR. CreditTask fills it with replaceAll, checks it with isTaskComplete and updates it
 * with incrementCompleteCount, which saves after each increment. cacheKey is static and set when
 * the class loads, so it moves to a new day's store only when refreshKey is called.
 */
package com.netease.cain.task;

import com.netease.cain.cache.BaseCacheRecords;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.StoragePaths;
import com.netease.cain.credittask.TaskEntity;

import java.util.List;

/**
 * 记录某天任务的完成情况<br>
 * 在某个task完成后，记录这个task的完成次数
 */
public class TaskCache extends BaseCacheRecords<TaskEntity> {
	/** 日期对应的task缓存 */
	private static String cacheKey = "taskEntites" + AppSettings.getTodayDate();
	private static final String serverKey = StoragePaths.ONLINE_DIR;
	
	public static TaskCache getInstance() {
		return (TaskCache) getInstance(TaskCache.class);
	}
	
	@Override
	protected String getStoreName() {
		return cacheKey;
	}
	
	@Override
	protected String getDirectory() {
		return serverKey;
	}
	
	public boolean isTaskComplete(TaskEntity task) {
		// Returns false before the store or records are ready, and for an id that is not listed.
		if (store == null || records == null) {
			return false;
		}
		int taskId = task.getId();
		for (TaskEntity entity : records) {
			if (entity.getId() == taskId) {
				return entity.isComplete();
			}
		}
		return false;
	}
	
	public void incrementCompleteCount(TaskEntity task) {
		// After a matching entry is incremented, the records are saved; if the id is not listed,
		// they are still saved unchanged.
		if (store == null || records == null || task == null) {
			return;
		}
		int taskId = task.getId();
		for (TaskEntity entity : records) {
			if (entity.getId() == taskId) {
				entity.addCompleteCount();
				break;
			}
		}
		save();
	}
	
	@Override
	protected boolean isUserScoped() {
		return true;
	}
	
	public boolean hasTasks() {
		return records != null && records.size() != 0;
	}
	
	@Override
	public boolean replaceAll(List<TaskEntity> entities) {
		if (store == null) {
			return false;
		}
		// Loads the current day's store before delegating to the superclass replaceAll.
		load();
		return super.replaceAll(entities);
	}
	
	public void refreshKey() {
		// Rebuilds the key from today's date and reloads, so a new day reads its own store.
		cacheKey = "taskEntites" + AppSettings.getTodayDate();
		load();
	}
	
}
