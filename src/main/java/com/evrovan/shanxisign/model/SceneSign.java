/*
 * Describes a scene signature: an id, a scene name, a signature text, a time value that defaults
 * to 3, and contacts kept as maps with name and number keys. Contacts can be loaded from two
 * delimited strings and written back in the same formats, names joined by ,# and numbers by |, or
 * read out as separate lists.
 */
package com.evrovan.shanxisign.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSign {
	private String sceneId;
	/** 场景名称 */
	private String sceneName;
	/** 签名名称 */
	private String signature;
	/** 生效天数 */
	private String time;
	/**
	 * 联系人列表 String类型
	 * 数据类似 List<Map<String,String>,Map<String,String>,Map<String,String>>
	 * 
	 */
	private List<Map<String, String>> contactList;
	public SceneSign(){
		sceneId = "";
		sceneName = "";
		signature = "";
		time = "3";
	}

	public List<Map<String, String>> getContactList() {
		return contactList;
	}

	public void setContactList(List<Map<String, String>> contactList) {
		this.contactList = contactList;
	}
	
	/**
	 * Two empty strings set the list to null. For name A,#B and number 111|222 the result is two
	 * maps, {A,111} and {B,222}; with name empty, each number also serves as its own name. An
	 * existing list is emptied and refilled in place, and number needs at least as many parts as
	 * name.
	 */
	public void setContactList(String name, String number) {
		if (name.equals("") && number.equals("")) {
			this.contactList = null;
		} else {
			if (this.contactList == null) {
				this.contactList = new ArrayList<Map<String, String>>();
			}
			if (name.equals("") && !number.equals("")) {
				String[] number_array = number.split("\\|");
				if (this.contactList.size() > 0) {
					this.contactList.clear();
				}
				for (int k = 0; k < number_array.length; k++) {
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("name", number_array[k]);
					aMap.put("number", number_array[k]);
					this.contactList.add(aMap);
				}
			} else {
				String[] name_array = name.split(",#");
				String[] number_array = number.split("\\|");
				if (this.contactList.size() > 0) {
					this.contactList.clear();
				}
				for (int k = 0; k < name_array.length; k++) {
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("name", name_array[k]);
					aMap.put("number", number_array[k]);
					this.contactList.add(aMap);
				}
			}
		}
	}
	
	/**
	 * Joins numbers with | and no trailing separator, so the result can be fed back to
	 * setContactList; an empty or null list gives the empty string.
	 */
	public String getNumberString() {
		String numberStr = "";
		if (contactList == null || contactList.size() == 0) {
			return numberStr;
		}
		for (int t = 0; t < contactList.size() - 1; t++) {
			numberStr = numberStr + contactList.get(t).get("number") + "|";
		}
		numberStr = numberStr
				+ contactList.get(contactList.size() - 1).get("number");
		return numberStr;
	}
	
	/**
	 * Same join as getNumberString, but for names separated by ,#.
	 */
	public String getNameString() {
		String nameStr = "";
		if (contactList == null || contactList.size() == 0) {
			nameStr = "";
		} else {
			for (int t = 0; t < contactList.size() - 1; t++) {
				nameStr = nameStr + contactList.get(t).get("name") + ",#";
			}
			nameStr = nameStr
					+ contactList.get(contactList.size() - 1).get("name");
		}
		return nameStr;
	}
	
	
	/**
	 * Returns null, not an empty list, when there are no contacts.
	 */
	public List<String> getNameList(){
		List<String> nameStrList = new ArrayList<String>();
		if (contactList == null || contactList.size() == 0) {
			nameStrList =null;
		} else {
			for (int t = 0; t < contactList.size(); t++) {
				nameStrList.add(contactList.get(t).get("name"));
			}
		}
		return nameStrList;
	}
	/**
	 * Like getNameList: null when there are no contacts, otherwise the numbers in contact order.
	 */
	public List<String> getNumberList(){
		List<String> numberStrList = new ArrayList<String>();
		if (contactList == null || contactList.size() == 0) {
			numberStrList =null;
		} else {
			for (int t = 0; t < contactList.size(); t++) {
				numberStrList.add(contactList.get(t).get("number"));
			}
		}
		return numberStrList;
	}
	
	public String getSceneName() {
		return this.sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getSceneId() {
		return this.sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getTime() {
		return this.time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
