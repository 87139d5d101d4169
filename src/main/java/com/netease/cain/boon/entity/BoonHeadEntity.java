package com.netease.cain.boon.entity;

/**
 * One banner page of the boon shop header: image, title, subtitle and the link it opens.
 */
public class BoonHeadEntity {
	private String image_url;
	private String title;
	private String subtitle;
	private String url;

	public String getImage_url() {
		return image_url;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUrl() {
		return url;
	}
}
