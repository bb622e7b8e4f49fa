package com.mt.genx.pdc.indexerpkg;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.device.IndexerDeviceStandIn;
import java.io.File;
import org.junit.Test;

/**
 * A Prepack Controller with the SFW wrapper whose Dayglo cassette has no Dayglo format: a Dayglo PLU's package
 * goes on without its Dayglo label, and the next package is labelled.
 */
public class IndexerSFWMissingFormatTest
{
    @Test
    public void packageWithoutItsFormatLeavesTheLine() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.sql("setup", "RUNSCRIPT FROM 'classpath:/setup.sql'");
        // Runs after the setup script and before start, so the scale loads a setup that lacks this
        // style row.
        scale.sql("setup", "DELETE FROM label_styles WHERE printerid = 1 AND styleid = 9");
        scale.start();
        String out = new File(scale.dir, "COM4").getPath();
        System.setProperty("javax.comm.COM4", out);
        System.setProperty("javax.comm.COM4.in", out + ".in");
        IndexerDeviceStandIn device = IndexerDeviceStandIn.open("SFW", out, out + ".in", null, "648", "SFW12345").start();
        scale.sql("setup", "UPDATE indexer SET type=3 WHERE scaleid='DEFAULT'");
        SetupFactory.getInstance().setAndLoadIndexer((IndexerType) SetupFactory.getInstance().getIndexerTypes().get(3));
        scale.sql("item", "INSERT INTO linked_graphic (graphic_no, name) VALUES (1, 'SALE')");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, dayglo_no)"
            + " VALUES (1, 1, 1002, 'Pork Chops', 0, 4.49, 1)");
        scale.type("ui.btn.keypad.enter 1002");
        String[] weights = {"1.250", "0.800"};
        for (int n = 0; n < weights.length; n++)
        {
            // Each package is weighed from an empty platter.
            scale.weigh("0.000");
            scale.weigh(weights[n]);
            device.packageAtScale();
        }
        // Polls for up to 250 × 100 ms = 25 s.
        for (int i = 0; i < 250 && !device.log().contains("package 2 left"); i++)
            Thread.sleep(100);   // the Dayglo label's monitor starts 10 s after the wrapper
        String log = device.log();
        // Only checks that both packages left; which labels they carried is not checked.
        assertTrue(log, log.contains("package 1 left the indexer") && log.contains("package 2 left the indexer"));
    }
}
