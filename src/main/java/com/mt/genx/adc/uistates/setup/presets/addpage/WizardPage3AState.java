/*
 * Final page of the by-department branch: it builds the preset pages for the department chosen on
 * page 2a and reports how many there will be. Entry requires the map from page 2a, creates the
 * pages through PresetPageFactory and sets each page's visibility from the tab flag. Done closes
 * the popup and hands the whole collection to the state that opened the wizard; Cancel returns
 * there with nothing.
 */
package com.mt.genx.adc.uistates.setup.presets.addpage;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class WizardPage3AState implements State, WizardPane{

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale",currentLocale);
    private static ResourceBundle pcExceptionMessages = ResourceBundle.getBundle("rbExceptionPCScale",currentLocale);
	
	/**
	 * Built on each entry; getInstructions reads its size, so it must be filled before the screen
	 * asks for instructions.
	 */
	private Collection pages;
	private State returnState;
	
	public void entry(Object trigger, Object param, State previousState) {
		if (param instanceof Map) {
			Map map = (Map) param;
			// curdept is cast without a check, so a value of another type throws
			// ClassCastException here.
			Department dept = (Department) map.get("curdept");
			if (map.containsKey("returnState")){
				returnState = (State) map.get("returnState");
			}
			pages = PresetPageFactory.createPagesForDepartment(dept);
			boolean showOnTab;
			// This is the same flag as on the earlier pages: only the presence of the isVisible
			// key counts.
			if (map.containsKey("isVisible")) {
				showOnTab = true;
			}
			else {
				showOnTab = false;
			}
			Iterator pgIt = pages.iterator();
			// Every created page gets the same visibility, and an empty collection leaves nothing
			// to set.
			while (pgIt.hasNext()){
                PresetPage curPage = (PresetPage) pgIt.next();
                curPage.setVisible(showOnTab);
            }
			UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		}
		else {
			// Any param that is not a Map, including null, fails with the localized message
			// followed by this class name.
			throw new IllegalStateException(pcExceptionMessages.getString("except_WizardPage3AState_expectedDept")+this.getClass().getName());
		}
	}

	public boolean isWizardImageVisible() {
		return false;
	}

	public boolean isFinishedEnabled() {
		return true;
	}

	public boolean isNextEnabled() {
		return false;
	}

	public boolean isBackEnabled() {
		return true;
	}

	public String getInstructions() {
		// The page count sits between two localized fragments; with 3 pages the result is fragment
		// one, then 3, then fragment two.
		return presetMessages.getString("string_WizardPage3AState_thereAreGoingToBe")+pages.size()+presetMessages.getString("string_WizardPage3AState_pageOfPresets");
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPage3AState_addPresetPages");
	}

	public String getScreenName() {
		return getName();
	}

	public Map getScreenParameters() {
		// No parameters are passed to this screen.
		return new HashMap();
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.back")) {
            // Back passes no parameters; page 2a re-reads the current setup department on entry
            // anyway.
            return new StateTransition("wizard.presets.addpage.2a");
        }
		if (trigger.equals("ui.btn.done")) {
        	UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
			return new StateTransition(returnState.getName(), pages);
		}
		if (trigger.equals("ui.btn.cancel")) {
        	UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
			return new StateTransition(returnState.getName());
		}
        return null;
	}

	/**
	 * Nothing needs undoing here, since this page registers no listeners.
	 */
	public void exit() {
	}

	public String getName() {
		return "wizard.presets.addpage.3a";
	}

}
