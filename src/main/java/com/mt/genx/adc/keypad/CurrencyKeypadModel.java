/*
 * Edits a money amount between 0 and 9999.99 in the locale's currency format, with exactly two
 * decimal places. Every key except enter goes through DoubleKeypadModel's editing. Enter parses
 * the display and wraps it in a Currency carrying the initial value's label. It then publishes
 * that under the property, fires a manual_override change and closes the keypad popup.
 */
package com.mt.genx.adc.keypad;

import com.mt.genx.events.properties.PropertyChangeEventSuite;
import com.mt.genx.events.ui.ClosePopupEvent;
import com.mt.genx.events.ui.UiEventSuite;
import com.mt.genx.util.Currency;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.Locale;

public class CurrencyKeypadModel extends DoubleKeypadModel {

    public CurrencyKeypadModel(String property) {
        // The minimum and maximum decimal places are both 2, so in integer mode typed digits fill
        // the cents first. Typing 1, 2, 5 gives 0.01, then 0.12, then 1.25.
        super(property, 0, 9999.99);
        setMaxNumberOfDecimalPlaces(2);
        setMinNumberOfDecimalPlaces(2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.DoubleKeypadModel#getFormat()
     */
    @Override
    public Format getFormat() {
        // Created once. Unlike the superclass, this method sets the minimum fraction digits only
        // at creation, so later calls keep the count the editing last set.
        if (formatter == null) {
            formatter = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.getDefault())
                    .clone();

            resetMinNumberOfDecimalPlaces();
        }

        return formatter;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mt.genx.adc.keypad.DoubleKeypadModel#validate(java.lang.String,
     *      java.lang.Object)
     */
    @Override
    public Object validate(String action, Object currentValue) {
        if (action.equals(KP_ENTER)) {

            try {
                // Relies on the formatter built by getFormat, so getFormat must be called before
                // enter.
                Number saveValue = formatter.parse(currentValue.toString());
                double dValue = saveValue.doubleValue();
                // The initial value must be a Currency, because its label is carried over to the
                // new amount. Enter here skips the minimum check that DoubleKeypadModel applies.
                Currency cValue = new Currency(dValue, ((Currency) getInitialValue()).getLabel());

                reset();

                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this, getProperty(), getInitialValue(), cValue));

                // A second change, under manual_override, is fired after the amount change, with
                // equal old and new values.
                PropertyChangeEventSuite.getInstance().firePropertyChangeEvent(
                        new PropertyChangeEvent(this, "manual_override", new Currency(1.0),
                                new Currency(1.0)));

                UiEventSuite.getInstance().fireSwitchScreen(
                        new ClosePopupEvent(this, "popup.keypad"), "window.uc.controller");

                return new Double(dValue);
            } catch (ParseException ex) {
                // If the display cannot be parsed, its text is converted directly and the keypad
                // stays open.
                return new Double(currentValue.toString());
            }
        } else {
            return super.validate(action, currentValue);
        }
    }

}
