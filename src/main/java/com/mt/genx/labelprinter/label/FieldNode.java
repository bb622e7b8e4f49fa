package com.mt.genx.labelprinter.label;

/**
 * A node of a printable label, placed on the label in 0.1 mm.
 */
public interface FieldNode {

	int getFieldNumber();

	int getTopPosition();

	int getLeftPosition();

	int getWidth();

	int getHeight();

	/** @return the data to print, or null */
	byte[] getData();

	/** @return true if the node is printed */
	boolean isVisible();
}
