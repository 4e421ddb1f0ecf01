/*
 * Plain holder for a group ring's active period. All three values are strings kept exactly as set,
 * and the class never parses or checks the time or day format.
 */
package com.evrovan.shanxisign.model;

/**
 * 集团铃音的生效时段：开始时间、结束时间和星期标记（如"1100101"，每位一天，全0表示未设置）。
 * 无参构造时三者都为null。
 */
public class CopRing {

	private String startTime = null;
	private String endTime = null;
	private String day = null;

	public CopRing() {
	}

	/**
	 * Values are stored unchecked; nulls are accepted.
	 */
	public CopRing(String startTime, String endTime, String day) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.day = day;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

}
