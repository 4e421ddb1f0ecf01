/*
 * A Song that also carries a pictureURL; both constructors fill the inherited id, name, singerId
 * and singerName fields directly after calling the parent constructor.
 */
package com.evrovan.shanxisign.model;

public class RecommendHead extends Song {
	protected String pictureURL;

	/**
	 * Sets the inherited fields to null after super(), overriding anything the parent constructor
	 * assigned.
	 */
	public RecommendHead() {
		super();
		id = null;
		name = null;
		singerId = null;
		singerName = null;
		pictureURL = null;
	}
	
	
	// 带参数的构造方法
	public RecommendHead(String id, String name, String singerId,
			String singerName, String url) {
		super();
		this.id = id;
		this.name = name;
		this.singerId = singerId;
		this.singerName = singerName;
		this.pictureURL = url;
	}
	
	// 设置封面的地址
	public void setPictureURL(String url) {
		this.pictureURL = url;
	}

	// 返回封面的地址
	public String getPictureURL() {
		return pictureURL;
	}

}
