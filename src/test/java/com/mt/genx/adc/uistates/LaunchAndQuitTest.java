/*
 * Runs the scale twice as separate processes to check the exit codes of quit and of a confirmed
 * shut down. It then starts the scale in this JVM with one external application listed and walks
 * through launch, minimize and restore, about, EULA and a cancelled shut down, checking only the
 * output printed from then on.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * The setup menu's launch screen (launchExternalApplication.properties in the working folder), minimize and
 * restore, about, EULA, shut down cancelled; quit and shut down end the process (a started scale of its own).
 */
public class LaunchAndQuitTest
{
    @Test
    public void launchMinimizeAboutEulaAndTheProcessEnds() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        // Quit ends with code 0, and a shut down confirmed with OK ends with code 2.
        assertEquals("quit", 0, runToExit(scale, "ui.btn.setup\nui.btn.quit\n"));
        assertEquals("shut down", 2, runToExit(scale, "ui.btn.setup\nui.btn.shutdown\nui.btn.popup.ok\n"));

        // Set before start, so the scale started here reads the file written just below.
        System.setProperty("user.dir", scale.dir.getPath());   // where launchExternalApplication.properties is read
        try (FileWriter apps = new FileWriter(new File(scale.dir, "launchExternalApplication.properties")))
        {
            apps.write("ExternalApp.1=notes.sh\nExternalApp.Path.1=/usr/bin\nExternalApp.Name.1=Notes\n");
        }
        scale.start();
        // The screen's length before typing; the checks read only what is printed after it.
        int mark = scale.screen().length();
        scale.type("ui.btn.setup", "ui.btn.launch", "ui.btn.minimize", "ui.btn.minimize.restored", "ui.btn.return",
            "ui.btn.about", "ui.btn.popup.eula", "ui.btn.shutdown", "ui.btn.popup.cancel");
        String launch = "top.setup top.setup.launch {";
        String shown = scale.screen().substring(mark);
        assertTrue(shown, shown.contains(launch) && shown.contains("ExternalAppName1=Notes")
            && shown.contains("ExternalApp1=notes.sh") && shown.contains("ExternalAppPath1=/usr/bin"));
        // The minimize screen comes before the last launch screen, so restore returned to launch.
        assertTrue(shown, shown.indexOf("top.setup application.minimize") < shown.lastIndexOf(launch));   // restored
        assertTrue(shown, shown.contains("window.uc.controller popup.version\n"));
        assertTrue(shown, shown.contains("title=End User License Agreement"));
        // Cancel on the confirm popup leaves the scale in the setup menu, which the output ends
        // with.
        assertTrue(shown, shown.contains("popup.ok.cancel {title=Are You Sure?")
            && shown.endsWith("top.setup top.setup.menu\ntop top.setup\n"));
    }

    /** Starts the Prepack Controller Demo as the README does, on its own databases, types the lines; its exit code. */
    private static int runToExit(ScaleTestSupport scale, String lines) throws Exception
    {
        // The two input scripts differ in length, so each run gets its own folder.
        File dir = new File(scale.dir, "process" + lines.length());
        dir.mkdirs();
        Properties settings = new Properties();
        for (Iterator i = scale.settings.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry e = (Map.Entry) i.next();
            // Every path that points into the test folder is moved into the run's folder, so each
            // process opens its own databases and files.
            settings.setProperty((String) e.getKey(), ((String) e.getValue()).replace(scale.dir.getPath(), dir.getPath()));
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "scale.properties")))
        {
            settings.store(out, null);
        }
        // The child uses the test's class path and a fixed English US locale. Its working folder
        // holds scale.properties, and all its output goes to console.txt.
        Process process = new ProcessBuilder("java", "-Duser.language=en", "-Duser.country=US", "-cp",
            System.getProperty("java.class.path"), "com.mt.genx.pdc.PrepackScaleApp", "scale.properties")
            .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
        process.getOutputStream().write(lines.getBytes());
        process.getOutputStream().flush();   // stdin stays open: the typed line ends the process, not the input's end
        // Gives the process up to 60 seconds; if it is still running then, the test fails here.
        assertTrue("the process ended", process.waitFor(60, TimeUnit.SECONDS));
        return process.exitValue();
    }
}
