/*
 * Member with a fixed number and a remark name that can be changed; only the name has a setter.
 */
package com.evrovan.shanxisign.model;

/**
 * 超炫群组的一个成员：号码和备注名。
 */
public class GroupMember {

	private String number;// 成员号码
	private String name;// 成员备注

	public GroupMember(String number, String name) {
		this.number = number;
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
