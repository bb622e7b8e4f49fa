package com.mt.genx.dmc;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.barcodepkg.Barcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.EANBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.ITFBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.RSSBarcode;
import com.mt.genx.pdc.labelpkg.barcodepkg.UPCBarcode;
import com.mt.genx.pdc.plupkg.Accumulator;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {

	private static ResourceBundle exceptionMessages =
		ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

	private Department defaultDepartment;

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
				char symbol = rs.getString("symbol").charAt(0);
				boolean editable = rs.getInt("editable") == 1;
				boolean inUse = rs.getInt("inUse") == 1;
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
		if (rsScaleProperties.next()) {
			do {
				String propName = rsScaleProperties.getString("scalePropertyName");
				String propValue = rsScaleProperties.getString("scalePropertyValue");
				int propType = rsScaleProperties.getInt("scalePropertyType");
				Integer intValue;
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

			if (!safehandlingFile.exists())
				return null;	// No file => no safehandlingFile available.
			URL imagefile = safehandlingFile.toURL();
			InputStream stream = imagefile.openStream();
			StringBuffer buffer = new StringBuffer();

			do {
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
		if (defaultDepartment != null)
			return defaultDepartment;
		try {
			stmt = getConnection().createStatement();
			rs =
				stmt.executeQuery(
					"select * from scaleapp where scaleid='"
						+ SetupFactory.getInstance().getLocalID()
						+ "'");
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
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("select * from upc_barcode where scale_id='"
				+ getDefaultKey() + "' ");
				rs.next();
			}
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
			if(!rs.next()){
				rs.close();
				rs = stmt.executeQuery("SELECT * FROM scale_barcode WHERE scale_id ='"
					+ getDefaultKey() + "' ");
				rs.next();
			}
			int barcodeType = rs.getInt("barcode_type");
			//each barcode type has its own record with the barcode formatting information.
			if (barcodeType==0){
				//upc
				rs = stmt.executeQuery("select * from upc_barcode where scale_id='"
				+ SetupFactory.getInstance().getLocalID() + "' ");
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
			myMap = resultSet2hash(rs, (HashMap)myMap);
			rs.close();
			stmt.close();
			//Now create the barcode object.
			if (barcodeType==0){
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
}
