/*
 * Sets up one by-weight PLU on a Prepack Controller Demo and runs its countdown first by package
 * count, then by total weight. After each weighing it counts how often the results screen has
 * appeared so far. Expected counts are cumulative, because the screen text keeps earlier results,
 * so a count that stays the same means the target is not yet reached. A price countdown at the end
 * must be refused with a message.
 */
package com.mt.genx.pdc.plupkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/** Countdown from the PLU screen (PLU.initCountDown): the results screen shows when the packages or the weight are reached. */
public class CountdownTest
{
    private static final String REACHED = "window.uc.controller top.options.countdown.results";

    @Test
    public void countdownByPackagesThenByWeight() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.type("ui.btn.keypad.enter 1001", "ui.btn.countdown");
        assertTrue(scale.screen(), scale.screen().contains("top top.options.countdown.setup"));

        // Target of two packages: the 1.250 weighing leaves the count at 0, and the second package
        // reaches it.
        scale.type("ui.btn.countdown.item 2");
        scale.weigh("1.250");
        assertEquals(0, reached(scale));
        scale.weigh("0");
        scale.weigh("0.800");
        assertEquals(1, reached(scale));

        // by weight: 1.25 lb is short of 2 lb, 1.25 + 0.80 reaches it; the ended package countdown stays quiet
        scale.type("ui.btn.countdown.finish", "ui.btn.countdown.weight 2.0");
        scale.weigh("0");
        scale.weigh("1.250");
        assertEquals(1, reached(scale));
        scale.weigh("0");
        scale.weigh("0.800");
        assertEquals(2, reached(scale));

        scale.type("ui.btn.countdown.price 0");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.message The counddown mode must be set"));
    }

    private static int reached(ScaleTestSupport scale)
    {
        // Split with limit -1 keeps trailing empty parts, so k occurrences always give k + 1
        // pieces; for "aXbX" with X as the marker, that is [a, b, ""], and 3 - 1 = 2.
        return scale.screen().split(REACHED, -1).length - 1;
    }
}
