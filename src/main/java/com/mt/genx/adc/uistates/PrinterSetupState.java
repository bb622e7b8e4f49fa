package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.DoubleKeypadModel;
import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelFormatSet;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
import com.mt.genx.util.CurrentLocale;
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
import java.util.Vector;

/**
 * State class implements <code>State</code> interface.
 *
 * @see State
 */
public class PrinterSetupState implements State, ScreenNames, PropertyChangeListener {
	public static final String NO_NF_LABEL_TEXT = "None";
	/**
	 * Unsaved user edits keyed by property name. A key that is absent means "use the value from
	 * the selected stock".
	 */
	HashMap<String, Object> printerInFluxSettings = new HashMap<String, Object>();
	/**
	 * The locale is read once per instance, so both bundles keep the language that was active at
	 * construction.
	 */
	private Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private ResourceBundle printMessages = ResourceBundle.getBundle("rbPrinterPCScale", currentLocale);

	public PrinterSetupState() {
		printerInFluxSettings = new HashMap<String, Object>();
	}

	/**
	 * @see State#entry(Object, Object, State)
	 */
	public void entry(Object trigger, Object param, State previousState) {
		// Shows the printer screen with the saved stock. Pending edits are not passed to the
		// screen.
		ItemLabelStock stock = LabelFactory.getInstance().getPrinter1LabelStock();
		Map<String, Object> params2screen = new HashMap<String, Object>(1);
		params2screen.put("labelfactory.labelstock", stock);
		UiEventSuite.getInstance().fireSwitchScreen(
				new ScreenControlEvent(this, "top.setup.printer1", params2screen), "top.setup");
		// register this (PCL) as a property change listener.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.label.width");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelprinter.stripped.delivery");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.labelstock");

		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.bywt.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.byct.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.ppci.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.stpk.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.prepk.labelformats");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.runtotal.labelformat");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				"labelfactory.nutrifact.labelformat");
	}

	/**
	 * @see State#exit()
	 */
	public void exit() {
		// remove this (PCL) as a property change listener.
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelprinter.image.offset");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelprinter.label.width");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelprinter.peeloff.length");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelprinter.stripped.delivery");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.labelstock");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.bywt.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.byct.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.ppci.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.stpk.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.prepk.labelformats");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.runtotal.labelformat");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
				"labelfactory.nutrifact.labelformat");
	}

	
	/*
	 *	@see PropertyChangeListener#propertyChange(PropertyChangeEvent) 
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// A new label stock invalidates every pending per-stock edit, so those edits are dropped
		// before the stock itself is recorded below. Removing first and putting afterwards keeps
		// the new stock key in the map.
		if (evt.getPropertyName().equals("labelfactory.labelstock")) {
			printerInFluxSettings.remove("labelfactory.bywt.labelformats");
			printerInFluxSettings.remove("labelfactory.byct.labelformats");
			printerInFluxSettings.remove("labelfactory.ppci.labelformats");
			printerInFluxSettings.remove("labelfactory.stpk.labelformats");
			printerInFluxSettings.remove("labelfactory.prepk.labelformats");
			printerInFluxSettings.remove("labelfactory.runtotal.labelformat");
			printerInFluxSettings.remove("labelfactory.nutrifact.labelformat");
			printerInFluxSettings.remove("labelprinter.peeloff.length");
			printerInFluxSettings.remove("labelprinter.image.offset");
			printerInFluxSettings.remove("labelprinter.label.width");
			printerInFluxSettings.remove("labelprinter.stripped.delivery");
		}
		// save changed settings
		printerInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
	}

	/**
	 * getRunTotalLabel
	 * 
	 * @return the user's choice for Run Totals Label Format.
	 */
	private LabelFormat getRunTotalLabel() {
		ItemLabelStock selectedLabelStock = getSelectedLabelStock();

		// A format picked by the user wins over the stock's own run totals format.
		LabelFormat theRunTotalFormat = (LabelFormat) printerInFluxSettings.get("labelfactory.runtotal.labelformat");
		if (theRunTotalFormat != null) {
			return theRunTotalFormat;
		}
		theRunTotalFormat = selectedLabelStock.getRunTotalsLabelFormat();
		return theRunTotalFormat;
	}

	/**
	 * getNutrifactLabel
	 * 
	 * @return the user's choice for Nutritional Facts Label Format.
	 */
	private LabelFormat getNutrifactLabel() {
		ItemLabelStock selectedLabelStock = getSelectedLabelStock();

		LabelFormat theNutrifactFormat = null;
		Object nfLabelObj = printerInFluxSettings.get("labelfactory.nutrifact.labelformat");
		// A null entry means nothing was picked, so the stock's own format applies. Any other
		// non-format entry (the "None" token from the chooser) means no nutrition facts format,
		// and the method returns null.
		if (nfLabelObj == null) {
			theNutrifactFormat = selectedLabelStock.getNutrifactLabelFormat();
		} else if (nfLabelObj instanceof LabelFormat) {
			theNutrifactFormat = (LabelFormat) nfLabelObj;
		}
		return theNutrifactFormat;
	}

	/**
	 * getLabelFormatSet
	 * 
	 * @param style the label format set property name
	 * @return the user's choice for the set, or the selected stock's set.
	 */
	private LabelFormatSet getLabelFormatSet(String style) {
		ItemLabelStock selectedLabelStock = getSelectedLabelStock();

		LabelFormatSet set2return = (LabelFormatSet) printerInFluxSettings.get(style);
		if (set2return != null)
			return set2return;

		set2return = selectedLabelStock.getLabelFormatSet(style);
		return set2return;
	}

	private ItemLabelStock getSelectedLabelStock() {
		// A stock picked but not yet saved wins over the saved printer 1 stock, so lists and
		// defaults follow the pending choice.
		ItemLabelStock selected = (ItemLabelStock) printerInFluxSettings.get("labelfactory.labelstock");
		if (selected == null)
			selected = LabelFactory.getInstance().getPrinter1LabelStock();
		return selected;
	}

	/**
	 * getPeelOffLength
	 * 
	 * @return the peel off length in mm.
	 */
	private Units getPeelOffLength() {
		// The pending value is rebuilt as a millimetre Units from its numeric value. Otherwise the
		// selected stock's own length is used.
		if (printerInFluxSettings.containsKey("labelprinter.peeloff.length")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.peeloff.length")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getPeelOffLengthInMM();
		}
	}
	/**
	 * getImageOffset
	 * 
	 * @return the image offset in mm.
	 */
	private Units getImageOffset() {
		if (printerInFluxSettings.containsKey("labelprinter.image.offset")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.image.offset")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getImageOffsetInMM();
		}
	}
	
	/**
		 * getLabelWidth
		 * 
		 * @return the label width in mm.
		 */
	private Units getLabelWidth() {
		if (printerInFluxSettings.containsKey("labelprinter.label.width")) {
			return new Units(((Number) printerInFluxSettings.get("labelprinter.label.width")).doubleValue(), printMessages.getString("txt_Printer_mm"));
		} else {
			return getSelectedLabelStock().getLabelWidthInMM();
		}
	}


	/**
	 * We're going to handle OnTriggers several ways here:
	 * 
	 * ui.btn.cancel : go back to PrinterSetupState, eating what the user's done so far.
	 * ui.btn.save : go thru all properties of interest. Make a LabelStock, pass it
	 * to setupFactory, and then back to PrinterSetupState.
	 * ui.btn.load : reloadLabelFormats.
	 * ui.touched.editrequested + labelfactory property : we'll get the list of label
	 * formats and fire off a list chooser window. The response will come back in
	 * the propertyChange event.
	 * ui.touched.editrequested + labelprinter property : we'll make up a 
	 * keypad and put it up.
	 * 
	 * @param trigger
	 * @param param the name of the property to edit.
	 * @return the transition to take, or null to stay in this state.
	 * 
	 * @see State#onTrigger(Object, Object)
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		// Cancel discards all unsaved edits and leaves for "top.setup.printer", not this state's
		// own name.
		if (trigger.equals("ui.btn.cancel")) {
			printerInFluxSettings.clear();  // dump user input since last save.
			return new StateTransition("top.setup.printer");
		} else
		if (trigger.equals("ui.btn.load"))
		{
			// Load rereads the formats, discards pending edits and hands the reloaded stock to the
			// printer before redisplaying. It returns null, so the state stays the same.
			SetupFactory.getInstance().reloadLabelFormats();
			printerInFluxSettings.clear();
			ItemLabelStock stock = LabelFactory.getInstance().getPrinter1LabelStock();
			Map<String, Object> params2screen = new HashMap<String, Object>(1);
			SetupFactory.getInstance().getLabelPrinter().setStock(stock);
			params2screen.put("labelfactory.labelstock", stock);
			UiEventSuite.getInstance().fireSwitchScreen(
					new ScreenControlEvent(this, "top.setup.printer1", params2screen), "top.setup");
			return null;
		} else
		if (trigger.equals("ui.btn.save")) {
			LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
			ItemLabelStock stock = LabelFactory.getInstance().getPrinter1LabelStock();
			// handle possible change to stock:
			// 1) if the user made ANY change to label stock, we have a new label stock.
			// 2) this might make any existing settings invalid, and they will
			// be replaced with Defaults.
            // 3) Set printer in graphic or byte mode depending on the stock.   
			if (printerInFluxSettings.containsKey("labelfactory.labelstock")) {
				stock = (ItemLabelStock) printerInFluxSettings.get("labelfactory.labelstock");
				
				// Set connection mode to graphic mode if stock is tagged as continuous.
				if (stock.isContinuous())
					printerReference.setGraphicMode(true);
				else
					printerReference.setGraphicMode(false);
					
				// The printer 1 stock is replaced in LabelFactory before anything is stored. After
				// a failed store, the reload in the handler below replaces it again.
				LabelFactory.getInstance().setPrinter1LabelStock(stock);
				// The stock key is removed before the loop, so the loop sees only settings to
				// apply to the stock.
				printerInFluxSettings.remove("labelfactory.labelstock");
			}

			// Each pending edit is applied to the stock being saved: either the newly picked stock
			// or the current printer 1 stock. Unknown keys are ignored.
			Iterator i = printerInFluxSettings.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				if (entry.getKey().equals("labelfactory.bywt.labelformats")) {
					stock.setByWeightStyle((LabelFormatSet) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.byct.labelformats")) {
					stock.setByCountStyle((LabelFormatSet) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.stpk.labelformats")) {
					stock.setStdPackStyle((LabelFormatSet) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.prepk.labelformats")) {
					stock.setPrePacktStyle((LabelFormatSet) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.runtotal.labelformat")) {
					stock.setRunTotalFormat((LabelFormat) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.nutrifact.labelformat")) {
					// The chooser may return the "None" string instead of a format; that clears
					// the stock's nutrition facts format.
					Object newFormat = entry.getValue();
					if (newFormat instanceof LabelFormat) {
						stock.setNutrifactFormat((LabelFormat) entry.getValue());
					} else {
						stock.clearNutrifactFormat();
					}
				} else
				if (entry.getKey().equals("labelprinter.peeloff.length")) {
					stock.setPeelOffLength(new Double(((Units) entry.getValue()).doubleValue()));
				} else
				if (entry.getKey().equals("labelprinter.image.offset")) {
					stock.setImageOffset(new Double(((Units) entry.getValue()).doubleValue()));
				} else
				if (entry.getKey().equals("labelprinter.label.width")) {
					stock.setLabelWidth(new Double(((Units) entry.getValue()).doubleValue()));
				} else
				if (entry.getKey().equals("labelprinter.stripped.delivery")) {
					stock.setStripped((Boolean) entry.getValue());
				} else
				if (entry.getKey().equals("labelfactory.ppci.labelformats")) {
					stock.setPPCIStyle((LabelFormatSet) entry.getValue());
				}

			}
			// done messing with stock from this point on.
			try {
				// The stock is stored before the printer, which is stored with the stock's size
				// id. Only after both stores succeed are the pending edits cleared and the
				// configuration sent to the printer.
				SetupFactory.getInstance().storePrinter1LabelStock(stock);
				SetupFactory.getInstance().storeLabelPrinter(printerReference, stock.getSizeId());
				printerReference.setStock(stock);
			    printerInFluxSettings.clear();   // dump user input since last save.
				printerReference.sendPrinterConfig();
				return new StateTransition("top.setup.printer");
			} catch (DataStoreException ex) {
				try {
					// First recovery: correct the format assignments, reload the formats and
					// discard pending edits. Then show a message and redisplay the printer screen
					// with the reloaded stock.
					SetupFactory.getInstance().correctLabelFormatAssignments();
					SetupFactory.getInstance().reloadLabelFormats();
					printerInFluxSettings.clear();
					ItemLabelStock stock1 = LabelFactory.getInstance().getPrinter1LabelStock();
					Map<String, Object> params2screen = new HashMap<String, Object>(1);
					SetupFactory.getInstance().getLabelPrinter().setStock(stock1);
					params2screen.put("labelfactory.labelstock", stock1);
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.message", exceptionMessages.getString("except_PrinterSetupState_correctLblFmts")),
							"window.uc.controller"); // popit up and go back to Printer Screen
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "top.setup.printer1", params2screen), "top.setup");
				} catch (DataStoreException ex1) { 
					// If the correction also fails, only the label printer is reloaded and a
					// message is shown. Pending edits were not cleared on this path.
					SetupFactory.getInstance().reloadLabelPrinter();
					// and, since we can't auto-correct the problem.....
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.message", exceptionMessages.getString("except_PrinterSetupState_noSaveDB")),
							"window.uc.controller"); // popit up
				}
				// Both failure paths stay in this state.
				return null; // DISPOSITION: stay in PrinterSetup
			} // end handler for DB error on save

		} // end condition for save request

		if (trigger.equals("ui.touched.editrequested")) {
			if (param.equals("labelfactory.runtotal.labelformat")) {
				// open the list chooser for run Totals LabelFormat.
				HashMap<String, Object> args = new HashMap<String, Object>(4);
				args.put("title", printMessages.getString("title_PrinterSetupState_chooseLabelFormat"));

				ItemLabelStock selectedLabelStock = getSelectedLabelStock();

				// Every format for the selected stock's size id is offered, not just one category.
				Map set = SetupFactory.getInstance().getAllLabelFormatsForStock(selectedLabelStock.getSizeId());
				Iterator entriesIterator = set.entrySet().iterator();
				Vector thisVector = new Vector();
				while (entriesIterator.hasNext()) {
					Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
					thisVector.add((LabelFormat) entryInHashMap.getValue());
				}
				// The current selection reflects a pending choice if there is one.
				args.put("currentSelection", getRunTotalLabel());
				args.put("property", param);
				// entryset 2 array of LabelFormat
				args.put("list", thisVector.toArray());
				// ui.touched.editrequested gets escalated to popup.list.chooser,
				// which launches a popup.
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.list.chooser", args),
						"window.uc.controller");
				// Response will come to propertyChange(), except when
				// the user hits cancel button.
			} else if (param.equals("labelfactory.nutrifact.labelformat")) {
				// open the list chooser for Nutrition Facts LabelFormat.
				HashMap<String, Object> args = new HashMap<String, Object>(4);
				args.put("title", printMessages.getString("title_PrinterSetupState_chooseLabelFormat"));

				ItemLabelStock selectedLabelStock = getSelectedLabelStock();

				Map set = SetupFactory.getInstance().getAllLabelFormatsForStock(selectedLabelStock.getSizeId());
				Iterator entriesIterator = set.entrySet().iterator();
				Vector thisVector = new Vector();
				// "None" is placed first in the list so the user can choose to have no nutrition
				// facts format.
				thisVector.add(NO_NF_LABEL_TEXT); 
				while (entriesIterator.hasNext()) {
					Map.Entry entryInHashMap = (Map.Entry) entriesIterator.next();
					thisVector.add((LabelFormat) entryInHashMap.getValue());
				}
				// selection choices are ListOfLabels + a "none" string token. 
				// "None" is treated as no format.
				if (getNutrifactLabel() == null) {
					args.put("currentSelection", NO_NF_LABEL_TEXT); //User sees what we say IS.
				} else {
					args.put("currentSelection", getNutrifactLabel()); // return whole format object.
				}
				args.put("property", param);
				// entryset 2 array of LabelFormat
				args.put("list", thisVector.toArray());
				// ui.touched.editrequested gets escalated to popup.list.chooser,
				// which launches a popup.
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.list.chooser", args),
						"window.uc.controller");
				// Response will come to propertyChange(), except when
				// the user hits cancel button.
			} else if (param.equals("labelprinter.peeloff.length")) {
				// open keypad for Stock Backing Peel Off length.
				double maxPeelLength = 99.9D;
				// The upper limit is 99.9 mm unless a label printer is available, in which case
				// that printer's maximum peel length applies. The lower limit is 0.
				LabelPrinter lp = SetupFactory.getInstance().getLabelPrinter();
				if (lp != null) {
					maxPeelLength = lp.getMaxPeelLength();
				}
				// The keypad opens on the pending value if there is one, otherwise on the stock's
				// value.
				DoubleKeypadModel keypad =
					KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.peeloff.length", 
						getPeelOffLength(), 
						0D, 
						maxPeelLength, 
						1, 
						printMessages.getString("key_PrinterSetupState_ejectLength")); // in mm.

				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad", keypad),"window.uc.controller");

			} else if (param.equals("labelprinter.image.offset")) {
				// open keypad for Image Offset Length.
				DoubleKeypadModel keypad =
					KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.image.offset", 
						getImageOffset(), 
						0D, 
						99.9D, 
						1, 
						printMessages.getString("key_PrinterSetupState_imageOffset")); // in mm.

				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad", keypad),"window.uc.controller");
			} else if (param.equals("labelprinter.label.width")) {
				// open keypad for configuring printable label width.
				double maxLabelWidth = 72.0D;
				if (SetupFactory.getInstance().getApplicationType() == "application.type.prepack")
					maxLabelWidth = 80.0d;
				DoubleKeypadModel keypad =
					KeypadModelFactory.getInstance().getLabelledDblValidator(
						"labelprinter.label.width", 
						getLabelWidth(), 
						0D, 
						maxLabelWidth, 
						1, 
						printMessages.getString("key_PrinterSetupState_labelwidth")); // in mm.

				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad", keypad),"window.uc.controller");	
			} else if (param.equals("labelprinter.stripped.delivery")) { ; // do nothing yet.

			} else if (param.equals("labelfactory.byct.labelformats") ||
					   param.equals("labelfactory.bywt.labelformats") ||
					   param.equals("labelfactory.prepk.labelformats") ||
					   param.equals("labelfactory.stpk.labelformats") ||
					   param.equals("labelfactory.ppci.labelformats")) {
				
				Map<String, Object> params2screen = new HashMap<String, Object>(2);
				// The set being edited comes from the pending edits, or from the selected stock
				// when nothing is pending.
				LabelFormatSet set = getLabelFormatSet(param.toString());
				params2screen.put("labelfactory.labelformats", set);
				Map formats;
				// A pending stock choice decides which size id's formats are offered, the same
				// rule as getSelectedLabelStock.
				LabelStock selectedLabelStock = (LabelStock) printerInFluxSettings.get("labelfactory.labelstock");
				if (selectedLabelStock == null)
					selectedLabelStock = LabelFactory.getInstance().getPrinter1LabelStock();
					
				// offer the label formats matching the category of the edited label format set.
				if (param.equals("labelfactory.bywt.labelformats"))
					formats = SetupFactory.getInstance().getAllLabelFormatsForStocknType(selectedLabelStock.getSizeId(), 0);
				else if (param.equals("labelfactory.byct.labelformats"))
					formats = SetupFactory.getInstance().getAllLabelFormatsForStocknType(selectedLabelStock.getSizeId(), 1);
				else if (param.equals("labelfactory.stpk.labelformats"))
					formats = SetupFactory.getInstance().getAllLabelFormatsForStocknType(selectedLabelStock.getSizeId(), 2);
				else if (param.equals("labelfactory.prepk.labelformats"))
					formats = SetupFactory.getInstance().getAllLabelFormatsForStocknType(selectedLabelStock.getSizeId(), 3);
				else if (param.equals("labelfactory.ppci.labelformats"))
					formats = SetupFactory.getInstance().getAllLabelFormatsForStocknType(selectedLabelStock.getSizeId(), 12);
				else
					formats = SetupFactory.getInstance().getAllLabelFormatsForStock(selectedLabelStock.getSizeId());
				// Only the format objects are passed; the map keys are dropped.
				params2screen.put("labelfactory.all.labelformats", formats.values());
				params2screen.put("property",param);
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "setup.printer.assign.formats", params2screen), "top.setup");
			}
		}
		
		// Every edit request returns null, so the state stays the same while the popup or
		// assignment screen is open. Results come back through propertyChange().
		return null;
	}

	/**
	 * @see State#getName()
	 */
	public String getName() {
		// This name differs from "top.setup.printer", which cancel and save move to.
		return "top.setup.printer1";
	}

}
