/*
 * Drives a serial-connected indexer and its attached wrapper for a prepack scale. It turns label
 * placement and offset settings into byte commands and sends single-byte control commands. It also
 * turns incoming indexer and wrapper fault codes into logged hardware errors, status events and
 * operator popups. Weighed or counted packages are appended to a price, a dayglo and a bottom
 * label queue; a background monitor thread per queue (price always, the other two only if their
 * printer is configured) prints the head package and arms the applicator, while error paths
 * suspend the indexer and flush all queues. createIndexer must run first, since it creates the
 * serial driver, the shared trace flags and the wrapper control, and errors are dropped until the
 * main-screen-displayed event arrives.
 */
package com.mt.genx.pdc.indexerpkg;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.events.ui.UserInputListener;
import com.mt.genx.labelprinter.InvalidLabelFormatException;
import com.mt.genx.labelprinter.LabelFormatNotFoundException;
import com.mt.genx.labelprinter.LabelNotTakenException;
import com.mt.genx.labelprinter.LabelPrinter;
import com.mt.genx.labelprinter.LowStockException;
import com.mt.genx.labelprinter.PrinterMalfunctionException;
import com.mt.genx.labelprinter.UnableToPrintException;
import com.mt.genx.pdc.HardwareError;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.indexercommands.AsnycHandler_648;
import com.mt.genx.pdc.indexerpkg.indexercommands.GetDiagnostics;
import com.mt.genx.pdc.indexerpkg.indexercommands.Version;
import com.mt.genx.pdc.labelpkg.LabelFactory;
import com.mt.genx.pdc.plupkg.ByCountPLU;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.StdPackPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.FieldTrace;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.NoResponseFromDeviceException;
import com.mt.genx.util.comm.Response;
import com.mt.genx.util.comm.SerialDriver;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.comm.PortInUseException;

/**
 * This class represents the Indexer connected to the scale.
 * There is 1 Indexer connected to each scale.
 * Each PLUPackage is expecting a valid indexer to exist.
 * This control represents the connection to the indexer
 * and everything needed to talk to it.
 *
 * Outgoing Commands
 * "R" = reset indexer
 * "M" = Label -- 90
 * "O" = Label -- 270
 * "N" = Label -- 180
 * "L" = Label -- 0
 * "W" = Pickup Product
 */


public class Indexer_SFW extends Indexer implements HardwareError, UserInputListener {
    /**
     * Created in createIndexer; every write, the isOnline check and setOnline/setOffline go
     * through it, so methods other than createIndexer assume it is non-null.
     */
    private SerialDriver theSerialDriver = null;
    /**
     * Packages waiting for a price label, in arrival order; labelMonitor prints the head and
     * removes it only after a successful print, while adds and flushes lock on the list itself.
     */
    private LinkedList priceLabelQueue = new LinkedList();
    /**
     * Packages waiting for a dayglo label; filled alongside the price queue and drained by
     * daygloMonitor without locking.
     */
    private LinkedList daygloLabelQueue = new LinkedList();
    /**
     * Packages waiting for a bottom label, drained by bottomMonitor; an entry is often the same
     * object that is also held in the other two queues.
     */
    private LinkedList bottomLabelQueue = new LinkedList();
    /**
     * Last reported part number, stored by setVersionInfo from the version reply in setOnline;
     * null until a reply arrives.
     */
    private String PartNumber;
    private int Mode,WrapperComFlag;
    public static final int WEIGHTANDLABELMODE = 0;
    public static final int MANUALMODE = 1;
    public static final int SEMIAUTOMODE = 2;
 	/**
 	 * When true, handleIndexerReset drops incoming resets; setOnline clears it each time the port
 	 * is opened.
 	 */
 	private boolean ignoreIncomingResetsDuringError = false;
	/**
	 * False from createIndexer until propertyChange sees System.mainscreen.displayed; both error
	 * handlers ignore everything while it is false.
	 */
	private boolean systemReadyForErrors = false;
    /**
     * Static, so every instance shares it: the first createIndexer call creates it and later calls
     * reuse it, and its Init and Pkg switches are read throughout, so it must exist before those
     * methods run.
     */
    private static FieldTrace fieldTrace = null;
	/**
	 * Bit mask from setLabelStatus: bit 0x01 is checked by labelMonitor, bit 0x10 by
	 * daygloMonitor; clearIndexer sets it back to 0.
	 */
	private int checkLabelStatus = 0;
    /**
     * Read later by the Runnable built in OkPrinterReset, not when the Runnable is created.
     */
    private int printerToReset; //if printer hardware issue, need to reset to clear error condition
    /**
     * One of the placement constants 0 to 18; setMode, weightComplete, the monitors and the
     * property handlers branch on it.
     */
    private int LabelPlacementPosition;

    /**
     * Placement constants: setMode groups the N-suffixed values 0 to 7 and the R-suffixed values 9
     * to 16 into different command letters and handles 8, 17 and 18 separately.
     */
    public static final int UPPERRIGHT_LN = 0;
    public static final int UPPERRIGHT_PN = 1;
    public static final int UPPERLEFT_LN = 2;
    public static final int UPPERLEFT_PN = 3;
    public static final int LOWERRIGHT_LN = 4;
    public static final int LOWERRIGHT_PN = 5;
    public static final int LOWERLEFT_LN = 6;
    public static final int LOWERLEFT_PN = 7;
    public static final int MANUALAPPLY = 8;
    public static final int UPPERRIGHT_LR = 9;
    public static final int UPPERRIGHT_PR = 10;
    public static final int UPPERLEFT_LR = 11;
    public static final int UPPERLEFT_PR = 12;
    public static final int LOWERRIGHT_LR = 13;
    public static final int LOWERRIGHT_PR = 14;
    public static final int LOWERLEFT_LR = 15;
    public static final int LOWERLEFT_PR = 16;
    public static final int WRAP_ONLY = 17;
    public static final int WRAP_NONE=18;

    /**
     * Maps a PLU-side turn-mode index to a local placement constant, e.g. index 0 gives
     * UPPERLEFT_PR (12), index 8 gives MANUALAPPLY (8) and index 17 gives WRAP_ONLY (17).
     */
    private static final int[] TurnMode = {UPPERLEFT_PR,
                                                          UPPERLEFT_LR,
                                                          LOWERLEFT_PR,
                                                          LOWERLEFT_LR,
                                                          UPPERRIGHT_PR,
                                                          UPPERRIGHT_LR,
                                                          LOWERRIGHT_PR,
                                                          LOWERRIGHT_LR,
                                                          MANUALAPPLY,
                                                          LOWERRIGHT_PN,
                                                          LOWERRIGHT_LN,
                                                          UPPERRIGHT_PN,
                                                          UPPERRIGHT_LN,
                                                          LOWERLEFT_PN,
                                                          LOWERLEFT_LN,
                                                          UPPERLEFT_PN,
                                                          UPPERLEFT_LN,
                                                          WRAP_ONLY,
                                                          WRAP_NONE};

    /**
     * Popup parameter strings that come back to inputFromUser to select a button path;
     * PROPERTY_PRINTER_RESET is instead a property name that OkPrinterReset fires and
     * propertyChange handles.
     */
    public static final String EXIT_CONVEYOR_CONTROL = "indexer.conveyor.control";
    public static final String INDEXER_RESET_CONTROL = "indexer.reset.control";
    public static final String PROPERTY_PRINTER_RESET = "indexer.printyer.reset";
    public static final String PROPERTY_DISABLE_DAYGO = "indexer.disable.daygo";
    /**
     * Added to both the leading and the trailing printer adjustment before setMode converts them
     * to steps.
     */
    private int LabelPlacementOffset;
    /**
     * When true, setMode appends 0x8f and wrapper command 35 with 1 after the placement bytes; the
     * WRAP_ONLY placement clears it.
     */
    private boolean NoWrapMode;
    /**
     * Set by checkForLabels and consumed by the matching monitor thread at the top of its loop.
     */
    private boolean checkPriceLabelPresentFlag;
    private boolean checkDaygloLabelPresentFlag;
    /**
     * Set through setRequestReset and acted on, then cleared, by the next setWrapperResponse call.
     */
    private boolean requestResetFlag;
    /**
     * Last raw wrapper code (0 to 100), or -1 when unknown; wrapperErrorOccured compares against
     * it and indexerErrorOccurred also uses -1 to suppress repeats of indexer code 9.
     */
    private int WrapperStatus;
    /**
     * Held response that postWrapperCommand discards and getWrapperResponse hands out once.
     */
    private Response theWrapperResponse;
    /**
     * Most recent package snapshot from the weight-complete event; the same object is placed in
     * each queue it goes to.
     */
    private PLU clonedPLU = null;
    private WrapperCount theWrapperCount;
    private WrapperControl theWrapperControl;
    /**
     * Volatile so the threads that interrupt these monitors see the reference stored by the launch
     * methods.
     */
    private volatile Thread labelMonitorThread = null;
    private volatile Thread daygloMonitorThread = null;
    private volatile Thread bottomMonitorThread = null;

    /**
     * Printer ids accepted by printerReset and OkPrinterReset; the bottom printer is passed as the
     * literal 3 at its call sites.
     */
    private final int PRIMARYPRINTER = 1;
    private final int DAYGLOPRINTER = 2;
    private String modelNumber;
    /**
     * Wrapper code that errorToDisplay hides while the wrapper temperature setting reads OFF.
     */
    public final int LOW_TEMP_W89 = 15;
    /**
     * Wrapper codes below 40 are rate-limited warnings; codes of 40 and above suspend production
     * in wrapperErrorOccured and are always shown.
     */
    public final int MIN_WARNING_VALUE=40;
    /**
     * Time in milliseconds at which each wrapper code was last shown, indexed by code 1 to 39;
     * static, so shared by every instance, and starting at 0.
     */
    private static long[] lastWarning={0,0,0,0,0,0,0,0,0,0,
                                       0,0,0,0,0,0,0,0,0,0,
                                       0,0,0,0,0,0,0,0,0,0,
                                       0,0,0,0,0,0,0,0,0,0};

    /**
     * Minimum gap before the same warning code is shown again; every entry is 5 × 60 × 1000 =
     * 300000 ms.
     */
    private static long[] quietTime={
        5*60*1000, //1
        5*60*1000,
        5*60*1000,
        5*60*1000, //4
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //8
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //12
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //16
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //20
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //24
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //28
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //32
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000, //36
        5*60*1000,
        5*60*1000,
        5*60*1000,
        5*60*1000  //40
        };
    /**
     * Returned unchanged by getDiagnostics whenever the port is closed.
     */
    private static final String cannedErrors = " 706  T82976500A (Canned Data)\nPACKAGE COUNT = 000127\nE00-000000 \\ E00-000000 \\ E00-000000 \\ E00-000000\nE00-000000 \\ E00-000000 \\ E00-000000 \\ E00-000000\nE12-000000 \\ E12-000000 \\ E20-000006 \\ E20-000007\nE20-000008 \\ E20-000052 \\ E40-000090 \\ E40-000091\nE20-000102 \\ E47-000109 \\ E40-000111 \\ E40-000112\n    \nE04=0000-000000 \\E05=0000-000000 \\E10=0000-000000\nE11=0000-000000 \\E12=0002-000000 \\E13=0000-000000\nE14=0000-000000 \\E17=0000-000000 \\E18=0000-000000\nE20=0005-000102 \\E21=0000-000000 \\E22=0000-000000\nE23=0000-000000 \\E24=0000-000000 \\E25=0000-000000\nE30=0000-000000 \\E31=0000-000000 \\E32=0000-000000\nE33=0000-000000 \\E34=0000-000000 \\E35=0000-000000\nE36=0000-000000 \\E37=0000-000000 \\E40=0004-000112\nE41=0000-000000 \\E42=0000-000000 \\E43=0000-000000\nE44=0000-000000 \\E45=0000-000000 \\E46=0000-000000\nE47=0001-000109 \\E50=0000-000000 \\E51=0000-000000\nEND";
     private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    /**
     * Loaded once per instance for the locale current at construction; getString throws
     * MissingResourceException for a key that is absent.
     */
    private ResourceBundle wrapperMessage = ResourceBundle.getBundle("rbExceptionWrapper", currentLocale);
    private ResourceBundle mainMessage = ResourceBundle.getBundle("rbMainWrapper", currentLocale);
    private String serialPort;

    /**
     * get an error report data structure
     */
    public Map getErrorData(String description, String subcomponent) {
        // Holds three entries: the local scale id from setup, the description under record, and
        // the subsystem name under sca_scaleid; hardwareErrorOccurred passes it to the PLU
        // factory.
        Map transactiondata = new HashMap(7);
        transactiondata.put("scaleid", SetupFactory.getInstance().getLocalID());
        transactiondata.put("record", description);
        transactiondata.put("sca_scaleid", subcomponent);
        return transactiondata;
    }

    /**
     * Implement interface Userinputlister
     * This has now been added so we can get notified if the
     * conveyor control button is pressed on the error wrapper screen
     */
    public void inputFromUser(UserInputEvent e) {

        // Only popup OK and Cancel actions are handled; the parameter compared here is the
        // paramToPass value that indexerErrorOccurred or the printer-reset popup placed in its
        // map.
        if (e.getAction().equals("ui.btn.popup.ok"))
        {
            if (e.getParameter() != null)
            {
                if (e.getParameter().equals(INDEXER_RESET_CONTROL))
                {
                    // Acknowledge on the indexer error popup: clear the label status and send the
                    // reset.
                    clearIndexer(true);
                }
                else if
                (e.getParameter().equals(EXIT_CONVEYOR_CONTROL))
                {
                    // Conveyor button: reset first, wait 500 ms, then run the belts; runBelts
                    // sends nothing while offline.
                    clearIndexer(true);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interruptedException) {}
                    runBelts();
                }
                else if (e.getParameter().equals(PROPERTY_DISABLE_DAYGO)) //User responded to Reset Printer popup
                {
                    // OK on the dayglo question keeps the printer configured and just resets the
                    // indexer.
                    clearIndexer(true);
                }
            }
        }
        else if (e.getAction().equals("ui.btn.popup.cancel")) //User pressed "CANCEL" button on Reset Printer error popup
        {
            // Comparing from the constant side means a null parameter cannot throw in this branch.
            if (PROPERTY_DISABLE_DAYGO.equals(e.getParameter()))
            {
                // Cancel leaves the dayglo printer unconfigured, so checkForLabels, setMode and
                // later printer resets skip it.
                LabelPrinter printerReference = SetupFactory.getInstance().getDaygloPrinter();
                printerReference.setConfigured(false);  //Printer reset failed, so disable Dayglo printer.
                clearIndexer(true);
            }
        }

    }

    /**
     * translate the SFW indexer exceptions and fault codes to strings we can read on the UC
     * Also reset the indexer when requested.
     */
    @Override
    public void indexerErrorOccurred(boolean resetNeeded, String theMessage) {
        HashMap param = new HashMap(9);

        // NUL separators become line breaks; the first two characters are read before the ready
        // check, so callers must pass at least two characters.
        theMessage = theMessage.replace('\000','\n');
        char Char0 = theMessage.charAt(0);
        char Char1 = theMessage.charAt(1);
        int rtnValue=99;

        // Until the main screen is displayed every error, including its reset request, is dropped.
        if (systemReadyForErrors) //Discard any indexer that comes in prior to or during startup phase
        {
            String message;
            // Two leading digits are a numeric code, e.g. "39" gives rtnValue 39 and the text key
            // except_IndexerError_39; any other message is shown as is and keeps rtnValue 99 for
            // the button and recovery lookups below.
            if ((Char0 >= '0') && (Char0 <= '9') &&
                (Char1 >= '0') && (Char1 <= '9'))
            {
                rtnValue = Integer.parseInt(theMessage.substring(0, 2));
                try {
                    // A code without a bundle entry still produces a popup with generic text.
                    message = wrapperMessage.getString("except_IndexerError_" + rtnValue);
                } catch (MissingResourceException e) {
                    message = new String("Error index: " + rtnValue + " not found");
                }

                // Code 9 is suppressed while WrapperStatus is -1, which is its value after
                // createIndexer and after requestWrapperStatus; otherwise it is reported once and
                // sets WrapperStatus to -1, so repeats are dropped until a wrapper message stores
                // another status.
                if(rtnValue == 9)
                {
                    if(WrapperStatus ==  -1)
                    return;
                    else
                    WrapperStatus = -1;
                }
                else if(rtnValue == 11)
                {
                    // Code 11 waits one second on the calling thread before it is reported.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {}
                }
                else if (rtnValue==0)
                {
                    // Code 0 means no error and produces nothing.
                    return;
                }
            } else {
                message = theMessage;
            }

            Logger.getInstance().log(50, 40, "There is an error from the indexer: "+theMessage);
            hardwareErrorOccurred(message,"Indexer");

            // A reset request goes through the forced reset, which empties all three label queues
            // before sending R.
            if (resetNeeded)
            {
                if (fieldTrace.Pkg)
                {
                    System.out.println("Indexer_SFW: indexerErrorOccurred: Need to reset the Indexer.");
                }
                reset(true,"indexerErrorOccurred()");
            }

            // By-weight items stop prepack here; clearIndexer re-enables it when the operator
            // acknowledges.
            if ((super.thisItem != null) && super.thisItem instanceof ByWeightPLU)
            {
                ByWeightPLU thisPLU = (ByWeightPLU) super.thisItem;
                thisPLU.disablePrepack();
            }
            setSuspend(); //Added to stop weight and prevent printing while in error condition.
            // Queued labels are dropped after the suspend; the monitors then idle until new
            // packages are queued.
            flushPrinterQueues();
            String title = wrapperMessage.getString("txt_IndexerError");
            String convey = wrapperMessage.getString("txt_Indexer_convey");
            String reset = wrapperMessage.getString("txt_Indexer_acknowledge");
            String instructions = null;
            String image = null;

            param.put("title", title);
            param.put("message", message);
            param.put("noCancel", null);
            // Codes 0 to 9 get only the acknowledge button; 10 and above, including 99 for text
            // messages, also get a conveyor button whose parameter leads to runBelts in
            // inputFromUser.
            if(rtnValue < 10)
            {
                param.put("noOK2", null);
            }
            else
            {
                param.put("textOK2", convey);
                param.put("paramToPass2", EXIT_CONVEYOR_CONTROL);
            }

            param.put("textOK", reset);
            param.put("paramToPass", INDEXER_RESET_CONTROL);

            // Per-code recovery text and image fall back to a default key and a default image name
            // when the bundle has no entry.
            try {
                instructions = wrapperMessage.getString("except_IndexerRecovery_" + rtnValue);
            } catch (MissingResourceException e) {
                instructions = wrapperMessage.getString("except_WrapperRecovery_def");
            }
            try {
                image = wrapperMessage.getString("except_IndexerImage_" + rtnValue);
            } catch (MissingResourceException e) {
                image = new String("SP200160");
            }
            param.put("instructions", instructions);
            param.put("image", image);

            // The popup opens on the controller window, and its button parameters come back
            // through inputFromUser.
            UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "popup.error2.message", param),
                "window.uc.controller");
        }
    }

    /**
     * translate the SFW WRAPPER exceptions and fault codes to strings we can read on the UC
     */
    public void wrapperErrorOccured(String theMessage) {
        // The characters are read before the ready check, so the message needs at least two
        // characters even during startup.
        char Char0 = theMessage.charAt(0);
        char Char1 = theMessage.charAt(1);
        if (systemReadyForErrors) //Discard any indexer that comes in prior to or during startup phase
        {
            // Set to 1 here and back to 0 by every path that sends R or the wrap-only sequence.
            WrapperComFlag = 1;
            Logger.getInstance().log(50, 40, "There is an error from the wrapper: "+theMessage);
            int rtnValue;
            if ((Char0 >= '0') && (Char0 <= '9') &&
                (Char1 >= '0') && (Char1 <= '9')) {
                // Two leading digits give a code 0 to 99; anything else becomes 100.
                rtnValue = Integer.parseInt(theMessage.substring(0, 2));
            } else {
                rtnValue = 100;
            }

            // Only a change of code is acted on, so a repeating status is reported once;
            // requestWrapperStatus resets WrapperStatus to -1, so the next reply always counts as
            // a change.
            if(rtnValue != WrapperStatus)
            {
                // Codes of 40 and above stop production: prepack off for by-weight items, indexer
                // suspended, label queues emptied.
                if (rtnValue >= 40)
                {
                    if ((super.thisItem != null) && super.thisItem instanceof ByWeightPLU)
                    {
                        ByWeightPLU thisPLU = (ByWeightPLU) super.thisItem;
                        thisPLU.disablePrepack();
                    }
                    setSuspend(); //Added to stop weight and prevent printing while in error condition.
                    flushPrinterQueues();
                }
                // The event carries the previous stored status and the filtered code, e.g. 12,
                // then 0, then 12 again within five minutes fire -1→12, 12→0, then 0→0 because the
                // second 12 is still in its quiet time.
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this,
                        "plu.wrapper.status", new Integer(
                        WrapperStatus), new Integer(errorToDisplay(rtnValue))));
            // The raw code is stored, not the displayed one, so the next comparison uses what the
            // wrapper actually reported.
            WrapperStatus=rtnValue;
            }
        }
    }


    /**
     * Used to inform the log file of a hardware error.
     * We let the PLU factory do this for us and pass in the default scale id
     * along with the text error.
     * @param desc
     * @param subsys
     */
    public void hardwareErrorOccurred(String desc, String subsys)
    {
        try
        {
            // A store failure is only logged, so callers carry on either way.
            PLUFactory.getInstance().logHardwareError(getErrorData(desc, subsys));

        }
        catch (DataStoreException nowhere2writeData)
        {
            Logger.getInstance().log(50, 40, wrapperMessage.getString("errorlog_could_not_store"));
        }
    }

    /**
     * Decide which wrapper error to display.
     * Errors below MIN_WARNING_VALUE are shown at most once per quiet time
     * (5 minutes); otherwise 0 is returned.
     * @param error The error to report
     */

    private int errorToDisplay(int error)
    {

        // Code 0 always passes through, so listeners are told when errors clear.
        if (error != 0) //0 means errors have cleared so elimination of error screen
        {
            // Low-temperature code 15 is hidden when the wrapper control's set-temperature text
            // equals the OFF button text.
            if((error == LOW_TEMP_W89) && ((theWrapperControl.getSetTemp()).equals(mainMessage.getString("btnTxt_WrapperStatusOFF"))))
            {
                return 0;
            }

            // Codes 1 to 39 index the 40-entry lastWarning and quietTime arrays; codes 40 and
            // above, including 100, are always returned.
            if(error < MIN_WARNING_VALUE)
            {
                // Because lastWarning starts at 0, the first occurrence always passes; e.g. shown
                // at T, a repeat at T+120000 gives 0 and a repeat at T+300000 is shown.
                long deltaTime=System.currentTimeMillis()-lastWarning[error];
                if(deltaTime < quietTime[error])
                {
                    return 0;
                }
                // Updated only when the code is shown, so hidden repeats do not extend the quiet
                // time.
                lastWarning[error]=System.currentTimeMillis();
            }
            return error;
        }
        else
        {
            return error;
        }
    }


    /**
     * Sends the single byte 0x9a when online; write failures are printed and not thrown.
     */
    public void runBelts()
    {
        try {
            if (isOnline())
            {
                theSerialDriver.write((byte) 0x9a);
            }
        } catch (IOException CantSend) {
            CantSend.printStackTrace();
        }
    }

    /**
     * cause the threads to enter the labelMonitor() and daygloMonitor() methods
     *
     * @see labelMonitor() 
     * @see  daygloMonitor()
     */
     public void checkForLabels()
    {

        // Interrupting cuts short the monitor's current sleep, so it reaches the flag check
        // sooner.
        if (labelMonitorThread != null)
        {
            labelMonitorThread.interrupt();
        }

        try
            {
              Thread.sleep(50);
            } catch (InterruptedException ex)
            {}
        // Set after the 50 ms pause; labelMonitor consumes it and reports code 39 only when bit
        // 0x01 of checkLabelStatus is set.
        checkPriceLabelPresentFlag = true;

        // The dayglo check runs only for a configured printer; daygloMonitor reports code 49 when
        // bit 0x10 is set.
        if (SetupFactory.getInstance().getDaygloPrinter().isConfigured())
        {
            if (daygloMonitorThread != null)
            {
                daygloMonitorThread.interrupt();
            }

            try
            {
              Thread.sleep(50);
            } catch (InterruptedException ex)
            {}

            checkDaygloLabelPresentFlag = true;
        }
     }
     /**
      * Called in wrapperErrorOccured and indexerErrorOccurred.
      * Dumps out everything in each configured printer's label queue
      *
      */
     public void flushPrinterQueues()
     {
         // Only the price queue is emptied under its own lock, matching the adds and the guarded
         // removal in labelMonitor; the counters only number the trace lines.
         int pkgCount = 1;
         synchronized (priceLabelQueue)
         {
         while (!priceLabelQueue.isEmpty())
         {
            if(fieldTrace.Pkg) System.out.println("(Indexer_SFW:flushing priceLabelQueue - pkg:"+ pkgCount++);
            priceLabelQueue.removeFirst();
         }
         }

         pkgCount = 1;
         while (!daygloLabelQueue.isEmpty())
         {
             if(fieldTrace.Pkg) System.out.println("(Indexer_SFW:flushing daygloLabelQueue - pkg:"+ pkgCount++);
             daygloLabelQueue.removeFirst();
         }

         pkgCount = 1;
         while (!bottomLabelQueue.isEmpty())
         {
             if(fieldTrace.Pkg) System.out.println("(Indexer_SFW:flushing bottomLabelQueue - pkg:"+ pkgCount++);
             bottomLabelQueue.removeFirst();
         }

     }
     /**
      * external interface for ASYNC handler
      *
      */
     public void setRequestReset()
     {
         // The reset is deferred: setWrapperResponse performs it on the next wrapper response.
         requestResetFlag = true;
     }

	/**
	 * Clears the error state after an operator response or printer reset.
	 */
	public void clearIndexer(boolean flag)
	{
		try
		{
            if (fieldTrace.Pkg)
            {
                System.out.println("Indexer_SFW: Checking label status in clearIndexer()");
            }
			checkLabelStatus = 0; //reset this value for the new case where the printer was markered prior to the reset input
			// Sends the same byte as requestLabelStatus, then waits 200 ms in two steps before the
			// reset or mode command.
			theSerialDriver.write("!");
            try {
                Thread.sleep(100);
            } catch (InterruptedException interruptedException) {}
            try {
                Thread.sleep(100);
            } catch (InterruptedException interruptedException) {}
            // true sends R; false resends the current placement through setMode instead.
            if (flag)
            {
                if (fieldTrace.Pkg)
                {
                    System.out.println("Indexer_SFW: Resetting Indexer in clearIndexer()");
                }
                WrapperComFlag=0;
                theSerialDriver.write("R");
            }
            else
            {
                setMode("clearIndexer");
            }
            // Re-enables the prepack that the error handlers disabled on by-weight items.
            if ((super.thisItem != null) && super.thisItem instanceof ByWeightPLU)
            {
                ByWeightPLU thisPLU = (ByWeightPLU) super.thisItem;
                thisPLU.enablePrepack();
            }
		}
		catch (IOException ioe)
        {
            ioe.printStackTrace();
        }
	}
    public void resetIndexerMode()
    {
        // In WRAP_NONE the placement is rebuilt from the item's turn label value, or WRAP_ONLY
        // with no item, and setLabelPlacement sends it; any other placement is simply resent.
        if( LabelPlacementPosition == this.WRAP_NONE)
        {
            if (super.thisItem != null)
            {
                PLU thisPLU = (PLU) super.thisItem;
                setLabelPlacement(thisPLU.getTurnLabelValue());
            }
            else
            {
                setLabelPlacement(this.WRAP_ONLY);
            }
        }
        else
        {
            setMode("resetIndexer");
        }
    }

    /**
     * this allows bypass of label placement for dayglo/labelThread printer situations.
     */
    public boolean labelPlacement(int position)
    {
        // Returns true for every position, so callers never skip placement.
        return true;
    }

    /**
     * Accept the event that product is ready to be weighed.
     * The indexer must also print a label and remove the product from the scale.
     */
    @Override
    public void weightComplete(boolean securityLabel) {
        try {
            // Nothing is sent offline or in manual apply; otherwise W is sent, followed by 0x82
            // when a security label is needed.
            if (isOnline() && LabelPlacementPosition != MANUALAPPLY) {
                Logger.getInstance().captureTimingMsg("Indexer_SFW:weighComplete: send 'W'");
                theSerialDriver.write("W");
                if (securityLabel) {
                    theSerialDriver.write((byte)0x82);
                }
            }
        } catch (IOException ioerr) {
            ioerr.printStackTrace();
        }
    }

    /**
     * In order to diagnose the system we need to pick up the diagnostic
     * data from the Indexer.
     * It is sent by the Indexer as a series of separate transactions that need
     * to be picked up under Async mode and stuck in a single data string for
     * sending back to the command issuer.
     * When the indexer is offline canned data is returned.
     */
    public String getDiagnostics() throws IllegalDeviceConfiguration {
        // The command object gathers the indexer's replies while sendCommand runs; X is written
        // afterwards.
        GetDiagnostics theDiagnostics = new GetDiagnostics();
        if (isOnline()) {
            try {
                theSerialDriver.sendCommand(theDiagnostics);
                theSerialDriver.write("X");
            } catch (NoResponseFromDeviceException ignoredme) {
                // No reply becomes IllegalDeviceConfiguration; a write failure is only printed and
                // whatever was gathered is still returned.
                throw new IllegalDeviceConfiguration("No response from the the Indexer. " + ignoredme.getMessage());
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            return theDiagnostics.getData();
        } else {
            // Offline callers always get the fixed canned report.
            return cannedErrors;
        }
    }


    /**
     * Map and Create Indexer
     *
     * @see com.mt.genx.util.Mappable#getMap()
     */
    @Override
    public Map getMap() {
        // Starts from the superclass map, which must be a HashMap for this cast, and adds fixed
        // alarm and phone entries plus the current comport.
        HashMap myMap = (HashMap) super.getMap();
        myMap.put("alarmthreshold", new Integer(5000));
        myMap.put("repeatafterthreshold", new Integer(1000));
        myMap.put("phonenum", "(614) 555-1212");
        myMap.put("comport", getSerialPort());
        return myMap;
    }

    @Override
    public void createIndexer(Map theMap)
    {
        // The superclass reads the map first; the count is then added to the caller's map before
        // WrapperCount is built from it.
        super.createIndexer(theMap);

        // getPackageCount always returns 0, so the count stored here is 0.
        theMap.put("currentPackageCount", new Integer(getPackageCount()));
        theWrapperCount = new WrapperCount(theMap);
        serialPort = (String) theMap.get("comport");
        // From here on the driver exists; setLabelOffset below runs setMode, which calls isOnline
        // on it.
        theSerialDriver = new SerialDriver(this, 9600, 8, 1, 0); //Process incoming messages via Async.
        // Created only by the first instance and reused by later ones.
        if(fieldTrace == null)
        {
            fieldTrace = new FieldTrace(); //fieldTrace for indexer_SFW
        }
        System.out.println("Field Trace flags: Init = " + fieldTrace.Init + ", IO = " + fieldTrace.IO + ", GC = " + fieldTrace.GC+", Metrics = " + fieldTrace.Metrics  + ", Pkg = " + fieldTrace.Pkg+", Loadcell = " + fieldTrace.Loadcell);

        if (fieldTrace.Init)
        {
            System.out.println("Prepack: Created Indexer driver on serial Port " + serialPort);
        }

        // Applies the setup's default offset; setMode sends nothing unless an item is set and the
        // port is open.
        setLabelOffset(SetupFactory.getInstance().getUnitSetup().getDefaultLabelOffset());
        requestResetFlag = false;
        checkPriceLabelPresentFlag = false;
        checkDaygloLabelPresentFlag = false;
        NoWrapMode = false;
        WrapperComFlag=0;
        // -1 marks the wrapper status as unknown, so the first wrapper code counts as a change.
        WrapperStatus=-1;
        theWrapperResponse = null;
        // errorToDisplay and setMode call this wrapper control, so it must exist before wrapper
        // errors or wrap placements arrive.
        theWrapperControl = new WrapperControl(this);
        if (fieldTrace.Init)
        {
         System.out.println("Prepack: Created Wrapper driver Class");
        }
        UiEventSuite.getInstance().addUserInputListener(this);

		// Errors stay suppressed until propertyChange sees System.mainscreen.displayed.
		systemReadyForErrors = false;
        // The price monitor always starts; the dayglo and bottom monitors start only if those
        // printers are configured now, and each launcher starts at most one thread.
        launchLabelMonitor();
        if (SetupFactory.getInstance().getDaygloPrinter().isConfigured())
        {
            launchDaygloMonitor();
        }
        if (SetupFactory.getInstance().getBottomPrinter().isConfigured())
        {
            launchBottomMonitor();
        }

        // Listen for the screen handler to notifiy us that it has
        // displayed the mainscreen's DisplayData
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "System.mainscreen.displayed");
        // Registers for the printer-reset event that OkPrinterReset's Runnable fires.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PRINTER_RESET);
     }

    /**
     * Control the current count of packages that have been produced through this scale.
     */
    private int getPackageCount() {
        // Always returns 0.
        return 0;
    }

    /**
     * Send the reset command to the indexer when it is online, then pause.
     */
    public void reset(String from) {
        // R is sent only when online, but the 500 ms pause happens either way, so every caller
        // blocks for half a second.
        if (isOnline())
        {
            try {
                if (fieldTrace.Pkg)
                {
                    System.out.println("Indexer_SFW: Reset Indexer called from: "+from +" - Reset Indexer('R')");
                }
                WrapperComFlag=0;
                theSerialDriver.write("R");
            } catch (IOException ioe ) {
                ioe.printStackTrace();
            }
        }
        try
        {
          Thread.sleep(500);
        } catch (InterruptedException ex)
        {}
    }


    /**
     * Implement Indexerable
     */
    @Override
    public void resetMode() throws Indexer.PendingPackagesException {}

   /**
     * Implement and respond to Indexer Resets - suspend or stop present activity
     */
    @Override
    public void handleIndexerReset()
    {
    	// While the ignore flag is set, resets are only traced.
    	if (ignoreIncomingResetsDuringError)
		{
			if(fieldTrace.Pkg)
			{
				System.out.println("Indexer_SFW: handleIndexerReset(): Ignore reset during error condition");
			}
			return;
		}
        // During an active PLU a reset is treated as a package transfer error: the error path also
        // resets, flushes the queues and suspends; with no PLU it is a plain reset.
        PLU thePLU = PLUFactory.getInstance().getCurrentPLU();
        if (thePLU != null)
        {
            if(fieldTrace.Pkg) System.out.println("Indexer_SFW: handleIndexerReset() occurred inside of an active PLU: calling indexerErrorOccurred()");
            indexerErrorOccurred(true, "Package Transfer Error (V).  Remove packages from system, verify labels, then press 'Done' and re-enter PLU.");
        }
        else
        {
            reset("handleIndexerReset");
        }
    }



    /**
     * Reset the indexer; on a forced reset the label queues are flushed first.
     */
    @Override
    public void reset(boolean ForcedReset, String from) {

        // A forced reset empties the three queues as flushPrinterQueues does, but traces every
        // removal regardless of fieldTrace.
        if (ForcedReset)
        {
            int pkgCount = 1;
            synchronized (priceLabelQueue)
            {
            while (!priceLabelQueue.isEmpty())
            {
               System.out.println("Indexer_SFW:flushing priceLabelQueue - pkg:"+ pkgCount++);
               priceLabelQueue.removeFirst();
            }
            }
            pkgCount = 1;
            while (!daygloLabelQueue.isEmpty())
            {
                System.out.println("Indexer_SFW:flushing daygloLabelQueue - pkg:"+ pkgCount++);
                daygloLabelQueue.removeFirst();
            }
            pkgCount = 1;
            while (!bottomLabelQueue.isEmpty())
            {
                System.out.println("Indexer_SFW:flushing bottomlabelQueue - pkg:"+ pkgCount++);
                bottomLabelQueue.removeFirst();
            }
        }
        reset(from);

    }





    /**
     * add the specified PLU to the set of current orders
     */
    @Override
    public void setCurrentPLU(Indexerable newPLU)
    {
        if (newPLU == null) //if ending transaction, don't interrupt printing...
        {
           int timer = 20; // 10 seconds
           System.out.println("Indexer_SFW:ending PLU - check print queue");
           // Polls every 500 ms for at most 20 passes, about 10 s, while labelMonitor drains the
           // queue; the PLU is cleared even if labels remain.
           while(!priceLabelQueue.isEmpty())
           {
              System.out.println("Indexer_SFW:waiting for print queue to empty");
              try
              {
                Thread.sleep(500);
              } catch (InterruptedException ex)
              {}
              if(--timer <= 0) break; //time out after 10 secs and get out - something wrong with print thread
           }
           super.setCurrentPLU(newPLU);
           return;
        }

        else
        {
            // Indexer status is requested before the new PLU is set.
            requestIndexerStatus();
            super.setCurrentPLU(newPLU);
        }
    }

    /**
     * Implement Indexerable.
     * set the label placement
     * @param newPosition
     */
    @Override
    public void setLabelPlacement(int newPosition) {
        // Stored first because setMode reads it; the item's manual-apply flag follows MANUALAPPLY,
        // and the new placement is sent at once.
        LabelPlacementPosition = newPosition;
        if (super.thisItem != null)
        {
            PLU thisPLU = (PLU) super.thisItem;
            if (newPosition == MANUALAPPLY)
            {

                thisPLU.setManuallyApplyLabel(true);
            }
            else
            {
                thisPLU.setManuallyApplyLabel(false);
            }

        }
        setMode("setLabelPlacement");
    }

    public int getLabelPlacement() {
        return LabelPlacementPosition;
    }

    /**
     * Implement Indexerable.
     * set the label offset
     * @param newOffset
     */
    @Override
    public void setLabelOffset(int newOffset) {
        // Stored before setMode converts it into steps.
        LabelPlacementOffset = newOffset;
        setMode("setlabelOffset");
    }

    @Override
    public int getLabelOffset() {
        return LabelPlacementOffset;
    }

/**
 * translates from turn modes found in the plupackage to local Indexer_SFW equivilents
 * there are different indexers and subsequently turn modes
 * the plupackage must have equivilent enumeration values
 */
    @Override
    public int getTranslatedTurnMode(int curMode) {
        // curMode must be 0 to 18; e.g. 0 yields UPPERLEFT_PR (12) and 12 yields UPPERRIGHT_LN
        // (0).
        return TurnMode[curMode];
    }

    public void setNoWrapMode(boolean flag) {
        // Takes effect on the next setMode call.
        NoWrapMode = flag;
    }

    public boolean getNoWrapMode() {
        return NoWrapMode;
    }

    /**
     * Send the label placement, offset and wrap mode for the current item to the indexer.
     */
    @Override
    public void setMode(String from) {
      // Called after every placement, offset or error change so the indexer holds the current
      // settings.
      if(fieldTrace.Pkg) System.out.println("Indexer_SFW: Indexer setMode() called from: "+from);
        try {

            // Placement is sent only with an item and an open port; with no item but online a
            // fixed three-byte sequence is sent instead, and offline nothing is sent.
            if (super.thisItem != null) {
                if (isOnline()) {
                    byte[] labelOffset = new byte[2];
                    // Each offset adds the placement offset to a printer adjustment and divides by
                    // 2.287, truncating: e.g. adjustment 10 plus offset 50 gives 60 / 2.287 =
                    // 26.2, so 26 steps.
                    int offsetStepsL = SetupFactory.getInstance().getPrinterOffsetAdjustLeading();
                    offsetStepsL += LabelPlacementOffset;
                    Float offsetStepsFL = new Float(offsetStepsL/2.2870);
                    offsetStepsL = offsetStepsFL.intValue();

                    int offsetStepsT = SetupFactory.getInstance().getPrinterOffsetAdjustTrailing();
                    offsetStepsT += LabelPlacementOffset;
                    Float offsetStepsFT = new Float(offsetStepsT/2.2870);
                    offsetStepsT = offsetStepsFT.intValue();

                  // check label leangth and reformat offset steps
                  int labelLength = LabelFactory.getInstance().getPrinter1LabelStock().getLabelLength(); //dots
                  // Each 22.87 dots of label length over 590 adds a step, truncated toward zero:
                  // 700 dots gives 110 / 22.87 = 4.8, so 4; a 500-dot label gives -3.
                  Float additionalStepsF = new Float( (labelLength - 590) / 22.87);
                  int additionalSteps = additionalStepsF.intValue();

                    // First of the two offset bytes is always 80; the second is set per placement
                    // below.
                    labelOffset[0] = 80;
                    if(fieldTrace.Pkg)
                    {
                       System.out.println("Label Offset leading = "+ offsetStepsFL.toString());
                       System.out.println("Label Offset trailing= "+ offsetStepsFT.toString());
                    }
                    // if nondayglo or no printer, use the defaults
                    if (!super.thisItem.getDaygloMode() || !SetupFactory.getInstance().getDaygloPrinter().isConfigured()) {

                      theSerialDriver.write((byte)0x93);

                    } else {

                      // The dayglo letter groups positions differently from the main letter below:
                      // l for left N positions, n for right N, m for right R, o for left R; manual
                      // apply, wrap only and unknown values send 0x93, and WRAP_NONE sends
                      // nothing.
                      switch (LabelPlacementPosition) {

                        case LOWERLEFT_LN:
                        case LOWERLEFT_PN:
                            theSerialDriver.write("l");
                            break;

                        case UPPERLEFT_LN:
                        case UPPERLEFT_PN:
                            theSerialDriver.write("l");
                            break;

                        case LOWERRIGHT_LN:
                        case LOWERRIGHT_PN:
                            theSerialDriver.write("n");
                            break;

                        case UPPERRIGHT_LN:
                        case UPPERRIGHT_PN:
                            theSerialDriver.write("n");
                            break;

                        case  MANUALAPPLY:

                            theSerialDriver.write((byte) 0x93);
                            break;

                        case UPPERRIGHT_LR:
                        case UPPERRIGHT_PR:
                        case LOWERRIGHT_LR:
                        case LOWERRIGHT_PR:
                            theSerialDriver.write("m");
                            break;

                        case UPPERLEFT_LR:
                        case UPPERLEFT_PR:
                        case LOWERLEFT_LR:
                        case LOWERLEFT_PR:
                            theSerialDriver.write("o");
                            break;

                        case WRAP_ONLY:
                            theSerialDriver.write((byte) 0x93);
                            break;

                        case WRAP_NONE: //added to support autoNumber PLUs
                            break;


                        default:
                            theSerialDriver.write((byte) 0x93);
                             break;

                      } //end switch

                    } //end else if dayglo

                    // Main placement: command letter, the two offset bytes, then 0x90; leading
                    // cases send the step count as is and trailing cases add 128, keeping the low
                    // eight bits, e.g. 26 leading sends 26 and 26 trailing sends 154.
                    switch (LabelPlacementPosition) {

                        case UPPERRIGHT_LN:
                        case UPPERRIGHT_PN: {
                            if (fieldTrace.Pkg) System.out.println("setMode,Leading-90");
                            theSerialDriver.write("M");
                            // Upper N positions subtract 2 steps only when at least 2 are
                            // available, so the count never goes below 0.
                            if(offsetStepsL >= 2) offsetStepsL -= 2;//fudge factor
                            labelOffset[1] = (byte)((offsetStepsL)&0xff);

                            theSerialDriver.writeBytes(labelOffset);
                            theSerialDriver.write((byte) 0x90);
                            break;
                        }

                        case UPPERLEFT_LN:
                        case UPPERLEFT_PN: {
                            if (fieldTrace.Pkg) System.out.println("setMode,Trailing-270");
                            theSerialDriver.write("O");
                             if(offsetStepsT >= 2) offsetStepsT -= 2; //fudge factor
                            labelOffset[1] = (byte)((offsetStepsT+128)&0xff);

                            theSerialDriver.writeBytes(labelOffset);
                            theSerialDriver.write((byte) 0x90);
                            break;
                         }

                        case LOWERRIGHT_LN:
                        case LOWERRIGHT_PN: {
                            if (fieldTrace.Pkg) System.out.println("setMode,Trailing-90");
                            theSerialDriver.write("M");
                            // Lower N positions add the label-length steps and clamp at 0, e.g. 26
                            // + (-3) = 23, while 1 + (-3) becomes 0.
                            offsetStepsT += additionalSteps; //adjust for label length
                            if(offsetStepsT < 0) offsetStepsT = 0;
                            labelOffset[1] = (byte)((offsetStepsT+128)&0xff);


                            theSerialDriver.writeBytes(labelOffset);
                            theSerialDriver.write((byte) 0x90);

                            break;
                        }

                        case LOWERLEFT_LN:
                        case LOWERLEFT_PN: {
                            if (fieldTrace.Pkg) System.out.println("setMode,Leading-270");
                            theSerialDriver.write("O");
                            offsetStepsL += additionalSteps; //adjust for label length
                            if(offsetStepsL < 0) offsetStepsL = 0;

                            labelOffset[1] = (byte)((offsetStepsL)&0xff);
                            theSerialDriver.writeBytes(labelOffset);
                            theSerialDriver.write((byte) 0x90);
                            break;
                        }

                        // Manual apply sends 0x94 then 0x91 and no offset bytes.
                        case MANUALAPPLY: {
                          if (fieldTrace.Pkg) System.out.println("setMode,Manual Apply");
                          theSerialDriver.write((byte) 0x94);
                          theSerialDriver.write((byte) 0x91);
                          break;
                        }

                        case UPPERRIGHT_LR:
                        case UPPERRIGHT_PR: {
                          if (fieldTrace.Pkg) System.out.println("setMode,Leading-0");
                          theSerialDriver.write("L");
                          // R positions send the step count with no fudge or label-length
                          // adjustment.
                          labelOffset[1] = (byte)((offsetStepsL)&0xff);

                          theSerialDriver.writeBytes(labelOffset);
                          theSerialDriver.write((byte) 0x90);
                          break;
                        }

                        case UPPERLEFT_LR:
                        case UPPERLEFT_PR: {
                          if (fieldTrace.Pkg) System.out.println("setMode,Trailing-180");
                          theSerialDriver.write("N");
                          labelOffset[1] = (byte)((offsetStepsT+128)&0xff);
                          theSerialDriver.writeBytes(labelOffset);
                          theSerialDriver.write((byte) 0x90);
                          break;
                        }

                        case LOWERRIGHT_LR:
                        case LOWERRIGHT_PR:
                        {
                          if (fieldTrace.Pkg) System.out.println("setMode,Trailing-0");
                          theSerialDriver.write("L");
                          labelOffset[1] = (byte)((offsetStepsT+128)&0xff);
                          theSerialDriver.writeBytes(labelOffset);
                          theSerialDriver.write((byte) 0x90);

                          break;
                        }

                        case LOWERLEFT_LR:
                        case LOWERLEFT_PR: {
                          if (fieldTrace.Pkg) System.out.println("setMode,Leading-180");
                          theSerialDriver.write("N");
                          labelOffset[1] = (byte)((offsetStepsL)&0xff);
                          theSerialDriver.writeBytes(labelOffset);
                          theSerialDriver.write((byte) 0x90);
                          break;
                        }

                        case WRAP_ONLY: {
                            if (fieldTrace.Pkg) System.out.println("setMode,Wrap Only");
                            // Wrap only clears NoWrapMode before the check after the switch, so it
                            // never appends the no-wrap bytes; wrapper command 35 gets 0 here and
                            // 1 in no-wrap mode.
                            WrapperComFlag=0;
                           theSerialDriver.write((byte)0x94);
                            theSerialDriver.write((byte)0x92);
                            NoWrapMode = false;//make sure that this mode is cleared
                            theWrapperControl.sendCommand(35,0);
                            break;
                        }

                        case WRAP_NONE: {
                            // WRAP_NONE sends no placement at all.
                            if (fieldTrace.Pkg) System.out.println("setMode,_Pre Wrap");
                            break;//do nothing
                        }

                        default: {
                          if (fieldTrace.Pkg) System.out.println("setMode,Invalid");
                          theSerialDriver.write((byte)0x94); //To lower belt

                          break;
                        }

                    } //end switch

                    // No-wrap mode appends 0x8f and wrapper command 35 with 1 after whatever
                    // placement was sent.
                    if (NoWrapMode) {

                        theSerialDriver.write((byte) 0x8f);
                        theWrapperControl.sendCommand(35, 1);
                    }
                }
            } else if (isOnline()) {
                // No item: 0x93, 0x94 and 0x92 are sent in that order.
                WrapperComFlag=0;
                theSerialDriver.write((byte) 0x93);
                theSerialDriver.write((byte) 0x94);
                theSerialDriver.write((byte) 0x92);
            }

        } catch (IOException CantSend) {
            // A write failure stops the rest of the sequence and is only printed.
            CantSend.printStackTrace();
        }
    }


    /**
     * Implement Indexerable.
     * Tell the indexer to be quiet.
     * This has been used to prevent conflict between items falling out of the indexer and
     * PLU's currently processing.
     */
    public void setSuspend() {
        // The error paths call this before flushing the label queues.
        sendCommand('S');
    }

    /**
     * For legacy reasons we need to request if the
     * scale conveyor is currently operational.
     */
    public void requestIndexerStatus() {
        // setCurrentPLU sends this before each new PLU.
        sendCommand('E');
    }

    /**
     * Request the current wrapper status.
     */
    public void requestWrapperStatus() {
        // Clearing to -1 first makes the reply count as a change in wrapperErrorOccured even if it
        // repeats the last code.
        WrapperStatus=-1;
        sendCommand('?');

    }
    /**
     * Request the current label status.
     */
    public void requestLabelStatus() {
        // clearIndexer sends the same byte directly.
        sendCommand('!');
    }

    /**
     * When the scale is ready for a product to be labelled.
     */
    public void armLabelApplicator() {
        // labelMonitor sends this after each price label unless in manual apply.
        sendCommand(0x80);
    }

    /**
     * Implement Indexerable.
     * The daygloApplicator is labled for a product to be labelled.
     */
    public void armDaygloApplicator() {
        // daygloMonitor sends this after each dayglo entry unless in manual apply.
        sendCommand(0x81);
    }

    /**
     * When the scale is ready to drop a product to the conveyor .
     */
    public void dropInfeed() {
        sendCommand(0x91);
    }

    /**
     * When the scale is ready to drop a product to the wrapper.
     */
    public void raiseInfeed() {
        sendCommand(0x92);
    }

    /**
     * Sending a command that can be represented in a single character.
     * Mostly used to get status or error from the scale.
     */
    public void sendCommand(int cmd) {
        // Only the low byte of cmd is sent, e.g. 'S' or 0x80; offline calls do nothing and write
        // errors are printed.
        try {
            if (isOnline())
            {
                theSerialDriver.write((byte)cmd);
            }
        } catch (IOException CantSend) {
            CantSend.printStackTrace();
        }
    }
    /**
     * Once the async mode gets version number, make sure we store and log it here
     */

    private void setVersionInfo(String ModelNumber, String partNumber)
    {
        // Logs the first value and any change; the comparison ignores case, so a case-only
        // difference keeps the old string.
        if (modelNumber != null)
        {
            if (!modelNumber.equalsIgnoreCase(ModelNumber))
            {
                Logger.getInstance().log(50, 30,
                             "Changing model number from:" + modelNumber + " to " + ModelNumber);
                modelNumber = ModelNumber;
            }
        } else {
            Logger.getInstance().log(50, 30,
                                     "Indexer model number: " + ModelNumber);
            modelNumber = ModelNumber;
        }
        if (PartNumber != null)
        {
            if (!PartNumber.equalsIgnoreCase(partNumber))
            {
                Logger.getInstance().log(50, 30,
                                         "Changing part number from:" + PartNumber + " to " + partNumber);
                PartNumber = partNumber;
            }
        } else {
            Logger.getInstance().log(50, 30,
                                     "Indexer part number: " + partNumber);
            PartNumber = partNumber;
        }
    }

    /*
     * Implement Indexerable.
     * return version in the form modelNumber partNumber
     * used to get a handle on the hardware version currently interfaceing to the pdc
     */
    @Override
    public String getVersionInfo() {
        // Gives "null null" before any version reply has been stored.
        return modelNumber + " "+PartNumber;
    }

    /**
     * we need to know if a packag is a security package
     * for now we are just sending back false as default.
     */
    private boolean securityLabelNeeded(PLU thePackage) {
        return false;
    }

    /**
     * Implement Indexerable.
     * check if Indexer is busy doing something
     *
     * @return boolean true if packages are queued for printing
     */
    @Override
    public boolean isActive() {
        // Only the price queue counts; pending dayglo or bottom labels do not make the indexer
        // active.
        return !priceLabelQueue.isEmpty();
    }


    public void conveyPackage()
    {
        LabelPrinter thePrinter = null;
        // Only the bottom printer is asked to convey; nothing happens when setup has none.
        thePrinter = SetupFactory.getInstance().getBottomPrinter();
        if (thePrinter != null)
        {
            thePrinter.conveyOnly();
        }
    }

    /**
     * Implement Indexerable.
     * a label is ready to be printed.
     */
    @Override
    public synchronized void printItemLabel(String from) {
     // Printing happens on labelMonitorThread, which polls priceLabelQueue; this method only
     // traces and reports an empty queue.
     if(fieldTrace.Pkg) System.out.println("Indexer_SFW: printItemLabel() called from: "+from);

            if (priceLabelQueue.isEmpty()) {
                System.out.println("No Packages in the que");
                return;
            }
    }


    /**
     * Implement Indexerable.
     * a label is ready to be printed.
     */
    @Override
    public synchronized void printDaygloLabel() {

            // daygloMonitorThread does the printing; this only reports an empty queue.
            if (daygloLabelQueue.isEmpty()) {
                System.out.println("No Packages in the que");
                return;
            }
    }

    //final label on bottom print method
    public synchronized void printBottomLabel()
    {
            // bottomMonitorThread does the printing; this only reports an empty queue.
            if (bottomLabelQueue.isEmpty()) {
                System.out.println("No Packages in the que");
                return;
            }
    }

/*************************************************************************************************
                  WRAPPER METHODS
*************************************************************************************************/

    public void postWrapperCommand(byte[] command) {
        // A response still held from the previous command is discarded with a log entry before the
        // new bytes are sent; write failures are logged, not thrown.
        if (theWrapperResponse != null)
        {
            Logger.getInstance().log(50, 30,
                                     "Posting new command before previous response handled");
            theWrapperResponse = null;
        }

        try
        {
            theSerialDriver.writeBytes(command);
        }
        catch(IOException ioe)
        {
            Logger.getInstance().log(50, 30, "Error posting wrapper command. " + ioe.getMessage());
        }
    }

    public void setWrapperResponse(String response) {
        if ( requestResetFlag ) // requestReset was set from ASyncHandler_648 when an error condition was encountered.  Doing it here.
        {                       // has the effect of allowing all pending events in queue (ex. ByCount packages already thru wrapper) to finish
            requestResetFlag = false;
            reset("Pending reset from wraper error");
        }

        // The response text goes out as property.wrapper.response with a null old value, after any
        // pending reset.
        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this,
                                        "property.wrapper.response",
                                        (String)null,
                                        (String)response));
    }
    public Response getWrapperResponse() {
        // Read once: the held response is returned and cleared, so a second call returns null.
        Response rtnResponse = theWrapperResponse;
        theWrapperResponse = null;
        return rtnResponse;
    }
    public int getWrapperStatus() {
        // -1 while unknown, otherwise the last raw code from wrapperErrorOccured, 0 to 100.
        return WrapperStatus;
    }

/*************************************************************************************************
                  END WRAPPER METHODS
*************************************************************************************************/


    public void setLabelStatus(int status)
	{
		// A mask of 0x01 makes labelMonitor report code 39 and 0x10 makes daygloMonitor report 49;
		// e.g. 0x11 triggers both if the dayglo printer is configured.
		checkLabelStatus = status;
        checkForLabels();
	}

    public void printerReset(int printer, boolean logFlag)
    {
        LabelPrinter thePrinter = null;
        // printer 1, 2 and 3 select the primary, dayglo and bottom printers; any other value does
        // nothing.
        if(printer == PRIMARYPRINTER)
        {
            thePrinter = SetupFactory.getInstance().getLabelPrinter();
        }
        else if (printer == DAYGLOPRINTER)
        {
            thePrinter = SetupFactory.getInstance().getDaygloPrinter();
        }
        else if ( printer == 3 )
        {
            thePrinter = SetupFactory.getInstance().getBottomPrinter();
        }
        if (thePrinter != null)
        {
            try
            {
                // Cycles the printer offline and back online; configuration and port-in-use
                // failures are ignored and the log step still runs.
                thePrinter.setOffline();
                thePrinter.setOnline();
            }
            catch (IllegalDeviceConfiguration ignoreme)
            {
                //ignore
            }
            catch (PortInUseException ignoreme1)
            {
                //ignore
            }
            if (logFlag)
            {
                hardwareErrorOccurred(new String(thePrinter.getName() + wrapperMessage.getString("except_PrinterError")), "Printer"); //send event to log file

            }
        }
    }
	/**
	 * This class implements all of the propogated message passed from somewhere
	 * else into this class.
	 * @param theEvent PropertyChangeEvent to examine
	 */
	public void propertyChange(PropertyChangeEvent theEvent)
	{
        // Handles the printer, weighing, turn-label, manual-apply, main-screen and printer-reset
        // events by name.
        if (fieldTrace.Pkg) System.out.println("Indexer_SFW Caught property " + theEvent.getPropertyName());

		if (theEvent.getPropertyName().equals("labelprinter.lowstock"))
		{
            // Low stock true sends R through reset; false resends the current placement through
            // setMode.
            if (((Boolean) theEvent.getNewValue()).booleanValue())
            {
                reset("PropertyChange=LowStock true");
            }
            else
            {
                setMode("PropertyChange=LowStock false");
            }
		}
        else if(theEvent.getPropertyName().equals("labelprinter.label.printed"))
        {
            // Only the printer named LabelPrinter on a non-USB port leads to printItemLabel, which
            // itself only traces.
            if (theEvent.getSource() instanceof LabelPrinter)
            {
                LabelPrinter theCurrentPrinter = (LabelPrinter) theEvent.getSource();
                String printer = theCurrentPrinter.getName();
                if (fieldTrace.Pkg) System.out.println("PKG: Indexer_SFW Caught PROPERTY_LABEL_PRINTED from " + printer);
                if (printer.equals("LabelPrinter"))
                {
                    if (fieldTrace.Pkg)
                    {
                      System.out.println("Indexer_SFW: call printItemLabel() from armLabelApplicator (PROPERTY_LABEL_PRINTED (RS))");
                    }
                    if ((SetupFactory.getInstance().getLabelPrinter().getSerialPort()).equals("USB"))
                    {
                        //nothing to do for USB printers
                    }
                    else
                    {
                        printItemLabel("PROPERTY_LABEL_PRINTED (RS)");
                    }
                }
            }
        }
        else if(theEvent.getPropertyName().equalsIgnoreCase("labelprinter.sensorblocked"))
        {
            Object theSource = (LabelPrinter) theEvent.getSource();
            if (theSource instanceof LabelPrinter)
            {

                LabelPrinter theCurrentPrinter = (LabelPrinter) theSource;
                String printer  = theCurrentPrinter.getName();
                // A cleared sensor wakes the matching monitor from its sleep when its queue has
                // work, so the next label need not wait out the pause.
                if (theEvent.getNewValue().equals(Boolean.FALSE)) //LabelSensorCleared <GS> message received
                {
                    if (fieldTrace.Pkg) System.out.println(printer+": (Indexer_SFW): Caught LabelSensorCleared <GS>");
                    if (printer.equals("LabelPrinter"))
                    {
                        if(!priceLabelQueue.isEmpty())
                        {
                          if(labelMonitorThread != null)
                          {
                              labelMonitorThread.interrupt();
                          }
                        }
                        else
                        {
                          if(fieldTrace.Pkg) System.out.println(printer+": (Indexer_SFW): LabelSensorCleared: No packages on queue.");
                        }
                    }
                    else if (printer.equals("DaygloPrinter"))
                    {
                       if(!daygloLabelQueue.isEmpty())
                       {
                         if(daygloMonitorThread != null)
                         {
                            daygloMonitorThread.interrupt();
                         }
                       }
                       else
                       {
                          if(fieldTrace.Pkg) System.out.println(printer+": (Indexer_SFW): LabelSensorCleared: No packages on queue.");
                       }
                    }
                    else if (printer.equals("BottomPrinter"))
                    {
                        if(!bottomLabelQueue.isEmpty())
                        {
                            if(bottomMonitorThread != null)
                            {
                              bottomMonitorThread.interrupt();
                            }
                        }
                        else
                        {
                            if(fieldTrace.Pkg) System.out.println(printer+": (Indexer_SFW): LabelSensorCleared: No packages on queue.");

                        }
                    }

                }
                else
                {
                    // A blocked sensor is only traced.
                    if (fieldTrace.Pkg) System.out.println(printer+": (Indexer_SFW): Caught LabelSensorBlocked <FS>");
                }
            }
        }
        else if(theEvent.getPropertyName().equalsIgnoreCase("prepack.weight.complete"))
        {
            // The new value must be an Indexerable PLU; anything else is only traced.
            Object tObject = theEvent.getNewValue();

            if (fieldTrace.Pkg) System.out.println("PKG: Caught PREPACK_WEIGHT_COMPLETE - object is type=" + tObject.getClass().getName());
            if (tObject instanceof Indexerable)
            {
                SetupFactory su = SetupFactory.getInstance();
                PLU printablePLU = (PLU)tObject;

                // The snapshot, not the live PLU, is queued, and the same object goes to each
                // queue that receives it.
                clonedPLU = printablePLU.captureCurrentPackageState();

                // W is sent to the indexer before the label is queued.
                this.weightComplete(printablePLU.isSecurityLabelNeeded());
                synchronized (priceLabelQueue) { priceLabelQueue.add(clonedPLU); }

                if (fieldTrace.Pkg) System.out.println("PKG: Caught PREPACK_WEIGHT_COMPLETE - call printItemLabel() - Queue size=" + priceLabelQueue.size());
                this.printItemLabel("Indexer_SFW: PREPACK_WEIGHT_COMPLETE");
                // Outside manual apply the dayglo and bottom queues always get the package; in
                // manual apply each gets it only if that printer is configured, initialized and
                // enabled for manual.
                if(LabelPlacementPosition != MANUALAPPLY)
                {
                   daygloLabelQueue.add(clonedPLU);
                   this.printDaygloLabel();
                   bottomLabelQueue.add(clonedPLU);
                   this.printBottomLabel();
                }
                else //Handing label to manual, see if the other printers are enabled for manual apply
                {
                   if(su.getBottomPrinter().isConfigured() && su.getBottomPrinter().isInitialized() && su.getBottomPrinter().getEnable710Manual())
                   {
                      bottomLabelQueue.add(clonedPLU);
                      this.printBottomLabel();
                   }
                   if(su.getDaygloPrinter().isConfigured() && su.getDaygloPrinter().isInitialized() && su.getDaygloPrinter().getEnableDaygloManual())
                   {
                      daygloLabelQueue.add(clonedPLU);
                      this.printDaygloLabel();
                   }
                }
            }
            else
            {
                //not instanceof Indexerable
                if (fieldTrace.Pkg) System.out.println("PKG: Caught PREPACK_WEIGHT_COMPLETE - not instanceof Indexerable");
            }
        }
        else if(theEvent.getPropertyName().equalsIgnoreCase("turnlabel"))
        {
            // Nothing changes without a current PLU, but the new value is still read below.
            PLU thePLU = PLUFactory.getInstance().getCurrentPLU();
            if (thePLU != null)
            {
                if (fieldTrace.Pkg)
                {
                    System.out.println("Indexer_SFW: PROPERTY_TURNLABEL, old postion="+ new Integer(getLabelPlacement()));
                }
                if (LabelPlacementPosition != MANUALAPPLY && LabelPlacementPosition != WRAP_ONLY) //don't allow if manually applied or wrap only...
                {
                  
                    // The current placement is translated through TurnMode and stored on the PLU;
                    // setMode is not called in this branch.
                    thePLU.setTurnLabelValue(this.getTranslatedTurnMode(this.getLabelPlacement()));
                }
                else
                {
                    this.setMode("event:TurnLabel");
                }
                if (fieldTrace.Pkg)
                {
                    System.out.println("Indexer_SFW: PROPERTY_TURNLABEL, new postion="+ new Integer(getLabelPlacement()));
                }
            }
            // The new value must be a non-null Boolean; it only selects a trace line.
            Boolean landscape = (Boolean) theEvent.getNewValue();
            if (landscape.booleanValue())
            {
                if (fieldTrace.Pkg) System.out.println("Indexer_SFW: PROPERTY_TURNLABEL, landscape label postion");
            }
            else
            {
                if (fieldTrace.Pkg) System.out.println("Indexer_SFW: PROPERTY_TURNLABEL, portrait label position");
            }
        }
        else if(theEvent.getPropertyName().equalsIgnoreCase("bottomlabel"))
        {
            // The new value must be a Boolean; the superclass stores it.
            super.setBottomLabel((Boolean) theEvent.getNewValue());
        }
        else if(theEvent.getPropertyName().equalsIgnoreCase("manuallyapplylabel"))
        {
            try {
                // true sends 0x91 then 0x94, false sends 0x90; both clear the package at the
                // scale, which needs a current item.
                if( ((Boolean) theEvent.getNewValue()).booleanValue()==true )
                {
                    theSerialDriver.write((byte) 0x91);
                    theSerialDriver.write((byte) 0x94);
                    super.thisItem.clearPackageAtScale();
                }
                else
                {
                    theSerialDriver.write((byte) 0x90);
                    super.thisItem.clearPackageAtScale();
                }
            } catch (IOException ioerror) {
                Logger.getInstance().log(30, 40, "IO error in Indexer_SFW.propertyChange("+ theEvent + ") writing the turn label command to the Indexer's SerialDriver.");
            }
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase("System.mainscreen.displayed"))
        {
            // MainScreen has finished drawing itself on the UC so it is safe to allow
            // errors to be piped to the ErrorWrapper
            systemReadyForErrors = true;
            // The initial wrapper status request waits until errors can be shown.
            requestWrapperStatus();
        }
        else if (theEvent.getPropertyName().equalsIgnoreCase(PROPERTY_PRINTER_RESET)) //see OkPrinterReset(), which fires this event
        {
            // Each printer reset here passes false, so nothing goes to the hardware log.
            printerReset(PRIMARYPRINTER, false);
            if (SetupFactory.getInstance().getDaygloPrinter().isConfigured())
            {
                printerReset(DAYGLOPRINTER, false);
            }
            if (SetupFactory.getInstance().getBottomPrinter().isConfigured())
            {
                printerReset(3, false);
            }
            // Value 2, the dayglo id that OkPrinterReset stores, asks the operator whether to keep
            // dayglo; any other value or a non-Integer clears the indexer at once.
            if(!(theEvent.getNewValue() instanceof Integer) || (((Integer) theEvent.getNewValue()).intValue() != 2))
            {
                this.clearIndexer(true);
            }
            else
            {
                HashMap param = new HashMap();
                param.put("title", wrapperMessage.getString("popup_title"));
                param.put("message", wrapperMessage.getString("popup_message"));
                param.put("textOK", wrapperMessage.getString("popup_textOk"));
                param.put("textCancel", wrapperMessage.getString("popup_textCancel"));
                param.put("paramToPass", PROPERTY_DISABLE_DAYGO);

                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.ok.cancel", param),  "window.uc.controller");
            }
        }

	} //end method propertyChange()

    public void setOnline() throws IllegalDeviceConfiguration, PortInUseException
        {
        // Does nothing if the port is already open.
        if (!isOnline())
        {
            if (fieldTrace.Init)
            {
                System.out.println("Prepack: setOnline(): Open and initialize Indexer");
            }
            theSerialDriver.open();
            if (fieldTrace.Init)
            {
                System.out.println("Prepack: Indexer opened");
            }
            WrapperComFlag=0;
            // The async handler gets this indexer and is installed before any command is written.
            theSerialDriver.setAsyncHandler(new AsnycHandler_648(this));
            try
            {
                theSerialDriver.write("R");
            } catch (IOException ioerror)
            {
                Logger.getInstance().log(30, 40, "IO error in Indexer_SFW writing the reset command.");
            }
            // Waits 500 ms after the reset before querying the version.
            try
            {
                  Thread.sleep(500);
            } catch (InterruptedException ex)
            {}

            try
            {
                // The version reply is read after a 100 ms wait; no response leaves the stored
                // version unchanged.
                Version theVersion = new Version();
                theSerialDriver.sendCommand(theVersion);
                try
                {
                  Thread.sleep(100);
                } catch (InterruptedException ex)
                {;}
                this.setVersionInfo(theVersion.getModel(), theVersion.getPN());
            } catch (NoResponseFromDeviceException ignoredme)
            {}
             catch (IOException ioerror)
             {
                ioerror.printStackTrace();
             }

        	// Clears the ignore-resets flag each time the port is opened.
        	ignoreIncomingResetsDuringError = false;
            if (fieldTrace.Init)
            {
                 System.out.println("Init: Indexer set online");
            }
        }
    }

/**
 * set indexer offline
 */

    public void setOffline()
    {
        // The item is told to ignore the indexer and a restart-monitor event fires before the port
        // closes.
        if (super.thisItem != null)
        {
            super.thisItem.ignoreIndexer(true);
        }
         PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                  new PropertyChangeEvent(this,
                                          "property.wrapper.restart.monitor", null, null));

        theSerialDriver.close();
        if(fieldTrace.Init) System.out.println("Init: Indexer set offline");
    }

    public boolean isOnline() {
        // Online simply means the serial port is open.
        if (theSerialDriver.isOpen()) {
            return true;
        }
        return false;

    }

    @Override
    public void setSerialPort(String name)
            throws IllegalStateException
    {
      // The port name may change only while the port is closed; otherwise IllegalStateException is
      // thrown.
      if (!this.isOnline())
      {
        serialPort = name;
      }
      else
      {
        throw new IllegalStateException(
            "The serial device must be offline to set the comport");
      }
    }

    public String getSerialPort()
    {
      return serialPort;
    }

    public WrapperControl getWrapperControl()
    {
        return theWrapperControl;
    }




    /**
     *Implement Indexerable (Indexer is also HardwareError)
     */
    public String getName() {
        // Returns the same fixed name whatever port or model is in use.
        return "Indexer648";
    }


	/**
	 * When a valid item is present on the scale, move it out to the label printer.
	 * ByCount and StdPack items are queued for printing here.
	 */
	@Override
	public void setPackageAtScale()
	{
        // Nothing is queued without a current item.
        if (this.thisItem != null)
		{
	    	if(WrapperStatus != 0 && LabelPlacementPosition != MANUALAPPLY)
			{
			}
            if (fieldTrace.Pkg)
            {
                if(this.thisItem instanceof ByCountPLU)
                {
                    System.out.println("PKG: setPackageAtScale(): ByCount");
                }
                else if(this.thisItem instanceof StdPackPLU)
                {
                    System.out.println("PKG: setPackageAtScale(): StdPack");
                }
                else
                {
                    System.out.println("PKG: setPackageAtScale(): ByWeight");
                }
            }
            // The superclass handles the item first; by-count and standard-pack items are queued
            // here, while by-weight items are queued from the prepack.weight.complete event
            // instead.
            super.setPackageAtScale();

            if ((this.thisItem instanceof ByCountPLU) || (this.thisItem instanceof StdPackPLU))
            {
                this.weightComplete(this.thisItem.isSecurityLabelNeeded());
                // Unlike the weight path, the live item is queued rather than a snapshot.
                synchronized (priceLabelQueue) { priceLabelQueue.add(this.thisItem); }
				this.printItemLabel("setPackageAtScale(ByCount or StdPack");
				// In manual apply only the price queue gets the item here, without the per-printer
				// manual checks used for weighed items.
				if(LabelPlacementPosition != MANUALAPPLY)
				{
				  daygloLabelQueue.add(this.thisItem);
                  this.printDaygloLabel();
                  bottomLabelQueue.add(this.thisItem);
                  this.printBottomLabel();
				}
            }
        }
	}

    private void OkPrinterReset(int printer, String message)
    {
        printerToReset = printer; //if printer hardware issue, need to reset to clear error condition

        // The Runnable reads printerToReset when it runs, so it fires the id stored by the latest
        // call; the event source is the Runnable itself.
        Object[] params =  {message, new Runnable()
        {
            public void run()
            {
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                  new PropertyChangeEvent(this,
                                          PROPERTY_PRINTER_RESET, null, new Integer(printerToReset)));
            }
        }};

        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", params), "window.uc.controller");
    }

    private void launchLabelMonitor()
    {
        // Starts the thread only once; it waits 10 s, which an interrupt ends early, then runs
        // labelMonitor, which never returns.
        if(labelMonitorThread == null)
        {
            labelMonitorThread = new Thread(new Runnable() {
                  public void run()
                   {
                       try
                       {
                           Thread.sleep(10000);
                       } catch (InterruptedException ex)
                       { }
                       while(true) labelMonitor();
                   }
            });
           labelMonitorThread.setName("labelMonitorThread");
           // One above normal priority; the dayglo monitor gets two above and the bottom monitor
           // keeps the default.
           labelMonitorThread.setPriority(Thread.NORM_PRIORITY+1);
           labelMonitorThread.start();
         }
    }
    private void launchDaygloMonitor()
    {
        if(daygloMonitorThread == null)
        {
            daygloMonitorThread = new Thread(new Runnable() {
                public void run()
                 {
                     try
                     {
                         Thread.sleep(10000);
                     } catch (InterruptedException ex)
                     { }
                     while(true) daygloMonitor();
                 }
           });
           daygloMonitorThread.setName("daygloMonitorThread");
           daygloMonitorThread.setPriority(Thread.NORM_PRIORITY+2);
           daygloMonitorThread.start();
        }
    }

    private void launchBottomMonitor()
    { if(bottomMonitorThread == null)
      {
          // Same start-up delay as the other monitors; the bottom monitor keeps default priority.
          bottomMonitorThread = new Thread(new Runnable() {
              public void run()
              {
                  try
                   {
                      Thread.sleep(10000);
                   } catch (InterruptedException ex)
                   { }
                   while(true)bottomMonitor();
              }
          });
         bottomMonitorThread.setName("bottomMonitorThread");
         bottomMonitorThread.start();
      }
    }


    private void labelMonitor()
    {

        LabelPrinter thePrinter = null;
        // The printer is looked up once at thread start and used only for the null check before a
        // present label is reported.
        thePrinter = SetupFactory.getInstance().getLabelPrinter();
        int notTakenCount = 0;
        while (true)
        {
            // Flag from checkForLabels; when bit 0x01 is set, code 39 goes through
            // indexerErrorOccurred without a reset after a 1 s wait.
            if (checkPriceLabelPresentFlag)
            {
                 checkPriceLabelPresentFlag = false;
                 if (thePrinter != null && ((checkLabelStatus & 1) != 0))
                 {
                     System.out.println("Indexer_SFW:labelMonitor:Sleep(1Sec):"+Thread.currentThread().getName());
                     try
                     {
                        Thread.sleep(1000);
                     } catch (InterruptedException ex)
                     {}
                     if (fieldTrace.Pkg) System.out.println("Indexer_SFW:Price Label found");
                     indexerErrorOccurred(false,new String("39"));
                 }
            }
            if(!priceLabelQueue.isEmpty())
            {
                // The head is read, not removed, so a failed print leaves it in place for the next
                // pass.
                PLU thisPackage = (PLU) priceLabelQueue.getFirst();
                try
                {
                      System.out.println("("+Thread.currentThread().getName()+")Indexer_SFW:printItemLabel:priceLabelQueue.getFirst()["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                     thisPackage.printItemLabel();
                     notTakenCount = 0; //reset counter for handling label not taken exceptions
                     synchronized (priceLabelQueue)
                     {
                       // Removed only if still the head, since a flush may have emptied the queue
                       // while printing.
                       if (!priceLabelQueue.isEmpty() && priceLabelQueue.getFirst() == thisPackage)
                       {
                          System.out.println("("+Thread.currentThread().getName() + ")Indexer_SFW:printItemLabel:priceLabelQueue.removeFirst()["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                         priceLabelQueue.removeFirst();
                       }
                     }
                     //If no label is set then don't arm the label applicator
                     if(LabelPlacementPosition != MANUALAPPLY)
                     {
                       armLabelApplicator();
                     }
                     //Creating 0.5 seconds of pause timing between each label much like waiting for labels not taken condition to clear
                     int timer = 10;
                     // Ten 50 ms sleeps give a 0.5 s gap between labels; an interrupt shortens
                     // only one step.
                     while(timer-- > 0) {try{Thread.sleep(50);} catch(InterruptedException e){}}
                }
                catch (PrinterMalfunctionException hardwareproblems)
                {
                  // A printer fault suspends the indexer, empties all queues and asks the operator
                  // to reset the primary printer.
                  Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:PrinterMalfunctionException:" +
                                           hardwareproblems.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                  setSuspend();//to stop weight
                  flushPrinterQueues();
                  OkPrinterReset(PRIMARYPRINTER, hardwareproblems.getMessage());
                }
                catch (LowStockException outOfLabels)
                {
                   UiEventSuite.getInstance().fireSwitchScreen(
                        new ScreenControlEvent(this, "popup.message", outOfLabels.getMessage()),
                        "window.uc.controller");
                   try
                   {
                      // After the low-stock popup the package stays queued and is retried after 10
                      // s.
                      Thread.sleep(10000);
                   } catch (InterruptedException ex)
                   { }
                }
                catch (LabelNotTakenException problem)
                {
                    // The same package is retried every 500 ms; the count only feeds the trace
                    // line.
                    notTakenCount++;
                    if(fieldTrace.Pkg)System.out.println("Indexer_SFW: printItemLabel() - Label Not Taken (" + notTakenCount +") - pausing...["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                    System.out.println("Indexer_SFW:labelMonitor:Sleep(500):LabelNotTakenException:"+Thread.currentThread().getName());
                    try
                    {
                        Thread.sleep(500);
                    } catch (InterruptedException ex)
                    {}
                }
                catch (InvalidLabelFormatException problem)
                {
                  // A bad or missing format drops the package and still arms the applicator, so it
                  // moves on without its label.
                  Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:InvalidLabelFormatException:" +
                                           problem.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                  synchronized (priceLabelQueue)
                  {
                    if (!priceLabelQueue.isEmpty() && priceLabelQueue.getFirst() == thisPackage)
                      priceLabelQueue.removeFirst(); // the package goes on without its label
                  }
                  if (LabelPlacementPosition != MANUALAPPLY) armLabelApplicator();
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex)
                    {;}
                }
                catch (LabelFormatNotFoundException exfnf)
                {

                   UiEventSuite.getInstance().fireSwitchScreen(
                       new ScreenControlEvent(this, "popup.message", exfnf.getMessage()),
                       "window.uc.controller");
                   synchronized (priceLabelQueue)
                   {
                     if (!priceLabelQueue.isEmpty() && priceLabelQueue.getFirst() == thisPackage)
                       priceLabelQueue.removeFirst(); // the package goes on without its label
                   }
                   if (LabelPlacementPosition != MANUALAPPLY) armLabelApplicator();
                   try
                   {
                      Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {;}
                 }

                 catch (PLU.PrintConditionsNotMetException printCondNotMet)
                {
                  // Print-condition and transaction-logging failures show the reason and retry the
                  // same package after 1 s.
                  UiEventSuite.getInstance().fireSwitchScreen(
                      new ScreenControlEvent(this, "popup.message", printCondNotMet.getMessage()),
                      "window.uc.controller");
                   Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:PrintConditionsNotMetException:" +
                                            printCondNotMet.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                   try
                   {
                       Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {;}
                }

                catch (PLU.TransactionNotLoggedException transNotLogged)
                {
                   UiEventSuite.getInstance().fireSwitchScreen(
                       new ScreenControlEvent(this, "popup.message", transNotLogged.getMessage()),
                       "window.uc.controller");
                   Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:TransactionNotLoggedException:" +
                                            transNotLogged.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                   try
                   {
                       Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {;}
                }
                catch (UnableToPrintException cannotPrint)
                {
                    if (fieldTrace.Pkg)
                    {
                       System.out.println("Indexer_SFW: printItemLabel(): UnableToPrintException: set labelPrinterIsBusy = false");
                    }
                    // The package stays at the head and is retried after 1 s.
                    Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:UnableToPrintException:" +
                                             cannotPrint.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                    try
                     {
                         Thread.sleep(1000);
                      } catch (InterruptedException ex)
                      {;}

                }
                catch(Exception ex)
                {
                    if (fieldTrace.Pkg)
                     {
                           System.out.println("Indexer_SFW: printItemLabel(): caught general exception (probably no response)");
                           ex.printStackTrace();
                     }
                     // Any other exception is logged and the package retried on the next pass with
                     // no pause.
                     Logger.getInstance().log(30, 40, "Indexer_SFW:labelMonitor:Exception:" +
                                              ex.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                }

                thisPackage = null;
            }
            else
            {
                try
                {
                   // An empty queue is polled every 0.5 s.
                   Thread.sleep(500);
                } catch (InterruptedException ex)
                {}
            }
        }
    }

    private void daygloMonitor()
    {
       LabelPrinter thePrinter = null;
       thePrinter = SetupFactory.getInstance().getDaygloPrinter();
       int notTakenCount = 0;
       while (true)
       {
           if (checkDaygloLabelPresentFlag)
           {
               // Unlike labelMonitor, the flag is cleared after this check; code 49 is reported
               // for bit 0x10.
               if (thePrinter != null && ((checkLabelStatus & 0x10) != 0))
               {
                   System.out.println("Indexer_SFW:daygloMonitor:Sleep(1000)"+Thread.currentThread().getName());
                   try
                   {
                      Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {}
                   if (fieldTrace.Pkg) System.out.println("Indexer_SFW:Price Label found");
                   indexerErrorOccurred(false, new String("49"));

               }
               checkDaygloLabelPresentFlag = false;
           }


           if (!daygloLabelQueue.isEmpty())
           {
               PLU thisPackage = (PLU) daygloLabelQueue.getFirst();
               try
               {
                   if (fieldTrace.Pkg) System.out.println("Indexer648: Dayglo graphic is " + thisPackage.getTheLabel().getDaygloGraphic().getNumber());
                   // A graphic number of 0 or less skips printing, but the entry is still removed
                   // and the applicator armed.
                   if (thisPackage.getTheLabel().getDaygloGraphic().getNumber() > 0)
                   {
                       thisPackage.printDaygloLabel();
                   }
                   notTakenCount = 0; //reset counter for handling exceptions
                   if (!daygloLabelQueue.isEmpty())
                   {
                       System.out.println("("+Thread.currentThread().getName() + ")Indexer_SFW:printItemLabel:daygloLabelQueue.removeFirst()["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                       // Removes the current head without checking that it is the package just
                       // handled.
                       daygloLabelQueue.removeFirst();
                   }
                 //If no label is set then don't arm the label applicator
                   if (LabelPlacementPosition != MANUALAPPLY)
                   {
                       armDaygloApplicator();
                       if (fieldTrace.Pkg) System.out.println("("+Thread.currentThread().getName()+")Indexer_SFW:pausing 1.5 secs between Dayglo labels");
                       // 30 × 50 ms = 1.5 s gap between dayglo labels, skipped in manual apply.
                       int timer = 30;
                       while ( timer-- > 0 ) {try{Thread.sleep(50);} catch(InterruptedException e){}}
                   }
               }
               catch (PrinterMalfunctionException hardwareproblems)
               {
                   // Same fault handling as the price monitor, but the operator is asked to reset
                   // the dayglo printer.
                   setSuspend();
                   flushPrinterQueues();
                   OkPrinterReset(DAYGLOPRINTER, hardwareproblems.getMessage());
                   Logger.getInstance().log(30, 40, "Indexer_SFW:daygloMonitor:PrinterMalfunctionException:" +
                                            hardwareproblems.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");

               }
               catch (LowStockException outOfLabels2)
               {
                   UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", outOfLabels2.getMessage()), "window.uc.controller");
                   Logger.getInstance().log(30, 40, "Indexer_SFW:daygloMonitor:LowStockException:" + outOfLabels2.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                   try
                   {
                      Thread.sleep(10000);
                   } catch (InterruptedException ex)
                   { }
               }
                catch (LabelNotTakenException problem)
                {
                    notTakenCount++;
                    if(fieldTrace.Pkg) System.out.println("Indexer_SFW: printDaygloLabel() - Label Not Taken (" + notTakenCount +") - pausing...["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                        try
                        {
                            Thread.sleep(500);
                        } catch (InterruptedException ex)
                        {}
               }
               catch (InvalidLabelFormatException problem)
               {
                   Logger.getInstance().log(30, 40, "Indexer_SFW:daygloMonitor:InvalidLabelFormatException:" +
                                            problem.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                   // A bad format drops the head and arms the applicator unless in manual apply.
                   if (!daygloLabelQueue.isEmpty()) daygloLabelQueue.removeFirst(); // the package goes on without its label
                   if (LabelPlacementPosition != MANUALAPPLY) armDaygloApplicator();
                    try
                    {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex)
                    {}
                }
                catch (LabelFormatNotFoundException exfnf)
                {
                   UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", exfnf.getMessage()),  "window.uc.controller");
                   Logger.getInstance().log(30, 40, "Indexer_SFW:daygloMonitor:LabelFormatNotFoundException:" + exfnf.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                   if (!daygloLabelQueue.isEmpty()) daygloLabelQueue.removeFirst(); // the package goes on without its label
                   if (LabelPlacementPosition != MANUALAPPLY) armDaygloApplicator();
                   try
                   {
                      Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {}
               }
               catch (Exception ex)
               {
                    // Any other exception is logged and the same package retried at once.
                    if(fieldTrace.Pkg) System.out.println("Indexer_SFW: printDaygloLabel(): caught general exception (probably no response)");
                    Logger.getInstance().log(30, 40, "Indexer_SFW:daygloMonitor:Exception:" +
                                             ex.getMessage()+" ["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");

               }

              thisPackage = null;
           }
           else
           {
              try
              {
                 Thread.sleep(500);
              } catch (InterruptedException ex)
              {}

           }
       }
   }

   private void bottomMonitor()
   {
      int notTakenCount=0;
      while (true)
      {
          // No label-present check, no applicator arming and no pause after success; the next
          // package follows at once.
          if(!bottomLabelQueue.isEmpty())
          {
              PLU thisPackage = (PLU) bottomLabelQueue.getFirst();
              try
              {
                  System.out.println("("+Thread.currentThread().getName()+")Indexer_SFW:printBottomLabel:bottomLabelQueue.getFirst()["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                  thisPackage.printBottomLabel();
                  notTakenCount = 0;
                  if (!bottomLabelQueue.isEmpty())
                  {
                      System.out.println("("+Thread.currentThread().getName()+")Indexer_SFW:printBottomLabel:bottomLabelQueue.removeFirst()["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                      bottomLabelQueue.removeFirst();
                  }
              }
              catch (PrinterMalfunctionException hardwareproblems)
              {
                  setSuspend();
                  flushPrinterQueues();
                  // A fault suspends, flushes and asks for a reset of printer 3.
                  OkPrinterReset(3, hardwareproblems.getMessage());
              }
              catch (LowStockException outOfLabels3)
              {
                    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", outOfLabels3.getMessage()),   "window.uc.controller");
                    try
                    {
                       Thread.sleep(10000);
                    } catch (InterruptedException ex)
                    {}
              }

              catch (LabelNotTakenException problem)
              {
                  notTakenCount++;
                  if(fieldTrace.Pkg) System.out.println("Indexer_SFW: printBottomLabel() - Label Not Taken (" + notTakenCount +") - pausing...["+ "pkg="+thisPackage.getRunTotalPkgs()+"]");
                  try
                  {
                      Thread.sleep(500);
                  } catch (InterruptedException ex)
                  {}

              }
              catch (InvalidLabelFormatException problem)
              {
                  // A bad format drops the package without a log entry or popup.
                  if (!bottomLabelQueue.isEmpty()) bottomLabelQueue.removeFirst(); // the package goes on without its label
                  try
                  {
                      Thread.sleep(1000);
                  } catch (InterruptedException ex)
                  {}
              }
              catch (LabelFormatNotFoundException exfnf)
              {
                   UiEventSuite.getInstance().fireSwitchScreen(
                       new ScreenControlEvent(this, "popup.message", exfnf.getMessage()),
                       "window.uc.controller");
                   if (!bottomLabelQueue.isEmpty()) bottomLabelQueue.removeFirst(); // the package goes on without its label
                   try
                   {
                      Thread.sleep(1000);
                   } catch (InterruptedException ex)
                   {}
              }
              catch(Exception ex)
              {
                  // Other exceptions are only traced and the package is retried at once.
                  if(fieldTrace.Pkg)System.out.println("Indexer_SFW: printBottomLabel(): caught general exception (probably no response)");
              }
             thisPackage = null;
         }
         else
         {
             try
             {
                // An empty queue is polled every 0.5 s.
                Thread.sleep(500);
             } catch (InterruptedException ex)
             {}
          }
      }
  }
}
