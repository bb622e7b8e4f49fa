package com.mt.genx.labelprinter.label;

/**
 * A text node; its data is the text.
 */
public interface TextNode extends FieldNode {

	int getFont();

	int getDirection();
}
