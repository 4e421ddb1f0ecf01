/*
 * Holds a user's number, password, security code, state and save-password flag, plus a recorded
 * string. Any recorded value other than "0" counts as recorded. toMap exports number, password and
 * recorded under the keys "number", "pwd" and "selected".
 */
package com.evrovan.shanxisign.model;

import java.util.HashMap;
import java.util.Map;

public class SuperCoolUser {
	
	// user information
	private String pNum=null;
	private String psw=null;
	/**
	 * Stays -1 until setState is called.
	 */
	private int state=-1;
	private String secCode = null;
	private boolean savePassword=false;
	private String recorded="0";
	
	public SuperCoolUser() {
		// Sets recorded to null, replacing its "0" initializer. isRecorded calls recorded.equals,
		// so setRecorded must run first.
		init(null, null, null);
	}

	public SuperCoolUser(String pNum, String psw) {
		// Field initializers run before this body, so this.recorded is "0" here and recorded stays
		// "0".
		init(pNum, psw, this.recorded);
	}
	
	public SuperCoolUser(String pNum, String psw, String recorded) {
		init(pNum, psw, recorded);
	}
	
	private void init(String pNum, String psw, String recorded) {
		this.pNum=pNum;
		this.psw=psw;
		this.recorded=recorded;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public boolean isRecorded() {
		boolean isrecorded = false;
		if (false == recorded.equals("0"))
			isrecorded = true;
		
		return isrecorded;
	}

	public void setRecorded(String secCode) {
		recorded = secCode;
	}

	
	public String getpNum() {
		return pNum;
	}

	public void setpNum(String pNum) {
		this.pNum=pNum;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw=psw;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state=state;
	}
	
	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	/**
	 * Null fields become null values, which HashMap accepts.
	 */
	public Map<String, String> toMap() {
		Map<String, String> ma = new HashMap<String, String>();
		ma.put("number", pNum);
		ma.put("pwd", psw);
		ma.put("selected", recorded);
		
		return ma;
	}
}
