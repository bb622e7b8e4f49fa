/*
 * Drives a Prepack Controller Demo against an IndexerDeviceStandIn on the files routed as COM4,
 * loads indexer type 1 and checks the startup exchange. Four weights then go through in turn, each
 * followed by a package at the scale and a wait until the log says that package left with its
 * label. The third weight is over capacity and must pass without a label. The whole log is matched
 * in order, then exactly three label files are checked for their weights.
 */
package com.mt.genx.pdc.indexerpkg;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.device.IndexerDeviceStandIn;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * A Prepack Controller with the indexer 708 (indexer type 1) on its port and the indexer stand-in on the
 * other end: each package at the scale gets its own item label, armed before it reaches the labeler.
 */
public class Indexer708LineTest
{
    @Test
    public void eachPackageGetsItsOwnLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        String out = new File(scale.dir, "COM4").getPath();
        // COM4 output and input are redirected to the same two paths handed to the device, so the
        // scale and the device share one channel.
        System.setProperty("javax.comm.COM4", out);
        System.setProperty("javax.comm.COM4.in", out + ".in");
        IndexerDeviceStandIn device = IndexerDeviceStandIn.open("708", out, out + ".in", null, "708", "").start();
        scale.sql("setup", "UPDATE indexer SET type=1 WHERE scaleid='DEFAULT'");
        // Updating the row alone does not switch the running indexer; setAndLoadIndexer with entry
        // 1 of getIndexerTypes loads it, and the next line expects an Indexer_708.
        SetupFactory.getInstance().setAndLoadIndexer((IndexerType) SetupFactory.getInstance().getIndexerTypes().get(1));
        assertTrue(SetupFactory.getInstance().getIndexer() instanceof Indexer_708);
        // Polls up to 20 times 100 ms, about 2 s, for the conveyor start before checking the setup
        // exchange.
        for (int i = 0; i < 20 && !device.log().contains("start conveyor"); i++)
            Thread.sleep(100);
        assertTrue(device.log(), device.log().contains("received 200C< (timeout C = 2000 ms)"));
        assertTrue(device.log(), device.log().contains("sent B\u003cd>\u003ca> (stop switch off)\nreceived q (start conveyor)"));

        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.type("ui.btn.keypad.enter 1001", "ui.btn.return", "ui.btn.keypad.enter 1001");   // the PLU left and chosen again
        String[] weights = {"1.250", "0.800", "99.000", "1.100"};   // over capacity, no label; the next gets one
        for (int n = 0; n < weights.length; n++)
        {
            scale.weigh("0.000");
            scale.weigh(weights[n]);
            device.packageAtScale();
            // Each package gets up to 5 s to leave before the next weight, so labels cannot pair
            // with the wrong package. Package 3 logs "left without a label", which never matches,
            // so its wait runs the full 5 s.
            for (int i = 0; i < 50 && !device.log().contains("package " + (n + 1) + " left with its label"); i++)
                Thread.sleep(100);
        }
        String log = device.log();
        assertTrue(log, log.matches("(?s).*package 1 at the scale.*received ` \\(arm applicator\\).*applied label to package 1.*"
            + "package 2 at the scale.*received ` \\(arm applicator\\).*applied label to package 2.*"
            + "package 3 left without a label.*applied label to package 4.*"));

        File[] files = scale.labels();
        // Three files for four packages, because the 99.000 weight prints nothing; the files are
        // expected in print order: 1.25, 0.80 and 1.10 lb.
        assertTrue(files.length == 3);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("field 1 top 230 left 20 width 180 height 50: 1.25 lb"));
        assertTrue(new String(Files.readAllBytes(files[1].toPath())).contains("field 1 top 230 left 20 width 180 height 50: 0.80 lb"));
        assertTrue(new String(Files.readAllBytes(files[2].toPath())).contains("field 1 top 230 left 20 width 180 height 50: 1.10 lb"));
    }
}
