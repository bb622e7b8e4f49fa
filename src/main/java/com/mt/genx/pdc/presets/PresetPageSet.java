/*
 * Keeps preset pages in a sorted set, so iteration follows PresetPage.compareTo: ascending order
 * value, then ascending page ID. logSet writes one log line per page in that sequence, and getPage
 * finds a page by its order value.
 */
package com.mt.genx.pdc.presets;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

public class PresetPageSet extends TreeSet {

    private static Locale currentLocale = CurrentLocale.getInstance().
                                               getLocale();
    
    private static ResourceBundle presetMessages = ResourceBundle.getBundle(
            "rbPresetPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle(
            "rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle(
            "rbExceptionPCScale", currentLocale);

    
    private static final String  PLACEHOLDER = "nullplaceholder";
    private static final String  PRESETS = "Presets";
    public static final String PROPERTY_RELOAD_PRESET_IMAGES = "property.reload.preset.images";
    
    public void logSet(String msg) {
        Logger.getInstance().log(50, 30, "GNIK PresetPageSet START "+msg);
        PresetPage pc;
        for (Iterator iter = this.iterator(); iter.hasNext() ;)
        {
                pc = (PresetPage)iter.next();
                Logger.getInstance().log(50, 30, "GNIK PresetPageSet (rows,columns) = ("+pc.getRows()+","+pc.getColumns()+") "+pc.getPageID()+"::"+pc.getDescription1());
        }
    }
    
    /**
     * Matches on getOrder, not getPageID. Pages that share an order value are sorted by page ID,
     * so the one with the lowest ID is returned. Returns null when no page matches.
     */
    public PresetPage getPage(int id) {
        for (Iterator iter=this.iterator();iter.hasNext();) {
            PresetPage pc = (PresetPage)iter.next();
            if (pc.getOrder()==id) {
                return pc;
            }
        }
        return null;
    }

}
