package com.mt.genx.adc.uistates;

import com.mt.genx.adc.keypad.KeypadModelFactory;
import com.mt.genx.dmc.DataStoreException;
import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.ScreenControlEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.LoadCell;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.Department;
import com.mt.genx.pdc.PLUFactory;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.pdc.plupkg.ByWeightPLU;
import com.mt.genx.pdc.setuppkg.UnitSetup;
import com.mt.genx.util.ComputationException;
import com.mt.genx.util.Currency;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Day;
import com.mt.genx.util.Logger;
import com.mt.genx.util.ScaleAppMath;
import com.mt.genx.util.numberpkg.RangedNumber;
import com.mt.genx.util.states.State;
import com.mt.genx.util.states.StateTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This state will catch the entry events for the top.setup.quick.edits events,
 * and route it accordingly for the user selection.
 */
public class QuickEditsState implements State, WizardPane, PropertyChangeListener
{
	// Global properties
	public static String PROPERTY_QUICK_EDIT_DEPT = "property.quick.edits.department";
	public static String PROPERTY_QUICK_EDIT_PLU = "property.quick.edits.plu";

	// The plu keystroke string
	private String pluNumber = "";

	// The department object
	protected Department deptObj;

	// The object that hold a PLUs data
	protected Map pluMap;

	// The special price descriptions
	private ArrayList specialPriceTypes; //entered from the specialPriceDescr table

	//The tare to use
	private int tare2use = 1; //tare 1

	// These are the properties used in this state
	private Integer pluType = new Integer(0);
	/**
	 * These defaults are placeholders until getQuickEditPluMap overwrites them from the record.
	 */
	private int count = 0;
	private Currency unitPriceObj = new Currency(0.0);
	private Currency totalPriceObj = new Currency(0.0);
	private Weight netWtObj = new Weight(0.0, "", 2);
	private Weight tareObj = new Weight(0.0, "", 2);
	private Day shelfLifeObj = new Day();
	private Day useByObj = new Day();
	private Integer specialPriceType = new Integer(0);
	private Double specialPriceValue = new Double(0.0);
	/**
	 * This stays null until a record is loaded or a label style is chosen, and that value is what
	 * save writes.
	 */
	private Integer labelFormatType = null;
	private Double portions = new Double(0.0);

	/**
	 * What page of the wizard is being requested to display
	 */
	protected int page = 1;
	/**
	 *  The string to hold the DB indicator
	 */
	protected String DBindicatorMsg;


	/**
	 * The current locale
	 */
	protected static Locale currentLocale = CurrentLocale.getInstance().getLocale();

	/**
	 * The resource bundle
	 */
	protected static ResourceBundle labelMessages = ResourceBundle.getBundle("rbLabelPCScale", currentLocale);
	protected static ResourceBundle quickEditMessages = ResourceBundle.getBundle("rbQuickEdit", currentLocale);


	public QuickEditsState()
	{
	}

	/**
	 * This state entry method is called when a transition occurs and this state is entered.
	 *
	 * @param trigger The trigger that caused the state to change
	 * @param parm The (optional) parameter that was passed in.
	 * @param sourceState The state that caused this state to be entered.
	 *
	 * @throws IllegalStateException when this state cannot be entered.
	 */
	public void entry(Object trigger, Object parm, State sourceState) throws IllegalStateException
	{
		// Every name registered here must also be removed in exit. A name missing there would keep
		// delivering events to this state after it is left.
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_QUICK_EDIT_DEPT);
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, PROPERTY_QUICK_EDIT_PLU);
		//Register for the updates
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "qty"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "retail_sell_prc"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "net_weight"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "price.total");  //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "loadcell.tare"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "shelf_life"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this, "product_life"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"special.price.type"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"special.price.value"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"label_style");  //$NON-NLS-1$ 
		PropertyChangeEventSuite.getInstance().addPropertyChangeListener(this,"plu.portions"); //$NON-NLS-1$

		// Each entry restarts the wizard at department selection.
		page = 1;
		reloadWizard();
	}

	public StateTransition onTrigger(Object trigger, Object parm)
	{

		// trigger must be non-null, because equals is called on it.
		if (trigger.equals("ui.btn.next"))
		{
			if (page == 1)
			{
				// On next, move to page 2
				page = 2;
				reloadWizard();
			}
			else if (page == 2)
			{
				// On next, move to page 3
				page = 3;

				// close the wizard
				UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "wizard.quick.edits"), "window.uc.controller");

				// Business Rules:
				// Connect to PLU database, and get the PLU data the user requested to edit.
				// If it was successful, go to the next state popup that will display the
				// retreived PLU record and allow the user to modify the data before saving.

				// First check to see if the PLU database is offline
				DBindicatorMsg = PLUFactory.getInstance().getDBIndicatorMessage();
				if (DBindicatorMsg.equals(PLUFactory.OFFLINE))
				{
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.message",
							quickEditMessages.getString("error_QuickEditsState_itemDatabaseOffline")),
							"window.uc.controller");

					// exit back to the setup menu
					return new StateTransition("top.setup.menu");
				}

				// Check if the item data base in secondary_online mode. if yes, show popup to user saying that
				// he/she is editing the secondary database.
				else if (DBindicatorMsg.equals(PLUFactory.SECONDARY_ONLINE))
				{
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.message",
							quickEditMessages.getString("warn_QuickEditsState_editingSecondaryDatabase")),
							"window.uc.controller");
				}


				try
				{
					// The PLU map is built before the event is fired. If the lookup throws, the
					// edit screen is never opened.
					UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "top.setup.quick.edits",getQuickEditPluMap()), "top.setup");
				}
				catch (DataStoreException ex)
				{
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.message",
							quickEditMessages.getString("msg_QuickEditsState_requestedPLUnotFound")),
							"window.uc.controller");

					if (page < 3)
					{
						page = 2;
						reloadWizard();
					}
					else if (page == 3)
					{
						// page was set to 3 before the lookup, so a failed lookup closes the edit
						// screen and restarts the wizard at department selection.
						page = 1;
						// close the screen and restart the wizard
						UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.setup.quick.edits"),"window.uc.controller");

						reloadWizard();
					}
					else
					{
						// exit when it is unknown, .....impossible to get here
						return new StateTransition("top.setup.menu");
					}

				}
			}

		}
		else if (trigger.equals("ui.btn.cancel"))
		{
			//Check if we are on a submenu Quick Edits, otherwise close the Quick Edits wizard.
			if (page < 3)
			{
				// close the wizard
				UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "wizard.quick.edits"), "window.uc.controller");

				// move to setup menu
				return new StateTransition("top.setup.menu");
			}
			else if (page == 3)
			{
				// in case 3 reset back to page 1 and restart the wizard
				page = 1;

				// close the screen and restart the wizard
				UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.setup.quick.edits"), "window.uc.controller");

				reloadWizard();
			}
			else
			{
				// exit when it is unknown, .....impossible to get here
				return new StateTransition("top.setup.menu");
			}

		}
		else if (trigger.equals("ui.btn.back"))
		{
			// Back is enabled only on page 2, so this returns to page 1.
			page--;
			reloadWizard();
		}

		else if (trigger.equals("ui.btn.keypad.enter"))
		{
			// The entered keystrokes are re-fired as PROPERTY_QUICK_EDIT_PLU. This state listens
			// for that property and stores the value in pluNumber.
			PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(new PropertyChangeEvent(this, QuickEditsState.PROPERTY_QUICK_EDIT_PLU, null, parm));
		}

		else if (trigger.equals("ui.btn.save")) //Find existing entry in the plu table, and over write the new plu data
		{

			//Build the modified row of the table
			setPLUDataMap();

			try
			{
				// save to the database, on session 1
				PLUFactory.getInstance().storePLURecord(new Integer(1), pluMap);
			}
			catch (DataStoreException ex)
			{
				String exceptionMsg = quickEditMessages.getString("error_QuickEditsState_errorStoringPLU");

				// If the database went offline, the offline reason is appended to the store error.
				if (PLUFactory.getInstance().getDBIndicatorMessage().equals(PLUFactory.OFFLINE))
				{
					exceptionMsg = exceptionMsg + "\n" + quickEditMessages.getString("error_QuickEditsState_itemDatabaseOffline");
				}

				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.message", exceptionMsg),
						"window.uc.controller");

				// exit the wizard and display a message
				return new StateTransition("top.setup.menu", exceptionMsg);
			}

			// close the wizard
			if (page < 3)
			{
				// close the wizard
				UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "wizard.quick.edits"), "window.uc.controller");

				// move to setup menu
				return new StateTransition("top.setup.menu");
			}
			else if (page == 3)
			{
				// in case 3 reset back to page 1 and restart the wizard
				page = 1;

				// close the screen and restart the wizard
				UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "top.setup.quick.edits"), "window.uc.controller");

				// After a save from the edit screen, the wizard reopens at page 1 for the next
				// item.
				reloadWizard();
			}
			else
			{
				// exit when it is unknown, .....impossible to get here
				return new StateTransition("top.setup.menu");
			}
		}
		else if (trigger.equals("ui.touched.editrequested"))
		{

			// parm must be non-null and name the field to edit.
			if (parm.equals("qty"))
			{
				// Count is editable only for by-count and std pack PLUs, in the range 1 to 999.
				// Other types ignore a touch on qty.
				if (pluType.compareTo(UnitSetup.PLU_TYPE_BY_COUNT) == 0)
				{
					// Show the edit dialog for number of units
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.keypad",
							KeypadModelFactory.getInstance().getIntegerValidator("qty", count, 1, 999,
							quickEditMessages.getString("string_QuickEditsState_enterCount"))),
							"window.uc.controller");
				}
				else if (pluType.compareTo(UnitSetup.PLU_TYPE_STD_PACK) == 0)
				{
					// Show the edit dialog for number of packages
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.keypad",
							KeypadModelFactory.getInstance().getIntegerValidator("qty", count, 1, 999,
							quickEditMessages.getString("string_QuickEditsState_enterCount"))),
							"window.uc.controller");
				}
			}
			else if (parm.equals("retail_sell_prc"))
			{
				// Show the edit dialog for price per unit
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad",
						KeypadModelFactory.getInstance().getCurrencyValidator("retail_sell_prc", unitPriceObj,
						quickEditMessages.getString("string_QuickEditsState_enterUnitPrice"))),
						"window.uc.controller");

			}
			else if (parm.equals("net_weight"))
			{
				double minValue = 0.01;
				double maxValue = 99.9;

				String netWeightUnits = "(oz)";

				LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();
				int noDigits = theLoadCell.getLoadCellData().getLoadCellType().getFractionDigits();

				// edit range 1g - 9999g when the load cell uses kg units
				if (theLoadCell.getLoadCellData().getLoadCellType().getUnits() == 1)
				{
					int kg_minValue = 1;
					int kg_maxValue = 9999;

					netWeightUnits = "(grams)";

					// Show the edit dialog for net weight
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.keypad",
							KeypadModelFactory.getInstance().getLabelledDblValidator("net_weight", netWtObj, kg_minValue, kg_maxValue, noDigits,
							quickEditMessages.getString("string_QuickEditsState_enterNetWt") + netWeightUnits)),
							"window.uc.controller");
				}
				else
				{
					// edit range 0.01oz - 99.9oz when the load cell uses lb/oz
					// Show the edit dialog for net weight
					UiEventSuite.getInstance().fireSwitchScreen(
							new ScreenControlEvent(this, "popup.keypad",
							KeypadModelFactory.getInstance().getLabelledDblValidator("net_weight", netWtObj, minValue, maxValue, noDigits,
							quickEditMessages.getString("string_QuickEditsState_enterNetWt") + netWeightUnits)),
							"window.uc.controller");
				}

			}
			else if (parm.equals("price.total"))   
			{
				// Show the edit dialog for total price
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad",
						KeypadModelFactory.getInstance().getCurrencyValidator("price.total", totalPriceObj,
						quickEditMessages.getString("string_QuickEditsState_enterTotalPrice"))),
						"window.uc.controller");
			}
			else if (parm.equals("loadcell.tare"))
			{
				RangedNumber num = SetupFactory.getInstance().getLoadCell().getLoadCellData().getTareOverrideSettings();
				int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();

				// Show the edit dialog for tare
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad",
						KeypadModelFactory.getInstance().getLabelledDblValidator("loadcell.tare", tareObj, 0.0, num.getMax(), noDigits,
						quickEditMessages.getString("string_QuickEditsState_enterTare"))),
						"window.uc.controller");

			}
			else if (parm.equals("shelf_life"))
			{
				// Show the calendar for the shelf life date
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad.calendar",
						KeypadModelFactory.getInstance().getDateValidator("shelf_life", shelfLifeObj)),
						"window.uc.controller");
			}
			else if (parm.equals("product_life"))
			{
				// Show the calendar for the use by date
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad.calendar",
						KeypadModelFactory.getInstance().getDateValidator("product_life", useByObj)),
						"window.uc.controller");
			}
			else if (parm.equals("plu.portions")) //$NON-NLS-1$
			{
				// Show the edit dialog for number of portions
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.numeric.keypad", //$NON-NLS-1$
						KeypadModelFactory.getInstance().getIntegerValidator("plu.portions", portions.intValue(), 0, 99, "Portions")), //$NON-NLS-1$ //$NON-NLS-2$
						"window.uc.controller"); //$NON-NLS-1$
			}
			else if (parm.equals("special.price.value"))
			{
				// The special price value is limited to 0 through 100, with two decimals.
				double min = 0.00;
				double max = 100.0;
				double val = specialPriceValue.doubleValue();
				int noOfDigits = 2;

				// Show the edit dialog for the special price value
				UiEventSuite.getInstance().fireSwitchScreen(
						new ScreenControlEvent(this, "popup.keypad",
						KeypadModelFactory.getInstance().getDoubleValidator(
						"special.price.value", val, min, max, noOfDigits,
						quickEditMessages.getString("string_QuickEditsState_enterFSValue"))),
						"window.uc.controller");
			}


		}
		return null;
	}

	@Override
	public void exit()
	{
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_QUICK_EDIT_DEPT);
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, PROPERTY_QUICK_EDIT_PLU);
		//Remove as a PropertyChangeLister
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "qty"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "retail_sell_prc"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "net_weight"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "price.total"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "loadcell.tare"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "shelf_life"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this, "product_life"); //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"special.price.type");  //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"special.price.value");  //$NON-NLS-1$
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"label_style");  //$NON-NLS-1$ 
		PropertyChangeEventSuite.getInstance().removePropertyChangeListener(this,"plu.portions");  //$NON-NLS-1$ 
	}

	/**
	 * This method returns the name of the wizard.  This name will be displayed in the
	 * title bar of the wizard's outer container.
	 *
	 * @return name of the wizard
	 */
	public String getName()
	{
		return "top.setup.quick.edits";
	}

	/**
	 * This method returns a String that contains the instructions
	 * for the wizard pane being requested by the event
	 *
	 * @return String instructions for the wizard pane
	 */
	public String getInstructions()
	{
		if (page == 1)
		{
			return quickEditMessages.getString("string_QuickEditsState_plsChooseDept");
		}
		else if (page == 2)
		{
			return quickEditMessages.getString("string_QuickEditsState_plsEnterPLU");
		}
		else
		{
			return "";
		}

	}

	/**
	 * This method returns the ScreenID.  The ScreenID is a String that
	 * uniquely identifies a ScreenDef object.
	 *
	 * @return String ScreenID
	 */
	public String getScreenName()
	{
		String scrName = null;

		// Page 3 has no screen of its own, because the wizard is closed by then.
		if (page == 1)
		{
			scrName = "wizard.quick.edits.page1";
		}
		else if (page == 2)
		{
			scrName = "popup.keypad";
		}
		else
		{
			scrName = "";
		}

		return scrName;

	}

	/**
	 * This method is called to add dynamic data to the View before the View is displayed to the User.
	 * @return The list of the parameters associated with the specified view
	 */
	public Map getScreenParameters()
	{
		Map params = new HashMap();

		if (page == 1)
		{
			// page one values
			//Get department list from PLU factory

			Map deptMap = PLUFactory.getInstance().getAllDepartments();
			Iterator it = deptMap.values().iterator();
			ArrayList deptList = new ArrayList();
			while (it.hasNext())
			{
				Department deptObj = (Department)it.next();
				deptList.add(deptObj);

			}

			// Set the currently used department to be the default selected
			this.deptObj = SetupFactory.getInstance().getCurrentDepartment();

			//Map data passed to the dialog box 
			params.put("values", deptList.toArray()); //$NON-NLS-1$
			// The loop's local deptObj is out of scope here, so this is the field that was just
			// set.
			params.put("selected", deptObj); //$NON-NLS-1$

			//set the title
			params.put("title", quickEditMessages.getString("string_QuickEditsState_chooseDept")); //$NON-NLS-1$

			// set the property for the department, for the list
			params.put("property", PROPERTY_QUICK_EDIT_DEPT); //$NON-NLS-1$

		}
		else if (page == 2)
		{
			// page two values: the PLU number keypad

			//Put the list of pages in params
			String[] list = {deptObj.getName(), quickEditMessages.getString("string_QuickEditsState_dept")};
			params.put("listPages", list);//$NON-NLS-1$
			//Put the current page in params within the list of pages
			params.put("currentPage", deptObj.getName());//$NON-NLS-1$
			//Manage the keypad of the wizard states here
			params.put("validator", KeypadModelFactory.getInstance().getPluKeystrokeValidator(false, 0, 0));
			params.put("property", PROPERTY_QUICK_EDIT_PLU); //$NON-NLS-1$// set the property for the PLU number

		}

		return params;
	}

	/**
	 * For display on the wizard pane, this method returns a String containing the title of
	 * the pane for the given page being requested.
	 *
	 * @return The String containing the title of the pane for the given page being requested.
	 */
	public String getTitle()
	{
		return quickEditMessages.getString("title_QuickEditsState_quickEditsWizard");
	}

	/**
	 * This method returns a flag indicating if the Back Button is enabled
	 *
	 * @return boolean The Enable Back Key flag
	 */
	public boolean isBackEnabled()
	{
		if (page == 2)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * This method returns a flag indicating the visibility of images on the wizard pane.
	 * The images are the ones that are passed in the initial wizard parameters to the wizard
	 * controller.
	 *
	 * @return boolean The HasImages flag
	 */

	public boolean isWizardImageVisible()
	{
		return false;
	}

	/**
	 * This method returns a flag indicating if the Finished Button is enabled.
	 *
	 * @return boolean The Final Page flag
	 */
	public boolean isFinishedEnabled()
	{
		return false;
	}

	/**
	 * This method returns a flag indicating if the Next button is enabled.
	 *
	 * @return boolean The Enable Next Key flag
	 */
	public boolean isNextEnabled()
	{
		if (page == 1)
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * This method will check the properties from the wizard, and set the related variable.
	 */
	public void propertyChange(PropertyChangeEvent pEvt)
	{
		if (pEvt.getPropertyName().equals(PROPERTY_QUICK_EDIT_DEPT))
		{
			this.deptObj = (Department)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals(PROPERTY_QUICK_EDIT_PLU))
		{
			this.pluNumber = pEvt.getNewValue().toString();
		}
		else if (pEvt.getPropertyName().equals("label_style"))   //$NON-NLS-1$
		{
			this.labelFormatType = (Integer) pEvt.getNewValue(); 
		}
		else if (pEvt.getPropertyName().equals("qty")) //$NON-NLS-1$
		{
			this.count = ((Integer)pEvt.getNewValue()).intValue();
		}
		else if (pEvt.getPropertyName().equals("retail_sell_prc"))  //$NON-NLS-1$
		{
			this.unitPriceObj = (Currency)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("net_weight")) //$NON-NLS-1$
		{
			this.netWtObj = (Weight)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("price.total")) //$NON-NLS-1$
		{
			this.totalPriceObj = (Currency)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("loadcell.tare")) //$NON-NLS-1$
		{
			this.tareObj = (Weight)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("shelf_life")) //$NON-NLS-1$
		{
			this.shelfLifeObj = (Day)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("product_life")) //$NON-NLS-1$
		{
			this.useByObj = (Day)pEvt.getNewValue();
		}
		else if (pEvt.getPropertyName().equals("plu.portions")) //$NON-NLS-1$
		{
			// The keypad returns an Integer, which is held as a Double to match the portions
			// column type used on load and save.
			this.portions = new Double(((Integer)pEvt.getNewValue()).intValue());
		}
		else if (pEvt.getPropertyName().equals("special.price.type")) //$NON-NLS-1$
		{
			Object newSpecialPriceType = pEvt.getNewValue();

			//Now we have the new special price type from the quick edits
			//This is entered as the special price type
			//		We need to be able to map this and get the index position of this special price type
			//		so this will be entered into the table.
			specialPriceType = new Integer(this.specialPriceTypes.indexOf(newSpecialPriceType));
		}
		else if (pEvt.getPropertyName().equals("special.price.value")) //$NON-NLS-1$
		{
			this.specialPriceValue = (Double)pEvt.getNewValue();
		}


	}

	/**
	 * This method fires an event telling the controller to reload the wizard pane
	 * (per the current page count of this wizard state)
	 */
	protected void reloadWizard()
	{
		// Fire an event to the controller telling it to refresh itself.
		UiEventSuite.getInstance().fireSwitchScreen(new ScreenControlEvent(this, "wizard.quick.edits", this), "window.uc.controller");  //$NON-NLS-1$

	}


	/**
	 * This method opens up a PLU database session and looks up the PLU record for the entered key stroke
	 * in the selected department.
	 *
	 * @return HashMap The PLU data prepared for the quick edits screen
	 * @throws DataStoreException when the PLU record cannot be retrieved
	 */
	protected HashMap getQuickEditPluMap() throws DataStoreException
	{
		//Count the time it takes to execute this method
		long  entireTime = System.currentTimeMillis();

		//Init the quickEdit PLU Map
		HashMap quickEditPluMap = new HashMap();

		// start the performance timer
		long timerStartTime = System.currentTimeMillis();

		// pluNumber must hold digits by the time this runs. new Integer throws
		// NumberFormatException for an empty or non-numeric string, and that exception is not a
		// DataStoreException.
		int plu_no = new Integer(this.pluNumber).intValue();
		int dept_no = deptObj.getNumber();
		// The record is kept in the pluMap field, and setPLUDataMap later writes the edited values
		// into this same map before it is stored. Any column this state does not edit is saved
		// back exactly as it was read here.
		pluMap = PLUFactory.getInstance().getPLURecord(1, dept_no, plu_no);

		//PLU_type
		Integer type = (Integer)pluMap.get("plu_type");  //$NON-NLS-1$
		quickEditPluMap.put("plu_type", type); //$NON-NLS-1$
		this.pluType = type;

		//PLU_no
		quickEditPluMap.put("plu_no", pluMap.get("plu_no")); //$NON-NLS-1$ //$NON-NLS-2$

		//label_style_8360
		this.labelFormatType = (Integer)pluMap.get("label_style_8360");  //$NON-NLS-1$
		quickEditPluMap.put("label_style_8360", labelFormatType); //$NON-NLS-1$


		//PLU_descr1
		quickEditPluMap.put("description_1", pluMap.get("description_1")); //$NON-NLS-1$ //$NON-NLS-2$

		//PLU_descr2
		quickEditPluMap.put("description_2", pluMap.get("description_2")); //$NON-NLS-1$ //$NON-NLS-2$

		//Shelf Life
		shelfLifeObj = new Day(new Integer(pluMap.get("shelf_life").toString()).intValue()); //$NON-NLS-1$
		quickEditPluMap.put("shelf_life", shelfLifeObj); //$NON-NLS-1$

		//Use By
		useByObj = new Day(new Integer(pluMap.get("product_life").toString()).intValue()); //$NON-NLS-1$
		quickEditPluMap.put("product_life", useByObj); //$NON-NLS-1$

		portions = new Double(pluMap.get("portions").toString()); //$NON-NLS-1$
		quickEditPluMap.put("portions", portions); //$NON-NLS-1$


		//Special Price Type
	    specialPriceType = (Integer)pluMap.get("special_price_type"); //$NON-NLS-1$
		quickEditPluMap.put("special_price_type", specialPriceType); //$NON-NLS-1$
	    
		//Special price
		specialPriceValue = new Double(pluMap.get("special_price").toString()); //$NON-NLS-1$
		quickEditPluMap.put("special_price", specialPriceValue); //$NON-NLS-1$
	       
		//Total price
		totalPriceObj = new Currency(((Number)pluMap.get("retail_sell_prc")).doubleValue());  //$NON-NLS-1$
		quickEditPluMap.put("retail_sell_prc", totalPriceObj); //$NON-NLS-1$

		//if PLU Type is By Weight or By Weight Fractional:
		if ((type.compareTo(UnitSetup.PLU_TYPE_BY_WEIGHT) == 0) || (type.compareTo(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL) == 0))
		{
			//Show the appropriate tare value, depending on the tare_to_use from the UnitSetup

			this.tare2use = SetupFactory.getInstance().getUnitSetup().getTareToUse();

			String label = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getWeightUnitsString();

			// tare2use is read here and reused at save time. Only the tare slot shown to the user
			// is written back, and the other slot stays as read.
			if( tare2use == 1) // tare 1
			{
				tareObj = new Weight(((Number)pluMap.get("tare1")).doubleValue(), label, //$NON-NLS-1$
				 SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits(((Number)pluMap.get("tare1")).floatValue()));    //$NON-NLS-1$

				quickEditPluMap.put("tare1", tareObj); //$NON-NLS-1$
			}
			else //tare 2
			{
				tareObj = new Weight(((Number)pluMap.get("tare2")).doubleValue(), label, //$NON-NLS-1$
				 SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits(((Number)pluMap.get("tare2")).floatValue())); //$NON-NLS-1$

				quickEditPluMap.put("tare2", tareObj); //$NON-NLS-1$
			}

			//Unit Price - not to be confused with the price per unit
			Number unitPrice = (Number)pluMap.get("retail_sell_prc"); //$NON-NLS-1$

			//get the price modifier
			int modifier = ((Integer)pluMap.get("price_modifier")).intValue(); //$NON-NLS-1$

			//if ByWeightFractional:
			//Set the modifier to its fractional value

			double fractionalModifier;

			if( type.compareTo(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL) == 0)
			{
				fractionalModifier = getByWeightFractionalModifier(modifier);
			}
			else
			{
				fractionalModifier = modifier;
			}
			// The currency label comes from the fractional modifier. For example, a fractional PLU
			// on an lb/oz cell with modifier 4 is labelled for 0.25.
			unitPriceObj = new Currency(unitPrice.doubleValue(), ByWeightPLU.getFractionalModifierLabel(fractionalModifier));
			quickEditPluMap.put("retail_sell_prc", unitPriceObj); //$NON-NLS-1$
		}
		//		if PLU Type is By Count:
		else if (type.compareTo(UnitSetup.PLU_TYPE_BY_COUNT) == 0)
		{
			//Display the number of units
			Number qty = (Number)pluMap.get("price_modifier"); //$NON-NLS-1$

			//If the quantity = 0 then we change that to value to 1.
			if (qty.intValue() == 0)
			{
				qty = new Integer(1);
				// A zero count is replaced with 1 both in the display map and in pluMap. The
				// division below never sees zero, and a save stores 1 even if the count is never
				// edited.
				pluMap.put("price_modifier", qty); //$NON-NLS-1$
			}
			quickEditPluMap.put("price_modifier", qty); //$NON-NLS-1$
			count = qty.intValue();

			//Show the price for one unit (retail_sell_prc divided by the quantity)
			Number price = (Number)pluMap.get("retail_sell_prc"); //$NON-NLS-1$
			double unitprice;
			try
			{
				// The shown unit price is the stored total divided by the count, rounded to the
				// currency's decimal places. For example, 5.00 over a count of 4 gives 1.25. The
				// last argument comes from the unit setup's by-count total-price setting.
				unitprice = ScaleAppMath.divide(price.doubleValue(), count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
			}
			catch(ComputationException error)
			{
				Logger.getInstance().log(error);
				// If the division fails, the error is logged and the keypad pane still opens,
				// showing NaN as the unit price.
				unitprice = Double.NaN;
			}
			unitPriceObj = new Currency(unitprice,  labelMessages.getString("string_Label_per") );
			quickEditPluMap.put("retail_sell_prc", unitPriceObj); //$NON-NLS-1$
		}
		//if PLU Type is std pack:
		else if (type.compareTo(UnitSetup.PLU_TYPE_STD_PACK) == 0)
		{
			//Get the net weight and set it locally

			double netwt = ((Number)pluMap.get("net_weight")).doubleValue(); //$NON-NLS-1$

			String label = "";
			// units 0 is lb/oz, anything else is shown in grams
			if (SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getUnits() == 0)
				label = "oz";
			else
				label = "g";
			int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData().getLoadCellType().getFractionDigits();
			this.netWtObj = new Weight(netwt, label, noDigits);
			quickEditPluMap.put("net_weight", netWtObj); //$NON-NLS-1$

			//Quantity: (number of packages)
			Number qty = (Number)pluMap.get("price_modifier"); //$NON-NLS-1$
			quickEditPluMap.put("price_modifier", qty); //$NON-NLS-1$
			this.count = qty.intValue();
		}
		//get the names for the special prices from the specialPriceDescr table.
		specialPriceTypes = PLUFactory.getInstance().getSpecialPriceDescriptions();
		// Kept in a field so that propertyChange can map a chosen description back to its index.
		quickEditPluMap.put("specialPriceTypes", specialPriceTypes); //$NON-NLS-1$

		//Log the total time it takes to execute this method
		Logger.getInstance().log(50, 40, "Time for getQuickEditPluMap = " + (System.currentTimeMillis()-entireTime) + "ms." );

		return quickEditPluMap;

	}



	/**
	 *
	 * @param modifier int the price modifier
	 * @return double the actual fractional modifier of the price modifier
	 */
	private double getByWeightFractionalModifier(int modifier)
	{
		LoadCell theLoadCell = SetupFactory.getInstance().getLoadCell();

		//Lb/Oz
		if(theLoadCell.getLoadCellData().getLoadCellType().getUnits() == 0)
		{
			//default values
			//1 = 1
			//2 = 1/2
			//4 = 1/4
			if(modifier == 2) //1/2
			{
				return 0.5;
			}
			else if(modifier == 4) //1/4
			{
				return 0.25;
			}
		}
		else if(theLoadCell.getLoadCellData().getLoadCellType().getUnits() == 1)
		{
			//kg
			//1 = 1
			//2 = 1/10
			if(modifier == 2)
			{
				return 0.1;
			}
		}
		return (double)modifier;
	}




	/**
	 * This method will set the PLU data Map according to the data that was been set from this state
	 */
	protected void setPLUDataMap()
	{
		// Dates are stored as a day count from today. A date three days ahead is saved as 3. The
		// count goes through Long.toString, so a value outside int range throws
		// NumberFormatException.
		long shelflifedays =shelfLifeObj.getDaysBetweenTodayAndAnotherDay();
		Integer shelfLifeDays = new Integer(Long.toString(shelflifedays));


		pluMap.put("shelf_life", shelfLifeDays); //$NON-NLS-1$

		long usebydays =useByObj.getDaysBetweenTodayAndAnotherDay();
		Integer useByDays = new Integer(Long.toString(usebydays));

		pluMap.put("product_life", useByDays); //$NON-NLS-1$


		pluMap.put("special_price_type", specialPriceType); //$NON-NLS-1$
		pluMap.put("special_price", specialPriceValue); //$NON-NLS-1$

		//set the label style field
		pluMap.put("label_style_8360", labelFormatType);
		pluMap.put("portions", portions);

		//if PLU Type is By Weight:
		if ((pluType.compareTo(UnitSetup.PLU_TYPE_BY_WEIGHT) == 0) || (pluType.compareTo(UnitSetup.PLU_TYPE_BY_WEIGHT_FRACTIONAL) == 0))
		{
			//Put the appropriate tare to the Map

			if (this.tare2use == 1)
			{
				// For by-weight types, only the chosen tare and the unit price are written.
				// price_modifier keeps its stored value.
				pluMap.put("tare1", new Double(tareObj.doubleValue())); //$NON-NLS-1$
			}
			else
			{
				pluMap.put("tare2", new Double(tareObj.doubleValue())); //$NON-NLS-1$
			}

			//Unit Price
			pluMap.put("retail_sell_prc", new Double(unitPriceObj.doubleValue())); //$NON-NLS-1$
		}
		//if PLU Type is By Count:
		else if (pluType.compareTo(UnitSetup.PLU_TYPE_BY_COUNT) == 0)
		{
			//Put the quantity
			pluMap.put("price_modifier", new Integer(count)); //$NON-NLS-1$
			
			//Set the total price from the price for one unit and the quantity

			double totalprice = ScaleAppMath.multiply(unitPriceObj.doubleValue(), count, Currency.getCurrencyDecimalPlaces(), SetupFactory.getInstance().getUnitSetup().getByCountTotalPrice());
			pluMap.put("retail_sell_prc", new Double(totalprice)); //$NON-NLS-1$
		}
		//if PLU Type is std pack:
		else if (pluType.compareTo(UnitSetup.PLU_TYPE_STD_PACK) == 0)
		{
			//Quantity: (number of packages)
			
			pluMap.put("price_modifier", new Integer(count)); //$NON-NLS-1$
			pluMap.put("net_weight", new Double(netWtObj.doubleValue())); //$NON-NLS-1$
			//Retail sell price: (total price)
			pluMap.put("retail_sell_prc", new Double(totalPriceObj.doubleValue())); //$NON-NLS-1$
		}

	}
}
