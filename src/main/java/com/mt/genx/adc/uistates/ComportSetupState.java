/*
 * Lets the user change which serial port each device uses, holding the edits in a buffer until
 * they are saved. On entry the stored port map from SetupFactory is copied into inFluxSettings,
 * the comport screen is shown with that map, and the state subscribes to five port property names.
 * Each property change overwrites one device key in the buffer. Save hands the buffer to
 * SetupFactory, cancel discards it, and exit unsubscribes the same five names.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ComportSetupState implements State, ScreenNames, PropertyChangeListener {
	
	
	
	private Locale  currentLocale        = CurrentLocale.getInstance().getLocale();
	private ResourceBundle  loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private ResourceBundle  exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	
	/**
	 * Working copy of the device-to-port map, keyed by the device names that propertyChange
	 * writes; it is refilled on every entry.
	 */
	Map inFluxSettings = new HashMap();

	@Override
	public void entry(Object trigger, Object param, State previousState) {
		// Clearing before copying drops keys left from an earlier visit that the stored settings
		// no longer hold.
		inFluxSettings.clear();
		Map currentSettings = SetupFactory.getInstance().getDeviceSerialPorts();
		Iterator i = currentSettings.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry anEntry = (Map.Entry) i.next();
			inFluxSettings.put(anEntry.getKey(), anEntry.getValue());
		}
		
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.comport",inFluxSettings), "top.setup");
		// The names removed in exit must match these five, or this state would keep taking port
		// changes after it is left.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "indexer.comport");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.comport");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.comport");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "second.labelprinter.comport");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "third.labelprinter.comport");
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("loadcell.comport")) {
			inFluxSettings.put("LoadCell", evt.getNewValue());
		} else if (evt.getPropertyName().equals("indexer.comport")) {
			inFluxSettings.put("Indexer", evt.getNewValue());
		}
		else if (evt.getPropertyName().equals("labelprinter.comport")) {
			inFluxSettings.put("LabelPrinter", evt.getNewValue());
		}
		else if (evt.getPropertyName().equals("second.labelprinter.comport")) {
			inFluxSettings.put("DaygloPrinter", evt.getNewValue());
		}
		else if (evt.getPropertyName().equals("third.labelprinter.comport")) {
			inFluxSettings.put("BottomPrinter", evt.getNewValue());
		}
	}

	@Override
	public StateTransition onTrigger(Object trigger, Object param) {
		// Cancel only clears the buffer; nothing has been written through SetupFactory, so the
		// stored ports stay as they were.
		if (trigger.equals("ui.btn.cancel")) {
			inFluxSettings.clear();
			return new StateTransition("top.setup.menu");
		}
		else if (trigger.equals("ui.btn.save")) {
			try {
				SetupFactory.getInstance().saveAndUpdateSerialDeviceSettings(inFluxSettings);
				return new StateTransition("top.setup.menu");
			} catch (DataStoreException ex) {
				Logger.getInstance().log(10, 40, loggingMessages.getString("logger_ComportSetupState_errorSavingSerialDeviceSettings"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", exceptionMessages.getString("except_ComportSetupState_couldNotSaveDatabase")), "window.uc.controller");
			}
		} else if (trigger.equals("ui.btn.printer.reset")) {
			LabelPrinter thePrinter = SetupFactory.getInstance().getLabelPrinter();
			// Resets the label printer by taking it offline and then online; an exception from
			// either call is logged and shown in a popup.
			try {
				thePrinter.setOffline();
				thePrinter.setOnline();
			} catch (Exception ex) {
				Logger.getInstance().log(10, 40, "Error reseting printer: " + ex.getMessage());
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", ex.getMessage()), "window.uc.controller");
			}
		}

		return null;
	}

	private void showMessage(String message) {
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", message), "window.uc.controller");
	}
	
	@Override
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "indexer.comport");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.comport");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.comport");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "second.labelprinter.comport");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "third.labelprinter.comport");
	}

	@Override
	public String getName() {
		return "top.setup.comport";
	}



}
