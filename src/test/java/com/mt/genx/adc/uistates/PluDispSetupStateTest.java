/*
 * Tests PluDispSetupState directly, without ScaleTestSupport. An H2 setup database is set up
 * through system properties, and a plueditscreenconfig row and its labelcommand row are inserted.
 * The state is then driven through entry, onTrigger and exit, while property change events carry
 * the row and in-use edits. A screen listener on top.setup captures the map the state shows, which
 * holds the toggle to edit. After save, the stored toggle is read back through the unit setup.
 */
package com.mt.genx.adc.uistates;

import static org.junit.Assert.assertEquals;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenControlListener;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.setuppkg.ToggledObject;

import java.beans.PropertyChangeEvent;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A toggle edited in top.setup.plu.disp is stored through SetupFactory and read back by UnitSetup on save.
 */
public class PluDispSetupStateTest
{
    private Map shown;

    @Test
    public void savedToggleIsStoredAndReadBack() throws Exception
    {
        // A setup.url given from outside is used as it is; otherwise a fresh H2 database is made
        // in a new temp folder.
        if (System.getProperty("setup.url") == null)
        {
            System.setProperty("setup.driver", "org.h2.Driver");
            // Runs H2 in MSSQLServer mode with case-insensitive identifiers, and lets KEY, VALUE,
            // ROW and ROWS be used as plain names.
            System.setProperty("setup.url", "jdbc:h2:" + Files.createTempDirectory("setup").toAbsolutePath()
                + "/setup;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=KEY,VALUE,ROW,ROWS");
            System.setProperty("setup.user", "sa");
            System.setProperty("setup.password", "");
            System.setProperty("Scale.default.key", "DEFAULT");
        }
        SetupFactory.create("com.mt.genx.pdc.Prepack", System.getProperties());
        SetupFactory.getInstance().getUnitSetup();   // connects, creating the database
        String scale = SetupFactory.getInstance().getLocalID();
        try (Connection c = DriverManager.getConnection(System.getProperty("setup.url"), "sa", "");
             Statement s = c.createStatement())
        {
            // The row is inserted as in use at row 0, so the later checks of false and 3 can only
            // pass through the save.
            s.executeUpdate("insert into plueditscreenconfig (id,scaleid,row_,col_,screentype,inUse,name) values (900,'"
                + scale + "',0,0,'0',1,'Turn Label')");
            s.executeUpdate("insert into labelcommand (scaleid,plueditscreenconfig) values ('" + scale + "',900)");
        }
        // Reloaded so that the unit setup holds the new rows before the state reads them on entry.
        SetupFactory.getInstance().reloadUnitSetup();

        // Registered before entry, since entry's screen switch is what fills shown with the
        // toggles list.
        UiEventSuite.getInstance().addScreenControlListener(new ScreenControlListener()
        {
            public void switchScreen(ScreenControlEvent e)
            {
                shown = (Map) e.getParameter();
            }
        }, "top.setup");
        PluDispSetupState state = new PluDispSetupState();
        state.entry("ui.btn.setup.plu", null, null);
        ToggledObject toggle = (ToggledObject) ((List) shown.get("toggles")).get(0);
        // Placement selects this toggle, so the two property events that follow change its in-use
        // flag and its row.
        state.onTrigger("ui.btn.toggle.placement", toggle);
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PluDispSetupState.PROPERTY_IN_USE, null, Boolean.FALSE));
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
            new PropertyChangeEvent(this, PluDispSetupState.PROPERTY_ROW, null, Integer.valueOf(3)));
        // Save must lead on to top.setup.unit.
        assertEquals("top.setup.unit", state.onTrigger("ui.btn.save", null).getTarget());
        state.exit();

        // The by-weight map keys each label command by "label.cmd." followed by its name.
        Map byWeight = (Map) SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands().get("BYWEIGHT");
        ToggledObject stored = (ToggledObject) byWeight.get("label.cmd.Turn Label");
        assertEquals(false, stored.isInUse());
        assertEquals(3, stored.getRow());
    }
}
