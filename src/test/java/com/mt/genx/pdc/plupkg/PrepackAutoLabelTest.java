/*
 * Chooses a by-weight PLU on a Prepack Controller Demo and feeds a series of weights with no print
 * key pressed. It then counts printer 1's label files and the transactions with scale_mode 'P'. A
 * zero weighing between packages lets the next weight count as new, and the repeated 0.733 must
 * not print a second time. The run total on the restored PLU screen must match the two labels.
 */
package com.mt.genx.pdc.plupkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Prepack Controller: with a by-weight PLU chosen, each new stable weight prints one label and logs one
 * transaction without the print key; a package left on the platter prints once.
 */
public class PrepackAutoLabelTest
{
    @Test
    public void eachNewStableWeightPrintsOnce() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.weigh("0");
        scale.type("ui.btn.keypad.enter 1001");
        scale.weigh("1.250");
        scale.weigh("0");
        scale.weigh("0.733");
        scale.weigh("0.733");
        // Gives any extra label from the repeated weight 1.5 s to appear before counting, so a
        // double print would be caught.
        Thread.sleep(1500);

        List main = mainLabels(scale);
        assertEquals(2, main.size());
        // 1.25 x 3.99 = 4.9875 prints 4.99; for 0.733 the shown weight is 0.73 lb and 0.73 x 3.99
        // = 2.9127 prints 2.91.
        assertTrue(main.get(0).toString(), main.get(0).toString().contains(": 1.25 lb\n") && main.get(0).toString().contains("4.99\n"));
        assertTrue(main.get(1).toString(), main.get(1).toString().contains(": 0.73 lb\n") && main.get(1).toString().contains("2.91\n"));
        assertEquals(2L, ((Number) scale.query("item", "select count(*) from transactions where scale_mode = 'P'")).longValue());
        scale.type("ui.btn.minimize.restored");
        String screen = scale.screen();
        // Only the latest top.pluedit state, from its last occurrence on, is checked, so earlier
        // states with smaller totals do not count.
        assertTrue(screen, screen.substring(screen.lastIndexOf("top top.pluedit {")).contains("run_total_pkgs=2,"));
        assertTrue(screen, !screen.contains("please take the label"));
    }

    /** The labels of printer 1 (the bottom printer writes its own). */
    private static List mainLabels(ScaleTestSupport scale) throws Exception
    {
        // Collects the text of each printer1- file in labels() order; files of the other printers
        // are left out.
        List texts = new ArrayList();
        File[] labels = scale.labels();
        for (int i = 0; i < labels.length; i++)
            if (labels[i].getName().startsWith("printer1-"))
                texts.add(new String(Files.readAllBytes(labels[i].toPath())));
        return texts;
    }
}
