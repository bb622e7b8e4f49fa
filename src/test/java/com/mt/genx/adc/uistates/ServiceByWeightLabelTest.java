package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;

/**
 * Service scale, mode "service, weight change required": a by-weight PLU prints one label with the print key,
 * logs one transaction and counts it in the run totals; printing with no weight is refused with a message,
 * and the same weight does not print twice.
 */
public class ServiceByWeightLabelTest
{
    @Test
    public void printKeyPrintsOneByWeightLabel() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        // Service mode is switched on before the PLU is called up.
        scale.serviceMode();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, upc, description_1, plu_type, retail_sell_prc, shelf_life)"
            + " VALUES (1, 1, 1001, '1001', 'Ground Beef', 0, 3.99, 3)");
        // The first print happens at zero weight so that it is refused with a message and writes
        // no label.
        scale.weigh("0");
        scale.type("ui.btn.keypad.enter 1001");
        assertTrue(scale.screen(), scale.screen().contains("top top.pluedit {"));

        scale.type("ui.btn.print");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.message "));
        assertEquals(0, scale.labels().length);

        scale.weigh("1.250");
        // Two prints at the same weight give a single label, because a weight change is required.
        scale.type("ui.btn.print", "ui.btn.print");
        assertEquals(1, scale.labels().length);
        String label = new String(Files.readAllBytes(scale.labels()[0].toPath()));
        // Both dates are taken from the clock of the test run; sell-by is today plus the PLU's
        // shelf life of 3 days (3 × 86,400,000 ms).
        String packed = new java.text.SimpleDateFormat("MM/dd/yy").format(new java.util.Date());
        String sellBy = new java.text.SimpleDateFormat("MM/dd/yy").format(new java.util.Date(System.currentTimeMillis() + 3 * 86400000L));
        assertTrue(label, label.contains(": Ground Beef"));
        // 1.25 lb × 3.99/lb = 4.9875, which prints as 4.99.
        assertTrue(label, label.contains(": 1.25 lb\n") && label.contains("3.99/lb\n") && label.contains("4.99\n"));
        assertTrue(label, label.contains("field 10 top 140 left 20 width 180 height 40: " + packed + "\n"));
        assertTrue(label, label.contains("field 12 top 140 left 210 width 180 height 40: " + sellBy + "\n"));
        // UPC prefix 2, item 01001, price check digit, price 0499
        assertTrue(label, label.contains("barcode type 0 field 17 top 330 left 100 width 380 height 200: 20100180499\n"));

        assertEquals(1L, ((Number) scale.query("item", "select count(*) from transactions")).longValue());
        assertEquals(4.99, ((Number) scale.query("item", "select \"value\" from transactions where plu_no = 1001 and weight = 1.25 and scale_mode = 'W'")).doubleValue(), 0.001);
        String screen = scale.screen();
        // Only the newest pluedit screen is checked, because earlier ones hold older run totals.
        assertTrue(screen, screen.substring(screen.lastIndexOf("top top.pluedit {")).contains("run_total_pkgs=1,"));
    }
}
