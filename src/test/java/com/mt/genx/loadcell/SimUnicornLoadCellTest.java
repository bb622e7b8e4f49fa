/*
 * Runs SimUnicornLoadCell, which takes its weight from the text of a platter file named by a
 * system property; an absent file weighs 0. Weights the cell publishes through
 * PropertyChangeEventSuite are collected under a lock. waitFor blocks until a given value and
 * stability appear and returns the index, so later waits can insist on order. A
 * CalibrationListener stub writes the empty and test weights into the platter file when the cell
 * asks for them, which drives a calibration either to finished or to an error.
 */
package com.mt.genx.loadcell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.loadcell.mettler.unicorn.SimUnicornLoadCell;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The simulated cell weighing from its platter file, and a calibration run. */
public class SimUnicornLoadCellTest implements PropertyChangeListener
{
    private File platter;
    private SimUnicornLoadCell cell;
    private List weights = new ArrayList();

    @Before
    public void setUp() throws IOException
    {
        platter = File.createTempFile("platter", ".txt");
        // Only the unique name is kept; deleting the file starts each test with an empty platter.
        platter.delete();
        System.setProperty("loadcell.simulated.platter", platter.getPath());
        // Registered before the cell is created so its first weights are not missed.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.weightchange");
        cell = new SimUnicornLoadCell();
        cell.initialize(LoadCellTareTest.settings());
    }

    @After
    public void tearDown()
    {
        cell.setOffline();
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weightchange");
        platter.delete();
        System.clearProperty("loadcell.simulated.platter");
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getSource() == cell)
        {
            synchronized (weights)
            {
                // notifyAll wakes waitFor, which waits on the same list.
                weights.add(evt.getNewValue());
                weights.notifyAll();
            }
        }
    }

    private void put(String text) throws IOException
    {
        // Overwrites the file, so the platter holds only the newest weight.
        FileWriter out = new FileWriter(platter);
        out.write(text + "\n");
        out.close();
    }

    /** Waits for the first reported weight of the given value and stability; returns its index. */
    private int waitFor(double value, boolean stable) throws InterruptedException
    {
        return waitFor(value, stable, 0);
    }

    private int waitFor(double value, boolean stable, int from) throws InterruptedException
    {
        // Rescans every 100 ms for up to five seconds, then fails and lists every weight seen.
        long end = System.currentTimeMillis() + 5000;
        synchronized (weights)
        {
            while (System.currentTimeMillis() < end)
            {
                for (int i = from; i < weights.size(); i++)
                {
                    Weight w = (Weight) weights.get(i);
                    // A weight whose hasMotionOccurred() is true counts as stable here.
                    if (Math.abs(w.doubleValue() - value) < 1e-9 && w.hasMotionOccurred() == stable)
                        return i;
                }
                weights.wait(100);
            }
        }
        throw new AssertionError("no " + (stable ? "stable" : "moving") + " weight " + value + " in " + weights);
    }

    @Test
    public void aNewWeightIsInMotionFirstAndStableAfterSomePolls() throws Exception
    {
        assertEquals(0.0, ((Weight) weights.get(waitFor(0.0, true))).doubleValue(), 0.0);
        put("1.250");
        int moving = waitFor(1.25, false);
        int stable = waitFor(1.25, true);
        // A new weight is first reported as moving and only later as stable.
        assertTrue(stable > moving);
        assertEquals("1.25", cell.getLoadCellData().getNetWeight().toString());
        assertTrue(cell.getLoadCellData().getNetWeight().hasMotionOccurred());

        put("2");
        // The inner wait finds the moving 2.0, and the outer one then demands a stable 2.0 after
        // it.
        waitFor(2.0, true, waitFor(2.0, false));
        platter.delete();
        // Searching from the stable 1.25 skips the 0.0 reported at startup, so this 0.0 must come
        // from the deletion.
        waitFor(0.0, true, waitFor(0.0, false, stable));
    }

    static class Listener implements CalibrationListener
    {
        File platter;
        String emptyWeight;
        String testWeight;
        /**
         * Counted down by either finished or error, so the test waits for whichever one ends the
         * calibration.
         */
        CountDownLatch done = new CountDownLatch(1);
        boolean finished;
        NotCalibratedException error;
        List steps = new ArrayList();

        Listener(File platter, String emptyWeight, String testWeight)
        {
            this.platter = platter;
            this.emptyWeight = emptyWeight;
            this.testWeight = testWeight;
        }

        private void write(String text)
        {
            try
            {
                FileWriter out = new FileWriter(platter);
                out.write(text);
                out.close();
            }
            catch (IOException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        public void enterServiceMode() { steps.add("service"); }
        /**
         * Each step writes its weight into the platter file, standing in for the operator placing
         * or removing weight.
         */
        public void emptyTheScale() { steps.add("empty"); write(emptyWeight); }
        public void putWeightOnScale() { steps.add("weight"); write(testWeight); }
        public void recaptureZero() { }
        public void lowerInfeed(boolean dropInfeed) { }
        public boolean returnCommand() { return true; }
        public String setNation() { return "HB44"; }
        public void setConfig(ArrayList list) { }
        public String getSelectedConfig() { return "30lb/1-3000"; }
        public void setCalWeight(ArrayList list) { }
        /**
         * The test weight on the platter counts as 5 lb.
         */
        public String getCalibratedWeight() { return "5"; }
        public void finished() { finished = true; done.countDown(); }
        public void error(NotCalibratedException ex) { error = ex; done.countDown(); }
    }

    @Test
    public void calibrationWithTheTestWeightReachesFinished() throws Exception
    {
        // The 0.005 increment matches the three decimals of the gross weight checked below.
        LoadCellType type = new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 0, 30.0, 0.005, 8);
        Listener listener = new Listener(platter, "0.5", "10.5");
        cell.setCalibrationListener(listener);
        // With a calibration listener set, setting the type runs a calibration, which the latch
        // waits for.
        cell.setLoadCellType(type);
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertTrue(listener.finished);
        // Only the empty and weight steps were recorded; enterServiceMode was not called.
        assertEquals("[empty, weight]", listener.steps.toString());
        cell.setLoadCellType(type, true);   // calibrated: no NotCalibratedException

        // zero at 0.5, 10 raw units for the 5 lb test weight
        put("4.5");
        waitFor(2.0, true);
        assertEquals("2.000", cell.getLoadCellData().getGrossWeight().toString());
    }

    @Test
    public void calibrationWithoutTestWeightEndsInError() throws Exception
    {
        // The empty weight and the test weight are both 0.5, so the platter shows no change when
        // the weight is put on.
        Listener listener = new Listener(platter, "0.5", "0.5");
        cell.setCalibrationListener(listener);
        // calibrate() starts the run directly, without a type change.
        cell.calibrate();
        assertTrue(listener.done.await(5, TimeUnit.SECONDS));
        assertFalse(listener.finished);
        assertTrue(listener.error != null);
    }
}
