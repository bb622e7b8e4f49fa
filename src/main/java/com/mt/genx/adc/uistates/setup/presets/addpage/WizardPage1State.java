/*
 * Second wizard page, where the user chooses whether the preset page is built by department or
 * custom. It takes the return state and tab-visibility flag from the map page 0 passes in, and
 * while active it listens for the page-type property. On Next it branches to page 2a for
 * by-department or to 2b otherwise, forwarding the same map shape. Back returns to page 0 with
 * these parameters.
 */
package com.mt.genx.adc.uistates.setup.presets.addpage;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class WizardPage1State implements State, WizardPane, PropertyChangeListener{

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale",currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService",currentLocale);
	
	public static final String PROPERTY_PAGETYPE = "setup.preset.pagetype";
	public static final String PAGETYPE_CUSTOM = presetMessages.getString("string_WizardPage1State_custom");
	public static final String PAGETYPE_BY_DEPT = presetMessages.getString("string_WizardPage1State_byDept");
	
    /**
     * Defaults to the by-department label, so Next goes to page 2a unless a PROPERTY_PAGETYPE
     * change says otherwise.
     */
    private String pagetype = PAGETYPE_BY_DEPT;
    private boolean showOnTab = false;
    private State returnState;
	
	public void entry(Object trigger, Object param, State previousState) {
		// When param is not a Map, as on a transition without parameters, returnState and
		// showOnTab keep the values from an earlier entry.
		if (param instanceof Map) {
			Map map = (Map) param;
			if (map.containsKey("returnState")){
				returnState = (State) map.get("returnState");
			}
			// Only the key's presence matters; page 0 sends it only when its tab flag is set.
			if (map.containsKey("isVisible")) {
				showOnTab = true;
			}
			else {
				showOnTab = false;
			}
		}
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, 
            PROPERTY_PAGETYPE);
        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(PROPERTY_PAGETYPE)){
            // Stored via toString; any text other than the by-department label counts as custom.
            pagetype = evt.getNewValue().toString();
        }
	}

	public boolean isWizardImageVisible() {
		return false;
	}

	public boolean isFinishedEnabled() {
		return false;
	}

	public boolean isNextEnabled() {
		return true;
	}

	public boolean isBackEnabled() {
		return true;
	}

	public String getInstructions() {
		return presetMessages.getString("string_WizardPage1State_chooseTypePresetPage");
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPage1State_addPresetPage");
	}

	public String getScreenName() {
		return getName();
	}

	public Map getScreenParameters() {
		Map map = new HashMap(1);
        // The page type goes out under dropdown for the screen; pages 2a and 2b read only
        // returnState and isVisible from this map.
        map.put("dropdown", pagetype);
        map.put("returnState", returnState);
        if (showOnTab) {
			map.put("isVisible", "true");
		}
        return map;
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.back")) {
            return new StateTransition("wizard.presets.addpage.0", getScreenParameters());
        }
        if (trigger.equals("ui.btn.next")) {
        	// This is an exact comparison with the localized label: if the screen returns the
        	// custom label, for example, Next goes to 2b.
        	if (pagetype.equals(PAGETYPE_BY_DEPT)) {
        		return new StateTransition("wizard.presets.addpage.2a", getScreenParameters());
        	}
        	return new StateTransition("wizard.presets.addpage.2b", getScreenParameters());
        }
        if (trigger.equals("ui.btn.cancel")) {
        	UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
        	// Relies on returnState having been set from the map on an earlier entry.
        	return new StateTransition(returnState.getName());
        }
		return null;
	}

	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_PAGETYPE);
	}

	public String getName() {
		return "wizard.presets.addpage.1";
	}
}
