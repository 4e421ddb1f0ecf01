/*
 * Wraps a list of MyNumber values, either copied element by element from a caller's list or
 * adopted by reference through setNumberList.
 */
package com.evrovan.shanxisign.model;

import java.util.ArrayList;
import java.util.List;

public class MynumberList {
	private List<MyNumber> numberList = new ArrayList<MyNumber>();
	
	public MynumberList(){
		
	}

	/**
	 * 传入一个List集合 存储在本地List集合中
	 * 
	 * @param mynumberList
	 *            需要初始化的List集合
	 */
	public MynumberList(List<MyNumber> mynumberList) {
		// Copying means later changes to the caller's list do not reach this one; a null argument
		// throws.
		numberList.clear();
		for (int i = 0; i < mynumberList.size(); i++) {
			numberList.add(mynumberList.get(i));
		}
	}

	/**
	 * 返回初始化后的List
	 * 
	 * @return 初始化过的List对象
	 */
	public List<MyNumber> getNumberList() {
		return numberList;
	}

	/**
	 * 初始化一个List
	 * 
	 * @param mynumberList
	 *            初始化的List对象
	 */
	public void setNumberList(List<MyNumber> mynumberList) {
		this.numberList = mynumberList;
	}
}
