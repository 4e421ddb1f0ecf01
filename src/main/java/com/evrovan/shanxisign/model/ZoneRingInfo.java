/*
 * Mutable bean for one zone ring entry. Its four strings start null and are stored as given,
 * without parsing or checks.
 */
package com.evrovan.shanxisign.model;

/**
 * 专区里的一条铃音：id、内容文字、日期和铃音地址。
 */
public class ZoneRingInfo {

	private String id;
	private String content;
	private String date;
	private String ringUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
