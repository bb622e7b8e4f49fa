/*
 * Builds one PLU record as a map of column-named fields in one of three ways: filled with
 * defaults, loaded from name/value pairs, or copied from a database row by AbstractDataMap. The
 * last two pass through init, which turns raw byte columns into Strings and Graphic objects, may
 * attach Nutrifact panel data and stores net weight as a Double. Typed getters then read numeric
 * fields, and forceDataEntry writes forced-entry flags from the current unit setup and load cell.
 */
package com.mt.genx.dmc;

import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.plupkg.Nutrifact;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.CurrentLocale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Holds all information associated to a plu.
 *
 */
public class PLUDataMap extends AbstractDataMap
{

    private static Locale currentLocale;
    private static ResourceBundle loggingMessages;
    private static ResourceBundle PLUMessages;
    private static ResourceBundle exceptionMessages;

    /**
     * Bundles are resolved once at class load for the locale current then; PLUMessages gives the
     * text used when extra text is null, and exceptionMessages builds the error thrown by
     * forceDataEntry.
     */
    static
    {
        currentLocale = CurrentLocale.getInstance().getLocale();
        loggingMessages = ResourceBundle.getBundle( "rbLoggingPCScale", currentLocale );
        PLUMessages = ResourceBundle.getBundle( "rbPLUPCScale", currentLocale );
        exceptionMessages = ResourceBundle.getBundle( "rbExceptionPCScale", currentLocale );
    }

    /**
     * Each constant is a map key; for values from a database row to be found by these keys, the
     * row's column names must match them exactly, since parseResultSet stores each value under its
     * reported column name.
     */
    public static final String DEPT_NO = "dept_no";
    public static final String PLU_NO = "plu_no";
    public static final String UPC = "upc";
    public static final String CLASS = "class";
    public static final String GRADE_NO = "grade_no";
    public static final String PRICE_MODIFIER = "price_modifier";
    public static final String PRICE = "retail_sell_prc";
    public static final String SPECIAL_PRICE = "special_price";
    public static final String SHELF_LIFE = "shelf_life";
    public static final String USE_BY_LIFE = "product_life";
    public static final String DESCRIPTION_LINE_1 = "description_1";
    public static final String DESCRIPTION_LINE_2 = "description_2";
    public static final String DESCRIPTION_LINE_3 = "description_3";
    public static final String DESCRIPTION_LINE_4 = "description_4";
    public static final String PLU_TYPE = "plu_type";
    public static final String PLU_FLAG = "plu_flag";
    public static final String TARE1 = "tare1";
    public static final String TARE2 = "tare2";
    public static final String BARCODE_TYPE = "barcode_type";
    public static final String RANDOM_WEIGHT_TYPE = "random_wght_type";

    public static final String NET_WEIGHT = "net_weight";
    public static final String FORCED_ENTRY_NET_WEIGHT = "force_net_weight";
    public static final String FORCED_ENTRY_TARE1 = "force_tare_1";
    public static final String FORCED_ENTRY_PRICE = "force_unit_price";
    public static final String FORCED_ENTRY_SHELF_LIFE = "force_shelf_life";
    public static final String FORCED_ENTRY_USEBY_LIFE = "force_product_life";
    public static final String FORCED_ENTRY_TARE2 = "force_tare_2";
    public static final String FORCED_ENTRY_QTY = "force_qty_count";
    public static final String FORCED_ENTRY_LBS_FOR = "force_lbs_for";
    public static final String FORCED_CASE_WEIGHT = "force_case_weight";

    public static final String GOTO_MANUAL_MODE = "manual_mode_plu";
    public static final String BLANK_SHELF_LIFE = "blank_shelf_life";
    public static final String BLANK_USEBY_LIFE = "blank_use_by";
    public static final String BLANK_PACK_DATE = "blank_pack_date";
    public static final String BLANK_WEIGHT = "blank_weight";
    public static final String BLANK_UNIT_PRICE = "blank_unit_price";
    public static final String BLANK_TOTAL_PRICE = "blank_total_prc";

    public static final String USE_DATE_FORWARD = "use_date_frwd";
    public static final String TURN_LABEL = "turn_label";
    public static final String PROPORTIONAL_TARE = "prop_tare";

    public static final String SATELLITE_GRAPHIC_NUMBER = "sat_graphic_8360";
    public static final String LABEL_STYLE_NUMBER = "label_style_8360";

    public static final String EXTRA_TEXT_NUMBER = "text_no";
    public static final String NUTRIFACT_NUMBER = "nutrifact_no";
    public static final String NUTRIFACT_PANEL_DATA = "nutrifact_panel_data";

    public static final String GRAPHIC_NUMBER = "graphic_no";
    public static final String DAYGLO_NUMBER = "dayglo_no";
    public static final String ACTION_NUMBER = "action_no";
    public static final String SPECIAL_PRICE_TYPE = "special_price_type";
    public static final String EXTRA_TEXT = "extra_text";

    public static final String FORCED_COOL = "force_cool";
    public static final String COOL_ZONE = "cool_zone";
    public static final String COOL_PRECONFIG_LINK = "cool_no";
    public static final String COOL_PRETEXT_LINK = "cool_pretext_no";
    public static final String COOL_PRODUCTION_LINK = "cool_production_no";
    public static final String COOL_COUNTRY_NO = "cool_country_no";
    public static final String APPLY_BOTTOM_LABEL = "apply_bottom_label";
    public static final String COOL_TEXT = "cool_text";
    public static final String PRE_COOL_TEXT = "pre_cool_text";

    public static final String TRACKING1 = "cool_tracking_num1";
    public static final String TRACKING2 = "cool_tracking_num2";
    public static final String FORCED_TRACKING = "force_tracking";

    public static final String LINKED_GRAPHIC = "linked_graphic";
    public static final String DAYGLO_GRAPHIC = "dayglo_graphic";

    public static final String GRADE_TEXT = "grade_text";
    public static final String DESCRIPTION_LINE_2_SIZE = "desc_line_2_size";
    public static final String EXTRA_TEXT_CHARACTERS_PER_LINE = "chars_per_line";
    public static final String SATELLITE_GRAPHIC = "satellite_graphic";
    public static final String BOTTOM_LABEL_STYLE_NUMBER = "bottom_label_style";
    // upc or ean format number...
    public static final String UPC_EAN_PREFIX = "upc_ean_prefix";

    public static final String LARGE_TRACKED = "lg_tracked";
    public static final String LARGE_TRACKED_NUMBER = "lg_tracked_no";
    public static final String LARGE_TRACKED_NAME = "lg_tracked_name";
    public static final String LARGE_NONTRACKED = "lg_nontracked";
    public static final String LARGE_NONTRACKED_NUMBER = "lg_nontracked_no";
    public static final String LARGE_NONTRACKED_NAME = "lg_nontracked_name";

    public static final String PORTIONS = "portions";

    /**
     * Column names this map works with, returned by getColumns; some keys above, such as
     * force_qty_count and grade_text, are not in it.
     */
    private static final String[] columns =
    {
        "dept_no",      "plu_no",               "upc",
        "class",        "grade_no",             "price_modifier",
        "retail_sell_prc",  "special_price",        "shelf_life",
        "product_life",     "description_1",        "description_2",
        "description_3",    "description_4",        "plu_type",
        "tare1",        "tare2",                "barcode_type",
        "random_wght_type", "net_weight",       "force_net_weight",
        "force_tare_1",     "force_unit_price",     "force_shelf_life",
        "force_product_life",   "force_tare_2", "force_lbs_for",
        "manual_mode_plu",
        "blank_shelf_life", "blank_use_by",         "blank_pack_date",
        "blank_weight",     "blank_unit_price",     "blank_total_prc",
        "use_date_frwd",    "turn_label",   "apply_bottom_label",
        "prop_tare",
        "sat_graphic_8360", "label_style_8360",
        "text_no", "nutrifact_no","graphic_no",
        "dayglo_no",        "action_no",        "special_price_type",
        "extra_text",   "linked_graphic",
        "desc_line_2_size", "chars_per_line",   "upc_ean_prefix",
        "lg_tracked", "lg_nontracked", "portions"
    };

    protected String[] getColumns()
    {
        return columns;
    }

    /**
     * Sets defaults without running init, so text fields are Strings and graphics are Graphic
     * objects from the start. Keys like grade_no and nutrifact_panel_data are stored with null, so
     * containsKey reports them. Neither retail_sell_prc nor net_weight is set, so getPrice and
     * getNetWeight need them put first.
     */
    public PLUDataMap()
    {
        put( "plu_type", UnitSetup.PLU_TYPE_BY_WEIGHT );
        put( "price_modifier", new Double( 1.00 ) );
        put( "barcode_type", new Integer(99) );
        put( "grade_no", null );
        put( "grade_text", null );
        put( "upc", "0000000000" );
        put( "special_price", new Double(0.00) );
        put( "special_price_type",  new Integer( 0 ) );  // no special price
        put( "shelf_life", new Integer(0) );
        put( "product_life", new Integer(0) );
        put( "description_1", "" );
        put( "description_2", "" );
        put( "description_3", "" );
        put( "description_4", "" );
        put( "desc_line_2_size", new Integer(0) );
        put( "label_style_8360", new Integer(0) );
        put( "bottom_label_style", new Integer(0) );
        put( "text_no",  new Integer( 0 ) );
        put( "extra_text", "" );
        put( "chars_per_line", new Integer( 0 ) );
        put( "force_cool", new Integer( 0 ) );
        put( "cool_no", new Integer( 0 ) );
        put( "cool_production_no", new Integer( 0 ) );
        put( "cool_country_no", new Integer(0) );
        put( "pre_cool_text", "" );
        put( "cool_text", "" );
        // Graphic objects built from -1 fill the graphic keys, so readers get a Graphic rather
        // than null.
        put( "linked_graphic", new Graphic(-1) );
        put( "satellite_graphic", new Graphic( -1 ) );
        put( "dayglo_graphic", new Graphic(-1) );
        put( "nutrifact_panel_data", null );
    	put( "tare1", new Double(0) );
		put( "tare2", new Double(0) );
        put( "lg_tracked", new Graphic(-1) );
        put( "lg_tracked_name", new String("") );
        put( "lg_tracked_no", new Integer(0));
        put( "lg_nontracked", new Graphic(-1) );
        put( "lg_nontracked_name", new String("") );
        put( "lg_nontracked_no", new Integer(0));
        put( "portions", new Double(0) );
    }

    // Creates a map from an array of name/value pairs.
    public PLUDataMap( NameValue[] pludata )
    {
        // The pairs go to NameValueParser.nameValue2Map together with this map, and init then
        // normalizes whatever keys result; binary fields must arrive as byte arrays or null for
        // init's casts to succeed.
        NameValueParser.nameValue2Map( pludata, this );
        init();
    }

    public PLUDataMap( ResultSet dbData ) throws SQLException
    {
        // super copies the current row, with binary columns held as byte arrays; init must come
        // after it because it converts those raw values in place.
        super( dbData );
        init();
    }

    /**
     * Normalizes raw values in place: each conversion runs only when its key is present, so
     * missing columns stay missing, apart from bottom_label_style, which is always set to 0.
     */
    private void init()
    {
        // A byte array becomes a String in the platform default charset; a null value becomes the
        // localized no-extra-text message.
        if( containsKey( EXTRA_TEXT ) )
        {
            byte[] byteArray = (byte[])get( EXTRA_TEXT );
            if( byteArray != null )
            {
                put( EXTRA_TEXT, new String( byteArray ) );
            }
            else
            {
                put( EXTRA_TEXT, PLUMessages.getString("txt_PLUDataMap_noExtraTextAvail") );
            }
        }

        // The two cool text fields follow the same rule, except that a null becomes an empty
        // string.
        Vector coolFields = new Vector();
        coolFields.add( PRE_COOL_TEXT );
        coolFields.add( COOL_TEXT );

        for( int idx = 0; idx < coolFields.size(); idx++ )
        {
            String key = (String)coolFields.elementAt(idx);

            if( containsKey( key ) )
            {
                byte[] byteArray = (byte[])get( key );
                if( byteArray != null )
                    put( key, new String( byteArray ) );
                else
                    put( key, "" );
            }
        }

        // When the image key is present, its bytes become a Graphic carrying graphic_no and the
        // key name, so graphic_no must then hold an Integer; without that key, graphic_no alone
        // gives a Graphic with only the number.
        if( containsKey( LINKED_GRAPHIC ) )
        {
            byte[] tmpObj = (byte[])get( LINKED_GRAPHIC );
            int Graphic_no = ((Integer)get(GRAPHIC_NUMBER)).intValue();
            put( LINKED_GRAPHIC,
                new Graphic( Graphic_no,  LINKED_GRAPHIC, tmpObj));
        }
        else if( containsKey( GRAPHIC_NUMBER ) )
        {
            put( LINKED_GRAPHIC, new Graphic( ( (Integer)get( GRAPHIC_NUMBER ) ).intValue() ) );
        }
        // Dayglo, large tracked and large non-tracked graphics repeat this pattern with their own
        // number keys.
        if( containsKey( DAYGLO_GRAPHIC ) )
        {
            byte[] tmpObj = (byte[])get( DAYGLO_GRAPHIC );
            int Graphic_no = ((Integer)get(DAYGLO_NUMBER)).intValue();
            put( DAYGLO_GRAPHIC,
                new Graphic( Graphic_no,  DAYGLO_GRAPHIC, tmpObj));
        }
        else if( containsKey( DAYGLO_NUMBER ) )
        {
            put( DAYGLO_GRAPHIC, new Graphic( ( (Integer)get( DAYGLO_NUMBER ) ).intValue()) );
        }
        if( containsKey( ( LARGE_TRACKED ) ) )
        {
            byte[] tmpObj = (byte[])get( LARGE_TRACKED );
            int Tracked_no = ((Integer)get(LARGE_TRACKED_NUMBER)).intValue();
            put( LARGE_TRACKED,
                new Graphic( Tracked_no,  LARGE_TRACKED, tmpObj));
        }
        else if( containsKey( LARGE_TRACKED_NUMBER ) )
        {
            put( LARGE_TRACKED, new Graphic( ((Integer)get(LARGE_TRACKED_NUMBER)).intValue()));
        }
        if( containsKey( LARGE_NONTRACKED ) )
        {
            byte[] tmpObj = (byte[])get( LARGE_NONTRACKED );
            int NonTracked_no = ((Integer)get(LARGE_NONTRACKED_NUMBER)).intValue();
            put( LARGE_NONTRACKED,
                new Graphic( NonTracked_no, LARGE_NONTRACKED, tmpObj));
        }
        else if( containsKey( LARGE_NONTRACKED_NUMBER ) )
        {
            put( LARGE_NONTRACKED, new Graphic( ((Integer)get(LARGE_NONTRACKED_NUMBER)).intValue()));
        }

        // put a blank bottom label style in map.
        put( BOTTOM_LABEL_STYLE_NUMBER, new Integer(0) );

        if( containsKey( NUTRIFACT_NUMBER ) )
        {
            // nutrifact_no is parsed from its text form, so it must read as a plain integer, for
            // example Integer 12 giving 12.
            int nutrifactNumber = Integer.parseInt( get( NUTRIFACT_NUMBER ).toString() );
            int templateNumber;
            try
            {
                // nf_template is optional: if it is absent, toString on null throws, and like any
                // non-numeric text this lands in the catch and sets -1.
                templateNumber = Integer.parseInt(
                    ( get( "nf_template" ) ).toString() );
            }
            catch( Exception e )
            {
                templateNumber = -1;
            }

            // Panel data is built only when nutrifact_no is nonzero and nf_template parsed to a
            // value other than -1; for example, nutrifact_no 5 with no nf_template stores null.
            // Nutrifact receives this map after the text and graphic conversions above.
            if( ( nutrifactNumber != 0 )
                && ( nutrifactNumber == 0 || templateNumber != -1 ) )
            {
                put( NUTRIFACT_PANEL_DATA, new Nutrifact(this) );
            }
            else
            {
                put( NUTRIFACT_PANEL_DATA, null );
            }
        }

        // net weight is kept as a Double
        Number tempNetWeight = (Number)get(NET_WEIGHT);
        if( tempNetWeight != null )
        {
            // For example, an Integer 3 becomes Double 3.0; a null or absent weight is left
            // untouched.
            put( NET_WEIGHT, new Double( tempNetWeight.doubleValue() ) );
        }
    }

    /**
     * Needs a Number under retail_sell_prc; a missing or null value throws NullPointerException.
     */
    public double getPrice()
    {
        return ( (Number)get( PRICE ) ).doubleValue();
    }

    public double getNetWeight()
    {
        return ((Number)get( NET_WEIGHT )).doubleValue();
    }

    public double getTare1()
    {
        return ((Number)get( TARE1 )).doubleValue();
    }

    public double getTare2()
    {
        return ((Number)get( TARE2 )).doubleValue();
    }

    /**
     * price_modifier has two readings: this returns it as a double, while getQty truncates the
     * same value, so 1.5 gives 1.5 here and 1 there.
     */
    public double getFractionalModifier()
    {
        return ( (Number)get( PRICE_MODIFIER ) ).doubleValue();
    }

    /**
     * Shelf and use-by lives are truncated to whole days by intValue.
     */
    public int getShelfLifeDay()
    {
        return ( (Number)get(SHELF_LIFE) ).intValue();
    }

    public int getUseByDay()
    {
        return ((Number)get(USE_BY_LIFE) ).intValue();
    }

    /**
     * Cast to Integer, so a plu_type stored as another Number type throws ClassCastException.
     */
    public Integer getType()
    {
        return (Integer)get(PLU_TYPE);
    }

    /**
     * Truncates price_modifier, so the default 1.00 gives a quantity of 1.
     */
    public int getQty()
    {
        return ((Number)get(PRICE_MODIFIER)).intValue();
    }

    // Sets the forced entry flags that match the given plu type.
    public void forceDataEntry( Integer type )
    {
        // Setup and load cell state are fetched from SetupFactory on each call, so the flags
        // follow the current configuration; they are stored as the Integer TRUE and FALSE that
        // isHashMapBooleanTrue reads. A null type throws NullPointerException at the first equals.
        UnitSetup setup = SetupFactory.getInstance().getUnitSetup();
        LoadCell lc = SetupFactory.getInstance().getLoadCell();

    	// By count: weight and shelf life are never forced, price and quantity always are, and
    	// tares are forced only when weighing by count is on and the load cell is connected.
    	if( type.equals( UnitSetup.PLU_TYPE_BY_COUNT ) )
    	{
    		put( FORCED_ENTRY_NET_WEIGHT, FALSE );
			put( FORCED_ENTRY_SHELF_LIFE, FALSE );

            // Don't enable Tares if No Weight In by count
            // unless load cell is connected !
            if( setup.getWeightInByCount() && lc.isLoadCellConnected() )
            {
                // tareToUse 1 forces tare1, 2 forces tare2 and 3 forces both; any other value
                // leaves the tare flags as they were.
                if( setup.getTareToUse() == 1 )
    			{
    				put( FORCED_ENTRY_TARE1, TRUE );
    				put( FORCED_ENTRY_TARE2, FALSE );
    			}
    			else if( setup.getTareToUse() == 2 )
    			{
    				put( FORCED_ENTRY_TARE1, FALSE );
    				put( FORCED_ENTRY_TARE2, TRUE );
    			}
    			else if( setup.getTareToUse() == 3 )
    			{
    				put( FORCED_ENTRY_TARE1, TRUE );
    				put( FORCED_ENTRY_TARE2, TRUE );
    			}
            }
            else
            {
                // default these to false
                put( FORCED_ENTRY_TARE1, FALSE );
                put( FORCED_ENTRY_TARE2, FALSE );
            }

    		put( FORCED_ENTRY_PRICE, TRUE );
            put( FORCED_ENTRY_QTY, TRUE );
            put( FORCED_ENTRY_USEBY_LIFE, FALSE );
    	}
    	else if( type.equals(UnitSetup.PLU_TYPE_BY_WEIGHT)
            || type.equals( UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL ) )
    	{
    		put( FORCED_ENTRY_NET_WEIGHT, FALSE );
			put( FORCED_ENTRY_SHELF_LIFE, FALSE );

    		// Same tare choice as above, here without the load cell check; the quantity flag is
    		// not touched in this branch.
    		if( setup.getTareToUse() == 1 )
			{
				put( FORCED_ENTRY_TARE1, TRUE );
				put( FORCED_ENTRY_TARE2, FALSE );
			}
			else if( setup.getTareToUse() == 2 )
			{
				put( FORCED_ENTRY_TARE1, FALSE );
				put( FORCED_ENTRY_TARE2, TRUE );
			}
			else if( setup.getTareToUse() == 3 )
			{
				put( FORCED_ENTRY_TARE1, TRUE );
				put( FORCED_ENTRY_TARE2, TRUE );
			}

    		put( FORCED_ENTRY_PRICE, TRUE );
            put( FORCED_ENTRY_USEBY_LIFE, FALSE );
    	}
    	else if( type.equals( UnitSetup.PLU_TYPE_STD_PACK ) )
    	{
    		// Standard pack forces net weight and price and clears both tare flags, leaving the
    		// quantity flag unchanged.
    		put( FORCED_ENTRY_NET_WEIGHT, TRUE );
			put( FORCED_ENTRY_SHELF_LIFE, FALSE );
			put( FORCED_ENTRY_TARE1, FALSE );
			put( FORCED_ENTRY_TARE2, FALSE );
    		put( FORCED_ENTRY_PRICE, TRUE );
            put( FORCED_ENTRY_USEBY_LIFE, FALSE );
    	}
    	else
    	{

    		// Any other type fails with UnsupportedOperationException, whose message places the
    		// type between two localized parts, and no flag is changed.
    		throw new UnsupportedOperationException(
                exceptionMessages.getString("except_PLUDatamap_typePassedIn")
                + type + exceptionMessages.getString("except_PLUDatamap_notLegalPLUType") );
    	}
    }
}
