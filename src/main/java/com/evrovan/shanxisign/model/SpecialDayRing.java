/*
 * Pairs a setting id with a DoW string and a song id, all stored as plain strings. The fields are
 * package-private, so code in this package can bypass the setters.
 */
package com.evrovan.shanxisign.model;

public class SpecialDayRing {
	String	   	DoW;
	String		songid;
	String		settingid;
	
	public SpecialDayRing(){
		settingid = null;
		DoW = null;
		songid = null;
	}
	
	/**
	 * The argument order is settingid, DoW, songid.
	 */
	public SpecialDayRing(String settingid, String DoW, String songid){
		this.settingid = settingid;
		this.DoW = DoW;
		this.songid = songid;
	}
	
	public void setSettingId(String settingid) {
		this.settingid = settingid;
	}

	public String getSettingId() {
		return this.settingid;
	}
	
	public void setDoW(String DoW) {
		this.DoW = DoW;
	}

	public String getDoW() {
		return this.DoW;
	}
	
	public void setSongId(String songid) {
		this.songid = songid;
	}

	public String getSongId() {
		return this.songid;
	}
	
	
}
