/*
 * Pairs a ring slice's content string with a TtyInfo tag, both null until their setters run.
 */
package com.evrovan.shanxisign.model;

//DIY制彩铃相关信息
public class DiyRingInfo {

	private String content;//彩铃切片内容
	private TtyInfo ttyInfo;//可编辑性标签
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public TtyInfo getTtyInfo() {
		return ttyInfo;
	}
	
	public void setTtyInfo(TtyInfo ttyInfo) {
		this.ttyInfo = ttyInfo;
	}
	
}
