/*
 * Turns a PLU into the digit string of an EAN barcode and returns it as bytes. The constructor
 * loads the prefix and format numbers for by-weight, by-count, standard-pack and run-total labels
 * from a settings map. calcBarcodeData(PLU) picks one prefix and format pair from the PLU's state
 * and type and passes them to the three-argument form. That form uses the inherited formatItem,
 * formatPrice, formatWeight and calcPriceCheck helpers to build item-number digits followed by
 * price or weight digits, sometimes split by a check digit, and then prepends a two-digit prefix.
 * getSelectedEANFormat maps a format's display text back to its number.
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

/**
 * Produces the barcode data that is included on the label in the EAN format
 *
 * @see Barcode
 * @see UPCBarcode
 */
public class EANBarcode extends Barcode {

    // constants
    public static final String EAN_BARCODE = "EANBarcode";

    /**
     * Format numbers, stored as numeric strings in the keys, mapped to their display text; only
     * getSelectedEANFormat reads this map.
     */
    private Map allFormats;

    /*
     *************************************
     *
     * 		Methods
     *
     **************************************
     */

    public EANBarcode(Map barcodeMap) {
        super();

        // Each value is cast to Integer and unboxed, so a missing key throws NullPointerException
        // and a value of another type throws ClassCastException.
        Integer temp=(Integer)barcodeMap.get("bw_prefix");
        BWPrefix = temp;
        temp=(Integer)barcodeMap.get("bc_prefix");
        BCPrefix = temp;
        temp=(Integer)barcodeMap.get("sp_prefix");
        SPPrefix = temp;
        temp=(Integer)barcodeMap.get("rt_prefix");
        RTPrefix = temp;

        temp=(Integer)barcodeMap.get("bw_format");
        BWFormat = temp;
        temp=(Integer)barcodeMap.get("bc_format");
        BCFormat = temp;
        temp=(Integer)barcodeMap.get("sp_format");
        SPFormat = temp;
        temp=(Integer)barcodeMap.get("rt_format");
        RTFormat = temp;
        allFormats=SetupFactory.getInstance().getEANBarcodeFormats();
    }

    /**
     * @param myPLU : a <code>PLU</code> object
     * @return byte[] :
     */
    public byte[] calcBarcodeData(PLU myPLU) {
        // A PLU that is not printing run totals and is none of the three handled types keeps 0 and
        // 0. Prefix 0 equals UPC_BARCODE_PER_PLU_TYPE, so the label's own prefix is used, and
        // format 0 gives a six-digit item number and a four-digit price.
        int prefix = 0;
        int format = 0;

        // Run totals are tested first, so a by-weight PLU printing run totals uses the run-total
        // prefix and format, not the by-weight ones.
        if (myPLU.isRunTotalsBeingPrinted()) {
            prefix = this.getRTPrefix();
            format = this.getRTFormat();
        } else if (myPLU instanceof ByWeightPLU) {
            prefix = this.getBWPrefix();
            format = this.getBWFormat();
        } else if (myPLU instanceof ByCountPLU) {
            prefix = this.getBCPrefix();
            format = this.getBCFormat();
        } else if (myPLU instanceof StdPackPLU) {
            prefix = this.getSPPrefix();
            format = this.getSPFormat();
        }
        return calcBarcodeData(prefix, format, myPLU);
    }

    /**
     * barcodetype values 0 to 3 take the prefix from the PLU's label, and any other value is
     * itself printed as the prefix. The method returns null when any field does not fit its width.
     */
    public byte[] calcBarcodeData(int barcodetype, int format, PLU myPLU) {
        String data = null;
        String tempString = null;
        String tempString2 = null;
        String priceCheckDigit = null;
        switch (format) {
            // TOTAL PRICE WITH SIX DIGIT ITEM NUMBER
            //------------------------------------------------------------------------
            case 0:
                // Example: item 1234 becomes 001234 and a price of 1.23 becomes 0123, giving
                // 0012340123 before the prefix. formatPrice returns null for a price with more
                // digits than the width, such as 123.45 in four digits, and the whole result is
                // then null.
                tempString = formatItem(6, myPLU.getItemNumber());

                // When run totals are printing, the accumulated price is used instead of this
                // item's price; every price format below makes the same choice.
                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(4, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(4, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            // TOTAL PRICE WITH FIVE DIGIT ITEM NUMBER
            //------------------------------------------------------------------------
            case 1:
                tempString = formatItem(5, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(5, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            // TOTAL PRICE WITH FOUR DIGIT ITEM NUMBER
            //------------------------------------------------------------------------
            case 2:
                tempString = formatItem(4, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(6, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(6, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            // TOTAL PRICE WITH FIVE DIGIT ITEM NUMBER
            //------------------------------------------------------------------------
            case 3:
                tempString = formatItem(5, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(4, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(4, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null) {
                    // The check digit sits between the item and the price. For price 0123 the
                    // reduced weighted digits are 0, 2, 6 and 4, summing to 12, and 12 times 3
                    // modulo 10 gives check digit 6.
                    priceCheckDigit = calcPriceCheck(tempString2);
                    data = tempString + priceCheckDigit + tempString2;
                }
                break;

            // TOTAL PRICE WITH FOUR DIGIT ITEM NUMBER
            //------------------------------------------------------------------------
            case 4:
                tempString = formatItem(4, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(5, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null) {
                    // The five-digit check works as follows. For 00123 the weighted terms sum to
                    // 12, which gives 8, and the search loop finds 4 as the digit whose weight-5
                    // value maps to 8, so the check digit is 4.
                    priceCheckDigit = calcPriceCheck(tempString2);
                    data = tempString + priceCheckDigit + tempString2;
                }
                break;

            // WEIGHT WITH FIVE DIGIT ITEM NUMBER AND FIVE DIGIT WEIGHT
            //------------------------------------------------------------------------
            case 5:
                tempString = formatItem(5, myPLU.getItemNumber());
                // formatWeight removes the load-cell separator and pads to five digits, so 1.234
                // becomes 01234. A weight string without that separator, or with more than five
                // digits, returns null, and the result is then null.
                tempString2 = formatWeight(5, getWeightData(myPLU));
                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            // WEIGHT WITH FOUR DIGIT ITEM NUMBER AND FIVE DIGIT WEIGHT
            //------------------------------------------------------------------------
            case 6:
                tempString = formatItem(4, myPLU.getItemNumber());
                tempString2 = formatWeight(5, getWeightData(myPLU));
                if (tempString != null && tempString2 != null) {
                    priceCheckDigit = calcPriceCheck(tempString2);
                    data = tempString + priceCheckDigit + tempString2;
                }
                break;

            // UNKNOWN WRIGHT WITH FIVE DIGIT ITEM NUMBER AND FOUR DIGIT PRICE
            //------------------------------------------------------------------------
            case 7:
                tempString = formatItem(5, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(4, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(4, myPLU.getTotalPrice());

                // A literal 0 fills the check-digit position here instead of a computed digit.
                if (tempString != null && tempString2 != null)
                    data = tempString + "0" + tempString2;
                break;

            // WEIGHT WITH FIVE DIGIT ITEM NUMBER AND FOUR DIGIT WEIGHT
            //------------------------------------------------------------------------
            case 8:
                tempString = formatItem(5, myPLU.getItemNumber());
                // Four-digit weight fields reject a weight whose digits exceed four once the
                // separator is removed, such as 12.345.
                tempString2 = formatWeight(4, getWeightData(myPLU));
                if (tempString != null && tempString2 != null) {
                    priceCheckDigit = calcPriceCheck(tempString2);
                    data = tempString + priceCheckDigit + tempString2;
                }
                break;

            // WEIGHT WITH FIVE DIGIT ITEM NUMBER AND FOUR DIGIT WEIGHT
            //------------------------------------------------------------------------
            case 9:
                tempString = formatItem(5, myPLU.getItemNumber());
                tempString2 = formatWeight(4, getWeightData(myPLU));
                // As in format 7, a 0 takes the check-digit position.
                if (tempString != null && tempString2 != null)
                    data = tempString + "0" + tempString2;
                break;

            // WEIGHT WITH SIX DIGIT ITEM NUMBER AND FOUR DIGIT WEIGHT
            //------------------------------------------------------------------------
            case 10:
                tempString = formatItem(6, myPLU.getItemNumber());
                tempString2 = formatWeight(4, getWeightData(myPLU));
                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            // ADDITIONAL PRICE FORMATS
            //------------------------------------------------------------------------
            case 11:
            // Formats 14 and 15 produce exactly the same digits as 11 and 12.
            case 14:
                tempString = formatItem(5, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(5, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null) {
                    priceCheckDigit = calcPriceCheck(tempString2);
                    data = tempString + priceCheckDigit + tempString2;
                }
                break;

            case 12:
            case 15:

                // A six-digit item number and a five-digit price with no check digit give eleven
                // digits before the prefix.
                tempString = formatItem(6, myPLU.getItemNumber());

                if (myPLU.isRunTotalsBeingPrinted())
                    tempString2 = formatPrice(5, myPLU.getRunTotalPrice());
                else
                    tempString2 = formatPrice(5, myPLU.getTotalPrice());

                if (tempString != null && tempString2 != null)
                    data = tempString + tempString2;
                break;

            default:
                // Unknown format numbers encode only the item number, padded to ITEM_NO_MAX_SIZE.
                // Longer item numbers keep their rightmost digits, and a short non-numeric one
                // makes Long.valueOf throw NumberFormatException.
                tempString = formatItem(Barcode.ITEM_NO_MAX_SIZE, myPLU.getItemNumber());

                if (tempString != null)
                    data = tempString;
                break;
        }

        if (data != null) {
            // The 00 pattern pads one-digit prefixes, so 2 becomes 02, but does not cut longer
            // ones, so 123 prints as 123.
            DecimalFormat thisPrefix = new DecimalFormat("00");
            if ((barcodetype == UPC_BARCODE_PER_PLU_TYPE) || (barcodetype == EAN_BARCODE_PER_PLU_TYPE) || (barcodetype == RSS_BARCODE_PER_PLU_TYPE) || (barcodetype == RSS_EXTENTED_BARCODE_PER_PLU_TYPE)) {
                data = thisPrefix.format(myPLU.getTheLabel().getBarCodePrefix()) + data;
            } else
                data = thisPrefix.format(barcodetype) + data;
            return data.getBytes();
        }
        return null;
    }

    public int getSelectedEANFormat(String selectedValue){
        // Linear scan of the values; if two formats share a display text, the key returned depends
        // on the map's iteration order.
        Iterator entriesIterator=allFormats.entrySet().iterator();
        while (entriesIterator.hasNext()) {
            Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
            String thisEntry=(String)entryInHashMap.getValue();
            // Keys must be numeric strings or parsing throws NumberFormatException, and a null
            // selectedValue throws NullPointerException here.
            if (selectedValue.equals(thisEntry))
                return new Integer((String)entryInHashMap.getKey()).intValue();
        }
        // No match returns 0, which is also a valid format number, so callers cannot tell the two
        // cases apart from the result.
        return 0;
    }
}
