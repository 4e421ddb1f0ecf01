/*
 * Mutable bean for one address-book contact. It holds display fields, the colour-print and ring
 * flags with their contents, and a selection flag. Every value is stored as given: the strings
 * start null and the booleans start false. No setter splits the numbers or keeps a flag in line
 * with its content.
 */
package com.evrovan.shanxisign.model;

/**
 * 本地联系人：系统通讯录里的一个联系人，加上彩印、彩铃状态和列表里的选中标记。
 * 多个号码用"##"连成一个字符串保存。
 */
public class LocalContact {

	private String cid;// 联系人id
	private String name;// 姓名
	private String quanpin;// 姓名全拼
	private String firstLetter;// 姓名首字母
	private String photoid;// 头像id
	/**
	 * All numbers sit in one string, for example "A##B" for two numbers; this class never splits
	 * it.
	 */
	private String numbers;// 号码，以"##"分隔
	private String emails;// 邮箱
	/**
	 * This flag and caiyinContent are set separately, so setting one does not change the other.
	 */
	private boolean caiyin = false;// 是否有彩印
	private String caiyinContent;// 彩印内容
	/**
	 * Same as the colour-print pair: the flag and cailingContent are independent.
	 */
	private boolean cailing = false;// 是否有彩铃
	private String cailingContent;// 彩铃内容
	private boolean isChecked = false;// 列表中是否选中

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuanpin() {
		return quanpin;
	}

	public void setQuanpin(String quanpin) {
		this.quanpin = quanpin;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public String getNumbers() {
		return numbers;
	}

	public void setNumbers(String numbers) {
		this.numbers = numbers;
	}

	public String getEmails() {
		return emails;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	public boolean isCaiyin() {
		return caiyin;
	}

	public void setCaiyin(boolean caiyin) {
		this.caiyin = caiyin;
	}

	public String getCaiyinContent() {
		return caiyinContent;
	}

	public void setCaiyinContent(String caiyinContent) {
		this.caiyinContent = caiyinContent;
	}

	public boolean isCailing() {
		return cailing;
	}

	public void setCailing(boolean cailing) {
		this.cailing = cailing;
	}

	public String getCailingContent() {
		return cailingContent;
	}

	public void setCailingContent(String cailingContent) {
		this.cailingContent = cailingContent;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
