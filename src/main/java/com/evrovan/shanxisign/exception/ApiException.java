package com.evrovan.shanxisign.exception;

/**
 * Checked exception for server calls whose answer reports an error.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = -2107389411526748732L;

	/**
	 * Carries only a message. There is no constructor taking a cause.
	 */
	public ApiException(String message) {
		super(message);
	}

}
