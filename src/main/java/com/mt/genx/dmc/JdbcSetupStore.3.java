package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.Native317LabelPrinter;
import com.mt.genx.labelprinter.UCTPrinterPW;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.IndexerType;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.labelpkg.stock.LabelFormatSet;
import com.mt.genx.util.Logger;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.ResourceBundle;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore {
  private static ResourceBundle
    loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale", currentLocale);
  private static ResourceBundle
    exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);

  public void storePrinter2LabelStock(DaygloLabelStock stock)
    throws DataStoreException {
    try {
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

      if (currentFormat != null) {
        sqlStmt.executeUpdate("insert into label_styles values('" +
          SetupFactory.getInstance().getLocalID() + "'," +
          stock.getSizeId() +
          "," + currentFormat.getNumber() +
          ",1,9" + "," + "3)");
      }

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
      cassetteStmt.setString(1, String.valueOf(stock.getName()));
      cassetteStmt.execute();
      cassetteStmt.close();

      sqlStmt.close();
    } catch (SQLException ex) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_dbExceptStoringLabelStock"), ex);
      throw (testForDatabaseAvailibility(ex));
    }
  }

  public void storePrinter3LabelStock(ItemLabelStock stock)
    throws DataStoreException {
    try {
      int i;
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

      LabelFormatSet currentSet = stock.getLabelFormatSet("labelfactory.bottom.labelformats");
      for (i = 0; i < 8; i++) {
        LabelFormat currentFormat = currentSet.getFormat(i);

        if (currentFormat == null ) {
          currentFmt = getBlankFormatNumber();
        } else {
          currentFmt = currentFormat.getNumber();
        }

        sqlStmt.executeUpdate("insert into label_styles values('" +
          SetupFactory.getInstance().getLocalID() + "'," +
          stock.getSizeId() +  "," + // sizeID
          currentFmt +
          ",2,0" + "," + i + ")");
      }

      // this stock is always stored as stripped
      int stripped = 1;
      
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
      int currentStock = stock;
      int printerConfiguration = 0;
      int speed = 1;
      int darkness = 8;
      int tolerance = 8;

      if (printer.isConfigured()) {
        printerConfiguration = 1;
      }

      speed = printer.getPrintSpeed();
      darkness = printer.getPrintContrast();
      tolerance = printer.getLabelSeparartionTolerance();

      Statement sqlStmt = getConnection().createStatement();
      //this will remove all rows for this printer regardless of how many
      sqlStmt.execute("delete from label_printer where " +
        "label_printer.scaleid='" + SetupFactory.getInstance().getLocalID() + "' and " +
        "label_printer.printerid=0");

      sqlStmt.execute("insert into label_printer values(0,'" +
        SetupFactory.getInstance().getLocalID() + "', " +
        currentStock + ",0, " + printerConfiguration +
        "," + speed + "," + darkness + "," + tolerance + ",0,0,0" +
        ")");

      sqlStmt.close();
    } catch (SQLException ex) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_noStoreLabelPrinter"), ex);
      throw (testForDatabaseAvailibility(ex));
    }
  }



  public Indexer getIndexer() throws NotConfiguredException, DataStoreException {
    String classname = null;
    String scaleID = 	SetupFactory.getInstance().getLocalID();
    Indexer theIndexer = null;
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
          // finally we are out of ideas if we have no
          // default entry then throw exception
          throw new NotConfiguredException(
            exceptionMessages.getString("except_JdbcSetupStore_noDefaultIndexer"));
        }
      }
      Map theIndexerMap = null;
      theIndexerMap = resultSet2hash(rs,theIndexerMap);
      rs.close();
      int indexerType = ((Integer)(theIndexerMap.get("type"))).intValue();
      if(indexerType ==0){
        query.close();
        throw new NotConfiguredException(
          exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }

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
        theIndexer = (Indexer) Class.forName("com.mt.genx.pdc.indexerpkg." +
          classname).newInstance();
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
      try {
        theIndexerMap.put("comport", getDeviceSerialPorts().get("Indexer"));
      } catch (DataStoreException ex) {
        Logger.getInstance().log(40, 30,
             loggingMessages.getString("logger_JdbcSetupStore_noIndexerSerialPort") +
            ex.getMessage());
      }
      if (theIndexer == null) {
        throw new NotConfiguredException(
          exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }
      theIndexer.createIndexer(theIndexerMap);
      return (theIndexer);
    } catch (SQLException exc) {
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_getInstanceIndex"), exc);
      throw (testForDatabaseAvailibility(exc));

    }
  }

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
      theIndexerMap.remove("type");
      theIndexerMap.put("type", new Integer(theIndexerType.getType()));
      int indexerType = ((Integer)(theIndexerMap.get("type"))).intValue();
      if(indexerType ==0){
        throw new NotConfiguredException(exceptionMessages.getString("except_JdbcSetupStore_noIndexer"));
      }
      try {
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
        theIndexerMap.put("comport", getDeviceSerialPorts().get("Indexer"));
      } catch (DataStoreException ex) {
        Logger.getInstance().log(40, 30, loggingMessages.getString("logger_JdbcSetupStore_noIndexSerialPortDatastoreProblems") + ex.getMessage());
      }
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
      rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE (scaleid ='" + SetupFactory.getInstance().getLocalID() + "') and printerid = 1");
      if (!rsTempResults.next()) {
        rsTempResults.close();
        rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE scaleid ='" + getDefaultKey() +"' and printerid = 1");
        Logger.getInstance().log(40,40, "No DaygloPrinter Information--initializing defaults");
        rsTempResults.next();
      }
      //process the result sets
      configured = rsTempResults.getInt("configurePrinter");
	  if(rsTempResults.getBoolean("enableDaygloManual"))
		  enable = true;
      rsTempResults.close();
	  tempStatement.close();

     comport = (String) getDeviceSerialPorts().get("DaygloPrinter");
     if(comport == null) {
       Logger.getInstance().log(50,40,"JdbcSetupStore: createDaygloPrinter(): comport = null");
       throw new DataStoreException(0,"JdbcSetupStore: createDaygloPrinter(): comport = null");
     }
     if (comport.equals("USB")) {
         if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")) {
           o = new UCTPrinterPW(comport, configured > 0);
         }
       } else {
         o = new Native317LabelPrinter(comport,configured > 0);
       }

      tmp = (LabelPrinter) o;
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
      rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE (scaleid ='" + SetupFactory.getInstance().getLocalID() + "') and printerid = 2");
      if (!rsTempResults.next()) {
        rsTempResults.close();
        rsTempResults = tempStatement.executeQuery("SELECT * FROM label_printer WHERE scaleid ='" + getDefaultKey() +"' and printerid = 2");
        Logger.getInstance().log(40,40,"No BottomPrinter Information--initializing defaults");
        rsTempResults.next();
      }
      //process the result sets
      configured = rsTempResults.getInt("configurePrinter");
      speed = rsTempResults.getInt("printspeed");
	  labelOffset = rsTempResults.getInt("labelOffset");
	  boolean enable = false;
	  if(rsTempResults.getBoolean("enable710Manual"))
		  enable = true;
      rsTempResults.close();
      tempStatement.close();
      comport = (String) getDeviceSerialPorts().get("BottomPrinter");
      if(comport == null) {
        Logger.getInstance().log(50,40,"JdbcSetupStore: createBottomPrinter(): comport = null");
        throw new DataStoreException(0,"JdbcSetupStore: createBottomPrinter(): comport = null");
      }
      if (comport.equals("USB")) {
          if (SetupFactory.getInstance().getApplicationType().equals("application.type.prepack")) {
            o = new UCTPrinterPW(comport, configured > 0);
          }
        } else {
          o = new Native317LabelPrinter(comport,configured > 0);
        }

        tmp = (LabelPrinter) o;
		tmp.setConveyorSpeed(new Double(speed  * 1.0/10.0));
		tmp.setLabelOffset(new Double(labelOffset * 1.0/10.0));
        tmp.setEnable710Manual(enable);
        tmp.setName("BottomPrinter");
      return(tmp);
    }catch (SQLException ex){
      logSQLException(exceptionMessages.getString("except_JdbcSetupStore_errorCreatingBottomPrinter"),ex);
      throw(testForDatabaseAvailibility(ex));
    }
  }
}
