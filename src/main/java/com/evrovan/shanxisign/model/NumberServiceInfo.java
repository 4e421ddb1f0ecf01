/*
 * Holds two strings, n and s, which start empty rather than null and change only through their
 * setters.
 */
package com.evrovan.shanxisign.model;

public class NumberServiceInfo {
	private String n;
	private String s;

	public NumberServiceInfo(){
		this.n="";
		this.s="";
	}
	public String getN() {
		return n;
	}

	public void setN(String number) {
		this.n = number;
	}

	public String getS() {
		return s;
	}

	public void setS(String signature) {
		this.s = signature;
	}
}
