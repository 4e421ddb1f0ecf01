/*
 * Plain holder for a song's id, name, album and singer fields plus a default-ring flag, with no
 * logic beyond getters, setters and a multi-line toString.
 */
package com.evrovan.shanxisign.model;

public class Song {

	protected String id;
	protected String name;
	protected String albumId;
	protected String albumName;
	protected String singerId;
	protected String singerName;
	protected boolean defaultRingFlag;

	/**
	 * Leaves every string null and the flag false.
	 */
	public Song() {
		id = null;
		name = null;
		albumId = null;
		albumName = null;
		singerId = null;
		singerName = null;
		defaultRingFlag = false;
	}

	/**
	 * Does not touch defaultRingFlag, so it keeps Java's default of false.
	 */
	public Song(String id, String name, String albumId, String albumName,
			String singerId, String singerName) {
		this.id = id;
		this.name = name;
		this.albumId = albumId;
		this.albumName = albumName;
		this.singerId = singerId;
		this.singerName = singerName;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setName(String Name) {
		this.name = Name;
	}

	public String getName() {
		return this.name;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumId() {
		return this.albumId;
	}

	public void setAlbumName(String AlbumName) {
		this.albumName = AlbumName;
	}

	public String getAlbumName() {
		return this.albumName;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSingerId() {
		return this.singerId;
	}

	public void setSingerName(String SingerName) {
		this.singerName = SingerName;
	}

	public String getSingerName() {
		return this.singerName;
	}

	public boolean isDefaultRingFlag() {
		return defaultRingFlag;
	}

	public void setDefaultRingFlag(boolean defaultRingFlag) {
		this.defaultRingFlag = defaultRingFlag;
	}
	
	/**
	 * Prints each field on its own line, except defaultRingFlag.
	 */
	@Override
	public String toString() {
		return "\n id: " + this.id + "\n name:" + this.name + "\n albumId:" + this.albumId + "\n albumName:" + this.albumName + 
				"\n singerId:" + this.singerId + "\n singerName:" + this.singerName;
	}
}
