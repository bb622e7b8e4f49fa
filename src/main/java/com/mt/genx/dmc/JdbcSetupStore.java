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
	private static Locale currentLocale = com.mt.genx.util.CurrentLocale.getInstance().getLocale();
	private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);

	// name of the jdbc properties used for this store
	private final String NAME = "setup";
	
	private static final long TWENTY_FOUR_HOURS = 1000 * 60 * 60 * 24;
	private final int PROPERTY_TYPE_INT = 0;
	private final int PROPERTY_TYPE_STRING = 1;

	static Map allFormats = null;

	private Department defaultDepartment;
	
	private boolean defaulting = false; 
	// this scale's default key, read from the properties file
	private String defaultKey = "DEFAULT";
	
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
		Exception ex = null;

		try
			{
		      java.util.Properties props = connect(name);
		      defaultKey = props.getProperty( "Scale.default.key" );
			}
		catch (DataStoreException oops)
			{
			String dsError = exceptionMessages.getString("except_JdbcSetupStore_troubleEstablishingConnection");
			Logger.getInstance().log(
			  20, 30, dsError + ", DB name = " + name + ", defaultKey = " + defaultKey);			
            Logger.getInstance().log(oops);			
			ex = new Exception(dsError);
			}
		catch (IOException io)
			{
			String ioError = exceptionMessages.getString("except_JdbcSetupStore_troubleReadingFile");
			Logger.getInstance().log(
			  20, 30, ioError + ", DB name = " + name + ", defaultKey = " + defaultKey);			
			ex = new Exception(ioError);
			}
		finally
			{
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
					try 
					{
						connect(NAME) ;
					}
					catch (DataStoreException ex)
					{
						Logger.getInstance().log(
						  40, 30,
						  loggingMessages.getString("logger_JdbcSetupStore_connectFailed"));
					}
					catch (IOException ex)
					{
						Logger.getInstance().log(
						  40, 30,
						  loggingMessages.getString("logger_JdbcSetupStore_connectFailedNoRead"));
					}
				}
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
			String APPPREFIX = "external.application";				   
			String scaleID = SetupFactory.getInstance().getLocalID();

			try
			{
				//delete old settings from user_profile, user_profile_2_security_lock and  security_lock tables
				//so that re-inserting does not cause primary key violations.
				deleteOldSettings("user_profile");
				deleteOldSettings("user_profile_2_security_lock");
				deleteOldSettings("security_lock", " and \"description\" = '"+APPPREFIX+"'");

				String securityStmt = "insert into security_lock (\"key\",\"description\",functionality,scaleid) values(?,?,?,?)";

				PreparedStatement securityLockInsert = getConnection().prepareStatement(securityStmt);
				securityLockInsert.setString(2,APPPREFIX);
				securityLockInsert.setString(4,scaleID);
				Map<Integer, Key> allKeys = theUserManager.getAllKeys(); 
				Iterator iter = allKeys.keySet().iterator();
				Key key = null;
				Integer keyId = null; 

				// only keys above 20 are stored as application keys
				while(iter.hasNext()){ 
					keyId = (Integer)iter.next();
					key = allKeys.get(keyId);
					if(keyId.intValue()>20){
						securityLockInsert.setInt(1, keyId.intValue());				
						securityLockInsert.setString(3,key.getDescription());
						securityLockInsert.executeUpdate();
					}
				} 
				securityLockInsert.clearParameters();

				Statement sqlStmt = this.getConnection().createStatement();
				String localID = SetupFactory.getInstance().getLocalID();

				Object[] allScaleUsers = theUserManager.getEditableUsers();
				// for each legal scale user, create a table entry
				for (int i = 0; i < allScaleUsers.length; i++)
					{
						ScaleUser theUser = (ScaleUser)allScaleUsers[i];
						String displayName = theUser.getUserDisplayName();

						String userNameTemp = theUser.getUserName();
						String userPasswordTemp = theUser.getUserPassword();

						theUpdateString = new StringBuffer();
						theUpdateString.append("insert into user_profile values(");
						theUpdateString.append(theUser.getID());
						theUpdateString.append(",?,?,?,?)");

						PreparedStatement userInsert = getConnection().prepareStatement(theUpdateString.toString());
						userInsert.setString(1, userNameTemp);
						userInsert.setString(2, localID);
						userInsert.setString(3, userPasswordTemp);
						userInsert.setString(4, displayName);
						userInsert.executeUpdate();
						userInsert.close();

						Map userKeysCopyOfUserProfile = theUser.getKeys();
						Iterator keyIterator = userKeysCopyOfUserProfile.entrySet().iterator();

						// Store all the scale user keys in the user_profile_2_security_lock table				
						while (keyIterator.hasNext())
						{
							Map.Entry entryInUserKeys = (Map.Entry)keyIterator.next();
							Integer theKeyID = (Integer)entryInUserKeys.getKey();

							theUpdateString = new StringBuffer();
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

				sqlStmt.close();
			}
			catch (SQLException ex)
				{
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

		  Statement stmtLoadCellData = null;

		  if (theLoadCell.getLoadCellData().getLoadCellType().equals(LoadCellType.NO_LOADCELL))
		    {
		      //no loadcell - delete from DB since there should not be any entry in loadcell table      
		      String theUpdateString = "delete from loadcell where scaleid='" + SetupFactory.getInstance().getLocalID() + "'";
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
	     
		  		Map theLoadCellMap = theLoadCell.getHashMap(); 
		  		String theUpdateString = "update " + theLoadCellMap.get("tablename") + " set ";
		  		ArrayList stringValues = new ArrayList();
		  		Iterator it = theLoadCellMap.entrySet().iterator(); 
		  		
		  		while(it.hasNext())
		  		{
		  			Map.Entry e = (Map.Entry)it.next();
		  			
		  			if ((e.getKey() != "tablename") && (e.getKey() != "loadCellData"))
					{	    						    	
						theUpdateString = theUpdateString + e.getKey() + " =";
						if(e.getValue() instanceof String)
						{
			  				theUpdateString = theUpdateString + "?,";
			  				stringValues.add(e.getValue().toString());
						} else 
						{
				  			theUpdateString = theUpdateString + e.getValue() + ",";
			  			}
					}
		  		}

		  		theUpdateString = theUpdateString.substring(0, theUpdateString.length() - 1);
		  		theUpdateString = theUpdateString + " where scaleid = ?";
		  		stringValues.add(SetupFactory.getInstance().getLocalID());
				PreparedStatement updateLoadCellData = this.getConnection().prepareStatement(theUpdateString);
				stmtLoadCellData = updateLoadCellData;
				setStringParameters(updateLoadCellData, stringValues);

				int n = updateLoadCellData.executeUpdate(); 
	
				// no row updated: insert a new one
				if (n <=0){
	  				theUpdateString = new String();
				  	it = theLoadCellMap.entrySet().iterator();
	  				theUpdateString = theUpdateString + "insert into "; 
	  				theUpdateString = theUpdateString + theLoadCellMap.get("tablename"); 
	  				String sColumns  = " ( scaleid, ";
	  				String sValues = " ( ?,";
	  				ArrayList insertValues = new ArrayList();
	  				insertValues.add(SetupFactory.getInstance().getLocalID());
	  				
	  				while(it.hasNext()){
	  					Map.Entry e = (Map.Entry)it.next();
	  					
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
	  				sColumns = sColumns.substring(0, sColumns.length() - 2);
	  				sColumns = sColumns + " )";
	  				sValues = sValues.substring(0, sValues.length() - 2);
	  				sValues = sValues + " )";
				  	theUpdateString = theUpdateString + " " + sColumns;
				  	theUpdateString = theUpdateString + " Values " + sValues;
				  	PreparedStatement insertLoadCellData = this.getConnection().prepareStatement(theUpdateString);
				  	setStringParameters(insertLoadCellData, insertValues);
				  	insertLoadCellData.executeUpdate();
				  	insertLoadCellData.close();
	
				}
				stmtLoadCellData.close();
	     
			}
		    catch (SQLException ex)
		     	{
			    	String logMessage = exceptionMessages.getString("except_JdbcSetupStore_receivedSQLException");
			    	logSQLException(logMessage, ex);
			    	throw testForDatabaseAvailibility(ex);
			     }
		  }
		}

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
	       HashMap hashMap = new HashMap();

       try
	 {
	   stmt = this.getConnection().createStatement();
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
		 if (allFormats == null)
				{
			 try
						{
					
						allFormats = new HashMap();
                                             
						Statement stmt = this.getConnection().createStatement();
                                               
						ResultSet rs = stmt.executeQuery("select * from label_formats");
						while (rs.next())
						{
						int number = rs.getInt("number");
						int type = rs.getInt("lab_formattype");
						String name = rs.getString("name");
						int sizeId = rs.getInt("size"); 
						allFormats.put(new Integer(number), new LabelFormat(name,number,type,sizeId));
						}
						rs.close();
						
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
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
							  format.addField(currentLegend);
							else
							  Logger.getInstance().log(50, 40,
							   loggingMessages.getString("logger_JdbcSetupStore_noParent") + parent);
							
							}   
						rs.close();
						
						   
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
									
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
								Logger.getInstance().log(50, 40,
									loggingMessages.getString("logger_JdbcSetupStore_noParent2") + parent);
							
							}
						rs.close();
						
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
						
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
								Logger.getInstance().log(50, 40,
							    loggingMessages.getString("logger_JdbcSetupStore_noParent3") + parent);
							
							}
						rs.close();
						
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
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
							   format.addField(current);
							else
							  Logger.getInstance().log(50, 40,
							  loggingMessages.getString("logger_JdbcSetupStore_noParent5") + parent);
								
							}
						rs.close();
								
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
							LabelFormat format = (LabelFormat) allFormats.get(new Integer(parent));
							if (format != null)
								format.addField(current);
							else
							  Logger.getInstance().log(50, 40, 
                              loggingMessages.getString("logger_JdbcSetupStore_noParent6") + parent);
							
							}
						rs.close();
						stmt.close();
						
					}
				catch (SQLException ex)
					{
					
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
 int blankFormatNumber = 113;
 ResultSet rs = null;
 Statement stmt = null;

 try
   {
     stmt = this.getConnection().createStatement();
     rs = stmt.executeQuery("select * from label_formats where name = 'Blank Format'");
     if (rs.next())
       {blankFormatNumber = rs.getInt("number");}
     rs.close();
     stmt.close(); 
   }
 catch (SQLException exc)
   {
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
		ArrayList list = new ArrayList(24);
		try
		{
			Statement stmt = this.getConnection().createStatement();
			ResultSet rs = stmt.executeQuery("select * from plu_2_presetImage where scaleID ='" + SetupFactory.getInstance().getLocalID() + "' order by dept_no, plu_no");
			while (rs.next())
				{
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
}
