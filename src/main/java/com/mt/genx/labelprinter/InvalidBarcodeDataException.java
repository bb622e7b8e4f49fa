package com.mt.genx.labelprinter;

/**
 * Thrown when a barcode on a label holds data its symbology cannot encode.
 */
public class InvalidBarcodeDataException extends Exception {

	public InvalidBarcodeDataException(String message) {
		super(message);
	}
}
