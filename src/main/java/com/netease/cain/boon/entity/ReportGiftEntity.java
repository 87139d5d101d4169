/*
 * Holds one log entry: a user name, card and game names and ids, welfare and term ids, a type,
 * elapsed time, and flags for welfare and mobile game with a separate mobile game id. Only getters
 * and setters exist, so ints and longs start at 0 and flags at false until set.
 */
package com.netease.cain.boon.entity;

public class ReportGiftEntity {

	private String username;
	private String card_name;
	private int welfare_id;
	private int game_id;
	private String game_name;
	/**
	 * Elapsed time is kept twice, as text in past_time and as a count in past_seconds; the class
	 * keeps them apart and never derives one from the other.
	 */
	private String past_time;
	/**
	 * Plain int with no constants defined here.
	 */
	private int type;
	private int card_id;
	private int term_id;
	private boolean is_welfare;
	private long past_seconds;
	/**
	 * The flag and mobile_game_id are set separately, so a true flag does not ensure a non-zero
	 * id.
	 */
	private boolean is_mobile_gamep;
	private int mobile_game_id;
	
	public boolean is_mobile_gamep() {
		return is_mobile_gamep;
	}

	public void setIs_mobile_gamep(boolean is_mobile_gamep) {
		this.is_mobile_gamep = is_mobile_gamep;
	}

	public int getMobile_game_id() {
		return mobile_game_id;
	}

	public void setMobile_game_id(int mobile_game_id) {
		this.mobile_game_id = mobile_game_id;
	}

	public boolean is_welfare() {
		return is_welfare;
	}

	public void setIs_welfare(boolean is_welfare) {
		this.is_welfare = is_welfare;
	}

	public long getPast_seconds() {
		return past_seconds;
	}

	public void setPast_seconds(long past_seconds) {
		this.past_seconds = past_seconds;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public int getWelfare_id() {
		return welfare_id;
	}

	public void setWelfare_id(int welfare_id) {
		this.welfare_id = welfare_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public int getGame_id() {
		return game_id;
	}

	public void setGame_id(int game_id) {
		this.game_id = game_id;
	}

	public String getPast_time() {
		return past_time;
	}

	public void setPast_time(String past_time) {
		this.past_time = past_time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCard_id() {
		return card_id;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public int getTerm_id() {
		return term_id;
	}

	public void setTerm_id(int term_id) {
		this.term_id = term_id;
	}
	
	
	
}
