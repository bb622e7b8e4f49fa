/*
 * Starts a Service Scale Demo and adds a by-count PLU (plu_type 1) and a standard-pack PLU
 * (plu_type 3, net_weight 16). It then checks an unknown PLU number, one label of each kind, and
 * the transactions they log. Labels are read by index from scale.labels(), so the order of steps
 * matters: the refused PLU must print nothing, the by-count label must be file 0 and the
 * standard-pack label file 1.
 */
package com.mt.genx.pdc.plupkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/**
 * Service scale: a by-count label (count entered on the PLU screen, price per piece x count), a standard-pack
 * label (the PLU's fixed net weight), and an unknown PLU number that is refused with a message on top.main.
 */
public class ByCountAndStdPackLabelTest
{
    @Test
    public void byCountAndStdPackLabelsAndUnknownPlu() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Service Scale Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 2001, 'Dinner Rolls', 1, 0.35)");
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc, net_weight)"
            + " VALUES (1, 1, 3001, 'Bacon', 3, 5.49, 16)");

        // 4711 is not in the plu table, so the scale shows a popup and must not open the PLU edit
        // screen.
        scale.type("ui.btn.keypad.enter 4711");
        assertTrue(scale.screen(), scale.screen().contains("window.uc.controller popup.message PLU not found."));
        assertTrue(scale.screen(), !scale.screen().contains("top.pluedit"));

        scale.type("ui.btn.keypad.enter 2001", "set qty 3", "ui.btn.print");
        String byCount = label(scale, 0);
        assertTrue(byCount, byCount.startsWith("label By Count") && byCount.contains(": Dinner Rolls"));
        // Field 8 holds the count 3, and the total is 0.35 per piece x 3 = 1.05.
        assertTrue(byCount, byCount.contains("field 8 top 230 left 20 width 180 height 50: 3\n") && byCount.contains("1.05\n"));
        assertEquals(3, ((Number) scale.query("item", "select cnt from transactions where plu_no = 2001 and \"value\" = 1.05")).intValue());

        scale.type("ui.btn.return", "ui.btn.keypad.enter 3001", "ui.btn.print");
        String stdPack = label(scale, 1);
        assertTrue(stdPack, stdPack.startsWith("label Standard Pack") && stdPack.contains(": Bacon"));
        // net_weight 16 is shown as 16.00 oz and as 1.0 lb; the transaction stores the pound
        // value, 1.0.
        assertTrue(stdPack, stdPack.contains("field 9 top 230 left 20 width 180 height 50: NET WT. 16.00 oz (1.0 lb)\n"));
        assertTrue(stdPack, stdPack.contains("5.49\n"));
        assertEquals(1.0, ((Number) scale.query("item", "select weight from transactions where plu_no = 3001")).doubleValue(), 0.001);
        // Two rows in all, so the unknown PLU logged nothing.
        assertEquals(2L, ((Number) scale.query("item", "select count(*) from transactions")).longValue());
    }

    /**
     * Fails the test unless at least n + 1 label files exist, then returns file n's text decoded
     * with the platform's default charset.
     */
    private static String label(ScaleTestSupport scale, int n) throws Exception
    {
        File[] labels = scale.labels();
        assertTrue(labels.length > n);
        return new String(Files.readAllBytes(labels[n].toPath()));
    }
}
