/*
 * Describes one poll option with string fields for its text, color, width, vote count, id and
 * percent, read and written through plain accessors. Numeric values such as votes and percent are
 * kept as text.
 */
package com.netease.cain.entity.bbs;

public class PolloptionsEntity {
	private String polloption;
	private String color;
	private String width;

	private String votes;

	private String polloptionid;
	private String percent;
	/**
	 * Public mutable int that starts at 0; no method in this class changes it.
	 */
	public int index = 0;

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setPolloption(String polloption) {
		this.polloption = polloption;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public void setPolloptionid(String polloptionid) {
		this.polloptionid = polloptionid;
	}

	public String getPercent() {
		return percent;
	}

	public String getPolloption() {
		return polloption;
	}

	public String getColor() {
		return color;
	}

	public String getWidth() {
		return width;
	}

	public String getVotes() {
		return votes;
	}

	public String getPolloptionid() {
		return polloptionid;
	}
}
