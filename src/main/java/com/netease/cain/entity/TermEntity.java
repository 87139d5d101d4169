/*
 * Serializable holder for one term entry: id, sequence number, begin time and two status codes,
 * each with a getter and setter.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class TermEntity implements Serializable {

	private static final long serialVersionUID = 411249272896142341L;
	/**
	 * All numeric fields are boxed, so a value that was never set stays null; callers unboxing it
	 * into an int get a NullPointerException.
	 */
	private Integer id;

	private Integer seq;

	/**
	 * 开始的时间状态
	 */
	private Integer time_status;

	private String begin_time;

	/**
	 * 是否抢中的标志
	 */
	private Integer gotten_status;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSeq() {
		return this.seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getTime_status() {
		return this.time_status;
	}

	public void setTime_status(Integer time_status) {
		this.time_status = time_status;
	}

	public String getBegin_time() {
		return this.begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public Integer getGotten_status() {
		return this.gotten_status;
	}

	public void setGotten_status(Integer gotten_status) {
		this.gotten_status = gotten_status;
	}

}
