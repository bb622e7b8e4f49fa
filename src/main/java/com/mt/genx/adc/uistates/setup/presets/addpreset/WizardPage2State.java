package com.mt.genx.adc.uistates.setup.presets.addpreset;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.ScreenNames;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.plupkg.Graphic;
import com.mt.genx.pdc.presets.PresetKey;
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
* <p>Title: WizardPage2State.java</p>
* <p>Description:  This controls page 2 of the preset wizard, where the preset descriptions
*     and button graphic can be modified.
*/

public class WizardPage2State implements State, ScreenNames, PropertyChangeListener, WizardPane {
  /**
   * Static, so the locale and both bundles are fixed when the class loads, and later locale
   * changes do not reach this page.
   */
  private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
  private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
  private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService", currentLocale);
  private final String PROPERTY_PRESET_IMAGE = "config.preset.button.image";
	 
  private PresetKey replacementKey = null;
  private String previousState;
  private String currentPageType = null;

	public WizardPage2State() {
	}
  
  /**
   * receives the preset key and the page type as well as the previous state name.
   */
  public void entry(Object trigger, Object param, State previousState) {
  	// Kept by name for the back transition; a null previousState throws here.
  	this.previousState = previousState.getName();
  	
  	// Without a Map, the key and page type from an earlier entry stay in place, so both must
  	// already be set before the edit triggers run.
  	if (param instanceof Map)
  	{
  		Map theParameters = (Map)param;
  	
  		replacementKey = (PresetKey)theParameters.get("key");
  		currentPageType = (String)theParameters.get("Type of Page");
  	}
  	
  	// The popup opens before the listeners are registered, so property changes fired while it
  	// opens are not seen here.
  	UiEventSuite.getInstance().fireSwitchScreen(
  			new ScreenControlEvent(this, "top.wizard.popup", this),
  			"window.uc.controller");
  	
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_PRESET_IMAGE);
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "preset.key.description");
      PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "preset.key.altdescription");
  }
  
  public boolean isWizardImageVisible()
  {
  	return false;
  }
  
  public boolean isFinishedEnabled()
  {
  	return true;
  }
  
  public boolean isNextEnabled()
  {
  	return false;
  }
  
  public boolean isBackEnabled()
  {
  	return true;
  }

  public String getInstructions()
  {
  	return presetMessages.getString("string_WizardPage2State_presetButton");
  }
  
  public String getTitle()
  {
  	return presetMessages.getString("string_WizardPage2State_configPresetWizard");
  }
  
  
  /**
   * gets the screen name for this panel
   * @return String
   */
  public String getScreenName() {
     return getName();
   }

  /**
   * returns the current key and page type so the screen can keep the state of user input.
   * @return the parameters
   */
  public Map getScreenParameters() {
      Map args = new HashMap(2);
      args.put("key", replacementKey);
      args.put("type of page", currentPageType);
      return args;
  }

  /**
   * intercept the description and button image changes so we can refresh/display the button.
   */
  public void propertyChange(PropertyChangeEvent evt) {
  	
  	if (evt.getPropertyName().equals("preset.key.description"))
  	{
  		// Only indexes 1 to 3 of the returned array are used; 0 and 4 are always null.
  		String newDescr[] = setNewDescription(evt.getNewValue().toString());
  		// The setters work on the clone, never on the key object held before, so a key handed in
  		// through entry is left as it was.
  		replacementKey = (PresetKey) replacementKey.clone();
  		replacementKey.setDescription1(newDescr[1]);
  		replacementKey.setDescription2(newDescr[2]);
  		replacementKey.setDescription3(newDescr[3]);
  		
  		//redisplay the wizard with the updated key.
  		UiEventSuite.getInstance().fireSwitchScreen(
	      						new ScreenControlEvent(this, "top.wizard.popup", this),
	      						"window.uc.controller");
  	}
  
  	// The three property names differ, so at most one branch runs even though this if is not
  	// chained to the one above.
  	if (evt.getPropertyName().equals("preset.key.altdescription"))
  	{
  		String newDescr[] = setNewDescription(evt.getNewValue().toString());
  		replacementKey = (PresetKey) replacementKey.clone();
  		replacementKey.setAlternateDescription1(newDescr[1]);
  		replacementKey.setAlternateDescription2(newDescr[2]);
  		replacementKey.setAlternateDescription3(newDescr[3]);
  		
  		//redisplay the wizard with the updated key.
  		UiEventSuite.getInstance().fireSwitchScreen(
  													new ScreenControlEvent(this, "top.wizard.popup", this),
  													"window.uc.controller");
  	}
  	else if (evt.getPropertyName().equals(PROPERTY_PRESET_IMAGE))
  	{
  		//test that the value is a graphic we can act on
  		if (evt.getNewValue() instanceof Graphic)
  		{
  			Graphic graphic = (Graphic) evt.getNewValue();
        
      		replacementKey = (PresetKey) replacementKey.clone();
      
  			// A negative graphic number clears the button image instead of setting one.
  			if (graphic.getNumber() >= 0)
      		{
        		replacementKey.setGraphic( graphic.getDescription() );
      		}
  			else
  			{
  				replacementKey.setGraphic( null );
  			}
      
  			//redisplay the wizard with the updated key.
  			UiEventSuite.getInstance().fireSwitchScreen(
  					new ScreenControlEvent(this, "top.wizard.popup", this),
  					"window.uc.controller");
  		}
  	}
  }

  /**
   * gets called by the screen so we can process the button being touched.
   * @return StateTransition
   */
  public StateTransition onTrigger(Object trigger, Object param) {    
  	if (trigger.equals("ui.touched.editrequested"))
  	{
  		if (param.equals("preset.key.description"))
  		{
  			Map args = new HashMap(2);
  			args.put("property", param);
  			if (currentPageType.equals("NextGen"))
  			{
  				args.put("text", replacementKey.getDescription1()+"\n"+ replacementKey.getDescription2() + "\n" +replacementKey.getDescription3());
  			} else
  			{
  				args.put("text", replacementKey.getDescription2() + "\n" +replacementKey.getDescription3());
  			}
      		UiEventSuite.getInstance().fireSwitchScreen(
      				new ScreenControlEvent(this, "popup.qwerty", args),
      				"window.uc.controller");
  		}
  		if (param.equals("preset.key.altdescription"))
  		{
  			Map args = new HashMap(2);
  			args.put("property", param);
  			if (currentPageType.equals("NextGen"))
  			{
  				args.put("text", replacementKey.getAlternateDescription1()+"\n"+ replacementKey.getAlternateDescription2() + "\n" +replacementKey.getAlternateDescription3());
  			} else
  			{
  				args.put("text", replacementKey.getAlternateDescription2() + "\n" +replacementKey.getAlternateDescription3());
  			}
  			UiEventSuite.getInstance().fireSwitchScreen(
      				new ScreenControlEvent(this, "popup.qwerty", args),
      				"window.uc.controller");
  		}
  	}
    else if (trigger.equals("ui.btn.preset.setup.choose.graphic"))
    {
    	if (param instanceof Object[])
		{
    		Object[] graphicParams = (Object[]) param;
   		
    		// The chooser gets the whole array, its first element and the property name it reports
    		// back on. That name must equal PROPERTY_PRESET_IMAGE or the choice is never applied.
    		// An empty array throws here.
    		Object[] args = new Object[] {
    				graphicParams,
    				graphicParams[0],
    				"config.preset.button.image"};
    		
    		UiEventSuite.getInstance().fireSwitchScreen(
    				new ScreenControlEvent(this, "popup.bmp.chooser", args),
  													"window.uc.controller");
    	}
    }
  	else if (trigger.equals("ui.btn.back"))
  	{
  		// Back hands the key, with any edits so far, to the previous page.
  		return new StateTransition( previousState, replacementKey);
  	}
  	else if (trigger.equals("ui.btn.done"))
  	{
  		UiEventSuite.getInstance().fireSwitchScreen(
  				new ClosePopupEvent(this, "top.wizard.popup"),
					"window.uc.controller");
  	
  		//need to return the key and the state to direct to.
  		return new StateTransition( "top.setup.presets", replacementKey);
  		}
  	else if (trigger.equals("ui.btn.cancel"))
  	{
  		UiEventSuite.getInstance().fireSwitchScreen(
  				new ClosePopupEvent(this, "top.wizard.popup"),
					"window.uc.controller");
  	
  		//need to Exit.
  		return new StateTransition( "top.setup.presets");
  	}
  	
  	// Null keeps the wizard on this page.
  	return null;
  }

  /** 
   * cleanup, unregister the listeners.
   */
  public void exit() {
      // Unregister the property change listeners
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_PRESET_IMAGE);
      // These names must match the ones registered in entry, or the listener stays attached after
      // exit.
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "preset.key.description");
      PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "preset.key.altdescription");
  }
  
  /**
   * method to return the state name.
   * @return stateName
   */
  public String getName() {
    return "preset.wizard.configpreset.2";
  }
  
  /**
   * splits the description the user entered through keyboard entry into its lines.
   * Also handles the truncation of data to 12 char.
   * @param completeDesc
   * @return the description lines at indexes 1 to 3
   */
  private String[] setNewDescription(String completeDesc)
  {
  	String[] descr = new String[5];
  	descr[1] = null;
  	descr[2] = null;
  	descr[3] = null;
  	descr[4] = null;
  	
  	int newLineIndex = completeDesc.indexOf('\n');
  	if (newLineIndex != -1)
  	{
  		descr[1] = truncate(completeDesc, newLineIndex);
	  	
	  	//find the next newline.
	  	String line2= completeDesc.substring(newLineIndex+1, completeDesc.length());
	  	int line2Index = line2.indexOf('\n');
	  	if (line2Index != -1)
	  	{
	  		descr[2] = truncate(line2, line2Index);
	  	
	  		String line3 = line2.substring(line2Index + 1, line2.length());
	  		int line3Index = line3.indexOf('\n');
	  		if (line3Index < 0)
	  		{
	  			descr[3] = truncate(line3);
	  		} else
	  		{
	  			descr[3] = truncate(line3, line3Index);
	  		
	  			String line4 = line3.substring(line3Index+1, line3.length());
	  			String desc4 = truncate(line4);
	  			// The fourth part is the whole rest of the text, further newlines included, cut to
	  			// 12 characters.
	  			descr[3] = descr[3] + '\n' + desc4;
	  		
	  		}
	  	} else
	  	{
	  		descr[2] = truncate(line2);
	  		descr[3] = "";
	  	}
  	} else
  	{
  		descr[1] = truncate(completeDesc);
  		descr[2] = "";
  		descr[3] = "";
  	}
  	
  	//on Next Gen with Graphics the first line holds the key number
  	if (currentPageType.equals("NextGenGraphics"))
  	{
  		descr[3] = descr[2];
  		descr[2] = descr[1];
  		descr[1] = " " + replacementKey.getNumber();
  	}
  	
  	return descr;
  }
  
  private String truncate(String line, int endOfLine)
  {
  	// Cuts at the newline or at 12 characters, whichever comes first.
  	if (endOfLine > 12)
  	{
  		return line.substring(0, 12);
  	} else
  	{
  		return line.substring(0, endOfLine);
  	}
  }
  
  private String truncate(String line)
  {
  	if (line.length() > 12)
  	{
  		return line.substring(0, 12);
  	} else
  	{
  		return line;
  	}
  }
}
