/*
 * Runs the accumulator setup screen as a state. On entry it copies the unit setup's accumulators
 * into a working set, shows them, and subscribes to three property names. Button presses then
 * arrive through onTrigger, and edits arrive as property change events. The rename and symbol
 * buttons remember which accumulator is being edited and open a text popup that reports back under
 * the matching property name; propertyChange applies that answer to the remembered accumulator.
 * Save writes the working set back and stores it, cancel and save both return to the state that
 * was active at entry, and exit drops the three subscriptions.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class AccumulatorSetupState implements State, ScreenNames, PropertyChangeListener {

    /**
     * Working set that is written back on save. It is rebuilt from the unit setup on every entry,
     * and an element is swapped out when a unitsetup.accumulator event carries both an old and a
     * new Accumulator.
     */
    private HashSet inFluxAccumulators;
    /**
     * Accumulator chosen by the last accepted rename or symbol request, which the name and symbol
     * events change in place. It stays null until an editable accumulator is chosen, so edit
     * events arriving before that are ignored.
     */
    private Accumulator inFluxAccumulator;
    /**
     * Captured in entry, and both cancel and save transition to its name, so entry must run before
     * onTrigger.
     */
    private State stateToReturnTo;
    /**
     * Read once when the state is constructed, so both bundles below keep the locale in force at
     * that time.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle accumulatorMessages =
            ResourceBundle.getBundle("rbAccumulatorPCScale", currentLocale);
    private ResourceBundle exceptionMessages =
            ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    public void entry(Object trigger,
                      Object param,
                      State previousState) {


        // The same array that fills the working set is also passed to the screen, so the screen
        // starts from the stored accumulators; trigger and param are not used.
        this.stateToReturnTo = previousState;
        this.inFluxAccumulators = new HashSet();

        Object[] all = SetupFactory.getInstance().getUnitSetup().getAccumulators();
        for (int i = 0; i < all.length; i++) {
            this.inFluxAccumulators.add(all[i]);
        }

        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.accumulators", all),
                "top.setup");

        // Each name registered here is unregistered in exit under the same spelling, including
        // accumualtor.symbol, which the symbol popup also reports under.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "unitsetup.accumulator");
        //listen for a property change of the accumulator's name
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "accumulator.name");
        //listen for a property change of the accumulator's symbol
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "accumualtor.symbol");
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("unitsetup.accumulator")) {
            // Both values must be Accumulators; a null or other value on either side leaves the
            // set untouched. Removing the old entry relies on Accumulator's equals and hashCode.
            if (evt.getNewValue() instanceof Accumulator && evt.getOldValue() instanceof Accumulator) {
                this.inFluxAccumulators.remove(evt.getOldValue());
                this.inFluxAccumulators.add(evt.getNewValue());
            }
        } else if (evt.getPropertyName().equals("accumulator.name")) {
            if (this.inFluxAccumulator != null && evt.getNewValue() instanceof String) {
                this.inFluxAccumulator.setName(evt.getNewValue().toString());
            }
        } else if (evt.getPropertyName().equals("accumualtor.symbol")) {
            if (this.inFluxAccumulator != null && evt.getNewValue() instanceof String) {
                // Only the first character is kept, so typing AB sets the symbol to A, and an
                // empty string leaves the symbol unchanged.
                if (evt.getNewValue().toString().length() > 0) {
                    this.inFluxAccumulator.setSymbol(evt.getNewValue().toString().charAt(0));
                }
            }
        }
    }

    public StateTransition onTrigger(Object trigger,
                                     Object param) {
        if (trigger.equals("ui.btn.cancel")) {
            return new StateTransition(this.stateToReturnTo.getName());
        } else if (trigger.equals("ui.btn.save")) {
            try {
                // The set is handed over as an array in HashSet iteration order, which need not
                // match the order read at entry; storing then reads the list back from the unit
                // setup, so the stored list is the one just set.
                SetupFactory.getInstance().getUnitSetup().setAccumulators(this.inFluxAccumulators.toArray());
                SetupFactory.getInstance().storeAccumulators(SetupFactory.getInstance().getUnitSetup().getAccumulators());
            } catch (DataStoreException ex) {
                // If storing fails, the in-memory unit setup is reloaded so it drops the unsaved
                // list and a message popup is shown, and control still falls through to return to
                // the previous state.
                SetupFactory.getInstance().reloadUnitSetup();
                UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message",
                        exceptionMessages.getString(
                        "except_AccumulatorSetupState_couldNotSaveDatabase")), "window.uc.controller");
            }
            return new StateTransition(this.stateToReturnTo.getName());
        } else if (trigger.equals("ui.btn.setup.accumulators.rename")) {
            // param is the selected list entry; anything that is not an Accumulator, including
            // null, gets the select-an-accumulator message.
            if (param instanceof Accumulator) {
                Accumulator a = (Accumulator) param;
                if (a.isEditable()) {
                    this.inFluxAccumulator = a;
                    // The popup is told which property name to report under and is given the
                    // current name as its starting text; its answer comes back through
                    // propertyChange.
                    Map args = new HashMap(2);
                    args.put("property", "accumulator.name");
                    args.put("text", a.getName());
                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.qwerty", args),
                            "window.uc.controller");
                } else {
                    this.showMessage(this.accumulatorMessages.getString(
                            "msg_AccumulatorSetupState_the") + a.getName() + this.accumulatorMessages.getString(
                            "msg_AccumulatorSetupState_notEditable"));
                }
            } else {
                this.showMessage(this.accumulatorMessages.getString(
                        "msg_AccumulatorSetupState_selectAccumulatorToEdit"));
            }
        } else if (trigger.equals("ui.btn.setup.accumulators.symbol")) {
            if (param instanceof Accumulator) {
                Accumulator a = (Accumulator) param;
                if (a.isEditable()) {
                    this.inFluxAccumulator = a;
                    Map args = new HashMap(2);
                    args.put("property", "accumualtor.symbol");
                    // The char symbol is turned into a one-character String for the popup's text.
                    args.put("text", "" + a.getSymbol());
                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.qwerty", args),
                            "window.uc.controller");
                } else {
                    this.showMessage(this.accumulatorMessages.getString(
                            "msg_AccumulatorSetupState_the2") + a.getName() + this.accumulatorMessages.getString(
                            "msg_AccumulatorSetupState_accumulatorNotEditable"));
                }
            } else {
                this.showMessage(
                        this.accumulatorMessages.getString("msg_AccumulatorSetupState_selectAccumulatorToEdit2"));
            }
        }
        // Rename and symbol requests, and any unrecognised trigger, return null instead of a
        // transition.
        return null;
    }

    private void showMessage(String message) {
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message),
                "window.uc.controller");
    }

    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "unitsetup.accumulator");
        //no need to listen for changes to the name or the symbol any more
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "accumulator.name");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "accumualtor.symbol");
    }

    public String getName() {
        return "top.setup.accumulators";
    }
}
