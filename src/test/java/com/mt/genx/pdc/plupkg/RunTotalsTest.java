/*
 * Weighs PLU 1001 twice on a simulated Prepack Controller and checks the run totals. The sub-total
 * label sums both packages and keeps the package count, while the grand-total label prints the
 * same sums and sets the count back to zero. Labels are taken from printer 1's files in the order
 * scale.labels() returns them, so label(scale, 2) is the third label of printer 1.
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

/** Run totals from the PLU screen: a sub-total label, then a grand-total label that starts the totals over. */
public class RunTotalsTest
{
    @Test
    public void subTotalAndGrandTotalLabels() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        scale.sql("item", "INSERT INTO plu (store_no, dept_no, plu_no, description_1, plu_type, retail_sell_prc)"
            + " VALUES (1, 1, 1001, 'Ground Beef', 0, 3.99)");
        scale.type("ui.btn.keypad.enter 1001");
        scale.weigh("1.250");
        // The zero reading between the two weights gives no label, so only two package labels are
        // printed.
        scale.weigh("0");
        scale.weigh("0.800");
        assertEquals(2, printer1(scale).size());

        scale.type("ui.btn.subtotal");
        String subTotal = label(scale, 2);
        assertTrue(subTotal, subTotal.startsWith("label Run Total"));
        assertTrue(subTotal, subTotal.contains("field 41 top 120 left 20 width 260 height 50: 2\n"));
        // The weights add up to 1.250 + 0.800 = 2.05 lb, and at 3.99 the price comes to 8.18
        // either way: 4.99 + 3.19 per package, or 2.05 × 3.99 = 8.1795 rounded.
        assertTrue(subTotal, subTotal.contains(": 2.05 lb\n") && subTotal.contains("8.18\n"));
        assertTrue(subTotal, subTotal.matches("(?s).*\nbarcode [^\n]*: \\d+0818\n.*"));   // the total's price, not the last package's
        assertTrue(scale.screen(), scale.screen().contains("run_total_pkgs=2"));

        scale.type("ui.btn.grandtotal");
        String grandTotal = label(scale, 3);
        assertTrue(grandTotal, grandTotal.startsWith("label Run Total") && grandTotal.contains("8.18\n"));
        String screen = scale.screen();
        // Only the dump after the grand total is checked, since earlier dumps still show
        // run_total_pkgs=2.
        String last = screen.substring(screen.lastIndexOf("top top.pluedit {"));
        assertTrue(last, last.contains("run_total_pkgs=0"));
        // Four labels: two packages, the sub-total and the grand total.
        assertEquals(4, printer1(scale).size());
        // Total labels add no transactions, so only the two packages are counted.
        assertEquals(2L, ((Number) scale.query("item", "select count(*) from transactions")).longValue());
    }

    /** The labels of the main printer (the Prepack Controller prints bottom labels on printer 3 too). */
    private static List<File> printer1(ScaleTestSupport scale)
    {
        List<File> labels = new ArrayList<File>();
        for (File label : scale.labels())
            if (label.getName().startsWith("printer1-"))
                labels.add(label);
        return labels;
    }

    private static String label(ScaleTestSupport scale, int n) throws Exception
    {
        List<File> labels = printer1(scale);
        // There must be more than n labels for index n to exist; the message lists the files
        // found.
        assertTrue(labels.toString(), labels.size() > n);
        return new String(Files.readAllBytes(labels.get(n).toPath()));
    }
}
