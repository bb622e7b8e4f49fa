/*
 * Drives a serial-connected conveyor indexer that weighs and labels packages. It sends light,
 * conveyor, applicator and timeout commands through a SerialDriver, and it reacts to hardware
 * callbacks and printer property events. Each package seen at the scale is pushed onto the head of
 * packagesOnIndexer, so index 0 is the newest and the last index is the oldest. Later events walk
 * this list to update that package's flags and to decide when to arm the applicator. Faults go
 * through errorStop, which stops the conveyor, turns on the red light and shows a popup. setOnline
 * has to run first, because it opens the port, installs the async handler, sends the timeouts and
 * starts the conveyor.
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
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.indexercommands.AbortApplicator;
import com.mt.genx.pdc.indexerpkg.indexercommands.ArmApplicator;
import com.mt.genx.pdc.indexerpkg.indexercommands.AsyncHandler_708;
import com.mt.genx.pdc.indexerpkg.indexercommands.GetStopSwitch;
import com.mt.genx.pdc.indexerpkg.indexercommands.GreenLight;
import com.mt.genx.pdc.indexerpkg.indexercommands.Indexer_708_Command;
import com.mt.genx.pdc.indexerpkg.indexercommands.RedLight;
import com.mt.genx.pdc.indexerpkg.indexercommands.SetFirstDiffTimeout;
import com.mt.genx.pdc.indexerpkg.indexercommands.SetLabelerTimeout;
import com.mt.genx.pdc.indexerpkg.indexercommands.SetRezeroTimeout;
import com.mt.genx.pdc.indexerpkg.indexercommands.SetScaleTimeout;
import com.mt.genx.pdc.indexerpkg.indexercommands.SetSecondDiffTimeout;
import com.mt.genx.pdc.indexerpkg.indexercommands.StartConveyor;
import com.mt.genx.pdc.indexerpkg.indexercommands.StopConveyor;
import com.mt.genx.pdc.indexerpkg.indexercommands.YellowLight;
import com.mt.genx.pdc.labelpkg.stock.DaygloLabelStock;
import com.mt.genx.pdc.labelpkg.stock.ItemLabelStock;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.Logger;
import com.mt.genx.util.comm.IllegalDeviceConfiguration;
import com.mt.genx.util.comm.SerialDriver;

import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import javax.comm.PortInUseException;

public class Indexer_708 extends Indexer
{

    /**
     * Upper bound on the package history. setScaleEyeUnblocked drops the oldest entry once the
     * list grows past this size, and the invalid-weight check looks at no more than this many of
     * the newest packages.
     */
    private static final int PACKAGE_QUEUE_SIZE = 10;
    /**
     * Number of invalid weight readings among the newest PACKAGE_QUEUE_SIZE packages that stops
     * the conveyor. For example, three failed readings out of the last ten packages trigger
     * ERROR_REPEATED_WARNINGS.
     */
    private static final int WARNING_LIMIT = 3;
    private SerialDriver theSerialDriver = null;
    private static final String ERROR_SCALE_PE_BLOCKED_POWERUP = "Package detected at scale on system start";
    private static final String ERROR_LABELER_PE_BLOCKED_POWERUP = "Package detected at labeler on system start";
    private static final String ERROR_SCALE_PE_BLOCKED_TIMEOUT = "Package at scale in excess of time limit";
    private static final String ERROR_LABEL_NOT_READY = "Label not ready for application";
    private static final String ERROR_OUT_OF_LABELS = "Printer out of stock";
    private static final String ERROR_LABEL_NOT_APPLIED = "Label not applied";
    private static final String ERROR_LABELER_PE_BLOCKED_TIMEOUT = "Package at labeler in excess of time limit";
    private static final String ERROR_PE_DIFF_TIMEOUT = "Package exceeded travel time between scale and labeler";
    private static final String ERROR_REPEATED_WARNINGS = "Repeated weight reading warnings";
    private static final String ERROR_ZERO_FAILED = "Loadcell unable to capture zero";
    private static final String ERROR_STOP_NOT_PRESSED = "Depress stop button on conveyer to continue";
    //SetScaleTimeout
    private int scaleTimeout = 2000;
    //SetLabelerTimeout
    private int labelerTimeout = 2000;
    //SetFirstDiffTimeout
    private int firstDiffTimeout = 2000;
    //SetSecondDiffTimeout
    private int secondDiffTimeout = 2000;
    //SetRezeroTimeout
    private int rezeroTimeout = 2000;
    //Wrapper Timeout
    int wrapperPauseTimeout = 2000;
    //# of seconds the wrapper pause timer counts before pausing
    int REZERO_TIMER_T1 = 900;
  
    // Data Members
    private LinkedList packagesOnIndexer = new LinkedList();
    
    private int Mode;
    public static final int WEIGHTANDLABELMODE = 0;
    public static final int MANUALMODE = 1;
    public static final int SEMIAUTOMODE = 2;
    private Boolean LabelPlacementPosition;
    private WrapperCount theWrapperCount;
    // Labelers
    private final int PRIMARYPRINTER = 1;
    private final int DAYGLOPRINTER = 2;
    
    //Member Variables
    private boolean listening = false;
    /**
     * Set to false when an error popup is raised and to true when the hardware reports the power
     * switch turned off. The popup's acknowledge handler reads it to decide whether the line may
     * be cleared.
     */
    private boolean conveyorStopped = true;
    /**
     * Set by setOnline when the stop switch is already on at connect time. The next
     * powerSwitchedOff then starts the conveyor once and resets this flag.
     */
    private boolean switchOnAtStart = false;
    private ForceWrapperPauseThread theForceWrapperPauseThread = null;
    /**
     * Chooses between two paths in setPackageAtScale: read the load cell, or treat the weight as
     * valid and print at once. It is refreshed on every setCurrentPLU.
     */
    private boolean isByWeightPLU = false;
    private String serialPort;

    public boolean isListening() {
        return listening;
    }

    /**
     * Every command passes through here. getNextCommand is called on the command before it is
     * sent. Send failures are printed and logged but not rethrown, so callers carry on as if the
     * command had gone out.
     */
    private void sendCommand( Indexer_708_Command c ) {
        c.getNextCommand();
        try {
            theSerialDriver.sendCommand(c);
        } catch( Exception e ) {
            System.out.println( e.getMessage() );
            Logger.getInstance().log( e );
        }
    }

    /**
     * Acts only for by-weight items that are not ignoring the indexer, and it needs a current
     * item. A failed system zero goes through rezeroFailed, which stops the line with
     * ERROR_ZERO_FAILED.
     */
    public void rezeroLoadcell() {
        if( isByWeightPLU && !thisItem.getIgnoreIndexer()) {

            // Go zero the scale
            boolean isZero = SetupFactory.getInstance().getLoadCell().systemZero();

            if( !isZero ) {
                rezeroFailed();
            }
        }
    }

    private void stop() {
    }

    private void greenLight() {
        sendCommand(new GreenLight());
    }

    private void redLight() {
        sendCommand(new RedLight());
    }

    private void yellowLight() {
        sendCommand(new YellowLight());
    }

    /**
     * Called from the error popup's acknowledge handler once the stop switch has been seen. It
     * drops every tracked package so that stale flags cannot arm the applicator for the wrong
     * package, then turns the light green and restarts the conveyor.
     */
    public void clear() {
        // Clear the package queue
        packagesOnIndexer.clear();
        greenLight();
        sendCommand( new StartConveyor() );
        
    }

    /**
     * The resetNeeded argument is not read here. conveyorStopped is cleared before the popup is
     * shown, so the operator must operate the stop switch (reported through powerSwitchedOff)
     * before acknowledging.
     */
    public void indexerErrorOccurred(boolean resetNeeded, String theMessage) {

        String message = theMessage;
        conveyorStopped = false;
        Logger.getInstance().log(50, 40, "There is an error from the indexer: " + theMessage);

        // Once the popup is acknowledged, clear if the conveyor was stopped, otherwise ask again
        Object[] params = {
            message, new Runnable() {

                // Runs when the popup is acknowledged. It goes through SetupFactory's indexer, not
                // this instance. If the stop switch was never reported, it raises a new popup with
                // ERROR_STOP_NOT_PRESSED, and this repeats on every acknowledgement until
                // conveyorStopped becomes true.
                public void run() {
                    if (conveyorStopped == true) {
                        SetupFactory.getInstance().getIndexer().clear();
                    } else {
                        SetupFactory.getInstance().getIndexer().indexerErrorOccurred(false, ERROR_STOP_NOT_PRESSED);
                    }
                }
            }
        };

        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", params), "window.uc.controller");
    }

    public Map getMap() {
        // The cast requires the superclass map to be a HashMap, or a ClassCastException is thrown.
        // The added keys hold alarm settings and the current comport name.
        HashMap myMap = (HashMap) super.getMap();

        myMap.put("alarmthreshold", new Integer(5000));
        myMap.put("repeatafterthreshold", new Integer(1000));
        myMap.put("phonenum", "(555) 555-0100");
        myMap.put("comport", getSerialPort());

        return myMap;
    }

    /**
     * The superclass has to consume theMap first. After that, currentPackageCount is written back
     * into the same map before WrapperCount reads it.
     */
    public void createIndexer(Map theMap) {

        super.createIndexer(theMap);
        theMap.put("currentPackageCount", new Integer(getPackageCount()));

        theWrapperCount = new WrapperCount(theMap);

        // Only the port name is stored here. The SerialDriver built next is not given it, and
        // setSerialPort can change it later while the driver is closed.
        serialPort = (String) theMap.get("comport");

        theSerialDriver = new SerialDriver(this, 19200, 8, 1, 0);

        // Each system property, when present, overrides the matching 2000 ms default before
        // setOnline sends the timeouts to the hardware. A non-numeric value makes Integer.parseInt
        // throw NumberFormatException out of createIndexer.
        String s = System.getProperty("Indexer_708.scale.timeout");
        if (s != null) {
            scaleTimeout = Integer.parseInt(s);
        }
        s = System.getProperty("Indexer_708.labeler.timeout");
        if (s != null) {
            labelerTimeout = Integer.parseInt(s);
        }
        s = System.getProperty("Indexer_708.diff.first.timeout");
        if (s != null) {
            firstDiffTimeout = Integer.parseInt(s);
        }
        s = System.getProperty("Indexer_708.diff.second.timeout");
        if (s != null) {
            secondDiffTimeout = Integer.parseInt(s);
        }
        s = System.getProperty("Indexer_708.rezero.timeout");
        if (s != null) {
            rezeroTimeout = Integer.parseInt(s);
        }
        s = System.getProperty("Indexer_708.wrapper.pause.timeout");
        if (s != null) {
            wrapperPauseTimeout = Integer.parseInt(s);
        }
        // This property sets the number of one-second ticks the wrapper pause thread counts before
        // pausing. The default of 900 is fifteen minutes.
        s = System.getProperty("Indexer_708.wrapper.pause.frequency");
        if (s != null) {
            REZERO_TIMER_T1 = Integer.parseInt(s);
        }
    }

    private int getPackageCount() {
        int packageCount = 0;

        return packageCount;
    }

    public String getVersionInfo() {
        return "708  Prototype";
    }

    public void handleIndexerReset() {
        reset();
    }

    /**
     * Empties the package history and sets the light green but does not start the conveyor.
     * listening goes false until the next setCurrentPLU sets it again.
     */
    public void reset() {
        packagesOnIndexer.clear();
        greenLight();
        listening = false;
    }

    public void resetMode() throws PendingPackagesException {
        //TODO Indexer_708.resetMode needs to ensure that there are no pending packages
    }

    /**
     * Only a forced reset does anything. The from argument is not used.
     */
    public void reset(boolean ForcedReset, String from) {
        if (ForcedReset == true) {
            reset();
        }
    }

    /**
     * Needs the current item to be a PLU, because the cast throws ClassCastException otherwise.
     * Low stock stops the line. A printer malfunction only shows a popup and leaves the conveyor
     * running. Every other print failure is only printed to the console.
     */
    private void cacheLabel() {

        PLU plu = (PLU) thisItem;
        try {
            plu.cacheLabel();
        } catch (PrinterMalfunctionException hardwareproblems) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", hardwareproblems.getMessage()), "window.uc.controller");
        } catch (LowStockException outOfLabels) {
            errorStop(ERROR_OUT_OF_LABELS);
        } catch (LabelNotTakenException problem) {
            System.out.println("LabelNotTaken:" + System.currentTimeMillis());
        } catch (InvalidLabelFormatException problem) {
            System.out.println("InvalidLabelFormat:" + System.currentTimeMillis());
        } catch (LabelFormatNotFoundException ex) {
            System.out.println("LabelFormatNotFound:" + System.currentTimeMillis());
        } catch (PLU.PrintConditionsNotMetException printCondNotMet) {
            System.out.println("PrintConditionsNotMet:" + System.currentTimeMillis());
        } catch (PLU.TransactionNotLoggedException transNotLogged) {
            System.out.println("TransactionNotLogged:" + System.currentTimeMillis());
        }
    }

    /**
     * Order matters here: the superclass stores the item as thisItem before cacheLabel reads it.
     * cacheLabel runs before isByWeightPLU is refreshed, which is harmless because cacheLabel does
     * not read that flag.
     */
    public void setCurrentPLU(Indexerable newPLU) {
        super.setCurrentPLU(newPLU);
        listening = true;
        setMode("setCurrentPLU");
        if (newPLU != null)
            cacheLabel();
        if (newPLU instanceof ByWeightPLU) {
            isByWeightPLU = true;
        } else {
            isByWeightPLU = false;
        }
        // Registers for the same event name that propertyChange matches, so a label-format
        // override for this item re-caches the label.
        registerFor("edit.override.label format changed" + UnitSetup.PLU_TYPE_ALL);
    }

    /** Stop the conveyer here
     * Stops the conveyer, turns on the red light and reports the error
     */
    public void errorStop(String message) {
        // The conveyor is stopped before the popup is raised, so no further packages reach the
        // labeler while the operator responds.
        sendCommand(new StopConveyor());
        sendCommand(new RedLight());
        this.indexerErrorOccurred(false, message);
    }

    public void armApplicator() {
        Logger.getInstance().captureTimingMsg("armApplicator");
        sendCommand(new ArmApplicator());
    }

    public void abortApplicator() {
        sendCommand(new AbortApplicator());
    }

    public void powerSwitchedOn() {
        System.out.println("PLC:Power Switched On");
    }

    /**
     * Besides setting conveyorStopped, the first switch-off after a connect made with the switch
     * on is what starts the conveyor. setOnline deliberately did not start it in that case.
     */
    public void powerSwitchedOff() {
        conveyorStopped = true;
        if (switchOnAtStart) {
            switchOnAtStart = false;
            sendCommand(new StartConveyor());
        }
        System.out.println("PLC:Power Switched Off");
    }

    public void rezeroFailed() {
        // E9
        System.out.println("PLC:Rezero Failed #9");
        errorStop(ERROR_ZERO_FAILED);
    }

    public void scaleEyeBlocked() {
        // E3
        System.out.println("PLC:Scale Eye Blocked #3");
        errorStop(ERROR_SCALE_PE_BLOCKED_TIMEOUT);

    }

    public void labelerEyeBlocked() {
        // E7
        System.out.println("PLC:Labeler Eye Blocked #7");
        errorStop(ERROR_LABELER_PE_BLOCKED_TIMEOUT);
    }

    /**
     * The loop starts at the oldest package and breaks after one pass. Only that package is
     * checked: if it already has a valid weight, the applicator was expected to be armed for it,
     * so the line stops with ERROR_LABEL_NOT_READY.
     */
    public void applicatorNotArmed() {
        if (!thisItem.getIgnoreIndexer()) {
            System.out.println("applicatorNotArmed:" + packagesOnIndexer.size() + ":" + System.currentTimeMillis());
            synchronized (packagesOnIndexer) {
                //Only the oldest package on the indexer is examined
                if (!packagesOnIndexer.isEmpty()) {
                    for (int i = packagesOnIndexer.size() - 1; i >= 0; i--) {
                        Package p = (Package) packagesOnIndexer.get(i);

                        // a package with a valid weight means they missed a label
                        if (p.getValidWeight()) {
                            errorStop(ERROR_LABEL_NOT_READY);
                        }
                        break;
                    }
                }
            }
        }
    }

    public void eyeDiffTimeout() {
        //E8
        System.out.println("PLC:Eye Difference Timeout E8");
        errorStop(ERROR_PE_DIFF_TIMEOUT);
    }

    public void scaleEyeBlockedPowerSwitchOn() {
        //E1
        System.out.println("PLC:Packages on conveyer: E1");
        errorStop(ERROR_SCALE_PE_BLOCKED_POWERUP);
    }

    public void labelerEyeBlockedPowerSwitchOn() {
        // E2
        System.out.println("PLC:Packages on conveyer: E2");
        errorStop(ERROR_LABELER_PE_BLOCKED_POWERUP);
    }

    /**
     * Requires a current item. Every package is added at the head, so getFirst and index 0 always
     * refer to the package that most recently reached the scale.
     */
    public void setPackageAtScale() {

        if (!thisItem.getIgnoreIndexer()) {
            System.out.println("setPackageAtScale:" + packagesOnIndexer.size() + ":" + System.currentTimeMillis());

            //Keep track of the package
            Package p = new Package();
            p.setAtScale();

            synchronized (packagesOnIndexer) {
                packagesOnIndexer.addFirst(p);
            }

            // The superclass is notified only after the package has been queued, so any callback
            // it triggers already finds the package in the list.
            super.setPackageAtScale();

            if (isByWeightPLU) {
                // A successful reading only turns the light green. The package is marked valid
                // later, when prepack.weight.complete reaches processWeightComplete.
                try {
                    SetupFactory.getInstance().getLoadCell().takeWeightReading();
                    sendCommand(new GreenLight());
                } catch (Exception e) {
                    sendCommand(new YellowLight());
                    synchronized (packagesOnIndexer) {
                        p.setInvalidWeight();

                        //Check number of errors in the last N packages, so we don't stop
                        //conveyor for every unique scale event.
                        int numInvalid = 0;
                        // Counts invalid readings among at most the ten newest packages, including
                        // the one just marked. For example, with invalid flags at indexes 0, 4 and
                        // 7 the count is 3, which reaches WARNING_LIMIT and stops the line.
                        for (int i = 0; i < PACKAGE_QUEUE_SIZE && i < packagesOnIndexer.size(); i++) {
                            p = (Package) packagesOnIndexer.get(i);
                            if (p.getInvalidWeight()) {
                                numInvalid++;
                            }
                        }

                        Logger.getInstance().log(10, 40, "Indexer_708: Invalid Weight Reading");
                        if (numInvalid >= WARNING_LIMIT) {
                            errorStop(ERROR_REPEATED_WARNINGS);
                        }
                    }
                }
            } else {
                //Not weighed here, so mark the weight valid and print right away
                Package p1 = (Package) packagesOnIndexer.getFirst();
                p1.setValidWeight();
                printItemLabel("setPackageAtScale()");
            }
        }
    }

    /**
     * Scans from the oldest package. The first package not yet at the labeler is marked as
     * arriving. The next newer package not at the labeler is then examined, and if its label was
     * already printed the applicator is armed for it. This is the arming that processLabelPrinted
     * deferred while an older package was still travelling.
     */
    public void setPackageAtLabeler() {

        if (!thisItem.getIgnoreIndexer()) {

            System.out.println("setPackageAtLabeler:" + packagesOnIndexer.size() + ":" + System.currentTimeMillis());

            synchronized (packagesOnIndexer) {

                if (!packagesOnIndexer.isEmpty()) {
                    boolean foundNext = false;
                    for (int i = packagesOnIndexer.size() - 1; i >= 0; i--) {
                        Package p = (Package) packagesOnIndexer.get(i);
                        if (p.getAtLabeler() == false) {
                            if (foundNext == true) {  // next package on down
                                if (p.getLabelPrinted()) {
                                    armApplicator();
                                }
                                break;
                            } else {
                                p.setAtLabeler();
                                foundNext = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requires a current item. Only the newest package is marked as having left the scale.
     * Trimming happens here, so the list may hold PACKAGE_QUEUE_SIZE plus one entries until the
     * next scale exit; for example, the eleventh entry is removed and the oldest package is
     * dropped.
     */
    public void setScaleEyeUnblocked() {
        if (!thisItem.getIgnoreIndexer()) {

            System.out.println("setScaleEyeUnblocked:" + packagesOnIndexer.size() + ":" + System.currentTimeMillis());
            thisItem.clearPackageAtScale();   // the package left the scale, weighed or not

            synchronized (packagesOnIndexer) {
                if (!packagesOnIndexer.isEmpty()) {
                    Package p = (Package) packagesOnIndexer.getFirst();
                    p.setLeftScale();
                }
                if (packagesOnIndexer.size() > PACKAGE_QUEUE_SIZE) {
                    packagesOnIndexer.removeLast();
                }
            }
        }
    }

    /**
     * Marks the oldest package that is at the labeler and has not yet left it. Only one package is
     * updated per event, which matches one labeler eye clearing per package.
     */
    public void setLabelerEyeUnblocked() {
        if (!thisItem.getIgnoreIndexer()) {

            System.out.println("setLabelerEyeUnblocked:" + packagesOnIndexer.size() + ":" + System.currentTimeMillis());

            synchronized (packagesOnIndexer) {
                if (!packagesOnIndexer.isEmpty()) {
                    for (int i = packagesOnIndexer.size() - 1; i >= 0; i--) {
                        Package p = (Package) packagesOnIndexer.get(i);
                        if (p.getAtLabeler() && !p.getLeftLabeler()) {
                            p.setLeftLabeler();
                            if (!p.getLabelSensorCleared()) {
                                if (p.getLabelPrinted()) {
                                    // No action is taken for a printed label whose sensor was not cleared
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setMode(String from) {

        if (super.thisItem != null) {
            if (isOnline() && super.thisItem.getIndexerMode() != Indexer.MODE_WEIGH_LABEL
                    && super.thisItem.getIndexerMode() != Indexer.MODE_SEMI_AUTO
                    && super.thisItem.getIndexerMode() == Indexer.MODE_MANUAL) {
            }
        }
    }

    /**
     * True while any tracked package has not left the labeler. The list is read here without
     * taking its lock, unlike the event handlers.
     */
    public boolean isActive() {

        if (!packagesOnIndexer.isEmpty()) {
            for (int i = 0; i < packagesOnIndexer.size(); i++) {
                Package p = (Package) packagesOnIndexer.get(i);
                if (!p.getLeftLabeler()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void printDaygloLabel() {
        // Dayglo labels are not supported on the 708
    }

    /**
     * Index 0 in the printed listing is the newest package, and the last index is the oldest.
     */
    public void debugPrint() {
        System.out.println("debugPrint:");
        ListIterator l = packagesOnIndexer.listIterator();
        while (l.hasNext()) {
            Package p = (Package) l.next();
            System.out.println("Package:" + packagesOnIndexer.indexOf(p) + ":" + p.toString());
        }
    }

    /**
     * Uses the same failure handling as cacheLabel, with UnableToPrintException also caught. Only
     * low stock stops the conveyor. The from argument is not used.
     */
    public void printItemLabel(String from) {
        try {
            thisItem.printItemLabel();
        } catch (PrinterMalfunctionException hardwareproblems) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", hardwareproblems.getMessage()), "window.uc.controller");
        } catch (LowStockException outOfLabels) {
            errorStop(ERROR_OUT_OF_LABELS);
        } catch (LabelNotTakenException problem) {
            System.out.println("LabelNotTaken:" + System.currentTimeMillis());
        } catch (InvalidLabelFormatException problem) {
            System.out.println("InvalidLabelFormat:" + System.currentTimeMillis());
        } catch (LabelFormatNotFoundException ex) {
            System.out.println("LabelFormatNotFound:" + System.currentTimeMillis());
        } catch (PLU.PrintConditionsNotMetException printCondNotMet) {
            System.out.println("PrintConditionsNotMet:" + System.currentTimeMillis());
        } catch (PLU.TransactionNotLoggedException transNotLogged) {
            System.out.println("TransactionNotLogged:" + System.currentTimeMillis());
        } catch (UnableToPrintException cannotPrint) {
            System.out.println("Indexer_708: printItemLabel(): UnableToPrintException");
        }
    }

    /**
     * Handles prepack.weight.complete
     */
    private void processWeightComplete() {
        // Requires a current item. The weight is assigned to the newest package, the one on the
        // scale. Printing runs after the lock is released, so the lock is not held while the
        // printer works.
        if (!thisItem.getIgnoreIndexer()) {
            boolean print = false;
            synchronized (packagesOnIndexer) {
                if (packagesOnIndexer.size() > 0) {
                    Package p = (Package) packagesOnIndexer.getFirst();
                    p.setValidWeight();
                    print = true;
                }
            }
            if (print) {
                Logger.getInstance().captureTimingMsg("processWeightComplete: calling printItemLabel");
                printItemLabel("processWeightComplete()");
                Logger.getInstance().captureTimingMsg("processWeightComplete: Done printItemLabel");
            }
        }
    }

    /**
     * Handles labelprinter.sensorblocked going false
     */
    private void processLabelSensorUnblocked() {
        // Marks the oldest package that is at the labeler, has not left it, has a printed label
        // and has not yet had its label sensor cleared. This way one sensor-clear event is matched
        // to one label.
        if (!thisItem.getIgnoreIndexer()) {

            synchronized (packagesOnIndexer) {
                if (!packagesOnIndexer.isEmpty()) {
                    for (int i = packagesOnIndexer.size() - 1; i >= 0; i--) {
                        Package p = (Package) packagesOnIndexer.get(i);
                        if (p.getAtLabeler() && !p.getLeftLabeler() && !p.getLabelSensorCleared() && p.getLabelPrinted()) {
                            p.setLabelSensorCleared();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void processLabelPrinted() {
        if (!thisItem.getIgnoreIndexer()) {

            // In the event we print a second package before the first package is 
            // at the labeler, this function should keep the ARMING queue in the 
            // same order as the printing queue.
            synchronized (packagesOnIndexer) {
                if (!packagesOnIndexer.isEmpty()) {
                    boolean foundNextValid = false;
                    boolean foundNext = false;
                    // Walks from the oldest to the newest package that is not yet at the labeler.
                    // The first one with a valid weight and no printed label is marked printed.
                    // The applicator is armed only if no older package is still on the way;
                    // otherwise arming waits for setPackageAtLabeler.
                    for (int i = packagesOnIndexer.size() - 1; i >= 0; i--) {
                        Package p = (Package) packagesOnIndexer.get(i);
                        if (!p.getAtLabeler()) {     //package better not be beyond the labeler
                            // Worked example: the oldest package A is unweighed and the newer
                            // package B is valid. A only sets foundNext. B is then marked printed
                            // but is not armed; the arm happens when A reaches the labeler.
                            if (p.getValidWeight() && !p.getLabelPrinted() && !foundNextValid) {
                                foundNextValid = true;
                                p.setLabelPrinted();
                                if (foundNext == false) {
                                    armApplicator();
                                    break;
                                }
                            }
                            foundNext = true;
                        }
                    }
                }
            }
        }
    }

    public void propertyChange(PropertyChangeEvent theEvent) {
        // This name is compared case-sensitively, while the other event names below use
        // equalsIgnoreCase. When stock is restored, setMode is re-run instead of restarting the
        // line.
        if (theEvent.getPropertyName().equals("labelprinter.lowstock")) {
            if (((Boolean) theEvent.getNewValue()).booleanValue()) {
                System.out.println("Out of Label Stock Error #5");
                errorStop(ERROR_OUT_OF_LABELS);
            } else {
                setMode("propertyChange");
            }
        } else if (theEvent.getPropertyName().equals("labelprinter.label.printed")) {
            Logger.getInstance().captureTimingMsg("PropertyChange:PROPERTY_LABEL_PRINTED");

            // Only events from a LabelPrinter whose stock is item stock update the package list.
            // Events from dayglo stock are only reported on the console.
            if (theEvent.getSource() instanceof LabelPrinter) {
                LabelPrinter theCurrentPrinter = (LabelPrinter) theEvent.getSource();

                if (theCurrentPrinter.getStock() instanceof ItemLabelStock) {
                    processLabelPrinted();
                } else if (theCurrentPrinter.getStock() instanceof DaygloLabelStock) {
                    System.out.println("Oops, got dayglo stock on 708, not supported");
                }
            }
        } else if (theEvent.getPropertyName().equalsIgnoreCase("labelprinter.sensorblocked")) {
            // Only the transition to unblocked is acted on. A blocked value (TRUE) is ignored.
            if (theEvent.getNewValue().equals(Boolean.FALSE)) {
                processLabelSensorUnblocked();
            }
        } else if (theEvent.getPropertyName().equalsIgnoreCase("prepack.weight.complete")) {
            Logger.getInstance().captureTimingMsg("PropertyChange:PrepackWeightComplete");
            processWeightComplete();
        } else if (theEvent.getPropertyName().equalsIgnoreCase("turnlabel")) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", "Indexer_708:Received PROPERTY_TURNLABEL event, not yet supported"), "window.uc.controller");
        } else if (theEvent.getPropertyName().equalsIgnoreCase("bottomlabel")) {
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.message", "Indexer_708:Received PROPERTY_BOTTOMLABEL event, not yet supported"), "window.uc.controller");
        } else if (theEvent.getPropertyName().equalsIgnoreCase("manuallyapplylabel")) {
            // The new value must be a Boolean, because it is cast and unboxed. While true, the
            // current item ignores the indexer, and most handlers in this class then return
            // without touching the package list.
            if ((Boolean) theEvent.getNewValue()) {
                thisItem.ignoreIndexer(true);
            } else {
                thisItem.ignoreIndexer(false);
            }
        } else if (theEvent.getPropertyName().equalsIgnoreCase("edit.override.label format changed" + UnitSetup.PLU_TYPE_ALL)) {
            cacheLabel();
        }
    }

    /**
     * Does nothing if the port is already open. The five timeouts are sent before the stop switch
     * is queried, so the hardware is configured before the conveyor can start.
     */
    public void setOnline() throws IllegalDeviceConfiguration, PortInUseException {
        if (!isOnline()) {
            theSerialDriver.open();
            theSerialDriver.setAsyncHandler(new AsyncHandler_708(this));

            sendCommand(new SetFirstDiffTimeout(firstDiffTimeout));
            sendCommand(new SetSecondDiffTimeout(secondDiffTimeout));
            sendCommand(new SetScaleTimeout(scaleTimeout));
            sendCommand(new SetLabelerTimeout(labelerTimeout));
            sendCommand(new SetRezeroTimeout(rezeroTimeout));

            // check if stop switch is on.  Leave it in the original state or start the conveyor
            GetStopSwitch ss = new GetStopSwitch();
            sendCommand(ss);

            // Depends on sendCommand having filled in the switch state before it is read. If
            // sending failed, the exception was swallowed, and the command's own default decides
            // whether the conveyor starts.
            if (!ss.getSwitchOn()) {
                sendCommand(new StartConveyor());
            } else {
                // If the switch is already on go ahead and wait for the
                // conveyor to start on the first time the shutoff is turned off.

                switchOnAtStart = true;
            }
            // reset ends with an empty queue, a green light and listening set to false. A new
            // setCurrentPLU is needed before listening is true again.
            reset();
        }
    }

    /**
     * The current item is switched to ignore the indexer before the port closes, so the handlers
     * stop acting on it while offline.
     */
    public void setOffline() {
        // Ignore the indexer for the current item before disconnecting
        if (super.thisItem != null) {
            super.thisItem.ignoreIndexer(true);
        }
        theSerialDriver.close();
    }

    public boolean isOnline() {
        if (theSerialDriver.isOpen()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The port name can change only while the driver is closed, and the new name is simply stored.
     * While online this throws IllegalStateException and leaves the stored port unchanged.
     */
    public void setSerialPort(String name)
            throws IllegalStateException {
        if (!isOnline()) {
            serialPort = name;
        } else {
            throw new IllegalStateException("The serial device must be offline to set the comport");
        }
    }

    public String getSerialPort() {
        return serialPort;
    }

    public String getName() {
        return "Indexer_708";
    }
    /********************************************************************
    WRAPPER CODE
     ********************************************************************/
    int pauseTimer = 0;

    /**
     * These wrapper control methods only print messages. The pause thread field is checked but
     * never started here.
     */
    public void startWrapperPauseThread() {
        if( theForceWrapperPauseThread == null ) {
            System.out.println( "Skip Start of WrapperPauseThread" );
        }
    }

    public void stopWrapperPauseThread() {
        System.out.println( "Skip Pause of WrapperPauseThread" );
    }

    public void pauseWrapperPauseThread() {
        System.out.println( "Skip interrupt of WrapperPauseThread" );
    }

    public void resumeWrapperPauseThread() {
        // The pause thread is never created, so there may be nothing to lock on
        if( theForceWrapperPauseThread == null ) {
            System.out.println( "Skip resume of WrapperPauseThread" );
            return;
        }
        synchronized( theForceWrapperPauseThread ) {
            System.out.println( "Skip resume of WrapperPauseThread" );
        }
        
    }

    /**
     * Restarts the one-second count that ForceWrapperPauseThread compares against REZERO_TIMER_T1.
     * The field is shared with the inner thread without synchronization.
     */
    public void resetWrapperPauseThread() {
        pauseTimer = 0;
    }

    class ForceWrapperPauseThread extends Thread
    {

        public ForceWrapperPauseThread( String name ) {
            super( name );
            System.out.println( "Skip Start of WrapperPauseThread" );
        }

        /**
         * Interrupting switches the running thread between counting and waiting. The first
         * interrupt puts it into wait(), and a second interrupt resumes counting.
         */
        public synchronized void reset() {
            interrupt();
        }

        public void run() {
            for(;;) { // for ever
                // Counts one tick per second until REZERO_TIMER_T1 is reached. With the default of
                // 900 that takes 900 seconds, after which it logs the configured pause length,
                // zeroes the count and starts again.
                while( pauseTimer < REZERO_TIMER_T1 ) {
                    try {
                        sleep( 1000 );
                        pauseTimer++;
                    } catch( InterruptedException ex ) {
                        // an interrupt puts the timer to sleep until it is interrupted again
                        try {
                            System.out.println( "Timer interrupted:  sleeping..." );
                            synchronized( this ) {
                                // wait() releases this thread's monitor, so the synchronized
                                // reset() can get it and interrupt again. That interrupt lands in
                                // the catch below and counting resumes from the current
                                // pauseTimer.
                                wait();
                            }
                        } catch( InterruptedException ie ) {
                            System.out.println( "sleeping interrupted:  resuming timer..." );
                        }
                    }
                }
                System.out.println( "Wrapper Pausing for " + wrapperPauseTimeout + " milliseconds " + System.currentTimeMillis() );
                pauseTimer = 0;

            }
        }
    }
}
