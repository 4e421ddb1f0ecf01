/*
 * Holds a setting id, start and end time strings and a song id. The times are stored unparsed, and
 * nothing here checks their format or that the start comes before the end. The fields are
 * package-private, so same-package code can read and write them directly.
 */
package com.evrovan.shanxisign.model;

public class SpecialTimeRing {
	String	   	StartTime;
	String		EndTime;
	String		songid;
	String		settingid;
	
	public SpecialTimeRing(){
		settingid = null;
		StartTime = null;
		EndTime = null;
		songid = null;
	}
	
	/**
	 * The argument order is settingid, StartTime, EndTime, songid. Passing the times in the wrong
	 * order swaps the range.
	 */
	public SpecialTimeRing(String settingid, String StartTime, String EndTime, String songid){
		this.settingid = settingid;
		this.StartTime = StartTime;
		this.EndTime = EndTime;
		this.songid = songid;
	}
	
	public void setSettingId(String settingid) {
		this.settingid = settingid;
	}

	public String getSettingId() {
		return this.settingid;
	}
	
	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}

	public String getStartTime() {
		return this.StartTime;
	}
	
	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}

	public String getEndTime() {
		return this.EndTime;
	}
	
	public void setSongId(String songid) {
		this.songid = songid;
	}

	public String getSongId() {
		return this.songid;
	}
	
	
}
