/*
 * Holds the reply to an app-update request: an error code, an error message and a ContentResponse
 * with the update details, each null until its setter runs.
 */
package com.evrovan.shanxisign.model;

public class AppupdateResponse {

	private String errorCode = null;
	private String errorMessage = null;
	private ContentResponse content = null;
	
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
	
	public ContentResponse getContent() {
		return content;
	}
	
	public void setContent(ContentResponse content) {
		this.content = content;
	}

}
