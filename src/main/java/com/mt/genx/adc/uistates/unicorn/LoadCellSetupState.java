/*
 * Runs the load cell setup screen for the UC load cell, as a state with entry, trigger and exit
 * steps. Entering from the load cell selection resets the pending work, swaps in a UC load cell if
 * needed, reads its info block and switches the screen. Entering back from the calibration popup
 * records the result. While active, it collects setting changes from property events into a
 * pending map. On save, that map and any calibration setup string are applied to the load cell and
 * stored; on cancel, the map is dropped and the saved load cell is restored.
 */
package com.mt.genx.adc.uistates.unicorn;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.AbstractLoadCell;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.NoLoadCell;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.loadcell.mettler.unicorn.UnicornLoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.CalibrationSwitchHandler;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.numberpkg.Units;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

/**
 * <p>Title: LoadCellSetupState</p>
 *
 * <p>Description: This state handles user input on the Load Cell Setup
 * screen.</p>
 */
public class LoadCellSetupState implements State, ScreenNames, PropertyChangeListener
{
    /**
     * The locale and the three bundles are resolved once, when the object is built, so a later
     * locale change does not reach this instance.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle calibrationMessages =
        ResourceBundle.getBundle("rbCalibrationPCScale",currentLocale);
    private ResourceBundle exceptionMessages =
        ResourceBundle.getBundle("rbExceptionPCScale",currentLocale);
    private ResourceBundle mainLoadCellMessages =
        ResourceBundle.getBundle("rbMainLoadcell", currentLocale);

    private CalibrationSwitchHandler calSwitchHandler = null;

    /**
     * Pending settings keyed by property name, filled by propertyChange and applied only on save;
     * cleared on entry from selection, on cancel and after save.
     */
    private HashMap loadCellInFluxSettings;
    /**
     * Set from the calibration popup's result; while true, cancel is refused and save applies the
     * type without asking for calibration.
     */
    private boolean hasBeenCalibrated = false;
    /**
     * Read on each entry from selection with a default of "true"; only the exact string "false" is
     * forwarded to the screen.
     */
    private String usePhysicalSwitch = "true"; // value from System props "Calibration.UsePhysicalSwitch"
    /**
     * True when this state had to swap a UC load cell in; a save without calibration then switches
     * back to "No LoadCell".
     */
    private boolean NoLoadCellFlg = false;

    /**
     * The load cell handed over by the selection state; it keeps its earlier value when the entry
     * parameter is not a LoadCell.
     */
    public LoadCell currentLC = null;
    /**
     * Setup string from the calibration popup, such as "15kg/2-3000", which createUCLoadCellType
     * turns into a LoadCellType on save.
     */
    public String calibratedStr = null;

    private boolean calSwitchPressed = false;
    /**
     * Holds the most recent trigger key; onTrigger casts every key to String to store it here.
     */
    private String lastUserInput = null;


    /**
     * the constructor
     */
    public LoadCellSetupState()
    {
        loadCellInFluxSettings = new HashMap();
    }

    /**
     * Handle entry to this state
     *
     * @param trigger_p
     * @param param_p
     * @param previousState_p The state we are coming from
     */
    public void entry(Object trigger_p, Object param_p, State previousState_p)
    {
            // Only entry from the selection screen starts a fresh session; entry from the
            // calibration popup keeps the pending map and only records the calibration result.
            if(previousState_p.getName().equalsIgnoreCase("top.setup.loadcell.selection"))
            {
                hasBeenCalibrated = false;
                calSwitchPressed = false;
                usePhysicalSwitch = System.getProperties().getProperty("Calibration.UsePhysicalSwitch", "true");

                NoLoadCellFlg = false;
                loadCellInFluxSettings.clear();

                if (param_p instanceof LoadCell)
                    currentLC = (LoadCell)param_p;

                // We change the HW type to UC
                LoadCell theLoadCell = SetupFactory.getInstance().getUCLoadCell();

                try
                {
                    // Swaps to a UC load cell when the factory's UC load cell is a NoLoadCell or
                    // the selected load cell's name differs from the UC name, compared without
                    // case.
                    if ((theLoadCell instanceof NoLoadCell) ||
                        (!(((currentLC.getLoadCellData()).getLoadCellName()).equalsIgnoreCase(LoadCellType.UC_LOADCELL_NAME))))
                    {
                        NoLoadCellFlg = true;

                        // The current load cell goes offline before the factory replaces it, so
                        // the two are not online together.
                        SetupFactory.getInstance().getLoadCell().setOffline();

                        theLoadCell = null;
                        // We force change the load cell to UC loadcell
                        theLoadCell = SetupFactory.getInstance().changeLoadCell(LoadCellType.UC_LOADCELL_NAME);

                        // The event suite is registered on the new load cell so its property
                        // changes reach the suite's listeners, including this state.
                        theLoadCell.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
                        theLoadCell.setOnline();
                    }
                }
                catch (Exception e)
                {
                        // Any failure during the swap is only logged, and entry carries on with
                        // whatever theLoadCell then holds.
                        Logger.getInstance().log(e);
                }

                // The info block is polled after setup entry and is passed to the screen under
                // "infoBlk", together with the previous state's name.
                theLoadCell.loadCellSetupEntry();
                theLoadCell.pollInfoBlk();
                String infoBlk = theLoadCell.getLoadCellData().getInfoBlk();

                Map theStateInfo = new HashMap(1);
                theStateInfo.put("previousState", previousState_p.getName());

                if (usePhysicalSwitch != null && usePhysicalSwitch.equals("false"))
                    theStateInfo.put("usePhysicalSwitch", "false");

                theStateInfo.put("infoBlk",infoBlk);

                //notify ui to switch to this state
                UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "top.setup.loadcell", theStateInfo), "top.setup");
            }
            else if(previousState_p.getName().equalsIgnoreCase("popup.calibration"))
            {
                if (param_p instanceof ArrayList)
                {
                    // The calibration popup may return a list whose first item is the Boolean
                    // result and whose second is the setup string; a plain Boolean.TRUE also
                    // counts as calibrated.
                    hasBeenCalibrated = ((Boolean)((ArrayList)param_p).get(0)).booleanValue();
                    calibratedStr = (String)((ArrayList)param_p).get(1);
                }
                if (param_p.equals(Boolean.TRUE))
                    hasBeenCalibrated = true;
            }

        // These four listeners are added on every entry, whichever state came before, and exit
        // removes the same four keys.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.clear.tare.with.weight");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.vibrationfilterlevel");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.weighingfilterlevel");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.minprintinc");
    }

    /**
     * property change implementation
     * @param   evt_p - Property change event sent to listener; its new value is kept as a pending setting
     */
     public void propertyChange(PropertyChangeEvent evt_p)
     {
             // The last value wins: a second event for the same property replaces the first, and
             // nothing reaches the load cell until save.
             loadCellInFluxSettings.put(evt_p.getPropertyName(), evt_p.getNewValue());
     }

    /**
     * Trigger events expected in this state:
     *
     *  1. ui.btn.calibrate
     *  2. ui.touched.editrequested - second param is the setting to edit
     *  3. ui.btn.save
     *  4. ui.btn.cancel
     *
     * @param eventKey_p The event that caused the state to fire
     * @param param_p the second trigger Object
     * @return StateTransition The state that this state should transition to
     */
    public StateTransition onTrigger(Object eventKey_p, Object param_p)
    {
        // Each trigger starts from the factory's current load cell; a NoLoadCell is swapped for a
        // UC load cell in the same way as on entry, so the buttons below act on a real device.
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

        //compensates for the case with no unicorn loadcell attached
        try
        {
            if (theLoadCell instanceof NoLoadCell)
            {
                NoLoadCellFlg = true;

                theLoadCell.setOffline();

                theLoadCell = null;
                theLoadCell = SetupFactory.getInstance().changeLoadCell(LoadCellType.UC_LOADCELL_NAME);

                theLoadCell.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
                theLoadCell.setOnline();
                theLoadCell.loadCellSetupEntry();
            }
        }
        catch (Exception e)
        {
                Logger.getInstance().log(e);
        }

        lastUserInput = (String)eventKey_p;
        // Cancel only acts when the load cell is an AbstractLoadCell; if calibration has already
        // happened, a message is shown and the method falls through to return null, so the screen
        // stays.
        if (eventKey_p.equals("ui.btn.cancel"))
        {
            if (theLoadCell instanceof AbstractLoadCell)
            {
                if (hasBeenCalibrated == false)
                {
                    // We need to back track the current type
                    if ((loadCellInFluxSettings.containsKey("loadcell.capacity")) &&
                        (!(SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType()).equals(loadCellInFluxSettings.get("loadcell.capacity"))))
                    {
                        // we will restore the saved LC
                        theLoadCell.setOffline();
                        theLoadCell = SetupFactory.getInstance().reloadLoadCell();
                        theLoadCell.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
                    }
                    try
                    {
                        // Failures to go online are logged at the same levels and the load cell
                        // stays offline; cancel still finishes and returns to the menu.
                        if (theLoadCell.isOnline() == false)
                        {
                            theLoadCell.setOnline();
                        }
                    }
                    catch (PortInUseException ex)
                    {
                        Logger.getInstance().log(10, 40, "Encountered a port in use error while putting the load cell online."+
                        "  The load cell will be offline");
                    }
                    catch(IllegalDeviceConfiguration ex)
                    {
                        Logger.getInstance().log(10, 40, "Encountered an IllegalDeviceConfiguration exception while putting "+
                        "the load cell online.  The load cell will be offline");
                    }
                    //unregister loadcellsetupState
                    theLoadCell.loadCellSetupExit();
                    calSwitchPressed = false;

                    loadCellInFluxSettings.clear();
                    //cleanup misc listeners
                    PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"cal.switch.pressed");

                    return new StateTransition("top.setup.menu");
                }
                else
                {
                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                        "popup.message", calibrationMessages.getString("msg_LoadCellSetupState_cannotCancelCalibration2")), "window.uc.controller");
                }
            }
        }
        else if(eventKey_p.equals("ui.btn.save"))
        {
            if (theLoadCell instanceof AbstractLoadCell)
            {
                try
                {
                    // Step records how far the save got, for the log lines below: 0 before the
                    // type is built, then 1 to 4 after each stage. A failure at step 2, for
                    // example, means setLoadCellType threw.
                    int step = 0;
	                try
	                {
                        // An uncalibrated save after a forced swap undoes the swap by putting "No
                        // LoadCell" back, so pending settings are not applied in that case.
                        if ((NoLoadCellFlg) && (hasBeenCalibrated == false))
                        {
                            SetupFactory.getInstance().getLoadCell().setOffline();

                            theLoadCell.setOffline();

                            theLoadCell = SetupFactory.getInstance().changeLoadCell("No LoadCell");
                            theLoadCell.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
                            theLoadCell.setOnline();
                            theLoadCell.loadCellSetupEntry();
                        }
                        else
                        {
                            // The new type is applied while offline and the load cell is then
                            // brought online and re-entered; the pending settings follow only
                            // after that.
                            boolean calibrationNeeded = hasBeenCalibrated ? false : true;

                            theLoadCell.setOffline();

                            step = 1;

                            //We only get String, parse to the LoadCellType (clumsy way)
                            LoadCellType loadCellType = createUCLoadCellType(calibratedStr);

                            step = 2;

                            //We accept all setting from the UC..
                            ((AbstractLoadCell)theLoadCell).setLoadCellType(loadCellType, calibrationNeeded);

                            step = 3;

                            theLoadCell.setOnline();

                            step = 4;

                            theLoadCell.loadCellSetupEntry();


                            if (loadCellInFluxSettings.containsKey("loadcell.minprintinc"))
                            {
                                    // The pending minimum print increment is cast to Units here
                                    // and passed on as its int value.
                                    theLoadCell.setMinPrintIncrement(((Units)loadCellInFluxSettings.get("loadcell.minprintinc")).intValue());
                            }

                            if (loadCellInFluxSettings.containsKey("loadcell.clear.tare.with.weight"))
                            {
                                Boolean newValue = (Boolean) loadCellInFluxSettings.get("loadcell.clear.tare.with.weight");
                                theLoadCell.getLoadCellData().setClearTareWithWeight(newValue);
                            }
                            if (loadCellInFluxSettings.containsKey("loadcell.vibrationfilterlevel"))
                            {
                                ((AbstractLoadCell)theLoadCell).setVibrationLevel((String)loadCellInFluxSettings.get("loadcell.vibrationfilterlevel"));
                            }
                            if (loadCellInFluxSettings.containsKey("loadcell.weighingfilterlevel"))
                            {
                                ((AbstractLoadCell)theLoadCell).setWeighingProcess((String)loadCellInFluxSettings.get("loadcell.weighingfilterlevel"));

                            }
                        }
	                }
	                catch (NotCalibratedException ex)
                    {
                        // Each of these three exceptions is logged with its step and shown to the
                        // user, but none is rethrown, so the store and the move to the menu below
                        // still run.
                        Logger.getInstance().log(30,40,  "LoadCellSetupState: onTrigger: step = "+step+", NotCalibratedException = " + ex.getMessage());
                        showMessage(exceptionMessages.getString("except_LoadCell_notCalibrated"));
                    }
                    catch (IllegalDeviceConfiguration ex)
                    {
                        Logger.getInstance().log(30,40,  "LoadCellSetupState: onTrigger: step = "+step+", IllegalDeviceException = " + ex.getMessage());
                        showMessage(exceptionMessages.getString("except_Illegal_Device_Configuration"));
                    }
                    catch (PortInUseException ex)
                    {
                    	Logger.getInstance().log(30,40,  "LoadCellSetupState: onTrigger: step = "+step+", PortInUseException = " + ex.getMessage());
                    	showMessage(exceptionMessages.getString("except_Illegal_Device_Configuration"));
                    }

	                // A DataStoreException raised anywhere in the outer try, including this store,
	                // skips the exit cleanup and leads to the fatal database message, and the
	                // state stays put by returning null.
	                SetupFactory.getInstance().store(theLoadCell);

	                //unregister loadcellsetupState
	                theLoadCell.loadCellSetupExit();

	                loadCellInFluxSettings.clear();
	                calSwitchPressed = false;

	                return new StateTransition("top.setup.menu");
                }
                catch(DataStoreException ex)
                {
                    setupDatabaseNotConnected(exceptionMessages.getString("except_LoadCellSetupState_NotSaveDatabase"));
                }
                return null;
            }
        }
        else if(eventKey_p.equals("ui.btn.calibrate"))
        {
            // The pending capacity is passed to the calibration popup, or null if none is pending;
            // the popup returns its result through entry.
            return new StateTransition("popup.calibration", loadCellInFluxSettings.get("loadcell.capacity"));
        }
        else if(eventKey_p.equals("ui.touched.editrequested"))
        {
            // Only the minimum print increment opens a keypad; the validator gets the current
            // value and the range from getMinimumPrintIncrement, with min and max cast to int.
            if (param_p.equals("loadcell.minprintinc"))
            {
                UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.keypad",
                        KeypadModelFactory.getInstance().getLabelledIntValidator("loadcell.minprintinc",
                            getMinimumPrintIncrement().getValue(),
                            (int)getMinimumPrintIncrement().getMin(),
                            (int)getMinimumPrintIncrement().getMax(),
                            calibrationMessages.getString("msg_LoadCellSetupState_minimumPrintIncrement"))), "window.uc.controller");
            }
        }
        // Unhandled keys, and an edit request for another setting, return null, which leaves the
        // machine in this state.
        return null;
    }

    /**
     * Display a message when the database can't be connected.  We will have to make sure that we close the application
     * after they close the popup message.
     * @param message
     */
    private void setupDatabaseNotConnected(String message)
    {
        // The popup gets the message together with a Runnable that ends the JVM with status 1.
        Object[] params = {message, new Runnable()
        {
            public void run()
            {
                System.exit(1);
            }
        }};
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                           "popup.message", params), "window.uc.controller");
    }


    /**
     * Display the message.
     * @param message
     */
    private void showMessage(String message)
    {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                           "popup.message", message), "window.uc.controller");
    }

    /**
     * Starts from the load cell's minimum increment settings and overlays any pending value. A
     * Units value is set directly; otherwise the value is cast to Integer. For example, 5 becomes
     * Units(5, localized divisions short form).
     */
    private RangedNumber getMinimumPrintIncrement()
    {
        // We need to find out the min max of digital scale

        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

        RangedNumber data2return = theLoadCell.getLoadCellData().getMinimumIncrementSettings();

        Object minPrintIncrementValue = loadCellInFluxSettings.get("loadcell.minprintinc");
        if (minPrintIncrementValue == null)
        {
            // With no pending value, the load cell's settings are returned unchanged.
            return data2return;
        }

        if (minPrintIncrementValue instanceof Units)
        {
            data2return.setValue((Units)minPrintIncrementValue);
        }
        else
        {
            data2return.setValue(new Units(((Integer)minPrintIncrementValue).intValue(),
                                           mainLoadCellMessages.getString("string_LoadCellData_divisionsShortform")));
        }
        return data2return;
    }

    /**
     * Handle exit from this state
     */
    public void exit()
    {

        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.clear.tare.with.weight");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.vibrationfilterlevel");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weighingfilterlevel");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.minprintinc");

        // The handler is taken offline and dropped, so a later entry has to create a new one.
        if (calSwitchHandler != null)
        {
            calSwitchHandler.setOffline();
            calSwitchHandler = null;
        }
    }

    /**
     * This routine is very clumsy and is only applicable to the request by the UC for a predefined setup
     * A proper dedicated class should handle this interpretation.
     * @param createStr
     * @return the load cell type matching the given setup string
     */
    private LoadCellType createUCLoadCellType(String createStr)
    {
        // With no setup string from calibration, the current load cell's type is kept. Each known
        // string maps to a fixed type: "15kg/2-3000", for example, gives unit 1, capacity 15.0,
        // increment 0.002 and 7.
        if (createStr == null)
        {
            return SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
        }
        // unit argument: 0 for lb setups, 1 for kg setups
        if (createStr.equals("30lb/1-3000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 0, 30.0d, 0.01d, 4);
        }
        else if (createStr.equals("30lb/2-3000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 0, 30.0d, 0.005d, 8);
        }
        else if (createStr.equals("15kg/2-3000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 1, 15.0d, 0.002d, 7);
        }
        else if (createStr.equals("15kg/1-3000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 1, 15.0d, 0.005d, 3);
        }
        else if (createStr.equals("12kg/1-6000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 1, 12.0d, 0.002d, 6);
        }
        else if (createStr.equals("6kg/1-3000"))
        {
            return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 1, 6.0d, 0.002d, 5);
        }
        // Any other string falls back to the same type as "30lb/1-3000".
        return new LoadCellType(LoadCellType.UC_LOADCELL_NAME, 0, 30.0d, 0.01d, 4);
    }

    /**
     * getName
     *
     * @return String the name of this state
     */
    public String getName()
    {
        // Other states see this name as previousState_p; this class's entry compares names
        // case-insensitively.
        return "top.setup.loadcell";
    }
}
