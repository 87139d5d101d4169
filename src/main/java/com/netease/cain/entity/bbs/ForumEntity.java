/*
 * Holds one forum node as a serializable bean whose numeric values, such as fid, posts, threads
 * and todayposts, arrive as strings, with moderators and a sublist of child ForumEntity nodes
 * forming a tree. Two static converters project a node into other views: copy2Fav into a FavForum
 * and copy2Bbs into a BbsColumnEntity, which needs fid and todayposts to parse as integers.
 */
package com.netease.cain.entity.bbs;

import com.netease.cain.forum.community.map.BbsColumnEntity;

import java.io.Serializable;
import java.util.List;

public class ForumEntity implements Serializable {
	private static final long serialVersionUID = 5946847825898644913L;

	private String fid;
	private String picstyle;
	private String icon;
	private String threads;
	private String description;
	private String name;
	private String posts;
	private String autoclose;
	private String threadcount;
	private String fup;
	private String password;
	private String rules;

	private String displayorder;
	private List<String> moderators;
	/**
	 * Child forums of the same type, so a node can nest to any depth; null when no children were
	 * supplied.
	 */
	private List<ForumEntity> sublist;
	private String todayposts;

	public List<String> getModerators() {
		return moderators;
	}

	public void setModerators(List<String> moderators) {
		this.moderators = moderators;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setPicstyle(String picstyle) {
		this.picstyle = picstyle;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public void setAutoclose(String autoclose) {
		this.autoclose = autoclose;
	}

	public void setThreadcount(String threadcount) {
		this.threadcount = threadcount;
	}

	public void setFup(String fup) {
		this.fup = fup;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	public String getFid() {
		return fid;
	}

	public String getPicstyle() {
		return picstyle;
	}

	public String getIcon() {
		return icon;
	}

	public String getThreads() {
		return threads;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getPosts() {
		return posts;
	}

	public String getAutoclose() {
		return autoclose;
	}

	public String getThreadcount() {
		return threadcount;
	}

	public String getFup() {
		return fup;
	}

	public String getPassword() {
		return password;
	}

	public String getRules() {
		return rules;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public List<ForumEntity> getSublist() {
		return sublist;
	}

	public void setSublist(List<ForumEntity> sublist) {
		this.sublist = sublist;
	}

	/**
	 * Copies six fields, with fid becoming the FavForum id and name becoming its title; threads,
	 * url, dateline and the rest stay null and discuzModelTypeId stays 0. No parsing happens, so
	 * null fields pass through without error.
	 */
	public static FavForum copy2Fav(ForumEntity entity) {
		FavForum f = new FavForum();
		f.setId(entity.getFid());
		f.setDescription(entity.getDescription());
		f.setIcon(entity.getIcon());
		f.setPosts(entity.getPosts());
		f.setTitle(entity.getName());
		f.setTodayposts(entity.getTodayposts());
		return f;
	}

	/**
	 * Integer.parseInt runs on fid and todayposts, so fid "36" with todayposts "5" yields fid 36
	 * and todayPosts 5, while a null todayposts throws NumberFormatException. Posts, threads and
	 * moderators are not copied.
	 */
	public static BbsColumnEntity copy2Bbs(ForumEntity entity) {
		BbsColumnEntity b = new BbsColumnEntity();
		b.setFid(Integer.parseInt(entity.getFid()));
		b.setModelDesc(entity.getDescription());
		b.setIconUrl(entity.getIcon());
		b.setModelName(entity.getName());
		b.setTodayPosts(Integer.parseInt(entity.getTodayposts()));
		return b;
	}
}
