package com.mt.genx.pdc.plupkg;

import com.mt.genx.dmc.AbstractDataMap;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.InvalidBarcodeDataException;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.UnableToPrintException;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.Transaction;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.Indexer_SFW;
import com.mt.genx.pdc.indexerpkg.Indexerable;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelStock;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.pdc.setuppkg.LabelCommand;
import com.mt.genx.pdc.setuppkg.Macro;
import com.mt.genx.pdc.setuppkg.ToggledObject;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Day;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Plu base class that will hold the parent data elements for all plu types.
 */

abstract public class PLU implements PropertyChangeListener, Cloneable, Transaction, Indexerable {

	/**
	 * The locale is read once, when the class loads. The resource bundles and the Canadian
	 * portions check keep it even if the current locale changes later.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle printingMessages = ResourceBundle.getBundle("rbPrintHIC", currentLocale);

	public static final Integer START_PLU = new Integer(1);
	public static final Integer END_PLU = new Integer(999999);
	
	public static final int MAX_DAYGLO_RETRIES = 4; 
	
	public static final int COUNTDOWN_NONE = 0;
	public static final int COUNTDOWN_PACKAGE = 1;
	public static final int COUNTDOWN_WEIGHT = 2;
	public static final int COUNTDOWN_PRICE = 3;

	public static final int NO_SPECIAL_PRICE = 0;
	public static final int PERCENTAGE_DISCOUNT = 1;
	public static final int DISCOUNT_PER_PACK = 2;
	public static final int DISCOUNT_PER_UNIT = 3;
	public static final int LIST_PRICE = 4;
	public static final int MEMBER_PRICE = 5;
	public static final int PERCENTAGE_UNIT_DISCOUNT = 6;
	
	public static final String PROPERTY_COUNTDOWN_TYPE = "plu.countdown.type";
	public static final String PROPERTY_COUNTDOWN_VALUE = "plu.countdown.value";
	/**
	* Property change names used to notify this class of changes to the pack date,
	* shelf life date and use by date.
	*/
	public static final String PROPERTY_PACK_DATE = "pack_date";
	public static final String PROPERTY_SHELF_LIFE_DATE = "shelf_life";
	public static final String PROPERTY_USE_BY_DATE = "product_life";
	public static final String PROPERTY_LABEL_STYLE = "label_style";
	public static final String PROPERTY_QTY = "qty";
	public static final String PROPERTY_TOTAL_PRICE = "price.total";
	public static final String PROPERTY_UNIT_PRICE = "retail_sell_prc";
	public static final String PROPERTY_MANUAL_OVERRIDE = "manual_override";
	public static final String PROPERTY_REPAINT_MACROS = "repaint_macros";
	public static final String PROPERTY_MEMBER_TOTAL_PRICE = "member.price.total";
	public static final String PROPERTY_MEMBER_UNIT_PRICE = "member.price.unit";
	public static final String PROPERTY_MEMBER_SAVINGS = "member.savings";
	public static final String PROPERTY_SPECIAL_PRICE_TYPE = "special.price.type";
	public static final String PROPERTY_SPECIAL_PRICE_VALUE = "special.price.value";
    public static final String PROPERTY_MANUALLYAPPLYLABEL = "manuallyapplylabel";
	public static final String PROPERTY_RUNTOTALS_PACKAGE = "plu.runtotal.package";
	public static final String PROPERTY_RUNTOTALS_TOTALPRICE = "plu.runtotal.totalprice";
	public static final String PROPERTY_TURNLABEL = "turnlabel";
	public static final String PROPERTY_BOTTOMLABEL = "bottomlabel";
	public static final String PROPERTY_NET_WT = "net_weight";
	public static final String PROPERTY_CASE_NET_WT = "case_net_weight";
	
    public static final String PROPERTY_SECURITYLABELUNITPRICETHRESHOLD = "plu.security.label.unit.price.threshold";	
	public static final String PROPERTY_SECURITYLABLETOTALPRICETHRESHOLD = "plu.security.label.total.price.threshold";	
	public static final String PROPERTY_WEIGHT_IN_BYCOUNT = "weight.in.bycount";
	public static final String PROPERTY_PRINTAFTERMOTION = "print.after.motion";
	public static final String PROPERTY_PRINTALWAYSACTIVE = "print.key.always.active";
	public static final String PROPERTY_TARE2USE = "tare2use";

	public static final String PROPERTY_ALL_RUNTOTALS = "plu.all.runtotals"; 
	
	public static final String PROPERTY_VERIFY_START_PLU = "plu.start.plu"; 
	public static final String PROPERTY_VERIFY_END_PLU = "plu.end.plu"; 
	public static final String PROPERTY_VERIFY_DEPT = "plu.verify.dept"; 
	public static final String PROPERTY_VERIFY_FORMAT = "plu.verify.format"; 
	public static final String PROPERTY_VERIFY_PLU_FOUND = "plu.verify.plu.found"; 
	public static final String PROPERTY_VERIFY_NOW_PRINTING = "plu.verify.now.printing"; 
	public static final String PROPERTY_VERIFY_SET_START = "plu.verify.set.start"; 
 
	public static final String PROPERTY_MIXED_NET_WEIGHT = "mixed.net.weight"; 
 
	public static final String PROPERTY_LABEL_PLACEMENT = "plu.label.placement";
	public static final String PROPERTY_LABEL_OFFSET = "plu.label.offset";
	public static final String PROPERTY_WRAPPER_STATUS = "plu.wrapper.status";
	
	public static final String PROPERTY_WRAPPER_PROGRAM = "plu.wrapper.program";
	public static final String PROPERTY_CACHE_LABEL = "plu.cache.label.start";
	public static final String PROPERTY_CACHE_LABEL_END = "plu.cache.label.end";
	public static final String PROPERTY_DAYGLOLABEL = "plu.dayglo.label";
	public static final String PROPERTY_DISABLE_SHELFLIFE = "plu.disable.shelf.life";
	public static final String PROPERTY_TRACKING = "plu.tracking.numbers";
	public static final String PROPERTY_PORTIONS = "plu.portions";




	private int runNumber;
	private boolean turnLabel = false;
	private int turnMode = 0;

	// Label offset, defaults to 10; replaced by the unit setup default when an indexer is configured
	private int lblOffset = 10;
	private boolean forcedCool = false;
	private String cool_text = null;
	private String pre_cool_text = null;
	private String cool_tracking1 = null;
	private String cool_tracking2 = null;
	
	private int plu_flag = 0;

	private Currency pricePerUnitThreshhold; 
	private Currency totalPriceThreshhold;
	private Accumulator accumulator = null;
	private boolean bottomLabel = false;
	private boolean daygloLabel = false;
	private boolean disableShelf = false;
	// True if the label is to be applied manually
	private boolean manuallyApplyLabel = false; 
	
	private Label theLabel;
	private Label theBottomLabel;
	private boolean manual;
	private boolean useDateForward;
	private int countDownMode = 0;
	private boolean printingRunTotals = false;
	/**
	 * Static, so the run totals are shared by all PLU instances. Each call to init or the
	 * four-argument constructor resets them for every PLU, and so does starting a countdown.
	 */
	private static int runTotalPkgs;
	private double countDownValue = 0.0d;
	private static double runTotalPrice;
	
	// nutrifact extras
	public boolean labelTypeNF = false;
	private boolean cachingComplete = false;
	private boolean pluLabelPrinted = false;
	private boolean labelTypeRunTotals = false;
	private boolean skipFirstLabel = false;
	private int numOfGroupPrintedPLU = 0;
	private int numOfGroupPrintedNF = 0;
	protected boolean labelTypeNFGroup = false;
	protected boolean labelTypePLUGroup = false;

	// reprint
	private static int reprintCounter = 0;
	/**
	 * Shared by every PLU instance. A print call stores its captured copy here, and the
	 * printed-label event uses that copy to update run totals and log the transaction, then clears
	 * it. printItemLabel and printBottomLabel only capture a copy when none is pending.
	 */
	private static PLU stateOfPluWhenlabelPrinted = null;
	
	protected double unitPrice;
	protected double originalUnitPrice;
	protected double unitPriceBeforeDiscounts;
	protected double memberUnitPrice;
	protected double memberTotalPrice;
	protected double savings;
	
	protected int departmentNumber;
	protected int pluNumber;
	protected String itemNumber;
	private boolean useDeptAsItem = false;

	protected double totalPrice;
	protected Day packDate;
	protected Day shelfLifeDate;
	protected Day originalShelfLifeDate;
	protected int shelfLife;
	protected Day useByDate;
	protected int useBy;
	protected int specialPriceType;
	protected double specialPriceValue;
	/** Holds value of property originalLabelName. */
	protected String originalLabelName;

	/** Holds value of property labelStyle. */
	protected int labelStyle;
	
	protected double portions = Double.NaN;
	protected boolean hasPortions = false;
	
	public boolean cleaningup = false;
	
	public boolean indexerPresent = false;
	public boolean packageAtScale = false;

	private boolean initialized = false;

	/** True if an Operator ID has been entered and validated when the Operator Mode option is enabled. */
	private boolean validUIDEntered = false;
	private PLU clonedPLUNF = null;	// stores copy of plu only for nutrifact labels
	private int numPLUNFLabels = 0;		// number of labels for this PLU for use in nutrifact label format
	private boolean origNumOfLblSet = false;
	private int merchandisingId;
	private String merchandisingDesc;
	private Integer couponPrinted;
	private boolean stopPrintingNow = false;
	
	protected int class_type;
	
	private static FieldTrace fieldTrace = null;


	abstract protected void calculateMemberPrices();

	/**
	 * Constructs a PLU with a label built from the given description lines.
	 * 
	 * @param aPLUNumber
	 * @param deptNumber
	 * @param descriptionLines
	 */
	public PLU( int aPLUNumber, int deptNumber, String[] descriptionLines) {
      this.origInit(aPLUNumber, deptNumber, descriptionLines);
	}	
	
	public PLU(int aPLUNumber, int deptNumber, Map rsPLU) {
		String[] descriptionLines = new String[4];
		descriptionLines[0] = (String) rsPLU.get("description_1");
		descriptionLines[1] = (String) rsPLU.get("description_2");
		descriptionLines[2] = (String) rsPLU.get("description_3");
		descriptionLines[3] = (String) rsPLU.get("description_4");
      this.origInit(aPLUNumber, deptNumber, descriptionLines);
      this.preliminaryInit(aPLUNumber, deptNumber, rsPLU);
      initialized = true;
    }
	
	public PLU(Map rsPLU, boolean register, LabelFormat labelFormat, int runNumber) {
		// init runs inside the constructor, so the subclass methods it calls, such as
		// calculateMemberPrices and getTypeCode, run before the subclass's own field initializers.
		this.init(rsPLU, register, labelFormat, runNumber);
	}

	public PLU(int aPLUNumber, int deptNumber, Map rsPLU, LabelFormat labelFormat) {
		String[] descriptionLines = new String[4];
		descriptionLines[0] = (String) rsPLU.get("description_1");
		descriptionLines[1] = (String) rsPLU.get("description_2");
		descriptionLines[2] = (String) rsPLU.get("description_3");
		descriptionLines[3] = (String) rsPLU.get("description_4");
		origInit(aPLUNumber, deptNumber, descriptionLines);
		preliminaryInit(aPLUNumber, deptNumber, rsPLU);
	      initialized = true;
		this.runNumber = runNumber;
		
		pluNumber = ((Number)rsPLU.get("plu_no")).intValue();
		departmentNumber = ((Number)rsPLU.get("dept_no")).intValue();

		// Only a non-positive unitPrice is replaced by retail_sell_prc, and the price before
		// discounts starts out equal to it.
		if (unitPrice <= 0.0) {
			unitPrice = ((Number)rsPLU.get("retail_sell_prc")).doubleValue();
			unitPriceBeforeDiscounts = unitPrice;
	    }

		itemNumber = rsPLU.get("upc").toString();

		turnLabel = AbstractDataMap.isHashMapBooleanTrue("turn_label", rsPLU);

		// With an indexer, the label placement comes from the unit setup default, translated when
		// turn_label is set, and is sent to the indexer at once. An SFW indexer is also suspended.
		// Without an indexer, the label is applied manually.
		if (SetupFactory.getInstance().isIndexerConfigured()) {
            /*
             * Set turn mode to default turn mode from unit setup.
             * Indexer turn mode rotation values are different from
             * turn mode rotation values in the application.
             */
			Indexer indexer = SetupFactory.getInstance().getIndexer();
			turnMode = SetupFactory.getInstance().getUnitSetup().getDefaultLabelPlacement();
			if (turnLabel) {
				turnMode = indexer.getTranslatedTurnMode(turnMode);
			}
			indexer.setLabelPlacement(turnMode);
			if (indexer instanceof com.mt.genx.pdc.indexerpkg.Indexer_SFW) {
				Indexer_SFW indexer1 = (Indexer_SFW)indexer;
				indexer1.setSuspend();
			}
        	manuallyApplyLabel = false; 
		} else {
			turnMode = 8;
        	manuallyApplyLabel = true; 
		}

		forcedCool = AbstractDataMap.isHashMapBooleanTrue("force_cool", rsPLU);
		plu_flag = ((Number)rsPLU.get("plu_flag")).intValue();
		
		if (rsPLU.containsKey("special_price") && rsPLU.containsKey("special_price_type")) {
			specialPriceValue = (new Double(rsPLU.get("special_price").toString())).doubleValue();
			specialPriceType = (new Integer(rsPLU.get("special_price_type").toString())).intValue();
			
			// calculateMemberPrices is implemented by a subclass and runs here during the base
			// constructor, before the subclass's own field initializers.
			calculateMemberPrices();
		}

		shelfLife = (new Integer(rsPLU.get("shelf_life").toString())).intValue();
		useBy = (new Integer(rsPLU.get("product_life").toString())).intValue();
		calculateDates(rsPLU);
		
		setLabel(rsPLU, labelFormat);
		
        /*
         * Use merchandising data value of 0 so that the currently selected
         * merchandising group is not applied to this PLU.
         */
		setMerchandisingData(0, new String(""));
		couponPrinted = new Integer(0);
		
		if (theLabel != null && theLabel.getLabelFormat() != null) {
			originalLabelName = theLabel.getLabelFormat().getName();	
		}
		
        setBottomLabel(rsPLU, getBottomFormat(rsPLU));
        
		countDownMode = PLU.COUNTDOWN_NONE;
		countDownValue = 0.0d;
		
		resetRunTotalPackages();
		resetRunTotalPrice();
		
		if (SetupFactory.getInstance().isIndexerConfigured()) {
			lblOffset = SetupFactory.getInstance().getUnitSetup().getDefaultLabelOffset();
		}
		manual = false;
		
		// register for macro and label command events
		initializeMacros();
	      initialized = true;
	}

	public PLU(Map rsPLU, boolean register, int runNumber) {
		// plu_no and dept_no must be Integer objects here, while init accepts any Number.
		// preliminaryInit runs twice: once through the delegated constructor and again inside
		// init.
		this(((Integer)rsPLU.get("plu_no")).intValue(), ((Integer)rsPLU.get("dept_no")).intValue(), rsPLU);
		this.init(rsPLU, register, this.getFormat(rsPLU), runNumber);
	}

	/**
	 * This method used to initialize a PLU after it has been constructed, but before it is presented on the UCUR screen
	 * 
	 * @param rsPLU
	 * @param register
	 * @param runNumber
	 */
	public void init(Map rsPLU, boolean register, int runNumber) {
		this.init(rsPLU, register, this.getFormat(rsPLU), runNumber);
	}
	
	/**
	 * Sets the PLU and department numbers and creates a label from the given description lines.
	 * 
	 * @param plu
	 * @param dept
	 * @param description
	 */
	public void origInit( int plu, int dept, String[] description) {
	    Logger.getInstance().log(50, 40, "PLU.origInit PLU#: " + plu + " Dept: " + dept);
		this.pluNumber = plu;
		this.departmentNumber = dept;
		this.theLabel = new Label(description);
		this.itemNumber = SetupFactory.getInstance().getCurrentDepartment().getUPC();
        this.skipFirstLabel = false;
        this.numOfGroupPrintedPLU = 0;
        this.numOfGroupPrintedNF = 0;
        this.origNumOfLblSet = false;
	}	
	
	/**
	 * 
	 * @param plu
	 * @param dept
	 * @param rsPLU
	 */
	public void preliminaryInit( int plu, int dept, Map rsPLU) {
		// The thresholds are read from the unit setup on each initialization, so a setup change
		// applies to PLUs initialized after it.
		totalPriceThreshhold = SetupFactory.getInstance().getUnitSetup().getTotalPriceThreshold();
        pricePerUnitThreshhold = SetupFactory.getInstance().getUnitSetup().getPricePerUnitThreshold();

        this.departmentNumber = (new Integer(rsPLU.get("dept_no").toString())).intValue();
		this.pluNumber = (new Integer(rsPLU.get("plu_no").toString())).intValue();

		// A missing plu_flag counts as 0.
		if (rsPLU.containsKey("plu_flag")) {
			Integer i = (new Integer(rsPLU.get("plu_flag").toString()));
			if (i == null) {
				plu_flag = 0;
			} else {
				plu_flag = i;
			}
		}
		else
		{
			plu_flag = 0;
		}

        forcedCool = AbstractDataMap.isHashMapBooleanTrue("force_cool", rsPLU);
        cool_text = (String)rsPLU.get("cool_text");
       	pre_cool_text = (String)rsPLU.get("pre_cool_text");
        cool_text = "";
       	pre_cool_text = "";
       	cool_tracking1 = "";
       	cool_tracking2 = "";
		shelfLife = (new Integer(rsPLU.get("shelf_life").toString())).intValue();
		useBy = (new Integer(rsPLU.get("product_life").toString())).intValue();
		calculateDates(rsPLU);
		// The sell-by date as first calculated is kept so that getTransactionData can record a
		// manual change to it.
		this.originalShelfLifeDate = (Day)shelfLifeDate.clone();
		
		setLabel(rsPLU, this.getFormat(rsPLU));
		
		/*
		 * Use merchandising data value of 0 so that the currently selected
		 * merchandising group is not applied to this PLU.
		 */
		setMerchandisingData(0, new String(""));
		couponPrinted = new Integer(0);
		
		if (theLabel != null && theLabel.getLabelFormat() != null) {
			originalLabelName = theLabel.getLabelFormat().getName();	
		}
		
		setBottomLabel(rsPLU, getBottomFormat(rsPLU));
        
	}
	
	/**
	 * Associates the incoming Map with the internal labels and sets up the pertinent dates.
	 * <p>
	 * If the register boolean is set to true, this instantiation of PLU will register itself
	 * with the PropertyChangeEventSuite object, so that it will receive the property change
	 * events it handles.
	 * <p>
	 * 
	 * If the shelf life is set to 999, the SELL BY won't be printed on the label.
	 * 
	 * @param rsPLU
	 * @param register
	 * @param labelFormat
	 * @param runNumber
	 */
	protected void init(Map rsPLU, boolean register, LabelFormat labelFormat, int runNumber) {
		
		if (fieldTrace == null) {
			fieldTrace = new FieldTrace();
		}

		validUIDEntered = false;

		this.runNumber = runNumber;

		long timestamp = System.currentTimeMillis();

	    Logger.getInstance().log(50, 40, "PLU.init PLU#: " + rsPLU.get("plu_no") + " register: " + register);
		
		if (register) {
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_SHELF_LIFE_DATE);
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_USE_BY_DATE);
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PACK_DATE);
			
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "unitsetup.accumulator");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.label.printed");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "System.stop.printing");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "label_style_8360");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.tracking.numbers");

		}
		
		this.pluNumber = ((Number)rsPLU.get("plu_no")).intValue();
		this.departmentNumber = ((Number)rsPLU.get("dept_no")).intValue();
		if (rsPLU.containsKey("class"))
			this.class_type = ((Integer)rsPLU.get("class")).intValue();


		// preliminaryInit sets the thresholds, dates and labels. The COOL texts it leaves empty
		// are filled from the map below.
		preliminaryInit(this.pluNumber,this.departmentNumber,rsPLU);
		
		this.itemNumber = rsPLU.get("upc").toString();
			
		turnLabel = AbstractDataMap.isHashMapBooleanTrue("turn_label", rsPLU);

		if (SetupFactory.getInstance().isIndexerConfigured()) {
			Indexer indexer = SetupFactory.getInstance().getIndexer();
			turnMode = SetupFactory.getInstance().getUnitSetup().getDefaultLabelPlacement();

			if (turnLabel) {
				turnMode = indexer.getTranslatedTurnMode(turnMode);
			}
			indexer.setLabelPlacement(turnMode);
			if (indexer instanceof com.mt.genx.pdc.indexerpkg.Indexer_SFW) {
				Indexer_SFW indexer1 = (Indexer_SFW)indexer;
				indexer1.setSuspend();
				// Unlike the constructor, init also asks an SFW indexer to check for labels.
				indexer1.checkForLabels();
			}
        	manuallyApplyLabel = false; 
		} else {
			turnMode = 8;
        	manuallyApplyLabel = true; 
		}

		
		forcedCool = AbstractDataMap.isHashMapBooleanTrue("force_cool", rsPLU);
        // Missing COOL texts and tracking numbers become empty strings rather than null.
        cool_text = (String)rsPLU.get("cool_text");
        if (cool_text == null) {
           cool_text = "";
        }
        pre_cool_text = (String)rsPLU.get("pre_cool_text");
        if (pre_cool_text == null) {
           pre_cool_text = "";
        }
        cool_tracking1 = (String)rsPLU.get("cool_tracking_num1");
        if (cool_tracking1 == null) {
           cool_tracking1 = "";
        }
        cool_tracking2 = (String)rsPLU.get("cool_tracking_num2");
        if (cool_tracking2 == null) {
           cool_tracking2 = "";
        }
		if (rsPLU.containsKey("special_price") && rsPLU.containsKey("special_price_type")) {
			specialPriceValue = (new Double(rsPLU.get("special_price").toString())).doubleValue();
			specialPriceType = (new Integer(rsPLU.get("special_price_type").toString())).intValue();
			
			calculateMemberPrices();
		}

		shelfLife = (new Integer(rsPLU.get("shelf_life").toString())).intValue();
		useBy = (new Integer(rsPLU.get("product_life").toString())).intValue();
		
		// A portions value of 0 leaves portions at NaN. hasPortions is set only under the Canada
		// English or Canada French locale.
		if (rsPLU.containsKey("portions")) {
			Double tmp = (new Double (rsPLU.get("portions").toString())).doubleValue();
			if (tmp.doubleValue() != Double.NaN && tmp.doubleValue() != 0.0d) {
				this.portions = tmp;	
				// Enable portions only in the following locales
				if (currentLocale.equals(Locale.CANADA) || currentLocale.equals(Locale.CANADA_FRENCH)) {
					hasPortions = true;	
				}
			}
		}
		
		setLabel(rsPLU, labelFormat);
		setBottomLabel(rsPLU, getBottomFormat(rsPLU));		
		
		/*
		 * Use merchandising data value of 0 so that the currently selected
		 * merchandising group is not applied to this PLU.
		 */		
		setMerchandisingData(0, new String(""));
		couponPrinted = new Integer(0);
		// The labels register only when the PLU does. They exist by now because setLabel and
		// setBottomLabel ran above.
		if (register) {
			theLabel.register(true);
			theBottomLabel.register(true);
		}
		
		// calculateDates runs after the labels are registered, so the "inhibit.SELL BY" event for
		// a 999 shelf life is fired after that registration.
		calculateDates(rsPLU);
		
		countDownMode = PLU.COUNTDOWN_NONE;
		countDownValue = 0.0d;
		
		resetRunTotalPackages();
		resetRunTotalPrice();
	
		manual = false;
		
		skipFirstLabel = false;
        numOfGroupPrintedPLU = 0;
        numOfGroupPrintedNF = 0;
        origNumOfLblSet = false;

		// The default label offset from the unit setup replaces 10 only when an indexer is
		// configured.
		if (SetupFactory.getInstance().isIndexerConfigured()) {
			lblOffset = SetupFactory.getInstance().getUnitSetup().getDefaultLabelOffset();
		}
		
		// register for macro and label command events
		initializeMacros();
	      initialized = true;

		Logger.getInstance().captureTimingMsg(
			loggingMessages.getString("logger_PLU_pluConstructor") + (System.currentTimeMillis() - timestamp) + loggingMessages.getString("logger_PLU_millisec"));

	}

	protected void initializeMacros() {
		// Registers this PLU for the property of every macro and label command, so propertyChange
		// receives their toggles. Macros start deselected, and label commands are set to match
		// this PLU's current flags.
		Iterator macroIterator = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).keySet().iterator();
		while (macroIterator.hasNext()) {
			Object nextObj = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(macroIterator.next());
			if (nextObj instanceof Macro) {
				PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, ((Macro)nextObj).getProperty());
				((ToggledObject)nextObj).setSelected(false);
			} else if (nextObj instanceof LabelCommand) {
				PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, ((LabelCommand)nextObj).getProperty());
				// The turn label command is applied or deapplied on this PLU to match turn_label,
				// not just marked as selected.
				if (((LabelCommand)nextObj).getProperty().equalsIgnoreCase("label.cmd.Turn Label")) {
					if (turnLabel) {
						((LabelCommand)nextObj).apply(this);
					} else {
						((LabelCommand)nextObj).deapply(this);
					}
				} else if (((LabelCommand)nextObj).getProperty().equalsIgnoreCase("label.cmd.Blank Shelf Life")) {
					((LabelCommand)nextObj).setSelected(disableShelf);
				} else if (((LabelCommand)nextObj).getProperty().equalsIgnoreCase("label.cmd.Dayglo Label")) {
					((LabelCommand)nextObj).setSelected(daygloLabel);
				} else if (((LabelCommand)nextObj).getProperty().equalsIgnoreCase("label.cmd.Bottom Label")) {
					((LabelCommand)nextObj).setSelected(bottomLabel);
				} else if (((LabelCommand)nextObj).getProperty().equalsIgnoreCase("label.cmd.Manually\nApply Label")) {
					((LabelCommand)nextObj).setSelected(manuallyApplyLabel);
				}
			}
		}
	}
	
	protected void calculateDates(Map rsPLU) {
		
		// The check is >=, so at exactly the date-forward hour the dates already move forward. The
		// day counts are read from the map again, so it must still hold shelf_life and
		// product_life.
		int currentHour = (Calendar.getInstance(Locale.getDefault())).get(Calendar.HOUR_OF_DAY);
		
		useDateForward = AbstractDataMap.isHashMapBooleanTrue("use_date_frwd", rsPLU);
		
		// A shelf life of 999 days inhibits the SELL BY field on the label.
		if (shelfLife == 999)
        {
        	PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.SELL BY", Boolean.FALSE, Boolean.TRUE));
		}


		// After the unit's date-forward hour, with use_date_frwd set, every date moves one day
		// forward. For example, shelf_life 5, a date-forward hour of 18 and a current time of
		// 19:00 give a pack date of tomorrow and a sell-by date six days from today. The shelfLife
		// and useBy counts are not changed.
		if ((currentHour >= SetupFactory.getInstance().getUnitSetup().getDateForwardHour()) && useDateForward) {
			packDate = new Day(1);
			shelfLifeDate = new Day((new Integer(rsPLU.get("shelf_life").toString())).intValue() + 1);
			useByDate = new Day((new Integer(rsPLU.get("product_life").toString())).intValue() + 1);
		} else {
			packDate = new Day(0);
			shelfLifeDate = new Day((new Integer(rsPLU.get("shelf_life").toString())).intValue());
			useByDate = new Day((new Integer(rsPLU.get("product_life").toString())).intValue());
		}
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	/** Apply or deapply the label command named by the event.
	 *	
	 * @param evt
	 */
	protected void toggleLabelCommand(PropertyChangeEvent evt) {
		// The event value must be a Boolean: true applies the command and false deapplies it.
		// Other values and unknown names are ignored.
		LabelCommand LabelCommand2toggle = (LabelCommand) SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(evt.getPropertyName());
		if (LabelCommand2toggle != null && evt.getNewValue() instanceof Boolean) {
			System.out.println("togglelabelCommand:  Macro = " + evt.getPropertyName() + " = " + evt.getNewValue());
			boolean applyLabelCommand = ((Boolean)evt.getNewValue()).booleanValue();
			if (applyLabelCommand) {
				LabelCommand2toggle.apply(this);
			} else {
				LabelCommand2toggle.deapply(this);
			}

		}
	}

	/** Apply or deapply the macro named by the event, then let the macro
	 *  recalculate the price using the list of all macros.
	 *	
	 * @param evt
	 */
	protected void toggleMacro(PropertyChangeEvent evt) {
		Macro macro2toggle = (Macro) SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(evt.getPropertyName());
		if (macro2toggle != null && evt.getNewValue() instanceof Boolean) {
			boolean applyMacro = ((Boolean)evt.getNewValue()).booleanValue();
			if (applyMacro) {
				macro2toggle.apply(this);
			} else {
				macro2toggle.deapply(this);
			}

			// The price is recalculated with every macro, not only the toggled one, so the result
			// reflects all macros currently applied.
			ArrayList macroList = getMacroList();
			
			macro2toggle.reCalculatePrice(this, macroList);
		}
	}

	private ArrayList getMacroList() {
		
		ArrayList macroList = new ArrayList(7); 
		
		Iterator macroIterator = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).keySet().iterator();
		while (macroIterator.hasNext()) {
			Object nextObj = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(macroIterator.next());
			if (nextObj instanceof Macro) {
				macroList.add((Macro)nextObj);
			}
		}
		
		return macroList;
	}

	/** This method is used to get the type code of this PLU, used to select its label format.
	 *
	 * @return Integer
	 */	
	abstract public Integer getTypeCode();

	/** get the PLU's memberTotalPrice
	 *
	 * @return Currency memberTotalPrice
	 */
	public Currency getMemberTotalPrice() {
	    return new Currency(memberTotalPrice);
	}
	
	public int getSpecialPriceType() {
	    return specialPriceType;
	}
	/**
	 * Class types 50 to 70 inclusive count as case labels. class_type stays 0 when the map has no
	 * "class" key.
	 */
	public boolean isCaseLabel() {
		if (class_type >= 50 && class_type <= 70)
			return true;
		else
			return false;
	}	
	
	/** get the PLU's Member Unit Price
	 *
	 * @return Currency
	 */
	public Currency getMemberUnitPrice() {
	    return new Currency(memberUnitPrice);
	}

	/** get the PLU's Member Savings
	 *
	 * @return Currency memberSavings
	 */
	public Currency getMemberSavings() {
	    return new Currency(savings);
	}

	
	/** cancel printing at the printer directly.
	 */
	public void printCancel() {
		LabelPrinter thePrinter = SetupFactory.getInstance().getLabelPrinter();
		thePrinter.cancelPrinting();
		this.numPLUNFLabels = 0;
		this.numOfGroupPrintedPLU = 0;
		this.numOfGroupPrintedNF = 0;
        this.origNumOfLblSet = false;
        
        // The nutrifact loops in print check stopPrintingNow between labels, so a cancel stops
        // them after the label being printed.
        stopPrintingNow = true;
	}

	public void skipFirstLabel() {
		skipFirstLabel = true;
	}
	
	/** get the PLU's Savings.
	 *
	 * @return Currency savings
	 */
	public Currency getSavings() {
	    return new Currency(savings);
	}
	/** Tell the PLU how to behave when the property change event named is received
	 *
	 * @param evt
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		
	    
		// A sell-by date 999 days from today inhibits the SELL BY field. Any other date re-enables
		// the field if it was inhibited.
		if (evt.getPropertyName().equals(PROPERTY_SHELF_LIFE_DATE)) {
			if ((evt.getNewValue() instanceof Day))	{
				shelfLifeDate = (Day)evt.getNewValue();
				shelfLife = (int)shelfLifeDate.getDaysBetweenTodayAndAnotherDay();
				if (shelfLife == 999) {
		        	PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.SELL BY", Boolean.FALSE, Boolean.TRUE));
				} else if (this.getTheLabel().getInhibitSellBy()) {
		        	PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.SELL BY", Boolean.FALSE, Boolean.FALSE));
				}
			}
		} else if (evt.getPropertyName().equals(PROPERTY_USE_BY_DATE)) {
			// A use-by date 999 days from today inhibits the USE BY field. Any other date
			// re-enables the field if it was inhibited.
			if (evt.getNewValue() instanceof Day)	{
				useByDate = (Day)evt.getNewValue();
				useBy = (int)useByDate.getDaysBetweenTodayAndAnotherDay();
				if (useBy == 999) {
		        	PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.USE BY", Boolean.FALSE, Boolean.TRUE));
				} else if (this.getTheLabel().getInhibitUseBy()) {
				    PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.USE BY", Boolean.FALSE, Boolean.FALSE));
				}
			}		    
		} else if (evt.getPropertyName().equals(PROPERTY_PACK_DATE)) {
			if (evt.getNewValue() instanceof Day) {
			
				packDate = (Day)evt.getNewValue();
				// A new pack date re-enables the pack date and pack time fields if they were
				// inhibited.
				if (this.getTheLabel().getInhibitPackDate()) {
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.PACK DATE", Boolean.FALSE, Boolean.FALSE));
				}
				if (this.getTheLabel().getInhibitPackTime()) {
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.PACK TIME", Boolean.FALSE, Boolean.FALSE));
				}
				// The sell-by and use-by dates move with the pack date. Each is its stored day
				// count plus the pack date's offset from today. For example, shelfLife 5 with a
				// pack date two days ahead gives a sell-by date seven days from today.
				int delta = (int)packDate.getDaysBetweenTodayAndAnotherDay();
				shelfLifeDate = new Day(shelfLife + delta);
				useByDate = new Day(useBy + delta);
				// The two events fired next carry property names this PLU listens for. If they are
				// delivered back to it, the handlers above set shelfLife and useBy to days counted
				// from today (7 in the example). The saved values are put back afterwards so both
				// stay counted from the pack date, and a later pack date change shifts from the
				// right base.
				int saveSLD = shelfLife;
				int saveUBD = useBy;
				PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
					PROPERTY_SHELF_LIFE_DATE, null, shelfLifeDate));
				PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
					PROPERTY_USE_BY_DATE, null, useByDate));
				shelfLife = saveSLD;
				useBy = saveUBD;
			}
		} else if (evt.getPropertyName().startsWith("macro.")) {
			toggleMacro(evt);

		} else if (evt.getPropertyName().equals("unitsetup.accumulator")) {
			Object myObject = evt.getNewValue();
			myObject.toString();
			// A value that is not an Accumulator clears the accumulator. In manual mode,
			// setManualFlag then works out the accumulator again from the macros.
			if (myObject instanceof Accumulator) {
				this.setAccumulator((Accumulator)myObject);
			} else {
				this.setAccumulator(null);
				if (getManualFlag()){
					setManualFlag(true);
				}
			}
		} else if (evt.getPropertyName().startsWith("label.cmd.")) {
			toggleLabelCommand(evt);
		} else if (evt.getPropertyName().startsWith("labelprinter.label.printed")) {
			/*
			 * A label has been printed by the label printer; update the running totals.
			 */
			LabelPrinter theCurrentPrinter = (LabelPrinter)evt.getSource();
			if (evt.getSource() instanceof LabelPrinter) {
	            // Only printers named "LabelPrinter" or "UnicornPrinter" count. Events from other
	            // printers leave the totals, group counters and flags unchanged.
	            if (theCurrentPrinter.getName().equals("LabelPrinter") || theCurrentPrinter.getName().equals("UnicornPrinter")) {
	            	// if this is a nutrifact label or a run totals label, don't update totals
		            if (!labelTypeNF && !labelTypeRunTotals) {									
						if (FieldTrace.Pkg) {
							System.out.println("PLU: " + theCurrentPrinter.getName() + ": PROPERTY_LABEL_PRINTED - update totals.");
							
						}
						updateTotalsOnlabelPrinted();
		            }
					// The group counters let print skip labels of a group that have already been
					// reported printed.
					if (labelTypeNFGroup) {
						numOfGroupPrintedNF += 1;
					}
					if (labelTypePLUGroup) {
						numOfGroupPrintedPLU += 1;
					}
	            	// These flags are reset on every counted printed event. Setting
	            	// pluLabelPrinted releases waitUntilPrinted.
	            	labelTypeNF = false;
	            	labelTypeRunTotals = false;
                    pluLabelPrinted = true;
                    labelTypeNFGroup = false;
                    labelTypePLUGroup = false;
                }
			}
		} else if (evt.getPropertyName().equals("System.stop.printing")) {
			// Cancels this PLU, the pending captured copy and the nutrifact copy, because each is
			// a separate object with its own stopPrintingNow and counters.
			this.printCancel();
			if (stateOfPluWhenlabelPrinted != null) {
				stateOfPluWhenlabelPrinted.printCancel();
			}
			if (clonedPLUNF != null) {
				clonedPLUNF.printCancel();
			}

	        stopPrintingNow = true;
        } else if (evt.getPropertyName().equals("label_style_8360")) {
			//Setting the manual flag when the label style is defined
			//Use the macro's method of determining who the accumulator is.
			this.setManualFlag(true);
		} else if(evt.getPropertyName().equals("plu.tracking.numbers")) {
			setTracking(((String)evt.getOldValue()), (String)evt.getNewValue());
		}

	}
	
	/** Method to notify the PLU that an Operator ID has been entered and validated when the 
	 *  Operator Mode option is enabled.
	 *
	 * @param flag set to true if the operator ID is valid.
	 */
	public void operatorIdEntered(boolean flag) {
		// Only a valid ID moves a configured indexer into the operator ID mode, and only when
		// operator mode is enabled. false just clears the flag that cachingIsComplete checks.
		validUIDEntered = flag;
		if (flag) {
			if (SetupFactory.getInstance().getUnitSetup().isOperatorModeEnable() && SetupFactory.getInstance().isIndexerConfigured()) {
				Indexer indexer = SetupFactory.getInstance().getIndexer();
				indexer.setMode("PLU:OP ID entered");
			}
		}
	}

	public void updateTotalsOnlabelPrinted() {
		try {
	      /*
	       * If stateOfPluWhenlabelPrinted is not null, then call
	       * storeTransaction using the clone of the PLU.
	       */
			PLU clonedPLU = stateOfPluWhenlabelPrinted;
			// A printed event with no captured copy pending is ignored, so nothing is counted or
			// logged.
			if (clonedPLU == null) {
				if (FieldTrace.Pkg) {
					System.out.println("PLU: updateTotalsOnlabelPrinted: called with null PLU");
				}
				return;
			}
			// The run totals, the countdown check and the transaction all use the captured copy's
			// price, not this PLU's current price, so edits made after printing do not change what
			// is counted.
			this.updateRunTotalPrice(clonedPLU.getTotalPrice().doubleValue());
			this.incrementRunTotalPackages();
			// The branch is chosen from the captured copy's class, but the casts are applied to
			// this PLU, so this instance must be of the same class as the copy.
			if (clonedPLU instanceof ByCountPLU) {
				ByCountPLU byCntPlu = (ByCountPLU) this;
				//by count plu's need to update the total number of items (by count)
				byCntPlu.updateRunTotalItems();	
			} else if (clonedPLU instanceof StdPackPLU) {
				StdPackPLU stdPackPlu = (StdPackPLU) this;
				//standard pack plu's need to update the total number of items (by count)
				stdPackPlu.updateRunTotalItems();	
			} else if (clonedPLU instanceof ByWeightPLU) {
				ByWeightPLU clonedPlu = (ByWeightPLU)clonedPLU;
				ByWeightPLU byWeightPlu = (ByWeightPLU)this;
				//by weight plus need to update the total weight (by weight)
        		byWeightPlu.updateRunTotalWeight(clonedPlu.getLastNetWeight());
        		
        		if (byWeightPlu.getLastNetWeight().doubleValue() > 0.01d) {
					Weight PluWgt = byWeightPlu.getLastNetWeight();
					Weight clonedWgt = clonedPlu.getLastNetWeight();
					if (PluWgt != clonedWgt) {
						System.out.println("ERROR: lastNetWeight: PLU = " + PluWgt + " (" + byWeightPlu.getLastNetWeight() + "), clonedPLU = " + clonedWgt + " (" + clonedPlu.getLastNetWeight() + ")");
					}
        		}
        		
			} else if (clonedPLU instanceof ProcessPLU) {
				ProcessPLU processPLU = (ProcessPLU) this;
				//process item needs to update the total number of items processed (by count)
				processPLU.updateRunTotalItems();
			} else {
				Logger.getInstance().log(50, 40, "ERROR: updateTotalsOnlabelPrinted - cannot determine clonedPlu type");
			}

			// The countdown is checked after the totals are updated, so the label that reaches the
			// target is the one that switches to the results screen.
			this.checkCountdown();

	        storeTransaction(clonedPLU);
			// Cleared only after the transaction is stored. If storeTransaction throws, the copy
			// stays pending and the next printed event uses it again, unless a new print replaces
			// it first.
			stateOfPluWhenlabelPrinted = null;
	
		} catch (TransactionNotLoggedException ex) {
			UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", ex.getMessage()), "window.uc.controller");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/** Calculates the total price of this PLU.
	 */
	abstract public double calcTotalPrice();
	/** Prints the package label
	 * Calls the okToPrint() method which launches an exception if conditions are not met allowing a label to be printed.
	 * 
	 * @return boolean
	 * @throws PrinterMalfunctionException	if there is a printer error
	 * @throws LowStockException			if low stock warnings are on and there aren't very many labels on the media
	 * @throws LabelNotTakenException		if a hand-held label hasn't been removed
	 */
	public boolean print() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException,
		PrintConditionsNotMetException, InvalidLabelFormatException, TransactionNotLoggedException, InvalidBarcodeDataException {

		print(false);

		return true;
	}

	// Make a copy of the PLU and print it.  The copy is kept in stateOfPluWhenlabelPrinted so that
	// the totals and the transaction are updated from it once the printer reports the label as printed.
	
	private void print(boolean again) throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException,
	PrintConditionsNotMetException, InvalidLabelFormatException, TransactionNotLoggedException, InvalidBarcodeDataException {
		
		// okToPrint runs before anything is captured or sent, so a rejected price leaves the
		// pending captured copy and the printer untouched.
		this.okToPrint();

		// Cleared at the start of each print so that a cancel from an earlier run does not stop
		// this one. printCancel sets it again during a run.
		stopPrintingNow = false;
		
		LabelPrinter thePrinter = SetupFactory.getInstance().getLabelPrinter();

		if (again) {
			thePrinter.printContinue();
		} else {

			// The copy shares theLabel with this PLU but keeps its own prices and dates as they
			// are at this moment.
			clonedPLUNF = captureCurrentPackageState();
			LabelFactory factory = LabelFactory.getInstance();

			/*
			 * stateOfPluWhenlabelPrinted is cleared in updateTotalsOnlabelPrinted(). 
			 */
			stateOfPluWhenlabelPrinted = clonedPLUNF;
			Logger.getInstance().log(50, 40, "PLU print() stateOfPluWhenlabelPrinted SAVED");

			/*
			 *  With nutrifact labels, two separate labels are printed for each requested label.
			 */
			if (clonedPLUNF.getTheLabel().getNutrifact() != null ) {
				int formatType = clonedPLUNF.getTheLabel().getNutrifact().getLabelFormatValue();
				
				// A nutrifact format type is ignored when the printer 1 stock has no nutrifact
				// label format, and for the prepack application with an indexer. Type 0 falls to
				// the default branch and prints one regular label.
				if (factory.getPrinter1LabelStock().getNutrifactLabelFormat() == null) {
					formatType = 0;
				}

				if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack") && formatType != 0 && SetupFactory.getInstance().isIndexerConfigured()) {
					formatType= 0;
				}
				

				// Types 1 to 4 print a nutrifact label alongside each regular label, one label at
				// a time, with the format quantity set to 1. For example, quantity 3 with type 3
				// prints three nutrifact labels, then three regular labels. Type 1 prints them
				// alternately, nutrifact first.
				switch (formatType) {
					case 1:
						// print 1 nutrifact label, then 1 regular label.  This is done by
						// getting the requested quantity and printing 1 of each separately until
						// all labels are printed.
						LabelFormat lblFormat = this.theLabel.getLabelFormat();
						// The requested quantity is saved so it can be restored after the loop,
						// and also when a LabelNotTakenException ends the loop early.
						int origNumPLUNFLabels = lblFormat.getQuantity();			
						numPLUNFLabels = origNumPLUNFLabels;
						
						try {			
							for (int labelNum = 0; labelNum < numPLUNFLabels; labelNum++) {

								// skipFirstLabel drops only the first nutrifact label of the run;
								// the regular label in the same pass still prints.
								if (skipFirstLabel) {
									skipFirstLabel = false;
								} else {
									// While labelTypeNF is set, the printed event for this label
									// skips the run totals and the transaction. The event handler
									// clears the flag again.
									labelTypeNF = true;
									lblFormat.setQuantity(1);													
									pluLabelPrinted = false;
									thePrinter.print(factory.createNFLabelFor(clonedPLUNF, 1));
									waitUntilPrinted();
									labelTypeNF = false;
								}
								
								// stop here if printing was cancelled
								if (stopPrintingNow) {
									break;
								}
								// updateTotalsOnlabelPrinted clears the captured copy after each
								// counted label, so it is set again before every regular label.
								// Without this, only the first regular label of the run would be
								// counted and logged.
								stateOfPluWhenlabelPrinted = clonedPLUNF;
								lblFormat.setQuantity(1);													
								pluLabelPrinted = false;
								thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));	
								waitUntilPrinted();
								
							}
							lblFormat.setQuantity(origNumPLUNFLabels);
						} catch(LabelNotTakenException ex) {
							lblFormat.setQuantity(origNumPLUNFLabels);
							throw ex;
						}
						break;
					case 2:
						// print 1 regular label, then 1 nutrifact label.  This is done by
						// getting the requested quantity and printing 1 of each separately until
						// all labels are printed.						
						lblFormat = this.theLabel.getLabelFormat();
						origNumPLUNFLabels = lblFormat.getQuantity();
						numPLUNFLabels = origNumPLUNFLabels;
						
						try {
							lblFormat.setQuantity(1);			
							for (int labelNum = 0; labelNum < numPLUNFLabels; labelNum++) {

								if (skipFirstLabel) {
									skipFirstLabel = false;
								} else {
									labelTypeNF = false;
									// As in case 1, the captured copy is set again before each
									// regular label so that each one is counted and logged.
									stateOfPluWhenlabelPrinted = clonedPLUNF;
									lblFormat.setQuantity(1);													
									pluLabelPrinted = false;
									thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));
									waitUntilPrinted();
									labelTypeNF = true;
								}
								
								if (stopPrintingNow) {
									break;
								}
								
								lblFormat.setQuantity(1);		
								pluLabelPrinted = false;
								thePrinter.print(factory.createNFLabelFor(clonedPLUNF, 1));
								waitUntilPrinted();
							}
							lblFormat.setQuantity(origNumPLUNFLabels);
						} catch(LabelNotTakenException ex) {
							lblFormat.setQuantity(origNumPLUNFLabels);
							throw ex;
						}						
						break;
					case 3:
						// print all nutrifact labels, then all regular labels.  This is done by
						// getting the requested quantity and printing n of each separately until
						// all labels are printed (nutrifact labels first)				
						lblFormat = this.theLabel.getLabelFormat();
						origNumPLUNFLabels = lblFormat.getQuantity();

						// origNumOfLblSet keeps the label count from the first call until print
						// finishes or printCancel resets it, so the size of each group is fixed
						// for the run.
						if (!origNumOfLblSet) {
							numPLUNFLabels = origNumPLUNFLabels;
		                    origNumOfLblSet = true;
						}
						
						try {
							for (int labelNum = 0; labelNum < this.numPLUNFLabels; labelNum++) {
							
	                                // The group counters are advanced by the printed event, not
	                                // here. A label is only sent while fewer than the requested
	                                // count of its group have been reported printed.
	                                if (numOfGroupPrintedNF < (numPLUNFLabels)) {
										labelTypeNFGroup = true;
										labelTypeNF = true;
										lblFormat.setQuantity(1);													
										pluLabelPrinted = false;
										thePrinter.print(factory.createNFLabelFor(clonedPLUNF, 1));
										waitUntilPrinted();
	                                }
								
								if (stopPrintingNow) {
									break;
								}
                                
							}
                            
							for (int labelNum = 0; labelNum < this.numPLUNFLabels; labelNum++) {
									if (numOfGroupPrintedPLU < (numPLUNFLabels)) {
										labelTypePLUGroup = true;
										// The captured copy is set again before each regular label
										// of the group so that each one is counted and logged.
										stateOfPluWhenlabelPrinted = clonedPLUNF;
										labelTypeNF = false;
										lblFormat.setQuantity(1);													
										pluLabelPrinted = false;
										thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));
										waitUntilPrinted();
									}

								
								if (stopPrintingNow) {
									break;
								}
                                
							}
							lblFormat.setQuantity(origNumPLUNFLabels);
						} catch(LabelNotTakenException ex) {
							lblFormat.setQuantity(origNumPLUNFLabels);
							throw ex;
						}						
						break;
					case 4:
						// print all regular labels, then all nutrifact labels.  This is done by
						// getting the requested quantity and printing n of each separately until
						// all labels are printed (regular labels first)				
						lblFormat = this.theLabel.getLabelFormat();
						origNumPLUNFLabels = lblFormat.getQuantity();

						if (!origNumOfLblSet) {
							numPLUNFLabels = origNumPLUNFLabels;	
                            origNumOfLblSet = true;
						}
						
						try {
							for (int labelNum = 0; labelNum < numPLUNFLabels; labelNum++) {
									if (numOfGroupPrintedPLU < (numPLUNFLabels)) {
										labelTypePLUGroup = true;
										stateOfPluWhenlabelPrinted = clonedPLUNF;
										labelTypeNF = false;
										lblFormat.setQuantity(1);													
										pluLabelPrinted = false;
										thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));
										waitUntilPrinted();
									}

								

								if (stopPrintingNow) {
									break;
								}
                                
							}
                            
							for (int labelNum = 0; labelNum < numPLUNFLabels; labelNum++) {
									if (numOfGroupPrintedNF < (numPLUNFLabels)) {
										labelTypeNFGroup = true;
										labelTypeNF = true;
										lblFormat.setQuantity(1);													
										pluLabelPrinted = false;
										thePrinter.print(factory.createNFLabelFor(clonedPLUNF, 1));
										waitUntilPrinted();
									}
									
								if (stopPrintingNow) {
									break;
								}
							}
							lblFormat.setQuantity(origNumPLUNFLabels);
						} catch(LabelNotTakenException ex) {
							lblFormat.setQuantity(origNumPLUNFLabels);
							throw ex;
						}						
						break;
					default:
						thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));
				}
			} else {
				Logger.getInstance().log(50, 40, "PLU thePrinter.print");
				thePrinter.print(factory.createLabelFor(clonedPLUNF, 1));
			}
            // Resetting here prepares the group counters for the next print call. printCancel,
            // origInit and init reset them too.
            this.numOfGroupPrintedPLU = 0;
            this.numOfGroupPrintedNF = 0;
            this.origNumOfLblSet = false;
		}

		/* If a dayglo printer is configed and the indexer is not enabled, print the dayglo label (print2) here */
		if (SetupFactory.getInstance().isDaygloPrinterSupported()) {
			// Dayglo and bottom labels are printed here only when no indexer is configured. A
			// dayglo label needs a graphic number above 0, and a bottom format with no fields only
			// conveys the package.
			if (SetupFactory.getInstance().getDaygloPrinter().isConfigured() && (!SetupFactory.getInstance().isIndexerConfigured())) {
				PLU clonedPLU = captureCurrentPackageState();
				LabelFactory factory = LabelFactory.getInstance();
				if (clonedPLU.getTheLabel().getDaygloGraphic().getNumber() > 0) {
					SetupFactory.getInstance().getDaygloPrinter().print(factory.createLabelFor(clonedPLU,2));
				}
			}
		}
		
		/* If a bottom printer is configed and the indexer is not enabled, print the bottom label (print3) here */
		if (SetupFactory.getInstance().isBottomPrinterSupported()) {

			if (SetupFactory.getInstance().getBottomPrinter().isConfigured() && (!SetupFactory.getInstance().isIndexerConfigured())) {
				PLU clonedPLU = captureCurrentPackageState();
				LabelFactory factory = LabelFactory.getInstance();
				if (!clonedPLU.getTheBottomLabel().getBtmLabelFormat().getFields().isEmpty()) {
					SetupFactory.getInstance().getBottomPrinter().print(factory.createLabelFor(clonedPLU,3));
				} else {
					SetupFactory.getInstance().getBottomPrinter().conveyOnly();
				}
			}
		}
	}

	/**
	 * If conditions allow packages to be cached then this method will be called to do so.
	 * 
	 * @throws PrinterMalfunctionException if a printers mechanism jams or goes offline
	 * @throws LowStockException			 if low label warnings are on and labels are running low
	 * @throws PrintConditionsNotMetException   if printing conditions aren't met.
	 */
	public void cacheLabel() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException,
														LabelFormatNotFoundException, PrintConditionsNotMetException, InvalidLabelFormatException, TransactionNotLoggedException {

		/*
		 * Copy the current package and clear its total price for the cache-only label
		 */
		PLU clonedPLU = captureCurrentPackageState();
		// The cached label is built with a total price of zero. This PLU's own totalPrice is not
		// changed, because the clone holds its own copy of the field.
		clonedPLU.totalPrice = 0.00d;

		LabelFactory factory = LabelFactory.getInstance();

		SetupFactory.getInstance().getLabelPrinter().cacheLabel(factory.createLabelFor(clonedPLU, 1));

		/* if there are secondary (bottom) labels, cache them too */
		if (SetupFactory.getInstance().isBottomPrinterSupported()) {
			if (SetupFactory.getInstance().getBottomPrinter().isConfigured() && !this.getTheBottomLabel().getBtmLabelFormat().getFields().isEmpty()) {
				SetupFactory.getInstance().getBottomPrinter().cacheLabel(factory.createLabelFor(clonedPLU, 3));
			}
		}

		
		// The captured copy shares the same Label object with this PLU, so this also caps the
		// quantity of this PLU's own label format at 1.
		if (clonedPLU.theLabel.getLabelFormat().getQuantity() > 1) {
			clonedPLU.theLabel.getLabelFormat().setQuantity(1);
		}
		cachingIsComplete();
	}
	
	public boolean isCachingComplete() {
		return cachingComplete;
	}
	
	public void cachingIsComplete() {
		cachingComplete = true;
		// Caching is marked complete even in operator mode without a validated ID, but in that
		// case the indexer is not given the label offset.
		if (SetupFactory.getInstance().getUnitSetup().isOperatorModeEnable() && !validUIDEntered)
			return;

		/*
		 * Pass the label offset to an SFW indexer.
		 */		
		if (SetupFactory.getInstance().isIndexerConfigured()) {
			Indexer indexer = SetupFactory.getInstance().getIndexer();
			
			if (indexer instanceof Indexer_SFW) {	
				// Only an SFW indexer receives the label offset here.
				SetupFactory.getInstance().getIndexer().setLabelOffset(lblOffset);
			}
		}
	}

	public void printVerifyLabel() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException,
		InvalidLabelFormatException, LabelFormatNotFoundException, PrintConditionsNotMetException, InvalidBarcodeDataException {

		SetupFactory.getInstance().getLabelPrinter().print(LabelFactory.getInstance().createLabelFor(this,1));

	}

	/**
	 * Obtains the LabelStyle to retrieve the proper label
	 */
	private LabelFormat getFormat(Map rsPLU) {
		Object tempObj = rsPLU.get("label_style_8360");

		// label_style_8360 must be present in the map. Its value also becomes this PLU's
		// labelStyle, as a side effect of the lookup.
		labelStyle = (new Integer(tempObj.toString())).intValue();

		LabelStock theLabelStock = LabelFactory.getInstance().getPrinter1LabelStock();

		return theLabelStock.getLabelFormat(this.getTypeCode(), labelStyle);
	}
	
	/** Getter for property labelStyle.
	 * @return Value of property labelStyle.
	 */
	public int getLabelStyle() {
		return this.labelStyle;
	}	
	
	private LabelFormat getBottomFormat(Map rsPLU) {
		Object tempObj = rsPLU.get("bottom_label_style");
		int formatNo = (new Integer(tempObj.toString())).intValue();
		/*
		 * Use the bottom label style from the PLU to look up the format
		 * in the printer 3 label stock, if there is one.
		 */
		LabelStock theLabelStock = LabelFactory.getInstance().getPrinter3LabelStock();
		// Without a printer 3 label stock, the bottom format is null and the bottom label is
		// created with a null format.
		if (theLabelStock != null) {
			return theLabelStock.getLabelFormat(UnitSetup.PLU_TYPE_ALL, formatNo);
		} else {
			return null;
		}		
	}	
	/**
	 * Set the label's associated map and the label format.  If the label hasn't been 
	 * created yet, create it; otherwise reinitialize it.
	 * 
	 * @param rsPLU
	 * @param labelFormat
	 */
	public void setLabel(Map rsPLU, LabelFormat labelFormat) {
	    // An existing label is reinitialized in place, so a copy from captureCurrentPackageState,
	    // which shares it, sees the new map and format.
	    if ( theLabel == null ) {
			theLabel = new Label( rsPLU, labelFormat );
	    } else {
	        theLabel.init(rsPLU, labelFormat);
	    }
	}

	/**
	 * Set the bottom label's associated map and the label format.  If the label hasn't been 
	 * created yet, create it; otherwise reinitialize it.
	 * 
	 * @param rsPLU
	 * @param labelFormat
	 */
	public void setBottomLabel(Map rsPLU, LabelFormat labelFormat) {
	    if ( theBottomLabel == null ) {
			theBottomLabel = new Label( rsPLU, labelFormat );
	    } else {
	        theBottomLabel.init(rsPLU, labelFormat);
	    }
	}	

	public void setMerchandisingData(int number, String description) {
		merchandisingId = number;
		merchandisingDesc = description;
	}
	
	/**
	 * Increase run total price using the value passed in.
	 * 
	 * @param priceIncrement value to be added to the current run total.
	 */
	private void updateRunTotalPrice(double priceIncrement) {
		// Every change fires the new total as a Currency under PROPERTY_RUNTOTALS_TOTALPRICE, so
		// listeners see the total after each label.
		runTotalPrice += priceIncrement;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
			PLU.PROPERTY_RUNTOTALS_TOTALPRICE, null, new Currency(runTotalPrice)));		
	}

	public void resetRunTotals() {
		resetRunTotalPrice();
		resetRunTotalPackages();
	}
	
	/**
	 * Reset the run total price to zero.
	 */
	private void resetRunTotalPrice() {
		runTotalPrice = 0.0d;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
			PLU.PROPERTY_RUNTOTALS_TOTALPRICE, null, new Currency(runTotalPrice)));		
	}
	
	/**
	 * Increase run total package count by 1.
	 */
	private void incrementRunTotalPackages() {
		runTotalPkgs++;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
			PLU.PROPERTY_RUNTOTALS_PACKAGE, null, new Integer(runTotalPkgs)));		
	}
	
	/**
	 * Reset run total package count to zero.
	 */
	private void resetRunTotalPackages() {
		runTotalPkgs = 0;
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
			PLU.PROPERTY_RUNTOTALS_PACKAGE, null, new Integer(runTotalPkgs)));		
	}
	/**
	 * This method is called to ensure that the current package (PLU) can be printed.
	 * 
	 * @throws PrintConditionsNotMetException if the total price is not valid for a non-nutrifact label.
	 *
	 */
	
	public void okToPrint() throws PrintConditionsNotMetException {
		if (!labelTypeNF) {
			// NaN has to be tested separately because NaN < 0.01 is false. Nutrifact labels skip
			// the price check. For example, a totalPrice of 0.005 is rejected and 0.01 passes.
			if (totalPrice < 0.01d || Double.isNaN(totalPrice)) {
				throw new PrintConditionsNotMetException("Total Price not valid, totalPrice = " + totalPrice);
			}
		}
	}

	/**
	 * turn on countdown mode so that totals will be shown.
	 * 
	 * @param newMode
	 * @param value
	 */
	public void initCountDown(int newMode, double value) {
		// Any mode other than the three countdown types, or a value of zero or less, is rejected
		// with the same message. Accepting a countdown resets the shared run totals.
		if (newMode == PLU.COUNTDOWN_PACKAGE || newMode == PLU.COUNTDOWN_WEIGHT || newMode == PLU.COUNTDOWN_PRICE) {
			if (value > 0.0d) {
				countDownMode = newMode;
				countDownValue = value;
				resetRunTotals();
			} else {
				throw new IllegalArgumentException( "The counddown mode must be set to COUNTDOWN_PACKAGE, " +
					"COUNTDOWN_WEIGHT, or COUNTDOWN_PRICE and the value must be > 0");
			}
		} else {
			throw new IllegalArgumentException( "The counddown mode must be set to COUNTDOWN_PACKAGE, " +
				"COUNTDOWN_WEIGHT, or COUNTDOWN_PRICE and the value must be > 0");
		}
	}


	public void cancelCountdown() {
	
		countDownMode = PLU.COUNTDOWN_NONE;
	}

	/**
	 * get the countdown value
	 * 
	 * @return  Number
	 */
	public Number getCountdownValue() {
		
		// The return type follows the mode. A weight countdown gives a Weight in the load cell's
		// units and fraction digits, a price countdown gives a Currency, and a package countdown
		// gives a truncated Integer. With no countdown set, a Double is returned.
		if (getCountdownType() == PLU.COUNTDOWN_WEIGHT) {
			LoadCellType type = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType();
			int noDigits = type.getFractionDigits(countDownValue);
			String label = type.getWeightUnitsString();
			return new Weight(countDownValue,label,noDigits);
		} else if (getCountdownType() == PLU.COUNTDOWN_PRICE) {
			return new Currency(countDownValue);
		} else if (getCountdownType() == PLU.COUNTDOWN_PACKAGE) {
			return new Integer((int)countDownValue);
		} else {
			return new Double(countDownValue);
		}
	}

	/**
	 * get the countdown mode.
	 * 
	 * @return int
	 *
	 */
	public int getCountdownType() {
		return countDownMode;
	}
	
	/**
	 * check the countdown values and switch to the countdown results screen if the countdown is reached.
	 *
	 */
	public void checkCountdown() {
		// left starts at 1, so the results screen is only shown for an active countdown. A weight
		// countdown on a PLU that is not a ByWeightPLU never reaches it.
		double left = 1.0d;
		if (getCountdownType() == PLU.COUNTDOWN_WEIGHT) {
			if (this instanceof ByWeightPLU) {
			   ByWeightPLU byWgtPlu = (ByWeightPLU) this;
				left = getCountdownValue().doubleValue() - byWgtPlu.getRunTotalWeight().doubleValue();
			}
		} else if (getCountdownType() == PLU.COUNTDOWN_PRICE) {
			left = getCountdownValue().doubleValue() - getRunTotalPrice().doubleValue();	
		} else if (getCountdownType() == PLU.COUNTDOWN_PACKAGE) {
			// Package countdowns use whole numbers. For example, a value of 10 with 10 packages
			// printed leaves 0.
			left = getCountdownValue().intValue() - getRunTotalPkgs();
		}

		// The target counts as reached at zero or below. For example, a price countdown of 100.00
		// with a run total of 100.00 leaves 0 and switches screens.
		if (left <= 0.0d) {
			UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.options.countdown.results"), "window.uc.controller");
		}
	}

	/**
	 * Getter for property departmentNumber.
	 * @return Value of property departmentNumber.
	 */
	public int getDeptNumber() {
		return this.departmentNumber;
	}
	/**
	 * Getter for property pluNumber.
	 * @return Value of property pluNumber.
	 */
	public int getPluNumber() {
		return this.pluNumber;
	}

	public String getItemNumber() {
		// When useDeptAsItem is set, the department number replaces the item number; for example,
		// department 12 gives "12".
		if (useDeptAsItem) {
			return (new Integer(this.departmentNumber)).toString();
		} else {
			return itemNumber;
		}
	}

	public void useDeptAsItem(boolean useIt) {
		useDeptAsItem = useIt;
	}

	public Day getShelfLifeDate() {
		return this.shelfLifeDate;
	}
	
	public Day getOriginalShelfLifeDate() {
		return this.originalShelfLifeDate;
	}
	
	public long getShelfLifeDays() {
		return this.shelfLifeDate.getDaysBetweenTodayAndAnotherDay();
	} 

	abstract public Currency getUnitPrice();
	abstract public Currency getOriginalUnitPrice();
	abstract public Currency getUnitPriceBeforeDiscounts();

	
	/**
	 * Getter for property useByDate.
	 * @return Value of property useByDate.
	 */
	public Day getUseByDate() {
		return this.useByDate;
	}

	public long getUseByDays() {
		return this.useByDate.getDaysBetweenTodayAndAnotherDay();
	} 
		
	/**
	 * Getter for property packDate.
	 * @return Value of property packDate.
	 */
	public Day getPackDate() {
		return this.packDate;
	}
	/**
	 * Julian day of the pack date.
	 * @return Julian day of packDate.
	 */
	public String getPackDateJulianDay() {
		return this.packDate.getJulianDayForThisDay();
	}

	/**
	 * Current time formatted as a short time.
	 * @return the pack time.
	 */
	public String getPackTime() {
		// The pack time is the current time in short format, not a time stored with packDate.
		Calendar cal = Calendar.getInstance( Locale.getDefault() );
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime());
	}
	/**
	 * Getter for property totalPrice.
	 * @return Value of property totalPrice.
	 */
	public Currency getTotalPrice() {
	    return new Currency(totalPrice);
	}

	/** Getter for manually apply label flag.
	 * @return	manuallyApplyLabel set to true if the label is to be manually applied, else false.
	 */
	public boolean getManuallyApplyLabelFlag() {
		return manuallyApplyLabel;
	}

	/**
	 * Getter for property manual
	 * @return Value of property manual.
	 */
	 public boolean getManualFlag() {
		 return manual;
	 }

	/** Getter for property plu_flag.
  	 * @return plu_flag.
	 */
	public int getPluFlag() {
		return plu_flag;
	}

    /**
     * Setter for property manual
     * @param newValue value to be assigned to manual.
     */
    public void setManualFlag(boolean newValue) {

		boolean found = false;
		this.manual = newValue;

		Iterator macroIterator = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).keySet().iterator();
		while (macroIterator.hasNext()) {
			Object nextObj = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(macroIterator.next());
			// The accumulator is determined by the first Macro found, and the others are not
			// consulted. With no macro at all, the accumulator is left unchanged and a log entry
			// is written.
			if (nextObj instanceof Macro) {
				ArrayList macroList = getMacroList();
				Accumulator accum = ((Macro)nextObj).determineAccumulator(this, macroList);
				setAccumulator(accum);
				found = true;
				break;
			}
		}
		
		if (!found) {
			Logger.getInstance().log(50, 40, "PLU.setManualFlag() - cannot find macro");
		}
    }

	/**
	 * Getter for property runTotalPkgs.
	 * @return Value of property runTotalPkgs.
	 */
	public int getRunTotalPkgs() {
		return runTotalPkgs;
	}

	/**
	 * Getter for property runTotalPrice.
	 * @return Value of property runTotalPrice.
	 */
	public Currency getRunTotalPrice() {
	    return new Currency(runTotalPrice);
	}

	/**
	 * Getter for property theLabel.
	 * @return Value of property theLabel.
	 */
	public Label getTheLabel() {
		return this.theLabel;
	}

	/**
	 * Getter for property bottom theLabel.
	 * @return Value of property theBottomLabel.
	 */
	public Label getTheBottomLabel() {
		return this.theBottomLabel;
	}

	/**
	 * Getter for property accumulator.
	 * @return Value of property accumulator.
	 */
	public Accumulator getAccumulator() {
		return this.accumulator;
	}

    /**
     * Setter for property accumulator
     * @param newAccum value to be assigned to accumulator.
     */
    public void setAccumulator(Accumulator newAccum) {
		accumulator = newAccum;
	}

	public void printGrandTotal() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException,
		InvalidLabelFormatException {
		/* Make a copy of this package / PLU, flag it as printing run totals
		 * and print it with the run totals label format.
		 */

		PLU clonedPLU = captureCurrentPackageState();

		LabelFactory factory = LabelFactory.getInstance();
		ItemLabelStock theCurrentLabelStock = factory.getPrinter1LabelStock();
		LabelFormat runTotalsFormat = theCurrentLabelStock.getRunTotalsLabelFormat();
		// The run totals flag is set on the copy used for the label. labelTypeRunTotals is set on
		// this PLU, so the printed event for this label does not add to the run totals.
		clonedPLU.printingRunTotals = true;

		LabelPrinter printer = SetupFactory.getInstance().getLabelPrinter();
		labelTypeRunTotals = true;

		try {
			printer.print(factory.createLabelFor(clonedPLU, runTotalsFormat, 1));
		} catch (com.mt.genx.labelprinter.InvalidBarcodeDataException ex) {
			// ignored
		}
		
		return;
	}

	/**
	 * Method to print the sub total.  A subtotal label will be printed using the run totals
	 * label format of the printer 1 label stock.
	 * 
	 * @exception PrinterMalfunctionException if a printers mechanism jams or goes offline
	 * @exception LowStockException          if low label warnings are on and labels are running low
	 * @exception LabelNotTakenException	 if the last label was not picked up (removed)
	 * @exception LabelFormatNotFoundException if a specific label format is not found 
	 * @exception InvalidLabelFormatException if the label line creation fails.
	 */
	public void printSubTotal() throws PrinterMalfunctionException, LabelFormatNotFoundException, LowStockException, LabelNotTakenException,
		InvalidLabelFormatException {

		PLU clonedPLU = captureCurrentPackageState();
		LabelFactory factory = LabelFactory.getInstance();
		ItemLabelStock theCurrentLabelStock = factory.getPrinter1LabelStock();		
		LabelFormat runTotalsFormat = theCurrentLabelStock.getRunTotalsLabelFormat();
		clonedPLU.printingRunTotals = true;

		LabelPrinter printer = SetupFactory.getInstance().getLabelPrinter();
		labelTypeRunTotals = true;

		try {
			printer.print(factory.createLabelFor(clonedPLU, runTotalsFormat, 1));
		} catch (com.mt.genx.labelprinter.InvalidBarcodeDataException ex) {
			// ignored
		}
		
		return;
	}

	/**
	 * Indicates whether or not a run totals label is currently being printed
	 * 
	 * @return	true if run totals label is being printed
	 **/
	public boolean isRunTotalsBeingPrinted()
	{
		return printingRunTotals;
	}
	
	private void storeTransaction(PLU capturedPackage) throws TransactionNotLoggedException {
		try {
		   // couponPrinted is 1 only while the transaction is logged for a PLU whose merchandising
		   // id is not 0, and it is set back to 0 after a successful log. A DataStoreException
		   // becomes a TransactionNotLoggedException, which updateTotalsOnlabelPrinted shows as a
		   // popup.
		   if (capturedPackage.merchandisingId != 0) {
			   Logger.getInstance().log(50, 40, "Coupon Printed = '" + capturedPackage.merchandisingDesc + "'");
			   capturedPackage.couponPrinted = new Integer(1);
		   }
		   PLUFactory.getInstance().logTransaction(capturedPackage);
		   capturedPackage.couponPrinted = new Integer(0);
		}
		catch (DataStoreException nowhere2writeData) {
			throw new TransactionNotLoggedException(exceptionMessages.getString("except_PLU_noStoreTransaction"));
		}
	}

    public void macroRewrap() {
		return;
	}

	public void macroCustom() {
		return;
	}

	public void macroPriceReduction() {
		return;
	}

    public Date calcDate(int days) {
        Date temp = new Date();
        return temp;
    }

	public void notifyEveryone() {
		return;
  	}

	public void register(boolean register) {

		Logger.getInstance().log(50, 40, "PLU: " + this.getPluNumber() + " register: " + register);
			
		// Registers the same fixed properties as init. Macro and label command properties are
		// added by initializeMacros and removed only in cleanup.
		if (register) {
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_SHELF_LIFE_DATE);
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_USE_BY_DATE);
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PACK_DATE);
			
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "unitsetup.accumulator");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "labelprinter.label.printed");
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "System.stop.printing");			
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "label_style_8360");			
			PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "plu.tracking.numbers");

		} else {
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_SHELF_LIFE_DATE);
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_USE_BY_DATE);
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PACK_DATE);
			
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "unitsetup.accumulator");
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.label.printed");
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "System.stop.printing");
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "label_style_8360");
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.tracking.numbers");
		}

		return;
	}

	public void cleanup() {
	   // break the links and notifications with other objects.
	
		Logger.getInstance().log(50, 40, "Begin PLU cleanup:PLU: " + this.getPluNumber());
		cleaningup = true;
		validUIDEntered = false;

		// theLabel and theBottomLabel must both exist here; setLabel and setBottomLabel create
		// them during initialization.
		theLabel.cleanup();
		theLabel.register(false);

		theBottomLabel.cleanup();
		theBottomLabel.register(false);


		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_SHELF_LIFE_DATE);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_USE_BY_DATE);
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PACK_DATE);
			
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "unitsetup.accumulator");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "labelprinter.label.printed");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "System.stop.printing");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "label_style_8360");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "plu.tracking.numbers");
		// The indexer's current PLU is cleared for any indexer type; only an SFW indexer has its
		// label placement reset.
		if (SetupFactory.getInstance().isIndexerConfigured()) {
			Indexer i = SetupFactory.getInstance().getIndexer();
			if (i instanceof com.mt.genx.pdc.indexerpkg.Indexer_SFW)
				i.setLabelPlacement(17);	//Reset label placement position
			i.setCurrentPLU(null);
		}

		// Label commands are deselected on cleanup, while macros keep their state;
		// initializeMacros deselects macros when the next PLU is set up.
		Iterator macroIterator = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).keySet().iterator();
		while (macroIterator.hasNext()) {
			Object nextObj = SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get(macroIterator.next());
			if (nextObj instanceof Macro)
			{
				PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, ((Macro)nextObj).getProperty());
			}
			else if (nextObj instanceof LabelCommand)
			{
				PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, ((LabelCommand)nextObj).getProperty());
				((LabelCommand)nextObj).setSelected(false);
			}
		}

		Logger.getInstance().log(50, 40, "END PLU cleanup");

		return;
	}

    public PLU captureCurrentPackageState() {
		PLU theClonedObject = null;
		
		try {

			// simplest clone.  Only copy reference at this point
			theClonedObject = (PLU)super.clone();
			
			// Object.clone copies every field, so prices, dates and flags are frozen in the copy.
			// Only the two Label references are shared, and later changes to those labels show in
			// the copy. PLU implements Cloneable, so super.clone() does not throw here.
			theClonedObject.theLabel = this.theLabel;
			theClonedObject.theBottomLabel = this.theBottomLabel;
		
		} catch (CloneNotSupportedException ex) {
			Logger.getInstance().log(30, 	40, ex.getMessage());
		}

		return theClonedObject;
	}

	public Object clone() {
		
		PLU ClonedObject = null;
		
		try {
			
			ClonedObject = (PLU)super.clone();
		
			// Unlike captureCurrentPackageState, the copy gets clones of both labels and of their
			// formats. theLabel must not be null here; the bottom label may be.
			ClonedObject.theLabel = (Label)(this.theLabel.clone() );
			ClonedObject.theLabel.labelFormat = (LabelFormat)(theLabel.labelFormat.clone());
			if (this.theBottomLabel != null) {
				ClonedObject.theBottomLabel = (Label)(this.theBottomLabel.clone() );
				ClonedObject.theBottomLabel.labelFormat = (LabelFormat)(theBottomLabel.labelFormat.clone());
			}
		
		} catch (CloneNotSupportedException ex) {
			Logger.getInstance().log(30, 	40, ex.getMessage());
		}
		
		return ClonedObject;
	}
	
	public char getAccumulatorSymbol() {
		if (getAccumulator() != null) {
			return getAccumulator().getSymbol();
		} else {
			return ' ';
		}
	}



	public Map getPrelimTransactionData() {
		
		Map transactiondata = new HashMap(7);
		transactiondata.put("ip_address", SetupFactory.getInstance().getLocalID());
		transactiondata.put("dept_no", new Integer(departmentNumber));
		transactiondata.put("plu_no", new  Integer(pluNumber));
		transactiondata.put("unit_price", new Double(getUnitPrice().doubleValue()));
		return transactiondata;

	}
	
	/**
	 * Method getTransactionData
	 *		used to build the Map object required to insert into the transaction table
	 * @return	Map - Map to be used to write data to the transaction table
	 */
	public Map getTransactionData() {
		
		Map transactiondata = new HashMap(35);
		SetupFactory  setFact = SetupFactory.getInstance();
		UserManager usMgr = SetupFactory.getInstance().getUserManager();
		transactiondata.put("date_time", (Calendar.getInstance(Locale.getDefault())).getTime());
		transactiondata.put("dept_no", new Integer(departmentNumber));
		transactiondata.put("plu_no", new  Integer(pluNumber));
		transactiondata.put("ip_address", setFact.getLocalID());
		transactiondata.put("type", getAccumulatorSymbol() + "");
		transactiondata.put("value", new Double( totalPrice ));
		transactiondata.put("manual", new Integer( getManualFlag() ? 1:0 ));
		transactiondata.put("scale_mode", setFact.getUnitSetup().getScaleModeSymbol());
		transactiondata.put("run", new Integer( runNumber ));
		transactiondata.put("cool_text", getCoolText());
		transactiondata.put("cool_tracking_num1", getTracking1());
		transactiondata.put("cool_tracking_num2", getTracking2());
		transactiondata.put("pre_cool_text", getPreCoolText());
		if (setFact.getUnitSetup().isOperatorModeEnable())
		{	
			Integer tmp_Num = new Integer(usMgr.getCurrentUser().getID());
			if (tmp_Num == null)
				tmp_Num = new Integer(1);
			transactiondata.put("operator_number", tmp_Num);
			tmp_Num = new Integer(setFact.getCurrentDepartment().getNumber());
			if (tmp_Num == null)
				tmp_Num = new Integer(1);
			transactiondata.put("operator_dept", tmp_Num);
			transactiondata.put("operator_name", usMgr.getCurrentUser().getUserDisplayName());
		}
		else
		{
			// Without operator mode the operator fields are the Strings "0" and "None"; with
			// operator mode, number and department are stored as Integers.
			transactiondata.put("operator_number", "0");
			transactiondata.put("operator_dept", "0");
			transactiondata.put("operator_name", "None");		
		}
		// A price override is recorded whenever the current unit price differs from the original
		// unit price.
		if (this.getUnitPrice().doubleValue() != this.getOriginalUnitPrice().doubleValue())
		{
			transactiondata.put("old_price", new Double(this.getOriginalUnitPrice().doubleValue()));
			transactiondata.put("new_price", new Double(this.getUnitPrice().doubleValue()));
			transactiondata.put("override_price", new Integer(1));
		}
		
		// The dates are compared as yyyy-MM-dd strings, so only a change of calendar day records a
		// sell-by override. The comparison is against the date kept by the last preliminaryInit.
		if(!(this.getShelfLifeDate().getDate("yyyy-MM-dd").equals(this.getOriginalShelfLifeDate().getDate("yyyy-MM-dd"))))
		{
			transactiondata.put("old_sell_by_date", ((this.getOriginalShelfLifeDate().getDate("yyyy-MM-dd"))));
			transactiondata.put("new_sell_by_date", (this.getShelfLifeDate().getDate("yyyy-MM-dd")));
			transactiondata.put("override_sell_by_date",new Integer(1));
		}
		
		// A label type override compares the current format name with the name recorded when the
		// label was first set.
		if(theLabel!= null && (theLabel.getLabelFormat() != null) &&
		 (originalLabelName != null) && (!(originalLabelName.equals(theLabel.getLabelFormat().getName()))))
		{
					transactiondata.put("old_label_type", originalLabelName);
					transactiondata.put("new_label_type", theLabel.getLabelFormat().getName());
					transactiondata.put("override_label_type",new Integer(1));

		}		
        // When merchandising 1 is disabled, id 0, an empty description and coupon 0 are stored,
        // whatever values this PLU holds.
        if (setFact.isMerchandisingEnabled(1)) {
            transactiondata.put("merchandising_id", merchandisingId);
            transactiondata.put("merchandising_desc", merchandisingDesc);
            transactiondata.put("coupon_printed", couponPrinted);
        }
        else {
            transactiondata.put("merchandising_id", new Integer(0));
            transactiondata.put("merchandising_desc", "");
            transactiondata.put("coupon_printed", new Integer(0));
        }

		return transactiondata;
	}
	
	public String getTransactionDestination() {
		return "transactions"; // data store alias name
	}

	public boolean getTurnLabelMode() {
		return turnLabel;
	}

	public int getTurnLabelValue() {
		return turnMode;
	}

	/**
	 * A new placement is sent to the indexer at once when one is configured.
	 */
	public void setTurnLabelValue(int newValue) {
		turnMode = newValue;
		if (SetupFactory.getInstance().isIndexerConfigured()) {
			SetupFactory.getInstance().getIndexer().setLabelPlacement(turnMode);
		}
	}

	public int getTurnLabelOffset() {
		return lblOffset;
	}

	/**
	 * A new offset is sent to the indexer at once when one is configured.
	 */
	public void setTurnLabelOffset(int newValue) {
		lblOffset = newValue;
		if (SetupFactory.getInstance().isIndexerConfigured()) {		
			SetupFactory.getInstance().getIndexer().setLabelOffset(lblOffset);
		}
	}
	
	public boolean getForcedCOOLFlag() {
		return forcedCool;
	}

   public String getCoolText() {
	   return cool_text;
	}

   public String getPreCoolText() {
	   return pre_cool_text;
	}
	
   public String getTracking1() {
	   
	   return cool_tracking1;
	}

   public String getTracking2() {
	   
	   return cool_tracking2;
	}	
	
	   
   public void setCoolText(String newText) {
	   this.cool_text = newText;
	}

	public void setTracking(String newTrack1, String newTrack2) {
		this.cool_tracking1 = newTrack1;
		this.cool_tracking2 = newTrack2;
	}
		
	public void setTurnLabelMode(boolean newMode) {
		// Events fire only on an actual change, so repeated calls with the same mode do not
		// repaint the macros.
		if (turnLabel != newMode) {
			turnLabel = newMode;
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
				PLU.PROPERTY_TURNLABEL, null, new Boolean(turnLabel)));		
            // Also ask for the macros to be repainted
            PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,PLU.PROPERTY_REPAINT_MACROS, null, null));
		}
	}

	/**
	 * The blank shelf life label command is used while viewing a label and is invoked
	 * via label command.  It is used ephemerally.
	 *
	 * @param newMode true if the blank shelf life mode is to be enabled.
	 **/
	public void setBlankShelfLife(boolean newMode) {
		System.out.println("setBlankShelfLife = " + new Boolean(newMode));
		// A shelf life of 999 keeps the SELL BY field blank, whatever mode is requested.
		if (shelfLife == 999) {
			this.disableShelf = true;
		} else {
			this.disableShelf = newMode;
		}
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
				"inhibit.SELL BY", null, new Boolean(this.disableShelf)));

        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,PLU.PROPERTY_REPAINT_MACROS, null, null));
	}
	public boolean getBlankShelfLife() {
		return this.disableShelf;
	}

	/**
	 * The dayglo label command is used while viewing a label and is invoked
	 * via label command.  It is used ephemerally.
	 *
	 * @param newMode true if the dayglo label mode is to be enabled.
	 **/

	public void setDaygloLabelMode(boolean newMode) {
		System.out.println("setDaygloMode = " + new Boolean(newMode));
		// Turning dayglo on while getDaygloMode() is false deapplies the "Dayglo Label" command.
		// The flag is still set to the requested mode.
		if (!this.getDaygloMode() && newMode) {
			//Turn off this label command
			LabelCommand LabelCommand2toggle = (LabelCommand) SetupFactory.getInstance().getUnitSetup().getMacrosAndLabelCommands(this).get("Dayglo Label");
			if (LabelCommand2toggle != null) {
				
				System.out.println("togglelabelCommand (fake):  deapply");
				LabelCommand2toggle.deapply(this);

			}
		}
		this.daygloLabel = newMode;
		
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
				PLU.PROPERTY_DAYGLOLABEL, null, new Boolean(this.daygloLabel)));		
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,PLU.PROPERTY_REPAINT_MACROS, null, null));
	}
	public boolean getDaygloLabelMode() {
		return this.daygloLabel;
	}	
		
	public void setBottomLabelMode(boolean newMode) {
		if (this.bottomLabel != newMode) {
			this.bottomLabel = newMode;
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
				PLU.PROPERTY_BOTTOMLABEL, null, new Boolean(this.bottomLabel)));		
		}
	}

	/**
	 * Invoked by the manually apply label property change event.
	 *
	 * @param newMode set to true if the applicator is to be engaged to manually apply a label, else false.
	 **/
	public void setManuallyApplyLabel(boolean newMode) {

		if (this.manuallyApplyLabel != newMode) {
			this.manuallyApplyLabel = newMode;
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this,
				PLU.PROPERTY_MANUALLYAPPLYLABEL, null, new Boolean(this.manuallyApplyLabel)));		
		}
	}


	public boolean isSecurityLabelNeeded() {

		boolean returnvalue = false;
		double t = 0.0d;
		double u = unitPrice;
			
		// A threshold of zero turns that check off. Either threshold is met at equality; for
		// example, a total price threshold of 50.00 is met by a total of 50.00. An active bottom
		// label always calls for a security label.
		if (totalPriceThreshhold.doubleValue() != 0.0d) {
			if (totalPrice >= totalPriceThreshhold.doubleValue()) {
				returnvalue = true;
			}			
		} 
		t = pricePerUnitThreshhold.doubleValue();
		if (pricePerUnitThreshhold.doubleValue() != 0.0d) {
			if (unitPrice >= pricePerUnitThreshhold.doubleValue()) {
				returnvalue = true;
			}
		}
		
		if (this.bottomLabel) {
			returnvalue = true;
		}

		return returnvalue;		
	}
	
	/**
	 * Get the indexer mode to use for this PLU.
	 * Descendant's will override this method as required.
	 */
	public int getIndexerMode() {
					
		return Indexer.MODE_WEIGH_LABEL;
	}
	
	/**
	 * True only when a dayglo printer is supported and configured, and this label's dayglo graphic
	 * number is above 0.
	 */
	public boolean getDaygloMode() {
		
		if (SetupFactory.getInstance().isDaygloPrinterSupported()) {
			if (SetupFactory.getInstance().getDaygloPrinter().isConfigured()) {
				if (this.getTheLabel().getDaygloGraphic().getNumber() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	/** 
	 * Print a dayglo label
	 * Retries up to MAX_DAYGLO_RETRIES times while the previous label has not been taken.
	 * 
	 * @exception PrinterMalfunctionException if a printers mechanism jams or goes offline
	 * @exception LowStockException          if low label warnings are on and labels are running low
	 * @exception LabelNotTakenException	 if the last label was not picked up (removed)
	 * @exception LabelFormatNotFoundException if a specific label format is not found 
	 * @exception InvalidLabelFormatException
	 */	
	public void printDaygloLabel() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException	{
		if (!SetupFactory.getInstance().isDaygloPrinterSupported()) {
			return;
		}
		if (SetupFactory.getInstance().getDaygloPrinter().isConfigured()) {
			int i;
			// A LabelNotTakenException is retried after a 500 ms pause and is rethrown on the last
			// of the MAX_DAYGLO_RETRIES attempts. An InvalidBarcodeDataException is ignored and
			// also leads to another attempt. Other printer exceptions are rethrown at once.
			for (i = 0; i < PLU.MAX_DAYGLO_RETRIES; i++) {
				try {
					SetupFactory.getInstance().getDaygloPrinter().print(LabelFactory.getInstance().createLabelFor(this,2));
					break;
				} catch (LabelNotTakenException ex) {
					if (i >= PLU.MAX_DAYGLO_RETRIES - 1) {
						throw ex;
					}
					// wait a bit and try again.
					try {
						Thread.sleep(500L);
					} catch (Exception e){}
				} catch (LowStockException ex) {
					throw ex;
				} catch (PrinterMalfunctionException ex) {
					Logger.getInstance().log(50, 40, "PLU: printDaygloLabel(): Caught PrinterMalfunctionException = " + ex.getMessage());
					throw ex;
				}
				catch (LabelFormatNotFoundException ex) {
					Logger.getInstance().log(50, 40, "PLU: printDaygloLabel(): Caught LabelFormatNotFoundException = " + ex.getMessage());
					throw ex;
				}
				catch (InvalidLabelFormatException ex) {
					Logger.getInstance().log(50, 40, "PLU: printDaygloLabel(): Caught InvalidLabelFormatException = " + ex.getMessage());
					throw ex;
				}
				catch (com.mt.genx.labelprinter.InvalidBarcodeDataException ex) {
				// ignored
				}
			}
			// i reaches MAX_DAYGLO_RETRIES only when the last attempt ended in the ignored
			// InvalidBarcodeDataException.
			if (i >= PLU.MAX_DAYGLO_RETRIES) {
				Logger.getInstance().log(50, 40, "Bad logic - should never get here (i = " + i + ")!");
			}
		}
	}
	

/** 
* Print a secondary (bottom) label
* If the bottom label format has no fields, the package is only conveyed.
	*  
	* @exception PrinterMalfunctionException if a printers mechanism jams or goes offline
	* @exception LowStockException          if low label warnings are on and labels are running low
	* @exception LabelNotTakenException	 if the last label was not picked up (removed)
	* @exception LabelFormatNotFoundException if a specific label format is not found 
	* @exception InvalidLabelFormatException
	*/	
   public void printBottomLabel() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException	{
           
      if (SetupFactory.getInstance().isBottomPrinterSupported()) {
         if (SetupFactory.getInstance().getBottomPrinter().isConfigured()) {
            
            // A captured copy is made only when none is pending, so a copy left by print or
            // printItemLabel is reused for the printed event. The label itself is built from this
            // PLU, not from the copy.
            if (stateOfPluWhenlabelPrinted == null)
            {
            	stateOfPluWhenlabelPrinted = captureCurrentPackageState();
            	if (FieldTrace.Pkg) {
            		System.out.println("PLU: printBottomLabel(): create stateOfPluWhenlabelPrinted (this plu = " + stateOfPluWhenlabelPrinted + ")");
            	}
            }

            if (FieldTrace.Pkg) {
            	System.out.println("PLU: printBottomLabel(): printing format: " + getTheBottomLabel().getBtmLabelFormat().getName() + ", (this plu = " + this + ")");
            }
             
					try {
						// A bottom format with no fields only conveys the package.
						if (!getTheBottomLabel().getBtmLabelFormat().getFields().isEmpty()) {
							SetupFactory.getInstance().getBottomPrinter().print(LabelFactory.getInstance().createLabelFor(this,3)); 
						} else {
							SetupFactory.getInstance().getBottomPrinter().conveyOnly();
						}
					} catch (LabelNotTakenException ex) {
						throw ex;
					}	catch (LowStockException ex) {
						throw ex;
					} catch (PrinterMalfunctionException ex) {
						Logger.getInstance().log(50, 40, "PLU: printBottomLabel(): Caught PrinterMalfunctionException = " + ex.getMessage());
						throw ex;
					} catch (LabelFormatNotFoundException ex) {
						Logger.getInstance().log(50, 40, "PLU: printBottomLabel(): Caught LabelFormatNotFoundException = " + ex.getMessage());
						throw ex;
					} catch (InvalidLabelFormatException ex) {
						Logger.getInstance().log(50, 40, "PLU: printBottomLabel(): Caught InvalidLabelFormatException = " + ex.getMessage());
						throw ex;
					} catch (com.mt.genx.labelprinter.InvalidBarcodeDataException ex) {
						// ignored
					}
			} 
		}
	} 
   
   
	/**
	 * Print an item label.
	 * This method is called to print the item label associated with this item on the label printer.
	 * 
	 * @exception PrinterMalfunctionException 	if the printer goes off-line or a mechanical problem occurs.
	 * @exception LowStockException 			if the label stock is running low and the display of this message is on.
	 * @exception LabelNotTakenException 		if a hand held label is waiting to be removed.
	 * @exception InvalidLabelFormatException	if the label line creation fails.
	 * @exception LabelFormatNotFoundException	if the specified label format is not found 
	 * @exception TransactionNotLoggedException 
	 * @exception PrintConditionsNotMetException 
	 * @exception UnableToPrintException
	 */
	public void printItemLabel() throws PrinterMalfunctionException, TransactionNotLoggedException, PrintConditionsNotMetException,
		LabelFormatNotFoundException, InvalidLabelFormatException, LabelNotTakenException, LowStockException, UnableToPrintException {

		// A captured copy is made only when none is pending, so the printed event counts the state
		// from whichever print call captured it first. The label is built from this PLU itself.
		if (stateOfPluWhenlabelPrinted == null)
		{
			stateOfPluWhenlabelPrinted = captureCurrentPackageState();
			Logger.getInstance().log(50, 40, "PLU printItemLabel stateOfPluWhenlabelPrinted SAVED");

			if (FieldTrace.Pkg) {
				System.out.println("PLU: printItemLabel(): create stateOfPluWhenlabelPrinted (this plu = " + stateOfPluWhenlabelPrinted + ")");
			}
		}
		if (FieldTrace.Pkg) {
			System.out.println("PLU: printItemLabel(): printing format: " + getTheLabel().getLabelFormat().getName() + ", (this plu = " + this + ")");
		}
		try {
			SetupFactory.getInstance().getLabelPrinter().print(LabelFactory.getInstance().createLabelFor(this,1));
		} catch (LabelNotTakenException ex) {
			throw ex;
		} catch (LowStockException ex) {
			throw ex;
		} catch (PrinterMalfunctionException ex) {
			Logger.getInstance().log(50, 40, "PLU: printItemLabel(): Caught PrinterMalfunctionException = " + ex.getMessage());
			throw ex;
		} catch (LabelFormatNotFoundException ex) {
			Logger.getInstance().log(50, 40, "PLU: printItemLabel(): Caught LabelFormatNotFoundException = " + ex.getMessage());
			throw ex;
		} catch (InvalidLabelFormatException ex) {
			Logger.getInstance().log(50, 40, "PLU: printItemLabel(): Caught InvalidLabelFormatException = " + ex.getMessage());
			throw ex;
		} catch (com.mt.genx.labelprinter.InvalidBarcodeDataException ex) {
			// ignored
		}
	}

	public void clearPackageAtScale()  {
		packageAtScale = false;
	}

	public void setPackageAtScale()  {
		packageAtScale = true;
	}
	
	/**
	 * The flag is stored inverted, so getIgnoreIndexer returns the last value passed here. For
	 * example, ignoreIndexer(true) sets indexerPresent to false, and getIgnoreIndexer() then
	 * returns true.
	 */
	public void ignoreIndexer(boolean indexerConfigured)  {
		/*
		 * If indexer is configured, indexerPresent = false.
		 */
		indexerPresent = !indexerConfigured;
	}

	public boolean getIgnoreIndexer()  {
		return !indexerPresent;
	}

	public class PrintConditionsNotMetException extends Exception {
		public PrintConditionsNotMetException(String message) {

			super(message);
			// The event is fired when the exception is constructed, before it is thrown, with the
			// exception as its source.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, 
					"System.printerException", null, message));
		}
	}

	public class TransactionNotLoggedException extends Exception {
		public TransactionNotLoggedException(String message) {
			super(message);
		}
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	
	private void waitUntilPrinted() {
		int loopCounter = 0;
		
		// Polls every 100 ms until the printed event sets pluLabelPrinted, and gives up after 51
		// sleeps, about 5.1 seconds. A timeout is not reported, and the caller goes on to the next
		// label.
		while (!pluLabelPrinted) {
			if (loopCounter++ > 50) {
				break;
			}
			try {
				Thread.sleep((long)100);
			} catch (Exception ex) {}
		}
		
		return;
	}
	
	public boolean pluHasDoubleLabel() {
		boolean doubleLabels = false;
		// Works out the format type as print does, but without the rule that forces type 0 for the
		// prepack application with an indexer. Types 1 to 4 mean two labels per package.
		PLU cntPlu = captureCurrentPackageState();
		LabelFactory factory = LabelFactory.getInstance();
		if (cntPlu.getTheLabel().getNutrifact() != null ) {
			int formatType = cntPlu.getTheLabel().getNutrifact().getLabelFormatValue();
			if (factory.getPrinter1LabelStock().getNutrifactLabelFormat() == null) {
				formatType = 0;
			}

			switch (formatType) {
				case 0:		// just one label
					break;
				case 1:		// 1 nutrifact label, then 1 regular label
				case 2:		// 1 regular label, then 1 nutrifact label
				case 3:		// all nutrifact labels, then all regular labels
				case 4:		// all regular labels, then all nutrifact labels
					doubleLabels = true;
					break;
				default:
					break;
			}
		}

		return doubleLabels;
	}
	
	// Default stubs; they return null.
	public String getstep_id() {
		return null;
	}

	public String getstep_name() {
		return null;
	}
	
	public String getstep_lgn() {
		return null;
	}
	
	public String getdruation_lgn() {
		return null;
	}
	
	public String getdruation() {
		return null;
	}
	
	public String getstartuse_lgn() {
		return null;
	}
	
	public String getstartuse_datetime() {
		return null;
	}
	
	public String getstartuse_txt() {
		return null;
	}
	
	public String getstartuse_delay() {
		return null;
	}
	
	public String getenduse_lgn() {
		return null;
	}
	
	public String getenduse_datetime() {
		return null;
	}
	
	public String getenduse_txt() {
		return null;
	}
	
	public String gettxt() {
		return null;
	}
	
	public String getPortions() {
			return null;
	}
		
	public String getAvePortionPrice() {
			return null;
	}
		
	public String getAvePortionWgt() {
			return null;
	}	

}
