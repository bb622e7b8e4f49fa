package com.mt.genx.dmc;

import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.Logger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {

	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);

	/** Cached default department; cleared by <code>resetCached()</code>.
	 */
	private com.mt.genx.pdc.Department defaultDepartment = null;


	/** Returns the customer display graphic file names, in order of consecutive ids starting at 0.
	 */
	public Object[] getCustomerDisplayGraphics() throws DataStoreException {
		ResultSet rs = null;
		Statement stmt = null;
		java.util.Map hashmap = new java.util.HashMap();
		java.util.ArrayList returnArray = new java.util.ArrayList();
		try {
			stmt = getConnection().createStatement();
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
			deleteOldSettings("comport");
			Statement stmt = getConnection().createStatement();
			for (java.util.Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
				java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
				java.util.HashMap storeMap = new java.util.HashMap(4);
				storeMap.put("classname", entry.getKey());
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
			rs = stmt.executeQuery("exec getCalibrationLogData \'" + SetupFactory.getInstance().getLocalID() + "\'");
			Vector tVector;
			int x, i;
			if (rs.next() == false) {
				rs.close();
				//we have the empty result set so we need to handle it by saying no calibration history has been recorded
				Vector entry = new Vector(2);
				entry.add(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(Calendar.getInstance().getTime()));
				entry.add(presetMessages.getString("txt_JdbcSetupStore_noCalibrationLog"));
				theRows.add(entry);
			} else {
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
				update.execute("UPDATE label_styles SET labelformatnumber = " + blankformatnumber + " WHERE labelformatnumber = " + number);
				update.close();
				deleteStmt = getConnection().createStatement();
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
			while (rs.next()) {
				int num = rs.getInt("number");
				deleteFormat(new Integer(num));

			}
			rs.close();
			stmt.close();
			deleteStmt = getConnection().createStatement();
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
                value.setTime(value.getTime()-86400000L);
                return value;
            }
            rs.close();
            query.close();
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
            PreparedStatement stmt = getConnection().prepareStatement("delete from license_key where scaleID=? and license_key=?");
            stmt.setString(1, scaleID);
            stmt.setString(2, key);
            stmt.executeUpdate();
            if(!key.equals("")){
                double endHours = expiry / 24d;
                PreparedStatement insert = getConnection().prepareStatement("insert into license_key (scaleID,license_key,install_date,description) VALUES (?,?,getdate()+" + endHours + ",?)");
                insert.setString(1, scaleID);
                insert.setString(2, key);
                insert.setString(3, description);
                insert.executeUpdate();
                insert.close();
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
