/*
 * Runs verify labels from the operations menu over a department and PLU range, then counts and
 * reads the label files. It also checks that the load cell goes offline during the verify popup
 * and that the same cell object weighs again after cancel. The cell is captured before the menu
 * opens so identity can be compared afterwards.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Operations menu, verify labels: department, PLU range and verify format give one verify label per PLU in the
 * range; the load cell is offline meanwhile and the same cell weighs again afterwards.
 */
public class VerifyLabelsTest
{
    @Test
    public void oneVerifyLabelPerPluInTheRange() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        String insert = "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, ";
        scale.sql("item", insert + "1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", insert + "1002, 'Pork Chops', 0, 4.49)");
        scale.sql("item", insert + "1600, 'Lamb Leg', 0, 6.99)");
        // The cell is held here so 526 can prove the same object is in use afterwards, not a new
        // one.
        LoadCell cell = SetupFactory.getInstance().getLoadCell();

        scale.type("ui.btn.operations", "ui.btn.verify");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.verify {"));
        // The cell goes offline as soon as the verify popup opens, before any label prints.
        assertFalse(cell.isOnline());
        // The range 1000 to 1500 in department 1 covers 1001 and 1002 but excludes 1600. Exactly
        // two labels are expected.
        scale.type("set plu.verify.dept $alldept.1",
            "ui.touched.editrequested plu.start.plu", "keys 1 0 0 0 enter",
            "ui.touched.editrequested plu.end.plu", "keys 1 5 0 0 enter",
            "ui.touched.editrequested plu.verify.format", "set plu.verify.format $currentSelection",
            "ui.btn.start.verify");
        // This polls up to 50 times at 200 ms, about 10 s, for the two labels. The extra second
        // gives a wrongly included third label time to appear before the exact count at 518.
        for (int i = 0; i < 50 && scale.labels().length < 2; i++)
            Thread.sleep(200);
        Thread.sleep(1000);
        File[] labels = scale.labels();
        assertEquals(2, labels.length);
        String first = new String(Files.readAllBytes(labels[0].toPath()));
        String second = new String(Files.readAllBytes(labels[1].toPath()));
        // The first two files follow the PLU order 1001 then 1002. Each label carries the PLU's
        // description and number.
        assertTrue(first, first.startsWith("label Verify ") && first.contains(": Ground Beef") && first.contains(": 1001\n"));
        assertTrue(second, second.startsWith("label Verify ") && second.contains(": Pork Chops") && second.contains(": 1002\n"));

        scale.type("ui.btn.cancel");
        assertTrue(scale.screen(), scale.screen().endsWith("top top.operations\n"));
        assertSame(cell, SetupFactory.getInstance().getLoadCell());
        assertTrue(cell.isOnline());
        scale.weigh("1.250");
        // No tare is set, so the net weight equals the 1.250 put on the platter.
        assertEquals(1.25, cell.getLoadCellData().getNetWeight().doubleValue(), 0.0001);
    }
}
