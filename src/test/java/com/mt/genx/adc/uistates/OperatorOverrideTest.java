/*
 * Serves a by-weight PLU (type 0, shelf life 3) at 1.250 lb and overrides the unit price, the
 * shelf life and the label format before printing. It then checks the label text and the override
 * columns of the transaction. Finally it turns off the type-0 price override in the unit setup and
 * expects the price field to open no keypad.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Test;

/**
 * Operator overrides on the PLU screen: unit price, sell-by date and label format reach the label and the
 * transaction's override columns; an override the unit setup does not allow for the PLU type is not offered.
 */
public class OperatorOverrideTest
{
    @Test
    public void priceDateAndLabelFormatOverridesReachLabelAndTransaction() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.serviceMode();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, shelf_life)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99, 3)");
        // At 1.250 lb and the overridden 4.50/lb the total is 5.625, which the label shows as
        // 5.63.
        scale.weigh("1.250");
        scale.type("ui.btn.keypad.enter 1001",
            "ui.touched.editrequested retail_sell_prc", "keys 4 . 5 0 enter",
            "ui.touched.editrequested shelf_life", "keys 7 enter",
            "ui.touched.editrequested label_style");
        assertTrue(scale.screen(), scale.screen().contains("popup.list.chooser {property=label_style_8360, list=[0) By Weight,"));
        // $list.3 is the fourth chooser entry, which the label's first line names Pre Pack format
        // 4.
        scale.type("set label_style_8360 $list.3", "ui.btn.print");

        assertEquals(1, scale.labels().length);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        String sellBy = new SimpleDateFormat("MM/dd/yy").format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        assertTrue(label, label.startsWith("label Pre Pack format 4 "));
        assertTrue(label, label.contains("4.50/lb\n") && label.contains("5.63\n"));
        assertTrue(label, label.contains("field 12 top 140 left 210 width 180 height 40: " + sellBy + "\n"));
        // Every flag and both prices must hold on the same row, or the query finds nothing to
        // compare with "Pre Pack".
        String where = " from transactions where plu_no = 1001 and manual = 1 and override_price = 1 and old_price = 3.99"
            + " and new_price = 4.5 and override_sell_by_date = 1 and override_label_type = 1";
        assertEquals("Pre Pack", scale.query("item", "select new_label_type" + where));

        // not allowed for by-weight PLUs: no keypad is shown
        SetupFactory.getInstance().getUnitSetup().updateOverride("retail_sell_prc0", Boolean.FALSE);
        // Only the output after this mark is searched, so the keypad from the earlier price edit
        // does not count.
        int shown = scale.screen().length();
        scale.type("ui.touched.editrequested retail_sell_prc");
        assertFalse(scale.screen().substring(shown), scale.screen().substring(shown).contains("popup.keypad"));
    }
}
