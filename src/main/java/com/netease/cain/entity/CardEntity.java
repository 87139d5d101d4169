/*
 * Carries one card's data (counts, credits, flags, texts and an embedded GameInfoEntity) through
 * getter/setter pairs with no checks. Primitive fields default to 0 or false until set, so an
 * unset amount or remain reads as 0 rather than null.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class CardEntity implements Serializable {
	private static final long serialVersionUID = -8145266473643072450L;
	private GameInfoEntity game;
	private int list_status;
	private int amount;
	private int remain;
	private int credit;
	private int id;
	private String img;
	private String simple_description;
	private boolean is_mobile_game;
	private String card_cover_pic_url;
	private boolean is_welfare;

	private String card_name;
	private boolean bucang;
	
	/**
	 * Held as a String, not a boolean, so callers compare its text rather than test a flag.
	 */
	private String ifhot;
	
	/**
	 * The field name is capitalised, and setType assigns it without this because the lower-case
	 * parameter type does not shadow it.
	 */
	private int Type;
	private int linghao_not_first_credit;
	
	private int percent;
	
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getLinghao_not_first_credit() {
		return linghao_not_first_credit;
	}

	public void setLinghao_not_first_credit(int linghao_not_first_credit) {
		this.linghao_not_first_credit = linghao_not_first_credit;
	}

	public String getSimple_description() {
		return simple_description;
	}

	public void setSimple_description(String simple_description) {
		this.simple_description = simple_description;
	}

	/**
	 * This boolean getter is named exactly like the field, not in isX or getX form, so callers
	 * must use this name; is_mobile_game() below follows the same pattern.
	 */
	public boolean is_welfare() {
		return is_welfare;
	}

	public void setIs_welfare(boolean is_welfare) {
		this.is_welfare = is_welfare;
	}

	public boolean is_mobile_game() {
		return is_mobile_game;
	}

	public void setIs_mobile_game(boolean is_mobile_game) {
		this.is_mobile_game = is_mobile_game;
	}
	
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getList_status() {
		return list_status;
	}
	public void setList_status(int list_status) {
		this.list_status = list_status;
	}
	public int getCredit() {
		return credit;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	public int getRemain() {
		return remain;
	}
	public void setRemain(int remain) {
		this.remain = remain;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Returns the stored GameInfoEntity reference itself, so changes made through it show up in
	 * this card.
	 */
	public GameInfoEntity getGame() {
		return game;
	}

	public void setGame(GameInfoEntity game) {
		this.game = game;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	/**
	 * Uses a get prefix for a boolean, so the accessor pair is getBucang/setBucang.
	 */
	public boolean getBucang() {
		return bucang;
	}

	public void setBucang(boolean bucang) {
		this.bucang = bucang;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Static: it returns the class's fixed serial version, not any per-instance value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getIfhot() {
		return ifhot;
	}

	public void setIfhot(String ifhot) {
		this.ifhot = ifhot;
	}

	public String getCard_cover_pic_url() {
		return card_cover_pic_url;
	}

	public void setCard_cover_pic_url(String card_cover_pic_url) {
		this.card_cover_pic_url = card_cover_pic_url;
	}
	
}
