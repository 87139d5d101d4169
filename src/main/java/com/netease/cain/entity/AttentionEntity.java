/*
 * Describes a followed game entry whose identity for equals and hashCode is the pair of id and
 * mobile-game flag. Follower count, name, cover URL and follow state do not affect equality, so
 * hash-based collections treat two entries with the same id and flag as one.
 */
package com.netease.cain.entity;

import com.netease.cain.dao.annotation.Column;
import com.netease.cain.dao.annotation.Table;

import java.io.Serializable;

@Table(name = "attention")
public class AttentionEntity implements Serializable {
	private static final long serialVersionUID = -1305501122013021754L;
	@Column
	private Long follower_num;
	@Column
	private String id;
	@Column
	private String name;
	@Column
	private String cover_pic_url;
	@Column
	private Boolean is_mobile_game;
	private Boolean is_follow_game;

	public Long getFollower_num() {
		return follower_num;
	}

	public void setFollower_num(Long follower_num) {
		this.follower_num = follower_num;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover_pic_url() {
		return cover_pic_url;
	}

	public void setCover_pic_url(String cover_pic_url) {
		this.cover_pic_url = cover_pic_url;
	}

	public Boolean getIs_mobile_game() {
		return is_mobile_game;
	}

	public void setIs_mobile_game(Boolean is_mobile_game) {
		this.is_mobile_game = is_mobile_game;
	}

	public Boolean getIs_follow_game() {
		return is_follow_game;
	}

	public void setIs_follow_game(Boolean is_follow_game) {
		this.is_follow_game = is_follow_game;
	}

	@Override
	public boolean equals(Object o) {
		// The instanceof test also accepts subclasses; an entry with id "g1" and flag true differs
		// from one with id "g1" and flag false or null.
		if (o == null || !(o instanceof AttentionEntity)) {
			return false;
		}
		AttentionEntity o2 = (AttentionEntity) o;
		if ((id == null ? o2.getId() == null : id.equals(o2.getId()))
				&& (is_mobile_game == null ? o2.getIs_mobile_game() == null : is_mobile_game.equals(o2.getIs_mobile_game()))) {
			return true;
		}
		return false;

	}

	@Override
	public int hashCode() {
		// Combines the same two fields as equals, so equal entries hash alike; with a null id and
		// flag true this gives 31 * 0 + 1231 = 1231.
		int result = id == null ? 0 : id.hashCode();
		return 31 * result + (is_mobile_game == null ? 0 : is_mobile_game.hashCode());
	}
}
