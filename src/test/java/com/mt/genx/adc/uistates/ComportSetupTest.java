/*
 * Saves new label printer and load cell ports on the com port screen and checks the comport row of
 * each class in the setup database. It then reopens the screen and prints a label for an inserted
 * PLU, to see the reopened printer at work.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.labelprinter.Native317LabelPrinter;
import com.mt.genx.pdc.SetupFactory;
import java.nio.file.Files;
import org.junit.Test;

/** Com ports (top.setup.comport): the ports saved to the comport table, the label printer reopened on its new port and used. */
public class ComportSetupTest
{
    @Test
    public void portsSavedAndPrinterReopenedOnItsPort() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        // Common start of each lookup: the quoted class name is appended, and DEFAULT rows are
        // skipped.
        String row = "select comport from comport where scaleid <> 'DEFAULT' and classname = ";

        scale.type("ui.btn.setup", "ui.btn.comport");
        assertTrue(scale.screen(), scale.screen().contains("top.setup top.setup.comport {"));
        scale.type("set labelprinter.comport COM5", "set loadcell.comport COM7", "ui.btn.save");
        assertEquals("COM5", scale.query("setup", row + "'LabelPrinter'"));
        assertEquals("COM7", scale.query("setup", row + "'LoadCell'"));
        // The indexer was not set, so its row keeps the port it already had.
        assertEquals("COM4", scale.query("setup", row + "'Indexer'"));
        assertTrue(SetupFactory.getInstance().getLabelPrinter() instanceof Native317LabelPrinter);   // the COM printer

        scale.type("ui.btn.comport");
        // Reopening the screen shows the saved ports read back.
        assertTrue(scale.screen(), scale.screen().contains("LabelPrinter=COM5") && scale.screen().contains("LoadCell=COM7"));
        // Cancel leaves without saving again, and return goes to the main screen, where keypad
        // enter 1001 calls up the PLU.
        scale.type("ui.btn.cancel", "ui.btn.return", "ui.btn.keypad.enter 1001");
        scale.weigh("1.250");
        for (int i = 0; i < 30 && scale.labels().length == 0; i++)
            Thread.sleep(100);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // The label text names the simulated printer class, so the printer reopened on its new
        // port made it.
        assertTrue(label, label.startsWith("label By Weight") && label.contains("(simulated Native317LabelPrinter)"));
    }
}
