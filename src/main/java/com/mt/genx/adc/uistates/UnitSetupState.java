/*
 * Runs the unit setup screen. It copies the current unit settings into working fields, shows the
 * screen, and updates those fields from the property change events the screen fires as the user
 * edits. Button triggers then either write the working fields back to UnitSetup and persist them
 * (save) or drop them (cancel). The same object also runs the calibration switch flow as the load
 * cell's CalibrationListener: the setup thread calls enterServiceMode and blocks on this object's
 * monitor until onTrigger calls notify for the continue or cancel button. entry subscribes to the
 * events and exit unsubscribes from them.
 */
package com.mt.genx.adc.uistates;

import com.mt.UC.LicenseValidation.FeatureKey;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.CancelCalibrationException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.NoLoadCell;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.CalibrationSwitchHandler;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Acts both as the UI state and as the calibration callback target, so button triggers and load
 * cell callbacks share the flags below.
 */
public class UnitSetupState implements State, ScreenNames, PropertyChangeListener,
        CalibrationListener {

    /**
     * Created only in prepack applications, on a separate thread, the first time calibration is
     * requested. It is taken offline and cleared when the switch-pressed event arrives or when the
     * state exits.
     */
    CalibrationSwitchHandler calSwitchHandler = null;
    /**
     * Fetched on each entry. A NoLoadCell instance means there is no scale hardware, and
     * noLoadCellFlag records that so later steps skip load cell calls.
     */
    LoadCell currentLoadCell;
    /**
     * The inFlux fields hold edited values that have not been saved. Save copies them into
     * UnitSetup, and cancel leaves UnitSetup untouched.
     */
    Department inFluxDepartment;
    /**
     * These Boolean fields stay null until entry fills them, and save unboxes them, so entry must
     * run before any save trigger.
     */
    Boolean inFluxVoidAvailable = null;
    Boolean inFluxMemoryModeEnabled = null;
    Boolean inFluxBatchModeEnabled = null;
    Boolean inFluxManualModeByQtrPound = null;
    Boolean inFluxManualModeByHalfPound = null;
    Boolean inFluxManualModeWeightFor = null;
    Boolean inFluxManualModeBy100Grams = null;
    Boolean inFluxPrintKeyActive = null;
    Boolean inFluxPrintAfterMotion = null;
    /**
     * Replaced only after validateLicense accepts a new key, so a rejected key never reaches this
     * field or the save.
     */
    String inFluxLicenseKey = "";
    /**
     * Aliases of the features enabled by the current key, sent to the screen as "enabledFeatures"
     * and recomputed when a new key is accepted.
     */
    Vector featureTranslations;
    int inFluxTare2Use;
    /**
     * Read from the system property Calibration.UsePhysicalSwitch on each entry, defaulting to
     * "true". Only the exact value "false" changes the screen parameters.
     */
    private String usePhysicalSwitch = "true";
    /**
     * Captured when the object is built, so both resource bundles below resolve for that locale
     * only.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle calibrationMessages =
            ResourceBundle.getBundle(
            "rbCalibrationPCScale",
            currentLocale);
    private ResourceBundle exceptionMessages =
            ResourceBundle.getBundle(
            "rbExceptionPCScale",
            currentLocale);
    /**
     * Its name goes into every screen parameter map, so it must be set before getScreenParams
     * runs.
     */
    State previousState = null;
    /**
     * Set by the cancel button while a calibration popup is waiting. enterServiceMode reads it
     * after waking to decide whether to throw CancelCalibrationException.
     */
    private boolean cancelled = false;
    /**
     * True while a real load cell waits for the calibration button. While it is true, the cancel
     * button closes the calibration popup instead of leaving the screen.
     */
    private boolean waitingForButtonPress = false;
    private boolean noLoadCellFlag = false;
    /**
     * This name is both listened for here and fired by returnCommand, which routes a switch press
     * back through propertyChange.
     */
    private static String CAL_SWITCH_PRESSED = "property.cal.switch.pressed";
    public LoadCell loadCell = null;

    @Override
    public void entry(Object trigger, Object param, State previousState) {
        // Saved first because getScreenParams, called a few lines below, reads this state's name.
        this.previousState = previousState;

        // Takes a fresh snapshot of every editable setting, so edits discarded by an earlier
        // cancel do not carry over.
        inFluxDepartment = SetupFactory.getInstance().getCurrentDepartment();
        inFluxVoidAvailable = new Boolean(SetupFactory.getInstance().getUnitSetup().isVoidAvailable());
        inFluxMemoryModeEnabled = new Boolean(SetupFactory.getInstance().getUnitSetup().isMemoryModeEnabled());
        inFluxBatchModeEnabled = new Boolean(SetupFactory.getInstance().getUnitSetup().isBatchModeEnabled());
        inFluxManualModeByQtrPound = new Boolean(SetupFactory.getInstance().getUnitSetup().getManualModeByQtrPound());
        inFluxManualModeByHalfPound = new Boolean(SetupFactory.getInstance().getUnitSetup().getManualModeByHalfPound());
        inFluxManualModeWeightFor = new Boolean(SetupFactory.getInstance().getUnitSetup().getManualModeWeightFor());
        inFluxManualModeBy100Grams = new Boolean(SetupFactory.getInstance().getUnitSetup().getManualModeBy100Grams());
        inFluxTare2Use = SetupFactory.getInstance().getUnitSetup().getTareToUse();
        inFluxPrintAfterMotion = new Boolean(SetupFactory.getInstance().getUnitSetup().isPrepackPrintAfterMotion());
        inFluxPrintKeyActive = new Boolean(SetupFactory.getInstance().getUnitSetup().isPrepackPrintKeyActive());
        inFluxLicenseKey = SetupFactory.getInstance().getUnitSetup().getLicenseKeyString();
        featureTranslations = SetupFactory.getInstance().getUnitSetup().getEnabledFeature_Aliases();

        // Concatenated into the key Calibration.UsePhysicalSwitch, with "true" used when the
        // property is absent.
        usePhysicalSwitch =
                System.getProperties().getProperty(
                "Calibration." + "UsePhysicalSwitch",
                "true");
        // Shows the unit setup page in the top.setup area, seeded from the snapshot just taken.
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(
                this,
                "top.setup.unit",
                getScreenParams()),
                "top.setup");

        // Subscribes to each property the screen can edit, plus the calibration request,
        // switch-pressed and license key events. exit removes these subscriptions.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "Department");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.void.available");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.memory_mode.enabled");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.batch_mode.enabled");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.manualmode.qtr.pound");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.manualmode.half.pound");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.manualmode.weight.for");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.manualmode.100.grams");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                UnitSetup.PROPERTY_MODE);
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "tare2use");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "System.disabled.component");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                CAL_SWITCH_PRESSED);
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(
                this,
                "unitsetup.license_key");

        // Reset on every entry because the same state object can be entered again after the load
        // cell has changed.
        noLoadCellFlag = false;
        currentLoadCell = SetupFactory.getInstance().getLoadCell();
        if (currentLoadCell instanceof NoLoadCell) {
            noLoadCellFlag = true;
        }

        // Only a real load cell is told that setup has started. exit makes the matching
        // loadCellSetupExit call under the same condition.
        if (!noLoadCellFlag) {
            currentLoadCell.loadCellSetupEntry();
        }

    }

    /**
     * Builds the map the setup screen is drawn from. Scale mode is read live from UnitSetup, while
     * every other value comes from the working fields. The usePhysicalSwitch key is present only
     * when the property is "false" and is absent otherwise.
     */
    public Map getScreenParams() {
        Map args = new HashMap(2);
        args.put(
                "scalemode",
                SetupFactory.getInstance().getUnitSetup().getScaleMode());
        args.put("alldept", PLUFactory.getInstance().getAllDepartments());
        args.put("curdept", inFluxDepartment);
        args.put("voidAvailable", inFluxVoidAvailable);
        args.put("memoryModeEnabled", inFluxMemoryModeEnabled);
        args.put("batchModeEnabled", inFluxBatchModeEnabled);
        args.put("qtrPound", inFluxManualModeByQtrPound);
        args.put("halfPound", inFluxManualModeByHalfPound);
        args.put("weightFor", inFluxManualModeWeightFor);
        args.put("by100Grams", inFluxManualModeBy100Grams);
        args.put("previousStateName", previousState.getName());
        args.put("licenseKey", inFluxLicenseKey);
        args.put("enabledFeatures",featureTranslations);
        if (this.usePhysicalSwitch != null
                && this.usePhysicalSwitch.equals("false")) {
            args.put("usePhysicalSwitch", "false");
        }
        return args;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // A mode change also derives the two prepack print flags. For example, PREPACK gives
        // print-after-motion true and print key false, PREPACK_AND_PRINT_KEY sets both true,
        // service with no weight change required gives false and true, and service with weight
        // change required sets both false. Any other mode value leaves both flags as they were.
        if (evt.getPropertyName().equals(UnitSetup.PROPERTY_MODE)) {
            if (evt.getNewValue().equals(UnitSetup.SCALE_MODE_PREPACK)) {
                inFluxPrintAfterMotion = Boolean.TRUE;
                inFluxPrintKeyActive = Boolean.FALSE;
            } else if (evt.getNewValue().equals(
                    UnitSetup.SCALE_MODE_PREPACK_AND_PRINT_KEY)) {
                inFluxPrintAfterMotion = Boolean.TRUE;
                inFluxPrintKeyActive = Boolean.TRUE;
            } else if (evt.getNewValue().equals(
                    UnitSetup.SCALE_MODE_SERVICE_NO_WEIGHT_CHANGE_REQUIRED)) {
                inFluxPrintAfterMotion = Boolean.FALSE;
                inFluxPrintKeyActive = Boolean.TRUE;
            } else if (evt.getNewValue().equals(
                    UnitSetup.SCALE_MODE_SERVICE_WEIGHT_CHANGE_REQUIRED)) {
                inFluxPrintAfterMotion = Boolean.FALSE;
                inFluxPrintKeyActive = Boolean.FALSE;
            }
        } else if (evt.getPropertyName().equals("Department")) {
            // Cast without a type check, so this event must carry a Department or null.
            inFluxDepartment = (Department) evt.getNewValue();
        } else if (evt.getPropertyName().equals("unitsetup.void.available")) {
            // A value that is not a Boolean is ignored, and the previous working value is kept.
            // The same rule holds for each Boolean setting below.
            if (evt.getNewValue() instanceof Boolean) {
                inFluxVoidAvailable = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.memory_mode.enabled")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxMemoryModeEnabled = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.batch_mode.enabled")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxBatchModeEnabled = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.manualmode.qtr.pound")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxManualModeByQtrPound = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.manualmode.half.pound")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxManualModeByHalfPound = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.manualmode.weight.for")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxManualModeWeightFor = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("unitsetup.manualmode.100.grams")) {
            if (evt.getNewValue() instanceof Boolean) {
                inFluxManualModeBy100Grams = (Boolean) evt.getNewValue();
            }
        } else if (evt.getPropertyName().equals("tare2use")) {
            // Cast to Integer and unboxed, so this event must carry a non-null Integer.
            inFluxTare2Use = (Integer) evt.getNewValue();
        } else if (evt.getPropertyName().equals("System.disabled.component")) {

            // A calibration request takes one of four routes: a simulated load cell, a prepack
            // application using the separate switch handler, a real load cell, or no load cell at
            // all.
            if (SetupFactory.getInstance().isLoadCellSimulated()) {
                //handle the LoadCellState simulation...
                this.waitingForButtonPress = false;
                // For a simulated load cell, an OK/Cancel popup with a Continue button is shown.
                // Continue reaches onTrigger, where notify wakes any thread blocked in
                // enterServiceMode.
                Map okCancelMap = new HashMap(2);
                okCancelMap.put(
                        "title",
                        this.calibrationMessages.getString(
                        "title_PressCalSwitch_loadCellCalibration"));
                okCancelMap.put("message", this.calibrationMessages.getString(
                        "txt_PressCalSwitch_instruction"));
                okCancelMap.put("continue", "Continue");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                        this,
                        "popup.ok.cancel",
                        okCancelMap),
                        "window.uc.controller");

            } else if (SetupFactory.getInstance().getApplicationType().equals(
                    "application.type.prepack")) {
                // In prepack applications a message popup asks for the calibration switch. The
                // message stays up until the switch-pressed event closes it.
                String message =
                        this.calibrationMessages.getString(
                        "msg_UnitSetupState_pressCalibrationSwitch");
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                        this,
                        "popup.message",
                        message),
                        "window.uc.controller");

                // Only one handler is created. It is built on a new thread, so its construction on
                // the calibration port runs off this listener's thread.
                if (calSwitchHandler == null) {
                    new Thread(
                            new Runnable() {

                        @Override
                        public void run() {
                            calSwitchHandler =
                                    new CalibrationSwitchHandler(
                                    SetupFactory.getInstance().getCalibrationComPort());

                        }
                    }).start();

                }
            } else if (!noLoadCellFlag) {
                // For a real load cell, cancelled is cleared and waitingForButtonPress is set
                // before the button press starts, and this object registers as listener so the
                // load cell can call the callbacks below. The two caught exceptions are only
                // logged.
                this.cancelled = false;
                this.waitingForButtonPress = true;
                this.currentLoadCell.setCalibrationListener(this);
                try {
                    this.currentLoadCell.calibrationButtonPress();
                } catch (ClassCastException ex) {
                    Logger.getInstance().log(
                            30,
                            40,
                            "Exception caught while waiting for cal button press: " + ex);
                } catch (NotCalibratedException ex) {
                    Logger.getInstance().log(
                            30,
                            40,
                            "Exception caught while waiting for cal button press: " + ex);
                }
            } else {
                //put up no load cell popup...
                String msg =
                        this.calibrationMessages.getString(
                        "msg_UnitSetupState_noLoadCell");
                // Without a load cell, no calibration is attempted and only an explanatory message
                // popup is shown.
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                        this,
                        "popup.message",
                        msg),
                        "window.uc.controller");
            }
        } else if (evt.getPropertyName().equals(
                CAL_SWITCH_PRESSED)) {
            // A switch press ends the prepack handler's session, closes the press-switch message,
            // and fires System.enable.component to re-enable the component.
            if (this.calSwitchHandler != null) {
                this.calSwitchHandler.setOffline();
                this.calSwitchHandler = null;
            }
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(
                    this,
                    "popup.message"),
                    "window.uc.controller");
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(
                    this,
                    "System.enable.component",
                    null,
                    null));
        } else if (evt.getPropertyName().equals("unitsetup.license_key")) {
            // The cast requires the event to carry a String. On success the new key is kept, the
            // feature aliases are recomputed from it and the screen is redrawn. On
            // FeatureKeyInvalid the old key stays and an OK-only popup shows the reason.
            String newKey = (String) evt.getNewValue();
            try {
                FeatureKey newFK = SetupFactory.getInstance().getUnitSetup().validateLicense(newKey);
                this.inFluxLicenseKey = newKey;
                featureTranslations = SetupFactory.getInstance().getUnitSetup().getEnabledFeature_Aliases(newFK);
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                        this,
                        "top.setup.unit",
                        getScreenParams()),
                        "top.setup");
            }catch(FeatureKey.FeatureKeyInvalid fki){
                Logger.getInstance().log(30, 40, "bad key:"+fki.getReason());
                // The noCancel entry is set so this error popup offers only OK. OK then redraws
                // the screen through the ui.btn.popup.ok branch.
                Map args = new HashMap(5);
                args.put("title", "");
                args.put("noCancel", "noCancel");
                args.put("message", "Invalid Feature Key: "+fki.getReason());
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                        this,
                        "popup.ok.cancel",
                        args),
                        "window.uc.controller");
            }
        }

    }

    /**
     * Returning a StateTransition moves to the named state, and returning null keeps this state
     * active.
     */
    @Override
    public StateTransition onTrigger(Object trigger, Object param) {
        if (trigger.equals("ui.btn.cancel")) {
            if (waitingForButtonPress) {

                // cancelled is set before notify so that the woken enterServiceMode sees it and
                // throws CancelCalibrationException. waitingForButtonPress is cleared so the next
                // cancel leaves the screen.
                waitingForButtonPress = false;
                this.cancelled = true;
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ClosePopupEvent(
                        this,
                        "popup.calibration"),
                        "window.uc.controller");
                synchronized (this) {

                    this.notify();
                }
                return null;
            } else {
                // Leaving without saving. Only the department working value is re-read here, and
                // every other field is refreshed on the next entry.
                inFluxDepartment =
                        SetupFactory.getInstance().getCurrentDepartment();
                return new StateTransition("top.setup.menu");
            }


        } else if (trigger.equals("ui.btn.setup.plu")) {
            return new StateTransition("top.setup.plu.disp");
        } else if (trigger.equals("ui.btn.setup.accumulators")) {
            return new StateTransition("top.setup.accumulators");
        } else if (trigger.equals("ui.btn.options")) {
            return new StateTransition("top.setup.plu");
        } else if (trigger.equals("ui.btn.configure.specialPrice")) {
            return new StateTransition("top.setup.special.price.settings");
        } else if (trigger.equals("ui.touched.editrequested")) {
            if (param.equals(" UnitSetup.specialPriceSettings")) {
                return new StateTransition("top.setup.special.price.settings");
            }else if(param.equals("unitsetup.license_key")){
                // Opens the text entry popup with the property name, which is the same license key
                // property this state listens to, and the current working key as its starting
                // text.
                Map args = new HashMap(2);
                args.put("property"    , param);
                args.put("text"   , inFluxLicenseKey);
                UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(
                    this,
                    "popup.qwerty",
                    args),
                    "window.uc.controller");
            }
        } else if (trigger.equals("ui.btn.continue")) {
            // Wakes a thread blocked in enterServiceMode with cancelled unchanged, so
            // enterServiceMode returns normally unless an earlier cancel left the flag set.
            synchronized (this) {
                this.notify();
            }
        } else if (trigger.equals("ui.btn.save")) {
            // Writes every working value into UnitSetup and announces the scale mode and current
            // department to listeners. Then it persists the scale settings and goes to the setup
            // menu.
            UnitSetup setup =
                    SetupFactory.getInstance().getUnitSetup();
            SetupFactory.getInstance().storeCurrentDepartment(
                    inFluxDepartment);
            setup.setVoidAvailable(
                    inFluxVoidAvailable.booleanValue());
            setup.setMemoryModeEnabled(
                    inFluxMemoryModeEnabled.booleanValue());
            setup.setBatchModeEnabled(
                    inFluxBatchModeEnabled.booleanValue());
            setup.setLicenseKeyString(
                    inFluxLicenseKey);
            setup.setManualModeByQtrPound(
                    inFluxManualModeByQtrPound.booleanValue());
            setup.setManualModeByHalfPound(
                    inFluxManualModeByHalfPound.booleanValue());
            setup.setManualModeWeightFor(
                    inFluxManualModeWeightFor.booleanValue());
            setup.setManualModeBy100Grams(
                    inFluxManualModeBy100Grams.booleanValue());
            setup.setTareToUse(
                    inFluxTare2Use);
            setup.setPrepackPrintAfterMotion(
                    inFluxPrintAfterMotion.booleanValue());
            setup.setPrepackPrintKeyActive(
                    inFluxPrintKeyActive.booleanValue());

            // The event's new value is read back from UnitSetup and the current department from
            // SetupFactory, so listeners receive the values just stored.
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(
                    this,
                    UnitSetup.PROPERTY_MODE,
                    null,
                    SetupFactory.getInstance().getUnitSetup().
                    getScaleMode()));
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                    new PropertyChangeEvent(
                    this,
                    "current.dept",
                    null,
                    SetupFactory.getInstance().getCurrentDepartment()));

            try {
                SetupFactory.getInstance().storeScaleSettings(
                        SetupFactory.getInstance().getUnitSetup().getScaleSettings());
                return new StateTransition("top.setup.menu");
            } catch (DataStoreException ex) {
                // If persisting fails, UnitSetup is reloaded to drop the in-memory changes, an
                // error popup is shown and the state stays active.
                SetupFactory.getInstance().reloadUnitSetup();
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(
                        this,
                        "popup.message",
                        this.exceptionMessages.getString(
                        "except_UnitSetupState_noSaveDB")),
                        "window.uc.controller");
                return null;
            }


        } else if (trigger.equals("ui.btn.popup.ok")) {

            // Redraws the setup page from the current working values, for example after the
            // invalid-key popup is dismissed.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(
                    this,
                    "top.setup.unit",
                    getScreenParams()),
                    "top.setup");
        }
        return null;
    }

    /**
     * Undoes what entry set up: it makes the matching load cell exit call, takes any switch
     * handler offline and removes the listener subscriptions.
     */
    @Override
    public void exit() {
        if (!this.noLoadCellFlag) {
            currentLoadCell.loadCellSetupExit();
        }
        if (this.calSwitchHandler != null) {
            this.calSwitchHandler.setOffline();
            this.calSwitchHandler = null;
        }

        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "Department");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.dateforwardhour");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.void.available");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.memory_mode.enabled");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.batch_mode.enabled");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.manualmode.qtr.pound");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.manualmode.half.pound");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.manualmode.weight.for");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.manualmode.100.grams");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "tare2use");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                UnitSetup.PROPERTY_MODE);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "System.disabled.component");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                CAL_SWITCH_PRESSED);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
                this,
                "unitsetup.license_key");
    }

    /**
     * Returns the same identifier that entry uses as the screen name.
     */
    @Override
    public String getName() {
        return "top.setup.unit";
    }

    /**
     * Called by the load cell on its own thread. It shows the calibration popup, then blocks on
     * this object's monitor until onTrigger calls notify for continue or cancel. An interruption
     * is logged and falls through to the cancelled check.
     */
    @Override
    public void enterServiceMode() throws CancelCalibrationException {

        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                this,
                "popup.calibration",
                "calibration.presscalswitch"),
                "window.uc.controller");

        // blocks until the continue or cancel button is pressed
        synchronized (this) {
            try {
                this.wait();
            } catch (InterruptedException ex) {
                Logger.getInstance().log(
                        30,
                        40,
                        ex.getMessage());
            }
        }
        // Only the cancel path sets this flag, so a continue or an interruption returns normally.
        if (this.cancelled) {
            throw new CancelCalibrationException();
        }
    }

    /**
     * Handles the calibration button press reported by the load cell. It clears the waiting flag,
     * closes the calibration popup and fires the switch-pressed event, so propertyChange closes
     * any message popup and re-enables the component. It always returns false.
     */
    @Override
    public boolean returnCommand() {
        Logger.getInstance().log(
                50,
                40,
                "returnCommand()");
        this.waitingForButtonPress = false;
        UiEventSuite.getInstance().fireSwitchScreen(
                new ClosePopupEvent(
                this,
                "popup.calibration"),
                "window.uc.controller");
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(
                this,
                CAL_SWITCH_PRESSED,
                null,
                null));
        return false;
    }

    /**
     * This and the remaining CalibrationListener callbacks do nothing here: the string-returning
     * ones return an empty string and the others have empty bodies.
     */
    @Override
    public String setNation() {
        return "";
    }

    /**
     * Returns without blocking or throwing, so the caller's calibration sequence continues
     * straight past this step.
     */
    @Override
    public void emptyTheScale() throws CancelCalibrationException {
    }

    @Override
    public void finished() {
    }

    @Override
    public void error(NotCalibratedException ex) {
    }

    @Override
    public void recaptureZero() {
    }

    @Override
    public String getSelectedConfig() {
        return "";
    }

    @Override
    public void putWeightOnScale() {
    }

    /**
     * Like getSelectedConfig and setNation, this supplies an empty string rather than a weight
     * value.
     */
    @Override
    public String getCalibratedWeight() {
        return "";
    }

    @Override
    public void setConfig(ArrayList list) {
    }

    @Override
    public void setCalWeight(ArrayList list) {
    }

    /**
     * The flag is ignored.
     */
    @Override
    public void lowerInfeed(boolean flag) {
    }
}
