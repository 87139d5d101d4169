/*
 * Serializable wrapper around one list of ExchangeInfo; the field has package access and stays
 * null until setResults is called.
 */
package com.netease.cain.boon.entity;

import java.io.Serializable;
import java.util.List;

public class CodeEntity implements Serializable{

	private static final long serialVersionUID = 6581253110910972694L;
	
	List<ExchangeInfo> results;

	public List<ExchangeInfo> getResults() {
		return results;
	}

	public void setResults(List<ExchangeInfo> results) {
		this.results = results;
	}


	

}
