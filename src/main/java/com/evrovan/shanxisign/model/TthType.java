/*
 * Mutable category bean. rings stays null until setRings is called, so null marks "not yet
 * fetched" apart from a fetched but empty list.
 */
package com.evrovan.shanxisign.model;

import java.util.List;

/**
 * TTH分类：分类id、分类名和已取得的该类铃音（未取得前为null）。
 */
public class TthType {

	private String typeId;
	private String typeName;
	private List<TthRingInfo> rings;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public List<TthRingInfo> getRings() {
		return rings;
	}

	public void setRings(List<TthRingInfo> rings) {
		this.rings = rings;
	}

}
