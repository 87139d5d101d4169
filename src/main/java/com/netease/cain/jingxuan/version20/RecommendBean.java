/*
 * Plain data holder for one recommended entry, filled through setters. Its fields have package
 * access and the class declares no getters, so code in the same package reads the fields directly.
 * ptime and gameName have no setter here.
 */
package com.netease.cain.jingxuan.version20;

public class RecommendBean {
	String title;
	String ptime;
	String imgUrl;
	String docId;
	String role;
	String nickname;
	String largeLogoUrl;
	String penName;
	public void setPenName(String penName) {
		this.penName = penName;
	}
	int readSeconds;
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setReadSeconds(int readSeconds) {
		this.readSeconds = readSeconds;
	}
	long userId;
	int replyCount;
	String gameName;

	public void setTitle(String mTitle) {
		title = mTitle;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public void setLargeLogoUrl(String largeLogoUrl) {
		this.largeLogoUrl = largeLogoUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
