/*
 * Department-choice page for building preset pages by department. On entry it starts from the
 * setup's current department, takes the return state and tab flag from the incoming map, and then
 * listens for Department property changes that replace the choice. Next hands all departments, the
 * chosen one, the return state and the flag to page 3a, which builds the pages.
 */
package com.mt.genx.adc.uistates.setup.presets.addpage;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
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

public class WizardPage2AState implements State, PropertyChangeListener, WizardPane{

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale",currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService",currentLocale);
	
	private Department department2use;
	private boolean showOnTab = false;
	private State returnState;
	
	public void entry(Object trigger, Object param, State previousState) {
		// Each entry resets the choice to the current setup department, so a choice made earlier
		// is replaced when coming back from page 3a.
		department2use = SetupFactory.getInstance().getCurrentDepartment();
		if (param instanceof Map) {
			Map map = (Map) param;
			if (map.containsKey("returnState")){
				returnState = (State) map.get("returnState");
			}
			if (map.containsKey("isVisible")) {
				showOnTab = true;
			}
			else {
				showOnTab = false;
			}
		}
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		// The listener is registered after the screen is shown, and exit removes it.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"Department");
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
		return presetMessages.getString("string_WizardPage2AState_chooseDept"); 
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPage2AState_addPresetPage");
	}

	public String getScreenName() {
		return getName();
	}

	public Map getScreenParameters() {
    	Map args = new HashMap(2);
        // alldept is read from PLUFactory on every call, so the list reflects the departments at
        // the moment the parameters are asked for.
        args.put("alldept",PLUFactory.getInstance().getAllDepartments());
        // Page 3a reads curdept as a Department to build the pages.
        args.put("curdept", department2use);
        args.put("returnState", returnState);
        if (showOnTab) {
			args.put("isVisible", "true");
		}
        return args;
	}

	public void propertyChange(PropertyChangeEvent evt) {
        // Events whose value is not a Department are ignored, which keeps the previous choice.
        if (evt.getPropertyName().equals("Department")&& evt.getNewValue() instanceof Department){
        	department2use = (Department)evt.getNewValue();
        }
    }

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.back")) {
            // Back passes no parameters, so page 1 keeps the return state and flag it already
            // holds.
            return new StateTransition("wizard.presets.addpage.1");
        }
        if (trigger.equals("ui.btn.next")) {
            return new StateTransition("wizard.presets.addpage.3a", getScreenParameters());
        }
        if (trigger.equals("ui.btn.cancel")) {
        	UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
        	return new StateTransition(returnState.getName());
        }
        return null;
	}

	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"Department");
	}

	public String getName() {
		return "wizard.presets.addpage.2a";
	}
  
}
