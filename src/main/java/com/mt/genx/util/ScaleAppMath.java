package com.mt.genx.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Decimal arithmetic for prices and weights. The rounding modes are the
 * java.math.BigDecimal ROUND_* values (0 = ROUND_UP ... 4 = ROUND_HALF_UP ...),
 * applied at the given number of decimals.
 */
public class ScaleAppMath {

    public static double divide(double a, double b, int decimals, int roundingMode) throws ComputationException {
        if (b == 0 || Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            throw new ComputationException("cannot divide " + a + " by " + b);
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), decimals, RoundingMode.valueOf(roundingMode))
                .doubleValue();
    }

    public static double multiply(double a, double b, int decimals, int roundingMode) {
        if (Double.isNaN(a * b) || Double.isInfinite(a * b)) {
            return a * b;
        }
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b))
                .setScale(decimals, RoundingMode.valueOf(roundingMode)).doubleValue();
    }

    /**
     * @return value with exactly the given number of decimals (rounded half up), no grouping,
     *         and the default locale's decimal separator (Currency.getSeparator())
     */
    public static String formatNumber(double value, int decimals) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.getDefault()));
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /**
     * @return value with zeros put in front up to the given length
     */
    public static String insertZeros(String value, int length) {
        StringBuffer buffer = new StringBuffer();
        for (int i = value.length(); i < length; i++) {
            buffer.append('0');
        }
        return buffer.append(value).toString();
    }

    public static String insertZeros(long value, int length) {
        return insertZeros(String.valueOf(value), length);
    }

    /**
     * @return value without its separator, with zeros put in front up to the given length
     *         (e.g. 6, "1.250", "." gives "001250")
     */
    public static String removeSeparatorAndFormat(int length, String value, String separator) {
        int index = value.indexOf(separator);
        if (index >= 0) {
            value = value.substring(0, index) + value.substring(index + separator.length());
        }
        return insertZeros(value, length);
    }
}
