package com.mt.genx.pdc.labelpkg.barcodepkg;

import com.mt.genx.dmc.AbstractDataMap;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Builds a GS1 DataBar data string from a PLU, has the native rss library render it to a bitmap
 * file, and returns the file's bytes.
 */
public class RSSBarcode extends Barcode
{
    // Constants - Logging Attributes
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static final String RSSBarcode = "RSSBarcode";
    // pixel multiplier passed to the rss() method call
    private static final int RSS_PIXEL_MULTIPLIER = 2;
    
    // This is a native method for interfacing with the GS1 DataBar DLL
    static native void rss(String data, int type, int multiplier);
    
    static {
        // A failed load is only printed, so the class still loads. A later call to rss() then
        // throws UnsatisfiedLinkError.
        if (System.getProperty("os.name").indexOf("Windows") >= 0) {
            // load native DLL's if on a Win OS
            try {
                System.loadLibrary("rssbarcode");
            } catch(UnsatisfiedLinkError e) { 
                e.printStackTrace();
            }
        }
    }
    
    ApplicationIdentifierTable theAITable;
    
    // Attributes
    private int rssType;
    private boolean bwNetWeight;
    private boolean bwSellBy;
    private boolean bwTotalPrice;
    private boolean bcCount;
    private boolean bcSellBy;
    private boolean bcTotalPrice;
    private boolean spCount;
    private boolean spSellBy;
    private boolean spTotalPrice;
    
    public static final String KEY_RSS_BW_NET_WEIGHT = "bw_netweight";
    public static final String KEY_RSS_BW_SELL_BY = "bw_sellby";
    public static final String KEY_RSS_BW_TOTAL_PRICE = "bw_totalprice";
    public static final String KEY_RSS_BC_COUNT = "bc_count";
    public static final String KEY_RSS_BC_SELL_BY = "bc_sellby";
    public static final String KEY_RSS_BC_TOTAL_PRICE = "bc_totalprice";
    public static final String KEY_RSS_SP_COUNT = "sp_count";
    public static final String KEY_RSS_SP_SELL_BY = "sp_sellby";
    public static final String KEY_RSS_SP_TOTAL_PRICE = "sp_totalprice";
    public static final String KEY_RSS_BARCODE_TYPE = "rss_type";
    
    /**
     * Constructs a RSSBarcode object. The barcode image is produced by the native rss method.
     *
     * @param barcodeMap     The Hash map of information for RSS Barcodes.
     */
    public RSSBarcode(Map barcodeMap)
    {
        // rss_type must be present, or toString throws NullPointerException. It must also parse as
        // an integer.
        rssType = (new Integer(barcodeMap.get(KEY_RSS_BARCODE_TYPE).toString())).intValue();

        bwNetWeight = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BW_NET_WEIGHT, barcodeMap);
        bwSellBy = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BW_SELL_BY, barcodeMap);
        bwTotalPrice = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BW_TOTAL_PRICE, barcodeMap);
        bcCount = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BC_COUNT, barcodeMap);
        bcSellBy = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BC_SELL_BY, barcodeMap);
        bcTotalPrice = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_BC_TOTAL_PRICE, barcodeMap);
        spCount = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_SP_COUNT, barcodeMap);
        spSellBy = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_SP_SELL_BY, barcodeMap);
        spTotalPrice = AbstractDataMap.isHashMapBooleanTrue(KEY_RSS_SP_TOTAL_PRICE, barcodeMap);
        theAITable = new ApplicationIdentifierTable();
    }
    
    /**
     * This Method returns a byte array that contains raw bitmap data for 
     * a GS1 DataBar barcode.
     * @param myPLU    Plu data object
     * @return Returns the byte array that contains raw bitmap data, or null when not on Windows.
     */
    @Override
    public byte[] calcBarcodeData(PLU myPLU)
    {
        // This guard matches the Windows-only library load, so rss() is never called where it was
        // not loaded.
        if (System.getProperty("os.name").indexOf("Windows") < 0) {
            // if not on a Win OS, return null
            return null;
        }
        StringBuffer data = new StringBuffer();    
        String first13DataElements;
       
        // Passes true when any flag for this PLU's type is set. A PLU of another type always
        // passes false.
        if( isAdditionalDataEnabled(myPLU) ) {
            first13DataElements = theAITable.getGlobalTradeNumber(myPLU.getItemNumber(), true );
        } else {
            first13DataElements = theAITable.getGlobalTradeNumber(myPLU.getItemNumber(), false );
        }
        // populate the variable length data buffer
        data.append(first13DataElements);        
        // calcCheckDigit parses every character, so the string must contain digits only.
        data.append(calcCheckDigit(first13DataElements));
        // The total price is appended whatever the totalprice flags say; those flags only affect
        // isAdditionalDataEnabled.
        data.append(theAITable.getTotalPrice(myPLU.getTotalPrice()));       
        data.append("|");

        if ((myPLU instanceof ByWeightPLU && bwSellBy)
                || (myPLU instanceof ByCountPLU && bcSellBy)
                || (myPLU instanceof StdPackPLU && spSellBy) ) {
            data.append(theAITable.getSellByDate(myPLU.getShelfLifeDate()));
        }

        // The separator, units and fraction digits come from the current load cell, so the weight
        // text follows its configuration.
        if ((myPLU instanceof ByWeightPLU) && bwNetWeight) {
            LoadCell theLoadcell = SetupFactory.getInstance().getLoadCell();
            data.append( 
                theAITable.getNetWeight( ((ByWeightPLU)myPLU).getLastNetWeight().toString(),
                theLoadcell.getLoadCellData().getWeightSeparator(),
                theLoadcell.getLoadCellData().getLoadCellType().getUnits(),
                theLoadcell.getLoadCellData().getLoadCellType().getFractionDigits() )
            );
        }

        if ((myPLU instanceof ByCountPLU && bcCount)
                || (myPLU instanceof StdPackPLU && spCount)) {
            if (myPLU instanceof ByCountPLU) {
                data.append(
                	theAITable.getVariableCount( ((ByCountPLU)myPLU).getCount() )
                );
            } else {
	            data.append(
	                theAITable.getVariableCount( ((StdPackPLU)myPLU).getCount() )
	            );
            }
        }

        // the native call renders the barcode bitmap, which readImage() then loads
        rss( data.toString(), rssType, RSS_PIXEL_MULTIPLIER );
        
        // rss() must run first, because readImage reads the file that the call writes.
        byte[] theByteArray = readImage();
        if( theByteArray != null )
        {
            // returns raw bitmap data for the barcode 
            return theByteArray;
        }
        
        return null;
    }
    
    /**
     * This Method returns a byte array that contains raw bitmap data for 
     * a GS1 DataBar barcode.
     * @param prefix   not used in this instance
     * @param format   not used in this instance
     * @param myPLU    Plu data object
     * @return Returns the byte array that contains raw bitmap data.
     */
    @Override
    public byte[] calcBarcodeData(int prefix, int format, PLU myPLU)
    {
        // prefix and format play no part in the result.
        return calcBarcodeData(myPLU);
    }
    
    /**
     * Retrieves the RSS symbology Type.
     * @return    The RSS barcode type.
     */
    public int getRSSType()
    {
        return rssType;
    }

    /**
     * Retrieves whether a particular Application Identifier specific data is to be included
     * in the barcode.
     *
     * @return    The Hash Map of the flags as Integer values (1 = included, 0 = not included).
     */
    public Map getAIFlags() {
        // populate the map with data
        Map theFlags = new HashMap(10);
        theFlags.put(KEY_RSS_BW_NET_WEIGHT, new Integer(bwNetWeight?1:0));
        theFlags.put(KEY_RSS_BW_SELL_BY, new Integer(bwSellBy?1:0));
        theFlags.put(KEY_RSS_BW_TOTAL_PRICE, new Integer(bwTotalPrice?1:0));
        theFlags.put(KEY_RSS_BC_COUNT, new Integer(bcCount?1:0));
        theFlags.put(KEY_RSS_BC_SELL_BY, new Integer(bcSellBy?1:0));
        theFlags.put(KEY_RSS_BC_TOTAL_PRICE, new Integer(bcTotalPrice?1:0));
        theFlags.put(KEY_RSS_SP_COUNT, new Integer(spCount?1:0));
        theFlags.put(KEY_RSS_SP_SELL_BY, new Integer(spSellBy?1:0));
        theFlags.put(KEY_RSS_SP_TOTAL_PRICE, new Integer(spTotalPrice?1:0));

        return theFlags;
    }

    /**
     * Reading the image from the file last produced by the call to the native rss method.
     * It is the raw bitmap data for the barcode
     */
    private byte[] readImage()
    {
        byte imagedata[] = null;
        // Open the file
        try
        {
            // Every barcode shares this single file in the working directory, so one render and
            // its read must finish before the next render starts. The backslash path only fits
            // Windows, which the caller's guard ensures.
            File dir = new File(System.getProperty("user.dir") + "\\image.bmp");
            // A missing file has length 0, so the result is an empty array rather than null. The
            // open then fails and the error is logged.
            imagedata = new byte[(int) dir.length()];
            try (FileInputStream stream = new FileInputStream(dir))
            {
                stream.read(imagedata);
            }
        }
        catch (IOException ex)
        {
            Logger.getInstance().log(30, 40,
                    loggingMessages.getString("logger_RSSBarcode_readingBarcodeImage") + ex.getMessage());
        }
        return imagedata;
    }

    /**
     * Calculate the GTIN check digit
     */
    private String calcCheckDigit(String data)
    {
        // odd positions * 3 + even positions * 1
        int sum = 0;
        BigInteger NUMBER_2 = new BigInteger("2");
        for (int i = 0; i < data.length(); i++)
        {
            Integer dataElement = new Integer(""+data.charAt(i));
            BigInteger bigI = new BigInteger("" + i);
            BigInteger remainder = bigI.mod(NUMBER_2);
            if(remainder.intValue() == 0)
            {
                sum += dataElement.intValue() * 3;
            }
            else
            {
                sum += dataElement.intValue() * 1;
            }
        }
        String theSumString = "" + sum;
        Integer lastDigit = new Integer(theSumString.substring(theSumString.length()-1));
        int checkDigit = 10 - lastDigit.intValue();
        // A sum ending in 0 would give 10, so it is mapped to 0 to keep a single digit.
        if(checkDigit == 10)
        {
            checkDigit = 0;
        }
        return "" + checkDigit;
    }

    /** 
     * Determines whether any additional data was added to the PLU related data item that will be passed to the DataBar DLL.
     */
    private boolean isAdditionalDataEnabled( PLU plu ) {
        // For all Additional Data Methods
        if( (plu instanceof ByWeightPLU) ) {
           if( bwTotalPrice || bwNetWeight || bwSellBy) {
               return true;
           }
        } else if( (plu instanceof ByCountPLU) ) {
           if( bcTotalPrice || bcCount || bcSellBy) {
               return true;
           }
        } else if( (plu instanceof StdPackPLU) ) {
           if( spTotalPrice || spCount || spSellBy) {
               return true;
           }
        }
        // no Additional Data
        return false;
    }
}
