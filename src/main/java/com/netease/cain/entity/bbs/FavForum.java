/*
 * Represents a forum entry as a serializable bean of string counts and metadata, built from JSON
 * through Gson or filled by setters. json2FavForum and json2FavForumList create a fresh Gson per
 * call and map JSON keys onto fields by field name. convert2BBS turns an instance into a
 * BbsColumnEntity and parses the string id and today-post count into ints, so both fields must
 * hold decimal integers before conversion.
 */
package com.netease.cain.entity.bbs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cain.forum.community.map.BbsColumnEntity;

import java.io.Serializable;
import java.util.List;

public class FavForum implements Serializable {
	private static final long serialVersionUID = -783915340446331360L;
	/**
	 * Read through isCollecteed and written through setIsCollecteed; defaults to false.
	 */
	private boolean isCollecteed;

	public int getDiscuzModelTypeId() {
		return discuzModelTypeId;
	}

	public void setDiscuzModelTypeId(int discuzModelTypeId) {
		this.discuzModelTypeId = discuzModelTypeId;
	}

	private int discuzModelTypeId;

	public boolean isCollecteed() {
		return isCollecteed;
	}

	public void setIsCollecteed(boolean collecteed) {
		isCollecteed = collecteed;
	}

	/**
	 * Parses one JSON object into a new instance; a null input string yields null rather than an
	 * exception.
	 */
	public static FavForum json2FavForum(String json) {
		Gson g = new Gson();
		return g.fromJson(json, FavForum.class);
	}

	/**
	 * The anonymous TypeToken subclass keeps the List<FavForum> element type at runtime, so Gson
	 * builds FavForum objects rather than generic maps; a JSON array of two objects gives a
	 * two-element list.
	 */
	public static List<FavForum> json2FavForumList(String json) {
		Gson g = new Gson();
		return g.fromJson(json, new TypeToken<List<FavForum>>() {
		}.getType());
	}

	private String author;
	public int tip;
	private String uid;
	private String icon;
	private String favid;
	private String idtype;
	private String posts;
	private String spaceuid;
	private String url;
	private String yesterdayposts;
	private String dateline;
	private String title;
	private String id;
	private String threads;
	private String todayposts;
	private String description;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setFavid(String favid) {
		this.favid = favid;
	}

	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public void setSpaceuid(String spaceuid) {
		this.spaceuid = spaceuid;
	}

	public void setYesterdayposts(String yesterdayposts) {
		this.yesterdayposts = yesterdayposts;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThreads(String threads) {
		this.threads = threads;
	}

	public void setTodayposts(String todayposts) {
		this.todayposts = todayposts;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUid() {
		return uid;
	}

	public String getIcon() {
		return icon;
	}

	public String getFavid() {
		return favid;
	}

	public String getIdtype() {
		return idtype;
	}

	public String getPosts() {
		return posts;
	}

	public String getSpaceuid() {
		return spaceuid;
	}

	public String getYesterdayposts() {
		return yesterdayposts;
	}

	public String getDateline() {
		return dateline;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThreads() {
		return threads;
	}

	public String getTodayposts() {
		return todayposts;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Parses id into fid and todayposts into todayPosts with Integer.parseInt, so an id of "12"
	 * becomes 12, while a null or non-numeric value such as "" throws NumberFormatException before
	 * any entity is returned. Title, description, icon and the type id are copied as they are;
	 * posts and threads are not carried over.
	 */
	public static BbsColumnEntity convert2BBS(FavForum forum) {
		BbsColumnEntity entity = new BbsColumnEntity();
		entity.setFid(Integer.parseInt(forum.getId()));
		entity.setModelName(forum.getTitle());
		entity.setModelDesc(forum.getDescription());
		entity.setIconUrl(forum.getIcon());
		entity.setTodayPosts(Integer.parseInt(forum.getTodayposts()));
		entity.setDiscuzModelTypeId(forum.getDiscuzModelTypeId());
		return entity;
	}
}
