package com.mt.genx.dmc;

import static org.junit.Assert.assertEquals;

import com.mt.genx.pdc.SetupFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The setup database built from setup.sql, read and written through SetupFactory and JdbcSetupStore.
 */
public class SetupDatabaseTest
{
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void createSetupFactory() throws Exception
    {
        Properties props = new Properties();
        props.setProperty("setup.driver", "org.h2.Driver");
        props.setProperty("setup.url", "jdbc:h2:" + folder.getRoot().getAbsolutePath() + "/setup"
            + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE,ROW,ROWS");
        props.setProperty("setup.user", "sa");
        props.setProperty("setup.password", "");
        props.setProperty("Scale.default.key", "DEFAULT");
        // as ScaleApp.start does
        System.getProperties().putAll(props);
        SetupFactory.create("com.mt.genx.pdc.", props);
    }

    @Test
    public void readsTheDefaultScaleSettings() throws Exception
    {
        Map settings = SetupFactory.getInstance().getDefaultScaleSettings();
        assertEquals("DEFAULT", settings.get("scaleID"));
        assertEquals(Integer.valueOf(1), settings.get("VoidAvailable"));
        assertEquals("UPC", SetupFactory.getInstance().getBarcodeTypes().get("0"));
    }

    @Test
    public void storedPortSettingsAreReadBack() throws Exception
    {
        Map ports = new HashMap();
        ports.put("LoadCell", "COM7");
        ports.put("LabelPrinter", "USB");
        SetupFactory.getInstance().savePortSettings(ports);

        // this scale's own rows now replace the DEFAULT scale's five ports
        JdbcSetupStore store = new JdbcSetupStore();
        assertEquals(ports, store.getDeviceSerialPorts());
        store.shutDownConnection();
    }
}
