/*
 * Checks that PrimaryItemDataStore writes PLU rows to an H2 database and reads them back by
 * number, by description and as a full record. Each test points the item connection properties at
 * a new temporary database before it builds the store, so rows never carry over between tests. The
 * fail-over test reuses freshUrl, setJdbc and plu from here.
 */
package com.mt.genx.dmc.item;

import static org.junit.Assert.assertEquals;

import com.mt.genx.dmc.NameValue;
import com.mt.genx.dmc.NameValueParser;
import com.mt.genx.dmc.PLUDataMap;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The item store against a fresh H2 item database built from item.sql.
 */
public class ItemDataStoreTest
{
    /**
     * H2 runs in SQL Server mode, keeps identifiers as written and matches them without regard to
     * case, so lowercase column names such as plu_no work.
     */
    static final String OPTIONS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private PrimaryItemDataStore store;

    static String freshUrl(String name) throws Exception
    {
        // Each call makes a new temporary directory, so the database file does not exist yet and
        // H2 creates it empty.
        return "jdbc:h2:" + Files.createTempDirectory("item").toAbsolutePath() + "/" + name + OPTIONS;
    }

    static void setJdbc(String name, String url)
    {
        // The four properties are keyed by the prefix, so "item" and "item.secondary" configure
        // two separate connections.
        System.setProperty(name + ".driver", "org.h2.Driver");
        System.setProperty(name + ".url", url);
        System.setProperty(name + ".user", "sa");
        System.setProperty(name + ".password", "");
    }

    static Map plu(int number, String description, double price)
    {
        // Only five columns are set, and dept_no and plu_type are fixed at 1 and 0 for every PLU
        // built here.
        Map plu = new HashMap();
        plu.put("dept_no", new Integer(1));
        plu.put("plu_no", new Integer(number));
        plu.put("description_1", description);
        plu.put("plu_type", new Integer(0));
        plu.put("retail_sell_prc", new Double(price));
        return plu;
    }

    @Before
    public void freshDatabase() throws Exception
    {
        setJdbc("item", freshUrl("item"));
        store = new PrimaryItemDataStore();
    }

    @Test
    public void pluIsStoredAndFoundByNumberAndDescription() throws Exception
    {
        store.storePLURecord(new Integer(1), plu(1001, "Ground Beef", 3.99));
        store.storePLURecord(new Integer(1), plu(1002, "Pork Chops", 5.49));

        NameValue[][] byNumber = store.findPLUsWithNumber(new Integer(1), new Integer(1001));
        assertEquals(1, byNumber.length);
        assertEquals("Ground Beef", NameValueParser.nameValue2Map(byNumber[0]).get("description_1"));

        // The lowercase "beef" still matches "Ground Beef", so the description search ignores
        // case; "Pork Chops" is left out.
        NameValue[][] byDescription = store.findPLUsWithDescription(new Integer(1), "beef");
        assertEquals(1, byDescription.length);
        assertEquals(new Integer(1001), NameValueParser.nameValue2Map(byDescription[0]).get("plu_no"));

        PLUDataMap record = new PLUDataMap(store.getFullPLURecord(new Integer(1), new Integer(1), new Integer(1001)));
        assertEquals(new Integer(0), record.get("plu_type"));
        assertEquals(3.99, record.getPrice(), 0.0001);
        // sat_graphic_8360 was never stored, yet the full record returns it as 0.
        assertEquals(new Integer(0), record.get("sat_graphic_8360"));
    }
}
