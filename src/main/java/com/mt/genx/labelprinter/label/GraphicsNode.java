package com.mt.genx.labelprinter.label;

/**
 * A drawn graphic (line, box, border) of a label.
 */
public interface GraphicsNode extends FieldNode {

	int getType();
}
