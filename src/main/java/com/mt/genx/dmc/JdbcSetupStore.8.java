package com.mt.genx.dmc;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetNavigateKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.Logger;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * JDBC backed setup data store: preset pages, top sellers, departments,
 * overrides and scale settings.
 */
public class JdbcSetupStore
    extends JdbcDataStore
    implements  SetupDataStore {

  private static ResourceBundle loggingMessages =
      ResourceBundle.getBundle("rbLoggingPCScale", JdbcSetupStore.currentLocale);

  private static ResourceBundle exceptionMessages =
      ResourceBundle.getBundle("rbExceptionPCScale", JdbcSetupStore.currentLocale);


  /**
   *
   * @param pageSet PresetPageSet
   * @return Boolean
   */

  public Boolean storePresetPageSetTopSellers(PresetPageSet pageSet) {

    try {
      updatePresetsTopSellers(pageSet);
    }
    catch (DataStoreException dse) {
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
    String scaleID = SetupFactory.getInstance().getLocalID();

    boolean  presetsFound = false;

    ResultSet rs;
    Statement query = null;

    Logger.getInstance().captureTimingMsg("Start getPresetPageSet");

    try {
      query = getConnection().createStatement();

      String querySQL =
          "select pp.id, \"order\", rows, columns, type, autoConfigure, pt.descriptionLine1, pt.descriptionLine2, pt.altDescriptionLine1, pt.altDescriptionLine2, isVisible, isCategory";
      querySQL += " from preset_page pp, preset_tab pt";
      String whereSQL =
          " where pp.scaleID='" + scaleID +
          "' and pp.id = pt.pageid and pp.scaleID = pt.scaleID";

      rs = query.executeQuery(querySQL + whereSQL);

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

          PresetPage currentPage = new PresetPage(pageID.intValue(), new HashSet(24),
                                                  desc, altDesc, order.intValue(), rowCount.intValue(),columnCount.intValue(), type, autoConfigured, iscategory, isvisible);
          set.add(currentPage);
        }

        Iterator allPageIter = set.iterator();
        while (allPageIter.hasNext()) {
          final PresetPage curPage = (PresetPage) allPageIter.next();
          Set keySet = curPage.getKeys();

          rs = query.executeQuery(
              "select * from preset_key where scaleID='" + scaleID + "' " +
              "and page=" + curPage.getOrder());

          while (rs.next()) {

            int deptNumber = rs.getInt("deptnumber");
            int pluNumber = rs.getInt("number");

            String presetImage = null;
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
              int catID = rs.getInt("number");

              PresetPage foundCat = null;
              Iterator findCatIter = set.iterator();
              while (findCatIter.hasNext()) {
                PresetPage lookCat = (PresetPage) findCatIter.next();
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

      query.close();
      query = null;

      Logger.getInstance().captureTimingMsg("END getPresetPageSet");

      return set;

    }
    catch (SQLException ex) {
      logSQLException( exceptionMessages.getString (
          "except_JdbcSetupStore_getInstanceofPreset"), ex);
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

      String querySQL =
          "select pp.id, \"order\", rows, columns, type, autoConfigure, pt.descriptionLine1, pt.descriptionLine2, pt.altDescriptionLine1, pt.altDescriptionLine2, isVisible, isCategory";
      querySQL += " from preset_page pp, preset_tab pt";
      String whereSQL =
          " where pp.scaleID='" + scaleID +
          "' and pp.id = pt.pageid and pp.scaleID = pt.scaleID and autoConfigure=1";

      rs = query.executeQuery(querySQL + whereSQL);

      if (!rs.next()) {
        rs.close();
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

          boolean autoConfigured = false;
          if (autoConfigure.intValue() == 1) {
            autoConfigured = true;

            Statement deleteStmt = getConnection().createStatement();
            deleteStmt.execute("delete from preset_key where page = " + order);
            deleteStmt.close();
            deleteStmt = getConnection().createStatement();
            deleteStmt.execute("delete from preset_page where id = " + pageID);
            deleteStmt.close();
            deleteStmt = getConnection().createStatement();
            deleteStmt.execute("delete from preset_tab where pageid = " + pageID);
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
      map.put("dept_no", new Integer(newDept.getNumber()));
      map.put("default_upc", newDept.getUPC());
      map.put("description", newDept.getName());
      map.put("address", newDept.getAddress());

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

      if (!rsUnitSetup.next()) {
        rsUnitSetup.close();
        rsUnitSetup = stmtUnitSetup.executeQuery("SELECT * FROM ScaleSettings where scaleID='"+ getDefaultKey()+"'");
        rsUnitSetup.next();
      }

      ScaleSettingsMap = resultSet2hash(rsUnitSetup, ScaleSettingsMap);

      byte[] storeLogoGraphicBytes = null;
      try {
        // some JDBC drivers throw NegativeArraySizeException for null byte fields
        storeLogoGraphicBytes = rsUnitSetup.getBytes("StoreLogoGraphic");
      } catch (NegativeArraySizeException oopsy) {
        Logger.getInstance().log(30, 40, oopsy.getMessage() + loggingMessages.getString("logger_JdbcSetupStore_nullFromDB"));
      }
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

      rsTempScaleSettings =
          stmtTempScaleSettings.executeQuery("Select license_key,install_date from license_key where scaleID='" +
                                  SetupFactory.getInstance().getLocalID() +
                                  "' order by install_date desc");
      if (rsTempScaleSettings.next()) {
        String license = rsTempScaleSettings.getString("license_key");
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

}
