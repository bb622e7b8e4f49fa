/*
 * Drives a simulated service scale through ScaleTestSupport. Rows inserted into the item
 * database's plu and process_step tables make PLU 2001 a PLU with two steps. Keying the PLU opens
 * the process wizard, and the test checks the screen dump, the printed label file and the
 * transactions table. Cancel must return to the main screen first, so the second entry of the PLU
 * opens the wizard afresh.
 */
package com.mt.genx.pdc.plupkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Process PLU: the process wizard lists the PLU's steps; the chosen step's fields reach the label. */
public class ProcessPLUTest
{
    @Test
    public void chosenProcessStepReachesTheLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 2001, 'Roast Chicken', 5, 6.50)");
        scale.sql("item", "INSERT INTO process_step (store_no, dept_no, process_id, step_id, step_name,"
            + " startuse_datetime, enduse_datetime) VALUES (1, 1, 2001, 1, 'Thaw', 'thaw start', 'thaw end'),"
            + " (1, 1, 2001, 2, 'Cook', 'cook start', 'cook end')");

        scale.type("ui.btn.keypad.enter 2001");
        assertTrue(scale.screen(), scale.screen().contains("[popup.wizard.process.product]"));
        // Each entry shows a zero-based list index before the step number, so index 1 picks step
        // 2, Cook, which is the value set into GNIKDROP below.
        assertTrue(scale.screen(), scale.screen().contains("GNIKLIST=[0) 1) Thaw, 1) 2) Cook]"));

        // Cancel goes back to the main screen, once; then the PLU again
        scale.type("ui.btn.cancel");
        // The search starts at the last wizard popup, so the check sees only what was shown after
        // the cancel.
        String cancelled = scale.screen().substring(scale.screen().lastIndexOf("[popup.wizard.process.product]"));
        assertTrue(cancelled, cancelled.contains("top top.main"));
        scale.type("ui.btn.keypad.enter 2001");
        // the second step, not the first the PLU starts at
        scale.type("set GNIKDROP $GNIKLIST.1", "ui.btn.done");
        assertTrue(scale.screen(), scale.screen().contains("top.pluedit top.pluedit.type.processPLU"));
        scale.type("ui.btn.print");
        File[] labels = scale.labels();
        assertEquals(1, labels.length);
        String label = new String(Files.readAllBytes(labels[0].toPath()));
        // The chosen step's name lands in field 52 at that fixed position, and its two datetime
        // texts appear as field values.
        assertTrue(label, label.contains("field 52 top 110 left 20 width 540 height 50: Cook\n"));
        assertTrue(label, label.contains(": cook start\n") && label.contains(": cook end\n"));
        // The print records the sale of PLU 2001 in the transactions table.
        assertEquals(2001, scale.query("item", "select plu_no from transactions"));
    }
}
