package com.mt.genx.pdc.labelpkg.stock;

import com.mt.genx.labelprinter.Stock;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.ScaleAppMath;
import com.mt.genx.util.numberpkg.Units;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

@SuppressWarnings({ "serial" })
public abstract class LabelStock implements Stock
{

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
	private ResourceBundle printMessages = ResourceBundle.getBundle("rbPrinterPCScale", currentLocale);
	
	// default label stock values
	final int INT_FALSE = 0;
    final int PEELOFF_LENGTH            = 125;
	final int LBL24_LABEL_LENGTH            = 603;
	final int LBL24_PEELOFF_LENGTH          = 125;
	final boolean LBL24_ISSTRIPPED          = true;
	final int LBL24_LABEL_WIDTH             = 640;
	final int LBL24_SENSOR_OFFSET           = 845;
	final int LBL24_GAP_LENGTH              = 32;

	protected static final String STRIPPED =
		labelMessages.getString("string_LabelStock_stripped");
	protected static final String IMAGE_OFFSET = 
    	labelMessages.getString("string_LabelStock_imageOffset");
	
    protected static final String PEEL_OFF_LENGTH = 
    	labelMessages.getString("string_LabelStock_peelOffLength");
    
	private static final String PLACEHOLDER = 
    	labelMessages.getString("string_LabelStock_placeholder");
    
	protected static final String LABEL_STOCK = 
    	labelMessages.getString("string_LabelStock_labelStock");
    
    private static final String WIDTH = "Label Width";
    
    private String labelStockName;
    private int labelLength;
    private int gapLength;
    private int labelWidth;           	// label width in units of 0.1 mm
    private int imageOffset;            // in units of 0.1 mm
    private int peelOffLength;          // in units of 0.1 mm
    private int labelType;
    private boolean isStripped;
    private boolean isContinuousStock;
    private boolean graphicsFormat;
    private int sizeID;

    public abstract LabelFormat getLabelFormat(Integer pluType, int styleNumber);

    
    /** 
     *  Creates a new instance of labelStock using defaults
     */
    public LabelStock()
    {
    	labelLength = this.LBL24_LABEL_LENGTH;
    	gapLength =  this.LBL24_GAP_LENGTH;
    	labelWidth = this.LBL24_LABEL_WIDTH;
    	peelOffLength = this.LBL24_PEELOFF_LENGTH;
    	isStripped = this.LBL24_ISSTRIPPED;
    	imageOffset = this.LBL24_SENSOR_OFFSET;
    }

    public String getName()
    {
    	return labelStockName;
    }
    
    public String toString()
    {
    	return getName();
    }
  
  /** Creates a new instance of LabelStock from a Map */
   public LabelStock(Map mapLabelStock)
   {
       labelStockName = (String)mapLabelStock.get("cassettename");
       labelLength = ((Integer)mapLabelStock.get("labellength")).intValue();
       gapLength = ((Integer)mapLabelStock.get("gaplength")).intValue();
       labelWidth = ((Integer)mapLabelStock.get("labelwidth")).intValue();
       imageOffset = ((Integer)mapLabelStock.get("imageoffset")).intValue();
       peelOffLength = ((Integer)mapLabelStock.get("ejectlength")).intValue();
       labelType = ((Integer)mapLabelStock.get("labeltype")).intValue();
       sizeID = ((Integer)mapLabelStock.get("cassetteid")).intValue();
       
       if ( (((Integer)mapLabelStock.get("isstripped")).intValue()) == this.INT_FALSE)
           isStripped = false;
       else
           isStripped = true;
       
       if ( (((Integer)mapLabelStock.get("graphicsformat")).intValue()) == this.INT_FALSE)
           graphicsFormat = false;
       else
           graphicsFormat = true;
       
       if (this.getSizeId() == ItemLabelStock.MAX_NUMBER_OF_ITEM_LABELSTOCKS - 1)
       {
       		// This is the continuous stock option
       		isContinuousStock = true;
       }
       else
       {
       		isContinuousStock = false;
       }
   }


    public LabelStock(String labelStockName, int labelLength, int gapLength, int labelWidth, int imageOffset, int peelOffLength, int labelType, int sizeID, boolean isStripped, boolean graphicsFormat)
    {
        this.labelStockName = labelStockName;
        this.labelLength = labelLength;
        this.gapLength = gapLength;
        this.labelWidth = labelWidth;
        this.imageOffset = imageOffset;
        this.peelOffLength = peelOffLength;
        this.labelType = labelType;
        this.sizeID = sizeID;
        this.isStripped = isStripped;
        this.graphicsFormat = graphicsFormat;
        if (this.getSizeId() == ItemLabelStock.MAX_NUMBER_OF_ITEM_LABELSTOCKS - 1)
        {
        		// This is the continuous stock option
        		isContinuousStock = true;
        }
        else
        {
        		isContinuousStock = false;
        }
  }
   
   public int getSizeId()
   {
   	return sizeID;
   }
   
   public int getFormatNumber()
   {
   	return labelType;
   }
   
    
    /*
     * Placeholder for setting the label type; does nothing.
     */
    public void setLabelType()
    {
    }
    
    /*
     * Placeholder for setting the gap length; does nothing.
     */    
    public void setGapLength()
    {
    }
    
    /*
     * Placeholder for measuring the label; does nothing.
     */
    public void measureLabel()
    {
    }
   
    /*
     * Method to set the image offset from a value in mm.
     */
    public void setImageOffset(Double newUnits)
    {
    	double value = ScaleAppMath.multiply(newUnits, 10.0, 1, BigDecimal.ROUND_UP);    	
        imageOffset = (int)value;
    }
    
    /*
     * Method to set the stripped value
     */
    public void setStripped(boolean value)
    {
        isStripped = value;
    }
    
    /*
     * Method to set labelWidth from a value in mm.
     * parameter:Double- assigned label Width value
     */
    public void setLabelWidth(Double newUnits)
    {    	
    	double value = ScaleAppMath.multiply(newUnits, 10.0,  1, BigDecimal.ROUND_UP);
    	labelWidth = (int)value;
    }
    
    /*
     * Method to set peelOffLength from a value in mm.
     * parameter:Double- assigned peel off length value
     */   
    public void setPeelOffLength(Double newUnits)
    {
    	double value = ScaleAppMath.multiply(newUnits, 10.0,  1, BigDecimal.ROUND_UP);    	
    	peelOffLength = (int)value;
    }

    /*
     * Placeholder for setting the label styles; does nothing.
     */
    public void setStyles()
    {
    }        
    
    /*
     * Placeholder for setting the label format; does nothing.
     */
    public void setFormat()
    {
    }

    public int getGapLength()
    {
    	return gapLength;
    }

    public int getLabelLength()
    {
    	return labelLength;
    }
    
	/**
	 * Sets the label length; values of zero or less are stored as 1.
	 * @param len
	 */
	public void setLabelLength(int len)
	{
		if (len <= 0)
			this.labelLength = 1;
		else
			this.labelLength = len;
	}

    /*
     * Method to return true if the label stock is continuous
     */    
	public boolean isContinuous()
	{
		return isContinuousStock;
	}
	/**
	 * Returns the image offset in 0.1mm
	 * @return int
	 */
    public int getImageOffset()
    {
    	return imageOffset;
    }
    
    /**
     * This returns imageOffset that is stored in 0.1mm
     * Multiplies imageOffset by 0.1 and creates an Units object
     * @return Units
     */
    public Units	getImageOffsetInMM()
    {
    	double imageOffset = ScaleAppMath.multiply(this.imageOffset, 0.1,  1, BigDecimal.ROUND_UP);
			return new Units(imageOffset,printMessages.getString("txt_Printer_mm"));
    }
    
    /**
     * This returns labelWidth in mm as Units.
     * @return Units
     */
    public Units	getLabelWidthInMM()
    {
    	double labelWidth = ScaleAppMath.multiply(this.labelWidth,  0.1,  1, BigDecimal.ROUND_UP);
    	return new Units(labelWidth,printMessages.getString("txt_Printer_mm"));
    }
    
    /**
     * This returns peelOffLength which is stored in 0.1mm
     * @return int
     */
    public int	getPeelOffLength()
    {
    	return peelOffLength;
    }

    /**
     * This returns peelOffLength in mm as Units.
     * @return Units
     */
    public Units	getPeelOffLengthInMM()
    {
    	double ejectLength = ScaleAppMath.multiply(this.peelOffLength,  0.1,  1, BigDecimal.ROUND_UP);
    	return new Units(ejectLength,printMessages.getString("txt_Printer_mm"));
    }
    
    /**
     * This returns labelWidth in 0.1mm.
     * @return int
     */
    public int	getLabelWidth()
    {
    	return labelWidth;
    }
    
	public boolean isStripped()
	{
		return isStripped;
	}

	public boolean isGraphicsFormat()
	{
		return graphicsFormat;
	}
}
