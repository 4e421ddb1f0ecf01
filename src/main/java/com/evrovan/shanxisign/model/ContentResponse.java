/*
 * Carries update details: an int update flag that defaults to 0, a description and an update URL,
 * with both strings null until set.
 */
package com.evrovan.shanxisign.model;

public class ContentResponse {
	private int update;
	private String desc = null;
	private String updateurl=null;
	
	public int getupdate() {
		return update;
	}
	
	public void setupdate(int update) {
		this.update = update;
	}
	
	public String getdesc() {
		return desc;
	}
	
	public void setdesc(String desc) {
		this.desc = desc;
	}
	
	public String getupdateurl() {
		return this.updateurl;
	}
	
	public void setupdateurl(String updateurl) {
		this.updateurl=updateurl;
	}
}
