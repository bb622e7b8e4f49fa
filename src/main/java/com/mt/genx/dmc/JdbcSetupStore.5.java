package com.mt.genx.dmc;

import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.security.ApplicationPermissions;
import com.mt.genx.pdc.security.Key;
import com.mt.genx.pdc.security.ScaleUser;
import com.mt.genx.pdc.security.UserManager;
import com.mt.genx.util.Logger;
import com.mt.genx.util.OrderedTreeMap;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {

	static private ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
	static private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

    static Map allFormats=null;

	private boolean defaulting = false;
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

        int blankFormat = getBlankFormatNumber();

        try{
            Map<Integer, LabelFormat> allFormats = getAllLabelFormats();

            stmtPrinterCassette = getConnection().createStatement();

            String sql = "SELECT * FROM printer_cassette WHERE (scaleid = '" +
                    getDefaultKey() + "' OR scaleid = '" + SetupFactory.getInstance().getLocalID() +
                    "') AND printerid = 2 AND cassetteid != 99 order by cassetteid";
            
            rsPrinterCassette = stmtPrinterCassette.executeQuery(sql);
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

                    stocks.put(new Integer(currentCassette), currentStock);

                    // load the bottom label formats for this cassette
                    tempStatement = getConnection().createStatement();
                    sql = "SELECT * FROM label_styles WHERE ((scaleid= '" + scaleid + "') AND (printerid = 2) " +
                                         "AND (cassetteid = '" +  currentCassette + "' ))";
                    rsTempResults = tempStatement.executeQuery(sql);

                    rsTempResults.next();
                    rsTemp2Results.close();

                    do {
                        fmtNumber = rsTempResults.getInt("labelformatnumber");
                        String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();

                        if (desc.startsWith("BW") || desc.startsWith("BC") || desc.startsWith("SP") || desc.startsWith("PP")) {
                            currentStock.addBtmLabelStyle((LabelFormat) allFormats.get(new Integer(fmtNumber)));
                        }

                    } while(rsTempResults.next());

                    rsTempResults.close();

                    // Fill rest of slots with Blank format
                    for (int loopcount = currentStock.getLabelFormatSet("labelfactory.bottom.labelformats").size();
                         loopcount < 8; loopcount++) {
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
          Logger.getInstance().log( 30, 40, loggingMessages.getString("logger_JdbcSetupState_defaultItemLblStock") + exc.getMessage());
        }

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
        HashMap<Integer, Integer> oldToNewApplicationKey = new HashMap<Integer, Integer>();
        boolean externalAppUpdate = false;
		UserManager                 theUserManager = null;

        String externalAppFile = System.getProperty("user.dir") +
        					     System.getProperty("file.separator") +
                                 "launchExternalApplication.properties";

        ApplicationPermissions appPerms = new ApplicationPermissions(externalAppFile, 10);
        synchronized(JdbcSetupStore.class){
			try{
				stmt = getConnection().createStatement();
                String localID = SetupFactory.getInstance().getLocalID();

                // Load app keys
                rs = stmt.executeQuery("SELECT * FROM security_lock where scaleid='" + getDefaultKey() +
                						"' or scaleid='" + localID + "'");

				while(rs.next()){

                    int keyId = rs.getInt("key");
					String keyDescription = rs.getString("description");
					String keyFunctionality = rs.getString("functionality");
                    // keys above 20 belong to external applications and are renumbered from the permissions file
                    if (keyId > 20) {
                        int newKeyId = appPerms.getPosition(keyFunctionality) + 20;
                        if (newKeyId == 20) {
                        	externalAppUpdate = true;
                        	continue;
                        }
                        if (keyId != newKeyId) {
                            externalAppUpdate = true;
                        }
						oldToNewApplicationKey.put(keyId, newKeyId);
                        keyId = newKeyId;
                    }
					allScaleKeys.put(new Integer(keyId), new Key(keyId, keyFunctionality, keyDescription));
				}
				rs.close();
                // iterate though external application permissions and add missing ones
                Set<Integer> permIDs = appPerms.getPermIDs();
                for(Integer appID : permIDs) {
                    int id = appID.intValue() + 20;
                    if (allScaleKeys.get(id) == null) {
                        allScaleKeys.put(id, new Key(id, appPerms.getName(appID), "external.application"));
                    }
                }

                // log all keys
				Iterator iter = allScaleKeys.keySet().iterator();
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
				if (rs.next() == false) {
					rs.close();
					rs = stmt.executeQuery("SELECT * FROM user_profile where scaleid='" + getDefaultKey() + "' order by userName");
                    rs.next();
                }

                do {

					int     userId = rs.getInt("id");

					String  userName = rs.getString("userName");
					String  userPassword = rs.getString("password");
					String  userDisplayName = rs.getString("userDisplayName");

					allScaleUsers.put(new Integer(userId), new ScaleUser(userId, userName, userPassword, userDisplayName));

                } while (rs.next());

				rs.close();
				// Load each user's keys
                Iterator users = allScaleUsers.values().iterator();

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
                        if (dbAppKey .intValue() > 20) {
							Integer updatedKey = oldToNewApplicationKey.get(dbAppKey);
                            if (updatedKey == null) {
                                continue; // permission no longer exists
                            }
                            dbAppKey = updatedKey;
						}
                        Key keyValue = (Key) allScaleKeys.get(dbAppKey);
						currentUser.addKey(dbAppKey, keyValue);
					} while (rs.next());

					Logger.getInstance().log( 50, 40, "user id=" + currentUser.getID() + " Name:" + currentUser.getUserName() + "keys " + currentUser.getKeys());
				}
				rs.close();
				stmt.close();

				theUserManager = new UserManager(allScaleUsers, allScaleKeys);

			}
			catch (SQLException exc){
				logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadUsers"), exc);
                throw testForDatabaseAvailibility(exc);
			}
		}

        // External application permissions have changed, store them
        if (externalAppUpdate) {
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

            rs = stmt.executeQuery("SELECT * FROM lctype_ri");

            while (rs.next()) {

                ResultSet rs2 = stmt2.executeQuery("SELECT * FROM lctype_ri where type=" + rs.getInt("type"));

                rs2.next();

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

            loadCellMap = resultSet2hash(rs, (HashMap)loadCellMap);
            rs.close();

            rs = stmt.executeQuery("SELECT * FROM lctype_ri where type=" + typeNumber);

            if (rs.next() == false) {
            	rs.close();
            }
            else {
                if (SetupFactory.getInstance().isLoadCellSimulated()) {
                    loadCellClass = "com.mt.genx.loadcell.mettler.unicorn.SimUnicornLoadCell";
                } else {
                    loadCellClass = rs.getString("class");
                }

                rs.close();
                rs = stmt.executeQuery("SELECT * FROM lccapacity_ri");

                while (rs.next()) {

                    ResultSet rs2 = stmt2.executeQuery("SELECT * FROM lccapacity_ri where type=" + rs.getInt("type") + " and capacity=" + rs.getInt("capacity"));

                    rs2.next();
                    loadCellCapacities.add(resultSet2hash(rs2, null));
                    rs2.close();
                }

                rs.close();
                stmt.close();
                stmt2.close();

                theLoadCell = (LoadCell) Class.forName(loadCellClass).newInstance();

                loadCellMap.put("currenttype", new Integer(typeNumber));
                loadCellMap.put("loadcelltypes", loadCellTypes);
                loadCellMap.put("loadcellcapacities", loadCellCapacities);
                loadCellMap.put("comport", getDeviceSerialPorts().get("LoadCell"));
                theLoadCell.initialize(loadCellMap);
            }

        } catch (SQLException exc) {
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

            int typeNumber = rs.getInt("type");
            rs.close();
            stmt.close();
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
            	  scaleId = getDefaultKey();
                  Logger.getInstance().log( 50, 40, "Defaulting Loadcell must Calibrate.");
                  defaulting = true;
                  rs.next();
            }
            else scaleId = SetupFactory.getInstance().getLocalID();

            int typeNumber = rs.getInt("type");
            
            stmt.close();
            return(getOneLoadCell(typeNumber, scaleId));

        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadLoadCell"), exc);
        }       
           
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
            return(getOneLoadCell(typeNumber, scaleId));

        } catch (SQLException exc) {
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noLoadLoadCell"), exc);
        }

        return null;
    } //getUCLoadCell()

    
    public void updateCalibrationLog(Map calLog){
        // not implemented
    }    

    

}
