/*
 * Runs the preset-category popup over a PresetPageSet handed in by the calling state, letting the
 * user return a choice, cancel, or add a page through a wizard. Entry with a PresetPageSet starts
 * a session and records the caller. Entry with a PresetPage appends it to that set, so the
 * add-page round trip keeps the same set and caller. Each exit trigger closes the popup before
 * returning its transition.
 */
package com.mt.genx.adc.uistates;

import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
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
 * Popup state for choosing a preset page category.
 */
public class LookupCategoryState implements State, ScreenNames,
        PropertyChangeListener {
	
    private Locale currentLocale = CurrentLocale.getInstance()
	.getLocale();

    private ResourceBundle PLUMessages = ResourceBundle
	.getBundle("rbPLUPCScale", currentLocale);
    
    private PresetPageSet inFluxPages;

    State priorState;

    public void entry(Object trigger, Object param, State previousState) {
	// A PresetPage that arrives before any set has been received is ignored, and the popup is then
	// shown with a null set.
	if (param instanceof PresetPageSet) {
	    this.inFluxPages = (PresetPageSet) param;
	    this.priorState = previousState;
	} else if (param instanceof PresetPage && inFluxPages != null) {
	    inFluxPages.add((PresetPage) param);
	}
	UiEventSuite.getInstance().fireSwitchScreen(
	        new ScreenControlEvent(this, "popup.lookup.category",
	                inFluxPages), "window.uc.controller");
    }

    /**
     * Exposes the pending set under the key "presetPageSet".
     */
    public Map getScreenParameters() {
	Map args = new HashMap(1);
	args.put("presetPageSet", inFluxPages);
	return args;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public StateTransition onTrigger(Object trigger, Object param) {
	if (trigger.equals("ui.btn.save")) {
	    UiEventSuite.getInstance().fireSwitchScreen(
		    new ClosePopupEvent(this,
		            "popup.lookup.category"), "window.uc.controller");
	    // Save hands the trigger's param back to the prior state, while cancel returns without
	    // one.
	    return new StateTransition(priorState.getName(), param);
	} else if (trigger.equals("ui.btn.add")) {
	    UiEventSuite.getInstance().fireSwitchScreen(
		    new ClosePopupEvent(this,
		            "popup.lookup.category"), "window.uc.controller");
	    return new StateTransition("wizard.presets.addpage.0");
	} else if (trigger.equals("ui.btn.cancel")) {
	    UiEventSuite.getInstance().fireSwitchScreen(
		    new ClosePopupEvent(this,
		            "popup.lookup.category"), "window.uc.controller");
	    return new StateTransition(priorState.getName());
	}
	return null;
    }

    public void exit() {
    }

    public String getName() {
	return "popup.lookup.category";
    }

}
