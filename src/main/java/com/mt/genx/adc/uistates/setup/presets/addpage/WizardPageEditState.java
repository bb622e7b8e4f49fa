/*
 * Lets the user edit a preset page's two description lines, two alternate description lines,
 * visibility and layout in a wizard popup. On entry it copies those values from the PresetPage it
 * is given, shows the popup and registers for four property names. A rename sends the current text
 * to a keyboard popup tagged with a property name. The edited text comes back through
 * propertyChange, which splits and trims it and redraws the popup. Done returns the collected
 * values to the state that opened this one; cancel returns nothing; exit unregisters the same four
 * properties.
 */
package com.mt.genx.adc.uistates.setup.presets.addpage;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class WizardPageEditState implements State, PropertyChangeListener, WizardPane {
	
	
    // preset page property listeners for rename
    final String PROPERTY_PAGENAME      = "wizardpageedit.pagename";  
    /**
     * Property name the keyboard popup reports under after editing the alternate name; onTrigger
     * sends it out and propertyChange matches on it.
     */
    final String PROPERTY_ALT_PAGENAME  = "wizardpage2b.altpagename";
    
    /**
     * Public so that other code can report visibility and layout changes under these names;
     * propertyChange accepts only a Boolean for visibility and only a PresetPageLayout for layout.
     */
    public static final String PROPERTY_PAGEVISIBLE = "wizardpageedit.pagevisible";
    public static final String PROPERTY_PAGELAYOUT  = "wizardpageedit.preset.pagelayout";

	private String newDesc1;    	// variable to hold description line 1 data
	private String newDesc2;    	// variable to hold description line 2 data
	private String newAltDesc1; 	// variable to hold alt description line 1 data
	private String newAltDesc2; 	// variable to hold alt description line 2 data
	private boolean newVisible;		// variable to hold page visibility data
	private PresetPageLayout pageLayout;	// variable to hold page layout data
	
	/**
	 * Set again on every entry; both done and cancel leave by transitioning to this state's name.
	 */
	private State returnState;
	
	/**
	 * Read once when the class loads, so the bundles below stay in that locale for the life of the
	 * class.
	 */
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
	 private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService", currentLocale);


	public void entry(Object trigger, Object param, State previousState) {
		this.returnState = previousState;
		
		// When param is not a PresetPage, the edit fields keep whatever they held before (null on
		// first use), and the listeners are still registered.
		if(param instanceof PresetPage) {
		    PresetPage editPage = (PresetPage)param;
		    this.newDesc1    = editPage.getDescription1();
            this.newDesc2    = editPage.getDescription2();
		    this.newAltDesc1 = editPage.getAltDescription1();
            this.newAltDesc2 = editPage.getAltDescription2();

            // Visibility is taken from the page's front page, not from the edited page itself.
            PresetPage frontPage = editPage.getFrontPage();
            this.newVisible = frontPage.isVisible();
            
            this.pageLayout = new PresetPageLayout(editPage.getRows(), editPage.getColumns());
		}
		
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
				this, "top.wizard.popup", this), "window.uc.controller");
		
		 PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PAGENAME);
		 PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,  PROPERTY_ALT_PAGENAME);
		 PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,  PROPERTY_PAGEVISIBLE);
         PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,  PROPERTY_PAGELAYOUT);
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
		return false;
	}

	public String getInstructions() {
		return presetMessages.getString("string_WizardPage2BState_presetPageName");
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPageEditState_PresetPages");
	}

	public String getScreenName() {
		return getName();
	}

	/**
	 * The "isVisible" entry is added only when the page is visible and is absent otherwise, so
	 * readers must test whether it is present. The description entries may be null if entry got no
	 * PresetPage.
	 */
	public Map getScreenParameters() {
	    Map args = new HashMap(1);
	    
	    args.put("desc1", this.newDesc1);
	    args.put("desc2", this.newDesc2);
	    args.put("altDesc1", this.newAltDesc1);
	    args.put("altDesc2", this.newAltDesc2);
	    if(this.newVisible) {
	    	args.put("isVisible", "true");
	    }
	    args.put("layout", this.pageLayout);
	    
		return args;
	}

	public void propertyChange(PropertyChangeEvent evt) {
	    if(evt.getPropertyName().equals(PROPERTY_PAGENAME)) {
	        String description = evt.getNewValue().toString();
	        
	        this.newDesc1 = parseDesc1(description);
	        this.newDesc2 = parseDesc2(description);
	       
	        // Switches to the popup again so it shows the newly parsed lines.
	        UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
	                this, "top.wizard.popup", this), "window.uc.controller");
	    }
	    else if(evt.getPropertyName().equals(PROPERTY_ALT_PAGENAME)) {
		    String description = evt.getNewValue().toString();
		        
		    this.newAltDesc1 = parseDesc1(description);
		    this.newAltDesc2 = parseDesc2(description);
		       
		    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
		       this, "top.wizard.popup", this), "window.uc.controller");
	    }
	    else if(evt.getPropertyName().equals(PROPERTY_PAGEVISIBLE)) {
	    	// A new value that is not a Boolean is ignored, so visibility is left unchanged.
	    	if (evt.getNewValue() instanceof Boolean) {
				Boolean newVal = (Boolean) evt.getNewValue();
				if(newVal.booleanValue()) {
					this.newVisible = true;
				}
				else {
					this.newVisible = false;
				}					
			}
	    }
	    else if(evt.getPropertyName().equals(PROPERTY_PAGELAYOUT)) {
	        Object nv = evt.getNewValue();
	        if(nv instanceof PresetPageLayout) {
	        	this.pageLayout = (PresetPageLayout)nv;
	        }
	    }
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		// Both lines are sent joined by a newline so the keyboard popup edits them as one text.
		// The result arrives later in propertyChange, and null is returned so the machine stays in
		// this state.
		if (trigger.equals("ui.btn.rename")) {
		    Map args = new HashMap(2);
		    args.put("property", PROPERTY_PAGENAME);
		    args.put("text", this.newDesc1 + "\n" + this.newDesc2);
		    UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
		            this, "popup.qwerty", args), "window.uc.controller");
		    
		}
		else if (trigger.equals("ui.btn.setAltName")) {
		    Map args = new HashMap(2);
		    args.put("property", PROPERTY_ALT_PAGENAME);
		    args.put("text", this.newAltDesc1 + "\n" + this.newAltDesc2);
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
                    this, "popup.qwerty", args), "window.uc.controller");
        }
		else if (trigger.equals("ui.btn.done")) {
			//user clicked on done button, close popup and return new data
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(
					this, "top.wizard.popup"), "window.uc.controller");	
			// The popup is closed first, then the parameter map goes back as the edit result.
			return new StateTransition(returnState.getName(), this.getScreenParameters());
		}
		else if (trigger.equals("ui.btn.cancel")) {
			//user clicked on cancel button, close popup and return nothing
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(
					this, "top.wizard.popup"), "window.uc.controller");	
			return new StateTransition(returnState.getName());
			
		}
		// Any other trigger keeps the current state.
		return null;

	}

	/**
	 * Removes exactly the four registrations made in entry; without this, later property events
	 * would still reach this state.
	 */
	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PAGENAME);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_ALT_PAGENAME);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PAGEVISIBLE);
        PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,  PROPERTY_PAGELAYOUT);
        
	}

	/**
	 * Utility method to format 1st line of page description
	 */
	private String parseDesc1(String description) {
	    String desc1 = null;
	    int newLineIndex = description.indexOf('\n');
	    
	    if(newLineIndex != -1) {
	    	//new line was entered for first description line
	    	if(newLineIndex > 10) {
	    		desc1 = description.substring(0, 10);
	    	}
	    	else {
	    		desc1 = description.substring(0, newLineIndex);
	    	}
	    }
	    else {
	    	//no new line was entered, description line 1 may be too long
	    	if(description.length() > 10) {
	    		desc1 = description.substring(0,  10); //line too long, trim it		    		
	    	}
	    	else {
	    		desc1 = description;
	    	}
	    }
	    
	    return desc1;
	}
	
	/**
	 * Utility method to format 2nd line of page description
	 */
	private String parseDesc2(String description) {
	    String desc2 = null;
	    int newLineIndex = description.indexOf('\n');
	    if(newLineIndex != -1) {
	    	//new line was entered, take the text after it as line 2
	    	String line2 = description.substring(newLineIndex+1, description.length());
	    	if(line2.length() > 10) {
	    		desc2 = line2.substring(0, 10);
	    	}
	    	else {
	    		desc2 = line2;
	    	}
	    }
	    else {
	    	desc2 = " "; //blank second line
	    }
	    
	    return desc2;
	}

	/**
	 * Also used as the screen name through getScreenName.
	 */
	public String getName() {
		return "wizard.presets.editpage";
	}

}
