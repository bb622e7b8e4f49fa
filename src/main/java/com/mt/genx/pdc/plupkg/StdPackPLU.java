package com.mt.genx.pdc.plupkg;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.labelprinter.InvalidBarcodeDataException;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellViewable;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.loadcell.WeightChangedEvent;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.Indexer_70X;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.ComputationException;
import com.mt.genx.util.Currency;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.ScaleAppMath;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

/**
 * All Standard Pack (Prepacked) PLUs are defined, programmed and run using
 * the StdPackPLU class.
 */
public class StdPackPLU extends PLU{
	/**
	 * netWeight is in ounces when the load cell units are 0 and in grams otherwise.
	 * previousTotalPrice and unitPriceEach serve only updateCount.
	 */
	private double netWeight, previousTotalPrice = 0, unitPriceEach = 0;
	private int count;
	public static final int COUNT_MIN = 1;
	public static final int COUNT_MAX = 999;
	
	public static final int NUMBER_OF_LABELS_MIN = 1;
	public static final int NUMBER_OF_LABELS_MAX = 999;
	
	// Conversion Constants:
	private final double NUMBER_OZ_PER_LB = 16;
	private final double CONVERSION_FACTOR_GRAM_PER_OUNCE = 28.3495; // Grams per Ounce
	private final double CONVERSION_FACTOR_GRAM_PER_POUND = 453.59237; // Grams per Pound
	private final double CONVERSION_FACTOR_OUNCE_PER_GRAM = .035274; // Ounces per Gram
	private final double CONVERSION_FACTOR_GRAM_PER_KILOGRAM = 1000; // Grams per Kilogram
	
	private final int DECIMAL_PLACE_2 = 2;
	private final int DECIMAL_PLACE_1 = 1;
	private final int DECIMAL_PLACE_0 = 0;

	
	// Event to package once we're ready:
	public static final String PREPACK_WEIGHT_COMPLETE = "prepack.weight.complete";
	
	private int runTotalItems;
	private boolean prepackPrintAfterMotion;
	protected  final  static byte BYTE_TRUE = 1;
	protected  final  static byte BYTE_FALSE = 0;
 private     Weight currentNetWeight;
	
	private static FieldTrace fieldTrace = null;
	
	public boolean readyToPrepack = true;
	
	/**
	 * <p>Create a new StdPackPLU from a database record.</p>
	 * 
	 * @param rsStdPackPLU A Map representing a StdPackPLU in the Database.
	 * @param register A <code>boolean</code> indicating whether this StdPackPLU should self-register in the transaction log.
	 * @param format The LabelFormat to use with this StdPackPLU.
	 * @param runNumber The run number this StdPackPLU was created in.
	 */
	public StdPackPLU( Map rsStdPackPLU, boolean register, LabelFormat format, int runNumber){
		super(rsStdPackPLU, register, format, runNumber);
	}
	
	/**
	 * <p>Create a new StdPackPLU.</p>
	 * 
	 * @param aPLUNumber The PLUNumber for this StdPackPLU.
	 * @param deptNumber The Department Number for this StdPackPLU.
	 * @param descriptionLines The description lines of this StdPackPLU.
	 */
	public StdPackPLU(int aPLUNumber, int deptNumber, String[] descriptionLines){
		super(aPLUNumber, deptNumber, descriptionLines);
	}
	
	/**
	 * <p>
	 * Create a new StdPackPLU from a database record.
	 * </p>
	 * 
	 * @param rsStdPackPLU
	 *            A Map representing a StdPackPLU in the Database.
	 * @param register
	 *            A <code>boolean</code>
	 *            indicating whether this StdPackPLU should self-register in the
	 *            transaction log.
	 * @param runNumber
	 *            The run number this StdPackPLU was created in.
	 */
	public StdPackPLU(Map rsStdPackPLU, boolean register, int runNumber) {
		super(rsStdPackPLU, register, runNumber);
	}
	
	/**
	 * 
	 * @param aPLUNumber
	 * @param deptNumber
	 * @param rsPLU
	 */
	public StdPackPLU(int aPLUNumber, int deptNumber, Map rsPLU){
		super( aPLUNumber, deptNumber, rsPLU );
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mt.genx.pdc.plupkg.PLU#init(java.util.Map, boolean, int)
	 */
	public void init(Map rsStdPackPLU, boolean register, int runNumber) {
		super.init(rsStdPackPLU, register, runNumber);
	}
	
	/**
	 *  Loads the pricing data and registers the property listeners.
	 */
	public void preliminaryInit(int plu, int dept, Map rsPLU){
	    super.preliminaryInit(plu, dept, rsPLU);
		// Each of these keys must be present and numeric. A missing value throws
		// NullPointerException, and a non-Number throws ClassCastException.
		totalPrice = ( (Number) rsPLU.get( "retail_sell_prc" ) ).doubleValue();
		netWeight = ( (Number) rsPLU.get( "net_weight" ) ).doubleValue();
		count = ( (Number) rsPLU.get( "price_modifier" ) ).intValue();
		// A stored count of 0 is treated as 1 so that the per-count divisions stay defined.
		if (count == 0)
			count = 1; // Minimum count is 1 from UI:
		
		unitPrice = calcUnitPrice();	
		// originalUnitPrice is captured only here. Later recalculations do not touch it.
		originalUnitPrice = unitPrice;
		calculateMemberPrices();
		
		// These five registrations must match the removals in init and cleanup.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "net_weight" );
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "price.total" );
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "manual_override");
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "qty" );
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "loadcell.weightchange" );
	}
	
	/**
	 * <p>Initialize a StdPackPLU.</p>
	 * 
	 * @param rsStdPackPLU A Map representing a StdPackPLU.
	 * @param register A <code>boolean</code> that indicates whether the StdPackPLU
	 * 				   should register itself to the transaction log.
	 * @param format The LabelFormat that this StdPackPLU will use.
	 * @param runNumber The run number of this StdPackPLU.
	 */
	protected void init( Map rsStdPackPLU, boolean register, LabelFormat format, int runNumber ){
		super.init(rsStdPackPLU, register, format, runNumber);
		
		// If this plu is not in the current run, then remove its listeners:
		if (!register){
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "net_weight" );
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "price.total" );
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "manual_override");
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "qty" );
			PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "loadcell.weightchange" );
		}
		
		prepackPrintAfterMotion  = SetupFactory.getInstance().getUnitSetup().isPrepackPrintAfterMotion();
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		LoadCellViewable loadCellData = theLoadCell.getLoadCellData();
		// The tare taken flag is set while this PLU is loaded and cleared again in cleanup.
		loadCellData.setTareTaken(BYTE_TRUE);
		
		totalPrice = ( (Number) rsStdPackPLU.get( "retail_sell_prc" ) ).doubleValue();
		netWeight = ( (Number) rsStdPackPLU.get( "net_weight" ) ).doubleValue();
		count = ( (Number) rsStdPackPLU.get( "price_modifier" ) ).intValue();
		if (count == 0)
			count = 1; // Minimum count is 1 from UI:
		
		unitPrice = calcUnitPrice();	
		calculateMemberPrices();
	}
	
	public void propertyChange( PropertyChangeEvent evt ){
		// Update Retail Pricing:
		if (evt.getPropertyName().equals( "price.total" )){
			if (evt.getNewValue() instanceof Currency){
				double myPreviousTP = totalPrice;
				totalPrice = ( (Currency) evt.getNewValue() ).doubleValue();
				// The return value is not needed because calcUnitPrice stores unitPrice itself.
				calcUnitPrice();
				calculateMemberPrices();
				// The inhibit events fire only on a real change and only for fields the label
				// inhibits.
				if (totalPrice != myPreviousTP){
					if (getTheLabel().getInhibitUnitPrice())
						PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent(this, "inhibit.UNIT PRICE", Boolean.FALSE, Boolean.FALSE));
					if (getTheLabel().getInhibitTotalPrice())
						PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent(this, "inhibit.TOTAL PRICE", Boolean.FALSE, Boolean.FALSE));
				}
			}
		}
		else if (evt.getPropertyName().equals( "manual_override" )){
			setManualFlag(true);
		}
		// Modify the net weight, calculation unit and total price.
		else if ( evt.getPropertyName().equals( "net_weight" ) ){
			
			double myPreviousNW = netWeight;
			
			// Values of any other type leave netWeight unchanged, but prices are still
			// recalculated.
			if (evt.getNewValue() instanceof Weight)
				netWeight = ((Weight) evt.getNewValue()).doubleValue();
			else if (evt.getNewValue() instanceof Double)
				netWeight = ((Double) evt.getNewValue()).doubleValue();
			
			calcUnitPrice();
			calculateMemberPrices();
			
			// Only an actual change in net weight sets the manual flag.
			if (netWeight != myPreviousNW){
				// If we changes NW, activate manual override:
				setManualFlag(true);
				if (getTheLabel().getInhibitNetWeight())
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "inhibit.NET WEIGHT", Boolean.FALSE, Boolean.FALSE));
			}
			
		}
		else if ( evt.getPropertyName().equals( "qty" ) ){
			// A manual override event is fired for every quantity event, before the new value is
			// even checked.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent(this, "manual_override", new Currency(1d), new Currency(1d)));
			
			if ( evt.getNewValue() instanceof Integer ){
				int newCount = ( (Integer) evt.getNewValue() ).intValue();
				
				int previousCount = count;
				updateCount(newCount);
				calculateMemberPrices();
				
				if (newCount != previousCount){
					// If we changes qty, activate manual override:
					setManualFlag(true);
				}
			}
		}
		else if (evt.getPropertyName().equals( "loadcell.weightchange" )){
			// The event object itself is cast, so a weightchange event carrying a Weight must be a
			// WeightChangedEvent.
			if (evt.getNewValue() instanceof Weight){
				// Need to check total motion reached when this switch is triggered:
				processWeightEvent((WeightChangedEvent) (Object) evt);
			}
		}
		else
			super.propertyChange( evt );
	}
	
	private void processWeightEvent(WeightChangedEvent evt) 
	{
		currentNetWeight = (Weight) evt.getNewValue();
		
		
		// Packaging is armed only for a valid weight while prepack is enabled and the manually
		// apply label flag is set.
		if(currentNetWeight.isWeightValid()&& readyToPrepack && getManuallyApplyLabelFlag())
		{
			packageAtScale = true;
			processPrepack(false, "processWeightEvent()");
		}
	}
	
	private void processPrepack(boolean labelWasTaken, String from) 
    {

		boolean prepackApp = SetupFactory.getInstance().getApplicationType().equals("application.type.prepack");
		// All four must hold: print after motion is enabled, the application type is prepack, an
		// indexer is present and the weight has seen motion.
		if(prepackPrintAfterMotion && prepackApp && indexerPresent && currentNetWeight.hasMotionOccurred())
		{
			// Returning here leaves packageAtScale set, so the next qualifying weight event tries
			// again.
			if (!(currentNetWeight.doubleValue() > 0 ))
			{
				if( fieldTrace.Pkg )
					System.out.println( "StdPackPLU: processPrepack(): Weight <= 0, return (this plu = " + this + ")" );
				return;
			}
			if(packageAtScale    )
			{
				try 
				{
					// packageAtScale is cleared only after okToPrint succeeds.
					// PREPACK_WEIGHT_COMPLETE therefore fires once per armed cycle, and a failed
					// check leaves it armed.
					okToPrint();
					packageAtScale = false;
					
					if( fieldTrace.Pkg )
						System.out.println( "StdPackPLU: processPrepack(): fire PREPACK_WEIGHT_COMPLETE, (this plu = " + this + ")" );
					
					PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent(this, PREPACK_WEIGHT_COMPLETE, null, this));
					
				} catch (PrintConditionsNotMetException soWhat) 
				{					
					System.out.println("StdPackPLU: processPrepack(): PrintConditionsNotMetException, reason: " + soWhat.getMessage());
				}
				
			}
		}
		else
		{
			if( fieldTrace.Pkg )
				System.out.println( "StdPackPLU: processPrepack(): conditions NOT met: prepackPrintAfterMotion = " + prepackPrintAfterMotion );
		}
    }
	
	public void resetRunTotals(){
		super.resetRunTotals();
		resetRunTotalItems();
	}
	
	/**
	 * <p>Whenever the count is manually updated, the pricing will need to be recalculated
	 * based on how many StdPackPLUs this will correspond to.</p>
	 * 
	 * @param newCount The new count.
	 */
	public void updateCount( int newCount ){
		
		// unitPriceEach is recomputed only when the total price has changed since the last count
		// update, and it must be taken from the old count before count is overwritten below.
		// Otherwise repeated quantity changes keep the per-item price fixed instead of re-deriving
		// it from an already rounded total.
		if (previousTotalPrice != totalPrice)
			unitPriceEach = totalPrice / count;
		
		// Net weight scales per item. For example, 32 oz at count 2 is 16 oz each, so a new count
		// of 3 gives 48 oz.
		if (count != 0){
			double netWeightEach = (double) netWeight / (double) count;
			netWeight = netWeightEach * newCount;
		}
		else
			netWeight = netWeight * (double) newCount;
		
		count = newCount;

		totalPrice = ScaleAppMath.multiply( count, unitPriceEach, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
		// Recording the total here lets the next updateCount reuse unitPriceEach unless something
		// else has changed totalPrice in between.
		previousTotalPrice = totalPrice;
		
		calcUnitPrice();
		
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "price.total", null, new Currency(totalPrice)));
		
		LoadCell loadCellReference = SetupFactory.getInstance().getLoadCell();
		int noDigits = loadCellReference.getLoadCellData().getLoadCellType().getFractionDigits();
		// The weight event uses the same unit rule as netWeight: oz for units 0, g otherwise.
		if(loadCellReference.getLoadCellData().getLoadCellType().getUnits() == 0) {
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "net_weight", null, new Weight(netWeight,"oz",noDigits)));
		}else {
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "net_weight", null, new Weight(netWeight,"g",noDigits)));
		}
		
	}
	
	
	protected void calculateMemberPrices(){
		// The old values are kept so each member event fires only when its value actually changes.
		double saveMemberUnitPrice = memberUnitPrice, saveMemberTotalPrice = memberTotalPrice, saveMemberSavings = savings;
		
		// This prevents a divide by zero in the member unit price divisions below.
		if (count == 0)
			count = 1; // Minimum count is 1 from UI:
		
		// No Special Pricing if there's nothing to apply:
		if ((specialPriceType == 0) || (specialPriceValue == 0)){
			memberUnitPrice = unitPrice;
			memberTotalPrice = totalPrice;
			savings = 0d;
		}
		else{
			switch (specialPriceType){
			
				// Percent Off Total Price:
				case 1:{
					double percentageOff = specialPriceValue / 100d;
					savings = ScaleAppMath.multiply( totalPrice , percentageOff , Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
					memberTotalPrice = totalPrice - savings;
					
					try{
						memberUnitPrice = ScaleAppMath.divide( memberTotalPrice, count, Currency.getCurrencyDecimalPlaces(), 0);
					}
					catch (ComputationException error){
						Logger.getInstance().log(error);
						memberUnitPrice = Double.NaN;
					}
					break;
				}
					
				// Dollar Amount Off Total Price:
				case 2:
					savings = specialPriceValue;
					// A discount larger than the total price is dropped entirely, not capped.
					if(savings > totalPrice)
					    savings  = 0;
					memberTotalPrice = totalPrice - savings;
					
					try{
						memberUnitPrice = ScaleAppMath.divide( memberTotalPrice, count, Currency.getCurrencyDecimalPlaces(), 0);
					}
					catch (ComputationException error){
						Logger.getInstance().log(error);
						memberUnitPrice = Double.NaN;
					}
					break;
					
				// Member Unit Price, never below the unit price:
				case 4:
					double spv;
					// The member unit price is floored at the regular unit price. Savings here are
					// member total minus total.
					if (specialPriceValue < unitPrice)
						spv = unitPrice;
					else
						spv = specialPriceValue;
					
					memberUnitPrice = spv;
					memberTotalPrice = ScaleAppMath.multiply( memberUnitPrice, count, Currency.getCurrencyDecimalPlaces(), 0);
					savings = memberTotalPrice - totalPrice;
					break;
					
				// Member Total Price, never above the total price:
				case 5:
					// The member total is capped at the total price, so savings are never negative
					// in this case.
					if (specialPriceValue > totalPrice)
						memberTotalPrice = totalPrice;
					else
						memberTotalPrice = specialPriceValue;
					savings = totalPrice - memberTotalPrice;
					
					try{
						memberUnitPrice = ScaleAppMath.divide( memberTotalPrice, count, Currency.getCurrencyDecimalPlaces(), 0);
					}
					catch (ComputationException error){
						Logger.getInstance().log(error);
						memberUnitPrice = Double.NaN;
					}
					break;
					
				// Percent Off Unit Price:
				case 6:{
					// The percentage comes off the unit price first and is then multiplied back up
					// by count. Rounding may therefore differ from case 1.
					double percentageOff = specialPriceValue / 100d;
					double unitSavings = ScaleAppMath.multiply( unitPrice, percentageOff, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount());
					memberUnitPrice = unitPrice - unitSavings;
					memberTotalPrice = ScaleAppMath.multiply( memberUnitPrice, count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
					savings = totalPrice - memberTotalPrice;
					break;
				}
					
				// Any other type leaves the member prices and savings exactly as they were before
				// this call.
				default:
					break;
			}
		}
		
		if (saveMemberUnitPrice != memberUnitPrice)
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.price.unit", new Currency(saveMemberUnitPrice), new Currency(memberUnitPrice)));
		if (saveMemberTotalPrice != memberTotalPrice)
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.price.total", null, new Currency(memberTotalPrice)));
		if (saveMemberSavings != savings)
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "member.savings", null, new Currency(savings)));
	}
	
	
	
	public double calcTotalPrice(){
		
		return 0;
	}

	public void macroPriceReduction(float discount) {
		
			
		}	
	
	/**
	 * <p>Calculate the unit price based on the total price and net weight.</p>
	 * 
	 * @return The unit price.
	 */
	private double calcUnitPrice(){
		// A zero net weight gives a unit price of 0, even when the unit price is per each.
		if (netWeight != 0){
			double weight = 0d;
			
			LoadCell loadCellReference = SetupFactory.getInstance().getLoadCell();
			// Load cell units 0 means netWeight is held in ounces and priced per pound. Otherwise
			// it is held in grams and priced per kilogram. For example, 24 oz at a total of 6.00
			// is 1.5 lb, which is 4.00 per lb.
			if(loadCellReference.getLoadCellData().getLoadCellType().getUnits() == 0)
				weight = (double)netWeight / NUMBER_OZ_PER_LB;
			else
				weight = (double)netWeight / CONVERSION_FACTOR_GRAM_PER_KILOGRAM;
			
			try{
				if (!SetupFactory.getInstance().getUnitSetup().getUnitPriceFlag())
					// Unit Price is Each:
					unitPrice = ScaleAppMath.divide( totalPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
				else
					// Unit Price is per Weight:
					unitPrice = ScaleAppMath.divide( totalPrice, weight, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
			}
			catch (ComputationException ce){
				// A failed division leaves the unit price at 0 rather than at its previous value.
				Logger.getInstance().log(20, 40, ce, "Exception calculating Std. Pack Unit Price");
				unitPrice = 0;
			}
		}
		else
			unitPrice = 0d;
		
		return unitPrice;
	}

	/**
	 * Gets the net weight in oz or g according to the scale units.
	 */
	public Weight getNetWeight() {
		LoadCell loadCellReference = SetupFactory.getInstance().getLoadCell();
		int noDigits = loadCellReference.getLoadCellData().getLoadCellType().getFractionDigits();
		if(loadCellReference.getLoadCellData().getLoadCellType().getUnits() == 0) {
			return new Weight(netWeight,"oz",noDigits);
		}else {
			return new Weight(netWeight,"g",noDigits);
		}
	}
	
	/**
	 * Gets the net weight converted to lb or kg according to the scale units.
	 */
	public Weight getConvertedNetWeight() {
		LoadCell loadCellReference = SetupFactory.getInstance().getLoadCell();
		int noDigits = loadCellReference.getLoadCellData().getLoadCellType().getFractionDigits();
		if(loadCellReference.getLoadCellData().getLoadCellType().getUnits() == 0) {
			
			double convertedNetWeight = this.netWeight/NUMBER_OZ_PER_LB;
			return new Weight(convertedNetWeight,"lb",noDigits);
			
		}else {
			double convertedNetWeight = this.netWeight/CONVERSION_FACTOR_GRAM_PER_KILOGRAM;
			return new Weight(convertedNetWeight,"kg",noDigits);
		}
	}
	

	/**
	 * @return <code>String</code> represents the Net Weight Statement
	 */
	public String getNetWeightStatement(){
	
		String sNetWTString = "NET WT. ";	 /** is the Net Weight String or statement		*/
		int iUnit = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getUnits();		/** is the Unit of the Scale; 0 = LB and 1=KG	*/
		int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
		boolean bMixedNetWeightFlag = SetupFactory.getInstance().getUnitSetup().getMixedNetWeight();	/** is the Mixed Net Weight Flag from Unit Setup		*/

		if (iUnit == 1) // KG
		{
			double dNetWeightInGram = netWeight;
			double dNetWeightInKilogram;
			double dNetWeightInOunce;
			
			// Below 1000 g the weight is truncated to whole grams. Otherwise it is shown in kg to
			// three decimals, for example 1250 g becomes 1.25 kg.
			if (dNetWeightInGram < CONVERSION_FACTOR_GRAM_PER_KILOGRAM)
			{
				int iGram = (int) dNetWeightInGram;
				sNetWTString += Integer.toString(iGram)+" g";
			}
			else
			{
				try{
					dNetWeightInKilogram = ScaleAppMath.divide(dNetWeightInGram, CONVERSION_FACTOR_GRAM_PER_KILOGRAM, DECIMAL_PLACE_2+1, 0);
					sNetWTString += Double.toString(dNetWeightInKilogram)+" kg";
				}
				catch (ComputationException error){
			        Logger.getInstance().log(error);
			        dNetWeightInKilogram = Double.NaN;
			    }
			}
			
			if (bMixedNetWeightFlag){

				dNetWeightInOunce = dNetWeightInGram * CONVERSION_FACTOR_OUNCE_PER_GRAM;
				// To check if the Net weight is less than 1lbs in ounces format
				if (dNetWeightInOunce < NUMBER_OZ_PER_LB)
				{
				    Weight tempWeight = new Weight(dNetWeightInOunce, "oz",noDigits);

				    sNetWTString += " (" + tempWeight.getDisplayableString() + ")";
				}
				else
				{
					double dNetWeightInPound;
					try{
						dNetWeightInPound = ScaleAppMath.divide(dNetWeightInOunce, NUMBER_OZ_PER_LB, DECIMAL_PLACE_2, 0 );
						sNetWTString += " ("+Double.toString(dNetWeightInPound)+" lb)";
					}
					catch (ComputationException error){
				        Logger.getInstance().log(error);
				        dNetWeightInPound = Double.NaN;
				    }
				}
			}

		}//END of KG
		else // LB
		{
			double dNetWeightInOunce = netWeight;
			double dNetWeightInPound;
			double dNetWeightInGram;
			double dNetWeightInKilogram;
			
			// Without mixed net weight, the ounce reading is followed by pounds in parentheses.
			if (!bMixedNetWeightFlag)
			{
			    Weight tempWeight = new Weight(dNetWeightInOunce, "oz",noDigits);
			    try{
					dNetWeightInPound = ScaleAppMath.divide(dNetWeightInOunce, NUMBER_OZ_PER_LB, DECIMAL_PLACE_2, 1);
					sNetWTString += tempWeight.getDisplayableString() + " (" + Double.toString(dNetWeightInPound) + " lb)";
			    }
			    catch (ComputationException error){
			        Logger.getInstance().log(error);
			        dNetWeightInPound = Double.NaN;
			    }
			}
			else{
				if (dNetWeightInOunce < NUMBER_OZ_PER_LB) // In Ounce format
				{
				    Weight tempWeight = new Weight(dNetWeightInOunce, "oz",noDigits);
				    sNetWTString += tempWeight.getDisplayableString();
				}
				else // Greater or Equal Pound 
				{
					try{
						dNetWeightInPound = ScaleAppMath.divide(dNetWeightInOunce, NUMBER_OZ_PER_LB, DECIMAL_PLACE_2, 1); 
						// At least two fraction digits are shown, so 2 lb reads as 2.00 lb.
						NumberFormat df = new DecimalFormat();
						df.setMinimumFractionDigits(DECIMAL_PLACE_2);
						sNetWTString += df.format(dNetWeightInPound)+" lb";
					}
					catch (ComputationException error){
				        Logger.getInstance().log(error);
				        dNetWeightInPound = Double.NaN;
				    }
				}
				
				dNetWeightInGram = dNetWeightInOunce*CONVERSION_FACTOR_GRAM_PER_OUNCE;
				
				// To check for gram or kg format for kilogram.
				if (dNetWeightInGram < CONVERSION_FACTOR_GRAM_PER_KILOGRAM) // In Gram (g)
				{
					// Grams are rounded to whole units before truncation. For example, 8 oz is
					// 226.796 g, which is shown as 227 g.
					dNetWeightInGram = ScaleAppMath.multiply( dNetWeightInGram, 1, DECIMAL_PLACE_0, 0 );
					int iGram = (int) dNetWeightInGram;
					sNetWTString += " (" + Integer.toString(iGram)+" g)";
				}
				else
				{
					try{
						dNetWeightInKilogram = ScaleAppMath.divide( dNetWeightInGram, CONVERSION_FACTOR_GRAM_PER_KILOGRAM, DECIMAL_PLACE_2+1, 0 );
						sNetWTString += " (" + Double.toString(dNetWeightInKilogram) + " kg)";
					}
					catch (ComputationException error){
				        Logger.getInstance().log(error);
				        dNetWeightInKilogram = Double.NaN;
				    }
				}
				
			}
		}
		return sNetWTString;
	}	

	/**
	 * <P> Get count of Standard pack plu </P>
	 * 
	 * @return <code>Integer</code>represents the COUNT of the Std Pack Plu
	 */
	public Integer getCount(){
		return new Integer(count);
	}
	
	public Currency getUnitPrice(){
		return new Currency(unitPrice);
	}
	
	public Currency getOriginalUnitPrice() {
		return new Currency (originalUnitPrice);
	}
	
	
	public Currency getUnitPriceBeforeDiscounts() {
		return new Currency (unitPriceBeforeDiscounts);
	}
	
	/**
	 * <p>Print this StdPackPLU.</p>
	 * 
	 * @return The result of the printing transaction.
	 */
	public boolean print() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, PrintConditionsNotMetException, TransactionNotLoggedException, InvalidLabelFormatException, InvalidBarcodeDataException{
		super.print();
		
		return true;
	}
	// Adds this PLU's count to the run total items.
	protected void updateRunTotalItems(){
		// This adds the pack count, not one per label, so a pack of 6 adds 6 items.
		runTotalItems += count;
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "plu.runtotals.items", null, new Integer(runTotalItems)));
	}
	
	public void printGrandTotal() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException{
		super.printGrandTotal();
		// Run totals are reset only after the grand total label has printed. If the print throws,
		// the totals are kept.
		resetRunTotals();
	}
	
	private void resetRunTotalItems(){
		runTotalItems = 0;
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, "plu.runtotals.items", null, new Integer(runTotalItems)));
	}
	
	public void cleanup(){
		super.cleanup();
		
		// Remove listeners to price properties:
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "net_weight" );
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "price.total" );
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "manual_override");
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "qty" );
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "loadcell.weightchange" );
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		LoadCellViewable loadCellData = theLoadCell.getLoadCellData();
		// This undoes the tare taken flag set in init.
		loadCellData.setTareTaken(BYTE_FALSE);
	}
	
	public Integer getTypeCode(){
		return UnitSetup.PLU_TYPE_STD_PACK;
	}
	
	public Map getTransactionData(){
		Map transactiondata = super.getTransactionData();
		
		// Add additional StdPack stats:
		int scaleUnitsType = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getUnits();		
		// The weight is logged in lb or kg. Any other unit code logs no weight.
		switch (scaleUnitsType) {
		
		case 0: // Ounces converted to lb
				transactiondata.put("weight", new Double(netWeight / NUMBER_OZ_PER_LB));
				break;
		case 1: // Grams converted to kg
				transactiondata.put("weight", new Double(netWeight / CONVERSION_FACTOR_GRAM_PER_KILOGRAM));
				break;
				
		default:break;		
						
		}
		// The key must match the transaction column name.
		transactiondata.put( "cnt", new Integer(count)); // Make sure the name matches the column name
		return transactiondata;
	}
	
	/**
	 * <p>Get the total items that this PLU has been responsible for.</p>
	 * 
	 * @return The total items in the run for the PLU.
	 */
	public int getRunTotalItems(){
		return runTotalItems;
	} 
	
	public void disablePrepack(){
		readyToPrepack = false;
		
		// Only an Indexer_70X has its mode set. Enabling and disabling both set the same mode.
		if (SetupFactory.getInstance().isIndexerConfigured()){
			Indexer indexer = SetupFactory.getInstance().getIndexer();
			if(indexer instanceof Indexer_70X)
			    indexer.setMode("StdPackPLU");
			}
		}
	
	public boolean isPrepackReady(){
		return readyToPrepack;
	}
	
	public void enablePrepack(){
		readyToPrepack = true;
		if (SetupFactory.getInstance().isIndexerConfigured()){
			Indexer indexer = SetupFactory.getInstance().getIndexer();
			if(indexer instanceof Indexer_70X)
			    indexer.setMode("StdPackPLU");
			}

		}
	
}
