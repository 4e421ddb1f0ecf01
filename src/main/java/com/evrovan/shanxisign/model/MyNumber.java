/*
 * Wraps a single phone number string, which starts empty when the no-argument constructor is used.
 */
package com.evrovan.shanxisign.model;

public class MyNumber {

	private String n = "";// 手机号码

	public MyNumber() {
	}

	public MyNumber(String mynumber) {
		this.n = mynumber;
	}

	public String getN() {
		return n;
	}

	public void setN(String number) {
		this.n = number;
	}

}
