package com.mt.genx.adc.keypad;

import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;
import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.CurrentLocale;
import com.mt.genx.util.Validator;

import java.text.Format;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This class determines what to do with the key pressed by the user.
 */
public class PluKeystrokeValidator extends AbstractKeypadModel
{
	/**
	 * Current locale
	 */
	Locale currentLocale = CurrentLocale.getInstance().getLocale();

	/**
	 * reference to main service resource file resource bundle
	 */
	ResourceBundle mainMessages = ResourceBundle.getBundle("rbMainService", currentLocale);

	/**
	 * Auto-sense stays off until checkAutoSense is called.
	 */
	private boolean autoSenseConfigured = false;

	private int autoSenseSetting = 0;

	private int autoSensePlus = 0;


	protected Map keys;

	/**
	 * The PLU digit limit is the character count of END_PLU.
	 */
	private final int MAX_FOR_PLUNUMBER = PLU.END_PLU.toString().length();



	/**
	 * Gets the format of keypad output.
	 *
	 * @return Format
	 */
	public Format getFormat()
	{
		// Grouping is off, so 12345 shows without a separator.
		NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
		format.setGroupingUsed(false);
		return format;
	}



	/**
	 * Gets initial value of keypad.
	 * @return Integer
	 */
	public Object getInitialValue()
	{
		return new Integer(0);
	}

	/**
	 * Gets the message to be displayed above the keypad.
	 * 
	 * @return String
	 */
	public String getKeypadMessage()
	{
		return mainMessages.getString("txt_MainScreenState_EnterPLUNumber");
	}



	public void checkAutoSense(boolean isAutoSenseConfigured, int autoSenseSetting, int autoSensePlusSetting)
	{
		autoSenseConfigured = isAutoSenseConfigured;
		this.autoSenseSetting = autoSenseSetting;
		this.autoSensePlus = autoSensePlusSetting;
	}
	///////////////////////////////////////////////////////////////
	//
	// class methods from AbstractKeypadModel
	//
	///////////////////////////////////////////////////////////////

	public Map getKeys()
	{
		if (keys == null)
		{
			// The repeated "0" puts overwrite each other. The map ends with 14 distinct keys: ten
			// digits, three control keys and ".".
			keys = new HashMap(14);
			keys.put("0", "0");
			keys.put("1", "1");
			keys.put("2", "2");
			keys.put("3", "3");
			keys.put("4", "4");
			keys.put("5", "5");
			keys.put("6", "6");
			keys.put("7", "7");
			keys.put("8", "8");
			keys.put("9", "9");
			keys.put("0", "0");
			keys.put("0", "0");
			keys.put("0", "0");
			keys.put(KP_CLEAR, KP_CLEAR);
			keys.put(KP_ENTER, KP_ENTER);
			keys.put(KP_BACKSPACE, KP_BACKSPACE);
			keys.put(".", "");
		}
		return keys;
	}



	public Validator getValidator()
	{
		return this;
	}

	public boolean isPasswordEnabled() 
	{
		return false;
	}
	///////////////////////////////////////////////////////////////
	//
	// class methods from Validator
	//
	///////////////////////////////////////////////////////////////
	/**
	 * PluKey Keystroke Validator.
	 */
	public Object validate(String action, Object currentValue)
	{
		if (action.equals(KP_BACKSPACE))
		{
			// Backspace on a single digit gives "0" rather than an empty value.
			if (currentValue.toString().length() >= 2)
			{
				currentValue = currentValue.toString().substring(0, currentValue.toString().length() - 1);
			}
			else
			{
				currentValue = "0";
			}
		}
		else if (action.equals(KP_CLEAR))
		{
			currentValue = "0";
		}
		else if (action.equals(KP_ENTER))
		{
			// Enter submits the number and returns 0 so the display starts over.
			UiEventSuite.getInstance().fireUserInput(
			        new UserInputEvent(this, "ui.btn.keypad.enter", new Integer(currentValue.toString()) ));
			return new Integer(0); // We need to return a valid value here even 	if enter key is pressed
		}
		else if (currentValue.toString().length() < MAX_FOR_PLUNUMBER)
		{ //only if not done, append it
			if (action.equals("0"))
			{
				currentValue = currentValue.toString().concat("0");
			}
			else if (action.equals("1"))
			{
				currentValue = currentValue.toString().concat("1");
			}
			else if (action.equals("2"))
			{
				currentValue = currentValue.toString().concat("2");
			}
			else if (action.equals("3"))
			{
				currentValue = currentValue.toString().concat("3");
			}
			else if (action.equals("4"))
			{
				currentValue = currentValue.toString().concat("4");
			}
			else if (action.equals("5"))
			{
				currentValue = currentValue.toString().concat("5");
			}
			else if (action.equals("6"))
			{
				currentValue = currentValue.toString().concat("6");
			}
			else if (action.equals("7"))
			{
				currentValue = currentValue.toString().concat("7");
			}
			else if (action.equals("8"))
			{
				currentValue = currentValue.toString().concat("8");
			}
			else if (action.equals("9"))
			{
				currentValue = currentValue.toString().concat("9");
			}

			if (currentValue instanceof String)
			{
				// Converting to Integer drops the leading zero: "0" then "7" gives "07", which
				// becomes 7.
				currentValue = new Integer((String) currentValue);
			}

			//Check for PluAutoSense validation
			if (autoSenseConfigured && currentValue.toString().length() == autoSenseSetting)
			{
				String plusstr = null;
				String valuestr = currentValue.toString();

				if (!valuestr.startsWith(String.valueOf(autoSensePlus)))
				{
					UiEventSuite.getInstance().fireUserInput(
					        new UserInputEvent(this, "ui.btn.keypad.enter", (Integer) currentValue));
					return new Integer(0); // We need to return a valid value here even if enter key is pressed
				}
			}

			// One digit past autoSenseSetting, the number is submitted whether or not it starts
			// with autoSensePlus.
			if (autoSenseConfigured && currentValue.toString().length() == autoSenseSetting + 1 && autoSensePlus > 0)
			{
				String plusstr = null;
				int currentValueInt = 0;
				int plusValue = autoSensePlus;
				int valuelen = currentValue.toString().length();
				String valuestr = currentValue.toString();


				if (valuestr.startsWith(String.valueOf(autoSensePlus)))
				{
					try
					{
						currentValueInt = Integer.parseInt(valuestr);
					}
					catch (NumberFormatException nf)
					{
						currentValueInt = 0;
					}

					if (currentValueInt > 0)
					{
						//add 0's to plusnumber equal to the length
						for (int i = 1; i < valuelen; i++)
							plusValue *= 10;
						currentValue = new Integer(currentValueInt);
					}
				}

				UiEventSuite.getInstance().fireUserInput(
				        new UserInputEvent(this, "ui.btn.keypad.enter", (Integer) currentValue));
				return new Integer(0); // We need to return a valid value here even if enter key is pressed
			}
		}

		// Keys without a branch, such as ".", leave the value unchanged. Strings from Backspace or
		// Clear become Integer here.
		if (currentValue instanceof String)
		{
			currentValue = new Integer((String) currentValue);
		}

		return currentValue;

	}
}
