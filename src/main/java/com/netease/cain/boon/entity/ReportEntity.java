/*
 * Wraps the recent_logs list of ReportGiftEntity; it is null until setRecent_logs is called.
 */
package com.netease.cain.boon.entity;

import java.util.List;

public class ReportEntity {
	private List<ReportGiftEntity> recent_logs;

	public List<ReportGiftEntity> getRecent_logs() {
		return recent_logs;
	}

	public void setRecent_logs(List<ReportGiftEntity> recent_logs) {
		this.recent_logs = recent_logs;
	}
}
