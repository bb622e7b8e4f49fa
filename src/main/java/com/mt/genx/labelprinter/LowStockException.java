package com.mt.genx.labelprinter;

/**
 * Thrown when the label printer is running out of labels.
 */
public class LowStockException extends Exception {

	public LowStockException(String message) {
		super(message);
	}
}
