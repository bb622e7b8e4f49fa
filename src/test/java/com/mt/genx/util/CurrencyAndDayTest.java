package com.mt.genx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CurrencyAndDayTest {

    private static Locale saved;

    @BeforeClass
    public static void useUS() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @AfterClass
    public static void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void priceArithmeticRoundsAsAsked() throws Exception {
        // 1.25 lb at $3.99/lb = 4.9875
        assertEquals(4.99, ScaleAppMath.multiply(1.25, 3.99, 2, BigDecimal.ROUND_HALF_UP), 0);
        assertEquals(4.98, ScaleAppMath.multiply(1.25, 3.99, 2, BigDecimal.ROUND_DOWN), 0);
        assertEquals(2.35, ScaleAppMath.multiply(2.345, 1.0, 2, BigDecimal.ROUND_HALF_UP), 0);
        assertEquals(2.34, ScaleAppMath.multiply(2.345, 1.0, 2, BigDecimal.ROUND_HALF_EVEN), 0);
        assertEquals(12.5, ScaleAppMath.multiply(1.241, 10.0, 1, BigDecimal.ROUND_UP), 0);
        assertTrue(Double.isNaN(ScaleAppMath.multiply(Double.NaN, 2.0, 2, BigDecimal.ROUND_HALF_UP)));

        assertEquals(0.67, ScaleAppMath.divide(2, 3, 2, BigDecimal.ROUND_HALF_UP), 0);
        assertEquals(0.66, ScaleAppMath.divide(2, 3, 2, BigDecimal.ROUND_DOWN), 0);
        try {
            ScaleAppMath.divide(5, 0, 2, BigDecimal.ROUND_HALF_UP);
            fail("division by zero gave a result");
        } catch (ComputationException expected) {
        }
    }

    @Test
    public void pricesAreWrittenForLabelsAndBarcodes() {
        assertEquals(2, Currency.getCurrencyDecimalPlaces());
        assertEquals('.', new Currency(1).getSeparator());
        assertEquals("$12.34", new Currency(12.34).toString());
        assertEquals("per lb", new Currency(1.99, "per lb").getLabel());
        assertEquals("1234.50", ScaleAppMath.formatNumber(1234.5, 2));
        assertEquals("3", ScaleAppMath.formatNumber(2.5, 0));
        assertEquals("00042", ScaleAppMath.insertZeros(42, 5));
        assertEquals("000000012345", ScaleAppMath.insertZeros("12345", 12));
        assertEquals("123456", ScaleAppMath.insertZeros("123456", 3));
        assertEquals("001250", ScaleAppMath.removeSeparatorAndFormat(6, "1.250", "."));
    }

    @Test
    public void daysCountFromToday() {
        LocalDate today = LocalDate.now();
        assertEquals(0, new Day().getDaysBetweenTodayAndAnotherDay());
        assertEquals(7, new Day(7).getDaysBetweenTodayAndAnotherDay());
        assertEquals(-3, new Day(-3).getDaysBetweenTodayAndAnotherDay());
        assertEquals(today.plusDays(7).toString(), new Day(7).getDate("yyyy-MM-dd"));
        Day sellBy = new Day(40);
        assertEquals(sellBy.getDate("yyyy-MM-dd"), ((Day) sellBy.clone()).getDate("yyyy-MM-dd"));
        String julian = new Day(40).getJulianDayForThisDay();
        assertEquals(3, julian.length());
        assertEquals(today.plusDays(40).getDayOfYear(), Integer.parseInt(julian));
    }
}
