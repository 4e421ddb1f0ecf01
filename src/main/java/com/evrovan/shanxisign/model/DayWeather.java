/*
 * Public-field record of one day's weather, with every value stored as a string.
 */
package com.evrovan.shanxisign.model;

public class DayWeather {

	public String date;
	public String description;
	public String wind;
	public String currenttemp;
	public String hightemp;
	public String lowtemp;
	public String humidity;
}
