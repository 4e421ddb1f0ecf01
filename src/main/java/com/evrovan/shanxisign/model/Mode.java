/*
 * Holds one mode's settings: id, name, volume, shake and match flags, and the id and name of its
 * ring.
 */
package com.evrovan.shanxisign.model;

public class Mode {
	private int modeId = 0;
	private String modeName = "";
	private int modeVolume = 0;
	/**
	 * Both flags default to true, while id and volume start at 0 and the strings start empty.
	 */
	private boolean modeShake = true;
	private boolean modeMatch = true;
	private String modeRingId = "";
	private String modeRingName = "";
	
	
	
	public String getModeRingName() {
		return modeRingName;
	}

	public void setModeRingName(String modeRingName) {
		this.modeRingName = modeRingName;
	}

	public int getModeId() {
		return modeId;
	}

	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	public String getModeName() {
		return modeName;
	}
	
	public void setModeName(String modeName) {
		this.modeName = modeName;
	}
	
	public int getModeVolume() {
		return modeVolume;
	}
	
	public void setModeVolume(int modeVolume) {
		this.modeVolume = modeVolume;
	}
	
	public boolean isModeShake() {
		return modeShake;
	}
	
	public void setModeShake(boolean modeShake) {
		this.modeShake = modeShake;
	}
	
	public boolean isModeMatch() {
		return modeMatch;
	}
	
	public void setModeMatch(boolean modeMatch) {
		this.modeMatch = modeMatch;
	}
	
	public String getModeRingId() {
		return modeRingId;
	}
	
	public void setModeRingId(String modeRingId) {
		this.modeRingId = modeRingId;
	}
	
	
}
