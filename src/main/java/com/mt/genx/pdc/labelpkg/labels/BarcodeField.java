package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.BarcodeNode;

public class BarcodeField extends LabelText implements BarcodeNode {
	
	/** barcode type, one of 0 to 3 */  
	private int type=1;
	
	public BarcodeField(int fieldNumber, int fontid, int orient, int topPosition, int leftPosition, int width,
			int height, int hjust, int vjust) {
		// fontid and orient are passed after width and height to match the order the superclass
		// expects.
		super(fieldNumber, topPosition, leftPosition, width, height, fontid, orient, hjust, vjust);
	}
	
	public void setType(int newType) {
		// A value outside 0 to 3 is ignored and the previous type kept, which is 1 until first
		// set.
		if ((newType==1) || (newType==0) ||
			(newType==2) || (newType==3)) type=newType;
	}
	
	public int getType() { 
		return type; 
	}
	
	/**
	 * This method sets the data for this barcode field.
	 * 
	 * @param data String for the translated data after 
	 * barcode has been converted.
	 */
	@Override
	public void setData(String data) {
		super.setData(data);
	}
}
