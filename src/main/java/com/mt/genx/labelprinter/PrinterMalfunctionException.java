package com.mt.genx.labelprinter;

/**
 * Thrown when the printer is off line or its mechanism fails.
 */
public class PrinterMalfunctionException extends Exception {

	public PrinterMalfunctionException(String message) {
		super(message);
	}
}
