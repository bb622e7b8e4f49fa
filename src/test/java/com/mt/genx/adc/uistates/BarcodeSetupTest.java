/*
 * Types the barcode setup on a started prepack scale and checks the saved EAN-13 rows in the setup
 * database. It then inserts a PLU straight into the item store, weighs it, and looks for the
 * barcode on the printed label.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/** Barcodes (top.setup.barcode): EAN-13 with its by-weight prefix and format saved; the next label's barcode follows; a prefix out of range is refused. */
public class BarcodeSetupTest
{
    @Test
    public void eanPrefixAndFormatSavedAndPrinted() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");

        // The prefix takes at most two digits and nothing below 1, so the third digit and the lone
        // 0 are refused while the keypad still shows what was typed.
        scale.type("ui.btn.setup", "ui.btn.barcode", "set .barcode.type EAN-13", "ui.touched.editrequested .ean.bwprefix",
            "keys 1 2 3", "keys backspace backspace 0 enter");
        assertTrue(scale.screen(), scale.screen().contains("keypad: 12\n") && scale.screen().endsWith("keypad: 0\n"));   // 123 > 99, 0 < 1
        // One backspace clears the refused 0 before 2 and 5 are typed.
        scale.type("keys backspace 2 5 enter", "set .ean.bwformat Item(5) Check Weight(4)", "ui.btn.save");
        // Rows for DEFAULT are left out, so only this scale's saved row is read.
        assertEquals(1, scale.query("setup", "select barcode_type from scale_barcode where scale_id <> 'DEFAULT'"));
        assertEquals(25, scale.query("setup", "select bw_prefix from ean_barcode where scale_id <> 'DEFAULT'"));
        assertEquals(8, scale.query("setup", "select bw_format from ean_barcode where scale_id <> 'DEFAULT'"));

        scale.type("ui.btn.return", "ui.btn.keypad.enter 1001");
        scale.weigh("1.250");
        // After the pause in weigh, waits up to 30 × 100 ms more for the printer's label file to
        // appear.
        for (int i = 0; i < 30 && scale.labels().length == 0; i++)
            Thread.sleep(100);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        assertTrue(label, label.contains("barcode type 1 field 17 top 330 left 100 width 380 height 200: 25000003" + "0125"));   // prefix, item, check, weight
    }
}
