/*
 * Copies the current JDBC result row into a raw HashMap keyed by column name, as a base for
 * subclasses that also name their columns through getColumns. The ResultSet constructor sizes the
 * map to the column count, then runs parseResultSet, which picks a getter for each column from its
 * JDBC type code; isHashMapBooleanTrue reads numeric flags such as TRUE and FALSE.
 */
package com.mt.genx.dmc;

import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public abstract class AbstractDataMap
   extends HashMap
{
    /**
     * Stored as flag values in maps; isHashMapBooleanTrue reads 0 as false and any other number as
     * true.
     */
    public static final Integer FALSE = new Integer(0);
    public static final Integer TRUE = new Integer(1);

    private static Locale currentLocale;
    private static ResourceBundle loggingMessages;
    private static ResourceBundle exceptionMessages;

    /**
     * The bundles are looked up once, with the locale CurrentLocale reports when this class loads.
     */
    static
    {
        currentLocale = CurrentLocale.getInstance().getLocale();
        loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
        exceptionMessages =
            ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    }

    /**
     * The cursor must already be on a row, since parseResultSet reads values straight away.
     */
    public AbstractDataMap( ResultSet set ) throws SQLException
    {
        super( set.getMetaData().getColumnCount() );
        parseResultSet( set );
    }

    public AbstractDataMap()
    {
    	super();
    }
    
    abstract protected String[] getColumns();

    protected void parseResultSet( ResultSet theSet ) throws SQLException
    {
        ResultSetMetaData  theColumns = theSet.getMetaData();
        String columnName = null;
        for( int x = 1; x <= theColumns.getColumnCount(); x++ )
        {
            columnName = theColumns.getColumnName(x);
            // Columns whose type code has no case are left out of the map. getDouble and getInt
            // return 0 for SQL NULL, while getString, getObject and getBytes give null.
            switch( theColumns.getColumnType(x) )
            {
                case 12:
                {
                    put( columnName, theSet.getString( columnName ) );
                    break;
                }
                case 2:
                {
                    put( columnName, new Double( theSet.getDouble(columnName) ) );
                    break;
                }
                case 8:
                {
                    put( columnName, new Double( theSet.getDouble(columnName) ) );
                    break;
                }
                case 4:
                {
                    put( columnName, new Integer( theSet.getInt(columnName) ) );
                    break;
                }
                case 3:
                case 7:
                case 5:
                case 93:
                {
                    put( columnName, theSet.getObject(columnName));
                    break;
                }
                case -4:
                {
                    // On NegativeArraySizeException the message is logged with a localized suffix
                    // and the column is not stored.
                    try
                    {
                        put( columnName, theSet.getBytes(x));
                    }
                    catch( java.lang.NegativeArraySizeException oopsy )
                    {
                        Logger.getInstance().log(
                            30,
                            40,
                                oopsy.getMessage()
                                + loggingMessages.getString("logger_AbstractDataMap_caughtNegativeArraySizeExcetion"));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Absent keys and null values give false; any other value must be a Number, truncated by
     * intValue, so Integer 1 gives true and Double 0.5 gives 0 and so false.
     */
    public static boolean isHashMapBooleanTrue( String colName, Map theMap )
    {
        Object columnValue = theMap.get( colName );
        if( columnValue != null )
        {
            int tempInt = ( (Number)columnValue ).intValue();
            if( tempInt == 0 )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        return false;
    }



}
