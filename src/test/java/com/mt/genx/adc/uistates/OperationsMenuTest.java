/*
 * Prepares a launchExternalApplication.properties file before start and a calibration_log row
 * after it. The test then opens the log view, launches the listed program and returns to top.main.
 * The program is the touch command, so the launch is seen when launched.txt appears in scale.dir.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

/**
 * Operations menu: the calibration log shows the logged calibrations, a program of
 * launchExternalApplication.properties is launched from top.operations.launch, and return reaches top.main.
 */
public class OperationsMenuTest
{
    @Test
    public void calibrationLogLaunchAndReturn() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        // Must be set before start, since the launch state reads its properties file from
        // user.dir.
        System.setProperty("user.dir", scale.dir.getPath());   // where the launch state reads its properties
        try (FileWriter apps = new FileWriter(new File(scale.dir, "launchExternalApplication.properties")))
        {
            // Entry 1 runs touch with the argument launched.txt in scale.dir, and its Name is what
            // the launch screen shows as ExternalAppName1.
            apps.write("ExternalApp.1=touch\nExternalApp.Name.1=Touch a file\nExternalApp.Param.1=launched.txt\n"
                + "ExternalApp.Work.Dir.1=" + scale.dir.getPath() + "\n");
        }
        scale.start();
        // The row is keyed to this scale's local ID, which exists only once SetupFactory has been
        // created by start.
        scale.sql("setup", "INSERT INTO calibration_log (scaleID, calibration_date, description) VALUES ('"
            + SetupFactory.getInstance().getLocalID() + "', '2026-01-05 10:00:00', 'UC LoadCell 30lb/1-3000 calibrated')");

        scale.type("ui.btn.operations", "ui.btn.view.calibration.log");
        assertTrue(scale.screen(), scale.screen().contains(
            "operations.view.calibration.log [0) [0) 2026-01-05 10:00:00.0, 1) UC LoadCell 30lb/1-3000 calibrated]]"));
        scale.type("ui.btn.return");
        assertTrue(scale.screen(), scale.screen().endsWith("top.operations top.operations.menu\ntop top.operations\n"));

        scale.type("ui.btn.launch");
        assertTrue(scale.screen(), scale.screen().contains("top.operations top.operations.launch {")
            && scale.screen().contains("ExternalAppName1=Touch a file"));
        scale.type("ui.btn.launch 1");
        File launched = new File(scale.dir, "launched.txt");
        // The program runs apart from the test thread, so the test polls for the file for up to 25
        // × 200 ms = 5 s.
        for (int i = 0; i < 25 && !launched.exists(); i++)
            Thread.sleep(200);
        assertTrue(launched.exists());
        assertTrue(scale.screen(), scale.screen().contains("top.operations application.minimize"));

        // minimize.restored leaves application.minimize. The first return goes back to the
        // operations menu and the second to top.main, whose presets list is empty because no
        // preset rows were inserted.
        scale.type("ui.btn.minimize.restored", "ui.btn.return", "ui.btn.return");
        assertTrue(scale.screen(), scale.screen().endsWith("top.operations top.operations.menu\ntop top.operations\n"
            + "top top.main {validator=keypad 'Enter PLU number' = 0, presets=[]}\n"));
    }
}
