package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.DoubleKeypadModel;
import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.ScaleApp;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.numberpkg.Units;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

/**
 * Corresponding state class for the printer2 screen.
 * <p>
 * Once the screen has updated the necessary fields, then the state class
 * requests for the information lieing in these fields and sets them in the
 * <code>LabelPrinter</code> object of the system.
 * </p>
 */
public class Printer2SetupState implements State, ScreenNames,
		PropertyChangeListener {

	private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle(
			"rbExceptionPCScale", currentLocale);
	private ResourceBundle loggingMessages = ResourceBundle.getBundle(
			"rbLoggingPCScale", currentLocale);
	private ResourceBundle printMessages = ResourceBundle.getBundle(
			"rbPrinterPCScale", currentLocale);
	HashMap printerInFluxSettings = new HashMap();

	/**
	 * Default constructor
	 */
	public Printer2SetupState() {
		super();

		printerInFluxSettings = new HashMap();
	}

	/**
	 * Activates this state. Sends the info regarding the label stock and the
	 * label printer when switching to this screen.
	 */
	public void entry(Object trigger, Object param, State previousState) {
		// constructing a hashmap of labelstock and labelprinter to be given to
		// the printer2 screen
		Map params2screen = new HashMap(2);
		// The screen gets the current stock and the shared Dayglo printer under these two keys.
		params2screen.put("labelfactory.labelstock", LabelFactory.getInstance()
				.getPrinter2LabelStock());
		params2screen.put("labelprinter.labelprinter", SetupFactory
				.getInstance().getDaygloPrinter());

		UiEventSuite.getInstance().fireSwitchScreen(
				new ScreenControlEvent(this, "top.setup.printer2",
						params2screen), "top.setup");
		// Registered after the screen switch. exit() removes these same six properties.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.stripped.delivery");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				DaygloLabelStock.PROPERTY_LABELFORMAT);
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.configurePrinter");
		PropertyChangeEventSuite.getInstance()
				.addPropertyChangeListener(this,
						"labelprinter.enableDaygloManual");

	}

	/**
	 * Adds property change events to the <code>HashMap</code>
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		printerInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
	}

	/**
	 * @return <code>Units</code> object representing the peel off length
	 */
	private Units getPeelOffLength() {
		// A pending value is preferred so the keypad reopens with what the operator last entered.
		// For example, a pending 12.5 gives Units(12.5, mm text). The unit text is always
		// millimetres.
		if (printerInFluxSettings.containsKey("labelprinter.peeloff.length")) {
			// just take the number type and convert to double then remake
			// Units ... note that we assume mms only
			return new Units(
					((Number) printerInFluxSettings
							.get("labelprinter.peeloff.length")).doubleValue(),
					this.printMessages.getString("txt_Printer_mm"));
		} else {
			return LabelFactory.getInstance().getPrinter2LabelStock()
					.getPeelOffLengthInMM();
		}
	}

	/**
	 * @return <code>Units</code> object representing the image offset
	 */
	private Units getImageOffset() {
		if (printerInFluxSettings.containsKey("labelprinter.image.offset")) {
			// just take the number type and convert to double then remake
			// Units ... note that we assume mms only
			return new Units(
					((Number) printerInFluxSettings
							.get("labelprinter.image.offset")).doubleValue(),
					this.printMessages.getString("txt_Printer_mm"));
		} else {
			return LabelFactory.getInstance().getPrinter2LabelStock()
					.getImageOffsetInMM();
		}
	}

	/**
	 * Updates the various label printer fields depending on the user's actions
	 * on the screen. For eg sets the configuring flag if the check box for
	 * configure printer is checked
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.cancel")) {
			printerInFluxSettings.clear();
			// cancel back to printer screen
			return new StateTransition("top.setup.printer");
		} else if (trigger.equals("ui.btn.save")) {
			// follows convention, we need to know what the printer object
			// references, its the same printers for all printer screens
			LabelPrinter printerReference = SetupFactory.getInstance()
					.getDaygloPrinter();
			// get the current references to the stock
			DaygloLabelStock stock = LabelFactory.getInstance()
					.getPrinter2LabelStock();

			// if the stock has modified then get the reference from the
			// hashmap.
			if (printerInFluxSettings.containsKey("labelfactory.labelstock")) {
				// The replacement stock is installed first so the edits in the loop below go to it
				// rather than to the old stock. Its key is then removed so it is not applied
				// again.
				stock = (DaygloLabelStock) printerInFluxSettings
						.get("labelfactory.labelstock");
				LabelFactory.getInstance().setPrinter2LabelStock(stock);
				// clear this key to avoid double setting
				printerInFluxSettings.remove("labelfactory.labelstock");
			}

			// HashMap order is unspecified, so the printer flags and the stock edits may be
			// applied in any order. Each key is handled on its own.
			Iterator i = printerInFluxSettings.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				// update the printer reference
				if (entry.getKey().equals("labelprinter.configurePrinter")) {
					// The configured flag is set before the port is brought online. A port error
					// only shows a popup; the loop and the save still go ahead.
					printerReference.setConfigured(((Boolean) entry.getValue())
							.booleanValue());

					// scale cannot come out of printer configuration
					// because the communication
					// port status is down. When 'configure printer'
					// is checked, we should make sure that
					// the port is opened if it is not.
					try {
						if (ScaleApp.getInstance().isActive()) {
							printerReference.setOnline();
						}
					} catch (PortInUseException ex) {
						UiEventSuite
								.getInstance()
								.fireSwitchScreen(
										new ScreenControlEvent(
												this,
												"popup.message",
												exceptionMessages
														.getString("except_Printer2SetupState_portInUseError")),
										"window.uc.controller");
					} catch (IllegalDeviceConfiguration ex) {
						UiEventSuite
								.getInstance()
								.fireSwitchScreen(
										new ScreenControlEvent(
												this,
												"popup.message",
												exceptionMessages
														.getString("except_DaygloPrinter_illegalConfig")),
										"window.uc.controller");
					}
				}
				// update the stock
				else if (entry.getKey().equals("labelprinter.peeloff.length")) {
					// The value must be a Double here. getPeelOffLength accepts any Number, but
					// this cast does not.
					stock.setPeelOffLength(((Double) entry.getValue())
							.doubleValue());
				} else if (entry.getKey().equals("labelprinter.image.offset")) {
					stock.setImageOffset(((Double) entry.getValue())
							.doubleValue());
				} else if (entry.getKey().equals(
						"labelprinter.stripped.delivery")) {
					stock.setStripped(((Boolean) entry.getValue())
							.booleanValue());
				} else if (entry.getKey().equals(
						DaygloLabelStock.PROPERTY_LABELFORMAT)) {
					stock.setDaygloFormat((LabelFormat) entry.getValue());
				} else if (entry.getKey().equals(
						"labelprinter.enableDaygloManual")) {
					printerReference.setEnableDaygloManual(((Boolean) entry
							.getValue()).booleanValue());
				}
			}

			// persist to DB
			try {
				// The stock is stored before the printer, and the printer is stored with the size
				// id of the stock. That is the replacement stock if one was installed above.
				SetupFactory.getInstance().storePrinter2LabelStock(stock);
				SetupFactory.getInstance().storeDaygloPrinter(printerReference,
						stock.getSizeId());
				// The stock is attached and the config sent only after both stores succeed. A
				// failed save never reaches the printer.
				printerReference.setStock(stock);
				// The map is cleared only on success. After a failure the pending edits remain for
				// another save attempt.
				printerInFluxSettings.clear();

				printerReference.sendPrinterConfig();

				return new StateTransition("top.setup.printer");
			} catch (DataStoreException ex) {
				// the commit failed oh well just reinitialize ourselves
				SetupFactory.getInstance().reloadDaygloPrinter();
				// inform the user we can't save the data to the
				// database
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(
								this,
								"popup.message",
								exceptionMessages
										.getString("except_Printer2SetupState_noSaveDB")),
						"window.uc.controller");
			}
		} else if (trigger.equals("ui.touched.editrequested")) {
			// The keypad is created under the same property name this state listens to. It is
			// limited to 0.0 to 99.9 with one decimal, in millimetres.
			if (param.equals("labelprinter.peeloff.length")) {
				// bring up popup to get values
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance()
						.getDoubleValidator(
								"labelprinter.peeloff.length",
								getPeelOffLength().doubleValue(),
								/* minvalue */0.0,
								/* maxvalue */99.9,
								/* decimals */1,
								printMessages
										.getString("msg_Printer2SetupState_ejectLength"));
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad", keypad),
						"window.uc.controller");
			} else if (param.equals("labelprinter.image.offset")) {
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance()
						.getDoubleValidator(
								"labelprinter.image.offset",
								getImageOffset().doubleValue(),
								/* minvalue */0.0,
								/* maxvalue */99.9,
								/* decimals */1,
								printMessages
										.getString("msg_Printer2SetupState_imageOffset"));
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad", keypad),
						"window.uc.controller");
			} else if (param.equals("labelprinter.stripped.delivery")) {
				// nothing needed to do, boolean on UI can handle itself
			}
		}

		// Edit requests and a failed save stay on this screen.
		return null;
	}

	/**
	 * Removes the event handlers to the component's fields
	 */
	public void exit() {
		// Must match the six properties registered in entry(), or stale events keep filling the
		// pending map.
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, "labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, "labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, "labelprinter.stripped.delivery");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, DaygloLabelStock.PROPERTY_LABELFORMAT);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, "labelprinter.configurePrinter");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(
				this, "labelprinter.enableDaygloManual");
	}

	/**
	 * @return The state name
	 */
	public String getName() {
		return "top.setup.printer2";
	}

}
