/*
 * Holds a release time, a city and a three-slot DayWeather array whose slots start as null.
 */
package com.evrovan.shanxisign.model;

public class WeatherInfo {

	/* 预报发布时间 */
	public String releseTime = "";

	/* 省市 */
	public String city = "";

	/* 每日天气，共3项 */
	public DayWeather[] mDayWeathers = new DayWeather[3];
}
