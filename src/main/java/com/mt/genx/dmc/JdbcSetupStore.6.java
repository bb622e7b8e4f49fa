package com.mt.genx.dmc;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.setuppkg.LabelCommand;
import com.mt.genx.pdc.setuppkg.Macro;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore
{
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",JdbcSetupStore.currentLocale);

    private void updateScaleSettings(String tablename,Map scaleSettings) throws SQLException
    {
        String scaleID = SetupFactory.getInstance().getLocalID();
        deleteOldSettings(tablename);
        scaleSettings.put("scaleID",scaleID);

        ///////////////////////////////////////////////////////////////////
        // Remove logo graphic here, insert it back later as a byte array
        ///////////////////////////////////////////////////////////////////
        byte[] byteArray = (byte[])(byte[])scaleSettings.get("StoreLogoGraphic");
        scaleSettings.remove("StoreLogoGraphic");

        ///////////////////////////////////////////////////////////////////
        // Remove license key here, store it later in the license_key table
        ///////////////////////////////////////////////////////////////////

        String licenseKey = (String)scaleSettings.get("unitsetup.license_key");
        scaleSettings.remove("unitsetup.license_key");

        Map propertiesMap = new HashMap();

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
            String prop2Move = (String)propertiesToMove.elementAt(idx);
            if(scaleSettings.containsKey(prop2Move))
            {
                propertiesMap.put(prop2Move,scaleSettings.get(prop2Move));
                scaleSettings.remove(prop2Move);
            }
        }

        moveProperties("ScreenSaver_File_",scaleSettings,propertiesMap);
        moveProperties("slideshowFilePath.",scaleSettings,propertiesMap);
        moveProperties("slideshowAltFilePath.",scaleSettings,propertiesMap);

        if(!tablename.equals("scaleapp"))
        {
            updateScaleProperties(propertiesMap);
        }
        Statement stmt = getConnection().createStatement();
        insert2database(stmt,tablename,scaleSettings);
        stmt.close();

        if(byteArray != null) {
            PreparedStatement statement = getConnection().prepareStatement("update "+tablename+" set StoreLogoGraphic = ? where scaleID = '"+ scaleID +"'");
            statement.setObject(1, byteArray);
            statement.execute();
            statement.clearParameters();
            statement.close();
            statement = null;
        }

        if(licenseKey!=null)
        {
            if(licenseKey.equals(""))
                licenseKey = " ";
            boolean updateNeeded = true;
            Statement stmtTempScaleSettings = getConnection().createStatement();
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
      deleteStmt.execute("delete from "+tablename+" where scaleID="+"'"+scaleID+"'");
      deleteStmt.close();
    }

    private void deleteOldSettings(String tablename, String moreWhereClause) throws SQLException
    {
      String scaleID = SetupFactory.getInstance().getLocalID();
      // get rid of any pre-existing records
      Statement deleteStmt = getConnection().createStatement();
      deleteStmt.execute("delete from "+tablename+" where scaleID="+"'"+scaleID+"' "+moreWhereClause);
      deleteStmt.close();
    }

    private void moveProperties(String propertyPrefix,Map scaleSettings,Map propertiesMap)
    {
        int ssIdx = 0;
        while(true)
        {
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
        deleteStmt.execute("delete from scale_properties where scaleID='"+scaleID+"'");
        deleteStmt.close();
        Connection connection = getConnection();
        PreparedStatement propertyInsertStmt = connection.prepareStatement(
                "insert into scale_properties (scaleID,scalePropertyName,scalePropertyValue,scalePropertyType) values (?,?,?,?)");
        for(Iterator iter = scaleProperties.entrySet().iterator() ; iter.hasNext() ;)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            if(entry.getValue() == null) continue;
            propertyInsertStmt.setString(1,scaleID);
            propertyInsertStmt.setString(2,entry.getKey().toString());
            propertyInsertStmt.setString(3,entry.getValue().toString());
            // property type: 0 for Integer values, 1 otherwise
            if(entry.getValue() instanceof Integer) propertyInsertStmt.setInt(4,0);
            else propertyInsertStmt.setInt(4,1);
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
        deleteStmt.execute("delete from scale_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from upc_barcode where scale_id='"+scaleID+"'");
        deleteStmt.execute("delete from ean_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from rss_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.execute("delete from itf_barcode where scale_id='"+scaleID+"' ");
        deleteStmt.close();

        // now store the record
        if (theBarcode instanceof UPCBarcode)
        {
          type = 0;
          UPCBarcode theUPCBarcode = (UPCBarcode)theBarcode;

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

        insertStmt.setInt(1,type);

        insertStmt.executeUpdate();
        insertStmt.clearParameters();

        insertStmt.close();
        insertStmt = null;
      }
      catch (SQLException ex)
      {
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
            PreparedStatement insertStmt = getConnection().prepareStatement("insert into overrides values(?,?,?,?)");
            for (Iterator iter = overrides.entrySet().iterator(); iter.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) iter.next();
                // the last character of the key is the PLU type
                String property = entry.getKey().toString().substring(0, entry.getKey().toString().length() - 1);
                int plu_type = new Integer(entry.getKey().toString().substring(entry.getKey().toString().length() - 1, entry.getKey().toString().length())).intValue();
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
            deleteOldSettings("labelcommand");
            deleteOldSettings("plueditscreenconfig");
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
        Object[] array = toggles.values().toArray();
        Statement stmt = getConnection().createStatement();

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
                Macro m = (Macro) array[i];
                editscreenmap.put("row_",new Integer(m.getRow()));
                editscreenmap.put("col_",new Integer(m.getCol()));
                editscreenmap.put("screentype",type+"");
                editscreenmap.put("inUse",(m.isInUse() ? new Integer(1) : new Integer(0)));
                editscreenmap.put("name",m.getName());
                insert2database(stmt,"plueditscreenconfig",editscreenmap);
                //Now get the id of the plueditscreenconfig
                ResultSet rs = stmt.executeQuery("select max(id) from plueditscreenconfig where scaleid='" + SetupFactory.getInstance().getLocalID() + "'");
                rs.next();
                int id = rs.getInt("max(plueditscreenconfig.id)");
                rs.close();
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
                LabelCommand l = (LabelCommand) array[i];
                editscreenmap.put("row_",new Integer(l.getRow()));
                editscreenmap.put("col_",new Integer(l.getCol()));
                editscreenmap.put("screentype",type+"");
                editscreenmap.put("inUse",(l.isInUse() ? new Integer(1) : new Integer(0)));
                editscreenmap.put("name",l.getName());
                insert2database(stmt,"plueditscreenconfig",editscreenmap);
                //Now get the id of the plueditscreenconfig
                ResultSet rs = stmt.executeQuery("select max(id) from plueditscreenconfig where scaleid='" + SetupFactory.getInstance().getLocalID() + "'");
                rs.next();
                int id = rs.getInt("max(plueditscreenconfig.id)");
                rs.close();
                labelmap.put("plueditscreenconfig",new Integer(id));
                insert2database(stmt,"labelcommand",labelmap);
            }
        }
        stmt.close();
    }
}
