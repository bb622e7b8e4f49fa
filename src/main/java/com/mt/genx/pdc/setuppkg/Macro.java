package com.mt.genx.pdc.setuppkg;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.remote.util.SelectionItem;
import com.mt.genx.remote.util.StatusListener;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
* The Macro class holds various macro values associated with Macros defined
* by the User. Each Macro has a name, a tare, an accumulator and
* the discount values.
*/
public class Macro extends ToggledObject implements Comparable, PropertyChangeListener {
    //** Locale
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

    //** Resource bundles
    private static ResourceBundle PLUMessages = ResourceBundle.getBundle("rbPLUPCScale", currentLocale);
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    /**
     * These codes are the values stored in discountType. Any other value is skipped by
     * reCalculatePrice and displays as an empty string.
     */
    public static final int NO_DISCOUNT = 0;
    public static final int PRICE_PER_POUND_DISCOUNT = 1;
    public static final int PERCENT_OFF_TOTAL_PRICE = 2;

    //** strings used in PLU edit panel to determine what PLU Types 
    //** a Macro applies to for applying the Macro
    public static final String APPLIES_TO_PLU_TYPE_ALL = ("A");
    public static final String APPLIES_TO_PLU_TYPE_BY_WEIGHT_OR_POUNDS_FOR = ("0");
    public static final String APPLIES_TO_PLU_TYPE_BYCOUNT = ("1");
    public static final String APPLIES_TO_PLU_TYPE_BY_WEIGHT_FRACTIONAL_PRICING = ("2");
    public static final String APPLIES_TO_PLU_TYPE_STANDARD_PACK = ("3");

    //** discount type strings, used in PLU edit panel
    public static final String NO_DISCOUNT_STRING		= PLUMessages.getString("string_Macro_noDiscount");
    public static final String NO_ACCUMULATOR_STRING    = PLUMessages.getString("string_Macro_noAccumulator");
    public static final String NO_TARE_STRING           = PLUMessages.getString("string_Macro_noTare");    
    public static final String PRICE_PER_POUND_DISCOUNT_STRING = PLUMessages.getString("string_Macro_unitPriceDiscount");
    public static final String PERCENT_OFF_TOTAL_PRICE_STRING  = PLUMessages.getString("string_Macro_percentOff");

    /**
     * The list's order must match the discount type codes 0, 1 and 2, so that a type code can be
     * used as an index.
     */
    private static final Object[] theDiscounts = { NO_DISCOUNT_STRING,
                                               PRICE_PER_POUND_DISCOUNT_STRING,
                                               PERCENT_OFF_TOTAL_PRICE_STRING };

    /**
     * These keys name the macro properties. getProperty builds a separate, per-macro name.
     */
    public static final String PROPERTIES_NAME = "macro.name";
    public static final String PROPERTIES_TARE = "macro.tare";
    public static final String PROPERTIES_DISCOUNT_TYPE = "macro.discount.type";
    public static final String PROPERTIES_DISCOUNT_AMOUNT = "macro.discount.amount";
    public static final String PROPERTIES_ACCUMULATOR = "macro.accumulator";
    public static final String PROPERTIES_APPLIES_TO_PLU_TYPE = "macro.applies.to.plu.type";

    /** Values used for pluType to indicate all PLU Types */
    public static final int ALL_PLU_TYPES = -1;
    
    /** Column names for the PLU View Table's model  */
    public static final String TABLE_COLUMN_NAME_NAME = PLUMessages.getString("string_Macro_clmnName");
    public static final String TABLE_COLUMN_NAME_TARE = PLUMessages.getString("string_Macro_clmnTare");
    public static final String TABLE_COLUMN_NAME_DISCOUNT_TYPE = PLUMessages.getString("string_Macro_clmnDiscountType");
    public static final String TABLE_COLUMN_NAME_DISCOUNT_AMOUNT = PLUMessages.getString("string_Macro_clmnDiscountAmt");
    public static final String TABLE_COLUMN_NAME_ACCUMULATOR   = PLUMessages.getString("string_Macro_accumulator");
    public static final String TABLE_COLUMN_NAME_APPLIES_TO_PLU_TYPE = PLUMessages.getString("string_Macro_pluType");

    /** True if the Macro is the default Macro */
    private boolean defaultValue;

    /** Tare Value associated with this Macro */
    private Weight tareValue;
    
    //** text labels for taring on the PLU edit panel
    private static final String TARE_VALUE        = PLUMessages.getString("string_Macro_tareVal");
    private static final String TARE_LABEL        = PLUMessages.getString("string_Macro_tareLbl");
    private static final String TARE_NO_OF_DIGITS = PLUMessages.getString("string_Macro_tareNoDigits");

    /** Accumulator associated with this Macro */
    private Accumulator myAccumulator;

    /** Type of the discount for this Macro */
    private int discountType;

    /** Value of the discount for this Macro (e.g., price per pound reduction) */
    private double discountValue;

    /** Percent discount */
    private double discountPercent;
    
    private static final String DISCOUNT_PERCENTAGE   = PLUMessages.getString("string_Macro_discountPercent");

    /** is this macro set, or not? */
    private static boolean beenApplied = false;
    
    //** static booleans indicate if previous Macro has been reversed
    private static boolean priceDeapplied = false;
    private static boolean TareDeapplied = false;
    private static boolean AccumDeapplied = false;
    
    /** Variable to possibly hold the Current PLU type the Macros relate to */
    private Integer pluType;
    
    /** Instance counters for debugging */
    private static boolean firstTimeInstance = true;
    private static int macroInstance;
    private int myInstance = 0;
    
    //** base values of the current PLU, shared by all Macros
    static PLU currentPLU = null;
    /**
     * These are shared by all Macros and hold the prices and tare of the last PLU seen by
     * reCalculatePrice.
     */
    static Currency baseUnitPrice = null;
    static Currency baseTotalPrice = null;   
    static Weight baseTareValue = null;
    
    private static FieldTrace fieldTrace = null;
    
    /**
	* Constructor to instantiate a Macro.
	* 
    * @param pname name of the Macro
    * @param pdefaultValue true if the Macro is the default Macro
    * @param ptareValue the Tare value associated with the Macro 
    * @param pnewAccumulator the Accumulator value associated with the Macro
    * @param pdiscountType the type of discount
    * @param pdiscountValue the value of the discount
    * @param pdiscountPercent the value of the discount as a percent
    * @param prow the row in the PLU View JTable that this Macro is located on
    * @param pcol the col in the PLU View JTable that this Macro is located on
    * @param inUse true if the Macro is "in use" by a PLU
    * @param PLUType the type of the PLU - By Weight, By Count or Std Pack or ALL
    */
   public Macro(String pname, 
                boolean pdefaultValue, 
                Weight ptareValue,
                Accumulator pnewAccumulator,
                int pdiscountType,
                double pdiscountValue,
                double pdiscountPercent, 
                int prow,
                int pcol,
                boolean inUse,
                Integer PLUType ) {

        // The default flag is also stored here, in addition to being passed to the superclass.
        super(pname, pdefaultValue, prow, pcol, inUse);
        defaultValue = pdefaultValue;
        tareValue = ptareValue;
        myAccumulator = pnewAccumulator;
        discountType = pdiscountType;
        discountValue = pdiscountValue;
        discountPercent = pdiscountPercent;
        pluType = PLUType;
        
        // The counter is reset only before the first instance ever built. myInstance only numbers
        // instances for trace output.
        if (firstTimeInstance) {
            firstTimeInstance = false;
            macroInstance = 0;
        }
        macroInstance++;
        myInstance = macroInstance;

        //** we listen for any external pricing changes
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "retail_sell_prc");         	    	
    	// Every instance registers its own listeners, so one price or override event reaches every
    	// Macro built so far.
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "manual_override");         	    	
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "price.total");

        //*** debug trace
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    	if (fieldTrace.Pkg) System.out.println("Macro "+myInstance+": "+pname+", PLU Type = "+pluType+", discType = "+discountType+" ("+getDiscountType()+")"+", discValue = "+discountValue+", disc % = "+discountPercent+", myAccum = "+myAccumulator+", default = "+defaultValue);
   }

    /**
    * Constructor from a selection item; only registers the listeners.
    */
    public Macro(SelectionItem macroSelectionItem, StatusListener status) throws Exception {        

        // This constructor only numbers the instance and registers the listeners. Every other
        // field keeps its Java default: null tare and accumulator, zero discount type, value and
        // percent, and a null PLU type.
        if (firstTimeInstance) {
            firstTimeInstance = false;
            macroInstance = 0;
        }
        macroInstance++;
        myInstance = macroInstance;

        //** we listen for any external pricing changes
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "retail_sell_prc");         	    	
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "manual_override");         	    	
    	PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "price.total");

        //*** debug trace
        if (fieldTrace == null) {
            fieldTrace = new FieldTrace();
        }
    }

    /**
    * This is called when a Macro button is selected from PLU Edit panel
    * Sets the Macro selected.
    * @param pluToExecuteAgainst PLU to apply against
    */
    public void apply(PLU pluToExecuteAgainst) {

    	if (fieldTrace.Pkg) System.out.println("Macro: apply(): "+name+" macro set = true");
    	
    	// Selecting a macro only sets the flag. Prices, tare and accumulator change only when
    	// reCalculatePrice runs.
    	setSelected(true);
    }

    /**
    * This is when a Selected Macro has been De-selected on PLU Edit panel.
    * @param pluToExecuteAgainst PLU to remove against
    */
    public void deapply(PLU pluToExecuteAgainst) {
    	
    	if (fieldTrace.Pkg) System.out.println("Macro: deapply(): "+name+" macro set = false");

    	setSelected(false);
    }
    /**
    * Determines the Accumulator for a PLU from the selected Macros
    * and the PLU's manual flag.
    * @param plu PLU to apply accumulator against
    * @param macroList full list of possible Macros in the current mode
    * @return the Accumulator, or null if none applies
    */
    public Accumulator determineAccumulator(PLU plu, ArrayList macroList) {
        // The selection is scanned fresh on each call. A selected macro with no accumulator does
        // not count toward the total.
        int i = 0;
        int size = 0;

        //** calculate the Accumulator
    	//** Macros and Combo Accumulator take presidence over other Accumulators
    	int numMacrosSet = 0;
    	String macroName = null;
        Accumulator tempAccum = null;
        boolean manualFlag = false;

       	//**.Check for Accumulators for DB "manual" Accumulator
       	manualFlag = plu.getManualFlag();

    	Macro macro;
    	for (i = 0, size = macroList.size(); i < size; ) {
    		macro = (Macro)(macroList.get(i++));
    		macroName = macro.getName();

    		//** if the Macro isn't applied, neither is its Accumulator
    		if ( ! macro.isSelected()) {
                if (fieldTrace.Pkg) ;
    			continue;
    		}
            if (fieldTrace.Pkg) System.out.println("Macro: determineAccumulator(): "+macroName+" = True");
    		if (macro.myAccumulator != null) {
    			++numMacrosSet;
    			tempAccum = macro.myAccumulator;
    		}
    	}
       	// The PLU's manual flag counts as one more accumulator source, alongside the macros.
       	if (manualFlag) {
       		++numMacrosSet;
    		tempAccum = new Accumulator("Manual",'M',true,false);
            if (fieldTrace.Pkg) System.out.println("Macro: determineAccumulator(): manual = True");
       	}
       	// With no source the result is null. With two or more sources the result is a new Combo
       	// accumulator: for example, one macro accumulator plus the manual flag gives Combo. With
       	// exactly one source, that source's accumulator is returned.
       	if (numMacrosSet == 0) {
            if (fieldTrace.Pkg) System.out.println("Macro: determineAccumulator(): A: oldAccum = "+plu.getAccumulator()+", newAccum = None");
       		return (null);       	
       	} else if (numMacrosSet > 1) {
       		tempAccum = new Accumulator("Combo",'C',true,false);
            if (fieldTrace.Pkg) System.out.println("Macro: determineAccumulator(): B: oldAccum = "+plu.getAccumulator()+", newAccum = "+tempAccum);
       		return (tempAccum);       			
       	}
        return (tempAccum);
	}

    /**
    * Re-calculates the price, tare and total price of a PLU based on 
    * what Macros are selected and their specific discounts if selected.
    * @param pluToExecuteAgainst PLU to apply against
    * @param macroList full list of possible Macros in the current mode
    */
    public void reCalculatePrice(PLU pluToExecuteAgainst, ArrayList macroList) {
        int i = 0;
        int size = 0;
        
        Currency tempUnitPrice = null;
        Currency tempTotalPrice = null;
    	Currency dbUnitPrice = null;
    	Currency dbTotalPrice = null;

    	Currency currentUnitPrice = null;
    	Currency currentTotalPrice = null;

    	Weight currentTareValue = null;
    	Weight newTareValue = null;
    	
    	double tempdiscount;
    	boolean haveChangedTare = false;
    	
        //** save the new price associated with this PLU (it could of been edited)
    	dbUnitPrice     = pluToExecuteAgainst.getUnitPrice();
    	dbTotalPrice    = pluToExecuteAgainst.getTotalPrice();
    	
    	//** save new PLU, Unit, Total price, and Tare
    	//** if current PLU changed
    	if (pluToExecuteAgainst != currentPLU) {
       		// The base prices and tare are captured only when a different PLU object arrives; the
       		// check compares references, not contents. For the same PLU they keep their earlier
       		// values, except where propertyChange overwrites the prices.
       		currentPLU = pluToExecuteAgainst;
    		baseUnitPrice = dbUnitPrice;
    		baseTotalPrice = dbTotalPrice;
        	baseTareValue = SetupFactory.getInstance().getLoadCell().getLoadCellData().getTare();
    	}
    	// Discounts build on the base prices held by the class, not on the PLU's current price.
    	// Re-running this method therefore never compounds a discount already shown on the PLU.
    	currentUnitPrice = baseUnitPrice;
    	currentTotalPrice = baseTotalPrice;
        if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice: baseUnitPrice="+ baseUnitPrice+": baseTotalPrice="+baseTotalPrice+", currUnitP="+currentUnitPrice+", currTotP="+currentTotalPrice);

    	//** We must fire off a unit and total price property changes
    	//** in the case that a non-standard pack length is tared for,
    	//** or Prices have never been set before
    	
    	boolean unitPriceEventSent = false; 
    	boolean totalPriceEventSent = false;
    	
        // Selected macros are applied in list order, and each discount works on the running price
        // left by the one before. With a base unit price of 5.00, a 0.50 per-pound discount and
        // then a 10% discount give 4.50 and then 4.05.
        for (i = 0, size = macroList.size(); i < size; ) {

            Macro macro = (Macro)(macroList.get(i++));
            //** if macro not applied, we don't reCalcPrice
        	if ( ! macro.isSelected()) {
        		if (fieldTrace.Pkg) ;
        		continue;
        	}
        	//** Macro is selected and applied, so apply new df values to traveling vars
        	if (fieldTrace.Pkg) {
	            //*** debug trace
	        	System.out.println("Macro: name="+macro.getName()+", selected="+macro.isSelected()+", discountType="+macro.discountType+" ("+macro.getDiscountType()+")"+", PLU Type="+pluType+" ("
	            		+getPLUTypeName(pluType)+")");
        	}
	    	//** apply discount
	    	if (macro.discountType == NO_DISCOUNT) {
	    		//** no discount to apply
			}
	    	//** apply discount
	        else if (macro.discountType == PRICE_PER_POUND_DISCOUNT) {
	        	// This is a flat subtraction from the running unit price. A 5.00 price with a 0.50
	        	// discount becomes 4.50.
	        	double x = ((currentUnitPrice.doubleValue()) - macro.discountValue);
	            tempUnitPrice = new Currency(x);
	            if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice("+macro.myInstance+"): "+macro.name+" ("+macro.getDiscountType()+"), oldUnitPrice = "+currentUnitPrice+", newUnitP = "+tempUnitPrice+", discValue = "+macro.discountValue);
	    		// The event's source is this Macro, so propertyChange ignores it and the
	    		// discounted price never replaces the base price.
	    		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
	 	   	    		   new PropertyChangeEvent(this, "retail_sell_prc", currentUnitPrice, tempUnitPrice));
	    		unitPriceEventSent = true;
	           	currentUnitPrice = tempUnitPrice;
	        }
	        else if (macro.discountType == PERCENT_OFF_TOTAL_PRICE) {
	            //* Percent discount off total price, handling for STD Pack
	            if (getPLUType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
	            	// The percent branch is chosen by the PLU type of the Macro running this
	            	// method, not by the type of the macro being applied. For example, 20% gives a
	            	// factor of 0.8, so a 10.00 total becomes 8.00.
	            	tempdiscount = 1 - (macro.discountPercent / 100.0);
	            	double x = ((currentTotalPrice.doubleValue()) * tempdiscount);
	                tempTotalPrice = new Currency(x);
		    		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
		  	    				new PropertyChangeEvent(this, "price.total", currentTotalPrice, tempTotalPrice));
		    		totalPriceEventSent = true;
		            if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice("+macro.myInstance+"): "+macro.name+" ("+macro.getDiscountType()+" (Std_Pack)), newTotalP = "+tempTotalPrice+", discount = "+tempdiscount);
		           	currentTotalPrice = tempTotalPrice;
	            }
	            else {
	            	// For every type except standard pack, the percent comes off the unit price
	            	// instead of the total. For example, 25% of 4.00 leaves 3.00.
	            	tempdiscount = 1 - (macro.discountPercent / 100.0);
	            	double x = ((currentUnitPrice.doubleValue()) * tempdiscount);
	                tempUnitPrice  = new Currency(x);
		    		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
		 	    				new PropertyChangeEvent(this, "retail_sell_prc", currentUnitPrice, tempUnitPrice));
		    		unitPriceEventSent = true;
		            if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice("+macro.myInstance+"): "+macro.name+" ("+macro.getDiscountType()+" (Non-Std_Pack), oldUnitPrice = "+currentUnitPrice+", newUnitP = "+tempUnitPrice+", discount = "+tempdiscount);
		           	currentUnitPrice = tempUnitPrice;
	            }
	        }
	        else {
	            Logger.getInstance().log(50, 10, 
                                         loggingMessages.getString("logger_Macro_unknownDiscountType")+ this.getName()
                                         +loggingMessages.getString("logger_Macro_discountNotApplied"));
	            // A macro with an unknown discount type is skipped entirely, so its tare is never
	            // considered either.
	            continue;
	        } // end else
	        
	        //** save macro tare - multiple macros, first time through sets, then uses base tare
	        if (macro.tareValue.doubleValue() > 0) {
	        	// Only the first selected macro with a positive tare sets the tare. A second one
	        	// resets it to the base tare, so two tared macros together leave the PLU's own
	        	// tare.
	        	if (haveChangedTare) {
	    	        if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice("+macro.myInstance+"): "+macro.name+", multiple macros selected - revert to baseTareValue = "+baseTareValue);
                    // haveChangedTare stays true, so any further tared macro also resolves to the
                    // base tare.
                    newTareValue = baseTareValue;
	        	}
	        	else {
	    	        if (fieldTrace.Pkg) System.out.println("Macro: reCalculatePrice("+macro.myInstance+"): "+macro.name+", currentTare = "+currentTareValue+", newTare = "+macro.tareValue);
	        		newTareValue = macro.tareValue;
	        		haveChangedTare = true;
	        	}
	        }
        } // end for()
        
		//** always apply the newest tare, curTare might be left over from last macro
		currentTareValue = SetupFactory.getInstance().getLoadCell().getLoadCellData().getTare();
        // The tare is always rewritten. When no selected macro carries a tare, the base tare is
        // restored, which undoes a tare set by a macro that has since been deselected.
        if (haveChangedTare) {
			//** apply new tare
			setNewMacroTare(currentTareValue, newTareValue);
        }	
        else {
        	//** set prev tare if one exists that was supplanted by some previous Macro
        	setNewMacroTare(currentTareValue, baseTareValue);
        }
        
    	//** used for STD PACK PLU set price
        if (getPLUType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
        	// If no discount changed the price, the base price is still sent, with identical old
        	// and new values. This lets listeners receive the undiscounted price after every
        	// discount has been deselected.
        	if ( ! totalPriceEventSent) { 
    	    		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
  	    					 new PropertyChangeEvent(this, "price.total", baseTotalPrice, baseTotalPrice));
        		}
        	}
        //** used for By_Weight, and By_Count PLU set price
        else {
        	if ( ! unitPriceEventSent) {
        		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
      			new PropertyChangeEvent(this, "retail_sell_prc", baseUnitPrice, baseUnitPrice));
        	}        	
        }
        //** check for new Accumulator resource type active, can only be applied here
        Accumulator accum = determineAccumulator((PLU)pluToExecuteAgainst, macroList);
    	// The accumulator is set last, from the same selection used for pricing, and it replaces
    	// whatever accumulator the PLU had before.
    	pluToExecuteAgainst.setAccumulator(accum);
    }

    public void setNewMacroTare(Weight currentTare, Weight newTare) {
        if (fieldTrace.Pkg) System.out.println("Macro: set tare = "+newTare);

        try {
            // The keyboard tare is applied first. A zero tare is then cleared explicitly, so that
            // restoring a zero base tare removes the tare.
            SetupFactory.getInstance().getLoadCell().keyBoardTare(newTare.doubleValue());
            if (newTare.doubleValue()  == 0) {
            	SetupFactory.getInstance().getLoadCell().clearTare();
            }
            // The event carries the load cell tare read before this change as the old value.
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                   new PropertyChangeEvent(this, "loadcell.tare", currentTare, newTare));

        } catch (Exception invalid) {
             // Any tare failure is shown as a popup on the PLU edit screen instead of being thrown
             // to the caller.
             UiEventSuite.getInstance().fireSwitchScreen(
                     new ScreenControlEvent(this, "popup.message", invalid.getMessage()),
                     "top.pluedit");
         }
    }
    /**
	* Catches price change events fired outside of the Macro context
	* and the manual override event.
	*/
    public void propertyChange(PropertyChangeEvent evt) {
        Macro macro;

        //** price change processing
        if (evt.getPropertyName().equals("retail_sell_prc")) {
             // Price events fired by any Macro are ignored, so only outside edits replace the
             // shared base prices. The check compares the exact class name, so events from a
             // subclass are not ignored.
             if (evt.getSource().getClass().getName().equals("com.mt.genx.pdc.setuppkg.Macro"))
                return;

            //** Set the new baseUnitPrice
            baseUnitPrice = (Currency)evt.getNewValue();
            if (fieldTrace.Pkg) ;
        }         	    	

        //** price change processing
        if (evt.getPropertyName().equals("price.total")) {
             // The same filtering applies to total price events. Note that the manual-override
             // branch below is attached to this if, not to the unit price check.
             if (evt.getSource().getClass().getName().equals("com.mt.genx.pdc.setuppkg.Macro"))
                return;

            //** Set the new baseTotalPrice
            baseTotalPrice = (Currency)evt.getNewValue();
            if (fieldTrace.Pkg) ;
        }         	    	

    	//** on manual override, de-select all selected Macros
    	//** for the specific PLU type
    	else if (evt.getPropertyName().equals("manual_override")) {

            //** get the macro list based on PLU Type
            Map theseMacros = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands();
            boolean foundMacro = false;
            
            Map t;
            // The macro map is chosen by this Macro's PLU type. A null type, or a type other than
            // by-weight, by-count or standard pack, stops the override handling.
            if (getPLUType() == null) {
                return;
            } else if (getPLUType().equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) {
                t = (Map)(theseMacros.get("BYWEIGHT"));
            } else if (getPLUType().equals(UnitSetup.PLU_TYPE_BY_COUNT)) {
                t = (Map)(theseMacros.get("BYCOUNT"));
            } else if (getPLUType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
                t = (Map)(theseMacros.get("STDPACK"));
            } else {
   		        Logger.getInstance().log(20, 30, "Macro: propertyChange: PROPERTY_MANUAL_OVERRIDE: Unsupported PLU Type = "+getPLUType());
            	return;
            }
            Iterator it = t.keySet().iterator();
    	    while (it.hasNext()) {
            	Object macro1 =  t.get(it.next());
        		// Entries in the map that are not Macros, such as label commands, are passed over.
        		if (macro1 instanceof Macro) {
        			macro = (Macro)macro1;
        			if (macro.isSelected()) {
        				foundMacro = true;
  	   		            if (fieldTrace.Pkg) System.out.println("Macro: "+"PROPERTY_MANUAL_OVERRIDE: macro "+macro.getName()+"("+macro.myInstance+") needs to be de-selected.");
  	   		            
  	   		            // Deselection is requested through an event named after each selected
  	   		            // macro's property, with true as the old value and false as the new one.
  	   		            // This method does not change the selected flag itself.
  	   		            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                                  new PropertyChangeEvent(macro, macro.getProperty(), new Boolean(true), new Boolean(false)));

        			}
        		}
            }
 	    	// The repaint is sent at most once per override, and only when at least one macro was
 	    	// selected.
 	    	if (foundMacro)
 	   		    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this, "repaint_macros", new Boolean(false), new Boolean(false)));
    	}
    }

    //** clears the de-apply flags
    public static void resetMacros() {
    	// This clears only the static de-apply flags. Selections, base prices and the current PLU
    	// are left unchanged.
    	priceDeapplied = false;
    	TareDeapplied = false;
    	AccumDeapplied = false;    	
    }

    //** property name of this Macro
    @Override
    public String getProperty() {
    	// This name is used as the property of the deselect event fired on a manual override.
    	return ("macro."+this.getName());
    }
    
    public Integer getPLUType() {
    	return (pluType);
    }

    //** called when we need to know what PLU Type to display for a Macro applied
    public String getPLUTypeNameForDisplay(Integer pluType) {
    
    	// Fractional by-weight and every other unlisted type display as "Other".
    	if (pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) {
    		return ("By_Wgt");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT)) {
    	   	return ("By_Cnt");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_STD_PACK)) {
        	return ("Std_Pk");
    	} else {
        	return ("Other");
    	}    	
    }

    //** name of a PLU Type, used in debug output
    public String getPLUTypeName(Integer pluType) {
    
    	if (pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) {
    		return ("BY_WEIGHT");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_BY_COUNT)) {
    	   	return ("BY_COUNT");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_STD_PACK)) {
        	return ("STD_PACK");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)) {
        	return ("BY_WEIGHT_FRACTIONAL");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_ALL)) {
        	return ("ALL");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_PRE_PACK)) {
        	return ("PRE_PACK");
    	} else if (pluType.equals(UnitSetup.PLU_TYPE_MEMORY_MODE)) {
        	return ("MEMORY_MODE");
    	} else {
        	return ("ERROR: pluType = "+pluType);
    	}    	
    }

    //** called when we need to set the current PLU Type that we represent
    public void setPLUType(Integer newPLUType) {
    	pluType = newPLUType;
    }

    //** the applies-to code of the current PLU Type
    public String getPLUTypeAsString() {

        String s = null;
        // Only by-weight, by-count, fractional by-weight and standard pack have a code. Any other
        // type, including all, throws.
        if (getPLUType().equals(UnitSetup.PLU_TYPE_BY_WEIGHT)) {
            s = new String (APPLIES_TO_PLU_TYPE_BY_WEIGHT_OR_POUNDS_FOR);
        } else if (getPLUType().equals(UnitSetup.PLU_TYPE_BY_COUNT)) {
            s = new String (APPLIES_TO_PLU_TYPE_BYCOUNT);
        } else if (getPLUType().equals(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL)){
            s = new String (APPLIES_TO_PLU_TYPE_BY_WEIGHT_FRACTIONAL_PRICING);
        } else if (getPLUType().equals(UnitSetup.PLU_TYPE_STD_PACK)) {
            s = new String (APPLIES_TO_PLU_TYPE_STANDARD_PACK);
        } else {
            throw new IllegalStateException(exceptionMessages.getString("except_Macro_illegalPLUSet")+getPLUType());
        }
        return (s);
    }

    /**
    * Get the possible discount types.
    * @return the possible discount types
    */
    public static Object[] getDiscountTypes() {
        return theDiscounts;
    }

    /**
    * Get the discount value.
    * @return the discount value
    */
    public double getDiscountValue() {
        return (discountValue);
    }

    public double getDiscountPercent() {
        return (discountPercent);
    }

    public String getDiscount() {
        String returnString = "";
        // The percent type shows the percent. Every other type, including unknown codes, shows
        // discountValue.
        if (discountType == NO_DISCOUNT)
            returnString = NO_DISCOUNT_STRING;
        else if (discountType == PERCENT_OFF_TOTAL_PRICE)
            returnString = "" + new Double(discountPercent);
        else
            returnString = "" + new Double(discountValue);
        return (returnString);
    }

    /**
    * Set the discount value.
    * @param newDiscount the new discount value
    */
    public void setDiscountValue(double newDiscount) {
        discountValue = newDiscount;
    }

    /**
    * Set the discount percent.
    * @param newDiscount the new discount percent
    */
    public void setDiscountPercent(double newDiscount) {
        discountPercent = newDiscount;
    }

    public int getType() {
        return (discountType);
    }

    /**
    * Get the discount type.
    * @return the discount type
    */
    public String getDiscountType() {

        String returnString = "";
        switch (discountType)
        {
            case NO_DISCOUNT:
                returnString = NO_DISCOUNT_STRING;
                break;
            case PRICE_PER_POUND_DISCOUNT:
                returnString = PRICE_PER_POUND_DISCOUNT_STRING;
                break;
            case PERCENT_OFF_TOTAL_PRICE:
                returnString = PERCENT_OFF_TOTAL_PRICE_STRING;
                break;
            // An unknown type code yields an empty string, not an error.
            default:
                break;
        }
        return returnString;
    }

    /**
    * Set the discount type.
    * @param newDiscountType the new discount type
    */
    public void setDiscountType(int newDiscountType) {
        discountType = newDiscountType;
    }

    /**
    * Get the tare.
    * @return the tare
    */
    public Weight getTare() {
        return tareValue;
    }

    /**
    * Set the tare.
    * @param newTare the new tare
    */
    public void setTare(Weight newTare) {
        tareValue = newTare;
    }

    /**
    * Get the accumulator for the macro.
    * @return the corresponding accumulator
    */
    public Accumulator getAccumulator() {
        return myAccumulator;
    }

    /**
    * Set the accumulator for the macro.
    * @param newAccumulator the corresponding accumulator
    */
    public void setAccumulator(Accumulator newAccumulator) {
        myAccumulator = newAccumulator;
    }

    /**
    * Set the macro name.
    * @param newName the new macro name
    */
    @Override
    public void setName(String newName) {
        name = newName;
    }

    /**
    * String representation of the object.
    * @return the String representation of the object.
    */
    @Override
    public String toString() {
        return getName();
    }

    /** Comparable method: returns an integer suitable for sorting usage */
    public int compareTo(Object o)
    {
        // Macros sort by name. Any other object compares as equal, which keeps comparisons with
        // non-Macros from throwing.
        if (o instanceof Macro) {
            String myCurrentMacroName = getName();
            String myNewmacroName = ((Macro)o).getName();
            int ret = myCurrentMacroName.compareTo(myNewmacroName);
            return ret;
        } else {
            return 0;
        }
    }
}
