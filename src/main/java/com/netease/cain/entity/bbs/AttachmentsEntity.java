/*
 * Groups three public string fields, url, attachment and image, with no behavior.
 */
package com.netease.cain.entity.bbs;

public class AttachmentsEntity {
	public String url;
	public String attachment;
	public String image;

}
