package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import org.junit.Test;

/**
 * Load cell setup on the Service Scale Demo (whose simulated cell the setup screens of both cells
 * must take): the 8270 cell calibrated and saved, the UC cell calibrated (nation, configuration, test
 * weight) and saved, then "No LoadCell"; the loadcell row follows each and the calibration log
 * lists the calibrations.
 */
public class LoadCellSetupTest
{
    private ScaleTestSupport scale;
    /**
     * This is the console offset already matched. Each waitFor searches only after it, so a text
     * shown twice, such as calibration.placeweight, needs a fresh showing.
     */
    private int shown = 0;

    /** Waits until the console shows the text after what it showed before (the calibration runs on its own thread). */
    private void waitFor(String text) throws Exception
    {
        // This polls up to 50 × 100 ms, that is 5 seconds.
        for (int i = 0; i < 50 && scale.screen().indexOf(text, shown) < 0; i++)
            Thread.sleep(100);
        assertTrue(text + " not in: " + scale.screen().substring(shown), scale.screen().indexOf(text, shown) >= 0);
        shown = scale.screen().indexOf(text, shown) + text.length();
        Thread.sleep(300);   // as a user reads the screen: the calibration thread shows it, then waits for the answer
    }

    private String row() throws Exception
    {
        // Concatenating with "" turns the query result into a String, and gives "null" when no row
        // is found.
        return scale.query("setup", "select type || '/' || capacity from loadcell where scaleid <> 'DEFAULT'") + "";
    }

    @Test
    public void calibrate8270AndUcThenNoLoadCell() throws Exception
    {
        scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.type("ui.btn.setup", "ui.btn.loadcell", "ui.btn.save 8270 LoadCell", "ui.btn.calibrate");   // service: no switch
        // The empty-scale step reads the weight, so 0 is set before it is shown.
        scale.weigh("0");
        waitFor("popup.calibration calibration.emptyscale");
        scale.type("ui.btn.continue");
        waitFor("popup.calibration calibration.placeweight");
        // 30 is the test weight for the 8270 cell.
        scale.weigh("30");
        scale.type("ui.btn.cancel", "ui.btn.calibrate");   // cancelled at "place the weight": not calibrated, not logged
        scale.weigh("0");
        scale.type("ui.btn.continue");
        waitFor("popup.calibration calibration.placeweight");
        scale.weigh("30");
        scale.type("ui.btn.continue");
        waitFor("calibration.done Calibration successful.");
        scale.type("ui.btn.ok", "ui.touched.editrequested loadcell.minprintinc", "keys 5 enter", "ui.btn.save");
        assertEquals("1/1", row());   // the fresh scale's 8270 LoadCell, 30lb/1-3000
        // The min print increment typed as 5 is stored on the cell's row.
        assertEquals(5, ((Number) scale.query("setup", "select minprintinc from loadcell where scaleid <> 'DEFAULT'")).intValue());
        scale.type("ui.btn.loadcell", "ui.btn.save UC LoadCell", "ui.btn.calibrate");
        waitFor("calibration.setnation");
        scale.type("ui.btn.cancel", "ui.btn.calibrate");   // cancelled at the nation step: that calibration ends
        waitFor("calibration.setnation");
        scale.type("ui.btn.hb44");
        waitFor("ScreenName=calibration.setconfig");
        // The capacity is chosen on the configuration page; the row then reads 2/3.
        scale.type("set loadcell.capacity 15kg/1-3000", "ui.btn.continue");
        waitFor("ScreenName=calibration.setcalibrateweight");
        scale.type("set loadcell.calibration.weight '15'", "ui.btn.continue");
        waitFor("calibration.emptyscale");
        scale.weigh("0");
        scale.type("ui.btn.continue");
        waitFor("ScreenName=calibration.placeweight");
        // 15 matches the calibration weight entered on the previous page.
        scale.weigh("15");
        scale.type("ui.btn.continue");
        waitFor("Calibration successful.");
        scale.type("ui.btn.ok", "ui.touched.editrequested loadcell.minprintinc", "keys 4 enter", "ui.btn.save");
        assertEquals("2/3", row());   // UC LoadCell, 15kg/1-3000
        assertEquals(4, ((Number) scale.query("setup", "select minprintinc from loadcell where scaleid <> 'DEFAULT'")).intValue());

        // Only the two completed calibrations are logged; the two cancelled ones add nothing.
        assertEquals(2L, ((Number) scale.query("setup", "select count(*) from calibration_log")).longValue());
        scale.type("ui.btn.view.calibration.log");
        assertTrue(scale.screen(), scale.screen().contains("UC LoadCell 15kg/1-3000 HB44 15"));

        // Changing the type to No LoadCell asks for confirmation before the save.
        scale.type("ui.btn.return", "ui.btn.loadcell", "set loadcell.type No LoadCell", "ui.btn.popup.ok",
                   "ui.btn.save No LoadCell");
    }
}
