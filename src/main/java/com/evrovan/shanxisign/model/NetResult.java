/*
 * Mutable holder for one server reply's error code, message and content. Unset fields stay null,
 * and nothing ties the code to whether content is present.
 */
package com.evrovan.shanxisign.model;

/**
 * 服务器返回结果：错误码、错误信息和返回内容，未设置时都为null。
 */
public class NetResult {

	private String errorCode = null;
	private String errorMessage = null;
	private String retContent = null;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getRetContent() {
		return retContent;
	}

	public void setRetContent(String retContent) {
		this.retContent = retContent;
	}

}
