/*
 * Drives the Service Scale Demo through one manual-mode sale: a PLU row with manual_mode_plu set
 * is inserted, a weight is placed, the wizard and its data pages are answered, and then both the
 * printed label and the item database's transaction row are checked.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Manual mode: a PLU flagged manual leads through wizard.manual.mode (type) and the forced data pages
 * (tare, unit price) to a label and a transaction marked manual.
 */
public class ManualModeTest
{
    @Test
    public void manualPluIsTypedInAndItsTransactionMarkedManual() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.serviceMode();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, manual_mode_plu)"
            + " VALUES (1, 1, 1006, 'Manual Item', 1, 2.00, 1)");
        // The weight is placed before the PLU number is entered, so the PLU screen already shows
        // net_weight=2.00.
        scale.weigh("2.000");

        scale.type("ui.btn.keypad.enter 1006");
        assertTrue(scale.screen(), scale.screen().contains("wizard 'Manual Mode Wizard': Choose the PLU type. [wizard.manual.mode]"));
        // $values.0 picks the first PLU type offered, and the wizard's next page is the forced
        // tare page.
        scale.type("set property.mmode.plu.type $values.0", "ui.btn.next");
        assertTrue(scale.screen(), scale.screen().contains("currentPage=tare 1"));
        // The tare is cleared and 3.00 is typed as the unit price. The total is 2.00 lb × 3.00/lb
        // = 6.00, not the 2.00 price stored in the row.
        scale.type("ui.btn.clear.tare", "keys 3 . 0 0 enter", "ui.btn.done");
        String screen = scale.screen();
        assertTrue(screen, screen.contains("top top.pluedit {") && screen.contains("net_weight=2.00")
            && screen.contains("6.00, "));

        scale.type("ui.btn.print");
        assertEquals(1, scale.labels().length);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        assertTrue(label, label.contains(": Manual Item") && label.contains(": 2.00 lb\n") && label.contains("3.00/lb\n"));
        // The row is found by PLU and the value 6.0 from this sale, and its manual column must be
        // 1.
        assertEquals(1, ((Number) scale.query("item", "select manual from transactions where plu_no = 1006 and \"value\" = 6.0")).intValue());
    }
}
