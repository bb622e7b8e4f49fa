package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.GraphicsNode;

import java.util.Map;

/**
 * This class extends the LabelField object, and contains the attributes that
 * are common for all the Graphics nodes.
 */
public class Graphics extends LabelField implements GraphicsNode {
	
	/**
	 * This is a constructor that takes the basic fields common to 
	 * all objects, fieldNumber, fieldTop, fieldLeft, fieldWidth, 
	 * and fieldHeight.  It calls the LabelField constructor and then 
	 * returns.
	 * 
	 * @param fieldNumber The fieldNumber is the ID number associated with the field.
	 * @param fieldTop The top of the field on the label.
	 * @param fieldLeft The left of the field on the label.
	 * @param fieldWidth The width of the field on the label.
	 * @param fieldHeight The height of the field on the label.
	 */
	public Graphics(int fieldNumber, int fieldTop, int fieldLeft, 
			int fieldWidth, int fieldHeight) {
        super(fieldNumber, fieldTop, fieldLeft, fieldWidth, fieldHeight);	
	}
	
	/**
	 * This constructor creates an object from the map of data.  The map 
	 * will contain values for type (fieldNumber), top, left, width, and height.
	 * 
	 * @param mapGraphics Contains the map of information for this Graphics 
	 * object's base attributes.
	 */
	public Graphics(Map mapGraphics) {
		// The "type" key becomes the field number, which getType later returns. All five keys must
		// map to Integers.
		super(((Integer)mapGraphics.get("type")).intValue(), //field number
				((Integer)mapGraphics.get("top")).intValue(), //top of field
				((Integer)mapGraphics.get("left")).intValue(), //left of field
				((Integer)mapGraphics.get("width")).intValue(), //width of field
				((Integer)mapGraphics.get("height")).intValue()); //height of field
	}

	/**
	 * This method returns the type of Graphic this is as set by the
	 * LabelField fieldNumber variable.
	 * @return This returns the fieldNumber.
	 */
    public int getType() {
    	// Type and field number are one value, so changing the field number changes the reported
    	// type.
    	return getFieldNumber();
    }
}
