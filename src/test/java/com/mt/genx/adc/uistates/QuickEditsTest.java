package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Quick edits (top.setup.quick.edits): an unknown PLU number gives a message; a by-weight PLU's price, tare,
 * shelf life and portions are edited, the plu row changes, and the next label shows the new price and tare.
 */
public class QuickEditsTest
{
    @Test
    public void editsChangeThePluRowAndTheNextLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");

        // Department entry $values.0, then PLU 9999, which is not in the plu table.
        scale.type("ui.btn.setup", "btn.setup.quick.edits", "set property.quick.edits.department $values.0", "ui.btn.next",
            "keys 9 9 9 9 enter", "ui.btn.next");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.message The requested PLU was not found."));

        // Price 5.49, tare .2, shelf life 3 days and 4 portions for PLU 1001.
        scale.type("ui.btn.next", "keys 1 0 0 1 enter", "ui.btn.next",
            "ui.touched.editrequested retail_sell_prc", "keys 5 4 9 enter",
            "ui.touched.editrequested loadcell.tare", "keys . 2 enter",
            "ui.touched.editrequested shelf_life", "keys 3 enter",
            "ui.touched.editrequested plu.portions", "keys 4 enter", "ui.btn.save");
        // Portions come back as 4.0, not 4.
        assertEquals("5.49,0.2,3,4.0", scale.query("item",
            "select concat_ws(',', retail_sell_prc, tare1, shelf_life, portions) from plu where plu_no = 1001"));

        scale.type("ui.btn.cancel", "ui.btn.return", "ui.btn.keypad.enter 1001");
        scale.weigh("1.000");
        // The label files are written after the weight settles, so the test waits before counting
        // them.
        Thread.sleep(1500);
        assertEquals(2, scale.labels().length);   // the label and the bottom printer's
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // Net weight is 1.000 − 0.20 = 0.80 lb, and 0.80 × 5.49 = 4.392, which prints as 4.39.
        assertTrue(label, label.contains(": 0.80 lb") && label.contains("5.49/lb") && label.contains("4.39\n"));
    }
}
