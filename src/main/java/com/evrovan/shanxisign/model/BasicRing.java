/*
 * Pairs a setting id with a song id, both strings that start as null; values come from the
 * two-argument constructor, SetBasicRing, or the per-field setters.
 */
package com.evrovan.shanxisign.model;

public class BasicRing {

    String settingid = null;
    String songid = null;
    
    public BasicRing() {
    	this.settingid = null;
    	this.songid = null;
    }
    
    public BasicRing(String settingid,String songid) {
    	this.settingid = settingid;
    	this.songid = songid;
    }
    
    /**
     * Sets both ids on an existing instance, the same way the two-argument constructor does.
     */
    public void SetBasicRing(String settingid,String songid) {
    	this.settingid = settingid;
    	this.songid = songid;
    }
    
    public void setSettingId(String settingid) {
    	this.settingid = settingid;
    }
    
    public String getSettingId() {
    	return this.settingid;
    }
    
    public void setSongId(String songid) {
    	this.songid = songid;
    }
    
    public String getSongId() {
    	return this.songid;
    }

}
