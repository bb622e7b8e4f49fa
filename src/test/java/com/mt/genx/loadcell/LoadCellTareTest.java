/*
 * Exercises the tare and net-weight rules of AbstractLoadCell on a cell whose readings are pushed
 * in through reading() rather than taken from hardware. Each test settles a weight with place(),
 * applies a tare operation, and checks tare, net and gross in LoadCellData. Some tests also check
 * the mode of the last weight-change event. Events come from the shared PropertyChangeEventSuite
 * and are kept only when this cell is their source. SimUnicornLoadCellTest uses the same settings
 * map.
 */
package com.mt.genx.loadcell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mt.genx.events.properties.PropertyChangeEventSuite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Net weight and the tare rules of AbstractLoadCell (30 lb x 0.01 lb). */
public class LoadCellTareTest implements PropertyChangeListener
{
    static class TestCell extends AbstractLoadCell
    {
        /**
         * Not used for weighing here; the tests feed values through reading().
         */
        protected double rawReading()
        {
            return 0.0;
        }
    }

    /** The map JdbcSetupStore.getOneLoadCell builds for a UC cell 30 lb x 0.01. */
    static Map settings()
    {
        // The capacity entry carries the same type 2 and capacity 4 that the top-level settings
        // select, which gives the 30.0 maximum and the 0.01 increment.
        Map settings = new HashMap();
        Map type = new HashMap();
        type.put("type", Integer.valueOf(2));
        type.put("description", LoadCellType.UC_LOADCELL_NAME);
        List types = new ArrayList();
        types.add(type);
        Map capacity = new HashMap();
        capacity.put("type", Integer.valueOf(2));
        capacity.put("capacity", Integer.valueOf(4));
        capacity.put("units", Integer.valueOf(0));
        capacity.put("maxweight", Double.valueOf(30.0));
        capacity.put("increment", Double.valueOf(0.01));
        List capacities = new ArrayList();
        capacities.add(capacity);
        settings.put("scaleid", "DEFAULT");
        settings.put("type", Integer.valueOf(2));
        settings.put("capacity", Integer.valueOf(4));
        settings.put("minprintinc", Integer.valueOf(1));
        settings.put("cleartarewithweight", Integer.valueOf(1));
        settings.put("currenttype", Integer.valueOf(2));
        settings.put("loadcelltypes", types);
        settings.put("loadcellcapacities", capacities);
        settings.put("comport", "COM1");
        return settings;
    }

    private TestCell cell;
    private List events = new ArrayList();

    @Before
    public void setUp()
    {
        cell = new TestCell();
        cell.initialize(settings());
        cell.setOnline();
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.weightchange");
    }

    @After
    public void tearDown()
    {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weightchange");
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // The suite is shared, so events from other cells are dropped.
        if (evt.getSource() == cell)
            events.add(evt);
    }

    private void place(double weight)
    {
        // Feeds STABLE_READINGS plus one identical readings, so the weight counts as stable when
        // place returns.
        for (int i = 0; i <= AbstractLoadCell.STABLE_READINGS; i++)
            cell.reading(weight);
    }

    private WeightChangedEvent lastEvent()
    {
        // Fails with an index error if no event has been recorded yet.
        return (WeightChangedEvent) events.get(events.size() - 1);
    }

    @Test
    public void keyboardTareIsRoundedUpToTheIncrementAndTakenOffTheNetWeight() throws Exception
    {
        place(2.5);
        // 0.123 rounds up to the next 0.01 step, which is 0.13. The net is then 2.5 - 0.13 = 2.37,
        // and toString shows two decimals.
        cell.keyBoardTare(0.123);
        assertEquals(0.13, cell.getLoadCellData().getTare().doubleValue(), 1e-9);
        assertEquals(2.37, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        assertEquals(2.5, cell.getLoadCellData().getGrossWeight().doubleValue(), 1e-9);
        assertEquals("2.37", cell.getLoadCellData().getNetWeight().toString());
        assertEquals(WeightChangedEvent.NET_MODE, lastEvent().getWeightModeVal());
        assertEquals(2.37, ((Weight) lastEvent().getNewValue()).doubleValue(), 1e-9);
    }

    @Test
    public void tareLargerThanAllowedIsRefused() throws Exception
    {
        place(1.0);
        cell.keyBoardTare(0.2);
        try
        {
            // 30.5 is over the 30 lb maximum.
            cell.keyBoardTare(30.5);
            fail("tare over the maximum taken");
        }
        catch (IllegalTareOperationException expected)
        {
        }
        try
        {
            cell.presetTare(0.1, 31.0, 2);
            fail("preset tare over the maximum taken");
        }
        catch (IllegalArgumentException expected)
        {
        }
        // Both refusals leave the earlier 0.2 tare in place, so the net is 1.0 - 0.2 = 0.8.
        assertEquals(0.2, cell.getLoadCellData().getTare().doubleValue(), 1e-9);
        assertEquals(0.8, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
    }

    @Test
    public void clearTareGivesTheGrossWeightBackUnlessTheSettingForbidsIt() throws Exception
    {
        place(1.5);
        // The tare takes the whole 1.5 on the platter, so raising the weight to 2.0 then shows 0.5
        // net.
        cell.platterTare();
        assertEquals(0.0, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        place(2.0);
        assertEquals(0.5, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);

        cell.getLoadCellData().setClearTareWithWeight(Boolean.FALSE);
        try
        {
            // With the setting off, clearing the tare with 2.0 on the platter is refused.
            cell.clearTare();
            fail("tare cleared with weight on the platter");
        }
        catch (IllegalTareOperationException expected)
        {
        }
        cell.getLoadCellData().setClearTareWithWeight(Boolean.TRUE);
        cell.clearPlatterTare();
        assertEquals(0.0, cell.getLoadCellData().getTare().doubleValue(), 1e-9);
        assertEquals(2.0, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
    }

    @Test
    public void presetTareUsesTheTareTheSetupSaysAndGrossModeDropsIt() throws Exception
    {
        place(3.0);
        // The third argument picks which value becomes the tare: 2 takes 0.5 (net 2.5) and 1 takes
        // 0.25 (net 2.75).
        cell.presetTare(0.25, 0.5, 2);
        assertEquals(2.5, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        cell.presetTare(0.25, 0.5, 1);
        assertEquals(2.75, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        // A net of 2.45 on the 3.0 gross means a 0.55 tare, which is 0.25 plus 10 percent of 3.0.
        cell.proportionalTare(0.25, 10.0, 3);
        assertEquals(2.45, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        assertEquals(WeightChangedEvent.PROPORTIONAL_NET_MODE, lastEvent().getWeightModeVal());
        cell.grossMode();
        // Gross mode drops the tare, so the net equals the 3.0 gross.
        assertEquals(3.0, cell.getLoadCellData().getNetWeight().doubleValue(), 1e-9);
        assertEquals(WeightChangedEvent.GROSS_MODE, lastEvent().getWeightModeVal());
    }

    @Test
    public void platterTareNeedsAStableWeight() throws Exception
    {
        place(1.0);
        // A single different reading puts the weight in motion, so the platter tare is refused.
        cell.reading(1.4);
        try
        {
            cell.platterTare();
            fail("tare taken in motion");
        }
        catch (UnableToSetTareException expected)
        {
        }
        // In these tests hasMotionOccurred() is true for a settled weight, so this checks that the
        // last event was not a settled one.
        assertFalse(lastEvent().getNewValue() instanceof Weight && ((Weight) lastEvent().getNewValue()).hasMotionOccurred());
        place(1.4);
        assertTrue(((Weight) lastEvent().getNewValue()).hasMotionOccurred());
        cell.platterTare();
        // Once 1.4 settles, the tare takes all of it.
        assertEquals(1.4, cell.getLoadCellData().getTare().doubleValue(), 1e-9);
    }
}
