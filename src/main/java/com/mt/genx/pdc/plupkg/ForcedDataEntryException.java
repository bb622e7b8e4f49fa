package com.mt.genx.pdc.plupkg;

import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Signals that additional PLU data has to be entered; carries the PLU data
 * known so far.
 */

public class ForcedDataEntryException extends Exception {
    
	
	/**
	 * Locale and bundle are read once, when the class loads, so the message keeps that locale.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle PLUMessages = 
    	ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
    
    /**
     * The map is stored as given; getPluData returns the same reference.
     */
    private Map pluData = null;
    
    public ForcedDataEntryException(Map pluData) {
        super(PLUMessages.getString("string_ForcedDataEntryException_additionPLUdataNeeded"));
        this.pluData = pluData;
    }
    
    public Map getPluData() {
        return pluData;
    }
}
