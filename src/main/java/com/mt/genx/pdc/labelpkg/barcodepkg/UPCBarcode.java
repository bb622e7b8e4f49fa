package com.mt.genx.pdc.labelpkg.barcodepkg;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.CurrentLocale;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class calculates the barcode 
 * data for UPC barcodes.
 */
public class UPCBarcode extends Barcode {

	/**
	 * The locale and bundle are read once, when the class is loaded, so a later locale change does
	 * not alter the strings below.
	 */
	private static Locale currentLocale=CurrentLocale.getInstance().getLocale();
	private static ResourceBundle barcodeMessages=ResourceBundle.getBundle("rbBarcodePCScale", currentLocale);

	protected int manfNum, PCOverride;
	private Map allPrefixes, allFormats, allPCOverrides;
	
 	/**
 	 * These are resolved during class initialization; a key missing from the bundle throws
 	 * MissingResourceException and the class fails to load.
 	 */
 	public static final String UPC_BARCODE=barcodeMessages.getString("string_UPCBarcode_upcbarcode");
 	public static final String PC_OVERRIDE=barcodeMessages.getString("string_UPCBarcode_priceCheckOverride");
 	public static final String MANF_NUMB=barcodeMessages.getString("string_UPCBarcode_manufNumber");
	/**
	 * This variable indicates whether the barcode prefix
	 * is taken from the scale settings or from the
	 * settings of the label itself.
	 */
	public boolean usingScaleSettings = false;
	
	/**
	 * Every key read below must be present and hold an Integer. A missing key fails on unboxing
	 * with a NullPointerException, and any other type fails with a ClassCastException.
	 */
	public UPCBarcode(Map barcodeMap) {
		//save off the prefixes for the different types of label formats
		Integer temp = (Integer)barcodeMap.get("bw_prefix");
		BWPrefix = temp.intValue();
		temp = (Integer)barcodeMap.get("bc_prefix");
		BCPrefix = temp.intValue();
		temp = (Integer)barcodeMap.get("sp_prefix");
		SPPrefix = temp.intValue();
		temp = (Integer)barcodeMap.get("rt_prefix");
		RTPrefix = temp.intValue();
		
		//save off the format codes for the different types of weight data
		temp = (Integer)barcodeMap.get("bw_format");
		BWFormat = temp.intValue();
		temp = (Integer)barcodeMap.get("bc_format");
		BCFormat = temp.intValue();
		temp = (Integer)barcodeMap.get("sp_format");
		SPFormat = temp.intValue();
		temp = (Integer)barcodeMap.get("rt_format");
		RTFormat = temp.intValue();

		//save off the manufacturer number
		temp = (Integer)barcodeMap.get("manf_num");
		manfNum = temp.intValue();
		
		//save off the price check override code
		temp = (Integer)barcodeMap.get("pricecheck_override");
		PCOverride = temp.intValue();
		
		//save off all the current settings
		allPrefixes = SetupFactory.getInstance().getUPCBarcodePrefixes();
		allFormats = SetupFactory.getInstance().getUPCBarcodeFormats();
		allPCOverrides = SetupFactory.getInstance().getBarcodePCOverrides();
	}
	
	@Override
	public synchronized byte[] calcBarcodeData(PLU myPLU) {
		// Both stay 0 when running totals are off and the PLU is none of the three types, so the
		// overload is then called with format 0 and prefix 0.
		int prefix=0;
		int format=0;
		
		//assume that we're going to calculate barcode data for
		//the scale settings.  The flag is reset once the barcode
		//has been made, so later barcodes use the label settings.
		setUseScaleSettings(true);
		
		//determine the prefix and format to use from the running
		//totals state or the type of the PLU.
		if (myPLU.isRunTotalsBeingPrinted()) {
			prefix = getRTPrefix();
			format = getRTFormat();
		} else if (myPLU instanceof ByWeightPLU) {
			prefix = getBWPrefix();
			format = getBWFormat();
		} else if (myPLU instanceof ByCountPLU) {
			prefix = getBCPrefix();
			format = getBCFormat();
		} else if (myPLU instanceof StdPackPLU) {
			prefix = getSPPrefix();
			format = getSPFormat();
		}
		
		//now go out and calculate the actual barcode data
		return calcBarcodeData(prefix, format, myPLU);
	}
	
	/**
	 * Both overloads are synchronized on this object, so the flag set by the other overload is
	 * read under the same lock; the nested call re-enters that monitor.
	 */
	@Override
	public synchronized byte[] calcBarcodeData(int barcodetype, int format, PLU myPLU) {
		String data=null,  tempString=null, tempString2=null, priceCheckDigit=null;
		DecimalFormat thisPrefix;

		// Each case builds the digits that follow the prefix, for example format 2 gives 6 item
		// digits plus 4 price digits, which is 10 in all. An unknown format, or a helper returning
		// null, leaves data null.
		switch(format) {
			case 0:
				// item (5 digits) + price check digit + price (4 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(4,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(4,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) {
					priceCheckDigit = calcPriceCheck(tempString2); 
					data = tempString + priceCheckDigit + tempString2;
				}
				break;
								
			case 1:
				// item (5 digits) + "0" + price (4 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(4,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(4,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) data = tempString + "0" + tempString2;
				break;
				
			case 2:
				// item (6 digits) + price (4 digits)
				tempString = formatItem(6,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(4,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(4,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;
					
			case 3:
				// item (5 digits) + price (5 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(5,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(5,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;
				
			// Formats 4 to 7 and 13 encode weight in place of price, and the check digit here is
			// calculated over the weight digits.
			case 4:
				// item (5 digits) + price check digit + weight (4 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				tempString2 = formatWeight(4, getWeightData(myPLU));
				if ((tempString != null) && (tempString2 != null) ) {
					priceCheckDigit = calcPriceCheck(tempString2); 
					data = tempString + priceCheckDigit + tempString2;
				}
				break;
					
			case 5:
				// item (5 digits) + "0" + weight (4 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				tempString2 = formatWeight(4, getWeightData(myPLU));
				if ((tempString != null) && (tempString2 != null) ) data = tempString + "0" + tempString2;
				break;
		
			case 6:
				// item (6 digits) + weight (4 digits)
				tempString = formatItem(6,myPLU.getItemNumber());
				tempString2 = formatWeight(4, getWeightData(myPLU));
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;
	
			case 7:
				// item (5 digits) + weight (5 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				tempString2 = formatWeight(5, getWeightData(myPLU));
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;
				
 			// Formats 8 and 9 share one layout. A manufacturer number of 0 means the whole 10
 			// digits come from the item number.
 			case 8:
			case 9:
				// manufacturer number (5 digits) + item (5 digits),
				// or item (10 digits) when there is no manufacturer number
				if (getManfNum() == 0) {
					tempString = formatItem(10,myPLU.getItemNumber());
					if (tempString != null) data = tempString;
				} else {
					tempString = insertZeros(getManfNum(), 5);
					tempString2 = formatItem(5,myPLU.getItemNumber());
					if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				}
				break;
			
			// This layout is the same as format 3.
			case 10:
				// item (5 digits) + price (5 digits)
				tempString = formatItem(5,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(5,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(5,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;
		
			case 11:
				// item (4 digits) + price (6 digits)
				tempString = formatItem(4,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(6,myPLU.getRunTotalPrice());
				} else {
					tempString2 = formatPrice(6,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) data = tempString + tempString2;
				break;

			case 12:
				// item (4 digits) + price check digit + price (5 digits)
				tempString = formatItem(4,myPLU.getItemNumber());
				if (myPLU.isRunTotalsBeingPrinted()) {
					tempString2 = formatPrice(5,myPLU.getRunTotalPrice());
				} else {
					tempString2 =  formatPrice(5,myPLU.getTotalPrice());
				}
				if ((tempString != null) && (tempString2 != null) ) {
					priceCheckDigit = calcPriceCheck(tempString2); 
					data = tempString + priceCheckDigit + tempString2;
				}
				break;

			case 13:
				// item (4 digits) + price check digit + weight (5 digits)
				tempString = formatItem(4,myPLU.getItemNumber());
				tempString2 =  formatWeight(5, getWeightData(myPLU));
				if ((tempString != null) && (tempString2 != null) ) {
					priceCheckDigit = calcPriceCheck(tempString2); 
					data = tempString + priceCheckDigit + tempString2;
				}
				break;

			default:
				break;
		}

		// The prefix is chosen with running totals first, then the barcodetype argument when the
		// scale-settings flag is set, and otherwise the label's own prefix.
		if (data != null) {
			// Plug on the proper prefix to the barcode
			// We either use the prefix for scale label or some other label type,
			//	or we use the labels prefix for a printed label
			if (myPLU.isRunTotalsBeingPrinted()) {
				// The "0" pattern adds no padding, so a prefix of 2 adds one character and a
				// prefix of 12 adds two, which lengthens the barcode.
				thisPrefix = new DecimalFormat("0");
				data = thisPrefix.format(getRTPrefix()) + data;
			} else if (usingScaleSettings()) {
				thisPrefix = new DecimalFormat("0");
				data = thisPrefix.format(barcodetype) + data;
			} else {
				thisPrefix = new DecimalFormat("0");
				data = thisPrefix.format(myPLU.getTheLabel().getBarCodePrefix()) + data;
			}
			
			//once we use the flag, reset it to false so that any other label made
			//will use the label properties/prefixes and will not get incorrect data.
			setUseScaleSettings(false);
			// The bytes use the platform default charset.
			return data.getBytes();
		} else {
			return null;
		}
	}
	
	/**
	 * This is a reverse lookup by display value. The first match in the map's iteration order
	 * wins, and no match returns 0, which cannot be told apart from a real key of 0. Keys must
	 * parse as integers, and a null selectedValue throws a NullPointerException.
	 */
	public int getSelectedUPCPrefix(String selectedValue) {
		Iterator entriesIterator = allPrefixes.entrySet().iterator();
		while (entriesIterator.hasNext()) {
			Map.Entry entryInHashMap = (Map.Entry)entriesIterator.next();
			String thisEntry = (String)entryInHashMap.getValue();
			if (selectedValue.equals(thisEntry)) {
				return new Integer((String)entryInHashMap.getKey()).intValue();
			}
		}
		return 0;
	}
	
	/**
	 * This works like getSelectedUPCPrefix, but over the format map.
	 */
	public int getSelectedUPCFormat(String selectedValue) {
		Iterator entriesIterator = allFormats.entrySet().iterator();
		while (entriesIterator.hasNext()) {
			Map.Entry entryInHashMap = (Map.Entry)entriesIterator.next();
			String thisEntry = (String)entryInHashMap.getValue();
			if (selectedValue.equals(thisEntry)) {
				return new Integer((String)entryInHashMap.getKey()).intValue();
			}
		}
		return 0;
	}

	/**
	 * This works like getSelectedUPCPrefix, but over the price check override map.
	 */
	public int getSelectedUPCPCOverride(String selectedValue) {
		Iterator entriesIterator = allPCOverrides.entrySet().iterator();
		while (entriesIterator.hasNext()) {
			Map.Entry entryInHashMap = (Map.Entry)entriesIterator.next();
			String thisEntry = (String)entryInHashMap.getValue();
			if (selectedValue.equals(thisEntry)) {
				return new Integer((String)entryInHashMap.getKey()).intValue();
			}
		}
		return 0;
	}

	public int getManfNum() {
		return manfNum;
	}

	public void setManfNum(int newValue) {
		manfNum = newValue;
	}
	
	public void setPCOverride(int newValue) {
		PCOverride = newValue;
	}

	public int getPCOverride() {
		return PCOverride;
	}
	
	public void setUseScaleSettings(boolean value) {
		usingScaleSettings = value;
	}
	
	public boolean usingScaleSettings() {
		return usingScaleSettings;
	}
}
