package com.mt.genx.pdc.labelpkg.barcodepkg;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.pdc.plupkg.memoryModePLU;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.ScaleAppMath;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Produces the barcode data that is included on the label
 *
 * @see BCRSBarcode
 * @see EANBarcode
 * @see UPCBarcode
 */

public abstract class Barcode {
    // store the locale that will be used to create the messages
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

    // create new resource bundle using the properties file selected
    private static ResourceBundle exceptionMessages =
            ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    /**
     * The message constants below read this bundle during static initialisation, which runs in
     * textual order, so it must stay declared above them. A missing key stops the class from
     * loading.
     */
    private static ResourceBundle barcodeMessages =
            ResourceBundle.getBundle("rbBarcodePCScale", currentLocale);

    public static final int ITEM_NO_MAX_SIZE = 10;
    public static final int UPC_BARCODE_PER_PLU_TYPE = 0;
    public static final int EAN_BARCODE_PER_PLU_TYPE = 1;
    public static final int RSS_BARCODE_PER_PLU_TYPE = 2;
    public static final int RSS_EXTENTED_BARCODE_PER_PLU_TYPE = 3;
    public static final int BARCODE_TYPE_USE_SCALE_SETTINGS = 99;

    /**
     * Subclasses fill these in. EANBarcode passes the chosen prefix on as the barcode type.
     */
    protected int BWPrefix;
    protected int BCPrefix;
    protected int SPPrefix;
    protected int RTPrefix;

    protected int BWFormat;
    protected int BCFormat;
    protected int SPFormat;
    protected int RTFormat;

    // message constants
    public static final String BARCODE = barcodeMessages.getString("string_Barcode_barcode");

    protected static final String PLACEHOLDER = barcodeMessages.getString("string_Barcode_placeholder");

    public static final String BW_FORMAT = barcodeMessages.getString("string_Barcode_byWeightFormat");
    public static final String BW_PREFIX = barcodeMessages.getString("string_Barcode_byWeightPrefix");
    public static final String BC_FORMAT = barcodeMessages.getString("string_Barcode_byCountFormat");
    public static final String BC_PREFIX = barcodeMessages.getString("string_Barcode_byCountPrefix");
    public static final String RT_FORMAT = barcodeMessages.getString("string_Barcode_runTotalFormat");
    public static final String RT_PREFIX = barcodeMessages.getString("string_Barcode_runTotalPrefix");
    public static final String SP_FORMAT = barcodeMessages.getString("string_Barcode_stdPackFormat");
    public static final String SP_PREFIX = barcodeMessages.getString("string_Barcode_stdPackPrefix");

    /*
     *************************************
     *
     * 		Methods
     *
     **************************************
     */

    public Barcode() {
    }

    /**
     * Calculates the price check digit for a four or five digit value
     *
     * @param inputData :
     *                  the digits to check
     * @return <code>String</code> the check digit, or null for other lengths
     */
    public String calcPriceCheck(String inputData) {

        String checkDigit = null;
        int priceCheckInt = 0;

        // Callers pass the fixed-width output of formatPrice or formatWeight, so the length is 4
        // or 5 there. Each character is read as an ASCII digit. For example "1234" gives terms 2,
        // 4, 8 and 9, which sum to 23, and 23 * 3 % 10 gives check digit 9.
        if (inputData.length() == 4) {
            int iw = (inputData.charAt(0) - 48) * 2;
            int ix = (inputData.charAt(1) - 48) * 2;
            int iy = (inputData.charAt(2) - 48) * 3;
            int iz = (inputData.charAt(3) - 48) * 5;

            priceCheckInt = ((iw - (iw / 10)) % 10 +
                    (ix - (ix / 10)) % 10 +
                    (iz - (iz / 10)) % 10 +
                    iy % 10) * 3 % 10;

            checkDigit = String.valueOf(priceCheckInt);
        } else if (inputData.length() == 5) {
            // Weights are 5, 2, 5, 5, 2. For example "12345" gives terms 5, 4, 4, 2 and 9, which
            // sum to 24. (10 - 4) % 10 is 6, and the loop below maps 6 to check digit 8.
            int iv = (inputData.charAt(0) - 48) * 5;
            int iw = (inputData.charAt(1) - 48) * 2;
            int ix = (inputData.charAt(2) - 48) * 5;
            int iy = (inputData.charAt(3) - 48) * 5;
            int iz = (inputData.charAt(4) - 48) * 2;

            priceCheckInt = (iv % 10 + iv / 10) +
                    ((iw - (iw / 10)) % 10) +
                    ((10 - (ix % 10 + ix / 10)) % 10) +
                    (iy % 10 + iy / 10) +
                    ((iz - (iz / 10)) % 10);

            priceCheckInt = (10 - priceCheckInt % 10) % 10;

            int ii = 0;
            int jj = 0;
            boolean found = false;

            // For digits 0 to 9 the expression yields 0, 5, 9, 4, 8, 3, 7, 2, 6, 1. Every value
            // appears once, so a match is always found and the result is the digit that produced
            // it.
            while ((ii < 10) && (found == false)) {
                if (((10 - (jj % 10 + jj / 10)) % 10) == priceCheckInt) {
                    priceCheckInt = ii;
                    found = true;
                }

                ii++;
                jj += 5;
            }

            checkDigit = String.valueOf(priceCheckInt);
        }

        return checkDigit;
    }

    /**
     * @param myPLu : a <code>PLU</code> object
     * @return byte[] :
     */
    public abstract byte[] calcBarcodeData(PLU myPLu);

    /**
     * @param myPLu : a <code>PLU</code> object
     * @return byte[] :
     */
    public abstract byte[] calcBarcodeData(int barcodeType, int format, PLU myPLu);

    public int getBWPrefix() {
        return BWPrefix;
    }

    public void setBWPrefix(int value) {
        BWPrefix = value;
    }

    public int getBCPrefix() {
        return BCPrefix;
    }

    public void setBCPrefix(int value) {
        BCPrefix = value;
    }

    public int getSPPrefix() {
        return SPPrefix;
    }

    public void setSPPrefix(int value) {
        SPPrefix = value;
    }

    public int getRTPrefix() {
        return RTPrefix;
    }

    public void setRTPrefix(int value) {
        RTPrefix = value;
    }

    public int getBWFormat() {
        return BWFormat;
    }

    public void setBWFormat(int value) {
        BWFormat = value;
    }

    public int getBCFormat() {
        return BCFormat;
    }

    public void setBCFormat(int value) {
        BCFormat = value;
    }

    public int getSPFormat() {
        return SPFormat;
    }

    public void setSPFormat(int value) {
        SPFormat = value;
    }

    public int getRTFormat() {
        return RTFormat;
    }

    public void setRTFormat(int value) {
        RTFormat = value;
    }

    /** Format total price for use in the barcode
     *
     * @param	fieldSize	   The maximum number of digits that can be displayed
     * @param	totalPrice	   The total price <code>Currency</code>
     *
     * @return <code> String</code>
     *
     *
     */
    protected String formatPrice( int fieldSize,  Currency totalPrice)
    {
        String temp = null;
        String finalPrice = null;

        // If the price is NaN, set it to zero
        double validatedPrice;
        // A null price throws here. NaN is encoded as a zero price rather than suppressing the
        // barcode.
        double myPrice = totalPrice.doubleValue();
        if( Double.isNaN(myPrice) )
            validatedPrice = 0.0;
        else
            validatedPrice = myPrice;

        temp = trimTotalPrice(validatedPrice);

        // Delete the separator from the price
        int tempInt = temp.indexOf(totalPrice.getSeparator());
        // Only the first separator is removed. The grouping comma, if any, is handled in the next
        // step.
        if (tempInt >= 0)
        {
            StringBuffer tempBuffer = new StringBuffer(temp);
            tempBuffer.deleteCharAt(tempInt);
            temp = new String(tempBuffer);
        }

        // if the separator was a comma, have to delete it too
        tempInt = temp.indexOf(",");
        if (tempInt >= 0)
        {
            StringBuffer tempBuffer = new StringBuffer(temp);
            tempBuffer.deleteCharAt(tempInt);
            temp = new String(tempBuffer);
        }

        // Format the price based on available number of digits
        if (temp.length() <= fieldSize)
        {
            finalPrice = insertZeros (Long.valueOf (temp.toString()), fieldSize);
        }

        return finalPrice;
    }

    /** format the item number so that it will be the correct size
     *
     * @param maxDigits The maximum number of digits for the item number
     * @param itemNo	A <code>String</code> of the item number to be formatted
     *
     * @return A <code>String</code> that has the item number formatted so the item number will fit into
     * 				 the proper width
     *
     *
     */
    protected String formatItem( int maxDigits,  String itemNo)
    {
        String temp = null;

        // check whether the item no. can be displayed with the fields maximum size
        if (itemNo.length() <= maxDigits)
        {
            // insert the proper number of leading zeros so that
            // the correct number of digits will be printed
            temp = insertZeros(Long.valueOf(itemNo), maxDigits);
        }
        else
        {
            // item no. is larger so keep right most digits
            temp = itemNo.substring( itemNo.length() - maxDigits );
        }

        return temp;
    }

    /** Format the net weight for display in barcode
     *
     * @param maxDigits The maximum number of digits in netWt
     * @param netWt A <code>String</code> of the net weight to print
     *
     * @return A <code>String</code> that has the net weight formatted so the barcode will print it correctly
     *
     *
     */
    protected String formatWeight( int maxDigits,  String netWt)
    {
        String temp = null;
        String finalWeight = null;
        String separator = null;

        // get the separator being used for the weight
        separator =  SetupFactory.getInstance().getLoadCell().getLoadCellData().getWeightSeparator();
        // figure out the proper format for the netWt
        // first delete the separator from the netWt
        int tempInt = netWt.indexOf(separator);
        // The fraction digits stay in place, so the weight is scaled by them: "1.234" with a field
        // of 5 gives "01234". A weight with no separator, or with too many digits, yields null and
        // so no barcode.
        if (tempInt >= 0)
        {
            StringBuffer tempBuffer = new StringBuffer(netWt);
            tempBuffer.deleteCharAt(tempInt);
            temp = new String(tempBuffer);

            if (temp.length() <= maxDigits)
            {
                // insert zeros to the left of temp to equal the proper output display size
                finalWeight = ScaleAppMath.insertZeros(Long.valueOf(temp.toString()).longValue(),maxDigits);
            }
        }

        return finalWeight;
    }

    /**
     * Obtain the proper net weight for the PLU based on what type of PLU it is
     *
     * @param myPLU	A <code>PLU</code> that we want to get the net weight from
     *
     * @return <code>String</code> value of the net weight. Note- this is the actual net weight
     * 			  (before run totals).
     *
     *
     */
    protected String getWeightData( PLU myPLU)
    {
        String tempString = null;
        double weight;

        // Net weight comes from the last weighing, the stored net weight, or the memory-mode
        // total, depending on type. NaN becomes "0.00". Any other PLU type yields null.
        if (myPLU instanceof ByWeightPLU)
        {
            ByWeightPLU myBW = (ByWeightPLU)myPLU;
            weight = myBW.getLastNetWeight().doubleValue();

            if (Double.isNaN(weight))
                tempString = "0.00";
            else
                tempString = myBW.getLastNetWeight().toString();
        }
        else if (myPLU instanceof ByCountPLU)
        {
            ByCountPLU myBC = (ByCountPLU)myPLU;
            weight = myBC.getNetWeight().doubleValue();

            if (Double.isNaN(weight))
                tempString = "0.00";
            else
                tempString = myBC.getNetWeight().toString();
        }
        else if (myPLU instanceof StdPackPLU)
        {
            StdPackPLU mySP = (StdPackPLU)myPLU;
            weight = mySP.getNetWeight().doubleValue();

            if (Double.isNaN(weight))
                tempString = "0.00";
            else
                tempString = mySP.getNetWeight().toString();
        }
        else if (myPLU instanceof memoryModePLU)
        {
            memoryModePLU myMM = (memoryModePLU)myPLU;

            Double tmpDouble = myMM.getTotalWeight();
            if (Double.isNaN(tmpDouble.doubleValue()))
                tempString = "0.00";
            else {
                // Memory-mode totals use the load cell's fraction digits rather than the PLU's own
                // weight text.
                DecimalFormat numberFormat = new DecimalFormat();
                int tmpInt=SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
                numberFormat.setMaximumFractionDigits(tmpInt);
                numberFormat.setMinimumFractionDigits(tmpInt);
                tempString = numberFormat.format(tmpDouble);
            }
        }

        return tempString;
    }
    /**
     * Insert the necessary leading zeros into a number of the number of digits is
     * less then maxDigits.  If not, just make the number into a string so it can be used by
     * the caller
     *
     * @param num		The number that needs leading zeros inserted (if necessary)
     * @param maxDigits The maximum number of digits of the number to print
     *
     * @return A <code>String</code> with the number properly formatted with any necessary leading zeros
     *
     *
     */
    protected String insertZeros( long num, int maxDigits)
    {
        // For example insertZeros(42, 5) gives "00042". A number already at or above maxDigits is
        // returned unchanged, not truncated, and a minus sign counts as a digit.
        String originalNum = "" + num;
        String formattedNum = "";
        String returnVal = null;

        // get the number of digits in the original number
        int originalLength = originalNum.length();

        if (originalLength < maxDigits)
        {
            // insert the leading zeros
            for(int j = 0; j < (maxDigits - originalLength); j++)
                formattedNum += "0";

            // now add the original number to the properly formatted number
            formattedNum += num;
            returnVal = formattedNum;
        }
        else
            returnVal = originalNum;

        return returnVal;
    }

    // rounds prices just above half a cent up to one cent, otherwise formats with two decimals
    private String trimTotalPrice(double  number)
    {
        // Prices in (0.005, 0.01] print as one cent instead of rounding down. Everything else uses
        // a default-locale DecimalFormat, which rounds half-even and may add grouping commas.
        if (number > 0.005 && number <= 0.01)
            return "0.01";
        // use a localized number format for floating numbers
        else{
            DecimalFormat numberFormat = new DecimalFormat();
            numberFormat.setMaximumFractionDigits(2);
            numberFormat.setMinimumFractionDigits(2);

            return numberFormat.format(number);
        }
    }
}
