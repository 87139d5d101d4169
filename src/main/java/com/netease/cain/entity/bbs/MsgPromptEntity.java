/*
 * Holds a prompt summary with an unread count and two note and date pairs, and turns it into a
 * MsgItemEntity for display. convertToMsg picks one pair by count and runs its note through
 * ClearFormat, which renders the HTML as plain text and strips line breaks and spaces.
 */
package com.netease.cain.entity.bbs;

import android.text.Html;

import com.netease.cain.entity.MsgItemEntity;
import com.netease.cain.entity.TopMsgEntity;

import java.io.Serializable;

public class MsgPromptEntity implements Serializable {
	private static final long serialVersionUID = -2283406174356356751L;

	private String lastestnote;
	private String lastestdateline;
	private int count;
	private String newestdateline;
	private String newestnote;

	public String getLastestnote() {
		return lastestnote;
	}

	public void setLastestnote(String lastestnote) {
		this.lastestnote = lastestnote;
	}

	public String getLastestdateline() {
		return lastestdateline;
	}

	public void setLastestdateline(String lastestdateline) {
		this.lastestdateline = lastestdateline;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getNewestdateline() {
		return newestdateline;
	}

	public void setNewestdateline(String newestdateline) {
		this.newestdateline = newestdateline;
	}

	public String getNewestnote() {
		return newestnote;
	}

	public void setNewestnote(String newestnote) {
		this.newestnote = newestnote;
	}

    // html中有换行符和&nbsp;
	public String ClearFormat(String note) {
        // Html.fromHtml drops tags and decodes entities, then the chain removes the literal "查看",
        // carriage returns, newlines, ideographic spaces and ASCII spaces. For example "<b>New
        // reply</b> 查看" becomes "New reply 查看", then "New reply ", then "Newreply".
        return Html.fromHtml(note).toString()
		.replace("查看","").replaceAll("\r", "").replaceAll("\n", "")
		.replaceAll("\r\n", "").replaceAll("\n\r", "")
		.replaceAll("\u3000", "").replaceAll(" ", "");
	}

	/**
	 * The count goes straight into notReadNum. With a count of 0 the lastest note and date fill
	 * the top message, and any other count, for example 3, uses the newest pair instead.
	 */
	public MsgItemEntity convertToMsg(MsgPromptEntity msg){
		MsgItemEntity entity=new MsgItemEntity();
		entity.setNotReadNum(this.getCount());
		TopMsgEntity topMsgEntity=new TopMsgEntity();
		if (this.getCount()==0){
			topMsgEntity.setCreateTime(this.getLastestdateline());
			topMsgEntity.setTitle(this.ClearFormat(this.getLastestnote()));

		}else{
			topMsgEntity.setCreateTime(this.getNewestdateline());
			topMsgEntity.setTitle(this.ClearFormat(this.getNewestnote()));
		}
		entity.setTopMsg(topMsgEntity);
		return entity;
	}
}
