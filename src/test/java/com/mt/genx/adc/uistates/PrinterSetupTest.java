/*
 * Drives the printer setup screens of a prepack scale with scripted UI events, then checks both
 * the screen text and this scale's rows in the setup database after each save. The store logo,
 * printer 1, printer 4 and printer 3 are set in turn. A by-weight PLU is then weighed so the saved
 * values can be read back from the two label files written.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Printers (top.setup.printer): store logo, printer 1 (width, run-total and nutrition-facts formats),
 * printer 4 (speed, darkness, tolerance) and the bottom printer 3, each saved and used for the next label.
 */
public class PrinterSetupTest
{
    @Test
    public void printerSettingsSavedAndUsedForNextLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", "INSERT INTO linked_graphic VALUES (5, 'Store Logo', X'424D')");
        // This restricts each query to this scale's rows, not the DEFAULT ones. It ends in "and "
        // so each query can append one more condition.
        String mine = " where scaleid <> 'DEFAULT' and ";

        scale.type("ui.btn.setup", "ui.btn.printersetup", "ui.touched.editrequested store_logo", "set store_logo $1.1", "ui.btn.save");
        // The linked graphic inserted above as number 5 is the logo number this save is expected
        // to store.
        assertEquals(5, scale.query("setup", "select StoreLogoNumber from ScaleSettings where scaleID <> 'DEFAULT'"));

        scale.type("ui.btn.printersetup", "ui.btn.printersetup",
            "ui.touched.editrequested labelprinter.label.width", "keys 5 5 0 enter",
            "ui.touched.editrequested labelfactory.runtotal.labelformat", "set labelfactory.runtotal.labelformat $list.0",
            "ui.touched.editrequested labelfactory.nutrifact.labelformat", "set labelfactory.nutrifact.labelformat $list.0",
            "ui.btn.save");
        // The keys 5 5 0 show as 55.0 mm but are stored as 550, so the width is kept in tenths of
        // a millimetre.
        assertTrue(scale.screen(), scale.screen().contains("keypad: 55.0 mm"));
        assertEquals(550, scale.query("setup", "select labelwidth from printer_cassette" + mine + "cassetteid = 1"));
        // Both formats were set from the first list entry. Afterwards only style 6 holds a format
        // number, and style 7 is expected to stay null.
        assertEquals(1, scale.query("setup", "select labelformatnumber from label_styles" + mine + "cassetteid = 1 and styleid = 6"));
        assertNull(scale.query("setup", "select labelformatnumber from label_styles" + mine + "cassetteid = 1 and styleid = 7"));

        scale.type("ui.btn.printersetup4", "set labelprinter.printspeed 100 mm/sec", "set labelprinter.printdensity '10'",
            "set labelprinter.labelseparationtolerance '12'", "ui.btn.save", "ui.btn.printersetup4");
        assertTrue(scale.screen(), scale.screen().contains("darkness=10, tolerance=12, speed=100 mm/sec"));
        // The printer 4 screen saves under printerid 0. The printer 3 screen, further down, saves
        // under printerid 2.
        assertEquals(12, scale.query("setup", "select labelSeparationTolerance from label_printer" + mine + "printerid = 0"));

        scale.type("ui.btn.cancel", "ui.btn.printersetup3", "ui.touched.editrequested labelprinter.label.width", "keys 5 0 0 enter",
            "ui.touched.editrequested labelprinter.beltspeed", "keys 1 2 5 enter", "ui.btn.save");
        // The belt speed keyed as 125 is stored unchanged as printSpeed for printerid 2.
        assertEquals(125, scale.query("setup", "select printSpeed from label_printer" + mine + "printerid = 2"));

        scale.type("ui.btn.cancel", "ui.btn.return", "ui.btn.keypad.enter 1001");
        scale.weigh("1.250");
        // Label printing runs behind the UI, so this polls up to 30 times at 100 ms, about 3 s,
        // until the main and bottom labels both exist.
        for (int i = 0; i < 30 && scale.labels().length < 2; i++)
            Thread.sleep(100);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // The main label carries the width and darkness saved above, so a later save that no
        // longer reaches the printer shows up here.
        assertTrue(label, label.contains("width 550 speed 1 darkness 10"));
        String bottom = new String(Files.readAllBytes(scale.labels()[1].toPath()));
        // The second file is the bottom printer's label, with the 500 width keyed on the printer 3
        // screen.
        assertTrue(bottom, bottom.startsWith("label Bottom") && bottom.contains("width 500"));
    }
}
