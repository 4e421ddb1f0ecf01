/*
 * Holds one GroupCenter, created eagerly in a static block and returned by getNetInstance; nothing
 * else.
 */
package com.evrovan.shanxisign.controller;

public class GroupCenter {

	private static GroupCenter singleton = null;

	static {
		singleton = new GroupCenter();
	}

	public synchronized static GroupCenter getNetInstance() {
		if (singleton == null) {
			singleton = new GroupCenter();
		}

		return singleton;
	}

	private GroupCenter() {

	}

}
