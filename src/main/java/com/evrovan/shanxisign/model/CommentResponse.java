/*
 * Holds only an error code and an error message, both null until set, with no content payload,
 * unlike AppupdateResponse.
 */
package com.evrovan.shanxisign.model;

public class CommentResponse {

	private String errorCode = null;
	private String errorMessage = null;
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

}
