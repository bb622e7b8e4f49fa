/*
 * Custom branch of the wizard: it creates one blank preset page and lets the user give it a
 * two-line name and a two-line alternate name through the on-screen keyboard popup. Rename and Set
 * Alt Name open the keyboard with the current lines joined by a line feed. When the edited text
 * arrives as a property change, it is split at the first line feed and each line is cut to twelve
 * characters. Done closes the popup and returns the page to the state that opened the wizard,
 * while Cancel returns without it.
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

public class WizardPage2BState implements State, PropertyChangeListener, WizardPane{
    
	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
    private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale",currentLocale);
    private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService",currentLocale);
	
	/**
	 * These are the property names the keyboard popup is given to report under; propertyChange
	 * listens for both between entry and exit.
	 */
	final String PROPERTY_PAGENAME = "wizardpage2b.pagename";
	final String PROPERTY_ALT_PAGENAME = "wizardpage2b.altpagename";
	PresetPage newPage;
	private State returnState;
	
	public void entry(Object trigger, Object param, State previousState) {
		// A new blank page is made on every entry, so a name typed before going Back to page 1 is
		// not kept.
		newPage = PresetPageFactory.createBlankPage();
        newPage.setVisible(false);
		// Without a Map param the page stays hidden, since its visibility was set to false just
		// above.
		if (param instanceof Map) {
            Map map = (Map) param;
            if (map.containsKey("returnState")){
                returnState = (State) map.get("returnState");
            }
            if (map.containsKey("isVisible")) {
                newPage.setVisible(true);
            }
            else {
                newPage.setVisible(false);
            }
        }
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, 
				PROPERTY_PAGENAME);
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, 
				PROPERTY_ALT_PAGENAME);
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
		return presetMessages.getString("string_WizardPage2BState_presetPageName");
	}

	public String getTitle() {
		return presetMessages.getString("string_WizardPage2BState_addPresetPages");
	}

	public String getScreenName() {
		return getName();
	}

	public Map getScreenParameters() {
		Map args = new HashMap(1);
		// Only the first name line is passed to the screen.
		args.put("pagename", newPage.getDescription1());
        args.put("returnState", returnState);
        return args;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals(PROPERTY_PAGENAME)){
			// Get the new page name
			String description = evt.getNewValue().toString();
			// Check for a line feed
			int newLineIndex = description.indexOf('\n'); 
			if (newLineIndex != -1) {
				// A second line was present
				newPage.setDescription1(truncate(description, newLineIndex));
				String line2 = description.substring(newLineIndex+1, description.length());
				newPage.setDescription2(truncate(line2));
			}
			else {
				// Only one line present.  Set single line and set second line to a space
				newPage.setDescription1(truncate(description));
				newPage.setDescription2(" ");
			}
			// Fires the same screen switch as entry, again with this pane, after the name has
			// changed.
			UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		}
		if (evt.getPropertyName().equals(PROPERTY_ALT_PAGENAME)){
			// Get the new page name
			String description = evt.getNewValue().toString();
			// Check for a line feed
			int newLineIndex = description.indexOf('\n'); 
			// Applies the same split and 12-character rule as above, this time to the alternate
			// name lines.
			if (newLineIndex != -1) {
				// A second line was present
				newPage.setAltDescription1(truncate(description, newLineIndex));
				String line2 = description.substring(newLineIndex+1, description.length());
				newPage.setAltDescription2(truncate(line2));
			}
			else {
				// Only one line present.  Set single line and set second line to a space
				newPage.setAltDescription1(truncate(description));
				newPage.setAltDescription2(" ");
			}
			UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.wizard.popup", this), "window.uc.controller");        
		}
	}

	public StateTransition onTrigger(Object trigger, Object param) {
		if (trigger.equals("ui.btn.rename")) {
            // Opens the keyboard popup with the property to report under and the current two lines
            // joined by a line feed. No transition is returned, so the wizard stays on this page.
            Map args = new HashMap(2);
            args.put("property", PROPERTY_PAGENAME);
            // Add second line with a line feed
            args.put("text", newPage.getDescription1()+"\n"+newPage.getDescription2());
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                    "popup.qwerty", args), "window.uc.controller");
        }
		else if (trigger.equals("ui.btn.setAltName")) {
            Map args = new HashMap(2);
            args.put("property", PROPERTY_ALT_PAGENAME);
            // Add second line with a line feed
            args.put("text", newPage.getAltDescription1()+"\n"+newPage.getAltDescription2());
            UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this,
                    "popup.qwerty", args), "window.uc.controller");
        }
		else if (trigger.equals("ui.btn.back")) {
            return new StateTransition("wizard.presets.addpage.1");
        }
		else if (trigger.equals("ui.btn.done")) {
        	UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
			// The new page travels as the transition parameter to the state saved from the
			// incoming map.
			return new StateTransition(returnState.getName(), newPage);
		}
		else if (trigger.equals("ui.btn.cancel")) {
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.wizard.popup"), "window.uc.controller");        
			return new StateTransition(returnState.getName());
		}
		return null;
	}

	/**
	 * Returns line up to endOfLine, capped at 12 characters. An index of 6 for "Apples" followed
	 * by a line feed gives "Apples", while an index of 20 gives the first 12 characters. endOfLine
	 * must lie within the string.
	 */
	private String truncate(String line, int endOfLine)
	{
		if (endOfLine > 12) {
			return line.substring(0, 12);
		}
		// We'll only process the first line, which is up to the line feed char.  
		// Assume the string contains only the essential text at this point.
		return line.substring(0, endOfLine);
		
	}
	
	/**
	 * Caps line at 12 characters; shorter lines, including empty ones, are returned unchanged.
	 */
	private String truncate(String line)
	{
		if (line.length() > 12) {
			return line.substring(0, 12);
		}
		// assume the string contains only the essential text at this point.
		return line;
		
	}

	public void exit() {
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_PAGENAME);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, 
				PROPERTY_ALT_PAGENAME);
	}

	public String getName() {
		return "wizard.presets.addpage.2b";
	}
}
