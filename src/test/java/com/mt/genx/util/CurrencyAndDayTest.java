/*
 * A zero divisor must make ScaleAppMath.divide throw ComputationException instead of returning any
 * result.
 */
package com.mt.genx.util;

import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class CurrencyAndDayTest {

    @Test
    public void divisionByZeroIsRefused() throws Exception {
        try {
            ScaleAppMath.divide(5, 0, 2, BigDecimal.ROUND_HALF_UP);
            fail("division by zero gave a result");
        } catch (ComputationException expected) {
        }
    }
}
