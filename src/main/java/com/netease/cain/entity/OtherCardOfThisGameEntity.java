/*
 * Describes another card of the same game for a card album. It records card and game names,
 * progress status, collection percentage, a compensation flag, credit, amount and description. It
 * is Serializable with a fixed version id.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class OtherCardOfThisGameEntity implements Serializable {
	private static final long serialVersionUID = 44252122L;
	private String card_name;
	private String game_name;
	/**
	 * A boxed Integer, so it may be null when absent. Unboxing it into an int would throw.
	 */
	private Integer list_status; // 卡册列表的卡的进度状态
	private String game_pic_url; // 底图
	/**
	 * Also a boxed Integer that can be null; check it before doing arithmetic with it.
	 */
	private Integer percent; // 收集进度百分比
	private String term_id;
	private boolean bucang;// 是否可以补偿

	/**
	 * A primitive int, so a missing value reads as 0 rather than null, and the same holds for
	 * amount below.
	 */
	private int credit;
	private int amount;
	private String description;

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public Integer getList_status() {
		return list_status;
	}

	public void setList_status(Integer list_status) {
		this.list_status = list_status;
	}

	public String getGame_pic_url() {
		return game_pic_url;
	}

	public void setGame_pic_url(String game_pic_url) {
		this.game_pic_url = game_pic_url;
	}

	public Integer getPercent() {
		return percent;
	}

	public void setPercent(Integer percent) {
		this.percent = percent;
	}

	public String getTerm_id() {
		return term_id;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public boolean isBucang() {
		return bucang;
	}

	public void setBucang(boolean bucang) {
		this.bucang = bucang;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
