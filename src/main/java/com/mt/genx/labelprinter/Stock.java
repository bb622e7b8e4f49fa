package com.mt.genx.labelprinter;

/**
 * The label stock (media) loaded in a label printer. Lengths and widths are in 0.1 mm.
 */
public interface Stock {

	int getLabelLength();

	void setLabelLength(int length);

	int getLabelWidth();

	int getSizeId();

	boolean isContinuous();

	/** true if each label is peeled off the backing and waits on the label-taken sensor */
	boolean isStripped();
}
