/*
 * Edits the special price settings in a popup. entry loads the five current settings from the unit
 * setup, shows them, and subscribes to property changes for the same five keys. Each change event
 * overwrites the matching in-flux field, so the fields hold the latest edited values. Save writes
 * all five back to the unit setup and persists the scale settings. Cancel leaves without applying
 * anything, and both cancel and a successful save return to the unit setup state.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
  * This class is responsible for dealing with the Special Price
  * Settings pop-up screen.
  *
  */

public class SpecialPriceSettingsState implements State, ScreenNames, PropertyChangeListener
{
	//this is the info to save for when we get a save click
    String inFluxBWTotalPrice = null;
    /**
     * Each field is the working copy of one setting key between entry and save; it is null when
     * the stored map lacks that key.
     */
    String inFluxBWCalculatedWeight = null;
    String inFluxBWPricingMethod = null;
    String inFluxPercentageDiscount = null;
    String inFluxBCTotalPrice = null;
    private Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",currentLocale);

    public SpecialPriceSettingsState()
    {
    }

    public void entry(Object trigger, Object param, State previousState)
    {
        	SetupFactory.getInstance().getUnitSetup();
            // Map values are cast to String, so each of the five keys must map to a String or be
            // absent.
            Map args = SetupFactory.getInstance().getUnitSetup().getSpecialPriceSettings();

            this.inFluxBWTotalPrice = (String)args.get("ByWeightTotalPrice");
            this.inFluxBWCalculatedWeight = (String)args.get("ByWeightCalculatedWt");
            this.inFluxPercentageDiscount = (String)args.get("PercentageDiscount");
            this.inFluxBCTotalPrice = (String)args.get("ByCountTotalPrice");
            this.inFluxBWPricingMethod = (String)args.get("ByWeightPricingMethod");

            // The same map that seeded the fields is passed to the screen as its initial values.
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
            		"top.setup.special.price.settings",
            		args),
            "window.uc.controller");

        //listen for property changes
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
            		"ByWeightTotalPrice");
            // Registration is per property name, one call per key, so only these five settings are
            // delivered to propertyChange.
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
            		"ByWeightCalculatedWt");
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
            		"PercentageDiscount");
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
            		"ByCountTotalPrice");
            PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
            		"ByWeightPricingMethod");
    }

    /**
     * Events for any other property name are ignored, and each new value is cast to String.
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
		if (evt.getPropertyName().equals("ByWeightTotalPrice"))
		{
			inFluxBWTotalPrice = (String) evt.getNewValue();
		}
		else if (evt.getPropertyName().equals("ByWeightCalculatedWt"))
		{
			inFluxBWCalculatedWeight = (String) evt.getNewValue();
		}
		else if (evt.getPropertyName().equals("PercentageDiscount"))
		{
			inFluxPercentageDiscount = (String) evt.getNewValue();
		}
		else if (evt.getPropertyName().equals("ByCountTotalPrice"))
		{
			inFluxBCTotalPrice = (String) evt.getNewValue();
		}
		else if (evt.getPropertyName().equals("ByWeightPricingMethod"))
		{
			inFluxBWPricingMethod = (String) evt.getNewValue();
		}
    }

    public StateTransition onTrigger(Object trigger, Object param)
    {
        if(trigger.equals("ui.btn.cancel"))
        {
            // The popup is closed and the in-flux values are dropped, so the unit setup keeps its
            // current settings.
            UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this,getName()),"window.uc.controller");
             return new StateTransition("top.setup.unit");

        }
        //when save clicked...
        else if(trigger.equals("ui.btn.save"))
        {
        	// All five values are written, including unchanged ones, so the unit setup always
        	// receives a complete set.
        	HashMap changedValues = new HashMap(5);
        	changedValues.put("ByWeightTotalPrice", this.inFluxBWTotalPrice);
        	changedValues.put("ByWeightCalculatedWt", this.inFluxBWCalculatedWeight);
        	changedValues.put("ByWeightPricingMethod", this.inFluxBWPricingMethod);
        	changedValues.put("ByCountTotalPrice", this.inFluxBCTotalPrice);
        	changedValues.put("PercentageDiscount", this.inFluxPercentageDiscount);

        	// The in-memory unit setup is updated first, and the scale settings it then reports
        	// are what gets persisted.
        	SetupFactory.getInstance().getUnitSetup().setSpecialPriceSettings(changedValues);

        	try{
                SetupFactory.getInstance().storeScaleSettings(SetupFactory.getInstance().getUnitSetup().getScaleSettings());
                UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this,getName()),"window.uc.controller");
                return new StateTransition("top.setup.unit");
            }
            catch(DataStoreException ex)
            {
                // If persisting fails, the unit setup is reloaded and an error popup is shown;
                // falling through to null keeps this state active so the user can save again or
                // cancel.
                SetupFactory.getInstance().reloadUnitSetup();
                UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,"popup.message",exceptionMessages.getString("except_SpecialPriceSettingsState_noSaveDB")),
                    "window.uc.controller");
            }
        }
        // Unrecognised triggers also return null and leave the popup open.
        return null;
    }

    public void exit()
    {
    }

    public String getName()
    {
        return "top.setup.special.price.settings";
    }
    
    
}
