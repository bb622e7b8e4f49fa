/*
 * Second-to-first page of nothing else: this is the first page of the add-preset-pages wizard,
 * where the user picks a text-based or graphical page format, a layout and whether new pages show
 * on the tab. Between entry and exit it listens on the shared property-change suite for those
 * three properties and keeps them in fields. getScreenParameters hands them to the screen and, on
 * Next, to page 1. It remembers the state that opened the wizard so Cancel can go back there.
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

public class WizardPage0State implements State, WizardPane, PropertyChangeListener{

	/**
	 * The locale is read once, when the class loads, so both bundles and the two format labels
	 * below stay in that locale for the life of the class.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale",currentLocale);
	private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService",currentLocale);
	
	public static final String PROPERTY_PAGEFORMAT = "setup.preset.pageformat";
	public static final String PROPERTY_PAGEVISIBLE = "wizardpage0.pagevisible";
	public static final String PROPERTY_PAGELAYOUT = "wizardpage0.preset.pagelayout";
	
	public static final String KEY_PAGEVISIBLE = "isVisible";
    public static final String KEY_RETURNSTATE = "returnState";
    public static final String KEY_FORMAT = "pageformat";
    public static final String KEY_LAYOUT = "layout";
    /**
     * The format labels are localized text, and onTrigger compares the received format against
     * them, so the screen must send back exactly one of these strings.
     */
    public static final String TXT_PAGEFORMAT_GRAPHICAL = presetMessages.getString("string_WizardPage0State_graphicalPage");
    public static final String TXT_PAGEFORMAT_TEXTBASED = presetMessages.getString("string_WizardPage0State_textBasedPage");
	
	private String pageformat = TXT_PAGEFORMAT_TEXTBASED;
	private boolean showOnTab = false;
	/**
	 * This is the default layout until a PROPERTY_PAGELAYOUT change arrives, and only values that
	 * are PresetPageLayout instances replace it.
	 */
	private PresetPageLayout pageLayout = new PresetPageLayout(4, 4);
	private State returnState;
	
	public void entry(Object trigger, Object param, State previousState) {
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, 
				PROPERTY_PAGEFORMAT);
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,
				PROPERTY_PAGEVISIBLE);
	
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PAGELAYOUT);
		
		// Coming back from page 1 keeps the original return state
		if (!previousState.getName().equals("wizard.presets.addpage.1")) {
			// previousState must be non-null, because getName is called on it first; coming back
			// from page 1 is the only case that keeps the stored state.
			returnState = previousState;
		}
		// Shows the wizard popup and passes this object as its pane content.
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// The format is stored via toString, so a null new value would throw; any string is
		// accepted, and anything but the graphical label is treated as text-based on Next.
		if (evt.getPropertyName().equals(PROPERTY_PAGEFORMAT)){
            pageformat = evt.getNewValue().toString();
        }
		else if (evt.getPropertyName().equals(PROPERTY_PAGEVISIBLE)) {
			// Values that are not Boolean are ignored and leave showOnTab unchanged.
			if (evt.getNewValue() instanceof Boolean) {
				Boolean newVal = (Boolean) evt.getNewValue();
				if (newVal.booleanValue() == true){
					showOnTab = true;
				}
				else {
					showOnTab = false;
				}
			}
		}
		else if (evt.getPropertyName().equals(PROPERTY_PAGELAYOUT)) {
			Object nv = evt.getNewValue();
			if (nv instanceof PresetPageLayout) {
				pageLayout = (PresetPageLayout) nv;
			}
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
		return false;
	}

	public String getInstructions() {
		return presetMessages.getString("string_WizardPage0State_chooseFormat");
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPage0State_addPresetPages");
	}

	public String getScreenName() {
		return getName();
	}

	public Map getScreenParameters() {
    	// The visibility key is present only when showOnTab is true, and its value is the key
    	// string itself; page 1 tests only containsKey, not the value.
    	Map map = new HashMap(1);
        map.put(KEY_FORMAT, pageformat);
        map.put(KEY_RETURNSTATE, returnState);
        if (showOnTab){
        	map.put(KEY_PAGEVISIBLE, KEY_PAGEVISIBLE);
        }
        map.put(KEY_LAYOUT, pageLayout);
        
        return map;
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		// Next sets the page type on PresetPageFactory before moving on: the graphical label
		// selects NextGenGraphics, and anything else selects NextGen, both with the current
		// layout.
		if (trigger.equals("ui.btn.next")) {
			if (pageformat.equals(TXT_PAGEFORMAT_GRAPHICAL)){
				PresetPageFactory.setPageType("NextGenGraphics", pageLayout);
			}
			else {
				PresetPageFactory.setPageType("NextGen", pageLayout);
			}
			return new StateTransition("wizard.presets.addpage.1", getScreenParameters());
		}
		if (trigger.equals("ui.btn.cancel")) {
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
			// Cancel closes the popup and goes back to the state saved in entry; any other trigger
			// returns null and leaves the wizard where it is.
			return new StateTransition(returnState.getName());
		}
		
		return null;
	}

	/**
	 * Removes the same three listeners entry added, so the state stops hearing these properties
	 * once it is left.
	 */
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_PAGEFORMAT);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_PAGEVISIBLE);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_PAGELAYOUT);
	}

	public String getName() {
		return "wizard.presets.addpage.0";
	}

}
