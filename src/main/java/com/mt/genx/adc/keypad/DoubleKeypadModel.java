/*
 * Edits a decimal number key by key, turning the displayed text plus one key action into the next
 * value to show. Each call parses the display with formatter, splits it into integer and fraction
 * digits, applies the key according to state and rebuilds a Double. In EDITTING_INTEGER the digits
 * are read with an implied point minNumberOfDecimalPlaces from the right. After the decimal point
 * key, new digits extend the fraction and fractionIndex counts them. A value above max rolls back
 * to the previous display, enter below min acts as clear, and enter otherwise publishes the value
 * and closes the popup.
 */
package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.Validator;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class DoubleKeypadModel extends AbstractKeypadModel {
    
    //////////////////////////
    // min/max number of decimal places
    //////////////////////////
    
    protected int minNumberOfDecimalPlaces = 1;
    /**
     * Caps the digits typed after the point. minNumberOfDecimalPlaces is both the shown minimum
     * and the implied decimal position in integer mode.
     */
    protected int maxNumberOfDecimalPlaces = 6;

    //////////////////////////
    // min max values
    //////////////////////////

    protected double max = 99999.99;
    /**
     * max is checked after every key, but min only on enter.
     */
    protected double min = 0.01;

    /**
     * Created by getFormat. validate and reset both use it, so getFormat must run first.
     */
    protected DecimalFormat formatter;

    //////////////////////////
    // used as cursor
    //////////////////////////

    protected int fractionIndex = 0;


    public DoubleKeypadModel(String property, double min, double max) {
        super(property);
        setMax(max);
        setMin(min);
    }

    public void setMax(double newMax) {
        max = newMax;
    }

    public void setMin(double newMin) {
        min = newMin;
    }
  
    public void setMaxNumberOfDecimalPlaces(int num) {
      maxNumberOfDecimalPlaces = num;
    }
    
    public void setMinNumberOfDecimalPlaces(int num) {
      minNumberOfDecimalPlaces = num;
    }
    
    public Format getFormat() {
        if (formatter == null) {
            formatter = (DecimalFormat) DecimalFormat.getInstance(Locale.getDefault()).clone();
        }
        
        // Restored on every call, which discards any count raised while typing fraction digits.
        resetMinNumberOfDecimalPlaces();
        
        return formatter;

    }

    /**
     * Restores the formatter's minimum fraction digits to minNumberOfDecimalPlaces.
     */
    protected void resetMinNumberOfDecimalPlaces() {
        formatter.setMinimumFractionDigits(minNumberOfDecimalPlaces);
    }

    /* (non-Javadoc)
     * @see com.mt.genx.adc.keypad.AbstractKeypadModel#validate(java.lang.String, java.lang.Object)
     */
    public Object validate(String action, Object currentValue) {
        Object returnValue = currentValue;
        try {
            String intSide;
            String fractSide;

            // DecimalFormat.parse yields a Long for whole values and a Double otherwise. That
            // decides whether the split below finds a fraction.
            Number saveValue = formatter.parse(currentValue.toString());
            currentValue = saveValue;
            
            int saveFractionIndex = fractionIndex;
            // Saved so that a key which pushes the value past max can be undone.
            int saveNumberOfDecimals = formatter.getMinimumFractionDigits();

            // split the parsed value into its integer and fractional digits
            try {
                StringTokenizer tokenizer = new StringTokenizer(saveValue.toString(), ".");

                intSide = tokenizer.nextToken();
                // A whole number has no second token and lands in the catch.
                fractSide = tokenizer.nextToken();

                // restore trailing zeros dropped by parsing
                for (; fractSide.length() < fractionIndex; fractSide += "0") {
                }

                // Extra fraction digits are cut. With a maximum of 6, the fraction digits 1234567
                // become 123456.
                if (fractSide.length() > maxNumberOfDecimalPlaces) {
                    fractSide = fractSide.substring(0, maxNumberOfDecimalPlaces);
                }
            } catch (NoSuchElementException ex) {
                // With no fraction in the parsed value, up to two zeros typed after the point are
                // recreated from fractionIndex. For example, 5.00 parses to 5, and a fractionIndex
                // of 2 gives 00 back.
                intSide = saveValue.toString();
                if (fractionIndex == 1) {
                    fractSide = "0";
                } else if (fractionIndex == 2) {
                    fractSide = "00";
                } else {
                    fractSide = "";
                }
            }

            // In integer mode the fraction is padded to minNumberOfDecimalPlaces and joined to the
            // integer digits as one digit string. With a minimum of 2, a display of 1.2 becomes
            // 120.
            if (state == EDITTING_INTEGER) {
                // combine int and fractional side
                for (; fractSide.length() < minNumberOfDecimalPlaces; fractSide += "0") {
                }

                intSide += fractSide;
                fractSide = "";
            }
            
            // From READY_FOR_EDIT the point starts a fresh 0. From integer mode, the digits typed
            // so far become the integer part. With a minimum of 2, a display of 0.12 becomes the
            // digit string 012, which then shows as 12.
            if (action.equals(".") && (state != EDITTING_FRACTION)) {
                if (state == READY_FOR_EDIT) {
                    intSide = "0";
                    fractSide = "";
                    fractionIndex = 0;
                } else {
                    intSide += fractSide;
                    fractSide = "";
                    fractionIndex = 0;
                }

                state = EDITTING_FRACTION;
            } else if (action.equals(KP_BACKSPACE)) {
                if (state == READY_FOR_EDIT) {
                    // Nothing has been typed yet, so the display is returned as parsed.
                    return saveValue;
                } else if (state == EDITTING_INTEGER) {
                    // The last remaining digit is kept, so backspace never empties integer mode.
                    if (intSide.length() >= 2) {
                        intSide = intSide.substring(0, intSide.length() - 1);
                    }
                } else if (state == EDITTING_FRACTION) {
                    if (fractionIndex > 1) {
                        fractSide = fractSide.substring(0, fractSide.length() - 1);
                        fractionIndex--;

                        // The shown fraction digits follow the count typed, never below the
                        // configured minimum.
                        if (fractionIndex > minNumberOfDecimalPlaces) {
                            formatter.setMinimumFractionDigits(fractionIndex);
                        } else {
                            resetMinNumberOfDecimalPlaces();
                        }
                    } else {
                        // Removing the last fraction digit, or pressing backspace right after the
                        // point, returns to integer mode. The integer digits are then reread with
                        // the implied point, so with a minimum of 1, 12.5 becomes 1.2.
                        fractSide = "0";
            state = EDITTING_INTEGER;
                        fractionIndex = 0;
                    }
                }
            } else if (action.equals(KP_ENTER)) {
                // Below min, enter acts as clear and reverts to the initial value during an edit.
                if (saveValue.doubleValue() >= min) {
                    returnValue = enterPressed(saveValue);
                    return returnValue;
                } else {
                    return clearPressed(currentValue);
                }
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
                // The first digit replaces the shown value rather than extending it.
                if (state == READY_FOR_EDIT) {
                    state = EDITTING_INTEGER;
                    intSide = "0";
                    fractSide = "0";
                }

                if (state == EDITTING_INTEGER) {
                    if (intSide.equals("0")) {
                        intSide = action;
                    } else {
                        intSide = intSide.concat(action);
                    }
                } else if (state == EDITTING_FRACTION) {
                    // Digits past maxNumberOfDecimalPlaces are ignored.
                    if (fractionIndex < maxNumberOfDecimalPlaces) {
                        if (fractionIndex == 0) {
                            fractSide = action;
                        } else {
                            fractSide = fractSide.concat(action);
                        }

                        fractionIndex++;

                        // Raising the minimum fraction digits keeps typed trailing zeros visible,
                        // so the display shows 1.50 rather than 1.5.
                        if (fractionIndex > minNumberOfDecimalPlaces) {
                            formatter.setMinimumFractionDigits(fractionIndex);
                        } else {
                            resetMinNumberOfDecimalPlaces();
                        }
                    }
                }
            }
            
            // In integer mode the point is placed minNumberOfDecimalPlaces from the right, and
            // short strings are padded with zeros. With a minimum of 2, 7 becomes 0.07 and 1205
            // becomes 12.05.
            if (state == EDITTING_INTEGER) {
                int strLength = intSide.length();

                if (strLength > minNumberOfDecimalPlaces) {
                    String ints = intSide.substring(0, strLength - minNumberOfDecimalPlaces);
                    String fracts = intSide.substring(strLength - minNumberOfDecimalPlaces);

                    currentValue = new Double(ints + "." + fracts);
                } else if (strLength == minNumberOfDecimalPlaces) {
                    currentValue = new Double("0." + intSide);
                } else if (strLength < minNumberOfDecimalPlaces) {
                    for (; intSide.length() < minNumberOfDecimalPlaces;) {
                        intSide = "0" + intSide;
                    }

                    currentValue = new Double("0." + intSide);
                }
            } else if (state == EDITTING_FRACTION) {
                currentValue = new Double(intSide + "." + fractSide);
            }

            double dValue = 0D;
            if (currentValue instanceof Number) {
                dValue = ((Number) currentValue).doubleValue();
            }

            // Zero skips the max check and is returned as it is.
            if (dValue == 0D) {
                return currentValue;
            } else if (dValue > max) {
                currentValue = saveValue;
                fractionIndex = saveFractionIndex;
                formatter.setMinimumFractionDigits(saveNumberOfDecimals);
            }
            
            return currentValue;
        } catch (ParseException ex) {
            // An unparseable display is returned unchanged.
            return returnValue;
        }
    }

    /**
     * Resets before the popup closes and the change fires. The event has the initial value as its
     * old value and a Double as its new value.
     */
    protected Object enterPressed(Number value) {
    	Double newValue = new Double(value.doubleValue());

        reset();

        UiEventSuite.getInstance().fireSwitchScreen(
                new ClosePopupEvent(this, "popup.keypad"), "window.uc.controller");


        PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                new PropertyChangeEvent(this, getProperty(), getInitialValue(), newValue));


        return newValue;
    }

    /* (non-Javadoc)
     * @see com.mt.genx.adc.keypad.AbstractKeypadModel#getValidator()
     */
    public Validator getValidator() {
        return this;
    }

    /**
     * Also puts the formatter's minimum fraction digits back. fractionIndex is not touched here.
     */
    protected void reset() {
        super.reset();
        resetMinNumberOfDecimalPlaces();
    }

}
