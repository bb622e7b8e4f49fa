/*
 * Runs the sampling screen of a net-weight test. entry takes the setup state's args map, shows the
 * live net weight from load-cell weight events, and counts samples down from the requested number.
 * Each take-sample trigger logs one record through PLUFactory.logNetWgtTest and decrements the
 * counter, then either updates the shown sample number or closes once none remain. Quit saves the
 * remaining count so the next entry resumes the same run.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.IllegalTareOperationException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.UnableToSetTareException;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.loadcell.WeightChangedEvent;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class NetwgtTestState implements State,
        ScreenNames,
        PropertyChangeListener {

    /**
     * Samples still to take, counting down to 0.
     */
    Integer sampleNumber;
    /**
     * Remaining count saved by quit and restored by the next entry.
     */
    Integer suspendedSampleNumber; // holds suspended sample number
    /**
     * Total requested samples, kept from the fresh start; a resumed entry leaves it unchanged.
     */
    Integer numberSamples;
    boolean testSuspendedFlag = false;
    /**
     * Replaced on entry by the param map, so later puts go into the map the setup state passed.
     */
    Map args = new HashMap(10);
    String previous;
    private Weight currentNetWeight;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle netwgtMessages = ResourceBundle.getBundle("rbNetwgtVariance", currentLocale);
    private State thePreviousState = null;

    public NetwgtTestState() {
    }

    @Override
    public void entry(Object trigger, Object param, State previousState) {
        // operator has switched to this screen
        args = (Map) param;
        previous = previousState.getName();
        thePreviousState = previousState;
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        Weight temp = theLoadCell.getLoadCellData().getNetWeight();
        // Seeds the displayed weight with the current reading until the first weight event
        // arrives.
        args.put("actualNetWgt", temp.toString());
        if (testSuspendedFlag) {
            sampleNumber = suspendedSampleNumber;     // use suspended sample number
            // On resume the numberSamples display key shows the remaining count, not the total.
            args.put("numberSamples", sampleNumber.toString());
            testSuspendedFlag = false;
        } else {
            // A fresh start sets both counters to the requested count, for example 5 and 5.
            sampleNumber = Integer.parseInt(args.get("numberSamples").toString());
            numberSamples = Integer.parseInt(args.get("numberSamples").toString());
        }

        // listen for weight change events
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.weightchange");

        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.netwgtTestScreen", args), "window.uc.controller");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("loadcell.weightchange")) {
            // Only Weight values are handled; the cast assumes the event is a WeightChangedEvent.
            if (evt.getNewValue() instanceof Weight) {
                processWeightEvent((WeightChangedEvent) evt);
            }
        }
    }

    @Override
    public StateTransition onTrigger(Object trigger, Object param) {
        if (trigger.equals("ui.btn.cancel")) {
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, this.getName()), "window.uc.controller");

            // Cancel does not set the suspend flag, so the next entry restarts the count from
            // numberSamples.
            return new StateTransition(previous);
        } else if (trigger.equals("ui.btn.netwgtTestTakeSample")) {

            Map sampleData = new HashMap(11);
            Calendar.getInstance(java.util.Locale.getDefault());
            Department dept = SetupFactory.getInstance().getCurrentDepartment();
            sampleData.put("storeNumber", args.get("storeNumber"));
            sampleData.put("numberSamples", numberSamples);
            sampleData.put("pluNumber", args.get("testPLU"));
            sampleData.put("deptNumber", dept.getNumber());
            sampleData.put("pluDescription", args.get("pluDescription"));
            sampleData.put("pluNetWgt", args.get("pluNetWgt"));
            sampleData.put("containerWgt", args.get("tare"));
            // This numbers samples from 1 upward: with numberSamples 5, remaining 5 gives sample 1
            // and remaining 1 gives sample 5.
            sampleData.put("sampleNumber", numberSamples - sampleNumber + 1);
            // Logs the last net weight stored by an accepted weight event or by entry.
            sampleData.put("sampleWgt", args.get("actualNetWgt"));
            sampleData.put("sampleDateTime", Calendar.getInstance(java.util.Locale.getDefault()).getTime());

            try {
                PLUFactory.getInstance().logNetWgtTest(sampleData);
            } catch (DataStoreException nowhere2writeData) {
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message", nowhere2writeData.getMessage()),
                        "window.uc.controller");
            }

            sampleNumber--;
            // For example, remaining 1 drops to 0 and the popup closes back to the setup screen.
            if (sampleNumber < 1) {
                // all samples taken
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ClosePopupEvent(this, this.getName()), "window.uc.controller");

                return new StateTransition(previous);
            }
            // update sample number field
            String status = sampleNumber.toString();
            // Sends the new remaining count to the screen as a String.
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(
                    this, "ui.btn.netwgtTestUpdateSampleNum", null, (java.lang.String) status));

        } else if (trigger.equals("ui.btn.quit")) {
            // Saves the remaining count, clears the tare and closes both this popup and the setup
            // popup before going to the main screen.
            suspendedSampleNumber = sampleNumber;  // save current sample number
            testSuspendedFlag = true;
            resetTare();
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, this.getName()), "window.uc.controller");
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(thePreviousState, previous), "window.uc.controller");
            return new StateTransition("top.main");
        }
        return null;
    }

    @Override
    public void exit() {
        // stop listening for weight change events
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weightchange");
    }

    @Override
    public String getName() {
        return "popup.netwgtTestScreen";
    }

    private void processWeightEvent(WeightChangedEvent evt) {
        // Only weight modes 3 and 1 update the displayed net weight; events in other modes are
        // ignored.
        if (evt.getWeightModeVal() == 3 ||
                evt.getWeightModeVal() == 1) {
            currentNetWeight = (Weight) evt.getNewValue();
            args.put("actualNetWgt", currentNetWeight.toString());
        }
    }

    /**
     * Same tare clearing as the setup state: platter tare, ordinary tare and proportional factor;
     * failures are shown by popup.
     */
    private void resetTare() {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        try {
            theLoadCell.clearPlatterTare();
            theLoadCell.clearTare();
            theLoadCell.getLoadCellData().setProportionalFactor(0.0);
        } catch (IllegalTareOperationException ex) {
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", ex.getMessage()), "window.uc.controller");
        } catch (UnableToSetTareException unable) {
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", netwgtMessages.getString("txt_Unable_to_process_tare")),
                    "window.uc.controller");
        }
    }
}
