package com.mt.genx.labelprinter.label;

import java.util.List;

/**
 * A label ready to be printed: a named format holding its nodes (fields) with their data.
 */
public interface PrintableLabel {

	String getName();

	int getNumber();

	/** @return the number of copies to print */
	int getQuantity();

	/** @return the nodes of the label, in print order */
	List getFields();
}
