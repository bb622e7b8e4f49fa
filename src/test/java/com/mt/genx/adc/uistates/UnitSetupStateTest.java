/*
 * Sets unit options on the setup menu's PLU setup screen and checks what a save writes to this
 * scale's ScaleSettings row, and what it does not keep. It then goes on to the special-price,
 * accumulator and override screens, each saved and queried in turn. The accumulator step reads the
 * list back from the screen, so it depends on that screen's text format.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/**
 * Unit setup from the setup menu (Prepack Controller Demo): scale mode, department, void, memory and batch
 * mode, manual-mode types and tare saved to this scale's ScaleSettings row; a licence key refused with its
 * reason and not kept; special price settings, an accumulator's name and symbol, and a PLU override option saved.
 */
public class UnitSetupStateTest
{
    @Test
    public void unitSetupIsSaved() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        // Department 2 is what the screen later reports as curdept=Deli, after the choice made
        // through $alldept.2.
        scale.sql("item", "INSERT INTO department (store_no, dept_no, description, address, upc) VALUES (1, 2, 'Deli', '', '0')");
        scale.type("ui.btn.setup", "ui.btn.plusetup", "set Department $alldept.2", "set unitsetup.scale.mode 1",
                   "set unitsetup.void.available false", "set unitsetup.memory_mode.enabled true",
                   "set unitsetup.batch_mode.enabled true", "set unitsetup.manualmode.qtr.pound true",
                   "set unitsetup.manualmode.100.grams true", "set tare2use 2",
                   "ui.touched.editrequested unitsetup.license_key", "set unitsetup.license_key ABCD-1234");
        // The refusal arrives as a popup that must be dismissed with OK before the save at 449 is
        // accepted.
        assertTrue(scale.screen(), scale.screen().contains("message=Invalid Feature Key: "));
        scale.type("ui.btn.popup.ok", "ui.btn.save");
        String where = " from ScaleSettings where scaleID <> 'DEFAULT'";
        // The nine values read in order: TareToUse 2, VoidAvailable 0, MemoryModeEnabled 1,
        // BatchModeEnabled 1, quarter pound 1, 100 grams 1, half pound 0 (never set),
        // PrintAfterMotion 1, PrintKeyActive 1. The last two are not touched by this test.
        assertEquals("2 0 1 1 1 1 0 1 1", scale.query("setup", "select TareToUse || ' ' || VoidAvailable || ' '"
            + " || MemoryModeEnabled || ' ' || BatchModeEnabled || ' ' || ManualModeByQtrPound || ' '"
            + " || ManualModeBy100Grams || ' ' || ManualModeByHalfPound || ' ' || PrintAfterMotion || ' ' || PrintKeyActive" + where));
        // The refused key must leave no key text behind. The result is turned into a string and
        // trimmed before comparing with empty.
        assertEquals("", ("" + scale.query("setup", "select max(license_key) from license_key")).trim());

        scale.type("ui.btn.plusetup");
        assertTrue(scale.screen(), scale.screen().contains("curdept=Deli"));
        scale.type("ui.btn.configure.specialPrice", "set ByWeightTotalPrice '2'", "set PercentageDiscount '1'", "ui.btn.save");
        assertEquals("2 1", scale.query("setup", "select ByWeightTotalPrice || ' ' || PercentageDiscount" + where));

        scale.type("ui.btn.setup.accumulators", "ui.btn.setup.accumulators.rename $2", "set accumulator.name Shift A",
                   "ui.btn.save", "ui.btn.setup.accumulators");
        String list = scale.screen().substring(scale.screen().lastIndexOf("top.setup.accumulators ["));
        // This takes the one character just before ") Shift A(W)" as the accumulator's current
        // list index. For "... 3) Shift A(W)" n is "3", so it only works while that index is a
        // single digit.
        String n = list.substring(list.indexOf(") Shift A(W)") - 1, list.indexOf(") Shift A(W)"));   // its place now
        scale.type("ui.btn.setup.accumulators.symbol $" + n, "set accumualtor.symbol #", "ui.btn.save");
        // The editable and not-Sample filters narrow the result to the one renamed accumulator.
        assertEquals("Shift A #", scale.query("setup",
            "select name || ' ' || symbol from accumulators where scaleid <> 'DEFAULT' and editable = 1 and name <> 'Sample'"));

        scale.type("ui.btn.options", "set edit.override.retail_sell_prc0 false", "ui.btn.save");
        // Unticking the option for plu_type 0 stores override_setting 0 for retail_sell_prc.
        assertEquals(0, ((Number) scale.query("setup", "select override_setting from overrides"
            + " where scaleID <> 'DEFAULT' and property_name = 'retail_sell_prc' and plu_type = 0")).intValue());
    }
}
