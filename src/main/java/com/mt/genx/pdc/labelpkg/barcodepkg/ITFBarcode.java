/*
 * Builds the digit string for an ITF barcode from a PLU. The constructor reads a prefix and a
 * format number from the map for each of four cases: by-weight, by-count, standard-pack and
 * running totals. It also loads the table of format descriptions from SetupFactory.
 * calcBarcodeData(PLU) picks the prefix and format pair for the PLU, and the three-argument
 * overload lays out item digits, an optional check digit and price or weight digits, then prepends
 * the zero-padded prefix; getSelectedITFFormat maps a format description back to its number
 * through the loaded table.
 */
package com.mt.genx.pdc.labelpkg.barcodepkg;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

public class ITFBarcode extends Barcode
{
    // Constants
    public final static String ITF_BARCODE = "ITFBarcode";
    // Attributes
    private Map allFormats;

    /**
     * Each value is cast straight to Integer, so a map value of any other type throws
     * ClassCastException here.
     */
    public ITFBarcode(Map barcodeMap)
    {
        Object temp = barcodeMap.get("bw_prefix");
        BWPrefix = (Integer) temp;
        temp = barcodeMap.get("bc_prefix");
        BCPrefix = (Integer) temp;
        temp = barcodeMap.get("sp_prefix");
        SPPrefix = (Integer) temp;
        temp = barcodeMap.get("rt_prefix");
        RTPrefix = (Integer) temp;
        temp = barcodeMap.get("bw_format");
        BWFormat = (Integer) temp;
        temp = barcodeMap.get("bc_format");
        BCFormat = (Integer) temp;
        temp = barcodeMap.get("sp_format");
        SPFormat = (Integer) temp;
        temp = barcodeMap.get("rt_format");
        RTFormat = (Integer) temp;
        // The format table is fetched once per instance; getSelectedITFFormat searches this copy
        // of the reference.
        allFormats = SetupFactory.getInstance().getITFBarcodeFormats();
    }

    /**
     * This method uses the passed PLU to figure out how to format the data. It uses the type of PLU and the format
     * that is set in the setup to determine what format it is.
     *
     * @param myPLU
     * @return the data to be encoded, or null if the format is not supported.
     */
    @Override
    public byte[] calcBarcodeData(PLU myPLU)
    {
        // Both start at 0, so a PLU matching none of the branches below is encoded with prefix 0
        // and format 0 (item 11 + price 4).
        int prefix = 0;
        int format = 0;
        // Running totals are checked first, so they override the PLU kind; for example, a
        // ByWeightPLU printing running totals uses the RT prefix and format, not the BW ones.
        if (myPLU.isRunTotalsBeingPrinted())
        {
            prefix = getRTPrefix();
            format = getRTFormat();
        }
        else if (myPLU instanceof ByWeightPLU)
        {
            prefix = getBWPrefix();
            format = getBWFormat();
        }
        else if (myPLU instanceof ByCountPLU)
        {
            prefix = getBCPrefix();
            format = getBCFormat();
        }
        else if (myPLU instanceof StdPackPLU)
        {
            prefix = getSPPrefix();
            format = getSPFormat();
        }
        return calcBarcodeData(prefix, format, myPLU);
    }

        @Override
        public byte[] calcBarcodeData(int prefix, int format, PLU myPLU)
        {
            String data = null;
            String tempString = null;
            String tempString2 = null;
            String priceCheckDigit = null;
            // In every case the field widths add up to 15 digits, for example 11+4 or 9+1+5. A
            // format outside 0 to 6 matches no case, leaves data null and makes the method return
            // null.
            switch (format)
            {
                case 0: // Item 11 + TP 4
                    tempString = formatItem(11, myPLU.getItemNumber());
                    if (myPLU.isRunTotalsBeingPrinted())
                    {
                        tempString2 = formatPrice(4, myPLU.getRunTotalPrice());
                    }
                    else
                    {
                        tempString2 = formatPrice(4, myPLU.getTotalPrice());
                    }
                    // If either formatter returns null, data stays null and no barcode data is
                    // produced for this PLU.
                    if (tempString != null && tempString2 != null)
                    {
                        data = tempString + tempString2;
                    }
                    break;
                case 1: // Item 10 + TP 5
                    tempString = formatItem(10, myPLU.getItemNumber());
                    if(myPLU.isRunTotalsBeingPrinted())
                    {
                        tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                    }
                    else
                    {
                        tempString2 = formatPrice(5, myPLU.getTotalPrice());
                    }
                    if (tempString != null && tempString2 != null)
                    {
                        data = tempString + tempString2;
                    }
                    break;
                case 2: // Item 9 + TP 6
                    tempString = formatItem(9, myPLU.getItemNumber());
                    if (myPLU.isRunTotalsBeingPrinted())
                    {
                        tempString2 = formatPrice(6, myPLU.getRunTotalPrice());
                    }
                    else
                    {
                        tempString2 = formatPrice(6, myPLU.getTotalPrice());
                    }
                    if (tempString != null && tempString2 != null)
                    {
                        data = tempString + tempString2;
                    }
                    break;
                // Price cases 0 to 4 use the running-total price instead of the total price
                // whenever running totals are being printed.
                case 3: // Item 10 + 1 Digit PCD (total price check digit) + TP 4
                    tempString = formatItem(10, myPLU.getItemNumber());
                    if (myPLU.isRunTotalsBeingPrinted())
                    {
                        tempString2 = formatPrice(4, myPLU.getRunTotalPrice());
                    }
                    else
                    {
                        tempString2 = formatPrice(4, myPLU.getTotalPrice());
                    }
                    if (tempString != null && tempString2 != null)
                    {
                        // The check digit is computed from the four price digits only and placed
                        // between the item digits and the price digits.
                        priceCheckDigit = calcPriceCheck(tempString2);
                        data = tempString + priceCheckDigit + tempString2;
                    }
                    break;
                case 4: // Item 9 + 1 Digit PCD (total price check digit) + TP 5
                    tempString = formatItem(9, myPLU.getItemNumber());
                    if (myPLU.isRunTotalsBeingPrinted())
                    {
                        tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                    }
                    else
                    {
                        tempString2 = formatPrice(5, myPLU.getTotalPrice());
                    }
                    if (tempString != null && tempString2 != null)
                    {
                        priceCheckDigit = calcPriceCheck(tempString2);
                        data = tempString + priceCheckDigit + tempString2;
                    }
                    break;
                case 5: // Item 10 + Wt 5
                    tempString = formatItem(10, myPLU.getItemNumber());
                    // Weight formats ignore running totals; the weight comes from getWeightData
                    // regardless of PLU kind.
                    tempString2 = formatWeight(5, getWeightData(myPLU));
                    if (tempString != null && tempString2 != null)
                    {
                        data = tempString + tempString2;
                    }
                    break;
                case 6: // Item 9 + 1 Digit PCD (weight check digit) + Wt 5
                    tempString = formatItem(9, myPLU.getItemNumber());
                    tempString2 = formatWeight(5, getWeightData(myPLU));
                    if (tempString != null && tempString2 != null)
                    {
                        // Despite the variable name, this check digit is calculated over the five
                        // weight digits, not a price.
                        priceCheckDigit = calcPriceCheck(tempString2);
                        data = tempString + priceCheckDigit + tempString2;
                    }
                    break;
            }
            if (data != null)
            {
                // The "00" pattern pads to at least two digits, so prefix 2 becomes "02" and the
                // result is "02" followed by the 15 data digits; a prefix above 99 adds more
                // digits.
                DecimalFormat thisPrefix = new DecimalFormat("00");
                data = thisPrefix.format(prefix) + data;
                // The string holds only digits, so getBytes yields one byte per digit in
                // ASCII-compatible default charsets.
                return data.getBytes();
            }
            return null;
        }

        /**
         * Looks up the format number whose description matches the selected value.
         *
         * @param selectedValue the format description
         * @return the matching format number, or 0 if none matches
         */
        public int getSelectedITFFormat(String selectedValue)
        {
            // Linear scan over the format table; if two entries share a description, the first one
            // met in the map's iteration order wins.
            Map.Entry entryInHashMap;
            // Map becomes Set when calling entrySet
            Iterator entriesIterator = allFormats.entrySet().iterator();
            while (entriesIterator.hasNext())
            {
                // Cast the iterator entry to Map Entry
                entryInHashMap = (Map.Entry) entriesIterator.next();
                String thisEntry = (String) entryInHashMap.getValue();
                // A null selectedValue throws NullPointerException here; comparing in this order
                // tolerates null descriptions in the table.
                if (selectedValue.equals(thisEntry))
                {
                    // Keys must be numeric Strings; any other key type throws ClassCastException
                    // and non-numeric text throws NumberFormatException.
                    return (new Integer((String) entryInHashMap.getKey())).intValue();
                }
            }
            // No match returns 0, which is also a valid format number, so callers cannot tell "not
            // found" from format 0.
            return 0;
        }
    } // end class ITFBarcode
