package com.mt.genx.pdc.plupkg;

import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.util.CurrentLocale;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Signals that the PLU has to be handled in manual mode; optionally carries
 * the PLU data (e.g. PLU and department number) known so far.
 */
public class GotoManualModeException extends Exception {
    
	/**
	 * Locale and bundle are read once, when the class loads, so the messages keep that locale.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle PLUMessages = 
    	ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
    
    private Map pluData = null;
    
    /**
     * pluData stays null here, so callers of getPluData must handle null.
     */
    public GotoManualModeException() {
        super(PLUMessages.getString("string_GotoManualModeException_additionPLUdataNeeded"));
    }
    
    /**
     * Builds its own map with Integer values under "plu_no" and "dept_no"; no message text is set
     * by this constructor.
     */
    public GotoManualModeException(int pluno, int dept) {
        pluData = new PLUDataMap();
        pluData.put("plu_no", new Integer(pluno));
        pluData.put("dept_no", new Integer(dept));
    }
    
    public GotoManualModeException(Map pluData) {
        super(PLUMessages.getString("string_GotoManualModeException_additionPLUdata"));
        this.pluData = pluData;
    }
    
    public Map getPluData() {
        return pluData;
    }
}
