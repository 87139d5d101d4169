/*
 * Plain holder of public string fields: several ids, author, avatar, dateline and comment text.
 */
package com.netease.cain.entity.bbs;

public class CommentEntity {
	public String id;
	public String tid;
	public String pid;
	public String author;
	public String authorid;
	public String dateline;
	public String avatar;
	public String comment;

}
