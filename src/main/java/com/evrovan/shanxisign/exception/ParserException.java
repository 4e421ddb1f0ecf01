package com.evrovan.shanxisign.exception;

/**
 * Checked exception for server answers that cannot be parsed or that report a failure.
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 3858235187360187925L;

	public ParserException(String message) {
		super(message);
	}

	/**
	 * Built from a cause, the message becomes cause.toString().
	 */
	public ParserException(Throwable cause) {
		super(cause);
	}

}
