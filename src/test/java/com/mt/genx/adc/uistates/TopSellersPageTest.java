/*
 * Builds the auto-configured top-sellers preset page from one real sale plus defaults read from a
 * properties file, then saves it. After saving, the test checks the stored page type, the key
 * order and the scale settings. The properties file must exist in user.dir before start(), and the
 * sale must be logged before the page is created.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.io.FileWriter;
import org.junit.Test;

/**
 * Top-sellers page (popup.presets.auto.configuration): "create now" builds the auto-configured page from the last
 * 24 hours' transactions, filled up from topSellers.properties; save stores it with auto configuration on.
 */
public class TopSellersPageTest
{
    @Test
    public void createNowBuildsTheTopSellersPage() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        System.setProperty("user.dir", scale.dir.getPath());   // topSellers.properties is read from user.dir
        try (FileWriter defaults = new FileWriter(new File(scale.dir, "topSellers.properties")))
        {
            defaults.write("TopSellDept_1=1\nTopSellPLU_1=1001\nTopSellPLU_2=1002\nTopSellPLU_3=1003\n");   // 1003, sold, is not taken twice
        }
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1002, 'Pork Chops', 0, 4.99)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc) VALUES (1, 1, 1003, 'Lamb Chops', 0, 8.99)");

        // one sale of PLU 1003 today
        scale.type("ui.btn.keypad.enter 1003");
        // Weighing with PLU 1003 called up makes the sale. The pause gives the transaction time to
        // be logged, and weighing 0 empties the platter before leaving the screen.
        scale.weigh("1.000");
        Thread.sleep(1500);
        scale.weigh("0");
        scale.type("ui.btn.return");

        // Auto configuration is switched on before "create now". The page appears on the screen at
        // once, but it is only stored by the save at 413.
        scale.type("ui.btn.setup", "ui.btn.setup.preset", "ui.touched.editrequested property.auto.configure.settings",
            "set property.presets.auto.configure true", "btn.create.auto.configure.page");
        // Exactly one page, named Top Sellers, is expected. No preset pages exist before this.
        assertTrue(scale.screen(), scale.screen().contains("autoConfiguredPage=Top Sellers, presets=[0) Top Sellers]}"));
        scale.type("ui.btn.return", "ui.btn.save");

        // The query has no filter, so it relies on preset_page holding only this one row.
        assertEquals("NextGenGraphics,1", scale.query("setup", "select concat_ws(',', type, autoConfigure) from preset_page"));
        // Keys on row 0 in column order put the sold PLU 1003 first, followed by 1001 and 1002
        // from the properties. 1003 is not repeated from TopSellPLU_3.
        assertEquals("1003,1001,1002", scale.query("setup", "select group_concat(number order by column) from preset_key where row = 0"));
        assertEquals(1, ((Number) scale.query("setup", "select PresetsAutoConfigure from ScaleSettings where scaleID <> 'DEFAULT'")).intValue());
        // Only the presence of a creation time is checked, not its value.
        assertTrue(scale.query("setup", "select PresetsAutoConfiguredTime from ScaleSettings where scaleID <> 'DEFAULT'") != null);
    }
}
