/*
 * Holds one public uploadhash string; the class has no methods or logic.
 */
package com.netease.cain.entity.bbs;

public class AllowPermEntity {
	public String uploadhash;

}
