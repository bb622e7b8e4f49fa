package com.mt.genx.adc.uistates;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.labelprinter.Stock;
import com.mt.genx.pdc.labelpkg.labels.LabelFormat;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.pdc.plupkg.ProcessPLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Logger;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * ProdProcWizardState Class
 * 
 * Wizard state for selecting the current process control stage of a product.
 */
public class ProdProcWizardState implements State, WizardPane, PropertyChangeListener
{
    /** arg */
    private HashMap arg;

    /** KEY :  Label Text */
    public static final String LABEL_TEXT = "labeltext";

    /** KEY :  Return State */
    public static final String KEY_RETURNSTATE = "returnState";
    
    
    /** Description */
    private String labelText;
 
     /** Return state */
    private State returnState;

    private LabelFormat currentFormat = null;
    private Stock lastlabelstock = null;
    private int counter;
    private String currVal;
    /** Locale */
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle transactionMessages = ResourceBundle.getBundle("rbTransactionService", currentLocale);
    private int numberOfLabel;
    private HashMap hm = new HashMap();
    

    /**
     * Creates an instance of ProdProcWizardState.
     */
    public ProdProcWizardState()
    {

    }// end constructor


    private Object current_trigger = null;

    /**
     * Method entry.
     * 
     * @param trigger The event which triggered the state transition.
     * @param param The info of the event which triggered the state transition which caused this state to be entered.
     * @param previousState The info of the state which called this state.
     * 
     * @throws IllegalStateException
     */
    public void entry(Object trigger, Object param, State previousState) throws IllegalStateException
    {
        // Registration for the dropdown property; exit() removes it, so every entry must be paired
        // with an exit or this state keeps receiving GNIKDROP events.
        PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "GNIKDROP");
        
        // Kept only so exit() can tell whether this wizard was opened from the search popup.
        current_trigger = trigger;
        returnState = previousState;
        // arg is the caller's own map, not a copy, so the entries added below are also visible to
        // the caller and to the next state.
        arg = (HashMap) param;
        
        
        HashMap xxmap = (HashMap)param;
        // Labels from an earlier entry must not resolve to step IDs of a different product.
        hm.clear();
        
        // param must hold "thePROCESS", a list of maps with STEP_NAME and STEP_ID, and "thePLU"; a
        // missing key fails here or below.
        List al = (List) xxmap.get("thePROCESS");
        PLU pplu = (PLU) xxmap.get("thePLU");

        ArrayList ll = new ArrayList();
        for (int i = 0; i < al.size(); i++)
        {
            HashMap xhm = (HashMap) al.get(i);
            // The numeric prefix keeps labels unique even when step names repeat, since hm is
            // keyed by label: index 0 named "Cook" gives "1) Cook".
            String temp = Integer.toString(i + 1) + ") " + xhm.get(ProcessPLU.STEP_NAME);
            hm.put(temp, xhm.get(ProcessPLU.STEP_ID));
            ll.add(temp);
            
            // The first step is preselected so Done works without touching the dropdown. With an
            // empty list currVal keeps its old label, which hm no longer maps.
            if (i == 0) currVal = temp;
        }
        arg.put("GNIKLIST", ll);
        // Here thePLU is read as a PLU, but onTrigger casts it to ProcessPLU, so the object must
        // be a ProcessPLU.
        arg.put("GNIKDESC", pplu.getTheLabel().getDescriptionLine1() );
        UiEventSuite.getInstance().fireSwitchScreen(
                new ScreenControlEvent(this, "top.wizard.popup", this),
                "window.uc.controller");
        
    }// end entry

    

    /**
     * Closes the search popup if this state was entered from the search screen.
     */
    public void closeSearchScreen(Object trigger)
    {
        if (trigger.equals("ui.btn.search.select"))
        {
            
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "popup.search.qwerty"), "window.uc.controller");
        }
        
    }

    /**
     * Method exit.
     */
    public void exit()
    {
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "GNIKDROP");
        // Must run after the trigger from entry() is still held; it closes the search popup only
        // for a search-select entry.
        closeSearchScreen(current_trigger);
    }// end exit

 
    
    /**
     * get Title
     */
    public String getTitle()
    {
        return "Process Control Wizard";
    }

    /**
     * Gets instructional message for current dialog page.
     * 
     * @return instructional message
     */
    public String getInstructions()
    {
        return "Select the Process Control Stage and press <Done>";
    }

    /**
     * Gets the name of this WizardPane. */
    public String getScreenName()
    {
        return getName();
    }

    /**
     * Returns the live arg map, including GNIKLIST and GNIKDESC, not a snapshot.
     */
    public Map getScreenParameters()
    {
        return arg;
    }

    /**
     * Determines whether back button is enabled for this WizardPane.
     * 
     * @return whether "Back" button is enabled
     */
    public boolean isBackEnabled()
    {
        return false;
    }

    /**
     * Determines whether "Finished" button is enabled for this WizardPane.
     * 
     * @return whether "Finished" button is enabled
     */
    public boolean isFinishedEnabled()
    {
        return true;
    }

    /**
     * Determines whether Wizard Image is visible as part of this WizardPane.
     * 
     * @return whether wizard image is visible
     */
    public boolean isWizardImageVisible()
    {
        return false;
    }

    /**
     * Determines whether "Next" button is enabled for this WizardPane.
     * 
     * @return whether "Next" button is enabled
     */
    public boolean isNextEnabled()
    {
        return false;
    }

    /**
     * Method onTrigger.
     * 
     * @param trigger
     * @param param
     * 
     * @return StateTransition
     */
    public StateTransition onTrigger(Object trigger, Object param)
    {
        if (trigger.equals("ui.btn.cancel"))
        {
            
            UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");
            HashMap xxmap = arg;
            ProcessPLU pplu = (ProcessPLU) xxmap.get("thePLU");
            // With the flag set, cancel goes back to PLU edit and leaves the PLU uncleaned;
            // otherwise it is cleaned up before returning to main.
            if (xxmap.containsKey("ReturnToPluEdit_Flg"))
            {
               return new StateTransition("top.pluedit", arg);
            }
            pplu.cleanup();
            return new StateTransition("top.main", arg);
        } 
        else if (trigger.equals("ui.btn.done"))
        {
            // get corresponding ID
            try
            {
                HashMap xxmap = arg;
                ProcessPLU pplu = (ProcessPLU) xxmap.get("thePLU");
                // currVal is the displayed label, translated back to the step ID here. Any
                // exception in this block is only logged, and the wizard still returns to PLU
                // edit.
                Integer ii = (Integer)hm.get(currVal);
                pplu.setCurrentProcessStepID(ii);
                arg.put(ProcessPLU.STEP_ID, ii);
            }
            catch(Exception ex)
            {
                Logger.getInstance().log(20, 40, "GNIK Update Processing ID FAILED!!!");
            }
            
            // end get
              UiEventSuite.getInstance().fireSwitchScreen(
                    new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");
            
            // Done always goes to PLU edit, whether or not ReturnToPluEdit_Flg is set.
            return new StateTransition("top.pluedit", arg);
        }

        // Any other trigger leaves the wizard open.
        return null;
    }

    /**
     * Method getName.
     * 
     * @return String
     */
    public String getName()
    {
        return "popup.wizard.process.product";
    }

    /**
     * Method propertyChange.
     * 
     * @param evt The event which triggered the property change which caused this method to be entered.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("GNIKDROP"))
        {
            // The dropdown sends the label text, not the step ID.
            currVal = (String) evt.getNewValue();
        } 
    }

  
}// end class
