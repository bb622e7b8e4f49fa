/*
 * Edits a whole number key by key and, on enter, publishes it wrapped to match the initial value's
 * type. validate parses the displayed text with a locale number format without grouping. It
 * applies the key while state moves from READY_FOR_EDIT to EDITTING_INTEGER, and returns the next
 * Integer to show. A value over max keeps the previous display, and the minimum is checked only on
 * enter. enterPressed builds a Weight, a Units or an Integer, resets, fires the property change
 * and closes the keypad popup.
 */
package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.loadcell.Weight;
import com.mt.genx.pdc.SetupFactory;
import com.mt.genx.util.Validator;
import com.mt.genx.util.numberpkg.Units;

import java.beans.PropertyChangeEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class IntKeypadModel extends AbstractKeypadModel {

    private int max = 999999;
    private int min = 0;
    protected Format formatter;

    public IntKeypadModel(String property, int min, int max) {
        super(property);
        setMax(max);
        setMin(min);
    }

    public void setMax(int newMax) {
        max = newMax;
    }

    public void setMin(int newMin) {
        min = newMin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.AbstractKeypadModel#setInitialValue(double)
     */
    @Override
    public void setInitialValue(double initValue) {
        // The cast drops the fraction toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
        int value = (int) initValue;
        super.setInitialValue(value);
    }

    @Override
    public Format getFormat() {
        if (formatter == null) {
            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
            // Grouping is off, so the display is a plain digit string that can be parsed and
            // extended with typed digits.
            numberFormat.setGroupingUsed(false);
            formatter = (NumberFormat) numberFormat.clone();
        }

        return formatter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.util.Validator#validate(java.lang.String,
     *      java.lang.Object)
     */
    @Override
    public Object validate(String action, Object currentValue) {
        Object returnValue = currentValue;

        try {
            // Uses the formatter built by getFormat, so getFormat must run first.
            Number saveValue = (Number) formatter.parseObject(currentValue.toString());
            currentValue = saveValue;

            // The decimal point changes nothing, and the parsed value is returned.
            if (action.equals(".")) {
                // integers have no decimal point
            } else if (action.equals(KP_BACKSPACE)) {
                if (state == EDITTING_INTEGER) {
                    // Deleting the only digit ends the edit and shows the initial value again,
                    // converted to an Integer through its string form. In READY_FOR_EDIT,
                    // backspace does nothing.
                    if (currentValue.toString().length() < 2) {
                        reset();
                        returnValue = getInitialValue();
                        return new Integer(returnValue.toString());
                    } else {
                        currentValue = currentValue.toString().substring(0,
                                currentValue.toString().length() - 1);
                    }
                }
            } else if (action.equals(KP_ENTER)) {
                // A value below min is returned without closing the keypad or firing anything, so
                // typing can continue.
                returnValue = new Integer(saveValue.toString());
                
                int sValue = ((Integer) returnValue).intValue();
                if (sValue < min) {
                    return returnValue;
                }

                returnValue = enterPressed(saveValue);

                return returnValue;
            } else if (action.equals(KP_CLEAR)) {
                return clearPressed(currentValue);
            } else if (action.equals("0") ||
                    action.equals("1") ||
                    action.equals("2") ||
                    action.equals("3") ||
                    action.equals("4") ||
                    action.equals("5") ||
                    action.equals("6") ||
                    action.equals("7") ||
                    action.equals("8") ||
                    action.equals("9")) {
                // The first digit replaces the shown value.
                if (state == READY_FOR_EDIT) {
                    state = EDITTING_INTEGER;
                    currentValue = "0";
                }

                if (state == EDITTING_INTEGER) {
                    if (currentValue.toString().equals("0")) {
                        currentValue = action;
                    } else {
                        currentValue = currentValue.toString().concat(action);
                    }
                }
            } 

            // Every path that reaches here ends as an Integer, so a string shortened by backspace
            // is turned back into a number.
            currentValue = new Integer(currentValue.toString());

            int iValue = ((Integer) currentValue).intValue();
            // Past max, the previous display stays. With max 365 and 36 shown, pressing 6 gives
            // 366, so 36 is kept.
            if (iValue > max) {
                currentValue = saveValue;
            }

            return currentValue;
        } catch (ParseException ex) {
            returnValue = currentValue;
            return returnValue;
        }
    }

    protected Object enterPressed(Number value) {

        Number newValue = null;

        // The new value copies the initial value's kind. A Weight gets the initial label and the
        // digit count the load cell type gives for this value, a Units keeps its label, and
        // anything else becomes a plain Integer.
        if (getInitialValue() instanceof Weight) {
            int noDigits = SetupFactory.getInstance().getLoadCell().getLoadCellData()
                    .getLoadCellType().getFractionDigits(value.doubleValue());

            newValue = new Weight(value.intValue(), ((Weight) getInitialValue()).getLabel(),
                    noDigits);
        } else if (getInitialValue() instanceof Units) {   // a Units entry keeps its label
            newValue = new Units(value.intValue(), ((Units) getInitialValue()).getLabel());
        } else {
        	newValue = new Integer(value.intValue());
        }

        // State is reset before the change is fired and the popup closes.
        reset();

        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this, getProperty(), getInitialValue(), newValue));

        UiEventSuite.getInstance().fireSwitchScreen(
                new ClosePopupEvent(this, "popup.keypad"), "window.uc.controller");

        return newValue;
    }

    @Override
    public Validator getValidator() {
        return this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.AbstractKeypadModel#reset()
     */
    public void reset() {
        // Only returns to READY_FOR_EDIT; nothing else is restored.
        super.reset();
    }
}
