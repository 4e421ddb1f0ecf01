/*
 * Holds one ring setting as received, and once both settingType and settingContent are present it
 * decodes the content into typed fields: a calling number, a group, a time range or a memorial
 * day, depending on the type. Either setter can trigger the decoding, whichever runs second, and
 * setting either again decodes again; fields belonging to the other types keep their previous
 * values.
 */
package com.evrovan.shanxisign.model;

public class RingSetting {
	private String groupName;
	private int groupId;
	private String callingNumber;
	private int memorialDayYear;
	private int memorialDayMonth;
	private int memorialDayDay;
	private int startTimeHour;
	private int startTimeMinute;
	private int endTimeHour;
	private int endTimeMinute;

	private String settingID;
	private String settingType;// 设置类型
	private String ringId;
	private String ringContent;
	private String settingTime;// 存储时间
	private String ringUrl;// 铃声路径
	private String settingContent;// 存储配置信息，如果是普通时间设置就是19001200

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getCallingNumber() {
		return callingNumber;
	}

	public void setCallingNumber(String callingNumber) {
		this.callingNumber = callingNumber;
	}

	public int getMemorialDayYear() {
		return memorialDayYear;
	}

	public void setMemorialDayYear(int memorialDayYear) {
		this.memorialDayYear = memorialDayYear;
	}

	public int getMemorialDayMonth() {
		return memorialDayMonth;
	}

	public void setMemorialDayMonth(int memorialDayMonth) {
		this.memorialDayMonth = memorialDayMonth;
	}

	public int getMemorialDayDay() {
		return memorialDayDay;
	}

	public void setMemorialDayDay(int memorialDayDay) {
		this.memorialDayDay = memorialDayDay;
	}

	public int getStartTimeHour() {
		return startTimeHour;
	}

	public void setStartTimeHour(int startTimeHour) {
		this.startTimeHour = startTimeHour;
	}

	public int getStartTimeMinute() {
		return startTimeMinute;
	}

	public void setStartTimeMinute(int startTimeMinute) {
		this.startTimeMinute = startTimeMinute;
	}

	public int getEndTimeHour() {
		return endTimeHour;
	}

	public void setEndTimeHour(int endTimeHour) {
		this.endTimeHour = endTimeHour;
	}

	public int getEndTimeMinute() {
		return endTimeMinute;
	}

	public void setEndTimeMinute(int endTimeMinute) {
		this.endTimeMinute = endTimeMinute;
	}

	public String getSettingID() {
		return this.settingID;
	}

	public void setSettingID(String id) {
		this.settingID = id;
	}

	public String getSettingType() {
		return this.settingType;
	}

	public void setSettingType(String type) {
		this.settingType = type;
		// Decoding happens here only if the content has already arrived; otherwise
		// setSettingContent triggers it later.
		if (this.settingContent != null) {
			// type也有 content也有
			parseSettingContent();
		}
	}

	public String getRingId() {
		return this.ringId;
	}

	public void setRingId(String id) {
		this.ringId = id;
	}

	public String getRingContent() {
		return this.ringContent;
	}

	public void setRingContent(String content) {
		this.ringContent = content;
	}

	public String getSettingTime() {
		return this.settingTime;
	}

	public void setSettingTime(String time) {
		this.settingTime = time;
	}

	public String getRingUrl() {
		return this.ringUrl;
	}

	public void setRingUrl(String url) {
		this.ringUrl = url;
	}

	public String getSettingContent() {
		return this.settingContent;
	}

	public void setSettingContent(String content) {
		this.settingContent = content;
		if (this.settingType != null) {
			// type也有 content也有
			parseSettingContent();
		}
	}

	// 解析秘书设定字符串
	private void parseSettingContent() {
		// settingType must be a decimal integer or parseInt throws NumberFormatException; types
		// other than 3, 6, 7 and 8 decode nothing.
		int settingType = Integer.parseInt(this.settingType);
		if (7 == settingType) {
			this.setCallingNumber(this.settingContent);
		} else if (8 == settingType) {
			// Splits on a literal pipe, so 12|Family gives groupId 12 and groupName Family, while
			// any other number of parts leaves the group fields unchanged.
			String[] groupArray = this.settingContent.split("\\|");
			if (2 == groupArray.length) {
				setGroupId(Integer.parseInt(groupArray[0]));
				setGroupName(groupArray[1]);
			}
		} else if (6 == settingType) {
			// Expects HHmmHHmm; the field's example 19001200 gives a start of 19:00 and an end of
			// 12:00, and the end minute takes everything from index 6 onward.
			setStartTimeHour(Integer.parseInt(settingContent.substring(0, 2)));
			setStartTimeMinute(Integer.parseInt(settingContent.substring(2, 4)));
			setEndTimeHour(Integer.parseInt(settingContent.substring(4, 6)));
			setEndTimeMinute(Integer.parseInt(settingContent.substring(6)));
		} else if (3 == settingType) {
			// Reads four digits of year, two of month, then the rest as the day; content shorter
			// than seven digits makes substring or parseInt throw.
			setMemorialDayYear(Integer.parseInt(settingContent.substring(0, 4)));
			setMemorialDayMonth(Integer.parseInt(settingContent.substring(4, 6)));
			setMemorialDayDay(Integer.parseInt(settingContent.substring(6)));
		}
	}

}
