/*
 * Pairs a phone number with a password; both fields start null unless the two-argument constructor
 * or the setters fill them.
 */
package com.evrovan.shanxisign.model;

public class MobileUser {

	private String pNum = null;// 手机号码
	private String psw = null;// 密码

	public MobileUser() {
		this.pNum = null;
		this.psw = null;
	}
	public MobileUser(String pNum, String psw) {
		this.pNum = pNum;
		this.psw = psw;
	}
	
	public String getpNum() {
		return pNum;
	}
	public void setpNum(String pNum) {
		this.pNum = pNum;
	}
	public String getPsw() {
		return psw;
	}
	public void setPsw(String psw) {
		this.psw = psw;
	}

}
