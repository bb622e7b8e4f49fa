/*
 * Drives the setup screen for the label printer that SetupFactory.getLabelPrinter returns. It
 * shows the printer's firmware, contrast, separation tolerance and speed, runs test, calibration
 * and measuring actions at once, and holds edited values until a save. entry fills the screen and
 * subscribes to eight labelprinter.* property names. propertyChange either performs an action or
 * records the new value in printerInFluxSettings, and onTrigger applies and stores those pending
 * values on save or drops them on cancel. Actions that feed labels finish through stageLabel,
 * which turns printer exceptions into popups, and exit removes every subscription.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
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

public class Printer4SetupState implements State, ScreenNames, PropertyChangeListener {

    /**
     * Edits not yet saved, keyed by property name (labelprinter.printspeed,
     * labelprinter.labelseparationtolerance, labelprinter.printdensity, labelfactory.labelstock);
     * a successful save and a cancel both clear it, while a failed save leaves it filled.
     */
    HashMap printerInFluxSettings = new HashMap();
    /**
     * Locale and bundles are fixed when the state is constructed, so a later change of
     * CurrentLocale doesn't reach the texts this instance shows.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle(
            "rbExceptionPCScale",
            currentLocale);
    private ResourceBundle printMessages = ResourceBundle.getBundle("rbPrinterPCScale", currentLocale);
    /**
     * Maps each speed text shown on screen to the printer's speed code, filled by initLookupMap;
     * codes run opposite to speeds, so 125 mm/sec is 0 and 50 mm/sec is 6.
     */
    private HashMap speedLookupMap = new HashMap();

    public Printer4SetupState() {
        initLookupMap();
        printerInFluxSettings = new HashMap();
    }

    /**
     * Reads the current settings straight from the printer, not from printerInFluxSettings, so the
     * screen opens on the printer's values even if pending edits remain after a failed save.
     */
    public void entry(Object trigger, Object param, State previousState) {
        LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
        String firmwareVersion = printerReference.getFirmwareVersion();

        Map params2screen = new HashMap();
        params2screen.put("firmwareinfo", firmwareVersion);
        params2screen.put("darkness", new String(Integer.toString(printerReference.getPrintContrast())));
        params2screen.put("tolerance", new String(Integer.toString(printerReference.getLabelSeparartionTolerance())));
        // Reverse lookup: finds the speed text whose code equals the printer's speed, e.g. code 3
        // gives "80 mm/sec"; codes are unique so at most one entry matches, and a code outside 0
        // to 6 leaves "speed" out of the screen parameters.
        Iterator i = speedLookupMap.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue().equals(new Integer(printerReference.getPrintSpeed()))) {
                params2screen.put("speed", entry.getKey());
            }
        }
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.printer4", params2screen), "top.setup");
        // Each name subscribed here is removed again in exit; printspeed, labelseparationtolerance
        // and printdensity carry plain values, the other five start actions in propertyChange.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.printspeed");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.labelseparationtolerance");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.printtest");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.calibrate.gap");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.calibrate.both");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.measurelabel");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.stagelabel");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.printdensity");
    }

    /**
     * Action names run against the printer immediately; any other subscribed name falls to the
     * last branch and is only recorded for a later save.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("labelprinter.printtest")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            printerReference.printTest();
            stageLabel();
        } else if (evt.getPropertyName().equals("labelprinter.calibrate.gap")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            // With continuous stock the calibration waits for the ok/cancel popup; its ok answer
            // reaches onTrigger as ui.btn.popup.ok, which runs calibrateGapSensor there.
            if (printerReference.getStock().isContinuous()) {
                HashMap params = new HashMap(2);
                params.put("title", "Gap Sensor Calibration Continuous Labels");
                params.put("message", "1-Remove Label From Gap Sensor"
                        + "\n 2-Press OK                                       "
                        + "\n 3-Insert Label Into Gap Sensor             "
                        + "\n       Press OK When Ready to Start           ");
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.ok.cancel", params), "window.uc.controller");
            } else {
                // A true result from calibrateGapSensor shows the message keyed
                // except_PrinterSetupState_calibratefail; false goes on to stage a label.
                if (printerReference.calibrateGapSensor()) {
                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                            this,
                            "popup.message",
                            exceptionMessages.getString("except_PrinterSetupState_calibratefail")),
                            "window.uc.controller");
                } else {
                    stageLabel();
                }
            }
        } else if (evt.getPropertyName().equals("labelprinter.calibrate.both")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            // Same result handling as the gap branch, with the message keyed
            // except_PrinterSetupState_LTcalibratefail.
            if (printerReference.calibrateBothSensors()) {
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                        this,
                        "popup.message",
                        exceptionMessages.getString("except_PrinterSetupState_LTcalibratefail")),
                        "window.uc.controller");
            } else {
                stageLabel();
            }
        } else if (evt.getPropertyName().equals("labelprinter.measurelabel")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            // The measured length is not applied to the printer here: the matching stock is only
            // recorded as labelfactory.labelstock and takes effect on save.
            float len = printerReference.measureLabel();
            ItemLabelStock newStock = getMeasuredLabelStock(len, printerReference);
            printerInFluxSettings.put("labelfactory.labelstock", newStock);
            // The inch figure is rounded to two places: 50.8 mm gives 50.8 * 100 / 25.4 = 200,
            // rounded 200, divided by 100 = 2.0 inches.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                    this,
                    "popup.message",
                    printMessages.getString("msg_PrinterSetupState_measurelabel") + String.valueOf(len) + " mm \n("
                    + String.valueOf((float) Math.round(
                            len * 100.0 / 25.4f) / 100f) + " inches)" + "\n\n" + printMessages.getString("msg_PSS_measurelabel_set_to") + "\n"
                    + newStock.toString() + "\n" + printMessages.getString("msg_PSS_measurelabel_when_save")), "window.uc.controller");
            stageLabel();
        } else if (evt.getPropertyName().equals("labelprinter.stagelabel")) {
            stageLabel();
        } else {
            // Plain value names (speed, tolerance, density) land here; a repeated event for the
            // same name overwrites the earlier pending value.
            printerInFluxSettings.put(evt.getPropertyName(), evt.getNewValue());
        }
    }

    /**
     * Returns a transition to top.setup.printer after a save or cancel; null keeps this state, as
     * after a failed save or a calibration popup.
     */
    public StateTransition onTrigger(Object trigger, Object param) {
        if (trigger.equals("ui.btn.cancel")) {
            printerInFluxSettings.clear();
            return new StateTransition("top.setup.printer");
        } else if (trigger.equals("ui.btn.save")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            // Defaults to the stock already set in LabelFactory, so a save without a measured
            // stock writes that same stock again.
            ItemLabelStock stock = LabelFactory.getInstance().getPrinter1LabelStock();
            if (printerInFluxSettings.containsKey("labelprinter.printspeed")) {
                // The pending value is a speed text and must be one of the keys of speedLookupMap,
                // which turns it back into the printer's code.
                Integer speed = (Integer) speedLookupMap.get(printerInFluxSettings.get("labelprinter.printspeed"));
                printerReference.setPrintSpeed(speed.intValue());
            }
            if (printerInFluxSettings.containsKey("labelprinter.labelseparationtolerance")) {
                // A tolerance or density that isn't a whole number is skipped and the printer
                // keeps its current value; the rest of the save goes on.
                try {
                    printerReference.setLabelSeparartionTolerance(Integer.parseInt(
                            (String) printerInFluxSettings.get("labelprinter.labelseparationtolerance")));
                } catch (NumberFormatException nfex) {
                }

            }
            if (printerInFluxSettings.containsKey("labelprinter.printdensity")) {
                String darkness = (String) printerInFluxSettings.get("labelprinter.printdensity");
                try {
                    printerReference.setPrintDensity(Integer.parseInt(darkness));
                } catch (NumberFormatException ex) {
                }

            }

            if (printerInFluxSettings.containsKey("labelfactory.labelstock")) {
                stock = (ItemLabelStock) printerInFluxSettings.get("labelfactory.labelstock");
                // Continuous stock turns graphic mode on and die-cut stock turns it off, before
                // the stock becomes the LabelFactory stock.
                if (stock.isContinuous()) {
                    printerReference.setGraphicMode(true);
                } else {
                    printerReference.setGraphicMode(false);
                }
                LabelFactory.getInstance().setPrinter1LabelStock(stock);
            }
            // The size id is read from LabelFactory after the update above, so the stock record
            // and the printer record agree on the new stock; sendPrinterConfig is reached only
            // when both stores succeed.
            try {                
                SetupFactory.getInstance().storePrinter1LabelStock(stock);
                SetupFactory.getInstance().storeLabelPrinter(
                        printerReference,
                        LabelFactory.getInstance().getPrinter1LabelStock().getSizeId());
                printerReference.setStock(stock);
                printerInFluxSettings.clear();
                printerReference.sendPrinterConfig();
                return new StateTransition("top.setup.printer");
            } catch (DataStoreException ex) {
                // This is called so that any values that weren't saved to the DB don't show up on the UI.
                SetupFactory.getInstance().reloadLabelPrinter();
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                        this,
                        "popup.message",
                        exceptionMessages.getString("except_PrinterSetupState_noSaveDB")),
                        "window.uc.controller");

                // printerInFluxSettings is not cleared on failure, so pressing save again
                // reapplies the same edits.
                return null;
            }
        } else if (trigger.equals("ui.btn.popup.ok")) {
            LabelPrinter printerReference = SetupFactory.getInstance().getLabelPrinter();
            // The start and end events bracket the gap calibration; end is fired whatever
            // calibrateGapSensor returns.
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "labelprinter.calibrate.gap.start", null, null));
            if (printerReference.calibrateGapSensor()) {
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                        this,
                        "popup.message",
                        exceptionMessages.getString("except_PrinterSetupState_calibratefail")),
                        "window.uc.controller");
            } else {
                stageLabel();
            }
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "labelprinter.calibrate.gap.end", null, null));
        } else if (trigger.equals("ui.btn.popup.cancel")) {
            System.out.println("BTN_POPUP_CANCEL Cal Gap Sensor");
        }
        return null;
    }

    /**
     * Seven fixed entries; the texts must match what the screen sends for labelprinter.printspeed,
     * or a save can't convert them back to codes.
     */
    private void initLookupMap() {
        speedLookupMap.put(new String("50 mm/sec"), new Integer(6));
        speedLookupMap.put(new String("60 mm/sec"), new Integer(5));
        speedLookupMap.put(new String("70 mm/sec"), new Integer(4));
        speedLookupMap.put(new String("80 mm/sec"), new Integer(3));
        speedLookupMap.put(new String("90 mm/sec"), new Integer(2));
        speedLookupMap.put(new String("100 mm/sec"), new Integer(1));
        speedLookupMap.put(new String("125 mm/sec"), new Integer(0));
    }

    /**
     * Removes all eight names registered in entry, so property events stop reaching this state
     * once it is left.
     */
    public void exit() {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.printspeed");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                "labelprinter.labelseparationtolerance");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.printtest");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.calibrate.both");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.calibrate.gap");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.measurelabel");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.stagelabel");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.printdensity");
    }

    /**
     * Opens a message popup given a two-element array: the text and a Runnable that resets the
     * label printer; when the Runnable runs is left to the popup's receiver.
     */
    private void printerReset(String message) {
        Object[] params = new Object[2];
        params[0] = message;
        params[1] = new Runnable() {

            public void run() {
                SetupFactory.getInstance().getLabelPrinter(
                ).reset();
            }
        };
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                this,
                "popup.message",
                params),
                "window.uc.controller");
    }

    /**
     * Loads labels after a test, calibration or measurement and turns each failure into a popup:
     * malfunction and low stock offer the printer reset, a label not taken only shows its message.
     */
    private void stageLabel() {
        try {
            SetupFactory.getInstance().getLabelPrinter().loadLabels();
        } catch (PrinterMalfunctionException hardwareproblems) {
            // The advice names the other kind of stock: continuous stock is told to change to
            // die-cut, die-cut stock to continuous.
            if (SetupFactory.getInstance().getLabelPrinter().getStock().isContinuous()) {
                printerReset(hardwareproblems.getMessage() + "\nInstall Labels,"
                        + "\nChange Label Stock to Die Cut Labels,"
                        + "\nEnter Serial Device Setup and Reset Printer,"
                        + "\nReconfigure Printer Setup");
            } else {
                printerReset(hardwareproblems.getMessage()
                        + "\nInstall Labels,"
                        + "\nChange Label Stock to Cont. Labels,"
                        + "\nEnter Serial Device Setup and Reset Printer,"
                        + "\nReconfigure Printer Setup");
            }
        } catch (LowStockException outOfLabels) {
            printerReset(outOfLabels.getMessage());
        } catch (LabelNotTakenException problem) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                    this,
                    "popup.message",
                    problem.getMessage()),
                    "window.uc.controller");
        }
    }

    /**
     * Picks the known stock whose label length is nearest the measured one, starting from the
     * printer's current stock, whose difference uses its getLabelLength even if continuous. The
     * measurement is scaled by ten before comparing; continuous stocks in the list count as length
     * 0, and only a strictly smaller difference replaces the choice, so ties keep the earlier one.
     * Example: 50.8 becomes 508; against lengths 400, 500 and a continuous stock the differences
     * are 108, 8 and 508, so the 500 stock wins unless the current stock is already within 8.
     */
    protected ItemLabelStock getMeasuredLabelStock(float len, LabelPrinter printer) {
        len = len * 10f;
        ItemLabelStock stock = (ItemLabelStock) printer.getStock();
        ItemLabelStock[] allStocks = (ItemLabelStock[]) LabelFactory.getInstance().getAllPrinter1ItemLabelStocks();
        ItemLabelStock nextStock = null;
        ItemLabelStock closestStock = stock;
        float labelLength = stock.getLabelLength();
        float diff = Math.abs(len - labelLength);
        for (int i = 0; i < allStocks.length; i++) {
            nextStock = allStocks[i];
            if (nextStock.isContinuous()) {
                labelLength = 0f;
            } else {
                labelLength = nextStock.getLabelLength();
            }

            float nextDiff = Math.abs(len - labelLength);
            if (nextDiff < diff) {
                diff = nextDiff;
                stock = nextStock;
            }
        }
        return stock;
    }

    /**
     * Matches the screen opened in entry and the target PrinterAndLabelSetupState returns for
     * ui.btn.printersetup4.
     */
    public String getName() {
        return "top.setup.printer4";
    }
    public static final String NO_NF_LABEL_TEXT = "None";
}
