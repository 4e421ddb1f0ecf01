/*
 * Mutable contact bean whose fields are package-private, so classes in this package can bypass the
 * accessors. isChecked starts false and ctrl starts 0; this class does not itself enforce what a
 * ctrl of 2 means.
 */
package com.evrovan.shanxisign.ring;

/**
 * 联系人对象：姓名、号码、是否选中，以及控制标记ctrl（为2时已选中的行不可再点）。
 * 同包的界面直接读写这几个字段。
 */
public class ContactInfo {

	String contactName;// 姓名
	String userNumber;// 号码
	boolean isChecked = false;// 是否选中
	int ctrl;// 控制标记

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public int getCtrl() {
		return ctrl;
	}

	public void setCtrl(int ctrl) {
		this.ctrl = ctrl;
	}

}
