/*
 * Runs the setup screen for the bottom label printer and its printer-3 label stock as one state of
 * a state machine. entry shows the screen with the stored stock and printer, then subscribes to
 * change events for each editable setting. Each change is held in a pending-settings map rather
 * than applied, so the getters return a pending value if present and otherwise fall back to the
 * stored stock or printer. onTrigger opens keypads or a format-assignment screen for edits, drops
 * the pending map on cancel, and on save copies pending values onto the stock and printer, stores
 * both and sends the printer its config. exit removes the same subscriptions that entry adds, so
 * the two name lists must stay matched.
 */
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
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelFormatSet;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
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

public class Printer3SetupState implements State,
		ScreenNames,
		PropertyChangeListener {

	/**
	 * The locale is read once, when the object is built, and all three bundles are resolved
	 * against it, so messages from this instance keep that locale.
	 */
	private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private ResourceBundle printMessages = ResourceBundle.getBundle("rbPrinterPCScale", currentLocale);
	/**
	 * Holds pending edits keyed by property name, with whatever value the change event carried
	 * (Number, Units, Boolean, a stock or a format set). It is cleared on cancel and after a
	 * successful save, and nothing else reads it until save.
	 */
	HashMap printerInFluxSettings = new HashMap();

	public Printer3SetupState() {
		printerInFluxSettings = new HashMap();
	}

	/**
	 * The screen gets the stock and printer under the same property names this state listens to,
	 * and it is shown inside the "top.setup" container. Each addPropertyChangeListener call below
	 * needs a matching removal in exit, or this state keeps receiving and storing changes after it
	 * is left.
	 */
	public void entry(Object trigger, Object param, State previousState) {
		Map params2screen = new HashMap(3);
		params2screen.put("labelfactory.labelstock", LabelFactory.getInstance().getPrinter3LabelStock());
		params2screen.put("labelprinter.labelprinter", SetupFactory.getInstance().getBottomPrinter());
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.printer3", params2screen), "top.setup");

		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.label.width");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelfactory.labelstock");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelfactory.bottom.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.beltspeed");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.labeloffset");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.enable710Manual");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.configurePrinter");
	}

	/**
	 * A new stock makes its dependent pending edits stale, so they are removed and the getters
	 * fall back to the new stock's own values. For example, if width 60 was typed and then another
	 * stock was chosen, the width key is gone and getLabelWidth returns the new stock's width.
	 * Label offset and configurePrinter are kept. The put runs after the removals, so the stock
	 * choice itself is recorded.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("labelfactory.labelstock")) {
			printerInFluxSettings.remove("labelfactory.bottom.labelformats");
			printerInFluxSettings.remove("labelprinter.beltspeed");
			printerInFluxSettings.remove("labelprinter.peeloff.length");
			printerInFluxSettings.remove("labelprinter.image.offset");
			printerInFluxSettings.remove("labelprinter.label.width");
			printerInFluxSettings.remove("labelprinter.enable710Manual");
		}
		printerInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
	}

	/**
	 * A pending format set for this style wins; otherwise the set comes from the selected stock,
	 * which is the pending stock if one was chosen and the stored printer-3 stock if not.
	 */
	private LabelFormatSet getLabelFormatSet(String style) {
		ItemLabelStock selectedLabelStock = getSelectedLabelStock();
		LabelFormatSet set2return = (LabelFormatSet) printerInFluxSettings.get(style);
		if (set2return != null) {
			return set2return;
		}
		set2return = selectedLabelStock.getLabelFormatSet(style);
		return set2return;
	}

	/**
	 * Prefers a pending stock choice, so values shown while editing follow the stock the user
	 * picked, not yet the stored one.
	 */
	private ItemLabelStock getSelectedLabelStock() {
		ItemLabelStock selected = (ItemLabelStock) printerInFluxSettings.get("labelfactory.labelstock");
		if (selected == null) {
			selected = LabelFactory.getInstance().getPrinter3LabelStock();
		}
		return selected;
	}

	/**
	 * A pending value is a plain number in millimetres, wrapped with the localized mm unit text;
	 * without one, the selected stock's stored millimetre value is used.
	 */
	private Units getPeelOffLength() {
		if (printerInFluxSettings.containsKey("labelprinter.peeloff.length")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.peeloff.length")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getPeelOffLengthInMM();
		}
	}

	/**
	 * Uses the same pending-first, then selected-stock rule as the peel-off length.
	 */
	private Units getImageOffset() {
		if (printerInFluxSettings.containsKey("labelprinter.image.offset")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.image.offset")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getImageOffsetInMM();
		}
	}

	/**
	 * Uses the same pending-first, then selected-stock rule, and supplies the current value for
	 * the width keypad.
	 */
	private Units getLabelWidth() {
		if (printerInFluxSettings.containsKey("labelprinter.label.width")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.label.width")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getLabelWidthInMM();
		}
	}

	/**
	 * Belt speed belongs to the bottom printer, not to the stock, so the fallback reads the
	 * printer; the unit is inches per second.
	 */
	private Units getConveyorSpeed() {
		if (printerInFluxSettings.containsKey("labelprinter.beltspeed")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.beltspeed")).doubleValue(), "ips");
		} else {
			return new Units(SetupFactory.getInstance().getBottomPrinter().getConveyorSpeed().doubleValue(), "ips");
		}
	}

	/**
	 * Like belt speed, label offset falls back to the printer's stored value. The unit here is the
	 * literal "mm", not the localized text used by the stock-based getters.
	 */
	private Units getLabelOffset() {
		if (printerInFluxSettings.containsKey("labelprinter.labeloffset")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.labeloffset")).doubleValue(), "mm");
		} else {
			return new Units(SetupFactory.getInstance().getBottomPrinter().getLabelOffset().doubleValue(), "mm");
		}
	}

	/**
	 * Returns a transition back to "top.setup.printer" after a cancel or a successful save, and
	 * null in every other case, which keeps this state active.
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.cancel")) {
			// Clearing the map drops every pending edit, so nothing typed on this screen reaches
			// the stock or printer.
			printerInFluxSettings.clear();
			return new StateTransition("top.setup.printer");
		} else if (trigger.equals("ui.btn.save")) {
			LabelPrinter printerReference = SetupFactory.getInstance().getBottomPrinter();
			ItemLabelStock stock = LabelFactory.getInstance().getPrinter3LabelStock();

			// The stock has to be swapped first, so the per-setting edits below land on the newly
			// chosen stock object; its key is then removed and only per-setting entries remain for
			// the loop.
			if (printerInFluxSettings.containsKey("labelfactory.labelstock")) {
				stock = (ItemLabelStock) printerInFluxSettings.get("labelfactory.labelstock");
				LabelFactory.getInstance().setPrinter3LabelStock(stock);
				printerReference.setStock(stock);
				printerInFluxSettings.remove("labelfactory.labelstock");
			}

			// Keys with no matching branch are skipped without error.
			Iterator i = printerInFluxSettings.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				if (entry.getKey().equals("labelprinter.configurePrinter")) {
					// The configured flag is always set, but the printer is brought online only
					// while the app is active. A port or configuration error shows a popup and the
					// loop goes on with the other settings.
					printerReference.setConfigured((Boolean) entry.getValue());
					try {
						if (ScaleApp.getInstance().isActive()) {
							printerReference.setOnline();
						}
					} catch (PortInUseException ex) {
						UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
								"popup.message", exceptionMessages.getString("except_Printer3SetupState_portInUseError")),
								"window.uc.controller");
					} catch (IllegalDeviceConfiguration ex) {
						UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
								"popup.message", exceptionMessages.getString("except_BottomPrinter_illegalConfig")),
								"window.uc.controller");
					}
				} else if (entry.getKey().equals("labelprinter.peeloff.length")) {
					stock.setPeelOffLength((Double) entry.getValue());
				} else if (entry.getKey().equals("labelprinter.image.offset")) {
					stock.setImageOffset((Double) entry.getValue());
				} else if (entry.getKey().equals("labelprinter.label.width")) {
					// Width, belt speed and label offset are read from the map as Units here and
					// turned into Double for the setters.
					stock.setLabelWidth(new Double(((Units) entry.getValue()).doubleValue()));
				} else if (entry.getKey().equals("labelprinter.beltspeed")) {
					printerReference.setConveyorSpeed(new Double(((Units) entry.getValue()).doubleValue()));
				} else if (entry.getKey().equals("labelprinter.labeloffset")) {
					printerReference.setLabelOffset(new Double(((Units) entry.getValue()).doubleValue()));
				} else if (entry.getKey().equals("labelprinter.enable710Manual")) {
					printerReference.setEnable710Manual((Boolean)entry.getValue());
				} else if (entry.getKey().equals("labelfactory.bottom.labelformats")) {
					stock.setBtmLabelStyle((LabelFormatSet) entry.getValue());
				}
			}
			// The stock is stored before the printer, and the printer is stored with the stock's
			// size id. The map is cleared and the config sent only after both stores succeed.
			try {
				SetupFactory.getInstance().storePrinter3LabelStock(stock);
				SetupFactory.getInstance().storeBottomPrinter(printerReference, stock.getSizeId());
				printerInFluxSettings.clear();
				printerReference.sendPrinterConfig();
				return new StateTransition("top.setup.printer");
			} catch (DataStoreException ex) {
				// When storing fails, the bottom printer is reloaded from the store and the
				// pending map is kept, so the user stays on this screen (null) and can save again.
				SetupFactory.getInstance().reloadBottomPrinter();
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this,
						"popup.message", exceptionMessages.getString("except_Printer3SetupState_noSaveDB")), "window.uc.controller");
				return null;
			}
		} else if (trigger.equals("ui.touched.editrequested")) {
			// Each keypad is keyed by the same property name this state listens to. The peel-off
			// length is limited to 0.0 to 99.9.
			if (param.equals("labelprinter.peeloff.length")) {
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance().getDoubleValidator(
						"labelprinter.peeloff.length", getPeelOffLength().doubleValue(),
						0.0D, 99.9D, 1, printMessages.getString("msg_Printer3SetupState_ejectLength"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"popup.keypad", keypad), "window.uc.controller");
			}
			else if (param.equals("labelprinter.image.offset")) {
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance().getDoubleValidator(
						"labelprinter.image.offset", getImageOffset().doubleValue(),
						0.0D, 99.9D, 1, printMessages.getString("msg_Printer2SetupState_imageOffset"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"popup.keypad", keypad), "window.uc.controller");
			}
			else if (param.equals("labelprinter.label.width")) {
				// The labelled validator takes the Units object itself, not a raw double, and
				// limits the width to 0.0 to 80.0.
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.label.width", getLabelWidth(),
						0.0D, 80.0D, 1, printMessages.getString("key_PrinterSetupState_labelwidth"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"popup.keypad", keypad), "window.uc.controller");
			}
			else if (param.equals("labelprinter.beltspeed")) {
				// Belt speed has a lower bound of 0.1, not zero, and an upper bound of 30.0.
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.beltspeed", getConveyorSpeed(),
						0.1D, 30.0D, 1, printMessages.getString("key_PrinterSetupState_conveyorspeed"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"popup.keypad", keypad), "window.uc.controller");
			}
			else if (param.equals("labelprinter.labeloffset")) {
				// The label offset is limited to 0.0 to 99.0.
				DoubleKeypadModel keypad = KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.labeloffset", getLabelOffset(),
						0.0D, 99.0D, 1, printMessages.getString("msg_Printer3SetupState_labelOffset"));
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"popup.keypad", keypad), "window.uc.controller");
			}
			else if (param.equals("labelfactory.bottom.labelformats")) {
				// The format screen gets the current set (pending or from the stock), every format
				// for the selected stock's size id, and the property name under which it should
				// report the chosen set.
				Map params2screen = new HashMap(4);
				LabelFormatSet set = getLabelFormatSet(param.toString());
				params2screen.put("labelfactory.labelformats", set);
				LabelStock selectedLabelStock = (LabelStock) printerInFluxSettings.get("labelfactory.labelstock");
				if (selectedLabelStock == null) {
					selectedLabelStock = LabelFactory.getInstance().getPrinter3LabelStock();
				}
				Map formats = SetupFactory.getInstance().getAllLabelFormatsForStock(selectedLabelStock.getSizeId());
				params2screen.put("labelfactory.all.labelformats", formats.values());
				params2screen.put("property", param);
				UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
						"setup.printer3.assign.formats", params2screen), "top.setup");
			}
		}
		return null;
	}

	/**
	 * Removes the same nine names that entry registered. The pending map is not cleared here, so
	 * only cancel or a successful save empties it.
	 */
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.label.width");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelfactory.labelstock");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelfactory.bottom.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.beltspeed");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.labeloffset");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.enable710Manual");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.configurePrinter");
	}

	/**
	 * Matches the screen id shown in entry.
	 */
	public String getName() {
		return "top.setup.printer3";
	}
}
