package com.mt.genx.dmc;

import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.Native317LabelPrinter;
import com.mt.genx.labelprinter.UCTPrinter;
import com.mt.genx.labelprinter.UCTPrinterPW;
import com.mt.genx.labelprinter.UnicornPrinter;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.util.Logger;
import com.mt.genx.util.OrderedTreeMap;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class JdbcSetupStore extends JdbcDataStore implements SetupDataStore
    {
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbLoggingPCScale",
        JdbcSetupStore.currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",
        JdbcSetupStore.currentLocale);
    static Map allFormats = null;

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

            tempStatement = this.getConnection().createStatement();
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 0");
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 0");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noLabelInfo"));
                rsTempResults.next();
            }
            int currentCassette = rsTempResults.getInt("currentcassetteid");
            rsTempResults.close();
            ItemLabelStock[] printer1Stocks = getDefaultItemLabelStocks();
            for (int i = 0; i < printer1Stocks.length; i++)
            {
                if (printer1Stocks[i].getSizeId() == currentCassette)
                {
                    printer1Cassette = printer1Stocks[i];
                }
            }
            if (printer1Cassette == null)
            {
                printer1Cassette = printer1Stocks[0];
            }
            // ****************************************************************************************** //
            // Bottom printer Labels
            // ****************************************************************************************** //
            ItemLabelStock[] printer3Stocks = null;
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 2");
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
            printer3Stocks = getDefaultBottomLabelStocks();
            for (int i = 0; i < printer3Stocks.length; i++)
            {
                if (printer3Stocks[i].getSizeId() == currentBtmCassette)
                {
                    printer3Cassette = printer3Stocks[i];
                }
            }
            if (printer3Cassette == null && printer3Stocks.length > 0)
            {
                printer3Cassette = printer3Stocks[0];
            }
            // ****************************************************************************************** //
            // ****************************************************************************************** //

            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE (scaleid ='" +
                SetupFactory.getInstance().getLocalID() + "') and printerid = 1");
            if (!(rsTempResults.next()))
            {
                rsTempResults.close();
                rsTempResults = tempStatement.executeQuery("SELECT currentcassetteid FROM label_printer WHERE scaleid ='" +
                    this.getDefaultKey() + "' and printerid = 1");
                Logger.getInstance().log(40, 40,
                    loggingMessages.getString("logger_JdbcSetupStore_noDaygloprinterInfo"));
                rsTempResults.next();
            }

            currentCassette = rsTempResults.getInt("currentcassetteid");
            rsTempResults.close();
            //  Get default "cassette" information  --------------------------------------- //
            rsTempResults = tempStatement.executeQuery("SELECT * FROM printer_cassette WHERE ( (scaleid= '" +
                SetupFactory.getInstance().getLocalID() + "') AND (printerid = 1) AND (cassetteid = '" +
                currentCassette +
                "' )  )");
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
            if (rsTempResults.getInt("graphicsformat") > 0)
            {
                graphicsFmt = true;
            }

            boolean stripped = false;
            if (rsTempResults.getInt("isstripped") > 0)
            {
                stripped = true;
            }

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
            temp2Statement = this.getConnection().createStatement();
            rsTemp2Results = temp2Statement.executeQuery("SELECT * FROM label_styles_ri");
            while (rsTemp2Results.next())
            {
                styleRI.put(new Integer(rsTemp2Results.getInt("styleid")), rsTemp2Results.getString("description"));
            }
            do
            {
                int fmtNumber = rsTempResults.getInt("labelformatnumber");
                String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();

                // Nutrifact label
                if (desc.equals("Nutrifact label"))
                {
                    daygloCassette.setNutrifactFormat((LabelFormat)allFormats.get(new Integer(fmtNumber)));
                }
                else if (desc.equals("Dayglo label"))
                {
                    daygloCassette.setDaygloFormat((LabelFormat)allFormats.get(new Integer(fmtNumber)));
                }

                else
                {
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

                promotionCassette = new DaygloLabelStock(p_labelStockName, p_labelLength, p_gapLength,
                    p_labelWidth, p_imageOffset, p_peelOffLength, p_labelType, p_sizeID,
                    p_stripped, p_graphicsFmt);
            }
            rsTempResults.close();
            tempStatement.close();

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
        long timestamp = System.currentTimeMillis();
        Statement tempStatement = null;
        try
        {
            tempStatement = this.getConnection().createStatement();
            tempStatement.execute("exec sp_fixLblStyles");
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

            String comport = (String)this.getDeviceSerialPorts().get("LabelPrinter");
            if (comport == null)
            {
                Logger.getInstance().log(50, 40,
                    "JdbcSetupStore: createLabelPrinter(): comport = null");
                throw new DataStoreException(0,
                    "JdbcSetupStore: createLabelPrinter(): comport = null");
            }

            LabelPrinter theLabelPrinter;

            if (comport.indexOf("COM") >= 0)
            {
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
                theLabelPrinter.setName("LabelPrinter");
                return theLabelPrinter;
            }
            else
            {
                Logger.getInstance().log(50, 40, "createLabelPrinter UnicornPrinter");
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
        int blankFormat = this.getBlankFormatNumber();

        try
        {
            Map allFormats = this.getAllLabelFormats();

            stmtPrinterCassette = this.getConnection().createStatement();
            rsPrinterCassette = stmtPrinterCassette.executeQuery("SELECT * FROM printer_cassette WHERE (scaleid = '" +
                this.getDefaultKey() + "' OR scaleid = '" + SetupFactory.getInstance().getLocalID() + "') AND printerid = 0 " +
                "AND cassetteid != 99 order by cassetteid");

            // Get label_style_descriptions for comparison  --------------------------------------------- //
            Map styleRI = new HashMap(36);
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

                if (stocks.get(new Integer(currentCassette)) != null && (scaleid.equalsIgnoreCase("DEFAULT") || scaleid.
                    equalsIgnoreCase("DEFAULT_SERVICE")))
                {
                    //Dont include the default stock cassette as it would override the item label stock
                    continue;
                }

                stocks.put(new Integer(currentCassette), currentStock);

                // ****** GET THE LABEL FORMATS FOR THIS LABEL_STYLES CASSETTE ************ //

                tempStatement = this.getConnection().createStatement();

                rsTempResults = tempStatement.executeQuery("SELECT * FROM label_styles WHERE ((scaleid= '" +
                    scaleid + "') AND (printerid = 0) AND (cassetteid = '" + currentCassette +
                    "' ))");
                rsTempResults.next();

                do
                {
                    int fmtNumber = rsTempResults.getInt("labelformatnumber");
                    String desc = styleRI.get(new Integer(rsTempResults.getInt("styleid"))).toString();
                    LabelFormat lf = null;
                    if (allFormats.get(new Integer(fmtNumber)) == null)
                    {
                        lf = (LabelFormat)allFormats.get(new Integer(this.getBlankFormatNumber()));
                    }
                    else
                    {
                        lf = (LabelFormat)allFormats.get(new Integer(fmtNumber));
                    }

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
                        Logger.getInstance().log(50, 40,
                            loggingMessages.getString("logger_JdbcSetupState_couldNotFind2") + desc + loggingMessages.getString(
                            "logger_JdbcSetupState_labelStyle"));
                    }

                }
                while (rsTempResults.next());
                rsTempResults.close();

                // Make sure we have the right number of labels  ------------------------------------------- //
                int loopcount;
                // By weight
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.bywt.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addByWeightStyle(blankFormat)");
                    currentStock.addByWeightStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // By count
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.byct.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addByCountStyle(blankFormat)");
                    currentStock.addByCountStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // Standard pack
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.stpk.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addStdPackStyle(blankFormat)");
                    currentStock.addStdPackStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // PrePack
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.prepk.labelformats").size();
                     loopcount < 8; loopcount++)
                {
                    Logger.getInstance().log(50, 40,
                        "JdbcSetupStore: getDefaultLabelFormats(): addPrePackStyle(blankFormat)");
                    currentStock.addPrePackStyle((LabelFormat)allFormats.get(new Integer(blankFormat)));
                }
                // PPCI
                for (loopcount = currentStock.getLabelFormatSet("labelfactory.ppci.labelformats").size();
                     loopcount < 8; loopcount++)
                {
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
            Logger.getInstance().log(30, 40,
                loggingMessages.getString("logger_JdbcSetupState_defaultItemLblStock") + exc.getMessage());
        }
        ItemLabelStock array[] = new ItemLabelStock[stocks.size()];
        Iterator i = stocks.values().iterator();
        int x =0;
        while(i.hasNext())
        {
          array[x++] = (ItemLabelStock)i.next();
        }
       return array;
    }

}
