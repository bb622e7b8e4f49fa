/*
 * Runs a Prepack Controller Demo against an IndexerDeviceStandIn in 70X mode, loads indexer type
 * 2, and checks that it is online and reports the device's version. Choosing a PLU with dayglo_no
 * and turn_label set must send the turn and Dayglo commands. One weighed package then goes to the
 * labeler and leaves with top and Dayglo labels, while printers 1 to 3 each write one label file.
 * Last, a device error must raise a popup, and the clear command must wait until that popup is
 * acknowledged.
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
 * A Prepack Controller with the Hi-Speed indexer (ID70X, indexer type 2) on its port and the indexer
 * stand-in on the other end: a package of a turn-label, Dayglo PLU gets its item, Dayglo and bottom labels.
 */
public class Indexer70XLineTest
{
    @Test
    public void packageGetsItemDaygloAndBottomLabels() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        String out = new File(scale.dir, "COM4").getPath();
        System.setProperty("javax.comm.COM4", out);
        System.setProperty("javax.comm.COM4.in", out + ".in");
        // The last two arguments, 706 and T8297650, come back through getVersionInfo, which is
        // matched below with spaces between and after them.
        IndexerDeviceStandIn device = IndexerDeviceStandIn.open("70X", out, out + ".in", null, "706", "T8297650").start();
        scale.sql("setup", "UPDATE indexer SET type=2 WHERE scaleid='DEFAULT'");
        SetupFactory.getInstance().setAndLoadIndexer((IndexerType) SetupFactory.getInstance().getIndexerTypes().get(2));
        assertTrue(SetupFactory.getInstance().getIndexer() instanceof Indexer_70X);
        assertTrue(SetupFactory.getInstance().getIndexer().isOnline());
        assertTrue(SetupFactory.getInstance().getIndexer().getVersionInfo(), SetupFactory.getInstance().getIndexer().getVersionInfo().matches("706 +T8297650 *"));

        // PLU 1002 refers to this row through dayglo_no 1.
        scale.sql("item", "INSERT INTO linked_graphic (graphic_no, name) VALUES (1, 'SALE')");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, dayglo_no, turn_label)"
            + " VALUES (1, 1, 1002, 'Pork Chops', 0, 4.49, 1, 1)");
        scale.type("ui.btn.keypad.enter 1002");
        // Waits up to 2 s for the last of the three commands that choosing the PLU sends.
        for (int i = 0; i < 20 && !device.log().contains("<90>"); i++)
            Thread.sleep(100);
        assertTrue(device.log(), device.log().contains("received T (turn label)\nreceived <92> (dayglo labels on)\nreceived <90>"));

        scale.weigh("1.250");
        device.packageAtScale();
        // Up to 15 s for the package to pass the labeler and leave the indexer.
        for (int i = 0; i < 150 && !device.log().contains("left the indexer"); i++)
            Thread.sleep(100);
        String log = device.log();
        assertTrue(log, log.contains("received W (weigh complete): package 1 to the labeler"));
        assertTrue(log, log.contains("sent <92> (dayglo label wanted for package 1)"));
        assertTrue(log, log.contains("applied top label to package 1 (turned)"));
        assertTrue(log, log.contains("package 1 left the indexer with package 1 top label dayglo label"));

        String labels = "";
        File[] files = scale.labels();
        for (int i = 0; i < files.length; i++)
            labels += files[i].getName() + ":\n" + new String(Files.readAllBytes(files[i].toPath())) + "\n";
        // 5.61 is 1.25 lb x 4.49 = 5.6125, shown to two places.
        assertTrue(labels, labels.matches("(?s).*printer1-000001.txt:\nlabel By Weight .*1.25 lb.*5.61.*"));
        assertTrue(labels, labels.matches("(?s).*printer2-000001.txt:\nlabel Dayglo .*Pork Chops.*"));
        assertTrue(labels, labels.matches("(?s).*printer3-000001.txt:\nlabel Bottom .*1.25 lb.*"));
        // Group 2 captures the digits of the item label's barcode, and the backreference \2
        // requires the bottom label to carry the same digits.
        assertTrue(labels, labels.matches("(?s).*printer1-000001.txt:\n([^\n]*\n)*?barcode [^\n]*: (\\d+)\n"
            + ".*printer3-000001.txt:\n([^\n]*\n)*?barcode [^\n]*: \\2\n.*"));   // both labels, one barcode

        // an indexer error reaches the screen; acknowledging it clears the indexer
        device.error(17, "PHOTO EYE BLOCKED");
        Thread.sleep(1000);
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.message [0) The photo eye is blocked."));
        assertTrue(device.log(), !device.log().contains("received C"));   // not before the popup is acknowledged
        scale.type("ui.btn.popup.ok");
        // Half a second for the clear command to reach the device after OK.
        Thread.sleep(500);
        assertTrue(device.log(), device.log().contains("received C (clear error ERROR 17 PHOTO EYE BLOCKED)"));
    }
}
