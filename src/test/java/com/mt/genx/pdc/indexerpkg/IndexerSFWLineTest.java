package com.mt.genx.pdc.indexerpkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.device.IndexerDeviceStandIn;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * A Prepack Controller with the SFW wrapper (indexer type 3) on its port and the indexer stand-in on the
 * other end: a package of a turn-label, Dayglo PLU gets its item, Dayglo and bottom labels; the wrapper's program
 * list, temperatures and error counts reach the console, and a wrapper error shows its popup until Start clears it.
 */
public class IndexerSFWLineTest
{
    private ScaleTestSupport scale;
    private IndexerDeviceStandIn device;

    private void waitFor(String text, boolean onScreen) throws InterruptedException
    {
        for (int i = 0; i < 400 && !(onScreen ? scale.screen() : device.log()).contains(text); i++)
            Thread.sleep(100);
        assertTrue(onScreen ? scale.screen() : device.log(), (onScreen ? scale.screen() : device.log()).contains(text));
    }

    @Test
    public void packageGetsLabelsAndWrapperReportsToTheScreens() throws Exception
    {
        scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        String out = new File(scale.dir, "COM4").getPath();
        System.setProperty("javax.comm.COM4", out);
        System.setProperty("javax.comm.COM4.in", out + ".in");
        device = IndexerDeviceStandIn.open("SFW", out, out + ".in", null, "648", "SFW12345").start();
        device.event("programs 1 2 5 7");
        device.event("temp set 10");
        device.event("temp belt 652");
        device.event("temp film 24");
        device.event("program 2");
        scale.sql("setup", "UPDATE indexer SET type=3 WHERE scaleid='DEFAULT'");
        SetupFactory.getInstance().setAndLoadIndexer((IndexerType) SetupFactory.getInstance().getIndexerTypes().get(3));
        Indexer_SFW indexer = (Indexer_SFW) SetupFactory.getInstance().getIndexer();
        assertTrue(indexer.isOnline());
        assertTrue(indexer.getVersionInfo(), indexer.getVersionInfo().matches("648 +SFW12345 *"));

        scale.sql("item", "INSERT INTO linked_graphic (graphic_no, name) VALUES (1, 'SALE')");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, dayglo_no, turn_label)"
            + " VALUES (1, 1, 1002, 'Pork Chops', 0, 4.49, 1, 1)");
        scale.type("ui.btn.keypad.enter 1002");
        waitFor("received <90>", false);
        assertTrue(device.log(), device.log().matches("(?s).*received o \\(dayglo label left\\)\nreceived N <50><8.> \\(label placement 180 degrees, trailing.*"));

        scale.weigh("1.250");
        device.packageAtScale();
        waitFor("package 1 left the indexer with package 1 top label dayglo label", false);
        assertTrue(device.log(), device.log().contains("received W (weigh complete): package 1 to the labeler"));
        for (int i = 0; i < 150 && scale.labels().length < 3; i++)
            Thread.sleep(100);   // the bottom label's monitor starts 10 s after the wrapper
        Thread.sleep(500);
        String labels = "";
        File[] files = scale.labels();
        for (int i = 0; i < files.length; i++)
            labels += files[i].getName() + ":\n" + new String(Files.readAllBytes(files[i].toPath())) + "\n";
        assertTrue(labels, labels.matches("(?s).*printer1-000001.txt:\nlabel By Weight .*1.25 lb.*5.61.*"));
        assertTrue(labels, labels.matches("(?s).*printer2-000001.txt:\nlabel Dayglo .*Pork Chops.*"));
        assertTrue(labels, labels.matches("(?s).*printer3-000001.txt:\nlabel Bottom .*1.25 lb.*"));

        // the wrapper monitor reads the program list; the status screen's update brings the temperatures and program
        waitFor("[property.wrapper.program.list] [0) 1, 1) 2, 2) 5, 3) 7, 4) 0", true);
        waitFor("[property.wrapper.package.moredata]", true);   // the monitor's scan loop runs: an update wakes it
        indexer.getWrapperControl().forceUpdate();
        waitFor("[property.wrapper.program.response] 2", true);
        assertTrue(scale.screen(), scale.screen().contains("[property.wrapper.belt.temp] 652"));
        assertEquals("65.2\u00b0 C", indexer.getWrapperControl().getBeltTemp());
        assertEquals("105\u00b0 C", indexer.getWrapperControl().getSetTemp());
        assertEquals("24\u00b0 C", indexer.getWrapperControl().getFilmTemp());

        // a wrapper error shows its popup and is counted; Start clears it on the wrapper
        device.event("wrapper 45");
        waitFor("window.uc.controller popup.error.message {", true);
        assertTrue(scale.screen(), scale.screen().matches("(?s).*popup.error.message \\{[^\n]*paramToPass=wrapper.reset.control.*"));
        indexer.getWrapperControl().requestWrapperErrors();
        waitFor("[property.wrapper.error.count] [0) 0, 1) 0, 2) 0, 3) 0, 4) 0, 5) 1, 6) 0", true);
        scale.type("ui.btn.popup.ok wrapper.reset.control");
        waitFor("wrapper start: error 45 cleared", false);
        for (int i = 0; i < 20 && indexer.getWrapperStatus() != 0; i++)
            Thread.sleep(100);
        assertEquals(0, indexer.getWrapperStatus());
    }
}
