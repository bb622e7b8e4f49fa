package com.mt.genx.labelprinter.label;

/**
 * A barcode node; its data is the barcode data.
 */
public interface BarcodeNode extends TextNode {

	/** @return the symbology: 0 UPC, 1 EAN, 2 RSS, 3 ITF */
	int getType();
}
