package com.mt.genx.labelprinter.label;

/**
 * An image of a label, printed from the graphics sent to the printer.
 */
public interface ImageNode extends FieldNode {

	/** @return the name of the image to print */
	String getName();

	/** @return the graphic name set in the label format */
	String getLFGraphicName();
}
