/*
 * Bundles a title, time, code and order with an ExchangeInfo; all fields are public and can be
 * changed after construction.
 */
package com.netease.cain.boon.entity;

public class ExchangeRecord {
	public String title;
	public String time;
	public String code;
	public String order;
	public ExchangeInfo exchange;
	public ExchangeRecord(String title, String time, String code,
			String order, ExchangeInfo exchange) {
		super();
		this.title = title;
		this.time = time;
		this.code = code;
		this.order = order;
		this.exchange = exchange;
	}
	
	
}
