/*
 * Checks that starting the scale with AutoTruncateTransactions deletes only this scale's old
 * transactions. Of three rows, the local host's 30-hour-old row is removed. The local host's
 * 2-hour-old row and another host's old row remain, leaving PLUs 2 and 3.
 */
package com.mt.genx.pdc;

import static org.junit.Assert.assertEquals;

import com.mt.genx.ScaleTestSupport;
import com.mt.genx.dmc.item.PrimaryItemDataStore;
import java.net.InetAddress;
import org.junit.Test;

/** With AutoTruncateTransactions the start removes this scale's transactions older than the interval (hours). */
public class AutoTruncateTransactionsTest
{
    @Test
    public void oldTransactionsOfThisScaleAreRemoved() throws Exception
    {
        ScaleTestSupport scale = new ScaleTestSupport("Prepack Controller Demo");
        scale.settings.setProperty("AutoTruncateTransactions", "true");
        scale.settings.setProperty("AutoTruncateTransactions_interval", "24");
        // Created first so the transactions table exists for the inserts below.
        new PrimaryItemDataStore();   // the item database, before the start
        // Rows that carry the local host name count as this scale's.
        String me = InetAddress.getLocalHost().getHostName();
        String insert = "INSERT INTO transactions (ip_address, current_date_time, dept_no, plu_no) VALUES ";
        scale.sql("item", insert + "('" + me + "', DATEADD(HOUR, -30, CURRENT_TIMESTAMP), 1, 1)");
        scale.sql("item", insert + "('" + me + "', DATEADD(HOUR, -2, CURRENT_TIMESTAMP), 1, 2)");
        scale.sql("item", insert + "('other', DATEADD(HOUR, -30, CURRENT_TIMESTAMP), 1, 3)");
        scale.start();
        // Gives the start a second before the table is read.
        Thread.sleep(1000);
        assertEquals("2,3", scale.query("item", "SELECT LISTAGG(plu_no, ',') WITHIN GROUP (ORDER BY plu_no) FROM transactions"));
    }
}
