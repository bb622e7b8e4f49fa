/*
 * Handles the first step of the preset key wizard, where the user picks a PLU or a category for
 * the key being replaced. An entry with an Object[] starts a session and clears earlier picks.
 * Later entries from the lookup popups carry a Map of PLU data or a PresetPage category, and that
 * becomes the pick. On Next, a replacement key is built through PresetKeyFactory at the original
 * key's row and column and handed, with the page type, to step 2. Cancel closes the popup and
 * returns to preset setup.
 */
package com.mt.genx.adc.uistates.setup.presets.addpreset;

import com.mt.genx.adc.uistates.WizardPane;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.pdc.presets.PresetCategoryKey;
import com.mt.genx.pdc.presets.PresetKey;
import com.mt.genx.pdc.presets.PresetPage;
import com.mt.genx.pdc.presets.PresetPageSet;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class WizardPage1State implements State, WizardPane {
	

	private static Locale currentLocale = CurrentLocale.getInstance().getLocale();
	private static ResourceBundle presetMessages = ResourceBundle.getBundle("rbPresetPCScale", currentLocale);
	 private static ResourceBundle exceptionMessages = ResourceBundle.getBundle("rbExceptionService", currentLocale);
	
	private Map pluData = null; //Data Map from plu object.
	private PresetPage catData = null;//Data object from category lookup.
	private PresetKey orginalKey = null; //original key to be replaced
	private String typeOfPresetKeyPage = null;
	private PresetPageSet inFluxPages = null;

	/* (non-Javadoc)
	 * @see com.mt.genx.util.states.State#entry(java.lang.Object, java.lang.Object, com.mt.genx.util.states.State)
	 */
	public void entry(Object trigger, Object param, State previousState) {

		// The array layout is: [0] the key being replaced, [1] the page type String, [2] the
		// PresetPageSet passed to the category lookup.
		if(param instanceof Object[]){
			Object[] array = (Object[]) param;
			this.orginalKey = (PresetKey) array[0];
			this.typeOfPresetKeyPage = (String) array[1];
			this.inFluxPages = (PresetPageSet)array[2];
			pluData = null;
			catData = null;
		}
		
		//Determine which mode we have entered this state/screen with
		if(param instanceof Map){
			this.pluData = (Map) param;
			catData = null;
		}else if(param instanceof PresetPage){
			this.catData = (PresetPage) param;
			pluData = null;
		}

		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(
				this, "top.wizard.popup", this), "window.uc.controller");

	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#isWizardImageVisible()
	 */
	public boolean isWizardImageVisible() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#isFinishedEnabled()
	 */
	public boolean isFinishedEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#isNextEnabled()
	 */
	public boolean isNextEnabled() {
		
			// Next is disabled only when nothing has been picked and the original key is not
			// configured.
			boolean isEnabled = true;
			if(catData == null && pluData == null 
					&& !orginalKey.isConfigured()) {
				isEnabled = false;
			}
			return isEnabled;		
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#isBackEnabled()
	 */
	public boolean isBackEnabled() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#getInstructions()
	 */
	public String getInstructions() {
		return presetMessages.getString("string_WizardPage1State_choosePLUorCategory");
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.adc.uistates.WizardPane#getTitle()
	 */
	public String getTitle() {
		return presetMessages.getString("string_WizardPage1State_configPresetWizard");
	}

	public String getScreenName() {
		return getName();
	}

	/**
	 * Order of precedence: the PLU pick as received, then the category pick, then values rebuilt
	 * from the original key.
	 */
	public Map getScreenParameters() {
		Map tempMap = new HashMap();

		if(pluData != null){
			//Scenario 1 User possibly new info from plu lookup.
			return pluData;
		}else if(catData != null) {
			//Scenario 2 User possibly new info from category lookup.
			tempMap.put("category",catData);
			return tempMap;
		}else {
			//Nothing has changed simple pass back old data from key.
			if(orginalKey instanceof PresetCategoryKey) {
				PresetCategoryKey orig = (PresetCategoryKey) orginalKey;
				PresetPage pp = orig.getCategoryPage();
				
				tempMap.put("category", pp);
			}else{
				// Uses the same keys that PresetKeyFactory reads from PLU data, so this map has
				// the same shape as a lookup result.
				tempMap.put("plu_no",new Integer(orginalKey.getNumber()));
				tempMap.put("dept_no",new Integer(orginalKey.getDepartment()));
				tempMap.put("description_1",orginalKey.getDescription1());
				tempMap.put("description_2",orginalKey.getDescription2());
			}
			return tempMap;
		}
	}

	/* (non-Javadoc)
	 * @see com.mt.genx.util.states.State#onTrigger(java.lang.Object, java.lang.Object)
	 */
	public StateTransition onTrigger(Object trigger, Object param) {
		if( trigger.equals("ui.btn.lookup.a.plu") ) {

			return new StateTransition("popup.lookup.plu");


		}else if( trigger.equals("ui.btn.lookup.a.category") ) {

			return new StateTransition("popup.lookup.category",inFluxPages);


		}else if(trigger.equals("ui.btn.next")){

			// With no pick, the original key is passed on unchanged. Entry never leaves both picks
			// set, so at most one of the two branches below replaces it.
			PresetKey replacementKey = orginalKey;
			if(pluData != null){
				replacementKey = PresetKeyFactory.createPresetKeyFromPluData(pluData, 
							orginalKey.getRow(),orginalKey.getCol());
			}
			if(catData != null){
				replacementKey = PresetKeyFactory.createPresetKeyFromCategory(catData, 
						orginalKey.getRow(),orginalKey.getCol());
			}
			// Step 2 reads the page type and key from these two entries.
			Map temp = new HashMap(2);
			temp.put("Type of Page",typeOfPresetKeyPage);
			temp.put("key",replacementKey);
			return new StateTransition("preset.wizard.configpreset.2",temp);
		}else if(trigger.equals("ui.btn.cancel")){
			//user clicked on cancel button, close popup and return nothing
			UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(
					this, "top.wizard.popup"), "window.uc.controller");	
			return new StateTransition("top.setup.presets");
		}
		return null;
	}

	/**
	 * Registers no listeners, so there is nothing to release.
	 */
	public void exit() {

	}

	public String getName() {
		return "preset.wizard.configpreset.1";
	}
}
