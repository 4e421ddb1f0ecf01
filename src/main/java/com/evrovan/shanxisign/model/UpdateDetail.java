/*
 * Holds an update check's upgrade flag, description, download URL and version. update() is true
 * only when upgrade equals "1", and null or any other value gives false.
 */
package com.evrovan.shanxisign.model;

public class UpdateDetail {
	
	public String upgrade;
	
	public String desc;
	
	public String durl;
	
	public String version;
	
	public static final String UPDATE="1";
	
	public static final String Dtype="android";
	
	/**
	 * Static and not final, so one value is shared by all instances and can change at runtime.
	 */
	public static String Version="1.0.0";

	public UpdateDetail(){
		upgrade=null;
		desc=null;
		durl=null;
		version=null;
	}
	
	/**
	 * Leaves version null.
	 */
	public UpdateDetail(String upgrade, String desc, String durl) {
		this.upgrade = upgrade;
		this.desc = desc;
		this.durl = durl;
	}
	
	public boolean update() {
		if (this.upgrade != null) {
			if (this.upgrade.equals(UPDATE))
				return true;
		}
		return false;
	}
}
