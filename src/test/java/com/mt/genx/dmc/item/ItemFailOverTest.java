/*
 * Builds a primary and a secondary item database that hold the same PLU number under different
 * descriptions, so each answer shows which database served it. PLUFactory reads from the primary
 * first. After the primary is shut down and its URL redirected, the same factory instance answers
 * from the secondary and reports SECONDARY_ONLINE.
 */
package com.mt.genx.dmc.item;

import static org.junit.Assert.assertEquals;

import com.mt.genx.pdc.PLUFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * PLUFactory switches to the secondary item store when the primary one goes away.
 */
public class ItemFailOverTest
{
    @Test
    public void secondaryAnswersWhenPrimaryIsUnreachable() throws Exception
    {
        String primaryUrl = ItemDataStoreTest.freshUrl("primary");
        ItemDataStoreTest.setJdbc("item", primaryUrl);
        ItemDataStoreTest.setJdbc("item.secondary", ItemDataStoreTest.freshUrl("secondary"));
        // Separate store objects seed each database through their own connection properties.
        new PrimaryItemDataStore().storePLURecord(new Integer(1), ItemDataStoreTest.plu(1001, "Primary Beef", 3.99));
        new SecondaryItemDataStore().storePLURecord(new Integer(1), ItemDataStoreTest.plu(1001, "Secondary Beef", 3.99));

        PLUFactory.create(new Properties());
        PLUFactory factory = PLUFactory.getInstance();
        assertEquals("Primary Beef", ((Map)factory.findPLUsWithNumber(1001).get(0)).get("description_1"));

        // the primary database goes down and cannot be reached again
        System.setProperty("item.url", primaryUrl.replace("/primary;", "/gone;IFEXISTS=TRUE;"));
        // The admin connection still uses the old URL to shut the primary down. The redirected
        // item.url swaps "/primary;" for "/gone;IFEXISTS=TRUE;", naming a database that does not
        // exist and that H2 may not create, so a reconnect fails instead of opening an empty
        // database.
        Connection admin = DriverManager.getConnection(primaryUrl, "sa", "");
        admin.createStatement().execute("SHUTDOWN");

        List found = factory.findPLUsWithNumber(1001);
        assertEquals("Secondary Beef", ((Map)found.get(0)).get("description_1"));
        assertEquals(PLUFactory.SECONDARY_ONLINE, factory.getDBIndicatorMessage());

        // both arities of searchPLUsWithDescription reach the store
        assertEquals(1, factory.searchPLUsWithDescription("beef").size());
        // Every seeded row uses 1 for both the store and the department, so searching with 2 finds
        // nothing.
        assertEquals(0, factory.searchPLUsWithDescription(new Integer(2), "beef").size());
    }
}
