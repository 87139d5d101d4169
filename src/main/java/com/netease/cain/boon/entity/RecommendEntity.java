/*
 * Describes one recommended card: names, type, game, cover image URLs, timing, weight, flags for
 * welfare and mobile game, and a list status. Each field has only a getter and a setter, so no
 * value is checked or derived; numbers default to 0 and flags to false until set.
 */
package com.netease.cain.boon.entity;

public class RecommendEntity {
	/**
	 * Two card names are kept, card_name and card_name_for_app; nothing here picks one over the
	 * other.
	 */
	private String card_name_for_app;
	private int weight;
	private String card_type;
	private String game_name;
	private String begin_time;
	/**
	 * Three cover URLs exist, for the card, the card in the app and the game; none is chosen in
	 * this class.
	 */
	private String card_cover_pic_url;
	private boolean is_welfare;
	private boolean is_mobile_game;
	private int card_id;
	private String card_name;
	private String card_cover_pic_url_for_app;
	private String game_cover_pic_url;
	/**
	 * Held as a long while begin_time is text; no conversion between them happens here.
	 */
	private long last_time;
	private int list_status;
	public int getList_status() {
		return list_status;
	}
	public void setList_status(int list_status) {
		this.list_status = list_status;
	}
	public String getCard_cover_pic_url_for_app() {
		return card_cover_pic_url_for_app;
	}
	public void setCard_cover_pic_url_for_app(String card_cover_pic_url_for_app) {
		this.card_cover_pic_url_for_app = card_cover_pic_url_for_app;
	}
	public String getGame_cover_pic_url() {
		return game_cover_pic_url;
	}
	public void setGame_cover_pic_url(String game_cover_pic_url) {
		this.game_cover_pic_url = game_cover_pic_url;
	}
	public long getLast_time() {
		return last_time;
	}
	public void setLast_time(long last_time) {
		this.last_time = last_time;
	}
	/**
	 * Boolean getters use the field name itself rather than an isX form matching their setters.
	 */
	public boolean is_mobile_game() {
		return is_mobile_game;
	}
	public void setIs_mobile_game(boolean is_mobile_game) {
		this.is_mobile_game = is_mobile_game;
	}
	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	public String getCard_name_for_app() {
		return card_name_for_app;
	}
	public void setCard_name_for_app(String card_name_for_app) {
		this.card_name_for_app = card_name_for_app;
	}

	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getGame_name() {
		return game_name;
	}
	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getCard_cover_pic_url() {
		return card_cover_pic_url;
	}
	public void setCard_cover_pic_url(String card_cover_pic_url) {
		this.card_cover_pic_url = card_cover_pic_url;
	}
	public boolean is_welfare() {
		return is_welfare;
	}
	public void setIs_welfare(boolean is_welfare) {
		this.is_welfare = is_welfare;
	}
	
}
