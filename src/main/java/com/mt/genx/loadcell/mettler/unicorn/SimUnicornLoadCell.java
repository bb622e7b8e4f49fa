package com.mt.genx.loadcell.mettler.unicorn;

import com.mt.genx.loadcell.AbstractLoadCell;
import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.CancelCalibrationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * The simulated load cell of the demo products. The weight on its platter
 * is the number in a text file (setting loadcell.simulated.platter, default
 * "platter" in the working directory; no file = 0): `echo 1.250 > platter`.
 * Like a device, it is polled every POLL_INTERVAL ms while online; a
 * changing weight is in motion, a weight unchanged for a few polls stable.
 * It goes online when it is initialized.
 */
public class SimUnicornLoadCell extends AbstractLoadCell
{
    public static final long POLL_INTERVAL = 200;

    /** UC capacity setups offered in the calibration */
    private static final String[] CONFIGS = { "30lb/1-3000", "30lb/2-3000", "15kg/1-3000", "15kg/2-3000", "12kg/1-6000", "6kg/1-3000" };

    private Thread poller = null;
    private double lastReading = 0.0;

    public SimUnicornLoadCell()
    {
        super();
    }

    public void initialize(Map settings)
    {
        super.initialize(settings);
        setOnline();
    }

    public synchronized void setOnline()
    {
        super.setOnline();
        if (poller == null)
        {
            poller = new Thread(new Runnable()
            {
                public void run()
                {
                    poll();
                }
            }, "SimUnicornLoadCell");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public synchronized void setOffline()
    {
        super.setOffline();
        if (poller != null)
        {
            poller.interrupt();
            poller = null;
        }
    }

    private synchronized boolean polling()
    {
        return poller == Thread.currentThread();
    }

    private void poll()
    {
        while (polling())
        {
            reading(rawReading());
            try
            {
                Thread.sleep(POLL_INTERVAL);
            }
            catch (InterruptedException ex)
            {
                return;
            }
        }
    }

    /** The number in the platter file; the last one while the file holds none. */
    protected double rawReading()
    {
        File platter = new File(System.getProperty("loadcell.simulated.platter", "platter"));
        if (!platter.exists())
            return 0.0;
        try (BufferedReader in = new BufferedReader(new FileReader(platter)))
        {
            String line = in.readLine();
            if (line != null && line.trim().length() > 0)
                lastReading = Double.parseDouble(line.trim());
        }
        catch (NumberFormatException ex)
        {
            // being written or not a number: keep the last reading
        }
        catch (IOException ex)
        {
            connectionFailed(ex);
        }
        return lastReading;
    }

    /** The UC asks for the approval (nation), the capacity setup and the test weight. */
    protected void calibrationSetup(CalibrationListener listener) throws CancelCalibrationException
    {
        listener.setNation();
        checkCancelled();
        ArrayList configs = new ArrayList();
        for (int i = 0; i < CONFIGS.length; i++)
            configs.add(CONFIGS[i]);
        listener.setConfig(configs);
        checkCancelled();
        ArrayList weights = new ArrayList();
        weights.add(String.valueOf(getLoadCellData().getLoadCellType().getCapacity()));
        listener.setCalWeight(weights);
        checkCancelled();
    }
}
