/*
 * Runs the setup popup for a net-weight test. It collects the store number, department, sample
 * count, test PLU and container tare, shows them on "popup.netwgtTestSetupScreen", and passes the
 * shared args map on to "popup.netwgtTestScreen". Between entry and exit the state listens for
 * five property names; keypad popups opened from onTrigger send values back through
 * propertyChange, which updates both the fields and args. The init flag separates a fresh entry,
 * which snapshots the department and clears the tare, from a return from the tare override screen,
 * where netwgtTareFlag makes entry read and re-apply the new tare. validityCheck builds a
 * preliminary PLU and keeps it in plu, which the cancel, quit and start-test paths clean up.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.IntKeypadModel;
import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.IllegalTareOperationException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.UnableToSetTareException;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.GotoManualModeException;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.PLUCreationException;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.RedirectStateException;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class NetwgtTestSetupState implements State,
        ScreenNames,
        PropertyChangeListener {

    /**
     * Department currently selected on the screen; validityCheck does not read it and uses the one
     * stored in SetupFactory instead.
     */
    Department currentDepartment;
    /**
     * Reset to 1 on every fresh entry; the keypad allows 0 to 999999.
     */
    Integer storeNumber = 0;
    /**
     * Starts at 5 and is never reset by entry, so a chosen count carries over to later tests run
     * through this instance; the keypad limits it to 5..10.
     */
    Integer numberSamples = 5;
    /**
     * Stays 0 until a PLU passes validityCheck, and is set back to 0 when one fails.
     */
    Integer testPLU;
    /**
     * Tare read from the load cell on return from the tare override screen; null until that screen
     * has been visited once.
     */
    Weight netwgtTestTare;
    /**
     * Cancel clears it so the next entry starts fresh; quit leaves it true.
     */
    boolean init = false;         // initialization flag
    /**
     * Set just before the switch to the tare override screen, so the next entry knows to read the
     * tare the operator set there.
     */
    boolean netwgtTareFlag = false;
    /**
     * Screen parameter map shared with the test screen; the start-test transition hands over this
     * same object.
     */
    Map args = new HashMap(5);
    String previous;
    /**
     * Department at fresh entry, put back into SetupFactory on cancel so the department change is
     * undone.
     */
    Department initialDepartment = null;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle netwgtMessages = ResourceBundle.getBundle("rbNetwgtVariance", currentLocale);
    /**
     * Last preliminary PLU built by validityCheck; it is cleaned up before being replaced and on
     * leaving.
     */
    PLU plu = null;

    public NetwgtTestSetupState() {
    }

    @Override
    public void entry(Object trigger, Object param, State previousState) {
        // operator has switched to this screen
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        // Only true right after the tare override screen, so a plain entry leaves netwgtTestTare
        // unchanged.
        if (netwgtTareFlag) {
            netwgtTestTare = theLoadCell.getLoadCellData().getTare();
            netwgtTareFlag = false;
        }
        // if we are initialized it means we are switching back from tare screen
        if (init == false) {
            // initialize input params for test
            setCurrDept(SetupFactory.getInstance().getCurrentDepartment());
            // Snapshot taken only on fresh entry, so a return from the tare screen cannot
            // overwrite the department to restore.
            initialDepartment = this.currentDepartment;
            storeNumber = 1;
            testPLU = 0;

            // set balance tare to 0
            resetTare();
            // Keeps the displayed tare in line with the tare just cleared on the load cell.
            args.put("tare", "0.00");
            init = true;
        } else {
            // Null if the tare screen was never used, and then the displayed tare and the
            // load-cell tare are left as they were.
            if (netwgtTestTare != null) {
                args.put("tare", netwgtTestTare.toString());
                // Applies the saved weight as a keyboard tare; a failure only shows a message
                // popup.
                setTare(netwgtTestTare);
            }
        }
        previous = previousState.getName();

        // display input params on screen
        args.put("startPLU", PLU.START_PLU.toString());
        args.put("storeNumber", storeNumber.toString());
        // The department list is fetched again on every entry, while description and actual net
        // weight are blanked each time.
        args.put("alldept", PLUFactory.getInstance().getAllDepartments());
        args.put("currdept", getCurrDept());
        args.put("numberSamples", numberSamples.toString());
        args.put("testPLU", testPLU.toString());
        args.put("pluDescription", "");
        args.put("actualNetWgt", "0.00");

        // listen for store number changes
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "ui.btn.netwgtTestStoreNumber");
        // listen for PLU changes
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "ui.btn.netwgtTestPLU");
        // listen for department changes
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "ui.btn.netwgtTestDept");
        // listen for number samples changes
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "ui.btn.netwgtTestnumberSamples");
       // listen for Tare changes
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.tare");
        
        // Entry ends by showing the screen with the fully populated args.
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.netwgtTestSetupScreen", args), "window.uc.controller");
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Each property name matches a keypad model name built in onTrigger, so a value entered on
        // a keypad arrives here.
        if (evt.getPropertyName().equals("ui.btn.netwgtTestStoreNumber")) {
            storeNumber = ((Integer) evt.getNewValue()).intValue();
            args.put("storeNumber", (Integer) evt.getNewValue());
        } else if (evt.getPropertyName().equals("ui.btn.netwgtTestPLU")) {
            int tempPLU = (Integer) evt.getNewValue();
            // validityCheck also writes the PLU description and net weight into args, and may
            // throw RedirectStateException instead of returning.
            if (validityCheck(tempPLU)) {
                testPLU = ((Integer) evt.getNewValue()).intValue();
                args.put("testPLU", (Integer) evt.getNewValue());
            } else {
                // A PLU that exists but is not a standard-pack PLU ends up here.
                String msg = netwgtMessages.getString("msg_Netwgt_Setup_EnterStdPackPLU");
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message", msg),
                        "window.uc.controller");
                // Resets testPLU to 0 but leaves args untouched, so the screen keeps showing the
                // last accepted value.
                testPLU = 0;
            }
        } else if (evt.getPropertyName().equals("ui.btn.netwgtTestDept")) {
            setCurrDept((Department) evt.getNewValue());
            // Also stored globally because validityCheck takes the department number from
            // SetupFactory, not from this state.
            SetupFactory.getInstance().storeCurrentDepartment(getCurrDept());
            args.put("currdept", getCurrDept());
        } else if (evt.getPropertyName().equals("ui.btn.netwgtTestnumberSamples")) {
            numberSamples = ((Integer) evt.getNewValue()).intValue();
            args.put("numberSamples", (Integer) evt.getNewValue());
        }
    }

    @Override
    public StateTransition onTrigger(Object trigger, Object param) {
        // Cancel restores the starting department, forces a fresh entry next time, clears the tare
        // and goes to the operations menu.
        if (trigger.equals("ui.btn.cancel")) {
            SetupFactory.getInstance().storeCurrentDepartment(initialDepartment);
            init = false;   // indicate no initialization for next entry
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, this.getName()), "window.uc.controller");
            resetTare();
            if (plu != null) {
                plu.cleanup();
            }
            return new StateTransition("top.operations.menu");
        } else if (trigger.equals("ui.btn.netwgtTestScreen")) {
            // Checks the PLU again against the current department, because the department may have
            // changed after the PLU was accepted.
            if (validityCheck(testPLU)) {
                // Only the test screen needs args from here on, because it already holds the
                // description and net weight.
                if (plu != null) {
                    plu.cleanup();
                }
                return new StateTransition("popup.netwgtTestScreen", args);
            } else {
                String msg = netwgtMessages.getString("msg_Netwgt_Setup_EnterPLU");
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message", msg),
                        "window.uc.controller");
            }
        } else if (trigger.equals("ui.btn.quit")) {
            // Unlike cancel, init stays true, so the next entry keeps store, PLU and department
            // and does not reinitialise them.
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, this.getName()), "window.uc.controller");
            resetTare();
            if (plu != null) {
                plu.cleanup();
            }
            return new StateTransition("top.main");
        } else if (trigger.equals("ui.btn.netwgtTestexportData")) {
            // should call export method dependent on service
            PLUFactory.getInstance().getAllNetWgtTests();
        } else if (trigger.equals("ui.touched.editrequested")) {
            // Each edit request opens a keypad bounded by the matching getter; the result comes
            // back through propertyChange.
            if (param.equals("ui.btn.netwgtTestStoreNumber")) {
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.keypad", getStoreNumber()),
                        "window.uc.controller");
            } else if (param.equals("ui.btn.netwgtTestPLU")) {
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.keypad", getTestPLU()),
                        "window.uc.controller");
            } else if (param.equals("ui.btn.netwgtTestnumberSamples")) {
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.keypad", getNumberSamples()),
                        "window.uc.controller");
            } else if (param.equals("loadcell.tare")) {
                // No keypad for tare; control moves to the tare override state and entry picks up
                // the result through this flag.
                netwgtTareFlag = true;
                return new StateTransition("popup.tare.override");
            }
        }
        return null;
    }

    /**
     * Store number keypad limited to 0..999999, seeded with the current value.
     */
    private IntKeypadModel getStoreNumber() {
        IntKeypadModel model = KeypadModelFactory.getInstance().getIntegerValidator(
                "ui.btn.netwgtTestStoreNumber", storeNumber, 0, 999999, netwgtMessages.getString("msg_Netwgt_Setup_EnterStoreNumber"));
        return model;
    }

    private IntKeypadModel getTestPLU() {
        // PLU keypad limited to the PLU class's START_PLU..END_PLU range.
        IntKeypadModel model = KeypadModelFactory.getInstance().getIntegerValidator(
                "ui.btn.netwgtTestPLU", testPLU, PLU.START_PLU, PLU.END_PLU, netwgtMessages.getString("msg_Netwgt_Setup_EnterTestPLU"));
        return model;
    }

    private IntKeypadModel getNumberSamples() {
        // Sample count keypad limited to 5..10.
        IntKeypadModel model = KeypadModelFactory.getInstance().getIntegerValidator(
                "ui.btn.netwgtTestnumberSamples", numberSamples, 5, 10, netwgtMessages.getString("msg_Netwgt_Setup_EnterNumberSamples"));
        return model;
    }

    /**
     * Removes the same five listeners that entry adds, so a re-entry does not register them twice.
     */
    @Override
    public void exit() {
        // stop listening for store number changes
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "ui.btn.netwgtTestStoreNumber");

        // stop listening for PLU number changes
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "ui.btn.netwgtTestPLU");
        // stop listening for department changes
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "ui.btn.netwgtTestDept");
        // stop listening for number samples changes
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "ui.btn.netwgtTestnumberSamples");
       // stop listening for Tare changes
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.tare");
    }

    @Override
    public String getName() {
        return "popup.netwgtTestSetupScreen";
    }

    private Department getCurrDept() {
        return currentDepartment;
    }

    private void setCurrDept(Department newDept) {
        currentDepartment = newDept;
    }

    // returns true if valid PLU is selected
    private boolean validityCheck(int tempPLU) {
        // The store number is fixed at 1 here whatever the operator entered, and the department
        // comes from SetupFactory.
        PLUFactory pluFactory = PLUFactory.getInstance();
        int deptNum = SetupFactory.getInstance().getCurrentDepartment().getNumber();
        int storeNum = 1;
        Map thePluMap;

        // All three failure types show the invalid-PLU message and redirect to "top.main", so the
        // caller gets false only for a PLU that builds but is not standard-pack.
        try {
            thePluMap = pluFactory.createPreliminaryPLU(storeNum,
                    deptNum,
                    tempPLU);

        } catch (PLUFactory.InvalidDataException invalidDataEx) {
            String msg = netwgtMessages.getString("msg_Netwgt_Setup_InvalidPLU");
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", msg),
                    "window.uc.controller");
            throw new RedirectStateException(netwgtMessages.getString("except_AbstractTransactionState_invalidPLUData"),
                    new StateTransition("top.main"));
        } catch (PLUCreationException ex) {
            String msg = netwgtMessages.getString("msg_Netwgt_Setup_InvalidPLU");
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", msg),
                    "window.uc.controller");
            throw new RedirectStateException(netwgtMessages.getString("except_AbstractTransactionState_invalidPLUData"),
                    new StateTransition("top.main"));
        } catch (GotoManualModeException ex) {
            String msg = netwgtMessages.getString("msg_Netwgt_Setup_InvalidPLU");
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ScreenControlEvent(this, "popup.message", msg),
                    "window.uc.controller");
            throw new RedirectStateException(netwgtMessages.getString("except_AbstractTransactionState_invalidPLUData"),
                    new StateTransition("top.main"));
        }

        // The previous preliminary PLU is cleaned up before the reference is replaced.
        if(plu != null) 
            plu.cleanup();
        plu = (PLU) thePluMap.get("thePLU");
        // Only standard-pack PLUs count as valid, because they carry the fixed net weight the test
        // compares against.
        if (plu instanceof StdPackPLU) {
            // The description and net weight come from the preliminary map and go into args for
            // the test screen to log.
            args.put("pluDescription", thePluMap.get("description_1").toString());
            args.put("pluNetWgt", thePluMap.get("net_weight").toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears both the platter tare and the ordinary tare and zeroes the proportional factor;
     * failures show a message popup and are not rethrown.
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

    /**
     * Sets the tare from the weight's double value as a keyboard tare; failures are only reported
     * by popup.
     */
    private void setTare(Weight netwgtTestTare) {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        try {
            theLoadCell.keyBoardTare(netwgtTestTare.doubleValue());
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
