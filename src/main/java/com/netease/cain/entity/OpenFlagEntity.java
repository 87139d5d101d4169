/*
 * Carries feature switches: one card-task flag plus the visibility, icon and link of a floating
 * button.
 */
package com.netease.cain.entity;

public class OpenFlagEntity {
	public boolean cardTaskOpen;
	
	// 浮动按钮
	public boolean floatShow;
	public String floatIcon;
	public String floatUrl;
}
