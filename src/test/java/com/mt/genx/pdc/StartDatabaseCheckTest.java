/*
 * Runs ServiceScaleApp in a child JVM on a stored settings file whose Scale.version is 9_9. The
 * start must end with exit code 1 and print the setup database's version message. A child process
 * lets the test read the app's exit code and standard output.
 */
package com.mt.genx.pdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/**
 * The start checks its databases: a Scale.version the setup database does not support stops it with its message.
 */
public class StartDatabaseCheckTest
{
    @Test
    public void unsupportedVersionStops() throws Exception
    {
        ScaleTestSupport other = new ScaleTestSupport("Service Scale Demo");
        other.settings.setProperty("Scale.version", "9_9");
        File settings = new File(other.dir, "scale.properties");
        try (FileOutputStream out = new FileOutputStream(settings))
        {
            // The changed properties must be on disk, because the child reads its settings from
            // this path and not from the test's memory.
            other.settings.store(out, null);
        }
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "com.mt.genx.pdc.ServiceScaleApp", settings.getPath())
            .directory(other.dir).redirectError(new File(other.dir, "log")).start();
        // Closing stdin at once means any read of input by the app sees end of stream instead of
        // blocking.
        run.getOutputStream().close();
        // Stdout is read to the end before waitFor, so a full pipe cannot stall the child; stderr
        // goes to the log file instead.
        String shown = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(shown, 1, run.waitFor());
        assertTrue(shown, shown.contains("startup message: The setup database version is not valid for this application."));
    }
}
