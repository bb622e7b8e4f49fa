package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

/**
 * Forced data entry: a PLU flagged to force the shelf life and the unit price asks for each on its own
 * page of popup.wizard.forced.data (done refused while a page is empty), and the label carries both.
 */
public class ForcedDataEntryTest
{
    @Test
    public void forcedValuesAreAskedPageByPageAndReachTheLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.serviceMode();
        // The price is 0 and the shelf life is 3. Both force flags are set, so both values must be
        // typed in.
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc,"
            + " shelf_life, force_unit_price, force_shelf_life) VALUES (1, 1, 1002, 'Forced Beef', 0, 0, 3, 1, 1)");
        scale.weigh("1.250");

        scale.type("keys 1 0 0 2 enter");   // on the main screen's keypad: its Enter opens the calendar
        String screen = scale.screen();
        assertTrue(screen, screen.contains("popup.wizard.forced.data wizard 'Forced Data Wizard'")
            && screen.contains("currentPage=shelf life"));
        // 5 becomes the shelf life on the calendar keypad, and Next moves to the unit price page.
        scale.type("keys 5 enter", "ui.btn.next");
        assertTrue(scale.screen(), scale.screen().contains("close popup.keypad.calendar\nkeypad: 5\n"));   // from an empty value
        assertTrue(scale.screen(), scale.screen().contains("currentPage=unit price"));
        scale.type("ui.btn.done");
        assertTrue(scale.screen(), scale.screen().contains("popup.message Enter the data to proceed."));
        // Done is accepted once the unit price page holds a value.
        scale.type("keys 2 . 4 9 enter", "ui.btn.done");
        screen = scale.screen();
        assertTrue(screen, screen.contains("top top.pluedit {") && screen.contains("2.49, "));

        scale.type("ui.btn.print");
        assertEquals(1, scale.labels().length);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // The sell-by date is five days ahead, from the forced shelf life of 5, not the PLU's 3.
        String sellBy = new SimpleDateFormat("MM/dd/yy").format(new Date(System.currentTimeMillis() + 5 * 86400000L));
        assertTrue(label, label.contains(": Forced Beef"));
        // 2.49/lb × 1.250 lb = 3.1125, printed as 3.11.
        assertTrue(label, label.contains("2.49/lb\n") && label.contains("3.11\n"));
        assertTrue(label, label.contains("field 12 top 140 left 210 width 180 height 40: " + sellBy + "\n"));
    }
}
