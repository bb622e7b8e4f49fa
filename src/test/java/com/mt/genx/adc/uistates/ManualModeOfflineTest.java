package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Manual mode when no item database can be reached: the PLU number alone leads through wizard.manual.mode
 * to a by-count label from the typed count and price (the transaction has nowhere to go and says so).
 */
public class ManualModeOfflineTest
{
    @Test
    public void unreachableItemDatabaseLeadsToManualMode() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        String[] stores = {"item", "item.secondary"};
        for (int i = 0; i < stores.length; i++)
        {
            // Nothing listens on port 1 of the loopback address, so both item databases fail to
            // connect. The URL is set in the settings and as a system property before start.
            scale.settings.setProperty(stores[i] + ".url", "jdbc:h2:tcp://127.0.0.1:1/" + stores[i]);
            System.setProperty(stores[i] + ".url", "jdbc:h2:tcp://127.0.0.1:1/" + stores[i]);
        }
        scale.start();
        scale.serviceMode();

        // PLU 1010 cannot be looked up, so its number alone leads to manual mode.
        scale.type("ui.btn.keypad.enter 1010");
        assertTrue(scale.screen(), scale.screen().contains("[wizard.manual.mode]"));
        // $values.1 selects the by-count type, with a count of 4 and a unit price of 2.50.
        scale.type("set property.mmode.plu.type $values.1", "ui.btn.next", "keys 4 enter", "ui.btn.next",
            "keys 2 . 5 0 enter", "ui.btn.done");
        String screen = scale.screen();
        // 4 × 2.50 = 10.00.
        assertTrue(screen, screen.contains("top top.pluedit {plu_no=1010,") && screen.contains("10.00, "));

        scale.type("ui.btn.print");
        assertEquals(1, scale.labels().length);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        assertTrue(label, label.contains(": 4\n") && label.contains("2.50") && label.contains("10.00\n"));
        assertTrue(scale.screen(), scale.screen().contains("popup.message Could not store the transaction."));
    }
}
