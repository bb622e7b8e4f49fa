/*
 * Tests memory mode on a service scale, where items are added from the PLU screen and printed
 * together later. The test turns memory mode on through the setup screens, then adds two weighed
 * items. Adding stores items without printing. One print gives a single total label and one
 * transaction per item. A second round adds a check constraint that rejects PLU 1001 and shows
 * that the other item's transaction is still written.
 */
package com.mt.genx.pdc.plupkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** Memory mode (unit setup): items added from the PLU screen, then one total label and one transaction per item. */
public class MemoryModeTest
{
    @Test
    public void memoryItemsPrintOneTotalLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99), (1, 1, 1002, 'Pork Chops', 0, 4.49)");
        scale.type("ui.btn.setup", "ui.btn.plusetup", "set unitsetup.scale.mode 2",
            "set unitsetup.memory_mode.enabled true", "ui.btn.save", "ui.btn.return");

        // nothing on the platter: no price, not added
        scale.type("ui.btn.keypad.enter 1001", "ui.btn.plu.add.plu.memory");
        assertTrue(scale.screen(), scale.screen().contains("popup.message Total Price not valid"));
        scale.weigh("1.250");
        scale.type("ui.btn.plu.add.plu.memory", "ui.btn.return", "ui.btn.keypad.enter 1002");
        scale.weigh("0.800");
        scale.type("ui.btn.plu.add.plu.memory");
        assertTrue(scale.screen(), scale.screen().contains("memory_items=2"));
        // Adding to memory prints nothing; labels come only from the print button.
        assertEquals(0, scale.labels().length);

        scale.type("ui.btn.return", "ui.btn.main.memory.print");
        File[] labels = scale.labels();
        assertEquals(1, labels.length);
        String label = new String(Files.readAllBytes(labels[0].toPath()));
        // The total is 1.25 × 3.99 = 4.9875 → 4.99 plus 0.8 × 4.49 = 3.592 → 3.59, giving 8.58;
        // field 41 holds the count 2.
        assertTrue(label, label.startsWith("label Run Total"));
        assertTrue(label, label.contains("field 41 top 120 left 20 width 260 height 50: 2\n") && label.contains("8.58\n"));
        assertEquals(2L, ((Number) scale.query("item", "select count(*) from transactions")).longValue());
        assertEquals(4.99, ((Number) scale.query("item", "select \"value\" from transactions where plu_no = 1001")).doubleValue(), 0.001);
        assertEquals(3.59, ((Number) scale.query("item", "select \"value\" from transactions where plu_no = 1002")).doubleValue(), 0.001);

        // the item database refuses the first item's transaction: the second one is still stored
        scale.sql("item", "ALTER TABLE transactions ADD CONSTRAINT no_1001 CHECK (plu_no <> 1001) NOCHECK");
        // The platter still reads 0.800, so both items get a price without a new weight.
        scale.type("ui.btn.keypad.enter 1001", "ui.btn.plu.add.plu.memory", "ui.btn.return", "ui.btn.keypad.enter 1002",
            "ui.btn.plu.add.plu.memory", "ui.btn.return", "ui.btn.main.memory.print");
        // The print still makes its total label, so the count rises to two.
        assertEquals(2, scale.labels().length);
        // One 1002 row comes from each round.
        assertEquals(2L, ((Number) scale.query("item", "select count(*) from transactions where plu_no = 1002")).longValue());
    }
}
