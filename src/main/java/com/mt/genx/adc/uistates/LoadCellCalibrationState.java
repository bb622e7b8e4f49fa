/*
 * Drives the load cell calibration popup and serves as the calibration listener of the load cell
 * obtained from SetupFactory. entry registers this object as listener and then either sets a load
 * cell type or starts calibrate. Several listener methods show a prompt and block the calling
 * thread on this object's monitor. onTrigger, on the UI side, sets the cancelled and continueFlg
 * flags and calls notify, and the woken method reads those flags. finished and error show the
 * result, and error also sets the flag that the ok button turns into the Boolean passed back to
 * the load cell setup screen.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.CancelCalibrationException;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.indexerpkg.Indexer;
import com.mt.genx.pdc.indexerpkg.Indexer_SFW;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Defines the actions that will be performed when there are ui events
 * occurring during the load cell calibration screen
 *
 */


public class LoadCellCalibrationState implements State, ScreenNames, CalibrationListener
{
    /**
     * These are instance fields, so the bundles are resolved with the locale current when this
     * state is constructed.
     */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle calibrationMessages = ResourceBundle.getBundle("rbCalibrationPCScale", currentLocale);    
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
    private ResourceBundle loadcellMessages = ResourceBundle.getBundle("rbLoadcellHIC", currentLocale);

    /**
     * cancelled is set by the cancel and no buttons and read by the blocking methods after they
     * wake. error is set by error() and read by the ok button. continueFlg is set by the yes and
     * no buttons and returned by returnCommand.
     */
    private boolean cancelled = false;
    private boolean error = false;
    private boolean continueFlg = false;

    /** Creates a new instance of LoadCellCalibrationState */
    public LoadCellCalibrationState()
    {
    }
    
    public void entry(Object trigger, Object param, State previousState)
    {
        // Resets the flags so a cancel or error from an earlier run does not carry over.
        cancelled = false;
        
        error = false;
        
        // The listener is registered before calibration starts, so the callbacks reach this
        // instance.
        SetupFactory.getInstance().getLoadCell().setCalibrationListener(this);

        try
        {
           // A LoadCellType parameter selects setLoadCellType instead of calibrate.
           if(param instanceof LoadCellType) 
              SetupFactory.getInstance().getLoadCell().setLoadCellType((LoadCellType)param);
           else
              SetupFactory.getInstance().getLoadCell().calibrate();
        }
        catch(NotCalibratedException ex)
        {
            // When coming from LoadCellSetupState, the popup is first opened on its done page.
            // error below then sends its message to that popup's controller.
            if (previousState instanceof LoadCellSetupState)
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.calibration","calibration.done"),"window.uc.controller");
            Logger.getInstance().log(30, 40,
               "LCCS: entry(): " + 
               exceptionMessages.getString("except_LoadCellCalibrationState_errorDuringCalibration") + " Error = " + ex.getMessage());
            error(ex);
        }
    }
        
    public StateTransition onTrigger(Object trigger, Object param)
    {
        if(trigger.equals("ui.btn.cancel"))
        {
            // The flag is set before notify, so a thread woken in emptyTheScale or
            // enterServiceMode sees it and throws CancelCalibrationException.
            cancelled = true;
            SetupFactory.getInstance().getLoadCell().removeCalibrationListener();   // gone before the calibration thread wakes: it stops
            //Trigger any blocked threads to check if they have been cancelled
            synchronized(this)
            {
                // notify wakes one thread waiting on this object. If none is waiting yet, it has
                // no effect.
                this.notify();
            }
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.calibration"), "window.uc.controller");
            return new StateTransition("top.setup.8270.loadcell",Boolean.FALSE);
        }
        else if(trigger.equals("ui.btn.continue"))
        {
           //Trigger any blocked threads to check if they have been cancelled
            synchronized(this)
            {
                // Wakes the waiting thread without changing any flag, so the blocked step
                // continues normally.
                this.notify();
            }
        }
        else if(trigger.equals("ui.btn.ok"))
        {
            // The popup result follows the error flag: after error() the setup screen gets FALSE,
            // otherwise TRUE.
            Boolean returnStatus = error ? Boolean.FALSE : Boolean.TRUE;
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.calibration"), "window.uc.controller");
            return new StateTransition("top.setup.8270.loadcell",returnStatus);
        }
        else if(trigger.equals("ui.btn.yes"))
        {
           //Trigger any blocked threads to check if they have been cancelled
            continueFlg = true;
            // continueFlg is set before notify, so a thread woken in returnCommand returns true.
            synchronized(this)
            {
                this.notify();
            }
        }
        else if(trigger.equals("ui.btn.no"))
        {
            // Setting both flags makes returnCommand return false, and makes emptyTheScale or
            // enterServiceMode throw.
            continueFlg = false;
            cancelled = true;
           //Trigger any blocked threads to check if they have been cancelled
            synchronized(this)
            {
                this.notify();
            }
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.calibration"), "window.uc.controller");
            return new StateTransition("top.setup.8270.loadcell",Boolean.FALSE);
        }

        return null;
    }
    
    public void exit()
    {
        // Leaving the state always unregisters this listener, whichever button ended it.
        SetupFactory.getInstance().getLoadCell().removeCalibrationListener();
    }
    
    public String getName()
    {
        return "popup.8270.calibration";
    }
    
    /**
     * This method must block the calling thread until the scale has been emptied
     */
    public void emptyTheScale() throws CancelCalibrationException
    {
        // The prompt is shown before waiting. The wait sits inside synchronized(this) because
        // Object.wait requires owning the monitor.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.calibration", "calibration.emptyscale"),"window.uc.controller");
        synchronized(this)
        {
            try
            {
                this.wait();
            }
            catch(InterruptedException ex)
            {
                // An interrupt is only logged, and the method then goes on as if it had been
                // notified.
                Logger.getInstance().log(30, 40, ex.getMessage());
            }
        }
        
        //See if the condition that woke up the thread is that the user cancelled, in which case throw the exception
        if(cancelled)
            throw new CancelCalibrationException();
    }
    
    /**
     * This method must block the calling thread until the load cell has been put into service mode.
     */
    public void enterServiceMode() throws CancelCalibrationException
    {
        // Same wait-then-check pattern as emptyTheScale, with the calibration-switch prompt.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.calibration", "calibration.presscalswitch"),"window.uc.controller");
        synchronized(this)
        {
            try
            {
                this.wait();
            }
            catch(InterruptedException ex)
            {
                Logger.getInstance().log(30, 40, ex.getMessage());
            }
        }
        
        //See if the condition that woke up the thread is that the user cancelled, in which case throw the exception
        if(cancelled)
            throw new CancelCalibrationException();
    }
    
    public boolean returnCommand()
    {
       UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.calibration", "calibration.return"), "window.uc.controller");
            synchronized(this)
            {
                try
                {
                    this.wait();
                }
                catch(InterruptedException ex)
                {
                    Logger.getInstance().log(30, 40, ex.getMessage());
                }
            }

        // Returns the value set by yes or no. A wake from continue or cancel leaves whatever value
        // was last set.
        return continueFlg;
    }

    /**
     * These five listener methods do nothing here: the getters return empty strings and the
     * setters ignore the list.
     */
    public String setNation()
    {
       return "";
    }
    
    public void setConfig(ArrayList AL)
    {
        ;
    }
    
    public String getSelectedConfig()
    {
       return "";
    }

    public void setCalWeight(ArrayList AL)
    {
        ;
    }
    
    public String getCalibratedWeight()
    {
       return "";
    }
    
    public void recaptureZero()
    {
        // Blocks like the other prompts but never checks cancelled, so a cancel only wakes it and
        // it returns normally.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "popup.calibration", "calibration.recapture.zero"),"window.uc.controller");
        synchronized(this)
        {
            try
            {
                this.wait();
            }
            catch(InterruptedException ex)
            {
                Logger.getInstance().log(30, 40, ex.getMessage());
            }
        }
    }

    public void lowerInfeed(boolean dropInfeed)
    {
        // The infeed moves only when a configured indexer is an Indexer_SFW. true drops it, false
        // raises it, and any other setup does nothing.
        if(SetupFactory.getInstance().isIndexerConfigured())
        {
            Indexer configuredIndexer = SetupFactory.getInstance().getIndexer();
            if(configuredIndexer instanceof Indexer_SFW)
            {
                Indexer_SFW indexer = (Indexer_SFW)configuredIndexer;
                if(dropInfeed)
                    indexer.dropInfeed();
                else
                    indexer.raiseInfeed();
                    
            }
        }
        
    }

    public void putWeightOnScale()
    {
        // This prompt carries the load cell itself as data and goes to the popup.calibration
        // controller. Like recaptureZero, it returns normally after any wake-up.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "calibration.placeweight", SetupFactory.getInstance().getLoadCell()),"popup.calibration");
        synchronized(this)
        {
            try
            {
                this.wait();
            }
            catch(InterruptedException ex)
            {
                Logger.getInstance().log(30, 40, ex.getMessage());
            }
        }        
    }
    
    public void finished()
    {
        // The single log entry is the load cell name, a space, and the type's string form.
        Map calLog = new HashMap(1);
        calLog.put("description", SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellName() + " "
            + SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType());
        try
        {
            SetupFactory.getInstance().updateCalibrationLog(calLog);
        }
        catch(DataStoreException ex)
        {
            // A failed log update is only logged and does not stop the success message below.
            Logger.getInstance().log(30, 40, "LCCS: finished(): the calibration log was not updated: " + ex.getMessage());
        }
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "calibration.done", loadcellMessages.getString("txt_Finished_calibrationSuccessful")),"popup.calibration");
    }
    
    public void error(NotCalibratedException ex)
    {

        // The flag is set before the message, so a following ok sends FALSE to the setup screen.
        error = true;

        // The localized text is directly followed by the exception message, with no separator
        // between them.
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "calibration.done", exceptionMessages.getString("except_LoadCellCalibrationState_errorDuringCalibration") + ex.getMessage()),"popup.calibration");
    }
}
