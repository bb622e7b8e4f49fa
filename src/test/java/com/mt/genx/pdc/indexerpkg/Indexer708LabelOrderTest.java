package com.mt.genx.pdc.indexerpkg;

import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.device.IndexerDeviceStandIn;
import java.io.File;
import org.junit.Test;

/**
 * A Prepack Controller with the indexer 708 and a long way from the scale to the labeler: the item label of the
 * next package prints while the package ahead is still on its way, and each package gets its own label.
 */
public class Indexer708LabelOrderTest
{
    @Test
    public void labelPrintedBeforeThePackageAheadReachesTheLabeler() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        String out = new File(scale.dir, "COM4").getPath();
        // Port COM4 is carried over these two files, shared with the device opened below.
        System.setProperty("javax.comm.COM4", out);
        System.setProperty("javax.comm.COM4.in", out + ".in");
        System.setProperty("Indexer_708.diff.first.timeout", "9000");   // 4.5 s from the scale to the labeler
        IndexerDeviceStandIn device = IndexerDeviceStandIn.open("708", out, out + ".in", null, "708", "").start();
        scale.sql("setup", "UPDATE indexer SET type=1 WHERE scaleid='DEFAULT'");
        SetupFactory.getInstance().setAndLoadIndexer((IndexerType) SetupFactory.getInstance().getIndexerTypes().get(1));
        // Waits up to 2 s (20 x 100 ms) for the indexer to start the conveyor before packages
        // arrive.
        for (int i = 0; i < 20 && !device.log().contains("start conveyor"); i++)
            Thread.sleep(100);
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.type("ui.btn.keypad.enter 1001");
        String[] weights = {"1.250", "0.800"};
        for (int n = 0; n < weights.length; n++)
        {
            // Zero between packages makes each weight a new weighing.
            scale.weigh("0.000");
            scale.weigh(weights[n]);
            device.packageAtScale();
        }
        // Up to 15 s for package 2 to leave, the way to the labeler being long.
        for (int i = 0; i < 150 && !device.log().contains("package 2 left"); i++)
            Thread.sleep(100);
        String log = device.log();
        // Package 2 at the scale before label 1 is applied shows the next label printed while
        // package 1 travelled.
        assertTrue(log, log.matches("(?s).*package 2 at the scale.*applied label to package 1.*applied label to package 2.*"));
    }
}
