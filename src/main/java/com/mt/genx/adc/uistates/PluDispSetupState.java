/*
 * Lets the setup user choose, per PLU type, which macro and label-command toggles are in use and
 * which row and column each takes. entry copies every toggle of the three types into inFluxToggles
 * and registers for four property events. The placement button picks the toggle to edit. The
 * property events switch the type, flip in-use or move the selected toggle, and each redraws the
 * screen. Save stores the copies and reloads the unit setup, cancel drops them, and exit
 * unregisters the listeners that entry added.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.setuppkg.ToggledObject;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Setup of the PLU edit screen's toggle buttons (macros and label commands) of each PLU type:
 * which are in use and where they sit. Works on copies of UnitSetup's toggles until saved.
 */
public class PluDispSetupState implements State, ScreenNames, PropertyChangeListener {

    /** the PLU types, as keys of UnitSetup.getMacrosAndLabelCommands() */
    public static final String[] PLU_TYPES = { "BYWEIGHT", "BYCOUNT", "STDPACK" };

    /**
     * Property names this state listens for between entry and exit.
     */
    public static final String PROPERTY_PLU_TYPE = "toggles.plu.type";
    public static final String PROPERTY_IN_USE = "toggle.in.use";
    public static final String PROPERTY_ROW = "toggle.row";
    public static final String PROPERTY_COL = "toggle.col";

    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    /**
     * Maps each PLU type to a map of toggle copies; edits change only these until save.
     */
    private Map inFluxToggles;
    private String pluType;
    /**
     * The toggle that the in-use, row and column events act on; null when none is picked, and
     * reset on entry and on each type change.
     */
    private ToggledObject selectedToggle;

    public void entry(Object trigger, Object param, State previousState) {
        Map current = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands();
        inFluxToggles = new HashMap(3);
        for (int i = 0; i < PLU_TYPES.length; i++) {
            Map copies = new HashMap();
            Map toggles = (Map) current.get(PLU_TYPES[i]);
            // Each toggle is copied so that edits leave the unit setup's own objects as they are
            // unless the store succeeds.
            for (Iterator it = toggles.keySet().iterator(); it.hasNext();) {
                Object key = it.next();
                copies.put(key, ((ToggledObject) toggles.get(key)).copy());
            }
            inFluxToggles.put(PLU_TYPES[i], copies);
        }
        // The screen opens on the first type, BYWEIGHT, with nothing selected.
        pluType = PLU_TYPES[0];
        selectedToggle = null;

        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PLU_TYPE);
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_IN_USE);
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_ROW);
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_COL);
        showScreen();
    }

    private void showScreen() {
        Map args = new HashMap(4);
        args.put("pluTypes", PLU_TYPES);
        args.put("pluType", pluType);
        // A new list of the current type's copies; its elements are the same objects that place
        // and onTrigger compare against.
        args.put("toggles", new ArrayList(((Map) inFluxToggles.get(pluType)).values()));
        args.put("selected", selectedToggle);
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, SCREEN_SETUP_TOGGLES_FOR_PLUEDIT, args), "top.setup");
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(PROPERTY_PLU_TYPE)) {
            // An unknown type name is ignored, but the screen is still redrawn.
            if (inFluxToggles.containsKey(evt.getNewValue())) {
                pluType = (String) evt.getNewValue();
                selectedToggle = null;
            }
        } else if (selectedToggle == null) {
            // With no toggle selected, the in-use, row and column events are dropped and nothing
            // is redrawn.
            return;
        } else if (evt.getPropertyName().equals(PROPERTY_IN_USE) && evt.getNewValue() instanceof Boolean) {
            selectedToggle.setInUse(((Boolean) evt.getNewValue()).booleanValue());
        } else if (evt.getPropertyName().equals(PROPERTY_ROW) && evt.getNewValue() instanceof Integer) {
            // A row change keeps the toggle's column, and a column change keeps its row.
            place(((Integer) evt.getNewValue()).intValue(), selectedToggle.getCol());
        } else if (evt.getPropertyName().equals(PROPERTY_COL) && evt.getNewValue() instanceof Integer) {
            place(selectedToggle.getRow(), ((Integer) evt.getNewValue()).intValue());
        }
        showScreen();
    }

    /**
     * Moves the selected toggle to the cell; a toggle in use that sat there takes the selected one's old cell.
     */
    private void place(int row, int col) {
        // Swaps cells. Example: the selected toggle sits at (1,2) and moves to (0,0), where an
        // in-use toggle sits; that toggle is moved to (1,2). Toggles that are not in use stay
        // where they are, even on the target cell.
        for (Iterator it = ((Map) inFluxToggles.get(pluType)).values().iterator(); it.hasNext();) {
            ToggledObject other = (ToggledObject) it.next();
            if (other != selectedToggle && other.isInUse() && other.getRow() == row && other.getCol() == col) {
                other.setRow(selectedToggle.getRow());
                other.setCol(selectedToggle.getCol());
            }
        }
        selectedToggle.setRow(row);
        selectedToggle.setCol(col);
    }

    public StateTransition onTrigger(Object trigger, Object param) {
        if (trigger.equals(UserInputEvent.BTN_TOGGLE_PLACEMENT)) {
            // Only a toggle among the current type's copies can be selected; any other object is
            // ignored.
            if (param instanceof ToggledObject && ((Map) inFluxToggles.get(pluType)).containsValue(param)) {
                selectedToggle = (ToggledObject) param;
                showScreen();
            }
        } else if (trigger.equals("ui.btn.save")) {
            try {
                // If the store fails, the saving error is shown and the state stays here with the
                // edits kept.
                SetupFactory.getInstance().storeMacrosAndLabelCommands(inFluxToggles);
            } catch (DataStoreException ex) {
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message",
                        exceptionMessages.getString("except_JdbcSetupStore_savingMacros")), "window.uc.controller");
                return null;
            }
            // Reloads the unit setup after the store, so the next entry copies from the reloaded
            // setup.
            SetupFactory.getInstance().reloadUnitSetup();
            return new StateTransition("top.setup.unit");
        } else if (trigger.equals("ui.btn.cancel")) {
            return new StateTransition("top.setup.unit");
        }
        return null;
    }

    public void exit() {
        // Removes the four listeners that entry registered, one per property.
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PLU_TYPE);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_IN_USE);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_ROW);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_COL);
    }

    public String getName() {
        return "top.setup.plu.disp";
    }
}
