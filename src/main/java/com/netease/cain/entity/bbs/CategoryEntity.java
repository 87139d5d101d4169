/*
 * Holds a category's fid, name and a list of forum strings, and creates the forum list on first
 * access.
 */
package com.netease.cain.entity.bbs;

import java.util.ArrayList;
import java.util.List;

public class CategoryEntity {
	private String fid;
	private List<String> forums;

	private String name;

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setForums(List<String> forums) {
		this.forums = forums;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFid() {
		return fid;
	}

	public List<String> getForums() {
		// Creates and stores an empty list on first access, so callers never get null and items
		// added to the returned list persist.
		if (forums == null) {
			forums = new ArrayList<>();
		}
		return forums;
	}

	public String getName() {
		return name;
	}

}
