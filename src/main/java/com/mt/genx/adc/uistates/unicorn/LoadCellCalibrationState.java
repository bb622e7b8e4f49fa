/*
 * Runs the load-cell calibration popup as a state. entry registers this object as the load cell's
 * calibration listener and then either changes the load-cell type or starts calibration, after
 * which the load cell calls the listener methods below. Each callback switches the popup to a
 * named screen, and most then block on this object's monitor until onTrigger handles a button
 * press. onTrigger records the answer in a shared field (cancelled, continueFlg, nationCode) and
 * calls notify. Property events from the screens fill in the chosen capacity and weight, which
 * finished writes to the calibration log. Cancel, no and ok close the popup and return to load
 * cell setup.
 */
package com.mt.genx.adc.uistates.unicorn;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.CalibrationListener;
import com.mt.genx.loadcell.CancelCalibrationException;
import com.mt.genx.loadcell.LoadCellType;
import com.mt.genx.loadcell.NotCalibratedException;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * <p>Title: LoadCellCalibrationState</p>
 * Drives the calibration popup and answers the calibration callbacks of the load cell.
 */
public class LoadCellCalibrationState implements State, ScreenNames, CalibrationListener, PropertyChangeListener
{
  private Locale currentLocale = CurrentLocale.getInstance().getLocale();
  private ResourceBundle calibrationMessages = ResourceBundle.getBundle("rbCalibrationPCScale", currentLocale);
  private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale", currentLocale);
  private ResourceBundle loadcellMessages = ResourceBundle.getBundle("rbLoadcellHIC", currentLocale);
  
  /**
   * Set by the cancel and no buttons; enterServiceMode and emptyTheScale check it after waking and
   * throw CancelCalibrationException when it is true.
   */
  private boolean cancelled = false;
  /**
   * Set only by error(); the ok button turns it into a FALSE status for the setup state.
   */
  private boolean error = false;
  /**
   * Answer returned by returnCommand: yes sets it true, no sets it false, and continue leaves it
   * unchanged.
   */
  private boolean continueFlg = false;
  private String nationCode;
  private static final String filename_WIN = "C:\\Progra~1\\Vendor~1\\Service\\Tools\\gnikmot.ton";
  private static final String filename_LINUX = "/home/scaleuser/service/tools/gnikmot.ton";
  /**
   * Static, so the path chosen in entry is shared by every instance; is30LBDRange only checks
   * whether this file can be opened.
   */
  private static String filename = "";

  private String selectedConfig;
  private String calibratedWeight;
  private static String HB44 = "HB44";
  private static String OIML = "OIML";
  
  public void entry(Object trigger, Object param, State previousState){
    //Gets the proper OS and determines the path to the file
    if(System.getProperty("os.name").indexOf("Windows") >=0){
      filename = filename_WIN;
    } else {
      filename = filename_LINUX;
    }
	cancelled =  false;
	error = false;
    // Two spaces rather than null, so the place-weight screen and the log description have a value
    // before any weight is chosen.
    calibratedWeight = "  ";
	// The listener must be registered before calibrate or setLoadCellType runs, so the callbacks
	// reach this instance.
	SetupFactory.getInstance().getLoadCell().setCalibrationListener(this);
    try
    {
      // A LoadCellType parameter switches the cell type instead of calling calibrate directly.
      if( param instanceof LoadCellType)
      {
        SetupFactory.getInstance().getLoadCell().setLoadCellType((LoadCellType)param);
      }
      else
      {
        SetupFactory.getInstance().getLoadCell().calibrate();
      }
    }
    catch( NotCalibratedException ex)
    {
      // When the popup is entered from LoadCellSetupState, the done screen is shown before error()
      // reports the failure.
      if(previousState instanceof LoadCellSetupState)
      {
        UiEventSuite.getInstance().fireSwitchScreen(
          new ScreenControlEvent(this, "popup.calibration", "calibration.done"),
          "window.uc.controller");
      }
      error(ex);
    }
    // Both listeners stay registered until exit removes them.
    PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"loadcell.capacity");
    PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"loadcell.calibration.weight");
  }
  
  public void propertyChange(PropertyChangeEvent evt)
  {
	 if (evt.getPropertyName().equals("loadcell.capacity"))
	 {
		 selectedConfig = (String)evt.getNewValue();
	 } else if (evt.getPropertyName().equals("loadcell.calibration.weight"))
	 {
		 calibratedWeight = (String)evt.getNewValue();
	 }
  }
  
  public StateTransition onTrigger(Object trigger, Object param)
  {
    if(trigger.equals("ui.btn.cancel"))
    {
      cancelled = true;
      SetupFactory.getInstance().getLoadCell().removeCalibrationListener();   // gone before the calibration thread wakes: it stops
      
      // Wakes any callback blocked in wait(). Because cancelled is already true, enterServiceMode
      // and emptyTheScale throw instead of continuing.
      synchronized(this)
      {
        notify();
      }
      UiEventSuite.getInstance().fireSwitchScreen(
          new ClosePopupEvent(this, "popup.calibration"),
          "window.uc.controller");
      return new StateTransition("top.setup.loadcell", Boolean.FALSE);
    }
    else if (trigger.equals("ui.btn.continue"))
    {
      // Only wakes the waiting callback; no shared field changes.
      synchronized (this)
      {
        notify();
      }
    }
    else if(trigger.equals("ui.btn.yes"))
    {
        continueFlg = true;
        synchronized (this)
        {
          notify();
        }
    }
    else if(trigger.equals("ui.btn.no"))
    {
        // Both flags change before the waiting thread is woken, so returnCommand sees false once
        // it resumes.
        continueFlg = false;
        cancelled = true;
        synchronized (this)
        {
          notify();
        }
        UiEventSuite.getInstance().fireSwitchScreen(
            new ClosePopupEvent(this, "popup.calibration"),
            "window.uc.controller");
        
        return new StateTransition("top.setup.loadcell", Boolean.FALSE);
    }
    else if(trigger.equals("ui.btn.hb44"))
    {
        // Read by setNation after it wakes. It also becomes part of the calibration log
        // description.
        nationCode = HB44;
        synchronized (this)
        {
          notify();
        }
    }
    else if(trigger.equals("ui.btn.oiml"))
    {
      nationCode = OIML;
      synchronized (this)
      {
        notify();
      }
    }
    else if(trigger.equals("ui.btn.ok"))
    {
      // The result list holds the status first and the capacity second. For example, with no error
      // and a non-empty setConfig list, it is [TRUE, "30lb/1-3000"], unless a loadcell.capacity
      // event replaced that value.
      Boolean returnStatus = error ? Boolean.FALSE : Boolean.TRUE;
      UiEventSuite.getInstance().fireSwitchScreen(
          new ClosePopupEvent(this, "popup.calibration"),
          "window.uc.controller");
      ArrayList results = new ArrayList();
      results.add(returnStatus);
      results.add(selectedConfig);
      return new StateTransition("top.setup.loadcell", results);
    }
    // Any other trigger returns null, which keeps the popup in this state.
    return null;
  }
  
  /**
   * Shows the press-calibration-switch screen and blocks until a button notifies. An interrupt is
   * only logged and then falls through to the cancelled check.
   */
  public void enterServiceMode() throws CancelCalibrationException
  {
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", "calibration.presscalswitch"),
      "window.uc.controller");
    
    synchronized (this)
    {
      try
      {
        // wait for the next event
        wait();
      }
      catch (InterruptedException ex)
      {
        Logger.getInstance().log(30, 40, ex.getMessage());
      }
    }
    if (cancelled)
    {
      throw new CancelCalibrationException();
    }
  }

  
  /**
   * Blocks on the return screen until yes, no or continue notifies, then reports continueFlg.
   */
  public boolean returnCommand()
  {
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", "calibration.return"),
      "window.uc.controller");
    
    synchronized (this)
    {
      try
      {
        // wait for the next event
        wait();
      }
      catch (InterruptedException ex)
      {
        Logger.getInstance().log(30, 40, ex.getMessage());
      }
    }
    return continueFlg;
  }
  
  /**
   * Returns the nation chosen by the hb44 or oiml button. If another button wakes the wait first,
   * it returns the previous value, or null if none was chosen.
   */
  public String setNation()
  {
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", "calibration.setnation"),
      "window.uc.controller");
    
    synchronized (this)
    {
      try
      {
        // wait for the next event
        wait();
      }
      catch (InterruptedException ex)
      {
        Logger.getInstance().log(30, 40, ex.getMessage());
      }
    }
    return nationCode;
  }

  /**
   * The first list entry becomes the default weight before the screen appears; for ["10 lb", "20
   * lb"], calibratedWeight becomes "10 lb". An empty list keeps the earlier value, and a later
   * loadcell.calibration.weight event can still replace it. The whole list goes to the screen as
   * Param.
   */
  public void setCalWeight( ArrayList list)
  {
	  if (list.size() > 0)
	  {
		Iterator entriesIterator = list.iterator();

		  if (entriesIterator.hasNext())
		  {
			  calibratedWeight = (String)entriesIterator.next();
		  }
	  }
	    Map paramMap = new HashMap();
	    paramMap.put("ScreenName", "calibration.setcalibrateweight");
	    paramMap.put("Param", list);

	    UiEventSuite.getInstance().fireSwitchScreen(
	      new ScreenControlEvent(this, "popup.calibration", paramMap),
	      "window.uc.controller");
	  synchronized (this)
	  {
	    try
	    {
	      // wait for the next event
	      wait();
	    }
	    catch (InterruptedException ex)
	    {
	      Logger.getInstance().log(30, 40, ex.getMessage());
	    }
	  }
  }
  
  
  /**
   * Any non-empty list preselects "30lb/1-3000". The screen receives a two-element list: the
   * options, then whether the marker file exists. The user's pick arrives through the
   * loadcell.capacity property.
   */
  public void setConfig( ArrayList list)
  {
	  if(list.size() > 0)
	  {
		  selectedConfig = new String("30lb/1-3000");
	  }
	    
	  Map paramMap = new HashMap();
	  ArrayList screenList = new ArrayList();
	  screenList.add(list);
	  screenList.add(new Boolean(is30LBDRange()));
	  paramMap.put("ScreenName", "calibration.setconfig");
	  paramMap.put("Param", screenList);

	  UiEventSuite.getInstance().fireSwitchScreen(
	      new ScreenControlEvent(this, "popup.calibration", paramMap),
	      "window.uc.controller");
  
	  synchronized (this)
	  {
		  try
	      {
	          // wait for the next event
	          wait();
	      }
	      catch (InterruptedException ex)
	      {
	          Logger.getInstance().log(30, 40, ex.getMessage());
	      }
	  }
  }

  public void emptyTheScale() throws CancelCalibrationException
  {
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", "calibration.emptyscale"),
      "window.uc.controller");
    
    synchronized (this)
    {
      try
      {
        // wait for the next event
        wait();
      }
      catch (InterruptedException ex)
      {
        Logger.getInstance().log(30, 40, ex.getMessage());
      }
    }
    if (cancelled)
    {
      throw new CancelCalibrationException();
    }
  }
  
  public void lowerInfeed(boolean flag) 
  {
  }
  
  /**
   * Passes the current calibratedWeight so the screen can tell the user which weight to place.
   */
  public void putWeightOnScale()
  {
	    Map paramMap = new HashMap();
	    paramMap.put("ScreenName", "calibration.placeweight");
	    paramMap.put("Param", calibratedWeight);

	    UiEventSuite.getInstance().fireSwitchScreen(
	      new ScreenControlEvent(this, "popup.calibration", paramMap),
	      "window.uc.controller");
	  synchronized (this)
	  {
	    try
	    {
	      // wait for the next event
	      wait();
	    }
	    catch (InterruptedException ex)
	    {
	      Logger.getInstance().log(30, 40, ex.getMessage());
	    }
	  }
  }
  
  public String getSelectedConfig()
  {
  	return selectedConfig;
  }
  
  public String getCalibratedWeight()
  {
  	return calibratedWeight;
  }
   
  /**
   * Does not wait for a button. The log text joins the load-cell name, config, nation and weight
   * with spaces. String concatenation prints an unset nation as "null". A failure to store the log
   * is only logged, and the success screen is shown anyway.
   */
  public void finished()
  {
    Map calLog = new HashMap(1);
    calLog.put("description", LoadCellType.UC_LOADCELL_NAME + " " + selectedConfig + " " + nationCode + " " + calibratedWeight);
    try
    {
      SetupFactory.getInstance().updateCalibrationLog(calLog);
    }
    catch (DataStoreException ex)
    {
      Logger.getInstance().log(30, 40, "LCCS: finished(): the calibration log was not updated: " + ex.getMessage());
    }
    Map paramMap = new HashMap();
    paramMap.put("ScreenName", "calibration.done");
    paramMap.put("Param", loadcellMessages.getString("txt_Finished_calibrationSuccessful"));

    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", paramMap),
      "window.uc.controller");
  }
  
  /**
   * Blocks like the other prompts but has no cancelled check, so it returns normally after a
   * cancel.
   */
  public void recaptureZero()
  {
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "popup.calibration", "calibration.recapture.zero"),
      "window.uc.controller");
    
    synchronized (this)
    {
      try
      {
        // wait for the next event
        wait();
      }
      catch (InterruptedException ex)
      {
        Logger.getInstance().log(30, 40, ex.getMessage());
      }
    }
  }
  
  /**
   * Marking error makes the ok button report FALSE to the setup state.
   */
  public void error(NotCalibratedException ex)
  {
    error = true;
    UiEventSuite.getInstance().fireSwitchScreen(
      new ScreenControlEvent(this, "calibration.done",
        exceptionMessages.getString("except_LoadCellCalibrationState_errorDuringCalibration") + ex.getExtendedMessage()),
       "popup.calibration");
  }
  
  
  /**
   * Removing the calibration listener here matches its registration in entry.
   */
  public void exit()
  {
	PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.capacity");
	PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.calibration.weight");
    SetupFactory.getInstance().getLoadCell().removeCalibrationListener();
  }
  
  public String getName()
  {
    return "popup.calibration";
  }
  
  // true if the marker file for the 30 lb range can be opened
  private boolean is30LBDRange()
  {
    // Any exception while opening counts as the file being absent. Errors while closing are
    // ignored and do not change the result.
    BufferedReader in = null;
    boolean isExist = false;
    try{
      in = new BufferedReader(new FileReader(filename));
      isExist = true;
    } catch (Exception ex)
    {
    } finally
    {
      try
      {
        if(in != null){
          in.close();
        }
      } catch (Exception ioex)
      {
      }
    }
     return isExist;
  }
  
}
