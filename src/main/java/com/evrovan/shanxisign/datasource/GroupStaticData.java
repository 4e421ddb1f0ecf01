/*
 * Process-wide mutable static fields, read and written directly with no synchronization: flags,
 * phone numbers and counters.
 */
package com.evrovan.shanxisign.datasource;

public class GroupStaticData {
	
	public static Boolean CTDLasting = false;
	public static Boolean isInCompany = true;
	public static String mySelfPhoneNumber = "";
	public static String myLocalNumber = "";
	public static int limitCounter = 9;
	public static Boolean isMain = false;
	public static int daysRecord;
	public static String serviceNumber = "+86125335";


}
