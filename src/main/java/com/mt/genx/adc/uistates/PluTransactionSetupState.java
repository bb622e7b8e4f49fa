package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class allows the Tech screen that displays PLU overriding options to work.
 * Enabling these options will allow the operator to save a transaction (set to
 * enabled) or not (set to disabled) for the various PLU types
 */
public class PluTransactionSetupState implements State, ScreenNames,
		PropertyChangeListener {

	private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle(
			"rbExceptionPCScale", currentLocale);
	/**
	 * Pending edits, keyed by the full property name ("edit.override." + property + PLU type) with
	 * Boolean values. UnitSetup is not touched until save, so cancel only has to clear this map.
	 */
	HashMap pluInFluxSettings = new HashMap();
	String previous;

	/**
	 * Utility method to get the current unitSetup settings.
	 */
	private UnitSetup getUnitSetup() {
		return SetupFactory.getInstance().getUnitSetup();
	}

	public void entry(Object trigger, Object param, State previousState) {

		// Kept so that cancel and a successful save return to whichever state opened this screen.
		previous = previousState.getName();

		// Each overrideable property is watched once for each of the three PLU types. exit() must
		// remove exactly the same set, or this state keeps getting events after it is left.
		for (int i = 0; i < UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE.length; i++) {
			PropertyChangeEventSuite.getInstance()
					.addPropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_STD_PACK);
			PropertyChangeEventSuite.getInstance()
					.addPropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_BY_WEIGHT);
			PropertyChangeEventSuite.getInstance()
					.addPropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_BY_COUNT);
		}

		UiEventSuite.getInstance().fireSwitchScreen(
				new ScreenControlEvent(this, "top.setup.plu", getUnitSetup()),
				"top.setup");

	}

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.cancel")) {
			pluInFluxSettings.clear();

			return new StateTransition(this.previous);
		}
		// ON SAVE get in flux settings
		else if (trigger.equals("ui.btn.save")) {
			Iterator i = pluInFluxSettings.entrySet().iterator();

			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				// Only the "edit.override." prefix is stripped. The rest, property name followed
				// by PLU type, is the key updateOverride receives.
				if (entry.getKey().toString().startsWith("edit.override.")) {
					String storeValue = entry.getKey().toString()
							.substring("edit.override.".length());
					// The value must be a Boolean; any other type throws ClassCastException here.
					this.getUnitSetup().updateOverride(storeValue,
							(Boolean) entry.getValue());
				}
			}
			// AFTER ALL SETTINGS ARE UPDATE, STORE IT IN THE DB
			try {
				// Stored only after every pending override has been applied in memory. On failure
				// the setup is reloaded, which drops those in-memory changes. The map is left
				// uncleared and the state stays active.
				SetupFactory.getInstance().storeOverrides(
						getUnitSetup().getAllOverrides());
				pluInFluxSettings.clear();
				return new StateTransition(this.previous);
			} catch (DataStoreException ex) {
				// the commit failed oh well just reinitialize ourselves
				SetupFactory.getInstance().reloadUnitSetup();
				// inform the user we can't save the data to the database
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(
								this,
								"popup.message",
								exceptionMessages
										.getString("except_PluTransactionSetupState_couldNotSaveDB")),
						"window.uc.controller");
			}
		}
		// Unhandled triggers and a failed save both come here, so no transition is made.
		return null;
	}

	public void exit() {

		for (int i = 0; i < UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE.length; i++) {
			PropertyChangeEventSuite.getInstance()
					.removePropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_STD_PACK);
			PropertyChangeEventSuite.getInstance()
					.removePropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_BY_WEIGHT);
			PropertyChangeEventSuite.getInstance()
					.removePropertyChangeListener(
							this,
							"edit.override."
									+ UnitSetup.PROPERTIES_THAT_ARE_OVERRIDEABLE[i]
									+ UnitSetup.PLU_TYPE_BY_COUNT);
		}
	}

	public String getName() {
		return "top.setup.plu";
	}

	// helper method to keep track and "queue up" pending settings
	public void propertyChange(PropertyChangeEvent evt) {
		// A later event for the same property replaces the earlier one, so only the last value is
		// saved.
		pluInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
	}

}
