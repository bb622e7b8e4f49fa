/*
 * Runs the setup step where the operator picks which load cell to use, as one state of a state
 * machine. entry takes a snapshot of the active load cell when arriving from the setup menu,
 * records a calibration result when returning from the calibration popup, and then subscribes to
 * the load cell and switch property events. propertyChange stores edited settings in
 * loadCellInFluxSettings, asks for confirmation before a "No LoadCell" choice, and can replay a
 * calibrate request when the physical switch is pressed. onTrigger handles the button triggers: it
 * takes the active load cell offline or online, restores the snapshot on cancel, and on save
 * routes to a type-specific screen or stores "No LoadCell". exit removes the same subscriptions
 * and releases any calibration switch handler.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.security.CalibrationSwitchHandler;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.SerialDriver;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.numberpkg.Units;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

public class LoadCellSelectionState implements State, ScreenNames, PropertyChangeListener {

	/**
	 * Field initializers run once per instance, so the bundles below stay in the locale that was
	 * current when this state was constructed.
	 */
	private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private ResourceBundle calibrationMessages = ResourceBundle.getBundle("rbCalibrationPCScale", currentLocale);
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private ResourceBundle mainLoadCellMessages = ResourceBundle.getBundle("rbMainLoadcell", currentLocale);
	private ResourceBundle LoadcellMessages = ResourceBundle.getBundle("rbLoadcellHIC", currentLocale);
	private CalibrationSwitchHandler calSwitchHandler = null;

	/**
	 * Maps a property name to the newest value reported for it, so a later value for the same name
	 * replaces the earlier one; cleared on each entry from the setup menu.
	 */
	private HashMap loadCellInFluxSettings;
	private LoadCellType originalLoadCellType;
	private LoadCellType calibrationType = null;
	private boolean hasBeenCalibrated = false;
	/**
	 * Replaced from a system property on entry; only the exact string "false" changes what the
	 * screen is told.
	 */
	private String usePhysicalSwitch = "true"; // default to true
	public String loadCellSelected;
	public String currentLoadCell;
	/**
	 * Snapshot taken on entry from the setup menu; cancel compares its name with the active load
	 * cell to decide whether to switch back to it.
	 */
	public LoadCell theOriginalLoadCell = null;
	private SerialDriver theSerialDriver = null;
	/**
	 * Stops a calibrate request from being replayed more than once per visit; reset on entry from
	 * the setup menu.
	 */
	private boolean calSwitchPressed = false;
	/**
	 * Last trigger seen by onTrigger; propertyChange reads it to decide whether a switch press
	 * should replay the calibrate button.
	 */
	private String lastUserInput = null;
	private CalibrationListener calibrationListener = null;
	private boolean cancelled = false;
	private boolean continueFlg = false;
	/**
	 * Static, so the first constructor creates it and every later instance shares that object.
	 */
	private static FieldTrace fieldTrace = null;
	
	public LoadCellSelectionState() {
		loadCellInFluxSettings = new HashMap();
		if (fieldTrace == null)
		{
			fieldTrace = new FieldTrace();
		}
	}
	
	/**
	 * previousState must be non-null; when it is the calibration popup, param must also be
	 * non-null because equals is called on it.
	 */
	public void entry(Object trigger, Object param, State previousState) {
		if (previousState.getName().equalsIgnoreCase("top.setup.menu")) {
			hasBeenCalibrated = false;
			calSwitchPressed = false;
			// For example, starting with -DCalibration.UsePhysicalSwitch=false adds
			// usePhysicalSwitch=false to the screen info; an absent or any other value leaves that
			// key out.
			usePhysicalSwitch = System.getProperties().getProperty("Calibration.UsePhysicalSwitch", "true");

			loadCellInFluxSettings.clear();
			LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
			theOriginalLoadCell = SetupFactory.getInstance().getLoadCell();
			originalLoadCellType = theLoadCell.getLoadCellData().getLoadCellType();
			loadCellSelected = originalLoadCellType.getLoadCellType();
			// The 1 is only an initial capacity; the map can still take both entries.
			Map theStateInfo = new HashMap(1);
			theStateInfo.put("previousState", previousState.getName());
			if (usePhysicalSwitch != null && usePhysicalSwitch.equals("false")) {
				theStateInfo.put("usePhysicalSwitch", "false");
			}
			UiEventSuite.getInstance().fireSwitchScreen(
				new ScreenControlEvent(this, "top.setup.loadcell.selection", theStateInfo), "top.setup");
		} else if (previousState.getName().equalsIgnoreCase("popup.calibration")) {
			// Any param other than Boolean.TRUE leaves hasBeenCalibrated unchanged.
			if (param.equals(Boolean.TRUE)) {
				hasBeenCalibrated = true;
			}
		}
		// Listen for the load cell settings edited on this screen
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.type");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.minprintinc");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.filterlevel");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.capacity");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.clear.tare.with.weight");
		// These last two subscriptions are not settings; they drive the input reset and the switch
		// handling in propertyChange, and exit removes all seven.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "System.disabled.component");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "cal.switch.pressed");
	}
	/**
	 * Handles the calibration switch and records the load cell settings
	 * changed on this screen.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Disabling a component drops the remembered input, so a switch press that follows cannot
		// replay an earlier calibrate click.
		if (evt.getPropertyName().equals("System.disabled.component"))
			lastUserInput = null;
		else if (evt.getPropertyName().equals("cal.switch.pressed")) {
			if (calSwitchHandler != null) {
				if (FieldTrace.Loadcell)
					Logger.getInstance().log(50, 0x28, "Loadcell: LCSS: CAL_SWITCH_PRESSED - call setOffLine()");
				calSwitchHandler.setOffline();
				calSwitchHandler = null;
			}

			// Close any popup dialog
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.message"), "window.uc.controller");
			// The popup is closed before components are enabled again, so the screen takes input
			// once the switch press is handled.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
				new PropertyChangeEvent(this, "System.enable.component", null, null));
			// Example: the operator taps calibrate (lastUserInput becomes "ui.btn.calibrate") and
			// then presses the switch; one calibrate input is fired. A second press finds
			// calSwitchPressed true and does nothing.
			if (lastUserInput != null && !calSwitchPressed) {
				if (lastUserInput.equals("ui.btn.calibrate")) {
					calSwitchPressed = true;
					lastUserInput = null;
					if (FieldTrace.Loadcell)
						Logger.getInstance().log(50, 0x28, "Loadcell: LCSS: Received BTN_CALIBRATE");
					UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.calibrate"));
				}
			}
			// Set even when nothing was replayed, so after the first press in a visit no later
			// press replays calibrate.
			calSwitchPressed = true;
		}
		else {
			// A "No LoadCell" choice is not stored here; it opens an OK/Cancel popup, and the
			// popup answer handled in onTrigger stores or reverts it. The new value must be
			// non-null for this property.
			if (evt.getPropertyName().equals("loadcell.type") && evt.getNewValue().equals("No LoadCell")) {
				Map args = new HashMap(3);
				args.put("title", "");
				args.put("message", LoadcellMessages.getString("title_LoadCellSelection_warning"));
				UiEventSuite.getInstance().fireSwitchScreen(
					new ScreenControlEvent(this, "popup.ok.cancel", args),
					"window.uc.controller");
				return;
			}
			loadCellInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
			if (FieldTrace.Loadcell) {
				Logger.getInstance().log(50, 0x28,
				"Loadcell: LCSS:evt.getPropertyName(): " + evt.getPropertyName() 
				+ ", evt.getOldValue: " + evt.getOldValue() + ", evt.getNewValue: " 
				+ evt.getNewValue());
			}
		}
	}

	/**
	 * param is cast to String and replaces loadCellSelected on every trigger, popup answers
	 * included; the popup branches return before loadCellSelected is used.
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		loadCellSelected = (String) param;
		currentLoadCell = theLoadCell.getLoadCellData().getLoadCellName();
		
		if (trigger.equals("ui.btn.popup.ok")) { // No LoadCell Warning listener
			loadCellInFluxSettings.put("loadcell.type", "No LoadCell");
			if (FieldTrace.Loadcell)
				Logger.getInstance().log(50, 0x28, "Loadcell: LCSS: Setting loadcell.type = No LoadCell");
			return null;
		}
		else if (trigger.equals("ui.btn.popup.cancel")) {
			// Fires loadcell.type with the active load cell's name, undoing the "No LoadCell"
			// choice.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
				new PropertyChangeEvent(this, "loadcell.type", null, currentLoadCell));
			return null;
		} else {
			if (FieldTrace.Loadcell)
				Logger.getInstance().log(50, 0x28,
				"Loadcell: LCSS:CurrentLC: " + theLoadCell.getLoadCellData().getLoadCellName()
				+ ", SelectedLC: " + loadCellSelected);
		}

		// Names are compared case-insensitively: a selection that differs takes the active load
		// cell offline, while a matching one is brought back online if offline. Failures are only
		// logged.
		if (!theLoadCell.getLoadCellData().getLoadCellName().equalsIgnoreCase(loadCellSelected)) {
			if (FieldTrace.Loadcell)
				Logger.getInstance().log(50, 0x28, "Loadcell: LCSS: onTrigger - call setOffline()");
			SetupFactory.getInstance().getLoadCell().setOffline();
		} else if (!SetupFactory.getInstance().getLoadCell().isOnline()){
			try {
				SetupFactory.getInstance().getLoadCell().setOnline();
			} catch (IllegalDeviceConfiguration idc) {
				Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: IllegalDeviceConfigruation: " + idc.getMessage());
			} catch (javax.comm.PortInUseException piue) {
				Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: PortInUseException: " + piue.getMessage());
			}
		}
			
		// Recorded before the cancel and save branches so a later switch press can see which
		// button came last.
		lastUserInput = (String) trigger;
		// Cancel always returns to the setup menu. If the active load cell changed since entry,
		// the original is reloaded by name and put online; otherwise the active one is put online.
		if (trigger.equals("ui.btn.cancel")) {
			if (!currentLoadCell.equalsIgnoreCase(theOriginalLoadCell
			.getLoadCellData().getLoadCellName())) {
				try {
					SetupFactory.getInstance().getLoadCell().setOffline();
					theLoadCell = null;
					theLoadCell = SetupFactory.getInstance().changeLoadCell(
					theOriginalLoadCell.getLoadCellData()
					.getLoadCellName());
					theLoadCell.setOnline();				
				} catch (IllegalDeviceConfiguration idc) {
					Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: IllegalDeviceConfiguration: " + idc.getMessage());
				} catch (javax.comm.PortInUseException piue) {
					Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: PortInUseException: " + piue.getMessage());
				}
			} else {
				try {
					theLoadCell.setOnline();
				} catch (IllegalDeviceConfiguration idc) {
					Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: IllegalDeviceConfigruation: " + idc.getMessage());
				} catch (javax.comm.PortInUseException piue) {
					Logger.getInstance().log(30, 0x28, "Loadcell: LCSS: PortInUseException: " + piue.getMessage());
				}
			}
			
			return new StateTransition("top.setup.menu");
		} else if (trigger.equals("ui.btn.save")) {
			if (FieldTrace.Loadcell) {
				System.out.println("Loadcell: LCSS: BTN_SAVE: StateTransition to LC specific Screen");
			}
			// Save routes by the selected name; a name matching none of the three cases returns
			// null.
			if (loadCellSelected.equalsIgnoreCase(LoadCellType.Ext_8270_LOADCELL_NAME))
				return new StateTransition("top.setup.8270.loadcell", theLoadCell);
			else if (loadCellSelected.equalsIgnoreCase(LoadCellType.UC_LOADCELL_NAME))
				return new StateTransition("top.setup.loadcell", theLoadCell);
			else if (loadCellSelected.equalsIgnoreCase("No LoadCell")) {
				// Steps run in order: offline, set type, swap in the "No LoadCell" instance, store
				// it, attach the event suite as listener, end setup. Any exception is logged, and
				// the transition to the setup menu still happens.
				try {
					theLoadCell.setOffline();
					theLoadCell.setLoadCellType(LoadCellType.NO_LOADCELL);
					theLoadCell = SetupFactory.getInstance().changeLoadCell("No LoadCell");
					SetupFactory.getInstance().store(theLoadCell);
					theLoadCell.addPropertyChangeListener(PropertyChangeEventSuite.getInstance());
					theLoadCell.loadCellSetupExit();
				} catch (NotCalibratedException nce) {
					Logger.getInstance().log(30, 0x28, "SetLoadCell to No LoadCell");
					Logger.getInstance().log(30, 0x28, "Loadcell: LCSS:NotCalibratedException:");
				} catch (Exception ex) {
					Logger.getInstance().log(30, 0x28, ex.getMessage());
				}
				return new StateTransition("top.setup.menu");
			} else
				return null;
		} else
			return null;
	}

	/**
	 * Shows a message popup and passes along a Runnable that ends the JVM with status 1 when run.
	 */
	private void setupDatabaseNotConnected(String message) {
		Object params[] = {
			message,
			new Runnable() {
				public void run() {
					System.exit(1);
				}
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
	 * Returns the active load cell's increment settings, with any value edited on this screen set
	 * into that returned object; with no edit, the settings come back unchanged.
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
	 * Removes exactly the subscriptions added in entry, then takes any switch handler offline and
	 * drops it.
	 */
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.type");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.minprintinc");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.filterlevel");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.capacity");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.clear.tare.with.weight");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "System.disabled.component");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "cal.switch.pressed");
		if (calSwitchHandler != null) {
			calSwitchHandler.setOffline();
			calSwitchHandler = null;
		}
	}

	/**
	 * Matches the screen name that entry sends with the switch-screen event.
	 */
	public String getName() {
		return "top.setup.loadcell.selection";
	}
}
