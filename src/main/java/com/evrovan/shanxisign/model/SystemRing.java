/*
 * Wraps a single song id string, which is null until setSongid is called.
 */
package com.evrovan.shanxisign.model;

public class SystemRing {
	String		songid;
	
	public void setSongid(String songid) {
		this.songid = songid;
	}

	public String getSongid() {
		return this.songid;
	}
	
}
