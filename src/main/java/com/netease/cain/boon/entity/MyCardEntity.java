/*
 * Holds one received gift card as fields with getters. Only status and end_time have setters, so a
 * caller can change the card's exchange status or end time in place. The other fields, including
 * the linked GameEntity, keep the values the object was created with.
 */
package com.netease.cain.boon.entity;

import com.netease.cain.entity.GameEntity;

/**
 * A gift card the user has received: its key and password, type, exchange status and end time.
 */
public class MyCardEntity {
	private int id;
	private String card_name;
	private String type;
	private String key_no;
	private String key_password;
	private int status;
	private String end_time;
	private boolean expired;
	private GameEntity game;

	public int getId() {
		return id;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getType() {
		return type;
	}

	public String getKey_no() {
		return key_no;
	}

	public String getKey_password() {
		return key_password;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Returns the stored flag only; setEnd_time does not recompute it, so changing end_time leaves
	 * this value as it was.
	 */
	public boolean isExpired() {
		return expired;
	}

	public GameEntity getGame() {
		return game;
	}
}
