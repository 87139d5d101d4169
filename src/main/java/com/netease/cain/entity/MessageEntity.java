/*
 * Holds one message record with game, card and welfare details, read and written through getters
 * and setters. The field names use underscores, and the accessors keep those underscores.
 */
package com.netease.cain.entity;

public class MessageEntity {

	private String data;
	private String date;
	private String time;
	private String id;
	/**
	 * Read through is_welfare() rather than an isIs_welfare-style name.
	 */
	private boolean is_welfare; // 是否包含福利
	private String text;
	private String game_id; // 游戏ID
	private String game_name; // 游戏名字
	private String card_name; // 卡号名
	private String icon_url;
	private String term_id; // 卡号ID
	/**
	 * Kept separately from date and time above; no code here derives one from the others.
	 */
	private String datetime;
	/**
	 * A boxed Boolean, so getIs_mobile_game can return null when the value was never set. Unboxing
	 * it into a boolean would then throw.
	 */
	private Boolean is_mobile_game;
	
	private int msg_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean is_welfare() {
		return is_welfare;
	}

	public void setIs_welfare(boolean is_welfare) {
		this.is_welfare = is_welfare;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_id() {
		return game_id;
	}
	public void setIs_mobile_game(Boolean is_mobile_game) {
		this.is_mobile_game = is_mobile_game;
	}

	public Boolean getIs_mobile_game() {
		return is_mobile_game;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_name() {
		return card_name;
	}
	
	/**
	 * Writes the same icon_url field as setIcon_url below; the two setters behave identically.
	 */
	public void setIcon_urlt(String icon_url) {
		this.icon_url = icon_url;
	}

	public String getIcon_url() {

		return icon_url;
	}

	public void setTerm_id(String term_id) {
		this.term_id = term_id;
	}

	public String getTerm_id() { 
		return term_id;
	}

	public int getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(int msg_type) {
		this.msg_type = msg_type;
	}

	/**
	 * Second setter for icon_url; its effect is identical to setIcon_urlt.
	 */
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

}
