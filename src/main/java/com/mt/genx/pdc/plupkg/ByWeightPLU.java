/*
 * Prices, tares and prints labels for an item sold by weight, driven by events from the shared
 * PropertyChangeEventSuite. preliminaryInit reads tares, price and price modifier from the PLU map
 * and registers for weight, tare, price, prepack, label-sensor and operator-entry events; init
 * then presets a tare or starts a proportional tare on the scale's LoadCell. Each accepted weight
 * event recomputes totalPrice and the member prices, and may call processPrepack, which either
 * fires PREPACK_WEIGHT_COMPLETE for an indexer package or calls processPrint. print passes only
 * while the printAvailable flag, guarded by printAvailableLock, is set; caching, tare events and
 * finished prints set it again. cleanup unregisters listeners and returns the load cell to gross
 * mode.
 */
package com.mt.genx.pdc.plupkg;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.adc.uistates.TareOverrideState;
import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.InvalidBarcodeDataException;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.UnableToPrintException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.LoadCellViewable;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.loadcell.WeightChangedEvent;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.ScaleApp;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.Indexer_70X;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.ComputationException;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.ScaleAppMath;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.numberpkg.Units;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ByWeightPLU extends PLU implements PropertyChangeListener {
    /**
     * The bundles are resolved once, when the class loads, with the locale current at that moment;
     * nothing in this class reloads them later.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainLoadcell", currentLocale);
    private static ResourceBundle printingMessages = ResourceBundle.getBundle("rbPrintHIC", currentLocale);
    private static ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
    private static ResourceBundle keypadMessages = ResourceBundle.getBundle("rbKeypadHIC", currentLocale);

    /**
     * Fired by updateRunTotalWeight and resetRunTotalWeight; the new value is a Weight built from
     * runTotalWeight with the load cell's unit label and fraction digits.
     */
    public static final String PROPERTY_RUNTOTALS_WEIGHT = "plu.runtotals.weight";
    /**
     * Fired by processPrint before it prints and by processPrepack once an indexer package passes
     * okToPrint; the new value is this PLU.
     */
    public static final String PREPACK_WEIGHT_COMPLETE   = "prepack.weight.complete";
    /**
     * Sent as paramToPass with the popup that checkCommander shows when an indexer blocks
     * proportional tare.
     */
    public static final String PREPACK_NO_PROPORTIONAL_TARE   = "prepack.no.proportional.tare";

    /**
     * Divisor that turns unitPrice into a price per whole weight unit: 0.5, 0.25 or 0.1 for
     * fractional PLUs, otherwise the raw price_modifier. Zero means unitPrice is already per unit,
     * and the price code then skips the division.
     */
    private double fractionalModifier;

    /**
     * Set by processPrepack when an indexer reports valid weight before the package is at the
     * scale; setPackageAtScale clears it and reruns processPrepack.
     */
    private boolean alreadyGotWeight = false;

    /**
     * Sum of the weights passed to updateRunTotalWeight, in load cell units; cleared by
     * resetRunTotalWeight.
     */
    private double runTotalWeight;
    /**
     * tare1 and tare2 from the PLU map; when proportional tare is used, tare2 becomes the load
     * cell's proportional factor.
     */
    private double initialTare1;
    private double initialTare2;

    /**
     * lastNetWeight holds the net weight of the previous valid weight event and is compared with
     * the new one to decide whether a new proportional tare is needed; currentNetWeight holds the
     * newest reading, valid or not.
     */
    private Weight lastNetWeight;
    private Weight currentNetWeight;
    private Weight lastGrossWeight;

    /**
     * Cleared after a label prints while the setup print key is off, and set again on motion, so
     * that mode prints one label per placement.
     */
    private boolean printKeyActive = true;
    /**
     * Copied from unit setup in init and replaced by enable.prepack events; processPrepack prints
     * only while it is true.
     */
    private boolean prepackPrintAfterMotion;
    /**
     * Cleared by disablePrepack, set by enablePrepack and by enable.prepack events; weight and
     * sensor events call processPrepack only while it is true.
     */
    public boolean readyToPrepack = true;

    /**
     * Holds the message of any exception from presetting or proportional tare, read through
     * hasPresetTareFailed and getPresetTareFailedMessage.
     */
    private boolean presetTareFailure = false;
    private String presetTareFailureMessage = "";
    /**
     * previousTare is the tare in effect after init, rounded through ScaleAppMath; newTare is the
     * latest tare from a loadcell.tare event. getTransactionData reports a tare override when the
     * two differ.
     */
    private double previousTare;
    private double newTare;

    /**
     * Set when a print reports the last label was not taken; the next sensor-unblocked event then
     * closes that popup and tries another prepack label.
     */
    private boolean prepackPrintAnotherLabel = false;
    /**
     * Guards the check and clear of printAvailable in print, so only one of two concurrent callers
     * passes.
     */
    private Object printAvailableLock = new Object();
    /**
     * Starts false, so print refuses until cacheLabel or cachingIsComplete sets it; print clears
     * it while working and sets it again when done or when an error is thrown.
     */
    private boolean printAvailable = false;
    /**
     * Set by operator ID or password completion and cleared in preliminaryInit, so with operator
     * mode on each PLU needs a new entry before processPrepack prints.
     */
    private boolean validUIDEntered = false;

    /**
     * Byte values written to and compared with the load cell's proportional tare flag.
     */
    protected static final byte BYTE_TRUE   = (byte) 1;
    protected static final byte BYTE_FALSE  = (byte) 0;
    private boolean hasProportionalTare = false;

    /**
     * One instance is shared by every ByWeightPLU and created on first use by the init methods;
     * its Pkg flag switches the console traces on. propertyChange, processWeightEvent and
     * processPrepack read it without a null check, so it must exist before any event arrives.
     */
    private static FieldTrace fieldTrace = null;

    /**
     * processingPrint is set by processPrint for its duration; processingProportionalTare is true
     * while processProportionalTare runs, and print refuses while it is set.
     */
    public boolean processingPrint = false;
    public boolean processingProportionalTare = false;
    /**
     * propTareThread runs processProportionalTare after a weight change; byWtPrintThread waits for
     * a proportional tare to finish and then prints. cleanup interrupts only the print thread.
     */
    Thread propTareThread = null;
    Thread byWtPrintThread = null;

    /**
     * Leaves all map reading to the PLU superclass, passing the label format and run number along.
     */
    public ByWeightPLU(Map rsByWeightPLU, boolean register, LabelFormat format, int runNumber) {
        super(rsByWeightPLU, register, format, runNumber);
    }

    /**
     * Takes the PLU and department numbers from the map's plu_no and dept_no entries, which must
     * be Integer values or the casts fail; register, runNumber and verify_label are not passed to
     * the superclass.
     */
    public ByWeightPLU(Map rsByWeightPLU, boolean register, LabelFormat format, int runNumber, boolean verify_label) {
        super(((Integer)rsByWeightPLU.get("plu_no")).intValue(),
              ((Integer)rsByWeightPLU.get("dept_no")).intValue(),
              rsByWeightPLU,
              format);
    }

    public ByWeightPLU(int aPLUNumber, int deptNumber, String[] descriptionLines) {
        super(aPLUNumber, deptNumber, descriptionLines);
    }

    public ByWeightPLU(Map rsByWeightPLU, boolean register, int runNumber) {
        super(rsByWeightPLU, register, runNumber);
    }

    public ByWeightPLU(int aPLUNumber, int deptNumber, Map rsPLU) {
        super(aPLUNumber, deptNumber, rsPLU);
    }

    /**
     * Adds only the first-use creation of the shared fieldTrace to the superclass init.
     */
    public void init(Map rsByWeightPLU, boolean register, int runNumber) {
        super.init(rsByWeightPLU, register, runNumber);

        if (fieldTrace == null)
        {
            fieldTrace = new FieldTrace();
        }
    }

    /**
     * Prepares by-weight state from the PLU map: listeners, tares, prices, fractionalModifier and
     * weight snapshots. The tare1, tare2, retail_sell_prc and price_modifier entries must be
     * Numbers; a missing key leaves a null whose doubleValue call throws NullPointerException.
     */
    public void preliminaryInit(int plu, int dept, Map rsPLU)  {
        super.preliminaryInit(plu, dept, rsPLU);

        // A new PLU forgets any earlier operator entry.
        validUIDEntered = false;

        // fieldTrace is created before the listeners are added because propertyChange reads its
        // Pkg flag. The registrations below cover every event propertyChange handles; init with
        // register false and cleanup remove them again.
        if (fieldTrace == null)
        {
            fieldTrace = new FieldTrace();
        }

        // register property change listeners
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "loadcell.weightchange");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "labelprinter.sensorblocked");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "retail_sell_prc");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "manual_override");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "loadcell.tare");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "enable.prepack");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "System.op.id.enter.complete");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
                                                                         "System.op.pwd.enter.complete");

        // The initial tares are kept for the preset in init and for processProportionalTare, which
        // reapplies tare1.
        initialTare1 = ((Number)rsPLU.get("tare1")).doubleValue();
        initialTare2 = ((Number)rsPLU.get("tare2")).doubleValue();
        unitPrice = ((Number)rsPLU.get("retail_sell_prc")).doubleValue();
        // Unit price starts equal to its before-discounts and original copies; a later
        // retail_sell_prc event changes only unitPrice.
        unitPriceBeforeDiscounts = unitPrice;
        originalUnitPrice = unitPrice;

        int modifier = ((Number)rsPLU.get("price_modifier")).intValue();
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

        // Fractional PLUs map the modifier by the load cell's units code: code 0 turns 2 into 0.5
        // and 4 into 0.25, code 1 turns 2 into 0.1. Any other combination leaves
        // fractionalModifier at its earlier value, which is zero on a new instance. Other PLU
        // types use the modifier directly.
        if (rsPLU.get("plu_type").equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)) {

            if (theLoadCell.getLoadCellData().getLoadCellType().getUnits()
                == 0) {
                if (modifier == 2) {
                    fractionalModifier = (double)0.5;
                } else if(modifier == 4) {
                    fractionalModifier = (double)0.25;
                }
            } else if(theLoadCell.getLoadCellData().getLoadCellType().getUnits()
                      == 1) {
                if (modifier == 2) {
                    fractionalModifier = (double)0.1;
                }
            }
        } else {
            fractionalModifier = modifier;
        }

        // Zeroes the weight run total and fires PROPERTY_RUNTOTALS_WEIGHT, so listeners show zero
        // for the new PLU.
        resetRunTotalWeight();

        // tare1 goes through the same divide by 1.0 with the load cell's fraction digits as tare
        // events do in propertyChange, so later comparisons with newTare are between values
        // rounded the same way; NaN marks a failed computation.
        try {
        	previousTare = ScaleAppMath.divide(initialTare1, 1.0, theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits(), 0);     
        } catch (ComputationException error) {
        	Logger.getInstance().log(error);
            previousTare = Double.NaN;
        }
        
        // Weight snapshots come from the load cell so processWeightEvent has a previous net weight
        // to compare with on its first event.
        currentNetWeight = theLoadCell.getLoadCellData().getNetWeight();
        lastNetWeight = currentNetWeight;
        lastGrossWeight = theLoadCell.getLoadCellData().getGrossWeight();

        // Totals and member prices stay NaN until a weight or price event recomputes them.
        totalPrice = Double.NaN;
        memberUnitPrice = Double.NaN;
        memberTotalPrice = Double.NaN;
        savings = Double.NaN;

        // Equal tares mean getTransactionData records no override until a tare event changes
        // newTare.
        newTare = previousTare; 

    }

    /**
     * Applies the PLU's tare to the scale after the superclass init and records the tare that
     * results as previousTare. The tare used follows unit setup's tare-to-use number, 1 or 2,
     * together with the map's force_tare and prop_tare flags.
     */
    protected void init(Map rsByWeightPLU, boolean register, LabelFormat format, int runNumber) {
        super.init(rsByWeightPLU, register, format, runNumber);

        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        LoadCellViewable loadCellData = theLoadCell.getLoadCellData();

        Logger.getInstance().captureTimingMsg("Before Preset");
        if (fieldTrace == null)
        {
            fieldTrace = new FieldTrace();
        }

        try {
            int myTareToUse = SetupFactory.getInstance().getUnitSetup().getTareToUse();

            // When the selected tare is forced by the PLU no preset is attempted, and
            // presetTareFailure keeps the value it had.
            if (((myTareToUse == 1) && (PLUDataMap.isHashMapBooleanTrue("force_tare_1", rsByWeightPLU))) ||
                ((myTareToUse == 2) && (PLUDataMap.isHashMapBooleanTrue("force_tare_2", rsByWeightPLU)))) {
                // no preset tare when the tare in use is forced
            } else {
                presetTareFailure = false;
                // Proportional tare with tare number 2: unless an indexer blocks it, the load cell
                // is flagged for proportional tare with tare2 as the factor, and
                // processProportionalTare runs on this thread without an ordinary preset.
                if ((PLUDataMap.isHashMapBooleanTrue("prop_tare", rsByWeightPLU))&&(myTareToUse == 2))
                {
                    //preset tare using setup criteria 2
                    if (checkCommander()) {
                        // With an indexer, checkCommander has already shown its popup; the PLU
                        // falls back to an ordinary preset with tare number 1.
                        hasProportionalTare = false;
                        theLoadCell.presetTare(initialTare1,
                                               initialTare2,
                                               1);
                    } else {
                        hasProportionalTare = true;
                        loadCellData.setProportionalTareFlag(BYTE_TRUE);
                        loadCellData.setProportionalFactor(initialTare2);
                        processProportionalTare();
                    }
                }
                else if ((PLUDataMap.isHashMapBooleanTrue("prop_tare", rsByWeightPLU))&&(myTareToUse == 1))
                {
                    // Proportional tare with tare number 1 sets the same flags, but the ordinary
                    // preset runs before the proportional tare.
                    if (checkCommander())
                    {
                        hasProportionalTare = false;
                        theLoadCell.presetTare(initialTare1,
                                               initialTare2,
                                               1);
                    }
                    else
                    {
                          hasProportionalTare = true;
                          loadCellData.setProportionalTareFlag(BYTE_TRUE);
                          loadCellData.setProportionalFactor(initialTare2);
                          theLoadCell.presetTare(initialTare1, initialTare2, myTareToUse);
                          processProportionalTare();
                    }
                }
                else
                {
                     // No proportional tare: preset with whichever tare number setup selects.
                     hasProportionalTare = false;
                     theLoadCell.presetTare(initialTare1,
                                        initialTare2,
                                        myTareToUse);
                }
            }
        } catch (Exception ex) {
            // A failure is kept for hasPresetTareFailed instead of stopping init, so the rest of
            // the setup still runs.
            presetTareFailure = true;
            presetTareFailureMessage = ex.getMessage();
        }
        Logger.getInstance().captureTimingMsg("After Preset");
        // previousTare is read back from the load cell after the preset, so it reflects what the
        // scale applied rather than the map's tare1.
        double myTemp = getTare().doubleValue();
        try {
        	previousTare = ScaleAppMath.divide(myTemp, 1.0, theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits(), 0);     
        } catch (ComputationException error){
        	Logger.getInstance().log(error);
            previousTare = Double.NaN;
        }
        
        // The timestamp is taken after the preset, so the logged duration covers only the rest of
        // init.
        long timestamp = System.currentTimeMillis();

        prepackPrintAfterMotion = SetupFactory.getInstance().getUnitSetup().isPrepackPrintAfterMotion();

        // A PLU built without registering drops the listeners that preliminaryInit added.
        if (!register) {
            // deregister property change listeners
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "loadcell.weightchange");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "labelprinter.sensorblocked");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "retail_sell_prc");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "manual_override");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "loadcell.tare");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "enable.prepack");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "System.op.id.enter.complete");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "System.op.pwd.enter.complete");
        }

        Logger.getInstance().captureTimingMsg(loggingMessages.getString("logger_ByWeightPLU_took")
                                              + (System.currentTimeMillis() - timestamp)
                                              + loggingMessages.getString("logger_ByWeightPLU_millisec"));

        newTare = previousTare;
    }

    // a proportional tare PLU is not processed when an indexer is configured;
    // report it and return true
    private boolean checkCommander(){
        // Callers treat true as a signal to use an ordinary preset with tare number 1 and to leave
        // hasProportionalTare false; without an indexer this method returns false and does nothing
        // else.
        boolean flag = false;

        if (SetupFactory.getInstance().isIndexerConfigured()) {

            // report it and don't use
            System.out.println("Proportional tare PLU found - report it and don't use");

            flag = true;

            // The popup goes to window.uc.controller as popup.ok.cancel with the PLU bundle's
            // message, no cancel button, and PREPACK_NO_PROPORTIONAL_TARE as paramToPass.
            Map args = new HashMap<>(6);
            args.put("title", "");
            args.put("message", PLUMessages.getString("except_ByWeightPLU_proportionalTareNotProcessed"));
            args.put("noCancel", "no Cancel Button");
            args.put("paramToPass", PREPACK_NO_PROPORTIONAL_TARE);

            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                               "popup.ok.cancel", args),
                                                        "window.uc.controller");
        }

        return flag;

    }
    /**
     * @return Returns the fractionalModifier.
     */
    public double getFractionalModifier() {
        return fractionalModifier;
    }

    /**
     * Derives memberUnitPrice, memberTotalPrice and savings from unitPrice, totalPrice and the
     * special price, then fires an event for each one that changed. It reads totalPrice, so the
     * callers in this class run calcTotalPrice first.
     */
    protected void calculateMemberPrices() {
        // save member prices before recalculation
        double saveMemberUnitPrice = memberUnitPrice;
        double saveMemberTotalPrice = memberTotalPrice;
        double saveMemberSavings = savings;
        double calculatedWeight;

        // A missing net weight is replaced with a zero weight so the weight checks below never
        // dereference null.
        if(currentNetWeight == null) {
            setCurrentNetWeight(new Weight("0.0", true, 1));
        }

        if(specialPriceType == 0 || specialPriceValue == 0.0 ) {
            // these means there is no special price attached to the PLU.
            memberUnitPrice = unitPrice;
            memberTotalPrice = totalPrice;
            savings =0;
        } else {

            // calculatedWeight is the weight implied by totalPrice and the per-unit price, used by
            // the per-unit and threshold cases; it is 0.0 when either price is not positive.
            calculatedWeight=calculateWeight();

            switch(specialPriceType) {

            case 1: //percentage off
                // Percent off the total: totalPrice 10.00 with specialPriceValue 25 gives savings
                // 2.50 and memberTotalPrice 7.50; at net weight 1.5 with no modifier the member
                // unit price is 7.50 / 1.5 = 5.00. Multiplying by the modifier expresses that
                // price in the same fraction as unitPrice.
                double percentageOff = specialPriceValue/100;
                savings = ScaleAppMath.multiply(totalPrice, percentageOff, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
                memberTotalPrice= totalPrice - savings;
                if ((currentNetWeight.isWeightValid()) && (currentNetWeight.doubleValue()>0)) {
                	double multiplier = 1.0;
                	if (fractionalModifier != 0){
                		multiplier = fractionalModifier;
                	}
                    try {
                        memberUnitPrice = ScaleAppMath.divide(memberTotalPrice * multiplier, currentNetWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
                    } catch (ComputationException error) {
                    	Logger.getInstance().log(error);
                        memberUnitPrice = Double.NaN;
                    }
                }else {
                    // Without a valid positive weight no per-unit member price can be derived, so
                    // it is set to zero.
                    memberUnitPrice = 0.0;
                }
                break;
            case 2: //Dollar off
                // Amount off the total is dropped entirely when it exceeds the total, so the
                // member total cannot go below zero.
                savings = specialPriceValue;
                if (savings > totalPrice) {
                    savings = 0.0;
                }
                memberTotalPrice = totalPrice - savings;
                if ((currentNetWeight.isWeightValid()) && (currentNetWeight.doubleValue()>0)) {
                	double multiplier = 1.0;
                	if (fractionalModifier != 0){
                		multiplier = fractionalModifier;
                	}
                    try {
                        memberUnitPrice = ScaleAppMath.divide(memberTotalPrice * multiplier, currentNetWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
                    } catch (ComputationException error) {
                    	Logger.getInstance().log(error);
                        memberUnitPrice = Double.NaN;
                    }
                }else {
                    memberUnitPrice = 0.0;
                }

                break;

            case 3: //Price take "$ off per lb
                // Amount off per unit: unitPrice 4.00, specialPriceValue 1.00 and calculatedWeight
                // 2.0 give memberUnitPrice 3.00; pricing method 0 takes 1.00 × 2.0 = 2.00 off the
                // total, method 1 prices 2.0 at 3.00 directly. Any other method leaves
                // memberTotalPrice and savings as they were.
                if (specialPriceValue > unitPrice) {
                    // no accidental plus!
                    memberUnitPrice = unitPrice;
                    memberTotalPrice = totalPrice;
                    savings = 0;
                } else {
                    memberUnitPrice = unitPrice - specialPriceValue;
                    if (SetupFactory.getInstance().getUnitSetup().getByWeightPricingMethod() == 0) {
                    	savings = ScaleAppMath.multiply(specialPriceValue, calculatedWeight, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
                    	memberTotalPrice=totalPrice-savings;
                    } else if (SetupFactory.getInstance().getUnitSetup().getByWeightPricingMethod() == 1) {
                    	memberTotalPrice = calcMemberTotalPrice(calculatedWeight);
                    	savings = totalPrice - memberTotalPrice;
                    }
                }
                break;

            case 4: //Threshold amount at $
                // Threshold at a price: memberUnitPrice is the higher of unitPrice and
                // specialPriceValue, and memberTotalPrice is raised to at least totalPrice, so
                // savings here is the non-negative amount by which the member total exceeds the
                // regular one. calcMemberTotalPrice stores its result in memberTotalPrice itself.
                double spv;
                if (specialPriceValue < unitPrice) {

                    // don't accidently give the $ away!
                    spv = unitPrice;
                } else {

                    // normal price of the item
                    spv = specialPriceValue;
                }
                memberUnitPrice = spv;
                calcMemberTotalPrice(calculatedWeight);
                if(memberTotalPrice < totalPrice) {

                    // don't accidently give the $ away!
                    memberTotalPrice = totalPrice;
                }
                savings = memberTotalPrice - totalPrice;
                break;

            case 5: //Threshold amount if more $
                // Threshold if more: memberUnitPrice is the lower of specialPriceValue and
                // unitPrice, and memberTotalPrice is capped at totalPrice so savings is never
                // negative. With no modifier, unitPrice 5.00, specialPriceValue 4.00 and
                // calculatedWeight 2.0 give 8.00 against 10.00, a saving of 2.00.
                memberUnitPrice = specialPriceValue;
                if (specialPriceValue > unitPrice) {

                    // don't accidently give the $ away!
                    memberUnitPrice = unitPrice;
                }
                calcMemberTotalPrice(calculatedWeight);
                if(memberTotalPrice > totalPrice) {

                    // don't accidently give the $ away!
                    memberTotalPrice = totalPrice;
                }
                savings = totalPrice - memberTotalPrice;
                break;

            case 6://Percent off every $
                // Percent off the unit price: 20 off 5.00 gives 4.00. Unlike the other cases the
                // member total uses the live net weight, and it and savings are zero without a
                // valid positive weight.
                percentageOff = specialPriceValue/100;
                double unitSaving = ScaleAppMath.multiply(unitPrice, percentageOff, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
                memberUnitPrice = unitPrice - unitSaving;
                if ((currentNetWeight.isWeightValid()) && (currentNetWeight.doubleValue()>0)) {
                    memberTotalPrice = calcMemberTotalPrice(currentNetWeight.doubleValue());
                    savings = totalPrice - memberTotalPrice;
                }else {
                    memberTotalPrice = 0;
                    savings = 0;
                }
                break;

            // An unknown special price type leaves all three member values as they were before the
            // call.
            default:
                break;
            }
        }

        // Events fire only on change; because NaN never equals itself, a value that stays NaN
        // still fires each time. The unit price event carries the fractional unit label.
        if (saveMemberUnitPrice != memberUnitPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "member.price.unit",
                                                                                                   new Currency(saveMemberUnitPrice),
                                                                                                   new Currency(memberUnitPrice,
                                                                                                                getFractionalModifierLabel(fractionalModifier))));
        }
        if (saveMemberTotalPrice != memberTotalPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "member.price.total",
                                                                                                   null,
                                                                                                   new Currency(memberTotalPrice)));
        }
        if (saveMemberSavings != savings) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "member.savings",
                                                                                                   null,
                                                                                                   new Currency(savings)));
        }
    }

    /**
     * Stops prepack printing from weight and sensor events and drops the package-at-scale state; a
     * 70X indexer is set to ByWeightPLU mode, as enablePrepack also does.
     */
    public void disablePrepack() {
        readyToPrepack = false;
        packageAtScale = false;
        if (SetupFactory.getInstance().isIndexerConfigured()) {
            Indexer indexer = SetupFactory.getInstance().getIndexer();
            if (indexer instanceof Indexer_70X) {
                indexer.setMode("ByWeightPLU");
            }
        }
    }
    public boolean isPrepackReady() {
        return readyToPrepack;
    }

    public void enablePrepack() {
        readyToPrepack = true;
        if (SetupFactory.getInstance().isIndexerConfigured()) {
            Indexer indexer = SetupFactory.getInstance().getIndexer();
            if (indexer instanceof Indexer_70X) {
                indexer.setMode("ByWeightPLU");
            }
        }
    }

    public boolean hasPresetTareFailed(){
      return presetTareFailure;
    }

    public String getPresetTareFailedMessage(){
      return presetTareFailureMessage;
    }
    /** Recalculate the total price as the simple cross multiple
     * of the unit price and the net weight. Set to zero if no
     * weight.
     */
    public double calcTotalPrice() {
        // The old totals are saved first so events fire only for real changes.
        double saveTotalPrice = totalPrice;
        double saveMemberTotalPrice = memberTotalPrice;

        // A fractional price is per fraction, so dividing by the modifier gives the per-unit
        // price: 3.00 with modifier 0.5 is 6.00 per unit, and 1.25 units cost 7.50. Rounding uses
        // the currency's decimal places and setup's by-weight total price rule.
        if (currentNetWeight.isWeightValid()) {
            // convert unitPrice to per pound price if weight is fractional
            if (fractionalModifier!=0) {
                totalPrice = ScaleAppMath.multiply((double)currentNetWeight.doubleValue(), (double)(unitPrice/fractionalModifier), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
            } else {
                totalPrice = ScaleAppMath.multiply((double)(currentNetWeight.doubleValue()), (double)(unitPrice), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
            }
        } else {
            // An invalid weight also zeroes the member total and savings, so the member values
            // read zero even when calculateMemberPrices is skipped, as processWeightEvent does for
            // an invalid weight.
            totalPrice = 0;
            memberTotalPrice = 0.0;
            savings = 0;
        }
        if (saveTotalPrice != totalPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "price.total",
                                                                                                   null,
                                                                                                   new Currency(totalPrice)));
        }
        // The member total and savings events fire together, and only when this method changed the
        // member total.
        if (saveMemberTotalPrice != memberTotalPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "member.price.total",
                                                                                                   null,
                                                                                                   new Currency(memberTotalPrice)));
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                   "member.savings",
                                                                                                   null,
                                                                                                   new Currency(savings)));
        }

        return totalPrice;

    }

    private double calculateWeight(){
        // Returns totalPrice divided by the per-unit price at the load cell's fraction digits:
        // 7.50 at 3.00 per half unit is 7.50 / 6.00 = 1.25. It returns 0.0 when either price is
        // zero, negative or NaN, and NaN when the division fails.
        double realUnitPrice;
        LoadCell theLoadCell;
        double calculatedWeight = Double.NaN;

        if(totalPrice > 0 && unitPrice > 0) {
            //calculated fields
            if(fractionalModifier > 0){
                realUnitPrice= unitPrice/fractionalModifier;
            } else {
                realUnitPrice = unitPrice;
            }
            theLoadCell = SetupFactory.getInstance().getLoadCell();
            try {
            	calculatedWeight = ScaleAppMath.divide(totalPrice, realUnitPrice, theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits(), SetupFactory.getInstance().getUnitSetup().getByWeightCalculatedWeight());
            } catch (ComputationException error) {
            	Logger.getInstance().log(error);
            }            
            return calculatedWeight;
        }
        return 0.0;
    }

    /**
     * Stores and returns calculatedWeight times the member price per whole unit, dividing by
     * fractionalModifier when it is non-zero, with the same rounding as calcTotalPrice.
     */
    public double calcMemberTotalPrice(double calculatedWeight) {
        if (fractionalModifier != 0) {
            memberTotalPrice = ScaleAppMath.multiply(calculatedWeight, (double)(memberUnitPrice/fractionalModifier), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
        } else {
            memberTotalPrice = ScaleAppMath.multiply(calculatedWeight, (double)memberUnitPrice, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByWeightTotalPrice());
        }
        return memberTotalPrice;
    }

    /**
     * @post Run totals are reset to zero
     */
    public void resetRunTotals() {
        // Clears the superclass totals and then the weight total, which fires
        // PROPERTY_RUNTOTALS_WEIGHT with zero.
        super.resetRunTotals();
        resetRunTotalWeight();
    }

    public void okToPrint() throws PLU.PrintConditionsNotMetException
   {
       // All checks are skipped when labelTypeNF is true. Otherwise the superclass rules apply
       // first, then the print key, then the minimum and NaN weight checks.
       double minPrint;

        if (labelTypeNF == false) {

            super.okToPrint();

            // Fails only when both the setup print key and the per-placement printKeyActive are
            // off.
            if (SetupFactory.getInstance().getUnitSetup().isPrepackPrintKeyActive() == false && printKeyActive == false) {
                throw new PLU.PrintConditionsNotMetException("print key not enabled");
            }

            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            // The minimum is a count of scale increments: 20 increments at an increment of 0.01
            // give minPrint 0.2, so a net weight of 0.15 is refused.
            RangedNumber minIncrementSettings = (RangedNumber)theLoadCell.getLoadCellData().getMinimumIncrementSettings();
            Units minIncrementValue = minIncrementSettings.getValue();

            double minIncrements = (double)(minIncrementValue.doubleValue());
            minPrint = minIncrements;

            // compute minimum print increment of a dual range
            minPrint = minPrint * theLoadCell.getLoadCellData().getLoadCellType().getIncrement();
            if (currentNetWeight.doubleValue() < minPrint ) {
                Logger.getInstance().log(50,
                                         40,
                                         "Minimum print weight not exceeded: minPrint = "
                                         + minPrint + ", currentNetWeight = "
                                         + currentNetWeight.doubleValue());
                throw new PLU.PrintConditionsNotMetException(exceptionMessages.getString("except_ByWeightPLU_minPrintIncNotExceeded"));
            } else if (Double.isNaN(currentNetWeight.doubleValue())) {
                // A NaN weight reaches this branch because comparisons with NaN are false, so it
                // passes the minimum check above.
                Logger.getInstance().log(50,
                                         40,
                                         "currentNetWeight is not a valid number, currentNetWeight = "
                                         + currentNetWeight.doubleValue());

                throw new PLU.PrintConditionsNotMetException("currentNetWeight is not a valid number");
            }
        }
    }

   public void macroPriceReduction() {
   }

   public float macroFamilyPack(float discount) {
      float temp = 0;
      return temp;
   }

   public void macroCustom(int macro) {
   }

    /**
     * @param modifier
     * @return String The fractional modifier label
     */
    public static String getFractionalModifierLabel(double modifier) {
        // Builds the per-unit suffix for prices from the units code and modifier. With code 0,
        // 0.25 gives 1/4, 0.5 gives 1/2, 0 or 1 give no fraction, and other values their integer
        // part, so 2.0 gives 2, each followed by the unit string. With code 1, 0.1 gives 100g and
        // drops the unit string. Any other code gives only the unit string.
        String fraction = "";
        LoadCell loadcell = SetupFactory.getInstance().getLoadCell();
        String units = loadcell.getLoadCellData().getLoadCellType().getWeightUnitsString();

        if (loadcell.getLoadCellData().getLoadCellType().getUnits()
            == 0) {
            if (modifier == (double)0.25) {
                fraction = "1/4";
            } else {
                if (modifier == (double)0.5) {
                    fraction = "1/2";
                } else {
                    if ((modifier == 0.0) || (modifier == 1.0)) {
                        fraction = "";
                    } else {
                        fraction = new Integer((int)modifier).toString();
                    }
                }
            }
        } else {
            if (loadcell.getLoadCellData().getLoadCellType().getUnits()
                == 1) {
                if (modifier == (double)0.1) {
                    fraction = "100g";
                    units = "";
                } else {
                    if ((modifier == 0.0) || (modifier == 1.0)) {
                        fraction = "";
                    } else {
                        fraction = new Integer((int)modifier).toString();
                    }
                }
            }
        }

        return labelMessages.getString("string_Label_per") + " " + fraction + units;
    }

    /**
     * Each unit price getter attaches the same fractional label, so a displayed price reads as a
     * price per that fraction.
     */
    public Currency getUnitPrice() {
        return new Currency(unitPrice,
                            getFractionalModifierLabel(fractionalModifier));
    }

    public Currency getUnitPriceBeforeDiscounts() {
        return new Currency(unitPriceBeforeDiscounts,
                getFractionalModifierLabel(fractionalModifier));
    }
    
    public Currency getMemberUnitPrice() {
        return new Currency(memberUnitPrice,
                            getFractionalModifierLabel(fractionalModifier));
    }

    public Currency getOriginalUnitPrice() {
        return new Currency(originalUnitPrice,
                            getFractionalModifierLabel(fractionalModifier));
    }


    /**
     * Placeholder returned by the portion getters when there are no portions or the value is not
     * available.
     */
    private String noVal = new String("...");
    public String getPortions() {
        if (!hasPortions) {
            return noVal;
        }
        // Portions are truncated toward zero to a whole count, so 3.7 shows as 3.
        return String.valueOf(Double.valueOf(portions).longValue());
    }

    public String getAvePortionPrice() {
        if (!hasPortions) {
            return noVal;
        }
        if (Double.isNaN(totalPrice)) {
            return noVal;
        }
        // Average price per portion with two decimals, so 12.00 over 4 portions gives $3.00.
        return String.format("$%.2f", totalPrice / portions);
    }

    public String getAvePortionWgt() {
        if (!hasPortions) {
            return noVal;
        }
        if (currentNetWeight.isWeightValid() == false) {
            return noVal;
        }
        
        return String.format("%.2f", currentNetWeight.doubleValue() / portions);
    }

    /*
      Handle weight, unit price, tare, prepack, label sensor and
      operator entry events of a by weight PLU.
   */
    public void propertyChange(PropertyChangeEvent evt) {
        double myNewTare;


        // Weight events are handled only when the new value is a Weight, and the event itself is
        // cast to WeightChangedEvent, so such events must be sent as that type.
        if (evt.getPropertyName().equals("loadcell.weightchange")) {

            if (evt.getNewValue() instanceof Weight) {
                processWeightEvent((WeightChangedEvent)evt);
                
            }

        } else if (evt.getPropertyName().equals("retail_sell_prc")) {

           if (ByWeightPLU.fieldTrace.Pkg) {
               System.out.println("ByWeightPLU: processing PROPERTY_UNIT_PRICE event");
           }

            if (evt.getNewValue() instanceof Currency) {

                // Totals are recomputed before member prices because calculateMemberPrices reads
                // totalPrice.
                double myPreviousUP = unitPrice;

                unitPrice = ((Currency)evt.getNewValue()).doubleValue();
                if (ByWeightPLU.fieldTrace.Pkg) {
                    System.out.println("ByWeightPLU: calculating new total and member prices unit price = " + unitPrice);
                }
                calcTotalPrice();

                calculateMemberPrices();
                
                // When the label suppresses the unit price and the price actually changed, an
                // inhibit.UNIT PRICE event is fired.
                if (unitPrice != myPreviousUP) {
                	if (getTheLabel().getInhibitUnitPrice()) {
                		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.UNIT PRICE", false, false));
                	}
                }
            }

        } else if (evt.getPropertyName().equals("manual_override")) {
            // Any manual override event marks the transaction as manual.
            setManualFlag(true);
        } else if (evt.getPropertyName().equals("loadcell.tare")) {
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

            // A tare event while proportional tare is on sets printAvailable again, after
            // processWeightEvent and processProportionalTare cleared it.
            if(theLoadCell.getLoadCellData().getProportionalTareFlag() == BYTE_TRUE) {
                printAvailable = true;
            }

            // The new tare is rounded like previousTare. It is marked manual when it differs from
            // previousTare and proportional tare is off, the event came from TareOverrideState, or
            // the new tare is zero; other changes while proportional tare is on are not marked.
            if (evt.getNewValue() instanceof Number) {
                myNewTare = Double.NaN;
                try {
                   double myTemp =  ((Number)evt.getNewValue()).doubleValue();
                   myNewTare = ScaleAppMath.divide(myTemp, 1.0, theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits(), 0);                
                } catch (ComputationException error) {
                	Logger.getInstance().log(error);
                    myNewTare = Double.NaN;
                }
                if (myNewTare != getPreviousTare()) {
                    if (SetupFactory.getInstance().getLoadCell().getLoadCellData().getProportionalTareFlag() == BYTE_FALSE) {
                        setManualFlag(true);
                    } else {
                        if (evt.getSource() instanceof TareOverrideState) {
                            setManualFlag(true);
                        } else {
                            if ((myNewTare != getPreviousTare())
                                && (myNewTare == 0.0)) {
                                setManualFlag(true);
                            }
                        }
                    }
                }

                // newTare is stored even when it equals previousTare or is NaN; getTransactionData
                // compares the two.
                newTare = myNewTare;
            }

        } else if (evt.getPropertyName().equals("enable.prepack")) {
            // One value drives both print-after-motion and readiness, so turning it off also stops
            // weight events from calling processPrepack.
            if (evt.getNewValue() instanceof Boolean) {
                prepackPrintAfterMotion = ((Boolean)evt.getNewValue()).booleanValue();
                readyToPrepack = prepackPrintAfterMotion;
            }
        } else if (evt.getPropertyName().equals("labelprinter.sensorblocked")) {
            // process prepack print after prior label was taken

            if (evt.getNewValue() instanceof Boolean) {
                // Unblocked sensor with a second label pending: the not-taken popup is closed,
                // another prepack print is tried with labelWasTaken true, and the pending flag is
                // cleared whether or not prepack was ready. Other sensor changes go to the
                // superclass.
                Boolean sensorBlocked = (Boolean)evt.getNewValue();

                if (sensorBlocked == false
                    && prepackPrintAnotherLabel) {
                    // todo what if the wrong popup is now on top?
                    UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this,
                                                                                    "popup.ok.cancel"),
                                                                "window.uc.controller");
                    if (readyToPrepack) {
                        processPrepack(true, "PROPERTY_SENSOR_BLOCKED");
                    }
                    prepackPrintAnotherLabel = false;
                } else {
                    super.propertyChange(evt);
                }
            }
        } else if (evt.getPropertyName().equals("System.op.id.enter.complete") || evt.getPropertyName().equals("System.op.pwd.enter.complete")) {
            // After operator entry a label prints directly when the scale's tare differs from
            // previousTare and no print is running.
            validUIDEntered = true;
            if ((getTare().doubleValue() != getPreviousTare()) && (!isPrintProcessing())) {
              processPrint(System.currentTimeMillis());
            }
        } else {
            super.propertyChange(evt);
        }
        
    }


    public synchronized void processPrint(final long printTimeStamp) {
        // Synchronized on this PLU, so a second call waits for the first to return. With
        // proportional tare the method returns as soon as the worker thread is started, so
        // processingPrint is cleared while that thread may still be waiting to print.
        setPrintProcessing(true);
        Logger.getInstance().log(50, 30, "ByWeightPLU processPrint:Start");
    
        // PREPACK_WEIGHT_COMPLETE fires before any printing, with this PLU as the new value.
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(ByWeightPLU.this,
                                                                                                   PREPACK_WEIGHT_COMPLETE,
                                                                                                   null,
                                                                                                   ByWeightPLU.this));
        try {
            // With proportional tare on, printing moves to a worker thread that waits for the load
            // cell to report the tare complete.
            if (SetupFactory.getInstance().getLoadCell().getLoadCellData().getProportionalTareFlag() == BYTE_TRUE)
            {

                Logger.getInstance().log(50, 30, "ByWeightPLU processPrint ProportionalTareFlag Set");
                byWtPrintThread = new Thread(new Runnable()
                {

                public synchronized void run()
                {

                    // Polls every 500 ms; an interrupt, as sent by cleanup, ends the thread
                    // without printing.
                    while (!SetupFactory.getInstance().getLoadCell().getLoadCellData().isProportionalTareComplete())
                    {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException ie) {
                            return;
                        }

                     }
                     Logger.getInstance().log(50, 30, "processPrint TRUE isProportionalTareComplete="+SetupFactory.getInstance().getLoadCell().getLoadCellData().isProportionalTareComplete()+"********************");
                     try {
                        boolean prtAvailable = print();
                        if (prtAvailable == false ){
                        	Logger.getInstance().log(50, 30, "processPrint:PRINTER NOT Available" );
                        }
                        // print returns false while printAvailable is clear; up to seven more
                        // attempts follow at 500 ms intervals, eight calls in all, and an
                        // interrupt stops the loop early. Nothing is reported when every attempt
                        // fails.
                        if (prtAvailable == false ) {
                        	int cnt = 0;
                            // retry a limited number of times while the printer is not available
                            while (!prtAvailable && cnt <= 6 ){
                                Logger.getInstance().log(50, 30, "processPrint:Calling print()" );
                                prtAvailable = print();
                                if (prtAvailable == false ){
                                   cnt++;
                                   try {
                                     Thread.sleep(500);
                                   } catch (InterruptedException ie) {
                                     break;
                                   }
                                }
                            }
                        }
                    } catch (PrinterMalfunctionException pmfe) {
                        // Errors on the worker thread are shown by popup here because they cannot
                        // reach processPrint's own handlers; the malfunction popup's callback
                        // calls cachingIsComplete on the PLU current when the error occurred.
                        final PLU thePLU = PLUFactory.getInstance().getCurrentPLU();
                        Object[] params = { pmfe.getMessage(),
                                new Runnable() {
                            public void run() {
                                if (thePLU != null) {
                                    thePLU.cachingIsComplete();
                                }
                            }
                        }
                        };
                        printAvailable = false;
                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                "popup.message", params),
                                "window.uc.controller");
                    } catch (LowStockException outOfLabels) {
                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                "popup.message", outOfLabels.getMessage()),
                                "window.uc.controller");
                    } catch (LabelNotTakenException problem) {
                        Map args = new HashMap<>(3);
                        args.put("title", "");
                        args.put("message", problem.getMessage());
                        args.put("noOK", "no OK Button");

                        // todo check if anything else on stack - if so place on delay stack

                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                                           "popup.ok.cancel", args),
                                                                    "window.uc.controller");
                        // The next unblocked-sensor event then tries another label.
                        prepackPrintAnotherLabel = true;
                    } catch (LabelFormatNotFoundException ex) {

                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                                           "popup.message", ex.getMessage()),
                                                                    "window.uc.controller");
                    } catch (InvalidLabelFormatException ex) {

                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                                           "popup.message", ex.getMessage()),
                                                                    "window.uc.controller");
                    } catch (PrintConditionsNotMetException printCondNotMet) {
                        // the label is not printed; not reported to the user,
                        // only the batch printing status popup is closed

                        if (pluHasDoubleLabel()) {
                            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this,
                                                                                            "popup.batch.printing.status"),
                                                                        "window.uc.controller");
                        }

                    } catch (InvalidBarcodeDataException ex) {
                    } catch (TransactionNotLoggedException transNotLogged) {}
                    
                }

            });
                byWtPrintThread.setName("propTare");
                byWtPrintThread.start();
            }else {
                // Without proportional tare print runs on this thread and its exceptions reach the
                // handlers below; a barcode data error is ignored.
                try {
                    Logger.getInstance().log(50, 30, "2-processPrint:Calling print() Prop Tare" );
                    print();
                 } catch (InvalidBarcodeDataException ex) {}
            }
            Logger.getInstance().captureTimingMsg(loggingMessages.getString("logger_ByWeightPLU_timeToPrint")
                                                  + (System.currentTimeMillis() - printTimeStamp)
                                                  + loggingMessages.getString("logger_ByWeightPLU_millisec"));
            Logger.getInstance().captureTimingMsg(loggingMessages.getString("logger_ByWeightPLU_TtlElapsedTrxTime")
                                                  + (System.currentTimeMillis() - ScaleApp.startPLUTime)
                                                  + loggingMessages.getString("logger_ByWeightPLU_msec"));
        } catch (PrinterMalfunctionException hardwareproblems) {

            // The malfunction popup carries a callback that calls cachingIsComplete on this PLU,
            // which sets printAvailable again after it is cleared just below.
            final PLU thePLU = this;
            Object[] params = { hardwareproblems.getMessage(),
                                new Runnable() {
                                    public void run() {
                                      if (thePLU != null) {
                                        thePLU.cachingIsComplete();
                                      }
                                    }
            }
        };
        printAvailable = false;
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                                                                           "popup.message", params),
                                                    "window.uc.controller");
        } catch (LowStockException outOfLabels) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(ByWeightPLU.this,
                                                                               "popup.message", outOfLabels.getMessage()),
                                                        "window.uc.controller");
        } catch (LabelNotTakenException problem) {
            Map args = new HashMap<>(3);
            args.put("title", "");
            args.put("message", problem.getMessage());
            args.put("noOK", "no OK Button");

            // todo check if anything else on stack - if so place on delay stack

            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(ByWeightPLU.this,
                                                                               "popup.ok.cancel", args),
                                                        "window.uc.controller");
            // The next unblocked-sensor event then tries another label.
            prepackPrintAnotherLabel = true;
        } catch (LabelFormatNotFoundException ex) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(ByWeightPLU.this,
                                                                               "popup.message", ex.getMessage()),
                                                        "window.uc.controller");
        } catch (InvalidLabelFormatException ex) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(ByWeightPLU.this,
                                                                               "popup.message", ex.getMessage()),
                                                        "window.uc.controller");
        } catch (PrintConditionsNotMetException printCondNotMet) {
            // the label is not printed; not reported to the user,
            // only the batch printing status popup is closed
            if (pluHasDoubleLabel()) {
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(ByWeightPLU.this,
                                                                                "popup.batch.printing.status"),
                                                            "window.uc.controller");
            }

        } catch (TransactionNotLoggedException transNotLogged) {}

        // Reached after any handled exception, clearing processingPrint for the next call.
        Logger.getInstance().log(50, 30, "processPrint:END");
        setPrintProcessing(false);
    }


    public void printItemLabel() throws PrinterMalfunctionException, TransactionNotLoggedException,
            PrintConditionsNotMetException, LabelFormatNotFoundException,
            InvalidLabelFormatException, LabelNotTakenException, LowStockException,
            UnableToPrintException {
        // Turns a refused print into UnableToPrintException; a barcode data error leaves
        // wasPrinterAvailable false and is reported the same way.
        boolean wasPrinterAvailable = false;
        try {
            wasPrinterAvailable = print();
        } catch (InvalidBarcodeDataException ex) {
        }
        if (!wasPrinterAvailable) {
            throw new UnableToPrintException("Printer not available.");
        }
    }

    private void processWeightEvent(WeightChangedEvent evt) {

        // Only weight mode values 3 and 1 are processed; other modes leave every field unchanged.
        if((evt.getWeightModeVal() == 3) ||
          (evt.getWeightModeVal() == 1)) {
            final Weight before = currentNetWeight;
            currentNetWeight = (Weight)evt.getNewValue();
            double netWeight = currentNetWeight.doubleValue();

            if (ByWeightPLU.fieldTrace.Pkg) {
                System.out.println("ByWeightPLU: processWeightEvent(): netWeight before = "
                                   + before.doubleValue() + ", after = " + netWeight
                                   + " (this plu = " + this + ")");
            }

            // Totals are recomputed even for an invalid weight, which zeroes them, but the method
            // returns before member prices, the weight snapshots and prepack handling.
            calcTotalPrice();

            if (!currentNetWeight.isWeightValid()) {


                if (ByWeightPLU.fieldTrace.Pkg) {
                    System.out.println("ByWeightPLU: processWeightEvent(): Invalid weight - return(" + netWeight + ")");
                }

                return;
            }
            calculateMemberPrices();

            // With proportional tare on, a changed net weight with motion clears printAvailable
            // and recomputes the tare on a new thread unless one is already running; lastNetWeight
            // is compared here before it is overwritten below.
            if (SetupFactory.getInstance().getLoadCell().getLoadCellData().getProportionalTareFlag() == BYTE_TRUE) {
                Logger.getInstance().log(50, 30, "ByWtPLU processWeightEvent LastNetWeight = "+getLastNetWeight().doubleValue());
                Logger.getInstance().log(50, 30, "ByWtPLU processWeightEvent currentNetWeight = "+currentNetWeight);
                Logger.getInstance().log(50, 30, "ByWtPLU processWeightEvent currentNetWeight.hasMotionOccurred() = "+currentNetWeight.hasMotionOccurred());
                if ((getLastNetWeight().doubleValue() != netWeight)
                      && currentNetWeight.hasMotionOccurred())
                      {
                          printAvailable = false;

                          if (processingProportionalTare == false) {
                             propTareThread = new Thread(new Runnable() {
                                public void run() {
                                           processProportionalTare();
                                }
                             });
                             propTareThread.setName("propTare");
                             propTareThread.start();
                          } else {
                              Logger.getInstance().log(50, 30, "processingProportionalTare=true");
                          }
                      }
            }

            // Snapshots are updated only for valid weights, so lastNetWeight always holds the last
            // valid reading.
            lastNetWeight = currentNetWeight;
            lastGrossWeight = SetupFactory.getInstance().getLoadCell().getLoadCellData().getGrossWeight();

            // Motion sets printKeyActive again so the next placement can print while the setup
            // print key is off.
            if (currentNetWeight.hasMotionOccurred()) {
                printKeyActive = true;
            }

            // With manual label application the package counts as at the scale as soon as weight
            // arrives.
            if (readyToPrepack) {
                if (getManuallyApplyLabelFlag()) {
                    packageAtScale = true;
                }
                processPrepack(false, "processWeightEvent()");
            }


        }
        
    }

    private synchronized void processProportionalTare(){
        // Runs on init's thread or on propTareThread. While the flag is set print refuses, and the
        // completion flag cleared below is what processPrint's worker waits on. Failures are
        // stored as a preset tare failure.
        processingProportionalTare = true;

        try {
            LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
            printAvailable = false;
            theLoadCell.getLoadCellData().setProportionalTareComplete(false);
            Logger.getInstance().log(50, 30, "ByWeightPLU setProportionalTareComplete false");
            // Applies tare1 with the load cell's current proportional factor, which init set from
            // tare2.
            theLoadCell.proportionalTare(initialTare1,
                                         theLoadCell.getLoadCellData().getProportionalFactor(),
                                         3);
        } catch (Exception ex) {
            presetTareFailure = true;
            presetTareFailureMessage = ex.getMessage();
            Logger.getInstance().log(20, 30, "ProportionalTare Failed: " + ex.getMessage());

        }
        // The flag is cleared whether or not the tare call succeeded.
        processingProportionalTare = false;
    }

    /**
     * this method is called from multiple places
     * to process a prepack print
     * 
     * @param labelWasTaken
     * @param from  a String identifying the caller
     */
    private void processPrepack(boolean labelWasTaken, String from) {
        
        if (ByWeightPLU.fieldTrace.Pkg) {
            System.out.println("ByWeightPLU: processPrepack() called from: " + from
                               + ", netWeight = " + currentNetWeight.doubleValue()
                               + ", pkgAtScale = " + packageAtScale
                               + ", gotWeight = " +alreadyGotWeight);
        }

        // magicFlag lets a prepack application with an indexer and automatic labelling print
        // without waiting for motion. Printing needs prepackPrintAfterMotion together with motion,
        // magicFlag, or a label taken while another is pending.
        boolean prepackApp = SetupFactory.getInstance().getApplicationType().equals("application.type.prepack");
        boolean magicFlag = (prepackApp
                             && (indexerPresent)
                             && !getManuallyApplyLabelFlag());
        // if prepackprintafter-motion and there is motion or availability of magic or label taken with prepackprintanother then print
        if ( prepackPrintAfterMotion
             && ((currentNetWeight.hasMotionOccurred()) || (magicFlag)
                 || (labelWasTaken && prepackPrintAnotherLabel)) ) {
            final long printTimeStamp = System.currentTimeMillis();

            // A zero or negative weight does nothing beyond the trace.
            if (currentNetWeight.doubleValue() > 0) {

                // With an indexer the package must be at the scale: if it is, okToPrint is checked
                // and PREPACK_WEIGHT_COMPLETE fired; if not, alreadyGotWeight records the weight
                // so setPackageAtScale can resume here.
                if (indexerPresent) {	

                    if(packageAtScale) {

                        try {
                            okToPrint();

                            // packageAtScale is cleared only after okToPrint passes, so a refused
                            // package stays marked as at the scale.
                            packageAtScale = false;

                            if (ByWeightPLU.fieldTrace.Pkg) {
                                System.out.println("ByWeightPLU: processPrepack(): fire PREPACK_WEIGHT_COMPLETE, (this plu = " + this + ")");
                            }
                            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                                                   PREPACK_WEIGHT_COMPLETE,
                                                                                                                   null,
                                                                                                                   this));
                        } catch (PrintConditionsNotMetException soWhat) {
                                System.out.println("ByWeightPLU: processPrepack(): PrintConditionsNotMetException, reason: " + soWhat.getMessage());
                            if (pluHasDoubleLabel()) {
                                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(ByWeightPLU.this,
                                                                                                "popup.batch.printing.status"),
                                "window.uc.controller");
                            }
                        }
                    } else {
                        if (ByWeightPLU.fieldTrace.Pkg) {
                            System.out.println("ByWeightPLU: processPrepack(): pkg NOT at scale (packageAtScale="
                                               + packageAtScale
                                               + "), valid weight - set gotWeight = true.");
                        }
                        // setPackageAtScale sees this flag when the indexer reports the package
                        // and reruns processPrepack.
                        alreadyGotWeight = true;
                    }
                } else {
                    // if operator Mode is enable and unique operator not entered than popup the operator popup

                    if (SetupFactory.getInstance().getUnitSetup().isOperatorModeEnable() && !validUIDEntered) {
                        // The operator keypad accepts 0 to 9999; after entry, printing is left to
                        // the operator events in propertyChange.
                        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                        "operator.popup.numeric.keypad",
                            KeypadModelFactory.getInstance().getIntegerValidator(null,0,0,9999,
                            keypadMessages.getString("btnTxt_OpPopupKeypad_Enter_OpID"))),
                        "window.uc.controller");
                        return;
                    }
                    // otherwise print the label

                    if (!isPrintProcessing()) {
                            // A print already in progress makes this call do nothing.
                            Logger.getInstance().log(50, 30, "PROCESS PREPACK CALLING processPrint()");
                            processPrint(printTimeStamp);
                     }
                }
            } else {
                if (ByWeightPLU.fieldTrace.Pkg) {
                    System.out.println(
                            "ByWeightPLU: processPrepack(): Weight <= 0, return (this plu = "
                                               + this + ")");
                }

            }
        } else {
            if (ByWeightPLU.fieldTrace.Pkg) {
                System.out.println("ByWeightPLU: processPrepack(): conditions NOT met:"
                + " prepackPrintAfterMotion = "
                + prepackPrintAfterMotion
                + ", hasMotionOccurred = "
+ currentNetWeight.hasMotionOccurred()
+ ", magicFlag = "
+ magicFlag
+ ", labelWasTaken = "
+ labelWasTaken
+ ", prepackPrintAnotherLabel = "
+ prepackPrintAnotherLabel);
            }
        }
    }

    public boolean isPrintProcessing(){
         return processingPrint;
    }

    public void setPrintProcessing(boolean newValue){
         processingPrint = newValue;
    }

    /**
     * Reads the live tare from the load cell, unlike previousTare and newTare, which are rounded
     * values kept by this PLU.
     */
    public Weight getTare(){
        return SetupFactory.getInstance().getLoadCell().getLoadCellData().getTare();
    }

    public double getPreviousTare(){
      return previousTare;
    }

    public double getNewTare(){
      return newTare;
    }

    public void cleanup() {
        // Removes the price, override, weight, tare, prepack and operator listeners, interrupts
        // the print worker so its wait loop returns, drops the proportional tare thread without
        // interrupting it, and returns the load cell to gross mode with proportional tare off.
        super.cleanup();

        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                            "retail_sell_prc");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                            "manual_override");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                            "loadcell.weightchange");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                            "loadcell.tare");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                            "enable.prepack");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "System.op.id.enter.complete");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,
                                                                                "System.op.pwd.enter.complete");

        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

        //disable proportional tare
        System.out.println("ByWeightPLU:Cleanup byWtPrintThread=null");
        if (byWtPrintThread != null) {
            byWtPrintThread.interrupt();
            byWtPrintThread = null;
        }
        propTareThread = null;
        theLoadCell.grossMode();

   LoadCellViewable loadCellData = theLoadCell.getLoadCellData();
        loadCellData.setProportionalTareFlag(BYTE_FALSE);
    }

    public Weight getLastNetWeight() {
        return lastNetWeight;
    }

    public void setLastNetWeight(Weight wt) {
        lastNetWeight = wt;
    }

    public void setCurrentNetWeight(Weight wt) {
        if (ByWeightPLU.fieldTrace.Pkg) {
            System.out.println("ByWeightPLU: setCurrentNetWeight(): new weight = "
                               + wt.doubleValue() + ", (this plu = " + this + ")");
        }

        // Replaces the current weight without recomputing totals or firing events.
        currentNetWeight = wt;
    }

    public Weight getLastGrossWeight() {
        return lastGrossWeight;
    }


    /**
     * Reports the by-weight type code, also for fractional PLUs.
     */
    public Integer getTypeCode(){
        return UnitSetup.PLU_TYPE_BY_WEIGHT;
    }

    public void cacheLabel() throws PrinterMalfunctionException, LowStockException,
            LabelNotTakenException, LabelFormatNotFoundException, PrintConditionsNotMetException,
            InvalidLabelFormatException, TransactionNotLoggedException {
        // Once the label is cached, or caching completes, print may proceed.
        super.cacheLabel();
        printAvailable = true;
    }
    public void cachingIsComplete(){
        super.cachingIsComplete();
        printAvailable = true;
    }

    public boolean print() throws PrinterMalfunctionException, LowStockException,
            LabelNotTakenException, InvalidLabelFormatException, LabelFormatNotFoundException,
            PrintConditionsNotMetException, TransactionNotLoggedException,
            InvalidBarcodeDataException {
        // Returns whether printAvailable was set, not whether a label came out: an invalid weight
        // or an inactive print key still returns true once that check passes.
        boolean wasPrinterAvailable = false;
        boolean logAndReturn = false;

        // The check and clear happen under the lock, so of two concurrent callers only one sees
        // printAvailable true.
        synchronized (printAvailableLock) {
            if (printAvailable == false) {
                logAndReturn = true;
                wasPrinterAvailable = false;
            } else {
                printAvailable = false;
                wasPrinterAvailable = true;
            }
            if (processingProportionalTare == true) {
                printAvailable = wasPrinterAvailable; // nothing is printed: an available printer stays available
                logAndReturn = true;
                wasPrinterAvailable = false;
            }
        }
        if (logAndReturn) {
            Logger.getInstance().log(40,
                                     30,
                                     "ByWeightPLU: print(): Tried to print a label when printer was not ready (too soon after entering the PLU?) - wait and try again.");
            return wasPrinterAvailable;
        }

        try {

            // With the setup print key active a valid weight prints; with double labels a batch
            // status popup first shows the label quantity plus one.
            if (SetupFactory.getInstance().getUnitSetup().isPrepackPrintKeyActive()) {

                if (currentNetWeight.isWeightValid()) {

                    if (pluHasDoubleLabel()) {
                        // show the batch printing status popup
                        int numOfLabels = getTheLabel().getLabelFormat().getQuantity();

                        Map args = new HashMap<>(6);
                        args.put("count", new Integer(numOfLabels + 1));
                        args.put("title", printingMessages.getString("title_PluPrintingStatus"));

                        UiEventSuite.getInstance().
                                fireSwitchScreen(
                                new ScreenControlEvent(this,
                                "popup.batch.printing.status",
                                args),
                                "window.uc.controller");
                    }

                    super.print();

                } else {
                    if (ByWeightPLU.fieldTrace.Pkg) {
                        System.out.println("ByWeightPLU: print(): label NOT printed, valid weight = "
                                           + currentNetWeight.isWeightValid()
                                           + ", weight = " + currentNetWeight.doubleValue()
                                           + ", (this plu = " + this + ")");
                    }

                    // but if it's a prepack, you've got to pull it off the
                    // indexer
                    // with weight of zero, you won't label it
                    if (SetupFactory.getInstance().isIndexerConfigured()) {
                        Logger.getInstance().log(40,
                                                 30,
                                                 "ByWeightPLU: print(1): Sending package through unlabeled (invalid weight).  Arm applicator now so that the Indexer can proceed.");
                        // Arming the applicator lets the indexer move the package on unlabelled
                        // when the weight is invalid.
                        Indexer_70X i = (Indexer_70X)SetupFactory.getInstance().getIndexer();

                        i.armLabelApplicator();
                    }
                }
            } else {
                // NOT print key active
                if ((!currentNetWeight.isWeightValid()) || (!printKeyActive)) {
                    if (ByWeightPLU.fieldTrace.Pkg) {
                        System.out.println("ByWeightPLU: print(): label NOT printed, valid weight = "
                                           + currentNetWeight.isWeightValid()
                                           + ", weight = " + currentNetWeight.doubleValue()
                                           + ", printKeyAcive = " + printKeyActive
                                           + ", (this plu = " + this + ")");
                    }

                    if (SetupFactory.getInstance().isIndexerConfigured()) {
                        if (ByWeightPLU.fieldTrace.Pkg) {
                            System.out.println("ByWeightPLU: print(2): Sending package through unlabeled - arm applicator so that Indexer can proceed.");
                        }

                        Indexer_70X i = (Indexer_70X)SetupFactory.getInstance().getIndexer();

                        i.armLabelApplicator();
                    }
                } else {

                    // While the setup print key is off, one label prints per placement:
                    // printKeyActive is cleared here and set again by motion in
                    // processWeightEvent.
                    if (currentNetWeight.isWeightValid() && printKeyActive) {
                        super.print();
                        printKeyActive = false;
                    }
                }
            }
        } catch (PrinterMalfunctionException ex) {
            // Each failure sets printAvailable again before rethrowing, so the next attempt is not
            // refused.
            printAvailable = true;
            throw ex;
        } catch (LowStockException ex) {
            printAvailable = true;
            throw ex;
        } catch (LabelNotTakenException ex) {
            printAvailable = true;
            throw ex;
        } catch (InvalidLabelFormatException ex) {
            printAvailable = true;
            throw ex;
        } catch (LabelFormatNotFoundException ex) {
            printAvailable = true;
            throw ex;
        } catch (PrintConditionsNotMetException ex) {
            printAvailable = true;
            throw ex;
        } catch (TransactionNotLoggedException ex) {
            printAvailable = true;
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            printAvailable = true;
        }
        printAvailable = true;
        return wasPrinterAvailable;
    }

    public Weight getRunTotalWeight() {
        // Wraps the accumulated total in a Weight with the load cell's current unit label and
        // fraction digits.
        LoadCellType type =
                SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
        int noDigits = type.getFractionDigits();
        String label = type.getWeightUnitsString();

        Weight weight = new Weight(runTotalWeight,
                                   label,
                                   noDigits);
        

        return weight;
    }

    public void setPackageAtScale() {
        // Indexer handshake: if weight already arrived while the package was away, processPrepack
        // reruns now; otherwise packageAtScale waits for the next weight event.
        packageAtScale = true;

        if (alreadyGotWeight) {
            if (ByWeightPLU.fieldTrace.Pkg) {
                System.out.println("ByWeightPLU: setPackageAtScale(): set packageAtScale = true, gotWeight = false; call processPrepack()");
            }
            alreadyGotWeight = false;
            processPrepack(false, "setPackageAtScale()");
        } else {
            if (ByWeightPLU.fieldTrace.Pkg) {
                System.out.println("ByWeightPLU: setPackageAtScale(): set packageAtScale = true, RETURN (because gotWeight == false)");
            }
            // got zero weight, wait for weight
        }
    }

    protected void updateRunTotalWeight(Weight weight) {
        // Adds the weight's value, so totals of 1.25 and 0.75 give 2.00, then fires
        // PROPERTY_RUNTOTALS_WEIGHT with the new total.
        runTotalWeight += weight.doubleValue();

        LoadCellType type =
                SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
        int noDigits = type.getFractionDigits();
        String label = type.getWeightUnitsString();

        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                               PROPERTY_RUNTOTALS_WEIGHT,
                                                                                               null,
                                                                                               new Weight(runTotalWeight,
                                                                                                          label,
                                                                                                          noDigits)));
    }

    private void resetRunTotalWeight() {
        runTotalWeight = 0;

        LoadCellType type =
                SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
        int noDigits = type.getFractionDigits();
        String label = type.getWeightUnitsString();

        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
                                                                                               PROPERTY_RUNTOTALS_WEIGHT,
                                                                                               null,
                                                                                               new Weight(runTotalWeight,
                                                                                                          label,
                                                                                                          noDigits)));
    }

    public void printGrandTotal() throws PrinterMalfunctionException,
                                         LowStockException, LabelNotTakenException,
                                         InvalidLabelFormatException,
                                         LabelFormatNotFoundException {
        // After the superclass prints the grand total, all run totals, weight included, are
        // cleared.
        super.printGrandTotal();

        // reset amounts to zero, etc...
        resetRunTotals();
    }

    public Map getTransactionData() {
        // Adds the last valid net weight, and when newTare differs from previousTare also the old
        // and new tares with override_tare 1; since NaN never equals itself, two NaN tares also
        // count as differing.
        Map transactiondata = super.getTransactionData();

        transactiondata.put("weight", new Double(getLastNetWeight().doubleValue()));

        if (getNewTare() != getPreviousTare()) {
            transactiondata.put("old_tare", new Double(getPreviousTare()));
            transactiondata.put("new_tare", new Double(getNewTare()));
            transactiondata.put("override_tare", new Integer(1));
        }

        return transactiondata;
    }
}
