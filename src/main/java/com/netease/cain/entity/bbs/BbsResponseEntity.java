/*
 * Wraps a response envelope made of charset and version strings, a MessageEntity, a
 * VariablesEntity and a public int code. Instances are filled through setters, or the String
 * constructor presets only the message part.
 */
package com.netease.cain.entity.bbs;

public class BbsResponseEntity {
	private String Charset;
	private String Version;
	private MessageEntity Message;
	private VariablesEntity Variables;
	public int code;

	public BbsResponseEntity() {
	}

	/**
	 * Builds an error response whose message value is "err".
	 */
	public BbsResponseEntity(String error) {
		// Only Message is set here; Variables stays null and code stays 0, so callers must check
		// getVariables before use.
		Message = new MessageEntity();
		Message.setMessageval("err");
	}

	public void setCharset(String Charset) {
		this.Charset = Charset;
	}

	public void setVersion(String Version) {
		this.Version = Version;
	}

	public String getCharset() {
		return Charset;
	}

	public String getVersion() {
		return Version;
	}

	public MessageEntity getMessage() {
		return Message;
	}

	public void setMessage(MessageEntity message) {
		Message = message;
	}

	public VariablesEntity getVariables() {
		return Variables;
	}

	public void setVariables(VariablesEntity variables) {
		Variables = variables;
	}

}
