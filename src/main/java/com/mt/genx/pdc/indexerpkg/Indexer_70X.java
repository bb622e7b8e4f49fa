/*
 * Drives a high-speed indexer over a 9600-baud serial link and coordinates it with the top, bottom
 * and dayglo label printers. createIndexer builds the SerialDriver and starts two background
 * monitor threads. setOnline opens the port, reads the version, sends the initial configuration
 * and installs an async handler. Weighed packages arrive through propertyChange, or through
 * setPackageAtScale for by-count and standard-pack items, and are appended to two FIFO queues that
 * the monitor threads drain by printing. The topLabelsToBePrinted and bottomLabelsToBePrinted
 * counters track how many labels each printer still owes. Errors go to indexerErrorOccurred, which
 * logs them, may reset, shows an operator popup whose acknowledgement writes 'C', and empties the
 * queues.
 */
package com.mt.genx.pdc.indexerpkg;

import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.UnableToPrintException;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.indexercommands.AsnycHandler;
import com.mt.genx.pdc.indexerpkg.indexercommands.GetDiagnostics;
import com.mt.genx.pdc.indexerpkg.indexercommands.NoDaygloLabel;
import com.mt.genx.pdc.indexerpkg.indexercommands.NormalLabel;
import com.mt.genx.pdc.indexerpkg.indexercommands.Reset;
import com.mt.genx.pdc.indexerpkg.indexercommands.TurnLabel;
import com.mt.genx.pdc.indexerpkg.indexercommands.Version;
import com.mt.genx.pdc.indexerpkg.indexercommands.WeighAndLabelMode;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.ExpeditedOperations;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.NoResponseFromDeviceException;
import com.mt.genx.util.comm.SerialDriver;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

/**
 * A subclass of an Indexer. This class implements a simple interface
 * to the Hi-Speed Indexers (ID70X).
 */
public class Indexer_70X extends Indexer implements ExpeditedOperations
{
    /**
     * The SerialDriver for this Indexer.
     */
    private SerialDriver theSerialDriver = null;

    /**
     * A queue of PLU objects waiting for a Top label [Price & Messages] to be printed
     * onto the current package on the Indexer.
     */
    private LinkedList topLabelPluOnIndexer = new LinkedList();

    /**
     * A queue of PLU objects waiting for a Bottom label [Security] to be printed
     * onto the current package on the Indexer.
     */
    private LinkedList bottomLabelPluOnIndexer = new LinkedList();

    /**
     * Part number from the Version reply, stored by setVersionInfo and joined with modelNumber in
     * getVersionInfo. It stays null until setOnline gets a reply.
     */
    private String PartNumber;

    /**
     * Current operating mode, compared against Indexer.MODE_WEIGH_LABEL, MODE_MANUAL and
     * MODE_SEMI_AUTO. setOnline, reset and the manuallyapplylabel event change it. setMode turns
     * it into the 0x90, 0x91 or 0x94 byte. In MANUAL, propertyChange arms no applicator and
     * setPackageAtScale queues no bottom label.
     */
    private int Mode = Indexer.MODE_WEIGH_LABEL;

    private int packagesToBeSent = 0;

    /**
     * Counter for TOP label packages that have been "sent" to the top price labeler.
     */
    private int topLabelsToBePrinted = 0;
    /**
     * Counter for BOTTOM label packages that have been "sent" to the bottom price labeler.
     */
    private int bottomLabelsToBePrinted = 0;

    /**
     * Field Trace collector
     */
    private static FieldTrace fieldTrace = null;

    private Boolean LabelPlacementPosition;
    /**
     * Built in createIndexer from the configuration map, after currentPackageCount has been put
     * into that map.
     */
    private WrapperCount theWrapperCount;

    /**
     * Thread that prints queued top labels.
     */
	private volatile Thread priceLabelMonitorThread = null;

    /**
     * Thread that prints queued bottom labels.
     */
	private volatile Thread bottomLabelMonitorThread = null;

    /**
     * The Primary Printer id for Indexer processing.
     */
    final private int PRIMARYPRINTER = 1;
    /**
     * The Day-Glo Printer id for Indexer processing.
     */
    final private int DAYGLOPRINTER = 2;

    /**
     * Model number from the Version reply; setVersionInfo decides whether a new reply replaces it
     * and logs the change.
     */
    private String modelNumber;

    /**
     * Fixed diagnostic report that getDiagnostics returns unchanged whenever the serial port is
     * closed, in place of a live reply.
     */
    private static final String cannedErrors =
      " 706  T82976500A (Canned Data)\n"
    + "PACKAGE COUNT = 000127\n"
    + "E00-000000 \\ E00-000000 \\ E00-000000 \\ E00-000000\n"
    + "E00-000000 \\ E00-000000 \\ E00-000000 \\ E00-000000\n"
    + "E12-000000 \\ E12-000000 \\ E20-000006 \\ E20-000007\n"
    + "E20-000008 \\ E20-000052 \\ E40-000090 \\ E40-000091\n"
    + "E20-000102 \\ E47-000109 \\ E40-000111 \\ E40-000112\n"
    + "    \n"
    + "E04=0000-000000 \\E05=0000-000000 \\E10=0000-000000\n"
    + "E11=0000-000000 \\E12=0002-000000 \\E13=0000-000000\n"
    + "E14=0000-000000 \\E17=0000-000000 \\E18=0000-000000\n"
    + "E20=0005-000102 \\E21=0000-000000 \\E22=0000-000000\n"
    + "E23=0000-000000 \\E24=0000-000000 \\E25=0000-000000\n"
    + "E30=0000-000000 \\E31=0000-000000 \\E32=0000-000000\n"
    + "E33=0000-000000 \\E34=0000-000000 \\E35=0000-000000\n"
    + "E36=0000-000000 \\E37=0000-000000 \\E40=0004-000112\n"
    + "E41=0000-000000 \\E42=0000-000000 \\E43=0000-000000\n"
    + "E44=0000-000000 \\E45=0000-000000 \\E46=0000-000000\n"
    + "E47=0001-000109 \\E50=0000-000000 \\E51=0000-000000\n"
    + "END";

    /**
     * Resolved once when the class loads; because this field and loggingMessages are static and
     * set only then, a later locale change does not reach the messages.
     */
    private static Locale currentLocale = CurrentLocale.getInstance().getLocale();

    /**
     * Supplies every localized operator and log text used below. ResourceBundle.getBundle throws
     * MissingResourceException when the bundle cannot be found, and that would fail class
     * initialization.
     */
    private static ResourceBundle loggingMessages = ResourceBundle.getBundle("rbExceptionPrepack", currentLocale);

    /**
     * Text that propertyChange passes to indexerErrorOccurred when a printer reports low label
     * stock.
     */
    private static final String ERROR_OUT_OF_LABELS = loggingMessages.getString("except_Indexer_Printer");

    /**
     * The serial Port associated to the Indexable
     */
    private String serialPort;

    /**
     * Maps indexer error text to a localized operator message by searching for each "ERROR nn"
     * code in turn and returning the first match. Text with no known code comes back as it is. The
     * test is indexOf > 0, so a code sitting at index 0 of the message is not recognized. "ERROR
     * 131" is checked before "ERROR 13"; in the other order, "x ERROR 131" would get the ERROR 13
     * text.
     */
    private String translateMessage(String message)
    {
        if (message.indexOf("ERROR 131") > 0)
        {
          return(loggingMessages.getString("except_LabelPrint_NoCommunication"));
        }
        // Substring matching also catches longer codes with the same prefix. For example, a
        // message containing "ERROR 110" matches here and gets the ERROR 11 text.
        if (message.indexOf("ERROR 11") > 0)
        {
          return(loggingMessages.getString("except_PackageTransfer_11"));
        }
        if (message.indexOf("ERROR 12") > 0)
        {
          return(loggingMessages.getString("except_PackageTransfer_12"));
        }
        if (message.indexOf("ERROR 13") > 0)
        {
          return(loggingMessages.getString("except_PackageTransfer_13"));
        }
        if (message.indexOf("ERROR 17") > 0)
        {
          return(loggingMessages.getString("except_PhotoEye_Blocked"));
        }
        if (message.indexOf("ERROR 18") > 0)
        {
          return(loggingMessages.getString("except_PackageTransfer_18"));
        }
        if (message.indexOf("ERROR 19") > 0)
        {
          return(loggingMessages.getString("except_InfeedRate_Exceeded"));
        }
        if (message.indexOf("ERROR 20") > 0)
        {
          return(loggingMessages.getString("except_ReadingPackage_Weight"));
        }
        if (message.indexOf("ERROR 31") > 0)
        {
          return(loggingMessages.getString("except_LabelPrint_NoComm"));
        }
        if (message.indexOf("ERROR 37") > 0)
        {
          return(loggingMessages.getString("except_LabelPrint_LabelNotTaken"));
        }
        if (message.indexOf("ERROR 40") > 0)
        {
          return(loggingMessages.getString("except_DaygloPrint_LabelNotTaken"));
        }
        if (message.indexOf("ERROR 41") > 0)
        {
          return(loggingMessages.getString("except_DaygloPrint_NoComm"));
        }
        if (message.indexOf("ERROR 47") > 0)
        {
          return(loggingMessages.getString("except_DaygloPrint_LabelNotTaken47"));
        }
        // No known code: the text is shown untranslated. The only caller has already turned NUL
        // characters into newlines.
        return(message);
    }

    /**
     * This method displays an operator message if the application receives
     * an error message indicating that the Indexer has encountered a critical error.
     * @param resetNeeded whether the Indexer has to be reset.
     * @param theMessage the message received from the Indexable.
     */
    @Override
    public void indexerErrorOccurred(boolean resetNeeded, String theMessage)
    {
        // The indexer's message can contain NUL characters. Replacing each one with a newline
        // splits the text into lines before it goes to the log and the popup.
        theMessage = theMessage.replace((char) 0, '\n');
        String newMessage = translateMessage(theMessage);
        // The log gets the translated text, so it shows the same wording the operator sees in the
        // popup.
        Logger.getInstance().log(50, 40, loggingMessages.getString("except_Indexer_Error")
                               + newMessage);

        // reset writes 'R', returns Mode to weigh-label and empties the queues. When the port is
        // closed it does nothing, so no reset reaches the indexer.
        if (resetNeeded)
        {
          if (fieldTrace.Pkg)
          {
              System.out.println("Indexer_70X: indexerErrorOccurred: Need to reset the Indexer.");
          }
          reset("indexerErrorOccurred()");
        } 

        // Popup parameters are the message and a callback. Per its trace text, the callback runs
        // once the operator acknowledges the error. It waits 100 ms, then writes 'C' to clear the
        // indexer. An interrupted sleep or a failed write only prints a stack trace.
        Object[] params = {
                  newMessage
                  , new Runnable()
                  {
                      public void run()
                      {
                          try
                          {
                            if (fieldTrace.Pkg)
                            {
                              System.out.println("An Indexer Error Occurred and has been acknowledged: Clear ('C') Indexer");
                            }
                            Thread.sleep(100);
                            theSerialDriver.write("C");
                          }
                          catch (InterruptedException wakeup)
                          {
                              wakeup.printStackTrace();
                          }
                          catch (java.io.IOException ioError)
                          {
                              ioError.printStackTrace();
                          }
                      }
                  }
                        };
        // Hands the message and callback to the UI controller as a popup.message screen. The 'C'
        // clear command is sent only through the callback, never directly from this method.
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.message", params),
                "window.uc.controller");

        // beep 2 times to indicate a fatal error and need to clear the Indexer
        java.awt.Toolkit.getDefaultToolkit().beep();
        // Gap between the two beeps; an exception only shortens the gap.
        try
        {
            Thread.sleep(750);
        }
        catch (Exception e)
        {
            // do nothing here
        }
        java.awt.Toolkit.getDefaultToolkit().beep();

        // clear out all the Packages on the Indexer (they will be scrapped)
        clearIndexerPackages();
    }

    /**
     * A command to remove all Packages on the Indexer -
     * used to remove Packages on a fatal Indexer error.
     * There is no removal of Package - the Packages have
     * been counted by the Application during the Indexer
     * run of packages and are cleared automatically.
     */
    public void clearIndexerPackages()
    {
      // The counter exists only for the trace output. Each queue is drained front to back, so a
      // queue of three packages traces removals #1, #2 and #3.
      int cntr = 1;

      while (!topLabelPluOnIndexer.isEmpty())
      {
        if (fieldTrace.Pkg)
        {
          System.out.println("Indexer_70X: clearIndexerPackages: Remove package #" + cntr +  " from TOP label queue.");
        }
        topLabelPluOnIndexer.removeFirst();
        ++cntr;
      }

      cntr = 1;
      while (!bottomLabelPluOnIndexer.isEmpty())
      {
        if (fieldTrace.Pkg)
        {
          System.out.println("Indexer_70X: clearIndexerPackages: Remove package #" + cntr + " from BOTTOM label queue.");
        }
        bottomLabelPluOnIndexer.removeFirst();
        ++cntr;
      }
        // Draining leaves the queues empty. resetPackageVariables then zeroes both counters,
        // replaces both lists and clears the package at the scale, so the monitors' counter checks
        // start from zero again.
        resetPackageVariables();
    }

    /**
     * A command to set the current top label placement position.
     * The position is not used; this always returns true.
     */
    public boolean labelPlacement(int position)
    {
        // The position argument is ignored and nothing is sent to the indexer.
        return true;
    }

    /**
     *  This method resets top & bottom labels to be printed trackers  to 0.
     *
     */
    public void resetPackageVariables()
    {
      // Trace output only, written when package tracing is on.
      if (fieldTrace.Pkg)
      {
        if (fieldTrace.Pkg)
        {
           System.out.println("Indexer_70X: resetPackageVariables: top, bottomLabelsToBePrinted = 0; remove packages from queue.");
        }
      }

      // When there is a current item, it clears its package at the scale, so the item agrees with
      // the emptied queues.
      if (thisItem != null) thisItem.clearPackageAtScale();
      // Zeroed counters make a monitor thread that is in the middle of a print return after that
      // print, because both monitors treat a zero counter after printing as a sign that a reset
      // happened.
      topLabelsToBePrinted = 0;
      bottomLabelsToBePrinted = 0;
      // New list objects are assigned instead of clearing the old ones. The monitor threads read
      // these fields again on every loop pass, so they pick up the new empty queues.
      topLabelPluOnIndexer = null;
      topLabelPluOnIndexer = new LinkedList();
      bottomLabelPluOnIndexer = null;
      bottomLabelPluOnIndexer = new LinkedList();
    }

    /**
     * This method triggers a call back CAPTURE event on the Indexer.
     */
    @Override
    public void weightComplete(boolean securityLabel)
    {
      // Skipped entirely while the port is closed, so weighing without a connected indexer sends
      // nothing.
      try
      {
        if (!isOnline())
        {
          return;
        }

        if (fieldTrace.Pkg)
        {
          System.out.println("Indexer_70X: weightComplete, writing 'W'");
        }
        // 'W' reports that the weight is complete. Per the trace text, 0x82 follows only when the
        // package also needs a security label, so when both are sent 'W' always comes first.
        theSerialDriver.write("W");

        if (securityLabel)
        {
          if (fieldTrace.Pkg)
          {
            System.out.println("Indexer_70X: weightComplete, securityLabel, writing '0x82'");
          }
          theSerialDriver.write((byte) 0x82);
        }
      }
      catch (java.io.IOException ioerr)
      {
        // A failed write is only printed. The caller is not told, and any queued package stays
        // queued.
        ioerr.printStackTrace();
      }
    }

    /**
     * Sends a 'X' to the Indexer and waits for a response.
     * If not Online return canned data.
     * Note a CR shall be changed to LF on the response.
     */
    public String getDiagnostics() throws IllegalDeviceConfiguration
    {
         // Command object that collects the reply; its data is read after the request below.
         GetDiagnostics theDiagnostics = new GetDiagnostics();
         StringBuffer modifiedResponse = null;

         // Issue X command to the Indexer
         if (isOnline())
         {
           try
           {
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: Get Indexer diagnostics, writing 'X'");
             }
             // sendCommand is issued with the GetDiagnostics object, then 'X' is written. A
             // NoResponseFromDeviceException becomes an IllegalDeviceConfiguration that carries
             // the original message.
             theSerialDriver.sendCommand(theDiagnostics);
             theSerialDriver.write("X");
           }
           catch (com.mt.genx.util.comm.NoResponseFromDeviceException ignoredme)
           {
             throw new IllegalDeviceConfiguration("No response from the Indexer. " +
                                                  ignoredme.getMessage());
           }
           catch (java.io.IOException ioe)
           {
               // An I/O error is only printed. Execution then falls through and reads whatever
               // data the command object holds.
               ioe.printStackTrace();
           }
         }
         else
         {
           // Offline: the canned report is returned directly, and no carriage-return conversion is
           // applied to it.
           return(cannedErrors);
         }

         // Each carriage return is replaced by a line feed in place, so "A\rB\r" comes back as
         // "A\nB\n". Characters are only swapped, never inserted or removed, so the length read
         // once stays valid for the loop.
         modifiedResponse = new StringBuffer(theDiagnostics.getData());
         int i = modifiedResponse.length();
         for (int j = 0; j < i; j++)
         {
            if (modifiedResponse.charAt(j) == '\r')
            {
                modifiedResponse.setCharAt(j, '\n');
            }
         }
         return(modifiedResponse.toString());
    }

    @Override
    public Map getMap()
    {
        // Starts from the base class map and casts it to HashMap, so super.getMap must return a
        // HashMap or a ClassCastException follows.
        HashMap myMap = (HashMap) super.getMap();
        // Adds fixed alarm settings (threshold 5000, repeat after 1000), a fixed phone number
        // entry, and the current serial port under the comport key. HashMap.put overwrites any
        // values the base map already had for these keys.
        myMap.put("alarmthreshold", new Integer(5000));
        myMap.put("repeatafterthreshold", new Integer(1000));
        myMap.put("phonenum", "(614) 555-1212");
        myMap.put("comport", getSerialPort());
        return myMap;
    }

    /**
     * This method creates a SerialDevice based on required properties
     * from the map.  Also this method uses key values from the map
     * to create any additional objects required by the implementation.
     * @param theMap the Map used to initialize the Indexable.
     */
    @Override
    public void createIndexer(Map theMap)
    {
        // The base class handles the map first. Then currentPackageCount, which getPackageCount
        // always makes 0, is added so that WrapperCount can read it from the same map.
        super.createIndexer(theMap);
        theMap.put("currentPackageCount", new Integer(getPackageCount()));
        theWrapperCount = new WrapperCount(theMap);
        // The comport value must be a String or the cast fails. A missing key leaves serialPort
        // null.
        serialPort = (String)theMap.get("comport");

        // 9600 baud, 8 data bits, 1 stop bit, no parity
        theSerialDriver = new SerialDriver(this, 9600, 8, 1, 0);
        // Registers this object as the driver's ExpeditedOperations handler.
        this.theSerialDriver.setExpeditedOperations(this);
        // fieldTrace is static and shared by every instance, and it is built only once. Nearly
        // every method reads its flags, and isOnline needs theSerialDriver, so createIndexer must
        // run before any of them.
        if (fieldTrace == null) fieldTrace = new FieldTrace();
        // The flag values are printed on every createIndexer call, whatever the flags are set to.
        System.out.println("Field Trace flags: Init = " + fieldTrace.Init
          + ", IO = " + fieldTrace.IO
          + ", GC = " + fieldTrace.GC
          + ", Metrics = " + fieldTrace.Metrics
          + ", Pkg = " + fieldTrace.Pkg
          + ", Loadcell = " + fieldTrace.Loadcell);

        if (fieldTrace.Init)
        {
            System.out.println("Prepack: Created Indexer driver on serial Port " + serialPort);
        }
        // Both monitor threads start here and wait 10 seconds before polling their queues. Each
        // launcher starts its thread at most once per instance.
        launchPriceLabelMonitor();
        launchBottomLabelMonitor();
        // Sets the static Indexer mode values that every mode comparison in this class uses:
        // weigh-label 1, manual 2, semi-auto 3.
        Indexer.MODE_WEIGH_LABEL = 1;
        Indexer.MODE_MANUAL = 2;
        Indexer.MODE_SEMI_AUTO = 3;
    }

    /**
    * Returns the count of packages in an Indexable.
    * @return the package count.
    */
    private int getPackageCount()
    {
        // Always 0, so createIndexer always stores a currentPackageCount of 0.
        return 0;
    }

    /**
     * This method returns version information.
     * @return the information.
     */
    @Override
    public String getVersionInfo()
    {
        // Before setOnline has stored version data, both fields are null, and string concatenation
        // yields "null null".
        return modelNumber + " " + PartNumber;
    }

    /**
     * Handles a request to reset the Indexer between different PLUs.
     */
    @Override
    public void handleIndexerReset()
    {
      if (fieldTrace.Init)
      {
        System.out.println("Indexer_70X: handleIndexerReset(): reset Indexer and call setMode()");
      }
      // reset comes first: it writes 'R', clears the queues and returns Mode to weigh-label.
      // setMode then resends the turn-label, dayglo and mode commands for the current item.
      reset("handleIndexerReset()");
      setMode("handleIndexerReset()");
    }

    /**
    * This method resets the current Indexable, clearing out all data and
    * resetting any configurations.
    */
    public void reset(String from)
    {
        // Offline: nothing is written, and the queues and counters are left as they are.
        if (!isOnline()) return;

        if (fieldTrace.Pkg)
        {
            System.out.println("Indexer_70X: Reset Indexer called from: " + from + " - Reset Indexer('R')");
        }

        try
        {
            // Mode returns to weigh-label only when 'R' is written successfully. After an I/O
            // error, Mode keeps its old value, but the packages are still cleared below.
            theSerialDriver.write("R");
            Mode = Indexer.MODE_WEIGH_LABEL;
        }
        catch (java.io.IOException ioe)
        {
            ioe.printStackTrace();
        }
        clearIndexerPackages();
    }

    /**
     * Resets the Indexer to the correct mode for the selected
     * Product.
     */
    @Override
    public void resetMode() throws PendingPackagesException
    {
            try
            {
                // Without a current item nothing is sent. Otherwise the turn-label or normal-label
                // command goes first and WeighAndLabelMode is sent last. A missing device response
                // is ignored and I/O errors are only printed, so neither failure reaches the
                // caller.
                if (thisItem != null)
                {
                    if (thisItem.getTurnLabelMode())
                    {
                        theSerialDriver.sendCommand(new TurnLabel());
                    }
                    else
                    {
                        theSerialDriver.sendCommand(new NormalLabel());
                    }
                    if (thisItem.getDaygloMode())
                    {
                    }
                    // set the mode last so the indexer is in the right mode
                    theSerialDriver.sendCommand(new WeighAndLabelMode());
                }
            }
            catch (NoResponseFromDeviceException noTalkyTalky)
            {
            }
            catch (java.io.IOException ioerror)
            {
                ioerror.printStackTrace();
            }
    }

    /**
     * Resets the Indexer - will clear out all Package data
     */
    @Override
    public void reset(boolean ForcedReset, String from)
    {
       // A forced reset empties the queues and counters even while offline. reset(from) then
       // writes 'R' and clears again, but only if the port is open.
       if (ForcedReset)
       {
         // resetPackageVariables will remove packages from the queue
         resetPackageVariables();
       }
       reset(from);
    }

    /**
     * Sets the currently selected PLU item to a new PLUItem.
     * @param newPLU the new selected PLU item for the application.
     */
    @Override
    public void setCurrentPLU(Indexerable newPLU)
    {
      // The base class handles the new item first. setMode then empties the queues and sends the
      // commands for thisItem.
      super.setCurrentPLU(newPLU);
      setMode("setCurrentPLU()");
    }

    /**
     * Sends the label, dayglo and operating mode for the current item
     * to the Indexer.
     */
    @Override
    public void setMode(String from)
    {
        // Offline: nothing is sent, and the queues and counters are kept.
        if (!isOnline()) return;

        if (fieldTrace.Pkg)
        {
            System.out.println("Indexer_70X: Indexer setMode() called from: " + from);
        }

        try
        {
          // Every mode change starts by discarding queued packages and zeroing the counters, so
          // labels queued for the previous item are not printed under the new settings.
          resetPackageVariables();
          // With no current item the indexer is only reset, which also leaves Mode at weigh-label.
          if (thisItem == null)
          {
               if (fieldTrace.Pkg)
               {
                 System.out.println("Indexer_70X: setMode(), calling reset()");
               }
               reset("setMode()");
               return;
          }
          else if (!thisItem.getTurnLabelMode())
          {
               if (fieldTrace.Pkg)
               {
                 System.out.println("Indexer_70X: setMode, writing N - No TurnLabelMode");
               }
               theSerialDriver.write("N");
          }
          else
          {
               if (fieldTrace.Pkg)
               {
                 System.out.println("Indexer_70X: setMode, writing T (TurnLabelMode)");
               }
               theSerialDriver.write("T");
          }

          // Three commands go out in a fixed order: label orientation (N or T), then dayglo (0x92
          // or 0x93), then the operating mode. 0x92 is sent only when the item has dayglo mode and
          // is prepack ready; if either is false, 0x93 is sent.
          if (thisItem.getDaygloMode())
          {
               if (thisItem.isPrepackReady())
               {
                   if (fieldTrace.Pkg)
                   {
                     System.out.println("Indexer_70X: setMode, writing 0x92 - DaygloMode");
                   }
                   theSerialDriver.write((byte) 0x92);
               }
               else
               {
                   if (fieldTrace.Pkg)
                   {
                     System.out.println("Indexer_70X: setMode, writing 0x93 (No DaygloMode)");
                   }
                   theSerialDriver.write((byte) 0x93);
               }
          }
          else
          {
               if (fieldTrace.Pkg)
               {
                 System.out.println("Indexer_70X: setMode, writing 0x93 (No DaygloMode)");
               }
               theSerialDriver.write((byte) 0x93);
          }

          // The mode byte follows Mode, per the trace text: weigh-label 0x90, manual 0x91,
          // semi-auto 0x94. Any other Mode value sends no mode byte.
          if (this.Mode == Indexer.MODE_WEIGH_LABEL)
          {
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: setMode, writing 0x90 - MODE_WEIGHT_LABEL");
              }
              theSerialDriver.write((byte) 0x90);
          }
          else if (this.Mode == Indexer.MODE_MANUAL)
          {
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: setMode, writing 0x91 - MODE_MANUAL");
              }
              theSerialDriver.write((byte) 0x91);
          }
          else if (this.Mode == Indexer.MODE_SEMI_AUTO)
          {
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: setMode, writing 0x94 - MODE_SEMI_AUTO");
              }
              theSerialDriver.write((byte) 0x94);
          }
        }
        catch (java.io.IOException CantSend)
        {
            // A failed write ends the sequence, so the commands after it are not sent.
            CantSend.printStackTrace();
        }
    }

    /**
     * This method sets the values of the model number and part number for the indexer.  This method is called
     * after the Version command is sent to the indexer.
     * @param ModelNumber The model number of the indexable object.
     * @param partNumber The part number of the indexable object.
     */
    private void setVersionInfo(String ModelNumber, String partNumber)
    {
          // A value that differs ignoring case is logged and replaced. A value that matches
          // ignoring case keeps the stored spelling, so a stored "ab1" stays when "AB1" arrives.
          // The first value is stored without logging. Part numbers follow the same rule below.
          if (this.modelNumber != null)
          {
              if (!this.modelNumber.equalsIgnoreCase(ModelNumber))
              {
                  Logger.getInstance().log(50, 30, "Changing model number from:" +
                                         this.modelNumber + " to " + ModelNumber);
                  this.modelNumber = ModelNumber;
              }
          }
          else
          {
              this.modelNumber = ModelNumber;
          }
          if (this.PartNumber != null)
          {
              if (!this.PartNumber.equalsIgnoreCase(partNumber))
              {
          	      Logger.getInstance().log(50, 30, "Changing part number from:" +
                                         this.PartNumber  + " to " + partNumber);
                  this.PartNumber = partNumber;
              }
          } 
          else
          {
              this.PartNumber = partNumber;
          }
     }

     /**
      * Returns whether the package at the Indexer requires a security label.
      * Always false.
      */
     private boolean securityLabelNeeded(PLU thePackage)
     {
            return false;
     }

     /**
      * Returns whether packages are waiting on the Indexer for a top label.
      */
     @Override
     public boolean isActive()
     {
            // Only the top-label queue is checked, so packages that wait only for a bottom label
            // do not count as active.
            return !topLabelPluOnIndexer.isEmpty();
     }

    /**
     * This method sends the label data to the Dayglo Labeler Print Engine.
     */
    @Override
    public void printDaygloLabel()
    {
        Indexer_70X me = this;
        Indexerable currentPLU = null;
        PLU theCurrentPLU = null;
        int daygloNumber = 0;

        // The label comes from the PLU factory's current PLU, not from the package queues, so it
        // reflects the item selected when this is called.
        currentPLU = PLUFactory.getInstance().getCurrentPLU();
        theCurrentPLU = (PLU) currentPLU; //grab a handle to self as PLU object

        // The null check comes after the cast, which is allowed: casting null to PLU yields null.
        if (currentPLU == null)
        {
             Logger.getInstance().log(30, 40, "ERROR: Indexer_70X: printDaygloLabel(): currentPLU == null");
             return;
        }

        try
        {
           // With a dayglo graphic number of 0 or less, nothing is printed and no exception path
           // runs.
           daygloNumber = theCurrentPLU.getTheLabel().getDaygloGraphic().getNumber();
           if (fieldTrace.Pkg)
           {
             System.out.println("Indexer_70X: printDaygloLabel(): daygloNumber = " + daygloNumber +
                                ", calling PLU.printDaygloLabel()");
           }
           if (daygloNumber > 0)
           {
             currentPLU.printDaygloLabel();
           }
        }
        catch (PrinterMalfunctionException hardwareproblems)
        {
            // A printer malfunction clears the indexer's packages, shows an error that requires a
            // reset, then cycles the dayglo printer offline and back online with a 500 ms pause.
            Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: printDaygloLabel(): Caught PrinterMalfunctionException = "
                                + hardwareproblems.getMessage());
            // Clear all Packages on Indexer
            clearIndexerPackages();

            // display fatal error
            indexerErrorOccurred(true, hardwareproblems.getMessage() 
                                     + loggingMessages.getString("except_Indexer_ClearPack"));
            try
            {
              SetupFactory.getInstance().getDaygloPrinter().setOffline();
              try
              {
                Thread.sleep(500);
              }
              catch (Exception e)
              { }
              SetupFactory.getInstance().getDaygloPrinter().setOnline();
            }
            catch (com.mt.genx.util.comm.IllegalDeviceConfiguration ex1)
            {
             Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: printDaygloLabel(): Set off/online - Caught IllegalDeviceConfiguration = "
                              + ex1.getMessage());
            }
            catch (javax.comm.PortInUseException ex2)
            {
             Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: printDaygloLabel(): Set off/online - Caught PortInUseException = "
                              + ex2.getMessage());
            }
        }
        catch (LowStockException outOfLabels)
        {
            // Out of dayglo labels: the queues are cleared and an error that requires a reset is
            // shown with the printer's own message.
            Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: printDaygloLabel(): Caught LowStockException = "
                                + outOfLabels.getMessage());
            // Clear all Packages on Indexer
            clearIndexerPackages();

            // display fatal error
            indexerErrorOccurred(true, outOfLabels.getMessage());
        }
        catch (LabelNotTakenException problem)
        {
             // A label that was not taken is only traced. This method does not retry, unlike the
             // top and bottom monitors.
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: printDaygloLabel(): caught LabelNotTakenException.");
             }
        }
        catch (InvalidLabelFormatException problem)
        {
            // Format problems are only logged; the queued packages and the indexer are left as
            // they are.
            Logger.getInstance().log(
                               30
                               , 40
                               , "Indexer_70X: printDaygloLabel(): Caught InvalidLabelFormatException = "
                               + problem.getMessage());
        }
        catch (LabelFormatNotFoundException ex)
        {
            Logger.getInstance().log(
                               30
                               , 40
                               , "Indexer_70X: printDaygloLabel(): Caught LabelFormatNotFoundException = "
                               + ex.getMessage());
        }
    }

    /**
     * Not expected to be called; prints a stack trace to show the caller.
     */
    @Override
    public void printItemLabel(String from)
    {
        // Only a trace and a stack trace are printed. Nothing is thrown, so the caller continues
        // normally.
        System.out.println("LOOK HERE - why is this being called");
        Exception ex = new Exception();
        ex.printStackTrace();
    }

    /**
     * Sends a command (0x80) to arm the top label applicator.
     */
    public void armLabelApplicator()
    {
       if (fieldTrace.Pkg)
       {
         System.out.println("Indexer_70X: Label applicator armed (expedited): Send 0x80");
       }
       try
       {
         // Write errors are printed, not thrown. propertyChange calls this after a LabelPrinter
         // print event unless Mode is manual.
         theSerialDriver.write((byte) 0x80);
       }
       catch (java.io.IOException ioerror)
       {
         ioerror.printStackTrace();
       }
    }

    /**
     * Sends a command (0x81) to arm the day-glo label wrapper applicator.
     */
    public void armDaygloApplicator()
    {
       if (fieldTrace.Pkg)
       {
         System.out.println("Indexer_70X: Dayglo applicator armed (expedited) - Send 0x81");
       }
       try
       {
         // propertyChange calls this after a DaygloPrinter print event unless Mode is manual.
         // Write errors are only printed.
         theSerialDriver.write((byte) 0x81);
       }
       catch (java.io.IOException ioerror)
       {
         ioerror.printStackTrace();
       }
    }

    /**
     * This method is called whenever a PropertyChangeEvents are
     * fired by Objects that the Indexable Wishes to register notifications from.
     * @param theEvent the event fired by the Object.
     */
    public void propertyChange(PropertyChangeEvent theEvent)
    {
        // Dispatches on the property name. The low-stock and label-printed names are compared
        // exactly with equals; the later names use equalsIgnoreCase.
        if (theEvent.getPropertyName().equals("labelprinter.lowstock"))
        {
            // The new value must be a Boolean or the cast fails. True raises an error without a
            // reset, which still clears the queues. False calls setMode, which resends the item
            // settings and also clears the queues.
            if (((Boolean) theEvent.getNewValue()).booleanValue())
            {
                if (fieldTrace.Pkg)
                {
                  System.out.println("Indexer_70X: PROPERTY_LOW_STOCK, notify ERROR_OUT_OF_LABELS");
                }
                indexerErrorOccurred(false, ERROR_OUT_OF_LABELS);
            }
            else
            {
                // call setMode() to reset Indexer, no packages at scale
                setMode("propertyChange()");
            }
        }
        else if (theEvent.getPropertyName().equals("labelprinter.label.printed"))
        {
          // The printer is identified by getName on the event source. "LabelPrinter" arms the top
          // applicator (0x80) and "DaygloPrinter" the dayglo applicator (0x81). Other names, and
          // sources that are not LabelPrinters, are ignored. In manual mode neither applicator is
          // armed.
          if (theEvent.getSource() instanceof LabelPrinter)
          {
            // determine which Printer fired to differentiate LabelPrinter and DaygloPrinter
            LabelPrinter theCurrentPrinter = (LabelPrinter) theEvent.getSource();
            String printer = theCurrentPrinter.getName();
            if (printer.equals("LabelPrinter"))
            { 
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: LabelPrinter: Caught PROPERTY_LABEL_PRINTED - arm applicator");
              }

              if (this.Mode != Indexer.MODE_MANUAL)
              {
                this.armLabelApplicator();
              }
            }
            else if (printer.equals("DaygloPrinter"))
            { 
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: DaygloPrinter: Caught PROPERTY_LABEL_PRINTED - arm applicator.");
              }
              if (this.Mode != Indexer.MODE_MANUAL)
              {
                this.armDaygloApplicator();
              }
            }
          }
        }
	else if (theEvent.getPropertyName().equalsIgnoreCase("labelprinter.sensorblocked"))
	{
          // determine which Printer fired to differentiate LabelPrinter and DaygloPrinter or BottomPrinter
          LabelPrinter theCurrentPrinter = (LabelPrinter) theEvent.getSource();
          // The source must be a LabelPrinter here, or the cast throws ClassCastException.
          String printer = theCurrentPrinter.getName();

          // FALSE means the sensor cleared. Only the LabelPrinter case is traced, reporting
          // whether top-label packages remain; nothing else changes.
          if (theEvent.getNewValue().equals(Boolean.FALSE))
          {
            if (fieldTrace.Pkg)
            {
              System.out.println(printer + ": (Indexer_70X): Caught LabelSensorCleared <GS>");
            }

            // only the LabelPrinter is handled when the sensor clears
            if (!printer.equals("LabelPrinter"))
            { return; 
            }

            if (!topLabelPluOnIndexer.isEmpty())
            {
              if (fieldTrace.Pkg)
              {
                System.out.println(printer + ": (Indexer_70X): LabelSensorCleared: PACKAGE(S) REMAINING ON QUEUE.");
              }

            }
            else
            {
              if (fieldTrace.Pkg)
              {
                System.out.println(printer + ": (Indexer_70X): LabelSensorCleared: No packages on queue.");
              }
            }
          }
          else
          { 
            // label sensor blocked
            if (fieldTrace.Pkg)
            {
              System.out.println(printer + ": (Indexer_70X): Caught LabelSensorBlocked <FS>");
            }
            // A blocked sensor raises an operator popup only for the BottomPrinter. Blocks on
            // other printers are only traced.
            if (printer.equals("BottomPrinter"))
            {  UiEventSuite.getInstance().fireSwitchScreen(
                             new ScreenControlEvent(this, "popup.message",
                             loggingMessages.getString("except_BottomPrint_NotDetected")),
                             "window.uc.controller");
            }
          }
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase("prepack.weight.complete"))
        {
            // Weight complete: the event value must be an Indexerable, and any other value is
            // ignored.
            SetupFactory su = SetupFactory.getInstance();
            Object tObject = theEvent.getNewValue();
            if (tObject instanceof Indexerable)
            {
                // This is done to ensure that the on deck PLU doesn't change
                // before we get the next event.  Clones will always
                // be sent as they may be added to queue by reference and
                // we don't want all packages to be modified.
                PLU clonedPLU = ((PLU) tObject).captureCurrentPackageState();
                if (fieldTrace.Pkg)
                {
                  System.out.println("Indexer_70X: PREPACK_WEIGHT_COMPLETE: adding cloned this plu = "
                                       + clonedPLU +  " to top, bottom queues, call weightComplete(), interruptPrinterQueues().");
                  System.out.println("Indexer_70X: PREPACK_WEIGHT_COMPLETE: current Indexer mode = "
                                       + (Mode == MODE_MANUAL ? "Indexer.MODE_MANUAL" : "Indexer.MODE_WEIGH_LABEL"));
                }

                // Every weighed package goes on the top queue. Which counters rise and whether the
                // bottom queue gets it depend on Mode below.
                topLabelPluOnIndexer.add(clonedPLU);

                if (this.Mode == Indexer.MODE_MANUAL)
                {
                   // In manual mode the top counter is raised here; in other modes
                   // setPackageAtScale raises it. bottomLabelsToBePrinted is never raised in this
                   // branch, even when the clone also goes on the bottom queue.
                   this.topLabelsToBePrinted++;

                   // In MANUAL mode the bottom label is only queued when the
                   // bottom printer is configured and enabled for manual use.
                   if (su.getBottomPrinter().isConfigured() && su.isBottomPrinterSupported()
                       && su.getBottomPrinter().getEnable710Manual())
                   {
                      // Queued only when the bottom printer is configured, supported and enabled
                      // for manual use. For example, with manual use disabled, a manual-mode
                      // package gets a top label only.
                      bottomLabelPluOnIndexer.add(clonedPLU);
                   }

                   // In MANUAL mode the dayglo label is only printed when the
                   // dayglo printer is configured and enabled for manual use.
                   if (su.getDaygloPrinter().isConfigured() && su.isDaygloPrinterSupported()
                       && su.getDaygloPrinter().getEnableDaygloManual())
                   {
                        // The dayglo label prints immediately on this event thread, not through a
                        // queue, so its errors are handled inside printDaygloLabel.
                        printDaygloLabel();
                   }
                }
                else
                {
                  // not manual: queue the package for the bottom label
                  bottomLabelPluOnIndexer.add(clonedPLU);
                }

                // The security flag is read from the original event object, not from the clone.
                // weightComplete then writes 'W' and, when needed, 0x82.
                boolean needsSecurityLabel = ((Indexerable) tObject).isSecurityLabelNeeded();
                weightComplete(needsSecurityLabel);
            }
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase("turnlabel"))
        {
            try
            {
                // turnlabel true writes 'T' and false writes 'N', the same letters setMode sends
                // for the item's turn-label setting. A write failure is logged, not thrown.
                if (!((Boolean) theEvent.getNewValue()).booleanValue())
                {
                  if (fieldTrace.Pkg)
                  {
                    System.out.println("Indexer_70X: PROPERTY_TURNLABEL, writing N");
                  }
                  theSerialDriver.write("N");
                }
                else
                {
                  if (fieldTrace.Pkg)
                  {
                    System.out.println("Indexer_70X: PROPERTY_TURNLABEL, writing T");
                  }
                  theSerialDriver.write("T");
                }
            }
            catch (java.io.IOException ioerror)
            {
                Logger.getInstance().log(30, 40, "IO error in Indexer_70X.propertyChange(" +
                                           theEvent + ") writing the turn label " +
                                           "command to the Indexer's SerialDriver.");
            }
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase("bottomlabel"))
        {
            // Passed straight to the base class; no command is sent to the indexer here.
            super.setBottomLabel(((Boolean) theEvent.getNewValue()).booleanValue());
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase("manuallyapplylabel"))
        {
            try
            {
              // Switching to manual writes 0x91 and sets Mode only after the write succeeds.
              // Switching back writes 0x90, sets weigh-label, and clears the queues and counters.
              // An I/O error leaves Mode unchanged.
              if (((Boolean) theEvent.getNewValue()).booleanValue())
              {
                if (fieldTrace.Pkg)
                {
                  System.out.println("Indexer_70X: PROPERTY_MANUALLYAPPLYLABEL (true), writing 0x91");
                }
                theSerialDriver.write((byte) 0x91);
                this.Mode = Indexer.MODE_MANUAL;
              }
              else
              {
                if (fieldTrace.Pkg)
                {
                  System.out.println("Indexer_70X: PROPERTY_MANUALLYAPPLYLABEL (false), writing 0x90");
                }
                theSerialDriver.write((byte) 0x90);
                this.Mode = Indexer.MODE_WEIGH_LABEL;

                // Clear out any Packages on the Indexer
                clearIndexerPackages();
              }
            }
            catch (java.io.IOException ioerror)
            {
                Logger.getInstance().log(30, 40,
                    "IO error in Indexer_70X.propertyChange(" + theEvent +
                    ") writing the turn label command to the Indexer's SerialDriver.");
            }
        }
    }

    /**
     * Does nothing when the port is already open, so repeated calls do not resend the
     * configuration.
     */
    public void setOnline()
              throws IllegalDeviceConfiguration, PortInUseException
    {
      if (!isOnline())
      {
        if (fieldTrace.Init)
        {
          System.out.println("Prepack: setOnline(): Open and initialize Indexer");
        }
        // Opening may throw PortInUseException or IllegalDeviceConfiguration straight to the
        // caller, before any command is sent.
        theSerialDriver.open();

        if (fieldTrace.Init)
        {
          System.out.println("Prepack: Indexer opened - Retrieve Version information.");
        }
        try
        {
          // The Version reply supplies the model and part numbers that getVersionInfo later
          // reports.
          Version theVersion = new Version();
          theSerialDriver.sendCommand(theVersion);
          setVersionInfo(theVersion.getModel(), theVersion.getPN());

          if (fieldTrace.Init)
          {
            System.out.println("Prepack: Indexer_70X Version Info: Model = " + theVersion.getModel()
                             + ", Part = " + theVersion.getPN());
            System.out.println("Prepack: Indexer_70X: Send initial commands to Indexer");
          }

          // config the indexer
          theSerialDriver.sendCommand(new Reset());
          // After the Version query, Reset, NormalLabel and NoDaygloLabel put the indexer in a
          // base state: normal label orientation, no dayglo, and Mode weigh-label.
          theSerialDriver.sendCommand(new NormalLabel());
          theSerialDriver.sendCommand(new NoDaygloLabel());

          this.Mode = Indexer.MODE_WEIGH_LABEL;

          // The async handler is installed only after every initial command got a response.
          theSerialDriver.setAsyncHandler(new AsnycHandler(this));
        }
        catch (com.mt.genx.util.comm.NoResponseFromDeviceException ignoredme)
        {
          // No response: the port is closed again so isOnline stays false, and the failure is
          // rethrown as IllegalDeviceConfiguration.
          theSerialDriver.close();
          throw new IllegalDeviceConfiguration("Indexer_70X: setOnline(): No response from the Indexer. " +
                                               ignoredme.getMessage());
        }
        catch (java.io.IOException ioerror)
        {
          // An I/O error is only printed. The port stays open, and the method continues as if the
          // setup had succeeded.
          ioerror.printStackTrace();
        }

        // Going online always starts with empty queues and zeroed counters.
        resetPackageVariables();
        if (fieldTrace.Init)
        {
          System.out.println("Init: Indexer was successfully set online");
        }
      }
    }

    public void setOffline()
    {
         // The current item, if any, gets ignoreIndexer(true) before the port closes. The queues
         // and counters are left unchanged.
         if (thisItem != null) thisItem.ignoreIndexer(true);
         theSerialDriver.close();
         if (fieldTrace.Init)
         {
             System.out.println("Init: Indexer set offline");
         }
    }

    /**
     * This method is used by the application to
     * determine if the Indexable is currently set to 'online'.
     * @return true if the Indexable is online, false otherwise.
     */
    public boolean isOnline()
    {
      // Online means the serial port is open. theSerialDriver exists only after createIndexer, so
      // calling this earlier throws a NullPointerException.
      if (theSerialDriver.isOpen())
      {
        return true;
      }
      return false;
    }

    @Override
    public void setSerialPort(String anSp)
                       throws IllegalStateException
    {
        // The port name can change only while offline. It is only stored here; the driver is not
        // reopened.
        if (!isOnline())
        {
            this.serialPort = anSp;
        }
        else
        {
            throw new IllegalStateException
                    ("The serial device must be offline to set the comport");
        }
    }

    public String getSerialPort()
    {
        return this.serialPort;
    }

    /**
     * The name of the Indexer
     * ID70X Indexer
     * @return the name of the Indexer.
     */
    public String getName()
    {
      return "Indexer70X";
    }

    /**
     * This method is used to inform the currently selected item
     * that a previously weighed package is now sitting on the scale
     * to be printed and packaged.
     */
    @Override
    public void setPackageAtScale()
    {
        // Nothing happens without a current item.
        if (thisItem != null)
        {
          // Before a new package, each counter may be at most 1, meaning one label is still owed
          // for the previous package. At 2 a label was missed, so an error with reset is raised
          // and this package is not counted. For example, a counter of 1 becomes 2 here, and the
          // monitor's print brings it back to 1, which passes its range check.
          if (topLabelsToBePrinted > 1)
          {
             Logger.getInstance().log(30, 40,
                                "setPackageAtScale: Missed labeling of package - packages"
                                          + " out of synch: topLabelsToBePrinted = "
                                          + topLabelsToBePrinted);

             indexerErrorOccurred(true, loggingMessages.getString("except_Indexer_MissedTopPack"));
             return;
          }
          if (bottomLabelsToBePrinted > 1)
          {
             Logger.getInstance().log(30, 40,
                                "setPackageAtScale: Missed labeling of package - packages"
                                          + " out of synch: bottomLabelsToBePrinted = "
                                          + bottomLabelsToBePrinted);
             indexerErrorOccurred(true, loggingMessages.getString("except_Indexer_MissedBottomPack"));
             return;
          }

          // Both counters rise for every package at the scale, whatever the item type.
          topLabelsToBePrinted++;    // Label Printer
          bottomLabelsToBePrinted++; // Bottom Printer

          if (fieldTrace.Pkg)
          {
            System.out.println("Indexer_70X: setPackageAtScale(): topLabelsToBePrinted++ = " + topLabelsToBePrinted 
                               + ", bottomLabelsToBePrinted++ = " + bottomLabelsToBePrinted);
          }

          if (fieldTrace.Pkg)
          {
            if (thisItem instanceof ByCountPLU)
            {
              System.out.println("Indexer_70X: setPackageAtScale(): ByCount");
            }
            else if (thisItem instanceof StdPackPLU)
            {
              System.out.println("Indexer_70X: setPackageAtScale(): StdPack");
            }
            else
            {
              System.out.println("Indexer_70X: setPackageAtScale(): ByWeight (this plu = " + thisItem + ")");
            }
          }

          // The base class is told about the package only after both counters have been raised.
          super.setPackageAtScale();

          // When the Indexer is handling packaging for PLUs with a Non-By WGT TYPE (i.e. By Count, By Size),
          // the Indexer handles queuing packages on the Bottom Label applicator here.
          // When the Indexer is used for By WGT PLUs, the queuing packages for the Bottom Label applicator
          // is handled in the PROPERTY_CHANGE method.
          if (thisItem instanceof ByCountPLU)
          {
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: setPackageAtScale(): ADD package to top, bottomLabelPluOnIndexer (non-By WGT)");
             }
             ByCountPLU myBC = (ByCountPLU)thisItem;

             // By-count items are queued here only when prepack ready. They go by reference, not
             // as clones, and the bottom queue is skipped in manual mode. weightComplete then
             // writes 'W' and, when needed, 0x82.
             if (myBC.isPrepackReady())
             {
               topLabelPluOnIndexer.add(thisItem);
               if (this.Mode != Indexer.MODE_MANUAL)
               {
                 bottomLabelPluOnIndexer.add(thisItem);
               }
               weightComplete(thisItem.isSecurityLabelNeeded());
             }
          }
          // Standard-pack items are handled the same way as by-count items above.
          if (thisItem instanceof StdPackPLU)
          {
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: setPackageAtScale(): ADD package to top, bottomLabelPluOnIndexer (non-By WGT)");
             }
             StdPackPLU mySP = (StdPackPLU)thisItem;

             if (mySP.isPrepackReady())
             {
               topLabelPluOnIndexer.add(thisItem);
               if (this.Mode != Indexer.MODE_MANUAL)
               {
                 bottomLabelPluOnIndexer.add(thisItem);
               }
               weightComplete(thisItem.isSecurityLabelNeeded());
             }
          }
        }
    }

    /**
     * Starts the thread that prints queued top labels.
     */
    private void launchPriceLabelMonitor()
    {
        // The null check keeps a second createIndexer call on this instance from starting a second
        // top-label thread.
        if (priceLabelMonitorThread == null)
        {
            priceLabelMonitorThread = new Thread(new Runnable()
            {
              public void run()
              {
                // Engine initialization time
                try
                {
                  // An interrupt only ends the start-up wait early.
                  Thread.sleep(10000);
                }
                catch(InterruptedException ex) {}

                // priceLabelMonitor returns after a reset or a counter error. This endless loop
                // calls it again, so the thread never ends.
                while (true)
                {
                  priceLabelMonitor();
                }
              }
            });
            priceLabelMonitorThread.setName("priceLabelMonitorThread");
            priceLabelMonitorThread.start();
        }
    }

    /**
     * Prints the top label for each package queued on the Indexer.
     */
    private void priceLabelMonitor()
    {
        Indexerable thisPackage = null;

        if (fieldTrace.Pkg)
        {
          System.out.println("Indexer_70X: priceLabelMonitor() initiated: enter monitor loop{}");
        }

        while (true)
        {
          // force the monitor to not use CPU until it really has something to do
          while (topLabelPluOnIndexer.isEmpty())
          {
            try
            {
              // Polls the queue every 500 ms; an interrupt only wakes it early.
              Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {}
          }

          // since we are least guaranteed ordered, grab the first Label to be printed
          thisPackage = (Indexerable) topLabelPluOnIndexer.peek();
          // peek leaves the package at the head until its label prints, so a failed print is
          // retried with the same package on the next pass. A null head restarts the wait.
          if (thisPackage == null) continue;
          try
          {
             if (fieldTrace.Pkg)
             {
                System.out.println("Indexer_70X: priceLabelMonitor(): FOUND PACKAGE (packages queued = " + topLabelsToBePrinted
                                  + "), Calling PLU.printItemLabel(), (this plu = " + thisPackage + ")");
             }
             // Printing may throw any of the exceptions caught below. The package is removed from
             // the queue only after printItemLabel returns normally.
             thisPackage.printItemLabel(); //use this form for event notification
             if (!topLabelPluOnIndexer.isEmpty())
             {
               topLabelPluOnIndexer.removeFirst();
             }
             // A zero counter after printing means no label was owed, for example because
             // resetPackageVariables ran during the print. The method returns, and the thread's
             // loop calls it again.
             if (topLabelsToBePrinted == 0)
             {
               if (fieldTrace.Pkg)
               {
                 System.out.println("Indexer_70X: priceLabelMonitor(): printItemLabel() had an error and called resetPackageVariables - no packages to print.");
               }
               return;
             }
             // decrement the number of labels to be printed below.
             topLabelsToBePrinted--;

             // After the decrement only 0 or 1 is valid; for example, 2 becomes 1 and passes. Any
             // other value is treated as a software error that resets the indexer and clears the
             // queues.
             if ((topLabelsToBePrinted < 0) || (topLabelsToBePrinted > 1))
             {
               System.out.println("Indexer_70X: priceLabelMonitor(): ERROR - topLabelsToBePrinted = " + topLabelsToBePrinted);
               indexerErrorOccurred(true, loggingMessages.getString("except_Indexer_SWError"));
               return;
             }
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: priceLabelMonitor(): Successfully printed label from queue, (topLabelsToBePrinted--) now = " + topLabelsToBePrinted);
             }
          }
          catch (PrinterMalfunctionException hardwareproblems)
          {
            // Hardware fault: the queues are cleared and an error with reset is shown. Then the
            // label printer is cycled offline and online with a 500 ms pause. The clear has
            // already dropped the package, so no retry follows.
            Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: priceLabelMonitor(): Caught PrinterMalfunctionException = "
                                + hardwareproblems.getMessage());
            clearIndexerPackages();
            indexerErrorOccurred(true, hardwareproblems.getMessage()
                                 + loggingMessages.getString("except_Indexer_ClearPack"));
            try
            {
              SetupFactory.getInstance().getLabelPrinter().setOffline();
              try
              {
                Thread.sleep(500);
              }
              catch (Exception e)
              {}
              SetupFactory.getInstance().getLabelPrinter().setOnline();
            }
            catch (com.mt.genx.util.comm.IllegalDeviceConfiguration ex)
            {
              Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: priceLabelMonitor(): Set off/online - Caught IllegalDeviceConfiguration = "
                                + ex.getMessage());
            }
            catch (javax.comm.PortInUseException ex)
            {
              Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: priceLabelMonitor(): Set off/online - Caught PortInUseException = "
                                + ex.getMessage());
            }
          }
          catch (LowStockException outOfLabels)
          {
            Logger.getInstance().log(
                                30
                                , 40
                                , "Indexer_70X: priceLabelMonitor(): Caught LowStockException = "
                                + outOfLabels.getMessage());
            // Out of stock: the queues are cleared, an error with reset is shown, and polling
            // resumes after a 10 second pause.
            clearIndexerPackages();
            indexerErrorOccurred(true, outOfLabels.getMessage());
            try
            {
              Thread.sleep(10000);
            }
            catch (InterruptedException ex)
            {}
          }
          catch (LabelNotTakenException problem)
          {
             // Label not taken: the package stays at the head and is printed again after 500 ms.
             // This repeats until the print succeeds or another outcome occurs.
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: priceLabelMonitor(): caught LabelNotTakenException, sleep(500), RETRY PRINT REQUEST.");
             }
             try
             {
               Thread.sleep(500);
             }
             catch (InterruptedException ex)
             {}
          }
          catch (InvalidLabelFormatException problem)
          {
            Logger.getInstance().log(
                               30
                               , 40
                               , "Indexer_70X: priceLabelMonitor(): Caught InvalidLabelFormatException = "
                               + problem.getMessage());
            // Format errors clear the queues, raise an error with reset, and pause for 1 second.
            clearIndexerPackages();
            indexerErrorOccurred(true, problem.getMessage());
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {}
          }
          catch (LabelFormatNotFoundException ex)
          {
            Logger.getInstance().log(
                               30
                               , 40
                               , "Indexer_70X: priceLabelMonitor(): Caught LabelFormatNotFoundException = "
                               + ex.getMessage());
            clearIndexerPackages();
            indexerErrorOccurred(true, ex.getMessage());
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException ex1)
            {}
          }
          catch (PLU.PrintConditionsNotMetException printCondNotMet)
          {
            // Print conditions not met, transaction not logged, and unable to print all leave the
            // package at the head of the queue, so the same print is tried again after the 1
            // second pause.
            System.out.println("ERROR: LOOK HERE: This has happened in the past, but probably should not happen. See Stack Trace");
            printCondNotMet.printStackTrace();

            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {}
          }
          catch (PLU.TransactionNotLoggedException transNotLogged)
          {
            Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: priceLabelMonitor(): Caught TransactionNotLoggedException = "
                              + transNotLogged.getMessage());

            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {}
          }
          catch (UnableToPrintException cannotPrint)
          {
            Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: priceLabelMonitor(): Caught UnableToPrintException = "
                              + cannotPrint.getMessage());
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {}
          }
          thisPackage = null;
        }
    }

    /**
     * Starts the thread that prints queued bottom labels.
     */
    private void launchBottomLabelMonitor()
    {
        if (bottomLabelMonitorThread == null)
        {
            bottomLabelMonitorThread = new Thread(new Runnable()
            {
              public void run()
              {
                // Engine initialization time
                try
                {
                  Thread.sleep(10000);
                }
                catch(InterruptedException ex) {}

                while (true)
                {
                  bottomLabelMonitor();
                }
              }
            });
            bottomLabelMonitorThread.setName("bottomLabelMonitorThread");
            bottomLabelMonitorThread.start();
        }
    }

    /**
     * Prints the bottom label for each package queued on the Indexer.
     */
    private void bottomLabelMonitor()
    {
        Indexerable thisPackage = null;

        // Records whether the last wait ended by interrupt; it is used only for trace output.
        boolean directInterrupt = false;
        if (fieldTrace.Pkg)
        {
          System.out.println("Indexer_70X: bottomLabelMonitor() initiated: enter monitor loop{}");
        }

        while (true)
        {
          // force the monitor to not use CPU until it really has something to do
          while (bottomLabelPluOnIndexer.isEmpty())
          {
            // Set false before each sleep, so only the final wait before the queue filled decides
            // the value. If the queue was already non-empty, the value from the previous pass is
            // kept.
            directInterrupt = false;
            try
            {
              Thread.sleep(500);
            }
            catch (InterruptedException ex)
            {
              directInterrupt = true;
            }
          }
          if (fieldTrace.Pkg)
          {
             if (directInterrupt)
             {
               System.out.println("Indexer_70X: bottomLabelMonitor() FOUND package to print via: package added to queue.");
             }
             else
             {
               System.out.println("Indexer_70X: bottomLabelMonitor() FOUND package to print via: timer.");
             }
          }

          // since we are at least guaranteed ordered, grab the first Label to be printed
          thisPackage = (Indexerable) bottomLabelPluOnIndexer.getFirst();
          try
          {
            if (fieldTrace.Pkg)
            {
               System.out.println("Indexer_70X: Calling PLU.printBottomLabel(), (this plu = " + thisPackage + ")");
            }
            // The head package stays queued until printBottomLabel returns normally. A failure
            // below that does not clear the queues therefore retries the same package on the next
            // pass.
            thisPackage.printBottomLabel(); //use this form for event notification

            if (!bottomLabelPluOnIndexer.isEmpty())
            {
              bottomLabelPluOnIndexer.removeFirst();
            }

            // As in the top monitor, a zero counter ends this call and the launcher's loop
            // restarts it.
            if (bottomLabelsToBePrinted == 0)
            {
              if (fieldTrace.Pkg)
              {
                System.out.println("Indexer_70X: bottomLabelMonitor(): printBottomLabel() had an error and called resetPackageVariables - no packages to print.");
              }
              return;
            }
            // decrement the number of labels to be printed below.
            bottomLabelsToBePrinted--;

            // After the decrement only 0 or 1 is valid. Any other value raises a software error
            // with a reset, which also clears both queues.
            if ((bottomLabelsToBePrinted < 0) || (bottomLabelsToBePrinted > 1))
            {
                System.out.println("Indexer_70X: bottomLabelMonitor(): ERROR - bottomLabelsToBePrinted = " + bottomLabelsToBePrinted);
                indexerErrorOccurred(true, loggingMessages.getString("except_Indexer_SWError"));
                return;
            }
            if (fieldTrace.Pkg)
            {
              System.out.println("Indexer_70X: bottomLabelMonitor(): Successfully printed label from queue, (bottomLabelsToBePrinted--) now = " + bottomLabelsToBePrinted);
            }
          }
          catch (PrinterMalfunctionException hardwareproblems)
          {
            // Hardware faults are handled as in the top monitor, except that the bottom printer is
            // cycled offline and online.
            Logger.getInstance().log(30, 40,
             "Indexer_70X: bottomLabelMonitor(): Caught PrinterMalfunctionException = "
             + hardwareproblems.getMessage());
            clearIndexerPackages();
            indexerErrorOccurred(true, hardwareproblems.getMessage()
                                 + loggingMessages.getString("except_Indexer_ClearPack"));
            try
            {
              SetupFactory.getInstance().getBottomPrinter().setOffline();
              try
              {
                Thread.sleep(500);
              }
              catch (Exception e)
              {}
              SetupFactory.getInstance().getBottomPrinter().setOnline();
            }
            catch (com.mt.genx.util.comm.IllegalDeviceConfiguration ex1)
            {
             Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: bottomLabelMonitor(): Set off/online - Caught IllegalDeviceConfiguration = "
                              + ex1.getMessage());
            }
            catch (javax.comm.PortInUseException ex2)
            {
             Logger.getInstance().log(
                              30
                              , 40
                              , "Indexer_70X: bottomLabelMonitor(): Set off/online - Caught PortInUseException = "
                              + ex2.getMessage());
            }
          }
          catch (LowStockException outOfLabels)
          {
            Logger.getInstance().log(30, 40,
             "Indexer_70X: bottomLabelMonitor(): Caught LowStockException = " + outOfLabels.getMessage());
            // Unlike the top monitor, stock and format errors here append the remove-package text
            // to the message and resume polling without a pause.
            clearIndexerPackages();
            indexerErrorOccurred(true, outOfLabels.getMessage()
                                 + loggingMessages.getString("except_Indexer_RemovePack"));
          }
          catch (LabelNotTakenException problem)
          {
             // Label not taken: the head package is printed again after 500 ms, with no limit on
             // the number of retries.
             if (fieldTrace.Pkg)
             {
               System.out.println("Indexer_70X: bottomLabelMonitor(): caught LabelNotTakenException, retry again.");
             }
             try
             {
                 Thread.sleep(500);
             }
             catch (InterruptedException ex)
             {}
          }
          catch (InvalidLabelFormatException ex1)
          {
            Logger.getInstance().log(30, 40,
             "Indexer_70X: bottomLabelMonitor(): Caught InvalidLabelFormatException = " + ex1.getMessage());
            clearIndexerPackages();
            indexerErrorOccurred(true, ex1.getMessage()
                                 + loggingMessages.getString("except_Indexer_RemovePack"));
          }
          catch (LabelFormatNotFoundException ex2)
          {
            Logger.getInstance().log(30, 40,
             "Indexer_70X: bottomLabelMonitor(): Caught LabelFormatNotFoundException = " + ex2.getMessage());
            clearIndexerPackages();
            indexerErrorOccurred(true, ex2.getMessage()
                                 + loggingMessages.getString("except_Indexer_RemovePack"));
          }
          thisPackage = null;
        }
    }

}
