/*
 * Holds the message part of a response as two strings, messageval and messagestr, set and read
 * through plain accessors.
 */
package com.netease.cain.entity.bbs;

public class MessageEntity {
	/**
	 * messageval : login_succeed
	 */
	private String messageval;
	private String messagestr;

	public void setMessageval(String messageval) {
		this.messageval = messageval;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}

	public String getMessageval() {
		return messageval;
	}

	public String getMessagestr() {
		return messagestr;
	}
}
