package com.mt.genx.pdc.labelpkg.labels;

import com.mt.genx.labelprinter.label.ImageNode;

import java.util.Map;

/**
 * This class extends the LabelField object, and contains the attributes that
 * are for the Image graphics node.
 */
public class GraphicsImage extends LabelField implements ImageNode {
	//Values associated with this particular type of graphic
	private String imageName;
	/**
	 * Only the constructor that takes lfGraphicName sets it; the other constructors leave it null
	 * until setLFGraphicName is called.
	 */
	private String lfGraphicName;
	//types of images
	public static final int GR_LINKED=0;
    public static final int GR_STORE_LOGO=1;
    public static final int GR_SATELLITE_GR=2;
    public static final int GR_SAFE_HANDLING=3;
    public static final int GR_LABEL_FORMAT=4;
	public static final int GR_TRACKED=5;
	public static final int GR_NONTRACKED=6;
    /**
     * GR_LAST is one more than the highest image type above.
     */
    public static final int GR_LAST=7;
	
	public GraphicsImage(int fieldNumber, int fieldTop, int fieldLeft, 
			int fieldWidth, int fieldHeight) {
        super(fieldNumber, fieldTop, fieldLeft, fieldWidth, fieldHeight);	
	}

	/**
	 * The constructor below will construct an image 
	 * graphics node and set its graphic name.
	 * 
	 * @param fieldNumber
	 * @param fieldTop
	 * @param fieldLeft
	 * @param fieldWidth
	 * @param fieldHeight
	 * @param lfGraphicName
	 */
	public GraphicsImage(int fieldNumber, int fieldTop, int fieldLeft, 
			int fieldWidth, int fieldHeight, String lfGraphicName) {
        super(fieldNumber, fieldTop, fieldLeft, fieldWidth, fieldHeight);
        this.lfGraphicName = lfGraphicName;	
	}
	
	/**
	 * This constructor creates an image graphic object from a map 
     * of information.  The map will contain values for type, 
	 * top, left, width, and height.
	 * 
	 * @param mapGraphicsImage
	 */
	public GraphicsImage(Map mapGraphicsImage) {
		// Neither name is set from the map, so imageName and lfGraphicName start as null here.
		super(((Integer)mapGraphicsImage.get("type")).intValue(), 			//field number
				((Integer)mapGraphicsImage.get("top")).intValue(), 			//top of field
				((Integer)mapGraphicsImage.get("left")).intValue(), 		//left of field
				((Integer)mapGraphicsImage.get("width")).intValue(), 		//width of field
				((Integer)mapGraphicsImage.get("height")).intValue()); 	//height of field
	}

	/**
	 * This method sets the graphic name of the image.
	 * 
	 * @param newString
	 */
	public void setLFGraphicName(String newString) {
	   	lfGraphicName=newString;
	}

	/**
	 * This method is used to get the graphic name of the image.
	 * 
	 * @return lfGraphicName, the graphic name of the image
	 */
	public String getLFGraphicName() { 
	   	return lfGraphicName;
	}
    
	public void setName(String name) {
	    // A null name is ignored and the previous name kept, so getName returns null only until a
	    // name is first set.
	    if (name != null) {
	    	imageName = name;
	    }
	}

	/**
	 * This method obtains the name of the image that is to be printed.
	 * 
	 * @return imageName, the name of the image to be printed
	 */
	public String getName() { 
        return imageName; 
	}

	@Override
	public void setData(byte[] newData) {
		super.setData(newData);
	}
	
    /**
     * Sets whether this field will be printed. 
	 * 
	 * @param b This value describes if this object/label is to be visible or printed.
     */
	@Override
    public void setVisible(boolean b) {
    	super.setVisible(b);	
    }
}
