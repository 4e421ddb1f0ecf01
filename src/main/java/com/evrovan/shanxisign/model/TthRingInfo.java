/*
 * Mutable bean with three strings stored as given. The date stays text and is not parsed, and the
 * ring address is not checked.
 */
package com.evrovan.shanxisign.model;

/**
 * TTH分类里的一条铃音：内容文字、日期和铃音地址。
 */
public class TthRingInfo {

	private String content;
	private String date;
	private String ringUrl;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRingUrl() {
		return ringUrl;
	}

	public void setRingUrl(String ringUrl) {
		this.ringUrl = ringUrl;
	}

}
