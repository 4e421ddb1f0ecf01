/*
 * Holds shared constants: a cache file name, setting-type codes, and request and result codes for
 * choosing, viewing, editing and deleting contacts; callers compare these ints, so changing one
 * changes what they match.
 */
package com.evrovan.shanxisign.util;

public class Constants {
	public final static String APP_CACHE_FILE = "temp.wav";

	public final static int CX_SETTING_TYPE_NONE = -1;
	public final static int CX_SETTING_TYPE_MEMORIALDAY = 3;
	public final static int CX_SETTING_TYPE_TIME = 6;
	public final static int CX_SETTING_TYPE_CALLINGNUM = 7;
	public final static int CX_SETTING_TYPE_GROUP = 8;
	public final static int CX_SETTING_TYPE_DEFAULT = 9;
	
	public final static int CHOOSE_CONTACT_SUCCESS = 10;
	public final static int CHOOSE_CONTACT_CANCEL = 11;
	public final static int CHOOSE_CONTACT_REQUEST = 12;
	public final static int CONTACT_VIEW = 13;
	public final static int CONTACT_EDIT = 14;
	public final static int CONTACT_DELETE = 15;
}
