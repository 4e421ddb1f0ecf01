/*
 * Holds a singer's id, name and picture address, set only by the constructor.
 */
package com.evrovan.shanxisign.model;

/**
 * 歌手：id、名字和图片地址。
 */
public class Singer {

	private String id;
	private String name;
	private String pictureURL;

	public Singer(String id, String name, String pictureURL) {
		this.id = id;
		this.name = name;
		this.pictureURL = pictureURL;
	}

}
