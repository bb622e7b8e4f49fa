package com.mt.genx.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * An amount of money, with an optional label (e.g. "per lb" for a unit
 * price). Written in the currency format of the default locale.
 */
public class Currency extends Number {

    private double value;

    private String label;

    public Currency(double value) {
        this(value, "");
    }

    public Currency(double value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * @return the number of decimal places of the default locale's currency (2 for dollars)
     */
    public static int getCurrencyDecimalPlaces() {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).getMaximumFractionDigits();
    }

    public String getLabel() {
        return label;
    }

    /**
     * @return the decimal separator of the default locale, the one ScaleAppMath.formatNumber writes
     */
    public char getSeparator() {
        return DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    /**
     * @return the amount in the default locale's currency format, e.g. "$12.34"
     */
    public String toString() {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(value);
    }
}
