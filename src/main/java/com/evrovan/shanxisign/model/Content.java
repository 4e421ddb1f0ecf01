/*
 * Serializable holder of a list of MyNumber entries and a single number string, which starts as
 * null.
 */
package com.evrovan.shanxisign.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Content implements Serializable {
	
	/**
	 * A fixed id keeps serialized instances readable after the class is rebuilt.
	 */
	private static final long serialVersionUID = -7366311332234536495L;
	private List<MyNumber> numberList = new ArrayList<MyNumber>();
	private String number = null;
	
	public Content() {}
	
	/**
	 * Elements are copied into this object's own list, so later adds or removes on the caller's
	 * list do not show here.
	 */
	public Content(List<MyNumber> mynumberList) {
		numberList.clear();
		for(int i=0;i<mynumberList.size();i++) {
			numberList.add(mynumberList.get(i));
		}
	}

	public List<MyNumber> getNumberList() {
		return numberList;
	}

	/**
	 * Unlike the constructor, this stores the given list itself, so changes made through the
	 * caller's list show through.
	 */
	public void setNumberList(List<MyNumber> numberList) {
		this.numberList = numberList;
	}

	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
