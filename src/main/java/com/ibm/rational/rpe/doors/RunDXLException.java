package com.ibm.rational.rpe.doors;

/**
 * Thrown when a dxl can't be run, or when it reports an error in errDXL.txt
 *
 */
public class RunDXLException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param cause
	 */
	public RunDXLException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public RunDXLException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public RunDXLException(String message) {
		super(message);
	}
}
