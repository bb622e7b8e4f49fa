package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.events.ui.UserInputEvent;

import java.beans.PropertyChangeEvent;

/**
 * Keypad model for UID entry.
 */
public class UidKeypadModel extends IntKeypadModel
{
	/**
	 * Max Value
	 */
	private int max = 9999;

	/**
	 * Min Value
	 */
	private int min = 0;

	/**
	 * Keeps its own copies of min and max because validate checks against these fields.
	 */
	public UidKeypadModel(String property, int min, int max)
	{
		super(property, min, max);
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean isUIDEnabled() 
	{
		return true;
	}
	
	/**
	 * With digits entered, Clear empties the value. With nothing entered, it cancels the keypad
	 * and returns the value unchanged.
	 */
	@Override
	public Object clearPressed(Object currentValue)
	{
		//If state is completed or editing then clear value
		if (state == STATE_COMPLETED || state == STATE_EDITING)
		{
			reset();
			currentValue = getInitialValue();
		}
		//Should we go back from the keypad?
		else if (state == STATE_INITIALIZATION)
		{
			reset();
			UiEventSuite.getInstance().fireUserInput(new UserInputEvent(this, "ui.btn.keypad.cancel"));
		}

		return currentValue;
	}

	/**
	 * Converts the passed action into a correct number format, if possible.
	 * User can set "." in the beginning is that case, the "." is not
	 * considered
	 */
	@Override
	public Object validate(String action, Object currentValue)
	{
		// This is the value before this key press. It is restored when the new value exceeds max,
		// and it is what Enter submits.
		String saveValue = currentValue.toString();

		if (action.equals(".")) // Begin   with
			// "."
		{
			//Dont allow "."
			if (state ==STATE_INITIALIZATION)
			{
				currentValue = getInitialValue();
				return currentValue.toString();
			}
		}
		else if (action.equals(KP_BACKSPACE))
		{
			if(state != STATE_EDITING)
			{
				currentValue = getInitialValue();
				return currentValue.toString();
			}
			else
			{
				// Removing the last digit returns to the initial state instead of leaving an empty
				// string for parseInt.
				if (currentValue.toString().length() < 2)
				{
					reset();
					
					//Set the Initial value
					currentValue = getInitialValue();

					return currentValue.toString();
				}
				else
				{//No problem. Show the currentvalue minus the last number
					currentValue = currentValue.toString().substring(0, currentValue.toString().length() - 1);
				}
			}			
		}
		else if (action.equals(KP_ENTER))
		{
			Integer savedValue;
			try
			{
				savedValue = new Integer(saveValue);
			}

			catch (NumberFormatException numberFormatEx)
			{
				savedValue = new Integer("0");
			}
			int sValue = savedValue;
			// Below min, Enter is ignored and the keypad stays open. An unparsable value counts as
			// 0 here.
			if (sValue < min) 
			{
				return savedValue.toString();
			}
			else
			{
				return enterPressed(saveValue);
			}			

		}
		else if (action.equals(KP_CLEAR))
		{//Trap the Clear key and perform Clear operation & return currentValue
			return clearPressed(currentValue.toString());
		}
		else if (action.equals("0") || action.equals("1") || action.equals("2") || action.equals("3")
		        || action.equals("4") || action.equals("5") || action.equals("6") || action.equals("7")
		        || action.equals("8") || action.equals("9"))
		{
			//The first digit starts editing
			if (state == STATE_INITIALIZATION)
			{
				// The first digit replaces the initial value, so "0" then "3" gives "3".
				state = STATE_EDITING;
				currentValue = "0";
			}			
			if (state == STATE_EDITING)
				if(currentValue.toString().equals("0"))
					currentValue = action;
				else
					currentValue = currentValue.toString().concat(action);
		}

		// A "." while editing passes through unchanged. parseInt throws on anything non-numeric or
		// outside the int range.
		currentValue = new String(currentValue.toString());

		//Check Validation
		int iValue = Integer.parseInt((String) currentValue);

		// With max 9999, "9999" plus "8" gives 99998, so "9999" is kept.
		if (iValue > max) //If currentValue increases the Max,keep the Old Value
		{
			currentValue = saveValue;
		}

		return currentValue;

	}

	/**
	 * fires the property change event and switches screen.
	 */
	protected Object enterPressed(String value)
	{
		//Call the reset of State	
		reset();

		// State is reset first. The event's old value is the initial value, and the new value is
		// the unparsed string.
		PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
		        new PropertyChangeEvent(this, getProperty(), getInitialValue(), value));
		UiEventSuite.getInstance().fireSwitchScreen(new ClosePopupEvent(this, "popup.keypad"),
		        "window.uc.controller");
		return value;
	}
}
