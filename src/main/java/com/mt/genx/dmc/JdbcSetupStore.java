/*
 * Reads and writes one scale's setup data in a JDBC database: users and security keys, load cell
 * and indexer settings, label formats, cassettes and printers, presets, barcodes, scale settings
 * and license keys. Nearly every query is scoped by the local scale ID from SetupFactory. Most
 * readers fall back to the rows stored under the default key from the properties file when this
 * scale has none of its own. Most writers delete this scale's rows in a table and then reinsert
 * from the objects passed in, so those objects must hold the complete desired state. The label
 * format map is cached in a static field shared by every instance, and createLabelFactory clears
 * it; the current department is cached per instance until resetCached. SQL errors are logged
 * through logSQLException and usually rethrown as the DataStoreException built by
 * testForDatabaseAvailibility, though several methods only log and carry on.
 */
package com.mt.genx.dmc;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.IndexerType;
import com.mt.genx.pdc.labelpkg.labels.BarcodeField;
import com.mt.genx.pdc.labelpkg.labels.Field;
import com.mt.genx.pdc.labelpkg.labels.Graphics;
import com.mt.genx.pdc.labelpkg.labels.GraphicsImage;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.labels.LabelText;
import com.mt.genx.pdc.labelpkg.labels.Legend;
import com.mt.genx.pdc.labelpkg.labels.NutrifactPanel;
import com.mt.genx.pdc.labelpkg.labels.ProgrammableText;
import com.mt.genx.pdc.security.Key;
import com.mt.genx.pdc.security.ScaleUser;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.Native317LabelPrinter;
import com.mt.genx.labelprinter.UCTPrinter;
import com.mt.genx.labelprinter.UCTPrinterPW;
import com.mt.genx.labelprinter.UnicornPrinter;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelFormatSet;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetNavigateKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.pdc.security.ApplicationPermissions;
import com.mt.genx.pdc.setuppkg.LabelCommand;
import com.mt.genx.pdc.setuppkg.Macro;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.OrderedTreeMap;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 *	The JdbcSetupStore is responsible for interacting with the <code>jdbc</code> 
 *  setup database. It reads and writes among others:
 *	<li>User Access</li>
 *	<li>Loadcell Settings</li>
 *  <li>Indexer types</li>
 * 	<li>Label format data</li>
 */
public class JdbcSetupStore extends JdbcDataStore 
												implements SetupDataStore

{
	/**
	 * Read once when the class is initialized, and the three bundles below are loaded for this
	 * locale at the same moment, so message language is fixed for the life of the class.
	 */
	private static Locale currentLocale = com.mt.genx.util.CurrentLocale.getInstance().getLocale();
	/**
	 * Supplies the text for Logger calls; keys follow the logger_JdbcSetupStore_ and
	 * logger_JdbcSetupState_ naming seen below.
	 */
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	/**
	 * Supplies the messages used both for logSQLException and for the DataStoreException or
	 * NotConfiguredException text thrown to callers.
	 */
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	/**
	 * Only used here for the placeholder text that getCalibrationLogData returns when no
	 * calibration has been recorded.
	 */
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);

	// name of the jdbc properties used for this store
	private final String NAME = "setup";
	
	/**
	 * Milliseconds in one day: 1000 * 60 * 60 * 24 = 86,400,000, the same amount
	 * getMerchandisingExpiry subtracts as a literal.
	 */
	private static final long TWENTY_FOUR_HOURS = 1000 * 60 * 60 * 24;
	/**
	 * Same codes that updateScaleProperties writes into scalePropertyType and getScaleProperties
	 * reads back: 0 marks a value stored from an Integer, 1 any other value stored as text.
	 */
	private final int PROPERTY_TYPE_INT = 0;
	private final int PROPERTY_TYPE_STRING = 1;

	/**
	 * Cache of every LabelFormat keyed by its Integer number, static so all instances share one
	 * copy. getAllLabelFormats fills it on first use and then returns it unchanged;
	 * createLabelFactory sets it back to null so the next call reloads from the tables.
	 */
	static Map allFormats = null;

	/**
	 * Filled by getCurrentDepartment on its first successful read and returned as is afterwards;
	 * resetCached sets it to null so the next call queries scaleapp again.
	 */
	private Department defaultDepartment;
	
	/**
	 * Set to true by getLoadCell, get8270LoadCell and getUCLoadCell when this scale had no load
	 * cell row and the default scale's row was used instead.
	 */
	private boolean defaulting = false; 
	// this scale's default key, read from the properties file
	private String defaultKey = "DEFAULT";
	
	/**
	 * Same text as the description literal that marks installed license rows in
	 * updateScaleSettings and that the merchandising lookups exclude.
	 */
	private final static String EMPTY_STRING = "";
	private final static String NEW_KEY = "New License key installed";

/**
 *  Create a <code>JdbcSetupStore</code> using the
 *  "setup" jdbc properties. Throw an <code>Exception</code> when an error
 *  occurs.
 *
 *@exception  Exception  when the properties cannot be read or the
 *      database connection cannot be established
 */
	public JdbcSetupStore( 
						) 
					throws Exception
{	
	// The parent sets up the shared connection machinery; establishConnection then opens the
	// "setup" connection and reads the default key, and any failure aborts construction.
	super();
	establishConnection(NAME); 
}
/**
 *  Establish the connection using the properties passed in. Throw an 
 *  <code>Exception</code> when an error occurs.
 *
 *@param  name  name of the jdbc properties to use when establishing connection.
 *@exception    Exception  <ul>
 *      <li> when an IOException has been caught: the properties could not be read</li>
 *      <li> when an DataStoreException has been caught: the database connection could not be established</li>
 *      </ul>
 *@see    #connect
 */
	private void establishConnection( 
									String name 
									) 
							throws Exception
	{
		// Stays null on success; the finally block throws it only when one of the catch blocks
		// assigned it.
		Exception ex = null;

		try
			{
		      // connect returns the loaded jdbc properties; the scale's default key comes from
		      // "Scale.default.key", and if that property is absent Properties.getProperty yields
		      // null, replacing the "DEFAULT" initial value.
		      java.util.Properties props = connect(name);
		      defaultKey = props.getProperty( "Scale.default.key" );
			}
		catch (DataStoreException oops)
			{
			// Reached when the connection could not be made; defaultKey in the log line still
			// holds its initial value because the property read above never ran.
			String dsError = exceptionMessages.getString("except_JdbcSetupStore_troubleEstablishingConnection");
			Logger.getInstance().log(
			  20, 30, dsError + ", DB name = " + name + ", defaultKey = " + defaultKey);			
            // Logs the full DataStoreException as well, so the cause survives even though only the
            // localized text is passed on.
            Logger.getInstance().log(oops);			
			ex = new Exception(dsError);
			}
		catch (IOException io)
			{
			// Reached when the properties file could not be read; unlike the branch above, the
			// IOException itself is not logged.
			String ioError = exceptionMessages.getString("except_JdbcSetupStore_troubleReadingFile");
			Logger.getInstance().log(
			  20, 30, ioError + ", DB name = " + name + ", defaultKey = " + defaultKey);			
			ex = new Exception(ioError);
			}
		finally
			{
				// Throwing from finally replaces the caught exception with a plain Exception
				// carrying only the localized message.
				if ( ex != null )
					{
						throw ex;
					}
			}

	}
	
/**
 * Provides access to the default key read from the properties file.
 * @return the default key
 */
	protected String getDefaultKey()
		{
			// Rows stored under this key act as the fallback configuration whenever this scale has
			// no row of its own.
			return defaultKey;
		}	
/**
 * Check if JdbcSetupStore has reasonable availability
 * to the database.
 *
 * @return	whether the session with the data source is available, or not
 */
	public boolean connected() 
		{
			// try to reconnect if the session is not available
			if ( !super.connected() )
				{
					// Reconnects with the same "setup" properties; the returned properties are
					// ignored here, so defaultKey keeps the value read at construction.
					try 
					{
						connect(NAME) ;
					}
					catch (DataStoreException ex)
					{
						// Connection failures are only logged, so callers learn the outcome solely
						// from the boolean returned below.
						Logger.getInstance().log(
						  40, 30,
						  loggingMessages.getString("logger_JdbcSetupStore_connectFailed"));
					}
					catch (IOException ex)
					{
						// An unreadable properties file is likewise logged and not thrown.
						Logger.getInstance().log(
						  40, 30,
						  loggingMessages.getString("logger_JdbcSetupStore_connectFailedNoRead"));
					}
				}
			// Asked again after the reconnect attempt, so true here means either the session was
			// fine or the reconnect worked.
			return super.connected();
		}
/**
 *	Store the UserManager in the DB. Each user has a list of keys associated with them.
 *  Store all the information in separate tables to maintain relational integrity.
 *
 *@param  theUserManager  Current users' keys and lock access settings
 *@exception    DataStoreException  when an SQLException has been caught
 *@see      com.mt.genx.pdc.security.UserManager#getAllKeys()
 */
	public void storeUserManager(
								UserManager theUserManager
								) 
							throws DataStoreException
		{
			StringBuffer theUpdateString = null;
			// Description used to mark application keys in security_lock; getUserManager gives
			// this same text to keys it creates from the permissions file.
			String APPPREFIX = "external.application";				   
			// Bound once into the security_lock insert and reused for every application key row.
			String scaleID = SetupFactory.getInstance().getLocalID();

			try
			{
				//delete old settings from user_profile, user_profile_2_security_lock and  security_lock tables
				//so that re-inserting does not cause primary key violations.
				deleteOldSettings("user_profile");
				// Only this scale's rows are removed; rows stored under the default key remain and
				// still serve as fallbacks in getUserManager.
				deleteOldSettings("user_profile_2_security_lock");
				// The extra clause limits this delete to application keys, so any other
				// security_lock rows for this scale survive and are not reinserted below.
				deleteOldSettings("security_lock", " and \"description\" = '"+APPPREFIX+"'");

				String securityStmt = "insert into security_lock (\"key\",\"description\",functionality,scaleid) values(?,?,?,?)";

				// One prepared insert is reused for every key: description and scale ID are bound
				// once here and stay set across executions until clearParameters.
				PreparedStatement securityLockInsert = getConnection().prepareStatement(securityStmt);
				securityLockInsert.setString(2,APPPREFIX);
				securityLockInsert.setString(4,scaleID);
				// Keyed by key ID; the loop below uses the ID for the key column and the Key's
				// value for functionality.
				Map<Integer, Key> allKeys = theUserManager.getAllKeys(); 
				Iterator iter = allKeys.keySet().iterator();
				Key key = null;
				Integer keyId = null; 

				// only keys above 20 are stored as application keys
				while(iter.hasNext()){ 
					keyId = (Integer)iter.next();
					key = allKeys.get(keyId);
					// Example: key 21 whose value is "Scan" becomes the row (21,
					// 'external.application', 'Scan', scaleID); keys 1 to 20 are not written to
					// security_lock here.
					if(keyId.intValue()>20){
						securityLockInsert.setInt(1, keyId.intValue());				
						securityLockInsert.setString(3,key.getValue());   // functionality: the application name, as read back
						securityLockInsert.executeUpdate();
					}
				} 
				// Clears the description and scale ID bound before the loop once all application
				// keys are written.
				securityLockInsert.clearParameters();

				// Shared plain statement for the per-key rows of user_profile_2_security_lock
				// inserted below.
				Statement sqlStmt = this.getConnection().createStatement();
				String localID = SetupFactory.getInstance().getLocalID();

				// Only the users this method gets from getEditableUsers are written back; every
				// user_profile row of this scale was deleted above, so no other user of this scale
				// keeps a row.
				Object[] allScaleUsers = theUserManager.getEditableUsers();
				// for each legal scale user, create a table entry
				for (int i = 0; i < allScaleUsers.length; i++)
					{
						ScaleUser theUser = (ScaleUser)allScaleUsers[i];
						String displayName = theUser.getUserDisplayName();

						String userNameTemp = theUser.getUserName();
						String userPasswordTemp = theUser.getUserPassword();

						theUpdateString = new StringBuffer();
						// Positional insert with no column list: the user ID is inlined, then
						// name, scale ID, password and display name are bound in that order, which
						// must match the table's column order.
						theUpdateString.append("insert into user_profile values(");
						theUpdateString.append(theUser.getID());
						theUpdateString.append(",?,?,?,?)");

						PreparedStatement userInsert = getConnection().prepareStatement(theUpdateString.toString());
						userInsert.setString(1, userNameTemp);
						userInsert.setString(2, localID);
						userInsert.setString(3, userPasswordTemp);
						userInsert.setString(4, displayName);
						// Each user gets its own prepared statement, closed right after use.
						userInsert.executeUpdate();
						userInsert.close();

						// Only the map's keys, the key IDs, are stored; the Key objects themselves
						// are not written per user.
						Map userKeysCopyOfUserProfile = theUser.getKeys();
						Iterator keyIterator = userKeysCopyOfUserProfile.entrySet().iterator();

						// Store all the scale user keys in the user_profile_2_security_lock table				
						while (keyIterator.hasNext())
						{
							Map.Entry entryInUserKeys = (Map.Entry)keyIterator.next();
							Integer theKeyID = (Integer)entryInUserKeys.getKey();

							theUpdateString = new StringBuffer();
							// Builds, for user 7 and key 21, insert into
							// user_profile_2_security_lock values(7,21,'<local ID>').
							theUpdateString.append("insert into user_profile_2_security_lock values(");
							theUpdateString.append(theUser.getID());
							theUpdateString.append(",");
							theUpdateString.append(theKeyID.intValue());
							theUpdateString.append(",");
							theUpdateString.append("'"+SetupFactory.getInstance().getLocalID()+"'");
							theUpdateString.append(")");

							sqlStmt.executeUpdate(theUpdateString.toString());
						}

					}

				// The plain statement is closed only after every user and key row is written.
				sqlStmt.close();
			}
			catch (SQLException ex)
				{
			    // Any SQLException from the deletes or inserts is logged and turned into a
			    // DataStoreException with code 0 and the localized text.
			    String logMessage = exceptionMessages.getString("except_JdbcSetupStore_noStoreUserInfo");
					logSQLException(logMessage, ex);
					throw new DataStoreException(0, logMessage);
				}
		}
/**
 *  Set <code>loadcell</code> info in the DB.
 *  <p>The following scenario is possible:
 *  <li> If the <code>LoadCellType</code> is NO_LOADCELL, the row of this scale is removed
 *       from the loadcell table.</li>
 *  <li> Otherwise the row of this scale is updated from the loadcell's map, or inserted
 *       when no row was updated.</li>
 *
 *@param  theLoadCell  current loadcell information.
 *@exception  DataStoreException  when an SQLException has been caught while storing
 *@see      com.mt.genx.loadcell.LoadCell#getLoadCellData()
 *@see      com.mt.genx.loadcell.LoadCellData#getLoadCellType()
 *@see      com.mt.genx.pdc.SetupFactory#getLocalID()
 */
	public void storeLoadCell(
						 LoadCell theLoadCell) 
						 throws DataStoreException{ 

		  // Shared by both branches; in the else branch it is pointed at the prepared update so it
		  // can be closed at the end.
		  Statement stmtLoadCellData = null;

		  // Without a physical load cell this scale must have no loadcell row, so the row is
		  // deleted rather than updated.
		  if (theLoadCell.getLoadCellData().getLoadCellType().equals(LoadCellType.NO_LOADCELL))
		    {
		      //no loadcell - delete from DB since there should not be any entry in loadcell table      
		      String theUpdateString = "delete from loadcell where scaleid='" + SetupFactory.getInstance().getLocalID() + "'";
			  // SQL errors in this branch are printed and swallowed; the method then returns
			  // normally.
			  try{
		stmtLoadCellData = getConnection().createStatement();
			stmtLoadCellData.executeUpdate(theUpdateString.toString());
			stmtLoadCellData.close();

			  }catch (SQLException e){
				  e.printStackTrace();
			  }

		  }else
		  {
		  	  
		  	try{
	     
		  		// The load cell describes itself as a map: "tablename" names the target table,
		  		// "loadCellData" is skipped, and every other entry is a column name with its
		  		// value.
		  		Map theLoadCellMap = theLoadCell.getHashMap(); 
		  		// The table name is taken from the map and concatenated into the SQL, so it must
		  		// be a plain table identifier.
		  		String theUpdateString = "update " + theLoadCellMap.get("tablename") + " set ";
		  		ArrayList stringValues = new ArrayList();
		  		Iterator it = theLoadCellMap.entrySet().iterator(); 
		  		
		  		while(it.hasNext())
		  		{
		  			Map.Entry e = (Map.Entry)it.next();
		  			
		  			// Entries with other keys become "column =value" pairs; String values become ?
		  			// placeholders with the text queued in stringValues, others are written inline
		  			// through their toString.
		  			if ((e.getKey() != "tablename") && (e.getKey() != "loadCellData"))
					{	    						    	
						theUpdateString = theUpdateString + e.getKey() + " =";
						if(e.getValue() instanceof String)
						{
			  				// Example: {tablename=loadcell, type=2, name="A"} builds "update
			  				// loadcell set type =2,name =?," and queues "A".
			  				theUpdateString = theUpdateString + "?,";
			  				stringValues.add(e.getValue().toString());
						} else 
						{
				  			theUpdateString = theUpdateString + e.getValue() + ",";
			  			}
					}
		  		}

		  		// Removes the comma after the last assignment, giving "update loadcell set type
		  		// =2,name =?".
		  		theUpdateString = theUpdateString.substring(0, theUpdateString.length() - 1);
		  		theUpdateString = theUpdateString + " where scaleid = ?";
		  		// Queued after all column values because the scale ID placeholder is the last one
		  		// in the statement.
		  		stringValues.add(SetupFactory.getInstance().getLocalID());
				PreparedStatement updateLoadCellData = this.getConnection().prepareStatement(theUpdateString);
				stmtLoadCellData = updateLoadCellData;
				// Binds the queued strings to placeholders 1..n in queue order, which matches the
				// order the ? marks were appended.
				setStringParameters(updateLoadCellData, stringValues);

				// The update count tells whether this scale already had a row in that table.
				int n = updateLoadCellData.executeUpdate(); 
	
				// no row updated: insert a new one
				if (n <=0){
	  				// Insert form built from the same map: scaleid is always the first column and
	  				// first parameter.
	  				theUpdateString = new String();
				  	it = theLoadCellMap.entrySet().iterator();
	  				theUpdateString = theUpdateString + "insert into "; 
	  				theUpdateString = theUpdateString + theLoadCellMap.get("tablename"); 
	  				String sColumns  = " ( scaleid, ";
	  				String sValues = " ( ?,";
	  				ArrayList insertValues = new ArrayList();
	  				// Queued first so it lines up with the first ? in sValues.
	  				insertValues.add(SetupFactory.getInstance().getLocalID());
	  				
	  				while(it.hasNext()){
	  					Map.Entry e = (Map.Entry)it.next();
	  					
	  					// Same filter and String/other split as the update: a String value adds a
	  					// placeholder and a queued parameter, anything else is inlined.
	  					if ((e.getKey() != "tablename") && (e.getKey() != "loadCellData"))
	  					{	    						    	
	  						  sColumns = sColumns + e.getKey() + ", ";
	  						  if (e.getValue() instanceof String)
	  						  {
	  							  sValues = sValues + "?, ";
	  							  insertValues.add(e.getValue().toString());
	  						  } else 
	  						  {
	  							  sValues = sValues + e.getValue() + ", ";
	  						  }
	  					 
	  					}
	  				}
	  				// Each list ends in ", " after the loop, so two characters are cut: " (
	  				// scaleid, type, name, " becomes " ( scaleid, type, name )".
	  				sColumns = sColumns.substring(0, sColumns.length() - 2);
	  				sColumns = sColumns + " )";
	  				sValues = sValues.substring(0, sValues.length() - 2);
	  				sValues = sValues + " )";
				  	theUpdateString = theUpdateString + " " + sColumns;
				  	// Example result: "insert into loadcell  ( scaleid, type, name ) Values  (
				  	// ?,2, ? )" with parameters local ID then "A".
				  	theUpdateString = theUpdateString + " Values " + sValues;
				  	PreparedStatement insertLoadCellData = this.getConnection().prepareStatement(theUpdateString);
				  	setStringParameters(insertLoadCellData, insertValues);
				  	insertLoadCellData.executeUpdate();
				  	insertLoadCellData.close();
	
				}
				// This is the prepared update assigned above; the insert statement was already
				// closed inside the if.
				stmtLoadCellData.close();
	     
			}
		    catch (SQLException ex)
		     	{
			    	String logMessage = exceptionMessages.getString("except_JdbcSetupStore_receivedSQLException");
			    	logSQLException(logMessage, ex);
			    	// testForDatabaseAvailibility builds the DataStoreException thrown, after the
			    	// failure has been logged.
			    	throw testForDatabaseAvailibility(ex);
			     }
		  }
		}

	/**
	 * Binds each queued value as a String to parameters 1, 2, 3… in list order, so callers must
	 * queue values in the same order their ? marks appear in the SQL.
	 */
	private static void setStringParameters(PreparedStatement ps, ArrayList values) throws SQLException
		{
			for (int i = 0; i < values.size(); i++)
				{
					ps.setString(i + 1, (String)values.get(i));
				}
		}
/**
 *  Get the <code>indexerType</code> mapping info from the <code>indexertype_ri</code> table.
 *
 *@return Map of <code>IndexerType</code> objects keyed by their type
 *@exception  DataStoreException  when an <code>SQLException</code> occurs
 */
	 public Map getIndexerTypes()
                         throws DataStoreException 
       {
	       ResultSet rs = null;
	       Statement stmt = null;
	       // Keyed by Integer type; if two rows share a type, the later row replaces the earlier
	       // one.
	       HashMap hashMap = new HashMap();

       try
	 {
	   stmt = this.getConnection().createStatement();
	   // Reads every indexer type; each becomes an IndexerType built from type, description and
	   // class name.
	   rs = stmt.executeQuery("select * from indexertype_ri");
	   while(rs.next())
	     {
	        int type = rs.getInt("type");
			String desc = rs.getString("description");
			String classname = rs.getString("classname");
	        hashMap.put(new Integer(type), new IndexerType(type,desc, classname));
	     }
	   rs.close();
	   stmt.close();                                
	   return hashMap;
	  }
       catch (SQLException exc)
	 {
	   String logMessage = exceptionMessages.getString("except_JdbcSetupStore_errorWhileRetreive");
	   logSQLException(logMessage, exc);
	   // Logged first, then rethrown as the exception testForDatabaseAvailibility returns.
	   throw testForDatabaseAvailibility(exc);
	 }
} 
/**
 *  Get the list of <code>allLabelFormats</code>. The label formats are read first; the legends, fields,
 *  programmable texts, graphics, graphic images and nutrifact panels are then <i>added</i> to the
 *  <code>LabelFormat</code> they belong to. <code>allFormats</code> is loaded only once and returned.
 *
 *  @return allFormats map of <code>LabelFormat</code> objects keyed by their number
 *  @exception  DataStoreException  when an <code>SQLException</code> occurs
 */
	public Map getAllLabelFormats()
							 throws DataStoreException
							
		{
		 // Loads only while the static cache is empty; later calls, on any instance, return the
		 // same map even if the tables changed, until something sets allFormats back to null.
		 if (allFormats == null)
				{
			 try
						{
					
						// Assigned before any row is read, so every component query below can look
						// up its parent format in it.
						allFormats = new HashMap();
                                             
						Statement stmt = this.getConnection().createStatement();
                                               
						// Formats must be read first; each component table below is attached to a
						// format through its format_number column.
						ResultSet rs = stmt.executeQuery("select * from label_formats");
						while (rs.next())
						{
						int number = rs.getInt("number");
						int type = rs.getInt("lab_formattype");
						String name = rs.getString("name");
						int sizeId = rs.getInt("size"); 
						// Keyed by format number so the component rows and label_styles rows can
						// find the format by number.
						allFormats.put(new Integer(number), new LabelFormat(name,number,type,sizeId));
						}
						rs.close();
						
						// Legends are added to their parent format just like fields.
						rs = stmt.executeQuery("select * from label_legend");
						while (rs.next())
							{
							
							int type = rs.getInt("type");
							int fontid = rs.getInt("fontid");
							int hjust = rs.getInt("hjustification");
							int vjust = rs.getInt("vjustification");
							int orient = rs.getInt("orientation");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int width = rs.getInt("width");
							int height = rs.getInt("height");
							int parent = rs.getInt("format_number");
							String fontname = rs.getString("font_name");
							int fontsize = rs.getInt("font_size");
							int fontstyle = rs.getInt("font_style");
							int fontcolor = rs.getInt("font_color");
							int widthMM = rs.getInt("width_mm");
							Legend currentLegend = new Legend(type, fontid, orient, top, left, 
																width, height, hjust, vjust,
																fontname, fontsize, fontstyle, fontcolor, widthMM);
							// A legend whose format_number matches no label_formats row is logged
							// with the missing number and dropped.
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
							  format.addField(currentLegend);
							else
							  Logger.getInstance().log(50, 40,
							   loggingMessages.getString("logger_JdbcSetupStore_noParent") + parent);
							
							}   
						rs.close();
						
						   
						// Fields use the same columns as legends plus two columns that are read
						// but not passed on.
						rs = stmt.executeQuery("select * from label_field");
						while (rs.next())
						   {
							LabelText current;
							int type = rs.getInt("type");
							int fontid = rs.getInt("fontid");
							int hjust = rs.getInt("hjustification");
							int vjust = rs.getInt("vjustification");
							int orient = rs.getInt("orientation");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int width = rs.getInt("width");
							int height = rs.getInt("height");
							String fontname = rs.getString("font_name");
							int fontsize = rs.getInt("font_size");
							int fontstyle = rs.getInt("font_style");
							int fontcolor = rs.getInt("font_color");
							// read but unused
							rs.getInt("field_direction");
							rs.getInt("spacing");
							int widthMM = rs.getInt("width_mm");
							int parent = rs.getInt("format_number");
										
							// type 17 is a barcode field
							if (type == 17)
								current = new BarcodeField(type, fontid, orient, top, left,
															width, height, hjust, vjust);
							else
								current = new Field(type, fontid, orient, top, left, 
																	width, height, hjust, vjust,
																	fontname, fontsize, fontstyle, fontcolor, widthMM);
									
							// Same parent lookup as for legends; orphan fields are logged and
							// dropped.
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
								Logger.getInstance().log(50, 40,
									loggingMessages.getString("logger_JdbcSetupStore_noParent2") + parent);
							
							}
						rs.close();
						
						// Program texts are joined to labelpgmtext_ri on type; the joined "name"
						// column supplies the printed text, and a text whose type has no match in
						// labelpgmtext_ri is left out by the join.
						rs = stmt.executeQuery("select * from label_program_text,labelpgmtext_ri where labelpgmtext_ri.type= label_program_text.type");
						while (rs.next())
							{
							
							String text = rs.getString("name");
							int type = rs.getInt("type");
							int fontid = rs.getInt("fontid");
							int hjust = rs.getInt("hjustification");
							int vjust = rs.getInt("vjustification");
							int orient = rs.getInt("orientation");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int width = rs.getInt("width");
							int height = rs.getInt("height");
							int parent = rs.getInt("format_number");
							String fontname = rs.getString("font_name");
							int fontsize = rs.getInt("font_size");
							int fontstyle = rs.getInt("font_style");
							int fontcolor = rs.getInt("font_color");
							int widthMM = rs.getInt("width_mm");
							ProgrammableText current = new ProgrammableText(text, type, fontid, orient, 
																						top, left, width, height, 
																						hjust, vjust,fontname, fontsize, 
																						fontstyle, fontcolor,widthMM);
						
							// Orphan program texts are logged and dropped.
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
								Logger.getInstance().log(50, 40,
							    loggingMessages.getString("logger_JdbcSetupStore_noParent3") + parent);
							
							}
						rs.close();
						
						// Graphics only carry a type and a box; no font data is read for them.
						rs = stmt.executeQuery("select * from label_graphic");
						while (rs.next())
							{
													
							int type = rs.getInt("type");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int width = rs.getInt("width");
							int height = rs.getInt("height");
							int parent = rs.getInt("format_number");
							Graphics current = new Graphics(type, top, left, width, height);
										
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
							   format.addField(current);
							else
							   Logger.getInstance().log(50, 40,
								loggingMessages.getString("logger_JdbcSetupStore_noParent4") + parent);
							}
						rs.close();
							
						// Graphic images carry the box plus the name of the image to print.
						rs = stmt.executeQuery("select * from label_graphic_image");
						while (rs.next())
							{
							
							int type = rs.getInt("type");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int width = rs.getInt("width");
							int height = rs.getInt("height");
							String lfGraphicName = rs.getString("graphic_name");
							int parent = rs.getInt("format_number");
							GraphicsImage current = new GraphicsImage(type, top, left, width, height, lfGraphicName);
							// Orphan graphic images are logged and dropped.
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
							   format.addField(current);
							else
							  Logger.getInstance().log(50, 40,
							  loggingMessages.getString("logger_JdbcSetupStore_noParent5") + parent);
								
							}
						rs.close();
								
							// Nutrifact panels read font and box data but no justification or
							// width_mm.
							rs = stmt.executeQuery("select * from label_nutrifact");
						while (rs.next())
							{
							
							int type = rs.getInt("type");
							int top = rs.getInt("top");
							int left = rs.getInt("left");
							int orientation = rs.getInt("orientation");
							int fontid = rs.getInt("fontid");
							int parent = rs.getInt("format_number");
							int height = rs.getInt("height");
							int width = rs.getInt("width");
							String fontname = rs.getString("font_name");
							int fontsize = rs.getInt("font_size");
							int fontstyle = rs.getInt("font_style");
							int fontcolor = rs.getInt("font_color");
						
							NutrifactPanel current = new NutrifactPanel(type, top, left, orientation, 
																			fontid,height, width, fontname, 
																			fontsize, fontstyle, fontcolor);
							// Orphan panels are logged and dropped like the other components.
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
							  Logger.getInstance().log(50, 40, 
                              loggingMessages.getString("logger_JdbcSetupStore_noParent6") + parent);
							
							}
						rs.close();
						// One statement served all seven queries; each result set was closed
						// before the next query reused it.
						stmt.close();
						
					}
				catch (SQLException ex)
					{
					
						// Logged, then rethrown as the exception built by
						// testForDatabaseAvailibility.
						String logMessage = exceptionMessages.getString("except_JdbcSetupStore_SQLerrorLoadingLblFormats");
						logSQLException(logMessage, ex);
						throw testForDatabaseAvailibility(ex);		
					}
				 
			}
		   
		 return allFormats;
	
	}
/**
 *  Get the number of the label format named 'Blank Format' from the <code>label_formats</code> table.
 *  SQL errors are logged only.
 *
 *@return the format number, or 113 when it cannot be found
 */
 public int getBlankFormatNumber()
          
      
{
 // Returned unchanged when no format is named 'Blank Format' or when the query fails.
 int blankFormatNumber = 113;
 ResultSet rs = null;
 Statement stmt = null;

 try
   {
     stmt = this.getConnection().createStatement();
     // The name must match exactly; if several formats share it, only the first row returned is
     // used.
     rs = stmt.executeQuery("select * from label_formats where name = 'Blank Format'");
     if (rs.next())
       {blankFormatNumber = rs.getInt("number");}
     rs.close();
     stmt.close(); 
   }
 catch (SQLException exc)
   {
     // An SQL failure here is only logged, so callers still get a number.
     String logMessage = exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingCalibrationLogInfo");
     logSQLException(logMessage, exc);
   }
 return blankFormatNumber;
}

/**
 * Retrieve the PLU to preset image name mappings of this scale from the database, and convert the resulting rows
 * to a NameValue[][].
 * @throws com.mt.genx.dmc.DataStoreException when encountering SQL errors
 * @return the mappings as name/value lists
 */
	public NameValue[][] getAllPresetImageNames()
				throws DataStoreException
	{
		// Collects one converted row per match; 24 is only the starting capacity.
		ArrayList list = new ArrayList(24);
		try
		{
			Statement stmt = this.getConnection().createStatement();
			// Only this scale's mappings are read, ordered by department then PLU; there is no
			// fallback to the default key here.
			ResultSet rs = stmt.executeQuery("select * from plu_2_presetImage where scaleID ='" + SetupFactory.getInstance().getLocalID() + "' order by dept_no, plu_no");
			while (rs.next())
				{
				// results2array converts the current row, and NameValueParser then builds the
				// returned lists from all of them.
				list.add(results2array(rs));
				}
			rs.close();
			stmt.close();
			rs = null;
			stmt = null;
			return NameValueParser.createNameValueList(list);
		}
		catch (SQLException oops)
		{
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_TryingPresetImageNames"), oops);
			throw testForDatabaseAvailibility(oops);
		}
	}


        
    /**
     * For each entry, which must hold Integer plu_no and dept_no values, looks up this scale's
     * image name and adds it under image_name, using "" when no mapping exists; the entries are
     * returned in input order.
     */
    public NameValue[][] getPresetData(NameValue[][] data) throws DataStoreException {
        try {
            Statement stmt = getConnection().createStatement();
            ArrayList list2return = new ArrayList(data.length);
            int i, pluno, deptno;
            for (i = 0; i < data.length; i++) {
                // Each input entry is turned into a map, which is then changed and returned in
                // place of the original.
                Map map = NameValueParser.nameValue2Map(data[i]);
                pluno = ((Integer) map.get("plu_no")).intValue();
                deptno = ((Integer) map.get("dept_no")).intValue();
                // Department and PLU numbers are inlined as integers, so only those two values and
                // the local scale ID select the row.
                ResultSet rs = stmt.executeQuery("select image_name from plu_2_presetImage where scaleID ='"
                        + SetupFactory.getInstance().getLocalID() + "' and dept_no="+deptno+" and plu_no=" + pluno);
                int curRow;
                // The boolean result is not used; getRow reports the position instead and returns
                // 0 when there is no current row.
                rs.next();
                curRow = rs.getRow();
                // Row number 0 means no mapping was found, so an empty image name is stored.
                if (curRow < 1) {
                    map.put("image_name", new String(""));
                } else {
                    map.put("image_name", new String(rs.getString("image_name")));
                }
                list2return.add(map);
                rs.close();
            }
            stmt.close();
            // Converts every updated map back to a NameValue array before building the returned
            // lists.
            ArrayList list = new ArrayList(list2return.size());
            Iterator li = list2return.iterator();
            while (li.hasNext()) {
                Map theMap = (Map) li.next();
                NameValue[] array = NameValueParser.map2nameValue(theMap);
                list.add(array);
            }
            return NameValueParser.createNameValueList(list);
        } catch (SQLException ex) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_ReceivedErrorPresetImages"), ex);
            throw testForDatabaseAvailibility(ex);
        }

    }

    public void storePresetImageNames(NameValue[][] list) throws DataStoreException {
        try {
            // The delete is prepared once for this scale; department and PLU are bound per entry.
            PreparedStatement deleteStmt = getConnection().prepareStatement("delete from plu_2_presetImage where dept_no= ? and plu_no= ? and scaleID = '" +
                    SetupFactory.getInstance().getLocalID()+"'");
            int i, sizeOfList;
            // First pass removes the stored mapping for every department and PLU in the input,
            // including entries whose image name is blank, so a blank entry leaves that PLU with
            // no row.
            for (i = 0; i < list.length; i++) {
                Map map = NameValueParser.nameValue2Map(list[i]);
                Integer pluno = (Integer) map.get("plu_no");
                Integer deptno = (Integer) map.get("dept_no");
                String imageName = (String) map.get("image_name");
                String scaleID = (String) map.get("scaleID");
                deleteStmt.setInt(1, deptno.intValue());
                deleteStmt.setInt(2, pluno.intValue());
                deleteStmt.executeUpdate();
                deleteStmt.clearParameters();
            }
            deleteStmt.close();
            deleteStmt=null;
            /* we first create a list of the data.  If the imagename is blank, then this is a bogus map and not to be inserted.
             * So create a list and a bool to check if the map already exists.  Then insert them all.
             */
            ArrayList insertList = new ArrayList();
            for (int listcounter = 0; listcounter < list.length; listcounter++) {
                Map m = NameValueParser.nameValue2Map(list[listcounter]);
                // Map.equals compares contents, so an entry identical to one already queued is
                // skipped.
                if (!insertList.contains(m)) { //If the insert vector doesn't already contain the map, then insert it
                    boolean itemUpdated = false;
                    int pluno, deptno;
                    String image, id;
                    deptno = ((Integer) m.get("dept_no")).intValue();
                    pluno = ((Integer) m.get("plu_no")).intValue();
                    image = (String) m.get("image_name");
                    id = (String) m.get("scaleID"); //included for completeness and bookeeping
                    Iterator insertIterator = insertList.iterator();
                    // A blank image name marks the entry as handled, so it is never queued for
                    // insertion.
                    if (image.length() > 0) { //If the map has a non-blank imagename
                        while (insertIterator.hasNext()) {//Look thru the vector of maps already marked for insertion
                            Map insertedMap = (Map) insertIterator.next();
                            // A queued entry with the same department and PLU is kept, but its
                            // image is replaced when it is null or does not end in ".jpg": queued
                            // "a.png" then new "b.jpg" gives "b.jpg"; queued "a.jpg" stays.
                            if (deptno == ((Integer) insertedMap.get("dept_no")).intValue() &&
                                    pluno == ((Integer) insertedMap.get("plu_no")).intValue()) { //if deptno and pluno match, this is a duplicate item
                                itemUpdated = true;
                                String insertedImageName = (String) insertedMap.get("image_name");
                                if (insertedImageName == null) { //If the old map has a null imagename, then replace with this one
                                    insertedMap.put("image_name", image);
                                } else if (!insertedImageName.endsWith(".jpg")) {
                                    insertedMap.put("image_name", image);
                                }
                            }
                        }
                    } else {itemUpdated = true;}
                    if (!itemUpdated) { // If a duplicate was not found, insert this item
                        insertList.add(m);
                    }
                }
            }
            // Positional insert in table order: department, PLU, image name, scale ID.
            PreparedStatement pageInsertStmt = getConnection().prepareStatement("insert into plu_2_presetImage values(?,?,?,?)");
            for (i = 0, sizeOfList = insertList.size(); i < sizeOfList; i++) {
                Map map = (Map) insertList.get(i);
                Integer pluno = (Integer) map.get("plu_no");
                Integer deptno = (Integer) map.get("dept_no");
                String imageName = (String) map.get("image_name");
                // The scale ID always comes from SetupFactory; a scaleID value in the entry does
                // not affect the row written.
                String scaleID = SetupFactory.getInstance().getLocalID();
                pageInsertStmt.setInt(1, deptno.intValue());
                pageInsertStmt.setInt(2, pluno.intValue());
                pageInsertStmt.setString(3, imageName);
                pageInsertStmt.setString(4, scaleID);
                pageInsertStmt.execute();
                pageInsertStmt.clearParameters();
            }
            pageInsertStmt.close();
            pageInsertStmt=null;
        } catch (SQLException ex) {
            // SQL errors are logged only, and the method returns normally.
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_ReceivedErrorPresetImages"), ex);
        }
    }

    /**
     * Same delete-then-reinsert as storePresetImageNames, except that blank image names are also
     * queued, so a top-seller PLU with no image still gets a row with an empty image_name.
     */
    public void storeTopSellersPresetImageNames(NameValue[][] list) throws DataStoreException {
        try {
            PreparedStatement deleteStmt = getConnection().prepareStatement("delete from plu_2_presetImage where dept_no= ? and plu_no= ? and scaleID = '" +
                    SetupFactory.getInstance().getLocalID()+"'");
            int i, sizeOfList;
            // Every department/PLU pair in the input loses its stored mapping before the inserts
            // run.
            for (i = 0; i < list.length; i++) {
                Map map = NameValueParser.nameValue2Map(list[i]);
                Integer pluno = (Integer) map.get("plu_no");
                Integer deptno = (Integer) map.get("dept_no");
                String imageName = (String) map.get("image_name");
                String scaleID = (String) map.get("scaleID");
                deleteStmt.setInt(1, deptno.intValue());
                deleteStmt.setInt(2, pluno.intValue());
                deleteStmt.executeUpdate();
                deleteStmt.clearParameters();
            }
            deleteStmt.close();
            deleteStmt=null;
            /* we first create a list of the data, blank imagenames included.
             * So create a list and a bool to check if the map already exists.  Then insert them all.
             */
            ArrayList insertList = new ArrayList();
            for (int listcounter = 0; listcounter < list.length; listcounter++) {
                Map m = NameValueParser.nameValue2Map(list[listcounter]);
                // Identical entries are skipped through Map.equals, as in storePresetImageNames.
                if (!insertList.contains(m)) { //If the insert vector doesn't already contain the map, then insert it
                    boolean itemUpdated = false;
                    int pluno, deptno;
                    String image, id;
                    deptno = ((Integer) m.get("dept_no")).intValue();
                    pluno = ((Integer) m.get("plu_no")).intValue();
                    image = (String) m.get("image_name");
                    id = (String) m.get("scaleID"); //included for completeness and bookeeping
                    Iterator insertIterator = insertList.iterator();
                        // Without the blank-name check, the first entry for a department and PLU
                        // is always queued; later ones only update its image under the same ".jpg"
                        // rule.
                        while (insertIterator.hasNext()) {//Look thru the vector of maps already marked for insertion
                            Map insertedMap = (Map) insertIterator.next();
                            if (deptno == ((Integer) insertedMap.get("dept_no")).intValue() &&
                                    pluno == ((Integer) insertedMap.get("plu_no")).intValue()) { //if deptno and pluno match, this is a duplicate item
                                itemUpdated = true;
                                String insertedImageName = (String) insertedMap.get("image_name");
                                if (insertedImageName == null) { //If the old map has a null imagename, then replace with this one
                                    insertedMap.put("image_name", image);
                                } else if (!insertedImageName.endsWith(".jpg")) {
                                    insertedMap.put("image_name", image);
                                }
                            }
                        }
                    if (!itemUpdated) { // If a duplicate was not found, insert this item
                        insertList.add(m);
                    }
                }
            }
            // Positional insert: department, PLU, image name (possibly empty), scale ID.
            PreparedStatement pageInsertStmt = getConnection().prepareStatement("insert into plu_2_presetImage values(?,?,?,?)");
            for (i = 0, sizeOfList = insertList.size(); i < sizeOfList; i++) {
                Map map = (Map) insertList.get(i);
                Integer pluno = (Integer) map.get("plu_no");
                Integer deptno = (Integer) map.get("dept_no");
                String imageName = (String) map.get("image_name");
                String scaleID = SetupFactory.getInstance().getLocalID();
                pageInsertStmt.setInt(1, deptno.intValue());
                pageInsertStmt.setInt(2, pluno.intValue());
                pageInsertStmt.setString(3, imageName);
                pageInsertStmt.setString(4, scaleID);
                pageInsertStmt.execute();
                pageInsertStmt.clearParameters();
            }
            pageInsertStmt.close();
            pageInsertStmt=null;
        } catch (SQLException ex) {
            // SQL errors are logged only; the caller is not told.
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_ReceivedErrorPresetImages"), ex);
        }
    }
    //-----------------------------------------------------------------------
    //-- methods that support SetupDataStore interface
    //-----------------------------------------------------------------------

    public HashMap getSetupDBVersion()
        throws DataStoreException {
        try {
            // Holds "dbversion" plus one entry per application name found in
            // application_support_table.
            HashMap theMap = new HashMap();
            Statement s = getConnection().createStatement();

            // Only version strings beginning with MTDB are considered.
            String selectStatement = "select * from dbversiontable where version like 'MTDB%'";
            ResultSet rs = s.executeQuery(selectStatement);

            // get current db version information
            while (rs.next()) {
                // When several rows match, the last one read is the one kept.
                theMap.put("dbversion", rs.getString("version"));
            }

            rs.close();

            // get supported db versions for known applications
            rs = s.executeQuery("select * from application_support_table");

            // One application may list several supported versions: the first is stored as a plain
            // value, the second turns it into an ArrayList. Example: rows (A,"1.0"),(A,"1.1") give
            // A -> ["1.0","1.1"]; a single row gives A -> "1.0".
            while (rs.next()) {
                final Object appName = rs.getString("application_name");
                Object suppVer = rs.getString("supported_db_version");

                if (theMap.containsKey(appName)) {
                    final Object tmpObj = theMap.get(appName);
                    ArrayList myArrayList;

                    if (tmpObj instanceof ArrayList) {
                        myArrayList = (ArrayList)tmpObj;
                    } else {
                        myArrayList = new ArrayList();
                        myArrayList.add(theMap.get(appName));
                    }

                    // The list is put back under the same name, replacing the single value stored
                    // earlier.
                    myArrayList.add(suppVer);
                    theMap.put(appName, myArrayList);
                } else {
                    theMap.put(appName, suppVer);
                }
            }

            rs.close();
            s.close();

            return theMap;
        } catch (SQLException ex) {
            // After an SQL failure is logged, control falls through to return null.
            logSQLException(
                exceptionMessages
                .getString("except_JdbcSetupStore_CouldntGetDBVersionInfo"),
                ex);
        } catch (Exception ex) {
            // Any other exception is logged and reported as a DataStoreException with the
            // localized unknown-error text.
            Logger.getInstance().log(ex);
            throw new DataStoreException(0,
                                    exceptionMessages
                                    .getString("except_JdbcSetupStore_UnknownException"));
        }
        // Reached only after an SQLException was logged, so callers must handle null.
        return null;
    }
public boolean storeIndexer(Indexer theIndexer) {
		Statement stmt=null;
                String sqlString = null;
                String scaleID=null;

		int n=0; 
                // Every statement in this method is scoped to this scale's indexer row.
                scaleID = SetupFactory.getInstance().getLocalID();
		// Passing null removes this scale's indexer row, so getIndexer then falls back to the
		// default scale's row.
		if(theIndexer==null) {
                
			boolean returnvalue = false; 
			String classname = null;
			String theUpdateString = "delete from indexer where scaleid='"+scaleID+"'";
			try
			{
				stmt = getConnection().createStatement();
                        	n = stmt.executeUpdate(theUpdateString);
				stmt.close();
				stmt = null;
				returnvalue=true;
			}
			catch(SQLException e) {
				// Delete failures are printed only.
				e.printStackTrace(); returnvalue = false;
			} 
		} else
		{
			 Map theMap = theIndexer.getMap();
                       String whereclause = "where scaleid='"+scaleID+"'";

                       // The indexer describes itself as a map, and mapToSQLStatement builds the
                       // SQL for the indexer table from it together with this scale's where
                       // clause.
                       sqlString = mapToSQLStatement("indexer",whereclause,theMap);
                       
			try {
				
				// creates a statement related with this connection						
						stmt = getConnection().createStatement();
						// The statement is executed exactly as built; failures are printed only.
						n = stmt.executeUpdate(sqlString);
						stmt.close(); stmt = null;
			}
			catch(SQLException sqloops) { sqloops.printStackTrace(); }
		}
		return true;
	}
	public void storeDaygloPrinter(LabelPrinter printer, Integer stock) throws DataStoreException {
		try
		{
			// Auto-unboxing point: the stock ID is written as the printer's current cassette.
			int currentStock=stock.intValue();
			int printerConfiguration = 0;
			int speed = 1;
			int darkness = 8;
                        int tolerance=8;
                        int labelOffset=10;
                        int enable=0;

                        // The locals above are defaults that the printer's own values replace in
                        // every case except configuration and the manual flag, which stay 0 when
                        // false.
                        if (printer.isConfigured())
                            printerConfiguration=1;
                        speed = printer.getPrintSpeed();
                        darkness = printer.getPrintContrast();
                        tolerance = printer.getLabelSeparartionTolerance();
                        // Stored in tenths as an int; the cast truncates, so an offset of 1.25
                        // becomes 12 and is read back by createBottomPrinter's pattern as 1.2.
                        labelOffset = (int) (printer.getLabelOffset()*10.0);
                        // Boolean stored as 0 or 1 in enableDaygloManual.
                        if (printer.getEnableDaygloManual())
			    enable = 1;

			// Plain statement; all values, including the scale ID, are inlined into the SQL text.
			Statement sqlStmt = getConnection().createStatement();

			// clear the config information from the database
			sqlStmt.execute(
                           new StringBuilder().append("delete from label_printer where label_printer.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("label_printer.printerid=1").toString()
			);

			// Printer ID 1 with type 1 is this printer's row; the delete above means at most one
			// such row per scale after this call.
			sqlStmt.execute("insert into label_printer "
                                + "    (printerId, scaleId, currentCassetteId, type, configurePrinter, printSpeed, printContrast, labelSeparationTolerance, labelOffset, enableDaygloManual)"
                                + "  values(1,'" + SetupFactory.getInstance().getLocalID() + "', " + 
				currentStock + ",1, " + printerConfiguration 
                                + "," + speed + "," + darkness + "," + tolerance + "," + labelOffset + "," + enable + ")");
			sqlStmt.close();
		} catch(SQLException ex) {
                    logSQLException(exceptionMessages
                                .getString("except_JdbcSetupStore_noStoreDaygloPrinter"), ex);
			// Logged, then rethrown as the exception testForDatabaseAvailibility builds.
			throw testForDatabaseAvailibility(ex);
		} 
    }

    /**
     * Stores the bottom printer as printer ID 2, type 0, after removing its previous row for this
     * scale.
     */
    public void storeBottomPrinter(LabelPrinter printer, Integer stock) throws DataStoreException {
		try
		{
			int currentStock=stock.intValue();
			int printerConfiguration = 0;
			int speed = 1;
			int darkness = 8;
                        int tolerance=8;
                        int labelOffset=10;
                        int enable=0;

                        if (printer.isConfigured())
                            printerConfiguration=1;
                        // Conveyor speed is stored in tenths in the printSpeed column: 2.35
                        // becomes (int)23.5 = 23, and createBottomPrinter divides by 10 to get
                        // 2.3.
                        speed = (int) (printer.getConveyorSpeed()*10.0);
                        darkness = printer.getPrintContrast();
                        tolerance = printer.getLabelSeparartionTolerance();
                        // Label offset uses the same tenths scaling and truncation as the speed.
                        labelOffset = (int) (printer.getLabelOffset()*10.0);
                        // The 710 manual flag is stored as 0 or 1 in enable710Manual.
                        if (printer.getEnable710Manual())
			    enable = 1;
			Statement sqlStmt = getConnection().createStatement();

			// clear the config information from the database
			sqlStmt.execute(
				new StringBuilder().append("delete from label_printer where label_printer.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("label_printer.printerid=2").toString()
			);

			// Explicit column list, values inlined; printer ID 2 ties this row to the bottom
			// printer queries.
			sqlStmt.execute("insert into label_printer "
                                + "    (printerId, scaleId, currentCassetteId, type, configurePrinter, printSpeed, printContrast, labelSeparationTolerance, labelOffset, enable710Manual)"
                                + "  values(2,'" + SetupFactory.getInstance().getLocalID() + "', " + 
				currentStock + ",0, " + printerConfiguration
                                + "," + speed + "," + darkness + "," + tolerance + "," + labelOffset + "," + enable + ")");
			sqlStmt.close();
		} catch(SQLException ex) {
                    logSQLException(exceptionMessages
                                .getString("except_JdbcSetupStore_noStoreBottomPrinter"), ex);
			throw testForDatabaseAvailibility(ex);
		} 
    }

    public void storePrinter1LabelStock(ItemLabelStock stock) throws DataStoreException {
        // Assigned only for empty prepack slots and never written.
        int currentFmt=0;
		try
		{
                        Statement sqlStmt = getConnection().createStatement();

			// delete this stock's existing rows for this scale
			sqlStmt.execute(
                                   new StringBuilder().
                                       append("delete from label_styles where label_styles.scaleid='").
                                       append(SetupFactory.getInstance().getLocalID()).
                                       append("' and ").
                                       append("label_styles.printerid=0 and ").
                                       append("label_styles.cassetteid=").
                                       append(stock.getSizeId()).
                                       toString()
                                   );
                        // Both deletes match printer 0 and this stock's size ID, so other
                        // cassettes and printers of this scale are kept.
                        sqlStmt.execute(
                        		new StringBuilder().append("delete from printer_cassette where printer_cassette.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("printer_cassette.printerid=0 and ").append("printer_cassette.cassetteid=").append(stock.getSizeId()).toString()
                                );

                        // Get formats for by weight label.
                        LabelFormatSet currentSet = stock.getLabelFormatSet("labelfactory.bywt.labelformats");
                        // Writes exactly eight by-weight rows, one per slot 0–7: this scale, the
                        // stock's size ID, the format number, printer 0, style code 0 and the slot
                        // index.
                        for (int i=0;i<8;i++) {
                            // No null check here: each of slots 0–7 in the four sets written this
                            // way must hold a format, or getNumber throws.
                            LabelFormat currentFormat = currentSet.getFormat(i);
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 0 + "," + i + ")"
                                           );
                        }

                       // Get formats for by count label.
                       currentSet = stock.getLabelFormatSet("labelfactory.byct.labelformats");
                       // Same eight-row pattern for by-count formats with style code 1.
                       for (int i=0;i<8;i++) {
                            LabelFormat currentFormat = currentSet.getFormat(i);
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 1 + "," + i + ")"
                                           );
                        }

                       // Get formats for the ppci label set.
                       currentSet = stock.getLabelFormatSet("labelfactory.ppci.labelformats");
                       // Same eight-row pattern for the ppci set with style code 10.
                       for (int i=0;i<8;i++) {
                            LabelFormat currentFormat = currentSet.getFormat(i);
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 10 + "," + i + ")"
                                           );
                        }

                       // Get formats for the stpk label set.
                       currentSet = stock.getLabelFormatSet("labelfactory.stpk.labelformats");
                       // Same eight-row pattern for standard pack with style code 2.
                       for (int i=0;i<8;i++) {
                            LabelFormat currentFormat = currentSet.getFormat(i);
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 2 + "," + i + ")"
                                           );
                        }

                       // Get formats for the prepk label set; empty slots are skipped.
                       currentSet = stock.getLabelFormatSet("labelfactory.prepk.labelformats");
                       // Prepack rows use style code 3; an empty prepack slot writes no row, and
                       // getDefaultItemLabelStocks pads the prepack set back to eight with the
                       // blank format on read.
                       for (int i=0;i<8;i++) {
                            LabelFormat currentFormat = currentSet.getFormat(i);
                            if (currentFormat == null)
                                currentFmt = getBlankFormatNumber();
                            else
                                sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 3 + "," + i + ")"
                                           );
                        }

                       // Get formats for Memory label.
                       LabelFormat currentFormat = stock.getMemoryLabelFormat();
                           // Single-slot styles are written only when set, always at slot 0:
                           // memory label uses code 4.
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 4 + "," + 0 + ")"
                                           );

                       // Get formats for Last run totals label.
                       currentFormat = stock.getRunTotalsLabelFormat();
                           // Run totals label uses style code 6.
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 6 + "," + 0 + ")"
                                           );

                       // Get format for nutrifact label.
                           currentFormat = stock.getNutrifactLabelFormat();
                           // Nutrifact label uses style code 7.
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 7 + "," + 0 + ")"
                                           );
                        // Get format for verify item label.
                           currentFormat = stock.getVerifyLabelFormat();
                           // Verify label uses style code 5.
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 5 + "," + 0 + ")"
                                           );

                                            // Booleans are stored as 0/1 in printer_cassette.
                                            int stripped=0;
                                            if (stock.isStripped())
                                                stripped = 1;

                                            int graphicsFormat=0;
                                            // Same 0/1 encoding for the graphics format flag.
                                            if (stock.isGraphicsFormat())
                                                graphicsFormat = 1;
                        // scale id and stock name are bound as parameters
                        PreparedStatement cassetteStmt = getConnection().prepareStatement("insert into printer_cassette values("
                                + stock.getSizeId() + "," + stock.getLabelLength() +
                                "," + stock.getGapLength() + "," + stripped +
                                "," + stock.getLabelWidth() +
                                "," + stock.getPeelOffLength() + "," +
                                stock.getFormatNumber() + "," +
                                stock.getImageOffset() + "," + graphicsFormat +
                                "," + 0 + ",?,?)");
                        // Values are positional: size ID, label length, gap, stripped, width,
                        // peel-off length, format number, image offset, graphics flag, printer 0,
                        // then this scale ID and the name as the two bound parameters.
                        cassetteStmt.setString(1, SetupFactory.getInstance().getLocalID());
                        // The name goes through String.valueOf and is bound as text, so it can
                        // hold characters that would break an inlined SQL literal.
                        cassetteStmt.setString(2, String.valueOf(stock.getName()));
                        cassetteStmt.execute();
                        cassetteStmt.close();
                        sqlStmt.close();
		} catch(SQLException ex) {
                        logSQLException(exceptionMessages
                                    .getString("except_JdbcSetupStore_DbExceptionStoringLabel"), ex);
                        throw testForDatabaseAvailibility(ex);
		} 

    }
 


  public void storePrinter2LabelStock(DaygloLabelStock stock)
    throws DataStoreException {
    try {
      // Printer ID 1 is the dayglo printer; only rows for this scale and this stock's size ID are
      // replaced.
      Statement sqlStmt = getConnection().createStatement();
      // start clean
      sqlStmt.execute("delete from label_styles where " +
        "label_styles.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "label_styles.printerid=1 and " +
        "label_styles.cassetteid=" + stock.getSizeId());

      sqlStmt.execute("delete from printer_cassette where " +
        "printer_cassette.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "printer_cassette.printerid=1 and " +
        "printer_cassette.cassetteid=" + stock.getSizeId());

       // store the dayglo label format
      LabelFormat currentFormat = stock.getDaygloFormat();

      // Only the dayglo format is written, as one row with printer 1, style code 9 and slot 3;
      // createLabelFactory reads printer 1 styles by description.
      if (currentFormat != null) {
        sqlStmt.executeUpdate("insert into label_styles values('" +
          SetupFactory.getInstance().getLocalID() + "'," +
          stock.getSizeId() +
          "," + currentFormat.getNumber() +
          ",1,9" + "," + "3)");
      }

      // Same 0/1 flags as the item stock, here taken from the dayglo stock.
      int stripped = 0;
      if ( stock.isStripped() ) {
        stripped = 1;
      }

      int graphicsFormat = 0;
      if ( stock.isGraphicsFormat()) {
        graphicsFormat = 1;
      }

      // the stock name is bound as a parameter
      PreparedStatement cassetteStmt = sqlStmt.getConnection().prepareStatement("insert into printer_cassette values(" +
        stock.getSizeId() + "," +
        stock.getLabelLength() + "," +
        stock.getGapLength() + "," +
        stripped + "," +
        stock.getLabelWidth() + "," +
        stock.getPeelOffLength() + "," +
        stock.getFormatNumber() +  "," +
        stock.getImageOffset()  + "," +
        graphicsFormat  + "," +
        "1,'" +
        SetupFactory.getInstance().getLocalID()   +
        "',?)");
      // The tenth value inlined above is printer ID 1 and the eleventh the scale ID, so only the
      // name is a parameter.
      cassetteStmt.setString(1, String.valueOf(stock.getName()));
      cassetteStmt.execute();
      cassetteStmt.close();

      sqlStmt.close();
    } catch (SQLException ex) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_dbExceptStoringLabelStock"), ex);
      throw (testForDatabaseAvailibility(ex));
    }
  }

  /**
   * Replaces this scale's printer 2 (bottom printer) styles and cassette row for one stock size.
   */
  public void storePrinter3LabelStock(ItemLabelStock stock)
    throws DataStoreException {
    try {
      int i;
      // Holds the format number written for the current slot.
      int currentFmt = 0;
      Statement sqlStmt = getConnection().createStatement();
      // start clean
      sqlStmt.execute("delete from label_styles where " +
        "label_styles.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "label_styles.printerid=2 and " +
        "label_styles.cassetteid=" + stock.getSizeId());

      sqlStmt.execute("delete from printer_cassette where " +
        "printer_cassette.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "printer_cassette.printerid=2 and " +
        "printer_cassette.cassetteid=" + stock.getSizeId());

      // Always writes eight rows with printer 2 and style code 0; an empty slot gets the blank
      // format number (113 when no 'Blank Format' row exists), so all eight slots are stored.
      LabelFormatSet currentSet = stock.getLabelFormatSet("labelfactory.bottom.labelformats");
      for (i = 0; i < 8; i++) {
        LabelFormat currentFormat = currentSet.getFormat(i);

        if (currentFormat == null ) {
          currentFmt = getBlankFormatNumber();
        } else {
          currentFmt = currentFormat.getNumber();
        }

        // Positional values: this scale, size ID, format number, printer 2, style 0, slot index.
        sqlStmt.executeUpdate("insert into label_styles values('" +
          SetupFactory.getInstance().getLocalID() + "'," +
          stock.getSizeId() +  "," + // sizeID
          currentFmt +
          ",2,0" + "," + i + ")");
      }

      // this stock is always stored as stripped
      int stripped = 1;
      
      // Unlike stripped, the graphics flag follows the stock.
      int graphicsFormat = 0;
      if ( stock.isGraphicsFormat()) {
        graphicsFormat = 1;
      }

      // the stock name is bound as a parameter
      PreparedStatement cassetteStmt = sqlStmt.getConnection().prepareStatement("insert into printer_cassette values(" +
        stock.getSizeId() + "," +
        stock.getLabelLength() + "," +
        stock.getGapLength() + "," +
        stripped + "," +
        stock.getLabelWidth() + "," +
        stock.getPeelOffLength() + "," +
        stock.getFormatNumber() + "," +
        stock.getImageOffset() + "," +
        graphicsFormat + "," +
        "2,'" +
        SetupFactory.getInstance().getLocalID()   +
        "',?)");
      // Printer ID 2 and the scale ID are inlined; only the stock name is bound.
      cassetteStmt.setString(1, String.valueOf(stock.getName()));
      cassetteStmt.execute();
      cassetteStmt.close();

      sqlStmt.close();
    } catch (SQLException ex) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_DbExceptionStoringLabel"), ex);
      throw (testForDatabaseAvailibility(ex));
    }
  }

  public void storeLabelPrinter(LabelPrinter printer, Integer stock)
    throws DataStoreException {
    try {
      // Auto-unboxing; a null stock would throw here before any SQL runs.
      int currentStock = stock;
      int printerConfiguration = 0;
      int speed = 1;
      int darkness = 8;
      int tolerance = 8;

      // Configuration is stored as 1 when configured and 0 otherwise.
      if (printer.isConfigured()) {
        printerConfiguration = 1;
      }

      // The defaults above are always replaced by the printer's own speed, contrast and tolerance.
      speed = printer.getPrintSpeed();
      darkness = printer.getPrintContrast();
      tolerance = printer.getLabelSeparartionTolerance();

      Statement sqlStmt = getConnection().createStatement();
      //this will remove all rows for this printer regardless of how many
      sqlStmt.execute("delete from label_printer where " +
        "label_printer.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "label_printer.printerid=0");

      // Positional insert: printer 0, this scale, current cassette, type 0, configured flag,
      // speed, contrast, tolerance, then three zeros for the remaining columns.
      sqlStmt.execute("insert into label_printer values(0,'" +
        SetupFactory.getInstance().getLocalID() + "', " +
        currentStock + ",0, " + printerConfiguration +
        "," + speed + "," + darkness + "," + tolerance + ",0,0,0" +
        ")");

      sqlStmt.close();
    } catch (SQLException ex) {
      // Logged, then rethrown as the exception testForDatabaseAvailibility builds.
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noStoreLabelPrinter"), ex);
      throw (testForDatabaseAvailibility(ex));
    }
  }



  public Indexer getIndexer() throws NotConfiguredException, DataStoreException {
    String classname = null;
    // Replaced by the default key if this scale has no indexer row.
    String scaleID = 	SetupFactory.getInstance().getLocalID();
    Indexer theIndexer = null;
    try {
      Statement query = getConnection().createStatement();
      // try to get the information first by scaleID then with the default key
      ResultSet rs = query.executeQuery("select * from " +
        "indexer where scaleID='" +
        scaleID + "'");
      // No local row: the default scale's row is tried, and if that is missing too the indexer is
      // reported as not configured.
      if (!rs.next()) {
        rs.close();
        scaleID = 	getDefaultKey();
        // try to get default information
        rs = query.executeQuery("select * from indexer " +
          "where scaleID='" + scaleID + "'");
        if (!rs.next()) {
          // finally we are out of ideas if we have no
          // default entry then throw exception
          throw new NotConfiguredException(
            exceptionMessages.getString("except_JdbcSetupStore_noDefaultIndexer"));
        }
      }
      Map theIndexerMap = null;
      // Turns the current row into a column-name map, which later also carries the serial port and
      // is handed to createIndexer.
      theIndexerMap = resultSet2hash(rs,theIndexerMap);
      rs.close();
      int indexerType = ((Integer)(theIndexerMap.get("type"))).intValue();
      // Type 0 means no indexer is in use, so this is reported as not configured rather than
      // loaded.
      if(indexerType ==0){
        query.close();
        throw new NotConfiguredException(
          exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }

      // The class to load comes from indexertype_ri for this type; a row with a null classname or
      // no row at all is reported as not configured.
      rs = query.executeQuery("select classname from " +
        "indexertype_ri where type=" + indexerType);
      if ( rs.next()) {
        classname = rs.getString("classname");
        if(classname == null){
          query.close();
          throw new NotConfiguredException(
           exceptionMessages.getString("except_JdbcSetupStore_noClassnameFromIndexer"));
        }
        rs.close();
        query.close();
      } else {
        rs.close();
        query.close();
        throw new NotConfiguredException(
          exceptionMessages.getString("except_JdbcSetupStore_noIndexerConfig"));
      }

      try {
        // The simple class name is prefixed with the package: classname "Foo" loads
        // com.mt.genx.pdc.indexerpkg.Foo, which needs a public no-argument constructor.
        theIndexer = (Indexer) Class.forName("com.mt.genx.pdc.indexerpkg." +
          classname).newInstance();
      } catch (InstantiationException ArnoldSwartzIsTheInstantiator) {
        // Reflection failures are printed only; theIndexer then stays null and the check below
        // reports it as not configured.
        ArnoldSwartzIsTheInstantiator.printStackTrace();
      } catch (IllegalAccessException sickbird) {
        sickbird.printStackTrace();
      } catch (ExceptionInInitializerError initError) {
        initError.printStackTrace();
      } catch (LinkageError le) {
        le.printStackTrace();
      } catch (ClassNotFoundException notfound) {
        notfound.printStackTrace();
      }
      try {
        // The serial port comes from the comport table under the "Indexer" class name; if that
        // lookup fails the map simply has no comport entry.
        theIndexerMap.put("comport", getDeviceSerialPorts().get("Indexer"));
      } catch (DataStoreException ex) {
        Logger.getInstance().log(40, 30,
             loggingMessages.getString("logger_JdbcSetupStore_noIndexerSerialPort") +
            ex.getMessage());
      }
      // Reached when reflection failed above.
      if (theIndexer == null) {
        throw new NotConfiguredException(
          exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }
      // The indexer configures itself from the row map, which now includes its comport.
      theIndexer.createIndexer(theIndexerMap);
      return (theIndexer);
    } catch (SQLException exc) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_getInstanceIndex"), exc);
      throw (testForDatabaseAvailibility(exc));

    }
  }

  /**
   * Same row lookup as getIndexer(), but the class and type come from the given IndexerType
   * instead of indexertype_ri.
   */
  public Indexer getIndexer(IndexerType theIndexerType) throws NotConfiguredException, DataStoreException {
    String classname = null;
    Indexer theIndexer = null;
    String scaleID = 	SetupFactory.getInstance().getLocalID();
    try {
      Statement query = getConnection().createStatement();
      // try to get the information first by scaleID then with the default key
      ResultSet rs = query.executeQuery("select * from " +
        "indexer where scaleID='" +
        scaleID + "'");
      if (!rs.next()) {
        rs.close();
        scaleID = 	getDefaultKey();
        // try to get default information
        rs = query.executeQuery("select * from indexer " +
          "where scaleID='" + scaleID + "'");
        if (!rs.next()) {
        }
      }
      Map theIndexerMap = null;
      theIndexerMap = resultSet2hash(rs,theIndexerMap);
      rs.close();
      query.close();
      // The stored row supplies every setting except the type, which is replaced by the requested
      // one. Example: stored type 3, requested type 5 gives an indexer of type 5 with row 3's
      // other settings.
      theIndexerMap.remove("type");
      theIndexerMap.put("type", new Integer(theIndexerType.getType()));
      int indexerType = ((Integer)(theIndexerMap.get("type"))).intValue();
      // Requesting type 0 is reported as not configured, as in getIndexer().
      if(indexerType ==0){
        throw new NotConfiguredException(exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }
      try {
        // Instantiated from the class the IndexerType holds; reflection failures are printed and
        // leave theIndexer null.
        theIndexer = (Indexer) theIndexerType.getIndexerClass().newInstance();
      } catch (InstantiationException ArnoldSwartzIsTheInstantiator) {
        ArnoldSwartzIsTheInstantiator.printStackTrace();
      } catch (IllegalAccessException sickbird) {
        sickbird.printStackTrace();
      } catch (ExceptionInInitializerError initError) {
        initError.printStackTrace();
      } catch (LinkageError le) {
        le.printStackTrace();
      } catch (ClassNotFoundException notfound) {
        notfound.printStackTrace();
      }
      if (theIndexer == null) {
        throw new NotConfiguredException(exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }
      try {
        // Same "Indexer" comport lookup as getIndexer(); failures are logged with the datastore
        // problem text.
        theIndexerMap.put("comport", getDeviceSerialPorts().get("Indexer"));
      } catch (DataStoreException ex) {
        Logger.getInstance().log(40, 30, loggingMessages.getString("logger_JdbcSetupStore_noIndexSerialPortDatastoreProblems") + ex.getMessage());
      }
      // Only reached with a non-null indexer.
      theIndexer.createIndexer(theIndexerMap);
      return (theIndexer);
    } catch (SQLException exc) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_getInstanceIndexer"), exc);
      throw (testForDatabaseAvailibility(exc));
    }
  }

 /**
  * Returns a Label Printer for the printing of Dayglo Instructions.
  * The printer is named "DaygloPrinter."
  *
  * @return returns a label printer object filled with configuration information.
  * @exception DataStoreException is thrown when there is any database problem.
  */
  public LabelPrinter createDaygloPrinter() throws DataStoreException{
    Object o = null;
    LabelPrinter tmp = null;
    int configured;
    String comport;
    boolean enable = false;
    Statement tempStatement = null;
    ResultSet rsTempResults = null;
    try{
      tempStatement =  getConnection().createStatement();
      // Printer ID 1 is the dayglo printer; this scale's row is tried first, then the default
      // scale's row.
      rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE (scaleid ='" + SetupFactory.getInstance().getLocalID() + "') and printerid = 1");
      if (!rsTempResults.next()) {
        rsTempResults.close();
        rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE scaleid ='" + getDefaultKey() +"' and printerid = 1");
        Logger.getInstance().log(40,40, "No DaygloPrinter Information--initializing defaults");
        rsTempResults.next();
      }
      //process the result sets
      configured = rsTempResults.getInt("configurePrinter");
	  // The manual-enable flag is read as a boolean and applied to the printer below.
	  if(rsTempResults.getBoolean("enableDaygloManual"))
		  enable = true;
      rsTempResults.close();
	  tempStatement.close();

     // The serial port comes from the comport table under "DaygloPrinter"; a missing entry is
     // logged and thrown as a DataStoreException.
     comport = (String) getDeviceSerialPorts().get("DaygloPrinter");
     if(comport == null) {
       Logger.getInstance().log(50,40,"JdbcSetupStore: createDaygloPrinter(): comport = null");
       throw new DataStoreException(0,"JdbcSetupStore: createDaygloPrinter(): comport = null");
     }
     // Exact match on "USB": with the prepack application the printer is a UCTPrinterPW; any other
     // port name gives a Native317LabelPrinter.
     if (comport.equals("USB")) {
         if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")) {
           // Only the configured flag is passed; speed and contrast stored by storeDaygloPrinter
           // are not read back here.
           o = new UCTPrinterPW(comport, configured > 0);
         }
       } else {
         o = new Native317LabelPrinter(comport,configured > 0);
       }

      tmp = (LabelPrinter) o;
      // The name identifies this printer elsewhere as the dayglo printer.
      tmp.setName("DaygloPrinter");
	  tmp.setEnableDaygloManual(enable);
      return(tmp);
    }catch (SQLException ex){
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorCreatingDaygloPrinter"),ex);
      throw(testForDatabaseAvailibility(ex));
    }
  }
 /**
  * Returns a Label Printer for the printing of Item Instructions.
  * The printer is named "BottomPrinter."
  * @return returns a label printer object filled with configuration information.
  * @exception DataStoreException is thrown when there is any database problem.
  */

  public LabelPrinter createBottomPrinter() throws DataStoreException{
    Object o = null;
    LabelPrinter tmp = null;
    int configured;
    String comport;
    int speed;
	int labelOffset;
    Statement tempStatement = null;
    ResultSet rsTempResults = null;
    try {
	  tempStatement =  getConnection().createStatement();
      // Printer ID 2 is the bottom printer; this scale's row first, then the default scale's.
      rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE (scaleid ='" + SetupFactory.getInstance().getLocalID() + "') and printerid = 2");
      if (!rsTempResults.next()) {
        rsTempResults.close();
        rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE scaleid ='" + getDefaultKey() +"' and printerid = 2");
        Logger.getInstance().log(40,40,"No BottomPrinter Information--initializing defaults");
        rsTempResults.next();
      }
      //process the result sets
      configured = rsTempResults.getInt("configurePrinter");
      // printspeed and labelOffset hold tenths written by storeBottomPrinter; they are divided by
      // 10 below.
      speed = rsTempResults.getInt("printspeed");
	  labelOffset = rsTempResults.getInt("labelOffset");
	  boolean enable = false;
	  if(rsTempResults.getBoolean("enable710Manual"))
		  enable = true;
      rsTempResults.close();
      tempStatement.close();
      // The port comes from the comport table under "BottomPrinter"; a missing entry is logged and
      // thrown.
      comport = (String) getDeviceSerialPorts().get("BottomPrinter");
      if(comport == null) {
        Logger.getInstance().log(50,40,"JdbcSetupStore: createBottomPrinter(): comport = null");
        throw new DataStoreException(0,"JdbcSetupStore: createBottomPrinter(): comport = null");
      }
      // Same printer class choice as createDaygloPrinter.
      if (comport.equals("USB")) {
          if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")) {
            o = new UCTPrinterPW(comport, configured > 0);
          }
        } else {
          o = new Native317LabelPrinter(comport,configured > 0);
        }

        tmp = (LabelPrinter) o;
		// Tenths back to units: a stored 23 becomes a conveyor speed of 2.3.
		tmp.setConveyorSpeed(new Double(speed  * 1.0/10.0));
		// A stored offset of 12 becomes 1.2.
		tmp.setLabelOffset(new Double(labelOffset * 1.0/10.0));
        tmp.setEnable710Manual(enable);
        tmp.setName("BottomPrinter");
      return(tmp);
    }catch (SQLException ex){
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorCreatingBottomPrinter"),ex);
      throw(testForDatabaseAvailibility(ex));
    }
  }



    public LabelFactory createLabelFactory() throws DataStoreException
    {
        Statement tempStatement = null;
        ResultSet rsTempResults = null;
        Statement temp2Statement = null;
        ResultSet rsTemp2Results = null;
        new HashMap<>();
        new HashMap<>();

        ItemLabelStock printer1Cassette = null;
        DaygloLabelStock daygloCassette = null;
        DaygloLabelStock promotionCassette = null;
        ItemLabelStock printer3Cassette = null;

        try
        {
            // Clear these for now.  We don't want any stale records for
            // up coming queries.
            JdbcSetupStore.allFormats = null;

            // Because the format cache was just cleared, the first getAllLabelFormats call below
            // (made inside getDefaultItemLabelStocks) reloads every format from the tables.
            tempStatement = this.getConnection().createStatement();
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 0");
            // No printer 0 row for this scale: the default scale's row is used and the fallback is
            // logged.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 0");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noLabelInfo"));
                rsTempResults.next();
            }
            // ID of the cassette currently loaded in printer 0.
            int currentCassette = rsTempResults.getInt("currentcassetteid");
            rsTempResults.close();
            // Every printer 0 stock available to this scale, each already filled with its label
            // format sets.
            ItemLabelStock[] printer1Stocks = getDefaultItemLabelStocks();
            for (int i = 0; i < printer1Stocks.length; i++)
            {
                // Picks the stock whose size ID equals the current cassette; if several match, the
                // last one wins.
                if (printer1Stocks[i].getSizeId() == currentCassette)
                {
                    printer1Cassette = printer1Stocks[i];
                }
            }
            if (printer1Cassette == null)
            {
                // No match: the first stock in the array becomes the current printer 0 cassette.
                printer1Cassette = printer1Stocks[0];
            }
            // ****************************************************************************************** //
            // Bottom printer Labels
            // ****************************************************************************************** //
            ItemLabelStock[] printer3Stocks = null;
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 2");
            // Printer 2 current cassette, with the same default-key fallback.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 2");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noLabelInfo"));
                rsTempResults.next();
            }
            int currentBtmCassette = rsTempResults.getInt("currentcassetteid");
            rsTempResults.close();
            // Printer 2 stocks, each filled with its bottom label formats.
            printer3Stocks = getDefaultBottomLabelStocks();
            for (int i = 0; i < printer3Stocks.length; i++)
            {
                if (printer3Stocks[i].getSizeId() == currentBtmCassette)
                {
                    printer3Cassette = printer3Stocks[i];
                }
            }
            // The bottom printer may have no stocks at all; then its current cassette stays null.
            if (printer3Cassette == null && printer3Stocks.length > 0)
            {
                printer3Cassette = printer3Stocks[0];
            }
            // ****************************************************************************************** //
            // ****************************************************************************************** //

            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 1");
            // Printer 1 (dayglo) current cassette, with the same default-key fallback.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 1");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noDaygloprinterInfo"));
                rsTempResults.next();
            }

            // Reuses currentCassette, now holding printer 1's cassette ID.
            currentCassette = rsTempResults.getInt("currentcassetteid");
            rsTempResults.close();
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT * FROM printer_cassette WHERE ( (scaleid= '" +
                SetupFactory.getInstance().getLocalID() + "') AND (printerid = 1) AND (cassetteid = '" +
                currentCassette +
                "' )  )");
            // No cassette row for this scale: the default scale's printer 1 cassette 9 row is used
            // instead.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT * FROM printer_cassette WHERE scaleid ='" +
                    this.getDefaultKey() + "' and (printerid = 1 ) and (cassetteid = 9 )");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noLabelStockInfo2"));
                rsTempResults.next();
            }
            String labelStockName = rsTempResults.getString("cassettename");
            int labelLength = rsTempResults.getInt("labellength");
            int gapLength = rsTempResults.getInt("gaplength");
            int labelWidth = rsTempResults.getInt("labelwidth");
            int imageOffset = rsTempResults.getInt("imageoffset");
            int peelOffLength = rsTempResults.getInt("ejectlength");
            int labelType = rsTempResults.getInt("labeltype");
            int sizeID = rsTempResults.getInt("cassetteid");

            boolean graphicsFmt = false;
            // Integer flags are treated as true when greater than zero.
            if (rsTempResults.getInt("graphicsformat") > 0)
            {
                graphicsFmt = true;
            }

            boolean stripped = false;
            if (rsTempResults.getInt("isstripped") > 0)
            {
                stripped = true;
            }

            // The dayglo stock is built from the cassette row; its formats are attached from
            // label_styles below.
            daygloCassette = new DaygloLabelStock(labelStockName, labelLength, gapLength,
                labelWidth, imageOffset, peelOffLength, labelType, sizeID,
                stripped, graphicsFmt);
            rsTempResults.close();
            // Get formats dayglo label_styles //
            Map allFormats = this.getAllLabelFormats();

            // Get Dayglo information //
            //  Get style id information, and store for future usage --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT * FROM label_styles WHERE ( (scaleid= '" +
                SetupFactory.getInstance().getLocalID() + "') AND (printerid = 1) AND (cassetteid = '" +
                currentCassette +
                "' )  )");
            // Styles for printer 1 and this cassette, else the default scale's cassette 9 styles;
            // the do-while below starts with the row already positioned here.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT * FROM label_styles WHERE scaleid ='" +
                    this.getDefaultKey() + "' and (printerid = 1) and (cassetteid = 9 )");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupState_noLabelStyleInfo"));
                rsTempResults.next();
            }

            // Get label_style_descriptions for comparison  --------------------------------------------- //
            Map styleRI = new HashMap(36);
            // Maps style ID to its description; the description, not the ID, decides which setter
            // a style row feeds.
            temp2Statement = this.getConnection().createStatement();
            rsTemp2Results = temp2Statement.executeQuery("SELECT * FROM label_styles_ri");
            while (rsTemp2Results.next())
            {
                styleRI.put(new Integer(rsTemp2Results.getInt("styleid")), rsTemp2Results.getString("description"));
            }
            // A do-while because next() above already positioned the first row.
            do
            {
                int fmtNumber = rsTempResults.getInt("labelformatnumber");
                // Each style ID in the rows must exist in label_styles_ri, since its description
                // is converted with toString.
                String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();

                // Nutrifact label
                if (desc.equals("Nutrifact label"))
                {
                    // The format is looked up in the freshly loaded cache; a number with no format
                    // passes null to the setter.
                    daygloCassette.setNutrifactFormat((LabelFormat)allFormats.get(new Integer(fmtNumber)));
                }
                else if (desc.equals("Dayglo label"))
                {
                    daygloCassette.setDaygloFormat((LabelFormat)allFormats.get(new Integer(fmtNumber)));
                }

                else
                {
                    // Any other description is logged and ignored.
                    Logger.getInstance().log(50, 40,
                        loggingMessages.getString("logger_JdbcSetupState_couldNotFind") + desc + loggingMessages.getString("logger_JdbcSetupState_labelStyleValidationTable"));
                }
            }
            while (rsTempResults.next());
            rsTempResults.close();
            rsTemp2Results.close();
            tempStatement.close();
            temp2Statement.close();
            // ********** promotion cassette *************//
            promotionCassette = null;
            // The promotion stock is only ever read from the default scale's printer 0 cassette 99
            // row; with no such row it stays null.
            tempStatement = this.getConnection().createStatement();
            rsTempResults = tempStatement.executeQuery("SELECT * FROM printer_cassette WHERE scaleid ='" +
                this.getDefaultKey() + "' and (printerid = 0 ) and (cassetteid = 99 )");
            if (rsTempResults.next())
            {
                String p_labelStockName = rsTempResults.getString("cassettename");
                int p_labelLength = rsTempResults.getInt("labellength");
                int p_gapLength = rsTempResults.getInt("gaplength");
                int p_labelWidth = rsTempResults.getInt("labelwidth");
                int p_imageOffset = rsTempResults.getInt("imageoffset");
                int p_peelOffLength = rsTempResults.getInt("ejectlength");
                int p_labelType = rsTempResults.getInt("labeltype");
                int p_sizeID = rsTempResults.getInt("cassetteid");

                boolean p_graphicsFmt = false;
                if (rsTempResults.getInt("graphicsformat") > 0)
                {
                    p_graphicsFmt = true;
                }

                boolean p_stripped = false;
                if (rsTempResults.getInt("isstripped") > 0)
                {
                    p_stripped = true;
                }

                // Built the same way as the dayglo stock, but no formats are attached to it here.
                promotionCassette = new DaygloLabelStock(p_labelStockName, p_labelLength, p_gapLength,
                    p_labelWidth, p_imageOffset, p_peelOffLength, p_labelType, p_sizeID,
                    p_stripped, p_graphicsFmt);
            }
            rsTempResults.close();
            tempStatement.close();

            // Bundles the current and available stocks for printers 0 and 2 with the dayglo and
            // promotion stocks.
            return new LabelFactory(printer1Cassette, printer1Stocks, daygloCassette, promotionCassette, printer3Cassette, printer3Stocks);
        }
        catch (SQLException ex)
        {
            this.logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorCreatingLabelFactory"),
                ex);
            throw this.testForDatabaseAvailibility(ex);
        }
    }

    public void correctLabelFormatAssignments() throws DataStoreException
    {
        // Start time for the timing message logged after the procedure call.
        long timestamp = System.currentTimeMillis();
        Statement tempStatement = null;
        try
        {
            tempStatement = this.getConnection().createStatement();
            // Runs the stored procedure and logs how long it took in milliseconds; SQL errors are
            // only logged.
            tempStatement.execute("call sp_fixLblStyles()");
            Logger.getInstance().captureTimingMsg("The time it took to exec sp_fixLblStyles " + (System.currentTimeMillis() - timestamp)+"ms.");
        }
        catch (SQLException ex)
        {
            this.logSQLException("Error Attempting to recover from Label Format issues", ex);
        }
    }

    public LabelPrinter createLabelPrinter() throws DataStoreException
    {
        Statement tempStatement = null;
        ResultSet rsTempResults = null;

        try
        {
            tempStatement = this.getConnection().createStatement();
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 0");
            // Printer 0 is the main label printer; this scale's row first, else the default
            // scale's row.
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 0");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noLabelPrinterInfo"));
                rsTempResults.next();
            }
            int configured = rsTempResults.getInt("configurePrinter");
            int speed = rsTempResults.getInt("printspeed");
            int darkness = rsTempResults.getInt("printcontrast");
            int tolerance = rsTempResults.getInt("labelSeparationTolerance");
            rsTempResults.close();

            tempStatement.close();

            // The port comes from the comport table under "LabelPrinter"; a missing entry is
            // logged and thrown.
            String comport = (String)this.getDeviceSerialPorts().get("LabelPrinter");
            if (comport == null)
            {
                Logger.getInstance().log(50, 40,
                    "JdbcSetupStore: createLabelPrinter(): comport = null");
                throw new DataStoreException(0,
                    "JdbcSetupStore: createLabelPrinter(): comport = null");
            }

            LabelPrinter theLabelPrinter;

            // Chosen by substring, checked in order: a port containing "COM" gives
            // Native317LabelPrinter, else one containing "USB" gives a UCT printer, else
            // UnicornPrinter. Example: "COM3" gives Native317LabelPrinter.
            if (comport.indexOf("COM") >= 0)
            {
                // Only the configured flag reaches this printer; speed, contrast and tolerance are
                // not passed.
                theLabelPrinter = new Native317LabelPrinter(comport, configured > 0);
                theLabelPrinter.setName("LabelPrinter");
                return theLabelPrinter;
            }
            else if (comport.indexOf("USB") >= 0)
            {

                // The prepack application uses the UCTPrinterPW, all others the plain UCTPrinter
                if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack"))
                {
                    Logger.getInstance().log(50, 40, "createLabelPrinter UCTPrinterPW");
                    theLabelPrinter = new UCTPrinterPW(comport, configured > 0, speed, darkness);
                }
                else
                {
                    Logger.getInstance().log(50, 40, "createLabelPrinter UCTPrinter");
                    theLabelPrinter = new UCTPrinter(comport, configured > 0, speed, darkness);
                }
                // Tolerance is set after construction for both UCT printer types.
                theLabelPrinter.setLabelSeparartionTolerance(tolerance);
                theLabelPrinter.setName("LabelPrinter");
                return theLabelPrinter;
            }
            else
            {
                Logger.getInstance().log(50, 40, "createLabelPrinter UnicornPrinter");
                // The Unicorn printer receives all settings in its constructor; no name is set on
                // it here.
                return new UnicornPrinter(comport, configured > 0, speed, darkness, tolerance);
            }
        }
        catch (SQLException ex)
        {
            this.logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorCreatingLabelPrinter"),
                ex);
            throw this.testForDatabaseAvailibility(ex);
        }
    }

    /* Get all the printer_cassette records which are for the
    * first label printer.  Now load the records into Format's for by
    * count and by price.   Also need to get the label_... records
    * to determine which style records are assigned to the printer cassette.
    */
    private ItemLabelStock[] getDefaultItemLabelStocks()
    {

        Statement stmtPrinterCassette = null;
        Statement tempStatement = null;
        Statement temp2Statement = null;
        ResultSet rsPrinterCassette = null;
        ResultSet rsTempResults = null;
        ResultSet rsTemp2Results = null;
        OrderedTreeMap stocks = new OrderedTreeMap();
        // Looked up once, before the loops, and used to pad incomplete format sets.
        int blankFormat = this.getBlankFormatNumber();

        try
        {
            Map allFormats = this.getAllLabelFormats();

            stmtPrinterCassette = this.getConnection().createStatement();
            // Printer 0 cassettes stored under the default key or this scale, except cassette 99,
            // sorted by cassette ID; one ID can appear twice, once per scale ID.
            rsPrinterCassette = stmtPrinterCassette.executeQuery("SELECT * FROM printer_cassette WHERE (scaleid = '" +
                this.getDefaultKey() + "' OR scaleid = '" + SetupFactory.getInstance().getLocalID() + "') AND printerid = 0 " +
                "AND cassetteid != 99 order by cassetteid");

            // Get label_style_descriptions for comparison  --------------------------------------------- //
            Map styleRI = new HashMap(36);
            // Style ID to description, loaded once and shared by every cassette in the loop.
            temp2Statement = this.getConnection().createStatement();
            rsTemp2Results = temp2Statement.executeQuery("SELECT * FROM label_styles_ri");
            while (rsTemp2Results.next())
            {
                styleRI.put(new Integer(rsTemp2Results.getInt("styleid")), rsTemp2Results.getString("description"));
            }
            rsTemp2Results.close();

            while (rsPrinterCassette.next())
            {
                String labelStockName = rsPrinterCassette.getString("cassettename");
                int labelLength = rsPrinterCassette.getInt("labellength");
                int gapLength = rsPrinterCassette.getInt("gaplength");
                int labelWidth = rsPrinterCassette.getInt("labelwidth");
                int imageOffset = rsPrinterCassette.getInt("imageoffset");
                int peelOffLength = rsPrinterCassette.getInt("ejectlength");
                int labelType = rsPrinterCassette.getInt("labeltype");
                int currentCassette = rsPrinterCassette.getInt("cassetteid");
                // Which scale this cassette row belongs to; its label_styles are read for that
                // same scale ID.
                String scaleid = rsPrinterCassette.getString("scaleid");

                boolean graphicsFmt = false;
                if (rsPrinterCassette.getInt("graphicsformat") > 0)
                {
                    graphicsFmt = true;
                }

                boolean stripped = false;
                if (rsPrinterCassette.getInt("isstripped") > 0)
                {
                    stripped = true;
                }

                ItemLabelStock currentStock = new ItemLabelStock(labelStockName, labelLength, gapLength, labelWidth, imageOffset,
                    peelOffLength, labelType, currentCassette, stripped, graphicsFmt);

                // If a stock for this cassette ID is already stored and this row belongs to a
                // scale ID "DEFAULT" or "DEFAULT_SERVICE" (any case), the row is skipped, so this
                // scale's own cassette wins.
                if (stocks.get(new Integer(currentCassette)) != null && (scaleid.equalsIgnoreCase("DEFAULT") || scaleid.
                    equalsIgnoreCase("DEFAULT_SERVICE")))
                {
                    //Dont include the default stock cassette as it would override the item label stock
                    continue;
                }

                // Replaces any stock already stored under this ID; a local row arriving after a
                // default one overrides it, and the earlier object with its formats is dropped.
                stocks.put(new Integer(currentCassette), currentStock);

                // ****** GET THE LABEL FORMATS FOR THIS LABEL_STYLES CASSETTE ************ //

                tempStatement = this.getConnection().createStatement();

                // Formats for this cassette come from the same scale ID as the cassette row.
                rsTempResults = tempStatement.executeQuery("SELECT * FROM label_styles WHERE ((scaleid= '" +
                    scaleid + "') AND (printerid = 0) AND (cassetteid = '" + currentCassette +
                    "' ))");

                while (rsTempResults.next())
                {
                    int fmtNumber = rsTempResults.getInt("labelformatnumber");
                    String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();
                    LabelFormat lf = null;
                    // A format number missing from the cache is replaced by the blank format.
                    if (allFormats.get(new Integer(fmtNumber)) == null)
                    {
                        lf = (LabelFormat)allFormats.get(new Integer(this.getBlankFormatNumber()));
                    }
                    else
                    {
                        lf = (LabelFormat)allFormats.get(new Integer(fmtNumber));
                    }

                    // Descriptions are matched by prefix first (PP, BW, BC, SP), then by exact
                    // name, and finally by the "ProcessPLU" prefix; each adds the format to the
                    // matching set or slot.
                    if (desc.startsWith("PP"))
                    {
                        currentStock.addPrePackStyle(lf);
                    }
                    else if (desc.startsWith("BW"))
                    {
                        currentStock.addByWeightStyle(lf);
                    }
                    else if (desc.startsWith("BC"))
                    {
                        currentStock.addByCountStyle(lf);
                    }
                    else if (desc.startsWith("SP"))
                    {
                        currentStock.addStdPackStyle(lf);
                    }
                    else if (desc.equals("Memory Label"))
                    {
                        currentStock.setMemoryFormat(lf);
                    }
                    else if (desc.equals("Verify Label"))
                    {
                        // The verify slot takes the cached format directly, without the
                        // blank-format substitution used for the others.
                        currentStock.setVerifyFormat((LabelFormat)allFormats.get(new Integer(fmtNumber)));
                    }
                    else if (desc.equals("Run Total Label"))
                    {
                        currentStock.setRunTotalFormat(lf);
                    }
                    else if (desc.equals("Nutrifact Label"))
                    {
                        currentStock.setNutrifactFormat(lf);
                    }
                    else if (desc.startsWith("ProcessPLU"))
                    {
                        currentStock.addPPCIStyle(lf);

                    }
                    else
                    {
                        // Descriptions matching none of the rules are logged and ignored.
                        Logger.getInstance().log(50, 40,
                            loggingMessages.getString("logger_JdbcSetupState_couldNotFind2") + desc + loggingMessages.getString(
                            "logger_JdbcSetupState_labelStyle"));
                    }

                }
                rsTempResults.close();

                // Make sure we have the right number of labels  ------------------------------------------- //
                int loopcount;
                // By weight
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.bywt.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    // Runs once per missing slot, so every set ends with at least eight formats: a
                    // by-weight set with five stored rows gets three blank formats appended.
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addByWeightStyle(blankFormat)");
                    currentStock.addByWeightStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // By count
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.byct.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    // Same padding for the by-count set.
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addByCountStyle(blankFormat)");
                    currentStock.addByCountStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // Standard pack
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.stpk.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    // Same padding for the standard pack set.
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addStdPackStyle(blankFormat)");
                    currentStock.addStdPackStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // PrePack
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.prepk.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    // Same padding for the prepack set, which covers prepack slots that
                    // storePrinter1LabelStock left unwritten.
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addPrePackStyle(blankFormat)");
                    currentStock.addPrePackStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // PPCI
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.ppci.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    // Same padding for the PPCI set.
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addPPCIStyle(blankFormat)");
                    currentStock.addPPCIStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }

                // ****** END GET THE LABEL FORMATS FOR PRINTER_CASSETTE CASSETTE ************** //
            }

            rsPrinterCassette.close();
            tempStatement.close();
            temp2Statement.close();

            stmtPrinterCassette.close();
        }
        catch (Exception exc)
        {
            // Any exception ends the loading; it is logged, and the stocks collected so far are
            // still returned.
            Logger.getInstance().log(30, 40,
                loggingMessages.getString("logger_JdbcSetupState_defaultItemLblStock") + exc.getMessage());
        }
        // Copies the stocks in the order the map's values iterator yields them; an empty map gives
        // an empty array.
        ItemLabelStock array[] = new ItemLabelStock[stocks.size()];
        Iterator i = stocks.values().iterator();
        int x =0;
        while(i.hasNext())
        {
          array[x++] = (ItemLabelStock)i.next();
        }
       return array;
    }






    /**
     * Gets an array of default bottom ItemLabelStocks from the data store.
     * Each label stock contains the cassette characteristics (name, length,
     * gap, width, etc.) and its bottom label formats, padded with the blank
     * format up to 8 entries.
     * @see ItemLabelStock
     * @return  an array of default ItemLabelStock objects
     **/
    


    public ItemLabelStock[] getDefaultBottomLabelStocks() {

        String                    labelStockName = null;

        int                       labelLength;
        int                       gapLength;
        int                       labelWidth;
        int                       imageOffset;
        int                       peelOffLength;
        int                       labelType;
        int                       currentCassette;
        boolean                   stripped, graphicsFmt;


        Statement                 stmtPrinterCassette = null;
        Statement                 tempStatement = null, temp2Statement = null;
        ResultSet                 rsPrinterCassette = null, rsTempResults = null,
                                  rsTemp2Results = null;

        OrderedTreeMap            stocks = new OrderedTreeMap();
        ItemLabelStock[]          array = null;
        ItemLabelStock            currentStock;
        String                    scaleid;

        // Looked up once and used to pad every bottom format set.
        int blankFormat = getBlankFormatNumber();

        try{
            Map<Integer, LabelFormat> allFormats = getAllLabelFormats();

            stmtPrinterCassette = getConnection().createStatement();

            // Printer 2 cassettes under the default key or this scale, excluding 99, sorted by
            // cassette ID.
            String sql = "SELECT * FROM printer_cassette WHERE (scaleid = '" +
                    getDefaultKey() + "' OR scaleid = '" + SetupFactory.getInstance().getLocalID() +
                    "') AND printerid = 2 AND cassetteid != 99 order by cassetteid";
            
            rsPrinterCassette = stmtPrinterCassette.executeQuery(sql);
            // Style ID to description; only the description prefix decides whether a style row is
            // a bottom label.
            Map<Integer,String> styleRI = new HashMap<Integer,String>(36);
            int fmtNumber;

            temp2Statement = getConnection().createStatement();
            sql = "SELECT * FROM label_styles_ri";
            rsTemp2Results = temp2Statement.executeQuery(sql);
            
            while (rsTemp2Results.next()) {
                styleRI.put(new Integer(rsTemp2Results.getInt("styleid")),rsTemp2Results.getString("description"));
            }
            rsTemp2Results.close();

            while(rsPrinterCassette.next()){
                labelStockName = rsPrinterCassette.getString("cassettename");
                labelLength = rsPrinterCassette.getInt("labellength");
                gapLength = rsPrinterCassette.getInt("gaplength");
                labelWidth = rsPrinterCassette.getInt("labelwidth");
                imageOffset = rsPrinterCassette.getInt("imageoffset");
                peelOffLength = rsPrinterCassette.getInt("ejectlength");
                labelType = rsPrinterCassette.getInt("labeltype");
                currentCassette = rsPrinterCassette.getInt("cassetteid");
                scaleid = rsPrinterCassette.getString("scaleid");

                graphicsFmt = false;
                if (rsPrinterCassette.getInt("graphicsformat") > 0)
                    graphicsFmt = true;

                stripped = false;
                if (rsPrinterCassette.getInt("isstripped") > 0)
                    stripped = true;

                currentStock = new ItemLabelStock(labelStockName, labelLength,
                                                   gapLength, labelWidth, imageOffset,
                                                   peelOffLength, labelType,
                                                   currentCassette, stripped, graphicsFmt);

                // a scale's own cassette takes precedence over the default one
                if ((stocks.get(new Integer(currentCassette)) == null) || (!scaleid.equalsIgnoreCase(getDefaultKey()))) {

                    // Example: the default row for cassette 5 is stored first, and a later local
                    // row for 5 replaces it; if the local row came first, the default row is
                    // skipped.
                    stocks.put(new Integer(currentCassette), currentStock);

                    // load the bottom label formats for this cassette
                    tempStatement = getConnection().createStatement();
                    // Bottom formats are read from the same scale ID as the cassette row.
                    sql = "SELECT * FROM label_styles WHERE ((scaleid= '" + scaleid + "') AND (printerid = 2) " +
                                         "AND (cassetteid = '" +  currentCassette + "' ))";
                    rsTempResults = tempStatement.executeQuery(sql);

                    // The first row is fetched without checking, and the do-while below processes
                    // it.
                    rsTempResults.next();
                    rsTemp2Results.close();

                    do {
                        fmtNumber = rsTempResults.getInt("labelformatnumber");
                        String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();

                        // Only BW, BC, SP and PP styles become bottom label formats; other style
                        // rows for printer 2 are ignored.
                        if (desc.startsWith("BW") || desc.startsWith("BC") || desc.startsWith("SP") || desc.startsWith("PP")) {
                            currentStock.addBtmLabelStyle((LabelFormat) allFormats.get(new Integer(fmtNumber)));
                        }

                    } while(rsTempResults.next());

                    // Closed before the padding loop fills the remaining slots.
                    rsTempResults.close();

                    // Fill rest of slots with Blank format
                    for (int loopcount = currentStock.getLabelFormatSet("labelfactory.bottom.labelformats").size();
                         loopcount < 8; loopcount++) {
                        // Pads the bottom set to eight entries with the blank format.
                        currentStock.addBtmLabelStyle((LabelFormat) allFormats.get(new Integer(blankFormat)));
                    }
                }

            }

            rsPrinterCassette.close();
            if (tempStatement != null)
                tempStatement.close();
            temp2Statement.close();
            stmtPrinterCassette.close();

        }
        catch (Exception exc){
          // Any exception is logged and the stocks loaded so far are still returned.
          Logger.getInstance().log( 30, 40, loggingMessages.getString("logger_JdbcSetupState_defaultItemLblStock") + exc.getMessage());
        }

        // Copied in the map's value order into an array sized to the number of stocks.
        array = new ItemLabelStock[stocks.size()];

        Iterator i = stocks.values().iterator();
        int x = 0;

        while (i.hasNext())
            array[x++] = (ItemLabelStock) i.next();

        return(array);
    } //getDefaultBottomLabelStocks()

	public UserManager getUserManager() throws DataStoreException {

        ResultSet                   rs = null;
		Statement                   stmt = null;
        OrderedTreeMap              allScaleUsers = new OrderedTreeMap();
        OrderedTreeMap              allScaleKeys = new OrderedTreeMap();
        // Maps each stored application key ID to its renumbered ID, so user key rows can be
        // translated the same way.
        HashMap<Integer, Integer> oldToNewApplicationKey = new HashMap<Integer, Integer>();
        // Becomes true when any stored application key was renumbered or dropped; the result is
        // then written back.
        boolean externalAppUpdate = false;
		UserManager                 theUserManager = null;

        // The application permissions file is read from the working directory.
        String externalAppFile = System.getProperty("user.dir") +
        					     System.getProperty("file.separator") +
                                 "launchExternalApplication.properties";

        ApplicationPermissions appPerms = new ApplicationPermissions(externalAppFile, 10);
        // Holds a lock on the class for the loading phase, so only one thread across all instances
        // loads at a time; the write-back at the end runs after the lock is released.
        synchronized(JdbcSetupStore.class){
			try{
				stmt = getConnection().createStatement();
                String localID = SetupFactory.getInstance().getLocalID();

                // Load app keys
                rs = stmt.executeQuery("SELECT * FROM security_lock where scaleid='" + getDefaultKey() +
                						"' or scaleid='" + localID + "'");

				// Rows for the default key and this scale are both read; rows with the same key ID
				// overwrite each other in the map, in result order.
				while(rs.next()){

                    int keyId = rs.getInt("key");
					String keyDescription = rs.getString("description");
					String keyFunctionality = rs.getString("functionality");
                    // keys above 20 belong to external applications and are renumbered from the permissions file
                    if (keyId > 20) {
                        // Application keys are renumbered as 20 plus the position of their
                        // functionality in the permissions file; a result of 20 drops the key and
                        // flags a rewrite. Example: stored key 21 whose application is at position
                        // 3 becomes 23.
                        int newKeyId = appPerms.getPosition(keyFunctionality) + 20;
                        if (newKeyId == 20) {
                        	externalAppUpdate = true;
                        	continue;
                        }
                        if (keyId != newKeyId) {
                            externalAppUpdate = true;
                        }
						// Records 21 -> 23 so the user key rows below are renumbered the same way.
						oldToNewApplicationKey.put(keyId, newKeyId);
                        keyId = newKeyId;
                    }
					// Keys up to 20 keep their stored ID.
					allScaleKeys.put(new Integer(keyId), new Key(keyId, keyFunctionality, keyDescription));
				}
				rs.close();
                // iterate though external application permissions and add missing ones
                Set<Integer> permIDs = appPerms.getPermIDs();
                // Every permission in the file gets a key, even one never stored: permission 4
                // with no key 24 gets a new key 24 described as "external.application".
                for(Integer appID : permIDs) {
                    int id = appID.intValue() + 20;
                    if (allScaleKeys.get(id) == null) {
                        allScaleKeys.put(id, new Key(id, appPerms.getName(appID), "external.application"));
                    }
                }

                // log all keys
				Iterator iter = allScaleKeys.keySet().iterator();
                // The loop below only logs each key's ID, description and value.
                Key key=null;
                Integer keyId=null;
				while (iter.hasNext()) {
					keyId = (Integer)iter.next();
					key = (Key)allScaleKeys.get(keyId);
					Logger.getInstance().log( 50, 40, "allScaleKeys id=" + keyId + " Desc:" + key.getDescription() + " value:" + key.getValue());
				}

				// Load users, falling back to the default scale
				rs = stmt.executeQuery("SELECT * FROM user_profile where scaleid='" +
						SetupFactory.getInstance().getLocalID() + "' order by userName");
				// Users of this scale, else those of the default scale; both ordered by user name.
				if (rs.next() == false) {
					rs.close();
					rs = stmt.executeQuery("SELECT * FROM user_profile where scaleid='" + getDefaultKey() + "' order by userName");
                    rs.next();
                }

                // A do-while because the first row is already positioned by next() above.
                do {

					int     userId = rs.getInt("id");

					String  userName = rs.getString("userName");
					String  userPassword = rs.getString("password");
					String  userDisplayName = rs.getString("userDisplayName");

					// Users are keyed by their ID.
					allScaleUsers.put(new Integer(userId), new ScaleUser(userId, userName, userPassword, userDisplayName));

                } while (rs.next());

				rs.close();
				// Load each user's keys
                Iterator users = allScaleUsers.values().iterator();

				// Each user's keys come from this scale's rows, else the default scale's; a user
				// with neither keeps no keys.
				while (users.hasNext()) {

					ScaleUser currentUser = (ScaleUser) users.next();

					String queryString = "SELECT * FROM user_profile_2_security_lock WHERE id = " + currentUser.getID() + " AND scaleid = '";
					rs = stmt.executeQuery(queryString + SetupFactory.getInstance().getLocalID() + "'");

					if (rs.next() == false) { //Clean Scale scenario -- check for default
						rs.close();
						rs = stmt.executeQuery(queryString + getDefaultKey() + "'");
						if (rs.next() == false) { //No Permissions found
							continue;
						}
					}
					do {

						Integer dbAppKey = new Integer(rs.getInt("key"));
                        // Application keys are translated through the renumbering map; a key with
                        // no entry there was dropped above and is skipped, and continue still
                        // evaluates rs.next() so the loop goes on.
                        if (dbAppKey .intValue() > 20) {
							Integer updatedKey = oldToNewApplicationKey.get(dbAppKey);
                            if (updatedKey == null) {
                                continue; // permission no longer exists
                            }
                            dbAppKey = updatedKey;
						}
                        // The user receives the same Key object held in the manager's key map.
                        Key keyValue = (Key) allScaleKeys.get(dbAppKey);
						currentUser.addKey(dbAppKey, keyValue);
					} while (rs.next());

					Logger.getInstance().log( 50, 40, "user id=" + currentUser.getID() + " Name:" + currentUser.getUserName() + "keys " + currentUser.getKeys());
				}
				rs.close();
				stmt.close();

				// Built from all users and keys, including permissions that existed only in the
				// file.
				theUserManager = new UserManager(allScaleUsers, allScaleKeys);

			}
			catch (SQLException exc){
				logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadUsers"), exc);
                throw testForDatabaseAvailibility(exc);
			}
		}

        // External application permissions have changed, store them
        if (externalAppUpdate) {
        	// Writes the renumbered keys back, so the next load finds stored IDs equal to the new
        	// ones and does not rewrite again.
        	storeUserManager(theUserManager);
        }

		return theUserManager;

	} //getUserManager()

    
	private LoadCell getOneLoadCell(int typeNumber, String scaleId) throws DataStoreException {

		ResultSet                   rs = null;
		Statement                   stmt = null, stmt2 = null;

		Map                         loadCellMap = null;
		LoadCell                    theLoadCell = null;
		Map                         loadCellTypeMap = null;
		ArrayList                   loadCellTypes = new ArrayList();
		ArrayList                   loadCellCapacities = new ArrayList();
		String                      loadCellClass = null;

        try {
            stmt = getConnection().createStatement();
            stmt2 = getConnection().createStatement();

            // Lists every load cell type; each one is requeried by type on the second statement
            // and kept or skipped based on the application type.
            rs = stmt.executeQuery("SELECT * FROM lctype_ri");

            while (rs.next()) {

                ResultSet rs2 = stmt2.executeQuery("SELECT * FROM lctype_ri where type=" + rs.getInt("type"));

                rs2.next();

                // The service and keyboard application types leave out "HBM"; prepack leaves out
                // "HBM" and "UC LoadCell" but adds "UC LoadCell" back when the load cell is
                // simulated; any other type keeps every row.
                if (SetupFactory.getInstance().getApplicationType().equals("application.type.highend.service")) {
                    if (!rs2.getString("description").equals("HBM")) {
                        loadCellTypes.add(resultSet2hash(rs2, null));
                    }
                } else if (SetupFactory.getInstance().getApplicationType().equals("application.type.midrange.keyboard")) {
                	if (!rs2.getString("description").equals("HBM")) {
	                    loadCellTypes.add(resultSet2hash(rs2, null));
	                }
                } else if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")) {
                	if (!rs2.getString("description").equals("HBM") &&
                        !rs2.getString("description").equals("UC LoadCell")) {
                        loadCellTypes.add(resultSet2hash(rs2, null));
                    }
                    if  (SetupFactory.getInstance().isLoadCellSimulated() &&
                    		rs2.getString("description").equals("UC LoadCell")) {
                    	loadCellTypes.add(resultSet2hash(rs2, null));
                    }
				} else {
                        loadCellTypes.add(resultSet2hash(rs2, null));
                }

                rs2.close();
            }

            rs.close();

            // Find out what loadcell type info
            rs = stmt.executeQuery("SELECT * FROM loadcell where scaleid='" + scaleId + "'");

            if (rs.next() == false) {	}

            // The given scale's loadcell row becomes the settings map that the load cell is
            // initialized with.
            loadCellMap = resultSet2hash(rs, (HashMap)loadCellMap);
            rs.close();

            rs = stmt.executeQuery("SELECT * FROM lctype_ri where type=" + typeNumber);

            // No lctype_ri row for this type means no load cell is created and null is returned.
            if (rs.next() == false) {
            	rs.close();
            }
            else {
                // A simulated load cell always uses the simulated Unicorn class, whatever the
                // stored type.
                if (SetupFactory.getInstance().isLoadCellSimulated()) {
                    loadCellClass = "com.mt.genx.loadcell.mettler.unicorn.SimUnicornLoadCell";
                } else {
                    loadCellClass = rs.getString("class");
                }

                rs.close();
                rs = stmt.executeQuery("SELECT * FROM lccapacity_ri");

                // Collects every capacity row as a map, requeried by type and capacity on the
                // second statement.
                while (rs.next()) {

                    ResultSet rs2 = stmt2.executeQuery("SELECT * FROM lccapacity_ri where type=" + rs.getInt("type") + " and capacity=" + rs.getInt("capacity"));

                    rs2.next();
                    loadCellCapacities.add(resultSet2hash(rs2, null));
                    rs2.close();
                }

                rs.close();
                stmt.close();
                stmt2.close();

                // The class named in lctype_ri (or the simulated one) needs a public no-argument
                // constructor.
                theLoadCell = (LoadCell) Class.forName(loadCellClass).newInstance();

                // Besides its stored columns, the load cell receives its type, the allowed types,
                // the capacities and the "LoadCell" serial port.
                loadCellMap.put("currenttype", new Integer(typeNumber));
                loadCellMap.put("loadcelltypes", loadCellTypes);
                loadCellMap.put("loadcellcapacities", loadCellCapacities);
                loadCellMap.put("comport", getDeviceSerialPorts().get("LoadCell"));
                theLoadCell.initialize(loadCellMap);
            }

        } catch (SQLException exc) {
            // SQL and reflection failures are printed or logged, and the method returns null.
            exc.printStackTrace();
            logSQLException("Could not load the load cell", exc);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }       
        
        return theLoadCell;
    }

	public LoadCell changeLoadCell(String typeName) throws DataStoreException {

		ResultSet                   rs = null;
		PreparedStatement           stmt = null;
		Statement                   stmt2 = null;

		Map                         loadCellMap = null;
		LoadCell                    theLoadCell = null;
		Map                         loadCellTypeMap = null;
		ArrayList                   loadCellTypes = new ArrayList();
		ArrayList                   loadCellCapacities = new ArrayList();

		try {

            // find the loadcell type id
            stmt = getConnection().prepareStatement("SELECT * FROM lctype_ri where description=?");
            stmt.setString(1, typeName);
            rs = stmt.executeQuery();
            if (rs.next() == false)	{	}

            // The type number found for that description.
            int typeNumber = rs.getInt("type");
            rs.close();
            stmt.close();
            // Loads the new type with the default scale's loadcell row, not this scale's, so the
            // settings start from the defaults.
            return(getOneLoadCell(typeNumber, getDefaultKey()));

        } catch (SQLException exc) {
            exc.printStackTrace();
            logSQLException("Could not load the load cell", exc);
        }
		return null;
	}
      	       
    public LoadCell getLoadCell() throws DataStoreException {

		ResultSet                   rs = null;
		Statement                   stmt = null, stmt2 = null;

		Map                         loadCellMap = null;
		LoadCell                    theLoadCell = null;
		Map                         loadCellTypeMap = null;
		ArrayList                   loadCellTypes = new ArrayList();
		ArrayList                   loadCellCapacities = new ArrayList();

        try {
            stmt = getConnection().createStatement();

            // find the loadcell type id
            rs = stmt.executeQuery("SELECT * FROM LoadCell where scaleID='" + SetupFactory.getInstance().getLocalID() + "'" );
            String scaleId;
            if (rs.next() == false) {
            	  rs.close();
            	  rs = stmt.executeQuery("SELECT * FROM LoadCell where scaleID='" + getDefaultKey() + "'" );
            	  // Defaults are used when this scale has no row; the flag and log message record
            	  // that calibration is needed.
            	  scaleId = getDefaultKey();
                  Logger.getInstance().log( 50, 40, "Defaulting Loadcell must Calibrate.");
                  defaulting = true;
                  rs.next();
            }
            else scaleId = SetupFactory.getInstance().getLocalID();

            // The stored type decides which load cell class getOneLoadCell creates.
            int typeNumber = rs.getInt("type");
            
            stmt.close();
            return(getOneLoadCell(typeNumber, scaleId));

        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadLoadCell"), exc);
        }       
           
        // Reached only after an SQL error was logged.
        return null;
	} //getLoadCell
    
    // Loads the type 1 load cell of this scale, falling back to the default scale
    public LoadCell get8270LoadCell() throws DataStoreException {
        
        ResultSet          rs = null;
        Statement          stmt = null, stmt2 = null;
        
        Map                loadCellMap = null;
        LoadCell           theLoadCell = null;
        Map                loadCellTypeMap = null;
        ArrayList          loadCellTypes = new ArrayList();
        ArrayList          loadCellCapacities = new ArrayList();
        
        try {
            stmt = getConnection().createStatement();
            
            // find the loadcell type id
            rs = stmt.executeQuery("SELECT * FROM LoadCell where type = 1 and scaleID='" + SetupFactory.getInstance().getLocalID() + "'" );
            String scaleId;
            if (rs.next() == false) {
                rs.close();
                rs = stmt.executeQuery("SELECT * FROM LoadCell where type = 1 and scaleID='" + getDefaultKey() + "'" );
                scaleId = getDefaultKey();
                Logger.getInstance().log( 50, 40, "Defaulting Loadcell must Calibrate.");
                defaulting = true;
                rs.next();
            }
            else scaleId = SetupFactory.getInstance().getLocalID();
            
            int typeNumber = rs.getInt("type");
            
            stmt.close();
            // The type is always 1 here; scaleId says whose row supplies the settings.
            return(getOneLoadCell(typeNumber, scaleId));
            
        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadLoadCell"), exc);
        }
        
        return null;
    } //get8270LoadCell()

    // Loads the type 2 load cell of this scale, falling back to the default scale
    public LoadCell getUCLoadCell() throws DataStoreException {

        ResultSet          rs = null;
        Statement          stmt = null, stmt2 = null;

        Map                loadCellMap = null;
        LoadCell           theLoadCell = null;
        Map                loadCellTypeMap = null;
        ArrayList          loadCellTypes = new ArrayList();
        ArrayList          loadCellCapacities = new ArrayList();

        try {
            stmt = getConnection().createStatement();

            // find the loadcell type id
            rs = stmt.executeQuery("SELECT * FROM LoadCell where type = 2 and scaleID='" + SetupFactory.getInstance().getLocalID() + "'" );
            String scaleId;
            if (rs.next() == false) {
                  rs.close();
                  rs = stmt.executeQuery("SELECT * FROM LoadCell where type = 2 and scaleID='" + getDefaultKey() + "'" );
                  scaleId = getDefaultKey();
                  Logger.getInstance().log( 50, 40, "Defaulting Loadcell must Calibrate.");
                  defaulting = true;
                  rs.next();
            }
            else scaleId = SetupFactory.getInstance().getLocalID();

            int typeNumber = rs.getInt("type");

            stmt.close();
            // The type is always 2 here; scaleId says whose row supplies the settings.
            return(getOneLoadCell(typeNumber, scaleId));

        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadLoadCell"), exc);
        }

        return null;
    } //getUCLoadCell()

    
    /** Adds a calibration of this scale (its "description") to calibration_log, dated now. */
    public void updateCalibrationLog(Map calLog) throws DataStoreException {
        try {
            // Only scale ID and description are written; any other calibration_log column takes
            // the table's default.
            PreparedStatement stmt = getConnection().prepareStatement("insert into calibration_log (scaleID, description) values (?, ?)");
            stmt.setString(1, SetupFactory.getInstance().getLocalID());
            stmt.setString(2, (String) calLog.get("description"));
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException ex) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingCalibrationLogInfo"), ex);
            throw testForDatabaseAvailibility(ex);
        }
    }    

    




    private void updateScaleSettings(String tablename,Map scaleSettings) throws SQLException
    {
        String scaleID = SetupFactory.getInstance().getLocalID();
        // All of this scale's rows in the target table are removed before the settings are
        // inserted again.
        deleteOldSettings(tablename);
        // The caller's map is modified: the scale ID is added here and the keys moved below are
        // removed from it.
        scaleSettings.put("scaleID",scaleID);

        ///////////////////////////////////////////////////////////////////
        // Remove logo graphic here, insert it back later as a byte array
        ///////////////////////////////////////////////////////////////////
        byte[] byteArray = (byte[])(byte[])scaleSettings.get("StoreLogoGraphic");
        // The logo bytes are kept out of the generic insert and written afterwards with setObject.
        scaleSettings.remove("StoreLogoGraphic");

        ///////////////////////////////////////////////////////////////////
        // Remove license key here, store it later in the license_key table
        ///////////////////////////////////////////////////////////////////

        String licenseKey = (String)scaleSettings.get("unitsetup.license_key");
        // The license key is kept out of the settings row and handled through license_key below.
        scaleSettings.remove("unitsetup.license_key");

        Map propertiesMap = new HashMap();

        // Names of settings that live in scale_properties rather than in the settings table's
        // columns.
        Vector propertiesToMove = new Vector();
        propertiesToMove.add("KeyPressBeep");
        propertiesToMove.add("graphicPresetPLU");
        propertiesToMove.add("HorizontalTabularNF");
        propertiesToMove.add("AlertEnabled");
        propertiesToMove.add("PartialCOOL");
        propertiesToMove.add("HtmlByPlu");

        propertiesToMove.add("SafetyLoop");

        propertiesToMove.add("ScreenSaverEnabled");

        propertiesToMove.add("SelfServeHelp");
        propertiesToMove.add("SSHelp_Mode");
        propertiesToMove.add("SSHelp_main");
        propertiesToMove.add("SSHelp_pluedit");
        propertiesToMove.add("SSHelp_enter_count");

        propertiesToMove.add("LogDetails");
        propertiesToMove.add("PopupKeypad");
        propertiesToMove.add("OperatorMode");

        propertiesToMove.add("OperatorPwdReq");
        propertiesToMove.add("Frequent_Shopper_Text_UP");
        propertiesToMove.add("Frequent_Shopper_Text_Tot");

        propertiesToMove.add("Frequent_Shopper_Text_Sav");
        propertiesToMove.add("Product_Detail_Text");

        propertiesToMove.add("unitPriceCalculation");
        propertiesToMove.add("printerModel");

        // screensaver
        propertiesToMove.add("ScreenSaverEnabled");
        propertiesToMove.add("ScreenSaver_Interval");
        propertiesToMove.add("ScreenSaver_Start_Delay");
        propertiesToMove.add("ScreenSaver_HTML");

        propertiesToMove.add("SlideShowEnabled");
        propertiesToMove.add("SlideShow_Interval");
        propertiesToMove.add("HostAliveEnabled");
        propertiesToMove.add("HostAliveInterval");
        propertiesToMove.add("HostAliveWarningTime");
        propertiesToMove.add("HostAliveLockTime");
        propertiesToMove.add("HostAliveIP");
        propertiesToMove.add("HostAliveWarningTxt");
        propertiesToMove.add("HostAliveLockTxt");

        propertiesToMove.add("itemDatabase");
        propertiesToMove.add("itemDatabaseIP");
        propertiesToMove.add("SelfServCenterKeypad");

        propertiesToMove.add("embeddedIEBackgroundColor");
        propertiesToMove.add("embeddedIEEnabled");
        propertiesToMove.add("embeddedIEHeight");
        propertiesToMove.add("embeddedIELocationX");
        propertiesToMove.add("embeddedIELoacationY");
        propertiesToMove.add("embeddedIEMode");
        propertiesToMove.add("embeddedIEURL");
        propertiesToMove.add("embeddedIEUDBTNAction");
        propertiesToMove.add("embeddedIEUDBTNMode");
        propertiesToMove.add("embeddedIEUDBTNParams");
        propertiesToMove.add("embeddedIEUDBTNTitle");
        propertiesToMove.add("embeddedIEWidth");

        propertiesToMove.add("TextEntryCOOL");
        propertiesToMove.add("TextProcessCOOL");

        propertiesToMove.add("DefaultLabelPlacement");
        propertiesToMove.add("DefaultLabelOffset");

        propertiesToMove.add("unitsetup.dateformat");
    
         // moves these properties from the settings map to 'scale_properties'
        for(int idx = 0 ; idx < propertiesToMove.size() ; idx++)
        {
            // Each listed setting present in the map is moved to the properties map; absent ones
            // are ignored.
            String prop2Move = (String)propertiesToMove.elementAt(idx);
            if(scaleSettings.containsKey(prop2Move))
            {
                propertiesMap.put(prop2Move,scaleSettings.get(prop2Move));
                scaleSettings.remove(prop2Move);
            }
        }

        // Indexed families are moved until the first missing index: with ScreenSaver_File_0 and _1
        // present and _2 absent, two are moved and _3, if any, stays behind.
        moveProperties("ScreenSaver_File_",scaleSettings,propertiesMap);
        moveProperties("slideshowFilePath.",scaleSettings,propertiesMap);
        moveProperties("slideshowAltFilePath.",scaleSettings,propertiesMap);

        // For scaleapp the collected properties are not written, so scale_properties is left
        // untouched.
        if(!tablename.equals("scaleapp"))
        {
            updateScaleProperties(propertiesMap);
        }
        Statement stmt = getConnection().createStatement();
        // What remains in the map becomes one row of the target table.
        insert2database(stmt,tablename,scaleSettings);
        stmt.close();

        if(byteArray != null) {
            // Writes the logo bytes into the row just inserted for this scale.
            PreparedStatement statement = getConnection().prepareStatement("update "+tablename+" set StoreLogoGraphic = ? where scaleID = '"+ scaleID +"'");
            statement.setObject(1, byteArray);
            statement.execute();
            statement.clearParameters();
            statement.close();
            statement = null;
        }

        if(licenseKey!=null)
        {
            // An empty key is stored as a single space; getScaleSettings turns " " back into "".
            if(licenseKey.equals(""))
                licenseKey = " ";
            boolean updateNeeded = true;
            Statement stmtTempScaleSettings = getConnection().createStatement();
            // Installed keys already stored for this scale are compared without regard to case; a
            // new row is added only if none matches, so storing "abc" when "ABC" exists adds
            // nothing.
            ResultSet rsTempScaleSettings = stmtTempScaleSettings.executeQuery("Select license_key from license_key where scaleID='" + SetupFactory.getInstance().getLocalID() + "' and description='" + "New License key installed" + "'");
            String key;
            while (rsTempScaleSettings.next())
            {
                key = rsTempScaleSettings.getString("license_key");
                if (key.equalsIgnoreCase(licenseKey))
                {
                    updateNeeded = false;
                    break;
                } else
                {
                    updateNeeded = true;
                }
            }
            if(updateNeeded)
            {
                // Install date is not set here, so the table supplies it.
                PreparedStatement licenseSQL = getConnection().prepareStatement("insert into license_key (scaleID,license_key,description) values(?,?,?)");
                licenseSQL.setString(1, scaleID);
                licenseSQL.setString(2, licenseKey);
                licenseSQL.setString(3, "New License key installed");
                licenseSQL.execute();
                licenseSQL.clearParameters();
                licenseSQL.close();
                licenseSQL = null;
            }
            stmtTempScaleSettings.close();
            rsTempScaleSettings.close();
            stmtTempScaleSettings = null;
            rsTempScaleSettings = null;
        }

    }

    private void deleteOldSettings(String tablename) throws SQLException
    {
      String scaleID = SetupFactory.getInstance().getLocalID();
      // get rid of any pre-existing records
      Statement deleteStmt = getConnection().createStatement();
      // Table name and scale ID are inlined; the table must have a scaleID column.
      deleteStmt.execute("delete from "+tablename+" where scaleID="+"'"+scaleID+"'");
      deleteStmt.close();
    }

    private void deleteOldSettings(String tablename, String moreWhereClause) throws SQLException
    {
      String scaleID = SetupFactory.getInstance().getLocalID();
      // get rid of any pre-existing records
      Statement deleteStmt = getConnection().createStatement();
      // The extra clause is appended verbatim after the scale condition, so it must start with "
      // and ".
      deleteStmt.execute("delete from "+tablename+" where scaleID="+"'"+scaleID+"' "+moreWhereClause);
      deleteStmt.close();
    }

    private void moveProperties(String propertyPrefix,Map scaleSettings,Map propertiesMap)
    {
        int ssIdx = 0;
        while(true)
        {
            // Tries prefix0, prefix1, … and stops at the first index with no String value.
            String prop2Move = propertyPrefix+Integer.toString(ssIdx);
            String ssFile = (String)scaleSettings.get(prop2Move);
            if(ssFile == null)
            {
                break;
            }
            propertiesMap.put(prop2Move,ssFile);
            scaleSettings.remove(prop2Move);
            ssIdx += 1;
        }
    }

    private void updateScaleProperties(Map scaleProperties) throws SQLException
    {
        String scaleID = SetupFactory.getInstance().getLocalID();
        // delete all existing properties
        Statement deleteStmt = getConnection().createStatement();
        // All properties of this scale are replaced, so any property not in the map is removed.
        deleteStmt.execute("delete from scale_properties where scaleID='"+scaleID+"'");
        deleteStmt.close();
        Connection connection = getConnection();
        PreparedStatement propertyInsertStmt = connection.prepareStatement(
                "insert into scale_properties (scaleID,scalePropertyName,scalePropertyValue,scalePropertyType) values (?,?,?,?)");
        for(Iterator iter = scaleProperties.entrySet().iterator() ; iter.hasNext() ;)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            // Null values are skipped, so that property has no row afterwards.
            if(entry.getValue() == null) continue;
            propertyInsertStmt.setString(1,scaleID);
            propertyInsertStmt.setString(2,entry.getKey().toString());
            propertyInsertStmt.setString(3,entry.getValue().toString());
            // property type: 0 for Integer values, 1 otherwise
            if(entry.getValue() instanceof Integer) propertyInsertStmt.setInt(4,0);
            else propertyInsertStmt.setInt(4,1);
            // Each row is committed individually right after its insert.
            propertyInsertStmt.executeUpdate();
            propertyInsertStmt.getConnection().commit();
            propertyInsertStmt.clearParameters();
        }
        propertyInsertStmt.close();
        propertyInsertStmt = null;

    }

    public void storeBarcode(Barcode theBarcode)
    {
      int type = 0;
      String scaleID = SetupFactory.getInstance().getLocalID();

      try
      {
        PreparedStatement insertStmt;
        // get rid of any pre-existing barcode records
        Statement deleteStmt = getConnection().createStatement();
        // All five barcode tables are cleared for this scale, so only the symbology written below
        // keeps a row.
        deleteStmt.execute("delete from scale_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from upc_barcode where scale_id='"+scaleID+"'");
        deleteStmt.execute("delete from ean_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from rss_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from itf_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.close();

        // now store the record
        if (theBarcode instanceof UPCBarcode)
        {
          // Type codes written to scale_barcode: 0 UPC, 1 EAN, 2 RSS, 3 ITF, matching the codes
          // getCurrentBarcode reads.
          type = 0;
          UPCBarcode theUPCBarcode = (UPCBarcode)theBarcode;

          // Ten bound ints then the inlined scale ID, in the upc_barcode column order.
          insertStmt = getConnection().prepareStatement(
              "insert into upc_barcode values(?,?,?,?,?,?,?,?,?,?,'"+scaleID+"')");

          insertStmt.setInt(1,theUPCBarcode.getBWPrefix());
          insertStmt.setInt(2,theUPCBarcode.getBCPrefix());
          insertStmt.setInt(3,theUPCBarcode.getSPPrefix());
          insertStmt.setInt(4,theUPCBarcode.getRTPrefix());
          insertStmt.setInt(5,theUPCBarcode.getBWFormat());
          insertStmt.setInt(6,theUPCBarcode.getBCFormat());
          insertStmt.setInt(7,theUPCBarcode.getSPFormat());
          insertStmt.setInt(8,theUPCBarcode.getRTFormat());
          insertStmt.setInt(9,theUPCBarcode.getManfNum());
          insertStmt.setInt(10,theUPCBarcode.getPCOverride());
          insertStmt.executeUpdate();
          insertStmt.clearParameters();

          insertStmt.close();
          insertStmt = null;
        }

        else if (theBarcode instanceof EANBarcode)
        {
          type = 1;
          EANBarcode theEANBarcode = (EANBarcode)theBarcode;

          // Scale ID first, then eight ints; the format values are bound in the order RT then SP.
          insertStmt = getConnection().prepareStatement(
              "insert into ean_barcode values('"+scaleID+"',?,?,?,?,?,?,?,?)");

          insertStmt.setInt(1,theEANBarcode.getBWPrefix());
          insertStmt.setInt(2,theEANBarcode.getBCPrefix());
          insertStmt.setInt(3,theEANBarcode.getSPPrefix());
          insertStmt.setInt(4,theEANBarcode.getRTPrefix());
          insertStmt.setInt(5,theEANBarcode.getBWFormat());
          insertStmt.setInt(6,theEANBarcode.getBCFormat());
          insertStmt.setInt(7,theEANBarcode.getRTFormat());
          insertStmt.setInt(8,theEANBarcode.getSPFormat());
          insertStmt.executeUpdate();
          insertStmt.clearParameters();

          insertStmt.close();
          insertStmt = null;
        }

        else if(theBarcode instanceof RSSBarcode)
        {
          type = 2;
          RSSBarcode theRSSBarcode = (RSSBarcode)theBarcode;

          insertStmt = getConnection().prepareStatement(
              "insert into rss_barcode values('"+scaleID+"',?,?,?,?,?,?,?,?,?,?)");

          // The flags map must hold all nine keys with Integer values, or the unboxing below
          // throws.
          Map theFlags = theRSSBarcode.getAIFlags();
          insertStmt.setInt(1,((Integer)theFlags.get("bw_netweight")).intValue());
          insertStmt.setInt(2,((Integer)theFlags.get("bw_sellby")).intValue());
          insertStmt.setInt(3,((Integer)theFlags.get("bw_totalprice")).intValue());
          insertStmt.setInt(4,((Integer)theFlags.get("bc_count")).intValue());
          insertStmt.setInt(5,((Integer)theFlags.get("bc_sellby")).intValue());
          insertStmt.setInt(6,((Integer)theFlags.get("bc_totalprice")).intValue());
          insertStmt.setInt(7,((Integer)theFlags.get("sp_count")).intValue());
          insertStmt.setInt(8,((Integer)theFlags.get("sp_sellby")).intValue());
          insertStmt.setInt(9,((Integer)theFlags.get("sp_totalprice")).intValue());
          insertStmt.setInt(10,theRSSBarcode.getRSSType());
          insertStmt.executeUpdate();
          insertStmt.clearParameters();


          insertStmt.close();
          insertStmt = null;
        }
        else if(theBarcode instanceof ITFBarcode)
        {
          type = 3;
          ITFBarcode theITFBarcode = (ITFBarcode)theBarcode;

          // Same layout as the EAN insert, including RT format before SP format.
          insertStmt = getConnection().prepareStatement(
              "insert into itf_barcode values('"+scaleID+"',?,?,?,?,?,?,?,?)");

          insertStmt.setInt(1,theITFBarcode.getBWPrefix());
          insertStmt.setInt(2,theITFBarcode.getBCPrefix());
          insertStmt.setInt(3,theITFBarcode.getSPPrefix());
          insertStmt.setInt(4,theITFBarcode.getRTPrefix());
          insertStmt.setInt(5,theITFBarcode.getBWFormat());
          insertStmt.setInt(6,theITFBarcode.getBCFormat());
          insertStmt.setInt(7,theITFBarcode.getRTFormat());
          insertStmt.setInt(8,theITFBarcode.getSPFormat());
          insertStmt.executeUpdate();
          insertStmt.clearParameters();


          insertStmt.close();
          insertStmt = null;
        }
        // update the scale table
        insertStmt = getConnection().prepareStatement(
            "insert into scale_barcode values('"+scaleID+"',?)");

        // Barcodes of none of the four classes leave type 0, so only this scale_barcode row is
        // written for them.
        insertStmt.setInt(1,type);

        insertStmt.executeUpdate();
        insertStmt.clearParameters();

        insertStmt.close();
        insertStmt = null;
      }
      catch (SQLException ex)
      {
        // SQL errors are only logged.
        logSQLException(exceptionMessages.getString("except_JdbcSetupStore_storeBarcode"),ex);
      }
    }

    public void storeOverrides(Map overrides) throws DataStoreException
    {
        try
        {
            String scaleID = SetupFactory.getInstance().getLocalID();
            // get rid of any pre-existing records
            deleteOldSettings("overrides");
            // Positional insert: property name, 0/1 setting, PLU type, scale ID.
            PreparedStatement insertStmt = getConnection().prepareStatement("insert into overrides values(?,?,?,?)");
            for (Iterator iter = overrides.entrySet().iterator(); iter.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iter.next();
                // the last character of the key is the PLU type
                String property = entry.getKey().toString().substring(0, entry.getKey().toString().length() - 1);
                // The last character of each key must be a digit: "priceEdit2" stores property
                // "priceEdit" with PLU type 2; getOverrides rebuilds the same key by joining the
                // two.
                int plu_type = new Integer(entry.getKey().toString().substring(entry.getKey().toString().length() - 1, entry.getKey().toString().length())).intValue();
                // Values must be Booleans; they are stored as 1 or 0.
                Boolean overrideSetting = (Boolean) entry.getValue();
                insertStmt.setString(1, property);
                insertStmt.setInt(2, overrideSetting.booleanValue() ? 1 : 0);
                insertStmt.setInt(3, plu_type);
                insertStmt.setString(4, scaleID);
                insertStmt.executeUpdate();
                insertStmt.clearParameters();
            }
            insertStmt.close();
        } catch (SQLException ex)
        {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_storeOverride"), ex);
            throw testForDatabaseAvailibility(ex);
        }
    }

    public void storeMacrosAndLabelCommands(Map allToggles) throws DataStoreException
    {
        try
        {
            //get rid of existing ones
            deleteOldSettings("macros");
            // All three tables are cleared for this scale first; macros and label commands
            // reference plueditscreenconfig rows by ID.
            deleteOldSettings("labelcommand");
            deleteOldSettings("plueditscreenconfig");
            // The map must hold BYWEIGHT, BYCOUNT and STDPACK entries, each a map of toggles
            // written under its PLU type.
            storeMacrosAndLabelCommandsForPluType((Map) allToggles.get("BYWEIGHT"), UnitSetup.PLU_TYPE_BY_WEIGHT);
            storeMacrosAndLabelCommandsForPluType((Map) allToggles.get("BYCOUNT"), UnitSetup.PLU_TYPE_BY_COUNT);
            storeMacrosAndLabelCommandsForPluType((Map) allToggles.get("STDPACK"), UnitSetup.PLU_TYPE_STD_PACK);
        }catch(SQLException ex)
        {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_savingMacros"),ex);
            throw testForDatabaseAvailibility(ex);
        }
    }

    private void storeMacrosAndLabelCommandsForPluType(Map toggles,Integer type) throws SQLException
    {
        // Only values are used; items other than Macro or LabelCommand are ignored.
        Object[] array = toggles.values().toArray();
        Statement stmt = getConnection().createStatement();

        // These maps are reused for every item; each insert takes whatever entries the map holds
        // at that moment.
        Map macromap = new HashMap(8);
        Map editscreenmap = new HashMap(7);
        Map labelmap = new HashMap(3);
        labelmap.put("scaleid",SetupFactory.getInstance().getLocalID());
        macromap.put("scaleid",SetupFactory.getInstance().getLocalID());
        editscreenmap.put("scaleid",SetupFactory.getInstance().getLocalID());

        for (int i = 0; i < array.length; i++)
        {
            //if it is a macro
            if (array[i] instanceof Macro)
            {
                // Each macro first gets a screen config row, then a macros row pointing to it.
                Macro m = (Macro) array[i];
                editscreenmap.put("row_",new Integer(m.getRow()));
                editscreenmap.put("col_",new Integer(m.getCol()));
                // The PLU type is stored as text.
                editscreenmap.put("screentype",type+"");
                editscreenmap.put("inUse",(m.isInUse() ? new Integer(1) : new Integer(0)));
                editscreenmap.put("name",m.getName());
                insert2database(stmt,"plueditscreenconfig",editscreenmap);
                //Now get the id of the plueditscreenconfig
                ResultSet rs = stmt.executeQuery("select max(id) as \"max(plueditscreenconfig.id)\" from plueditscreenconfig where scaleid='" + SetupFactory.getInstance().getLocalID() + "'");
                // The new screen config row is found as this scale's highest ID, so it relies on
                // IDs increasing with each insert.
                rs.next();
                int id = rs.getInt("max(plueditscreenconfig.id)");
                rs.close();
                // Links the macro to the screen config row just created.
                macromap.put("plueditscreenconfig",new Integer(id));
                macromap.put("discountdollarvalue",new Double(m.getDiscountValue()));
                macromap.put("discountpercentvalue",new Double(m.getDiscountPercent()));
                macromap.put("discounttype",new Integer(m.getType()));
                if (m.getAccumulator() != null)
                {
                    macromap.put("newaccumulator",m.getAccumulator().getName());
                }
                if (m.getTare() != null)
                {
                    macromap.put("newtarevalue",new Double(m.getTare().doubleValue()));
                }
                insert2database(stmt,"macros",macromap);
            } else if (array[i] instanceof LabelCommand)
            {
                // Label commands follow the same pattern, with a labelcommand row linked to the
                // new screen config row.
                LabelCommand l = (LabelCommand) array[i];
                editscreenmap.put("row_",new Integer(l.getRow()));
                editscreenmap.put("col_",new Integer(l.getCol()));
                editscreenmap.put("screentype",type+"");
                editscreenmap.put("inUse",(l.isInUse() ? new Integer(1) : new Integer(0)));
                editscreenmap.put("name",l.getName());
                insert2database(stmt,"plueditscreenconfig",editscreenmap);
                //Now get the id of the plueditscreenconfig
                ResultSet rs = stmt.executeQuery("select max(id) as \"max(plueditscreenconfig.id)\" from plueditscreenconfig where scaleid='" + SetupFactory.getInstance().getLocalID() + "'");
                rs.next();
                int id = rs.getInt("max(plueditscreenconfig.id)");
                rs.close();
                labelmap.put("plueditscreenconfig",new Integer(id));
                insert2database(stmt,"labelcommand",labelmap);
            }
        }
        stmt.close();
    }


    
  public void storeAccumulators(Object[] allAccumulators) throws DataStoreException {
    try {
      String tablename = "accumulators";
      // This scale's accumulators are replaced by the given ones; non-Accumulator entries are
      // skipped.
      deleteOldSettings("accumulators");
      Statement stmt = getConnection().createStatement();
      Map map = new HashMap(5);
      map.put("scaleid", SetupFactory.getInstance().getLocalID());
      for (int i = 0; i < allAccumulators.length; i++) {
        if (allAccumulators[i] instanceof Accumulator) {
          Accumulator accumulator = (Accumulator) (allAccumulators[i]);
          map.put("name", accumulator.getName());
          // The symbol char is stored as a one-character string; getAccumulators reads its first
          // character back.
          map.put("symbol", "" + accumulator.getSymbol());
          map.put("editable", new Integer(accumulator.isEditable() ? 1 : 0));
          map.put("inUse", new Integer(accumulator.isInUse() ? 1 : 0));
          insert2database(stmt, "accumulators", map);
        }
      }
      stmt.close();
    } catch (SQLException ex) {
      logSQLException(
        JdbcSetupStore.exceptionMessages.getString("except_JdbcSetupStore_storeAccumulators"),
        ex);
        throw (testForDatabaseAvailibility(ex));
    }
  }
  
  public void storeCustomerGraphics(Object[] graphicNames) throws DataStoreException {
    try {
      String tablename = "customergraphics";
      Statement stmt = getConnection().createStatement();
      // Clears every row of customergraphics, since the table is not scoped by scale.
      stmt.execute("delete from customergraphics");
      Map map = new HashMap(2);
      for (int i = 0; i < graphicNames.length; i++) {
        // IDs are the array positions as strings, "0", "1", …, which getCustomerDisplayGraphics
        // reads back in order.
        map.put("id", Integer.toString(i));
        map.put("graphic_name", graphicNames[i]);
        insert2database(stmt, "customergraphics", map);
      }
      stmt.close();
    } catch (SQLException ex) {
      logSQLException(
        JdbcSetupStore.exceptionMessages.getString("except_JdbcSetupStore_storeCustomerGraphics"),
        ex);
        throw (testForDatabaseAvailibility(ex));
    }
  }
  
  public void storeCustomerMarquee(String marquee) throws DataStoreException {
    try {
      String tablename = "ScaleSettings";
      // The marquee is put into the UnitSetup's own settings map, which updateScaleSettings then
      // rewrites and modifies.
      Map map = SetupFactory.getInstance().getUnitSetup().getScaleSettings();
      map.put("CustomerMarquee", marquee);
      updateScaleSettings("ScaleSettings", map);
    } catch (SQLException ex) {
      logSQLException(
        JdbcSetupStore.exceptionMessages.getString("except_JdbcSetupStore_storeCustomerMarquee "),
        ex);
        throw (testForDatabaseAvailibility(ex));
    }
  }
  
  public void storeScaleSettings(Map settings) throws DataStoreException {
    try {
      // Writes the whole map as this scale's ScaleSettings row and moves the listed keys into
      // scale_properties.
      updateScaleSettings("ScaleSettings", settings);
    } catch (SQLException ex) {
      logSQLException(
        JdbcSetupStore.exceptionMessages.getString("except_JdbcSetupStore_storeScaleSettings"),
        ex);
        throw (testForDatabaseAvailibility(ex));
    }
  }
  
  private void updatePresets(Set pageSet) throws SQLException {
    String scaleID = SetupFactory.getInstance().getLocalID();
    // Keys, pages and tabs are all replaced for this scale.
    deleteOldSettings("preset_key");
    deleteOldSettings("preset_page");
    deleteOldSettings("preset_tab");
    // make insert queries for pages, tabs and preset keys
    PreparedStatement pageInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_page (id,scaleID,rows,columns,type,autoConfigure,isVisible,isCategory) values (?,?,?,?,?,?,?,?)");
    // "order" is quoted because it is an SQL keyword.
    PreparedStatement tabInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_tab (scaleID,\"order\",descriptionLine1,descriptionLine2,altDescriptionLine1,altDescriptionLine2,pageid) values (?,?,?,?,?,?,?)");
    PreparedStatement presetInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_key (number, row, column, scaleid, page, deptnumber, description1, description2, description3,altDescription1,altDescription2,altDescription3) values (?,?,?,?,?,?,?,?,?,?,?,?)");
    for (Iterator iter = pageSet.iterator(); iter.hasNext();) {
      PresetPage entry = (PresetPage) iter.next();
      // One page row and one tab row per page, both carrying the page ID.
      pageInsertStmt.setInt(1, entry.getPageID());
      pageInsertStmt.setString(2, scaleID);
      pageInsertStmt.setInt(3, entry.getRows());
      pageInsertStmt.setInt(4, entry.getColumns());
      pageInsertStmt.setString(5, entry.getType());
      int autoConfigured = 0;
      if (entry.isAutoConfigured()) {
        autoConfigured = 1;
      }
      pageInsertStmt.setInt(6, autoConfigured);
      int isVisible = 0;
      if (entry.isVisible()) {
        isVisible = 1;
      }
      pageInsertStmt.setInt(7, isVisible);
      int isCategory = 0;
      if (entry.isCategory()) {
        isCategory = 1;
      }
      pageInsertStmt.setInt(8, isCategory);
      pageInsertStmt.executeUpdate();
      pageInsertStmt.clearParameters();
      tabInsertStmt.setString(1, scaleID);
      tabInsertStmt.setInt(2, entry.getOrder());
      tabInsertStmt.setString(3, massageStringForDB(entry.getDescription1()));
      tabInsertStmt.setString(4, massageStringForDB(entry.getDescription2()));
      tabInsertStmt.setString(5, massageStringForDB(entry.getAltDescription1()));
      tabInsertStmt.setString(6, massageStringForDB(entry.getAltDescription2()));
      tabInsertStmt.setInt(7, entry.getPageID());
      tabInsertStmt.executeUpdate();
      tabInsertStmt.clearParameters();
      // Each key of the page is inserted with the page's order in its page column, which is how
      // getPresetPageSet finds a page's keys.
      for (Iterator keyEnum = entry.getKeys().iterator(); keyEnum.hasNext();) {
        PresetKey key = (PresetKey) keyEnum.next();
        // get the graphic data
        String image;
        try {
          // A key without a graphic falls back to an empty image.
          image = key.getGraphic();
        } catch (PresetKey.NoGraphicException ex) {
          image = "";
        }
        // set the key info (rest of fields)
        presetInsertStmt.setInt(1, key.getNumber());
        presetInsertStmt.setInt(2, key.getRow());
        presetInsertStmt.setInt(3, key.getCol());
        presetInsertStmt.setString(4, scaleID);
        presetInsertStmt.setInt(5, entry.getOrder());
        presetInsertStmt.setInt(6, key.getDepartment());
        // Descriptions pass through massageStringForDB before binding.
        presetInsertStmt.setString(7, massageStringForDB(key.getDescription1()));
        presetInsertStmt.setString(8, massageStringForDB(key.getDescription2()));
        presetInsertStmt.setString(9, massageStringForDB(key.getDescription3()));
        presetInsertStmt.setString(10, massageStringForDB(key.getAlternateDescription1()));
        presetInsertStmt.setString(11, massageStringForDB(key.getAlternateDescription2()));
        presetInsertStmt.setString(12, massageStringForDB(key.getAlternateDescription3()));
        // save this PresetKey
        presetInsertStmt.executeUpdate();
        presetInsertStmt.clearParameters();
      }
    }
    // close the statements
    presetInsertStmt.close();
    pageInsertStmt.close();
    tabInsertStmt.close();
    // and clear local references (null just in case)
    presetInsertStmt = null;
    pageInsertStmt = null;
    tabInsertStmt = null;
  }
  
  private void deleteAllPresetsExceptTopSellers() {
    java.sql.ResultSet rs = null;
    PreparedStatement stmt = null;
	    try {
	        // The stored procedure receives this scale's ID; SQL errors are only logged.
	        stmt = getConnection().prepareStatement("call sp_removeAllPresetExceptTopSellers(?)");
	        stmt.setString(1, SetupFactory.getInstance().getLocalID());
	        rs = stmt.executeQuery();
	        rs.close();
	        stmt.close();
	        rs = null;
	        stmt = null;
      } catch (SQLException exc) {
        logSQLException("SQL Exception calling sp_removeAllPresetExceptTopSellers", exc);
      }
  }
  
	private void updatePresets(Set pageSet, boolean append_flg) throws SQLException  {
		String scaleID = SetupFactory.getInstance().getLocalID();
        java.sql.ResultSet rs = null;
        PreparedStatement stmt = null;
		boolean preset_page_exist = false;
		boolean preset_tab_exist = false;
		boolean preset_key_exist = false;

		// Without the append flag, everything is replaced as in updatePresets(Set).
		if (!append_flg) {
			deleteOldSettings("preset_key");
			deleteOldSettings("preset_page");
			deleteOldSettings("preset_tab");
		} // make insert queries for pages, tabs and preset keys
		PreparedStatement pageInsertStmt = getConnection().prepareStatement(
				"insert into preset_page (id,scaleID,rows,columns,type,autoConfigure,isVisible,isCategory) values (?,?,?,?,?,?,?,?)");
		PreparedStatement tabInsertStmt = getConnection().prepareStatement(
				"insert into preset_tab (scaleID,\"order\",descriptionLine1,descriptionLine2,altDescriptionLine1,altDescriptionLine2,pageid) values (?,?,?,?,?,?,?)");
		PreparedStatement presetInsertStmt = getConnection().prepareStatement(
				"insert into preset_key (number, row, column, scaleid, page, deptnumber, description1, description2, description3,altDescription1,altDescription2,altDescription3) values (?,?,?,?,?,?,?,?,?,?,?,?)");
		PreparedStatement pageUpdateStmt = getConnection().prepareStatement(
				"update preset_page set id=?,scaleID=?,rows=?,columns=?,type=?,autoConfigure=?,isVisible=?,isCategory=?");
		PreparedStatement tabUpdateStmt = getConnection().prepareStatement(
				"update preset_tab set scaleID=?,\"order\"=?,descriptionLine1=?,descriptionLine2=?,altDescriptionLine1=?,altDescriptionLine2=?,pageid=?");
		PreparedStatement presetUpdateStmt = getConnection().prepareStatement(
				"update preset_key set number=?, row=?, column=?, scaleid=?, page=?, deptnumber=?, description1=?, description2=?, description3=?,altDescription1=?,altDescription2=?,altDescription3=?");
		for (Iterator iter = pageSet.iterator(); iter.hasNext();) {
			PresetPage entry = (PresetPage) iter.next();
			if (append_flg) {
				// In append mode a page already stored for this scale and ID is left alone,
				// together with its tab and keys.
				stmt = getConnection().prepareStatement("SELECT * FROM preset_page where  scaleID=? and id=?");
				stmt.setString(1, scaleID);
				stmt.setInt(2, entry.getPageID());
				rs = stmt.executeQuery();
				if (rs.next()) preset_page_exist = true;
				else {
					preset_page_exist = false;
		        	rs.close();
			        stmt.close();
			        rs = null;
			        stmt = null;
				}
			}
			// Only pages not yet stored get a page row, a tab row and key rows.
			if (!preset_page_exist) {
				pageInsertStmt.setInt(1, entry.getPageID());
				pageInsertStmt.setString(2, scaleID);
				pageInsertStmt.setInt(3, entry.getRows());
				pageInsertStmt.setInt(4, entry.getColumns());
				pageInsertStmt.setString(5, entry.getType());
				int autoConfigured = 0;
				if (entry.isAutoConfigured()) {
					autoConfigured = 1;
				}
				pageInsertStmt.setInt(6, autoConfigured);
				int isVisible = 0;
				if (entry.isVisible()) {
					isVisible = 1;
				}
				pageInsertStmt.setInt(7, isVisible);
				int isCategory = 0;
				if (entry.isCategory()) {
					isCategory = 1;
				}
				pageInsertStmt.setInt(8, isCategory);
				System.out.println("page insert:PageID: " + entry.getPageID());
				pageInsertStmt.executeUpdate();
				pageInsertStmt.clearParameters();
				if (append_flg) {
					stmt = getConnection().prepareStatement("SELECT * FROM preset_tab where  scaleID=? and id=?");
					stmt.setString(1, scaleID);
					stmt.setInt(2, entry.getPageID());
					rs = stmt.executeQuery();
					if (rs.next()) preset_tab_exist = true;
					else {
						preset_tab_exist = false;
			        	rs.close();
				        stmt.close();
				        rs = null;
				        stmt = null;
					}
				}
				if (!preset_tab_exist) {
					tabInsertStmt.setString(1, scaleID);
					tabInsertStmt.setInt(2, entry.getOrder());
					tabInsertStmt.setString(3, massageStringForDB(entry.getDescription1()));
					tabInsertStmt.setString(4, massageStringForDB(entry.getDescription2()));
					tabInsertStmt.setString(5, massageStringForDB(entry.getAltDescription1()));
					tabInsertStmt.setString(6, massageStringForDB(entry.getAltDescription2()));
					tabInsertStmt.setInt(7, entry.getPageID());
					System.out.println("preset_tab where  scaleID='"+scaleID+"'"+" and id="+ entry.getPageID());
					tabInsertStmt.executeUpdate();
					tabInsertStmt.clearParameters();
				} else {
					// An existing tab is logged and kept.
					Logger.getInstance().log(20, 30, "Preset tab Exist, and Append Flag Set. Can Not Update Preset Tab");
				}
				for (Iterator keyEnum = entry.getKeys().iterator(); keyEnum.hasNext();) {
					PresetKey key = (PresetKey) keyEnum.next();
					// get the graphic data
					String image;
					try {
						image = key.getGraphic();
					} catch (PresetKey.NoGraphicException ex) {
						image = "";
					}
					// In append mode a key is skipped when a key already occupies its row and
					// column on that page.
					if (append_flg) {
						stmt = getConnection().prepareStatement("SELECT * FROM preset_key where  scaleID=? and row=? and column=? and page=?");
						stmt.setString(1, scaleID);
						stmt.setInt(2, key.getRow());
						stmt.setInt(3, key.getCol());
						stmt.setInt(4, entry.getPageID());
						rs = stmt.executeQuery();
						if (rs.next()) preset_key_exist = true;
						else {
							preset_key_exist = false;
				        	rs.close();
					        stmt.close();
					        rs = null;
					        stmt = null;
						}
					}
					if (!preset_key_exist) {
						presetInsertStmt.setInt(1, key.getNumber());
						presetInsertStmt.setInt(2, key.getRow());
						presetInsertStmt.setInt(3, key.getCol());
						presetInsertStmt.setString(4, scaleID);
						presetInsertStmt.setInt(5, entry.getOrder());
						presetInsertStmt.setInt(6, key.getDepartment());
						presetInsertStmt.setString(7, massageStringForDB(key.getDescription1()));
						presetInsertStmt.setString(8, massageStringForDB(key.getDescription2()));
						presetInsertStmt.setString(9, massageStringForDB(key.getDescription3()));
						presetInsertStmt.setString(10, massageStringForDB(key.getAlternateDescription1()));
						presetInsertStmt.setString(11, massageStringForDB(key.getAlternateDescription2()));
						presetInsertStmt.setString(12, massageStringForDB(key.getAlternateDescription3()));
						System.out.println("preset_key where  scaleID='"+scaleID+"'"+" and row="+ key.getRow()+" and column="+key.getCol()+" and page="+ entry.getPageID() + " Order="+ entry.getOrder());
						// save this PresetKey
						presetInsertStmt.executeUpdate();
						presetInsertStmt.clearParameters();
					} else {
						System.out.println("preset_key where  scaleID='"+scaleID+"'"+" and row="+ key.getRow()+" and column="+key.getCol()+" and page="+ entry.getPageID() + " Order="+ entry.getOrder());
						// An existing key is logged and kept.
						Logger.getInstance().log(20, 30, "Preset Key Exist, and Append Flag Set. Can Not Update Preset Key");
					}
				}
			} else {
				// An existing page is logged and kept, and none of its keys are inserted.
				Logger.getInstance().log(20, 30, "Preset Page Exist, and Append Flag Set. Can Not Update Preset Page");
			}
		}
		// close the statements
		presetInsertStmt.close();
		pageInsertStmt.close();
		tabInsertStmt.close();
		// and clear local references (null just in case)
		presetInsertStmt = null;
		pageInsertStmt = null;
		tabInsertStmt = null;
	}
  
	private void updatePresetsTopSellers(Set pageSet) throws SQLException, DataStoreException {
		String scaleID = SetupFactory.getInstance().getLocalID();
	    int pageId = 0;
	    String topSellerPageName = "Top Sellers";
        // Removes the existing auto-configured pages, tabs and keys of this scale before the new
        // ones are inserted; other pages stay.
        deleteTopSellersPresetPageSet();
        // make insert queries for pages, tabs and preset keys
        PreparedStatement pageInsertStmt = getConnection().prepareStatement("insert into preset_page (id,scaleID,rows,columns,type,autoConfigure,isVisible,isCategory) values (?,?,?,?,?,?,?,?)");
        PreparedStatement tabInsertStmt = getConnection().prepareStatement("insert into preset_tab (scaleID,\"order\",descriptionLine1,descriptionLine2,altDescriptionLine1,altDescriptionLine2,pageid) values (?,?,?,?,?,?,?)");
        PreparedStatement presetInsertStmt = getConnection().prepareStatement("insert into preset_key (number, row, column, scaleid, page, deptnumber, description1, description2, description3,altDescription1,altDescription2,altDescription3) values (?,?,?,?,?,?,?,?,?,?,?,?)");
	    for (Iterator iter = pageSet.iterator(); iter.hasNext();) {
	        PresetPage entry = (PresetPage) iter.next();
	        // Same page, tab and key inserts as updatePresets, but without clearing the other
	        // pages.
	        pageInsertStmt.setInt(1, entry.getPageID());
	        pageInsertStmt.setString(2, scaleID);
	        pageInsertStmt.setInt(3, entry.getRows());
	        pageInsertStmt.setInt(4, entry.getColumns());
	        pageInsertStmt.setString(5, entry.getType());
	        int autoConfigured = 0;
	        if (entry.isAutoConfigured()) {
	          autoConfigured = 1;
	        }
	        pageInsertStmt.setInt(6, autoConfigured);
	        int isVisible = 0;
	        if (entry.isVisible()) {
	          isVisible = 1;
	        }
	        pageInsertStmt.setInt(7, isVisible);
	        int isCategory = 0;
	        if (entry.isCategory()) {
	          isCategory = 1;
	        }
	        pageInsertStmt.setInt(8, isCategory);
	        pageInsertStmt.executeUpdate();
	        pageInsertStmt.clearParameters();
	        tabInsertStmt.setString(1, scaleID);
	        tabInsertStmt.setInt(2, entry.getOrder());
	        tabInsertStmt.setString(3, massageStringForDB(entry.getDescription1()));
	        tabInsertStmt.setString(4, massageStringForDB(entry.getDescription2()));
	        tabInsertStmt.setString(5, massageStringForDB(entry.getAltDescription1()));
	        tabInsertStmt.setString(6, massageStringForDB(entry.getAltDescription2()));
	        tabInsertStmt.setInt(7, entry.getPageID());
	        tabInsertStmt.executeUpdate();
	        tabInsertStmt.clearParameters();
	        for (Iterator keyEnum = entry.getKeys().iterator(); keyEnum.hasNext();) {
	          PresetKey key = (PresetKey) keyEnum.next();
	          // get the graphic data
	          String image;
	          try {
	            image = key.getGraphic();
	          } catch (PresetKey.NoGraphicException ex) {
	            image = "";
	          }
	          // set the key info (rest of fields)
	          presetInsertStmt.setInt(1, key.getNumber());
	          presetInsertStmt.setInt(2, key.getRow());
	          presetInsertStmt.setInt(3, key.getCol());
	          presetInsertStmt.setString(4, scaleID);
	          // Keys are tied to their page through the page's order value.
	          presetInsertStmt.setInt(5, entry.getOrder());
	          presetInsertStmt.setInt(6, key.getDepartment());
	          presetInsertStmt.setString(7, massageStringForDB(key.getDescription1()));
	          presetInsertStmt.setString(8, massageStringForDB(key.getDescription2()));
	          presetInsertStmt.setString(9, massageStringForDB(key.getDescription3()));
	          presetInsertStmt.setString(10, massageStringForDB(key.getAlternateDescription1()));
	          presetInsertStmt.setString(11, massageStringForDB(key.getAlternateDescription2()));
	          presetInsertStmt.setString(12, massageStringForDB(key.getAlternateDescription3()));
	          // save this PresetKey
	          presetInsertStmt.executeUpdate();
	          presetInsertStmt.clearParameters();
	        }
	    }
		// close the statements
	    presetInsertStmt.close();
	    pageInsertStmt.close();
	    tabInsertStmt.close();
		// and clear local references (null just in case)
	    presetInsertStmt = null;
	    pageInsertStmt = null;
	    tabInsertStmt = null;
} 

    public Boolean storePresetPageSet(PresetPageSet pageSet) {
        try {
            // The page set is handed over as a Set of PresetPage.
            updatePresets(pageSet);
            return Boolean.TRUE;
        } catch (SQLException ex) {
            logSQLException(
                    JdbcSetupStore.exceptionMessages.getString(
                    "except_JdbcSetupStore_storePresetPages"), ex);
            // SQL errors are logged and reported as FALSE instead of being thrown.
            return Boolean.FALSE;
        }
    }
 





  /**
   *
   * @param pageSet PresetPageSet
   * @return Boolean
   */

  public Boolean storePresetPageSetTopSellers(PresetPageSet pageSet) {

    try {
      // Replaces only the auto-configured pages of this scale.
      updatePresetsTopSellers(pageSet);
    }
    catch (DataStoreException dse) {
      // A failure while removing the old top-seller pages is logged and reported as FALSE.
      Logger.getInstance().log(20, 30, loggingMessages.getString("logger_PresetsSetupState_errorCreatingTopSellers"));
      return Boolean.FALSE;
    }
    catch (SQLException ex) {
      logSQLException(exceptionMessages.getString(
          "except_JdbcSetupStore_storePresetPages"), ex);
      return Boolean.FALSE;
    }

    return Boolean.TRUE;


  }


  /**
   *
   * @param imageNames List of maps with dept_no, plu_no and image_name
   * @return PresetPageSet
   * @throws DataStoreException
   */
  public PresetPageSet getPresetPageSet(List imageNames) throws DataStoreException {
    // Replaced by the default key when this scale has no pages.
    String scaleID = SetupFactory.getInstance().getLocalID();

    boolean  presetsFound = false;

    ResultSet rs;
    Statement query = null;

    Logger.getInstance().captureTimingMsg("Start getPresetPageSet");

    try {
      query = getConnection().createStatement();

      // Each page is joined with its tab to get order and descriptions.
      String querySQL =
          "select pp.id, \"order\", rows, columns, type, autoConfigure, pt.descriptionLine1, pt.descriptionLine2, pt.altDescriptionLine1, pt.altDescriptionLine2, isVisible, isCategory";
      querySQL += " from preset_page pp, preset_tab pt";
      String whereSQL =
          " where pp.scaleID='" + scaleID +
          "' and pp.id = pt.pageid and pp.scaleID = pt.scaleID";

      rs = query.executeQuery(querySQL + whereSQL);

      // No local pages: the default scale's pages are read instead, and both page and key queries
      // then use the default key.
      if (!rs.next()) {
        rs.close();
        scaleID=getDefaultKey();
        whereSQL =
                  " where pp.scaleID='" + scaleID +
                  "' and pp.id = pt.pageid";
        rs = query.executeQuery(querySQL + whereSQL);

        if(rs.next()) {
          presetsFound = true;
        }
      }
      else {
        presetsFound = true;
      }

      PresetPageSet set = new PresetPageSet();

      if (presetsFound) {

        ArrayList thePresetPagesList = new ArrayList();
        Map theMap;
        do {
          theMap = new HashMap();

          // Each row becomes a map keyed by column name.
          resultSet2hash(rs, theMap);

          thePresetPagesList.add(theMap);

        }
        while (rs.next());

        rs.close();

        // create all the preset pages with empty key sets
        Object[] pagesArray = thePresetPagesList.toArray();
        for (int x = 0; x < pagesArray.length; x++) {
          Map thePageMap = (Map)pagesArray[x];

          Integer pageID     = (Integer) thePageMap.get("id");
          // The tab's order is what links keys to this page.
          Integer order      = (Integer) thePageMap.get("order");
          String[] desc      = new String[2];
          desc[0]            = (String)   thePageMap.get("descriptionLine1");
          desc[1]            = (String)   thePageMap.get("descriptionLine2");

          String[] altDesc      = new String[2];
          altDesc[0]            = (String)   thePageMap.get("altDescriptionLine1");
          altDesc[1]            = (String)   thePageMap.get("altDescriptionLine2");
          Integer rowCount   = (Integer) thePageMap.get("rows");
          Integer columnCount = (Integer) thePageMap.get("columns");
          String type        = (String)   thePageMap.get("type");
          Integer autoConfigure = (Integer) thePageMap.get("autoConfigure");
          Integer isVisible  = (Integer) thePageMap.get("isVisible");
          Integer isCategory = (Integer) thePageMap.get("isCategory");

          boolean autoConfigured = false;
          // Integer flags count as true only when exactly 1.
          if(autoConfigure.intValue() == 1) {
            autoConfigured = true;
          }

          boolean isvisible = false;
          if(isVisible.intValue() == 1) {
            isvisible = true;
          }

          boolean iscategory = false;
          if(isCategory.intValue() == 1) {
            iscategory = true;
          }

          // Pages start with empty key sets, filled by the next loop.
          PresetPage currentPage = new PresetPage(pageID.intValue(), new HashSet(24),
                                                  desc, altDesc, order.intValue(), rowCount.intValue(),columnCount.intValue(), type, autoConfigured, iscategory, isvisible);
          set.add(currentPage);
        }

        Iterator allPageIter = set.iterator();
        while (allPageIter.hasNext()) {
          final PresetPage curPage = (PresetPage) allPageIter.next();
          Set keySet = curPage.getKeys();

          // Keys whose page column equals this page's order.
          rs = query.executeQuery(
              "select * from preset_key where scaleID='" + scaleID + "' " +
              "and page=" + curPage.getOrder());

          while (rs.next()) {

            int deptNumber = rs.getInt("deptnumber");
            int pluNumber = rs.getInt("number");

            String presetImage = null;
            // Image names are found by linear search; each entry must hold dept_no and plu_no, and
            // the last match wins.
            if (imageNames != null) {
              for (Iterator i = imageNames.iterator(); i.hasNext(); ) {
                Map entry = (Map) i.next();
                if (entry.get("dept_no").equals(new Integer(deptNumber)) &&
                    entry.get("plu_no").equals(new Integer(pluNumber))) {
                  presetImage = entry.get("image_name").toString();
                }
              }
            }

            String[] desc = new String[3];
            String[] altD = new String[3];
            desc[0] = rs.getString("description1");
            desc[1] = rs.getString("description2");
            desc[2] = rs.getString("description3");
            altD[0] = rs.getString("altDescription1");
            altD[1] = rs.getString("altDescription2");
            altD[2] = rs.getString("altDescription3");

            // Null or a single space counts as an empty description.
            for (int i = 0; i < 3; i++) {
              if (desc[i] == null) {
                desc[i] = "";
              }
              else if (desc[i].equals(" ")) {
                desc[i] = "";
              }


              if (altD[i] == null) {
                altD[i] = "";
              }
              else if (altD[i].equals(" ")) {
                altD[i] = "";
              }
            }

            int dept = rs.getInt("deptnumber");

            // department -1 marks a category key, -2 a navigate key
            if ( (dept == -1) || (dept == -2) ) {
              // For category and navigate keys, number holds the target page's ID.
              int catID = rs.getInt("number");

              PresetPage foundCat = null;
              Iterator findCatIter = set.iterator();
              while (findCatIter.hasNext()) {
                PresetPage lookCat = (PresetPage) findCatIter.next();
                // Target page found by ID; with no such page the key gets null.
                if (lookCat.getPageID() == catID) {
                  foundCat = lookCat;
                  break;
                }
              }

              if (dept == -1) {
                PresetCategoryKey currentKey = new PresetCategoryKey(
                    foundCat, desc,altD,rs.getInt("column"), rs.getInt("row"), presetImage);
                keySet.add(currentKey);
              }

              else {
                PresetNavigateKey currentKey = new PresetNavigateKey(
                    foundCat, desc,altD, rs.getInt("column"), rs.getInt("row"), presetImage);
                keySet.add(currentKey);
              }
            }
            else {
              // Ordinary keys keep their PLU number and department.
              PresetKey currentKey = new PresetKey(rs.getInt("number"), desc, altD,
                  dept,
                  rs.getInt("column"), rs.getInt("row"), presetImage);
              keySet.add(currentKey);
            }
          }

          rs.close();
          rs = null;
        }

      }

      // Closed only after all pages' keys are loaded.
      query.close();
      query = null;

      Logger.getInstance().captureTimingMsg("END getPresetPageSet");

      return set;

    }
    catch (SQLException ex) {
      logSQLException( exceptionMessages.getString (
          "except_JdbcSetupStore_getInstanceofPreset"), ex);
      // The statement is closed before the exception is rethrown; errors from closing are ignored.
      try {
        if(query != null)
          query.close();
      } catch (SQLException er) {}

      throw testForDatabaseAvailibility(ex);
    }

  }

  /**
   *
   * @return PresetPageSet
   */
  public PresetPageSet deleteTopSellersPresetPageSet() throws DataStoreException {
    String scaleID = SetupFactory.getInstance().getLocalID();

    boolean  presetsFound = false;

    ResultSet rs;
    Statement query = null;

    try {
      query = getConnection().createStatement();

      // Same page and tab join as getPresetPageSet, restricted locally to auto-configured pages.
      String querySQL =
          "select pp.id, \"order\", rows, columns, type, autoConfigure, pt.descriptionLine1, pt.descriptionLine2, pt.altDescriptionLine1, pt.altDescriptionLine2, isVisible, isCategory";
      querySQL += " from preset_page pp, preset_tab pt";
      String whereSQL =
          " where pp.scaleID='" + scaleID +
          "' and pp.id = pt.pageid and pp.scaleID = pt.scaleID and autoConfigure=1";

      rs = query.executeQuery(querySQL + whereSQL);

      if (!rs.next()) {
        rs.close();
        // With no local auto-configured pages, every default page is read instead.
        scaleID = getDefaultKey();
        whereSQL =
            " where pp.scaleID='" + scaleID +
            "' and pp.id = pt.pageid";

        rs = query.executeQuery(querySQL + whereSQL);

        if (rs.next()) {
          presetsFound = true;
        }
      }
      else {
        presetsFound = true;
      }

      PresetPageSet set = new PresetPageSet();

      if (presetsFound) {

        ArrayList thePresetPagesList = new ArrayList();
        Map theMap;
        do {
          theMap = new HashMap();

          resultSet2hash(rs, theMap);

          thePresetPagesList.add(theMap);

        }
        while (rs.next());

        rs.close();

        // create all the preset pages with empty key sets
        Object[] pagesArray = thePresetPagesList.toArray();
        for (int x = 0; x < pagesArray.length; x++) {
          Map thePageMap = (Map) pagesArray[x];

          Integer pageID = (Integer) thePageMap.get("id");
          Integer order = (Integer) thePageMap.get("order");
          String[] desc = new String[2];
          desc[0] = (String) thePageMap.get("descriptionLine1");
          desc[1] = (String) thePageMap.get("descriptionLine2");

          String[] altDesc = new String[2];
          altDesc[0] = (String) thePageMap.get("altDescriptionLine1");
          altDesc[1] = (String) thePageMap.get("altDescriptionLine2");
          Integer rowCount = (Integer) thePageMap.get("rows");
          Integer columnCount = (Integer) thePageMap.get("columns");
          String type = (String) thePageMap.get("type");
          Integer autoConfigure = (Integer) thePageMap.get("autoConfigure");
          Integer isVisible = (Integer) thePageMap.get("isVisible");
          Integer isCategory = (Integer) thePageMap.get("isCategory");

          // Only auto-configured pages are deleted, and every delete is scoped to this scale's ID.
          boolean autoConfigured = false;
          if (autoConfigure.intValue() == 1) {
            autoConfigured = true;

            Statement deleteStmt = getConnection().createStatement();
            // Keys are deleted by page order, matching how they were stored.
            deleteStmt.execute("delete from preset_key where page = " + order + " and scaleID = '" + SetupFactory.getInstance().getLocalID() + "'");
            deleteStmt.close();
            deleteStmt = getConnection().createStatement();
            deleteStmt.execute("delete from preset_page where id = " + pageID + " and scaleID = '" + SetupFactory.getInstance().getLocalID() + "'");
            deleteStmt.close();
            deleteStmt = getConnection().createStatement();
            deleteStmt.execute("delete from preset_tab where pageid = " + pageID + " and scaleID = '" + SetupFactory.getInstance().getLocalID() + "'");
            deleteStmt.close();

          }

          boolean isvisible = false;
          if (isVisible.intValue() == 1) {
            isvisible = true;
          }

          boolean iscategory = false;
          if (isCategory.intValue() == 1) {
            iscategory = true;
          }

          // Every page read is returned, deleted or not, with an empty key set.
          PresetPage currentPage = new PresetPage(pageID.intValue(),
                                                  new HashSet(24),
                                                  desc, altDesc, order.intValue(),
                                                  rowCount.intValue(),
                                                  columnCount.intValue(), type,
                                                  autoConfigured, iscategory,
                                                  isvisible);
          set.add(currentPage);
        }

      }

      query.close();

      return set;

    }
    catch (SQLException ex) {
      logSQLException(exceptionMessages.getString(
          "except_JdbcSetupStore_getInstanceofPreset"), ex);
      try {
        if (query != null) {
          query.close();
        }
      }
      catch (SQLException er) {}

      throw testForDatabaseAvailibility(ex);
    }

  }

  /**
   *
   * @throws DataStoreException
   */
  public void storeCurrentDepartment(Department newDept) throws
      DataStoreException {

    try {

      HashMap map = new HashMap(4);
      // The department becomes this scale's scaleapp row through updateScaleSettings.
      map.put("dept_no", new Integer(newDept.getNumber()));
      map.put("default_upc", newDept.getUPC());
      map.put("description", newDept.getName());
      map.put("address", newDept.getAddress());

      // The cached department is not cleared here; resetCached makes getCurrentDepartment reread
      // it.
      updateScaleSettings("scaleapp", map);
    }
    catch (SQLException ex) {
      logSQLException(exceptionMessages.getString(
          "except_JdbcSetupStore_noStoreCurrentDept"), ex);
      throw testForDatabaseAvailibility(ex);
    }
  }

  public Integer getMaxPresetPageID() {

    ResultSet rs = null;
    Statement stmt = null;
    int pageID = 1;

    try {
      stmt = getConnection().createStatement();
      // An aggregate always returns one row; with no pages max is NULL and getInt yields 0, so the
      // initial 1 survives only when the query fails.
      rs = stmt.executeQuery("SELECT max(id) as id FROM preset_page where  scaleID='" + SetupFactory.getInstance().getLocalID() + "'");

      if (rs.next()) {
        pageID = rs.getInt("id");
      }

      rs.close();
      stmt.close();
      rs = null;
      stmt = null;

    }
    catch (SQLException ex) {
      // Failures are logged and the initial 1 is returned.
      logSQLException("getMaxPresetPageID Failed: ", ex);
    }

    return new Integer(pageID);

  }

  public Map getOverrides() throws DataStoreException{

    try {
      ResultSet rsUnitSetup = null;
      Statement stmtUnitSetup = null;

      stmtUnitSetup = getConnection().createStatement();

      rsUnitSetup = stmtUnitSetup.executeQuery(
          "SELECT * FROM overrides where  scaleID='" + SetupFactory.getInstance().getLocalID() + "'");

      // No local overrides: the default scale's rows are used; the first row is read without
      // checking.
      if (!rsUnitSetup.next()) {
        rsUnitSetup.close();
        rsUnitSetup = stmtUnitSetup.executeQuery("SELECT * FROM overrides where scaleID='"+ getDefaultKey()+"'");
        rsUnitSetup.next();
      }

      HashMap overrideMap = new HashMap(rsUnitSetup.getMetaData().
                                          getColumnCount() * 3);

      do {
        int plu_type = rsUnitSetup.getInt("plu_type");
        Boolean overrideValue = new Boolean(rsUnitSetup.getBoolean(
            "override_setting"));
        String property_name = rsUnitSetup.getString("property_name");

        // Keys join property name and PLU type: "priceEdit" with type 2 gives "priceEdit2", as
        // storeOverrides splits them.
        overrideMap.put(property_name + plu_type, overrideValue);

      }
      while (rsUnitSetup.next());

      rsUnitSetup.close();
      stmtUnitSetup.close();

      return overrideMap;

    }
    catch (SQLException ex) {
      logSQLException(exceptionMessages.getString(
          "except_JdbcSetupStore_noLoadScaleSettings"), ex);
      throw testForDatabaseAvailibility(ex);
    }
  }

  public Map getScaleSettings() throws DataStoreException {

    try {
      ResultSet rsUnitSetup = null;
      ResultSet rsTempScaleSettings = null;

      Statement stmtUnitSetup = null;
      Statement stmtTempScaleSettings = null;

      Map ScaleSettingsMap = null;
      Map roundingChoicesMap = new HashMap(5);
      Map bwPricingMethodsMap = new HashMap(2);
      Map presetsConfiguratorChoices = new HashMap(4);
      Map featureChoices = new HashMap(10);

      stmtUnitSetup = getConnection().createStatement();

      rsUnitSetup = stmtUnitSetup.executeQuery(
          "SELECT * FROM ScaleSettings where  scaleID='" + SetupFactory.getInstance().getLocalID() + "'");

      // No local settings row: the default scale's row is used.
      if (!rsUnitSetup.next()) {
        rsUnitSetup.close();
        rsUnitSetup = stmtUnitSetup.executeQuery("SELECT * FROM ScaleSettings where scaleID='"+ getDefaultKey()+"'");
        rsUnitSetup.next();
      }

      // The settings row becomes a map keyed by column name.
      ScaleSettingsMap = resultSet2hash(rsUnitSetup, ScaleSettingsMap);

      byte[] storeLogoGraphicBytes = null;
      try {
        // some JDBC drivers throw NegativeArraySizeException for null byte fields
        storeLogoGraphicBytes = rsUnitSetup.getBytes("StoreLogoGraphic");
      } catch (NegativeArraySizeException oopsy) {
        Logger.getInstance().log(30, 40, oopsy.getMessage() + loggingMessages.getString("logger_JdbcSetupStore_nullFromDB"));
      }
      // The logo is packaged as a Graphic from its number, name and bytes.
      ScaleSettingsMap.put(
          "store_logo",
          new Graphic(rsUnitSetup.getInt("StoreLogoNumber"),
                      rsUnitSetup.getString("StoreLogoName"),
                      storeLogoGraphicBytes));
      rsUnitSetup.close();
      stmtUnitSetup.close();

      stmtTempScaleSettings = getConnection().createStatement();

      rsTempScaleSettings = stmtTempScaleSettings.executeQuery(
          "SELECT * FROM rounding_choices_ri");
      // Reference tables are loaded as ID-to-description maps for choice lists.
      while (rsTempScaleSettings.next()) {
        roundingChoicesMap.put(new Integer(rsTempScaleSettings.getInt("type")),
                               rsTempScaleSettings.getString("description"));
      }
      rsTempScaleSettings.close();

      rsTempScaleSettings = stmtTempScaleSettings.executeQuery("SELECT * FROM bw_pricing_method_ri");
      while (rsTempScaleSettings.next()) {
        bwPricingMethodsMap.put(new Integer(rsTempScaleSettings.getInt("type")),
                                rsTempScaleSettings.getString("description"));
      }
      rsTempScaleSettings.close();

      rsTempScaleSettings = stmtTempScaleSettings.executeQuery("SELECT * FROM Presets_timeperiod_ri");
      while (rsTempScaleSettings.next()) {
        presetsConfiguratorChoices.put(new Integer(rsTempScaleSettings.getInt("id")),
                                       rsTempScaleSettings.getString(
            "Description"));
      }

      // The newest license row by install date is used, whatever its description.
      rsTempScaleSettings =
          stmtTempScaleSettings.executeQuery("Select license_key,install_date from license_key where scaleID='" +
                                  SetupFactory.getInstance().getLocalID() +
                                  "' order by install_date desc");
      if (rsTempScaleSettings.next()) {
        String license = rsTempScaleSettings.getString("license_key");
          // A stored single space means no key.
          if (license == null || license.equals(" ")){
              license = "";
          }
        ScaleSettingsMap.put("unitsetup.license_key", license);
        ScaleSettingsMap.put("unitsetup.license_date",
                             rsTempScaleSettings.getDate("install_date"));
      }
      else {
        ScaleSettingsMap.put("unitsetup.license_key", "");
      }
      rsTempScaleSettings.close();
      stmtTempScaleSettings.close();

      stmtTempScaleSettings = getConnection().createStatement();

      rsTempScaleSettings =
          stmtTempScaleSettings.executeQuery("SELECT * FROM feature_name_ri");
      while (rsTempScaleSettings.next()) {
        HashMap feature = new HashMap(5);
        feature.put("id",
                    new Integer(rsTempScaleSettings.getInt("featureID")));
        feature.put("alias", rsTempScaleSettings.getString("feature_alias"));
        feature.put("fullName", rsTempScaleSettings.getString("feature_name"));
        feature.put("bitPosition",
                    new Integer(rsTempScaleSettings.getInt(
            "feature_key_position")));
        // Features are keyed by featureID; each holds ID, alias, full name and bit position.
        featureChoices.put(new Integer(rsTempScaleSettings.getInt("featureID")),
                           feature);
      }

      rsTempScaleSettings.close();
      stmtTempScaleSettings.close();

      ScaleSettingsMap.put("plusetup.roundingChoices", roundingChoicesMap);
      ScaleSettingsMap.put("plusetup.bw_pricing_methods",
                           bwPricingMethodsMap);
      ScaleSettingsMap.put("presets.auto.config.choices",
                           presetsConfiguratorChoices);
      ScaleSettingsMap.put("unitsetup.feature_names", featureChoices);
      // Properties are added last, so a property with the same name as a settings column replaces
      // the column value.
      ScaleSettingsMap.putAll(getScaleProperties());
      return ScaleSettingsMap;

    }
    catch (SQLException ex) {
      logSQLException(exceptionMessages.getString(
          "except_JdbcSetupStore_noLoadScaleSettings2"), ex);
      throw testForDatabaseAvailibility(ex);
    }

  }

      public Map getDefaultScaleSettings() throws DataStoreException {

      try {
        ResultSet rsUnitSetup = null;
        ResultSet rsTempScaleSettings = null;

        Statement stmtUnitSetup = null;
        Statement stmtTempScaleSettings = null;

        Map ScaleSettingsMap = null;
        Map roundingChoicesMap = new HashMap(5);
        Map bwPricingMethodsMap = new HashMap(2);
        Map presetsConfiguratorChoices = new HashMap(4);
        Map featureChoices = new HashMap(10);

        stmtUnitSetup = getConnection().createStatement();

        // Only the default scale's row is read, with no reference tables, logo or properties
        // added.
        rsUnitSetup = stmtUnitSetup.executeQuery("SELECT * FROM ScaleSettings where scaleID='"+ getDefaultKey()+"'");
        rsUnitSetup.next();

        ScaleSettingsMap = resultSet2hash(rsUnitSetup, ScaleSettingsMap);

        rsUnitSetup.close();
        stmtUnitSetup.close();

        return ScaleSettingsMap;

      }
      catch (SQLException ex) {
        logSQLException(exceptionMessages.getString(
            "except_JdbcSetupStore_noLoadScaleSettings2"), ex);
        throw testForDatabaseAvailibility(ex);
      }

    }






	//******************** BEGIN Setup.Accumulators ************************
	public Object[] getAccumulators() throws DataStoreException {
		try {
			ResultSet rs = null;
			Statement stmt = null;
			List array = new ArrayList();
			stmt = getConnection().createStatement();
			rs =
				stmt.executeQuery(
					"select * from accumulators where scaleid='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' order by name");
			// No local accumulators: the default scale's are used; the first row is not checked.
			if(!rs.next()){
				//some scales may not have  accumulators assigned
				rs.close();
				rs = stmt.executeQuery(
					"select * from accumulators where scaleid='"
						+ getDefaultKey()
						+ "' order by name");
				rs.next();
			}
			do {
				String name = rs.getString("name");
				// Only the first character of the stored symbol is kept.
				char symbol = rs.getString("symbol").charAt(0);
				boolean editable = rs.getInt("editable") == 1;
				boolean inUse = rs.getInt("inUse") == 1;
				// Flags count as true only when exactly 1.
				array.add(new Accumulator(name, symbol, inUse, editable));
			} while (rs.next());
			rs.close();
			stmt.close();
			return array.toArray();

		} catch (SQLException ex) {
			logSQLException(
				exceptionMessages.getString(
					"except_JdbcSetupStore_noLoadScaleSettingsAccumulators"),
				ex);
			throw testForDatabaseAvailibility(ex);
		}
	}
	//********************************************************************
	private Map getScaleProperties() throws SQLException {
		Statement stmtScaleProperties = null;
		ResultSet rsScaleProperties = null;
		Map ScalePropertiesMap = new HashMap();
		stmtScaleProperties = getConnection().createStatement();
		//SQL hack to insert defaults keys where local keys missing...
		rsScaleProperties =
			stmtScaleProperties.executeQuery(
				"SELECT * FROM scale_properties where  scaleID='"
					+ SetupFactory.getInstance().getLocalID()
					+ "' UNION (SELECT * FROM scale_properties where scaleID='"
					+ getDefaultKey()
					+ "' and scalePropertyName NOT IN (SELECT scalePropertyName FROM scale_properties where scaleID='"
					+ SetupFactory.getInstance().getLocalID()
					+ "')) ");
		// Local properties, plus default properties whose names this scale lacks: local A and
		// default A, B give local A and default B.
		if (rsScaleProperties.next()) {
			do {
				String propName = rsScaleProperties.getString("scalePropertyName");
				String propValue = rsScaleProperties.getString("scalePropertyValue");
				int propType = rsScaleProperties.getInt("scalePropertyType");
				Integer intValue;
				// Type 0 values are parsed as Integer; unparsable text is logged and becomes 0.
				if (propType == 0) {
					try {
						intValue = new Integer(propValue);
					} catch (Exception ex) {
						Logger.getInstance().log(
							30,
							40,
							"Casting error for propNmae:"
								+ propName
								+ " "
								+ ex.getMessage());
						intValue = new Integer(0);
					}
					ScalePropertiesMap.put(propName, intValue);
				} else {
					ScalePropertiesMap.put(propName, propValue);

				}
			} while (rsScaleProperties.next());
		} //end if
		rsScaleProperties.close();
		stmtScaleProperties.close();
		return ScalePropertiesMap;
	}

	//******************** END Setup.Accumulators **************************

	//******************** BEGIN Setup.Macros ******************************
	public Map getMacrosAndLabelCommands() throws DataStoreException {
		try {
			Statement stmt = getConnection().createStatement();
			Map currentData = null;
			Set macroSet = new HashSet();
			Set labelcmdSet = new HashSet();


			//
			// Macros.
			//
			ResultSet rs =
				stmt.executeQuery(
					"SELECT row_,col_,name,inUse,"
						+ "screentype,newaccumulator,discounttype,discountdollarvalue,"
						+ "discountpercentvalue,newtarevalue FROM macros,plueditscreenconfig where macros.scaleID='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' and macros.plueditscreenconfig=plueditscreenconfig.id");
			// No local macros: the default scale's are used; both cases may be empty.
			boolean isDataAvailable = rs.next();
			if (!isDataAvailable) {
				//some macros may only be using the default macros... so if the scale null set, swicith to default
				rs.close();
				rs =
								stmt.executeQuery(
									"SELECT row_,col_,name,inUse,"
										+ "screentype,newaccumulator,discounttype,discountdollarvalue,"
										+ "discountpercentvalue,newtarevalue FROM macros,plueditscreenconfig where macros.scaleid='"
						+ getDefaultKey()
						+ "' and macros.plueditscreenconfig=plueditscreenconfig.id");

				isDataAvailable = rs.next();
			}
			if (isDataAvailable) {
				do {
					// Each macro is kept as a column-name map.
					currentData = resultSet2hash(rs, null);
					macroSet.add(currentData);
				} while (rs.next());
			}
			rs.close();
			//
			// Label commands.
			//
			rs =
				stmt.executeQuery(
					"SELECT row_,col_,name,inUse,"
						+ "screentype FROM labelcommand,plueditscreenconfig where labelcommand.scaleID='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' and labelcommand.plueditscreenconfig=plueditscreenconfig.id");
			// Label commands follow the same local-then-default rule.
			isDataAvailable = rs.next();
			if (!isDataAvailable) {
				//some scales may only be using the default label commands... so if the scale null set, swicith to default
				rs.close();
				rs =
					stmt.executeQuery(
						"SELECT row_,col_,name,inUse,"
							+ "screentype FROM labelcommand,plueditscreenconfig where labelcommand.scaleid='"
							+ getDefaultKey()
							+ "' and labelcommand.plueditscreenconfig=plueditscreenconfig.id");

				isDataAvailable = rs.next();
			}
			if (isDataAvailable) {
				do {
					currentData = resultSet2hash(rs, null);
					labelcmdSet.add(currentData);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			// The caller gets the two sets under "macros" and "labelcommands".
			Map map = new HashMap(2);
			map.put("macros", macroSet);
			map.put("labelcommands", labelcmdSet);
			return map;

		} catch (SQLException ex) {
			logSQLException(
				exceptionMessages.getString(
					"except_JdbcSetupStore_noLoadScaleSettingsForMacrosLbls"),
				ex);
			throw testForDatabaseAvailibility(ex);
		}
	}
	//******************** END Setup.Macros ********************************

	//******************** BEGIN Setup.SafehandlingGraphic *****************
	public Graphic getSafehandlingGraphic() throws DataStoreException {
		try {

			// Read the bitmap file into a byte array.
			File safehandlingFile =
				new File(
					System.getProperty("user.dir")
						+ System.getProperty("file.separator")
						+ "satellitegraphics"
						+ System.getProperty("file.separator")
						+ "safehand.bmp");

			// A missing file yields null rather than an exception.
			if (!safehandlingFile.exists())
				return null;	// No file => no safehandlingFile available.
			URL imagefile = safehandlingFile.toURL();
			InputStream stream = imagefile.openStream();
			StringBuffer buffer = new StringBuffer();

			do {
				// Reads what the stream reports as available, appends it, and stops once a read
				// returns zero or less.
				byte[] bytes = new byte[stream.available()];
				int val = stream.read(bytes);
				// ISO-8859-1 maps every byte to one char, so the bitmap data survives unchanged
				buffer.append(new String(bytes, StandardCharsets.ISO_8859_1));
				if (val <= 0) {
					break;
				}
			} while (true);
			stream.close();

			// Construct a Graphic object.
			return new Graphic(
				0,
				"safeHandling",
				buffer.toString().getBytes(StandardCharsets.ISO_8859_1));

		} catch (Exception ex) {
			// Any failure is printed and thrown as a DataStoreException with the cause's message
			// appended.
			ex.printStackTrace();
			throw new DataStoreException(
				0,
				exceptionMessages.getString(
					"except_JdbcSetupStore_noLoadSafeHandling")
					+ ex.getMessage());
		}
	}
	//******************** END Setup.SafehandlingGraphic *******************
	//******************** BEGIN Department implementation *****************
	public Department getCurrentDepartment() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		// Once loaded, the department is returned without a query until resetCached clears it.
		if (defaultDepartment != null)
			return defaultDepartment;
		try {
			stmt = getConnection().createStatement();
			rs =
				stmt.executeQuery(
					"select * from scaleapp where scaleid='"
						+ SetupFactory.getInstance().getLocalID()
						+ "'");
			// No local scaleapp row: the default scale's row is used.
			if(!rs.next()){
				//Get the department of the default scale
				rs.close();
				rs = stmt.executeQuery(
					"select * from scaleapp where scaleid='"
						+ getDefaultKey()
						+ "'");
				rs.next();
			}
			Map defaultDepartmentMap = null;
			defaultDepartmentMap = resultSet2hash(rs, defaultDepartmentMap);
			// fails early when the row has no integer dept_no
			((Integer) defaultDepartmentMap.get("dept_no")).intValue();
			rs.close();
			stmt.close();
			// The department is built from the whole row map.
			defaultDepartment = new Department(defaultDepartmentMap);
			return defaultDepartment;
		} catch (SQLException exc) {
			logSQLException(
				exceptionMessages.getString(
					"except_JdbcSetupStore_errorRetreievingCurrentDept"),
				exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	//******************** BEGIN PC.Barcode implementation *****************
	public Map getAllBarcodes() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map upcMap = new HashMap();
		Map eanMap = new HashMap();
		Map rssMap = new HashMap();
		Map itfMap = new HashMap();
		Map returnMap = new HashMap();

		UPCBarcode theUPCBarcode = null;
		EANBarcode theEANBarcode = null;
		RSSBarcode theRSSBarcode = null;
		ITFBarcode theITFBarcode = null;

		try {
			stmt = getConnection().createStatement();
			rs =
			stmt.executeQuery("select * from upc_barcode where scale_id='"
				+ SetupFactory.getInstance().getLocalID() + "' ");
			// Each table falls back to the default scale's row when this scale has none.
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("select * from upc_barcode where scale_id='"
				+ getDefaultKey() + "' ");
				rs.next();
			}
			// Each table's row becomes the map its barcode object is built from.
			upcMap = resultSet2hash(rs, (HashMap)upcMap);

			rs =
				stmt.executeQuery(
				"select * from ean_barcode where scale_id='"
					+ SetupFactory.getInstance().getLocalID()
					+ "' ");
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("select * from ean_barcode where scale_id='"
				+ getDefaultKey() + "' ");
				rs.next();
			}
			eanMap = resultSet2hash(rs, (HashMap)eanMap);


			rs =
				stmt.executeQuery(
				"select * from rss_barcode where scale_id='"
					+ SetupFactory.getInstance().getLocalID()
					+ "' ");
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("select * from rss_barcode where scale_id='"
				+ getDefaultKey() + "' ");
				rs.next();
			}
			rssMap = resultSet2hash(rs, (HashMap)rssMap);

			rs =
				stmt.executeQuery(
				"select * from itf_barcode where scale_id='"
					+ SetupFactory.getInstance().getLocalID()
					+ "' ");
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("select * from itf_barcode where scale_id='"
				+ getDefaultKey() + "' ");
				rs.next();
			}
			itfMap = resultSet2hash(rs, (HashMap)itfMap);
			rs.close();
			stmt.close();

		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeInfo"), exc);
			throw testForDatabaseAvailibility(exc);
		}
		// Now create the barcode objects

		theUPCBarcode = new UPCBarcode(upcMap);
		// All four barcode objects are built, whatever type this scale currently uses.
		theEANBarcode = new EANBarcode(eanMap);
		theRSSBarcode = new RSSBarcode(rssMap);
		theITFBarcode = new ITFBarcode(itfMap);

		// Now stuff all the barcode objects in a Map and return it
		returnMap.put("upc_barcode", theUPCBarcode);
		returnMap.put("ean_barcode", theEANBarcode);
		returnMap.put("rss_barcode", theRSSBarcode);
		returnMap.put("itf_barcode", theITFBarcode);

		return returnMap;
	}




	public Barcode getCurrentBarcode() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		Barcode theBarcode = null;

		try {
			stmt = getConnection().createStatement();
			rs =
				stmt.executeQuery(
					"SELECT * FROM scale_barcode WHERE (scale_id ='"
						+ SetupFactory.getInstance().getLocalID()
						+ "')");
			// No local scale_barcode row: the default's is used.
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("SELECT * FROM scale_barcode WHERE scale_id ='"
					+ getDefaultKey() + "' ");
				rs.next();
			}
			// The stored code chooses the table: 0 UPC, 1 EAN, 2 RSS, 3 ITF.
			int barcodeType = rs.getInt("barcode_type");
			//each barcode type has its own record with the barcode formatting information.
			if (barcodeType==0){
				//upc
				rs = stmt.executeQuery("select * from upc_barcode where scale_id='"
				+ SetupFactory.getInstance().getLocalID() + "' ");
				// Each table also falls back to the default scale's row.
				if(!rs.next()){
					rs.close();
					rs = stmt.executeQuery("select * from upc_barcode where scale_id='"
					+ getDefaultKey() + "' ");
					rs.next();
				}
			}else if (barcodeType==1){
				//ean
				rs =
				stmt.executeQuery(
					"select * from ean_barcode where scale_id='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' ");
				if(!rs.next()){
					rs.close();
					rs = stmt.executeQuery("select * from ean_barcode where scale_id='"
					+ getDefaultKey() + "' ");
					rs.next();
				}
			}else if (barcodeType==2){
				//rss
				rs =
				stmt.executeQuery(
					"select * from rss_barcode where scale_id='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' ");
				if(!rs.next()){
					rs.close();
					rs = stmt.executeQuery("select * from rss_barcode where scale_id='"
					+ getDefaultKey() + "' ");
					rs.next();
				}
			}else if (barcodeType==3){
				//itf
				rs =
				stmt.executeQuery(
					"select * from itf_barcode where scale_id='"
						+ SetupFactory.getInstance().getLocalID()
						+ "' ");
				if(!rs.next()){
					rs.close();
					rs = stmt.executeQuery("select * from itf_barcode where scale_id='"
					+ getDefaultKey() + "' ");
					rs.next();
				}
			}
			// Map from the selected row; with any other code it comes from the scale_barcode row
			// itself.
			myMap = resultSet2hash(rs, (HashMap)myMap);
			rs.close();
			stmt.close();
			//Now create the barcode object.
			if (barcodeType==0){
				// Any code outside 0–3 returns null.
				theBarcode = new UPCBarcode(myMap);
			}else if (barcodeType==1){
				theBarcode = new EANBarcode(myMap);
			}else if (barcodeType==2){
				theBarcode = new RSSBarcode(myMap);
			}else if (barcodeType==3){
				theBarcode = new ITFBarcode(myMap);
			}
			return theBarcode;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeInfo2"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getBarcodeTypes() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		// TreeMap sorts the string keys as text, so "10" comes before "2".
		Map myMap = new TreeMap();
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT * FROM scale_barcode_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("type");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeTypeDefaults"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getEANBarcodeFormats() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		try {
			stmt = getConnection().createStatement();
			// Format numbers are kept as strings in an unsorted map.
			rs = stmt.executeQuery("SELECT * FROM ean_barcode_format_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("format_number");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeFormatDefaults"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getRSSBarcodeTypes() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT * FROM rss_type_ri");
			if (rs.next()) {
				do {
					int type = rs.getInt("type");
					String description = rs.getString("description");
					// RSS types are keyed by Integer, unlike the string keys of the other lists.
					myMap.put(new Integer(type), description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeTypes"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getITFBarcodeFormats() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT * FROM itf_barcode_format_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("format_number");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodeFormatDefaults"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getUPCBarcodeFormats() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT * FROM upc_barcode_format_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("format_number");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingUPCBarcode"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
	public Map getUPCBarcodePrefixes() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		// Sorted as text, like getBarcodeTypes.
		Map myMap = new TreeMap();
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT * FROM upc_barcode_prefix_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("prefix_number");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingUPCBarcodePrefix"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}
		public Map getBarcodePCOverrides() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Map myMap = new HashMap();
		try {
			stmt = getConnection().createStatement();
			// Override types map to their descriptions.
			rs = stmt.executeQuery("SELECT * FROM price_check_override_ri ");
			if (rs.next()) {
				do {
					String type = rs.getString("type");
					String description = rs.getString("description");
					myMap.put(type,description);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
			return myMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingBarcodePriceCheck"), exc);
			throw testForDatabaseAvailibility(exc);
		}
	}

	//******************** BEGIN Device Setup Implementation **************************
	public Map getDeviceSerialPorts() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		HashMap hashMap = new HashMap();
		//Device Names
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("select * from comport where scaleid='"
			+ SetupFactory.getInstance().getLocalID() + "'");
			// No local ports: the default's are used; with none there either, a DataStoreException
			// is thrown.
			if(!rs.next()){
				// some scales may have no comports assigned.
				rs.close();
				rs = stmt.executeQuery("select * from comport where scaleid='" + getDefaultKey() + "'");
				if(!rs.next())
					throw new DataStoreException(0, "Couldn't find comports for "+getDefaultKey());
			}
			do {
				String comport = rs.getString("comport");
				String classname = rs.getString("classname");
				// Keyed by device class name, the keys the printer, indexer and load cell creators
				// look up; a duplicate class name keeps the last row.
				hashMap.put(classname, comport);
			}while (rs.next());
			rs.close();
			stmt.close();
			return hashMap;
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_error"), exc);
			throw testForDatabaseAvailibility(exc);
		}

	}
	//******************** END Device Setup Implementation **************************




	/** Cached default department; cleared by <code>resetCached()</code>.
	 */


	/** Returns the customer display graphic file names, in order of consecutive ids starting at 0.
	 */
	public Object[] getCustomerDisplayGraphics() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		java.util.Map hashmap = new java.util.HashMap();
		java.util.ArrayList returnArray = new java.util.ArrayList();
		try {
			stmt = getConnection().createStatement();
			// Reads every graphic, since the table is not scoped by scale.
			rs = stmt.executeQuery("select * from customergraphics");
			if (rs.next()) {
				do {
					String id = rs.getString("id");
					String filename = rs.getString("graphic_name");
					hashmap.put(id, filename);
				} while (rs.next());
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqlEx) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_error"), sqlEx);
			throw testForDatabaseAvailibility(sqlEx);
		}
		int id = 0;
		// Collects IDs "0", "1", … until the first gap: IDs 0, 1 and 3 return two names.
		while (hashmap.containsKey(Integer.toString(id))) {
			returnArray.add(hashmap.get(Integer.toString(id)));
			id++;
		}
		return (returnArray.toArray());
	}

	/** This routine updates the previous entries for scaleID
	 * and classname = LabelPrinter
	 * in the comport table
	 */
	public void updatePrinterDeviceDefaultSettings(String prtportSetting) throws DataStoreException {
		try {
			Statement stmt = getConnection().createStatement();
			java.util.HashMap storeMap = new java.util.HashMap(4);
			storeMap.put("comport", prtportSetting);
			// Both the default scale's and this scale's LabelPrinter port are changed, so readers
			// that fall back to the default key see the new port too.
			updateDatabase(stmt, "comport", storeMap,
					" where classname = 'LabelPrinter' and scaleid = '" + getDefaultKey() + "'");
			updateDatabase(stmt, "comport", storeMap,
					" where classname = 'LabelPrinter' and scaleid = '" + SetupFactory.getInstance().getLocalID() + "'");
			stmt.close();
		} catch (SQLException ex) {
			logSQLException("Could not update Prt comport settings", ex);
			throw testForDatabaseAvailibility(ex);
		}
	}

	/** This is used to store the
	 * serial communication settings to the comport table.  The class
	 * and port pairs are interrogated via iterator.
	 */
	public void storeSerialDeviceSettings(java.util.Map map) throws DataStoreException {
		try {
			// All of this scale's ports are replaced by the map's entries.
			deleteOldSettings("comport");
			Statement stmt = getConnection().createStatement();
			for (java.util.Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
				java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
				java.util.HashMap storeMap = new java.util.HashMap(4);
				storeMap.put("classname", entry.getKey());
				// Values must be strings.
				String comport = (String) entry.getValue();
				storeMap.put("comport", comport);
				storeMap.put("scaleID", SetupFactory.getInstance().getLocalID());
				insert2database(stmt, "comport", storeMap);
			}
			stmt.close();
		} catch (SQLException ex) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorStoringSerialSettings"), ex);
			throw testForDatabaseAvailibility(ex);
		}
	}

	/** retrieves the log of calibrations.
	 */
	public Vector getCalibrationLogData() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		Vector theRows = new Vector();
		try {
			stmt = getConnection().createStatement();
			// The stored procedure receives this scale's ID.
			rs = stmt.executeQuery("call getCalibrationLogData(\'" + SetupFactory.getInstance().getLocalID() + "\')");
			Vector tVector;
			int x, i;
			// No history: one row with the current time and the localized no-log text.
			if (rs.next() == false) {
				rs.close();
				//we have the empty result set so we need to handle it by saying no calibration history has been recorded
				Vector entry = new Vector(2);
				entry.add(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(Calendar.getInstance().getTime()));
				entry.add(presetMessages.getString("txt_JdbcSetupStore_noCalibrationLog"));
				theRows.add(entry);
			} else {
				// Every column of every row is copied in column order.
				x = rs.getMetaData().getColumnCount();
				i = 1;
				tVector = new Vector();
				for (; i <= x; i++)
					tVector.add(rs.getObject(i));
				theRows.add(tVector);
				while (rs.next()) {
					tVector = new Vector();
					for (i = 1; i <= x; i++)
						tVector.add(rs.getObject(i));
					theRows.add(tVector);
				}
				rs.close();
				stmt.close();
			}
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingCalibrationLogInfo"), exc);
			throw testForDatabaseAvailibility(exc);
		}
		return theRows;
	}


	public void resetCached() {
		// Forces the next getCurrentDepartment call to query again.
		defaultDepartment = null;
	}

	public void deleteFormat(Integer number){
		int formatNumber2Delete = number.intValue();
		Statement deleteStmt;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("select * from label_formats where name = 'Blank Format'");
			// Deletion happens only when a 'Blank Format' row exists to take over the deleted
			// format's style slots.
			if (rs.next()) {
				int blankformatnumber = rs.getInt("number");
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_field  where format_number = " + number);
				deleteStmt.close();
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_graphic where format_number =" + number);
				deleteStmt.close();
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_graphic_image  where format_number =" + number);
				deleteStmt.close();
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_legend where format_number = " + number);
				deleteStmt.close();
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_nutrifact where format_number = " + number);
				deleteStmt.close();
				deleteStmt = getConnection().createStatement();
				deleteStmt.execute("delete from label_program_text where format_number = " + number);
				deleteStmt.close();
				Statement update = getConnection().createStatement();
				// Styles that used this format now point to the blank format, before the format
				// row itself is removed.
				update.execute("UPDATE label_styles SET labelformatnumber = " + blankformatnumber + " WHERE labelformatnumber = " + number);
				update.close();
				deleteStmt = getConnection().createStatement();
				// The allFormats cache is not cleared here; createLabelFactory resets it.
				deleteStmt.execute("delete from label_formats where number = " + number);
				deleteStmt.close();

			}
			rs.close();
			stmt.close();
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingCalibrationLogInfo"), exc);
		}

	}

	public void deleteStock(Integer number){
		int stock2delete = number.intValue();
		Statement deleteStmt;
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("select * from label_formats where size = "+stock2delete);
			// Every format of this stock size is deleted through deleteFormat first.
			while (rs.next()) {
				int num = rs.getInt("number");
				deleteFormat(new Integer(num));

			}
			rs.close();
			stmt.close();
			deleteStmt = getConnection().createStatement();
			// Cassette and style rows are deleted for every scale and printer, not just this
			// scale.
			deleteStmt.execute("delete from printer_cassette  where cassetteid = " + number);
			deleteStmt.close();
			deleteStmt = getConnection().createStatement();
			deleteStmt.execute("delete from cassette_size_ri where cassetteid = " + number);
			deleteStmt.close();
			deleteStmt = getConnection().createStatement();
			deleteStmt.execute("delete from label_styles where cassetteid = " + number);
			deleteStmt.close();
		} catch (SQLException exc) {
			logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorRetrievingCalibrationLogInfo"), exc);
		}
	}

  public void log_modification(String appname, String mod_type, String log_msg)
            throws DataStoreException {
        try {
            // All three values are bound as parameters.
            PreparedStatement stmt = getConnection().prepareStatement("insert into debug_log (appname, mod_type, log_msg) VALUES (?,?,?)");
            stmt.setString(1, appname);
            stmt.setString(2, mod_type);
            stmt.setString(3, log_msg);
            stmt.executeUpdate();
            stmt.close();
        } catch (SQLException exc) {
            // failures are only logged, not rethrown
            logSQLException("Could not log database changes.", exc);
        }
    }

      public String getMerchandisingDescription(String key) throws DataStoreException {
        String scaleID = SetupFactory.getInstance().getLocalID();
        Map theKeyMap = null;
        String keyValue = null;
        if (key!=null){
        Logger.getInstance().log(50, 40,"Attempting to get Merchandising license with key = \'"+key+"\'");
        try {
            // Looks up the key for this scale, excluding installed license rows.
            PreparedStatement query = getConnection().prepareStatement("select * from license_key where scaleID=? and license_key=? and description !=\'"+"New License key installed"+"\'");
            query.setString(1, scaleID);
            query.setString(2, key);
            ResultSet rs = query.executeQuery();
            if (rs.next()) {
                theKeyMap = resultSet2hash(rs, theKeyMap);
            } else {
                rs.close();
                query.close();
                return null;
            }
            rs.close();
            query.close();
            keyValue = (String) theKeyMap.get("description");
            Date today = new Date();
            Date expires = (Date) theKeyMap.get("install_date");
            // install_date holds the expiry: a date still in the future returns the description,
            // otherwise null.
            if (today.before(expires)) {
                Logger.getInstance().log(50, 40,"Merchandising license found and expires on = " +expires.toString());
                return keyValue;
            } else {
                Logger.getInstance().log(50, 40,"Merchandising license found but expired on = " +expires.toString());
                return null;
            }
        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorWhileRetreive"), exc);
            throw testForDatabaseAvailibility(exc);
        }
        }else{
            Logger.getInstance().log(50, 40,"Attempting to get Merchandising license with NULL key");
            return null;
        }
    }

     public Date getMerchandisingExpiry(String key) throws DataStoreException {
        String scaleID = SetupFactory.getInstance().getLocalID();
        if (key!=null){
        Logger.getInstance().log(50, 40,"Attempting to get Merchandising license with key = \'"+key+"\'");
        try {
            PreparedStatement query = getConnection().prepareStatement("select * from license_key where scaleID=? and license_key=? and description !=\'"+"New License key installed"+"\'");
            query.setString(1, scaleID);
            query.setString(2, key);
            ResultSet rs = query.executeQuery();
            Map theKeyMap = null;
            if (rs.next()) {
                theKeyMap = resultSet2hash(rs, theKeyMap);
            } else {
                rs.close();
                query.close();
                // no license found: report it as expired one day ago
                Date value = new Date();
                // One day earlier than now, 86,400,000 ms, so callers treat a missing license as
                // already expired.
                value.setTime(value.getTime()-86400000L);
                return value;
            }
            rs.close();
            query.close();
            // The stored install_date is the expiry set by setMerchandisingKey.
            return (Date) theKeyMap.get("install_date");
        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorWhileRetreive"), exc);
            throw testForDatabaseAvailibility(exc);
        }
        }else{
            Logger.getInstance().log(50, 40,"Attempting to get Merchandising license with NULL key");
            return null;
        }
    }


      public void setMerchandisingKey(String key, int expiry, String description)throws DataStoreException {
        String scaleID = SetupFactory.getInstance().getLocalID();
        try {
            // Any existing row for this key is removed first.
            PreparedStatement stmt = getConnection().prepareStatement("delete from license_key where scaleID=? and license_key=?");
            stmt.setString(1, scaleID);
            stmt.setString(2, key);
            stmt.executeUpdate();
            if(!key.equals("")){
                // Hours turned into days: 36 becomes 1.5, added to the database's getdate() as the
                // expiry.
                double endHours = expiry / 24d;
                // The description is bound; install_date is computed by the database.
                PreparedStatement insert = getConnection().prepareStatement("insert into license_key (scaleID,license_key,install_date,description) VALUES (?,?,getdate()+" + endHours + ",?)");
                insert.setString(1, scaleID);
                insert.setString(2, key);
                insert.setString(3, description);
                insert.executeUpdate();
                insert.close();
                // Logs the SQL with values inlined.
                Logger.getInstance().log(50, 40,"Executing SQL statement: insert into license_key (scaleID,license_key,install_date,description) VALUES (" + "\'" + scaleID + "\',\'" +
                        key + "\',getdate()+" + endHours + ",\'" + description + "\')");
            }
            stmt.close();
            stmt = null;
        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorWhileRetreive"), exc);
            throw testForDatabaseAvailibility(exc);
        }

      }


}
