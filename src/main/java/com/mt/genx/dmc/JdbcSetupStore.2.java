package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelFormatSet;
import com.mt.genx.util.Logger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {
        private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",
                JdbcSetupStore.currentLocale);
        
    public NameValue[][] getPresetData(NameValue[][] data) throws DataStoreException {
        try {
            Statement stmt = getConnection().createStatement();
            ArrayList list2return = new ArrayList(data.length);
            int i, pluno, deptno;
            for (i = 0; i < data.length; i++) {
                Map map = NameValueParser.nameValue2Map(data[i]);
                pluno = ((Integer) map.get("plu_no")).intValue();
                deptno = ((Integer) map.get("dept_no")).intValue();
                ResultSet rs = stmt.executeQuery("select image_name from plu_2_presetImage where scaleID ='"
                        + SetupFactory.getInstance().getLocalID() + "' and dept_no="+deptno+" and plu_no=" + pluno);
                int curRow;
                rs.next();
                curRow = rs.getRow();
                if (curRow < 1) {
                    map.put("image_name", new String(""));
                } else {
                    map.put("image_name", new String(rs.getString("image_name")));
                }
                list2return.add(map);
                rs.close();
            }
            stmt.close();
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
            PreparedStatement deleteStmt = getConnection().prepareStatement("delete from plu_2_presetImage where dept_no= ? and plu_no= ? and scaleID = '" +
                    SetupFactory.getInstance().getLocalID()+"'");
            int i, sizeOfList;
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
                if (!insertList.contains(m)) { //If the insert vector doesn't already contain the map, then insert it
                    boolean itemUpdated = false;
                    int pluno, deptno;
                    String image, id;
                    deptno = ((Integer) m.get("dept_no")).intValue();
                    pluno = ((Integer) m.get("plu_no")).intValue();
                    image = (String) m.get("image_name");
                    id = (String) m.get("scaleID"); //included for completeness and bookeeping
                    Iterator insertIterator = insertList.iterator();
                    if (image.length() > 0) { //If the map has a non-blank imagename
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
                    } else {itemUpdated = true;}
                    if (!itemUpdated) { // If a duplicate was not found, insert this item
                        insertList.add(m);
                    }
                }
            }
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
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_ReceivedErrorPresetImages"), ex);
        }
    }

    public void storeTopSellersPresetImageNames(NameValue[][] list) throws DataStoreException {
        try {
            PreparedStatement deleteStmt = getConnection().prepareStatement("delete from plu_2_presetImage where dept_no= ? and plu_no= ? and scaleID = '" +
                    SetupFactory.getInstance().getLocalID()+"'");
            int i, sizeOfList;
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
                if (!insertList.contains(m)) { //If the insert vector doesn't already contain the map, then insert it
                    boolean itemUpdated = false;
                    int pluno, deptno;
                    String image, id;
                    deptno = ((Integer) m.get("dept_no")).intValue();
                    pluno = ((Integer) m.get("plu_no")).intValue();
                    image = (String) m.get("image_name");
                    id = (String) m.get("scaleID"); //included for completeness and bookeeping
                    Iterator insertIterator = insertList.iterator();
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
            logSQLException(exceptionMessages.getString("except_JdbcSetupStore_ReceivedErrorPresetImages"), ex);
        }
    }
    //-----------------------------------------------------------------------
    //-- methods that support SetupDataStore interface
    //-----------------------------------------------------------------------

    public HashMap getSetupDBVersion()
        throws DataStoreException {
        try {
            HashMap theMap = new HashMap();
            Statement s = getConnection().createStatement();

            String selectStatement = "select * from dbversiontable where version like 'MTDB%'";
            ResultSet rs = s.executeQuery(selectStatement);

            // get current db version information
            while (rs.next()) {
                theMap.put("dbversion", rs.getString("version"));
            }

            rs.close();

            // get supported db versions for known applications
            rs = s.executeQuery("select * from application_support_table");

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
            logSQLException(
                exceptionMessages
                .getString("except_JdbcSetupStore_CouldntGetDBVersionInfo"),
                ex);
        } catch (Exception ex) {
            Logger.getInstance().log(ex);
            throw new DataStoreException(0,
                                    exceptionMessages
                                    .getString("except_JdbcSetupStore_UnknownException"));
        }
        return null;
    }
public boolean storeIndexer(Indexer theIndexer) {
		Statement stmt=null;
                String sqlString = null;
                String scaleID=null;

		int n=0; 
                scaleID = SetupFactory.getInstance().getLocalID();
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
				e.printStackTrace(); returnvalue = false;
			} 
		} else
		{
			 Map theMap = theIndexer.getMap();
                       String whereclause = "where scaleid='"+scaleID+"'";

                       sqlString = mapToSQLStatement("indexer",whereclause,theMap);
                       
			try {
				
				// creates a statement related with this connection						
						stmt = getConnection().createStatement();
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
			int currentStock=stock.intValue();
			int printerConfiguration = 0;
			int speed = 1;
			int darkness = 8;
                        int tolerance=8;
                        int labelOffset=10;
                        int enable=0;

                        if (printer.isConfigured())
                            printerConfiguration=1;
                        speed = printer.getPrintSpeed();
                        darkness = printer.getPrintContrast();
                        tolerance = printer.getLabelSeparartionTolerance();
                        labelOffset = (int) (printer.getLabelOffset()*10.0);
                        if (printer.getEnableDaygloManual())
			    enable = 1;

			Statement sqlStmt = getConnection().createStatement();

			// clear the config information from the database
			sqlStmt.execute(
                           new StringBuilder().append("delete from label_printer where label_printer.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("label_printer.printerid=1").toString()
			);

			sqlStmt.execute("insert into label_printer "
                                + "    (printerId, scaleId, currentCassetteId, type, configurePrinter, printSpeed, printContrast, labelSeparationTolerance, labelOffset, enableDaygloManual)"
                                + "  values(1,'" + SetupFactory.getInstance().getLocalID() + "', " + 
				currentStock + ",1, " + printerConfiguration 
                                + "," + speed + "," + darkness + "," + tolerance + "," + labelOffset + "," + enable + ")");
			sqlStmt.close();
		} catch(SQLException ex) {
                    logSQLException(exceptionMessages
                                .getString("except_JdbcSetupStore_noStoreDaygloPrinter"), ex);
			throw testForDatabaseAvailibility(ex);
		} 
    }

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
                        speed = (int) (printer.getConveyorSpeed()*10.0);
                        darkness = printer.getPrintContrast();
                        tolerance = printer.getLabelSeparartionTolerance();
                        labelOffset = (int) (printer.getLabelOffset()*10.0);
                        if (printer.getEnable710Manual())
			    enable = 1;
			Statement sqlStmt = getConnection().createStatement();

			// clear the config information from the database
			sqlStmt.execute(
				new StringBuilder().append("delete from label_printer where label_printer.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("label_printer.printerid=2").toString()
			);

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
                        sqlStmt.execute(
                        		new StringBuilder().append("delete from printer_cassette where printer_cassette.scaleid='").append(SetupFactory.getInstance().getLocalID()).append("' and ").append("printer_cassette.printerid=0 and ").append("printer_cassette.cassetteid=").append(stock.getSizeId()).toString()
                                );

                        // Get formats for by weight label.
                        LabelFormatSet currentSet = stock.getLabelFormatSet("labelfactory.bywt.labelformats");
                        for (int i=0;i<8;i++) {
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
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 4 + "," + 0 + ")"
                                           );

                       // Get formats for Last run totals label.
                       currentFormat = stock.getRunTotalsLabelFormat();
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 6 + "," + 0 + ")"
                                           );

                       // Get format for nutrifact label.
                           currentFormat = stock.getNutrifactLabelFormat();
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 7 + "," + 0 + ")"
                                           );
                        // Get format for verify item label.
                           currentFormat = stock.getVerifyLabelFormat();
                           if (currentFormat != null)
                            sqlStmt.executeUpdate(
                                    "insert into label_styles values('" + SetupFactory.getInstance().getLocalID() + "'," +
                                           stock.getSizeId() +
                                           "," + currentFormat.getNumber() +
                                           "," + 0 + "," + 5 + "," + 0 + ")"
                                           );

                                            int stripped=0;
                                            if (stock.isStripped())
                                                stripped = 1;

                                            int graphicsFormat=0;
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
                        cassetteStmt.setString(1, SetupFactory.getInstance().getLocalID());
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
 }
