package com.mt.genx.loadcell;

import com.mt.genx.events.properties.PropertyChangeEventSuite;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The logic all load cells share: settings, gross/net/tare weights, the
 * tare rules, zero, motion and stable weight, the weight events and the
 * calibration sequence. A subclass supplies the device's raw reading and
 * hands each reading it polls to reading().
 *
 * The loadcell table (keys of getHashMap(); JdbcSetupStore.storeLoadCell
 * adds scaleid VARCHAR itself):
 *   type                INTEGER  lctype_ri.type: 0 no load cell, 1 8270 external, 2 UC
 *   capacity            INTEGER  lccapacity_ri.capacity: the capacity id (LoadCellType.getTypeReference())
 *   minprintinc         INTEGER  minimum print weight, in increments
 *   cleartarewithweight INTEGER  1 = a tare may be cleared with weight on the platter
 *   filterlevel         VARCHAR  filter level (8270)
 *   vibrationlevel      VARCHAR  vibration filter (UC)
 *   weighingprocess     VARCHAR  weighing process (UC)
 * initialize() also reads what JdbcSetupStore adds to the row: currenttype
 * (Integer), loadcelltypes (lctype_ri rows: type, description),
 * loadcellcapacities (lccapacity_ri rows: type, capacity, units INTEGER
 * 0 = lb / 1 = kg, maxweight DOUBLE, increment DOUBLE) and comport.
 */
public abstract class AbstractLoadCell implements LoadCell
{
    /** equal readings in a row after which a moving weight is stable */
    public static final int STABLE_READINGS = 3;
    /** share of the capacity that systemZero() may take off */
    public static final double ZERO_RANGE = 0.02;

    protected static final int NO_TARE = 0;
    protected static final int KEYBOARD_TARE = 1;
    protected static final int PLATTER_TARE = 2;
    protected static final int PRESET_TARE = 3;
    protected static final int PROPORTIONAL_TARE = 4;

    protected LoadCellData data = new LoadCellData();
    protected String serialPort;
    protected int typeNumber;
    protected List loadCellTypes = new ArrayList();
    protected List loadCellCapacities = new ArrayList();
    protected String filterLevel = "";
    protected String vibrationLevel = "";
    protected String weighingProcess = "";
    protected CalibrationListener calibrationListener;
    protected boolean calibrated = true;

    private ArrayList listeners = new ArrayList();
    private boolean online = false;
    private double zeroOffset = 0.0;
    private double span = 1.0;
    private double gross = 0.0;
    private boolean haveReading = false;
    private boolean inMotion = false;
    private int stableReadings = 0;
    private double tare = 0.0;
    private int tareSource = NO_TARE;
    private boolean grossMode = true;
    private Thread calibrationThread = null;

    public AbstractLoadCell()
    {
        listeners.add(PropertyChangeEventSuite.getInstance());
    }

    /** The device's reading, before zero and calibration are applied. */
    protected abstract double rawReading();

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    protected void fire(PropertyChangeEvent evt)
    {
        ArrayList copy;
        synchronized (listeners)
        {
            copy = new ArrayList(listeners);
        }
        for (Iterator it = copy.iterator(); it.hasNext();)
            ((PropertyChangeListener) it.next()).propertyChange(evt);
    }

    // ------------------------------------------------------------ settings

    public void initialize(Map settings)
    {
        typeNumber = ((Number) settings.get("currenttype")).intValue();
        loadCellTypes = (List) settings.get("loadcelltypes");
        loadCellCapacities = (List) settings.get("loadcellcapacities");
        serialPort = (String) settings.get("comport");
        data.minPrintIncrement = intSetting(settings, "minprintinc", 1);
        data.clearTareWithWeight = intSetting(settings, "cleartarewithweight", 1) != 0;
        filterLevel = stringSetting(settings, "filterlevel");
        vibrationLevel = stringSetting(settings, "vibrationlevel");
        weighingProcess = stringSetting(settings, "weighingprocess");
        applyType(findType(typeNumber, intSetting(settings, "capacity", 0)));
    }

    public Map getHashMap()
    {
        HashMap map = new HashMap();
        map.put("tablename", "loadcell");
        map.put("type", Integer.valueOf(typeNumber));
        map.put("capacity", Integer.valueOf(data.type.getTypeReference()));
        map.put("minprintinc", Integer.valueOf(data.minPrintIncrement));
        map.put("cleartarewithweight", Integer.valueOf(data.clearTareWithWeight ? 1 : 0));
        map.put("filterlevel", filterLevel);
        map.put("vibrationlevel", vibrationLevel);
        map.put("weighingprocess", weighingProcess);
        return map;
    }

    private static int intSetting(Map settings, String key, int otherwise)
    {
        Object value = settings.get(key);
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    private static String stringSetting(Map settings, String key)
    {
        Object value = settings.get(key);
        return value == null ? "" : value.toString();
    }

    /** The type of the given lctype_ri type with the given capacity id, else its first capacity. */
    private LoadCellType findType(int type, int capacity)
    {
        LoadCellType found = LoadCellType.NO_LOADCELL;
        String name = null;
        for (Iterator it = loadCellTypes.iterator(); it.hasNext();)
        {
            Map row = (Map) it.next();
            if (intSetting(row, "type", -1) == type)
                name = (String) row.get("description");
        }
        for (Iterator it = loadCellCapacities.iterator(); name != null && it.hasNext();)
        {
            Map row = (Map) it.next();
            if (intSetting(row, "type", -1) != type)
                continue;
            LoadCellType candidate = new LoadCellType(name, intSetting(row, "units", LoadCellType.UNITS_LB),
                                                      ((Number) row.get("maxweight")).doubleValue(),
                                                      ((Number) row.get("increment")).doubleValue(),
                                                      intSetting(row, "capacity", 0));
            if (candidate.getTypeReference() == capacity)
                return candidate;
            if (found == LoadCellType.NO_LOADCELL)
                found = candidate;
        }
        return found;
    }

    private void applyType(LoadCellType type)
    {
        synchronized (this)
        {
            data.type = type;
            for (Iterator it = loadCellTypes.iterator(); it.hasNext();)
            {
                Map row = (Map) it.next();
                if (type.getLoadCellType().equalsIgnoreCase((String) row.get("description")))
                    typeNumber = intSetting(row, "type", typeNumber);
            }
            haveReading = false;
            update(false);
        }
    }

    public LoadCellViewable getLoadCellData()
    {
        return data;
    }

    /**
     * Changes the type; unless it is NO_LOADCELL the load cell must then be
     * calibrated, which starts at once when a calibration listener is set.
     */
    public void setLoadCellType(LoadCellType type) throws NotCalibratedException
    {
        applyType(type);
        if (type.equals(LoadCellType.NO_LOADCELL))
            return;
        calibrated = false;
        if (calibrationListener == null)
            throw new NotCalibratedException("load cell not calibrated for " + type);
        calibrate();
    }

    /**
     * Changes the type as the setup screens save it: calibrationNeeded is
     * false when the load cell was just calibrated; otherwise a new type, or
     * a load cell not calibrated, is refused.
     */
    public void setLoadCellType(LoadCellType type, boolean calibrationNeeded) throws NotCalibratedException
    {
        if (!calibrationNeeded)
            calibrated = true;
        else if (!type.equals(data.type))
            calibrated = false;
        applyType(type);
        if (!calibrated)
            throw new NotCalibratedException("load cell not calibrated for " + type);
    }

    public void setSerialPort(String port)
    {
        serialPort = port;
    }

    public void setFilterLevel(String level)
    {
        filterLevel = level;
    }

    public void setMinPrintIncrement(double increment)
    {
        data.minPrintIncrement = (int) increment;
    }

    /** The UC filter settings, saved with the cell (vibrationlevel, weighingprocess). */
    public void setVibrationLevel(String level)
    {
        vibrationLevel = level;
    }

    public void setWeighingProcess(String process)
    {
        weighingProcess = process;
    }

    public void pollInfoBlk()
    {
        data.infoBlk = data.getLoadCellName() + " " + data.type;
    }

    /** The load cells here keep weighing while the setup screens are shown. */
    public void loadCellSetupEntry()
    {
    }

    public void loadCellSetupExit()
    {
    }

    // ------------------------------------------------------------ online

    public void setOnline()
    {
        online = true;
    }

    public void setOffline()
    {
        online = false;
    }

    public boolean isOnline()
    {
        return online;
    }

    public boolean isLoadCellConnected()
    {
        return online && !data.type.equals(LoadCellType.NO_LOADCELL);
    }

    public void shutDown()
    {
        setOffline();
    }

    /** The device stopped answering: go offline and tell the listeners. */
    protected void connectionFailed(Exception ex)
    {
        setOffline();
        fire(new PropertyChangeEvent(this, "loadcell.connect.exception", null, ex.getMessage()));
    }

    // ------------------------------------------------------------ weighing

    /**
     * One reading of the device: the gross weight rounded to the increment.
     * A changed weight is in motion and reported at once; once it has not
     * changed for STABLE_READINGS readings it is reported again as the
     * stable weight after motion.
     */
    protected void reading(double raw)
    {
        WeightChangedEvent evt = null;
        synchronized (this)
        {
            double increment = data.type.getIncrement();
            double newGross = round(Math.round((raw - zeroOffset) * span / increment) * increment);
            if (!haveReading || newGross != gross)
            {
                haveReading = true;
                gross = newGross;
                inMotion = true;
                stableReadings = 0;
                evt = update(false);
            }
            else if (inMotion && ++stableReadings >= STABLE_READINGS)
            {
                inMotion = false;
                evt = update(true);
            }
        }
        if (evt != null)
            fire(evt);
    }

    /** Sets gross, tare and net weight from the state and returns the event that reports them. */
    private synchronized WeightChangedEvent update(boolean motionOccurred)
    {
        LoadCellType type = data.type;
        String units = type.getWeightUnitsString();
        int digits = type.getFractionDigits();
        boolean valid = gross <= type.getCapacity() + 9 * type.getIncrement();
        Weight before = data.netWeight;
        data.grossWeight = new Weight(gross, units, digits, valid, motionOccurred);
        data.tare = new Weight(tare, units, digits);
        data.netWeight = new Weight(round(gross - tare), units, digits, valid, motionOccurred);
        int mode = WeightChangedEvent.NET_MODE;
        if (grossMode)
            mode = WeightChangedEvent.GROSS_MODE;
        else if (tareSource == PROPORTIONAL_TARE)
            mode = WeightChangedEvent.PROPORTIONAL_NET_MODE;
        return new WeightChangedEvent(this, before, data.netWeight, mode);
    }

    private double round(double weight)
    {
        return BigDecimal.valueOf(weight).setScale(data.type.getFractionDigits(), BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** A tare rounded up to the next increment. */
    private double roundTare(double weight)
    {
        double increment = data.type.getIncrement();
        return round(Math.ceil(weight / increment - 1e-6) * increment);
    }

    /** Zeroes the scale when the weight is stable and within the zero range. */
    public boolean systemZero()
    {
        WeightChangedEvent evt;
        synchronized (this)
        {
            if (inMotion || Math.abs(gross) > ZERO_RANGE * data.type.getCapacity())
                return false;
            zeroOffset += gross / span;
            gross = 0.0;
            evt = update(false);
        }
        fire(evt);
        return true;
    }

    /** Reports the current weight as the stable weight of a package; refused in motion or over capacity. */
    public void takeWeightReading()
    {
        WeightChangedEvent evt;
        synchronized (this)
        {
            if (inMotion || !data.netWeight.isWeightValid())
                throw new IllegalStateException("no stable weight");
            evt = update(true);
        }
        fire(evt);
    }

    // ------------------------------------------------------------ tare

    private void checkOnline() throws UnableToSetTareException
    {
        if (!online)
            throw new UnableToSetTareException("load cell offline");
    }

    private void checkTare(double newTare) throws IllegalTareOperationException
    {
        if (newTare < 0 || newTare > data.type.getMaxTare())
            throw new IllegalTareOperationException("tare " + newTare + " out of range 0 - " + data.type.getMaxTare());
    }

    /** Puts a tare in use (net mode) and reports the new weights; a changed tare also as "loadcell.tare" when told so. */
    private void setTare(double newTare, int source, boolean reportTare)
    {
        WeightChangedEvent evt;
        Weight before;
        synchronized (this)
        {
            before = data.tare;
            tare = newTare;
            tareSource = source;
            grossMode = false;
            evt = update(false);
        }
        fire(evt);
        if (reportTare && before.doubleValue() != newTare)
            fire(new PropertyChangeEvent(this, "loadcell.tare", before, data.tare));
    }

    /** A tare typed in: rounded up to the increment, 0 to the maximum tare. */
    public void keyBoardTare(double newTare) throws IllegalTareOperationException, UnableToSetTareException
    {
        checkOnline();
        double rounded = roundTare(newTare);
        checkTare(rounded);
        setTare(rounded, KEYBOARD_TARE, false);
    }

    /** The stable weight on the platter becomes the tare. */
    public void platterTare() throws IllegalTareOperationException, UnableToSetTareException
    {
        checkOnline();
        double weight;
        synchronized (this)
        {
            if (inMotion)
                throw new UnableToSetTareException("weight in motion");
            weight = gross;
        }
        if (weight <= 0)
            throw new IllegalTareOperationException("no weight on the platter");
        checkTare(weight);
        setTare(weight, PLATTER_TARE, true);
    }

    /** Clears any tare; with weight on the platter only when the setting allows it. */
    public void clearTare() throws IllegalTareOperationException, UnableToSetTareException
    {
        checkOnline();
        synchronized (this)
        {
            if (!data.clearTareWithWeight && tare != 0.0 && gross != 0.0)
                throw new IllegalTareOperationException("remove the weight to clear the tare");
        }
        setTare(0.0, NO_TARE, true);
    }

    /** Clears a tare taken from the platter. */
    public void clearPlatterTare() throws IllegalTareOperationException, UnableToSetTareException
    {
        if (tareSource == PLATTER_TARE)
            clearTare();
    }

    /**
     * The PLU's tare: tare1 or tare2 as tareToUse says, rounded up to the
     * increment; a tare out of range is refused (IllegalArgumentException).
     */
    public void presetTare(double tare1, double tare2, int tareToUse)
    {
        double rounded = roundTare(tareToUse == 2 ? tare2 : tare1);
        if (rounded < 0 || rounded > data.type.getMaxTare())
            throw new IllegalArgumentException("tare " + rounded + " out of range 0 - " + data.type.getMaxTare());
        setTare(rounded, PRESET_TARE, false);
    }

    /**
     * A tare that grows with the weight: tare1 plus factor percent of the
     * gross weight, rounded up to the increment.
     */
    public void proportionalTare(double tare1, double factor, int tareToUse)
    {
        double weight;
        synchronized (this)
        {
            weight = gross > 0 ? gross : 0.0;
        }
        double rounded = roundTare(tare1 + weight * factor / 100.0);
        if (rounded < 0 || rounded > data.type.getMaxTare())
            throw new IllegalArgumentException("tare " + rounded + " out of range 0 - " + data.type.getMaxTare());
        setTare(rounded, PROPORTIONAL_TARE, false);
        data.setProportionalTareComplete(true);
    }

    /** No tare: the weight reported is the gross weight. */
    public void grossMode()
    {
        WeightChangedEvent evt;
        synchronized (this)
        {
            tare = 0.0;
            tareSource = NO_TARE;
            grossMode = true;
            evt = update(false);
        }
        fire(evt);
    }

    // ------------------------------------------------------------ calibration

    public void setCalibrationListener(CalibrationListener listener)
    {
        calibrationListener = listener;
    }

    public void removeCalibrationListener()
    {
        calibrationListener = null;
        calibrationThread = null;
    }

    /** Starts the calibration sequence on its own thread (the listener's steps block). */
    public void calibrate()
    {
        final CalibrationListener listener = calibrationListener;
        Thread calibration = new Thread(new Runnable()
        {
            public void run()
            {
                runCalibration(listener);
            }
        }, "LoadCellCalibration");
        calibration.setDaemon(true);
        calibrationThread = calibration;
        calibration.start();
    }

    /** The calibration button of the load cell: service mode, then back. */
    public void calibrationButtonPress()
    {
        final CalibrationListener listener = calibrationListener;
        Thread button = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    listener.enterServiceMode();
                    listener.returnCommand();
                }
                catch (CancelCalibrationException ex)
                {
                }
            }
        }, "LoadCellCalibrationButton");
        button.setDaemon(true);
        button.start();
    }

    /** A step whose listener has gone since this calibration started (its state left on Cancel) cancelled it. */
    protected void checkCancelled() throws CancelCalibrationException
    {
        if (calibrationThread != Thread.currentThread())
            throw new CancelCalibrationException();
    }

    /** Questions a load cell asks before the calibration proper (none here). */
    protected void calibrationSetup(CalibrationListener listener) throws CancelCalibrationException
    {
    }

    /**
     * Empty scale -> zero reading, test weight -> span. The test weight is
     * the listener's calibrated weight, or the capacity when it names none.
     */
    protected void runCalibration(CalibrationListener listener)
    {
        try
        {
            calibrationSetup(listener);
            listener.lowerInfeed(true);
            listener.emptyTheScale();
            double zero = rawReading();
            listener.putWeightOnScale();
            checkCancelled();
            double loaded = rawReading();
            double testWeight;
            try
            {
                testWeight = Double.parseDouble(listener.getCalibratedWeight().trim());
            }
            catch (NumberFormatException ex)
            {
                testWeight = data.type.getCapacity();
            }
            if (loaded - zero <= 0)
                throw new NotCalibratedException("no test weight on the platter",
                                                 "no test weight on the platter (reading " + loaded + ", zero " + zero + ")");
            synchronized (this)
            {
                zeroOffset = zero;
                span = testWeight / (loaded - zero);
                calibrated = true;
                haveReading = false;
            }
            listener.lowerInfeed(false);
            listener.finished();
        }
        catch (CancelCalibrationException ex)
        {
            listener.lowerInfeed(false);
        }
        catch (NotCalibratedException ex)
        {
            listener.lowerInfeed(false);
            listener.error(ex);
        }
    }
}
