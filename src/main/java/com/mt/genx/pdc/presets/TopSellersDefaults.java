/*
 * Reads top-seller defaults and refresh timing from topSellers.properties in the process working
 * directory. The constructor loads once, and getTopSellers(true) reloads, overwriting startHour,
 * refreshRate, refreshWindow and the topSellers table. Each table row holds three NameValue
 * entries: department number, a transaction count fixed at 1, and PLU number. If the file cannot
 * be opened or read, the error is logged and every field keeps its earlier value.
 */
package com.mt.genx.pdc.presets;

import com.mt.genx.dmc.NameValue;
import com.mt.genx.util.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

public class TopSellersDefaults {
    public static final int MAX_DEFAULT_TOP_SELLERS = 32;
    public static final int MIDNIGHT = 0;
    private final int DEFAULT_REFRESH_START = 0;
    private final int DEFAULT_REFRESH_RATE = 24;
    private final int DEFAULT_REFRESH_WINDOW = 24;
    /**
     * Stays empty until a load finds at least one valid department/PLU pair, so callers may get
     * zero rows.
     */
    private NameValue[][] topSellers = new NameValue[0][0];
    private int startHour = 0;
    private int refreshRate = 24;
    private  int refreshWindow = 24;
    public TopSellersDefaults()
    {
        loadDefaults();
    }
    /**
     * Returns the field's own array, not a copy. After a failed reread, the previous table is
     * returned.
     */
    public NameValue[][] getTopSellers(boolean refresh)
    {
        if(refresh) loadDefaults();
        return topSellers;
    }
    /**
     * n indexes loaded rows from 0, not the property suffix that starts at 1, and skipped indexes
     * leave no gaps. An n outside the row count throws ArrayIndexOutOfBoundsException.
     */
    public NameValue[] getTopSeller(int n)
    {
        return topSellers[n];
    }
    public int getStartHour()
    {
        return startHour;
    }
    public int getRefreshRate()
    {
        return refreshRate;
    }
    public int getRefreshWindow()
    {
        return refreshWindow;
    }
    private void loadDefaults()
    {
        Properties properties = new Properties();
        String dir = System.getProperty("user.dir") + System.getProperty(
            "file.separator");
        String propFileName = dir + "topSellers.properties";
        try {
            // The stream is closed before any value is read. A missing file throws here and skips
            // every assignment below.
            try (FileInputStream in = new FileInputStream(propFileName)) {
                properties.load(in);
            }

            // Each timing value falls back to its default when the key is absent or its text is
            // not an integer: start hour 0, and 24 for rate and window. This means a successful
            // read never keeps a value from the previous load.
            String propVal = properties.getProperty("startHour");
            if (propVal != null) {
                try {
                    propVal = propVal.trim();
                    startHour = Integer.valueOf(propVal).intValue();
                }
                catch (NumberFormatException nfex) {
                    Logger.getInstance().log(40,
                                             30,
                                             "Non integer value for startHour for Topseller defaults");
                    startHour = MIDNIGHT;
                }
            }
            else{
                startHour = MIDNIGHT;
            }
            propVal = properties.getProperty("refreshRate");
            if (propVal != null) {
                try {
                    propVal = propVal.trim();
                    refreshRate = Integer.valueOf(propVal).intValue();
                }
                catch (NumberFormatException nfex) {
                    Logger.getInstance().log(40,
                                             30,
                                             "Non integer value for refreshRate for Topseller defaults");
                    refreshRate = DEFAULT_REFRESH_RATE;
                }
            }
            else
            {
                refreshRate = DEFAULT_REFRESH_RATE;
            }
            propVal = properties.getProperty("refreshWindow");
            if (propVal != null) {
                try {
                    propVal = propVal.trim();
                    refreshWindow = Integer.valueOf(propVal).intValue();
                }
                catch (NumberFormatException nfex) {
                    Logger.getInstance().log(40,
                                             30,
                                             "Non integer value for refreshWindow for Topseller defaults");
                    refreshWindow = DEFAULT_REFRESH_WINDOW;
                }
            }
            else{
                refreshWindow = DEFAULT_REFRESH_WINDOW;
            }

            // Declared outside the loop so a department carries forward: an index with no
            // TopSellDept_n reuses the last one seen. For example, TopSellDept_1=5,
            // TopSellPLU_1=100 and TopSellPLU_2=200 give two rows, both with department 5.
            String deptVal = null;
            ArrayList topsList = new ArrayList();
            for(int top=1;top<=MAX_DEFAULT_TOP_SELLERS;top++)
            {
                String propName = "TopSellDept_"+String.valueOf(top);
                propVal = properties.getProperty(propName);
                if (propVal != null) {
                    propVal = propVal.trim();
                    deptVal = propVal;
                }
                // Once set, deptVal is never cleared, so this can only happen at index 1. A
                // missing TopSellDept_1 therefore gives an empty table.
                if(deptVal == null) {
                    Logger.getInstance().log(40,
                                             30,
                                             "No Dept. Defined for first PLU, skipping all");
                    break;
                }
                propName = "TopSellPLU_"+String.valueOf(top);
                String PLUVal = properties.getProperty(propName);
                if (PLUVal != null) {
                    PLUVal = PLUVal.trim();
                }
                else
                {
                    continue;
                }
                Integer cntI = new Integer(1);
                try {
                    // Both values are parsed only to reject non-integers. The stored bytes are the
                    // trimmed text as written, so "007" stays "007". A failure drops only this
                    // index.
                    int tmpInt = Integer.valueOf(deptVal).intValue();
                    tmpInt = Integer.valueOf(PLUVal).intValue();
                    NameValue[] topS = new NameValue[3];
                    topS[0] = new NameValue("dept_no",deptVal.toString().getBytes(),1);
                    topS[1] = new NameValue("transactionCount",cntI.toString().getBytes(),1);
                    topS[2] = new NameValue("plu_no",PLUVal.getBytes(),1);
                    topsList.add(topS);
                }
                catch (NumberFormatException nfex) {
                    Logger.getInstance().log(40,
                                             30,
                                             "Non integer value for TopSellDept : "+deptVal+" TopSellPLU : "+PLUVal+" refreshWindow for Topseller defaults");
                }
            }
            // Replaces the previous table only after the file was read, sizing it to the rows
            // collected.
            topSellers = new NameValue[topsList.size()][3];
            for(int ts=0;ts < topsList.size();ts++)
            {
                topSellers[ts][0] = ((NameValue[]) topsList.get(ts))[0];
                topSellers[ts][1] = ((NameValue[]) topsList.get(ts))[1];
                topSellers[ts][2] = ((NameValue[]) topsList.get(ts))[2];
            }
        }
        catch (FileNotFoundException e) {
            Logger.getInstance().log(e);
        }
        catch (IOException e) {
            Logger.getInstance().log(e);
        }
    }
}
