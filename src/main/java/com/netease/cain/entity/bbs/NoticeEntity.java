/*
 * Carries four notification counters, newmypost, newprompt, newpush and newpm, each held as a
 * string with plain getters and setters.
 */
package com.netease.cain.entity.bbs;

public class NoticeEntity {
	/**
	 * newmypost : 0 newprompt : 0 newpush : 0 newpm : 0
	 */
	private String newmypost;
	/**
	 * Counts stay strings, so callers testing for zero must parse them or compare against text
	 * such as "0".
	 */
	private String newprompt;
	private String newpush;
	private String newpm;

	public void setNewmypost(String newmypost) {
		this.newmypost = newmypost;
	}

	public void setNewprompt(String newprompt) {
		this.newprompt = newprompt;
	}

	public void setNewpush(String newpush) {
		this.newpush = newpush;
	}

	public void setNewpm(String newpm) {
		this.newpm = newpm;
	}

	public String getNewmypost() {
		return newmypost;
	}

	public String getNewprompt() {
		return newprompt;
	}

	public String getNewpush() {
		return newpush;
	}

	public String getNewpm() {
		return newpm;
	}
}
