package com.mt.genx.dmc;

import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.Logger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {
  private static ResourceBundle exceptionMessages =
    ResourceBundle.getBundle("rbExceptionPCScale", JdbcSetupStore.currentLocale);
    
  public void storeAccumulators(Object[] allAccumulators) throws DataStoreException {
    try {
      String tablename = "accumulators";
      deleteOldSettings("accumulators");
      Statement stmt = getConnection().createStatement();
      Map map = new HashMap(5);
      map.put("scaleid", SetupFactory.getInstance().getLocalID());
      for (int i = 0; i < allAccumulators.length; i++) {
        if (allAccumulators[i] instanceof Accumulator) {
          Accumulator accumulator = (Accumulator) (allAccumulators[i]);
          map.put("name", accumulator.getName());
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
      stmt.execute("delete from customergraphics");
      Map map = new HashMap(2);
      for (int i = 0; i < graphicNames.length; i++) {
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
    deleteOldSettings("preset_key");
    deleteOldSettings("preset_page");
    deleteOldSettings("preset_tab");
    // make insert queries for pages, tabs and preset keys
    PreparedStatement pageInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_page (id,scaleID,rows,columns,type,autoConfigure,isVisible,isCategory) values (?,?,?,?,?,?,?,?)");
    PreparedStatement tabInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_tab (scaleID,\"order\",descriptionLine1,descriptionLine2,altDescriptionLine1,altDescriptionLine2,pageid) values (?,?,?,?,?,?,?)");
    PreparedStatement presetInsertStmt =
      getConnection().prepareStatement(
        "insert into preset_key (number, row, column, scaleid, page, deptnumber, description1, description2, description3,altDescription1,altDescription2,altDescription3) values (?,?,?,?,?,?,?,?,?,?,?,?)");
    for (Iterator iter = pageSet.iterator(); iter.hasNext();) {
      PresetPage entry = (PresetPage) iter.next();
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
  
  private void deleteAllPresetsExceptTopSellers() {
    java.sql.ResultSet rs = null;
    PreparedStatement stmt = null;
	    try {
	        stmt = getConnection().prepareStatement("exec sp_removeAllPresetExceptTopSellers ?");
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
						Logger.getInstance().log(20, 30, "Preset Key Exist, and Append Flag Set. Can Not Update Preset Key");
					}
				}
			} else {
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
        deleteTopSellersPresetPageSet();
        // make insert queries for pages, tabs and preset keys
        PreparedStatement pageInsertStmt = getConnection().prepareStatement("insert into preset_page (id,scaleID,rows,columns,type,autoConfigure,isVisible,isCategory) values (?,?,?,?,?,?,?,?)");
        PreparedStatement tabInsertStmt = getConnection().prepareStatement("insert into preset_tab (scaleID,\"order\",descriptionLine1,descriptionLine2,altDescriptionLine1,altDescriptionLine2,pageid) values (?,?,?,?,?,?,?)");
        PreparedStatement presetInsertStmt = getConnection().prepareStatement("insert into preset_key (number, row, column, scaleid, page, deptnumber, description1, description2, description3,altDescription1,altDescription2,altDescription3) values (?,?,?,?,?,?,?,?,?,?,?,?)");
	    for (Iterator iter = pageSet.iterator(); iter.hasNext();) {
	        PresetPage entry = (PresetPage) iter.next();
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
            updatePresets(pageSet);
            return Boolean.TRUE;
        } catch (SQLException ex) {
            logSQLException(
                    JdbcSetupStore.exceptionMessages.getString(
                    "except_JdbcSetupStore_storePresetPages"), ex);
            return Boolean.FALSE;
        }
    }
 }
