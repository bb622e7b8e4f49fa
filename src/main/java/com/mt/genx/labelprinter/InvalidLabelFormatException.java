package com.mt.genx.labelprinter;

/**
 * Thrown when a label format is invalid or its fields cannot be matched with the data.
 */
public class InvalidLabelFormatException extends Exception {

	public InvalidLabelFormatException(String message) {
		super(message);
	}
}
