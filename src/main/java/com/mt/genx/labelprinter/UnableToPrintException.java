package com.mt.genx.labelprinter;

/**
 * Thrown when a label cannot be printed because the printer is not available.
 */
public class UnableToPrintException extends Exception {

	public UnableToPrintException(String message) {
		super(message);
	}
}
