/*
 * Builds GS1-style application identifier strings for barcode fields. Each method starts from one
 * of the identifier constants, adds an indicator or decimal-places digit where the field needs
 * one, then the value digits, and returns the text. The methods share no state and can be called
 * in any order. Most of them return an empty string when the input is null, NaN or too long, so an
 * empty result means the field cannot be encoded.
 */
package com.mt.genx.pdc.labelpkg.barcodepkg;

import com.mt.genx.util.Currency;
import com.mt.genx.util.Day;
import com.mt.genx.util.ScaleAppMath;

import java.util.StringTokenizer;

/** Builds the application identifier fields of a barcode
 *
 * @see		BarcodeHeader
 *
 */
public class ApplicationIdentifierTable
{
	/**
	 * Identifier prefixes that open each field; the net weight and total price prefixes are
	 * followed by one digit giving the number of decimal places, which getNetWeight and
	 * getTotalPrice append.
	 */
	public static final String AI_GLOBAL_TRADE_NUMBER = "01";
	public static final String AI_SELL_BY_DATE = "15";
	public static final String AI_NET_WEIGHT_POUNDS = "320";
	public static final String AI_NET_WEIGHT_KILOGRAMS = "310";
	public static final String AI_NET_WEIGHT_KG = "310"; // support both KG and KILOGRAM
	public static final String AI_VARIABLE_COUNT = "30";
	public static final String AI_TOTAL_PRICE = "392";

/*
 *************************************
 *
 *		Methods
 *
 **************************************
 */

	public ApplicationIdentifierTable()
	{

	}

	public String getGlobalTradeNumber(String itemData, boolean containsExtendedData)
	{
		if (itemData != null)
		{
			// The result is 01, then 9 when extended data follows or 0 otherwise, then the item
			// data, cut to its leftmost 12 characters when it is longer.
			StringBuffer data = new StringBuffer(AI_GLOBAL_TRADE_NUMBER);
			// append indicator
			if (containsExtendedData)
				data.append("9");
			else
				data.append("0");
			// pad or truncate
			if (itemData.length() < 12)
				itemData = ScaleAppMath.insertZeros(itemData, 12);
			else if (itemData.length() > 12)
				itemData = itemData.substring(0, 12);

			data.append(itemData);

			return data.toString();
		}
		else
			return "";
	}

	public String getSellByDate(Day theCurrentDate)
	{
		StringBuffer data = new StringBuffer(AI_SELL_BY_DATE);
		// Splitting the yy/MM/dd text on slashes drops them, leaving 15 followed by six date
		// digits.
		StringTokenizer st = new StringTokenizer(theCurrentDate.getDate("yy/MM/dd"), "/");
		while (st.hasMoreTokens())
		{
			data.append(st.nextToken());
		}
		return data.toString();
	}

	public String getNetWeight(String netWeight, String separator, int units, int numOfDigits) {
		if ((netWeight != null) && (separator != null)) {
			StringBuffer data = new StringBuffer();
			// append indicator
			if (units == 0)
				data.append(AI_NET_WEIGHT_POUNDS);
			else if (units == 1)
				data.append(AI_NET_WEIGHT_KILOGRAMS);
			// append the number of fractional digits
			data.append("" + numOfDigits);
			// format the number
			data.append(ScaleAppMath.removeSeparatorAndFormat(6, netWeight, separator));

			return data.toString();
		} else
			return "";
	}

	public String getVariableCount(Integer count)
	{
		if (count != null)
		{
			StringBuffer data = new StringBuffer();
			data.append(AI_VARIABLE_COUNT);
			// The length includes the sign of a negative count; 123 gives 30123, while a
			// nine-digit count gives an empty string.
			if (count.toString().length() <= 8)
				data.append(count.toString());
			else
				return "";
			return data.toString();
		}
		else
			return "";
	}

	public String getTotalPrice(Currency price)
	{
		if (price != null)
		{
			if (Double.isNaN(price.doubleValue()) == false)
			{
				StringBuffer data = new StringBuffer(AI_TOTAL_PRICE);
				data.append(Currency.getCurrencyDecimalPlaces());
				String thePrice = ScaleAppMath.formatNumber(price.doubleValue(), Currency.getCurrencyDecimalPlaces());
				// The length limit includes the separator. With two decimal places and 12.34
				// formatted with a '.' separator, the result is 392, then 2, then 1234, which is
				// 39221234.
				if (thePrice.length() <= 16)
				{
					StringTokenizer st = new StringTokenizer(thePrice, "" + price.getSeparator());
					while (st.hasMoreTokens())
						data.append(st.nextToken());
				}
				else
					return "";

				return data.toString();
			}
			else
				return "";
		}
		else
			return "";
	}
}
