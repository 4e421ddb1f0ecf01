/*
 * Pairs a setting id with a list of song ids; the list is stored and returned by reference, so
 * callers share it.
 */
package com.evrovan.shanxisign.model;

import java.util.List;

public class RoutingRing {
	String settingid;
	List<String> songIdList;

	/**
	 * Both fields start null, so getSongId returns null until a list is set.
	 */
	public RoutingRing() {
		settingid = null;
		songIdList = null;
	}

	public RoutingRing(String instruction, List<String> songid) {
		super();
		this.settingid = instruction;
		this.songIdList = songid;
	}

	public void setSettingId(String instruction) {
		this.settingid = instruction;
	}

	public String getSettingId() {
		return settingid;
	}

	public void setSongId(List<String> songid) {
		this.songIdList = songid;
	}

	public List<String> getSongId() {
		return songIdList;
	}
}
