/*
 * Groups header images, a gift switch kept as text, two lists of RecommendEntity and three lists
 * of CardEntity. Getters and setters store and return the list references themselves, so a caller
 * that changes a returned list changes this object's data. No field is initialized, so each getter
 * returns null until its setter runs.
 */
package com.netease.cain.boon.entity;

import com.netease.cain.entity.CardEntity;

import java.util.List;

public class BoonGlobalEntity {
	private List<BoonHeadEntity> head_images;
	/**
	 * Kept as a String; no parsing or comparison happens in this class.
	 */
	private String show_gift_switch;
	/**
	 * Two RecommendEntity lists and three CardEntity lists are held separately; nothing here
	 * merges them or checks for overlap.
	 */
	private List<RecommendEntity> popular_yaohao_cards;
	private List<RecommendEntity> recommended_cards;
	private List<CardEntity> pc_gift_list;
	private List<CardEntity> mob_gift_list;
	private List<CardEntity> welfare_gift_list;

	public List<BoonHeadEntity> getHead_images() {
		return head_images;
	}

	public void setHead_images(List<BoonHeadEntity> head_images) {
		this.head_images = head_images;
	}

	public String getShow_gift_switch() {
		return show_gift_switch;
	}

	public void setShow_gift_switch(String show_gift_switch) {
		this.show_gift_switch = show_gift_switch;
	}

	public List<RecommendEntity> getPopular_yaohao_cards() {
		return popular_yaohao_cards;
	}

	public void setPopular_yaohao_cards(List<RecommendEntity> popular_yaohao_cards) {
		this.popular_yaohao_cards = popular_yaohao_cards;
	}

	public List<RecommendEntity> getRecommended_cards() {
		return recommended_cards;
	}

	public void setRecommended_cards(List<RecommendEntity> recommended_cards) {
		this.recommended_cards = recommended_cards;
	}

	public List<CardEntity> getPc_gift_list() {
		return pc_gift_list;
	}

	public void setPc_gift_list(List<CardEntity> pc_gift_list) {
		this.pc_gift_list = pc_gift_list;
	}


	public List<CardEntity> getMob_gift_list() {
		return mob_gift_list;
	}

	public void setMob_gift_list(List<CardEntity> mob_gift_list) {
		this.mob_gift_list = mob_gift_list;
	}

	public List<CardEntity> getWelfare_gift_list() {
		return welfare_gift_list;
	}

	public void setWelfare_gift_list(List<CardEntity> welfare_gift_list) {
		this.welfare_gift_list = welfare_gift_list;
	}
}
