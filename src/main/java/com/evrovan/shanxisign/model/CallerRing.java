/*
 * Holds a setting id, a caller number and a song id as strings, all null by default. Unlike
 * BasicRing it also carries the caller number, and it has no combined setter, so values come from
 * the three-argument constructor or the per-field setters.
 */
package com.evrovan.shanxisign.model;

public class CallerRing {
    String settingid = null;
    String CallerNum = null;
    String songid = null;
    
    public CallerRing() {
    	this.settingid = null;
    	this.CallerNum = null;
    	this.songid = null;
    }
    
    public CallerRing(String settingid,String CallerNum,String songid) {
    	this.settingid = settingid;
    	this.CallerNum = CallerNum;
    	this.songid = songid;
    }
    
    public void setSettingId(String settingid) {
    	this.settingid = settingid;
    }
    
    public String getSettingId() {
    	return this.settingid;
    }
    
    public void setCallerNum(String CallerNum) {
    	this.CallerNum = CallerNum;
    }
    
    public String getCallerNum() {
    	return this.CallerNum;
    }
    
    public void setSongId(String songid) {
    	this.songid = songid;
    }
    
    public String getSongId() {
    	return this.songid;
    }

}
