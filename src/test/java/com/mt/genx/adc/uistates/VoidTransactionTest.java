/*
 * Inserts four of today's transactions for this scale, then voids one chosen from the full list
 * and one chosen from a list filtered by PLU, checking the voided flag in the database each time.
 * The helper methods read the last transaction list out of the recorded screen text. Positions in
 * that list depend on its newest-first order.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.pdc.SetupFactory;
import org.junit.Test;

/** Operations menu, void a transaction: listed all or by PLU, chosen, confirmed -> voided and gone from the list. */
public class VoidTransactionTest
{
    /**
     * This is the screen text that starts each transaction list. The helpers below search for it.
     */
    private static final String LIST = "top.operations operations.void.transaction {transactions=";

    @Test
    public void operationsMenuVoidsAChosenTransaction() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.start();
        // Each row is written with this scale's local ID as ip_address.
        String scaleId = SetupFactory.getInstance().getLocalID();
        String insert = "INSERT INTO transactions (ip_address, current_date_time, dept_no, plu_no, \"value\", weight, run) VALUES ('"
            + scaleId + "', DATEADD(MINUTE, ";
        // The times are 3, 2, 1 and 0 minutes ago. Newest first, the list is 1001 (3.19), 2002,
        // 1001 (4.99), 3003, which is why index 1 below is PLU 2002.
        scale.sql("item", insert + "-3, CURRENT_TIMESTAMP), 1, 3003, 1.99, 0.4, 1)");
        scale.sql("item", insert + "-2, CURRENT_TIMESTAMP), 1, 1001, 4.99, 1.25, 1)");
        scale.sql("item", insert + "-1, CURRENT_TIMESTAMP), 1, 2002, 2.99, 0.5, 2)");
        scale.sql("item", insert + "0, CURRENT_TIMESTAMP), 1, 1001, 3.19, 0.8, 3)");

        scale.type("ui.btn.operations", "ui.btn.void.transaction");
        assertTrue(scale.screen(), scale.screen().contains("top.operations operations.void.transaction\n"));

        // all of today's transactions, newest first: void the PLU 2002 one
        scale.type("ui.touched.editrequested .voids.getall");
        assertEquals(4, count(scale));
        // The confirmation at 567 names PLU 2002, which proves index 1 picked the intended row
        // before OK is pressed.
        scale.type("set .voids.trx.selected $transactions.1", "ui.btn.void.transaction");
        assertTrue(scale.screen(), scale.screen().contains("Void this transaction (PLU 2002, Dept 1"));
        scale.type("ui.btn.popup.ok");
        assertEquals(1, scale.query("item", "select voided from transactions where plu_no = 2002"));
        // The voided row leaves the list while the others stay, with 3003 as a sample.
        assertTrue(listed(scale), !listed(scale).contains("2002") && listed(scale).contains("3003"));

        // by PLU number: only PLU 1001's; void the newest
        scale.type("ui.touched.editrequested .voids.getbyplu", "keys 1 0 0 1 enter");
        // Filtering by 1001 leaves its two rows. Newest first, index 0 is the 3.19 sale, so that
        // one is voided and 4.99 is left.
        assertEquals(2, count(scale));
        assertTrue(listed(scale), !listed(scale).contains("3003"));
        scale.type("set .voids.trx.selected $transactions.0", "ui.btn.void.transaction", "ui.btn.popup.ok");
        assertEquals(1, scale.query("item", "select voided from transactions where \"value\" = 3.19"));
        assertEquals(0, scale.query("item", "select voided from transactions where \"value\" = 4.99"));
        assertTrue(listed(scale), listed(scale).contains("4.99") && !listed(scale).contains("3.19"));

        scale.type("ui.btn.cancel", "ui.btn.return");
        // After leaving, the main screen shows an empty presets list and the PLU prompt.
        assertTrue(scale.screen().endsWith("top top.main {validator=keypad 'Enter PLU number' = 0, presets=[]}\n"));
    }

    /** How many transactions the last list showed. */
    private static int count(ScaleTestSupport scale)
    {
        // The split is on "digit) spaces digit", one match per entry. Two entries give three
        // pieces, so the count is 2.
        return listed(scale).split("\\d\\) +\\d").length - 1;
    }

    /** The last transaction list the void screen showed. */
    private static String listed(ScaleTestSupport scale)
    {
        // lastIndexOf picks the most recent list, because earlier lists stay in the recorded
        // screen text.
        String screen = scale.screen();
        int at = screen.lastIndexOf(LIST);
        assertTrue(screen, at >= 0);
        // The list runs to the end of its line. A list with no newline after it would make indexOf
        // return -1 and substring throw.
        return screen.substring(at, screen.indexOf('\n', at));
    }
}
