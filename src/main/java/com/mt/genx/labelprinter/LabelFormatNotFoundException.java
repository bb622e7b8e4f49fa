package com.mt.genx.labelprinter;

/**
 * Thrown when no label format is found for a label.
 */
public class LabelFormatNotFoundException extends Exception {

	public LabelFormatNotFoundException(String message) {
		super(message);
	}
}
