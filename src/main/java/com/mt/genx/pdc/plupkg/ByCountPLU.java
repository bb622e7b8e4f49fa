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
import java.util.Map;

public class ByCountPLU extends PLU
{
	private static java.util.Locale currentLocale;
	/**
	 * Static initializers run in text order, so this block has to stay above labelMessages, which
	 * reads currentLocale. The bundle is loaded once per class load, so a later locale change is
	 * not seen here.
	 */
	static
	{
		currentLocale = com.mt.genx.util.CurrentLocale.getInstance().getLocale();
	}
	private static java.util.ResourceBundle labelMessages = java.util.ResourceBundle.getBundle(
	"rbLabelPCScale", ByCountPLU.currentLocale );
	/** property change event name for run totals item count */
	public static final String PROPERTY_RUNTOTALS_ITEMS = "plu.runtotals.items";
	public static final String PREPACK_WEIGHT_COMPLETE = "prepack.weight.complete";
	/** number of items */
	private int count;
	/** precise unit price */
	private double preciseUnitPrice;
	/** precise (not rounded) member unit price */
	private double preciseMemberUnitPrice;
	/** unit price per weight */
	private double unitPricePerWeight;
	/** member unit price per weight */
	private double memberUnitPricePerWeight;
	/** original unit price */
	private double originalUnitPrice;
	/** unit price discounted by SPtype2 */
	private double preciseDiscountedUnitPrice;
	/** initial tare 1 */
	private double initialTare1;
	/** initial tare 2 */
	private double initialTare2;
	/** net weight */
	private com.mt.genx.loadcell.Weight netWeight;
	/** gross weight */
	private com.mt.genx.loadcell.Weight grossWeight;
	/** min units */
	public static final int COUNT_MIN = 1;
	/** max units */
	public static final int COUNT_MAX = 999;
	/** toggle for price events */
	private boolean priceEventProcessed = false;
	/** running total items */
	private int runTotalItems;
	private boolean presetTareFailure = false;
	/** <code>byte</code> value for "true" */
	protected static final byte BYTE_TRUE = 1;
	/** <code>byte</code> value for "false" */
	protected static final byte BYTE_FALSE = 0;
	/**
	 * boolean signifying when ByCountPLU should choose to only print labels AFTER weight is taken AND motion has been detected/stopped.
	 */
	private boolean prepackPrintAfterMotion;
	private com.mt.genx.loadcell.Weight currentNetWeight;
	private static FieldTrace fieldTrace = null;
	public boolean readyToPrepack = true; // disable/enable prepack() to send a label to the indexer

	/**
	 * Constructor.
	 */
	public ByCountPLU( Map rsByCountPLU, boolean register, LabelFormat format, int runNumber )
	{
		super( rsByCountPLU, register, format, runNumber );
	}

	public ByCountPLU( Map rsByCountPLU, boolean register, LabelFormat format, int runNumber, boolean verify_label )
	{
		super( ((Integer) rsByCountPLU.get( "plu_no" )).intValue(), ((Integer) rsByCountPLU.get( "dept_no" )).intValue(), rsByCountPLU, format );
	}


	/**
	 * Constructor.
	 */
	public ByCountPLU( int aPLUNumber, int deptNumber, String[] descriptionLines )
	{
		super( aPLUNumber, deptNumber, descriptionLines );
	}

	/**
	 * Constructor.
	 */
	public ByCountPLU( Map rsByCountPLU, boolean register, int runNumber )
	{
		super( rsByCountPLU, register, runNumber );
	}

	/**
	 * Constructor.
	 */
	public ByCountPLU( int aPLUNumber, int deptNumber, Map rsPLU )
	{
		super( aPLUNumber, deptNumber, rsPLU );
	}

	@Override
	public void init( Map rsByCountPLU, boolean register, int runNumber )
	{
		super.init( rsByCountPLU, register, runNumber );
	}

	/**
	 * Reads count, price and tares from the PLU record, presets the tare
	 * and registers for events.
	 */
	@Override
	public void preliminaryInit( int plu, int dept, Map rsPLU )
	{
		super.preliminaryInit( plu, dept, rsPLU );
		count = ((Number) rsPLU.get( "price_modifier" )).intValue();

		// If count is zero, force to 1 and put that change in the record map
		if ( count == 0 )
		{
			count = 1;
			// The count is written back so the record map holds the same count used for the price
			// split.
			rsPLU.put( "price_modifier", new Integer( count ) );
		}

		totalPrice = ((Number) rsPLU.get( "retail_sell_prc" )).doubleValue();
		initialTare1 = ((Number) rsPLU.get( "tare1" )).doubleValue();
		initialTare2 = ((Number) rsPLU.get( "tare2" )).doubleValue();
		// initialize weight
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		// This is registered whatever the weight setting, and removed again by init when not
		// registering and by cleanup.
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "loadcell.weightchange" );

		if ( SetupFactory.getInstance().getUnitSetup().getWeightInByCount() && theLoadCell.isLoadCellConnected() )
		{
			int myTareToUse = SetupFactory.getInstance().getUnitSetup().getTareToUse();
			try
			{
				// When the tare in use is forced on the record, no preset is tried and
				// presetTareFailure keeps its earlier value. Any exception from presetTare sets
				// it, and hasPresetTareFailed() reports it.
				if ( (myTareToUse == 1 && PLUDataMap.isHashMapBooleanTrue( "force_tare_1", rsPLU )) || (myTareToUse == 2 && PLUDataMap.isHashMapBooleanTrue( "force_tare_2", rsPLU )) )
					;
				// do not set preset tare!
				else
				{
					presetTareFailure = false;
					theLoadCell.presetTare( initialTare1, initialTare2, myTareToUse );
				}
			} catch ( Exception ex )
			{
				presetTareFailure = true;
			}

			netWeight = theLoadCell.getLoadCellData().getNetWeight();
			grossWeight = theLoadCell.getLoadCellData().getGrossWeight();
		} else
		{
			// The blank weight is marked invalid, so print() prints nothing if weight in by-count
			// is on but no load cell is connected.
			String blankWeight = "   ";
			int noDigits = (SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType()).getFractionDigits();
			Weight weight = new Weight( blankWeight, false, noDigits );
			netWeight = weight;
			grossWeight = weight;
		}

		// must be careful to work with the precise (not rounded) unit price
		// as we roll on.
		// Otherwise 5 items at $6.534 (rounded to $6.53) each
		// would total 5 @ $6.53 = $32.65 instead of $32.67
		preciseUnitPrice = totalPrice / count;
		try
		{
			// A ComputationException leaves unitPrice as NaN, and the two copies below take that
			// NaN too.
			unitPrice = ScaleAppMath.divide( totalPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
		} catch ( ComputationException error )
		{
			Logger.getInstance().log( error );
			unitPrice = Double.NaN;
		}

		originalUnitPrice = unitPrice;
		unitPriceBeforeDiscounts = unitPrice;
		// register for events

		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "retail_sell_prc" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "manual_override" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "price.total" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().addPropertyChangeListener( this, "qty" );
	}

	/**
	 * Sets up weights, member prices and unit prices per weight for the label.
	 */
	@Override
	protected void init( Map rsByCountPLU, boolean register, LabelFormat format, int runNumber )
	{
		super.init( rsByCountPLU, register, format, runNumber );
		// A non-registering instance drops every listener added in preliminaryInit, so it no
		// longer follows price, quantity or weight events.
		if ( !register )
		{
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "retail_sell_prc" );
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "manual_override" );
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "price.total" );
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "qty" );
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "loadcell.weightchange" );
		}
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		prepackPrintAfterMotion = SetupFactory.getInstance().getUnitSetup().isPrepackPrintAfterMotion();

		LoadCellViewable loadCellData = theLoadCell.getLoadCellData();
		// This is cleared again in cleanup().
		loadCellData.setTareTaken( BYTE_TRUE );

		if ( SetupFactory.getInstance().getUnitSetup().getWeightInByCount() && theLoadCell.isLoadCellConnected() )
		{
			netWeight = theLoadCell.getLoadCellData().getNetWeight();
			grossWeight = theLoadCell.getLoadCellData().getGrossWeight();
		} else
		{
			String blankWeight = "   ";
			int noDigits = (SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType()).getFractionDigits();
			Weight weight = new Weight( blankWeight, false, noDigits );
			netWeight = weight;
			grossWeight = weight;
		}

		// set the precise member / discounted unit price from the special
		// price only when the member price is not already set
		if ( preciseMemberUnitPrice > 0 )
			;
		// leave it alone, it is already set
		else if ( specialPriceType == 4 || specialPriceType == 5 )
			// calculateMemberPrices() then works from this preset member price
			preciseMemberUnitPrice = specialPriceValue / count;
		else if ( specialPriceType == 2 )
			preciseDiscountedUnitPrice = specialPriceValue / count;

		// This must run after the precise member and discounted prices are set above, and before
		// the per-weight prices, which use memberTotalPrice. E.g. type 5 with value 10.00 and
		// count 4 gives 2.50, which is then capped at preciseUnitPrice.
		calculateMemberPrices();

		// weight related prices

		if ( netWeight.doubleValue() > 0.0 )
		{
			try
			{
				unitPricePerWeight = ScaleAppMath.divide( totalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
			} catch ( ComputationException ce2 )
			{
				Logger.getInstance().log( ce2 );
				unitPricePerWeight = Double.NaN;
			}
			try
			{
				memberUnitPricePerWeight = ScaleAppMath.divide( memberTotalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
			} catch ( ComputationException ce3 )
			{
				Logger.getInstance().log( ce3 );
				memberUnitPricePerWeight = Double.NaN;
			}
		} else
		{
			unitPricePerWeight = Double.NaN;
			memberUnitPricePerWeight = Double.NaN;
		}

		// This also fires a run-totals items event with 0.
		resetRunTotalItems();
	} // end init


	/**
	 * is there a fail to preset tare1 or tare 2
	 */
	public boolean hasPresetTareFailed()
	{
		return presetTareFailure;
	}

	/**
	 * Prints the grand total and resets the run totals.
	 */
	@Override
	public void printGrandTotal() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, InvalidLabelFormatException
	{
		super.printGrandTotal();
		resetRunTotals();
	}

	@Override
	public Integer getTypeCode()
	{
		return UnitSetup.PLU_TYPE_BY_COUNT;
	}

	@Override
	public void resetRunTotals()
	{
		super.resetRunTotals();
		resetRunTotalItems();
	}

	/**
	 * Calculates member unit price, member total price and savings for
	 * by-count items from the special price type and value.
	 */
	@Override
	protected void calculateMemberPrices()
	{
		double saveMemberTotalPrice;
		double saveMemberUnitPrice;
		double saveMemberSavings;
		// These keep the previous results so that, at the end, change events fire only for values
		// that differ.
		saveMemberTotalPrice = memberTotalPrice;
		saveMemberUnitPrice = memberUnitPrice;
		saveMemberSavings = savings;

		// guard against dividing by a zero count
		if ( count == 0 )
			count = 1;

		// A type with a value of 0 counts as no special price, which also resets the precise
		// member price to the precise unit price.
		if ( specialPriceType != 0 && specialPriceValue != 0.0 )
		{
			switch ( specialPriceType )
			{

				case 1: // percent off.

					// value entered is percent disc., eg. 50 for 50%, convert to .50
					// savings = total price of item * .50, rounded
					{
						// E.g. total 12.00 and value 25 give percentageOff 0.25, savings 3.00 and
						// member total 9.00; with count 4 the member unit price is 2.25.
						double percentageOff = specialPriceValue / 100.0;
						savings = ScaleAppMath.multiply( totalPrice, percentageOff, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount() );
						memberTotalPrice = totalPrice - savings;

						try
						{
							memberUnitPrice = ScaleAppMath.divide( memberTotalPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
						} catch ( ComputationException error )
						{
							Logger.getInstance().log( error );
							memberUnitPrice = Double.NaN;
						}
					}
					break;

				// E.g. discounted unit 0.50 and count 3 give savings 1.50; with total 6.00 the
				// member total is 4.50 and the member unit price 1.50.
				case 2: // discounted unit price

					// savings = precise discounted unit price * item qty, rounded
					// or 0 when it exceeds the total price
					// membertotalprice = totalprice - savings
					// mbrunitprice = mbrtotalprice / qty
					savings = ScaleAppMath.multiply( preciseDiscountedUnitPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );

					if ( savings > totalPrice )
						savings = 0.0;

					memberTotalPrice = totalPrice - savings;

					try
					{
						memberUnitPrice = ScaleAppMath.divide( memberTotalPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
					} catch ( ComputationException error )
					{
						Logger.getInstance().log( error );
						memberUnitPrice = Double.NaN;
					}
					break;

				// The member unit price is never below preciseUnitPrice. E.g. precise unit 2.00,
				// value 2.50 and count 4 give member total 10.00; with total 8.00 the savings are
				// 2.00.
				case 4: // new member unit price
					// mbrunitpr: if sp < preciseunitprice then mbrunitpr = preciseunitprice
					// else mbrunitpr = sp
					// Mbrtotalprice = mbrunitpr * qty
					if ( specialPriceValue < preciseUnitPrice )
						preciseMemberUnitPrice = preciseUnitPrice;
					else
						preciseMemberUnitPrice = specialPriceValue;
					memberTotalPrice = ScaleAppMath.multiply( preciseMemberUnitPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
					// This subtracts in the opposite order to case 5.
					savings = memberTotalPrice - totalPrice;
					// Multiplying by 1.0 only rounds the precise member unit price to the currency
					// decimal places.
					memberUnitPrice = ScaleAppMath.multiply( preciseMemberUnitPrice, 1.0d, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
					break;

				// This relies on preciseMemberUnitPrice already being set, e.g. by init from
				// specialPriceValue / count. E.g. precise unit 3.00, member 2.50 and count 4 give
				// member total 10.00; with total 12.00 the savings are 2.00.
				case 5: // new member unit price
					// mbrunitpr: if pmbrup > preciseunitprice then mbrunitpr = preciseunitprice
					// Mbrtotalprice = mbrunitpr * qty
					if ( preciseMemberUnitPrice > preciseUnitPrice )
						preciseMemberUnitPrice = preciseUnitPrice;
					memberTotalPrice = ScaleAppMath.multiply( preciseMemberUnitPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
					savings = totalPrice - memberTotalPrice;
					memberUnitPrice = ScaleAppMath.multiply( preciseMemberUnitPrice, 1.0d, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
					break;

				case 6: // per unit

					// value entered is a percent off eg. 30 (for 30%), converted
					// to .30
					// saving = unitprice * percent, rounded
					// memberunitprice = unitprice - saving
					// membertotalprice = memberunitprice * qty
					// savings = totalprice - membertotalprice
					{
						// Rounding is applied per unit before multiplying by count. E.g. unit
						// price 2.00 and value 30 give unit savings 0.60 and member unit 1.40.
						// With count 5 the member total is 7.00, and on a total of 10.00 the
						// savings are 3.00.
						double percentageOff = specialPriceValue / 100.0;
						double unitSavings = ScaleAppMath.multiply( unitPrice, percentageOff, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getPercentageDiscount() );
						memberUnitPrice = unitPrice - unitSavings;
						memberTotalPrice = ScaleAppMath.multiply( memberUnitPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
						savings = totalPrice - memberTotalPrice;
					}
					break;

				// Any other type, 3 included, leaves member prices and savings unchanged, so no
				// change events fire.
				default:
					break;
			}
		} else
		{ // no special price on this item
			memberUnitPrice = unitPrice;
			memberTotalPrice = totalPrice;
			savings = 0.0;
			// reset to zero
			preciseMemberUnitPrice = preciseUnitPrice;
			preciseDiscountedUnitPrice = 0.0;
		}

		// we do not want to fire update events if the values have not changed
		if ( saveMemberUnitPrice != memberUnitPrice )
		{
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "member.price.unit", null, new Currency( memberUnitPrice, labelMessages.getString( "string_Label_per" ) ) ) );
		}

		if ( saveMemberTotalPrice != memberTotalPrice )
		{
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "member.price.total", null, new Currency( memberTotalPrice ) ) );
		}

		if ( saveMemberSavings != savings )
		{
			com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "member.savings", null, new Currency( savings ) ) );
		}
	}

	/**
	 * Calculates the total price from count and precise unit price.
	 */
	@Override
	public double calcTotalPrice()
	{
		// This uses the unrounded unit price, e.g. 5 x 6.534 gives 32.67. Rounding follows the
		// currency decimal places and the by-count total price setting.
		totalPrice = ScaleAppMath.multiply( count, preciseUnitPrice, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );

		// This object is registered for price.total, so it receives this event back;
		// priceEventProcessed decides whether it is acted on.
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "price.total", null, new Currency( totalPrice ) ) );

		return totalPrice;
	}

	/**
	 * Prints the label; with weight in by-count set, only when the net weight is valid.
	 * 
	 * @return always true
	 */
	@Override
	public boolean print() throws PrinterMalfunctionException, LowStockException, LabelNotTakenException, LabelFormatNotFoundException, PLU.PrintConditionsNotMetException, PLU.TransactionNotLoggedException, InvalidLabelFormatException, InvalidBarcodeDataException
	{
		if ( SetupFactory.getInstance().getUnitSetup().getWeightInByCount() )
		{
			// With weight in by-count on, an invalid net weight prints nothing and throws nothing,
			// and true is still returned. This includes the blank weight set when no load cell is
			// connected.
			if ( netWeight.isWeightValid() )
				super.print();
			else // there has to be weight for bycount if "weight in bycount" is requested
				;
		} // sets if weight in bycount
		else
			super.print();

		return true;
	}

	protected void updateRunTotalItems()
	{
		// This adds the whole count, not 1: three labels of 12 items give 36.
		runTotalItems += count;

		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, PROPERTY_RUNTOTALS_ITEMS, null, new Integer( runTotalItems ) ) );
	}

	private void resetRunTotalItems()
	{
		runTotalItems = 0;

		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, PROPERTY_RUNTOTALS_ITEMS, null, new Integer( runTotalItems ) ) );
	}

	private double calcUnitPrice()
	{
		// must be careful to work with the precise(not rounded) unit price
		// as we roll on otherwise, say 5 items @6.534 (rounded to 6.53) each
		// works out to 5 @ 6.53 = 32.65
		// instead of 32.67

		preciseUnitPrice = totalPrice / count;

		try
		{
			unitPrice = ScaleAppMath.divide( totalPrice, (double) count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
		} catch ( ComputationException error )
		{
			Logger.getInstance().log( error );
			unitPrice = Double.NaN;
		}

		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "retail_sell_prc", null, new Currency( unitPrice, labelMessages.getString( "string_Label_per" ) ) ) );

		return unitPrice;
	}


	/**
	 * @return always 0
	 */
	public float macroPriceReduction( float Discount, float totalPrice )
	{
		float temp = 0.0f;

		return temp;
	}

	/**
	 * Sets the count attribute
	 * 
	 * @param newCount the new number of items
	 */
	public void setCount( int newCount )
	{
		int myPreviousCount = count;

		count = newCount;

		// Order matters here: member prices read totalPrice, and the per-weight prices read
		// memberTotalPrice. Before isInitialized() only the field is stored. COUNT_MIN and
		// COUNT_MAX are not applied, and a count of 0 gives a total of 0 before
		// calculateMemberPrices turns count into 1.
		if ( isInitialized() )
		{
			calcTotalPrice();
			calculateMemberPrices();
			// weight in bycount may need a recalc of
			// upricebyweight.
			calculateUnitPricesPerWeight();

			// The manual flag is raised only when the count really changed, so sending the same
			// quantity again leaves it as it was.
			if ( count != myPreviousCount )
				setManualFlag( true );
		}
	}


	public Integer getCount()
	{
		return new Integer( count );
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		if ( evt.getPropertyName().equals( "price.total" ) )
		{
			if ( !priceEventProcessed )
			{
				if ( evt.getNewValue() instanceof Currency )
				{
					// Set before recalculating because calcUnitPrice fires retail_sell_prc, which
					// this object also listens to. That echo arrives with the flag set and only
					// clears it, so each outside change is handled once.
					priceEventProcessed = true;

					double myPreviousTP = totalPrice;

					totalPrice = ((Currency) evt.getNewValue()).doubleValue();

					calcUnitPrice();
					calculateMemberPrices();
					// weight in bycount may need a
					// recalc of upricebyweight.
					calculateUnitPricesPerWeight();
					if ( totalPrice != myPreviousTP )
					{
						setManualFlag( true );
						if ( getTheLabel().getInhibitTotalPrice() )
							PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this,
							"inhibit.TOTAL PRICE", Boolean.FALSE, Boolean.FALSE ) );
					}
				}
			} else
				priceEventProcessed = false;
		} else if ( evt.getPropertyName().equals( "retail_sell_prc" ) )
		{
			if ( !priceEventProcessed )
			{
				if ( evt.getNewValue() instanceof Currency )
				{
					// The same echo guard applies here: calcTotalPrice fires price.total back to
					// this listener, and that event only resets the flag.
					priceEventProcessed = true;

					double myPreviousUP = unitPrice;

					unitPrice = ((Currency) evt.getNewValue()).doubleValue();
					// A unit price entered directly is taken as exact, so the total becomes count
					// times that value, e.g. 3 at 1.99 gives 5.97.
					preciseUnitPrice = unitPrice;
					calcTotalPrice();
					calculateMemberPrices();
					// weight in bycount may need a
					// recalc of upricebyweight.
					calculateUnitPricesPerWeight();

					if ( unitPrice != myPreviousUP )
					{
						if ( getTheLabel().getInhibitUnitPrice() )
							PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this,
							"inhibit.UNIT PRICE", Boolean.FALSE, Boolean.FALSE ) );
					}
				}
			} else
				priceEventProcessed = false;
		} else if ( evt.getPropertyName().equals( "manual_override" ) )
		{
			setManualFlag( true );
		} else if ( evt.getPropertyName().equals( "qty" ) )
		{
			// This fires on every qty event, echoes included, before the echo check. This object
			// is itself registered for manual_override.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, "manual_override", new Currency( 1.0 ), new Currency( 1.0 ) ) );
			if ( !priceEventProcessed )
			{
				if ( evt.getNewValue() instanceof Integer )
				{
					// Once initialized, setCount fires price.total through calcTotalPrice, and
					// that echo clears this flag.
					priceEventProcessed = true;
					setCount( ((Integer) evt.getNewValue()).intValue() );
				}
			} else
				priceEventProcessed = false;
		} else if ( evt.getPropertyName().equals( "loadcell.weightchange" ) )
		{
			// Only the new value is type-checked; the event itself is cast to WeightChangedEvent,
			// so anything firing loadcell.weightchange must send that class.
			if ( evt.getNewValue() instanceof Weight )
				processWeightEvent( (WeightChangedEvent) evt );
		} else
			super.propertyChange( evt );
	} // end propertyChange

	private void processWeightEvent( final WeightChangedEvent evt )
	{
		currentNetWeight = (com.mt.genx.loadcell.Weight) evt.getNewValue();

		// An invalid reading replaces both weights with a blank invalid weight, and the per-weight
		// prices become NaN.
		if ( currentNetWeight.isWeightValid() )
		{
			netWeight = currentNetWeight;

			if ( netWeight.doubleValue() > 0.0 )
			{
				try
				{
					unitPricePerWeight = ScaleAppMath.divide( totalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
				} catch ( ComputationException ce2 )
				{
					Logger.getInstance().log( ce2 );
					unitPricePerWeight = Double.NaN;
				}
				try
				{
					memberUnitPricePerWeight = ScaleAppMath.divide( memberTotalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
				} catch ( ComputationException ce3 )
				{
					Logger.getInstance().log( ce3 );
					memberUnitPricePerWeight = Double.NaN;
				}
			} else
			// no positive weight
			{
				unitPricePerWeight = Double.NaN;
				memberUnitPricePerWeight = Double.NaN;
			}

			// The gross weight is read from the load cell, not from the event.
			grossWeight = SetupFactory.getInstance().getLoadCell().getLoadCellData().getGrossWeight();
			if ( readyToPrepack && getManuallyApplyLabelFlag() )
			{
				// This is set on every qualifying weight event. processPrepack clears it only
				// after okToPrint() passes, so a failed print check is tried again on the next
				// weight event.
				packageAtScale = true;
				processPrepack( false, "processWeightEvent()" );
			}
		} else
		// weight is NOT valid
		{
			String blankWeight = " ";
			int noDigits = (SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType()).getFractionDigits();
			Weight weight = new Weight( blankWeight, false, noDigits );
			netWeight = weight; //new blank weight
			grossWeight = weight; // new blank weight
			unitPricePerWeight = Double.NaN;
			memberUnitPricePerWeight = Double.NaN;
		}
	}

	/**
	 * Fires PREPACK_WEIGHT_COMPLETE once a package with positive weight has
	 * settled after motion and the print conditions are met.
	 */

	private void processPrepack( boolean labelWasTaken, String from )
	{

		boolean prepackApp = (SetupFactory.getInstance().getApplicationType().equals( "application.type.prepack" ));
		// All four are needed: the print-after-motion setting, the prepack application type, an
		// indexer, and motion seen on the latest reading. Otherwise only a trace line may be
		// written.
		if ( prepackPrintAfterMotion && prepackApp && indexerPresent && currentNetWeight.hasMotionOccurred() )
		{
			if ( currentNetWeight.doubleValue() > 0.0 )
			{
				if ( packageAtScale )
				{
					try
					{
						okToPrint();
						packageAtScale = false;
						if ( fieldTrace.Pkg )
							System.out.println( "ByCountPLU: processPrepack(): fire PREPACK_WEIGHT_COMPLETE, (this plu = " + this + ")" );
						// The event carries this PLU as its new value.
						PropertyChangeEventSuite.getInstance().firePropertyChangeEvent( new PropertyChangeEvent( this, PREPACK_WEIGHT_COMPLETE, null, this ) );
					} catch ( PrintConditionsNotMetException soWhat )
					{
						System.out.println( "ByCountPLU: processPrepack(): PrintConditionsNotMetException, reason: " + soWhat.getMessage() );
					}
				}
			} else
			{ // weight is zero or less
				if ( fieldTrace.Pkg )
					System.out.println( "ByCountPLU: processPrepack(): Weight <= 0, return (this plu = " + this + ")" );
			}
		} else
		{ // prepack printing after motion is not possible here
			if ( fieldTrace.Pkg )
				System.out.println( "ByCountPLU: processPrepack(): conditions NOT met: prepackPrintAfterMotion = " + prepackPrintAfterMotion );
		}
	}

	/**
	 * Calculate unit prices per weight based on net weight and member total price
	 */
	private void calculateUnitPricesPerWeight()
	{
		// weight related prices
		if ( netWeight.doubleValue() > 0.0 )
		{
			// E.g. a total of 6.00 over a net weight of 1.5 gives 4.00 per weight unit; a zero or
			// negative weight gives NaN. memberTotalPrice has to be current before this runs.
			try
			{
				unitPricePerWeight = ScaleAppMath.divide( totalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
			} catch ( ComputationException ce2 )
			{
				Logger.getInstance().log( ce2 );
				unitPricePerWeight = Double.NaN;
			}
			try
			{
				memberUnitPricePerWeight = ScaleAppMath.divide( memberTotalPrice, netWeight.doubleValue(), Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice() );
			} catch ( ComputationException ce3 )
			{
				Logger.getInstance().log( ce3 );
				memberUnitPricePerWeight = Double.NaN;
			}
		} else
		{
			unitPricePerWeight = Double.NaN;
			memberUnitPricePerWeight = Double.NaN;
		}
	} // end calculate unit prices per weight

	@Override
	public Currency getUnitPrice()
	{
		return new Currency( unitPrice, labelMessages.getString( "string_Label_per" ) );
	}

	@Override
	public Currency getUnitPriceBeforeDiscounts()
	{
		return new Currency( unitPriceBeforeDiscounts );
	}

	@Override
	public Currency getMemberUnitPrice()
	{
		return new Currency( memberUnitPrice, labelMessages.getString( "string_Label_per" ) );
	}

	@Override
	public Currency getOriginalUnitPrice()
	{
		return new Currency( originalUnitPrice );
	}

	/**
	 * gets the price per unit weight
	 */
	public Currency getUnitPricePerWeight()
	{
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		return new Currency( unitPricePerWeight, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString() );
	}

	/**
	 * return member unit price per unit weight
	 */
	public Currency getMemberUnitPricePerWeight()
	{
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		return new Currency( memberUnitPricePerWeight, theLoadCell.getLoadCellData().getLoadCellType().getWeightUnitsString() );
	}

	public com.mt.genx.loadcell.Weight getTare()
	{
		return SetupFactory.getInstance().getLoadCell().getLoadCellData().getTare();
	}

	public com.mt.genx.loadcell.Weight getNetWeight()
	{
		return netWeight;
	}

	public com.mt.genx.loadcell.Weight getGrossWeight()
	{
		return grossWeight;
	}

	/**
	 * Unregisters from events and returns the load cell to gross mode.
	 */
	@Override
	public void cleanup()
	{
		super.cleanup();

		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "retail_sell_prc" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "manual_override" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "price.total" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "qty" );
		com.mt.genx.events.properties.PropertyChangeEventSuite.getInstance().removePropertyChangeListener( this, "loadcell.weightchange" );

		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
		// This undoes init: the load cell returns to gross mode, and the tare taken and
		// proportional tare flags are cleared.
		theLoadCell.grossMode();

		LoadCellViewable loadCellData = theLoadCell.getLoadCellData();
		loadCellData.setProportionalTareFlag( BYTE_FALSE );
		loadCellData.setTareTaken( BYTE_FALSE );
	}

	/**
	 * Adds the item count to the transaction data.
	 */
	@Override
	public Map getTransactionData()
	{
		Map transactiondata = super.getTransactionData();
		transactiondata.put( "cnt", new Integer( count ) );
		return transactiondata;
	}

	/**
	 * gets the running total of items
	 * 
	 * @return the running total of items
	 */
	public int getRunTotalItems()
	{
		return runTotalItems;
	}

	// object can disable itself from sending label to indexer-
	// labels will be held at scale and not entered into indexer until prepack is enabled again
	public void disablePrepack()
	{
		readyToPrepack = false;
		// disablePrepack and enablePrepack set the same indexer mode and differ only in
		// readyToPrepack, which processWeightEvent checks before prepacking.
		if ( SetupFactory.getInstance().isIndexerConfigured() ) // if the application is setup for an instance of an indexer
		{

			Indexer unitIndexer = SetupFactory.getInstance().getIndexer();
			if ( unitIndexer instanceof Indexer_70X )
			{
				unitIndexer.setMode( "ByCountPLU" );
			}
		}
	}

	public boolean isPrepackReady()
	{
		return readyToPrepack;
	}

	// object can enable itself to send labels to the indexer
	public void enablePrepack()
	{
		readyToPrepack = true;
		if ( SetupFactory.getInstance().isIndexerConfigured() ) // if the application is setup for an instance of an indexer
		{

			Indexer unitIndexer = SetupFactory.getInstance().getIndexer();
			if ( unitIndexer instanceof Indexer_70X )
			{
				unitIndexer.setMode( "ByCountPLU" );
			}
		}
	}
} // end class
