/*
 * Deletes two label formats, then a label stock, on the delete label screen. After each save it
 * checks that the setup tables no longer hold their rows and that the screen no longer lists them.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/** Delete label formats and stocks (screen.delete.label): their rows are gone, the styles that used a format get the blank one. */
public class DeleteLabelTest
{
    @Test
    public void formatsAndStockDeleted() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.type("ui.btn.setup", "ui.btn.printersetup", "ui.btn.deletelabel");
        assertTrue(scale.screen(), scale.screen().contains("stocks=[0) 58 x 60 mm, 1) Bottom 58 x 40 mm]")
            && scale.screen().contains("4) Memory, 5) Verify"));

        // Entries 4 and 5 of the listed formats, Memory and Verify, are format numbers 5 and 6 in
        // label_field, one above their place in the list.
        scale.type("ui.delete.format $formats.4+5", "ui.btn.save");
        assertEquals(0L, scale.query("setup", "select count(*) from label_formats where name in ('Memory', 'Verify')"));
        assertEquals(0L, scale.query("setup", "select count(*) from label_field where format_number in (5, 6)"));
        // Style 4 on cassette 1 used a deleted format and now points to format 113.
        assertEquals(113, scale.query("setup", "select labelformatnumber from label_styles where styleid = 4 and cassetteid = 1"));

        // Stock entry 1 is the Bottom stock, cassette 2. Opening the screen again after the save
        // prints its lists anew.
        scale.type("ui.btn.deletelabel", "ui.delete.stock $stocks.1+", "ui.btn.save", "ui.btn.deletelabel");
        assertEquals(0L, scale.query("setup", "select count(*) from printer_cassette where cassetteid = 2"));
        assertEquals(0L, scale.query("setup", "select count(*) from label_formats where size = 2"));
        assertEquals(0L, scale.query("setup", "select count(*) from label_styles where cassetteid = 2"));
        // Only the last print of the screen counts, so the earlier lists that still held Bottom
        // and Memory are cut off.
        String shown = scale.screen().substring(scale.screen().lastIndexOf("screen.delete.label"));
        assertTrue(shown, shown.contains("stocks=[0) 58 x 60 mm]") && !shown.contains("Memory") && !shown.contains("Bottom"));
    }
}
