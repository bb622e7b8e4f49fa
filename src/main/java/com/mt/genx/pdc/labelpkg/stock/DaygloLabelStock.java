/*
 * Describes a label stock that adds two optional label formats, a dayglo format and a nutritional
 * panel format, to the size and type data kept by LabelStock. The formats start as null and are
 * set through setters that ignore null, so once set they can be replaced but never cleared. All
 * text constants come from resource bundles loaded once, at class initialisation, for the locale
 * reported by CurrentLocale.
 */
package com.mt.genx.pdc.labelpkg.stock;

import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.ResourceBundle;

@SuppressWarnings({ "serial" })
public class DaygloLabelStock extends LabelStock
{
	// Static fields initialise in textual order, so the locale must come before the bundles and
	// the bundles before the string constants that read from them.
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
	
	public static final String PROPERTY_LABELFORMAT = 
    	labelMessages.getString("string_DaygloLabelStock_labelformat");
    
    private static final String LABEL = 
    	labelMessages.getString("string_DaygloLabelStock_label");
    
    public static final String DAYGLO = 
    	labelMessages.getString("string_DaygloLabelStock_daygloPrinter");
    
    private static final String PLACEHOLDER = 
    	labelMessages.getString("string_DaygloLabelStock_placeholder");
    
    private static final String DAYGLO_LABEL_FORMAT = 
    	labelMessages.getString("string_DaygloLabelStock_daygloLabelFormat");
    
    private static final String DAYGLO_LABEL_STOCK = 
    	labelMessages.getString("string_DaygloLabelStock_daygloLabelStock");
    
    private LabelFormat daygloFormat;
    private LabelFormat nutritionalPanelFormat;// the format for the nutritional panel label
	
	// Passes every dimension to LabelStock, which also marks the stock continuous when sizeID
	// equals ItemLabelStock.MAX_NUMBER_OF_ITEM_LABELSTOCKS - 1, that is 8.
	public DaygloLabelStock(String labelStockName, int labelLength,
			int gapLength, int labelWidth, int imageOffset,
			int peelOffLength, int labelType, int sizeID, boolean isStripped,
			boolean graphicsFormat)
	{
		super(labelStockName, labelLength, gapLength, labelWidth, imageOffset,
				peelOffLength, labelType, sizeID, isStripped, graphicsFormat);
	}

	// A null argument is ignored, so the previous nutritional panel format stays in place.
	public void setNutrifactFormat(LabelFormat newFormat)
    {
        if (newFormat != null)
        {
            nutritionalPanelFormat = newFormat;
        }        
    }
    
    public void setDaygloFormat(LabelFormat newFormat)
    {
        if (newFormat != null)
        {
            daygloFormat = newFormat;
        }        
    }

	public LabelFormat getDaygloFormat()
	{
	    return daygloFormat;
	}
	
	public LabelFormat getNutrifactFormat()
	{
	    return nutritionalPanelFormat;
	}

	public LabelFormat getLabelFormat(Integer pluType, int styleNumber) {
		return null;
	}
	
}
