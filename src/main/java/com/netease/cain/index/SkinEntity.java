/*
 * Skin description returned by the skin info request. SkinUpdater uses zipDownloadUrl and md5Value
 * to fetch and verify the skin file.
 */
package com.netease.cain.index;

import java.io.Serializable;

public class SkinEntity implements Serializable {

	private static final long serialVersionUID = 486017582175966832L;
	//顶部字体颜色
	String topFontColor;
	//底部图标宽度
	int bottomIconWidth;
	//底部图标高度
	int bottomIconHeight;
	//顶部下划线颜色
	String topUnderlineColor;
	//底部下划线颜色
	String bottomUnderlineColor;
	//zip包下载地址
	String zipDownloadUrl;
	//zip包md5
	String md5Value;
}
