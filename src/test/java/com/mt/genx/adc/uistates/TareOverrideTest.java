package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Tare override from the PLU screen (popup.tare.override): a keyboard tare is rounded up to the increment,
 * a platter tare takes the weight on the platter, clear tare goes back to gross; net weight and price follow,
 * and a tare above the maximum is refused with a message.
 */
public class TareOverrideTest
{
    /**
     * The latest pluedit state is returned, because earlier states in the log still show old tare
     * and weights.
     */
    private static String lastPluScreen(ScaleTestSupport scale)
    {
        String screen = scale.screen();
        return screen.substring(screen.lastIndexOf("top top.pluedit {"));
    }

    @Test
    public void keyboardPlatterAndClearTare() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.serviceMode();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.weigh("1.250");
        scale.type("ui.btn.keypad.enter 1001", "ui.touched.editrequested loadcell.tare");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.tare.override keypad"));

        // .10 less its last digit is 0.1 lb
        scale.type("keys . 1 0 backspace enter");
        // The tare reaches the screen asynchronously, so the test pauses before reading it.
        Thread.sleep(500);
        assertTrue(lastPluScreen(scale), lastPluScreen(scale).contains("tare=0.10,"));

        // 0.013 lb rounds up to the 0.01 lb increment
        scale.type("ui.touched.editrequested loadcell.tare", "ui.btn.keypad.enter 0.013");
        Thread.sleep(500);
        // Net weight is 1.250 − 0.02 = 1.23 lb.
        assertTrue(lastPluScreen(scale), lastPluScreen(scale).contains("tare=0.02,") && lastPluScreen(scale).contains("net_weight=1.23,"));
        scale.type("ui.btn.print");
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // 1.23 × 3.99 = 4.9077, which prints as 4.91.
        assertTrue(label, label.contains(": 1.23 lb\n") && label.contains("4.91\n"));

        scale.type("ui.touched.editrequested loadcell.tare", "ui.btn.keypad.enter 99.5");
        // The refused tare leaves the previous tare of 0.02 in place.
        assertTrue(scale.screen(), scale.screen().contains("popup.message tare 99.5 out of range"));
        assertTrue(lastPluScreen(scale), lastPluScreen(scale).contains("tare=0.02,"));

        // Platter tare: the 0.100 lb on the platter becomes the tare, so a gross of 1.350 nets
        // 1.25 lb, and 1.25 × 3.99 = 4.9875 prints as 4.99.
        scale.weigh("0.100");
        scale.type("ui.touched.editrequested loadcell.tare", "ui.btn.platter.tare");
        scale.weigh("1.350");
        scale.type("ui.btn.print");
        assertEquals(2, scale.labels().length);
        label = new String(Files.readAllBytes(scale.labels()[1].toPath()));
        assertTrue(label, label.contains(": 1.25 lb\n") && label.contains("4.99\n"));

        scale.type("ui.touched.editrequested loadcell.tare", "ui.btn.clear.tare");
        Thread.sleep(500);
        // With the tare cleared, net weight equals the gross weight of 1.35.
        assertTrue(lastPluScreen(scale), lastPluScreen(scale).contains("tare=0.00,") && lastPluScreen(scale).contains("net_weight=1.35,"));

        // a whole number of increments stays as it is: 4.03 lb, not 4.04
        scale.weigh("5.000");
        scale.type("ui.touched.editrequested loadcell.tare", "ui.btn.keypad.enter 4.03");
        Thread.sleep(500);
        // Net weight is 5.000 − 4.03 = 0.97 lb.
        assertTrue(lastPluScreen(scale), lastPluScreen(scale).contains("tare=4.03,") && lastPluScreen(scale).contains("net_weight=0.97,"));
    }
}
