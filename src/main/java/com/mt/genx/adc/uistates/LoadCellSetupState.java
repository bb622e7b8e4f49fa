/*
 * Runs the load-cell setup screen as a UI state. Entry shows the screen and registers for
 * load-cell property events, propertyChange collects each edited setting into a pending map keyed
 * by property name, and onTrigger applies that map on save or discards it on cancel. Calibration
 * is gated by a physical switch: a calibrate request with no switch press yet shows a prompt and
 * starts a CalibrationSwitchHandler on a background thread, and the later "cal.switch.pressed"
 * event replays the calibrate request. The flags hasBeenCalibrated, calSwitchPressed and
 * lastUserInput carry that exchange between entry, propertyChange and onTrigger, and exit
 * unregisters most listeners and stops the switch handler.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.loadcell.AbstractLoadCell;
import com.mt.genx.loadcell.InvalidResponseException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.NoLoadCell;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.loadcell.mettler.MT8270.MT8270LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.CalibrationSwitchHandler;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.NoResponseFromDeviceException;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.numberpkg.Units;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

/**
 * Setup states are responsible for mediating between the allowable activities
 * of the model and view. They implement the allowable UI navigation paths and
 * react to user input to accomplish model changes.
 */
public class LoadCellSetupState implements State, ScreenNames,
        PropertyChangeListener {

    /**
     * Captured once per instance, so the three bundles below stay in the locale that was current
     * when this state was constructed.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();

    private ResourceBundle calibrationMessages = ResourceBundle
            .getBundle("rbCalibrationPCScale", currentLocale);

    private ResourceBundle exceptionMessages = ResourceBundle.getBundle(
            "rbExceptionPCScale", currentLocale);

    private ResourceBundle mainLoadCellMessages = ResourceBundle.getBundle(
            "rbMainLoadcell", currentLocale);

    /**
     * Assigned by the thread started in promptForCalSwitch, so it stays null until that
     * construction finishes; it is set back to null on a switch press, on cancel of an
     * uncalibrated type change, and in exit.
     */
    private CalibrationSwitchHandler calSwitchHandler = null;

    /**
     * Pending edits keyed by property name, filled by propertyChange and applied only on save; as
     * the casts in onTrigger require, "loadcell.capacity" holds a LoadCellType,
     * "loadcell.minprintinc" a Units, "loadcell.filterlevel" a String and
     * "loadcell.clear.tare.with.weight" a Boolean.
     */
    private HashMap loadCellInFluxSettings = null;

    private LoadCellType originalLoadCellType;

    /**
     * Set when the calibration popup returns Boolean.TRUE; while it is set, cancel is refused and
     * save passes calibrationNeeded as false to setLoadCellType.
     */
    private boolean hasBeenCalibrated = false;

    /**
     * Re-read from the system property Calibration.UsePhysicalSwitch on entry from the selection
     * screen, defaulting to "true"; only the exact value "false" skips the switch prompt.
     */
    private String usePhysicalSwitch = "true";

    public LoadCell currentLC = null;

    /**
     * True once a switch press has been seen in this setup session, which lets later calibrate
     * requests go straight to the calibration popup.
     */
    private boolean calSwitchPressed = false;

    /**
     * Holds the last trigger passed to onTrigger so that a switch press can replay a pending
     * "ui.btn.calibrate"; it is cleared when "System.disabled.component" arrives.
     */
    private String lastUserInput = null;

    /**
     * Shared by all instances and created by the first constructor call; its Loadcell flag turns
     * the console trace lines on.
     */
    private static FieldTrace fieldTrace = null;

    public LoadCellSetupState() {
        super();
        loadCellInFluxSettings = new HashMap();
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    }

    /**
     * Only entry from the load-cell selection screen starts a new session: it resets the flags and
     * the pending map, re-reads the switch property, calls loadCellSetupEntry on the factory's
     * load cell and shows this screen. A return from the calibration popup with Boolean.TRUE only
     * marks the cell calibrated and leaves pending edits intact. Any other previous state does
     * neither, and every path then registers the seven property listeners.
     */
    public void entry(Object trigger, Object param, State previousState) {
        // do LoadCell.loadCellSetupEntry here.
        if (previousState.getName().equalsIgnoreCase(
                "top.setup.loadcell.selection")) {
            // A param that is not a LoadCell leaves currentLC as it was.
            if (param instanceof LoadCell) {
                currentLC = (LoadCell) param;
            }
            hasBeenCalibrated = false;
            calSwitchPressed = false;
            usePhysicalSwitch = System.getProperties().getProperty(
                    "Calibration.UsePhysicalSwitch", "true");
            loadCellInFluxSettings.clear();

            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            theLoadCell.loadCellSetupEntry();
            // The screen parameters always carry the previous state's name, and carry
            // usePhysicalSwitch only when it is "false".
            Map theStateInfo = new HashMap(3);
            theStateInfo.put("previousState", previousState.getName());
            if (usePhysicalSwitch != null && usePhysicalSwitch.equals("false")) {
                theStateInfo.put("usePhysicalSwitch", "false");
            }
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "top.setup.8270.loadcell",
                            theStateInfo), "top.setup");
        } else if (previousState.getName().equalsIgnoreCase(
                "popup.8270.calibration")
                && param.equals(Boolean.TRUE))
        {
            hasBeenCalibrated = true;
        }
        // These listeners are registered on every entry, including the return from the calibration
        // popup; exit removes all of them except "cal.switch.pressed", which onTrigger removes
        // when save or cancel leaves for the menu.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "loadcell.type");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "loadcell.minprintinc");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "loadcell.filterlevel");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "loadcell.capacity");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "loadcell.clear.tare.with.weight");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "System.disabled.component");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                "cal.switch.pressed");
    }

    /**
     * Two event names drive the calibration-switch handshake. Every other registered property is
     * recorded as a pending edit, and a later event for the same name overwrites the earlier
     * value.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("System.disabled.component")) {
            // Clearing the last trigger here means that a switch press after this event will not
            // replay an earlier calibrate request.
            lastUserInput = null;
            // a service application has no physical calibration switch
            if (SetupFactory.getInstance().getApplicationType().equals(
                    "application.type.highend.service")) {
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this,
                                "System.enable.component", null,
                                null));
            } else {
                promptForCalSwitch();
            }
        } else if (evt.getPropertyName().equals(
                "cal.switch.pressed")) {
            // Stops the handler that reported the press and drops the reference, so the next
            // prompt starts a new one.
            if (calSwitchHandler != null) {
                if (fieldTrace.Loadcell)
                    System.out
                            .println("Loadcell: SetupState: CAL_SWITCH_PRESSED - call setOffline()");
                calSwitchHandler.setOffline();
                calSwitchHandler = null;
            }

            // Closes the switch prompt and re-enables the disabled components.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "popup.message"), "window.uc.controller");
            PropertyChangeEventSuite.getInstance()
                    .firePropertyChangeEvent(
                            new PropertyChangeEvent(this,
                                    "System.enable.component",
                                    null, null));
            // resume a calibration request that was waiting for the switch
            if (lastUserInput != null && calSwitchPressed == false
                    && (lastUserInput.equals("ui.btn.calibrate"))) {
                // The flag is set before the replay, so if the replayed input reaches onTrigger,
                // its first test passes and it returns the "popup.8270.calibration" transition
                // instead of prompting again. For example, the user presses calibrate, the prompt
                // is shown, and the switch is pressed: calibrate is then fired once more, and the
                // popup opens.
                calSwitchPressed = true;
                lastUserInput = null;
                if (fieldTrace.Loadcell)
                    System.out
                            .println("Loadcell: SetupState: (this.lastUserInput.equals(UserInputEvent.BTN_CALIBRATE)) && (!this.calSwitchPressed)");
                UiEventSuite.getInstance().fireUserInput(
                        new UserInputEvent(this, "ui.btn.calibrate"));
            }
            // Set even when nothing is replayed, so the next calibrate request skips the prompt.
            calSwitchPressed = true;
        } else {
            loadCellInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
        }
    }

    /**
     * Prompts the user to press the physical calibration switch and starts
     * the switch handler if none is running.
     */
    private void promptForCalSwitch() {

        if (fieldTrace.Loadcell)
            System.out.println("Loadcell: SetupState: Enter promptForCalSwitch()");

        // The prompt popup is shown on every call, even when a handler already exists.
        String message = calibrationMessages
                .getString("msg_LoadCellSetupState_pressCalibrationSwitch");
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.message", message),
                "window.uc.controller");
        // Only one handler is kept, but this check sees null until the background thread has
        // assigned the field.
        if (calSwitchHandler == null) {
            Thread calHandlerThread = new Thread(new Runnable() {
                public void run() {
                    // The handler is constructed on the calibration com port on its own named
                    // thread, off the thread that called promptForCalSwitch.
                    calSwitchHandler = new CalibrationSwitchHandler(
                            SetupFactory.getInstance()
                                    .getCalibrationComPort());

                }
            }, "CalibrationSwitchHandler");
            calHandlerThread.start();
        }
    }

    /**
     * Handles the cancel, save, calibrate and edit requests. A non-null StateTransition leaves
     * this state, while null keeps the screen, often after a popup message. The trigger is cast to
     * String, so every trigger reaching this state must be one.
     */
    public StateTransition onTrigger(Object trigger, Object param) {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        lastUserInput = (String) trigger;

        if (trigger.equals("ui.btn.cancel")) {
            // Cancel does nothing for load cells that are not AbstractLoadCell, and once the cell
            // is calibrated cancel is refused with a message.
            if (theLoadCell instanceof AbstractLoadCell) {
                if (!hasBeenCalibrated) {
                    // When a pending type differs from the stored one, the current cell is taken
                    // offline and replaced by the instance from reloadLoadCell, with the event
                    // suite attached as its property listener.
                    if (loadCellInFluxSettings.containsKey("loadcell.capacity")) {
                        if (!SetupFactory.getInstance().getLoadCell()
                                .getLoadCellData().getLoadCellType().equals(
                                        loadCellInFluxSettings
                                                .get("loadcell.capacity"))) {
                            calSwitchHandler = null;
                            theLoadCell.setOffline();
                            theLoadCell = SetupFactory.getInstance()
                                    .reloadLoadCell();
                            theLoadCell
                                    .addPropertyChangeListener(PropertyChangeEventSuite
                                            .getInstance());
                        }
                    }
                    // Port and configuration failures are only logged; cancel still returns to the
                    // setup menu, with the cell left offline.
                    try {
                        if (!theLoadCell.isOnline()) {
                            theLoadCell.setOnline();
                        }
                    } catch (PortInUseException ex1) {
                        Logger
                                .getInstance()
                                .log(
                                        10,
                                        40,
                                        "Encountered a port in use error while putting the load cell online.  The load cell will be offline");
                    } catch (IllegalDeviceConfiguration ex1) {
                        Logger
                                .getInstance()
                                .log(
                                        10,
                                        40,
                                        "Encountered an IllegalDeviceConfiguration exception while putting the load cell online.  The load cell will be offline");
                    }
                    // This cleanup matches both save exits: end setup mode, reset the switch flag,
                    // drop pending edits and stop listening for switch presses.
                    theLoadCell.loadCellSetupExit();
                    calSwitchPressed = false;
                    loadCellInFluxSettings.clear();
                    PropertyChangeEventSuite.getInstance()
                            .removePropertyChangeListener(this,
                                    "cal.switch.pressed");
                    return new StateTransition("top.setup.menu");
                } else {
                    UiEventSuite
                            .getInstance()
                            .fireSwitchScreen(
                                    new ScreenControlEvent(
                                            this,
                                            "popup.message",
                                            calibrationMessages
                                                    .getString("msg_LoadCellSetupState_cannotCancelCalibration2")),
                                    "window.uc.controller");
                }
            }
        } else if (trigger.equals("ui.btn.save")) {
            // Saving with no load cell selected shows a message and stays in this state.
            if (theLoadCell instanceof NoLoadCell) {
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                                this,
                                "popup.message",
                                exceptionMessages
                                        .getString("except_ScaleApp_selectALoadCell")),
                        "window.uc.controller");
                return null;
            }
            if (theLoadCell instanceof AbstractLoadCell) {
                // A changed type is not applied here. Any type other than NO_LOADCELL goes to
                // "calibration.option" with the pending type, and only NO_LOADCELL is stored at
                // once, since it needs no calibration.
                if (loadCellInFluxSettings.containsKey("loadcell.capacity")) {
                    if (!SetupFactory.getInstance().getLoadCell()
                            .getLoadCellData().getLoadCellType().equals(
                                    loadCellInFluxSettings
                                            .get("loadcell.capacity"))) {
                        // special case for switching to no load cell, which
                        // needs no calibration.
                        int newLoadCellType = ((LoadCellType) loadCellInFluxSettings
                                .get("loadcell.capacity")).getTypeReference();
                        if (newLoadCellType != LoadCellType.NO_LOADCELL
                                .getTypeReference())
                            return new StateTransition("calibration.option",
                                    loadCellInFluxSettings
                                            .get("loadcell.capacity"));

                        // NotCalibratedException is ignored for NO_LOADCELL. The cell is stored
                        // and reloaded before setup exit, so loadCellSetupExit runs on the
                        // reloaded instance.
                        try {
                            try {
                                theLoadCell
                                        .setLoadCellType(LoadCellType.NO_LOADCELL);
                            } catch (NotCalibratedException ex) {
                            }
                            SetupFactory.getInstance().store(theLoadCell);
                            theLoadCell = SetupFactory.getInstance()
                                    .reloadLoadCell();

                            loadCellInFluxSettings.clear();
                            theLoadCell.loadCellSetupExit();
                            PropertyChangeEventSuite.getInstance()
                                    .removePropertyChangeListener(
                                            this,
                                            "cal.switch.pressed");
                            calSwitchPressed = false;
                            return new StateTransition("top.setup.menu");
                        } catch (DataStoreException ex) {
                            // A store failure shows the database popup and stays in this state.
                            setupDatabaseNotConnected(exceptionMessages
                                    .getString("except_LoadCellSetupState_NotSaveDatabase"));
                            return null;
                        }
                    }
                }
                // step records how far the reconfiguration got, for logging
                int step = 0;
                // calibrationNeeded is the inverse of hasBeenCalibrated and is passed on to
                // setLoadCellType.
                boolean calibrationNeeded;
                if (hasBeenCalibrated)
                    calibrationNeeded = false;
                else
                    calibrationNeeded = true;
                // Execution reaches this point when no type change is pending or the pending type
                // equals the stored one. step names the last completed stage, so an exception
                // thrown by setOnline is logged with step = 3.
                try {
                    theLoadCell.setOffline();
                    step = 1;
                    // use the pending type, else the stored one, else a default
                    LoadCellType loadCellType = (LoadCellType) loadCellInFluxSettings
                            .get("loadcell.capacity");
                    if (loadCellType == null) {
                        loadCellType = SetupFactory.getInstance().getLoadCell()
                                .getLoadCellData().getLoadCellType();
                        if (loadCellType == null)
                            loadCellType = new LoadCellType(
                                    LoadCellType.Ext_8270_LOADCELL_NAME, 0,
                                    50.0, 0.01, 2);
                    }
                    step = 2;
                    ((AbstractLoadCell) theLoadCell).setLoadCellType(
                            loadCellType, calibrationNeeded);
                    step = 3;
                    theLoadCell.setOnline();
                    step = 4;
                    theLoadCell.loadCellSetupEntry();
                } catch (NotCalibratedException ex) {
                    // NotCalibratedException abandons the save and goes to "calibration.option"
                    // with pending edits kept; the param is null when no type change was pending.
                    Logger
                            .getInstance()
                            .log(
                                    30,
                                    40,
                                    "LoadCellSetupState: onTrigger: step = "
                                            + step
                                            + ", NotCalibratedException = "
                                            + ex.getMessage());
                    return new StateTransition("calibration.option",
                            loadCellInFluxSettings.get("loadcell.capacity"));
                } catch (IllegalDeviceConfiguration ex) {
                    // Device and port errors show a message but do not stop the save: the
                    // remaining pending edits are still applied and stored below.
                    Logger
                            .getInstance()
                            .log(
                                    30,
                                    40,
                                    "LoadCellSetupState: onTrigger: step = "
                                            + step
                                            + ", IllegalDeviceException = "
                                            + ex.getMessage());
                    showMessage(ex.getMessage());
                } catch (PortInUseException ex) {
                    Logger
                            .getInstance()
                            .log(
                                    30,
                                    40,
                                    "LoadCellSetupState: onTrigger: step = "
                                            + step
                                            + ", PortInUseException = "
                                            + ex.getMessage());
                    showMessage(exceptionMessages
                            .getString("except_Illegal_Device_Configuration"));
                }
                // Applied whether or not the reconfiguration steps above succeeded.
                if (loadCellInFluxSettings.containsKey("loadcell.minprintinc")) {
                    theLoadCell
                            .setMinPrintIncrement(((Units) loadCellInFluxSettings
                                    .get("loadcell.minprintinc"))
                                    .doubleValue());
                }
                if (loadCellInFluxSettings
                        .containsKey("loadcell.clear.tare.with.weight")) {
                    Boolean newValue = (Boolean) loadCellInFluxSettings
                            .get("loadcell.clear.tare.with.weight");
                    theLoadCell.getLoadCellData()
                            .setClearTareWithWeight(newValue);
                }
                if (loadCellInFluxSettings
                        .containsKey("loadcell.filterlevel")) {
                    // Filter errors likewise only show a message, and the store below still runs.
                    try {
                        theLoadCell
                                .setFilterLevel((String) loadCellInFluxSettings
                                        .get("loadcell.filterlevel"));
                    } catch (IOException ex) {
                        Logger.getInstance().log(30,
                                40,
                                "LoadCellSetupState: onTrigger: IOException = "
                                        + ex.getMessage());
                        showMessage(exceptionMessages
                                .getString("except_LoadCellSetupState_IOException"));
                    } catch (NoResponseFromDeviceException ex) {
                        Logger
                                .getInstance()
                                .log(
                                        30,
                                        40,
                                        "LoadCellSetupState: onTrigger: NoResponseFromDeviceException = "
                                                + ex.getMessage());
                        showMessage(exceptionMessages
                                .getString("except_LoadCellSetupState_noResponse"));
                    } catch (InvalidResponseException ex) {
                        Logger
                                .getInstance()
                                .log(
                                        30,
                                        40,
                                        "LoadCellSetupState: onTrigger: InvalidResponseException = "
                                                + ex.getMessage());
                        showMessage(exceptionMessages
                                .getString("except_LoadCellSetupState_invalidResponse"));
                    }
                }
                try {
                    // Only a successful store leaves for the setup menu. On DataStoreException the
                    // pending map is not cleared and the state stays.
                    SetupFactory.getInstance().store(theLoadCell);
                    theLoadCell.loadCellSetupExit();
                    loadCellInFluxSettings.clear();
                    PropertyChangeEventSuite.getInstance()
                            .removePropertyChangeListener(this,
                                    "cal.switch.pressed");
                    calSwitchPressed = false;
                    return new StateTransition("top.setup.menu");
                } catch (DataStoreException ex) {
                    setupDatabaseNotConnected(exceptionMessages
                            .getString("except_LoadCellSetupState_NotSaveDatabase"));
                    return null;
                }
            }
        } else if (trigger.equals("ui.btn.calibrate")) {
            // The calibration popup is reached directly once the switch has been pressed this
            // session, when the property disables the physical switch, or in the service
            // application. Otherwise the prompt is shown, and the calibrate trigger stays in
            // lastUserInput for replay.
            if ((calSwitchPressed) || (usePhysicalSwitch.equals("false"))) {
                return new StateTransition("popup.8270.calibration",
                        loadCellInFluxSettings.get("loadcell.capacity"));
            } else {
                // a service application has no physical calibration switch
                if (SetupFactory.getInstance().getApplicationType().equals(
                        "application.type.highend.service")) {
                    return new StateTransition("popup.8270.calibration",
                            loadCellInFluxSettings.get("loadcell.capacity"));
                }
                promptForCalSwitch();
            }
        } else if (trigger.equals("ui.touched.editrequested")) {
            if (param.equals("loadcell.minprintinc")) {
                // The keypad gets the current increment, or the pending value if one exists, with
                // min and max cast to int, so a fractional bound such as 0.5 becomes 0;
                // getMinimumPrintIncrement is called three times, and each call fetches from the
                // load cell again.
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                                this,
                                "popup.keypad",
                                KeypadModelFactory
                                        .getInstance()
                                        .getLabelledIntValidator(
                                                "loadcell.minprintinc",
                                                getMinimumPrintIncrement()
                                                        .getValue(),
                                                (int) getMinimumPrintIncrement()
                                                        .getMin(),
                                                (int) getMinimumPrintIncrement()
                                                        .getMax(),
                                                calibrationMessages
                                                        .getString("msg_LoadCellSetupState_minimumPrintIncrement"))),
                        "window.uc.controller");
            } else if (param
                    .equals("loadcell.clear.tare.with.weight")) {
            }
        }
        // Unmatched triggers, and branches that only show a popup, keep this state.
        return null;
    }

    /**
     * Shows a message popup whose second parameter is a Runnable that ends the JVM with status 1,
     * handed to the popup together with the message.
     */
    private void setupDatabaseNotConnected(String message) {
        Object[] params = new Object[2];
        params[0] = message;
        params[1] = new Runnable() {
            public void run() {
                System.exit(1);
            }
        };
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.message", params),
                "window.uc.controller");
    }

    private void showMessage(String message) {
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.message", message),
                "window.uc.controller");
    }

    /**
     * Returns the load cell's ranged increment settings, with the value replaced by the pending
     * edit when one exists; setValue is applied to the very object that
     * getMinimumIncrementSettings returned.
     */
    private RangedNumber getMinimumPrintIncrement() {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        RangedNumber data2return = theLoadCell.getLoadCellData()
                .getMinimumIncrementSettings();
        Units minPrintIncrementValue = (Units) loadCellInFluxSettings
                .get("loadcell.minprintinc");
        if (minPrintIncrementValue == null) {
            return data2return;
        }
        data2return.setValue(minPrintIncrementValue);
        return data2return;
    }

    /**
     * Removes six of the seven listeners that entry added; "cal.switch.pressed" stays registered
     * until save or cancel removes it, so switch presses still reach propertyChange after exit.
     */
    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "loadcell.type");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "loadcell.minprintinc");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "loadcell.filterlevel");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "loadcell.capacity");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "loadcell.clear.tare.with.weight");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this, "System.disabled.component");
        // Also stops a running switch handler, so a handler started by a prompt does not outlive
        // the state.
        if (calSwitchHandler != null) {
            if (fieldTrace.Loadcell)
                System.out
                        .println("Loadcell: SetupState: exit(): call setOffline()");
            calSwitchHandler.setOffline();
            calSwitchHandler = null;
        }

    }

    /**
     * Same string as the screen that entry switches to.
     */
    public String getName() {
        return "top.setup.8270.loadcell";
    }
}
