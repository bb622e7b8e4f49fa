package com.mt.genx.pdc.plupkg;

import com.mt.genx.dmc.PLUDataMap;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.labelprinter.InvalidBarcodeDataException;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.loadcell.WeightChangedEvent;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.ComputationException;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.ScaleAppMath;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * PLU sold by count whose step data (names, durations, start/end of use, label style)
 * comes from a list of process steps, one of which is the current step.
 */
public class ProcessPLU extends PLU {

    // static fields
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    /**
     * Resolved once when the class loads, so later locale changes do not reach these label
     * strings.
     */
    private static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
    /**
     * Run Totals property names
     */
    public static final String PROPERTY_RUNTOTALS_ITEMS = "plu.runtotals.items";   // item count
    private int count;                       /* UOM Unit count                   */
    private double preciseUnitPrice;         /* Unit Price before rounding       */
    private double preciseMemberUnitPrice;   /* Member Unit Price before rounding */
    private double unitPricePerWeight;          /* Unit Price Per Weight            */
    private double memberUnitPricePerWeight;    /* Member Unit Price Per Weight     */
    private double originalUnitPrice;        /* Original Unit Price w/o Disc     */
    private double preciseDiscountedUnitPrice;  /* Deducted Disc Unit Price       */
    private double initialTare1;             /* Stored Tare1 Value from DB       */
    private double initialTare2;             /* Stored Tare2 Value from DB       */
    private Weight netWeight;                /* Net Weight of loadcell           */
    private Weight grossWeight;              /* Gross Weight of loadcell         */
    private boolean priceEventProcessed = false; // flag to prevent event from firing twice
    /**
     * Run Totals: Number of Items Run
     */
    private int runTotalItems;
    private boolean presetTareFailure = false;

    /**
     * Min-Max limits for count property.
     */
    public static final int COUNT_MIN = 1;
    /**
     * The count range is 1 to 999. In this class only COUNT_MIN is applied, when a stored count of
     * 0 is replaced.
     */
    public static final int COUNT_MAX = 999;
    public static String STEP_ID = "step_id";
    private String step_id = null;
    public static String STEP_NAME = "step_name";
    private String step_name = null;
    public static String STEP_LGN = "step_lgn";
    private String step_lgn = null;
    public static String DURATION_LGN = "duration_lgn";
    private String duration_lgn = null;
    public static String DURATION = "duration";
    private String duration = null;
    public static String STARTUSE_LGN = "startuse_lgn";
    private String startuse_lgn = null;
    public static String STARTUSE_DATETIME = "startuse_datetime";
    private String startuse_datetime = null;
    public static String STARTUSE_TXT = "startuse_txt";
    private String startuse_txt = null;
    public static String STARTUSE_DELAY = "startuse_delay";
    private String startuse_delay = null;
    public static String ENDUSE_LGN = "enduse_lgn";
    private String enduse_lgn = null;
    public static String ENDUSE_DATETIME = "enduse_datetime";
    private String enduse_datetime = null;
    public static String ENDUSE_TXT = "enduse_txt";
    private String enduse_txt = null;
    public static String TXT = "txt";
    private String txt = null;
    public static String LABEL_STYLE = "label_style_8360";
    private String label_style = null;
    /**
     * Holds one HashMap per step, each with an Integer under step_id. The order of the list
     * defines previous and next.
     */
    ArrayList processStepList = new ArrayList();
    HashMap theCurrentStepMap = new HashMap();
    HashMap theNextStepMap = new HashMap();
    HashMap thePreviousStepMap = new HashMap();
    /**
     * 0 means no step was found or set.
     */
    private int currentStepID = 0;

    /**
     * Creates a new ProcessPLU from the PLU data map.
     *
     * @param rsProcessPLU
     * @param register
     * @param format
     * @param runNumber
     */
    public ProcessPLU(Map rsProcessPLU, boolean register, LabelFormat format, int runNumber) {

        super(rsProcessPLU, register, format, runNumber);
    }

    /**
     * Creates a new ProcessPLU from the PLU data map, taking PLU and department number from it.
     *
     * @param rsProcessPLU - Map with all PLU Data.
     * @param register
     * @param format
     * @param runNumber
     * @param verify_label
     */
    public ProcessPLU(Map rsProcessPLU, boolean register, LabelFormat format, int runNumber, boolean verify_label) {

        // Precondition: plu_no and dept_no must be present as Integer in the map.
        super(((Integer) rsProcessPLU.get("plu_no")).intValue(), ((Integer) rsProcessPLU.get("dept_no")).intValue(), rsProcessPLU, format);

    }

    public ProcessPLU(int aPLUNumber, int deptNumber, String[] descriptionLines) {
        super(aPLUNumber, deptNumber, descriptionLines);
    }

    public ProcessPLU(Map rsProcessPLU, boolean register, int runNumber) {
        super(rsProcessPLU, register, runNumber);
    }

    public ProcessPLU(int aPLUNumber, int deptNumber, Map rsPLU) {
        super(aPLUNumber, deptNumber, rsPLU);
    }

    @Override
    public void init(Map rsProcessPLU, boolean register, int runNumber) {
        super.init(rsProcessPLU, register, runNumber);
        HashMap temp = new HashMap();
        processStepList = (ArrayList) rsProcessPLU.get("thePROCESS");
        // Precondition: thePROCESS must hold an ArrayList. With an empty list, currentStepID stays
        // 0 and the step getters find no step unless one has step_id 0.
        if (processStepList.size() <= 0) {
            Logger.getInstance().log(50, 40, "Process or Process Steps Not Found");
        } else {
            // start at the step chosen in the process wizard, else at the first step of the process
            temp = (HashMap) processStepList.get(0);
            // The step id from the data map is used only if it is an Integer and is found in the
            // list. Otherwise the first step of the list becomes current.
            if (!(rsProcessPLU.get(STEP_ID) instanceof Integer) || !setCurrentProcessStepID((Integer) rsProcessPLU.get(STEP_ID)))
                setCurrentProcessStepID((Integer) temp.get("step_id"));
            int step = (Integer) temp.get("step_id");
        }


        Logger.getInstance().log(50, 40, "ProcessPLU init Complete");
    }

    // get the previous process step

    public HashMap getPreviousProcessStep(int currStep_id) {
        // Returns the step just before the first step whose step_id equals currStep_id. Returns
        // null when that step is first, is absent, or the list holds an element that is not a step
        // map.
        HashMap temp = new HashMap();
        boolean foundNextStep = false;
        try {
            for (int i = 0; i < processStepList.size(); i++) {
                temp = (HashMap) processStepList.get(i);
                int step = ((Integer) temp.get("step_id")).intValue();
                if (step == currStep_id) {
                    int index = processStepList.indexOf(temp);
                    if (index > 0) {
                        foundNextStep = true;
                        // The result is also kept in thePreviousStepMap and stays there after
                        // later calls that find nothing.
                        thePreviousStepMap = (HashMap) processStepList.get(i - 1);
                        break;
                    } else {
                        foundNextStep = false;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().log(20, 40, "getPreviousProcessStep Exception: " + ex.getMessage());
            foundNextStep = false;
        }

        if (foundNextStep) {
            return thePreviousStepMap;
        } else {
            return null;
        }
    }

    public boolean setNextProcessStep() {
        HashMap nn = new HashMap();
        // hasNextProcessStep is checked first, so getNextProcessStep does not return null here.
        if (hasNextProcessStep()) {
            nn = getNextProcessStep(currentStepID);
            setCurrentProcessStepID(((Integer) nn.get(STEP_ID)).intValue());
            return true;
        } else {
            return false;
        }
    }

    public boolean setPreviousProcessStep() {
        HashMap nn = new HashMap();
        // hasPreviousProcessStep is checked first, so getPreviousProcessStep returns a step here.
        if (hasPreviousProcessStep() == true) {
            nn = getPreviousProcessStep(currentStepID);
            setCurrentProcessStepID(((Integer) nn.get(STEP_ID)).intValue());
            return true;
        }
        return false;
    }

    public boolean hasPreviousProcessStep() {
        return hasPreviousProcessStep(currentStepID);
    }

    /**
     * True only when a step with this id exists and is not the first in the list. Any exception
     * gives false.
     */
    public boolean hasPreviousProcessStep(int currStep_id) {
        HashMap temp = new HashMap();
        boolean hasPreviousProcessStep = false;
        try {
            for (int i = 0; i < processStepList.size(); i++) {
                temp = (HashMap) processStepList.get(i);
                int step = ((Integer) temp.get("step_id")).intValue();
                if (step == currStep_id) {
                    int index = processStepList.indexOf(temp);
                    if (index > 0) {
                        hasPreviousProcessStep = true;
                        break;
                    } else {
                        hasPreviousProcessStep = false;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().log(20, 40, "hasNextProcessStep Exception: " + ex.getMessage());
            hasPreviousProcessStep = false;
        }
        return hasPreviousProcessStep;
    }

    // Get the next process step after the current one

    public HashMap getNextProcessStep(int currStep_id) {
        HashMap temp = new HashMap();
        boolean foundNextStep = false;
        try {
            for (int i = 0; i < processStepList.size(); i++) {
                temp = (HashMap) processStepList.get(i);
                int step = ((Integer) temp.get("step_id")).intValue();
                if (step == currStep_id) {
                    int index = processStepList.indexOf(temp);
                    // The last step has no successor, so the result is null for it.
                    if (index < processStepList.size() - 1) {
                        foundNextStep = true;
                        theNextStepMap = (HashMap) processStepList.get(i + 1);
                        break;
                    } else {
                        foundNextStep = false;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getInstance().log(20, 40, "getNextProcessStep Exception: " + ex.getMessage());
            foundNextStep = false;
        }

        if (foundNextStep) {
            return theNextStepMap;
        } else {
            return null;
        }
    }

    public boolean hasNextProcessStep() {
        return hasNextProcessStep(currentStepID);
    }

    /**
     * True only when a step with this id exists and is not the last in the list. Any exception
     * gives false.
     */
    public boolean hasNextProcessStep(int currStep_id) {
        HashMap temp = new HashMap();
        boolean hasNextProcessStep = false;
        try {
            for (int i = 0; i < processStepList.size(); i++) {
                temp = (HashMap) processStepList.get(i);
                int step = ((Integer) temp.get("step_id")).intValue();
                if (step == currStep_id) {
                    int index = processStepList.indexOf(temp);
                    if (index < (processStepList.size() - 1)) {
                        hasNextProcessStep = true;
                        break;
                    } else {
                        hasNextProcessStep = false;
                    }
                }
            }//for loop
        } catch (Exception ex) {
            Logger.getInstance().log(20, 40, "hasNextProcessStep Exception: " + ex.getMessage());
            hasNextProcessStep = false;
        }
        return hasNextProcessStep;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public ArrayList getProcessStepList() {
        return processStepList;
    }

    // set the currentStepID

    public boolean setCurrentProcessStepID(int currStep) {
        // The current step is reset to 0 first, so a lookup that fails leaves 0 rather than the
        // previous step.
        currentStepID = 0;
        boolean currStepExist = false;
        HashMap temp = new HashMap();
        try {
            Iterator i = processStepList.iterator();
            while (i.hasNext()) {
                temp = (HashMap) i.next();
                // A step matches when any value in its map equals currStep, not only its step_id
                // value.
                if (temp.containsValue(new Integer(currStep)) == true) {
                    currentStepID = currStep;
                    currStepExist = true;
                    break;
                }
            }//loop
        } catch (Exception ex) {
            // An element that is not a HashMap ends the search with false. currentStepID then
            // stays 0.
            Logger.getInstance().log(20, 40, "setCurrentProcessStepID Exception: " + ex.getMessage());
            currStepExist = false;
        }
        return currStepExist;
    }

    public HashMap getCurrentProcessStep() {
        return getProcessStepMap(currentStepID);
    }

    /**
     * Returns the list element itself, so changes a caller makes to the map show in this PLU.
     * Returns null when the list is null or no step_id matches.
     */
    public HashMap getProcessStepMap(int step_id) {
        HashMap processStepMap = new HashMap();
        HashMap temp = new HashMap();
        boolean foundthestep = false;
        int step;
        if (processStepList != null) {
            for (int i = 0; i < processStepList.size(); i++) {
                temp = (HashMap) processStepList.get(i);
                step = ((Integer) temp.get("step_id")).intValue();
                if (step == step_id) {
                    processStepMap = temp;
                    foundthestep = true;
                    break;
                }
            }//loop
        } else {
            foundthestep = false;
        }

        if (foundthestep) {
            return processStepMap;
        } else {
            return null;
        }

    }

    /**
     * Returns "" when there is no current step, else the step's Integer id as text.
     */
    @Override
    public String getstep_id() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return ((Integer) step.get(STEP_ID)).toString();
        }
    }

    /**
     * Returns 0 when there is no current step. Otherwise it unboxes the step's label_style_8360
     * value.
     */
    public int getLabel_Style() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return 0;
        } else {
            return (Integer) step.get(LABEL_STYLE);
        }
    }

    @Override
    public String getstep_name() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(STEP_NAME);
        }
    }

    @Override
    public String getstep_lgn() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(STEP_LGN);
        }
    }

    @Override
    public String getdruation_lgn() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(DURATION_LGN);
        }
    }

    @Override
    public String getdruation() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(DURATION);
        }
    }

    @Override
    public String getstartuse_lgn() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(STARTUSE_LGN);
        }
    }

    @Override
    public String getstartuse_datetime() {
        HashMap step = new HashMap();
        // A non-empty value set through setStartuse_datetime takes precedence over the step's
        // value. Null or an empty string falls back to the current step.
        if (startuse_datetime != null && !startuse_datetime.isEmpty()) {
            return this.startuse_datetime;
        } else {
            step = getProcessStepMap(currentStepID);
            if (step == null) {
                return "";
            } else {
                return (String) step.get(STARTUSE_DATETIME);
            }
        }
    }

    public void setStartuse_datetime(String dt) {
        this.startuse_datetime = dt;
    }

    @Override
    public String getstartuse_txt() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(STARTUSE_TXT);
        }
    }

    @Override
    public String getstartuse_delay() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(STARTUSE_DELAY);
        }
    }

    @Override
    public String getenduse_lgn() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(ENDUSE_LGN);
        }
    }

    @Override
    public String getenduse_datetime() {
        HashMap step = new HashMap();
        // A non-empty value set through setEnduse_datetime takes precedence over the step's value.
        // Null or an empty string falls back to the current step.
        if (enduse_datetime != null && !enduse_datetime.isEmpty()) {
            return this.enduse_datetime;
        } else {
            step = getProcessStepMap(currentStepID);
            if (step == null) {
                return "";
            } else {
                return (String) step.get(ENDUSE_DATETIME);
            }
        }
    }

    public void setEnduse_datetime(String dt) {
        this.enduse_datetime = dt;
    }

    @Override
    public String getenduse_txt() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(ENDUSE_TXT);
        }
    }

    @Override
    public String gettxt() {
        HashMap step = getProcessStepMap(currentStepID);
        if (step == null) {
            return "";
        } else {
            return (String) step.get(TXT);
        }
    }

    /**
     * Executes those fields of preliminaryInit needed for Plumgr to successfully utilize the PLUs of this type. Only queries the data needed for manipulation.
     *
     * @param plu
     * @param dept
     * @param rsPLU
     */
    @Override
    public void preliminaryInit(int plu, int dept, Map rsPLU) {
        super.preliminaryInit(plu, dept, rsPLU);
        
        // price_modifier holds the item count. A stored 0 becomes COUNT_MIN (1) and is written
        // back to the map, so later readers of the map also see 1.
        count = ((Number) rsPLU.get("price_modifier")).intValue();
        if (count == 0) // set to min val
        {
            count = ProcessPLU.COUNT_MIN;
            rsPLU.put("price_modifier", new Integer(count));
        }
        
        totalPrice = ((Number) rsPLU.get("retail_sell_prc")).doubleValue();
        initialTare1 = ((Number) rsPLU.get("tare1")).doubleValue();
        initialTare2 = ((Number) rsPLU.get("tare2")).doubleValue();
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        // Weights and the weight listener are used only when counting by weight is on and the load
        // cell is connected. Otherwise a blank placeholder weight is shared by net and gross.
        if (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()
                && theLoadCell.isLoadCellConnected()) {
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.weightchange");
            // preset the tare from the unit setup, unless that tare is forced for this PLU
            int myTareToUse = SetupFactory.getInstance().getUnitSetup().getTareToUse();
            try {
                // The unit's tare is preset unless the selected tare (1 or 2) is forced for this
                // PLU. Both stored tares are passed, and the selector picks one.
                if ((myTareToUse != 1
                        || !PLUDataMap.isHashMapBooleanTrue("force_tare_1", rsPLU))
                        && (myTareToUse != 2
                        || !PLUDataMap.isHashMapBooleanTrue("force_tare_2", rsPLU))) {
                    presetTareFailure = false;
                    theLoadCell.presetTare(initialTare1, initialTare2, myTareToUse);
                }
            } catch (Exception ex)  // preset tare failed
            {
                // A failed preset is only recorded for hasPresetTareFailed. The weights below are
                // still read from the load cell.
                presetTareFailure = true;
            }
            netWeight = theLoadCell.getLoadCellData().getNetWeight();
            grossWeight = theLoadCell.getLoadCellData().getGrossWeight();
        } else  // blank weight
        {
            String blankWeight = "   ";
            int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
            Weight weight = new Weight(blankWeight, false, noDigits);
            netWeight = weight;
            grossWeight = weight;
        }

        // The unrounded unit price is kept so later totals come back exactly. For example, 10.00
        // for count 3 gives 3.3333..., and calcTotalPrice then returns 10.00, where the rounded
        // 3.33 times 3 would give 9.99.
        preciseUnitPrice = totalPrice / (double) count;

        try {
            //find the UnitPrice
            this.unitPrice = ScaleAppMath.divide(totalPrice, count,
                    Currency.getCurrencyDecimalPlaces(),
                    SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
        } catch (ComputationException error) {
            Logger.getInstance().log(error);
            unitPrice = Double.NaN;
        }
        // set originalUnitPrice and unitPriceBeforeDiscounts
        originalUnitPrice = unitPrice;
        unitPriceBeforeDiscounts = unitPrice;

        // These listeners stay registered until init runs with register false or cleanup runs.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "retail_sell_prc");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "price.total");
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "qty");
    }

    /*
     * Initializes weights, member prices and prices per weight; drops the listeners when not registering.
     */
    @Override
    protected void init(Map rsProcessPLU, boolean register, LabelFormat format, int runNumber) {
        super.init(rsProcessPLU, register, format, runNumber);

        // Instances built without registering stop listening to price, quantity and weight events.
        if (!register) {
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "retail_sell_prc");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "price.total");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "qty");
            PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weightchange");

        }

        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        if (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()
                && theLoadCell.isLoadCellConnected()) {

            netWeight = theLoadCell.getLoadCellData().getNetWeight();
            grossWeight = theLoadCell.getLoadCellData().getGrossWeight();

        } else  // blank weight
        {

            String blankWeight = "   ";
            int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
            Weight weight = new Weight(blankWeight, false, noDigits);
            netWeight = weight;
            grossWeight = weight;
        }

        // A member unit price that is already positive is kept. For types 4 and 5 the special
        // value is a total for count items, and for type 2 it is the discount spread per item. For
        // example, 3.00 with count 3 gives 1.00 per item.
        if (this.preciseMemberUnitPrice > 0) // member unit price already set
        {
            // do nothing
        } else if ((specialPriceType == 4)
                || (specialPriceType == 5)) {
            preciseMemberUnitPrice = specialPriceValue / (double) this.count;
        } else if (specialPriceType == 2) {
            preciseDiscountedUnitPrice = specialPriceValue / (double) this.count;
        }

        // Member prices are computed before the per-weight prices because memberTotalPrice is
        // divided below.
        calculateMemberPrices();

        // Per-weight prices need a positive net weight, otherwise NaN. For example, 6.00 on 0.500
        // net gives 12.00 per weight unit.
        if (netWeight.doubleValue() > 0) {
            try {
                unitPricePerWeight = ScaleAppMath.divide(totalPrice, netWeight.doubleValue(),
                        Currency.getCurrencyDecimalPlaces(),
                        SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
            } catch (ComputationException ce) {
                Logger.getInstance().log(ce);
                unitPricePerWeight = Double.NaN;
            }

            try {
                memberUnitPricePerWeight = ScaleAppMath.divide(memberTotalPrice, netWeight.doubleValue(),
                        Currency.getCurrencyDecimalPlaces(),
                        SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
            } catch (ComputationException ce) {
                Logger.getInstance().log(ce);
                memberUnitPricePerWeight = Double.NaN;
            }
        } else {
            unitPricePerWeight = Double.NaN;
            memberUnitPricePerWeight = Double.NaN;
        }

        resetRunTotalItems();

    } // end register init

    /**
     * Checks whether LoadCell Tare Preset operation failed or not.
     *
     * @return True if Preset LoadCell Tare Operation Failure has occured.
     */
    public boolean hasPresetTareFailed() {
        return presetTareFailure;
    }

    /**
     * Prints the GrandTotal Label, and zeroes the Run totals. Overrides method in superclass.
     *
     * @see PLU#printGrandTotal()
     */
    @Override
    public void printGrandTotal()
            throws PrinterMalfunctionException, LowStockException,
            LabelNotTakenException, LabelFormatNotFoundException,
            InvalidLabelFormatException {

        super.printGrandTotal();
        resetRunTotals();

    }

    /**
     * Overrides method in superclass.
     *
     * @see PLU#getTypeCode()
     */
    @Override
    public Integer getTypeCode() {
        return UnitSetup.PLU_TYPE_PRODUCT_PROCESS;
    }

    /**
     * Resets and tells listeners the value of its runTotals. Overrides
     * method in superclass.
     *
     * @see PLU#resetRunTotals()
     */
    @Override
    public void resetRunTotals() {
        super.resetRunTotals();
        resetRunTotalItems();
    }

    @Override
    protected void calculateMemberPrices() {
        // The old values are saved so change events fire only for values that differ. NaN never
        // equals itself, so a NaN value fires on every call.
        double saveMemberTotalPrice = memberTotalPrice;
        double saveMemberUnitPrice = memberUnitPrice;
        double saveMemberSavings = savings;

        // A count of 0 is changed to 1 in the field itself, not only for this calculation.
        if (count == 0) {
            count = 1; // to prevent divide by zero
        }

        // With no special type or a zero special value, member prices equal the regular prices and
        // savings are 0.
        if ((specialPriceType == 0) || (specialPriceValue == 0.0)) {
            // no club/brcode prc
            memberUnitPrice = unitPrice;
            memberTotalPrice = totalPrice;
            savings = 0;
            preciseMemberUnitPrice = preciseUnitPrice;
            preciseDiscountedUnitPrice = 0;
        } else // club/br code present
        {
            // Types other than 1, 2, 4, 5 and 6 leave the member values as they were.
            switch (specialPriceType) {
                case 1: {
                    //Calculate Total Price.
                    //The Percentage off will be applied to the Total not to the
                    //    unit price multiplied by the count
                    double percentageOff = (specialPriceValue / 100.0);
                    // Type 1: the percentage applies to the total. For example, 15% of 10.00 saves
                    // 1.50, the member total is 8.50, and with count 2 the member unit price is
                    // 4.25.
                    savings = ScaleAppMath.multiply(totalPrice, percentageOff,
                            Currency.getCurrencyDecimalPlaces(),
                            SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
                    memberTotalPrice = totalPrice - savings;
                    try {
                        //find the UnitPrice
                        memberUnitPrice = ScaleAppMath.divide(memberTotalPrice, count,
                                Currency.getCurrencyDecimalPlaces(),
                                SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    } catch (ComputationException error) {
                        Logger.getInstance().log(error);
                        memberUnitPrice = Double.NaN;
                    }
                    break;
                }
                case 2: {
                    // discounted unit price times the count, ignored if above the total
                    savings = ScaleAppMath.multiply(preciseDiscountedUnitPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    if (savings > totalPrice) {
                        savings = 0;
                    }
                    memberTotalPrice = totalPrice - savings;
                    try {
                        //find the UnitPrice
                        memberUnitPrice = ScaleAppMath.divide(memberTotalPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    } catch (ComputationException error) {
                        Logger.getInstance().log(error);
                        memberUnitPrice = Double.NaN;
                    }
                    break;
                }
                case 4: // member price not below the unit price
                {
                    // Type 4: the member unit price is never below the regular precise unit price,
                    // so savings are the amount the member total exceeds the total, 0 or more.
                    if (preciseMemberUnitPrice < preciseUnitPrice) {
                        preciseMemberUnitPrice = preciseUnitPrice;
                    }
                    memberTotalPrice = ScaleAppMath.multiply(preciseMemberUnitPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());

                    savings = memberTotalPrice - totalPrice;
                    memberUnitPrice = ScaleAppMath.multiply(preciseMemberUnitPrice, (double) 1.0, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    break;
                }
                case 5: {   // member price not above the unit price
                    // Type 5: the member unit price is never above the regular precise unit price,
                    // so savings are 0 or more.
                    if (preciseMemberUnitPrice > preciseUnitPrice) {
                        preciseMemberUnitPrice = preciseUnitPrice;
                    }
                    memberTotalPrice = ScaleAppMath.multiply(preciseMemberUnitPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());

                    savings = totalPrice - memberTotalPrice;
                    memberUnitPrice = ScaleAppMath.multiply(preciseMemberUnitPrice, (double) 1.0, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    break;
                }
                case 6: {// member percentage ~  unit price
                    double percentageOff = (specialPriceValue / 100.0);
                    // Type 6: the percentage comes off the rounded unit price. For example, 10% of
                    // 3.33 is about 0.33, giving a member unit of 3.00, a member total of 9.00 for
                    // count 3, and savings of 1.00 against 10.00.
                    double unitSavings = ScaleAppMath.multiply(unitPrice, percentageOff,
                            Currency.getCurrencyDecimalPlaces(),
                            SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
                    memberUnitPrice = unitPrice - unitSavings;
                    memberTotalPrice = ScaleAppMath.multiply(memberUnitPrice, count,
                            Currency.getCurrencyDecimalPlaces(),
                            SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                    savings = totalPrice - memberTotalPrice;
                    break;
                }
            }// switch(specialPriceType)

        }

        if (saveMemberUnitPrice != memberUnitPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.price.unit", null, new Currency(memberUnitPrice, labelMessages.getString("string_Label_per"))));

        }
        if (saveMemberTotalPrice != memberTotalPrice) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.price.total", null, new Currency(memberTotalPrice)));

        }
        if (saveMemberSavings != savings) {
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.savings", null, new Currency(savings)));
        }
    }

    /**
     * Recalculates Total Price. Overrides method in superclass.
     *
     * @see PLU#calcTotalPrice()
     */
    @Override
    public double calcTotalPrice() {
        // Uses the unrounded unit price, then fires price.total, which reaches propertyChange if
        // this instance is listening.
        totalPrice = ScaleAppMath.multiply(count, preciseUnitPrice,
                Currency.getCurrencyDecimalPlaces(),
                SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "price.total", null, new Currency(totalPrice)));
        return totalPrice;
    }

    /**
     * Prints the label; when weighing by count, only if the net weight is valid. Overrides method in superclass.
     *
     * @see PLU#print()
     */
    @Override
    public boolean print()
            throws PrinterMalfunctionException,
            LowStockException, LabelNotTakenException, LabelFormatNotFoundException, PrintConditionsNotMetException, TransactionNotLoggedException,
            InvalidLabelFormatException,
            InvalidBarcodeDataException {

        // When counting by weight, a label prints only with a valid net weight. The method returns
        // true even when nothing printed.
        if (SetupFactory.getInstance().getUnitSetup().getWeightInByCount()) {
            if (netWeight.isWeightValid()) {
                super.print();
            }
        } else {
            super.print();
        }
        return true;
    }

    /**
     * Updates the run total items.
     */
    protected void updateRunTotalItems() {
        // Adds the item count, not 1. For example, two labels of count 3 raise the run total by 6.
        runTotalItems += count;  // add to item total run.
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this,
                PROPERTY_RUNTOTALS_ITEMS,
                null,
                new Integer(runTotalItems)));
    }

    /**
     * Resets and tells listeners of run total items.
     */
    private void resetRunTotalItems() {
        // Fired even if the total was already 0.
        runTotalItems = 0;      // reset run totals
        // for reset, we don't bother to check equality
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this,
                PROPERTY_RUNTOTALS_ITEMS,
                null,
                new Integer(runTotalItems)));
    }

    /**
     * Calculates the UOM unit price. Sets the calculated value, then fires an event that indicates a change to the unit_price value. Returns the calculated value.
     *
     * @return calculated unit price
     */
    private double calcUnitPrice() {
        // Keeps the unrounded unit price so calcTotalPrice can rebuild the same total.
        preciseUnitPrice = totalPrice / count;

        try {
            //find the UnitPrice
            unitPrice = ScaleAppMath.divide(totalPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
        } catch (ComputationException error) {
            Logger.getInstance().log(error);
            unitPrice = Double.NaN;
        }

        // fire property event
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this,
                "retail_sell_prc",
                null,
                new Currency(unitPrice, labelMessages.getString("string_Label_per"))));

        return unitPrice;
    }

    /**
     * Price reduction for a specified percentage; always zero for this PLU type.
     *
     * @param Discount
     * @param totalPrice
     * @return float price reduction
     */
    public float macroPriceReduction(float Discount, float totalPrice) {
        // Always zero for this PLU type, whatever the arguments.
        float temp = 0;
        return temp;
    }

    /**
     * Sets the count of the item.
     *
     * @param newCount count of the item
     */
    public void setCount(int newCount) {
        int myPreviousCount = count;
        count = newCount;
        // Before initialization only the count is stored. Afterwards the order matters: total,
        // then member prices from the total, then per-weight prices from both.
        if (isInitialized()) {
            calcTotalPrice();
            calculateMemberPrices();
            calculateUnitPricesPerWeight();
            // The manual flag is set only when the count actually changes.
            if (count != myPreviousCount) {
                setManualFlag(true);
            }
        }
    }

    /**
     * @return count of the item
     */
    public Integer getCount() {
        return new Integer(count);
    }

    /**
     * Detects whether an event is incoming from the
     * price.total, retail_sell_prc, qty and loadcell.weightchange properties, and sets our corresponding
     * values to the ones in the event. Then, it recalculates the
     * prices and fires the matching events.
     *
     * @param evt
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if (evt.getPropertyName().equals("price.total")) {
            // One flag guards price.total, retail_sell_prc and qty together. Handling one of them
            // fires a follow-on event (calcUnitPrice fires retail_sell_prc, calcTotalPrice fires
            // price.total). If that event comes back to this listener, it finds the flag set and
            // only clears it, so the recalculation does not loop.
            if (!priceEventProcessed) { // prevents firing twice
                if (evt.getNewValue() instanceof Currency) //get the total price
                {
                    priceEventProcessed = true;    // to prevent firing price total twice
                    // The previous total is kept so the manual flag and the inhibit event are
                    // raised only on a real change, not when the same value is entered again.
                    double myPreviousTP = totalPrice;
                    totalPrice = ((Currency) evt.getNewValue()).doubleValue();
                    calcUnitPrice(); // calculates the unit price & fires event
                    calculateMemberPrices();
                    calculateUnitPricesPerWeight();
                    if (totalPrice != myPreviousTP) {
                        setManualFlag(true);
                        if (this.getTheLabel().getInhibitTotalPrice()) // for inhibit property
                        {
                            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.TOTAL PRICE", Boolean.FALSE, Boolean.FALSE));
                        }
                    }
                }
            } else {// reset
                priceEventProcessed = false;
            }
        } else if (evt.getPropertyName().equals("retail_sell_prc")) {
            if (!priceEventProcessed) { // prevents firing twice
                if (evt.getNewValue() instanceof Currency) {
                    priceEventProcessed = true;    // to prevent firing price total twice
                    double myPreviousUP = unitPrice;
                    // Set the new unit price
                    unitPrice = ((Currency) evt.getNewValue()).doubleValue();
                    // The entered unit price becomes the precise price, so the total is count
                    // times exactly this value. For example, 2.50 with count 4 gives 10.00.
                    preciseUnitPrice = unitPrice;

                    // The total is recalculated first because calculateMemberPrices and
                    // calculateUnitPricesPerWeight both read totalPrice.
                    calcTotalPrice(); // calculates the total & fires event
                    calculateMemberPrices();
                    calculateUnitPricesPerWeight();
                    if (unitPrice != myPreviousUP)
                    {
                        setManualFlag(true);
                        if (this.getTheLabel().getInhibitUnitPrice()) // for inhibit property
                        {
                            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.UNIT PRICE", Boolean.FALSE, Boolean.FALSE));
                        }
                    }
                }

            } else {// reset
                priceEventProcessed = false;
            }

        } else if (evt.getPropertyName().equals("qty")) {
            if (!priceEventProcessed) { // prevents firing twice
                if (evt.getNewValue() instanceof Integer) {
                    // setCount fires price.total through calcTotalPrice. That event clears this
                    // flag again if it is delivered back here.
                    priceEventProcessed = true;    // to prevent firing price total twice
                    setCount(((Integer) evt.getNewValue()).intValue());
                }

            } else {// reset
                priceEventProcessed = false;
            }

        } else if (evt.getPropertyName().equals("loadcell.weightchange")) {
            // Weight events bypass priceEventProcessed, so they neither set nor clear the shared
            // flag.
            if (evt.getNewValue() instanceof Weight) {
                processWeightEvent((WeightChangedEvent)(Object) evt);
            }
        } else // pass this on to the superclass
        {   // triggers superclass propertyChange(Event) method.
            super.propertyChange(evt);
        }
    }

    /**
     * Processes weight event.  If weight is invalid then clear the weight and unit prices per weight
     *
     * @param evt
     */
    private void processWeightEvent(WeightChangedEvent evt) { 

        Weight currentNetWeight = (Weight) evt.getNewValue();
        // A valid weight replaces the net weight. The gross weight is read from the load cell, not
        // from the event.
        if (currentNetWeight.isWeightValid()) {// valid weight
            netWeight = currentNetWeight;
            if (currentNetWeight.doubleValue() > 0) {
                try {
                    unitPricePerWeight = ScaleAppMath.divide(totalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                } catch (ComputationException ce) {
                    Logger.getInstance().log(ce);
                    unitPricePerWeight = Double.NaN;
                }

                try {
                    memberUnitPricePerWeight = ScaleAppMath.divide(memberTotalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
                } catch (ComputationException ce) {
                    Logger.getInstance().log(ce);
                    memberUnitPricePerWeight = Double.NaN;
                }
            } else {
                unitPricePerWeight = Double.NaN;
                memberUnitPricePerWeight = Double.NaN;
            }
            grossWeight = SetupFactory.getInstance().getLoadCell().getLoadCellData().getGrossWeight();
        } else {// invalid weight
            // An invalid weight blanks both weights and sets both per-weight prices to NaN.
            String blankWeight = " "; // force blank display
            int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
            Weight weight = new Weight(blankWeight, false, noDigits);
            netWeight = weight;
            grossWeight = weight;
            unitPricePerWeight = Double.NaN;   // blank these out
            memberUnitPricePerWeight = Double.NaN;
        }
    }


    /**
     * Calculates unit prices by weight .
     */
    private void calculateUnitPricesPerWeight() {
        // A zero or blank net weight gives NaN per-weight prices.
        if (netWeight.doubleValue() > 0.0) {
            try {
                unitPricePerWeight = ScaleAppMath.divide(totalPrice,
                        netWeight.doubleValue(),
                        Currency.getCurrencyDecimalPlaces(),
                        SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
            } catch (ComputationException ce) {
                Logger.getInstance().log(ce);
                unitPricePerWeight = Double.NaN;
            }

            try {
                memberUnitPricePerWeight = ScaleAppMath.divide(
                        memberTotalPrice,
                        netWeight.doubleValue(),
                        Currency.getCurrencyDecimalPlaces(),
                        SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
            } catch (ComputationException ce) {
                Logger.getInstance().log(ce);
                memberUnitPricePerWeight = Double.NaN;
            }

        } else // no weight
        {
            unitPricePerWeight = Double.NaN;
            memberUnitPricePerWeight = Double.NaN;
        }
    }

    /**
     * Gets the unit price with the per-unit label.
     * <p>
     * Overrides method in the superclass.
     *
     * @return unit price
     */
    @Override
    public Currency getUnitPrice() {

        return new Currency(unitPrice, labelMessages.getString("string_Label_per"));
    }

    /**
     * Returns unit price before discounts .
     * <p>
     * Overrides method in the superclass.
     *
     * @return unit price before discounts
     */
    @Override
    public Currency getUnitPriceBeforeDiscounts() {
        return new Currency(unitPriceBeforeDiscounts);
    }

    /**
     * Returns member price with discount calculated.
     * <p>
     * Overrides method in the superclass.
     *
     * @return member unit price
     */
    @Override
    public Currency getMemberUnitPrice() {

        return new Currency(memberUnitPrice, labelMessages.getString("string_Label_per"));
    }

    /**
     * Returns original unit price.
     * <p>
     * Overrides method in the superclass.
     *
     * @return original unit price
     */
    @Override
    public Currency getOriginalUnitPrice() {
        return new Currency(originalUnitPrice);
    }

    /**
     * Returns unit price by weight value.
     *
     *
     * @return unit price by weight
     */
    public Currency getUnitPricePerWeight() {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        // The price is labelled with the load cell's weight units.
        return new Currency(unitPricePerWeight, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString());
    }

    /*
     * Returns member unit price by weight.
     *
     * @return member unit price by weight.
     */

    public Currency getMemberUnitPricePerWeight() {
        LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
        return new Currency(memberUnitPricePerWeight, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString());
    }

    /*
     * returns tare value.
     *
     * @return Tare value.
     */
    public Weight getTare() {
        return SetupFactory.getInstance().getLoadCell().getLoadCellData().getTare();
    }

    /*
     * Returns Net Weight from the loadcell.
     *
     * @return Net Weight.
     */
    public Weight getNetWeight() {
        return this.netWeight;
    }

    /*
     * Returns Gross Weight from the loadcell.
     *
     * @return Gross Weight.
     */
    public Weight getGrossWeight() {
        return this.grossWeight;
    }

    /**
     * Deregisters PLU from property change listener.
     * Overrides method in superclass.
     *
     * @see PLU#cleanup()
     */
    @Override
    public void cleanup() {
        super.cleanup();
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "retail_sell_prc");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "price.total");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "qty");
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.weightchange");
    }

    /**
     * Returns the transaction data of the superclass with the item count added.
     *
     * @return PLU transaction data
     */
    @Override
    public Map getTransactionData() {
        Map transactiondata = super.getTransactionData();
        // The item count is added under cnt next to the superclass data.
        transactiondata.put("cnt", new Integer(count));
        return transactiondata;
    }

    public int getRunTotalItems() {
        return runTotalItems;
    }

    // overrides method in superclass.
    @Override
    public int getLabelStyle() {
        // The label style comes from the current process step, 0 when there is none.
        return this.getLabel_Style();
    }

    /**
     * Determines if PLU has at least one pre-pack defined.
     *
     * @return always true
     */
    public boolean isPrepackReady() {
        // Always true for this type.
        return true;
    }
}
